package com.jalnoren.analytics;

import com.jalnoren.bridge.GoogleAnalyticsBridge;
import com.jalnoren.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's analytics: each event is logged, recorded and handed to the analytics service.
 */
public class EventTracker {

    private static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    /** The events tracked, as "id label". */
    public final List<String> events = new ArrayList<>();

    /**
     * Order: the log, then the in-memory list, then the analytics service. Nothing here clears the
     * list, so it grows for the app's life.
     */
    public void trackEvent(String eventId, String label) {
        LogUtils.log("event " + eventId + " " + label);
        events.add(eventId + " " + label);
        GoogleAnalyticsBridge.trackEvent(eventId, label);
    }

    /**
     * An ad's event: its id, a label and the ad's id. Every caller passes true for the flag, which
     * is not read.
     */
    public void sendLabeledEvent(String eventId, String label, String adId, boolean flag) {
        // The list entry gains the ad id as a third word.
        LogUtils.log("event " + eventId + " " + label + " " + adId);
        events.add(eventId + " " + label + " " + adId);
        GoogleAnalyticsBridge.trackEventWithLabel(eventId, label, adId);
    }
}
