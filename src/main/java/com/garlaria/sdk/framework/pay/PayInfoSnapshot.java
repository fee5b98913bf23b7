/*
 * A second mutable holder with the same eleven String fields as PayInfoBean, independent of it.
 * Nothing here converts between the two types. copyFrom overwrites one snapshot's fields with
 * another's, and toString formats every field.
 */
package com.garlaria.sdk.framework.pay;

public class PayInfoSnapshot {

	/**
	 * Every field is a free-form String with no validation, so any value, including null, is
	 * accepted.
	 */
	private String money;
	private String order_no;
	private String order_no_m;
	private String order_name;
	private String order_ext;
	private String order_ext_m;
	private String role_id;
	private String role_name;
	private String role_level;
	private String server_id;
	private String server_name;
	
    public String getMoney() {
		return this.money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getOrder_no() {
		return this.order_no;
	}
	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}
	public String getRole_id() {
		return this.role_id;
	}
	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}
	public String getRole_name() {
		return this.role_name;
	}
	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}
	public String getRole_level() {
		return this.role_level;
	}
	public void setRole_level(String role_level) {
		this.role_level = role_level;
	}
	public String getOrder_name() {
		return this.order_name;
	}
	public void setOrder_name(String order_name) {
		this.order_name = order_name;
	}
	public String getOrder_ext() {
		return this.order_ext;
	}
	public void setOrder_ext(String order_ext) {
		this.order_ext = order_ext;
	}
	
	public String getServer_id() {
		return this.server_id;
	}
	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}
	public String getServer_name() {
		return this.server_name;
	}
	public void setServer_name(String server_name) {
		this.server_name = server_name;
	}
	
	public String getOrder_no_m() {
		return this.order_no_m;
	}
	public void setOrder_no_m(String order_no_m) {
		this.order_no_m = order_no_m;
	}
	public String getOrder_ext_m() {
		return this.order_ext_m;
	}
	public void setOrder_ext_m(String order_ext_m) {
		this.order_ext_m = order_ext_m;
	}
	
    @Override
    public String toString() {
        // The output starts with the label "PayInfoBean [" and not with this class's name.
        return "PayInfoBean [money=" + money + ", order_no="
                + order_no + ", order_no_m="
                + order_no_m + ", order_name="
                + order_name + ", order_ext="
                + order_ext + ", order_ext_m="
                + order_ext_m + ", role_id=" + role_id + ", role_name="
                + role_name + ", role_level=" + role_level + ", server_id="
                + server_id + ", server_name=" + server_name + "]";
    }
    
    /**
     * Despite the name, a is the destination and b is the source: every field of a is replaced by
     * b's, nulls included. The strings themselves are shared, not cloned. Passing the same object
     * twice leaves it unchanged.
     */
    public static void copyFrom(PayInfoSnapshot a, PayInfoSnapshot b) {
        a.setMoney(b.getMoney());
        a.setOrder_no(b.getOrder_no());
        a.setOrder_ext_m(b.getOrder_ext_m());
        a.setOrder_name(b.getOrder_name());
        a.setOrder_ext(b.getOrder_ext());
        a.setOrder_no_m(b.getOrder_no_m());
        a.setRole_id(b.getRole_id());
        a.setRole_level(b.getRole_level());
        a.setRole_name(b.getRole_name());
        a.setServer_id(b.getServer_id());
        a.setServer_name(b.getServer_name());
    }
}
