/*
 * Receives either the reply body or a failure code with a message.
 */
package com.garlaria.sdk.framework.http;

public interface HttpCallBack {

    void onSuccess(String result);

    void onFail(int code, String result);
}
