package com.jalnoren.manager;

import com.jalnoren.bean.DefaultDataBean;

import java.util.List;

/**
 * The default recommendations of the corner banner, shipped in the app's assets.
 */
public class BannerManager {

    private static final BannerManager instance = new BannerManager();

    public static BannerManager getInstance() {
        return instance;
    }

    public List<DefaultDataBean> getBannerAds() {
        // Read from the assets on every call; a missing asset gives an empty list.
        return DefaultAdManager.get().read(DefaultAdManager.FOLDER + "banner.json");
    }
}
