/*
 * Loads MV-screen ads, where each own or third-party ad is a zip of material files, and steps
 * through the ads one at a time, downloading and unzipping whatever is missing. onAdDataReady
 * starts with own ads. moveAdToShown and moveThirdAdToShown move currentAd into a shown list and
 * pick the next ad, switching to third-party ads once own ads run out and calling updateAdCache
 * once those run out. For display, getAdJson returns the cached own ad if the MV switch is on, and
 * otherwise builds a material list from up to two third-party entries. An own ad counts only when
 * every material file is on disk and its update time is unchanged.
 */
package com.jalnoren.plugin.babybusad.loader;

import android.text.TextUtils;

import com.jalnoren.bean.LocalADBean;
import com.jalnoren.bean.MaterialBean;
import com.jalnoren.utils.AdTypeUtils;
import com.jalnoren.utils.AppInstallHelper;
import com.jalnoren.utils.LogUtils;
import com.jalnoren.utils.SpUtils;
import com.jalnoren.utils.download.DownloadTask;
import com.jalnoren.plugin.babybusad.bean.ADDateBean;
import com.jalnoren.plugin.babybusad.bean.ADDetailBean;
import com.jalnoren.plugin.babybusad.bean.ADJsonBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Describe:mv界面广告
 */
@SuppressWarnings("unchecked")
public class MvInterfaceAd extends AdLoader {

    /**
     * logTag and adBaseDir are set before initPosition(16), so they already hold the MV values if
     * that call reads them.
     */
    public MvInterfaceAd() {
        logTag = "mv界面广告";//用于Log的TAG
        adBaseDir = "mv/";//广告的基准目录
        super.initPosition(16);
    }

    /**
     * JSON解析完成
     */
    @Override
    protected void onJsonParsed(ADJsonBean adJsonBean) {
        if (AdTypeUtils.isMvAdOpen()) {
            rawAds = filterAdsByRegion(adJsonBean.getAd());
        }
        thirdAdPending = filterByShowApps(adJsonBean.getThirdparty());
    }

    /**
     * 缓存更新完成
     */
    @Override
    protected void onAdsReady() {
        loadAdList();
        processThirdAdList();
    }

    /**
     * 广告数据准备完毕
     */
    @Override
    protected void onAdDataReady(ADDateBean adDateBean) {
        // When own ads exist, shownAds is reset and the first own ad is picked. Otherwise the
        // third-party list decides between loading third-party ads and refreshing the cache.
        adData = adDateBean;
        adList = adData.getAd();
        if (adList != null) {
            adTotal = adList.size();
        }
        if (adTotal > 0) {
            //广告展示的集合
            shownAds = new ArrayList<>();
            pickFirstAd();
        } else {
            thirdAds = adData.getThirtyPartyAd();
            if (thirdAds != null && thirdAds.size() > 0) {
                loadThirdPartyAds();
            } else {
                updateAdCache();
            }
        }
    }

    /**
     * 广告资源准备完毕
     */
    @Override
    protected void onAdReady(ADDetailBean curADDetailBean) {
        LogUtils.d(logTag, curADDetailBean.getId() + "文件存在");
    }

    /**
     * 下载广告资源
     */
    @Override
    protected void onAdPrepared(ADDetailBean curADDetailBean) {
        LogUtils.d(logTag, curADDetailBean.getId() + "文件不存在");
        // The ad arrives as a zip; once it is unzipped, the update time is saved and the ad is
        // moved to the shown list of its type.
        downloadZipAd(curADDetailBean, null, curADDetailBean.getAdZip(), new DownloadCallback() {
            @Override
            public void onDownloadStart(ADDetailBean adDetailBean) {
                LogUtils.d(logTag, "zip开始下载");
            }

            @Override
            public void onDownloaded(ADDetailBean adDetailBean, DownloadTask task) {
                LogUtils.d(logTag, "info.path ==" + task.path);
                // The downloaded zip at task.path is unpacked, and only after unzipping are the
                // update time saved and the next ad handled.
                unzipAd(task.path, adDetailBean, new UnzipAdCallback() {
                    @Override
                    public void onUnzipped(ADDetailBean adDetailBean) {
                        //解压完成,校验
                        LogUtils.d(logTag, "解压完成");
                        saveUpdateTime(adDetailBean);
                        handleNextData();
                    }
                });
            }

            // Nothing is done on failure, so handleNextData runs only after a successful download
            // and unzip.
            @Override
            public void onDownloadFailed(ADDetailBean adDetailBean, DownloadTask task) {

            }
        });
    }

