/*
 * Implements the SDK interface by joining stored configuration (SdkConfigManager), network
 * requests (RequsetManager) and response handling (ResponseManager) to the login, bind, pay and
 * exit dialogs and the floating ball. init must run first, because it builds the two managers that
 * userPay, userExit and the auto-login path call. Public static flags record which dialog is up,
 * and onResume checks them before showing the floating ball. Host callbacks are also kept in
 * static fields. Floating-ball calls cast the context to Activity, so callers must pass an
 * Activity.
 */
package com.garlaria.sdk.s.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.garlaria.sdk.framework.http.HttpCallBack;
import com.garlaria.sdk.framework.interfaces.ResultCallback;
import com.garlaria.sdk.framework.interfaces.SdkResultCallback;
import com.garlaria.sdk.framework.pay.PayInfoBean;
import com.garlaria.sdk.framework.pay.PayWebDialog;
import com.garlaria.sdk.framework.utils.CommonUtil;
import com.garlaria.sdk.framework.utils.JSONUtils;
import com.garlaria.sdk.framework.utils.LogUtil;
import com.garlaria.sdk.framework.utils.ReqUtil;
import com.garlaria.sdk.framework.utils.ViewUtil;
import com.garlaria.sdk.framework.view.material.MaterialDialog;
import com.garlaria.sdk.framework.web.SdkWebDialog;
import com.garlaria.sdk.s.app.exit.ExitDialog;
import com.garlaria.sdk.s.app.exit.ExitDialogForSecond;
import com.garlaria.sdk.s.app.floatwindow.FloatConfig;
import com.garlaria.sdk.s.app.floatwindow.FloatManager;
import com.garlaria.sdk.s.app.login.AutoLoginDialog;
import com.garlaria.sdk.s.app.login.BindDialog;
import com.garlaria.sdk.s.app.login.LoginDialog;
import com.garlaria.sdk.s.core.http.RequestUrls;
import com.garlaria.sdk.s.core.http.RequsetManager;
import com.garlaria.sdk.s.core.http.ResponseManager;
import com.garlaria.sdk.s.core.interfaces.SdkInterface;
import com.garlaria.sdk.s.core.model.GameConfig;
import com.garlaria.sdk.s.core.model.SdkConfigManager;
import com.garlaria.sdk.core.bean.GameBean;
import com.garlaria.sdk.s.core.utils.SLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK的内部实现类，统一管理所有方法
 */
public class SdkManager implements SdkInterface {

    /**
     * Built in init, not in the constructor, so it is null until init has run.
     */
    private RequsetManager requestManager;
    /**
     * Built in init alongside requestManager; it turns raw server responses into results for the
     * callbacks.
     */
    private ResponseManager responseManager;
    // ---处理界面处理-----
    private LoginDialog loginDialog;
    /**
     * Kept so that vistorBind can dismiss a bind dialog that is still showing before it opens a
     * new one.
     */
    private BindDialog bindDialog;
    private SdkWebDialog webDialog;
    /**
     * Set to true when showLoginDialog shows its dialog and back to false on dismiss; onResume
     * reads it to keep the floating ball hidden while login is open.
     */
    public static boolean isLoginShowing = false;
    /**
     * Set to true by showPayDialog and back to false when the pay dialog is dismissed; onResume
     * reads it in the same way as isLoginShowing.
     */
    public static boolean isPayShowing = false;

    public static boolean isUCShowing = false;
    /**
     * Set to true by onResume and showFloat, and to false by onPause, onStop and hideFloat.
     */
    public static boolean isOnResume = false;// 显示界面
    /**
     * Read by the next showLoginDialog for both back-key and outside-touch cancelling, then reset
     * to true, so a false value applies to one dialog only.
     */
    public static boolean canLoginCancel = true;// 是否可以取消
    /**
     * Set by setUserLogoutCallback and fired by userLogout; while it is null, userLogout does
     * nothing.
     */
    public static SdkResultCallback sdkUserLogoutCallback;
    /**
     * Replaced by each userPay call that gets past the null-callback check.
     */
    public static SdkResultCallback sdkUserPayCallback;
    /**
     * Stored by setUserSwitchCallback; userSwitch reports through its own callback argument
     * instead.
     */
    public static SdkResultCallback sdkUserSwitchCallback;

    /**
     * Replaced by the constructor and by each init call; auto-login, isShowFloat, onResume and
     * onPause all use this context.
     */
    public static Context sdkContext;

