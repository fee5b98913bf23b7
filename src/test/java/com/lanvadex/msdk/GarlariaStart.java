/*
 * Starts the backend, creates a game activity and a Garlaria whose listener prints every callback,
 * then runs init and login and prints the login dialog that appears. Nothing is asserted: the test
 * only fails if a wait times out. callbacks is shared between the listener and the waits, and
 * login is only called after some callback has arrived.
 */
package com.lanvadex.msdk;

import static com.garlaria.sdk.SdkTestSupport.texts;
import static com.garlaria.sdk.SdkTestSupport.waitUntil;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.garlaria.backend.BackendStandIn;
import com.garlaria.sdk.SdkTestSupport;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Start of the plug-in: does the host's part under Robolectric, against the backend stand-in on
 * 127.0.0.1. Creates a game Activity and Garlaria with a listener that prints every callback, runs
 * init, then login, and prints the SDK's login dialog. Run (see README):
 * mvn -B test -Dtest=GarlariaStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GarlariaStart {
    /**
     * Counts callbacks of any kind; the init wait only checks that it is above zero.
     */
    private int callbacks;

    private void print(String name, int code, Bundle data) {
        callbacks++;
        System.out.println("host got " + name + "(" + code + ", " + data + ")");
    }

    @Test
    public void start() throws Exception {
        BackendStandIn backend = SdkTestSupport.startBackend();
        System.out.println("backend stand-in at " + backend.baseUrl());
        Activity activity = SdkTestSupport.gameActivity();
        // Each listener method routes to print, so every callback the SDK makes is logged with its
        // code and data.
        Garlaria garlaria = new Garlaria(activity, new InitBeanmayi(), new TgPlatFormListener() {
            public void InitCallback(int code, Bundle data) { print("InitCallback", code, data); }
            public void LoginCallback(int code, Bundle data) { print("LoginCallback", code, data); }
            public void LoginOutCallback(int code, Bundle data) { print("LoginOutCallback", code, data); }
            public void payCallback(int code, Bundle data) { print("payCallback", code, data); }
            public void ExitCallback(int code, Bundle data) { print("ExitCallback", code, data); }
            public void ChangeAccountCallback(int code, Bundle data) { print("ChangeAccountCallback", code, data); }
        });
        garlaria.initPlatform(true);
        // Any first callback ends this wait, even a failed init.
        waitUntil("init callback", () -> callbacks > 0);
        garlaria.login(1);
        // The dialog is opened by a post to the main looper, so the test polls until one exists
        // and is showing.
        waitUntil("login dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("shown: " + dialog.getClass().getSimpleName() + " " + texts(dialog.getWindow().getDecorView()));
        // getTextOfLatestToast is null when no toast was shown, so it is replaced by an empty
        // string.
        System.out.println("toasts: " + ShadowToast.shownToastCount() + " " + (ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast()));
        // This class starts its own backend, so it stops it here.
        backend.stop();
    }
}
