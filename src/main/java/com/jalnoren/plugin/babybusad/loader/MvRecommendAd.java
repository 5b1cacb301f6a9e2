/*
 * Loads MV recommendation ads built only from self-run ads. Parsing keeps the common list, and
 * processFirstAds takes its first entry as currentAd, typed "selfad", starting a one-entry
 * allAgeShown list. When that ad's image is on disk or finishes downloading, saveShownAds writes
 * allAgeShown under selfAdKey, or removes the key if the list is empty. getAdJson reads the stored
 * list while the recommendation switch is on and returns the first entry whose file exists, as a
 * small hand-built JSON object.
 */
package com.jalnoren.plugin.babybusad.loader;

import android.text.TextUtils;

import com.jalnoren.utils.AdTypeUtils;
import com.jalnoren.utils.LogUtils;
import com.jalnoren.utils.download.DownloadTask;
import com.jalnoren.plugin.babybusad.bean.ADDateBean;
import com.jalnoren.plugin.babybusad.bean.ADDetailBean;
import com.jalnoren.plugin.babybusad.bean.ADJsonBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:mv推荐广告
 */
public class MvRecommendAd extends AdLoader {

    public MvRecommendAd() {
        logTag = "mv推荐";//用于Log的TAG
        adBaseDir = "mvre/";//广告的基准目录
        super.initPosition(13);
    }

    /**
     * 缓存更新完成
     */
    @Override
    protected void onAdsReady() {
        processFirstAds();
    }


    /**
     * JSON解析完成
     */
    @Override
    protected void onJsonParsed(ADJsonBean adJsonBean) {
        selfAdsFirst = adJsonBean.getCommon();

    }

    /**
     * 广告数据准备完毕
     */
    @Override
    protected void onAdDataReady(ADDateBean adDateBean) {
        // Ready ad data only triggers showCurrentAd; no lists are copied from the bean into fields
        // here.
        showCurrentAd();
    }

    /**
     * 广告资源准备完毕
     */
    @Override
    protected void onAdReady(ADDetailBean curADDetailBean) {
        LogUtils.d(logTag, "文件存在 = " + curADDetailBean.getRelativePath());
        LogUtils.d(logTag, "文件存在 = " + curADDetailBean.getAppKey());

        // prepareAdImage runs before saveShownAds, which is the same save that follows a completed
        // download.
        prepareAdImage(curADDetailBean);
        saveShownAds();
    }

    /**
     * 下载广告资源
     */
    @Override
    protected void onAdPrepared(ADDetailBean curADDetailBean) {
        LogUtils.d(logTag, "文件不存在");
        downloadAd(curADDetailBean, null, new DownloadCallback() {
            @Override
            public void onDownloadStart(ADDetailBean curADDetailBean) {

            }

            @Override
            public void onDownloaded(ADDetailBean curADDetailBean,
                                     DownloadTask info) {
                LogUtils.d(logTag, "图片下载完成 ＝ " + curADDetailBean.getId());
                // The update time is saved before the shown list is written; a failed download
                // writes nothing.
                saveUpdateTime(curADDetailBean);
                saveShownAds();
            }

            @Override
            public void onDownloadFailed(ADDetailBean curADDetailBean,
                                         DownloadTask info) {
                LogUtils.d(logTag, "图片下载失败");
            }
        });
    }

    /**
     * Describe:保存已展示的广告数据，没有时删除
     */
    final void saveShownAds() {
        LogUtils.d(logTag, "upDateAllAge");
        // The stored value is rewritten only when its JSON differs from the new list's JSON, so an
        // unchanged list causes no write.
        if (isNotEmpty(allAgeShown)) {
            String adJson = getLocalData(selfAdKey);
            String newADJson = new Gson().toJson(allAgeShown);
            if (!adJson.equals(newADJson)) {
                putValue(selfAdKey, newADJson);
            }
        } else {
            removeLocalData(selfAdKey);
        }
    }

    /**
     * 处理第一条广告
     */
    @Override
    public void processFirstAds() {
        // Only the first common entry is used, and allAgeShown is replaced rather than appended
        // to, so right after this call it holds just that one ad.
        if (isNotEmpty(selfAdsFirst) && selfAdsFirst.size() > 0) {
            currentAd = selfAdsFirst.get(0);
            currentAd.setAdType("selfad");
            allAgeShown = new ArrayList<>();
            allAgeShown.add(currentAd);
        }
    }

    /**
     * Describe:解析json
     */
    @Override
    public String getAdJson() {
        if (AdTypeUtils.isMvRecommendOpen()) {
            String adJson = getLocalData(selfAdKey);
            LogUtils.d(logTag, "getData = " + adJson);
            if (!TextUtils.isEmpty(adJson)) {
                return findValidAdJson(adJson);
            }
        }
        return "";
    }

    /**
     * Left empty because this loader does not step through a list; saving happens in onAdReady or
     * after a download.
     */
    @Override
    public void handleNextData() {
        //不去处理
    }

    @Override
    public String findValidAdJson(String adJson) {
        //解析json，查找可用的广告数据
        Gson gson = new Gson();
        List<ADDetailBean> mixAdDetailBean =
                gson.fromJson(adJson, new TypeToken<List<ADDetailBean>>() {
                }.getType());
        for (ADDetailBean curADDetailBean : mixAdDetailBean) {
            // Entries are tried in stored order, and the first whose file is on disk is returned;
            // if none is found, the result is "".
            if (isFileExists(curADDetailBean)) {
                return toMediaBeanJson(curADDetailBean);
            }
        }
        return "";
    }

    @Override
    public String toMediaBeanJson(ADDetailBean curADDetailBean) {
        // The JSON is joined by hand from six fields, each written as a quoted string, including
        // adId and openType.
        String str = "{\"appKey\":\"" + curADDetailBean.getAppKey()
                + "\",\"appName\":\"" + curADDetailBean.getAppName()
                + "\",\"appLink\":\"" + curADDetailBean.getOpenUrl()
                + "\",\"image\":\"" + getAppImagePath(curADDetailBean)
                + "\",\"adId\":\"" + curADDetailBean.getId()
                + "\",\"openType\":\"" + curADDetailBean.getOpenType() + "\"}";
        LogUtils.d(logTag, "getJsonData = " + str);
        return str;
    }
}
