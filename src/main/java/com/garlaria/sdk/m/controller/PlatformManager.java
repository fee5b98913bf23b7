/*
 * Routes a game's SDK calls to one of two back ends: a platform object given through setPlatform
 * (the m path) or the LeiSdkCore singleton (the s path). Each call picks the path by reading the
 * new-login flag that MConfigManager stores. doInit must run first, because it stores the context,
 * builds the request and response managers and wraps the game's callback as mCallBack, through
 * which every result passes. Role events are saved to ConfigManager and posted to the server, and
 * pay requests either go straight to LeiSdkCore or create a server order first. A logout sets
 * isLogoutSuccess, which turns the next login into a switch and reports that switch back as a
 * login.
 */
package com.garlaria.sdk.m.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.garlaria.sdk.framework.http.HttpCallBack;
import com.garlaria.sdk.framework.interfaces.ResultCallback;
import com.garlaria.sdk.framework.interfaces.SdkResultCallback;
import com.garlaria.sdk.framework.model.config.ConfigManager;
import com.garlaria.sdk.framework.pay.PayInfoBean;
import com.garlaria.sdk.framework.utils.CommonUtil;
import com.garlaria.sdk.framework.utils.JSONUtils;
import com.garlaria.sdk.framework.utils.ViewUtil;
import com.garlaria.sdk.m.LeiMsdkCallback;
import com.garlaria.sdk.m.http.MRepManager;
import com.garlaria.sdk.m.http.MReqManager;
import com.garlaria.sdk.m.interfaces.MLoginCallback;
import com.garlaria.sdk.m.interfaces.MResultCallback;
import com.garlaria.sdk.m.interfaces.MsdkCallback;
import com.garlaria.sdk.m.interfaces.MsdkInterface;
import com.garlaria.sdk.m.model.MConfigManager;
import com.garlaria.sdk.m.model.bean.MsdkBean;
import com.garlaria.sdk.m.utils.LogHelper;
import com.garlaria.sdk.m.utils.MViewUtil;
import com.garlaria.sdk.m.utils.MsdkUtils;
import com.garlaria.sdk.m.views.ActivationDialog;
import com.garlaria.sdk.m.views.MoneySelectDialog;
import com.garlaria.sdk.s.app.LeiSdkCore;
import com.garlaria.sdk.s.core.http.RequestUrls;
import com.garlaria.sdk.s.core.model.SdkConfigManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every public entry point logs through sendLog before it does anything else, so the "Platform"
 * log tag traces the order in which the game made its calls.
 */
public class PlatformManager implements MsdkInterface {

    /**
     * Set only by setPlatform, and no branch checks it for null, so setPlatform must run before
     * doInit and before any m-path call, logout or real-name request.
     */
    protected PlatformCore mPlatform;
    protected Context mContext;
    /**
     * This class never assigns it. While it is null, isOldSdk returns false and doExitGame shows
     * the Android dialog but skips the platform's exit call.
     */
    protected MsdkBean mConfig;
    /**
     * Holds the wrapper built in initPlatformCallBack, not the game's own callback. It is null
     * until doInit runs, so any result delivered before then throws a NullPointerException.
     */
    protected LeiMsdkCallback mCallBack;
    /**
     * The LeiSdkCore singleton, filled in by doInitS. The s-path methods call doInitS first
     * whenever this is still null.
     */
    protected LeiSdkCore fmSingleSdk;

    /**
     * The most recent role map from roleCreate, roleEnterGame, roleLevelUp or roleChangeName. It
     * is posted again as "exitGame" when an exit succeeds.
     */
    protected HashMap<String, String> roleInfos;
    /**
     * The wrapper's onLogoutSuccess sets it. doInit clears it, and so does the first switch
     * success that follows a logout.
     */
    protected boolean isLogoutSuccess = false;

    /**
     * While true, a pay request whose money is exactly "0" opens MoneySelectDialog instead of
     * paying.
     */
    protected boolean isNeedInputMoney = true;
    /**
     * Sent unchanged with every m-path pay request.
     */
    protected String payDataExtra = "";

    /**
     * The context argument is not stored; mContext is set only by doInit.
     */
    public void setPlatform(PlatformCore platform, Context context) {
        this.mPlatform = platform;
    }

