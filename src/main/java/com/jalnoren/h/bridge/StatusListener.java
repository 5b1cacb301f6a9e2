/*
 * Receives status text, reports whether status is active, and resets it.
 */
package com.jalnoren.h.bridge;

public interface StatusListener {
    void onStatusText(String s);

    boolean isStatusActive();

    void onStatusReset();
}