    /**
     * Only stores the context; no network or config work happens until init.
     */
    public SdkManager(Context context) {
        sdkContext = context;
    }

    @Override
    public void init(Context context, String appkey, final ResultCallback resultCallback) {
        sdkContext = context;
        SdkConfigManager.setGameKey(context, appkey);
        GameConfig.initConfig(sdkContext);
        // Debug logging is on only when the stored SDK id equals the string "1".
        if (("1").equals(
                SdkConfigManager.getSdkId(sdkContext))) {
            SLogUtil.isShowLog(true);
        } else {
            SLogUtil.isShowLog(false);
        }
        // The managers are created before the empty-data check, so they exist even when init
        // reports failure.
        requestManager = new RequsetManager(context);
        responseManager = new ResponseManager(context);
        // Init data is read from local config, not fetched. If it is empty, the callback fails and
        // the floating-ball and self-login settings below are skipped.
        String content = SdkConfigManager.getInitGameData(context);
        if (TextUtils.isEmpty(content)) {
            resultCallback.onFail("自营SDK初始化数据为空");
            return;
        }
        // The result of handleInit is passed on: success calls onSuccess with no data, and failure
        // passes on only the message, dropping the code.
        responseManager.handleInit(content, new HttpCallBack() {
            @Override
            public void onSuccess(String content) {
                resultCallback.onSuccess();
            }

            @Override
            public void onFail(int code, String errorMsg) {
                resultCallback.onFail(errorMsg);
            }

        });
        // When the special flag is set, the floating ball is turned off through FloatConfig.
        if (SdkConfigManager.getSdkSpecial(sdkContext)) {
            FloatConfig floatConfig = new FloatConfig(sdkContext);
            floatConfig.setShowFloatBall(false);
        }
        // The self-login flag is cleared on each init. isShowFloat needs it, so the ball stays
        // hidden until userLogin or userSwitch sets it again.
        SdkConfigManager.setSdkSelfLogin(sdkContext, false);
    }

    @Override
    public void setUserLogoutCallback(SdkResultCallback callback) {
        sdkUserLogoutCallback = callback;
    }

    @Override
    public void setUserSwitchCallback(SdkResultCallback callback) {
        sdkUserSwitchCallback = callback;
    }

