package com.sydenex.dingding;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Starts the API server stand-in once, on a free port of this machine, and points the app's
 * server setting at it before any task class is loaded. Also waits for the app's background work.
 */
public final class TestServer {

    private static stubserver.ApiServer sServer;

    private TestServer() {
    }

    public static synchronized stubserver.ApiServer start() throws Exception {
        if (sServer == null) {
            sServer = stubserver.ApiServer.start(0);
            System.setProperty("dingding.server", sServer.baseUrl());
        }
        return sServer;
    }

    /** Runs the main looper until the condition holds, at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            Thread.sleep(20);
        }
    }
}
