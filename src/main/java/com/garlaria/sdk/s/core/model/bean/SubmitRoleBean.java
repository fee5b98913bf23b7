/*
 * Carries one role's identity, server, standing and free-form extra data as text, from the game to
 * LeiSdkCore.updateRoleInfos for caching. Numeric-looking values such as level, VIP and balance
 * are kept as strings, so no parsing, range check or formatting happens here.
 */
package com.garlaria.sdk.s.core.model.bean;

/**
 * 角色信息，由游戏填写后交给 LeiSdkCore.updateRoleInfos 缓存。
 * Every field is a string and starts as null; the setters store whatever they are given.
 */
public class SubmitRoleBean {
    private String roleId; //角色ID
    private String roleName; //角色名称
    private String roleLevel; //角色等级
    private String serverId; //区服ID
    private String serverName; //区服名称
    private String vip; //VIP等级
    private String balance; //余额
    private String partyName; //帮派名称
    private String extra; //拓展字段

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * Returned exactly as set, so a level such as "45" keeps any spacing or leading zeros the game
     * supplied.
     */
    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    /**
     * The balance stays text; whoever reads it must parse it and deal with null or non-numeric
     * content.
     */
    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * No format is imposed on extra; any string, including an empty one, is stored as given.
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }
}
