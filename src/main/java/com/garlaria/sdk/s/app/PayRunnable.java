/*
 * Builds a fixed sample payment order and submits it through the core owned by the given activity,
 * reading that core via the package accessor. The result is shown as a toast on the application
 * context. The activity's core must already be set by onCreate, or the accessor returns null.
 */
package com.garlaria.sdk.s.app;

import android.os.Bundle;
import android.widget.Toast;

import com.garlaria.sdk.framework.interfaces.SdkResultCallback;
import com.garlaria.sdk.framework.pay.PayInfoBean;

class PayRunnable implements Runnable {

    final LeiDemoActivity activity;

    PayRunnable(LeiDemoActivity leiDemoActivity) {
        this.activity = leiDemoActivity;
    }

    @Override
    public void run() {
        PayInfoBean info = new PayInfoBean();
        info.setMoney("0.01");
        // Prefix plus current time in milliseconds, so each run carries a fresh order number
        // unless two runs share a millisecond.
        info.setOrder_no("s_oder_" + System.currentTimeMillis());
        info.setOrder_name("一毛钱都不给我");
        info.setOrder_ext("!*()");
        info.setRole_id("110");
        info.setRole_name("张三李四");
        info.setRole_level("12");
        info.setServer_id("131415");
        info.setServer_name("梦回大唐");
        // Application context is used for the toasts, so they do not depend on this activity still
        // being shown when the callback fires.
        LeiDemoActivity.getMayaCore(activity).userPay(activity, info, new SdkResultCallback() {
            public void onSuccess(Bundle result) {
                Toast.makeText(activity.getApplicationContext(), "支付成功，请CP发货", Toast.LENGTH_SHORT).show();
            }

            public void onFail(String msg) {
                Toast.makeText(activity.getApplicationContext(), "fail:" + msg, Toast.LENGTH_SHORT).show();
            }

            public void onCancel(String message) {
                Toast.makeText(activity.getApplicationContext(), "cancel:" + message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
