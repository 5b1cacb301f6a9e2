package com.jalnoren.network;

import com.jalnoren.utils.net.RetrofitManager;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Calls the third-party ad networks' tracking links (an ad's show and click URLs).
 */
public class ThirdPartyAdClient {

    public interface Service {
        @GET
        Call<String> requestUrl(@Url String url);
    }

    private static Service service;

    public static synchronized Service getService() {
        if (service == null) {
            service = RetrofitManager.getSecondary().create(Service.class);
        }
        return service;
    }
}
