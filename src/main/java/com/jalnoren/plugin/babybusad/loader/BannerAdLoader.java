/*
 * Builds the banner ad list for the base AdLoader pipeline. onJsonParsed keeps region-filtered own
 * ads and show-app-filtered third-party ads, and onAdsReady adds those inside their time window to
 * currentAds, tagged "ad" or "thirdad". onAdDataReady takes the server's ad and third-party lists
 * before moving them to the shown state. getAdJson later reads both cached lists back through
 * SpUtils, filters them again and converts them to ADMediaBean JSON. Own ads claim positions
 * first, so a third-party ad only appears in a slot that no own ad uses.
 */
package com.jalnoren.plugin.babybusad.loader;

import android.text.TextUtils;

import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.utils.AdTypeUtils;
import com.jalnoren.utils.AppInstallHelper;
import com.jalnoren.utils.LogUtils;
import com.jalnoren.utils.NetworkUtils;
import com.jalnoren.utils.SpUtils;
import com.jalnoren.plugin.babybusad.bean.ADDateBean;
import com.jalnoren.plugin.babybusad.bean.ADDetailBean;
import com.jalnoren.plugin.babybusad.bean.ADJsonBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner 广告。
 */
public class BannerAdLoader extends AdLoader {

    /**
     * Sets the log tag, the subfolder used under the ad directory and the position value 18; these
     * fields are set here so they are in place before any loading starts.
     */
    public BannerAdLoader() {
        logTag = "福利banner";
        adBaseDir = "welfarebanner/";
        initPosition(18);
    }

    @Override
    protected void onJsonParsed(ADJsonBean bean) {
        // Both lists are read later by loadAdList and processThirdAdList, so this must run before
        // onAdsReady.
        rawAds = filterAdsByRegion(bean.getAd());
        thirdAdPending = filterByShowApps(bean.getThirdparty());
    }

    @Override
    protected void onAdsReady() {
        // Own ads are added before third-party ones, so in currentAds the "ad" entries come ahead
        // of the "thirdad" entries.
        loadAdList();
        processThirdAdList();
    }

    @Override
    protected void onAdDataReady(ADDateBean adDateBean) {
        adData = adDateBean;
        // Both lists are replaced from the fresh data before moveAdsToShown runs, so it works on
        // the new values.
        adList = adData.getAd();
        thirdAds = adData.getThirtyPartyAd();
        moveAdsToShown();
    }

    @Override
    protected void onAdReady(ADDetailBean adDetailBean) {

    }

    @Override
    protected void onAdPrepared(ADDetailBean adDetailBean) {

    }

    /* 添加广告 */
    @Override
    protected void loadAdList() {
        if (isNotEmpty(rawAds)) {
            addItemsWithType(rawAds, "ad");
        }
    }

    @Override
    public void processThirdAdList() {
        if (isNotEmpty(thirdAdPending)) {
            addItemsWithType(thirdAdPending, "thirdad");
        }
    }

    /**
     * Only beans whose start/end window includes now are kept; the type tag is written onto the
     * bean object itself, so the same bean held in rawAds or thirdAdPending carries it too.
     */
    private void addItemsWithType(List<ADDetailBean> list, String adType) {
        for (ADDetailBean bean : list) {
            if (AdTypeUtils.isInTimeRange(bean.getStartTime(), bean.getEndTime())) {
                bean.setAdType(adType);
                currentAds.add(bean);
            }

        }
    }

    @Override
    protected void moveThirdAdsToShown() {
        // Works through thirdAds by recursion: each call builds the third-party URL for currentAd,
        // removes it from thirdAds, appends it to thirdShown and calls itself, and once thirdAds
        // is null or empty the cache is written through updateAdCache.
        if (thirdAds != null && thirdAds.size() > 0) {
            // thirdShown is created lazily on the first move and then kept across the recursive
            // calls.
            if (thirdShown == null) {
                thirdShown = new ArrayList<>();
            }
            buildThirdAdUrl();
            thirdAds.remove(currentAd);
            thirdShown.add(currentAd);
            LogUtils.d(logTag, "mCurThirdAdList size = " + thirdShown.size());
            moveThirdAdsToShown();
        } else {
            updateAdCache();
        }
    }

