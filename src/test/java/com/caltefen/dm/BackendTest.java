package com.caltefen.dm;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;

/** A test of the app against the backend stand-in: starts it, and ends with no request of the test's still in flight. */
public abstract class BackendTest {

    @Before
    public void startBackend() throws Exception {
        BackendServer.start();
    }

    @After
    public void noRequestLeft() {
        Host.answered();
    }
}
