/*
 * Wraps an SdkManager and adds session bookkeeping, a floating icon and anti-addiction checks
 * around its login, switch, pay and exit flows. Callers take the single instance and must call
 * init first, because init builds the SdkManager and the request and response managers that the
 * other methods use. Login and switch hide the float and run the manager's flow. On success they
 * may fetch the user's auth state from the server and open a real-name web page before reporting
 * success and showing the float again. Pay runs the same auth check, then a minor-spending check
 * that can fetch an amount, show a warning dialog or require a guardian, and only then calls the
 * manager. Per-user results are stored through SdkConfigManager under the current user id, and the
 * static isLoginSuccess flag tracks the session.
 */
package com.garlaria.sdk.s.app;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.garlaria.sdk.framework.http.HttpCallBack;
import com.garlaria.sdk.framework.interfaces.ResultCallback;
import com.garlaria.sdk.framework.interfaces.ResultCallback2;
import com.garlaria.sdk.framework.interfaces.SdkResultCallback;
import com.garlaria.sdk.framework.pay.PayInfoBean;
import com.garlaria.sdk.framework.utils.CommonUtil;
import com.garlaria.sdk.framework.utils.LogUtil;
import com.garlaria.sdk.framework.view.material.MaterialDialog;
import com.garlaria.sdk.s.core.SdkManager;
import com.garlaria.sdk.s.core.http.RequestUrls;
import com.garlaria.sdk.s.core.http.RequsetManager;
import com.garlaria.sdk.s.core.http.ResponseManager;
import com.garlaria.sdk.s.core.interfaces.SdkInterface;
import com.garlaria.sdk.s.core.model.SdkConfigManager;
import com.garlaria.sdk.s.core.model.bean.SubmitRoleBean;
import com.garlaria.sdk.s.core.utils.SdkUtil;

import java.util.HashMap;

/**
 * SDK实现类
 *
 */
public class LeiSdkCore implements SdkInterface {

    /**
     * Set by init and used by the logout callback, the role cache, the auth and minor checks and
     * vistorBind; it stays null until init runs.
     */
    private Context mContext;
    /**
     * Created in init; the flow methods delegate to it, so they need init to have run first.
     */
    private SdkManager sdkManager;
    // 单例
    public static LeiSdkCore instance;
    /**
     * Zero-length array used only as the monitor for the synchronized block in getInstance.
     */
    private static byte[] lock = new byte[0];
    // 登录状态
    public static boolean isLoginSuccess = false;
    /**
     * Created in init; parses the auth and minor pay-limit responses returned by requestManager.
     */
    private ResponseManager responseManager;
    /**
     * Created in init; sends the user auth request and the minor pay-amount request.
     */
    private RequsetManager requestManager;

    private LeiSdkCore() {

    }

