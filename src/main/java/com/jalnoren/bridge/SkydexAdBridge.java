/*
 * Passes banner add and remove calls to the object getService returns for "Skydex". Without that
 * object, removal does nothing and addBanner returns false.
 */
package com.jalnoren.bridge;

import com.jalnoren.h.bridge.BannerAdApi;

public class SkydexAdBridge extends ServiceLocator {

    public static boolean addBanner(int callPoint) {
        BannerAdApi banner = (BannerAdApi) getService("Skydex");
        if (banner != null) {
            return banner.addBanner(callPoint);
        }
        return false;
    }

    public static void removeBanner() {
        BannerAdApi banner = (BannerAdApi) getService("Skydex");
        if (banner != null) {
            banner.removeBanner();
        }
    }

}
