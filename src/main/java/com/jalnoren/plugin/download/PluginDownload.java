package com.jalnoren.plugin.download;

import com.jalnoren.h.bridge.DownloadCallback;
import com.jalnoren.plugin.box.cache.ListCache;
import com.jalnoren.plugin.download.manager.ResourceDownloader;

/**
 * "Download": server packages and introduced apps through ResourceDownloader. The bridge's
 * arguments arrive in its own order: url, file type, folder.
 */
public class PluginDownload implements DownloadCallback {

    /**
     * The apk is saved under the app's key, and the box's icon list records its icon.
     */
    @Override
    public void dlApk4Introduction(String url, String iconName, String key, boolean isTuiApp) {
        // The icon is recorded before the download starts, so the box has it once the apk appears.
        ListCache.getInstance().setString(key, iconName);
        // Saved as <key>.apk, the name PluginBox strips back to the key.
        ResourceDownloader.download(url, key + ".apk", ".apk");
    }

    @Override
    public void downloadFromServer(String url, String fileType, String folder) {
        // The downloader takes the folder before the file type, the reverse of the bridge's order.
        ResourceDownloader.download(url, folder, fileType);
    }

    @Override
    public void unZip(String folder) {
        ResourceDownloader.unzip(folder);
    }

    @Override
    public void pauseDownload() {
        ResourceDownloader.cancel();
    }
}
