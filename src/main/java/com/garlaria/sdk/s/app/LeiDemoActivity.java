/*
 * Shows how to drive the SDK core from a single screen, reporting every result as a toast.
 * onCreate does the setup in order: it starts the HTTP helper, initializes the core singleton, and
 * registers the core's listeners for account switch and logout. It then builds a vertical column
 * of buttons, each wired to one core call (login, switch, role submit, pay, exit, cache clear),
 * and stores a run ID. The activity's resume, pause and stop callbacks are forwarded to the core.
 * The back key goes through the core's exit flow. The core field is shared with helper classes in
 * this package through getMayaCore.
 */
package com.garlaria.sdk.s.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garlaria.open.main.OpenHttpUtils;
import com.garlaria.sdk.framework.interfaces.ResultCallback;
import com.garlaria.sdk.framework.interfaces.SdkResultCallback;
import com.garlaria.sdk.framework.pay.PayInfoBean;
import com.garlaria.sdk.framework.user.AccountManager;
import com.garlaria.sdk.framework.utils.CommonUtil;
import com.garlaria.sdk.s.core.model.SdkConfigManager;
import com.garlaria.sdk.s.core.model.bean.SubmitRoleBean;

/**
 * SDK demo示例
 */
public class LeiDemoActivity extends Activity {

    /**
     * Set in onCreate; the lifecycle forwards and onKeyDown dereference it without a null check,
     * so they rely on onCreate having run first.
     */
    private LeiSdkCore mayaCore;
    /**
     * Key handed to the core's init; whether it was accepted is visible only through the init
     * callback's toast.
     */
    private String appkey = "YOUR_APP_KEY";


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Receives the application object rather than the activity, and is set up before the
        // core's init call below.
        OpenHttpUtils.getInstance().init(this.getApplication());
        mayaCore = LeiSdkCore.getInstance();
        // Nothing below waits for this result: the buttons are built and clickable whether init
        // succeeds or fails.
        mayaCore.init(this, appkey, new ResultCallback() {
            public void onSuccess() {
                Toast.makeText(LeiDemoActivity.this, "初始化成功", Toast.LENGTH_SHORT).show();
            }

            public void onFail(String message) {
                Toast.makeText(LeiDemoActivity.this, "初始化失败:" + message, Toast.LENGTH_SHORT).show();
            }
        });

