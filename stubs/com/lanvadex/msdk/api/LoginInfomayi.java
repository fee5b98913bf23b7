/*
 * Stand-in for the aggregator host com.lanvadex (cannot be had): a plain host with only what the
 * plug-in com.lanvadex.msdk.Garlaria uses. Not part of the SDK.
 */
package com.lanvadex.msdk.api;

/**
 * 宿主登录信息
 */
public class LoginInfomayi {
    /** 宿主登录令牌 */
    public static String zhognshangToken = "";
}
