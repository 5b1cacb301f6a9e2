package com.jalnoren.network;

import com.jalnoren.bean.ThirdPartyADBean;
import com.jalnoren.plugin.babybusad.api.AdService;
import com.jalnoren.utils.DeviceModelUtil;
import com.jalnoren.utils.net.RetrofitManager;

import retrofit2.Call;

/**
 * Asks the third-party ad API for an ad, at the full address a material names.
 */
public class ThirdPartyAdClient {

    /**
     * A copy of the primary Retrofit with only the callback executor changed; the primary keeps
     * its own executor.
     */
    private static final ThirdPartyAdClient instance = new ThirdPartyAdClient();

    /** Answers reach the callbacks on the main thread, as Retrofit does on Android. */
    private final AdService service = RetrofitManager.getPrimary().newBuilder()
            .callbackExecutor(DeviceModelUtil::runOnMainThread).build().create(AdService.class);

    public static ThirdPartyAdClient getInstance() {
        return instance;
    }

    /**
     * The url is used whole as the GET's address. The call is not started here; the caller
     * enqueues or executes it.
     */
    public Call<ThirdPartyADBean> getThirdPartyAd(String url) {
        return service.getThirdAd(url);
    }
}
