/*
 * Routes Appodeal readiness checks and banner calls to the object getService returns for a key
 * kept in a shared static field. isReady and addBanner first call chooseAdKey, which switches that
 * key in 3D builds.
 */
package com.jalnoren.bridge;

import com.jalnoren.app.App;
import com.jalnoren.h.bridge.BannerAdApi;
import com.jalnoren.h.bridge.BooleanCheck;
import com.jalnoren.utils.LogUtils;

public class AppodealBridge extends ServiceLocator {

    private static String adNetworkKey = "Appodeal";

    public static boolean isReady() {
        chooseAdKey();
        BooleanCheck check = (BooleanCheck) getService(adNetworkKey);
        if (check != null) {
            return check.check();
        }
        return false;
    }

    public static void addBanner(int callPoint) {
        chooseAdKey();
        BannerAdApi appodealBanner = (BannerAdApi) getService(adNetworkKey);
        LogUtils.log("addBanner");
        if (appodealBanner != null) {
            LogUtils.log("addBanner22222");
            appodealBanner.addBanner(callPoint);
        }
    }

    /**
     * Does not call chooseAdKey, so it uses whichever key the last isReady or addBanner call left
     * in the field.
     */
    public static void removeBanner() {
        BannerAdApi appodealBanner = (BannerAdApi) getService(adNetworkKey);
        if (appodealBanner != null) {

            appodealBanner.removeBanner();
        }
    }

    // 3D builds use a separate Appodeal plugin
    private static void chooseAdKey() {
        // Nothing sets the key back to "Appodeal", so once switched it stays switched.
        if(App.get().is3D){
            adNetworkKey = "AppodealFor3D";
        }
    }
}
