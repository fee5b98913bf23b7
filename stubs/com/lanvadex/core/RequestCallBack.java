/*
 * Stand-in for the aggregator host com.lanvadex (cannot be had): a plain host with only what the
 * plug-in com.lanvadex.msdk.Garlaria uses. Not part of the SDK.
 */
package com.lanvadex.core;

/**
 * 宿主请求回调
 */
public interface RequestCallBack {
    void onRequestSuccess(String content);

    void onRequestError(String errorMsg);

    void onRequestTimeout(String timeoutMsg);
}
