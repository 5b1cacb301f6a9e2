/*
 * Loads the lower-left own ads for two audiences, all ages and age one, caches them and downloads
 * their images one at a time. onAdDataReady sorts the server's self ads by media type into
 * allAgePending and agePending. diffNewBeans compares each list with the copy cached under
 * selfAdKey or selfAdKeyOne and collects the beans that need an image fetched into allAgeShown or
 * ageShown, and saveIfChanged rewrites the cache with each bean's local image path. Each image
 * downloads on its own thread, and downloadNext chains the next one, so the all-age queue finishes
 * before the one-age queue starts. getAdJson rebuilds the list from both caches, keeping ads whose
 * image exists, whose app is not installed and whose app key is not repeated.
 */
package com.jalnoren.plugin.babybusad.loader;

import android.text.TextUtils;

import com.jalnoren.app.PathConfig;
import com.jalnoren.manager.BannerManager;
import com.jalnoren.utils.AdTypeUtils;
import com.jalnoren.utils.AppInstallHelper;
import com.jalnoren.utils.FileUtils;
import com.jalnoren.utils.LogUtils;
import com.jalnoren.utils.NetworkUtils;
import com.jalnoren.utils.StringUtil;
import com.jalnoren.utils.UrlConfig;
import com.jalnoren.utils.download.CacheManager;
import com.jalnoren.utils.download.DownloadTask;
import com.jalnoren.plugin.babybusad.PluginJalnorenAd;
import com.jalnoren.plugin.babybusad.bean.ADDateBean;
import com.jalnoren.plugin.babybusad.bean.ADDetailBean;
import com.jalnoren.plugin.babybusad.bean.ADJsonBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 左下角广告位：按全年龄段和1岁段下载自有广告图片并提供数据。
 */
public class WelcomeAdLoader2 extends AdLoader {

    /**
     * The folder "welcomere/" set here becomes part of every download path built in
     * getDownloadFolder.
     */
    public WelcomeAdLoader2() {
        super();
        logTag = "左下角";
        adBaseDir = "welcomere/";
        initPosition(4);
    }

    /* 取出通用及特定年龄段的广告，并去掉没有图片的项 */
    @Override
    protected void onJsonParsed(ADJsonBean adJsonBean) {
        // The two lists are only replaced when ads are enabled; otherwise the fields keep whatever
        // they held before.
        if (AdTypeUtils.isAdEnabled()) {
            selfAdsFirst = adJsonBean.getCommon();
            removeAdsWithoutImage(selfAdsFirst);

            selfAdsSecond = adJsonBean.getSpecage();
            removeAdsWithoutImage(selfAdsSecond);
        }
    }

    @Override
    protected void onAdsReady() {
        processFirstAds();
        processSecondAds();
    }

    @Override
    protected void onAdDataReady(ADDateBean adDateBean) {
        adData = adDateBean;
        selfAds = adData.getSelfad();
        if (selfAds != null && selfAds.size() > 0) {
            classifySelfAds();
        } else {
            updateAllAgeCache();
            updateAgeCache();
        }
    }

    @Override
    protected void onAdReady(ADDetailBean adDetailBean) {

    }

    @Override
    protected void onAdPrepared(ADDetailBean adDetailBean) {

    }

    /**
     * Removes through the iterator so the list can shrink while it is walked; removing inside a
     * for-each would throw ConcurrentModificationException.
     */
    private void removeAdsWithoutImage(List<ADDetailBean> ads) {
        if (ads != null && ads.size() > 0) {
            Iterator<ADDetailBean> it = ads.iterator();
            while (it.hasNext()) {
                ADDetailBean next = it.next();
                if (TextUtils.isEmpty(next.getImage())) {
                    it.remove();
                }
            }
        }
    }


    /* 添加广告 */
    @Override
    protected void addAds(List<ADDetailBean> list, String adType) {
        // shownAppKeys is reset on each call, so the duplicate-app check only spans the one list
        // passed in.
        shownAppKeys = new ArrayList<>();
        for (ADDetailBean bean : list) {
            if (isQuotaFull()) {
                break;
            }

            bean.setAdType(adType);

            // An ad inside its window counts against selfAdQuota; an app key already added in this
            // call is skipped, so two ads for one app give a single entry.
            if (AdTypeUtils.isInTimeRange(bean.getStartTime(), bean.getEndTime()) && selfAdAdded < selfAdQuota && !isInShownAppKeys(bean.getAppKey())) {
                selfAdAdded += 1;
                addCurrentAd(bean);
                continue;
            }

            // An ad whose start time is still ahead can instead take a slot counted by
            // thirdAdAdded, up to thirdAdLimit; the type tag was set above, so a rejected bean
            // still carries it.
            if (AdTypeUtils.isNotStarted(bean.getStartTime()) && thirdAdAdded < thirdAdLimit && !isInShownAppKeys(bean.getAppKey())) {
                LogUtils.d(logTag, "未开始 ident==" + bean.getIdent());
                thirdAdAdded += 1;
                addCurrentAd(bean);

            }
        }
    }


