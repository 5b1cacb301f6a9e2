/*
 * Loads interstitial ads from own, third-party and self-run sources, where self-run ads come as an
 * all-ages list and an age-specific list. Parsing fills rawAds and the self-ad lists only while
 * their switches are on, but third-party ads are always filtered by show apps. getAdJson tries the
 * own cache, then the third-party cache, then the cached self-ad JSON. findValidAdJson picks the
 * first usable entry, with separate rules for self ads and for other platforms. showNextAllAge and
 * showNextAge step through pending self ads, falling back from all-ages to age-specific and then
 * to a cache update.
 */
package com.jalnoren.plugin.babybusad.loader;

import android.text.TextUtils;

import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.utils.AdTypeUtils;
import com.jalnoren.utils.AppInstallHelper;
import com.jalnoren.utils.LogUtils;
import com.jalnoren.plugin.babybusad.bean.ADDateBean;
import com.jalnoren.plugin.babybusad.bean.ADDetailBean;
import com.jalnoren.plugin.babybusad.bean.ADJsonBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Describe:插屏
 */
public class InterstitialAd extends AdLoader {

    /**
     * logTag and adBaseDir are set before initPosition(3), so they already hold the interstitial
     * values if that call reads them.
     */
    public InterstitialAd() {
        logTag = "插屏";//用于Log的TAG
        adBaseDir = "infix/";//广告的基准目录
        super.initPosition(3);
    }

    /**
     * 缓存更新完成
     */
    @Override
    protected void onAdsReady() {
        // No switch is checked here, so own, third-party and self ads are all processed on each
        // cache update; the switches act in onJsonParsed.
        loadAdList();
        processThirdAdList();
        processSelfAds();
    }

    /**
     * JSON解析完成
     */
    @Override
    protected void onJsonParsed(ADJsonBean adJsonBean) {
        if (AdTypeUtils.isInfixAdOpen()) {
            rawAds = filterAdsByRegion(adJsonBean.getAd());
        }
        thirdAdPending = filterByShowApps(adJsonBean.getThirdparty());
        // common becomes selfAdsFirst and specage becomes selfAdsSecond. With the self-ad switch
        // off, both keep their earlier values.
        if (AdTypeUtils.isInfixSelfAdOpen()) {
            selfAdsFirst = adJsonBean.getCommon();
            selfAdsSecond = adJsonBean.getSpecage();
        }
    }

    /**
     * 广告数据准备完毕
     */
    @Override
    protected void onAdDataReady(ADDateBean adDateBean) {
        adData = adDateBean;
        adList = adData.getAd();
        thirdAds = adData.getThirtyPartyAd();
        // Unlike the banner loader, the self-ad list is also taken from the bean before
        // moveAdsToShown runs.
        selfAds = adData.getSelfad();
        moveAdsToShown();
    }

    /**
     * 广告资源准备完毕
     */
    @Override
    protected void onAdReady(ADDetailBean curADDetailBean) {

    }

    /**
     * 下载广告资源
     */
    @Override
    protected void onAdPrepared(ADDetailBean curADDetailBean) {

    }

    /**
     * Describe:获取下一张所有年龄段的自运营
     */
    @Override
    public void showNextAllAge() {
        // The head of allAgePending becomes currentAd with its image path resolved. When nothing
        // is pending, the age-specific list is tried, and if that is empty too, the chain ends in
        // updateAdCache.
        if (isNotEmpty(allAgePending)) {
            currentAd = allAgePending.get(0);
            currentAd.setImage(getImagePath(currentAd));
            handleNextAd();
        } else {
            //回到特定年龄段的自运营
            showNextAge();
        }
    }

    /**
     * Describe: 获取下一张特定年龄段的自运营
     */
    @Override
    public void showNextAge() {
        if (isNotEmpty(agePending)) {
            currentAd = agePending.get(0);
            currentAd.setImage(getImagePath(currentAd));
            handleNextAd();
        } else {
            updateAdCache();
        }
    }

    @Override
    public String getAdJson() {
        String adJson;
        // Lookup order: own ad cache, then third-party cache, then self ads through getSelfAdJson,
        // then "".
        if (AdTypeUtils.isInfixAdOpen()) {
            adJson = getOwnAdJson();
            LogUtils.d(logTag, "getADData === " + adJson);
            if (!TextUtils.isEmpty(adJson)) {
                return adJson;
            }
        }
        //读取第三方
        adJson = getThirdAdJson();
        return adJson;
    }

    /**
     * @Description: 接口未关闭，读取本地信息
     */
    private String getOwnAdJson() {
        String adJson = getAdJsonByKey(adCacheKey);
        LogUtils.d(logTag, "getData === " + adJson);
        return TextUtils.isEmpty(adJson) ? "" : adJson;
    }

