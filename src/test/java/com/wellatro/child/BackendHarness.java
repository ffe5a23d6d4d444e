package com.wellatro.child;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ApiConfig;

/**
 * Runs the app under Robolectric against the backend replacement on 127.0.0.1: the server starts before the
 * application is created, and ApiConfig's base URL points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendHarness {

    protected static BackendServer server;

    /**
     * A class still running after this long has hung. Surefire's fork timeout cannot end the fork (it stops the
     * shell that started it), so the watchdog prints every thread and halts the JVM, and the build ends.
     */
    private static final long HUNG_AFTER_MS = 300000;
    private static Thread watchdog;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started before the server, so a hang while the server starts is also caught.
        watchdog = new Thread(BackendHarness::haltWhenHung, "test-watchdog");
        // As a daemon the watchdog does not keep the JVM alive after the tests finish.
        watchdog.setDaemon(true);
        watchdog.start();
        server = new BackendServer();
        server.start();
        // Set after start() so the app talks to the running server.
        ApiConfig.setBaseUrl(server.getBaseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
        // The interrupt ends the watchdog's sleep, so a class that finished in time is never
        // halted.
        watchdog.interrupt();
    }

    private static void haltWhenHung() {
        try {
            Thread.sleep(HUNG_AFTER_MS);
            System.err.println("test class hung; its threads:");
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                System.err.println("\"" + t.getKey().getName() + "\" " + t.getKey().getState());
                for (StackTraceElement e : t.getValue()) {
                    // Frames of java.lang.invoke are left out to shorten the dump.
                    if (!e.getClassName().startsWith("java.lang.invoke.")) {
                        System.err.println("\tat " + e);
                    }
                }
            }
            System.err.flush();
            // The pause lets stderr reach the build log; halt() runs no shutdown hooks.
            Thread.sleep(2000);
            Runtime.getRuntime().halt(1);
        } catch (InterruptedException e) {
            // the class ended in time
        }
    }

    /** Runs the main looper, where the app's background requests report, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten seconds in all, checked about every 20 ms. idle() runs before each check so replies
        // posted to the main looper are delivered.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail() throws, which ends the loop.
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
