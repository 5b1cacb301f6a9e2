package com.jalnoren.plugin.parentcenter.event;

/**
 * Posted when the ad video of adId has played to its end.
 */
public class VideoFinishEvent {
    /**
     * Carries the "Adid" extra as received, null if the intent lacked it.
     */
    public String adId;

    public VideoFinishEvent(String adId) {
        this.adId = adId;
    }
}
