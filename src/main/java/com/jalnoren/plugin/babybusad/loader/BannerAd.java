/*
 * Loads in-game banner ads by filling the AdLoader hooks with banner-specific choices, and turns a
 * cached ad list into one JSON description for the game. Parsed own ads are filtered by region
 * into rawAds only while the banner switch is on, but third-party ads are filtered by show apps
 * every time. getAdJson reads the own ad cache first and falls back to the third-party cache.
 * findValidAdJson walks a cached list and serializes, through toMediaBeanJson, the first entry
 * that passes the time, platform, banner, network and install checks.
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
 * Describe:游戏中Banner
 */
public class BannerAd extends AdLoader {

    /**
     * logTag and adBaseDir are assigned before initPosition(17), so they already hold the banner
     * values if that call reads them.
     */
    public BannerAd() {
        logTag = "游戏banner";//用于Log的TAG
        adBaseDir = "banner/";//广告的基准目录
        super.initPosition(17);
    }

    /**
     * 缓存更新完成
     */
    @Override
    protected void onAdsReady() {
        // The own ad list is loaded only with the banner switch on, while third-party ads are
        // processed either way, matching onJsonParsed, which always fills thirdAdPending.
        if (AdTypeUtils.isBannerAdOpen()) {
            loadAdList();
        }
        processThirdAdList();
    }

    /**
     * JSON解析完成
     */
    @Override
    protected void onJsonParsed(ADJsonBean adJsonBean) {
        // With the banner switch off, rawAds keeps its earlier value; third-party ads are still
        // filtered by show apps.
        if (AdTypeUtils.isBannerAdOpen()) {
            rawAds = filterAdsByRegion(adJsonBean.getAd());
        }
        thirdAdPending = filterByShowApps(adJsonBean.getThirdparty());
    }

    /**
     * 广告数据准备完毕
     */
    @Override
    protected void onAdDataReady(ADDateBean adDateBean) {
        // adData, adList and thirdAds are all taken from the bean before moveAdsToShown, which is
        // called last.
        adData = adDateBean;
        adList = adData.getAd();
        thirdAds = adData.getThirtyPartyAd();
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

    @Override
    public String getAdJson() {
        String adJson = getOwnOrThirdAdJson();//获取广告数据
        LogUtils.d(logTag, "getData === " + adJson);
        // getOwnOrThirdAdJson already falls back to getThirdAdJson, so an empty result here reads the
        // third-party cache a second time.
        return TextUtils.isEmpty(adJson) ? getThirdAdJson() : adJson;
    }


    /**
     * Describe:获取广告数据
     */
    private String getOwnOrThirdAdJson() {
        // With the banner switch off or an empty own cache, the result comes from the third-party
        // cache, so an empty own entry never hides a third-party one.
        String adJson;
        //接口
        if (AdTypeUtils.isBannerAdOpen()) {
            adJson = getAdJsonByKey(adCacheKey);
            LogUtils.d(logTag, "getADData === " + adJson);
            if (!TextUtils.isEmpty(adJson)) {
                return adJson;
            }
        }
        //第三方
        adJson = getThirdAdJson();
        return adJson;
    }


    /**
     * Describe:读取第三方文件列表
     */
    private String getThirdAdJson() {
        // A null or empty cache value becomes "", so callers get a non-null string.
        String adJson = getAdJsonByKey(thirdAdCacheKey);
        return TextUtils.isEmpty(adJson) ? "" : adJson;
    }


    /**
     * Entries are checked in list order and the first that passes wins. An entry whose open type
     * is not an app-open type is returned without an install check, while an app-open entry is
     * returned only if its app is not installed. Example: [A out of its time range, B app-open
     * with its app installed, C web link] returns C. If nothing passes, the result is "".
     */
    @Override
    protected String findValidAdJson(String adJson) {
        Gson gson = new Gson();
        List<ADDetailBean> adDetailBeanLis =
                gson.fromJson(adJson, new TypeToken<List<ADDetailBean>>() {
                }.getType());
        for (ADDetailBean curADDetailBean : adDetailBeanLis) {
            if (!AdTypeUtils.isInTimeRange(curADDetailBean.getStartTime(),
                    curADDetailBean.getEndTime())) { // 广告需要时间判断
                continue;
            }

            if (!AdTypeUtils.isAdTypeOpen(curADDetailBean.getAdType())) {//判断广告平台是否开启
                continue;
            }

            // This switch does not depend on the entry, so with it off every entry is skipped and
            // "" is returned.
            if (!AdTypeUtils.isBannerAdOpen()) {
                continue;
            }

            if (!isNetworkOk(curADDetailBean)) {//网络判断
                continue;
            }
            if (!AdTypeUtils.isAppOpenType(curADDetailBean.getOpenType())) {
                return toMediaBeanJson(curADDetailBean);
            }
            if (!AppInstallHelper.isInstalled(curADDetailBean.getAppKey())) {//应用未安装
                return toMediaBeanJson(curADDetailBean);
            }
        }
        return "";
    }

    /**
     * The image path comes from getAdUrl rather than straight from the entry; the rest are plain
     * field copies before Gson serialization.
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
        adMediaBean.setIsSystemBrowser(curADDetailBean.getIsSystemBrowser());//用系统浏览器打开
        Gson gson = new Gson();
        String str = gson.toJson(adMediaBean);
        LogUtils.d(logTag, "str = " + str);
        return str;
    }
}
