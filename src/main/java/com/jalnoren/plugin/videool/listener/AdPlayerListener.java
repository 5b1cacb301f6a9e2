package com.jalnoren.plugin.videool.listener;

/**
 * The player, as VideoAdController tells it of the pre-roll and asks it whether the video is
 * paused.
 */
public interface AdPlayerListener {

    void onNoPreAd();

    void onPreAdShow();

    void onPreAdFinish();

    /**
     * The activity answers with the user's pause, set by tapping the video.
     */
    boolean isVideoPaused();
}
