/*
 * Loads rest-break ads, each of which needs up to three local assets: a background image, a zip
 * that is downloaded and unzipped into the ad folder's zip subfolder, and a left button image when
 * the ad's open type calls for one. Three flags track those assets for currentAd. isAdFileComplete
 * sets them from disk, and onAdPrepared starts a download for each one still false. Every download
 * callback sets its flag and calls moveOnWhenReady, which finishes the ad once all three are set,
 * moving it to shownAds and then picking the next ad or refreshing the cache. getAdJson reads the
 * cached ad list from SpUtils and returns the first usable ad as LocalADBean JSON.
 */
package com.jalnoren.plugin.babybusad.loader;

import android.text.TextUtils;

import com.jalnoren.analytics.EventTracker;
import com.jalnoren.app.App;
import com.jalnoren.bean.LocalADBean;
import com.jalnoren.utils.AdTypeUtils;
import com.jalnoren.utils.FileUtils;
import com.jalnoren.utils.LogUtils;
import com.jalnoren.utils.SpUtils;
import com.jalnoren.utils.StringUtil;
import com.jalnoren.utils.ZipUtils;
import com.jalnoren.utils.download.CacheManager;
import com.jalnoren.utils.download.DownloadTask;
import com.jalnoren.plugin.babybusad.bean.ADDateBean;
import com.jalnoren.plugin.babybusad.bean.ADDetailBean;
import com.jalnoren.plugin.babybusad.bean.ADJsonBean;
import com.jalnoren.plugin.babybusad.promote.PromoteManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 休息广告
 */

public class RestAdLoader extends AdLoader {

    /**
     * Set true after unzipAd succeeds, or from the disk check in isAdFileComplete. Cleared by
     * moveOnWhenReady once the ad finishes.
     */
    boolean unzipped;
    private boolean leftImageReady;
    boolean bgImageReady;

    /**
     * adBaseDir is inserted between the folder path and the ad ident by prepareAdPaths.
     */
    public RestAdLoader() {
        logTag = "ad = 休息";
        adBaseDir = "rest/";
        super.initPosition(10);
    }

    @Override
    protected void onJsonParsed(ADJsonBean bean) {
        // When rest ads are disabled, rawAds is left unchanged.
        if (AdTypeUtils.isRestAdEnabled()){
            rawAds = filterAdsByRegion(bean.getAd());
        }
    }

    @Override
    protected void onAdsReady() {
        reloadAds();
    }

    @Override
    protected void onAdDataReady(ADDateBean bean) {
        startAllAgeFlow(bean);
    }

    @Override
    protected void onAdReady(ADDetailBean ad) {
        LogUtils.d(logTag, "文件存在");
        prepareAdImage(ad);
    }

    @Override
    protected void onAdPrepared(ADDetailBean ad) {
        LogUtils.d(logTag, "文件不存在");
        // Each download starts only when its flag is false. Flags already set from disk by
        // isAdFileComplete skip assets that are cached.
        if (!bgImageReady) {
            downloadBgImage(ad);
        }
        if (!unzipped) {
            downloadZip(ad);
        }
        // Going through isLeftImageReady means open types that need no button never download one.
        if (!isLeftImageReady(ad)) {
            downloadLeftImage(ad);
        }
    }

    @Override
    protected void loadAdList() {
        if (isNotEmpty(rawAds)) {
            addAds(rawAds, "ad");
        }

    }

    /**
     * The left-image callback runs on a thread started in downloadLeftImage. The all-three check
     * and the reset therefore happen together under the instance lock, so only one callback can
     * finish a given ad.
     */
    final synchronized void moveOnWhenReady(ADDetailBean adBean) {
        if (unzipped && isLeftImageReady(adBean) && bgImageReady) {
            // Clearing the flags before finishAd means a later callback for the same ad finds the
            // gate closed and cannot finish it twice.
            unzipped = false;
            leftImageReady = false;
            bgImageReady = false;
            finishAd(adBean);
        }
    }

    /**
     * True when the open type needs no left image or the left image is already ready: the gate's
     * "left image satisfied", and, negated, "should download the left image".
     */
    private boolean isLeftImageReady(ADDetailBean adBean) {
        return !AdTypeUtils.needsLeftImage(adBean.getOpenType()) || leftImageReady;
    }

    private void finishAd(ADDetailBean adBean) {
        // The stored modified time of the zip folder is what isLocalTimeSame compares in
        // isAdFileComplete, so a finished ad counts as zip-ready on the next check.
        saveModifiedTime(adBean, adBean.getFolderPath() + "/zip");
        moveAdToShown();
    }

