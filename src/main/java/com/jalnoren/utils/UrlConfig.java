package com.jalnoren.utils;

import com.jalnoren.app.App;

/**
 * The servers' addresses, from the SERVER_URL setting.
 */
public class UrlConfig {

    public static String getBaseUrl() {
        return App.get().serverUrl;
    }

    /** The promotion API. */
    public static String getApiUrl() {
        return getBaseUrl();
    }

    /** Where the slots' config zips are. */
    public static String getAdminUrl() {
        // serverUrl must end with "/", because every path here is appended straight after it.
        return getBaseUrl() + "admin/";
    }

    /** Where the ads' images and material zips are. */
    public static String getPicUrl() {
        return getBaseUrl() + "pic/";
    }

    /** The third-party ad API; the query follows. */
    public static String getThirdAdBaseUrl() {
        // The caller appends the query after the "?".
        return getBaseUrl() + "thirdad?";
    }

    /** The app's video list, by its package name. */
    public static String getVideoListUrl(String packageName) {
        return getBaseUrl() + "videolist/" + packageName;
    }
}
