package com.jalnoren.plugin.notification.bean;

/**
 * One notification: its text, and what a click opens (type "0" the app, "1" an app by its key,
 * "2" a link).
 */
public class NotifyInfo {

    /**
     * A string: "0", "1" or "2", compared as text.
     */
    private String type;
    private String link;
    /**
     * Used for type "1" to name the app to open. link serves type "2".
     */
    private String appKey;
    private String appName;
    private String title;
    private String intro;

    public String getType() {
        return type;
    }

    public String getLink() {
        return link;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppName() {
        return appName;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }
}