    /**
     * The zip URL comes from the ad's audio field. The chain is download, then unzipAd, then set
     * unzipped, then the gate. On failure the error is only logged, so unzipped stays false and
     * the ad does not finish in this pass.
     */
    private void downloadZip(final ADDetailBean ad) {
        //下载zip，并解压
        downloadZipAd(ad, null, ad.getAudio(), new DownloadCallback() {

            @Override
            public void onDownloadStart(ADDetailBean adBean) {
                LogUtils.d(logTag, "下载zip");
                EventTracker.getInstance().sendLabeledEvent("e5c7f4951a794778ae0102a1158fa5f7", "", adBean.getId(), true);
            }

            @Override
            public void onDownloaded(ADDetailBean adBean, DownloadTask task) {
                EventTracker.getInstance().sendLabeledEvent("e01aaacf48594dbd9d3573036f006ad8", "", adBean.getId(), true);

                // Path of the downloaded archive inside the ad's folder, handed to unzipAd.
                String zipPath = adBean.getFolderPath() + "/" + adBean.getZipName();
                unzipAd(zipPath, adBean, new UnzipAdCallback() {

                    @Override
                    public void onUnzipped(ADDetailBean adBean) {
                        LogUtils.d(logTag, "zip 解压成功");

                        unzipped = true;
                        moveOnWhenReady(adBean);
                    }
                });
            }

            @Override
            public void onDownloadFailed(ADDetailBean adBean, DownloadTask task) {
                LogUtils.d(logTag, "zip 下载失败 url = " + ad.getAudio());
            }
        });
    }

    /**
     * Fetches the background image through downloadAd. Success sets bgImageReady and tries the
     * gate, while failure only logs.
     */
    private void downloadBgImage(final ADDetailBean ad) {
        downloadAd(ad, null, new DownloadCallback() {
            @Override
            public void onDownloadStart(ADDetailBean adBean) {
                LogUtils.d(logTag, "下载图片");
            }

            @Override
            public void onDownloaded(ADDetailBean adBean, DownloadTask task) {
                LogUtils.d(logTag, "bg 下载成功 url = " + ad.getImage());
                bgImageReady = true;
                moveOnWhenReady(adBean);
            }

            @Override
            public void onDownloadFailed(ADDetailBean adBean, DownloadTask task) {
                LogUtils.d(logTag, "bg 下载失败 url = " + ad.getImage());
            }
        });
    }


    private void downloadLeftImage(final ADDetailBean ad) {
       // When isNetworkOk is false nothing is downloaded, and leftImageReady stays false for this
       // ad.
       if(isNetworkOk(ad)){
           new Thread(new Runnable() {
               @Override
               public void run() {
                   // The remote URL is the promote picture base URL followed by the ad's
                   // left-image name. The file is stored under the name "button" in the ad's
                   // folder.
                   final String leftImageUrl = PromoteManager.getInstance().picBaseUrl + ad.getLeftImage();
                   CacheManager.getInstance().download(CacheManager.getInstance().createTask(leftImageUrl, null, "button", getFolderPath(ad)), new CacheManager.DownloadCallback() {
                       @Override
                       public void onUpdate(DownloadTask task) {
                           // state 5: download finished, state 4: download failed
                           if (task.status == 5) {
                               LogUtils.d(logTag, "leftimage 下载成功");
                               // Points the ad's leftImage at the local button.png before the flag
                               // is set, so the finished ad refers to the local copy.
                               setLocalLeftImage(ad);
                               leftImageReady = true;
                               moveOnWhenReady(ad);
                           } else if (task.status == 4) {
                               LogUtils.d(logTag, "leftimage 下载失败 url = " + leftImageUrl);
                           }
                       }
                   });
               }
           }).start();
       }
    }



    /**
     * Works on currentAd, not on an argument. The file name is taken from the vertical or the
     * horizontal image URL depending on screen orientation. For example, folderPath "/ads/" and
     * ident "a1" give the relative path "/ads/rest/a1".
     */
    @Override
    public void prepareAdPaths(String folderPath) {
        if (App.get().isScreenVertical) {
            currentAd.setFileName(StringUtil.getFileName(currentAd.getVerticalImage()));
        } else {
            currentAd.setFileName(StringUtil.getFileName(currentAd.getImage()));
        }

        String relativePath = folderPath + adBaseDir + currentAd.getIdent();
        currentAd.setRelativePath(relativePath);
    }


    @Override
    public String getImagePath(ADDetailBean adBean) {
        // Reads the image name from currentAd, not from adBean, and prefixes the promote picture
        // base URL.
        String fileName = App.get().isScreenVertical ? currentAd.getVerticalImage() : currentAd.getImage();
        return PromoteManager.getInstance().picBaseUrl + fileName;
    }

    @Override
    public void prepareAdImage(ADDetailBean adBean) {
        //本地路径
        if (App.get().isScreenVertical) {
            // Replaces the ad's remote image field with the local path made from the folder path
            // and the file name.
            adBean.setVerticalImage(getFolderPath(adBean) + "/" + adBean.getFileName());
        } else {
            adBean.setImage(getFolderPath(adBean) + "/" + adBean.getFileName());
        }
        setLocalLeftImage(adBean);
    }

    private void setLocalLeftImage(ADDetailBean adBean) {
        adBean.setLeftImage(getFolderPath(adBean) + "/button.png");
    }


