package com.jalnoren.h.bridge;

/**
 * Bridge to the launch ad of the "Gdt" network.
 */
public interface GdtApi {
    /**
     * The four strings are handed to the network in this order.
     */
    boolean launchAd(String str1, String str2, String str3, String str4);
}
