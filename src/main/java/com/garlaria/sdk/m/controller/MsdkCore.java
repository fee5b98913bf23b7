/*
 * Serves as the game-facing entry point of the m SDK. Account, payment, role and activity
 * lifecycle calls go unchanged to the single MsdkManager held in sdkCore. Configuration lookups go
 * to MGameConfig, and the VIP and customer-service pages open through MsdkUtils. No state is kept
 * here besides that manager, so any needed call order is whatever the manager expects. The config
 * getters ask MGameConfig again on every call.
 */
package com.garlaria.sdk.m.controller;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.widget.Toast;

import com.garlaria.sdk.framework.interfaces.ResultCallback;
import com.garlaria.sdk.framework.utils.CommonUtil;
import com.garlaria.sdk.m.LeiMsdkCallback;
import com.garlaria.sdk.m.http.MReqUrls;
import com.garlaria.sdk.m.interfaces.MsdkInterface;
import com.garlaria.sdk.m.model.MGameConfig;
import com.garlaria.sdk.m.model.bean.MAppBean;
import com.garlaria.sdk.m.utils.MsdkUtils;

import java.util.HashMap;

/**
 * Msdk入口核心管理类
 */

public class MsdkCore implements MsdkInterface {
    /**
     * Created together with this object, and every delegating method below forwards to this same
     * instance; because the field is public, replacing it redirects all of them at once.
     */
    public MsdkManager sdkCore = new MsdkManager();

    /**
     * Forwards the context, appkey and callback as given; nothing is checked here, so null or
     * empty values reach the manager unchanged.
     */
    public void doInit(Context ctx, String appkey, LeiMsdkCallback callback) {
        sdkCore.doInit(ctx, appkey, callback);
    }


    public void userLogin(Context ctx) {
        sdkCore.userLogin(ctx);
    }


    public void userSwitch(Context ctx) {
        sdkCore.userSwitch(ctx);
    }


    public void userLogout(Context ctx) {
        sdkCore.userLogout(ctx);
    }


    /**
     * The pay map is handed over by reference, so the manager works on the caller's own map rather
     * than a copy.
     */
    public void userPay(Context ctx, HashMap<String, String> payinfos) {
        sdkCore.userPay(ctx, payinfos);
    }


    public void doExitGame(Context ctx) {
        sdkCore.doExitGame(ctx);
    }


    public void serverSelect(HashMap<String, String> infos) {
        sdkCore.serverSelect(infos);
    }


    public void roleCreate(HashMap<String, String> infos) {
        sdkCore.roleCreate(infos);
    }


    public void roleEnterGame(HashMap<String, String> infos) {
        sdkCore.roleEnterGame(infos);
    }


    public void roleLevelUp(HashMap<String, String> infos) {
        sdkCore.roleLevelUp(infos);
    }


    public void roleChangeName(HashMap<String, String> infos) {
        sdkCore.roleChangeName(infos);
    }

    /**
     * Each lifecycle hook below only forwards to the manager; nothing in this class records which
     * hooks were called or in what order.
     */
    @Override
    public void onStart() {
        sdkCore.onStart();
    }

    @Override
    public void onResume() {
        sdkCore.onResume();
    }

    @Override
    public void onPause() {
        sdkCore.onPause();
    }

    @Override
    public void onStop() {
        sdkCore.onStop();
    }

    @Override
    public void onDestroy() {
        sdkCore.onDestroy();
    }

    @Override
    public void onRestart() {
        sdkCore.onRestart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        sdkCore.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        sdkCore.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        sdkCore.onConfigurationChanged(newConfig);
    }


    /**
     * ########################### 获取SDK的配置信息
     **/
    //获取SDK的配置
    public MAppBean getAppConfig(Context ctx) {
        // Calls MGameConfig.initConfig on every use, so getGid, getPid, getMid and getSdkVer each
        // make their own initConfig call instead of sharing one result.
        return MGameConfig.initConfig(ctx);
    }

    //获取游戏ID
    public String getGid(Context ctx) {
        // The returned bean is dereferenced at once, so a null from getAppConfig would throw here;
        // the three getters below behave the same way.
        return getAppConfig(ctx).getGid();
    }

    //获取合作商ID
    public String getPid(Context ctx) {
        return getAppConfig(ctx).getPid();
    }

    //获取子渠道ID
    public String getMid(Context ctx) {
        return getAppConfig(ctx).getMid();
    }

    //获取SDK的版本号SDK_VERSION
    public String getSdkVer(Context ctx) {
        return getAppConfig(ctx).getSdkVer();
    }

    //实名认证
    public void openUserNameAuth(Context context, boolean canCancel) {
        sdkCore.openUserNameAuth(context, canCancel);
    }

    /**
     * ########################### 其他功能接口
     **/
    //VIP会员中心
    public void openUserSuperVip(final Context ctx) {
        // A null or empty URL shows a short toast built from the garlaria_tips_url_not_exit string
        // resource, and nothing is opened.
        if (TextUtils.isEmpty(MReqUrls.WEB_USER_SUPERVIP)) {
            Toast.makeText(ctx, CommonUtil.getStringByName("garlaria_tips_url_not_exit", ctx), Toast.LENGTH_SHORT).show();
        } else {
            // Both callback bodies are empty, so the outcome of the web dialog is not reported
            // back to the caller.
            MsdkUtils.showWebDialog(ctx, MReqUrls.WEB_USER_SUPERVIP, true, true, new ResultCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFail(String errorMsg) {

                }
            });
        }
    }

    //SDK客服中心
    public void openSdkCustomerService(final Context ctx) {
        // Same empty-URL guard and toast text as the VIP page above.
        if (TextUtils.isEmpty(MReqUrls.WEB_KEFU_SERVICE)) {
            Toast.makeText(ctx, CommonUtil.getStringByName("garlaria_tips_url_not_exit", ctx), Toast.LENGTH_SHORT).show();
        } else {
            // Unlike showWebDialog, this is an instance method, so each call creates a fresh
            // MsdkUtils.
            new MsdkUtils().showSdkCustomerServiceActivity(ctx, MReqUrls.WEB_KEFU_SERVICE);
        }
    }

}
