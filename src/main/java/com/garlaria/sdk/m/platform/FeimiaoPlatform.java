package com.garlaria.sdk.m.platform;

import android.content.Context;

import com.garlaria.sdk.m.controller.PlatformCore;

import java.util.HashMap;

/**
 * 自营渠道（飞猫，sdk 101）对接类
 * Every hook hands the work to the s-handlers of PlatformManager, which report to the game
 * themselves.
 */
public class FeimiaoPlatform extends PlatformCore {

    @Override
    public void mInit(Context ctx) {
        doInitS(ctx);
    }

    @Override
    public void mUserLogin(Context ctx) {
        userLoginS(ctx);
    }

    @Override
    public void mUserSwitch(Context ctx) {
        userSwitchS(ctx);
    }

    @Override
    public void mUserPay(Context ctx, HashMap<String, String> payinfos) {
        userPayS(ctx, payinfos);
    }

    /**
     * Only with show-exit 1 does the platform own the exit UI. Otherwise PlatformManager has
     * shown the Android dialog and reports exit itself.
     */
    @Override
    public void mExitGame(Context ctx) {
        if (getPlatformConfig().getShowExit() == 1) {
            exitGameS(ctx);
        }
    }

    @Override
    public void mOpenUserNameAuth(Context context, boolean canCancel) {
        openUserNameAuth4S(context, canCancel);
    }

    // 悬浮球跟随游戏界面
    @Override
    public void mOnResume() {
        getPlatformSingle().onResume();
    }

    @Override
    public void mOnPause() {
        getPlatformSingle().onPause();
    }

    @Override
    public void mOnStop() {
        getPlatformSingle().onStop();
    }
}
