package com.jalnoren.ads.banner;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.jalnoren.R;
import com.jalnoren.app.App;
import com.jalnoren.bridge.PayBridge;
import com.jalnoren.h.bridge.BannerAdApi;
import com.jalnoren.utils.DeviceModelUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * The in-house banner ("CustomBanner"): the self-promotion banner in AdBannerManager. It shows
 * the image the ad engine gives it, a file or a default one in the assets (the app's icon until
 * then), and opens its link when tapped;
 * its close button is shown when the remove-banner offer may be made.
 */
public class CustomBanner implements BannerAdApi, AdBannerManager.BannerAdSource {

    /** The in-house source's key in AdBannerManager, as the AD_TYPE setting names it. */
    public static final String SOURCE = "1";

    private static final CustomBanner instance = new CustomBanner();

    private String image;
    private String openUrl;

    public static CustomBanner getInstance() {
        return instance;
    }

    /**
     * Either may be null. With no image the banner shows the app icon; with no link it has no tap
     * action.
     */
    public void setContent(String image, String openUrl) {
        this.image = image;
        this.openUrl = openUrl;
    }

    @Override
    public View bulldAdView() {
        // Built on the activity in front, so App.currentActivity must be set first.
        ImageView view = new ImageView(App.get().currentActivity);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (TextUtils.isEmpty(image)) {
            view.setImageResource(R.drawable.app_icon);
        } else if (image.startsWith("/")) {
            view.setImageURI(Uri.parse(image));
        } else {
            // A default recommendation: its image is in the app's assets.
            try (InputStream in = App.get().getAssets().open(image)) {
                view.setImageDrawable(Drawable.createFromStream(in, image));
            } catch (IOException e) {
                // An asset that cannot be opened falls back to the app icon, as no image does.
                view.setImageResource(R.drawable.app_icon);
            }
        }
        if (!TextUtils.isEmpty(openUrl)) {
            // Copied so the tap keeps this view's link even if setContent runs again.
            final String url = openUrl;
            view.setOnClickListener(v -> v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
        }
        return view;
    }

    /**
     * Shows the banner of the source AdConfig names at the position; false without an activity.
     */
    @Override
    public boolean addBanner(int position) {
        return show(AdConfig.getInstance().getAdType(), position);
    }

    @Override
    public void removeBanner() {
        // Does nothing when no activity is in front.
        if (App.get().currentActivity != null) {
            AdBannerManager.getInstance().removeBanner();
        }
    }

    public boolean show(String source, int position) {
        // With no activity in front, nothing is selected or shown.
        if (App.get().currentActivity == null) {
            return false;
        }
        final AdBannerManager manager = AdBannerManager.getInstance();
        manager.selectSource(source);
        manager.showBanner(position);
        // Runs after the banner is shown. The exposure is reported first; then the close button is
        // shown only while PayBridge allows the pay view.
        DeviceModelUtil.runOnMainThread(() -> {
            manager.reportBannerExposure();
            if (PayBridge.canShowPayView()) {
                manager.showCloseButton();
            } else {
                manager.hideCloseButton();
            }
        });
        return true;
    }
}
