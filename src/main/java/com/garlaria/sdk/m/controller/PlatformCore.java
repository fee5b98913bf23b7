/*
 * Gives platform adapters a base to build on by exposing the state inherited from PlatformManager
 * through getters and setters. During doInit it registers itself before the inherited init runs.
 * It supplies empty bodies for every m-prefixed hook of MsdkInterfaceExpand, so a subclass
 * overrides only the hooks its platform needs. Any hook left alone does nothing when called.
 */
package com.garlaria.sdk.m.controller;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.garlaria.sdk.m.LeiMsdkCallback;
import com.garlaria.sdk.m.interfaces.MsdkInterfaceExpand;
import com.garlaria.sdk.m.model.bean.MsdkBean;
import com.garlaria.sdk.s.app.LeiSdkCore;

import java.util.HashMap;

/**
 * 对接sdk 抽象类
 */

public abstract class PlatformCore extends PlatformManager implements MsdkInterfaceExpand {

    /**
     * Returns the inherited fmSingleSdk field as it is; no method in this class assigns it.
     */
    public LeiSdkCore getPlatformSingle() {
        return this.fmSingleSdk;
    }

    public Context getPlatformContext() {
        return this.mContext;
    }

    public void setPlatformContext(Context sdkContext) {
        this.mContext = sdkContext;
    }

    /**
     * Returns the stored map itself, so a caller that changes it changes the state kept here.
     */
    public HashMap<String, String> getRoleInfos() {
        return roleInfos;
    }

    /**
     * Keeps the given map by reference without copying it, so later changes made by the caller are
     * visible here.
     */
    public void setRoleInfos(HashMap<String, String> roleInfos) {
        this.roleInfos = roleInfos;
    }

    public LeiMsdkCallback getPlatformCallBack() {
        return this.mCallBack;
    }

    public void setPlatformCallBack(LeiMsdkCallback cb) {
        this.mCallBack = cb;
    }

    public String getPlatformPayData() {
        return this.payDataExtra;
    }

    public void setPlatformPayData(String payDataExtra) {
        this.payDataExtra = payDataExtra;
    }

    /**
     * Only stored and returned in this class; no rule here depends on the flag.
     */
    public boolean isNeedInputMoney() {
        return isNeedInputMoney;
    }

    public void setNeedInputMoney(boolean needInputMoney) {
        isNeedInputMoney = needInputMoney;
    }

    public MsdkBean getPlatformConfig() {
        return this.mConfig;
    }

    public void setPlatformConfig(MsdkBean config) {
        this.mConfig = config;
    }


    @Override
    public void doInit(Context ctx, String appkey, LeiMsdkCallback callback) {
        // The platform and context are set first so they are already in place when the inherited
        // doInit runs; swapping these two lines would run that init before registration.
        setPlatform(this, ctx);
        super.doInit(ctx, appkey, callback);
    }

    /**
     * Empty default, so a subclass that does not override it gets no platform-side init; every
     * hook below follows the same pattern.
     */
    @Override
    public void mInit(Context ctx) {

    }

    @Override
    public void mExitGame(Context ctx) {

    }

    @Override
    public void mUserLogin(Context ctx) {

    }

    @Override
    public void mUserLogout(Context ctx) {

    }

    @Override
    public void mUserSwitch(Context ctx) {

    }

    /**
     * Receives the pay map unchanged; with this empty body the call finishes without any payment
     * step.
     */
    @Override
    public void mUserPay(Context ctx, HashMap<String, String> payinfos) {

    }

    @Override
    public void mRoleCreate(HashMap<String, String> infos) {

    }

    @Override
    public void mRoleEnterGame(HashMap<String, String> infos) {

    }

    @Override
    public void mRoleUpgrade(HashMap<String, String> infos) {

    }

    @Override
    public void mRoleUpdate(HashMap<String, String> infos) {

    }

    @Override
    public void mOnStart() {

    }

    @Override
    public void mOnResume() {

    }

    @Override
    public void mOnPause() {

    }

    @Override
    public void mOnStop() {

    }

    @Override
    public void mOnDestroy() {

    }

    @Override
    public void mOnRestart() {

    }

    @Override
    public void mOnActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void mOnNewIntent(Intent intent) {

    }

    @Override
    public void mOnConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void mOpenUserNameAuth(Context context, boolean canCancel) {

    }

}
