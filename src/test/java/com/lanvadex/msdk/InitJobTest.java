package com.lanvadex.msdk;

import static com.garlaria.sdk.SdkTestSupport.initGarlaria;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garlaria.backend.BackendStandIn;
import com.garlaria.sdk.BackendTest;
import com.garlaria.sdk.SdkTestSupport;
import com.garlaria.sdk.SdkTestSupport.HostListener;
import com.garlaria.sdk.m.model.MConfigManager;
import com.garlaria.sdk.s.core.http.RequestUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 1: init through the plug-in, LeiMsdk, the platform and the s layer, in both modes. The
 * failing init is in InitFailJobTest: the SDK's init singletons (splash, retry count) live as long
 * as the process, and a third init in one JVM trips over the splash dialog Robolectric kept.
 */
@RunWith(RobolectricTestRunner.class)
public class InitJobTest extends BackendTest {

    @Test
    public void newLoginInitReachesTheHostAndInitialisesTheSLayer() {
        Activity activity = SdkTestSupport.gameActivity();
        HostListener host = new HostListener();
        initGarlaria(activity, host);
        assertEquals("[Init:1]", host.events.toString());
        assertTrue(MConfigManager.getIsNewLogin(activity));
        assertEquals(backend.url(BackendStandIn.LOGIN), RequestUrls.API_LOGIN);
    }

    @Test
    public void otherModeInitGoesThroughThePlatformToTheSLayer() {
        backend.newLogin = false;
        Activity activity = SdkTestSupport.gameActivity();
        HostListener host = new HostListener();
        initGarlaria(activity, host);
        assertEquals("[Init:1]", host.events.toString());
        assertFalse(MConfigManager.getIsNewLogin(activity));
        assertEquals(backend.url(BackendStandIn.LOGIN), RequestUrls.API_LOGIN);
    }
}
