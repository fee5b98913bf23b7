/*
 * Starts SdkProxyActivity for the login, pay or user-center flow and tells it which flow through a
 * "TAG" string extra.
 */
package com.garlaria.sdk.s.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SdkActivityManager {

    /**
     * All three starts use request code 520, so the calling activity's onActivityResult gets the
     * same code for each flow and cannot tell them apart by it.
     */
    public void startLogin(Activity context) {
        Intent intent = new Intent(context, SdkProxyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("TAG", "login");
        intent.putExtras(bundle);
        context.startActivityForResult(intent, 520);
    }

    public void startPay(Activity context) {
        Intent intent = new Intent(context, SdkProxyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("TAG", "pay");
        intent.putExtras(bundle);
        context.startActivityForResult(intent, 520);
    }

    public void startUserCenter(Activity context) {
        Intent intent = new Intent(context, SdkProxyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("TAG", "usercenter");
        intent.putExtras(bundle);
        context.startActivityForResult(intent, 520);
    }

}
