/*
 * A plain holder for one MV material, with twelve string fields read and written through matching
 * accessors; nothing is parsed or checked, so unset fields read as null.
 */
package com.jalnoren.bean;

/**
 * One material of an MV page ad: where it plays, its files and what a tap does.
 */
public class MaterialBean {

    /**
     * position is text, so ordering or matching by it is left to the reader.
     */
    private String position;
    /**
     * fileName, image and audio are each stored as given; none is joined to a folder here.
     */
    private String fileName;
    private String image;
    private String audio;
    /**
     * duration is a string; a reader has to parse it and allow for null or non-numeric text.
     */
    private String duration;
    private String openType;
    private String openUrl;
    /**
     * isSystemBrowser is text rather than a boolean.
     */
    private String isSystemBrowser;
    private String appKey;
    private String appName;
    /**
     * thirdAdUrl sits beside openUrl as a separate field; setting one does not touch the other.
     */
    private String thirdAdUrl;
    private String adId;

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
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

    public String getIsSystemBrowser() {
        return isSystemBrowser;
    }

    public void setIsSystemBrowser(String isSystemBrowser) {
        this.isSystemBrowser = isSystemBrowser;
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

    public String getThirdAdUrl() {
        return thirdAdUrl;
    }

    public void setThirdAdUrl(String thirdAdUrl) {
        this.thirdAdUrl = thirdAdUrl;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }
}
