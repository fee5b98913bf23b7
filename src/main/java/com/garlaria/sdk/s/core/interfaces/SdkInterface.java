/*
 * Defines the calls that each SDK implementation provides to the game: initialisation, login,
 * logout, account switching, payment, exit, role reporting and lifecycle hooks. Most operations
 * take a Context and report their outcome through a callback instead of a return value, since
 * every method returns void.
 */
package com.garlaria.sdk.s.core.interfaces;

import android.content.Context;

import com.garlaria.sdk.framework.interfaces.ResultCallback;
import com.garlaria.sdk.framework.interfaces.SdkResultCallback;
import com.garlaria.sdk.framework.pay.PayInfoBean;

import java.util.HashMap;

/**
 * 展示sdk的接口封装, 各个sdk自己实现
 * 
 */
public interface SdkInterface {
    /**
     * Init is the only call that takes a ResultCallback and an app key; the other callback-taking
     * calls use SdkResultCallback.
     */
    public void init(Context context, String appkey, ResultCallback mCallback);

    public void userLogin(Context context, SdkResultCallback mCallback);

    public void userLogout();

    /**
     * The logout and switch callbacks are registered separately from the calls that start those
     * actions.
     */
    public void setUserLogoutCallback(SdkResultCallback mCallback);   //注销帐号
    
    public void setUserSwitchCallback(SdkResultCallback mCallback);   //切换帐号

    public void userSwitch(Context context, SdkResultCallback mCallback);   //切换帐号
    
    /**
     * Order details travel in PayInfoBean, and the outcome comes back through the callback.
     */
    public void userPay(Context context, PayInfoBean payInfo,
            SdkResultCallback mCallback);

    public void userExit(Context context, SdkResultCallback mCallback);

    /**
     * 上报角色信息
     */
    public void submitRoleInfo(HashMap<String, String> mMap);

    /**
     * 切换到后台
     */
    public void onPause();

    /**
     * 切换到前台
     */
    public void onResume();

    /**
     * 停止
     */
    public void onStop();
}
