/*
 * Contract for one ad: load notification, display, readiness and showing state.
 */
package com.jalnoren.ads;

import com.jalnoren.ads.banner.TrackingPinger;

public interface AdCallback {
    void show();

    void onAdLoaded(TrackingPinger trackingPinger);

    boolean isShowing();

    boolean isReady();
}
