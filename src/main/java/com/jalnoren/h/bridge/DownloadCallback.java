package com.jalnoren.h.bridge;

/**
 * Bridge for downloading APKs or server packages and unpacking them into a folder.
 */
public interface DownloadCallback {


    void dlApk4Introduction(String url, String iconName, String key, boolean isTuiApp);

    void downloadFromServer(String url, String fileType, String folder);

    void unZip(String folder);

    void pauseDownload();

}