    /**
     * 添加广告到待展示列表中
     */
    @Override
    public void processThirdAdList() {
        // Third-party entries are tagged "thirdad" as they join currentAds, so handleNextData
        // later routes them to moveThirdAdToShown.
        if (isNotEmpty(thirdAdPending)) {
            addAdsWithType(thirdAdPending, "thirdad");
        }
    }

    /**
     * 将广告添加到当前展示列表，并标记广告类型
     */
    private void addAdsWithType(List<ADDetailBean> ads, String type) {
        for (ADDetailBean ad : ads) {
            // The type is written onto the entry itself, overwriting the adType it arrived with.
            ad.setAdType(type);
            currentAds.add(ad);
        }
    }

    /**
     * 准备广告展示路径
     *
     * @param adJson 广告数据的基础路径
     */
    @Override
    public void prepareAdPaths(String adJson) {
        // The ad's folder is the base path plus adBaseDir plus its ident. For example, base
        // "/data/ads/" and ident "x1" give "/data/ads/mv/x1", and isMaterialReady looks for files
        // under this folder.
        String relativePath = adJson + adBaseDir + currentAd.getIdent();
        currentAd.setRelativePath(relativePath);
    }

    /**
     * 处理下一个广告的数据
     * 根据当前广告的类型，选择移动广告到已展示列表或将第三方广告移到已展示列表
     */
    @Override
    public void handleNextData() {
        // An entry whose adType is neither "ad" nor "thirdad" is not moved, so nothing further is
        // picked after it.
        if ("ad".equals(currentAd.getAdType())) {
            moveAdToShown();
        } else if ("thirdad".equals(currentAd.getAdType())) {
            moveThirdAdToShown();
        }
    }

    /**
     * 将广告移动到展示列表
     */
    @Override
    public void moveAdToShown() {
        // When the last own ad is moved to shownAds, the loader hands over to third-party ads;
        // otherwise the next own ad is picked.
        shownAds.add(currentAd);
        adList.remove(currentAd);
        if (adList.size() == 0) {
            loadThirdPartyAds();
        } else {
            pickFirstAd();
        }
    }

    /**
     * 加载第三方广告
     */
    @Override
    public void loadThirdPartyAds() {
        thirdAds = adData.getThirtyPartyAd();
        if (thirdAds != null && thirdAds.size() > 0) {
            prepareThirdAd();
        } else {
            updateAdCache();
        }
    }

    /**
     * 将当前第三方广告移到已展示列表
     */
    private void moveThirdAdToShown() {
        if (thirdShown == null) {
            thirdShown = new ArrayList<>();
        }
        thirdShown.add(currentAd);
        // Assumes thirdAds is non-null; this is only reached after loadThirdPartyAds has found
        // entries.
        thirdAds.remove(currentAd);
        if (thirdAds.size() == 0) {
            updateAdCache();
        } else {
            prepareThirdAd();
        }
    }

    /**
     * 检查广告文件是否完整
     */
    @Override
    protected boolean isAdFileComplete(ADDetailBean currentDetail) {
        boolean isComplete = false;
        try {
            // The ad counts as complete only if all material files exist and the update time has
            // not changed.
            boolean materialsReady = hasAllMaterials(currentDetail);
            boolean isUpdateTimeChanged = isUpdateTimeChanged(currentDetail);
            if (materialsReady && !isUpdateTimeChanged) {
                isComplete = true;
            }
        } catch (Exception e) {
            // Any exception during the check leaves isComplete false, so the method reports the ad
            // as incomplete instead of throwing.
            e.printStackTrace();
        }
        return isComplete;
    }

