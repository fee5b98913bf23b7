package com.garlaria.sdk.s.app;

import static com.garlaria.sdk.SdkTestSupport.texts;
import static com.garlaria.sdk.SdkTestSupport.waitUntil;

import android.app.Activity;

import com.garlaria.backend.BackendStandIn;
import com.garlaria.sdk.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Start of the demo app: under Robolectric, against the backend stand-in on 127.0.0.1, runs the
 * SDK's m-layer init once as a game does (it stores the channel data LeiSdkCore.init reads), then
 * launches LeiDemoActivity and prints its init toast and its buttons. Run (see README):
 * mvn -B test -Dtest=DemoStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class DemoStart {
    @Test
    public void start() throws Exception {
        BackendStandIn backend = SdkTestSupport.startBackend();
        System.out.println("backend stand-in at " + backend.baseUrl());
        Activity game = SdkTestSupport.gameActivity();
        System.out.println("m-layer init: " + SdkTestSupport.initMsdk(game));
        int before = ShadowToast.shownToastCount();
        LeiDemoActivity demo = Robolectric.buildActivity(LeiDemoActivity.class).setup().get();
        waitUntil("demo init toast", () -> ShadowToast.shownToastCount() > before);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("shown: LeiDemoActivity " + texts(demo.getWindow().getDecorView()));
        backend.stop();
    }
}
