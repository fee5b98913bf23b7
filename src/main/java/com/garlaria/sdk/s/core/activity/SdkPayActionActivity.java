/*
 * A placeholder activity that takes a payment type and payload from its launching Intent and
 * schedules a handler message for that type. It turns the result of a later startActivityForResult
 * call into a success or failure report. Reports go through the static
 * PayWebDialog.sdkPayCallBack, and each report finishes the activity first. The payType read in
 * onCreate also decides how onActivityResult reads the returned extras.
 */
package com.garlaria.sdk.s.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.garlaria.sdk.framework.pay.PayWebDialog;
import com.garlaria.sdk.s.core.model.constant.PayConstant;
import com.garlaria.sdk.s.core.utils.SLogUtil;

/**
 * Activity站位
 */
public class SdkPayActionActivity extends Activity {

    /**
     * payType and payDataString stay null when the launching Intent has no extras.
     */
    private Bundle payBundle;
    private String payType;
    private String payDataString;

    // 未安装支付控件
    final int PLUGIN_NOT_INSTALLED = -1;
    // 需要更新支付控件
    final int PLUGIN_NEED_UPGRADE = 2;

    /**
     * Created while the activity is constructed on the main thread, so messages run on the main
     * looper; only PAY_CODE_UPOMP is dispatched, and it passes the stored payDataString.
     */
    Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PayConstant.PAY_CODE_UPOMP:
                    payUmpop(payDataString);
                    break;

                default:
                    break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        payBundle = getIntent().getExtras();
        // Without extras, the failure is reported and finish is requested, but onCreate carries
        // on; payType is then null, so none of the branches below schedule a message.
        if (payBundle != null) {
            payType = payBundle.getString("pay_type");
            payDataString = payBundle.getString("pay_data_string");
            printLog("payType=" + payType + "\n" + "payDataString=" + payDataString);
        } else {
            callbackFail("支付失败，获取支付信息失败");
        }

        if ("pay_upomp".equals(payType)) {
            // The message reaches the handler about 200 ms later, after onCreate has returned.
            payHandler.sendEmptyMessageDelayed(PayConstant.PAY_CODE_UPOMP, 200);
        } else if ("pay_wx_wft".equals(payType)) {
            payHandler.sendEmptyMessageDelayed(PayConstant.PAY_CODE_WX_WFT, 200);
        } else if ("pay_alipay_wft".equals(payType)) {
            payHandler.sendEmptyMessageDelayed(PayConstant.PAY_CODE_ALIPAY_WFT, 200);
        }

    }

    /**
     * 银联支付
     */
    private void payUmpop(String tn) {
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("onActivityResult-->requestCode:" + requestCode
                + "--->resultCode:" + resultCode + "--->data" + data);
        printLog("onActivityResult-->requestCode:" + requestCode
                + "--->resultCode:" + resultCode + "--->data" + data);

        // A null result Intent (the user backed out) finishes and reports a cancel.
        if (data == null) {
            callbackFail("支付取消");
            return;
        }
        Bundle bundle = data.getExtras();
        printLog(String.valueOf(bundle));

        // Upomp results come in "pay_result" and are matched case-insensitively. Any other value,
        // or no extras, counts as failure. Other pay types read "resultCode", where anything but
        // "success", including a missing value, counts as failure.
        if (bundle != null) {
            if ("pay_upomp".equals(payType)) {
                String str = bundle.getString("pay_result");
                if ("success".equalsIgnoreCase(str)) {
                    callbackSuccess();
                } else if ("fail".equalsIgnoreCase(str)) {
                    finish();
                    callbackFail("支付失败");
                } else if ("cancel".equalsIgnoreCase(str)) {
                    callbackFail("支付取消");
                } else {
                    callbackFail("支付失败");
                }
            } else {
                // For example, "SUCCESS" or "Success" counts as success, while null, an empty
                // string or "0" reports failure.
                String respCode = bundle.getString("resultCode");
                if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("success")) {
                    callbackSuccess();
                } else {
                    callbackFail("支付失败");
                }
            }
        } else {
            callbackFail("支付失败");
        }
        // The superclass call comes after the callback, by which point finish has already been
        // requested.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 支付失败的回调
    private void callbackFail(String error) {
        // finish runs before the callback, so the activity is already finishing when the listener
        // hears of the failure; with no listener set, the error is only logged.
        finish();
        if (PayWebDialog.sdkPayCallBack != null) {
            PayWebDialog.sdkPayCallBack.onFail(error);
        } else {
            printLog("PayWebDialog.payCallBack is null");
        }
    }

    // 支付成功的回调
    private void callbackSuccess() {
        // Success passes an empty Bundle, so the listener gets no payment details from this
        // activity.
        finish();
        if (PayWebDialog.sdkPayCallBack != null) {
            PayWebDialog.sdkPayCallBack.onSuccess(new Bundle());
        } else {
            printLog("PayWebDialog.payCallBack is null");
        }
    }

    // 打印日志
    private void printLog(String msg) {
        SLogUtil.w("--->PayActivity:\n" + msg);
    }
}
