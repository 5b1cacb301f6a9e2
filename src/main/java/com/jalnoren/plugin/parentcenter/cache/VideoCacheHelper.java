package com.jalnoren.plugin.parentcenter.cache;

import android.text.TextUtils;

import com.jalnoren.plugin.parentcenter.util.PathUtils;
import com.jalnoren.utils.download.CacheManager;

import java.io.File;

/**
 * The ad videos kept on the device, one file per ad version (its update time), so that a video
 * seen once plays again without the network.
 */
public class VideoCacheHelper {

    public static boolean isVideoCached(String updateTime) {
        // An empty update time never counts as cached, so "video/.mp4" is never looked for.
        return !TextUtils.isEmpty(updateTime) && new File(getPath(updateTime)).isFile();
    }

    public static String getPath(String updateTime) {
        // Plain concatenation, so the download folder must end in a separator. "v3" gives
        // <download folder>video/v3.mp4.
        return PathUtils.getDownloadDir() + "video/" + updateTime + ".mp4";
    }

    /**
     * Saves the video of url under its update time.
     */
    public static void cache(String url, String updateTime) {
        CacheManager manager = CacheManager.getInstance();
        // No callback is passed, so the caller learns nothing of success or failure.
        manager.download(manager.createTask(url, ".mp4", updateTime, PathUtils.getDownloadDir() + "video/"), null);
    }
}
