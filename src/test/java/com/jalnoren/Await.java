package com.jalnoren;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * Waits for work on other threads, running what they post to the main thread meanwhile.
 */
public class Await {

    public static void until(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 10 s (10000 ms). Main-looper work runs before each check, so callbacks
        // posted there can meet the condition.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }
}
