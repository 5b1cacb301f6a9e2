package com.jalnoren.h.bridge;

/**
 * Bridge for downloading APKs or server packages and unpacking them by page.
 */
public interface DownloadCallback {


    void dlApk4Introduction(String url, String iconName, String key, boolean isTuiApp);

    void downloadFromServer(String taskId, String page, String url);

    void unZip(String page);

    void pauseDownload();

}
