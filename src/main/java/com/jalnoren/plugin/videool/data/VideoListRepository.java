/*
 * Implements VideoListSource by restoring a list of video items from JSON kept in preferences when
 * constructed, fetching fresh lists over the network through an asynchronous callback, and writing
 * lists back as JSON. The in-memory list is filled at most once per instance: from stored JSON in
 * the constructor, or else by the first saveVideoList call.
 */
package com.jalnoren.plugin.videool.data;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.plugin.videool.dl.VideoListBean;
import com.jalnoren.plugin.videool.dl.VideoListClient;
import com.jalnoren.utils.LogUtils;
import com.jalnoren.utils.SpUtils;
import com.jalnoren.utils.UrlConfig;
import com.jalnoren.utils.net.ApiCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class VideoListRepository implements VideoListSource {
    private List<VideoListBean.VideoItem> cachedVideoList;
    private Gson gson;

    /**
     * Created lazily and reused by the constructor and every save.
     */
    private Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    public VideoListRepository() {
        // An empty default means nothing was stored, and cachedVideoList then stays null.
        String iqiyiJson = SpUtils.getString("IQIYI_JSON", "");
        if (!TextUtils.isEmpty(iqiyiJson)) {
            LogUtils.log(iqiyiJson);
            // The TypeToken supplies the full generic list type, which a plain class literal
            // cannot carry.
            cachedVideoList = getGson().fromJson(iqiyiJson, new TypeToken<List<VideoListBean.VideoItem>>() {
            }.getType());
        }
    }

    @Override
    public void fetchVideoList(ApiCallback<VideoListBean> callback) {
        // Asynchronous; the result goes only to the callback and is not saved here, so the caller
        // must call saveVideoList itself.
        VideoListClient.getInstance()
                .getVideoList(UrlConfig.getVideoListUrl(App.get().packageName))
                .enqueue(callback);
    }

    @Override
    public List<VideoListBean.VideoItem> getVideoList() {
        // Null when nothing was stored before construction and no save has happened yet.
        return cachedVideoList;
    }

    @Override
    public void saveVideoList(List<VideoListBean.VideoItem> videoList) {
        SpUtils.putString("IQIYI_JSON", getGson().toJson(videoList));
        // Every list is written to preferences, but the in-memory list is only set when empty, so
        // later saves show up in getVideoList only after a new repository is created.
        if (cachedVideoList == null) {
            cachedVideoList = videoList;
        }
    }
}
