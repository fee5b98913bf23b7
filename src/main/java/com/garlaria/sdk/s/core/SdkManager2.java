/*
 * Provides the SDK entry points for this channel. init loads settings and passes stored init data
 * to ResponseManager. Login either auto-logs in with a saved user name, display name and token, or
 * shows the login dialog. Pay chains an order request through two ResponseManager steps and then
 * opens a web payment dialog. RequsetManager sends requests and ResponseManager handles replies;
 * both are built in init, so init must run before userLogin, userPay or userExit use them. Static
 * flags, the self-login setting and the stored token decide when the floating ball is shown or
 * hidden.
 */
package com.garlaria.sdk.s.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garlaria.sdk.core.config.GameConfigLoader;
import com.garlaria.sdk.core.config.SdkSettings;
import com.garlaria.sdk.framework.http.HttpCallBack;
import com.garlaria.sdk.framework.interfaces.ResultCallback;
import com.garlaria.sdk.framework.interfaces.SdkResultCallback;
import com.garlaria.sdk.framework.pay.PayInfoBean;
import com.garlaria.sdk.framework.pay.PayWebDialog;
import com.garlaria.sdk.framework.utils.CommonUtil;
import com.garlaria.sdk.framework.utils.LogUtil;
import com.garlaria.sdk.framework.utils.ReqParamsUtil;
import com.garlaria.sdk.framework.utils.ViewUtil;
import com.garlaria.sdk.s.app.exit.ExitDialog;
import com.garlaria.sdk.s.app.exit.ExitDialogForSecond;
import com.garlaria.sdk.s.app.floatwindow.FloatConfig2;
import com.garlaria.sdk.s.app.floatwindow.FloatManager2;
import com.garlaria.sdk.s.app.login.AutoLoginDialog;
import com.garlaria.sdk.s.app.login.BindDialog2;
import com.garlaria.sdk.s.app.login.LoginWithNoticeDialog;
import com.garlaria.sdk.s.core.utils.SLogUtil;
import com.garlaria.sdk.s.core.http.ResponseManager;
import com.garlaria.sdk.s.core.http.RequsetManager;
import com.garlaria.sdk.s.core.interfaces.SdkInterface;

import java.util.HashMap;
import java.util.List;

public class SdkManager2 implements SdkInterface {


    /**
     * Shared by every instance and replaced by both the constructor and init. onResume and onPause
     * cast it to Activity to reach the floating ball.
     */
    public static Context appContext;
    /**
     * Set true by onResume and showFloat, and false by onPause, onStop and hideFloat.
     */
    public static boolean resumed;
    /**
     * True from when showPayWeb shows the pay dialog until that dialog is dismissed; while true,
     * onResume keeps the floating ball hidden.
     */
    public static boolean payDialogShowing;
    /**
     * True while the login dialog from showLoginDialog is open; while true, onResume keeps the
     * floating ball hidden.
     */
    public static boolean loginDialogShowing;

    /**
     * Both managers are created in init and are null until then.
     */
    private RequsetManager requestManager;
    private ResponseManager responseManager;

    /**
     * Called by userLogout with an empty Bundle. If setUserLogoutCallback was never called,
     * userLogout does nothing.
     */
    public static SdkResultCallback logoutCallback;
    public static SdkResultCallback switchCallback;
    /**
     * Holds the callback of the latest userPay call that passed the null check.
     */
    public static SdkResultCallback payCallback;

    /**
     * Applies to the next login dialog only, because showLoginDialog resets it to true right after
     * using it. Setting it false therefore makes just one dialog non-cancelable.
     */
    public static boolean dialogCancelable=true;

    /**
     * Only records the context; the request and response managers are left for init.
     */
    public SdkManager2(Context context) {
        super();
        appContext = context;
    }


    /**
     * At most one account dialog and one login dialog are kept; each show method dismisses the old
     * one before building a new one.
     */
    private BindDialog2 accountDialog;
    private LoginWithNoticeDialog loginDialog;

