/*
 * Forwards download, unzip, APK-download and pause requests to the object getService returns for
 * "Download", fetched fresh for each call. Arguments pass through unchanged, and every method does
 * nothing when no object is found.
 */
package com.jalnoren.bridge;

import com.jalnoren.h.bridge.DownloadCallback;

public class DownloadBridge extends ServiceLocator {

    public static void downloadFromServer(String url, String fileType, String folder) {
        DownloadCallback downloadCallback = (DownloadCallback) getService("Download");
        // There are no braces, so this null check guards only the next statement.
        if (downloadCallback != null)
            downloadCallback.downloadFromServer(url, fileType, folder);
    }

    public static void unZip(String filePath) {
        DownloadCallback downloadCallback = (DownloadCallback) getService("Download");
        if (downloadCallback != null)
            downloadCallback.unZip(filePath);
    }

    /**
     * The public name maps onto dlApk4Introduction, and the boolean is passed through as given.
     */
    public static void downloadApkForIntroduction(String url,String iconName,String game_id,boolean aotuClose) {
        DownloadCallback downloadCallback = (DownloadCallback) getService("Download");
        if (downloadCallback != null)
            downloadCallback.dlApk4Introduction(url,iconName,game_id,aotuClose);
    }

    public static void pauseDownload(){
        DownloadCallback downloadCallback = (DownloadCallback) getService("Download");
        if (downloadCallback != null)
            downloadCallback.pauseDownload();
    }
}
