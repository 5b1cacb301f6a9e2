/*
 * Maps video calls onto a StatusListener taken from getService under "YouTube". playVideo sends
 * the video id to onStatusText, isVideoReady returns isStatusActive (false with no listener), and
 * stopVideo calls onStatusReset. Every call is skipped when the listener is null.
 */
package com.jalnoren.bridge;

import com.jalnoren.h.bridge.StatusListener;

public class YouTubeBridge extends ServiceLocator {
    private final static String youTubeKey = "YouTube";
    public static void playVideo(String videoId) {
        StatusListener statusListener = (StatusListener) getService(youTubeKey);
        if (statusListener != null) {
            statusListener.onStatusText(videoId);
        }

    }

    public static boolean isVideoReady() {
        StatusListener statusListener = (StatusListener) getService(youTubeKey);
        if (statusListener != null) {
            return statusListener.isStatusActive();
        }
        return false;
    }

    public static void stopVideo() {
        StatusListener statusListener = (StatusListener) getService(youTubeKey);
        if (statusListener != null) {
            statusListener.onStatusReset();
        }
    }
}
