package com.jalnoren.plugin.parentcenter.bean;

import java.util.List;

/**
 * A slot's ad as the ad engine serves it (the json of com.jalnoren.bean.ADMediaBean).
 */
public class AdMediaBean {
    private String adType;
    private String adID;
    /**
     * An int, while most other fields are strings.
     */
    private int openType;
    private String appImagePath;
    private String appLink;
    private String appKey;
    private String appName;
    private String appSize;
    private String mediatype;
    private String mediaage;
    private String ident;
    /**
     * The ad's version. VideoCacheHelper names a cached video by an update time.
     */
    private String updateTime;
    /**
     * A count held as a string. Parse it before comparing.
     */
    private String showNum;
    private List<String> pm;
    private List<String> cm;
    private String isSystemBrowser;
    /**
     * A long, so it stays 0 when the json lacks it.
     */
    private long videoTime;
    /**
     * Width and height come as strings here, unlike AdBean's ints.
     */
    private String imageWidth;
    private String imageHeight;
    private String video;
    private String iqyId;
    private String videoType;

    public String getAdType() {
        return adType;
    }

    public String getAdID() {
        return adID;
    }

    public int getOpenType() {
        return openType;
    }

    public String getAppImagePath() {
        return appImagePath;
    }

    public String getAppLink() {
        return appLink;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppSize() {
        return appSize;
    }

    public String getMediatype() {
        return mediatype;
    }

    public String getMediaage() {
        return mediaage;
    }

    public String getIdent() {
        return ident;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getShowNum() {
        return showNum;
    }

    public List<String> getPm() {
        return pm;
    }

    public List<String> getCm() {
        return cm;
    }

    public String getIsSystemBrowser() {
        return isSystemBrowser;
    }

    public long getVideoTime() {
        return videoTime;
    }

    public String getImageWidth() {
        return imageWidth;
    }

    public String getImageHeight() {
        return imageHeight;
    }

    public String getVideo() {
        return video;
    }

    public String getIqyId() {
        return iqyId;
    }

    public String getVideoType() {
        return videoType;
    }
}
