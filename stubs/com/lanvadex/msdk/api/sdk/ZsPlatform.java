/*
 * Stand-in for the aggregator host com.lanvadex (cannot be had): a plain host with only what the
 * plug-in com.lanvadex.msdk.Garlaria uses. Not part of the SDK.
 */
package com.lanvadex.msdk.api.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;
import com.lanvadex.msdk.api.listener.TgQQvipListener;
import com.lanvadex.msdk.http.RequestManager;
import com.lanvadex.msdk.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 宿主的渠道平台基类。宿主调用下面的入口（initPlatform、login、pay，以及 public 的
 * sendInfoAboutGame、zhuxiao、changeAccount1、exitGame 和生命周期方法），由子类的钩子完成。
 */
public abstract class ZsPlatform {

    protected Context context;
    protected InitBeanmayi init;
    protected RequestManager requestManager;
    private TgPlatFormListener platFormListener;

    public ZsPlatform(Context context, InitBeanmayi init, TgPlatFormListener listener) {
        this.context = context;
        this.init = init;
        this.platFormListener = listener;
        this.requestManager = new RequestManager();
    }

    // ---------- 宿主入口 ----------

    /**
     * 初始化渠道平台
     */
    public void initPlatform(boolean isInitCallBack) {
        initPaltform(platFormListener, isInitCallBack);
    }

    /**
     * 登录，loginType 1 为登录，其他为切换账号
     */
    public void login(int loginType) {
        loginPaltform(new RequestParams(), new LoginInfomayi(), loginType);
    }

    /**
     * 支付，order 为宿主的订单号
     */
    public void pay(Context context, HashMap<String, String> payinfo, String order) {
        JSONObject payOrder = new JSONObject();
        try {
            payOrder.put("order", order);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        payPaltform(new RequestParams(), context, payinfo, payOrder);
    }

    // ---------- 子类实现的钩子 ----------

    protected abstract void polling_judge();

    protected abstract void initPaltform(TgPlatFormListener tgPlatFormListener, boolean isInitCallBack);

    protected abstract void loginPaltform(RequestParams params, LoginInfomayi loginInfo, int loginType);

    protected abstract void game_more_realname();

    protected abstract void game_more_realname_login(Bundle bundle, int type);

    protected abstract void overTimePlatfromDeal();

    protected abstract void payPaltform(RequestParams params, Context context,
                                        HashMap<String, String> payinfo, JSONObject payOrder);

    public abstract void tgpla_qq_members(HashMap<String, String> info, TgQQvipListener listener);

    /**
     * 渠道登录校验通过后，记下令牌并把登录（loginType 1）或切换账号的结果交给宿主回调
     */
    protected void loginGetCallBack(String content, int loginType) {
        Bundle data = new Bundle();
        int code = 1;
        try {
            JSONObject json = new JSONObject(content);
            LoginInfomayi.zhognshangToken = json.optString("token");
            data.putString("token", LoginInfomayi.zhognshangToken);
            data.putString("userId", json.optString("userId"));
            data.putString("userName", json.optString("userName"));
        } catch (JSONException e) {
            code = 2;
        }
        if (loginType == 1) {
            platFormListener.LoginCallback(code, data);
        } else {
            platFormListener.ChangeAccountCallback(code, data);
        }
    }

    // ---------- 宿主直接调用、子类可以覆盖的方法 ----------

    public void sendInfoAboutGame(String tag, HashMap<String, String> info) {
    }

    public void zhuxiao(Context context) {
    }

    public void changeAccount1(Context context) {
    }

    public void exitGame(Context context) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
