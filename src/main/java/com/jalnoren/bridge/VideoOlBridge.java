/*
 * Passes five video strings unchanged to playVideoList on the object getService returns for
 * "VideoOl", and does nothing when that object is null.
 */
package com.jalnoren.bridge;

import com.jalnoren.h.bridge.VideoPlayer;

public class VideoOlBridge extends ServiceLocator {

    private final static String videoOlKey = "VideoOl";

    public static void playVideoList(String videoPath, String videoName, String moviePath, String zoneId,String covertImg) {
        VideoPlayer videoPlayer = (VideoPlayer) getService(videoOlKey);
        if (videoPlayer != null) {
            videoPlayer.playVideoList(videoPath, videoName, moviePath, zoneId,covertImg);
        }
    }
}
