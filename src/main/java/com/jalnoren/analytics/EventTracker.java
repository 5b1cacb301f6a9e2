package com.jalnoren.analytics;

import com.jalnoren.bridge.GoogleAnalyticsBridge;
import com.jalnoren.utils.LogUtils;

/**
 * The app's analytics: each event is logged and handed to the analytics service.
 */
public class EventTracker {

    private static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    public void trackEvent(String eventId, String label) {
        LogUtils.log("event " + eventId + " " + label);
        GoogleAnalyticsBridge.trackEvent(eventId, label);
    }
}
