/*
 * Toasts login or registration outcomes on the activity it was built with. On success it lists
 * uid, uname, vname and token from the bundle, where absent keys print as "null"; on failure or
 * cancel it shows the message passed in.
 */
package com.garlaria.sdk.s.app;

import android.os.Bundle;
import android.widget.Toast;

import com.garlaria.sdk.framework.interfaces.SdkResultCallback;

class LoginResultCallback implements SdkResultCallback {

    final LeiDemoActivity activity;


    LoginResultCallback(LeiDemoActivity leiDemoActivity) {
        this.activity = leiDemoActivity;
    }

    public void onSuccess(Bundle bundle) {
        Toast.makeText(activity, "登录或者注册成功" + "\n uid: " + bundle.getString("uid") + "\n uname: " + bundle.getString("uname") + "\n vname: " + bundle.getString("vname") + "\n token: " + bundle.getString("token"), Toast.LENGTH_SHORT).show();
    }

    public void onFail(String msg) {
        Toast.makeText(activity, "fail:" + msg, Toast.LENGTH_SHORT).show();
    }

    public void onCancel(String message) {
        Toast.makeText(activity, "cancel:" + message, Toast.LENGTH_SHORT).show();
    }
}
