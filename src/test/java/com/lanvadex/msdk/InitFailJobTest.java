/*
 * Checks the init failure path: with the backend answering init with an error code, init is
 * retried once and the host then receives Init:2. After that, opening the real-name dialog through
 * LeiMsdk must produce no further callback, since there is no platform to handle it.
 */
package com.lanvadex.msdk;

import static com.garlaria.sdk.SdkTestSupport.initGarlaria;
import static com.garlaria.sdk.SdkTestSupport.runFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.garlaria.backend.BackendStandIn;
import com.garlaria.sdk.BackendTest;
import com.garlaria.sdk.SdkTestSupport;
import com.garlaria.sdk.SdkTestSupport.HostListener;
import com.garlaria.sdk.m.LeiMsdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 1, failure path: a server error is retried once, then the host hears that init failed; a
 * real-name call after that does nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class InitFailJobTest extends BackendTest {

    @Test
    public void serverErrorIsRetriedOnceThenInitFails() {
        backend.initErrorCode = 5001;
        HostListener host = new HostListener();
        Activity activity = SdkTestSupport.gameActivity();
        initGarlaria(activity, host);
        // One second covers the first request, the retry and the failure callback.
        runFor(1000);
        assertEquals("[Init:2]", host.events.toString());
        // Exactly two init requests: the first and a single retry.
        assertEquals(2, backend.requests.stream().filter(BackendStandIn.INIT::equals).count());
        // 初始化失败后游戏打开实名认证：没有平台，什么也不做
        LeiMsdk.getInstance().openUserNameAuth(activity, true);
        runFor(100);
        // The events are unchanged, so the real-name call reached the host with nothing.
        assertEquals("[Init:2]", host.events.toString());
    }
}
