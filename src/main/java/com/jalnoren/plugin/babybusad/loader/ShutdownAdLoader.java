/*
 * Loads shutdown-screen ads, each a single image. When enabled, the parsed JSON's common and
 * specage lists become the two self-ad groups processed by the base flow. A finished image
 * download saves the update time, moves on to the next ad and reports the download. getAdJson
 * serves cached JSON, and findValidAdJson picks the first ad in its time range whose file exists,
 * whose app is not installed and that is not blacklisted.
 */
package com.jalnoren.plugin.babybusad.loader;

import com.jalnoren.manager.DefaultAdManager;
import com.jalnoren.utils.AdTypeUtils;
import com.jalnoren.utils.AppInstallHelper;
import com.jalnoren.utils.LogUtils;
import com.jalnoren.utils.download.DownloadTask;
import com.jalnoren.plugin.babybusad.bean.ADDateBean;
import com.jalnoren.plugin.babybusad.bean.ADDetailBean;
import com.jalnoren.plugin.babybusad.bean.ADJsonBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 退屏加载广告
 */

public class ShutdownAdLoader extends AdLoader {

    /**
     * adBaseDir "shutdown/" sets the subfolder, and 2 is passed as the position to initPosition.
     */
    public ShutdownAdLoader() {
        logTag = "退屏";
        adBaseDir = "shutdown/";
        super.initPosition(2);
    }

    @Override
    protected void onJsonParsed(ADJsonBean bean) {
        // When shutdown ads are disabled, both self-ad lists keep their previous values.
        if (AdTypeUtils.isShutdownAdEnabled()) {
            selfAdsFirst = bean.getCommon();
            selfAdsSecond = bean.getSpecage();
        }
    }

    @Override
    protected void onAdsReady() {
        processSelfAds();
    }

    @Override
    protected void onAdDataReady(ADDateBean gameAd) {
        startSelfAdFlow(gameAd);
    }

    @Override
    protected void onAdReady(ADDetailBean ad) {
        LogUtils.d(logTag, "文件存在 = " + ad.getRelativePath());
        LogUtils.d(logTag, "文件存在 = " + ad.getAppKey());
        prepareAdImage(ad);
    }

    @Override
    protected void onAdPrepared(final ADDetailBean ad) {
        LogUtils.d(logTag, "文件不存在");
        // On success the update time is saved before handleNextAd, so the finished ad already
        // counts as current. A failed download only logs and does not move on.
        downloadAd(ad, null, new DownloadCallback() {
            @Override
            public void onDownloadStart(ADDetailBean adBean) {
                reportDownloadStart(adBean);
            }

            @Override
            public void onDownloaded(ADDetailBean adBean, DownloadTask task) {
                LogUtils.d(logTag, "图片下载完成 ＝ " + adBean.getId());
                saveUpdateTime(adBean);
                handleNextAd();
                reportDownloaded(adBean);
            }

            @Override
            public void onDownloadFailed(ADDetailBean adBean, DownloadTask task) {
                LogUtils.d(logTag, "图片下载失败");
            }
        });
    }


    @Override
    public String getAdJson() {

        if (AdTypeUtils.isShutdownAdEnabled()) {
            return getCachedAdJson();
        }
        return "";
    }

    /**
     * Both report methods pass a fixed event id and the ad to reportAdShow, one at download start
     * and one on completion.
     */
    final void reportDownloadStart(ADDetailBean adBean) {
        reportAdShow("82e62458abc545419d02c0af81770de5", adBean);
    }

    final void reportDownloaded(ADDetailBean adBean) {
        reportAdShow("2a702fa94ac54b44894167896c8dc867", adBean);
    }

    @Override
    protected String findValidAdJson(String json) {
        List<ADDetailBean> ads = new Gson().fromJson(json,
                new TypeToken<List<ADDetailBean>>() {
                }.getType());
        for (ADDetailBean adBean : ads) {
            if (!AdTypeUtils.isInTimeRange(adBean.getStartTime(), adBean.getEndTime())) {
                continue;
            }

            if (!isFileExists(adBean)) {
                continue;
            }

            boolean blacklisted = isInBlacklist(adBean);

            // An ad is skipped when its app is already installed or it is blacklisted, and the
            // search continues with the next ad.
            if (!AppInstallHelper.isInstalled(adBean.getAppKey()) && !blacklisted) {
                return toMediaBeanJson(adBean);
            }
        }
        return "";
    }

    public String loadDefaultAds() {
        // Replaces defaultAds with DefaultAdManager's list, then returns getDefaultAds built from
        // it.
        defaultAds = DefaultAdManager.get().loadDefaultAds();
        return getDefaultAds();
    }
}
