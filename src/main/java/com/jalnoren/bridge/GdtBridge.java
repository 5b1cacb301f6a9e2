/*
 * Forwards banner, interstitial and launch-ad calls to the one object getService returns for
 * "Gdt", cast to a different interface in each method. For every method to work, that object must
 * implement BannerAdApi, BooleanCheck and GdtApi, or the cast throws ClassCastException.
 */
package com.jalnoren.bridge;

import com.jalnoren.h.bridge.BannerAdApi;
import com.jalnoren.h.bridge.BooleanCheck;
import com.jalnoren.h.bridge.GdtApi;

public class GdtBridge extends ServiceLocator {

    public static boolean addBanner(int callPoint) {
        BannerAdApi banner = (BannerAdApi) getService("Gdt");
        if (banner != null) {

            return banner.addBanner(callPoint);
        }
        return false;
    }

    public static void removeBanner() {
        BannerAdApi banner = (BannerAdApi) getService("Gdt");
        if (banner != null) {
            banner.removeBanner();
        }
    }

    public static void showInterstitial() {
        BooleanCheck check = (BooleanCheck) getService("Gdt");
        if (check != null) {
            // The boolean that check returns is discarded here.
            check.check();
        }
    }
    public static boolean launchAd(String str1,String str2,String str3,String str4) {
        GdtApi gdtApi = (GdtApi) getService("Gdt");
        if (gdtApi != null) {
            return gdtApi.launchAd(str1, str2, str3,str4);
        }
        return false;
    }
}
