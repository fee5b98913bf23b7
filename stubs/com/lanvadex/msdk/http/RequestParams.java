/*
 * Stand-in for the aggregator host com.lanvadex (cannot be had): a plain host with only what the
 * plug-in com.lanvadex.msdk.Garlaria uses. Not part of the SDK.
 */
package com.lanvadex.msdk.http;

import java.util.HashMap;

/**
 * 宿主请求参数
 */
public class RequestParams {
    private final HashMap<String, String> params = new HashMap<String, String>();

    public void put(String key, String value) {
        params.put(key, value);
    }
}