    /**
     * For the ad being loaded, sets all three readiness flags from disk as a side effect, so a
     * later download callback sees what is already cached. The left image counts as ready when the
     * open type needs none, or when button.png exists.
     */
    @Override
    public boolean isAdFileComplete(ADDetailBean adBean) {
        // The background check uses relativePath, the zip check uses the saved modified time of
        // folderPath/zip, and the button check looks for button.png.
        boolean bgReady = isImageCached(adBean);
        boolean zipReady = isLocalTimeSame(adBean, adBean.getFolderPath() + "/zip");
        boolean leftReady = !AdTypeUtils.needsLeftImage(adBean.getOpenType()) || isButtonCached(adBean);
        // This is a reference comparison. The beans parsed fresh in findValidAdJson are never
        // currentAd, so checking them leaves the flags untouched.
        if (adBean == currentAd) {
            bgImageReady = bgReady;
            unzipped = zipReady;
            leftImageReady = leftReady;
        }
        return bgReady && zipReady && leftReady;
    }


    @Override
    public void unzipAd(String zipPath, ADDetailBean adBean, UnzipAdCallback adCallback) {
        LogUtils.d(logTag, "upZip 解压 path = " + zipPath);
        // Unzips into folderPath/zip/, deletes the archive, and only then calls the callback. Any
        // exception is printed and the callback is skipped, so unzipped stays false.
        String unzipPath = adBean.getFolderPath() + "/zip/";
        try {
            if(App.writeSDCard){
                FileUtils.createDir(unzipPath);
            }else{
                FileUtils.createDir(unzipPath);
            }
            ZipUtils.unzip(zipPath, unzipPath);
            //解压完,则删除zip文件
            if(App.writeSDCard){
                FileUtils.delete(zipPath);
            }else{
                FileUtils.delete(zipPath);
            }
            LogUtils.d(logTag, "zip 删除");
            adCallback.onUnzipped(adBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isImageCached(ADDetailBean adBean) {
        return fileExists(adBean.getRelativePath() + "/" + adBean.getFileName());
    }

    private boolean isButtonCached(ADDetailBean adBean) {
        return fileExists(adBean.getRelativePath() + "/button.png");
    }

    @Override
    public void saveUpdateTime(ADDetailBean adBean) {
        saveModifiedTime(adBean, adBean.getFolderPath() + "/zip");
    }


    @Override
    public void moveAdToShown() {
        // After the move, an empty adList triggers updateAdCache, and otherwise the next ad is
        // picked.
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
        if (AdTypeUtils.isRestAdEnabled()) {
            // A missing or empty cache entry falls through and returns "".
            String adCache = SpUtils.getString(adCacheKey, "");
            if(!TextUtils.isEmpty(adCache)){
                return findValidAdJson(adCache);
            }
        }
        return "";
    }

    /**
     * Returns the first cached ad that is inside its time range, has all files on disk and passes
     * isNetworkOk, converted to LocalADBean JSON. If no ad qualifies, it returns "".
     */
    @Override
    protected String findValidAdJson(String adJson) {
        List<ADDetailBean> ads = new Gson().fromJson(adJson,
                new TypeToken<List<ADDetailBean>>() {
                }.getType());
        for (ADDetailBean adBean : ads) {
            if (!AdTypeUtils.isInTimeRange(adBean.getStartTime(), adBean.getEndTime())) {
                continue;
            }

            if (!isAdFileComplete(adBean)) {
                continue;
            }

            if (!isNetworkOk(adBean)) {
                continue;
            }

            if (AdTypeUtils.isRestAdEnabled()){
                LocalADBean localADBean = new LocalADBean();
                localADBean.setAdId(adBean.getId());
                localADBean.setFolderPath(adBean.getFolderPath());
                localADBean.setExposureUrl(adBean.getExposureUrl());
                localADBean.setVertiserId(adBean.getVertiserId());
                // The image comes from the bean's stored image field for the current orientation,
                // which is the local path when prepareAdImage set it before caching.
                localADBean.setImage(getAppImagePath(adBean));
                localADBean.setOpenUrl(adBean.getOpenUrl());
                localADBean.setIsSystemBrowser(adBean.getIsSystemBrowser());
                localADBean.setAppName(adBean.getAppName());
                localADBean.setAppKey(adBean.getAppKey());
                LogUtils.d(logTag, "leftimage =" + adBean.getFolderPath() + "/button.png");
                // button.png is set even for open types that need no left image.
                localADBean.setLeftImage(adBean.getFolderPath() + "/button.png");
                localADBean.setOpenType(adBean.getOpenType());
                LogUtils.d(logTag, "获取数据 ＝ " + new Gson().toJson(localADBean));

                return new Gson().toJson(localADBean);
            }
        }
        LogUtils.d(logTag, "获取数据 ＝");
        return "";
    }

    @Override
    public String getAppImagePath(ADDetailBean adBean) {
        // Returns whatever the bean holds for the current orientation, which is remote or local
        // depending on whether prepareAdImage or setLocalImage has run.
        return App.get().isScreenVertical ?  adBean.getVerticalImage() : adBean.getImage();
    }

    @Override
    public void setLocalImage(ADDetailBean adBean, String folderPath) {
        if (App.get().isScreenVertical) {
            adBean.setVerticalImage(folderPath + "/" + adBean.getFileName());
        } else {
            adBean.setImage(folderPath + "/" + adBean.getFileName());
        }
    }
}
