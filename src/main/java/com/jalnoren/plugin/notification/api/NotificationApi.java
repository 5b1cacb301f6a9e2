package com.jalnoren.plugin.notification.api;

import com.jalnoren.plugin.notification.bean.NotifyBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface NotificationApi {

    /**
     * Form-encoded POST to the full url given, with the fields platform, package_name, model and
     * target.
     */
    @FormUrlEncoded
    @POST
    Call<NotifyBean> getWelcome(@Url String url, @Field("platform") String platform,
                                @Field("package_name") String packageName, @Field("model") String deviceModel,
                                @Field("target") String targetCode);
}
