/*
 * Shows a payment web page inside a dialog and turns its outcome into SdkResultCallback calls.
 * onCreate builds a WebViewBase, hooks the chrome and view clients to loadCallback, registers
 * PayJsInterface as "fmWebUtils" and starts loading the URL. Load progress drives a LoadingDialog,
 * and the dialog shows itself when a load finishes. Page scripts, the back-key prompt and
 * payDismiss all end in payWebDismiss. That posts a code to payResultHandler, which stops loading,
 * dismisses the dialog and calls the success, fail or cancel path. Load errors skip the handler
 * and report onFail directly.
 */
package com.garlaria.sdk.framework.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import com.garlaria.sdk.framework.interfaces.SdkResultCallback;
import com.garlaria.sdk.framework.utils.CommonUtil;
import com.garlaria.sdk.framework.utils.LogUtil;
import com.garlaria.sdk.framework.utils.ViewUtil;
import com.garlaria.sdk.framework.view.material.MaterialDialog;
import com.garlaria.sdk.framework.view.loading.LoadingDialog;
import com.garlaria.sdk.framework.web.SdkWebCallback;
import com.garlaria.sdk.framework.web.plugs.SdkWebChromeClient;
import com.garlaria.sdk.framework.web.plugs.SdkWebJsInterface;
import com.garlaria.sdk.framework.web.plugs.SdkWebveiwClient;
import com.garlaria.sdk.framework.web.webview.WebViewBase;

import java.util.List;

public class PayWebDialog extends Dialog {

    private WebViewBase mWebView;
    private String currentUrl;
    private Context mContext;

