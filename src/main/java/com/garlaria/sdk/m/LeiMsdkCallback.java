/*
 * Declares the result callbacks for init, login, user switch, payment, logout and game exit.
 * Successes that carry data receive a Bundle, and failures receive a message String, except
 * onExitGameFail, which takes no argument.
 */
package com.garlaria.sdk.m;

import android.os.Bundle;

public interface LeiMsdkCallback {
    void onInitSuccess();

    void onInitFail(String msg);

    void onLoginSuccess(Bundle data);

    void onLoginFail(String msg);

    void onUserSwitchSuccess(Bundle data);

    void onUserSwitchFail(String msg);

    /**
     * 支付成功回调
     */
    void onPaySuccess(Bundle data);

    /**
     * 支付失败回调
     */
    void onPayFail(String msg);

    /**
     * 登出成功回调
     */
    void onLogoutSuccess();

    /**
     * 登出失败回调
     */
    void onLogoutFail(String msg);

    void onExitGameSuccess();

    void onExitGameFail();
}
