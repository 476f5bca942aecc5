package com.tormenix.weipeiclient;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server on 127.0.0.1 with a free port, points the SDK at it, and stops it after the test. */
public class StandInServerRule extends ExternalResource {

    private StandInServer server;

    @Override
    protected void before() throws IOException {
        server = new StandInServer().start();
        System.setProperty("weipei.api.url", server.baseUrl());
    }

    @Override
    protected void after() {
        System.clearProperty("weipei.api.url");
        server.stop();
    }

    public StandInServer server() {
        return server;
    }

    /** Idles the main looper until done holds (background replies are posted there), for at most 10 s. */
    public static void idleUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            shadowOf(getMainLooper()).idle();
            if (!done.getAsBoolean()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }
}