    /**
     * Describe:读取第三方广告数据
     */
    private String getThirdAdJson() {
        // An empty third-party cache falls through to getSelfAdJson, which returns "" when the
        // self-ad switch is off.
        String adJson = getAdJsonByKey(thirdAdCacheKey);
        return TextUtils.isEmpty(adJson) ? getSelfAdJson() : adJson;
    }

    private String getSelfAdJson() {
        if (AdTypeUtils.isInfixSelfAdOpen()) {
            return getCachedAdJson();
        }
        return "";
    }

    /**
     * Self ads skip the platform, interstitial and network checks. They pass only when their app
     * is not installed and they are not blacklisted. Other entries need their platform and the
     * interstitial switch on and a usable network. Only app-open types also need an uninstalled
     * app. Example: [self ad whose app is installed, third-party web ad with network ok] returns
     * the second entry.
     */
    @Override
    protected String findValidAdJson(String adJson) {
        //解析json，查找可用的广告数据
        Gson gson = new Gson();
        List<ADDetailBean> mixAdDetailBean = gson.fromJson(adJson, new TypeToken<List<ADDetailBean>>() {
        }.getType());
        for (ADDetailBean curADDetailBean : mixAdDetailBean) {
            if (!AdTypeUtils.isInTimeRange(curADDetailBean.getStartTime(),
                    curADDetailBean.getEndTime())) { // 广告需要时间判断
                continue;
            }
            if (AdTypeUtils.isSelfAd(curADDetailBean.getAdType())) {//自家广告
                // The blacklist result is computed first, but the install check is tested first;
                // either one skips the entry.
                boolean blackFlag = isInBlacklist(curADDetailBean);
                if (AppInstallHelper.isInstalled(curADDetailBean.getAppKey())) { // 是否安装APP
                    continue;
                }
                if (blackFlag) {// 黑名单
                    continue;
                }
                return toMediaBeanJson(curADDetailBean);
            }
            //第三方广告
            if (AdTypeUtils.isAdTypeOpen(curADDetailBean.getAdType())
                    && AdTypeUtils.isInfixAdOpen()) {

                if (!isNetworkOk(curADDetailBean)) {//网络判断
                    continue;
                }
                if (AdTypeUtils.isAppOpenType(curADDetailBean.getOpenType())) {
                    if (AppInstallHelper.isInstalled(curADDetailBean.getAppKey())) {//已安装则跳过
                        continue;
                    }
                }
                return toMediaBeanJson(curADDetailBean);
            }
            // An entry whose platform or interstitial switch is off is skipped.
        }
        return "";
    }

    /**
     * Unlike the banner version, this also copies video fields, image size, click and exposure
     * URLs, ident and show count, and the video path comes from getVideoPath.
     */
    @Override
    public String toMediaBeanJson(ADDetailBean curADDetailBean) {
        ADMediaBean adMediaBean = new ADMediaBean();
        adMediaBean.setAdType(curADDetailBean.getAdType());
        adMediaBean.setMediaage(curADDetailBean.getMediaAge());
        adMediaBean.setVertiserId(curADDetailBean.getVertiserId());
        adMediaBean.setAppKey(curADDetailBean.getAppKey());
        adMediaBean.setAppName(curADDetailBean.getAppName());
        adMediaBean.setAppLink(curADDetailBean.getOpenUrl());
        adMediaBean.setAppImagePath(getAdUrl(curADDetailBean));
        adMediaBean.setOpenType(curADDetailBean.getOpenType());
        adMediaBean.setAdID(curADDetailBean.getId());
        adMediaBean.setMediatype(curADDetailBean.getMediaType());
        adMediaBean.setAppSize(curADDetailBean.getAppSize());
        adMediaBean.setUpdateTime(curADDetailBean.getUpdateTime());
        adMediaBean.setVideoType(curADDetailBean.getVideoType());

        //视频的时长
        adMediaBean.setVideoTime(curADDetailBean.getVideoTime());
        adMediaBean.setIqyId(curADDetailBean.getIqyId());
        //视频地址
        adMediaBean.setVideo(getVideoPath(curADDetailBean));
        adMediaBean.setImageWidth(curADDetailBean.getImageWidth());
        adMediaBean.setImageHeight(curADDetailBean.getImageHeight());
        adMediaBean.setClick_url(curADDetailBean.getClickUrl());
        adMediaBean.setExposure_url(curADDetailBean.getExposureUrl());
        adMediaBean.setIsSystemBrowser(curADDetailBean.getIsSystemBrowser());//用系统浏览器打开
        adMediaBean.setIdent(curADDetailBean.getIdent());
        adMediaBean.setShowNum(curADDetailBean.getShowNum());
        Gson gson = new Gson();
        String str = gson.toJson(adMediaBean);
        LogUtils.log("str = " + str);
        return str;
    }
}
