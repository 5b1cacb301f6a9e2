package com.jalnoren.plugin.videool.callback;

import android.view.animation.ScaleAnimation;

/**
 * The screen showing the recommend icon ad, as LocalAdLauncher drives it.
 */
public interface LocalAdCallback {

    void showLocalAd(String image, String appKey);

    void hideAd();

    void onPulse(ScaleAnimation animation);

    /**
     * The activity asks the user here and starts the download only on OK.
     */
    void onMobileData();

    void onNoNetwork();
}
