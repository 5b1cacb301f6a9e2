package com.jalnoren.utils;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.jalnoren.app.App;

public class DeviceModelUtil {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static int dp(int dp) {
        return (int) (dp * App.get().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isTablet() {
        return App.get().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static void setViewBackground(View view, int resId) {
        view.setBackgroundResource(resId);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * The id of the app's resource of that type and name, or 0.
     */
    public static int getResId(String type, String name) {
        return App.get().getResources().getIdentifier(name, type, App.get().packageName);
    }
}
