/*
 * Manages a cached video playlist and decides how each entry plays: from a finished local
 * download, from an address resolved through IqiyiClient, or from the entry's own URL. Every
 * outcome is reported to a VideoPlayerCallback. loadVideoList() and refreshVideoList() show any
 * cached list first, then overwrite the cache with the server copy in the background. Local files
 * are found through CacheManager tasks keyed by the video id or by an MD5 of the URL's last path
 * segment. Online playback also downloads under that same key, so a later run can play the file
 * offline. The Iqiyi lookup runs on a new thread and posts its results to the main thread, while
 * currentIndex and the in-order flag steer which entry plays next.
 */
package com.jalnoren.plugin.videool.playback;

import android.text.TextUtils;

import com.jalnoren.plugin.videool.callback.VideoPlayerCallback;
import com.jalnoren.plugin.videool.data.VideoListRepository;
import com.jalnoren.plugin.videool.data.VideoListSource;
import com.jalnoren.plugin.videool.dl.VideoListBean;
import com.jalnoren.utils.DeviceModelUtil;
import com.jalnoren.utils.LogUtils;
import com.jalnoren.utils.Md5Util;
import com.jalnoren.utils.NetworkUtils;
import com.jalnoren.utils.net.ApiCallback;
import com.jalnoren.app.AppConstants;
import com.jalnoren.utils.download.CacheManager;
import com.jalnoren.utils.download.DownloadTask;
import com.net.url.UrlValidator;
import com.thirdparty.video.open.sdk.api.IqiyiClient;
import com.thirdparty.video.open.sdk.api.IqiyiConstants;
import com.thirdparty.video.open.sdk.api.IqiyiResult;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class VideoPlaylistController {

    private static final String apiSecret = "YOUR_IQIYI_APP_SECRET";
    private static final String apiKey = "YOUR_IQIYI_APP_KEY";
    private VideoPlayerCallback view;
    private VideoListSource listStore;//视频集合存储

    /**
     * When true, mobile data is used without a confirmation prompt, and playNext() steps through
     * the list in order on any connection.
     */
    private boolean inOrderPlayback = false;//列表顺序播放
    /**
     * Starts at the first locally playable entry. playNext() updates it, and loadVideoList()
     * starts playback from it.
     */
    public int currentIndex = 0;//当前处于播放状态的index

    public VideoPlaylistController(VideoPlayerCallback view) {
        this.view = view;
        this.listStore = new VideoListRepository();
        // Must come after the repository is created, because findPlayableIndex() reads the cached
        // list. With no cache the index is 0.
        currentIndex = findPlayableIndex();
    }

    public void setInOrderPlayback(boolean inOrderPlayback) {
        this.inOrderPlayback = inOrderPlayback;
    }

    /**
     * Created on first use by getIqiyiClient(), which is only called from the lookup thread.
     */
    private IqiyiClient iqiyiClient;


    private IqiyiClient getIqiyiClient() {
        if (iqiyiClient == null) {
            iqiyiClient = new IqiyiClient(apiSecret, apiKey, null);
        }
        return iqiyiClient;
    }


    /**
     * With a cached list, the view plays currentIndex at once and the fetched list only replaces
     * the cache. Without one, the view shows loading and plays only after the fetch succeeds. A
     * response whose status is not "1" goes through onFail(), which shows an error only when
     * nothing was cached.
     */
    public void loadVideoList() {
        List<VideoListBean.VideoItem> videoList = listStore.getVideoList();
        // Captured before the asynchronous fetch, so both callbacks know whether the view already
        // had a list to show.
        final boolean hadCache = videoList != null;
        if (hadCache) {
            view.onListReady();
            view.playAt(currentIndex);
        } else {
            view.showLoading();
        }
        listStore.fetchVideoList(new ApiCallback<VideoListBean>() {
            @Override
            public void onSuccess(Call<VideoListBean> call, Response<VideoListBean> response) {
                if (TextUtils.equals(response.body().getStatus(), "1")) {
                    listStore.saveVideoList(response.body().getData());
                    if (!hadCache) {
                        view.onListReady();
                        view.playAt(currentIndex);
                    }
                } else {
                    onFail("");
                }
            }

            @Override
            public void onFail(String msg) {
                if (!hadCache) {
                    view.showError();
                }
            }
        });
    }

    /**
     * Same flow as loadVideoList(), but it never calls playAt(), so the list is updated without
     * touching the current playback.
     */
    public void refreshVideoList() {
        List<VideoListBean.VideoItem> videoList = listStore.getVideoList();
        final boolean hadCache = videoList != null;
        if (hadCache) {
            view.onListReady();
        }
        listStore.fetchVideoList(new ApiCallback<VideoListBean>() {
            @Override
            public void onSuccess(Call<VideoListBean> call, Response<VideoListBean> response) {
                if (TextUtils.equals(response.body().getStatus(), "1")) {
                    listStore.saveVideoList(response.body().getData());
                    if (!hadCache) {
                        view.onListReady();
                    }
                } else {
                    onFail("");
                }
            }

            @Override
            public void onFail(String msg) {
                if (!hadCache) {
                    view.showError();
                }
            }

        });
    }

    /**
     * Tries sources in this order: a local file by video id, then a local file by hashed URL, then
     * a mobile-data confirmation (unless in-order playback is on), then an error when offline,
     * then the Iqiyi lookup if a video id exists, and finally the URL directly. An entry with
     * neither an id nor a URL is reported as having no source. index must fall within the cached
     * list.
     */
    public void playVideo(final int index) {
        view.showLoading();
        VideoListBean.VideoItem videoItem = listStore.getVideoList().get(index);
        final String videoId = videoItem.getVideoId();
        final String url = videoItem.getUrl();
        if (TextUtils.isEmpty(videoId) && TextUtils.isEmpty(url)) {
            view.onNoSource();
        } else {
            String localUrl = findLocalPath(videoId);
            if (TextUtils.isEmpty(localUrl)) {//再查找URL
                if (!TextUtils.isEmpty(url)) {//视频地址
                    try {
                        // The key is the hashed last path segment of the URL, the same key
                        // playOnlineUrl() downloads under, so a file cached by an earlier online
                        // play is found here.
                        localUrl = findLocalPath(encodeFileName(url));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(localUrl)) {
                        view.playLocal(localUrl);
                        return;
                    }
                }
                if (!TextUtils.isEmpty(localUrl)) {
                    view.playLocal(localUrl);
                } else if (NetworkUtils.isMobile() && !inOrderPlayback) { // 数据流量的情况
                    view.onMobileConfirm();
                } else {
                    if (!NetworkUtils.isConnected()) {
                        view.showError();
                    } else {
                        if (!TextUtils.isEmpty(videoId)) {//只有iqyId的，去爱奇艺请求地址
                            fetchIqiyiUrl(videoItem);
                        } else//只有url的，直接播放
                        {
                            playOnlineUrl(videoItem);
                        }
                    }
                }
            } else {
                view.playLocal(localUrl);
            }
        }
    }

    /**
     * Creating a task for the key without a URL yields its CacheManager record. Status 5 is what
     * this class treats as a finished download, and the file path is the directory joined with the
     * file name. Returns null for an empty key or any other status.
     */
    private String findLocalPath(String videoId) {
        String localUrl = null;
        if (!TextUtils.isEmpty(videoId)) {//查找缓存
            DownloadTask exitedTask = CacheManager.getInstance().createTask(null, null, videoId, AppConstants.Paths.VIDEO_DIR);
            if (exitedTask.status == 5) { // 如果有已经下载好的
                LogUtils.log("play local9");
                localUrl = exitedTask.dirPath + exitedTask.fileName;
            }
        }
        return localUrl;
    }

    /**
     * 播放下一个
     */
    public void playNext(int index) {
        // Stores the finished index before choosing. Wi-Fi, or any connection with in-order
        // playback on, moves to the next entry; otherwise only locally cached entries are
        // candidates.
        currentIndex = index;//正在播放的index
        if (NetworkUtils.isWifi() || (NetworkUtils.isConnected() && inOrderPlayback)) {
            LogUtils.log("playNextInOrder");
            playNextInOrder(index);
        } else {
            LogUtils.log("playNextDownloaded");
            playNextDownloaded(index);
        }
    }

    /**
     * Scans the list circularly, starting just after the requested index and checking the
     * requested entry last. With 4 entries and index 2 it checks 3, 0, 1, 2. If none of them is
     * cached locally, the view shows an error.
     */
    private void playNextDownloaded(int indexRequested) {
        int size = listStore.getVideoList().size();
        int nextIndex;
        for (int i = 0; i < size; i++) {
            nextIndex = (indexRequested + i + 1) % size;
            VideoListBean.VideoItem videoItem = listStore.getVideoList().get(nextIndex);
            if (isPlayable(videoItem)) {
                view.playAt(nextIndex);
                return;
            }
        }
        //没有可以替换的
        view.showError();
    }

    /**
     * Wraps past the end, so with 5 entries index 4 goes to 0. It does not check whether the next
     * entry is playable.
     */
    private void playNextInOrder(int indexRequested) {
        int nextIndex = indexRequested + 1;
        if (nextIndex == listStore.getVideoList().size()) nextIndex = 0;
        view.playAt(nextIndex);
    }

    /**
     * Checks run in order: no connection, then mobile data without in-order playback, then no list
     * yet, then play. When there is no list yet it loads one, and playback then starts at
     * currentIndex rather than at pos.
     */
    public void onPlayRequested(int pos) {
        if (!NetworkUtils.isConnected()) {
            view.showNoNetwork();
        } else if (NetworkUtils.isMobile() && !inOrderPlayback) {
            view.onMobileWarning();
        } else if (getVideoList() == null) {
            loadVideoList();
        } else {
            playVideo(pos);
        }
    }


    /**
     * Every view call from this thread is posted through runOnMainThread. A successful return code
     * with a valid MP4 address starts a download under the video id and plays that address. A
     * missing or failed return code falls back to the entry's URL. A disabled client config, or
     * any exception, reports no source.
     */
    private void fetchIqiyiUrl(final VideoListBean.VideoItem videoItem) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtils.log("get-iqy_url");
                try {
                    String videoId = videoItem.getVideoId();
                    if (TextUtils.isEmpty(videoId)) {
                        fetchIqiyiUrl(videoItem);
                    } else {
                        if (getIqiyiClient().getConfig().isEnabled()) {
                            Map<String, Object> result = getIqiyiClient().requestPlayInfo(videoId, IqiyiConstants.MOBILE_MP4_SMOOTH);
                            final IqiyiResult returnCode = (IqiyiResult) result.get("return_code");
                            if (returnCode != null && returnCode.isSuccess()) { // 拿到地址
                                Map<String, Map<String, String>> urlInfo = (Map<String, Map<String, String>>) result.get("url");
                                final String iqyUrl = pickMp4Url(urlInfo);
                                // Plays only when the resolved address is non-empty and
                                // UrlValidator.validate returns non-null; otherwise the view is
                                // told there is no source.
                                if (!TextUtils.isEmpty(iqyUrl) && UrlValidator.validate(iqyUrl) != null) { // 调用播放器组件播放,并下载
                                    DeviceModelUtil.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            CacheManager.getInstance().download(CacheManager.getInstance().createTask(iqyUrl, null, videoId, AppConstants.Paths.VIDEO_DIR), null);
                                            view.playUrl(iqyUrl);
                                        }
                                    });
                                } else {
                                    DeviceModelUtil.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.onNoSource();
                                        }
                                    });
                                }
                            } else {
                                fallbackToOnline(videoItem);
                            }
                        } else {
                            handleIqiyiEmpty();
                        }
                    }
                } catch (Exception e) {
                    handleApiError();
                }
            }
        }).start();
    }

    /**
     * Tries the MP4 keys 96, 3, 2 and 1 in that order and passes the first non-empty one to
     * resolveUrl(). A missing "mp4" map throws, which fetchIqiyiUrl() turns into a no-source
     * report.
     */
    private String pickMp4Url(Map<String, Map<String, String>> urlInfo) throws Exception {
        String mp4Url = urlInfo.get("mp4").get("96");
        if (TextUtils.isEmpty(mp4Url))
            mp4Url = urlInfo.get("mp4").get("3");
        if (TextUtils.isEmpty(mp4Url))
            mp4Url = urlInfo.get("mp4").get("2");
        if (TextUtils.isEmpty(mp4Url))
            mp4Url = urlInfo.get("mp4").get("1");
        return getIqiyiClient().resolveUrl(mp4Url);
    }

    /**
     * Runs on the lookup thread. playOnlineUrl() posts its own view calls to the main thread.
     */
    private void fallbackToOnline(final VideoListBean.VideoItem videoItem) {//使用url播放
        LogUtils.log("网络异常或者IqyId有误");
        playOnlineUrl(videoItem);
    }

    private void handleIqiyiEmpty() {
        DeviceModelUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                view.onNoSource();
            }
        });
    }

    private void handleApiError() {
        LogUtils.log("爱奇艺接口异常:");
        DeviceModelUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                view.onNoSource();
            }
        });
    }

    /**
     * 如果爱奇艺缓存失败,使用URL播放
     */
    private void playOnlineUrl(final VideoListBean.VideoItem videoItem) {
        // Called from both the main thread and the lookup thread, so both outcomes go through
        // runOnMainThread. The download is keyed by encodeFileName(url), matching the lookups in
        // playVideo() and isPlayable().
        final String url = videoItem.getUrl();
        if (TextUtils.isEmpty(url)) {
            DeviceModelUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    view.showError();
                }
            });
        } else {
            LogUtils.log("play ol url");
            DeviceModelUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        CacheManager.getInstance().download(CacheManager.getInstance().createTask(url, null, encodeFileName(url), AppConstants.Paths.VIDEO_DIR), null);
                        view.playUrl(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                        view.showError();
                    }
                }
            });

        }
    }

    /**
     * Keeps only the text after the last '/', so a URL ending in /a/b.mp4 is hashed as b.mp4. URLs
     * that end in the same file name therefore share one cache key.
     */
    private String encodeFileName(String mp4Url) throws Exception {
        mp4Url = mp4Url.substring(mp4Url.lastIndexOf("/") + 1);
        return Md5Util.md5(mp4Url);
    }

    /**
     * 更新爱奇艺视频信息
     */
    public void cacheVideo(int pos) {
        // Builds a task from the video id alone, with no URL, and hands it to CacheManager to
        // download. pos must fall within the cached list.
        VideoListBean.VideoItem videoItem = listStore.getVideoList().get(pos);
        String videoId = videoItem.getVideoId();
        DownloadTask task = CacheManager.getInstance().createTask(null, null, videoId, AppConstants.Paths.VIDEO_DIR);
        CacheManager.getInstance().download(task, null);
    }

    public List<VideoListBean.VideoItem> getVideoList() {
        return listStore.getVideoList();
    }


    /**
     * Returns the first entry that can play from local storage. It returns 0 when no entry can, or
     * when no list is cached, so 0 alone does not mean playable.
     */
    public int findPlayableIndex() {
        int index = 0;
        List<VideoListBean.VideoItem> videoList = getVideoList();
        if (videoList != null) {
            for (int i = 0; i < videoList.size(); i++) {
                if (isPlayable(videoList.get(i))) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }


    /**
     * Checks the video-id key first, then the hashed-URL key. An exception while hashing counts as
     * not playable. It needs no network, which is why playNextDownloaded() can rely on it offline.
     */
    public boolean isPlayable(VideoListBean.VideoItem videoItem) {
        boolean isSucc = false;
        String videoId = videoItem.getVideoId();
        if (!TextUtils.isEmpty(videoId) && isLocalPlayable(videoId)) { // iqy源
            isSucc = true;
        } else {
            String url = videoItem.getUrl();
            if (!TextUtils.isEmpty(url)) { // url源
                try {
                    isSucc = isLocalPlayable(encodeFileName(url));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return isSucc;
    }

    /**
     * The same status-5 test as findLocalPath(), without building a path. The key may be a video
     * id or a hashed URL.
     */
    private boolean isLocalPlayable(String videoId) {
        return CacheManager.getInstance().createTask(null, null, videoId, AppConstants.Paths.VIDEO_DIR).status == 5;
    }

}
