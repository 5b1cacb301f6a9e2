package com.jalnoren.plugin.videool.dl;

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

    public static VideoListClient getInstance() {
        return instance;
    }

    public Call<VideoListBean> getVideoList(String url) {
        return RetrofitManager.getPrimary().create(Service.class).getVideoList(url);
    }
}
