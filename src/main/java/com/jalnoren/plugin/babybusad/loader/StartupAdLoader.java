/*
 * Runs the startup-screen ad position. It binds parsed JSON into three sources: API ads and
 * self-built ads, each behind its own AdTypeUtils switch, and third-party ads, which have no
 * switch. It then works through them in that order. For each current ad it builds local paths,
 * checks for the image, downloads it if missing, and reports events at each download stage.
 * Progress lives in shared fields (currentAd, adList/thirdAds, shownAds/thirdShown): each finished
 * ad moves to a shown list, and an emptied list hands over to the next source. On the reading
 * side, getAdJson returns cached JSON by the same source priority, and findValidAdJson picks one
 * ad and keeps it as lastAd for the getLastAd* accessors.
 */
package com.jalnoren.plugin.babybusad.loader;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.app.PathConfig;
import com.jalnoren.utils.AdTypeUtils;
import com.jalnoren.utils.AppInstallHelper;
import com.jalnoren.analytics.EventTracker;
import com.jalnoren.utils.LogUtils;
import com.jalnoren.utils.SpUtils;
import com.jalnoren.utils.StringUtil;
import com.jalnoren.utils.download.DownloadTask;
import com.jalnoren.plugin.babybusad.promote.PromoteManager;
import com.jalnoren.plugin.babybusad.bean.ADDateBean;
import com.jalnoren.plugin.babybusad.bean.ADDetailBean;
import com.jalnoren.plugin.babybusad.bean.ADJsonBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:开屏广告处理逻辑,包括接口广告、自建广告和第三方广告
 */
public class StartupAdLoader extends AdLoader {

    /**
     * adBaseDir must be set here because prepareAdPaths appends it to every ad folder path.
     */
    public StartupAdLoader() {
        logTag = "开屏";
        adBaseDir = "startup/";
        super.initPosition(1);
    }

    //==================== 模板方法实现 ====================
    @Override
    protected void onJsonParsed(ADJsonBean data) {
        // 绑定原始广告数据
        if (AdTypeUtils.isApiAdOpen()) {
            // When the API switch is off, rawAds is not touched.
            rawAds = filterAdsByRegion(data.getAd());
        } // 绑定第三方广告数据
        // Third-party ads are bound whatever the switches say; filterByShowApps is their only
        // filter.
        thirdAdPending = filterByShowApps(data.getThirdparty()); // 绑定自建广告数据
        if (AdTypeUtils.isSelfAdOpen()) {
            // The common and specage lists are bound together with the self-built list, so all
            // three stay at their old values when the self switch is off.
            rawSelfAds = filterByChannel(data.getInde());
            selfAdsFirst = data.getCommon();
            selfAdsSecond = data.getSpecage();
        }
    }

    @Override
    protected void onAdsReady() {
        processAllAds();
    }

    @Override
    protected void onAdDataReady(ADDateBean data) {
        startAdFlow(data);
    }

    @Override
    protected void onAdReady(ADDetailBean bean) {
        LogUtils.d(logTag, "文件存在 = " + bean.getRelativePath());
        LogUtils.d(logTag, "文件存在 = " + bean.getAppKey());
        // 广告物料都在本地,改用本地图片路径
        prepareAdImage(bean);

    }

    @Override
    protected void onAdPrepared(ADDetailBean bean) {
        LogUtils.d(logTag, "文件不存在");
        // Only a successful download calls handleNextData and advances the flow; a failed one
        // advances nothing except for third-party ads.
        downloadAd(bean, null, new DownloadCallback() {
            @Override
            public void onDownloadStart(ADDetailBean result) {
                reportDownloadStart(bean);
            }

            @Override
            public void onDownloaded(ADDetailBean result, DownloadTask task) {
                reportDownloaded(result);
                // Third-party ads get no saved update time, so later runs cannot match them by
                // stored time.
                if (!AdTypeUtils.isThirdAd(bean.getAdType())) {
                    saveUpdateTime(bean);
                    LogUtils.d(logTag, "图片下载完成--id=" + result.getId());
                }
                handleNextData();
            }

            @Override
            public void onDownloadFailed(ADDetailBean result, DownloadTask task) {
                LogUtils.d(logTag, "图片下载失败--id=" + result.getId());
                reportDownloadFailed(result);
                // A failed third-party download gives up on the remaining third-party ads and
                // jumps straight to self-built ads; other failures end in this callback.
                if (AdTypeUtils.isThirdAd(result.getAdType())) {
                    // 第三方广告失败后去加载自建广告
                    loadSelfAds();
                }
            }
        });
    }

