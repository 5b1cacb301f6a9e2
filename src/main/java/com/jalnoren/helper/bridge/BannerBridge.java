package com.jalnoren.helper.bridge;

import com.jalnoren.ads.banner.CustomBanner;

/**
 * The ad engine's default banner, shown through the in-house banner.
 */
public class BannerBridge {

    /**
     * Shows the image, opening openUrl when tapped, in the banner source of adType at position.
     */
    public static void showBanner(String image, String openUrl, String appKey, String appName, String ident,
                                  int adType, int position) {
        // The content must be set before show, which puts up whatever the banner holds.
        CustomBanner.getInstance().setContent(image, openUrl);
        // The source is named by adType as text, e.g. 3 becomes "3".
        CustomBanner.getInstance().show(String.valueOf(adType), position);
    }

    public static void hideBanner() {
        CustomBanner.getInstance().removeBanner();
    }
}
