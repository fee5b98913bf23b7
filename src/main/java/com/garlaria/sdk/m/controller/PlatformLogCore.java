/*
 * Wraps one PlatformLogger built from the constructor's context and forwards each
 * PlatformLogInterface event to it. These include init, plus register, login and pay-finish events
 * that carry a Bundle, and the activity lifecycle callbacks. Nothing is filtered or changed on the
 * way, so the logger receives calls in the order they arrive here.
 */
package com.garlaria.sdk.m.controller;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.garlaria.sdk.m.interfaces.PlatformLogInterface;
import com.garlaria.sdk.m.platform.PlatformLogger;

/**
 * Sdk 的周期管理
 */

public class PlatformLogCore implements PlatformLogInterface {
    private Context context;
    /**
     * Assigned only in the constructor, so every forwarded call reaches the same logger.
     */
    private PlatformLogger platformLogger;

    /**
     * The logger is built here, so forwarding works as soon as the object exists, with no separate
     * setup call.
     */
    public PlatformLogCore(Context context) {
        this.context = context;
        platformLogger = new PlatformLogger(context);
    }

    @Override
    public void onInit(Context context) {
        this.platformLogger.onInit(context);
    }

    @Override
    public void onRegister(Bundle bundle) {
        this.platformLogger.onRegister(bundle);
    }

    @Override
    public void onLogin(Bundle bundle) {
        this.platformLogger.onLogin(bundle);
    }

    @Override
    public void onPayFinish(Bundle bundle) {
        this.platformLogger.onPayFinish(bundle);
    }

    @Override
    public void onResume() {
        this.platformLogger.onResume();
    }

    @Override
    public void onDestroy() {
        this.platformLogger.onDestroy();
    }

    @Override
    public void onPause() {
        this.platformLogger.onPause();
    }

    @Override
    public void onRestart() {
        this.platformLogger.onRestart();
    }

    @Override
    public void onStart() {
        this.platformLogger.onStart();
    }

    @Override
    public void onStop() {
        this.platformLogger.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.platformLogger.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        this.platformLogger.onConfigurationChanged(configuration);
    }

    @Override
    public void onNewIntent(Intent intent) {
        this.platformLogger.onNewIntent(intent);
    }
}
