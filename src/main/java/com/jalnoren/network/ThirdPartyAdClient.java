package com.jalnoren.network;

import com.jalnoren.bean.ThirdPartyADBean;
import com.jalnoren.plugin.babybusad.api.AdService;
import com.jalnoren.utils.net.RetrofitManager;

import retrofit2.Call;

/**
 * Asks the third-party ad API for an ad, at the full address a material names.
 */
public class ThirdPartyAdClient {

    private static final ThirdPartyAdClient instance = new ThirdPartyAdClient();

    public static ThirdPartyAdClient getInstance() {
        return instance;
    }

    public Call<ThirdPartyADBean> getThirdPartyAd(String url) {
        return RetrofitManager.getPrimary().create(AdService.class).getThirdAd(url);
    }
}
