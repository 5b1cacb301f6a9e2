/*
 * Holds one ad as a mutable bean. The fields named like the config json's keys are filled when
 * that json is parsed, and the loading code then fills local paths, file names and records through
 * the setters. Every value is a String or a list, numbers and flags included, so readers parse
 * them where needed. Fields with no setter, such as id, startTime, channel, bannerTitle or qzip,
 * keep what the parsed json gave. WelfareBean extends the bean with a title.
 */
package com.jalnoren.plugin.babybusad.bean;

import com.jalnoren.bean.MaterialBean;
import java.util.List;

/**
 * One ad of a promotion slot, as the server's config json gives it, plus the local paths and
 * records the loaders add.
 */
public class ADDetailBean {

    /**
     * Set by parsing alone, as it has no setter; like every field here it stays null when the json
     * leaves it out.
     */
    private String id;
    /**
     * The ident is part of the show key "selfad_<slot>_<ident>" that AdOpenHelper.recordShow
     * counts, and BlackAppBean pairs it with updateTime. Since BlackAppBean's equals compares
     * both, the same ident with a changed updateTime is a different entry.
     */
    private String ident;
    /**
     * A String here, while BannerBridge.showBanner takes adType as an int, so a caller converts it
     * before that call.
     */
    private String adType;
    private String appKey;
    private String appName;
    private String appSize;
    private String image;
    private String verticalImage;
    private String leftImage;
    private String openType;
    /**
     * The link AdOpenHelper.openUrl opens; isSystemBrowser below picks where it opens.
     */
    private String openUrl;
    /**
     * startTime and endTime have no setter and are kept as the server's strings; nothing in this
     * class parses or compares them.
     */
    private String startTime;
    private String endTime;
    /**
     * Passed with showNum to AdOpenHelper.recordShow, and stored in the BlackAppBean made when the
     * ad leaves the slot, so a new updateTime from the server does not match an older entry.
     */
    private String updateTime;
    private String showApps;
    private String channel;
    private String regionCountry;
    /**
     * Null, not empty, when the json has no regionList, since no list is created here; the same
     * holds for pm, cm and mvMaterialList.
     */
    private List<RegionListBean> regionList;
    private String dlNetType;
    private String mediaType;
    private String mediaAge;
    private String vertiserId;
    private String exposureUrl;
    private String clickUrl;
    /**
     * A count kept as text and passed to AdOpenHelper.recordShow as given. As that method states,
     * the ad is taken off the slot once its shows reach this number, so "3" removes it at the
     * third show.
     */
    private String showNum;
    private List<String> pm;
    private List<String> cm;
    private String thirdkey;
    private String thirdAdUrl;
    private String thirdAdImage;
    /**
     * A primitive, so it reads false when the json omits it or it is never set, while the String
     * flags read null.
     */
    private boolean sameThirdAdImage;
    /**
     * From fileName to localImagePath the fields have setters and tell where the ad's files sit
     * locally; the loading code fills them after parsing.
     */
    private String fileName;
    private String relativePath;
    private String folderPath;
    private String modifiedTime;
    private String zipName;
    private String localImagePath;
    private String video;
    private String videoType;
    private String videoTime;
    private String iqyId;
    /**
     * Width and height kept as text, like every number here; a reader must parse them and handle
     * null when the json omits them.
     */
    private String imageWidth;
    private String imageHeight;
    private String bannerTitle;
    /**
     * Text here, while BannerBridge.showBanner takes position as an int.
     */
    private String position;
    /**
     * AdOpenHelper.openUrl opens the link in the system browser when this is "1" and in the app's
     * web page for any other value.
     */
    private String isSystemBrowser;
    private String qzip;
    private String qbank;
    private String unlockUrl;
    private String pzip;
    private String pmaterial;
    private String adKey;
    private String welcomeStatus;
    private String adZip;
    private List<MaterialBean> mvMaterialList;
    private String audio;

    public String getId() {
        return id;
    }

    public String getIdent() {
        return ident;
    }

