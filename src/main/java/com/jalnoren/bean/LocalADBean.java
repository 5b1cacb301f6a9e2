/*
 * A plain holder for one locally stored ad: eighteen string fields and a list of MaterialBean,
 * each read and written through a matching accessor with no checks, so every getter returns what
 * was last set, or null.
 */
package com.jalnoren.bean;

import java.util.List;

/**
 * The ad json of a slot whose files are on the device (unlock, rest, welcome, MV ads).
 */
public class LocalADBean {

    private String adType;
    /**
     * folderPath is a plain string; this class neither checks that the folder exists nor adds a
     * trailing "/".
     */
    private String folderPath;
    private String qbank;
    /**
     * exposureUrl and clickUrl each hold one string, unlike the pm and cm lists of ADMediaBean and
     * ThirdPartyADBean.
     */
    private String exposureUrl;
    private String clickUrl;
    private String vertiserId;
    private String adId;
    private String pmaterial;
    private String adKey;
    /**
     * welcomeStatus is text, not a boolean or a number, so readers compare it as a string.
     */
    private String welcomeStatus;
    /**
     * image and leftImage are separate strings; setting one leaves the other as it was.
     */
    private String image;
    private String openUrl;
    /**
     * isSystemBrowser is likewise text rather than a boolean.
     */
    private String isSystemBrowser;
    private String appName;
    private String appKey;
    private String appLink;
    private String leftImage;
    /**
     * openType is kept as text; what each value does is decided by the code that reads it.
     */
    private String openType;
    private List<MaterialBean> mvMaterialList;

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getQbank() {
        return qbank;
    }

    public void setQbank(String qbank) {
        this.qbank = qbank;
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

    public String getVertiserId() {
        return vertiserId;
    }

    public void setVertiserId(String vertiserId) {
        this.vertiserId = vertiserId;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public String getIsSystemBrowser() {
        return isSystemBrowser;
    }

    public void setIsSystemBrowser(String isSystemBrowser) {
        this.isSystemBrowser = isSystemBrowser;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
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

    /**
     * Returns the stored list itself, so edits made through it change this bean's materials; it is
     * null until set.
     */
    public List<MaterialBean> getMvMaterialList() {
        return mvMaterialList;
    }

    /**
     * Keeps the caller's list without copying it, so later changes to that list show here.
     */
    public void setMvMaterialList(List<MaterialBean> mvMaterialList) {
        this.mvMaterialList = mvMaterialList;
    }
}