    /**
     * API ads win whenever there are any. For example, 0 API ads and 2 third-party ads go to
     * fetchThirdPartyAd, while 0 of both go to loadSelfAds. shownAds is recreated only on the API
     * path.
     */
    @Override
    public void startAdFlow(ADDateBean adBeans) {
        adData = adBeans;
        adList = adData.getAd();
        if (adList != null) {
            adTotal = adList.size();
        }
        if (adTotal > 0) {
            shownAds = new ArrayList<>();
            pickFirstAd();
        } else {
            thirdAds = adData.getThirtyPartyAd();
            if (thirdAds != null && thirdAds.size() > 0) {
                fetchThirdPartyAd();
            } else {
                loadSelfAds();
            }
        }
    }

    /**
     * The file name comes from the orientation's image URL, and the folder is fullFolderPath +
     * "startup/" + ident; for example "/x/" and ident "42" give "/x/startup/42".
     */
    @Override
    public void prepareAdPaths(String fullFolderPath) {
        // 竖屏优先使用竖版图,但是第三方广告依旧使用横版图
        if (App.get().isScreenVertical && !AdTypeUtils.isThirdAd(currentAd.getAdType())) {
            currentAd.setFileName(StringUtil.getFileName(currentAd.getVerticalImage()));
        } else {
            currentAd.setFileName(StringUtil.getFileName(currentAd.getImage()));
        }
        String adDir = fullFolderPath + adBaseDir + currentAd.getIdent();
        currentAd.setRelativePath(adDir);
    }

    /**
     * Builds the download URL from currentAd, not from the argument, by putting picBaseUrl in
     * front of the path for the current orientation.
     */
    @Override
    public String getImagePath(ADDetailBean bean) {
        String imagePath = "";
        if (App.get().isScreenVertical) {
            imagePath = currentAd.getVerticalImage();
        } else {
            imagePath = currentAd.getImage();
        }
        return PromoteManager.getInstance().picBaseUrl + imagePath;
    }

