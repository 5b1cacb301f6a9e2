package com.jalnoren.stub;

import com.jalnoren.h.bridge.TaskListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Analytics ("GoogleAnalytics"), which is not rebuilt here: it records each
 * screen and event it is given.
 */
public class AnalyticsStandIn implements TaskListener {

    public final List<String> recorded = new ArrayList<>();

    @Override
    public void onTaskStart(String taskId) {
        recorded.add("screen " + taskId);
    }

    @Override
    public void onTaskProgress(String taskId, String progress) {
        recorded.add("event " + taskId + " " + progress);
    }

    @Override
    public void onTaskFinish(String taskId, String page, String url) {
        recorded.add("event " + taskId + " " + page + " " + url);
    }
}
