/*
 * Passes banner add and remove calls to the object getService returns for "BaiduMobAds". Without
 * that object, removal does nothing and addBanner returns false.
 */
package com.jalnoren.bridge;

import com.jalnoren.h.bridge.BannerAdApi;

public class BaiduAdBridge extends ServiceLocator{

    public static void removeBanner() {
        BannerAdApi baiduAd = (BannerAdApi) getService("BaiduMobAds");
        if (baiduAd != null) {
            baiduAd.removeBanner();
        }
    }

    public static boolean addBanner(int location){
        BannerAdApi baiduAd = (BannerAdApi) getService("BaiduMobAds");
        if (baiduAd != null) {
            return baiduAd.addBanner(location);
        }
        return false;
    }
}
