package com.jalnoren.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.jalnoren.app.App;
import com.jalnoren.app.AppConstants;

import java.io.File;

public class AppInstallHelper {

    /**
     * An unknown name makes getPackageInfo throw, which gives false.
     */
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
     * Whether the app's apk waits in the apk folder (saved there as its key plus ".apk").
     */
    public static boolean isApkDownloaded(String appKey) {
        // isFile is false for a folder of that name, so only a real file counts.
        return new File(AppConstants.Paths.APK_DIR, appKey + ".apk").isFile();
    }

    /**
     * Hands the app's downloaded apk to the system installer.
     */
    public static void installApk(String appKey) {
        File apk = new File(AppConstants.Paths.APK_DIR, appKey + ".apk");
        // The installer gets a content URI, not a file path. The authority must match the provider
        // declared as the package name plus ".fileprovider", or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(App.get(), App.get().packageName + ".fileprovider", apk);
        // This flag lets the installer read the apk through that URI.
        App.get().startFromFront(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    /**
     * Opens the installed app at its launcher screen.
     */
    public static void launchApp(String packageName) {
        // This is null when the package is not installed or has no launcher activity, and then
        // nothing opens.
        Intent intent = App.get().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // NEW_TASK is required when an activity is started from a non-activity context.
            App.get().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * The installed app's version code, 0 when it is not installed.
     */
    public static int getVersionCode(String packageName) {
        try {
            return App.get().getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The recommend app, which lists the recommended apps, is opened at its own home page.
     */
    public static boolean shouldOpenViaRecommend(String packageName) {
        return "com.sinyee.jalnoren.recommendapp".equals(packageName);
    }

    /**
     * Opens the link in the system browser; flags are added to the intent.
     */
    public static void openBrowser(String url, int flags) {
        App.get().startFromFront(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(flags));
    }
}