        // Listener for switches reported by the core itself, separate from the per-call callback
        // the switch button passes. The bundle is read for uid, uname, vname and token; a missing
        // key shows as "null" in the toast, since getString returns null and string concatenation
        // prints it that way.
        mayaCore.setUserSwitchCallback(new SdkResultCallback() {
            public void onSuccess(Bundle bundle) {
                Toast.makeText(LeiDemoActivity.this, "切换帐号监听：成功" + "\n uid: " + bundle.getString("uid") + "\n uname: " + bundle.getString("uname") + "\n vname: " + bundle.getString("vname") + "\n token: " + bundle.getString("token"), Toast.LENGTH_SHORT).show();
            }

            public void onFail(String message) {
                Toast.makeText(LeiDemoActivity.this, "switch fail:" + message, Toast.LENGTH_SHORT).show();
            }

            public void onCancel(String message) {
                Toast.makeText(LeiDemoActivity.this, "switch cancel:" + message, Toast.LENGTH_SHORT).show();
            }

        });
        // Logout is chained into a new switch flow, so a successful logout immediately asks the
        // user to pick an account again.
        mayaCore.setUserLogoutCallback(new SdkResultCallback() {

            public void onSuccess(Bundle result) {
                Toast.makeText(LeiDemoActivity.this, "注销成功，请重新发起登录操作.", Toast.LENGTH_SHORT).show();
                mayaCore.userSwitch(LeiDemoActivity.this, new SdkResultCallback() {
                    public void onSuccess(Bundle bundle) {
                        Toast.makeText(LeiDemoActivity.this, "主动切换帐号成功" + "\n uid: " + bundle.getString("uid") + "\n uname: " + bundle.getString("uname") + "\n vname: " + bundle.getString("vname") + "\n token: " + bundle.getString("token"), Toast.LENGTH_SHORT).show();
                    }

                    public void onFail(String msg) {
                        Toast.makeText(LeiDemoActivity.this, "logout fail:" + msg, Toast.LENGTH_SHORT).show();
                    }

                    public void onCancel(String message) {
                        Toast.makeText(LeiDemoActivity.this, "logout cancel:" + message, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            public void onFail(String msg) {
                Toast.makeText(LeiDemoActivity.this, "注销失败，无需操作", Toast.LENGTH_SHORT).show();
            }

            // Cancelling a logout produces no feedback at all.
            public void onCancel(String message) {
            }

        });

        // Every button follows the same pattern: full width, content height, and one core
        // operation in its click listener.
        Button login_regisiter = new Button(this);
        login_regisiter.setText("登录|注册");
        LinearLayout.LayoutParams lpl = new LinearLayout.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        login_regisiter.setLayoutParams(lpl);
        login_regisiter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Click handlers already run on the main thread; posting defers the login call to
                // a later pass of the main message queue instead of running it inside the click
                // dispatch.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mayaCore.userLogin(LeiDemoActivity.this, new SdkResultCallback() {
                            public void onSuccess(Bundle bundle) {
                                Toast.makeText(LeiDemoActivity.this, "登录或者注册成功" + "\n uid: " + bundle.getString("uid") + "\n uname: " + bundle.getString("uname") + "\n vname: " + bundle.getString("vname") + "\n token: " + bundle.getString("token"), Toast.LENGTH_SHORT).show();
                            }

                            public void onFail(String msg) {
                                Toast.makeText(LeiDemoActivity.this, "fail:" + msg, Toast.LENGTH_SHORT).show();
                            }

                            public void onCancel(String message) {
                                Toast.makeText(LeiDemoActivity.this, "cancel:" + message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        });


        Button change = new Button(this);
        change.setText("切换账号");
        LinearLayout.LayoutParams lpgp = new LinearLayout.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        change.setLayoutParams(lpgp);
        change.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Switch started by the user, with its own callback; the listener registered
                // through setUserSwitchCallback is set up separately.
                mayaCore.userSwitch(LeiDemoActivity.this, new SdkResultCallback() {
                    public void onSuccess(Bundle bundle) {
                        Toast.makeText(LeiDemoActivity.this, "主动切换帐号成功" + "\n uid: " + bundle.getString("uid") + "\n uname: " + bundle.getString("uname") + "\n vname: " + bundle.getString("vname") + "\n token: " + bundle.getString("token"), Toast.LENGTH_SHORT).show();
                    }

                    public void onFail(String msg) {
                        Toast.makeText(LeiDemoActivity.this, "fail:" + msg, Toast.LENGTH_SHORT).show();
                    }

                    public void onCancel(String message) {
                        Toast.makeText(LeiDemoActivity.this, "cancel:" + message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });


        Button submit = new Button(this);
        submit.setText("录入角色");
        LinearLayout.LayoutParams lpr = new LinearLayout.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        submit.setLayoutParams(lpr);
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //角色信息
                String roleId = "007";
                String roleName = "詹姆斯邦德";
                String roleLevel = "88";
                String serverId = "001";
                String serverName = "开天辟地";
                String vip = "7";
                String balance = "100";
                String partyName = "地球人一家亲";
                String extra = "拓展字段";

                SubmitRoleBean info = new SubmitRoleBean();
                info.setRoleId(roleId);
                info.setRoleName(roleName);
                info.setRoleLevel(roleLevel);
                info.setServerId(serverId);
                info.setServerName(serverName);
                info.setVip(vip);
                info.setBalance(balance);
                info.setPartyName(partyName);
                info.setExtra(extra);
                // Called without a callback, so whether the submission worked is not observed
                // here.
                mayaCore.updateRoleInfos(info);
            }
        });

        Button cleanUsrCache = new Button(this);
        cleanUsrCache.setText("清除数据");
        LinearLayout.LayoutParams clnLp = new LinearLayout.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        cleanUsrCache.setLayoutParams(clnLp);
        cleanUsrCache.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A fresh AccountManager is created on each click, and the success toast is shown
                // without any result check.
                AccountManager mn = new AccountManager(LeiDemoActivity.this);
                mn.cleanAccountInfoCache(LeiDemoActivity.this);
                Toast.makeText(LeiDemoActivity.this, "清除数据成功", Toast.LENGTH_SHORT).show();
            }
        });

        Button logout = new Button(this);
        logout.setText("退出游戏");
        LinearLayout.LayoutParams lpo = new LinearLayout.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        logout.setLayoutParams(lpo);
        logout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // userExit is started on a new background thread; its success callback calls
                // finish.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mayaCore.userExit(LeiDemoActivity.this, new SdkResultCallback() {
                            public void onSuccess(Bundle result) {
                                finish();
                            }

                            public void onFail(String msg) {
                                Toast.makeText(LeiDemoActivity.this, "fail:" + msg, Toast.LENGTH_SHORT).show();
                            }

                            public void onCancel(String message) {
                                Toast.makeText(LeiDemoActivity.this, "cancel:" + message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).start();
            }
        });

        Button pay = new Button(this);
        pay.setText("支付");
        LinearLayout.LayoutParams lpy = new LinearLayout.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        pay.setLayoutParams(lpy);
        pay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A Handler created with no argument binds to the current thread's looper; clicks
                // arrive on the main thread, so the payment is queued there.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        PayInfoBean info = new PayInfoBean();
                        info.setMoney("0.01");
                        // Order number is the prefix plus the click time in milliseconds, so it is
                        // unique per millisecond.
                        info.setOrder_no("s_oder_" + System.currentTimeMillis());
                        info.setOrder_name("一毛钱都不给我");
                        info.setOrder_ext("!*()");
                        info.setRole_id("110");
                        info.setRole_name("张三李四");
                        info.setRole_level("12");
                        info.setServer_id("131415");
                        info.setServer_name("梦回大唐");
                        mayaCore.userPay(LeiDemoActivity.this, info, new SdkResultCallback() {
                            public void onSuccess(Bundle result) {
                                // These toasts use the application context, unlike the other
                                // buttons' callbacks, which use the activity.
                                Toast.makeText(getApplicationContext(), "支付成功，请CP发货", Toast.LENGTH_SHORT).show();
                            }

                            public void onFail(String msg) {
                                Toast.makeText(getApplicationContext(), "fail:" + msg, Toast.LENGTH_SHORT).show();
                            }

                            public void onCancel(String message) {
                                Toast.makeText(getApplicationContext(), "cancel:" + message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        });

        // Buttons are added in a different order than they are created: login, switch, role, pay,
        // exit, then clear.
        LinearLayout frame = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        frame.setLayoutParams(lp);
        frame.setGravity(Gravity.CENTER);
        frame.setOrientation(LinearLayout.VERTICAL);
        frame.addView(login_regisiter);
        frame.addView(change);
        frame.addView(submit);
        frame.addView(pay);
        frame.addView(logout);
        frame.addView(cleanUsrCache);
        frame.setBackgroundColor(Color.WHITE);
        setContentView(frame);


        // Device ID plus the current milliseconds, passed through CommonUtil.Md5 and stored via
        // SdkConfigManager; because of the timestamp, each onCreate stores a new value.
        String gameMd5Id = CommonUtil.getMobileDevId(this)+System.currentTimeMillis();
        gameMd5Id = CommonUtil.Md5(gameMd5Id);
        SdkConfigManager.setSdkRunID(this,gameMd5Id);

    }

    /**
     * The core is told after the framework's own resume has run.
     */
    protected void onResume() {
        super.onResume();
        mayaCore.onResume();
    }

    protected void onStop() {
        super.onStop();
        mayaCore.onStop();
    }

    protected void onPause() {
        super.onPause();
        mayaCore.onPause();
    }

    /**
     * Only calls super; the core is not given activity results here.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed (returns true), so the activity closes only when userExit
        // reports success; fail and cancel leave it open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mayaCore.userExit(LeiDemoActivity.this, new SdkResultCallback() {
                @Override
                public void onSuccess(Bundle bundle) {
                    finish();
                }

                @Override
                public void onFail(String msg) {
                    Toast.makeText(LeiDemoActivity.this, "Fail:" + msg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel(String message) {
                    Toast.makeText(LeiDemoActivity.this, "Cancel:" + message, Toast.LENGTH_SHORT).show();
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Package-level static accessor that lets helper classes such as PayRunnable reach the private
     * core field.
     */
    static LeiSdkCore getMayaCore(LeiDemoActivity activity) {
        return activity.mayaCore;
    }
}
