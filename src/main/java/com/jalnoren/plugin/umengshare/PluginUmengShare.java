package com.jalnoren.plugin.umengshare;

import com.jalnoren.app.App;
import com.jalnoren.h.bridge.ShareHandler;
import com.jalnoren.listeners.ShareListener;
import com.jalnoren.plugin.umengshare.sharing.UmengShareUtil;

/**
 * "UmengShare": sharing over UmengShareUtil, set up at the start. The bridge's arguments arrive
 * in its own order and are handed to the util by what each carries.
 */
public class PluginUmengShare implements ShareHandler {

    private final UmengShareUtil util = UmengShareUtil.getInstance();

    /**
     * Creating the plugin initialises the SDK before any share call.
     */
    public PluginUmengShare() {
        util.initSdk();
    }

    @Override
    public void shareOne(int sharePlat, String title, String des, String url, String path) {
        // The util takes the image path before the URL.
        util.shareOne(App.get().currentActivity, sharePlat, title, des, path, url);
    }

    @Override
    public void directShare(String title, String des, String url, String path, int sharePlat, ShareListener listener) {
        // Reordered for the util: description, path, title, URL.
        util.shareToPlatform(des, path, title, url, sharePlat, listener);
    }

    /**
     * The util's platform codes: 1 Sina, 2 QQ and QQ zone, 3 WeChat and its moments.
     */
    @Override
    public boolean dataComplete(int sharePlat) {
        // Any platform code not listed answers false.
        switch (sharePlat) {
            case UmengShareUtil.ShareType.SINA:
                return util.isPlatformConfigured(1);
            case UmengShareUtil.ShareType.QQ:
            case UmengShareUtil.ShareType.QZONE:
                return util.isPlatformConfigured(2);
            case UmengShareUtil.ShareType.WEIXIN:
            case UmengShareUtil.ShareType.WEIXIN_CIRCLE:
                return util.isPlatformConfigured(3);
        }
        return false;
    }

    @Override
    public void openShareWithImagePath(int[] sharePlats, String url, String title, String des, String imagePath,
                                       ShareListener listener) {
        // Again in the util's order: description, image path, title, URL.
        util.shareWithBoard(sharePlats, des, imagePath, title, url, listener);
    }

    @Override
    public void configShareKey() {
        util.initPlatforms();
    }
}
