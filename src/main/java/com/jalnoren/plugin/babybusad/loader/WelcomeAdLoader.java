/*
 * Runs the welcome/product-customization position. It binds region-filtered ads with no switch,
 * then handles each ad that has a pzip archive in a fixed folder under assetDir. If the folder's
 * stored modification time matches, the ad is treated as complete and advanced; otherwise the
 * archive is downloaded and unzipped there. Times are saved as "modified|update" under a key built
 * from type, position and ident. The ad cache is written once every ad has been handled, and
 * getAdJson returns the first in-time, complete ad as LocalADBean JSON with the welcome fields.
 */
package com.jalnoren.plugin.babybusad.loader;

import android.text.TextUtils;

import com.jalnoren.bean.LocalADBean;
import com.jalnoren.utils.AdTypeUtils;
import com.jalnoren.utils.LogUtils;
import com.jalnoren.utils.SpUtils;
import com.jalnoren.utils.StringUtil;
import com.jalnoren.utils.ZipUtils;
import com.jalnoren.app.PathConfig;
import com.jalnoren.utils.download.DownloadTask;
import com.jalnoren.plugin.babybusad.bean.ADDateBean;
import com.jalnoren.plugin.babybusad.bean.ADDetailBean;
import com.jalnoren.plugin.babybusad.bean.ADJsonBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;

public class WelcomeAdLoader extends AdLoader {

    public WelcomeAdLoader() {
        logTag = "产品定制";
        adBaseDir = "welcome/";
        super.initPosition(11);
    }

    @Override
    protected void onJsonParsed(ADJsonBean data) {
        // No switch guards binding here; isWelcomeAdOpen is checked only when the cache is read.
        rawAds = filterAdsByRegion(data.getAd());
    }

    @Override
    protected void onAdsReady() {
        reloadAds();
    }

    @Override
    protected void onAdDataReady(ADDateBean data) {
        LogUtils.d(logTag, new Gson().toJson(data));
        startAllAgeFlow(data);
    }

    @Override
    public void showCurrentAd() {
        // Fixed prefix: ident "7" gives relative path "/v4bbgg/welcome/7", and the folder path is
        // assetDir plus that.
        prepareAdPaths("/v4bbgg/");
        currentAd.setFolderPath(PathConfig.Dirs.assetDir + currentAd.getRelativePath());
        downloadOrCheckAd();
    }

    @Override
    public void prepareAdPaths(String fullFolderPath) {
        currentAd.setFileName(StringUtil.getFileName(currentAd.getPzip()));
        String adDir = fullFolderPath + adBaseDir + currentAd.getIdent();
        currentAd.setRelativePath(adDir);
    }

