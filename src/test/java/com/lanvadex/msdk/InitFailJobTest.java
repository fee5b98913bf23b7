package com.lanvadex.msdk;

import static com.garlaria.sdk.SdkTestSupport.initGarlaria;
import static com.garlaria.sdk.SdkTestSupport.runFor;
import static org.junit.Assert.assertEquals;

import com.garlaria.backend.BackendStandIn;
import com.garlaria.sdk.BackendTest;
import com.garlaria.sdk.SdkTestSupport;
import com.garlaria.sdk.SdkTestSupport.HostListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1, failure path: a server error is retried once, then the host hears that init failed. */
@RunWith(RobolectricTestRunner.class)
public class InitFailJobTest extends BackendTest {

    @Test
    public void serverErrorIsRetriedOnceThenInitFails() {
        backend.initErrorCode = 5001;
        HostListener host = new HostListener();
        initGarlaria(SdkTestSupport.gameActivity(), host);
        runFor(1000);
        assertEquals("[Init:2]", host.events.toString());
        assertEquals(2, backend.requests.stream().filter(BackendStandIn.INIT::equals).count());
    }
}