    /**
     * Stores the game key and loads config before anything reads settings. With no stored init
     * data it fails at once with a message; otherwise handleInit decides whether it succeeds or
     * fails.
     */
    @Override
    public void init(final Context context, String gameKey, final ResultCallback callback) {
        appContext = context;
        SdkSettings.setGameKey(appContext, gameKey);
        //加载配置参数
        GameConfigLoader.loadConfig(context);
        // Logging is on only when the stored SDK id is "1"; any other value turns it off.
        if ("1".equals(SdkSettings.getSdkId(appContext))) {
            SLogUtil.isShowLog(true);
        } else {
            SLogUtil.isShowLog(false);
        }

        requestManager = new RequsetManager(context);
        responseManager = new ResponseManager(context);

        String initGameData = SdkSettings.getInitGameData(context);
        if (TextUtils.isEmpty(initGameData)) {
            callback.onFail("自营SDK初始化数据为空");
        } else {
            // The float-ball and self-login steps below run after handleInit returns and do not
            // wait for its callback.
            responseManager.handleInit(initGameData, new HttpCallBack() {
                @Override
                public void onSuccess(String result) {
                    callback.onSuccess();
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    callback.onFail(errorMsg);
                }
            });
            if (SdkSettings.getSdkSpecial(context)) {
                //关闭悬浮球
                FloatConfig2 floatConfig = new FloatConfig2(context);
                floatConfig.setBallEnabled(false);
            }
            // Clearing self-login makes canShowFloat false until userLogin or userSwitch sets it
            // again.
            SdkSettings.setSelfLogin(appContext,false);
        }
    }

    @Override
    public void setUserLogoutCallback(SdkResultCallback callback) {
        logoutCallback = callback;
    }

    @Override
    public void setUserSwitchCallback(SdkResultCallback callback) {
        switchCallback = callback;
    }

    /**
     * Self-login is marked first, even when the callback is missing and only a toast is shown. If
     * the saved user name, display name or token is empty, the login dialog opens; otherwise
     * auto-login runs with the saved names.
     */
    @Override
    public void userLogin(Context context, SdkResultCallback callback) {
        SdkSettings.setSelfLogin(appContext,true);
        if (callback == null) {
            ViewUtil.showToast(context, CommonUtil.getStringByName("garlaria_tips_login_no_callback", context));
            return;
        }
        String lastUserName = SdkSettings.getUserName(context);
        String lastVName = SdkSettings.getUserVname(context);
        SdkSettings.isPhoneQuickLogin(context);
        String token = SdkSettings.getUserToken(context);
        if (TextUtils.isEmpty(lastUserName) || TextUtils.isEmpty(lastVName) || TextUtils.isEmpty(token)) {
            showLoginDialog(context, callback);
            return;
        }
        autoLogin(lastUserName, lastVName, callback);
    }

    @Override
    public void userLogout() {
        if (logoutCallback != null) {
            logoutCallback.onSuccess(new Bundle());
        }
    }

    @Override
    public void userSwitch(Context context, SdkResultCallback callback) {
        SdkSettings.setSelfLogin(appContext,true);
        // With skipUserSwitchView, a switch succeeds at once with an empty Bundle and no dialog.
        // callback is not null-checked on either path.
        if (SdkSettings.skipUserSwitchView(context)) {
            callback.onSuccess(new Bundle());
        } else {
            showLoginDialog(context, callback);
        }
    }

