/*
 * Drives one locally configured app ad. loadLocalAd() parses the ad once from JSON that
 * AdOpenHelper supplies, and show() then either displays it or hides it through the callback. On a
 * tap, handleClick() opens, installs or downloads the advertised app, depending on its state on
 * the device. Once started, an inner Handler passes a scale animation to the callback every ten
 * seconds until stopPulse() clears it. Display statistics go out once per instance, and click
 * statistics go out on every click.
 */
package com.jalnoren.plugin.videool.playback;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.jalnoren.analytics.EventTracker;
import com.jalnoren.app.App;
import com.jalnoren.bean.LocalADBean;
import com.jalnoren.bridge.AdOpenHelper;
import com.jalnoren.plugin.videool.callback.LocalAdCallback;
import com.jalnoren.utils.AppDownloadHelper;
import com.jalnoren.utils.AppInstallHelper;
import com.jalnoren.utils.LogUtils;
import com.jalnoren.utils.NetworkUtils;
import com.google.gson.Gson;

public class LocalAdLauncher {

    /**
     * Parsed lazily by loadLocalAd() and then kept for the life of the instance. It stays null
     * while the stored JSON is empty, so every later call retries the lookup.
     */
    private LocalADBean localAd;
    private LocalAdCallback callback;
    /**
     * Set by reportStatsOnce(), so the network and jump-channel events are sent only on the first
     * show() that displays the ad.
     */
    private boolean statsReported;//是否进行了上传
    private AdPulseHandler pulse;

    public LocalAdLauncher(LocalAdCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns the cached ad, or parses it from the JSON that AdOpenHelper returns for key 13. The
     * result may be null. Only isAdAvailable() checks for that; every other caller dereferences it
     * directly and expects an ad to be present.
     */
    private LocalADBean loadLocalAd() {
        if (localAd == null) {
            String adJson = AdOpenHelper.getAdJson(13);
            LogUtils.log("getLocalADBean :" + adJson);
            if (!TextUtils.isEmpty(adJson)) {
                localAd = new Gson().fromJson(adJson, LocalADBean.class);
            }
        }
        return localAd;
    }

    /**
     * Picks one action by the app's state, in priority order. If the app is installed, it is
     * opened (through the recommend app's home when AppInstallHelper says so). If its APK is
     * already downloaded, it is installed. Otherwise a download starts. The click is recorded
     * before the network check, so a download click is counted even when it ends in a mobile-data
     * prompt or a no-network notice.
     */
    public void handleClick(Activity host) {
        String appKey = loadLocalAd().getAppKey();
        if (AppInstallHelper.isInstalled(appKey)) {
            if (AppInstallHelper.shouldOpenViaRecommend(appKey)) {
                openRecommendHome(host);
            } else {
                AppInstallHelper.launchApp(appKey);
            }
            reportClick("打开");
        } else if (AppInstallHelper.isApkDownloaded(appKey)) {
            AppInstallHelper.installApk(appKey);// 安装已下载的APK
            reportClick("安装");
        } else {
            // This only changes the tracking label. The network check and download below run in
            // both cases.
            if (AppDownloadHelper.isJumpToMarket()) {
                reportClick("跳转渠道");
            } else {
                reportClick("下载");
            }
            //下载前的校验
            if (NetworkUtils.isWifi()) {
                //WIFI
                startDownload();
            } else if (NetworkUtils.isMobile()) {
                //数据流量
                callback.onMobileData();
            } else {
                //无网络
                callback.onNoNetwork();
            }
        }
    }


    /**
     * 下载APK
     */
    public void startDownload() {
        // The tracking tag joins 13, the network label and the ad id with '|'. With ad id 7 on
        // Wi-Fi it is 13|wifi|7. It reads localAd directly, relying on the loadLocalAd() calls
        // earlier in the same expression having filled it.
        AppDownloadHelper.downloadApp(loadLocalAd().getAppLink(), loadLocalAd().getAppKey(), loadLocalAd().getAppName(), "13|" + networkType() + "|" + localAd.getAdId(), 1);
    }

    /**
     * Two-way label: anything that is not Wi-Fi, including no connection at all, is reported as
     * mobile data. reportNetwork() splits three ways instead.
     */
    private String networkType() {
        return NetworkUtils.isWifi() ? "wifi" : "数据网络";
    }


    /**
     * Acts only when the recommend app is installed. Versions above 353 get an explicit launch of
     * its home activity with the extra type set to 4; older versions get a plain launch.
     */
    private void openRecommendHome(Activity host) {
        String pkgName = "com.sinyee.jalnoren.recommendapp";
        if (AppInstallHelper.isInstalled(pkgName)) {
            if (AppInstallHelper.getVersionCode(pkgName) > 353) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                Bundle bundle = new Bundle();
                bundle.putString("type", "4");
                intent.putExtras(bundle);
                intent.setComponent(new ComponentName(pkgName, "com.sinyee.jalnoren.recommendapp.home.ui.HomeActivity"));
                host.startActivity(intent);
            } else {
                AppInstallHelper.launchApp(pkgName);
            }
        }
    }

