package com.jalnoren.utils;

import android.content.pm.PackageManager;

import com.jalnoren.app.App;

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
}
