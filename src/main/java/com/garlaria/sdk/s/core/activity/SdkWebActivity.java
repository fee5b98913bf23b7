/*
 * A transparent activity that exists only to host a SdkWebDialog showing the page named by the
 * "url" extra. Its lifetime is tied to the dialog: dismissing the dialog finishes the activity,
 * and the activity forwards its own destruction and activity results to the dialog. An inner
 * JavaScript interface lets the page refresh or close the dialog, switch or log out the user
 * through SdkManager's static state, and start visitor binding.
 */
package com.garlaria.sdk.s.core.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.garlaria.sdk.framework.utils.LogUtil;
import com.garlaria.sdk.framework.web.SdkWebDialog;
import com.garlaria.sdk.framework.web.plugs.SdkWebJsInterface;
import com.garlaria.sdk.s.app.LeiSdkCore;
import com.garlaria.sdk.s.core.SdkManager;

/**
 * 透明Acitivity，承载SdkWebDialog
 */
public class SdkWebActivity extends Activity {

    private Context mContext;
    private SdkWebDialog webDialog;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // The launching Intent must carry extras. An empty or missing "url" finishes here before
        // any dialog is created.
        Bundle params = getIntent().getExtras();
        url = params.getString("url");
        System.out.println("Web页加载url:" + url);

        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webDialog = new SdkWebDialog(mContext);
        // Only the back key can close the dialog; cancel and outside touches are turned off.
        webDialog.setTransparent(true);
        webDialog.setCanBackClose(true);
        webDialog.setUrl(url);
        webDialog.setCancelable(false);
        webDialog.setCanceledOnTouchOutside(false);
        // Any dismissal, including one the page starts, also finishes the host activity.
        webDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });

        // The dialog creates its webview only when shown, so the JS object gets it after show().
        SdkWebJavaScriptInterface javaScriptInterface = new SdkWebJavaScriptInterface(webDialog, mContext);
        webDialog.setJsInterface(javaScriptInterface);

        webDialog.show();
        javaScriptInterface.setWebview(webDialog.getWebview());

    }

    /**
     * JS交互类
     */
    public class SdkWebJavaScriptInterface extends SdkWebJsInterface {

        Context jsContext;
        SdkWebDialog jsDialog;

        public SdkWebJavaScriptInterface(SdkWebDialog jsWebDialog, Context context) {
            // The context is cast to Activity, so this interface must be built with an activity,
            // as onCreate does.
            super((Activity) context);
            this.jsContext = context;
            this.jsDialog = jsWebDialog;
            setWebview(jsDialog.getWebview());
        }

        /**
         * WebView calls these annotated methods on a background thread of its own; this one runs
         * the superclass handling first and then reloads the dialog's page.
         */
        @JavascriptInterface
        public void enRefresh() {
            super.enRefresh();
            LogUtil.i("wap 调用enRefresh");
            jsDialog.refreshWeb();
        }

        @JavascriptInterface
        public void enClose() {
            super.enClose();
            LogUtil.i("wap 调用enClose");
            jsDialog.closeWeb();
        }

        /**
         * 切换用户
         */
        @JavascriptInterface
        public void userSwitch() {
            LogUtil.i("userSwitch");
            // Switching needs SdkManager.sdkContext; while it is null, the page's request is
            // dropped without notice.
            if (SdkManager.sdkContext != null) {
                LeiSdkCore.getInstance().userSwitch(SdkManager.sdkContext, SdkManager.sdkUserSwitchCallback);
            }
        }

        /**
         * 用户注销
         */
        @JavascriptInterface
        public void userLogout() {
            LogUtil.i("userLogout");
            // Only notifies the logout listener with an empty Bundle; the web page stays open.
            if (SdkManager.sdkUserLogoutCallback != null) {
                SdkManager.sdkUserLogoutCallback.onSuccess(new Bundle());
            }
        }

        /**
         * SDK用户注销
         */
        @JavascriptInterface
        public void logoutSdkAccount() {
            LogUtil.i("logoutSdkAccount");
            // Notifies logout first, then tears down the dialog and the activity.
            userLogout();
            closeWebActivity();
        }

        /**
         * 游客账号绑定
         */
        @JavascriptInterface
        public void bindVistor() {
            LogUtil.i("bindVistor");
            // Starts visitor binding and then closes this web screen.
            LeiSdkCore.getInstance().vistorBind();
            closeWebActivity();
        }

    }

    /**
     * The dialog is cleaned up and dismissed only while it is showing; finish is requested in any
     * case, and the dismissal also triggers the listener's finish.
     */
    public void closeWebActivity() {
        if (webDialog != null && webDialog.isShowing()) {
            webDialog.onDestroy();
            webDialog.dismiss();
        }
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // webDialog stays null when onCreate finished early because the url was empty.
        if (webDialog != null) {
            webDialog.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every result this activity receives is handed to the dialog first.
        if (webDialog != null) {
            webDialog.onActivityResult(requestCode, resultCode, intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Not called from onActivityResult above; it reaches the dialog's Lollipop-and-later result
     * handling only when other code calls it directly.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (webDialog != null) {
            webDialog.onActivityResultAboveL(requestCode, resultCode, intent);
        }
    }

}
