package com.jalnoren.plugin.videool.data;

import com.jalnoren.plugin.videool.dl.VideoListBean;
import com.jalnoren.utils.net.ApiCallback;

import java.util.List;

/**
 * 获取并保存MV列表
 */
public interface VideoListSource {
    /**
     * 请求网络MV列表数据，结果通过该回调返回。
     *
     * @param callback 回调
     */
    void fetchVideoList(ApiCallback<VideoListBean> callback);

    /**
     * 获取缓存列表数据。
     *
     * @return 缓存数据
     */
    List<VideoListBean.VideoItem> getVideoList();

    /**
     * 保存获取到数据。
     *
     * @param videoList 需要保存的数据
     */
    void saveVideoList(List<VideoListBean.VideoItem> videoList);
}
