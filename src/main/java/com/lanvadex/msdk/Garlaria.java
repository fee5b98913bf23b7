/*
 * Adapts the LeiMsdk singleton to the ZsPlatform contract. initPaltform reads keys from the
 * ZSmultil asset and registers one LeiMsdk callback, which turns every LeiMsdk result except login
 * success into a TgPlatFormListener call with code 1 for success and 2 for failure. Login runs in
 * two stages: loginPaltform saves the request data and starts the LeiMsdk login, and the token
 * from its success callback is then sent to this app's server through requestManager. Payment,
 * role events, logout, switch, exit and Activity lifecycle calls map onto matching LeiMsdk calls,
 * and results reach the listener only after initPaltform has stored it.
 */
package com.lanvadex.msdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.garlaria.sdk.m.LeiMsdk;
import com.garlaria.sdk.m.LeiMsdkCallback;
import com.lanvadex.core.RequestCallBack;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;
import com.lanvadex.msdk.api.listener.TgQQvipListener;
import com.lanvadex.msdk.api.sdk.ZsPlatform;
import com.lanvadex.msdk.http.RequestParams;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class Garlaria extends ZsPlatform {
    private TgPlatFormListener tgPlatFormListener;//平台回调
    /**
     * loginParams, loginInfo and loginType are set by loginPaltform and read later by the
     * asynchronous onLoginSuccess callback, so they always hold the values of the most recent
     * login request.
     */
    private RequestParams loginParams;
    private LoginInfomayi loginInfo;
    private int loginType;//登陆方式
    /**
     * Read from the ZSmultil asset in initPaltform: appkey goes to doInit, and ppid and pgid are
     * added to every server login request in loginToMy.
     */
    private String appkey, ppid, pgid;
    private boolean initType;
    private HashMap<String, String> gameInfo = new HashMap<>();

    public Garlaria(Context cxt, InitBeanmayi bean,
                   TgPlatFormListener initListener) {
        super(cxt, bean, initListener);
    }

    @Override
    protected void polling_judge() {
    }

    @Override
    protected void initPaltform(TgPlatFormListener tgPlatFormListener, boolean isInitCallBack) {
        this.tgPlatFormListener = tgPlatFormListener;
        this.initType = isInitCallBack;
        Properties pro = new Properties();
        // Missing keys default to an empty string. If the asset cannot be opened or read, the
        // exception is only printed, the fields keep their prior values (null on the first call),
        // and doInit still runs with them.
        try (InputStream in = context.getAssets().open("ZSmultil")) {
            pro.load(in);
            appkey = pro.getProperty("game_key", "");
            ppid = pro.getProperty("ppid", "");
            pgid = pro.getProperty("pgid", "");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The callback passed here also receives the login, pay, logout, exit and switch results,
        // so those methods report back through it rather than returning anything.
        LeiMsdk.getInstance().doInit(context, appkey, new LeiMsdkCallback() {
            @Override
            public void onInitSuccess() {
                Bundle data = new Bundle();
                // isexit carries the isInitCallBack argument back to the listener.
                data.putBoolean("isexit", isInitCallBack);
                Garlaria.this.tgPlatFormListener.InitCallback(1, data);
            }

            @Override
            public void onInitFail(String msg) {
                Garlaria.this.tgPlatFormListener.InitCallback(2, new Bundle());
            }

            @Override
            public void onLoginSuccess(Bundle data) {
                // Login success is not reported directly. The platform token, with an empty user
                // id and name, is checked by the server using the params saved by loginPaltform,
                // and loginToMy's callbacks then report the outcome.
                loginToMy(loginParams, loginInfo, "", data.get("token").toString(), "", loginType);
            }

            @Override
            public void onLoginFail(String msg) {
                Garlaria.this.tgPlatFormListener.LoginCallback(2, new Bundle());
            }

            @Override
            public void onPaySuccess(Bundle data) {
                Garlaria.this.tgPlatFormListener.payCallback(1, new Bundle());
            }

            @Override
            public void onPayFail(String msg) {
                Garlaria.this.tgPlatFormListener.payCallback(2, new Bundle());
            }

            @Override
            public void onLogoutSuccess() {
                Garlaria.this.tgPlatFormListener.LoginOutCallback(1, new Bundle());
            }

            @Override
            public void onLogoutFail(String msg) {
                Garlaria.this.tgPlatFormListener.LoginOutCallback(2, new Bundle());
            }

            @Override
            public void onExitGameSuccess() {
                Garlaria.this.tgPlatFormListener.ExitCallback(1, new Bundle());
            }

            @Override
            public void onExitGameFail() {
                Garlaria.this.tgPlatFormListener.ExitCallback(2, new Bundle());
            }

            @Override
            public void onUserSwitchSuccess(Bundle data) {
                // A successful switch reports to the listener straight away with an empty Bundle,
                // and no server login runs on this path.
                Garlaria.this.tgPlatFormListener.ChangeAccountCallback(1, new Bundle());
            }

            @Override
            public void onUserSwitchFail(String msg) {
                Garlaria.this.tgPlatFormListener.ChangeAccountCallback(2, new Bundle());

            }
        });
    }

    @Override
    protected void loginPaltform(RequestParams params, LoginInfomayi loginInfo, int loginType) {
        // These are kept for onLoginSuccess, which arrives later. A second call before it fires
        // overwrites them, so the result pairs with the newest request.
        loginParams = params;
        this.loginInfo = loginInfo;
        this.loginType = loginType;
        LeiMsdk.getInstance().userLogin(context);
    }

    @Override
    protected void game_more_realname() {

    }

    @Override
    protected void game_more_realname_login(Bundle bundle, int type) {

    }

    /**
     * Puts ppid and pgid into the caller's params, which alters the saved RequestParams object
     * itself. Success content goes to loginGetCallBack with loginType. Error and timeout both
     * report code 2: on LoginCallback when loginType is 1, and on ChangeAccountCallback for any
     * other value, so loginType 2 yields ChangeAccountCallback(2, …).
     */
    protected void loginToMy(RequestParams loginParams, final LoginInfomayi loginInfo, String userId, String token,
                             String userName, final int loginType) {
        loginParams.put("ppid", ppid);
        loginParams.put("pgid", pgid);
        requestManager.loginPlatformRequst(loginParams, userId, token, userName, loginInfo, new RequestCallBack() {
            @Override
            public void onRequestSuccess(String content) {
                loginGetCallBack(content, loginType);
            }

            @Override
            public void onRequestError(String errorMsg) {
                if (loginType == 1) {//如果是登陆
                    Garlaria.this.tgPlatFormListener.LoginCallback(2, new Bundle());
                } else {
                    Garlaria.this.tgPlatFormListener.ChangeAccountCallback(2, new Bundle());
                }
            }

            @Override
            public void onRequestTimeout(String timeoutMsg) {
                if (loginType == 1) {//如果是登陆
                    Garlaria.this.tgPlatFormListener.LoginCallback(2, new Bundle());
                } else {
                    Garlaria.this.tgPlatFormListener.ChangeAccountCallback(2, new Bundle());
                }
            }
        }, init, false);
    }

    @Override
    public void tgpla_qq_members(HashMap<String, String> info,
                                 TgQQvipListener listener) {
    }

    @Override
    protected void overTimePlatfromDeal() {
    }

    @Override
    protected void payPaltform(RequestParams params, Context context,
                               HashMap<String, String> payinfo, JSONObject payOrder) {
        // The order number comes from the payOrder JSON under "order". If that key is absent,
        // getString throws, the exception is printed and userPay is never called, so no
        // payCallback follows.
        try {
            String orderNo = payOrder.getString("order");
            HashMap<String, String> payinfos = new HashMap<>();
            // Renames the game's keys to LeiMsdk's keys. A key absent from payinfo is stored as
            // null, since HashMap.get returns null.
            payinfos.put("money", payinfo.get("money"));
            payinfos.put("order_no", "" + orderNo);
            payinfos.put("order_name", payinfo.get("goodName"));
            payinfos.put("order_ext", payinfo.get("pext"));
            payinfos.put("role_id", payinfo.get("roleid"));
            payinfos.put("role_name", payinfo.get("rolename"));
            payinfos.put("role_level", payinfo.get("roleLevel"));
            payinfos.put("server_id", payinfo.get("server"));
            payinfos.put("server_name", payinfo.get("serverName"));
            LeiMsdk.getInstance().userPay(context, payinfos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendInfoAboutGame(String tag, HashMap<String, String> info) {
        // The superclass handles the event first and gameInfo keeps the latest map. Tags other
        // than the four matched below are not forwarded to LeiMsdk.
        super.sendInfoAboutGame(tag, info);
        gameInfo = info;
        if ("loginServer".equals(tag)) {//角色登陆时
            LeiMsdk.getInstance().roleEnterGame(getRoleInfo(info));
        } else if ("createRoleInfo".equals(tag)) {//角色创建时
            LeiMsdk.getInstance().roleCreate(getRoleInfo(info));
        } else if ("postRoleLevel".equals(tag)) {//角色升级时
            LeiMsdk.getInstance().roleLevelUp(getRoleInfo(info));
        } else if ("enterGameView".equals(tag)) {
            LeiMsdk.getInstance().roleChangeName(getRoleInfo(info));
        }
    }

    /**
     * 创建角色信息
     */
    private HashMap<String, String> getRoleInfo(HashMap<String, String> info) {
        // Fields the game map does not carry are filled with fixed values, such as "0" for balance
        // and fight value. server_id comes from serverId here, whereas payPaltform reads it from
        // server.
        HashMap<String, String> infos = new HashMap<String, String>();
        infos.put("server_id", info.get("serverId"));
        infos.put("server_name", info.get("serverName"));
        infos.put("role_id", info.get("roleid"));
        infos.put("role_level", info.get("roleLevel"));
        infos.put("role_name", info.get("rolename"));
        infos.put("role_oldname", "无");
        infos.put("role_createtime", info.get("roleCTime"));
        infos.put("role_gender", "");
        infos.put("role_vip", info.get("vip"));
        infos.put("role_balance", "0");
        infos.put("role_fightvalue", "0");
        infos.put("role_profession", "战士");
        infos.put("role_partyname", "无");
        infos.put("role_extra", "无");
        return infos;
    }

    @Override
    public void exitGame(Context context) {
        // The outcome arrives through onExitGameSuccess or onExitGameFail on the callback
        // registered in initPaltform.
        LeiMsdk.getInstance().doExitGame(context);
    }


    @Override
    public void zhuxiao(final Context context) {
        // The base logout runs first, then the LeiMsdk logout, whose result reaches the listener
        // as LoginOutCallback through the init callback.
        super.zhuxiao(context);
        LeiMsdk.getInstance().userLogout(context);
    }

    /**
     * Revokes the token at the server and sends online-time statistics without waiting for either
     * result, then clears the static token and reports ExitCallback(1) at once, before either
     * request returns.
     */
    private void Loginout(TgPlatFormListener tgPlatFormListener) {
        requestManager.logout(LoginInfomayi.zhognshangToken, new RequestCallBack() {

            @Override
            public void onRequestTimeout(String timeoutMsg) {

            }

            @Override
            public void onRequestSuccess(String content) {
                System.out.println("注销Token成功");
            }

            @Override
            public void onRequestError(String errorMsg) {

            }
        }, false);
        // 统计在线时长
        requestManager.statisticsOnline(false, context, init, new RequestCallBack() {
            @Override
            public void onRequestTimeout(String timeoutMsg) {
            }

            @Override
            public void onRequestSuccess(String content) {
            }

            @Override
            public void onRequestError(String errorMsg) {
            }
        });
        LoginInfomayi.zhognshangToken = "";
        tgPlatFormListener.ExitCallback(1, new Bundle());
    }

    @Override
    public void changeAccount1(Context context) {
        super.changeAccount1(context);
        // The outcome comes back as ChangeAccountCallback through onUserSwitchSuccess or
        // onUserSwitchFail.
        LeiMsdk.getInstance().userSwitch(context);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Each lifecycle hook from here down calls the superclass first, then forwards the same
        // event unchanged to LeiMsdk.
        super.onConfigurationChanged(newConfig);
        LeiMsdk.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onStop() {
        super.onStop();
        LeiMsdk.getInstance().onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        LeiMsdk.getInstance().onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LeiMsdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LeiMsdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        LeiMsdk.getInstance().onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        LeiMsdk.getInstance().onRestart();
    }

    @Override
    public void onPause() {
        super.onPause();
        LeiMsdk.getInstance().onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LeiMsdk.getInstance().onDestroy();
    }
}
