/*
 * Forwards showInterstitial to check and showFullscreenAd to onEvent on the object getService
 * returns for "Interstitial", cast to BooleanCheck or VoidListener. The check result is ignored,
 * and a null object means no call.
 */
package com.jalnoren.bridge;

import com.jalnoren.h.bridge.BooleanCheck;
import com.jalnoren.h.bridge.VoidListener;

public class InterstitialBridge extends ServiceLocator{
    private final static String interstitialKey = "Interstitial";

    public static void showInterstitial() {
        BooleanCheck check = (BooleanCheck) getService(interstitialKey);
        if (check != null) {
            check.check();
        }
    }
    public static void showFullscreenAd() {
        VoidListener listener = (VoidListener) getService(interstitialKey);
        if (listener != null) {
            listener.onEvent();
        }
    }
}
