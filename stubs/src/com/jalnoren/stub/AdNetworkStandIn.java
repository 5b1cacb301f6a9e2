/*
 * Holds at most one banner and one full-screen dialog at a time, both built on the main thread.
 * addBanner and the full-screen calls return true once a current activity exists, before the view
 * appears. A repeat call while a view is already up adds nothing.
 */
package com.jalnoren.stub;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnoren.app.App;
import com.jalnoren.h.bridge.BannerAdApi;
import com.jalnoren.h.bridge.BooleanCheck;
import com.jalnoren.h.bridge.GdtApi;
import com.jalnoren.h.bridge.VoidListener;
import com.jalnoren.utils.AdTypeUtils;
import com.jalnoren.utils.DeviceModelUtil;

/**
 * Stand-in for a third-party ad network, which is not rebuilt here: its banner is a plain
 * labelled bar in the current activity, its interstitial, full-screen and launch ads a plain
 * full-screen placeholder that a tap closes. check() shows the interstitial where the network's
 * bridge uses it so, and otherwise answers readiness: ready while none of its ads is on screen.
 */
public class AdNetworkStandIn implements BannerAdApi, BooleanCheck, GdtApi, VoidListener {

    private final String network;
    private final boolean checkShowsInterstitial;
    private TextView banner;
    private Dialog fullScreen;

    public AdNetworkStandIn(String network, boolean checkShowsInterstitial) {
        this.network = network;
        this.checkShowsInterstitial = checkShowsInterstitial;
    }

    @Override
    public boolean addBanner(int position) {
        final Activity activity = App.get().currentActivity;
        if (activity == null) {
            return false;
        }
        DeviceModelUtil.runOnMainThread(() -> {
            if (banner == null) {
                banner = placeholder(activity, network + " banner", Color.rgb(0x1E, 0x63, 0xB5));
                activity.addContentView(banner, AdTypeUtils.createLayoutParams(position));
            }
        });
        return true;
    }

    @Override
    public void removeBanner() {
        DeviceModelUtil.runOnMainThread(() -> {
            if (banner != null) {
                ((ViewGroup) banner.getParent()).removeView(banner);
                banner = null;
            }
        });
    }

    @Override
    public boolean check() {
        if (checkShowsInterstitial) {
            return showFullScreen("interstitial");
        }
        return banner == null && fullScreen == null;
    }

    @Override
    public boolean launchAd(String str1, String str2, String str3, String str4) {
        return showFullScreen("launch ad");
    }

    @Override
    public void onEvent() {
        showFullScreen("full-screen ad");
    }

    private boolean showFullScreen(String kind) {
        final Activity activity = App.get().currentActivity;
        if (activity == null) {
            return false;
        }
        DeviceModelUtil.runOnMainThread(() -> {
            if (fullScreen == null) {
                fullScreen = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                TextView view = placeholder(activity, network + " " + kind + " (tap to close)", Color.rgb(0x6A, 0x1B, 0x9A));
                view.setOnClickListener(v -> fullScreen.dismiss());
                fullScreen.setContentView(view);
                fullScreen.setOnDismissListener(d -> fullScreen = null);
                fullScreen.show();
            }
        });
        return true;
    }

    private static TextView placeholder(Activity activity, String text, int color) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        view.setMinimumWidth(DeviceModelUtil.dp(320));
        view.setMinimumHeight(DeviceModelUtil.dp(50));
        return view;
    }
}
