/*
 * Maps analytics calls onto a TaskListener taken from getService under "GoogleAnalytics". A screen
 * name goes to onTaskStart, a category and action go to onTaskProgress, and a category, action and
 * label go to onTaskFinish. Each call is dropped when no listener is found.
 */
package com.jalnoren.bridge;

import com.jalnoren.h.bridge.TaskListener;

public class GoogleAnalyticsBridge extends ServiceLocator {


    private final static String googleAnalyticsKey = "GoogleAnalytics";

    public static void trackScreen(String screenName) {
        TaskListener taskListener = (TaskListener) getService(googleAnalyticsKey);
        if (taskListener != null) {
            taskListener.onTaskStart(screenName);
        }
    }

    public static void trackEvent(String category, String action) {
        TaskListener taskListener = (TaskListener) getService(googleAnalyticsKey);
        if (taskListener != null) {
            taskListener.onTaskProgress(category, action);
        }
    }

    public static void trackEventWithLabel(String category, String action, String label) {
        TaskListener taskListener = (TaskListener) getService(googleAnalyticsKey);
        if (taskListener != null) {
            taskListener.onTaskFinish(category, action, label);
        }
    }
}
