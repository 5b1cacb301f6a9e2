package com.jalnoren.utils;

import com.jalnoren.bridge.DownloadBridge;

/**
 * Downloads an ad's app: its apk goes through "Download" into the apk folder under the app's key,
 * where the box offers it for install.
 */
public class AppDownloadHelper {

    /**
     * The tag names the ad and the network the click came from; openType is 1, a download.
     */
    public static void downloadApp(String url, String appKey, String appName, String tag, int openType) {
        LogUtils.log("download " + appName + " (" + appKey + ") for " + tag);
        // appKey names the saved apk, which AppInstallHelper looks for as the key plus ".apk".
        DownloadBridge.downloadApkForIntroduction(url, "", appKey, false);
    }

    /**
     * No channel of this build sends downloads to an app market: they are direct.
     */
    public static boolean isJumpToMarket() {
        return false;
    }
}
