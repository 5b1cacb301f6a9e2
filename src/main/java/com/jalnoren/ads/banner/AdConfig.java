package com.jalnoren.ads.banner;

import com.jalnoren.app.App;

/**
 * The banner settings from the app's manifest: which banner source ("AD_TYPE") is used and
 * whether the banner carries a close button ("AD_CLOSE_BUTTON").
 */
public class AdConfig {

    private static final AdConfig instance = new AdConfig();

    public static AdConfig getInstance() {
        return instance;
    }

    public String getAdType() {
        // A manifest value such as android:value="1" arrives as an Integer, and String.valueOf
        // turns it into "1", which is CustomBanner.SOURCE. A missing setting gives "", not null.
        Object adType = App.get().metaData.get("AD_TYPE");
        return adType == null ? "" : String.valueOf(adType);
    }

    public boolean isCloseButtonShown() {
        // Without the setting, the close button counts as shown.
        return App.get().metaData.getBoolean("AD_CLOSE_BUTTON", true);
    }

    /**
     * Shows the banner of the configured source at the default (bottom) position.
     */
    public void showBanner() {
        // The source is selected before showing, so showBanner uses the configured one.
        AdBannerManager.getInstance().selectSource(getAdType());
        AdBannerManager.getInstance().showBanner(0);
    }
}