    private SdkWebChromeClient mWebChromeClient = null;
    private SdkWebveiwClient mWebClient = null;
    /**
     * This is static, so each new dialog replaces the listener for every instance. Results from an
     * older dialog still showing would reach the newest caller's callback.
     */
    public static SdkResultCallback sdkPayCallBack;
    private PayInfoBean payInfoBean;
    /**
     * Stays 0 unless the page calls paySuccess(int) or payFail(int). It is only sent out, as a
     * string, in the success Bundle.
     */
    private int payType = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the dialog.
     * JavascriptInterface methods run on a WebView background thread, so posting through here
     * moves the dismissal and callbacks onto the dialog's thread.
     */
    private Handler payResultHandler = new Handler() {
        @Override
        public void handleMessage(Message messaage) {
            super.handleMessage(messaage);
            try {
                // Loading is stopped and the dialog dismissed for every code, including ones no
                // case below matches. An arbitrary code from payDismiss, such as 7, closes the
                // dialog but calls no callback.
                if (mWebView != null) {
                    mWebView.stopLoading();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isShowing()) {
                dismiss();
            }
            switch (messaage.what) {
                case PayConstant.CODE_PAY_FAILD: {
                    // 支付失败
                    callbackFail(CommonUtil.getStringByName("garlaria_pay_state_fail", mContext));
                }
                break;
                case PayConstant.CODE_PAY_SUCCESS: {
                    // 支付成功
                    callbackSuccess();
                }
                break;
                case PayConstant.CODE_PAY_CANCLE: {
                    // 支付取消
                    callbackCancel(CommonUtil.getStringByName("garlaria_pay_state_cancel", mContext));
                }
                break;
                case PayConstant.CODE_PAY_JUMP: {
                    // 支付跳转
                    printLog("支付跳转");
                }
                break;
            }
        }
    };
    /**
     * The same callback is given to both web clients, so either client can drive the loading
     * dialog and the error path.
     */
    private SdkWebCallback loadCallback = new SdkWebCallback() {
        @Override
        public void loadStart(String url) {
            showLoading();
        }

        @Override
        public void loading(int progress) {
            // A progress of 45 becomes " 45 %". Nothing changes unless the loading dialog is
            // currently showing.
            setLoadingMsg(" " + progress + " %");
        }

        @Override
        public void loadFinish() {
            try {
                // The dialog becomes visible here after each page load, and the spinner is closed
                // only after that.
                show();
                closeLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void loadError(String errorMsg) {
            // This reports the failure right away rather than through payResultHandler. The
            // finally block shows the toast even if closing the dialogs throws.
            if (sdkPayCallBack != null) {
                sdkPayCallBack.onFail(errorMsg);
            }
            try {
                closeLoading();
                PayWebDialog.this.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                showToast(errorMsg);
            }
        }
    };
    private LoadingDialog mProgressDialog;

    public PayWebDialog(Context context, String url, SdkResultCallback payListener, PayInfoBean infoBean) {
        super(context);
        mContext = context;
        currentUrl = url;
        sdkPayCallBack = payListener;
        payInfoBean = infoBean;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getContext().setTheme(CommonUtil.getResourcesID("garlaria_dialog_theme_main", "style", mContext));

        LinearLayout fatherView = new LinearLayout(mContext);
        fatherView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fatherView.setBackgroundDrawable(null);

        mWebView = new WebViewBase(mContext);
        mWebView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fatherView.addView(mWebView);
        this.setContentView(fatherView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mWebChromeClient = new SdkWebChromeClient(mContext, loadCallback);
        mWebClient = new SdkWebveiwClient(mContext, loadCallback);

        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(mWebClient);
        // mWebView is already assigned, so the PayJsInterface constructor can hand it to its
        // superclass. Page scripts must call methods on the global named "fmWebUtils".
        mWebView.addJavascriptInterface(new PayJsInterface(mContext),
                "fmWebUtils");
        mWebView.getSettings().setDomStorageEnabled(true);
        // 修改UserAgent
        String uaName = mWebView.getSettings().getUserAgentString(); //获取默认的userAgent
        // Every occurrence of "Android" in the default user agent becomes "Android FMWebView", so
        // the server sees the marker in each request.
        mWebView.getSettings().setUserAgentString(uaName.replace("Android", "Android FMWebView"));

        mProgressDialog = new LoadingDialog(mContext);
        // The back key can cancel the spinner, but a touch outside it cannot.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);

        mWebView.loadUrl(currentUrl);
        mWebView.setBackgroundColor(Color.TRANSPARENT);

    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Can be called from any thread. The code only acts when payResultHandler handles the message
     * on its own thread.
     */
    public void payWebDismiss(int code) {
        payResultHandler.sendEmptyMessage(code);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled, not key repeats. Returning true keeps the back
        // key from closing the dialog, so closing it takes the prompt's confirm button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            final String tips = CommonUtil.getStringByName("garlaria_tips_exit_pay", mContext);
            final MaterialDialog mMaterialDialog = new MaterialDialog(mContext);
            mMaterialDialog.setMessage(tips)
                    .setPositiveButton("取消"
                            , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMaterialDialog.dismiss();
                        }
                    }).setNegativeButton("确定"
                    , new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMaterialDialog.dismiss();
                    payWebDismiss(PayConstant.CODE_PAY_CANCLE);
                }
            });
            mMaterialDialog.setCanceledOnTouchOutside(false);
            mMaterialDialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showLoading() {
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingDialog(mContext);
        }
        mProgressDialog.show();
    }

    private void closeLoading() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLoadingMsg(String msg) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.setLoadingMessage(msg);
        }
    }

    /**
     * payInfoBean must not be null here, or the first getter call throws. For example,
     * paySuccess(2) leads to payType "2" and state "success" in the Bundle.
     */
    private void callbackSuccess() {
        if (sdkPayCallBack != null) {
            Bundle bundle = new Bundle();
            bundle.putString("money", payInfoBean.getMoney());
            bundle.putString("order_no_m", payInfoBean.getOrder_no_m());
            bundle.putString("order_name", payInfoBean.getOrder_name());
            bundle.putString("role_id", payInfoBean.getRole_id());
            bundle.putString("role_name", payInfoBean.getRole_name());
            bundle.putString("role_level", payInfoBean.getRole_level());
            bundle.putString("server_id", payInfoBean.getServer_id());
            bundle.putString("server_name", payInfoBean.getServer_name());
            bundle.putString("payType", payType + "");
            bundle.putString("state", "success");
            sdkPayCallBack.onSuccess(bundle);
        } else {
            showToast(CommonUtil.getStringByName("garlaria_pay_state_success", mContext));
        }
    }

    /**
     * With no listener set, the message is only shown as a toast.
     */
    private void callbackFail(String msg) {
        if (sdkPayCallBack != null) {
            sdkPayCallBack.onFail(msg);
        } else {
            showToast(msg);
        }
    }

    private void callbackCancel(String msg) {
        if (sdkPayCallBack != null) {
            sdkPayCallBack.onCancel(msg);
        } else {
            showToast(msg);
        }
    }

    private void showToast(String msg) {
        ViewUtil.showToast(mContext, msg);
    }

    /**
     * The superclass takes an Activity, so the dialog's context must be an Activity, or this cast
     * throws ClassCastException.
     */
    public class PayJsInterface extends SdkWebJsInterface {

        public PayJsInterface(Context context) {
            super((Activity) context, mWebView);
        }

        /**
         * 支付关闭回调
         */
        @Override
        @JavascriptInterface
        public void payClose() {
            // The superclass's handling runs first, then the cancel code is posted, which closes
            // the dialog.
            super.payClose();
            payWebDismiss(PayConstant.CODE_PAY_CANCLE);
        }

        /**
         * 支付成功回调
         */
        @Override
        @JavascriptInterface
        public void paySuccess() {
            super.paySuccess();
            payWebDismiss(PayConstant.CODE_PAY_SUCCESS);
        }

        @JavascriptInterface
        public void paySuccess(int type) {
            System.out.println("支付页面充值【成功】调用:" + type);
            // payType is set before posting, so callbackSuccess reads this value when the handler
            // runs.
            payType = type;
            payWebDismiss(PayConstant.CODE_PAY_SUCCESS);
        }

        /**
         * 支付失败回调
         */
        @Override
        @JavascriptInterface
        public void payFail() {
            super.payFail();
            payWebDismiss(PayConstant.CODE_PAY_FAILD);
        }

        @JavascriptInterface
        public void payFail(int type) {
            System.out.println("支付页面充值[失败]调用:" + type);
            // Stored for consistency, but the fail path sends only a message string and never
            // reads payType.
            payType = type;
            payWebDismiss(PayConstant.CODE_PAY_FAILD);
        }

        /**
         * 关闭支付Web窗口
         *
         * @param code 关闭错误码
         */
        @Override
        public void payDismiss(int code) {
            // Any int is forwarded. Codes 0 to 3 pick a path, and other values just stop and
            // dismiss the dialog.
            super.payDismiss(code);
            payWebDismiss(code);
        }
    }

    private void printLog(String msg) {
        LogUtil.w("PayWeb--->" + msg);
    }

    public static boolean checkApkExist(Context context, Intent intent) {
        // Flags 0 queries for any activity that can handle the intent. An empty result list gives
        // false.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        if (list.size() > 0) {
            return true;
        }
        return false;
    }
}
