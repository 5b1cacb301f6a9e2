package com.jalnoren.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.jalnoren.analytics.EventTracker;
import com.jalnoren.app.App;
import com.jalnoren.app.AppConstants;

import java.io.File;

public class AppInstallHelper {

    public static boolean isInstalled(String packageName) {
        try {
            App.get().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * No install holds the play-time counting when the app comes back to the front.
     */
    public static boolean isResumeBlocked() {
        return false;
    }

    /**
     * No install keeps the play-time counting going when the app leaves the front.
     */
    public static boolean isStopBlocked() {
        return false;
    }

    public static boolean isWeixinInstalled() {
        return isInstalled("com.tencent.mm");
    }

    /**
     * This app's name.
     */
    public static String getAppName() {
        return String.valueOf(App.get().getApplicationInfo().loadLabel(App.get().getPackageManager()));
    }

    /**
     * Whether the app's apk is in the apk folder.
     */
    public static boolean isApkDownloaded(String packageName) {
        return new File(AppConstants.Paths.APK_DIR, packageName + ".apk").isFile();
    }

    /**
     * Opens the system installer on the app's apk; the tag names the ad that led there.
     */
    public static void installApk(String packageName, String tag) {
        Context context = context();
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                new File(AppConstants.Paths.APK_DIR, packageName + ".apk"));
        start(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        EventTracker.getInstance().trackEvent("install", tag);
    }

    /**
     * Opens the installed app; with clearTop its task starts anew.
     */
    public static void launchApp(String packageName, boolean clearTop) {
        Intent intent = App.get().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            start(clearTop ? intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) : intent);
        }
    }

    /**
     * Opens the link in the system browser; flags are added to the intent.
     */
    public static void openBrowser(String url, int flags) {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(flags));
    }

    private static Context context() {
        return App.get().currentActivity != null ? App.get().currentActivity : App.get();
    }

    private static void start(Intent intent) {
        Context context = context();
        if (context == App.get()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