    /**
     *
     * define sdk instance for singleton
     *
     */
    public static LeiSdkCore getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops a thread
        // that waited on the lock from building a second instance.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new LeiSdkCore();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Context context, String appkey, final ResultCallback resultCallback) {
        this.mContext = context;
        // The manager is built and initialised before the request and response managers. The init
        // result reaches the caller through the manager, not through this class.
        this.sdkManager = new SdkManager(context);
        sdkManager.init(context, appkey, resultCallback);
        requestManager = new RequsetManager(this.mContext);
        responseManager = new ResponseManager(this.mContext);
    }

    @Override
    public void setUserLogoutCallback(final SdkResultCallback callback) {
        // Wraps the caller's callback so the stored token, name and vname are cleared and the
        // login flag is reset before the game hears of the logout. Fail and cancel pass through
        // unchanged.
        SdkResultCallback sdkUserLogoutCallback  = new SdkResultCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                SdkConfigManager.setUserToken(mContext, "");
                SdkConfigManager.setUserName(mContext, "");
                SdkConfigManager.setUserVname(mContext, "");
                isLoginSuccess = false;
                callback.onSuccess(bundle);
            }

            @Override
            public void onFail(String message) {
                callback.onFail(message);
            }

            @Override
            public void onCancel(String message) {
                callback.onCancel(message);
            }
        };
        sdkManager.setUserLogoutCallback(sdkUserLogoutCallback);
    }

    @Override
    public void setUserSwitchCallback(SdkResultCallback callback) {
        // Passed straight through; unlike logout, nothing stored here is cleared on a switch.
        sdkManager.setUserSwitchCallback(callback);
    }

    @Override
    public void submitRoleInfo(HashMap<String, String> infos) {
        sdkManager.submitRoleInfo(infos);
    }

    @Override
    public void userLogin(Context context, final SdkResultCallback callback) {
        // The float is hidden during the login UI. It is shown again after the auth step succeeds
        // or after a cancel, but not when the manager login or the auth step fails.
        hideFloat(context);
        sdkManager.userLogin(context, new SdkResultCallback() {
            @Override
            public void onSuccess(final Bundle bundle) {
                // The flag is set before handleUserAuthLogin, so it stays true even when that step
                // reports failure.
                isLoginSuccess = true;
                handleUserAuthLogin(bundle, new ResultCallback() {
                    @Override
                    public void onSuccess() {
                        showFloat(context);
                        callback.onSuccess(bundle);
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        callback.onFail(errorMsg);
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                callback.onFail(msg);
            }

            @Override
            public void onCancel(String message) {
                callback.onCancel(message);
                // The caller is told of the cancel first, then the float is posted back.
                showFloat(context);
            }
        });
    }

    /**
     * <p>
     *     用户注销
     * </p>
     */
    @Override
    public void userLogout() {
        // The logout result arrives through the callback registered in setUserLogoutCallback,
        // which is where stored user data is cleared.
        sdkManager.userLogout();

    }

    /**
     * <P>
     * 游客绑定
     * </P>
     */
    public void vistorBind() {
        // Uses the context stored by init rather than one supplied by the caller.
        sdkManager.vistorBind(mContext);
    }

    /**
     * 切换账号
     */
    @Override
    public void userSwitch(final Context context, final SdkResultCallback callback) {
        // Same pattern as userLogin: hide the float, run the manager's switch, mark the session
        // logged in, then run the real-name step before reporting success.
        hideFloat(context);
        sdkManager.userSwitch(context, new SdkResultCallback() {
            @Override
            public void onSuccess(final Bundle bundle) {
                isLoginSuccess = true;
                handleUserAuthLogin(bundle, new ResultCallback() {
                    @Override
                    public void onSuccess() {
                        showFloat(context);
                        callback.onSuccess(bundle);
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        callback.onFail(errorMsg);
                    }
                });
            }

            @Override
            public void onFail(String message) {
                callback.onFail(message);
            }

            @Override
            public void onCancel(String message) {
                callback.onCancel(message);
                showFloat(context);
            }
        });

    }

    /**
     * 支付，先进行实名认证校验，已实名用户再进行未成年人消费提示
     */
    @Override
    public void userPay(final Context context, final PayInfoBean payinfos, final SdkResultCallback payCallback) {
        // Every outcome of the pay flow, including failures at any step, ends by posting
        // showFloat.
        hideFloat(context);
        handleUserAuthPay(new ResultCallback() {
            @Override
            public void onSuccess() {
                // Stored auth is read again here, because handleUserAuthPay may just have
                // refreshed it from the server. When pay auth checking is off, whatever an earlier
                // check stored is used instead.
                boolean isAuth = SdkConfigManager.getUserAuth(context, SdkConfigManager.getUserId(context));
                if (isAuth) {
                    // For an authenticated user, payment only starts after handleNoAdultPayNotice
                    // succeeds. A failure there goes to payCallback without reaching the manager.
                    handleNoAdultPayNotice(new ResultCallback() {
                        @Override
                        public void onSuccess() {
                            sdkManager.userPay(context, payinfos, new SdkResultCallback() {
                                @Override
                                public void onSuccess(Bundle bundle) {
                                    payCallback.onSuccess(bundle);
                                    showFloat(context);
                                }

                                @Override
                                public void onFail(String message) {
                                    payCallback.onFail(message);
                                    showFloat(context);
                                }

                                @Override
                                public void onCancel(String message) {
                                    payCallback.onCancel(message);
                                    showFloat(context);
                                }
                            });
                        }

                        @Override
                        public void onFail(String errorMsg) {
                            payCallback.onFail(errorMsg);
                            showFloat(context);
                        }
                    });
                } else {
                    // An unauthenticated user skips the minor-spending check and pays directly.
                    // This happens when pay auth checking is off, or when openUserNameAuth
                    // succeeded only because its page may be closed without auth.
                    sdkManager.userPay(context, payinfos, new SdkResultCallback() {
                        @Override
                        public void onSuccess(Bundle bundle) {
                            payCallback.onSuccess(bundle);
                            showFloat(context);
                        }

                        @Override
                        public void onFail(String message) {
                            payCallback.onFail(message);
                            showFloat(context);
                        }

                        @Override
                        public void onCancel(String message) {
                            payCallback.onCancel(message);
                            showFloat(context);
                        }
                    });
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // The game keeps running after a failed auth check, so the float comes back.
                payCallback.onFail(errorMsg);
                showFloat(context);
            }
        });
    }

    @Override
    public void userExit(final Context context, final SdkResultCallback callback) {
        // On success the flag is cleared and the float stays hidden. On fail or cancel the float
        // is posted back before the caller is told, the reverse of the order used in userLogin's
        // cancel.
        hideFloat(context);
        sdkManager.userExit(context, new SdkResultCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                isLoginSuccess = false;
                callback.onSuccess(bundle);
            }

            @Override
            public void onFail(String message) {
                showFloat(context);
                callback.onFail(message);
            }

            @Override
            public void onCancel(String message) {
                showFloat(context);
                callback.onCancel(message);
            }
        });
    }

    /**
     * The lifecycle calls are forwarded unchanged to the manager.
     */
    @Override
    public void onResume() {
        sdkManager.onResume();
    }

    @Override
    public void onPause() {
        sdkManager.onPause();
    }

    @Override
    public void onStop() {
        sdkManager.onStop();
    }

    /**
     * 将角色信息缓存在SDK
     *
     * @param info 角色信息
     */
    public void updateRoleInfos(SubmitRoleBean info) {
        // A null bean leaves the previously cached role untouched. Otherwise all nine fields are
        // overwritten with whatever the bean holds.
        if (info != null) {
            SdkConfigManager.setRoleId(mContext, info.getRoleId());
            SdkConfigManager.setRoleName(mContext, info.getRoleName());
            SdkConfigManager.setRoleLevel(mContext, info.getRoleLevel());
            SdkConfigManager.setRoleServerId(mContext, info.getServerId());
            SdkConfigManager.setRoleServerName(mContext, info.getServerName());
            SdkConfigManager.setRoleVip(mContext, info.getVip());
            SdkConfigManager.setRolePartyName(mContext, info.getPartyName());
            SdkConfigManager.setRoleBalance(mContext, info.getBalance());
            SdkConfigManager.setRoleExtra(mContext, info.getExtra());
        }
    }

    /**
     * 显示浮标
     */
    public void showFloat(final Context context) {
        LogUtil.sysout(getClass().getName(), "showFloat");
        // The float call is posted to the main looper, so this method can be called from any
        // thread. The manager call runs on the main thread after this method returns, and because
        // hideFloat posts to the same queue, a hide posted before a show runs first.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sdkManager.showFloat(context);
            }
        });
    }

    /**
     * 隐藏浮标
     */
    public void hideFloat(final Context context) {
        LogUtil.sysout(getClass().getName(), "hideFloat");
        // Posted like showFloat, so a hideFloat followed by a showFloat reaches the manager in
        // that order.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sdkManager.hideFloat(context);
            }
        });
    }

    /**
     * <p>
     * 处理防沉迷，
     * <p/>
     *
     * @param bundle 登录参数
     */
    private void handleUserAuthLogin(final Bundle bundle, final ResultCallback callback) {
        // The server is asked only when login auth checking is on and this user is not stored as
        // authenticated. Otherwise the method succeeds at once without a request; for example,
        // with isLoginAuth false it calls onSuccess immediately.
        final String uid = SdkConfigManager.getUserId(mContext);
        boolean isLoginAuth = SdkConfigManager.getUserIsLoginAuth(mContext);
        if (isLoginAuth && !SdkConfigManager.getUserAuth(mContext, uid)) {
            requestManager.requestUserAuth(new HttpCallBack() {
                @Override
                public void onSuccess(final String content) {
                    // Parsing has two stages. handleRepContent checks the raw reply and passes on
                    // its content, then handleUserAuth turns that into a Bundle. A failure at any
                    // stage goes to callback.onFail with only its message; the code is dropped.
                    responseManager.handleRepContent(content, new HttpCallBack() {
                        @Override
                        public void onSuccess(String content) {
                            responseManager.handleUserAuth(content, new ResultCallback2() {
                                @Override
                                public void onSuccess(Bundle data) {
                                    // Keys missing from the Bundle read as false or 0. An absent
                                    // age therefore later counts as under 16 in
                                    // handleNoAdultPayNotice.
                                    boolean hasNameAuth = data.getBoolean("hasNameAuth");
                                    boolean isAdult = data.getBoolean("isAdult");
                                    int age = data.getInt("age");
                                    boolean hasGuard = data.getBoolean("hasGuard");
                                    // All four values are stored under this uid before branching,
                                    // so the later minor and guardian checks can read them without
                                    // another request.
                                    SdkConfigManager.setUserAuth(mContext, uid, hasNameAuth);
                                    SdkConfigManager.setUserAdult(mContext, uid, isAdult);
                                    SdkConfigManager.setUserAge(mContext, uid, age);
                                    SdkConfigManager.setUserGuard(mContext, uid, hasGuard);
                                    if (hasNameAuth) {
                                        callback.onSuccess();
                                    } else {
                                        // Opened with isCancel false. Whether this counts as
                                        // success depends on openUserNameAuth's close and auth
                                        // rules.
                                        openUserNameAuth(mContext, false, new ResultCallback() {
                                            @Override
                                            public void onSuccess() {
                                                callback.onSuccess();
                                            }

                                            @Override
                                            public void onFail(String errorMsg) {
                                                callback.onFail(errorMsg);
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onFail(String errorMsg) {
                                    callback.onFail(errorMsg);
                                }
                            });
                        }

                        @Override
                        public void onFail(int code, String errorMsg) {
                            callback.onFail(errorMsg);
                        }
                    });
                }

                @Override
                public void onFail(int code, String errorMsg) {
                    callback.onFail(errorMsg);
                }
            });
        } else {
            callback.onSuccess();
        }
    }

    /**
     * 防沉迷支付验证
     *
     */
    private void handleUserAuthPay(final ResultCallback callback) {
        // Same sequence as handleUserAuthLogin, but gated by the pay auth flag instead of the
        // login one.
        final String uid = SdkConfigManager.getUserId(mContext);
        boolean isPayAuth = SdkConfigManager.getUserIsPayAuth(mContext);
        if (isPayAuth && !SdkConfigManager.getUserAuth(mContext, uid)) {
            requestManager.requestUserAuth(new HttpCallBack() {
                @Override
                public void onSuccess(final String content) {
                    responseManager.handleRepContent(content, new HttpCallBack() {
                        @Override
                        public void onSuccess(String content) {
                            responseManager.handleUserAuth(content, new ResultCallback2() {
                                @Override
                                public void onSuccess(Bundle data) {
                                    boolean hasNameAuth = data.getBoolean("hasNameAuth");
                                    boolean isAdult = data.getBoolean("isAdult");
                                    int age = data.getInt("age");
                                    boolean hasGuard = data.getBoolean("hasGuard");
                                    SdkConfigManager.setUserAuth(mContext, uid, hasNameAuth);
                                    SdkConfigManager.setUserAdult(mContext, uid, isAdult);
                                    SdkConfigManager.setUserAge(mContext, uid, age);
                                    SdkConfigManager.setUserGuard(mContext, uid, hasGuard);
                                    if (hasNameAuth) {
                                        callback.onSuccess();
                                    } else {
                                        openUserNameAuth(mContext, false, new ResultCallback() {
                                            @Override
                                            public void onSuccess() {
                                                callback.onSuccess();
                                            }

                                            @Override
                                            public void onFail(String errorMsg) {
                                                callback.onFail(errorMsg);
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onFail(String errorMsg) {
                                    callback.onFail(errorMsg);
                                }
                            });
                        }

                        @Override
                        public void onFail(int code, String errorMsg) {
                            callback.onFail(errorMsg);
                        }
                    });
                }

                @Override
                public void onFail(int code, String errorMsg) {
                    callback.onFail(errorMsg);
                }
            });
        } else {
            callback.onSuccess();
        }
    }

    /**
     * 未成年人消费上限提示
     *
     */
    private void handleNoAdultPayNotice(final ResultCallback callback) {
        // The value read here is the pay-notice switch; when it is off, the payment goes ahead
        // with no minor check.
        final boolean isAuth = SdkConfigManager.getUserIsPayNotice(mContext);
        if (isAuth) {
            String uid = SdkConfigManager.getUserId(mContext);
            // Adults pass. Minors are split by stored age: 16 and over ask the server for an
            // amount, and under 16 need a guardian. For example, age 17 sends the request, while
            // age 15 or an unstored age of 0 takes the guardian branch.
            boolean isAdult = SdkConfigManager.getUserAdult(mContext, uid);
            if (isAdult) {
                callback.onSuccess();
            } else {
                int age = SdkConfigManager.getUserAge(mContext, uid);
                if (age >= 16) {
                    requestManager.requestUserNoAdultPayMount(new HttpCallBack() {
                        @Override
                        public void onSuccess(String content) {
                            responseManager.handleRepContent(content, new HttpCallBack() {
                                @Override
                                public void onSuccess(String content) {
                                    responseManager.handleUserNoAdultPayMount(content, new ResultCallback2() {
                                        @Override
                                        public void onSuccess(Bundle bundle) {
                                            // Only an amount strictly above the configured maximum
                                            // shows the warning. With a maximum of 200, an amount
                                            // of 200 goes straight on, while 201 shows the dialog.
                                            int money = bundle.getInt("amount");
                                            if (money > SdkConfigManager.getUserNoAdultPayMax(mContext)) {
                                                // The dialog is built on the context from init, not
                                                // on the context passed to userPay.
                                                MaterialDialog dialog = new MaterialDialog(mContext);
                                                dialog.setTitle("温馨提示");
                                                dialog.setMessage("您未满18岁，请谨慎消费!");
                                                dialog.setNegativeButton("确定", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View arg0) {
                                                        callback.onSuccess();
                                                    }
                                                });
                                                // Back and outside touches cannot dismiss the
                                                // dialog, so the flow waits for the button, whose
                                                // only action is to let the payment continue.
                                                dialog.setCancelable(false);
                                                dialog.setCanceledOnTouchOutside(false);
                                                dialog.show();
                                            } else {
                                                callback.onSuccess();
                                            }
                                        }

                                        @Override
                                        public void onFail(String msg) {
                                            callback.onFail(msg);
                                        }
                                    });
                                }

                                @Override
                                public void onFail(int code, String errorMsg) {
                                    callback.onFail(errorMsg);
                                }
                            });
                        }

                        @Override
                        public void onFail(int code, String errorMsg) {
                            callback.onFail(errorMsg);
                        }
                    });

                } else if (age < 16) {
                    // For under-16 users a stored guardian flag is enough. Otherwise the guardian
                    // page must succeed.
                    boolean hasGuard = SdkConfigManager.getUserGuard(mContext, uid);
                    if (hasGuard) {
                        callback.onSuccess();
                    } else {
                        openUserHasGuard(mContext, false, new ResultCallback() {
                            @Override
                            public void onSuccess() {
                                callback.onSuccess();
                            }

                            @Override
                            public void onFail(String errorMsg) {
                                callback.onFail(errorMsg);
                            }
                        });
                    }
                }
            }
        } else {
            callback.onSuccess();
        }
    }

    /**
     * 防沉迷SDK，设置监护人
     *
     * @param isCancel 是否可关闭
     */
    public void openUserHasGuard(final Context context, boolean isCancel, final ResultCallback callback) {
        // Both guardian setup and real-name auth open the same page. When its URL is empty, a
        // toast is shown and the flow fails with its text.
        if (TextUtils.isEmpty(RequestUrls.WEB_USER_NAMEAUTH)) {
            Toast.makeText(context, CommonUtil.getStringByName("garlaria_tips_url_not_exit", context),
                    Toast.LENGTH_SHORT).show();
            callback.onFail(CommonUtil.getStringByName("garlaria_tips_url_not_exit", context));
        } else {
            SdkUtil.openWebDialog(context, RequestUrls.WEB_USER_NAMEAUTH, isCancel, true, new ResultCallback() {
                @Override
                public void onSuccess() {
                    // After the page reports success, a closable guardian page passes without any
                    // check. Otherwise the guardian flag stored for the current user is read
                    // again, and the flow fails with a message if it is still false.
                    boolean canClose = SdkConfigManager.getUserCanAdultClose(context);
                    if (canClose) {
                        callback.onSuccess();
                    } else {
                        boolean hasGuard = SdkConfigManager.getUserGuard(context, SdkConfigManager.getUserId(context));
                        if (hasGuard) {
                            callback.onSuccess();
                        } else {
                            callback.onFail("您还未添加监护人信息");;
                        }
                    }
                }

                @Override
                public void onFail(String errorMsg) {
                    callback.onFail(errorMsg);
                }
            });
        }
    }

    /**
     * 防沉迷SDK，实名认证
     *
     * @param isCancel 是否可关闭
     */
    public void openUserNameAuth(final Context context, boolean isCancel, final ResultCallback callback) {
        // With no auth page URL there is nothing to open, so the user sees a toast and the caller
        // gets the same text as the failure.
        if (TextUtils.isEmpty(RequestUrls.WEB_USER_NAMEAUTH)) {
            Toast.makeText(context, CommonUtil.getStringByName("garlaria_tips_url_not_exit", context),
                    Toast.LENGTH_SHORT).show();
            callback.onFail(CommonUtil.getStringByName("garlaria_tips_url_not_exit", context));
        } else {
            SdkUtil.openWebDialog(context, RequestUrls.WEB_USER_NAMEAUTH, isCancel, true, new ResultCallback() {
                @Override
                public void onSuccess() {
                    // A closable auth page succeeds whatever happened on it. Otherwise the stored
                    // auth for the current user decides, so closing the page unauthenticated fails
                    // with a message.
                    boolean canClose = SdkConfigManager.getUserCanAuthClose(context);
                    if (canClose) {
                        callback.onSuccess();
                    } else {
                        boolean isAuth = SdkConfigManager.getUserAuth(context, SdkConfigManager.getUserId(context));
                        if (isAuth) {
                            callback.onSuccess();
                        } else {
                            callback.onFail("您还未进行实名认证");
                        }
                    }
                }

                @Override
                public void onFail(String errorMsg) {
                    callback.onFail(errorMsg);
                }
            });
        }
    }

    /**
     * 防沉迷SDK，实名认证
     *
     * @param isCancel 是否可关闭
     */
    public void openUserNameAuth(final Context context, boolean isCancel) {
        // This overload ignores the result, for callers that only need the page shown.
        openUserNameAuth(context, isCancel, new ResultCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(String errorMsg) {
            }
        });
    }
}