    @Override
    public void downloadOrCheckAd() {
        try {
            // A complete ad still has its time saved again before advancing. Any exception is
            // printed and leaves the flow stopped at this ad.
            if (isAdFileComplete(currentAd)) {
                onAdReady(currentAd);
                saveUpdateTime(currentAd);
                moveAdToShown();
            } else {
                LogUtils.d(logTag, "Create file");
                onAdPrepared(currentAd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isAdFileComplete(ADDetailBean bean) {
        boolean result = isLocalTimeSame(bean, bean.getFolderPath());
        LogUtils.d(logTag, "111result = " + result);
        return result;
    }

    @Override
    protected void onAdReady(ADDetailBean bean) {
        LogUtils.d(logTag, "文件存在");
    }

    @Override
    protected void onAdPrepared(ADDetailBean bean) {
        // As with the unlock loader, a failed download leaves the flow stopped at this ad.
        downloadZipAd(bean, null, bean.getPzip(), new DownloadCallback() {
            @Override
            public void onDownloadStart(ADDetailBean result) {
                // 开始下载
            }

            @Override
            public void onDownloaded(ADDetailBean result, DownloadTask task) {
                // 下载完成
                unzipAd(task.path, result, new UnzipAdCallback() {
                    @Override
                    public void onUnzipped(ADDetailBean result) {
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
    public void unzipAd(String path, ADDetailBean bean, UnzipAdCallback callback) {
        LogUtils.d(logTag, "111upZip 解压 path = " + path);
        try {
            // The archive is expected at path + ".zip" and is deleted after extraction. On an
            // exception the callback never runs, so the flow does not advance.
            ZipUtils.unzip(path + ".zip", bean.getFolderPath());
            com.jalnoren.utils.FileUtils.delete(path + ".zip");
            callback.onUnzipped(bean);
            LogUtils.log("111zip 删除");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getLocalTime(ADDetailBean bean) {
        return SpUtils.getString(buildLocalKey(bean), "");
    }

    @Override
    public String buildLocalKey(ADDetailBean bean) {
        // For example, type "ad", adPosition 11 and ident "7" give "ad_save_11_7".
        return bean.getAdType() + "_save_" + adPosition + "_" + bean.getIdent();
    }

    @Override
    public void saveUpdateTime(ADDetailBean bean) {
        saveModifiedTime(bean, bean.getFolderPath());
    }

    @Override
    public void saveModifiedTime(ADDetailBean bean, String path) {
        // File.lastModified is in milliseconds, or 0 for a missing folder, so this stores seconds,
        // or "0". The stored value looks like "123|456".
        bean.setModifiedTime("" + new File(path).lastModified() / 1000);
        String str = bean.getModifiedTime() + "|" + bean.getUpdateTime();
        SpUtils.putString(buildLocalKey(bean), str);
    }

    @Override
    public String getAdJson() {
        String mCurAdJson = "";
        //取出广告列表
        if (AdTypeUtils.isWelcomeAdOpen()) {
            mCurAdJson = SpUtils.getString(adCacheKey, "");
            if (!TextUtils.isEmpty(mCurAdJson)) {
                // An empty cache skips parsing and returns "".
                mCurAdJson = findValidAdJson(mCurAdJson);
            }
            LogUtils.d(logTag, "111getADData === " + mCurAdJson);
        }
        return mCurAdJson;
    }

    @Override
    public String findValidAdJson(String adJson) {
        String mCurAdJson = "";
        Gson gson = new Gson();
        List<ADDetailBean> adList = gson.fromJson(adJson, new TypeToken<List<ADDetailBean>>() {
        }.getType());
        // Only the time range and completeness are checked, with no network or switch check; the
        // first ad that passes wins.
        for (ADDetailBean adBean : adList) {
            //如果不在有效期内
            if (!AdTypeUtils.isInTimeRange(adBean.getStartTime(), adBean.getEndTime())) {
                continue;
            }
            //如果广告物料不完整
            if (!isAdFileComplete(adBean)) {
                continue;
            }
            //符合要求
            LocalADBean localBean = new LocalADBean();
            localBean.setFolderPath(adBean.getFolderPath());
            localBean.setExposureUrl(adBean.getExposureUrl());
            localBean.setVertiserId(adBean.getVertiserId());
            localBean.setAdId(adBean.getId());
            localBean.setPmaterial(adBean.getPmaterial());
            localBean.setAdKey(adBean.getAdKey());
            localBean.setWelcomeStatus(adBean.getWelcomeStatus());
            mCurAdJson = new Gson().toJson(localBean);
            break;
        }
        return mCurAdJson;
    }

    @Override
    public void pickFirstAd() {
        // Ads without an archive are moved straight to shownAds, so they are still cached without
        // any download.
        currentAd = adList.get(0);
        if (TextUtils.isEmpty(currentAd.getPzip())) {
            //没有资源包,直接处理下一个
            moveAdToShown();
        } else {
            showCurrentAd();
        }
    }

    @Override
    public void moveAdToShown() {
        shownAds.add(currentAd);
        adList.remove(currentAd);
        // The cache is written only after the last ad, as in the unlock loader.
        if (adList.size() == 0) {
            updateAdCache();
        } else {
            pickFirstAd();
        }
    }

    @Override
    protected void updateAdCache() {
        LogUtils.d(logTag, "updateAd");
        // Writes only when the serialized list differs from the stored string; an empty list
        // removes the key.
        if (isNotEmpty(shownAds)) {
            String mCurAdJson = SpUtils.getString(adCacheKey, "");//本地取出
            String data = new Gson().toJson(shownAds);
            if (!TextUtils.isEmpty(data)) {//有广告
                if (!mCurAdJson.equals(data)) {//与本地不相等才进行缓存
                    SpUtils.putString(adCacheKey, data);//缓存广告
                }
            }
        } else {
            SpUtils.remove(adCacheKey);//清除上一次保存的广告缓存
        }
    }

    @Override
    public void removeLocalResources(String folder) {
        LogUtils.d(logTag, "removeLocalResources " + folder);
        //删除本地文件
        com.jalnoren.utils.FileUtils.deleteDir(folder);
    }

    @Override
    public String getFolderPath(ADDetailBean bean) {
        // Must match the folder path set in showCurrentAd, which uses the same assetDir + relative
        // path form.
        return PathConfig.Dirs.assetDir + bean.getRelativePath();
    }
}
