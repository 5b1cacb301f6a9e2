/*
 * A plain holder of six strings for one default recommendation, each read and written through a
 * matching getter and setter with no checks, and null until set.
 */
package com.jalnoren.bean;

/**
 * A default recommendation shipped with the app.
 */
public class DefaultDataBean {

    private String ident;
    private String appKey;
    private String appName;
    /**
     * image and openUrl are stored as given, with no check on their form.
     */
    private String image;
    private String openUrl;
    /**
     * showNum is kept as text, so a reader that wants a count must parse it and handle null.
     */
    private String showNum;

    public String getIdent() {
        return ident;
    }

    public void setIdent(String ident) {
        this.ident = ident;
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

    public String getShowNum() {
        return showNum;
    }

    public void setShowNum(String showNum) {
        this.showNum = showNum;
    }
}