    @Override
    public String getAdJson() {
        // An empty string, not null, is returned when banners are disabled or nothing passes the
        // filters.
        String resultJson = "";
        if (!AdTypeUtils.isBannerEnabled()) {
            return resultJson;
        }
        List<ADMediaBean> adMediaBeens = new ArrayList<>();
        List<String> position = new ArrayList<>();

        //        本地保存的广告数据
        String spStr = SpUtils.getString(adCacheKey, "");
        // Cached own ads need their time window, isNetworkOk and banners still enabled before they
        // are considered.
        if (!TextUtils.isEmpty(spStr)) {
            Gson g = new Gson();
            List<ADDetailBean> arrData = g.fromJson(spStr, new TypeToken<List<ADDetailBean>>() {
            }.getType());
            if (arrData != null && arrData.size() > 0) {
                for (ADDetailBean bean : arrData) {
                    if (AdTypeUtils.isInTimeRange(bean.getStartTime(), bean.getEndTime())
                            && isNetworkOk(bean)
                            && AdTypeUtils.isBannerEnabled()) {
                        // An ad that opens an app is dropped when that app key is already
                        // installed; ads with other open types are kept once the checks above
                        // pass.
                        if (AdTypeUtils.isAppOpenType(bean.getOpenType())) {
                            if (!AppInstallHelper.isInstalled(bean.getAppKey())) {
                                adMediaBeens.add(toMediaBean(bean));
                                // The position is recorded so that a third-party ad cannot take
                                // the same slot.
                                position.add(bean.getPosition());
                            }
                        } else {
                            adMediaBeens.add(toMediaBean(bean));
                            position.add(bean.getPosition());
                        }
                    }
                }
            }
        }

        String spStr1 = SpUtils.getString(thirdAdCacheKey, "");
        //        本地保存的三方广告数据
        if (!TextUtils.isEmpty(spStr1)) {
            Gson g = new Gson();
            List<ADDetailBean> arrData = g.fromJson(spStr1, new TypeToken<List<ADDetailBean>>() {
            }.getType());
            if (arrData != null && arrData.size() > 0) {
                for (ADDetailBean bean : arrData) {
                    // Third-party ads need the time window, a connection and a free position; for
                    // example, if own ads hold positions "1" and "3", a third-party ad at "3" is
                    // dropped and one at "2" is kept.
                    if (AdTypeUtils.isInTimeRange(bean.getStartTime(), bean.getEndTime())
                            && NetworkUtils.isConnected()
                            && isPositionUnused(position, bean.getPosition())) {
                        adMediaBeens.add(toMediaBean(bean));
                    }
                }
            }
        }

        if (adMediaBeens.size() > 0) {
            Gson mJson = new Gson();
            resultJson = mJson.toJson(adMediaBeens);
            LogUtils.d(logTag, "getData = " + resultJson);
        } else {
            LogUtils.d(logTag, "getData = null");
        }
        return resultJson;
    }

    /**
     * Returns false as soon as itemPos equals a recorded position; a null or empty list leaves
     * every position free.
     */
    private boolean isPositionUnused(List<String> list, String itemPos) {
        if (list != null && list.size() > 0) {
            for (String pos : list) {
                if (pos.equals(itemPos)) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Copies the fields the caller needs into an ADMediaBean, taking the image and video entries
     * from getAdUrl and getVideoPath rather than raw bean fields; a null bean gives null.
     */
    private ADMediaBean toMediaBean(ADDetailBean bean) {
        ADMediaBean adMediaBean = null;
        if (bean != null) {
            adMediaBean = new ADMediaBean();
            adMediaBean.setAdType(bean.getAdType());
            adMediaBean.setVertiserId(bean.getVertiserId());
            adMediaBean.setAppKey(bean.getAppKey());
            adMediaBean.setAppName(bean.getAppName());
            adMediaBean.setAppLink(bean.getOpenUrl());
            adMediaBean.setAppImagePath(getAdUrl(bean));
            adMediaBean.setOpenType(bean.getOpenType());
            adMediaBean.setAdID(bean.getId());
            adMediaBean.setMediatype(bean.getMediaType());
            adMediaBean.setVideoType(bean.getVideoType());
            adMediaBean.setVideoTime(bean.getVideoTime());
            adMediaBean.setIqyId(bean.getIqyId());
            adMediaBean.setVideo(getVideoPath(bean));
            adMediaBean.setTitle(bean.getBannerTitle());
            adMediaBean.setAppSize(bean.getAppSize());
            adMediaBean.setClick_url(bean.getClickUrl());
            adMediaBean.setExposure_url(bean.getExposureUrl());
            adMediaBean.setPosition(bean.getPosition());
            adMediaBean.setIsSystemBrowser(bean.getIsSystemBrowser());
            adMediaBean.setUpdateTime(bean.getUpdateTime());
        }
        return adMediaBean;
    }

}
