/*
 * Shows one banner ad view, with an optional close button, in a horizontal strip added over the
 * current activity's content. Callers register named BannerAdSource objects, pick one with
 * selectSource, then call showBanner, which asks that source for its view and builds the strip on
 * the UI thread. The strip, the close button and the chosen source are kept in this singleton and
 * reused. removeBanner hides and drops the strip, so the next show builds it again. Sources that
 * also implement BannerAdListener get close notifications through notifyListener.
 */
package com.jalnoren.ads.banner;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnoren.R;
import com.jalnoren.analytics.EventTracker;
import com.jalnoren.app.App;
import com.jalnoren.bridge.PayBridge;
import com.jalnoren.utils.AdTypeUtils;
import com.jalnoren.utils.DeviceModelUtil;
import com.jalnoren.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Describe: banner
 */
public class AdBannerManager {


    /**
     * Created once and reused for every later strip; it starts hidden until showCloseButton is
     * called.
     */
    private TextView closeButton;
    /**
     * Holds the ad and the close button; null means the next addBannerView builds and attaches a
     * new strip.
     */
    private LinearLayout container;
    private View adView;
    /**
     * Sources by key; registering an existing key replaces the earlier source.
     */
    private Map<String, BannerAdSource> listeners = new HashMap<>();
    /**
     * The source showBanner uses; the first matching selectSource sets it, and later calls do not
     * change it.
     */
    private BannerAdSource listener;

    /**
     * The holder class builds the instance on the first call, and JVM class initialization creates
     * it exactly once.
     */
    public static AdBannerManager getInstance() {
        return InstanceHolder.instance;
    }


    public void onResume() {

    }


    public void onPause() {

    }


    public void onDestroy() {


    }


    /**
     * Supplies the banner view; a null view makes addBannerView skip building the strip.
     */
    public interface BannerAdSource {
        View bulldAdView();
    }

    /**
     * Only sources that implement this interface receive the show, close and click callbacks.
     */
    public interface BannerAdListener extends BannerAdSource {
        void onAdShow();

        void onAdClose();

        void onAdClick();
    }

    private AdBannerManager() {
    }

    /**
     * Tells the chosen source the banner closed; does nothing if no source is selected or it lacks
     * the listener methods.
     */
    public void notifyListener() {
        if (listener != null && listener instanceof BannerAdListener) {
            BannerAdListener l = (BannerAdListener) listener;
            l.onAdClose();
        }
    }

    private static class InstanceHolder {
        private static final AdBannerManager instance = new AdBannerManager();
    }

    public void registerSource(String key, BannerAdSource listener) {
        listeners.put(key, listener);
    }

    /**
     * Takes effect only while no source is chosen. The key must not be null, because key.equals is
     * called on it. With no match, listener stays null and showBanner does nothing.
     */
    public void selectSource(String key) {
        if (listener == null) {
            if (listeners != null && listeners.size() > 0) {
                for (Map.Entry<String, BannerAdSource> entry : listeners.entrySet()) {
                    if (key.equals(entry.getKey())) {
                        listener = entry.getValue();
                    }
                }
            }
        }
    }

    /**
     * Does nothing until selectSource has chosen a source; position is passed on to
     * AdTypeUtils.createLayoutParams to place the strip.
     */
    public void showBanner(final int position) {


        if (listener != null) {
            DeviceModelUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {

                    addBannerView(listener.bulldAdView(), position);
                }
            });

        }
    }

    /**
     * Reads the current activity at call time and does all view work inside runOnUiThread, since
     * Android views must be changed on the UI thread.
     */
    private void addBannerView(final View view, final int position) {
        final Activity activity = App.get().currentActivity;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adView = view;
                if (adView != null) {

                    // An existing strip is only made visible again; the view passed in is not
                    // added to it.
                    if (container == null) {
                        container = new LinearLayout(activity);
                        container.setOrientation(LinearLayout.HORIZONTAL);
                        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        container.setLayoutParams(containerParams);

                        //广告条
                        LinearLayout.LayoutParams adViewParams = new LinearLayout.LayoutParams(
                                DeviceModelUtil.dp(320),
                                DeviceModelUtil.dp(50));
                        // The ad is sized to 320 by 50 dp.
                        container.addView(adView, adViewParams);

                        //关闭按钮
                        if (AdConfig.getInstance().isCloseButtonShown()) {
                            container.addView(createCloseButton(activity));
                        }

                        container.bringToFront();
                        // Attaches the strip over the activity's existing content, placed
                        // according to position.
                        activity.addContentView(container, AdTypeUtils.createLayoutParams(position));
                    } else {
                        container.setVisibility(View.VISIBLE);
                    }
                } else {
                    if ("3".equals(AdConfig.getInstance().getAdType())) {
                        if (listener != null && listener instanceof BannerAdListener) {
                            BannerAdListener l = (BannerAdListener) listener;
                            l.onAdShow();
                        }
                    }
                }

            }
        });

    }


    /**
     * Builds the button once; later calls return the same TextView. removeBanner's removeAllViews
     * detaches it, so it can be added to a new strip.
     */
    private TextView createCloseButton(Activity activity) {
        if (closeButton == null) {
            closeButton = new TextView(activity);
            closeButton.setVisibility(View.GONE);
            LogUtils.log("isTablet = " + DeviceModelUtil.isTablet());

            int height = DeviceModelUtil.dp(50);
            int width = height;
            int margin = DeviceModelUtil.dp(4);
            DeviceModelUtil.setViewBackground(closeButton, R.drawable.ic_close_ad);
            // Full-screen phones get a narrower button with the vertical image and no margin: if
            // dp(50) is 150 px, the width is 150 * 50 / 60 = 125 px. Multiplying before dividing
            // keeps integer precision.
            if (App.get().isFullScreen && !DeviceModelUtil.isTablet()) {
                width = height * 50 / 60;
                margin = 0;
                DeviceModelUtil.setViewBackground(closeButton, R.drawable.ic_close_ad_v);
            }
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(width, height);
            buttonParams.setMargins(margin, 0, 0, 0);
            closeButton.setLayoutParams(buttonParams);
            closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PayBridge.showRemoveBanner();
                }
            });

        }

        return closeButton;
    }

    /**
     * Records an exposure event on every call, then shows the button; does nothing before the
     * button exists.
     */
    public void showCloseButton() {
        if (closeButton != null) {
            EventTracker.getInstance().trackEvent("637A2D2C65347CC1C042479171C272AB", "关闭广告按钮曝光");
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideCloseButton() {
        if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the UI thread; hides and empties the strip, then drops it so the next show builds
     * and attaches a fresh one.
     */
    public void removeBanner() {
        App.get().currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (adView != null && container != null) {
                    container.setVisibility(View.GONE);
                    container.removeAllViews();
                    container.destroyDrawingCache();
                    container = null;
                } else {
                    if ("3".equals(AdConfig.getInstance().getAdType())) {
                        if (listener != null && listener instanceof BannerAdListener) {
                            BannerAdListener l = (BannerAdListener) listener;
                            l.onAdClick();
                        }
                    }
                }

            }
        });

    }


    /**
     * Only records a tracking event; no view is changed.
     */
    public void reportBannerExposure() {
        EventTracker.getInstance().trackEvent("637A2D2C65347CC1C042479171C272AB", "banner广告曝光");
    }
}
