/*
 * Forwards banner add and remove calls to the object getService returns for "CustomBanner".
 * addBanner passes the position through and returns that object's answer, or false when there is
 * no object.
 */
package com.jalnoren.bridge;

import com.jalnoren.h.bridge.BannerAdApi;

public class CustomBannerBridge extends ServiceLocator {

    public static void removeBanner() {
        BannerAdApi customBanner = (BannerAdApi) getService("CustomBanner");
        if (customBanner != null) {
            customBanner.removeBanner();
        }
    }

    public static boolean addBanner(int position) {
        BannerAdApi customBanner = (BannerAdApi) getService("CustomBanner");
        if (customBanner != null) {
            return customBanner.addBanner(position);
        }
        return false;
    }
}
