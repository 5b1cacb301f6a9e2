/*
 * Runs the unlock ad position. It binds only API ads, and only while the unlock switch is on, then
 * processes them one at a time through the all-age flow. Each missing ad is downloaded as its qzip
 * archive, unzipped, time-stamped with saveUpdateTime and moved to shownAds; the cache is written
 * once the list is empty. getAdJson reads that cache and returns the first usable ad as
 * LocalADBean JSON, with the unlock URL as its click URL.
 */
package com.jalnoren.plugin.babybusad.loader;

import android.text.TextUtils;

import com.jalnoren.analytics.EventTracker;
import com.jalnoren.bean.LocalADBean;
import com.jalnoren.utils.AdTypeUtils;
import com.jalnoren.utils.LogUtils;
import com.jalnoren.utils.SpUtils;
import com.jalnoren.utils.download.DownloadTask;
import com.jalnoren.plugin.babybusad.bean.ADDateBean;
import com.jalnoren.plugin.babybusad.bean.ADDetailBean;
import com.jalnoren.plugin.babybusad.bean.ADJsonBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class UnlockAdLoader extends AdLoader {

    public UnlockAdLoader() {
        // adBaseDir is appended to every folder path that prepareAdPaths builds.
        logTag = "ad = 解锁";
        adBaseDir = "unlock/";
        super.initPosition(9);
    }

    @Override
    protected void onJsonParsed(ADJsonBean data) {
        if (AdTypeUtils.isUnlockAdOpen()) {
            // With the switch off, rawAds keeps whatever it held before.
            rawAds = filterAdsByRegion(data.getAd());
        }
    }

    @Override
    protected void onAdsReady() {
        reloadAds();
    }

    @Override
    protected void onAdDataReady(ADDateBean data) {
        // Uses the base all-age flow rather than a startup-style API/third-party/self chain.
        startAllAgeFlow(data);
    }

    @Override
    protected void onAdReady(ADDetailBean bean) {
        LogUtils.d(logTag, "文件存在");
    }

    @Override
    protected void onAdPrepared(ADDetailBean bean) {
        LogUtils.d(logTag, bean.getId() + "文件不存在");
        // A failed download does nothing, so the flow stops at this ad: no advance and no cache
        // write.
        downloadZipAd(bean, null, bean.getQzip(), new DownloadCallback() {
            @Override
            public void onDownloadStart(ADDetailBean result) {
                // 开始下载
                EventTracker.getInstance().trackEvent("5865125b5c6346cc9e16dbc39fd3746a", result.getId());
            }

            @Override
            public void onDownloaded(ADDetailBean result, DownloadTask task) {
                // 下载完成
                EventTracker.getInstance().trackEvent("74b93e22813344719b7d5923dd67a8ef", result.getId());
                unzipAd(task.path, result, new UnzipAdCallback() {
                    @Override
                    public void onUnzipped(ADDetailBean result) {
                        // The time is saved after unzipping, so isAdFileComplete later compares
                        // against the unzipped folder.
                        saveUpdateTime(result);
                        moveAdToShown();
                    }
                });

            }

            @Override
            public void onDownloadFailed(ADDetailBean result, DownloadTask task) {
                // 下载失败
            }
        });
    }

    @Override
    public void prepareAdPaths(String fullFolderPath) {
        // Only the relative path is set; no file name is derived here.
        String adDir = fullFolderPath + adBaseDir + currentAd.getIdent();
        currentAd.setRelativePath(adDir);
    }

    @Override
    public void saveUpdateTime(ADDetailBean bean) {
        // Both the save here and the check in isAdFileComplete use the bean's folder path, so the
        // two must stay paired.
        saveModifiedTime(bean, bean.getFolderPath());
    }

    @Override
    public boolean isAdFileComplete(ADDetailBean bean) {
        return isLocalTimeSame(bean, bean.getFolderPath());
    }

    @Override
    public void moveAdToShown() {
        // The cache is written only when the last ad is done, so ads moved earlier are not kept if
        // the flow stops partway.
        shownAds.add(currentAd);
        adList.remove(currentAd);
        if (adList.size() == 0) {
            updateAdCache();
        } else {
            pickFirstAd();
        }
    }

    @Override
    public String getAdJson() {
        if (AdTypeUtils.isUnlockAdOpen()) {
            // A non-empty cache goes through findValidAdJson; an empty cache or a closed switch
            // gives "".
            String mCurAdJson = SpUtils.getString(adCacheKey, "");
            if (!TextUtils.isEmpty(mCurAdJson)) {
                return findValidAdJson(mCurAdJson);
            }
        }
        return "";
    }

    /**
     * An empty or "null" cache gives ""; otherwise the first ad that is in time,
     * matches the network rules and is complete is returned as LocalADBean JSON.
     */
    @Override
    public String findValidAdJson(String adJson) {
        String mCurAdJson = "";
        Gson gson = new Gson();
        List<ADDetailBean> adList = gson.fromJson(adJson, new TypeToken<List<ADDetailBean>>() {
        }.getType());
        if (adList == null) {
            return mCurAdJson;
        }
        for (ADDetailBean adBean : adList) {
            //如果不在有效期内
            if (!AdTypeUtils.isInTimeRange(adBean.getStartTime(), adBean.getEndTime())) {
                continue;
            }
            //如果网络不符合要求
            if (!isNetworkOk(adBean)) {
                continue;
            }
            //如果广告物料不完整
            if (!isAdFileComplete(adBean)) {
                continue;
            }
            //符合要求
            if (AdTypeUtils.isUnlockAdOpen()) {
                LocalADBean localBean = new LocalADBean();
                localBean.setFolderPath(adBean.getFolderPath());
                localBean.setQbank(adBean.getQbank());
                localBean.setExposureUrl(adBean.getExposureUrl());
                localBean.setClickUrl(adBean.getUnlockUrl());
                localBean.setVertiserId(adBean.getVertiserId());
                localBean.setAdId(adBean.getId());
                mCurAdJson = new Gson().toJson(localBean);
                break;
            }
        }
        return mCurAdJson;
    }
}
