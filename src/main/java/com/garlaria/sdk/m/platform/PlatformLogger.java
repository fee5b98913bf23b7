/*
 * Receives the SDK's login, register, payment and Activity lifecycle events and turns each into
 * one info line through sendLog. The line holds the event name and, where there is one, its Bundle
 * or result codes. No state is kept between calls, so the events may arrive in any order.
 */
package com.garlaria.sdk.m.platform;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.garlaria.sdk.m.interfaces.PlatformLogInterface;
import com.garlaria.sdk.m.utils.LogHelper;

/**
 * 第三方统计对接类
 * The hook where a third-party analytics service plugs in. No such service is built in, so every
 * event is only logged.
 */
public class PlatformLogger implements PlatformLogInterface {
    /**
     * The context is not kept; nothing here needs it after construction.
     */
    public PlatformLogger(Context context) {
    }

    @Override
    public void onInit(Context context) {
        sendLog("onInit");
    }

    @Override
    public void onLogin(Bundle bundle) {
        // The bundle is appended through its toString, so its keys and values appear in the log
        // line.
        sendLog("onLogin:" + bundle);
    }

    @Override
    public void onRegister(Bundle bundle) {
        sendLog("onRegister:" + bundle);
    }

    @Override
    public void onPayFinish(Bundle bundle) {
        sendLog("onPayFinish:" + bundle);
    }

    @Override
    public void onStart() {
        sendLog("onStart");
    }

    @Override
    public void onRestart() {
        sendLog("onRestart");
    }

    @Override
    public void onResume() {
        sendLog("onResume");
    }

    @Override
    public void onPause() {
        sendLog("onPause");
    }

    @Override
    public void onStop() {
        sendLog("onStop");
    }

    @Override
    public void onDestroy() {
        sendLog("onDestroy");
    }

    @Override
    public void onNewIntent(Intent intent) {
        sendLog("onNewIntent");
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        sendLog("onConfigurationChanged");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the two codes are logged; the result intent is not read.
        sendLog("onActivityResult:" + requestCode + "," + resultCode);
    }

    /*
     * 打印日志
     */
    private void sendLog(String log) {
        // Every event passes through here under the tag PlatformLogger, so whether any line
        // appears is decided by LogHelper alone.
        LogHelper.logInfoWithTag("PlatformLogger", log);
    }
}