    /* 分为不同年龄段的广告 */
    @Override
    protected void classifySelfAds() {
        // Media types that are neither all-age nor one-age are ignored; each pending list is
        // created together with its shown list, so allAgeShown exists whenever allAgePending does,
        // and the same holds for ageShown.
        for (ADDetailBean bean : selfAds) {
            if (AdTypeUtils.isAllAgeMedia(bean.getMediaType())) {
                if (allAgePending == null) {
                    allAgePending = new ArrayList<>();
                    allAgeShown = new ArrayList<>();
                }
                allAgePending.add(bean);
            } else if (AdTypeUtils.isOneAgeMedia(bean.getMediaType())) {
                if (agePending == null) {
                    agePending = new ArrayList<>();
                    ageShown = new ArrayList<>();
                }
                agePending.add(bean);
            }
        }

        // An empty group still runs its cache update, so saveIfChanged removes that group's stored
        // key.
        if (allAgePending != null && allAgePending.size() > 0) {
            diffAllAge();
        } else {
            updateAllAgeCache();
        }

        if (agePending != null && agePending.size() > 0) {
            diffOneAge();
        } else {
            updateAgeCache();
        }

        // Downloads start only after both groups have been compared and their caches written.
        startDownloads();
    }

    /* 比较新旧数据之间的差值，得到要下载的全年龄段内容 */
    private void diffAllAge() {
        // The diff runs before the cache update because it reads the old stored copy, which the
        // update would overwrite.
        diffNewBeans(selfAdKey, allAgePending, allAgeShown);
        updateAllAgeCache();
    }

    @Override
    protected void updateAllAgeCache() {
        saveIfChanged(selfAdKey, allAgePending);
        Gson g = new Gson();
        String str = g.toJson(allAgePending);
        LogUtils.d(logTag, "upDateAllAge str = " + str);
    }

    /* 比较新旧数据之间的差值，得到要下载的1岁段下的最新内容 */
    private void diffOneAge() {
        diffNewBeans(selfAdKeyOne, agePending, ageShown);
        updateAgeCache();
    }

    @Override
    protected void updateAgeCache() {
        saveIfChanged(selfAdKeyOne, agePending);
        Gson g = new Gson();
        String str = g.toJson(agePending);
        LogUtils.d(logTag, "upDateOneAge str = " + str);
    }

    /* 比较新旧数据的差值，获得要显示的数据。
        @param sharedPreKey 获取本次年龄下的临时sp中的数据key，
        @param pendingList 本次的待选集合
        @param shownList   本次待显示的集合
    */
    private void diffNewBeans(String sharedPreKey, List<ADDetailBean> pendingList, final List<ADDetailBean> shownList) {
        String countryListStr = getLocalData(sharedPreKey);
        Gson g = new Gson();
        List<ADDetailBean> country_list = g.fromJson(countryListStr, new TypeToken<List<ADDetailBean>>() {
        }.getType());
        // With no usable stored copy, every pending bean is queued for download.
        if (TextUtils.isEmpty(countryListStr) || country_list == null || country_list.size() == 0) {
            for (ADDetailBean bean : pendingList) {
                shownList.add(bean);
            }
        } else {
            // A pending bean is new when no stored bean matches it: the ident differs, or the
            // ident matches with a different update time, or the ident and time match but the
            // image file is missing. Example: stored A(t1) and B(t1); pending A(t2) gives index 2
            // and is queued, while pending B(t1) with its file on disk gives index 1 and is
            // skipped.
            for (ADDetailBean bean1 : pendingList) {
                int index = 0;
                for (ADDetailBean bean : country_list) {
                    if (!bean.getIdent().equals(bean1.getIdent())) {
                        index += 1;
                        LogUtils.d(logTag, "ident");
                    } else if (!bean.getUpdateTime().equals(bean1.getUpdateTime())) {
                        index += 1;
                        // The stale image of an updated ad is deleted so the old file is not kept
                        // beside the new one.
                        if (FileUtils.exists(bean.getLocalImagePath())) {
                            FileUtils.delete(bean.getLocalImagePath());
                        }
                        LogUtils.d(logTag, "updatetime");
                    } else if (!FileUtils.exists(bean.getLocalImagePath())) {
                        index += 1;
                        LogUtils.d(logTag, "checkFile = " + bean.getLocalImagePath());
                    }
                }
                // index only reaches the stored list's size when no stored bean matched.
                if (index == country_list.size()) {
                    shownList.add(bean1);
                } else {
                    LogUtils.d(logTag, "bean1 = bean");
                }
            }
        }
    }