    /**
     * The new dialog can be cancelled with Back but not by touching outside it. On dismiss,
     * showFloat runs, which sets resumed and shows the ball if canShowFloat allows.
     */
    public void showAccountDialog(final Context context){
        if(accountDialog != null && accountDialog.isShowing()){
            accountDialog.dismiss();
        }
        accountDialog = null;
        accountDialog = new BindDialog2(context);
        accountDialog.setCancelable(true);
        accountDialog.setCanceledOnTouchOutside(false);
        accountDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showFloat(context);
            }
        });
        accountDialog.show();
    }

    /**
     * Checks the callback and the stored token first, then runs three stages: requestPayOrder
     * creates the order, handleRepContent checks the reply, and handlPaySuccess returns a Bundle
     * with no, ext and url. A failure at any stage goes to callback.onFail. A cancel in the last
     * stage is also reported through onFail, as "cancel pay", not through onCancel.
     */
    public void userPay(final Context context, PayInfoBean payInfo, final SdkResultCallback callback) {
        if (callback == null) {
            ViewUtil.showToast(context, CommonUtil.getStringByName("garlaria_tips_pay_no_callback", context));
            return;
        }
        // Stored before the token check, so even a pay attempt without a login replaces
        // payCallback.
        payCallback = callback;
        String token = SdkSettings.getUserToken(context);
        if (TextUtils.isEmpty(token)) {
            callback.onFail(CommonUtil.getStringByName("garlaria_tips_not_logined", context));
            return;
        }

        // 创建订单
        requestManager.requestPayOrder(payInfo, new HttpCallBack() {
            @Override
            public void onSuccess(final String result) {
                //1.提交到游戏数据，如果创建成功
                responseManager.handleRepContent(result, new HttpCallBack() {
                    @Override
                    public void onSuccess(String submitResult) {
                        //2.调用游戏的付款接口
                        responseManager.handlPaySuccess(submitResult, new SdkResultCallback() {
                            @Override
                            public void onSuccess(Bundle extraData) {
                                // The order number and extension are set on a copy, so the setters
                                // below change only payCopy.
                                PayInfoBean payCopy = new PayInfoBean();
                                PayInfoBean.copyToAFromB(payCopy, payInfo);
                                String no = extraData.getString("no");
                                String ext = extraData.getString("ext");
                                String url = extraData.getString("url");
                                // A missing or empty url falls back to ApiConfig.goToPlayUrl,
                                // which loadSideBarUrls fills from the play section.
                                if (TextUtils.isEmpty(url)) {
                                    url = com.garlaria.sdk.s.core.net.ApiConfig.goToPlayUrl;
                                }else {
                                    url = extraData.getString("url");
                                }
                                payCopy.setOrder_no_m(no);
                                payCopy.setOrder_ext_m(ext);
                                // 调用支付接口
                                showPayWeb(context, url, payCopy, callback);
                            }

                            @Override
                            public void onFail(String info) {
                                callback.onFail(info);
                            }

                            @Override
                            public void onCancel(String stateInfo) {
                                callback.onFail("cancel pay");
                            }
                        });

                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        if(errorCode == 5014){
                            callback.onFail(errorMsg);
                            return;
                        }
                        callback.onFail(errorMsg);
                    }
                });
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                callback.onFail(errorMsg);
            }
        }, true);
    }


    /**
     * Role info is accepted and ignored.
     */
    @Override
    public void submitRoleInfo(HashMap<String, String> maps) {

    }


    /**
     * The floating ball is shown only when canShowFloat holds and neither the login dialog nor the
     * pay dialog is open.
     */
    @Override
    public void onResume() {
        System.out.println("SdkManager-onResume");
        resumed = true;
        if (canShowFloat() && !loginDialogShowing && !payDialogShowing) {
            FloatManager2.getInstance((Activity) appContext).showIfEnabled();
        }
    }

    /**
     * The ball is hidden whatever the login state.
     */
    @Override
    public void onPause() {
        System.out.println("SdkManager-onPause");
        resumed = false;
        FloatManager2.getInstance((Activity) appContext).hideIfShown();
    }

    @Override
    public void onStop() {
        resumed = false;
    }

    /**
     * The ball is hidden before the pay parameters are filled into url. Dismissing the pay dialog
     * only clears payDialogShowing, so the ball comes back at the next onResume or showFloat.
     */
    public void showPayWeb(Context context, String url, PayInfoBean payInfo, SdkResultCallback callback) {

        hideFloat(context);
        //替换参数
        url = ReqParamsUtil.buildPayParams(context, url, payInfo, true);

        final PayWebDialog dialog = new PayWebDialog(context, url, callback, payInfo);
        dialog.show();
        payDialogShowing = true;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                payDialogShowing = false;
            }
        });
    }

    /**
     * Any open login dialog is dismissed and a fresh one is built for this callback, so only the
     * latest caller's callback is held. Its cancel behaviour comes from dialogCancelable.
     */
    public void showLoginDialog(Context ctx, SdkResultCallback callback) {
        if(loginDialog != null&&loginDialog.isShowing()){
            loginDialog.dismiss();
        }
        loginDialog = null;
        if (loginDialog == null) {
            loginDialog = new LoginWithNoticeDialog(ctx, callback);
            loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    loginDialogShowing = false;
                }
            });
            loginDialog.setCancelable(dialogCancelable);
            loginDialog.setCanceledOnTouchOutside(dialogCancelable);
            dialogCancelable = true;
        }
        if (loginDialog != null && !loginDialog.isShowing()) {
            loginDialog.show();
            loginDialogShowing = true;
        }
    }

    /**
     * Unlike onResume, this ignores the dialog flags and checks only canShowFloat.
     */
    public void showFloat(Context context){
        LogUtil.e(this.getClass().getName(),"showFloat");
        resumed = true;
        if (canShowFloat()) {
            FloatManager2.getInstance((Activity) context).showIfEnabled();
        }
    }

    public void hideFloat(Context context){
        LogUtil.e(this.getClass().getName(),"hideFloat");
        resumed = false;
        FloatManager2.getInstance((Activity) context).hideIfShown();
    }

    /**
     * Posting to the main looper lets callers use this from any thread. If the stored exit data
     * parses to no list and ApiConfig.sdkUrl is non-null, the plain exit dialog is shown; if it
     * parses to a list, the second exit dialog shows those entries. Exit reports onSuccess with an
     * empty Bundle; close reports onCancel with the localized cancel text.
     */
    @Override
    public void userExit(final Context ctx, final SdkResultCallback callback){
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                final String stringExitTipCancel = CommonUtil.getStringByName("garlaria_exit_tips_cancel", ctx);
                String mExitGameData = SdkSettings.getExitGameData(ctx);
                List mExitSdkBeanList = responseManager.handleExitGameData(mExitGameData);
                // The stored exit data reads "" when none is stored, so it is never null here.
                if (mExitGameData != null) {
                    if (mExitSdkBeanList == null && com.garlaria.sdk.s.core.net.ApiConfig.sdkUrl != null) {
                        ExitDialog mExitSDKDailogView = new ExitDialog(ctx, new ExitDialog.ExitCallBack() {

                            @Override
                            public void exit() {
                                callback.onSuccess(new Bundle());
                            }

                            @Override
                            public void close() {
                                callback.onCancel(stringExitTipCancel);
                            }
                        });
                        mExitSDKDailogView.setCancelable(true);
                        mExitSDKDailogView.setCanceledOnTouchOutside(true);
                        mExitSDKDailogView.show();
                    } else {
                        if (mExitSdkBeanList != null) {
                            ExitDialogForSecond mExitSDKDailogForSecondView = new ExitDialogForSecond(ctx, mExitSdkBeanList, new ExitDialogForSecond.ExitDialogCallBack() {
                                @Override
                                public void exit() {
                                    callback.onSuccess(new Bundle());
                                }

                                @Override
                                public void close() {
                                    callback.onCancel(stringExitTipCancel);
                                }
                            });
                            mExitSDKDailogForSecondView.setCancelable(true);
                            mExitSDKDailogForSecondView.setCanceledOnTouchOutside(true);
                            mExitSDKDailogForSecondView.show();
                        }
                    }
                }
            }
        });
    }

    /**
     * 自动登录界面调用的登录
     */
    private void autoLogin(final String userName, final String vName, final SdkResultCallback callback) {
        // The dialog shows the saved display name. Choosing switch opens the normal login dialog.
        // When the auto step ends, the stored token is sent with the user name and display name.
        final AutoLoginDialog autoDialog = new AutoLoginDialog(appContext);
        autoDialog.setAutoLoginListener(new AutoLoginDialog.AutoLoginListener() {
            @Override
            public void clickSwitch() {
                showLoginDialog(appContext, callback);
            }

            @Override
            public void autoEnd() {
                String token = SdkSettings.getUserToken(appContext);
                String loginingMsg = CommonUtil.getStringByName("garlaria_login_ing", appContext);

                requestManager.requestAccessTokenLogin(userName, vName, token, new HttpCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        // 调用游戏的登录接口
                        responseManager.handleRepContent(result, new HttpCallBack() {
                            @Override
                            public void onSuccess(String result) {
                                // The flow ends in handleLoginSuccess, which reports to
                                // callback.
                                responseManager.handleLoginSuccess(result, "", SdkSettings.isPhoneQuickLogin(appContext), true, callback);
                            }

                            @Override
                            public void onFail(int errorCode, String errorMsg) {
                                callback.onFail(errorMsg);
                                // Clearing the token means the next userLogin skips auto-login and
                                // shows the login dialog.
                                SdkSettings.setUserToken(appContext, "");
                            }
                        });
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        callback.onFail(errorMsg);
                    }
                }, false, loginingMsg);
            }
        });
        autoDialog.show();
        autoDialog.setUserName(vName);
    }

    // ======== 检查游戏状态，用于控制悬浮窗等 ========

    private boolean canShowFloat() {
        // The ball is allowed only after a login through this SDK: the stored token must be
        // non-empty and self-login must be set. init clears self-login; userLogin and userSwitch
        // set it.
        return !TextUtils.isEmpty(SdkSettings.getUserToken(appContext)) && SdkSettings.isSelfLogin(appContext)
                ;
    }

}
