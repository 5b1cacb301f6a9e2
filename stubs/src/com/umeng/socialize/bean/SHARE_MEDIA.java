package com.umeng.socialize.bean;

/**
 * Stand-in for the share SDK's platforms, each with the package of the app that serves it (MORE,
 * the system's share sheet, needs none).
 */
public enum SHARE_MEDIA {
    SINA("com.sina.weibo"), QZONE("com.tencent.mobileqq"), QQ("com.tencent.mobileqq"), WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"), FACEBOOK("com.facebook.katana"), TWITTER("com.twitter.android"), MORE(null);

    public final String packageName;

    SHARE_MEDIA(String packageName) {
        this.packageName = packageName;
    }
}
