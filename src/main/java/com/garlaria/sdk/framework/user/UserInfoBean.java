/*
 * Plain data holder for one account: each field has a getter and setter with no checks or
 * conversion, so null values pass through unchanged.
 */
package com.garlaria.sdk.framework.user;

/**
 * 本地账号信息：uname 服务端用户名，vname 显示/登录名，pwd 明文密码（为空表示手机号登录的账号）。
 * 账号文件只保存 uname、vname、pwd。
 */
public class UserInfoBean {
    private String uname;
    private String vname;
    private String pwd;
    private String platform;
    /**
     * Both flags default to false, so isAdult() and isAuth() return false until they are set.
     */
    private boolean adult;
    private boolean auth;

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getVname() {
        return vname;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public boolean isAdult() {
        return adult;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public boolean isAuth() {
        return auth;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }
}
