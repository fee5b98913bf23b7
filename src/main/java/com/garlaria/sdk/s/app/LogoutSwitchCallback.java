/*
 * Toasts the outcome of a user-started account switch on the given activity. On success it shows
 * uid, uname, vname and token from the bundle, where missing keys print as "null"; on failure or
 * cancel it shows the SDK's message.
 */
package com.garlaria.sdk.s.app;

import android.os.Bundle;
import android.widget.Toast;

import com.garlaria.sdk.framework.interfaces.SdkResultCallback;

class LogoutSwitchCallback implements SdkResultCallback  {

    final LeiDemoActivity activity;


    LogoutSwitchCallback(LeiDemoActivity leiDemoActivity) {
        this.activity = leiDemoActivity;
    }

    public void onSuccess(Bundle bundle) {
        Toast.makeText(activity, "主动切换帐号成功" + "\n uid: " + bundle.getString("uid") + "\n uname: " + bundle.getString("uname") + "\n vname: " + bundle.getString("vname") + "\n token: " + bundle.getString("token"), Toast.LENGTH_SHORT).show();
    }

    public void onFail(String msg) {
        Toast.makeText(activity, "fail:" + msg, Toast.LENGTH_SHORT).show();
    }

    public void onCancel(String message) {
        Toast.makeText(activity, "cancel:" + message, Toast.LENGTH_SHORT).show();
    }
}
