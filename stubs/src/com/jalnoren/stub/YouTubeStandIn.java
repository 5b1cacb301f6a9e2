package com.jalnoren.stub;

import com.jalnoren.h.bridge.StatusListener;

/**
 * Stand-in for the YouTube player ("YouTube"), which is not rebuilt here: it records the video it
 * is asked to play, is ready while one is playing, and forgets it when stopped.
 */
public class YouTubeStandIn implements StatusListener {

    /** The video playing, or null. */
    public String videoId;

    @Override
    public void onStatusText(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public boolean isStatusActive() {
        return videoId != null;
    }

    @Override
    public void onStatusReset() {
        videoId = null;
    }
}