    /**
     * 获取广告动画
     */
    private class AdPulseHandler extends Handler implements Runnable {
        /**
         * Built on the first start() and reused afterwards. It grows to 105% around the
         * bottom-centre pivot over 100 ms, and a repeat count of 2 plays it three times in all.
         */
        ScaleAnimation animation;

        public void stop() {
            removeCallbacksAndMessages(null);
        }

        public void start() {
            // Clearing pending posts first keeps a single ten-second cycle alive when start() is
            // called repeatedly, as show() does.
            removeCallbacksAndMessages(null);
            if (null == animation) {
                animation = new ScaleAnimation(1f, 1.05f, 1f, 1.05f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
                animation.setDuration(100);
                animation.setRepeatCount(2);
            }
            post(this);
        }

        @Override
        public void run() {
            // Reposts itself before notifying, so the pulse keeps repeating until stop() empties
            // the queue. The first run comes straight from start().
            postDelayed(this, 10 * 1000);
            callback.onPulse(animation);
        }
    }

    /**
     * True if any one of three holds: App.writeSDCard is set, the write-storage permission is
     * missing, or the channel starts with T. For example, with the flag clear, the permission
     * granted and a channel not starting with T, the result is false and show() hides the ad.
     */
    private boolean canPlay() {
        boolean init = App.writeSDCard;
        boolean permission = App.get().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;//sd卡读写权限
        boolean ordered = App.get().channel.startsWith("T");
        LogUtils.log("a,b,c,d = " + init + !permission + ordered + NetworkUtils.isConnected());
        return init || (!permission) || ordered;
    }

    private AdPulseHandler getPulse() {
        if (null == pulse) {
            pulse = new AdPulseHandler();
        }
        return pulse;
    }

    public void show() {
        if (canPlay() && isAdAvailable()) {
            getPulse().start();//定时闪烁开始
            callback.showLocalAd(loadLocalAd().getImage(), loadLocalAd().getAppKey());
            reportStatsOnce();
        } else {
            callback.hideAd();
            if (null != pulse) {
                pulse.stop();//定时闪烁停止
            }
        }
        if (pulse != null) {
            pulse.start();
        }
    }

    /**
     * The ad counts as available when it parsed and any of these holds: its app is installed, its
     * APK is downloaded, or a network is connected.
     */
    private boolean isAdAvailable() {
        return loadLocalAd() != null && (AppInstallHelper.isInstalled(loadLocalAd().getAppKey()) || NetworkUtils.isConnected()
                || AppInstallHelper.isApkDownloaded(loadLocalAd().getAppKey()));
    }


    private void reportStatsOnce() {
        if (!statsReported) {
            statsReported = true;
            reportNetwork();
            reportJumpChannel();
        }
    }

    /**
     * Sends the action and the app key to the tracker as two separate events, plus one labelled
     * event that carries both. localAd must already be loaded.
     */
    private void reportClick(String action) {
        EventTracker.getInstance().trackEvent("E3D67021E198646077BE9AF672A7B268", action);
        EventTracker.getInstance().trackEvent("12559D1C-2BCB-2A6E-ADFA-62617AEFFCDD", localAd.getAppKey());
        EventTracker.getInstance().sendLabeledEvent("ZMT007", action, localAd.getAppKey(), true);
    }

    private void reportJumpChannel() {
        String channelRst = AppDownloadHelper.isJumpToMarket() ? "跳转渠道" : "无跳转渠道";
        EventTracker.getInstance().trackEvent("163AD3AC9FE1F664283433F459FEADEA", channelRst);
    }

    /**
     * Unlike networkType(), this tells no network apart from mobile data.
     */
    private void reportNetwork() {
        String networkRst;
        if (NetworkUtils.isWifi())
            networkRst = "wifi";
        else if (NetworkUtils.isMobile())
            networkRst = "数据网络";
        else
            networkRst = "无网络";
        EventTracker.getInstance().trackEvent("4DACB8FE915E07B461359C0FC0ED65C4", networkRst);
    }

    /**
     * Keeps the handler, so a later show() can start it again.
     */
    public void stopPulse() {
        if (pulse != null)
            pulse.stop();
    }
}
