/*
 * Holds the game's identifiers, SDK version and debug flag as plain fields. Each setter stores its
 * argument unchanged and each getter returns it. The string fields start as null and debug starts
 * as false until they are set.
 */
package com.garlaria.sdk.m.model.bean;

/**
 * @Description: TODO(游戏参数，来自assets/garlariaGame.ini)
 */
public class MAppBean {
	/** 游戏ID **/
	private String gid;
	/** 合作商ID **/
	private String pid;
	/** 子渠道ID **/
	private String mid;
	/** SDK版本号 **/
	private String sdkVer;
	/** debug模式 **/
	private boolean debug;

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getSdkVer() {
		return sdkVer;
	}

	public void setSdkVer(String sdkVer) {
		this.sdkVer = sdkVer;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}
}
