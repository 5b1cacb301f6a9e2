package com.jalnoren.ads.banner;

import android.os.Bundle;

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

    private Bundle settings() {
        Bundle metaData = App.get().metaData;
        return metaData != null ? metaData : Bundle.EMPTY;
    }

    public String getAdType() {
        Object adType = settings().get("AD_TYPE");
        return adType == null ? "" : String.valueOf(adType);
    }

    public boolean isCloseButtonShown() {
        return settings().getBoolean("AD_CLOSE_BUTTON", true);
    }

    /**
     * Shows the banner of the configured source at the default (bottom) position.
     */
    public void showBanner() {
        AdBannerManager.getInstance().selectSource(getAdType());
        AdBannerManager.getInstance().showBanner(0);
    }
}
