/*
 * A plain holder for one served ad: every field except pm and cm is a String, nothing is parsed,
 * checked or defaulted, and each getter returns exactly what its setter last stored, or null if it
 * was never set.
 */
package com.jalnoren.bean;

import java.util.List;

/**
 * The ad json a slot serves to the screen that shows it.
 */
public class ADMediaBean {

    /**
     * adType is kept as text; any comparison against a type is left to the code that reads it.
     */
    private String adType;
    private String mediaage;
    private String vertiserId;
    private String appKey;
    private String appName;
    private String appLink;
    private String appImagePath;
    private String openType;
    private String adID;
    private String mediatype;
    private String updateTime;
    private String exposure_url;
    /**
     * appSize is text as served; a reader that needs a number must parse it and allow for null or
     * non-numeric values.
     */
    private String appSize;
    /**
     * pm and cm are lists of strings, like the fields of the same names in ThirdPartyADBean;
     * either may be null or empty.
     */
    private List<String> pm;
    private List<String> cm;
    private String click_url;
    private String ident;
    /**
     * showNum is text as well, so any count taken from it needs parsing.
     */
    private String showNum;
    /**
     * isSystemBrowser is a String rather than a boolean, so readers compare its text.
     */
    private String isSystemBrowser;
    private String videoType;
    /**
     * videoTime, like the image width and height below, is held as text, not as a number.
     */
    private String videoTime;
    private String iqyId;
    private String video;
    /**
     * imageWidth and imageHeight are separate strings; a missing one reads as null, not 0.
     */
    private String imageWidth;
    private String imageHeight;
    private String title;
    /**
     * position is text, and this class sets no range or default for it.
     */
    private String position;

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getMediaage() {
        return mediaage;
    }

    public void setMediaage(String mediaage) {
        this.mediaage = mediaage;
    }

    public String getVertiserId() {
        return vertiserId;
    }

    public void setVertiserId(String vertiserId) {
        this.vertiserId = vertiserId;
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

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public String getAppImagePath() {
        return appImagePath;
    }

    public void setAppImagePath(String appImagePath) {
        this.appImagePath = appImagePath;
    }

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public String getAdID() {
        return adID;
    }

    public void setAdID(String adID) {
        this.adID = adID;
    }

    public String getMediatype() {
        return mediatype;
    }

    public void setMediatype(String mediatype) {
        this.mediatype = mediatype;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setExposure_url(String exposure_url) {
        this.exposure_url = exposure_url;
    }

    public String getAppSize() {
        return appSize;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it reach this bean;
     * getCm behaves the same way.
     */
    public List<String> getPm() {
        return pm;
    }

    /**
     * Stores the caller's list without copying it, so later changes to that list show through
     * getPm.
     */
    public void setPm(List<String> pm) {
        this.pm = pm;
    }

    public List<String> getCm() {
        return cm;
    }

    public void setCm(List<String> cm) {
        this.cm = cm;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public String getIdent() {
        return ident;
    }

    public void setIdent(String ident) {
        this.ident = ident;
    }

    public String getShowNum() {
        return showNum;
    }

    public void setShowNum(String showNum) {
        this.showNum = showNum;
    }

    public String getIsSystemBrowser() {
        return isSystemBrowser;
    }

    public void setIsSystemBrowser(String isSystemBrowser) {
        this.isSystemBrowser = isSystemBrowser;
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

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