    /**
     * 检查广告的所有素材文件是否存在
     */
    private boolean hasAllMaterials(ADDetailBean currentDetail) {
        // A missing or empty material list counts as not ready, so an ad without materials is
        // never complete.
        List<MaterialBean> materialList = currentDetail.getMvMaterialList();
        if (materialList != null && materialList.size() > 0) {
            for (MaterialBean material : materialList) {
                if (!isMaterialReady(currentDetail, material)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 检查广告的材料是否已经准备就绪
     */
    private boolean isMaterialReady(ADDetailBean currentDetail, MaterialBean material) {
        String materialPath;
        // Position "1" maps to the pre_paster folder and "2" to pause_paster. Any other value,
        // including null, maps to bg_paster.
        if ("1".equals(material.getPosition())) {
            materialPath = "pre_paster";
        } else if ("2".equals(material.getPosition())) {
            materialPath = "pause_paster";
        } else {
            materialPath = "bg_paster";
        }
        materialPath = currentDetail.getRelativePath() + "/" + materialPath;
        LogUtils.d(logTag, "mCurDetail path = " + materialPath);

        // fileName may hold several comma-separated names, and each one must exist. Example:
        // "a.png,b.png" at position "2" checks relativePath/pause_paster/a.png and
        // relativePath/pause_paster/b.png. An empty fileName passes.
        if (!TextUtils.isEmpty(material.getFileName())) {
            String[] fileNames = material.getFileName().split(",");
            for (String fileName : fileNames) {
                LogUtils.d(logTag, "filePath = " + materialPath + "/" + fileName);
                if (!fileExists(materialPath + "/" + fileName)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 获取广告JSON数据
     */
    @Override
    public String getAdJson() {
        String adJson;
        if (AdTypeUtils.isMvAdOpen()) {
            adJson = getOwnAdJson();
            LogUtils.d(logTag, "getADData === " + adJson);
            if (!TextUtils.isEmpty(adJson)) {
                return adJson;
            }
        }
        adJson = getThirdAdJson();
        return adJson;
    }

    private String getOwnAdJson() {
        String adJson = getAdJsonByKey(adCacheKey);
        LogUtils.d(logTag, "getData === " + adJson);
        return TextUtils.isEmpty(adJson) ? "" : adJson;
    }

    /**
     * 读取第三方广告JSON数据
     */
    private String getThirdAdJson() {
        // Unlike own ads, the cached third-party value is not returned raw. It is first turned
        // into a material JSON.
        String adJson = readThirdAdMaterials(thirdAdCacheKey);
        LogUtils.d(logTag, "getThirdAdData === " + adJson);
        return TextUtils.isEmpty(adJson) ? "" : adJson;
    }

    /**
     * 读取保存的第三方广告数据并解析
     */
    private String readThirdAdMaterials(String key) {
        // A missing key yields "" without any parsing.
        String data = SpUtils.getString(key, "");
        if (!TextUtils.isEmpty(data)) {
            return pickThirdAdMaterials(data);
        }
        return "";
    }

    /**
     * 从第三方广告中取出在有效时间内的素材，最多两个
     */
    private String pickThirdAdMaterials(String thirdAdData) {
        // Walks the list in order and keeps entries inside their time range, stopping once two are
        // kept. Position "1" stays "1" and every other position becomes "2". Example: [A out of
        // range, B with position 1, C with position 3, D] keeps B as "1" and C as "2", and D is
        // never read.
        Gson gson = new Gson();
        List<ADDetailBean> adDetailBeanLis = gson.fromJson(thirdAdData,
                new TypeToken<List<ADDetailBean>>() {
                }.getType());
        List<MaterialBean> mvMaterialBeanList = new ArrayList<>();
        for (ADDetailBean bean : adDetailBeanLis) {
            if (mvMaterialBeanList.size() == 2) {
                return buildMaterialJson(mvMaterialBeanList);
            }
            if (AdTypeUtils.isInTimeRange(bean.getStartTime(), bean.getEndTime())) {
                MaterialBean materialBean = new MaterialBean();
                if ("1".equals(bean.getPosition())) {
                    materialBean.setPosition("1");
                } else {
                    materialBean.setPosition("2");
                }
                materialBean.setThirdAdUrl(bean.getThirdAdUrl());
                materialBean.setAdId(bean.getId());
                mvMaterialBeanList.add(materialBean);
            }
        }
        return buildMaterialJson(mvMaterialBeanList);
    }

    /**
     * 构建材料JSON字符串
     */
    private String buildMaterialJson(List<MaterialBean> mvMaterialBeanList) {
        LocalADBean localADBean = new LocalADBean();
        localADBean.setAdType("thirdad");
        localADBean.setMvMaterialList(mvMaterialBeanList);
        // With no usable material, the result is "" rather than a bean with an empty list, so
        // getAdJson treats it as no ad.
        return mvMaterialBeanList.size() == 0 ? "" : new Gson().toJson(localADBean);
    }


    /**
     * The first entry that is in its time range, complete on disk, has network and has the MV
     * switch on is used. Before it is used, every app-open material whose app is installed is
     * removed. If that removal empties the material list, the entry is skipped and the next one is
     * tried.
     */
    @Override
    protected String findValidAdJson(String adJson) {
        //解析json，查找可用的广告数据
        Gson gson = new Gson();
        List<ADDetailBean> mixAdDetailBean =
                gson.fromJson(adJson, new TypeToken<List<ADDetailBean>>() {
                }.getType());
        for (ADDetailBean curADDetailBean : mixAdDetailBean) {
            if (!AdTypeUtils.isInTimeRange(curADDetailBean.getStartTime(),
                    curADDetailBean.getEndTime())) { // 广告需要时间判断
                continue;
            }
            //文件是否完整
            if (!isAdFileComplete(curADDetailBean)) {
                continue;
            }
            if (!isNetworkOk(curADDetailBean)) {//网络判断
                continue;
            }
            if (!AdTypeUtils.isMvAdOpen()) {
                continue;
            }
            List<MaterialBean> mvMaterialList2 = curADDetailBean.getMvMaterialList();
            if (mvMaterialList2 != null && mvMaterialList2.size() > 0) {
                Iterator<MaterialBean> iterator = mvMaterialList2.iterator();
                while (iterator.hasNext()) {
                    MaterialBean bean = iterator.next();
                    if (AdTypeUtils.isAppOpenType(bean.getOpenType())) {
                        //已安装的应用不再展示
                        if (AppInstallHelper.isInstalled(bean.getAppKey())) {
                            // The removal changes the entry's own material list, so the returned
                            // JSON carries only the materials that remain.
                            iterator.remove();
                        }
                    }
                }
            }
            if (mvMaterialList2 != null && mvMaterialList2.size() > 0) {
                return toMediaBeanJson(curADDetailBean);
            }
        }
        return "";
    }

    @Override
    public String toMediaBeanJson(ADDetailBean curADDetailBean) {
        LocalADBean localADBean = new LocalADBean();
        localADBean.setAdType(curADDetailBean.getAdType());
        localADBean.setFolderPath(curADDetailBean.getFolderPath());
        localADBean.setExposureUrl(curADDetailBean.getExposureUrl());
        // The click URL of the result is taken from the entry's unlock URL, not from a click URL
        // field.
        localADBean.setClickUrl(curADDetailBean.getUnlockUrl());
        localADBean.setVertiserId(curADDetailBean.getVertiserId());
        localADBean.setAdId(curADDetailBean.getId());
        localADBean.setMvMaterialList(curADDetailBean.getMvMaterialList());
        String str = new Gson().toJson(localADBean);
        LogUtils.log("str = " + str);
        return str;
    }
}
