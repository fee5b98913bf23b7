package com.lanvadex.msdk;

import static com.garlaria.sdk.SdkTestSupport.initGarlaria;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.garlaria.backend.BackendStandIn;
import com.garlaria.sdk.SdkTestSupport;
import com.garlaria.sdk.SdkTestSupport.HostListener;
import com.garlaria.sdk.s.core.http.RequestUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: init through the plug-in, LeiMsdk, the platform and the s layer. */
@RunWith(RobolectricTestRunner.class)
public class InitJobTest {
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = SdkTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void newLoginInitReachesTheHostAndInitialisesTheSLayer() {
        Activity activity = SdkTestSupport.gameActivity();
        HostListener host = new HostListener();
        initGarlaria(activity, host);
        assertEquals("[Init:1]", host.events.toString());
        assertEquals(backend.url(BackendStandIn.LOGIN), RequestUrls.API_LOGIN);
    }
}
