package com.garlaria.sdk;

import com.garlaria.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;

/** A job test against the backend stand-in: started (SDK pointed at it) before each test, stopped after. */
public abstract class BackendTest {
    protected BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = SdkTestSupport.startBackend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }
}