    /* 若数据有改动则更新本地数据 */
    private void saveIfChanged(String selfAdKey, List<ADDetailBean> adsPending) {
        // Each bean gets its localImagePath before serializing, so the stored JSON carries the
        // path that isFileExists checks later; the key is rewritten only when the JSON differs,
        // and a null or empty list deletes it instead.
        if (isNotEmpty(adsPending)) {
            for (ADDetailBean bean : adsPending) {
                bean.setLocalImagePath(getLocalImagePath(bean));
                LogUtils.d(logTag, "updateData " + bean.getLocalImagePath());
            }

            String dataStrShare = getLocalData(selfAdKey);
            Gson g = new Gson();
            String dataStr = g.toJson(adsPending);
            if (!dataStrShare.equals(dataStr)) {
                putValue(selfAdKey, dataStr);
            }
        } else {
            removeLocalData(selfAdKey);
        }
    }

    private void startDownloads() {
        // Without a connection nothing is downloaded and the queues stay as built.
        if (!NetworkUtils.isConnected()) {
            return;
        }
        if (isNotEmpty(allAgeShown)) {
            // Only the head of a queue starts here; the rest follow one by one from the download
            // callback through downloadNext.
            downloadImage(allAgeShown.get(0));
        } else {
            startOneAgeDownloads();
        }
    }

    /* 获得1岁段图片的本地存放路径，并去下载 */
    private void startOneAgeDownloads() {
        if (isNotEmpty(ageShown)) {
            downloadImage(ageShown.get(0));
        }
    }

    /* 开始下载资源的start....................................................................*/