    public void setIdent(String ident) {
        this.ident = ident;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppSize() {
        return appSize;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVerticalImage() {
        return verticalImage;
    }

    public void setVerticalImage(String verticalImage) {
        this.verticalImage = verticalImage;
    }

    public String getLeftImage() {
        return leftImage;
    }

    public void setLeftImage(String leftImage) {
        this.leftImage = leftImage;
    }

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getShowApps() {
        return showApps;
    }

    public String getChannel() {
        return channel;
    }

    public String getRegionCountry() {
        return regionCountry;
    }

    public List<RegionListBean> getRegionList() {
        return regionList;
    }

    public String getDlNetType() {
        return dlNetType;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getMediaAge() {
        return mediaAge;
    }

    public String getVertiserId() {
        return vertiserId;
    }

    public void setVertiserId(String vertiserId) {
        this.vertiserId = vertiserId;
    }

    public String getExposureUrl() {
        return exposureUrl;
    }

    public void setExposureUrl(String exposureUrl) {
        this.exposureUrl = exposureUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getShowNum() {
        return showNum;
    }

    public void setShowNum(String showNum) {
        this.showNum = showNum;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this ad; getCm
     * and getMvMaterialList do the same.
     */
    public List<String> getPm() {
        return pm;
    }

    public void setPm(List<String> pm) {
        this.pm = pm;
    }

    public List<String> getCm() {
        return cm;
    }

    public void setCm(List<String> cm) {
        this.cm = cm;
    }

    public String getThirdkey() {
        return thirdkey;
    }

    public String getThirdAdUrl() {
        return thirdAdUrl;
    }

    public void setThirdAdUrl(String thirdAdUrl) {
        this.thirdAdUrl = thirdAdUrl;
    }

    public String getThirdAdImage() {
        return thirdAdImage;
    }

    public void setThirdAdImage(String thirdAdImage) {
        this.thirdAdImage = thirdAdImage;
    }

    public boolean isSameThirdAdImage() {
        return sameThirdAdImage;
    }

    public void setSameThirdAdImage(boolean sameThirdAdImage) {
        this.sameThirdAdImage = sameThirdAdImage;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public String getZipName() {
        return zipName;
    }

    public void setZipName(String zipName) {
        this.zipName = zipName;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public String getIqyId() {
        return iqyId;
    }

    public void setIqyId(String iqyId) {
        this.iqyId = iqyId;
    }

    public String getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(String imageWidth) {
        this.imageWidth = imageWidth;
    }

    public String getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(String imageHeight) {
        this.imageHeight = imageHeight;
    }

    public String getBannerTitle() {
        return bannerTitle;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getIsSystemBrowser() {
        return isSystemBrowser;
    }

    public void setIsSystemBrowser(String isSystemBrowser) {
        this.isSystemBrowser = isSystemBrowser;
    }

    public String getQzip() {
        return qzip;
    }

    public String getQbank() {
        return qbank;
    }

    public void setQbank(String qbank) {
        this.qbank = qbank;
    }

    public String getUnlockUrl() {
        return unlockUrl;
    }

    public String getPzip() {
        return pzip;
    }

    public String getPmaterial() {
        return pmaterial;
    }

    public void setPmaterial(String pmaterial) {
        this.pmaterial = pmaterial;
    }

    public String getAdKey() {
        return adKey;
    }

    public void setAdKey(String adKey) {
        this.adKey = adKey;
    }

    public String getWelcomeStatus() {
        return welcomeStatus;
    }

    public void setWelcomeStatus(String welcomeStatus) {
        this.welcomeStatus = welcomeStatus;
    }

    public String getAdZip() {
        return adZip;
    }

    public List<MaterialBean> getMvMaterialList() {
        return mvMaterialList;
    }

    /**
     * Keeps the list passed in rather than a copy, so later changes by the caller show through
     * this ad.
     */
    public void setMvMaterialList(List<MaterialBean> mvMaterialList) {
        this.mvMaterialList = mvMaterialList;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }
}
