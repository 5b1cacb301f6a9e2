package com.jalnoren.plugin.parentcenter.analytics;

import com.jalnoren.analytics.EventTracker;

/**
 * Clicks on the parent centre's ads.
 */
public class CommonEventTracker {

    public static void recordClick(String adId) {
        // Every click goes under the one event name, with the ad id as its value.
        EventTracker.getInstance().trackEvent("ad click", adId);
    }
}