    @Override
    public void userLogin(Context context, final SdkResultCallback callback) {
        // 需要登录的游戏，在接口调用的时候把这个赋值为ture,反知设置false
        SdkConfigManager.setSdkSelfLogin(sdkContext, true);
        // The self-login flag above is already set when this check returns early.
        if (callback == null) {
            ViewUtil.showToast(context, CommonUtil.getStringByName("garlaria_tips_login_no_callback", context));
            return;
        }
        String name = SdkConfigManager.getUserName(context);
        String vname = SdkConfigManager.getUserVname(context);
        final boolean isPhoneQuickLogin = SdkConfigManager.getIsPhoneQuickLogin(context);
        String token = SdkConfigManager.getUserToken(context);
        // Auto-login needs all three stored values. For example, a saved name and token with an
        // empty vname still opens the full login dialog.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(vname) || TextUtils.isEmpty(token)) {
            showLoginDialog(context, callback);
        } else {
            // The token is not passed on here; login reads it again when the auto-login countdown
            // ends.
            login(name, vname, isPhoneQuickLogin, callback);

        }

    }

    @Override
    public void userLogout() {
        // No request is made; the registered callback only gets an empty Bundle.
        if (sdkUserLogoutCallback != null) {
            sdkUserLogoutCallback.onSuccess(new Bundle());
        }
    }

    @Override
    public void userSwitch(Context context, SdkResultCallback callback) {
        SdkConfigManager.setSdkSelfLogin(sdkContext, true);
        // When config says to skip the switch view, the callback succeeds at once with an empty
        // Bundle and no dialog appears.
        if (SdkConfigManager.skipUserSwitchView(context)) {
            callback.onSuccess(new Bundle());
        } else {
            showLoginDialog(context, callback);
        }
    }

    /**
     * Any bind dialog still showing is dismissed and replaced. The new one closes on the back key
     * but not on an outside touch.
     */
    public void vistorBind(final Context context) {
        if (bindDialog != null) {
            if (bindDialog.isShowing()) {
                bindDialog.dismiss();
            }
        }
        bindDialog = null;
        bindDialog = new BindDialog(context);
        bindDialog.setCancelable(true);
        bindDialog.setCanceledOnTouchOutside(false);
        bindDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // However the bind dialog closes, showFloat runs; the ball still appears only if
                // isShowFloat allows it.
                showFloat(context);

            }
        });
        bindDialog.show();
    }

    @Override
    public void userPay(final Context context, final PayInfoBean payinfo, final SdkResultCallback paycallback) {
        if (paycallback == null) {
            ViewUtil.showToast(context, CommonUtil.getStringByName("garlaria_tips_pay_no_callback", context));
            return;
        }
        // Stored before the token check, so even a call made while logged out replaces the static
        // pay callback.
        sdkUserPayCallback = paycallback;
        final String userToken = SdkConfigManager.getUserToken(context);
        if (TextUtils.isEmpty(userToken)) {
            paycallback.onFail(CommonUtil.getStringByName("garlaria_tips_not_logined", context));
            return;
        }
        requestManager.requestPayOrder(payinfo, new HttpCallBack() {

            @Override
            public void onSuccess(String content) {
                responseManager.handleRepContent(content, new HttpCallBack() {

                    @Override
                    public void onSuccess(String content) {
                        responseManager.handlPaySuccess(content, new SdkResultCallback() {

                            @Override
                            public void onSuccess(Bundle bundle) {
                                // The server order number and extra value are set on temp, not on
                                // payinfo, so these setters leave the caller's bean unchanged.
                                PayInfoBean temp = new PayInfoBean();
                                PayInfoBean.copyToAFromB(temp, payinfo);
                                String m_no = bundle.getString("no");
                                String m_ext = bundle.getString("ext");
                                String host = "";
                                // If the server sends no url, the page falls back to
                                // RequestUrls.WEB_PAY_PAGE.
                                if (TextUtils.isEmpty(bundle.getString("url"))) {
                                    host = RequestUrls.WEB_PAY_PAGE;
                                } else {
                                    host = bundle.getString("url");
                                }
                                temp.setOrder_no_m(m_no);
                                temp.setOrder_ext_m(m_ext);
                                showPayDialog(context, host, temp, paycallback);
                            }

                            @Override
                            public void onFail(String message) {
                                paycallback.onFail(message);

                            }

                            @Override
                            public void onCancel(String message) {
                                // A cancel at this step reaches the game as onFail with the fixed
                                // text "cancel pay", not as onCancel.
                                paycallback.onFail("cancel pay");

                            }

                        });
                    }

                    @Override
                    public void onFail(int code, String message) {
                        if (code == 5014) {
                            paycallback.onFail(message);

                        } else {
                            paycallback.onFail(message);
                        }
                    }

                });

            }

            @Override
            public void onFail(int code, String errorMsg) {
                // On a request-level failure only the message is passed on and the code is
                // dropped.
                paycallback.onFail(errorMsg);

            }
        }, true);

    }

    @Override
    public void submitRoleInfo(HashMap<String, String> infos) {
    }

    // -------------三方主动调用--------------
    @Override
    public void onResume() {
        // The ball shows only with a stored token, self-login set, and neither the login nor the
        // pay dialog open.
        System.out.println("SdkManager-onResume");
        isOnResume = true;
        if (isShowFloat() && !isLoginShowing && !isPayShowing) {
            FloatManager.getInstance((Activity) sdkContext).show();
        }

    }

    @Override
    public void onPause() {
        System.out.println("SdkManager-onPause");
        isOnResume = false;
        // Dismissed with no condition; sdkContext must be an Activity for this cast.
        FloatManager.getInstance((Activity) sdkContext).dismiss();

    }

    @Override
    public void onStop() {
        // Only clears the flag and leaves the ball to onPause.
        isOnResume = false;
    }

    // ---------------------------------------
    public void showPayDialog(Context context, String host, PayInfoBean payinfo, SdkResultCallback paycallback) {
        // The ball is hidden first so that it does not cover the pay page; this also sets
        // isOnResume to false.
        hideFloat(context);
        // The page URL is built from host plus the order fields in payinfo.
        String url = ReqUtil.buildPayParams(context, host, payinfo, true);
        PayWebDialog payView = new PayWebDialog(context, url, paycallback, payinfo);
        payView.show();
        // Set after show, and cleared by the dismiss listener attached below.
        isPayShowing = true;
        payView.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                isPayShowing = false;
            }
        });
    }

    public void showLoginDialog(Context context, SdkResultCallback listener) {

        // Each call opens a new dialog bound to the latest listener; an open older one is
        // dismissed first.
        if (loginDialog != null) {
            if (loginDialog.isShowing()) {
                loginDialog.dismiss();
            }
        }
        loginDialog = null;
        if (loginDialog == null) {
            loginDialog = new LoginDialog(context, listener);
            loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isLoginShowing = false;
                }
            });
            loginDialog.setCancelable(canLoginCancel);
            loginDialog.setCanceledOnTouchOutside(canLoginCancel);
            // Reset right after use so that the next login dialog can be cancelled again.
            canLoginCancel = true;
        }

        if (loginDialog != null) {
            // isLoginShowing is set only when show is actually called here.
            if (!loginDialog.isShowing()) {
                loginDialog.show();
                isLoginShowing = true;
            }
        }
    }

    /**
     * Simply forwards to showFloat.
     */
    public void showFloatAuto(Context context) {
        showFloat(context);
    }

    // ---------------------------------------

    public void showFloat(Context context) {
        LogUtil.sysout(getClass().getName(), "showFloat");
        // isOnResume becomes true even when isShowFloat is false and no ball appears.
        isOnResume = true;
        if (isShowFloat()) {
            FloatManager.getInstance((Activity) context).show();
        }
    }

    public void hideFloat(Context context) {
        LogUtil.sysout(getClass().getName(), "hideFloat");
        // Dismisses the ball with no condition and marks the screen as not resumed.
        isOnResume = false;
        FloatManager.getInstance((Activity) context).dismiss();
    }

    // -----------------------------------------------
    @Override
    public void userExit(final Context context, final SdkResultCallback callback) {

        // Posted to the main looper so that the dialogs are built on the UI thread whatever thread
        // the caller uses.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                // Used as the onCancel message when the player closes either exit dialog without
                // quitting.
                final String tips = CommonUtil.getStringByName("garlaria_exit_tips_cancel", context);
                String logoutData = SdkConfigManager.getExitGameData(context);
                // The parsed list decides which dialog opens: null gives the image dialog, and a
                // list gives the game-list dialog.
                List<GameBean> listGameBean = responseManager.handleExitGameData(logoutData);
                // The stored exit data reads "" when none is stored, so it is never null here.
                if (logoutData != null) {
                    // The image dialog is used whenever the data gives no game list: the image URL
                    // starts as "" and is never null, and with no image the dialog still shows.
                    if (listGameBean == null && RequestUrls.URL_EXIT_IMAGE != null) {
                        ExitDialog exitDialog = new ExitDialog(context, new ExitDialog.ExitCallBack() {

                            @Override
                            public void exit() {
                                // Choosing exit reports success with an empty Bundle; closing
                                // reports onCancel with tips.
                                callback.onSuccess(new Bundle());
                            }

                            @Override
                            public void close() {
                                callback.onCancel(tips);
                            }
                        });
                        exitDialog.setCancelable(true);
                        exitDialog.setCanceledOnTouchOutside(true);
                        exitDialog.show();
                    } else if (listGameBean != null) {
                        // Shows the parsed games; its exit and close map to the callback in the
                        // same way as the image dialog.
                        ExitDialogForSecond exitDialog = new ExitDialogForSecond(context, listGameBean,
                                new ExitDialogForSecond.ExitDialogCallBack() {

                                    @Override
                                    public void exit() {
                                        callback.onSuccess(new Bundle());
                                    }

                                    @Override
                                    public void close() {
                                        callback.onCancel(tips);
                                    }
                                });
                        exitDialog.setCancelable(true);
                        exitDialog.setCanceledOnTouchOutside(true);
                        exitDialog.show();
                    }
                }
            }
        });

    }

    /**
     * Both the positive button and the dismiss path close this prompt first. The positive button
     * then opens the bind dialog, while the negative button and the back key bring back the
     * floating ball.
     */
    public void handleVisitordialogTips(final Context context) {
        final MaterialDialog mMaterialDialog = new MaterialDialog(context);
        mMaterialDialog.setMessage(CommonUtil.getStringByName("garlaria_login_toast_visitorlogin", context))
                .setPositiveButton("去转正", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        vistorBind(context);
                    }
                }).setNegativeButton("下次再说", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        showFloat(context);
                    }
                });
        // Outside touches are ignored, so the prompt closes only through a button or the back key.
        mMaterialDialog.setCanceledOnTouchOutside(false);

        mMaterialDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    showFloat(context);
                    dialog.dismiss();
                }
                // Returning false leaves the key to the dialog's default handling after this
                // listener runs.
                return false;
            }

        });

        mMaterialDialog.show();
    }

    /**
     * Shows an auto-login dialog for the stored user. Switching opens the full login dialog with
     * the same callback. When the countdown ends, the saved token is read again and sent; on
     * success handleLoginSuccess finishes with the quick-login flag.
     */
    private void login(final String uame, final String vname, final boolean isPhoneQuickLogin, final SdkResultCallback callback) {
        AutoLoginDialog autoDialog = new AutoLoginDialog(sdkContext);
        autoDialog.setAutoLoginListener(new AutoLoginDialog.AutoLoginListener() {
            @Override
            public void clickSwitch() {
                showLoginDialog(sdkContext, callback);
            }

            @Override
            public void autoEnd() {
                // 用保存的token自动登录
                String token = SdkConfigManager.getUserToken(sdkContext);
                String tips = CommonUtil.getStringByName("garlaria_login_ing", sdkContext);
                requestManager.requestAccessTokenLogin(uame, vname, token, new HttpCallBack() {
                    @Override
                    public void onSuccess(String content) {
                        responseManager.handleRepContent(content, new HttpCallBack() {
                            @Override
                            public void onSuccess(String content) {
                                responseManager.handleLoginSuccess(content, "", isPhoneQuickLogin, true,
                                        callback);
                            }

                            @Override
                            public void onFail(int errorCode, String message) {
                                callback.onFail(message);
                            }
                        });
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        callback.onFail(errorMsg);
                    }
                }, false, tips);
            }
        });
        autoDialog.show();
        // The display name is set after show, using the stored vname rather than the account name.
        autoDialog.setUserName(vname);
    }

    /**
     * display_type 1 stores the exit image and link in static RequestUrls fields and returns null.
     * Type 2 builds a list from app_game_1, app_game_2 and app_game_3, in that order. Any other
     * type returns null. A JSONException is caught, so if app_game_2 fails to parse after
     * app_game_1 was added, a list of one is returned.
     */
    public List<GameBean> parseJson(String logout) {
        List<GameBean> list = null;
        try {
            JSONObject object = new JSONObject(logout);
            int display_type = JSONUtils.getJsonInt(object, "display_type");
            switch (display_type) {
                case 1:
                    RequestUrls.URL_EXIT_IMAGE = JSONUtils.getJsonStr(object, "img");
                    RequestUrls.URL_EXIT_URL = JSONUtils.getJsonStr(object, "url");
                    break;
                case 2:
                    list = new ArrayList<GameBean>();
                    if (object.has("app_game_1")) {
                        getGameMessage(list, "app_game_1", object);
                    }
                    if (object.has("app_game_2")) {
                        getGameMessage(list, "app_game_2", object);
                    }
                    if (object.has("app_game_3")) {
                        getGameMessage(list, "app_game_3", object);
                    }
                    break;
                default:
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * The entry is fetched as a string and parsed as its own JSON object; a parse error goes up to
     * parseJson. Keys map as app_name, category_name, app_icon and dow_url.
     */
    private void getGameMessage(List<GameBean> list, String str, JSONObject object) throws JSONException {
        JSONObject object2 = new JSONObject(JSONUtils.getJsonStr(object, str));
        GameBean gameBean = new GameBean();
        gameBean.setAppName(JSONUtils.getJsonStr(object2, "app_name"));
        gameBean.setCategoryName(JSONUtils.getJsonStr(object2, "category_name"));
        gameBean.setIconUrl(JSONUtils.getJsonStr(object2, "app_icon"));
        gameBean.setDownloadUrl(JSONUtils.getJsonStr(object2, "dow_url"));
        list.add(gameBean);
    }

    // 是否有悬浮球
    private boolean isShowFloat() {
        // Needs both a non-empty stored token and the self-login flag. After init clears the flag,
        // a saved token alone keeps the ball hidden.
        return !TextUtils.isEmpty(SdkConfigManager.getUserToken(sdkContext))
                && SdkConfigManager.getSdkSelfLogin(sdkContext);
    }
}