    /**
     * Self-built ads that are not third-party are looked up by relative path with existsOnSd; all
     * others are looked up under assetDir. Any exception counts as "not present".
     */
    @Override
    public boolean isFileExists(ADDetailBean bean) {
        boolean result = false;
        String filePath = bean.getRelativePath() + "/" + bean.getFileName();
        try {
            // 非第三方广告按竖版规则检查,第三方广告依旧检查横版图
            if (isSelfAd(bean)) {
                if (!AdTypeUtils.isThirdAd(bean.getAdType())) {
                    result = com.jalnoren.utils.FileUtils.existsOnSd(filePath);
                } else {
                    result = com.jalnoren.utils.FileUtils.exists(PathConfig.Dirs.assetDir + filePath);
                }
            } else {
                result = com.jalnoren.utils.FileUtils.exists(PathConfig.Dirs.assetDir + filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Priority chain: cached API JSON (only when its switch is on), then the third-party cache,
     * then the self-info cache, then getCachedAdJson. The first non-empty string wins and is
     * returned unfiltered.
     */
    @Override
    public String getAdJson() {
        String mCurAdJson = "";
        //取出广告列表
        if (AdTypeUtils.isApiAdOpen()) {
            mCurAdJson = getAdJsonByKey(adCacheKey);
            LogUtils.d(logTag, "getAdData === " + mCurAdJson);
            if (!TextUtils.isEmpty(mCurAdJson)) {
                return mCurAdJson;
            }
        }
        mCurAdJson = getThirdOrSelfAdJson();//取出第三方广告或自建广告
        return mCurAdJson;
    }

    private String getThirdOrSelfAdJson() {
        String mCurAdJson = "";
        //取第三方广告
        mCurAdJson = getAdJsonByKey(thirdAdCacheKey);
        LogUtils.d(logTag, "getThirdAdData === " + mCurAdJson);
        if (TextUtils.isEmpty(mCurAdJson)) {
            // Self-built JSON is reached only when the third-party cache is empty.
            mCurAdJson = getSelfAdJson();
        }
        return mCurAdJson;
    }

    private String getSelfAdJson() {
        String result = "";
        // With the self switch off this branch ends the chain with "".
        if (AdTypeUtils.isSelfAdOpen()) {
            result = getIndependentAdJson();
        }
        return result;
    }

    private String getIndependentAdJson() {
        String mCurAdJson = "";
        //取本地自建广告
        mCurAdJson = getAdJsonByKey(selfAdInfoKey);
        LogUtils.d(logTag, "getIndependentAdData === " + mCurAdJson);
        if (TextUtils.isEmpty(mCurAdJson)) {
            mCurAdJson = getCachedAdJson();
        }
        return mCurAdJson;
    }

    /**
     * Returns "" until findValidAdJson has chosen an ad.
     */
    public String getLastAdOpenUrl() {
        return lastAd != null ?lastAd.getOpenUrl() : "";
    }

    /**
     * 自建广告下载失败时上报
     */
    final void reportDownloadFailed(ADDetailBean adBean) {
        String mType = adBean.getAdType();
        // Comparing against the literal means a null type just skips reporting; only "selfad"
        // failures are reported.
        if ("selfad".equals(mType)) {
            reportAdShow("a5daca3494a4459dbe297232d2f0a15e", adBean);
        }
    }

    /**
     * 开始下载时按广告类型上报
     */
    final void reportDownloadStart(ADDetailBean adBean) {
        // Checks run in order: "selfad", then third-party, then API. A type that matches none of
        // them is not reported.
        String mType = adBean.getAdType();
        if ("selfad".equals(mType)) {
            reportAdShow("c6299917eb324d12b2f340a5d1336a70", adBean);
        } else if (AdTypeUtils.isThirdAd(adBean.getAdType())) {
            reportThirdPartyDownloadStart("第三方广告", adBean.getId());
        } else if (AdTypeUtils.isApiAd(adBean.getAdType())) {
            reportApiAdDownloadStart(adBean);
        }
    }

    /**
     * 上报第三方广告开始下载
     */
    private void reportThirdPartyDownloadStart(String eventDesc, String adId) {
        // Third-party and API start events share one event id and differ only in label: a fixed
        // text here, the open-type name for API ads.
        EventTracker.getInstance().sendLabeledEvent("81213C15B554E6CA6AA62181F02590DA", eventDesc, adId, true);
    }

    private void reportApiAdDownloadStart(ADDetailBean adBean) {
        EventTracker.getInstance().sendLabeledEvent("81213C15B554E6CA6AA62181F02590DA", AdTypeUtils.getOpenTypeName(adBean.getOpenType()), adBean.getId(), true);
    }


    /**
     * Same dispatch as reportDownloadStart, using the finish event ids.
     */
    final void reportDownloaded(ADDetailBean bean) {
        String mType = bean.getAdType();
        if ("selfad".equals(mType)) {
            reportAdShow("5dd020620871498d9226a12d2c6bc5c2", bean);
        } else if (AdTypeUtils.isThirdAd(bean.getAdType())) {
            reportThirdPartyDownloaded("第三方广告", bean.getId());
        } else if (AdTypeUtils.isApiAd(bean.getAdType())) {
            reportApiAdDownloaded(bean);
        }
    }

    /**
     * 上报第三方广告下载完成
     */
    private void reportThirdPartyDownloaded(String eventDesc, String adId) {
        EventTracker.getInstance().sendLabeledEvent("5CF41279B210AA7EEF97EBEED44C028A", eventDesc, adId, true);
    }

    private void reportApiAdDownloaded(ADDetailBean bean) {
        EventTracker.getInstance().sendLabeledEvent("5CF41279B210AA7EEF97EBEED44C028A", AdTypeUtils.getOpenTypeName(bean.getOpenType()), bean.getId(), true);
    }

    /**
     * Unlike getImagePath, this reads the given bean and returns the raw path without a base URL.
     */
    @Override
    public String getAppImagePath(ADDetailBean bean) {
        String mImage = "";
        if (App.get().isScreenVertical) {
            mImage = bean.getVerticalImage();
        } else {
            mImage = bean.getImage();
        }
        return mImage;
    }

    /**
     * A downloaded image replaces the server path of the field the screen reads (the vertical
     * one in portrait).
     */
    @Override
    protected void setLocalImage(ADDetailBean bean, String folder) {
        prepareAdImage(bean);
    }

    @Override
    public void prepareAdImage(ADDetailBean data) {
        // thirdAdImage keeps the server image path before the landscape branch below overwrites
        // image.
        if (AdTypeUtils.isThirdAd(data.getAdType())) {
            data.setThirdAdImage(data.getImage());
        }
        // 竖屏使用竖版图
        if (App.get().isScreenVertical) {
            // Only the field for the current orientation is rewritten to a local path; for example
            // folder "/sd/startup/42" and file "a.png" give "/sd/startup/42/a.png".
            data.setVerticalImage(getFolderPath(data) + "/" + data.getFileName());
        } else {
            data.setImage(getFolderPath(data) + "/" + data.getFileName());
        }
    }

    @Override
    public void handleNextData() {
        LogUtils.d(logTag, "handleNextData");
        // Literal comparisons send a null or unknown type to handleNextAd.
        if ("ad".equals(currentAd.getAdType())) {
            moveAdToShown();
        } else if ("thirdad".equals(currentAd.getAdType())) {
            //移动第三方广告
            moveThirdAdToShown();
        } else {
            handleNextAd();
        }
    }

    /**
     * 当前广告处理完成后移入已处理列表
     */
    @Override
    public void moveAdToShown() {
        // The cache is rewritten after every move, so partial progress is kept. When the list
        // empties, control passes to third-party ads.
        shownAds.add(currentAd);
        adList.remove(currentAd);
        updateAdCache();
        if (adList.size() == 0) {
            loadThirdPartyAds();
        } else {
            pickFirstAd();
        }
    }

    /**
     * Mirrors moveAdToShown for third-party ads; thirdAds must be non-null here, which it
     * is when the third-party branch of startAdFlow set it.
     */
    private void moveThirdAdToShown() {
        // thirdShown is created lazily and then keeps growing across calls in this loader.
        if (thirdShown == null) {
            thirdShown = new ArrayList<>();
        }
        thirdShown.add(currentAd);
        thirdAds.remove(currentAd);
        if (thirdAds.size() == 0) {
            loadSelfAds();
        } else {
            fetchThirdPartyAd();
        }
    }

    /**
     * Only the first shown third-party ad decides between patching links and replacing the whole
     * cache. An empty list clears the key, and the call then chains on to the independent and
     * all-age caches.
     */
    @Override
    public void updateThirdAdCache() {
        LogUtils.d(logTag, "updateThirdAd");
        if (isNotEmpty(thirdShown)) {
            LogUtils.d(logTag, "mCurThirdAdList size = " + thirdShown.size());
            Gson gson = new Gson();
            String adListStr = gson.toJson(thirdShown);
            ADDetailBean currentThirdItem = thirdShown.get(0);
            // A null first entry returns early, which also skips updateIndependentCache.
            if (currentThirdItem == null) {
                return;
            }
            if (currentThirdItem.isSameThirdAdImage()) {//图片相同时只更新本地缓存中的pm、cm和openUrl
                updateCachedThirdAdLinks();
            } else {
                SpUtils.putString(thirdAdCacheKey, adListStr);//缓存第三方广告
            }
        } else {
            SpUtils.remove(thirdAdCacheKey);//没有第三方广告,清除上一次保存的第三方广告缓存
        }
        updateIndependentCache();
    }

    /**
     * Copies pm, cm and openUrl from the first shown ad onto the first cached entry and writes the
     * list back. Malformed JSON is caught and leaves the cache as it was.
     */
    private void updateCachedThirdAdLinks() {
        try {
            Gson gson = new Gson();
            String localJson = SpUtils.getString(thirdAdCacheKey, ""); //[{},{}]
            LogUtils.d(logTag, "本地数据更新前 = " + localJson);
            List<ADDetailBean> localAds = gson.fromJson(localJson, new TypeToken<List<ADDetailBean>>() {
            }.getType());
            ADDetailBean shownAd = thirdShown.get(0);
            String jsonStr = new Gson().toJson(thirdShown);//[{}]
            LogUtils.d(logTag, "在线数据 = " + jsonStr);
            localAds.get(0).setPm(shownAd.getPm());
            localAds.get(0).setCm(shownAd.getCm());
            localAds.get(0).setOpenUrl(shownAd.getOpenUrl());
            String data = gson.toJson(localAds);
            LogUtils.d(logTag, "本地数据更新后 = " + data);
            SpUtils.putString(thirdAdCacheKey, data);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes only when the serialized splashShown differs from the stored string, clears the key
     * when there is nothing to store, and always goes on to updateAllAgeCache.
     */
    private void updateIndependentCache() {
        LogUtils.d(logTag, "upDateIndependent");
        if (isNotEmpty(splashShown)) {
            String localSelfAdInfo = SpUtils.getString(selfAdInfoKey, "");//本地取出
            String data = new Gson().toJson(splashShown);
            if (!TextUtils.isEmpty(data)) {//有自建广告
                if (!localSelfAdInfo.equals(data)) {//与本地不相等才进行缓存
                    SpUtils.putString(selfAdInfoKey, data);//缓存自建广告
                }
            }
        } else {
            SpUtils.remove(selfAdInfoKey);//清除自建广告缓存
        }
        updateAllAgeCache();
    }

    public String getLastAdId() {
        return lastAd != null ?lastAd.getId() : "";
    }

    public String getLastAdIsSystemBrowser() {
        return lastAd != null ? lastAd.getIsSystemBrowser() : "";
    }



    /**
     * Returns the first ad that passes every check, as media-bean JSON, and records it as lastAd;
     * if none passes, it returns "" and lastAd keeps its old value. For example, with both
     * switches on, [expired A, API app-open B whose app is installed, self C not installed] skips
     * A and B and picks C. API ads with the API switch off fall through to the self-built rules.
     */
    @Override
    protected String findValidAdJson(String adJson) {
        String mCurAdJson = "";
        Gson gson = new Gson();
        List<ADDetailBean> adList = gson.fromJson(adJson, new TypeToken<List<ADDetailBean>>() {
        }.getType());
        for (ADDetailBean adBean : adList) {
            //如果当前检查不在有效期内直接跳过
            if (!AdTypeUtils.isInTimeRange(adBean.getStartTime(), adBean.getEndTime())) {
                continue;
            }
            //如果不能读取本地广告图片
            if (!isFileExists(adBean)) {
                continue;
            }
            //如果是接口广告且开关打开
            if (AdTypeUtils.isApiAd(adBean.getAdType()) && AdTypeUtils.isApiAdOpen()) {
                //网络不符合要求
                if (!isNetworkOk(adBean)) {
                    continue;
                }
                //适配跳转
                if (AdTypeUtils.isAppOpenType(adBean.getOpenType())) {
                    //目标APP已经安装则跳过
                    if (AppInstallHelper.isInstalled(adBean.getAppKey())) {
                        continue;
                    }
                    mCurAdJson = toMediaBeanJson(adBean);
                } else {
                    mCurAdJson = toMediaBeanJson(adBean);
                }
                lastAd = adBean;
                break;
            } else {//其他广告
                //是否命中其他规则
                boolean skip = isInBlacklist(adBean);
                //如果没安装，没命中规则
                if (!AppInstallHelper.isInstalled(adBean.getAppKey()) && !skip) {
                    //开开关
                    if (AdTypeUtils.isSelfAdOpen()) {
                        lastAd = adBean;
                        mCurAdJson = toMediaBeanJson(adBean);
                        break;
                    }
                }
            }
        }
        return mCurAdJson;
    }

    /**
     * Returns "" without loading anything when the self switch is off. Otherwise it fills
     * defaultAds from DefaultAdManager before getDefaultAds reads it.
     */
    public String loadDefaultAds() {
        String mCurAdJson = "";
        if (!AdTypeUtils.isSelfAdOpen()) {
            return mCurAdJson;
        }
        defaultAds = com.jalnoren.manager.DefaultAdManager.get().loadDefaultAds();
        mCurAdJson = getDefaultAds();
        return mCurAdJson;
    }



}