    @Override
    public void onStart() {
        sendLog("onStart()");
        // In new-login mode lifecycle events are only logged, and nothing is forwarded to
        // LeiSdkCore. The other lifecycle methods below follow the same rule.
        if (!isNewSdk()) {
            mPlatform.mOnStart();
        }
    }

    @Override
    public void onRestart() {
        sendLog("onRestart()");
        if (!isNewSdk()) {
            mPlatform.mOnRestart();
        }
    }

    @Override
    public void onResume() {
        sendLog("onResume()");
        if (!isNewSdk()) {
            mPlatform.mOnResume();
        }
    }

    @Override
    public void onPause() {
        sendLog("onPause()");
        if (!isNewSdk()) {
            mPlatform.mOnPause();
        }
    }

    @Override
    public void onStop() {
        sendLog("onStop()");
        if (!isNewSdk()) {
            mPlatform.mOnStop();
        }
    }

    @Override
    public void onDestroy() {
        sendLog("onDestroy()");
        if (!isNewSdk()) {
            mPlatform.mOnDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        sendLog("onActivityResult()");
        if (!isNewSdk()) {
            mPlatform.mOnActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        sendLog("onNewIntent()");
        if (!isNewSdk()) {
            mPlatform.mOnNewIntent(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        sendLog("onConfigurationChanged()");
        if (!isNewSdk()) {
            mPlatform.mOnConfigurationChanged(newConfig);
        }
    }

    @Override
    public void openUserNameAuth(Context ctx, boolean canCancel) {
        // Always goes to the platform, whatever the mode; the s-path version is
        // openUserNameAuth4S.
        mPlatform.mOpenUserNameAuth(ctx, canCancel);
    }

    @Override
    public void doInit(Context context, String key, LeiMsdkCallback callback) {
        sendLog("doInit");
        mContext = context;
        // Cleared so that the first login after an init is reported as a login, not as a switch.
        isLogoutSuccess = false;
        // The pay, role-post and login-handling code uses these managers without null checks, so
        // any of it run before doInit throws.
        requestManager = new MReqManager(context);
        responseManager = new MRepManager(context);
        // The wrapper is installed before either init starts, so init results reach the game
        // through it.
        initPlatformCallBack(callback);
        // The mode comes from the stored flag each time it is read, not once at init, so a flag
        // changed later (for example by a "new" login response) switches every later call to the s
        // path.
        if (isNewSdk()) {
            sendLog("init s");
            doInitS(context);
        } else {
            sendLog("init m");
            mPlatform.mInit(context);
        }
    }

    @Override
    public void userLogin(final Context context) {
        sendLog("userLogin");
        // After a logout, a login request is served as a switch. The wrapper then reports the
        // switch result to the game as a login result.
        if (!isLogoutSuccess) {
            // Only the login branch checks the context for null; userSwitch passes it on as it is.
            if (context == null) {
                sendLog("login,context is null.");
                return;
            }
            if (isNewSdk()) {
                sendLog("login-s");
                userLoginS(context);
            } else {
                sendLog("login-m");
                mPlatform.mUserLogin(context);
            }
        } else {
            userSwitch(context);
        }
    }

    @Override
    public void userSwitch(Context context) {
        sendLog("userSwitch");
        if (isNewSdk()) {
            userSwitchS(context);
        } else {
            mPlatform.mUserSwitch(context);
        }
    }

    @Override
    public void userLogout(Context context) {
        sendLog("userLogout");
        // The stored token is cleared and the platform logout runs in both modes. Success is
        // reported at once without waiting on the platform, and the wrapper then sets
        // isLogoutSuccess.
        SdkConfigManager.setUserToken(mContext, "");
        mPlatform.mUserLogout(context);
        mCallBack.onLogoutSuccess();
    }

    @Override
    public void doExitGame(final Context context) {
        // In new-login mode the Android exit dialog is always used. Otherwise showExit == 1 leaves
        // exit to the platform's own UI. Any other value shows the Android dialog and, on confirm,
        // calls the platform exit except for platforms 101 and 104, or when no config is set.
        // Declining the dialog reports nothing.
        if (isNewSdk()) {
            MViewUtil.showAndoridExit(context, new ResultCallback() {
                @Override
                public void onSuccess() {
                    // The wrapper posts the stored role as "exitGame" before telling the game the
                    // exit succeeded.
                    mCallBack.onExitGameSuccess();
                }

                @Override
                public void onFail(String message) {
                    mCallBack.onExitGameFail();
                }
            });
        } else if (mConfig != null && mConfig.getShowExit() == 1) {
            mPlatform.mExitGame(context);
        } else {
            MViewUtil.showAndoridExit(context, new ResultCallback() {
                @Override
                public void onSuccess() {
                    if (mConfig == null || mConfig.getSdk() == 101 || mConfig.getSdk() == 104) {
                        mCallBack.onExitGameSuccess();
                    } else {
                        mPlatform.mExitGame(context);
                        mCallBack.onExitGameSuccess();
                    }
                }

                @Override
                public void onFail(String message) {
                }
            });
        }
    }

    @Override
    public void userPay(final Context context, final HashMap<String, String> payinfos) {
        sendLog("userPay");
        if (payinfos != null) {
            // Compared as an exact string, so "0.00" does not open the dialog. When the user
            // confirms, for example with "6", the money is replaced and userPay runs again with
            // "6", which then takes the pay branch. Confirming "0" would open the dialog again.
            if ("0".equals(payinfos.get("money")) && isNeedInputMoney) {
                MoneySelectDialog dialog = new MoneySelectDialog(context);
                dialog.setMoneyCallback(new MoneySelectDialog.MoneyCallback() {
                    @Override
                    public void onConfirm(String money) {
                        payinfos.remove("money");
                        payinfos.put("money", money);
                        userPay(context, payinfos);
                    }

                    @Override
                    public void onCancel() {
                        mCallBack.onPayFail("pay_cancel");
                    }
                });
                dialog.show();
            } else {
                // The s path handles new-login mode and config sdk values 101 and 104. Every other
                // case creates a server order through the m path.
                if (isOldSdk() || isNewSdk()) {
                    sendLog("userPay-s");
                    userPayS(context, payinfos);
                } else {
                    sendLog("userPay-m");
                    userPayM(payinfos);
                }
            }
        } else {
            // A null map never reaches either path; the game gets a fixed failure message.
            mCallBack.onPayFail("支付参数为空");
        }
    }

    /**
     * Created in doInit and replaced each time doInit runs.
     */
    private MReqManager requestManager;
    private MRepManager responseManager;

    /**
     * Works in three stages: the pay request, the common response check and the parse of the pay
     * result into a Bundle. A failure at any stage ends in onPayFail with that stage's message.
     */
    private void userPayM(final HashMap<String, String> payinfos) {
        requestManager.requestPay(payinfos, payDataExtra, true, new HttpCallBack() {
            @Override
            public void onSuccess(String content) {
                responseManager.handleRepContent(content, new HttpCallBack() {
                    @Override
                    public void onSuccess(String content) {
                        responseManager.handlePaySuccess(content, new MsdkCallback() {
                            @Override
                            public void onSuccess(Bundle bundle) {
                                String no = bundle.getString("no");
                                String type = bundle.getString("type");
                                String cch_data = bundle.getString("cch_data");
                                String url = bundle.getString("url");

                                // The server decides: type "new" stores the new-pay flag and opens
                                // the SDK web pay dialog. Any other type stores false and hands
                                // the order to the platform's own pay.
                                if ("new".equals(type)) {
                                    MConfigManager.setIsNewPay(mContext, true);
                                    PayInfoBean infos = new PayInfoBean();
                                    infos.setMoney(payinfos.get("money"));
                                    infos.setOrder_no(payinfos.get("order_no"));
                                    infos.setOrder_name(payinfos.get("order_name"));
                                    infos.setOrder_ext(payinfos.get("order_ext"));
                                    infos.setRole_id(payinfos.get("role_id"));
                                    infos.setRole_name(payinfos.get("role_name"));
                                    infos.setRole_level(payinfos.get("role_level"));
                                    infos.setServer_id(payinfos.get("server_id"));
                                    infos.setServer_name(payinfos.get("server_name"));
                                    infos.setOrder_no_m(no);
                                    infos.setOrder_ext_m("");

                                    // When the server gives no URL, the default web pay page from
                                    // RequestUrls is used.
                                    if (TextUtils.isEmpty(url)) {
                                        url = RequestUrls.WEB_PAY_PAGE;
                                    }
                                    MsdkUtils.showSdkPayDialog(mContext, url, infos, new SdkResultCallback() {
                                        @Override
                                        public void onSuccess(Bundle bundle) {
                                            mCallBack.onPaySuccess(bundle);
                                        }

                                        @Override
                                        public void onCancel(String message) {
                                            mCallBack.onPayFail("pay_cancel");
                                        }

                                        @Override
                                        public void onFail(String message) {
                                            mCallBack.onPayFail(message);
                                        }
                                    });
                                } else {
                                    MConfigManager.setIsNewPay(mContext, false);
                                    // The game's own map is changed here, so it keeps the server
                                    // order number and cch_data after this call.
                                    payinfos.put("order_no_m", no);
                                    payinfos.put("order_cch_data", cch_data);
                                    mPlatform.mUserPay(mContext, payinfos);
                                }
                            }

                            @Override
                            public void onFail(String msg) {
                                mCallBack.onPayFail(msg);
                            }
                        });
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        mCallBack.onPayFail(msg);
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                mCallBack.onPayFail(msg);
            }
        });
    }

    @Override
    public void serverSelect(final HashMap<String, String> infos) {
        sendLog("roleCreate");
        // Posts only in the old mode, with the action string spelled as it stands. Unlike the
        // other role events, it neither stores nor persists the role.
        if (!isNewSdk()) {
            postRoleInfos("serverSeclet", infos);
        }
    }

    @Override
    public void roleCreate(final HashMap<String, String> infos) {
        sendLog("roleCreate");
        if (!isNewSdk()) {
            // The role is stored, saved and posted before role_createtime is checked. A missing
            // create time still posts, but it skips the platform call and shows a toast instead.
            roleInfos = infos;
            updateRoleInfos(infos);
            postRoleInfos("roleCreate", infos);
            if (!TextUtils.isEmpty(infos.get("role_createtime"))) {
                mPlatform.mRoleCreate(infos);
            } else {
                ViewUtil.showToast(mContext, "角色创建时间不能为空");
            }
        }
    }

    @Override
    public void roleEnterGame(final HashMap<String, String> infos) {
        sendLog("roleEnterGame");
        if (!isNewSdk()) {
            roleInfos = infos;
            updateRoleInfos(infos);
            postRoleInfos("enterGame", infos);
            if (!TextUtils.isEmpty(infos.get("role_createtime"))) {
                mPlatform.mRoleEnterGame(infos);
            } else {
                ViewUtil.showToast(mContext, "角色创建时间不能为空");
            }
        }

    }

    @Override
    public void roleLevelUp(final HashMap<String, String> infos) {
        sendLog("roleUpgrade");
        if (!isNewSdk()) {
            // Seconds since the epoch from integer division, so 5999 ms gives "5". It overwrites
            // any value the game set and changes the game's map.
            infos.put("role_leveltime",
                    (System.currentTimeMillis() / 1000) + "");
            roleInfos = infos;
            updateRoleInfos(infos);
            postRoleInfos("roleUplevel", infos);
            if (!TextUtils.isEmpty(infos.get("role_createtime"))) {
                mPlatform.mRoleUpgrade(infos);
            } else {
                ViewUtil.showToast(mContext, "角色创建时间不能为空");
            }
        }
    }

    @Override
    public void roleChangeName(final HashMap<String, String> infos) {
        sendLog("roleUpdate");
        if (!isNewSdk()) {
            roleInfos = infos;
            updateRoleInfos(infos);
            postRoleInfos("changeName", infos);
            // Unlike the other role events, a rename calls the platform without checking
            // role_createtime.
            mPlatform.mRoleUpdate(infos);
        }
    }

    private void postRoleInfos(String action, HashMap<String, String> infos) {
        // Runs on the same map object that roleInfos may hold, so it also affects the later
        // "exitGame" post. The conversion uses CommonUtil.mapToJson, not the static mapToJson in
        // this class.
        CommonUtil.mapToMapTrim(infos);
        requestManager.submitRoleInfos(action, CommonUtil.mapToJson(infos), false);
    }

    /**
     * A null map is ignored. A missing key passes null to its setter.
     */
    public void updateRoleInfos(HashMap<String, String> infos) {
        if (infos != null) {
            ConfigManager.setRoleId(mContext, infos.get("role_id"));
            ConfigManager.setRoleName(mContext, infos.get("role_name"));
            ConfigManager.setRoleLevel(mContext, infos.get("role_level"));
            ConfigManager.setRoleServerId(mContext, infos.get("server_id"));
            ConfigManager.setRoleServerName(mContext, infos.get("server_name"));
            ConfigManager.setRoleVip(mContext, infos.get("role_vip"));
            ConfigManager.setRolePartyName(mContext, infos.get("role_partyname"));
            ConfigManager.setRoleBalance(mContext, infos.get("role_balance"));
            ConfigManager.setRoleExtra(mContext, infos.get("role_extra"));
        }
    }

    /**
     * Reads the stored flag once to log it and once more to decide. Almost every entry point calls
     * this, so the log line repeats often.
     */
    public boolean isNewSdk() {
        sendLog("isNewSdk=" + MConfigManager.getIsNewLogin(mContext));
        if (MConfigManager.getIsNewLogin(mContext)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false whenever mConfig is null.
     */
    public boolean isOldSdk() {
        if (mConfig != null && (mConfig.getSdk() == 101 || mConfig.getSdk() == 104)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Posted on every s-path login or switch success, before the activation check runs, so it is
     * sent even when activation later fails.
     */
    public void postEventPlatformLoginSuccess() {
        requestManager.submitSdkAction("login_success");
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    public void runOnUiThread(Context context, Runnable runable) {
        ((Activity) context).runOnUiThread(runable);
    }

    /**
     * This method and the two below send a login or switch outcome to the matching callback.
     * Cancels use the fixed codes "switch_cancel" and "login_cancel", the same ones the s path
     * sends.
     */
    public void handleLoginAndSwitchCallbackFail(boolean isSwitch, String msg) {
        if (isSwitch) {
            mCallBack.onUserSwitchFail(msg);
        } else {
            mCallBack.onLoginFail(msg);
        }
    }

    public void handleLoginAndSwitchCallbackCancel(boolean isSwitch) {
        if (isSwitch) {
            mCallBack.onUserSwitchFail("switch_cancel");
        } else {
            mCallBack.onLoginFail("login_cancel");
        }
    }

    public void handleLoginAndSwitchCallbackBundle(boolean isSwitch, Bundle bundle) {
        if (isSwitch) {
            mCallBack.onUserSwitchSuccess(bundle);
        } else {
            mCallBack.onLoginSuccess(bundle);
        }
    }

    /**
     * Handles an m-path login response. An optional web dialog is shown first, whatever the result
     * turns out to be. Type "new" starts an s-path login and calls onSwitch instead of onSuccess.
     * Any other type returns the token and cch_data, after an activation step if the response
     * holds app_active.
     */
    public void mLoginSuccess(String jsonData, final MLoginCallback callback) {
        responseManager.handleRepContent(jsonData, new HttpCallBack() {
            @Override
            public void onSuccess(String content) {
                responseManager.handleLoginSuccess(content, new MsdkCallback() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        String dialogStr = bundle.getString("dialog");
                        if (!TextUtils.isEmpty(dialogStr)) {
                            try {
                                JSONObject dialog = new JSONObject(dialogStr);
                                String url = JSONUtils.getJsonStr(dialog, "target_url");
                                String state = JSONUtils.getJsonStr(dialog, "touch_back_close");
                                // Closing the dialog with the back key is allowed unless
                                // touch_back_close is exactly "2". A JSON error only skips the
                                // dialog; the login goes on.
                                boolean canBack = !("2".equals(state));
                                MsdkUtils.showWebDialog(mContext, url, canBack, true, null);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        String type = bundle.getString("type");
                        if ("new".equals(type)) {
                            userLoginS(mContext);
                            callback.onSwitch();
                        } else {
                            // Built ahead of time so the asynchronous activation callback can
                            // deliver it.
                            final Bundle result = new Bundle();
                            result.putString("token", bundle.getString("token"));
                            result.putString("cch_data", bundle.getString("cch_data"));
                            String activeContent = bundle.getString("app_active");
                            if (TextUtils.isEmpty(activeContent)) {
                                callback.onSuccess(result);
                            } else {
                                doAppActiveFuction(activeContent, new MResultCallback() {
                                    @Override
                                    public void onSuccess() {
                                        callback.onSuccess(result);
                                    }

                                    @Override
                                    public void onFail(String msg) {
                                        callback.onFail(msg);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        callback.onFail(msg);
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(msg);
            }
        });
    }

    /**
     * Does the same app_active step as in mLoginSuccess; the s path uses it through
     * handleLoginSSuccessBundle.
     */
    private void handleAppActive(Bundle bundle, final MResultCallback callback) {
        String activeContent = bundle.getString("app_active");
        if (TextUtils.isEmpty(activeContent)) {
            callback.onSuccess();
        } else {
            doAppActiveFuction(activeContent, new MResultCallback() {
                @Override
                public void onSuccess() {
                    callback.onSuccess();
                }

                @Override
                public void onFail(String msg) {
                    callback.onFail(msg);
                }
            });
        }
    }

    /**
     * If the app_active content cannot be parsed, the result is success, so login goes on without
     * activation. Only the check request below can make it fail.
     */
    private void doAppActiveFuction(String content, final MResultCallback callback) {
        responseManager.handleAppActive(content, new MsdkCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                String url = bundle.getString("url");
                String a_qq_group_key = bundle.getString("a_qq_group_key");
                String code_id = bundle.getString("code_id");
                sendLog("<a_qq_group_key>" + a_qq_group_key + "<url>" + url + "<code_id>" + code_id);
                handleAppActiveAction(code_id, a_qq_group_key, url, new MResultCallback() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess();
                    }

                    @Override
                    public void onFail(String msg) {
                        callback.onFail(msg);
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                callback.onSuccess();
            }
        });

    }

    private void handleAppActiveAction(final String code_id, final String a_qq_group_key, final String url,
                                       final MResultCallback callback) {
        // Asks the server whether code_id is active. A result of "0" shows the activation dialog,
        // and success is reported only when that dialog is dismissed, however it closes. Any other
        // result succeeds at once. A network or response failure fails the login or switch that is
        // waiting on it.
        requestManager.requestActiveCheck(code_id, false, new HttpCallBack() {
            @Override
            public void onSuccess(String content) {
                responseManager.handleRepContent(content, new HttpCallBack() {
                    @Override
                    public void onSuccess(String content) {
                        responseManager.handleActiveCheckResult(content, new HttpCallBack() {
                            @Override
                            public void onSuccess(String content) {
                                if ("0".equals(content)) {
                                    ActivationDialog activeDialog = new ActivationDialog(mContext);
                                    activeDialog.setActivateData(code_id, a_qq_group_key, url);
                                    activeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            callback.onSuccess();
                                        }
                                    });
                                    activeDialog.show();
                                } else {
                                    callback.onSuccess();
                                }
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                callback.onFail(msg);
                            }
                        });
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        callback.onFail(msg);
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(msg);
            }

        });
    }

    /**
     * Wraps the game's callback so every result passes through here. This lets the logout state
     * change how switches are reported and lets exits post the role first.
     */
    private void initPlatformCallBack(final LeiMsdkCallback callback) {
        this.mCallBack = new LeiMsdkCallback() {

            @Override
            public void onUserSwitchSuccess(Bundle bundle) {
                // A switch that follows a logout is reported as a login, and the flag is cleared
                // so later switches are reported as switches again.
                if (isLogoutSuccess) {
                    isLogoutSuccess = false;
                    callback.onLoginSuccess(bundle);
                } else {
                    callback.onUserSwitchSuccess(bundle);
                }
            }

            @Override
            public void onUserSwitchFail(String message) {
                // The flag is not cleared here, so the next userLogin is again served as a switch.
                if (isLogoutSuccess) {
                    callback.onLoginFail(message);
                } else {
                    callback.onUserSwitchFail(message);
                }
            }

            @Override
            public void onPaySuccess(Bundle bundle) {
                callback.onPaySuccess(bundle);
            }

            @Override
            public void onPayFail(String message) {
                callback.onPayFail(message);
            }

            @Override
            public void onLogoutSuccess() {
                // Set before the game is told, so a userLogin made inside the game's
                // onLogoutSuccess already takes the switch path.
                isLogoutSuccess = true;
                callback.onLogoutSuccess();
            }

            @Override
            public void onLogoutFail(String message) {
                callback.onLogoutFail(message);
            }

            @Override
            public void onLoginSuccess(Bundle bundle) {
                callback.onLoginSuccess(bundle);
            }

            @Override
            public void onLoginFail(String message) {
                callback.onLoginFail(message);
            }

            @Override
            public void onInitSuccess() {
                callback.onInitSuccess();
            }

            @Override
            public void onInitFail(String message) {
                callback.onInitFail(message);
            }

            @Override
            public void onExitGameSuccess() {
                // Posts nothing when no role event has stored a role, which is always the case in
                // new-login mode because the role methods skip storing there.
                if (roleInfos != null) {
                    postRoleInfos("exitGame", roleInfos);
                }
                callback.onExitGameSuccess();
            }

            @Override
            public void onExitGameFail() {
                callback.onExitGameFail();
            }
        };

    }

    /**
     * ------------------- s handler -------------------*
     */

    public synchronized void doInitS(Context context) {
        // Runs again on every call and re-registers all three callbacks. The key comes from
        // ConfigManager, not from the key argument of doInit. Lazy calls from the s-path methods
        // send onInitSuccess or onInitFail to the game in the middle of a login or pay.
        this.fmSingleSdk = LeiSdkCore.getInstance();
        String key = ConfigManager.getGameKey(context);
        this.fmSingleSdk.init(context, key, new ResultCallback() {
            @Override
            public void onSuccess() {
                mCallBack.onInitSuccess();
            }

            @Override
            public void onFail(String message) {
                mCallBack.onInitFail(message);
            }
        });
        // Logouts that LeiSdkCore itself reports also set isLogoutSuccess through the wrapper. A
        // cancelled logout is ignored.
        this.fmSingleSdk.setUserLogoutCallback(new SdkResultCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                mCallBack.onLogoutSuccess();
            }

            @Override
            public void onCancel(String message) {
            }

            @Override
            public void onFail(String message) {
                mCallBack.onLogoutFail(message);
            }
        });
        // Switch results that LeiSdkCore reports on its own are handled the same way as those from
        // userSwitchS.
        this.fmSingleSdk.setUserSwitchCallback(new SdkResultCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                handleLoginSSuccessBundle(bundle, new MsdkCallback() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        mCallBack.onUserSwitchSuccess(bundle);
                    }

                    @Override
                    public void onFail(String msg) {
                        mCallBack.onUserSwitchFail(msg);
                    }
                });

            }

            @Override
            public void onCancel(String message) {
                mCallBack.onUserSwitchFail("switch_cancel");
            }

            @Override
            public void onFail(String message) {
                mCallBack.onUserSwitchFail(message);
            }
        });
    }

    public void userLoginS(Context context) {
        // Initializes lazily if doInit ran in the m mode. The login then goes on straight away,
        // without waiting for the init result.
        if (this.fmSingleSdk == null) {
            doInitS(context);
        }
        this.fmSingleSdk.userLogin(context, new SdkResultCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                handleLoginSSuccessBundle(bundle, new MsdkCallback() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        mCallBack.onLoginSuccess(bundle);
                    }

                    @Override
                    public void onFail(String msg) {
                        mCallBack.onLoginFail(msg);
                    }
                });
            }

            @Override
            public void onCancel(String message) {
                mCallBack.onLoginFail("login_cancel");
            }

            @Override
            public void onFail(String message) {
                mCallBack.onLoginFail(message);
            }
        });
    }

    public void userSwitchS(Context context) {
        if (this.fmSingleSdk == null) {
            doInitS(context);
        }
        this.fmSingleSdk.userSwitch(context, new SdkResultCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                handleLoginSSuccessBundle(bundle, new MsdkCallback() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        mCallBack.onUserSwitchSuccess(bundle);
                    }

                    @Override
                    public void onFail(String msg) {
                        mCallBack.onUserSwitchFail(msg);
                    }
                });

            }

            @Override
            public void onCancel(String message) {
                mCallBack.onUserSwitchFail("switch_cancel");
            }

            @Override
            public void onFail(String message) {
                mCallBack.onUserSwitchFail(message);
            }
        });
    }

    public void userPayS(final Context context, final HashMap<String, String> payinfos) {
        if (this.fmSingleSdk == null) {
            doInitS(context);
        }
        // Kept so it can be added to the success bundle as "moid" once the pay finishes.
        final String moid = payinfos.get("order_no");
        PayInfoBean infos = new PayInfoBean();
        infos.setMoney(payinfos.get("money"));
        infos.setOrder_no(payinfos.get("order_no"));
        infos.setOrder_name(payinfos.get("order_name"));
        infos.setOrder_ext(payinfos.get("order_ext"));
        infos.setRole_id(payinfos.get("role_id"));
        infos.setRole_name(payinfos.get("role_name"));
        infos.setRole_level(payinfos.get("role_level"));
        infos.setServer_id(payinfos.get("server_id"));
        infos.setServer_name(payinfos.get("server_name"));
        this.fmSingleSdk.userPay(context, infos, new SdkResultCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                bundle.putString("moid", moid);
                mCallBack.onPaySuccess(bundle);
            }

            @Override
            public void onCancel(String message) {
                mCallBack.onPayFail("pay_cancel");
            }

            @Override
            public void onFail(String message) {
                mCallBack.onPayFail(message);
            }
        });

    }

    /**
     * A cancel and a failure both end in onExitGameFail; only success posts the role and reports
     * success.
     */
    public void exitGameS(Context context) {
        if (this.fmSingleSdk == null) {
            doInitS(context);
        }
        this.fmSingleSdk.userExit(context, new SdkResultCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                mCallBack.onExitGameSuccess();
            }

            @Override
            public void onCancel(String message) {
                mCallBack.onExitGameFail();
            }

            @Override
            public void onFail(String message) {
                mCallBack.onExitGameFail();
            }
        });
    }

    /**
     * Copies only token, plus is_reg and loginType when they are present; other keys are dropped.
     * The activation step reads app_active from the original bundle, and the copy is sent only
     * after that step succeeds.
     */
    private void handleLoginSSuccessBundle(Bundle bundle, final MsdkCallback callback) {
        postEventPlatformLoginSuccess();
        final Bundle result = new Bundle();
        result.putString("token", bundle.getString("token"));
        if (bundle.containsKey("is_reg")) {
            result.putBoolean("is_reg", bundle.getBoolean("is_reg"));
        }
        if (bundle.containsKey("loginType")) {
            result.putString("loginType", bundle.getString("loginType"));
        }
        handleAppActive(bundle, new MResultCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(String errorMsg) {
                callback.onFail(errorMsg);
            }
        });
    }

    public void openUserNameAuth4S(Context ctx, boolean canCancel) {
        // Throws if fmSingleSdk is still null, that is, before doInitS or an s-path call has run.
        this.fmSingleSdk.openUserNameAuth(ctx, canCancel);
    }

    /**
     * -------------------- s- end ------------------------*
     */

    public void sendLog(String msg) {
        // Logs at warn level under the tag "Platform".
        LogHelper.logWarnWithTag("Platform", msg);
    }

    /**
     * A null or empty map gives "", not "{}". Each entry is put on its own, so a JSONException
     * drops only that key. Since org.json put removes a key whose value is null, null-valued
     * entries are left out: {"a":"1","b":null} gives {"a":"1"}.
     */
    public static String mapToJson(HashMap<String, String> map) {
        if (map == null || map.isEmpty()) {
            return "";
        } else {
            Set<String> keys = map.keySet();
            Iterator<String> it = keys.iterator();
            JSONObject obj = new JSONObject();
            while (it.hasNext()) {
                try {
                    String key = it.next();
                    String value = map.get(key);
                    obj.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return obj.toString();
        }
    }
}
