/*
 * Reads device, screen and app facts through the App singleton's resources and system services,
 * and runs code on the main thread. The MAC address, SIM operator and version code fall back to ""
 * or 0 when the service or record is missing, so callers get no exception from those lookups.
 */
package com.jalnoren.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.jalnoren.app.App;

public class DeviceModelUtil {

    /**
     * Bound to the main looper, so runnables posted here run on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this returns; from any other thread
        // it is queued and the caller does not wait.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static int dp(int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5, where plain truncation would give 4.
        return (int) (dp * App.get().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isTablet() {
        // smallestScreenWidthDp does not change with rotation, so the answer is the same in
        // portrait and landscape.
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
        // Looked up in this app's own package; a name not found there gives 0.
        return App.get().getResources().getIdentifier(name, type, App.get().packageName);
    }

    public static String getModel() {
        // Build.DEVICE, the device's design name, not the model name getDeviceModel returns.
        return Build.DEVICE;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getScreenWidth() {
        return App.get().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return App.get().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Apps cannot read the device's IMEI: always "".
     */
    public static String getImei() {
        return "";
    }

    public static String getMacAddress() {
        WifiManager wifi = (WifiManager) App.get().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        // Covers a missing Wi-Fi service, no connection info and a null address alike.
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    public static String getSimOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // "" only when the telephony service is missing.
        return manager == null ? "" : manager.getSimOperator();
    }

    public static int getVersionCode() {
        try {
            return App.get().getPackageManager().getPackageInfo(App.get().packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 when the package manager cannot find this app's own package.
            return 0;
        }
    }
}
