package com.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.stubserver.AgencyServer;

import java.util.concurrent.Callable;

/** Shared by the tests: the agency server's stand-in, and waiting for the app's network answers. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the server's stand-in and points the app's address fields at it. */
    public static AgencyServer startServer() throws Exception {
        AgencyServer server = AgencyServer.start();
        server.pointApp();
        return server;
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
