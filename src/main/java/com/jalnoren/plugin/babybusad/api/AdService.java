package com.jalnoren.plugin.babybusad.api;

import com.jalnoren.bean.ThirdPartyADBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The promotion API (an encrypted request and answer, see AdsCrypto) and the third-party ad API.
 */
public interface AdService {

    /**
     * All three fields go form-encoded in the body; the url is a full address.
     */
    @FormUrlEncoded
    @POST
    Call<String> requestJson(@Url String url, @Field("data") String data, @Field("token") String enToken,
                             @Field("key") String enAesKey);

    /**
     * The full url given here replaces the base url of the Retrofit this service was built from.
     */
    @GET
    Call<ThirdPartyADBean> getThirdAd(@Url String url);
}
