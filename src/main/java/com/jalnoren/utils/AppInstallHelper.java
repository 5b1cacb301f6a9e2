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

    public static boolean isWeixinInstalled() {
        return isInstalled("com.tencent.mm");
    }
}
