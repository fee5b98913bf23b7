/*
 * Stand-in for the maker's utility library com.garlaria.open (cannot be had): a small working
 * replacement with only the members the SDK calls.
 */
package com.garlaria.open.http;

/**
 * 网络请求配置
 */
public class OpenHttpParams {

    private boolean debug = false;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }
}
