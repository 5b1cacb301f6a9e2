package com.jalnoren.utils;

import android.content.Intent;
import android.net.Uri;

import com.jalnoren.analytics.EventTracker;
import com.jalnoren.app.App;
import com.jalnoren.app.AppConstants;
import com.jalnoren.utils.download.CacheManager;
import com.jalnoren.utils.download.DownloadTask;

/**
 * Gets an ad's app: through the device's app market when it has one, else by downloading its apk
 * into the apk folder and opening the installer when it is there.
 */
public class AppDownloadHelper {

    public static boolean isJumpToMarket() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + App.get().packageName))
                .resolveActivity(App.get().getPackageManager()) != null;
    }

    /**
     * The tag names the ad that led there; openType 1 is an app download.
     */
    public static void download(String url, final String appKey, String appName, final String tag, int openType) {
        EventTracker.getInstance().sendLabeledEvent("download", appName, tag, openType == 1);
        if (isJumpToMarket()) {
            AppInstallHelper.openBrowser("market://details?id=" + appKey, 0);
            return;
        }
        DownloadTask task = CacheManager.getInstance().createTask(url, ".apk", appKey, AppConstants.Paths.APK_DIR);
        CacheManager.getInstance().download(task, new CacheManager.DownloadCallback() {
            @Override
            public void onUpdate(DownloadTask update) {
                if (update.status == 5) {
                    AppInstallHelper.installApk(appKey, tag);
                }
            }
        });
    }
}
