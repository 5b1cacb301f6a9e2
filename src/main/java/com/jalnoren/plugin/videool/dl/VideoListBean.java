package com.jalnoren.plugin.videool.dl;

import java.util.List;

/**
 * The video list's answer: status "1" with the videos, any other status a failure.
 */
public class VideoListBean {

    /**
     * Gson fills these from the JSON names "status" and "data"; an absent field stays null.
     */
    private String status;
    private List<VideoItem> data;

    public String getStatus() {
        return status;
    }

    public List<VideoItem> getData() {
        return data;
    }

    /**
     * A video: its id at the video service, its plain address, or both.
     */
    public static class VideoItem {

        /**
         * Either field may be null when the item carries only the other.
         */
        private String videoId;
        private String url;

        public String getVideoId() {
            return videoId;
        }

        public String getUrl() {
            return url;
        }
    }
}
