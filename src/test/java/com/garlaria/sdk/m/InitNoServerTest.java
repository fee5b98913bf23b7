package com.garlaria.sdk.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garlaria.sdk.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 1, no server at all: LeiMsdk's init request fails, is retried once, then init fails. */
@RunWith(RobolectricTestRunner.class)
public class InitNoServerTest {

    @Test
    public void initWithNoServerIsRetriedOnceThenFails() throws Exception {
        SdkTestSupport.startBackend().stop(); // the SDK's URLs now lead to a closed port
        String result = SdkTestSupport.initMsdk(SdkTestSupport.gameActivity());
        assertTrue(result, result.startsWith("网络请求失败"));
        // each failed request shows its toast: the first one and the retry
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(result, ShadowToast.getTextOfLatestToast());
    }
}
