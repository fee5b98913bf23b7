/*
 * Reports success without data, or failure with an error message.
 */
package com.garlaria.sdk.framework.interfaces;

public interface ResultCallback {
    void onSuccess();

    void onFail(String errorMsg);
}
