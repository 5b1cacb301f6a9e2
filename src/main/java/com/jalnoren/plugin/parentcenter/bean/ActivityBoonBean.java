package com.jalnoren.plugin.parentcenter.bean;

import java.util.List;

/**
 * One entry of the parent centre's activity list: a plain activity (type "2" a page, "3" a post), or
 * an ad (ad_type set; open type 1 an app, 2 a page, 3 a video).
 */
public class ActivityBoonBean {
    private String id;
    /**
     * A string: "2" a page, "3" a post, for plain activities.
     */
    private String type;
    private String title;
    private String title_show;
    private String img;
    private String url;
    private String readcount;
    private String user_count;
    private List<String> user_headimgurl;
    private String postid;
    /**
     * Set only for ads. It tells an ad apart from a plain activity.
     */
    private String ad_type;
    /**
     * An int, unlike type: 1 an app, 2 a page, 3 a video. It means something only for ads.
     */
    private int openType;
    private String isSystemBrowser;
    private String appKey;
    private String appName;
    private String appSize;
    private String video_time;
    private String video_type;
    private String updateTime;
    /**
     * The only field with a setter, so it can change after parsing.
     */
    private int playtype;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_show() {
        return title_show;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getReadcount() {
        return readcount;
    }

    public String getUser_count() {
        return user_count;
    }

    public List<String> getUser_headimgurl() {
        return user_headimgurl;
    }

    public String getPostid() {
        return postid;
    }

    public String getAd_type() {
        return ad_type;
    }

    public int getOpenType() {
        return openType;
    }

    public String getIsSystemBrowser() {
        return isSystemBrowser;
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

    public String getVideo_time() {
        return video_time;
    }

    public String getVideo_type() {
        return video_type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getPlaytype() {
        return playtype;
    }

    public void setPlaytype(int playtype) {
        this.playtype = playtype;
    }
}