    private void downloadImage(ADDetailBean bean) {
        // 获取需要下载的资源地址
        final String url = UrlConfig.getPicUrl() + bean.getImage();
        LogUtils.d(logTag, "dlImage url = " + url);

        // 获取需要下载的资源要存放的路径
        final String path = getDownloadFolder(bean);
        LogUtils.d(logTag, "dlPath = " + path);
        // A final reference lets the anonymous Runnable and callback below capture the bean.
        final ADDetailBean mBean = bean;
        // Each image gets its own new thread, and the next image of a queue starts only from the
        // previous one's callback, so a queue's downloads follow each other.
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    createImageDir(mBean, path);
                    reportDownloadStart(mBean);
                    CacheManager.getInstance().download(CacheManager.getInstance().createTask(url, null, null, path), new CacheManager.DownloadCallback() {

                        @Override
                        public void onUpdate(DownloadTask task) {
                            // Status 5 takes the success path and 4 the failure path; both call
                            // downloadNext, so a failed image does not stall the queue, while any
                            // other status just waits for a later update.
                            if (task.status == 5) {
                                LogUtils.d(logTag, "下载logo成功 = " + mBean.getImage());
                                reportDownloaded(mBean);
                                downloadNext(mBean);
                            } else if (task.status == 4) {
                                LogUtils.d(logTag, "下载logo失败 url = " + UrlConfig.getPicUrl() + mBean.getImage());
                                AdTypeUtils.reportDownloadError("" + task.errorCode);
                                downloadNext(mBean);
                            }
                        }

                    });
                } catch (Exception e) {
                    // An exception while creating the folder or starting the download is only
                    // printed, and downloadNext is not called for this bean.
                    e.printStackTrace();
                }
            }
        });
        mThread.start();
    }

    /* 创建存放目录 */
    private void createImageDir(ADDetailBean bean, String path) throws Exception {
        // The target folder is created with a trailing slash before the download writes into it.
        if (isSelfAd(bean)) {
            FileUtils.createDir(path + "/");
        } else {
            FileUtils.createDir(path + "/");
        }
    }

    /* 按媒体类型继续下载下一个 */
    private void downloadNext(ADDetailBean bean) {
        // Routes by media type, matching the split in classifySelfAds; a bean of neither type ends
        // the chain.
        if (AdTypeUtils.isAllAgeMedia(bean.getMediaType())) {
            downloadNextAllAge();
        } else if (AdTypeUtils.isOneAgeMedia(bean.getMediaType())) {
            downloadNextOneAge();
        }
    }

    /* 继续下载下一个图片 */

    private void downloadNextAllAge() {
        LogUtils.d(logTag, "dlNextAllAge");
        if (isNotEmpty(allAgeShown)) {
            // Drops the finished head; when the all-age queue empties the one-age queue starts,
            // which runs the two queues in sequence.
            allAgeShown.remove(0);
            if (allAgeShown.size() > 0) {
                downloadImage(allAgeShown.get(0));
            } else {
                startOneAgeDownloads();
            }
        }
    }

    private void downloadNextOneAge() {
        LogUtils.d(logTag, "dlNextOneAge");
        if (isNotEmpty(ageShown)) {
            // The one-age queue comes last, so the chain simply ends when it is empty.
            ageShown.remove(0);
            if (ageShown.size() > 0) {
                downloadImage(ageShown.get(0));
            }
        }
    }

    /* 开始下载的end....................................................................*/

    /* 获取广告图的本地存放文件路径 */
    private String getLocalImagePath(ADDetailBean bean) {
        // Joins the folder that downloadImage also uses with the file name taken from the image
        // value.
        if (isSelfAd(bean)) {
            return getDownloadFolder(bean) + "/" + StringUtil.getFileName((bean.getImage()));
        } else {
            return getDownloadFolder(bean) + "/" + StringUtil.getFileName((bean.getImage()));
        }
    }

    /* 下载到的本地存放地址。 */
    private String getDownloadFolder(ADDetailBean bean) {
        // Own ads go under sdDir and other ads under the asset dir; both paths end with adBaseDir
        // and the ident, giving each ad its own folder.
        if (isSelfAd(bean)) {
            return PathConfig.Dirs.sdDir + PluginJalnorenAd.SELFAD_FOLDER_PUB + adBaseDir + bean.getIdent();
        } else {
            return PathConfig.Dirs.assetDir + "/v4bbzmt/" + adBaseDir + bean.getIdent();
        }
    }

    @Override
    public boolean isFileExists(ADDetailBean adMediaBean) {
        boolean fileIsExits = false;
        // Only a non-empty path ending in ".png" is checked on disk; any other path counts as
        // missing, so such ads never pass addValidAds.
        if (!TextUtils.isEmpty(adMediaBean.getLocalImagePath()) && adMediaBean.getLocalImagePath().endsWith(".png")) {
            LogUtils.d(logTag, "fileIsExits = " + adMediaBean.getLocalImagePath());
            fileIsExits = FileUtils.exists(adMediaBean.getLocalImagePath());
        }
        return fileIsExits;
    }


    public String loadDefaultAds() {
        // Loads the banner ads from BannerManager into defaultAds and returns the result of
        // getDefaultAds.
        defaultAds = BannerManager.getInstance().getBannerAds();
        return getDefaultAds();
    }

    @Override
    public String getAdJson() {
        String returnStr = "";
        // Returns an empty string when ads are disabled.
        if (AdTypeUtils.isAdEnabled()) {
            returnStr = getValidAdsJson();
            LogUtils.d(logTag, "获取数据 == " + returnStr);
        }
        return returnStr;
    }

    /**
     * validAds and validAppKeys are rebuilt on each getValidAdsJson call, and shownAppKeys on each
     * addAds call.
     */
    private List<ADDetailBean> validAds;
    private List<String> shownAppKeys;
    private List<String> validAppKeys;

    /* 返回可展示的广告json */
    private String getValidAdsJson() {
        String returnStr;
        validAds = new ArrayList<>();
        validAppKeys = new ArrayList<>();

        LogUtils.d(logTag, "======getAllAge======");
        String allAgeJson = getLocalData(selfAdKey);
        if (!TextUtils.isEmpty(allAgeJson)) {
            addValidAds(allAgeJson);
        }

        String oneAgeJson = getLocalData(selfAdKeyOne);
        LogUtils.d(logTag, "=======getOneAge======");
        // The one-age cache is skipped when getAge() gives 0; all-age ads are added first, so they
        // win when both caches hold the same app key.
        if (!"0".equals("" + getAge()) && !TextUtils.isEmpty(oneAgeJson)) {
            addValidAds(oneAgeJson);
        }

        if (validAds.size() > 0) {
            // Single-ad mode returns a one-element JSON array holding the first valid ad, multi-ad
            // mode returns all of them, and any other mode returns an empty string.
            if (AdTypeUtils.isSingleAdMode()) {
                List<ADDetailBean> tempAds = new ArrayList<>();
                tempAds.add(validAds.get(0));
                Gson gson = new Gson();
                returnStr = gson.toJson(tempAds);
            } else if (AdTypeUtils.isMultiAdMode()) {
                Gson gson = new Gson();
                returnStr = gson.toJson(validAds);
            } else {
                returnStr = "";
            }
        } else {
            returnStr = "";
        }

        return returnStr;
    }

    /*  筛选可用的广告加入集合。
        @param jsonStr 当前需要处理的json数据
    */

    private void addValidAds(String jsonStr) {
        Gson gson = new Gson();
        List<ADDetailBean> tempList = gson.fromJson(jsonStr, new TypeToken<List<ADDetailBean>>() {
        }.getType());
        LogUtils.d(logTag, "dataIsComplete = " + jsonStr);
        // An ad is kept only if its app key is not yet taken in this rebuild, it is inside its
        // time window, its app is not installed, its image file exists and it is not blacklisted;
        // its key is then recorded, so later ads for the same app in either cache are dropped.
        for (ADDetailBean bean : tempList) {
            LogUtils.d(logTag, "intime =" + AdTypeUtils.isInTimeRange(bean.getStartTime(), bean.getEndTime()));
            LogUtils.d(logTag, "!isAppInstalled =" + !AppInstallHelper.isInstalled(bean.getAppKey()));
            LogUtils.d(logTag, "fileIsExits =" + isFileExists(bean));
            LogUtils.d(logTag, "!isOnBlackList =" + !isInBlacklist(bean));
            if (!isInValidAppKeys(bean.getAppKey()) && AdTypeUtils.isInTimeRange(bean.getStartTime(), bean.getEndTime()) && !AppInstallHelper.isInstalled(bean.getAppKey())
                    && isFileExists(bean) && !isInBlacklist(bean)) {
                validAds.add(bean);
                validAppKeys.add(bean.getAppKey());
            }
        }
    }

    /**
     * Download start and finish are reported with fixed event keys; ads tagged "ad" go through
     * reportAdClick, "selfad" through reportAdShow, and other tags report nothing.
     */
    private void reportDownloaded(ADDetailBean bean) {
        LogUtils.d(logTag, "img 下载完成");
        if ("ad".equals(bean.getAdType())) {
            reportAdClick("8B28005EB3F200B7A2355BEDA74A4881", bean);
        } else if ("selfad".equals(bean.getAdType())) {
            reportAdShow("8B28005EB3F200B7A2355BEDA74A4881", bean);
        }
    }

    private void reportDownloadStart(ADDetailBean bean) {
        if ("ad".equals(bean.getAdType())) {
            reportAdClick("963BFCD7B4267C2EC69C8A927DA75B7A", bean);
        } else if ("selfad".equals(bean.getAdType())) {
            reportAdShow("963BFCD7B4267C2EC69C8A927DA75B7A", bean);
        }

    }

    /**
     * A linear scan that returns false when the list is null or empty.
     */
    private boolean isInShownAppKeys(String appkey) {
        if (shownAppKeys != null && shownAppKeys.size() > 0) {
            for (String key : shownAppKeys) {
                if (key.equals(appkey)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same scan over the keys accepted during the current getValidAdsJson rebuild.
     */
    private boolean isInValidAppKeys(String appkey) {
        if (validAppKeys != null && validAppKeys.size() > 0) {
            for (String key : validAppKeys) {
                if (key.equals(appkey)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only non-empty app keys are recorded, so ads without a key are never treated as duplicates
     * of each other.
     */
    private void addCurrentAd(ADDetailBean bean) {
        if (currentAds != null && bean != null) {
            currentAds.add(bean);
            if (shownAppKeys != null) {
                if (!TextUtils.isEmpty(bean.getAppKey())) {
                    shownAppKeys.add(bean.getAppKey());
                }
            }
        }
    }
}
