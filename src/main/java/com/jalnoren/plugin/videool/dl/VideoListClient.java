package com.jalnoren.plugin.videool.dl;

import com.jalnoren.utils.DeviceModelUtil;
import com.jalnoren.utils.net.RetrofitManager;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Asks for the video list.
 */
public class VideoListClient {

    interface Service {
        @GET
        Call<VideoListBean> getVideoList(@Url String url);
    }

    private static final VideoListClient instance = new VideoListClient();

    /** Answers reach the callbacks on the main thread, as Retrofit does on Android. */
    private final Service service = RetrofitManager.getPrimary().newBuilder()
            .callbackExecutor(DeviceModelUtil::runOnMainThread).build().create(Service.class);

    public static VideoListClient getInstance() {
        return instance;
    }

    public Call<VideoListBean> getVideoList(String url) {
        return service.getVideoList(url);
    }
}
