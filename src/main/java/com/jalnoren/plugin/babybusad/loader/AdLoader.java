/*
 * Fetches an encrypted ad configuration for one slot position, downloads and unzips the JSON it
 * points to when local copies are stale, and parses it through the abstract hooks. Candidate ads
 * are then filtered by package, channel, region, blacklist and time window and capped by
 * per-position quotas into currentAds, which are split by type and handed back through
 * onAdDataReady. A second chain takes ordinary, third-party and self ads one at a time through
 * showCurrentAd, checks or prepares their local files, and ends by writing the shown lists to
 * storage. Many reads and writes branch on App.writeSDCard between AdCache/SdStorage and SpUtils.
 * initPosition must run before load(), because the keys, file names and quotas everything else
 * reads come from it.
 */
package com.jalnoren.plugin.babybusad.loader;

import android.text.TextUtils;

import com.jalnoren.analytics.EventTracker;
import com.jalnoren.app.App;
import com.jalnoren.app.PathConfig;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.plugin.babybusad.PluginJalnorenAd;
import com.jalnoren.plugin.babybusad.api.AdServiceHolder;
import com.jalnoren.plugin.babybusad.bean.ADDateBean;
import com.jalnoren.plugin.babybusad.bean.ADDetailBean;
import com.jalnoren.plugin.babybusad.bean.ADJsonBean;
import com.jalnoren.plugin.babybusad.bean.BlackAppBean;
import com.jalnoren.plugin.babybusad.bean.JsonInfoBean;
import com.jalnoren.plugin.babybusad.bean.RegionListBean;
import com.jalnoren.plugin.babybusad.bean.RequestJsonBean;
import com.jalnoren.bean.ThirdPartyADBean;
import com.jalnoren.plugin.babybusad.cache.AdCache;
import com.jalnoren.plugin.babybusad.promote.PromoteManager;
import com.jalnoren.security.AdsCrypto;
import com.jalnoren.utils.AdTypeUtils;
import com.jalnoren.utils.AgeUtils;
import com.jalnoren.utils.AppInstallHelper;
import com.jalnoren.utils.AssetUtils;
import com.jalnoren.utils.DeviceModelUtil;
import com.jalnoren.utils.FileUtils;
import com.jalnoren.utils.IoUtils;
import com.jalnoren.utils.LogUtils;
import com.jalnoren.utils.NetworkUtils;
import com.jalnoren.utils.NumberUtil;
import com.jalnoren.utils.SdStorage;
import com.jalnoren.utils.SpUtils;
import com.jalnoren.utils.StringUtil;
import com.jalnoren.utils.UrlConfig;
import com.jalnoren.utils.ZipUtils;
import com.jalnoren.utils.device.DeviceUtil;
import com.jalnoren.utils.net.ApiCallback;
import com.jalnoren.utils.download.CacheManager;
import com.jalnoren.utils.download.DownloadTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 广告加载基类：请求广告配置 json，下载并解析，
 * 按渠道、黑名单、展示时间、区域等筛选广告，并缓存要展示的数据
 */

public abstract class AdLoader {
    /**
     * Prefix passed to LogUtils with this loader's debug messages.
     */
    public String logTag;
    /**
     * The ad the display chain is working on. pickFirstAd, buildThirdAdUrl and the showNext
     * methods set it, and showCurrentAd, handleNextData and the move methods read it.
     */
    protected ADDetailBean currentAd, lastAd;
    protected ADDateBean adData; // 存放所有广告的结构体
    protected List<ADDetailBean> adList; // 存放普通广告的数组
    protected List<ADDetailBean> rawAds; // 原始普通广告数组
    /**
     * Each pending/shown pair works as a queue: the head of the pending list is shown and then
     * moved to its shown list. classifySelfAds creates both lists of a pair together on first use,
     * and load() nulls the pending ones so a new load starts with fresh queues.
     */
    protected List<ADDetailBean> splashPending; // 独立开屏播放临时列表
    protected List<ADDetailBean> splashShown; // 独立开屏播放后列表
    protected List<ADDetailBean> allAgePending; // 通龄播放临时列表
    protected List<ADDetailBean> allAgeShown; // 通龄播放后列表
    protected List<ADDetailBean> agePending; // 谁龄播放临时列表
    protected List<ADDetailBean> ageShown; // 谁龄播放后列表
    protected List<ADDetailBean> thirdAds; // 三方广告
    protected List<ADDetailBean> thirdAdPending; // 三方广告加载数据
    protected List<ADDetailBean> thirdShown; // 三方广告已经播放数组
    protected List<ADDetailBean> rawSelfAds; // 原始自有广告
    protected List<ADDetailBean> selfAds; // 自有广告
    protected List<ADDetailBean> selfAdsFirst; // 一级
    protected List<ADDetailBean> selfAdsSecond; // 二级
    protected List<ADDetailBean> shownAds; //存放已经展示过的广告数组
    /**
     * Filled by addSelfAd and addThirdAd. parseLocalJson replaces it with an empty list just
     * before onAdsReady, and isQuotaFull compares its size with selfAdQuota + thirdAdLimit.
     */
    protected List<ADDetailBean> currentAds; //存放当前需要展示的广告，包括 普通、自有、第三方
    protected List<DefaultDataBean> defaultAds; // 默认推荐图
    protected JsonInfoBean jsonInfo;
    /**
     * Storage keys derived from the position in initPosition; for position 4 the first three are
     * "ad_4", "thirdad_4" and "selfad_4_0".
     */
    protected String adCacheKey, thirdAdCacheKey, selfAdKey;
    private String zipName;
    /**
     * selfAdKeyOne, selfAdInfoKey and jsonKey are also fixed by initPosition; adBaseDir is read by
     * initPaths and prepareAdPaths as part of every folder path.
     */
    protected String adBaseDir, selfAdKeyOne, selfAdInfoKey, jsonKey;
    /**
     * province and city come from the server response in handleJsonInfo and drive matchesCity and
     * matchesProvince; blackKey and defaultBlackKey hold the two blacklists of this position.
     */
    protected String province, city, blackKey, defaultBlackKey;
    /**
     * selfAdQuota and thirdAdLimit are set per position by setQuotaByPosition. selfAdAdded and
     * thirdAdAdded count what addSelfAd and addThirdAd have taken, and load() resets them.
     */
    protected int selfAdQuota, adTotal, adPosition, selfAdTotal, thirdAdAdded, selfAdAdded, thirdAdLimit;
    /**
     * Set by initPaths: relativePath is the config folder below the storage root, folderPath is
     * the same folder as an absolute path.
     */
    private String relativePath, folderPath;
    /**
     * Set by parseLocalJson and cleared by load(), so an unzip finishing later only triggers a
     * parse when none has happened since the last load().
     */
    boolean jsonLoaded;

    /**
     * zipName is whatever PromoteManager.buildRequestUrl returns for the position, and jsonKey
     * prefixes it with "json_v922_". selfAdKeyOne captures the ageLevel at this moment, so after
     * an age change the keys point at the new age only once this runs again.
     */
    protected void initPosition(int position) {
        adPosition = position;
        adCacheKey = "ad_" + position;
        thirdAdCacheKey = "thirdad_" + position;
        selfAdKey = "selfad_" + position + "_0";
        // With position 4 and ageLevel 2, selfAdKey is "selfad_4_0" and selfAdKeyOne "selfad_4_2",
        // so the all-age list and the per-age list are stored under different keys.
        selfAdKeyOne = "selfad_" + position + "_" + PromoteManager.getInstance().ageLevel;
        selfAdInfoKey = "selfad_independent_" + position;
        blackKey = "bl_self_" + position;
        defaultBlackKey = "bl_def_" + position;
        zipName = PromoteManager.getInstance().buildRequestUrl(position);
        jsonKey = "json_v922_" + zipName;
        LogUtils.d(logTag, "mJsonZipName =" + zipName);
        // 设置参数
        setQuotaByPosition(position);
    }

    /**
     * Position 4 allows five self-ad slots and every other position two. Each position also allows
     * one third-party slot, so isQuotaFull is reached at 6 entries for position 4 and at 3
     * otherwise.
     */
    private void setQuotaByPosition(int pos) {
        thirdAdLimit = 1;
        if (4 == pos) {
            selfAdQuota = 5;
        } else {
            selfAdQuota = 2;
        }
    }

    public void load() {
        // Each load parses its config once and fills the slot anew.
        jsonLoaded = false;
        // The counters restart at zero so addSelfAd and addThirdAd grant the full quota again.
        selfAdAdded = thirdAdAdded = 0;
        // Dropping these lists makes moveAdsToShown, moveThirdAdsToShown and classifySelfAds
        // create fresh ones, instead of appending to the previous load's entries.
        shownAds = thirdShown = splashPending = allAgePending = agePending = null;
        // 初始化路径信息
        initPaths();
        // 从服务器获取 url 等数据
        requestAdJson();
    }

    /**
     * Reuse and fallback path. It parses the stored config only when its folder exists and
     * isFolderOutdated finds the recorded folder time unchanged. On a mismatch isFolderOutdated
     * has already deleted the folder, so this call parses nothing.
     */
    private void verifyLocalFiles() {
        // 判断文件夹是否存在
        boolean exits = false;
        try {
            // On external storage the check uses the relative path, otherwise the absolute
            // folderPath. An IOException leaves exits false, which skips parsing.
            if (App.writeSDCard) {
                exits = FileUtils.existsOnSd(relativePath);
            } else {
                exits = FileUtils.exists(folderPath);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtils.d(logTag, "exits =" + exits);
        // 如果文件夹不存在，则不做任何操作
        if (exits) {
            // 如果文件夹最后修改时间修改了，则删除文件夹
            if (!isFolderOutdated()) {
                // 解析 json
                parseLocalJson();
            }
        }
    }

    /**
     * Builds the config folder from adBaseDir and the current ageLevel, so each age keeps its own
     * copy. For adBaseDir "x/" and ageLevel 2 without external storage, relativePath is
     * "/v922bbdata/x/2/" and folderPath is that string below PathConfig.Dirs.assetDir.
     * handleJsonInfo copies both values into jsonInfo, so this must run before the request
     * answers.
     */
    private void initPaths() {
        LogUtils.d(logTag, "setJsonPathInfo = " + App.writeSDCard);
        if (App.writeSDCard) {
            relativePath = PluginJalnorenAd.JSON_FOLDER_PUB + adBaseDir + PromoteManager.getInstance().ageLevel + "/";
            folderPath = PathConfig.Dirs.sdDir + relativePath;
        } else {
            relativePath = "/v922bbdata/" + adBaseDir + PromoteManager.getInstance().ageLevel + "/";
            folderPath = PathConfig.Dirs.assetDir + relativePath;
        }
        LogUtils.d(logTag, "relativePath = " + relativePath);
        LogUtils.d(logTag, "folderPath = " + folderPath);
    }

    /**
     * Sends the body from PromoteManager.requestPromote together with the encrypted token and key,
     * then decrypts the answer with AdsCrypto before Gson reads it. Status "1" continues in
     * handleJsonInfo. Any other status, and any exception while decrypting or parsing, first runs
     * verifyLocalFiles so the last stored config can still be parsed, and then reports an error
     * code.
     */
    private void requestAdJson() {
        String url = PromoteManager.getInstance().requestUrl;
        String data = PromoteManager.getInstance().requestPromote(adPosition);
        String enToken = AdsCrypto.getInstance().getEnToken();
        String enAesKey = AdsCrypto.getInstance().getEnAesKey();
        LogUtils.d(logTag, "url =" + url);
        LogUtils.d(logTag, "data =" + data);
        LogUtils.d(logTag, "enToken =" + enToken);
        LogUtils.d(logTag, "enAesKey =" + enAesKey);
        AdServiceHolder.getSecondaryService().requestJson(url, data, enToken, enAesKey).enqueue(new ApiCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                try {
                    LogUtils.d(logTag, "response.body()=" + response.body());
                    String body = AdsCrypto.getInstance().decryptResponse(response.body());
                    // If Gson yields null, the status check below throws, and the catch block
                    // reports "-995" after the local fallback.
                    RequestJsonBean requestBean = new Gson().fromJson(body, RequestJsonBean.class);
                    // Serialised again only for the log lines that follow.
                    String json = new Gson().toJson(requestBean);
                    LogUtils.d(logTag, "list获取=" + json);
                    if ("1".equals(requestBean.getStatus())) {
                        LogUtils.log(logTag + "json获取=" + json);
                        LogUtils.d(logTag, "json status = 1");
                        handleJsonInfo(adPosition, requestBean.getData());
                    } else {//异常
                        LogUtils.d(logTag, "json status = " + requestBean.getStatus());
                        verifyLocalFiles();
                        // These three statuses are reported as "-997_" plus the status and make
                        // PromoteManager check its token. "0" becomes "-994", and any other value
                        // becomes "-996_" plus the status; status "2", for example, gives
                        // "-996_2".
                        if ("1007".equals(requestBean.getStatus()) ||
                                "1008".equals(requestBean.getStatus()) ||
                                "1009".equals(requestBean.getStatus())) {
                            LogUtils.d(logTag, "list token异常");
                            handleError("-997_" + requestBean.getStatus());
                            PromoteManager.getInstance().checkToken();
                        } else if ("0".equals(requestBean.getStatus())) {
                            LogUtils.d(logTag, "请求成功，无数据");
                            handleError("-994");//请求成功，无数据
                        } else {
                            handleError("-996_" + requestBean.getStatus());
                        }
                    }
                } catch (Exception e) {
                    LogUtils.log(logTag + "list获取异常");
                    LogUtils.d(logTag, "list获取异常");
                    verifyLocalFiles();
                    e.printStackTrace();
                    handleError("-995");
                }
            }

            @Override
            public void onFail(String error) {
                verifyLocalFiles();
                LogUtils.e("onFail === " + error);
                LogUtils.d(logTag, "list获取异常");
                // Only the text before the first underscore is reported, so "abc_timeout" is
                // passed on as "abc".
                handleError(error.substring(0, error.indexOf("_")));
            }
        });
    }

    /**
     * Every request failure ends here. Position 16 also sends a tracking event. The error code is
     * then handed to PromoteManager through reportError, so the code string itself is what gets
     * recorded.
     */
    void handleError(String msg) {
        if (adPosition == 16) {
            EventTracker.getInstance().trackEvent("7D332AE1D5DE806CC733D6CECB7C3B4E", "");
        }
        PromoteManager.getInstance().reportError(msg);
    }

    /**
     * Only the first JsonInfoBean is used. A null or empty list, or a null first entry, leaves the
     * previous state untouched, although the answer has already been tracked by that point.
     */
    private void handleJsonInfo(int adPosition, List<JsonInfoBean> jsonInfoList) {
        // 保存历史数据
        PromoteManager.getInstance().trackAnswer(adPosition);
        // 获取不到信息 不做任何操作
        if (jsonInfoList != null && jsonInfoList.size() > 0 && jsonInfoList.get(0) != null) {
            jsonInfo = jsonInfoList.get(0);
            province = jsonInfo.getProvince();
            city = jsonInfo.getCity();
            // The server's file field is relative; prefixing adBaseUrl gives the download URL. The
            // two path fields let downloadJsonZip and unzipJson work from jsonInfo alone.
            jsonInfo.setFile(PromoteManager.getInstance().adBaseUrl + jsonInfo.getFile());
            jsonInfo.setRelativePath(relativePath);
            jsonInfo.setFolderPath(folderPath);
            LogUtils.d(logTag, "mProvince = " + province);
            LogUtils.d(logTag, "mCity = " + city);
            LogUtils.d(logTag, "downloadUrl = " + jsonInfo.getFile());
            // isJsonOutdated runs first and short-circuits, so when it returns true the folder
            // check is skipped. Both delete the folder on a mismatch, so the download starts from
            // an empty folder.
            if (isJsonOutdated() || isFolderOutdated()) { // 文件夹更新时间已更新，删除原有文件夹，重新下载
                LogUtils.d(logTag, "要更新");
                // 下载文件夹到本地
                downloadJsonZip();
            } else {
                LogUtils.d(logTag, "更新时间相同");
                // 解析 json
                verifyLocalFiles();
            }
        }
    }

    /**
     * Compares the server's updatetime with the second half of the stored
     * "folderSeconds|updatetime" record written by saveLocalTime. For the record "1234|v5" and
     * updatetime "v5" the result is false and the files stay; for "v6" the folder is deleted and
     * true is returned. A missing record counts as outdated, and getLocalRecord has then already
     * removed the folder.
     */
    private boolean isJsonOutdated() {
        // 读取 key 值
        String localData = getLocalRecord();
        boolean isOutdated;
        if (TextUtils.isEmpty(localData)) {
            isOutdated = true;
        } else {
            isOutdated = false;
            String[] localTimes = localData.split("\\|");
            String currentModified = "";
            // A record that does not split into exactly two parts is compared against an empty
            // string, so it counts as changed unless updatetime is empty as well.
            if (localTimes.length == 2) {
                currentModified = localTimes[1];
            }
            String updatetime = jsonInfo.getUpdatetime();
            LogUtils.d(logTag, "文件更新时间 = " + updatetime);
            LogUtils.d(logTag, "本地文件更新时间 = " + currentModified);
            // 普通相等 则不做任何处理 直接读取文件夹文件
            if (!updatetime.equals(currentModified)) {
                removeLocalResources(folderPath);
                isOutdated = true;
            }
        }
        return isOutdated;
    }

    /**
     * Compares the folder's current lastModified, in whole seconds, with the first half of the
     * stored record. A lastModified of 1234999 ms gives "1234", and a folder that no longer exists
     * reports 0 and gives "0". If the folder was touched or removed after saveLocalTime ran, the
     * values differ, the folder is deleted and true is returned.
     */
    private boolean isFolderOutdated() {
        // 读取 key 值
        String localData = getLocalRecord();
        boolean isOutdated;
        if (TextUtils.isEmpty(localData)) {
            isOutdated = true;
        } else {
            isOutdated = false;
            String[] localTimes = localData.split("\\|");
            String curMofified = "";
            if (localTimes.length == 2) {
                curMofified = localTimes[0];
            }
            String dowModified = "" + new File(folderPath).lastModified() / 1000;
            LogUtils.d(logTag, "当前文件夹时间 = " + dowModified);
            LogUtils.d(logTag, "本地文件夹时间 = " + curMofified);
            // 普通相等 则不做任何处理 直接读取文件夹文件
            if (!dowModified.equals(curMofified)) {
                removeLocalResources(folderPath);
                isOutdated = true;
            }
        }
        return isOutdated;
    }

    /**
     * Per-ad form of the same check, using the record under buildLocalKey(ad). The folder seconds
     * and the ad's updateTime must both match the stored "seconds|updateTime" value that
     * saveModifiedTime writes. A match copies the stored seconds onto the bean; an empty record or
     * any mismatch deletes the ad's folder and returns true.
     */
    boolean isAdOutdated(ADDetailBean currentAd) {
        // 读取 key 值
        String localData = getLocalTime(currentAd);
        boolean isOutdated;
        if (TextUtils.isEmpty(localData)) {
            removeLocalResources(currentAd.getFolderPath());
            isOutdated = true;
        } else {
            isOutdated = false;
            String[] localTimes = localData.split("\\|");
            String curMofified = "", updatetime = "";
            if (localTimes.length == 2) {
                curMofified = localTimes[0];
                updatetime = localTimes[1];
            }
            String dowModified = "" + new File(currentAd.getFolderPath()).lastModified() / 1000;
            // 普通相等 则不做任何处理 直接读取文件夹文件
            if (!dowModified.equals(curMofified) || !currentAd.getUpdateTime().equals(updatetime)) {
                removeLocalResources(currentAd.getFolderPath());
                isOutdated = true;
            } else { // 和本地文件夹时间一致，则不做任何操作
                currentAd.setModifiedTime(curMofified);
            }
        }
        return isOutdated;
    }

    /**
     * Reads the config record under jsonKey from SdStorage or SpUtils. An empty record deletes
     * folderPath as a side effect, so even a plain read from the two outdated checks clears files
     * that have no record. The caller always receives a non-null string.
     */
    private String getLocalRecord() {
        String localData;
        if (App.writeSDCard) {
            localData = SdStorage.getInstance().readString(jsonKey);
        } else {
            localData = SpUtils.getString(jsonKey, "");
        }
        // value值不存在，认为文件不可用（被用户删除或key失效了）
        if (TextUtils.isEmpty(localData)) {
            removeLocalResources(folderPath);
            localData = "";
        }
        return localData;
    }

    /**
     * Runs the download on a new thread, and CacheManager reports progress through onUpdate. Only
     * status 5 goes on, into onDownloadComplete. A failure (4) is only logged and no parse follows
     * on this path, because the outdated checks have already removed the old folder. An empty file
     * name from the URL skips the download entirely.
     */
    private void downloadJsonZip() {
        String url = jsonInfo.getFile();
        String fileName = StringUtil.getFileName(jsonInfo.getFile());
        if (!TextUtils.isEmpty(fileName)) {
            jsonInfo.setFileName(fileName);
            String relativePath = jsonInfo.getRelativePath();
            String folder = jsonInfo.getFolderPath();
            LogUtils.d(logTag, "url = " + url);
            LogUtils.d(logTag, "fileName = " + fileName);
            LogUtils.d(logTag, "relativePath = " + relativePath);
            // 下载zip到相对路径
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 开始下载
                    CacheManager.getInstance().download(CacheManager.getInstance().createTask(url, null, null, folder),
                            new CacheManager.DownloadCallback() {
                                @Override
                                public void onUpdate(DownloadTask downloadTask) {
                                    switch (downloadTask.status) {
                                        case 5:// 下载完成
                                            LogUtils.d(logTag, "json zip下载成功");
                                            onDownloadComplete(downloadTask);
                                            break;
                                        case 4:// 下载失败
                                            LogUtils.d(logTag, "json zip下载失败");
                                            break;
                                        case 7:// 开始
                                            LogUtils.d(logTag, "json zip开始下载");
                                            break;
                                        default://其它状态
                                            break;
                                    }
                                }
                            });
                }
            }).start();
        }
    }

    /**
     * The task path is handed over without an extension; unzipJson appends ".zip" to find the
     * archive and unpacks it into jsonInfo's folder.
     */
    private void onDownloadComplete(DownloadTask downloadTask) {
        String relativePath = downloadTask.path;
        unzipJson(relativePath, new UnzipCallback() {
            @Override
            public void onSuccess() {
                LogUtils.d(logTag, "json 解压成功");
                // The record is written after unzipping, because unpacking changes the folder's
                // lastModified, which isFolderOutdated compares later.
                saveLocalTime();
                // 解析
                if (!jsonLoaded) {
                    parseLocalJson();
                }
            }

            @Override
            public void onFailure() {
                LogUtils.d(logTag, "json 解压失败");
            }
        });
    }

    /**
     * Stored as "<folder seconds>|<updatetime>": a lastModified of 1234999 ms and updatetime "v5"
     * give "1234|v5". isFolderOutdated reads the first part and isJsonOutdated the second.
     */
    private void saveLocalTime() {
        String modifiedTime = "" + new File(folderPath).lastModified() / 1000;
        String value = modifiedTime + "|" + jsonInfo.getUpdatetime();
        LogUtils.d(logTag, "key = " + jsonKey);
        LogUtils.d(logTag, "value = " + value);
        LogUtils.d(logTag, "App.writeSDCard = " + App.writeSDCard);
        if (App.writeSDCard) {
            SdStorage.getInstance().writeString(jsonKey, value);
        } else {
            SpUtils.putString(jsonKey, value);
        }
    }

    /**
     * jsonLoaded is set before reading, so even a failed parse counts for this load. Order
     * matters: onJsonParsed gets the bean, currentAds is replaced by an empty list, onAdsReady
     * fills it, and classifyAds splits what was added. Any exception, including one from these
     * hooks, deletes folderPath. The folder then reports lastModified 0, which no longer matches
     * the stored record, so the next load downloads again.
     */
    private void parseLocalJson() {
        try {
            jsonLoaded = true;
            String fileContent = readJsonFile();
            LogUtils.d(logTag, "json数据: " + fileContent);
            // An empty string, which readJsonFile returns when the file cannot be read, skips all
            // hooks, so onAdDataReady is not called for this load.
            if (!TextUtils.isEmpty(fileContent)) {
                onJsonParsed(new Gson().fromJson(fileContent, ADJsonBean.class));
                currentAds = new ArrayList<>();
                onAdsReady();
                classifyAds();
            }
        } catch (Exception e) {
            // 如果读取失败，说明文件可能出现异常，删除文件
            removeLocalResources(folderPath);
            e.printStackTrace();
        }
    }

    /**
     * The file is zipName plus ".json" inside folderPath, so the archive must contain a file with
     * the request name. Lines are joined without separators, which does not affect JSON. Read
     * errors are only printed, and whatever was read so far is returned, possibly "".
     */
    protected String readJsonFile() {
        String filePath = folderPath + zipName + ".json";
        BufferedReader reader = null;
        FileInputStream is = null;
        InputStreamReader ir = null;
        StringBuilder jsonStringBuilder = new StringBuilder();
        try {
            is = new FileInputStream(filePath);
            ir = new InputStreamReader(is,"UTF-8");
            reader = new BufferedReader(ir);
            String line;
            while ((line = reader.readLine()) != null) {
                jsonStringBuilder.append(line);
            }
            LogUtils.e(jsonStringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(reader);
            IoUtils.close(ir);
            IoUtils.close(is);
        }
        return jsonStringBuilder.toString();
    }

    /**
     * 按广告类型分类当前广告
     */
    private void classifyAds() {
        // A fresh ADDateBean is passed on even when currentAds is empty, so onAdDataReady still
        // runs. Entries whose type is not "ad", "selfad" or "thirdad" are left out, and each list
        // keeps the order in which addAds accepted its entries.
        ADDateBean adDateBean = new ADDateBean();
        if (isNotEmpty(currentAds)) {
            List<ADDetailBean> adList = new ArrayList<>();
            List<ADDetailBean> selfAdList = new ArrayList<>();
            List<ADDetailBean> thirdAdList = new ArrayList<>();
            for (ADDetailBean bean : currentAds) {
                if ("ad".equals(bean.getAdType())) {
                    adList.add(bean);
                } else if ("selfad".equals(bean.getAdType())) {
                    selfAdList.add(bean);
                } else if ("thirdad".equals(bean.getAdType())) {
                    thirdAdList.add(bean);
                }
            }
            adDateBean.setAd(adList);
            adDateBean.setThirtyPartyAd(thirdAdList);
            adDateBean.setSelfad(selfAdList);
            LogUtils.d(logTag, "adDateBean = " + new Gson().toJson(adDateBean));
        } else {
            LogUtils.d(logTag, "无满足条件广告");
        }
        onAdDataReady(adDateBean);
    }

    /**
     * 第一步，遍历原始广告列表，找出可用广告
     */
    protected void loadAdList() {
        // Removes ads of promoted apps from rawAds itself, changing the list in place, then offers
        // the rest as type "ad". A null or empty rawAds adds nothing.
        if (isNotEmpty(rawAds)) {
            removeInstalledAds(rawAds);
            addAds(rawAds, "ad");
        }
    }

    /**
     * 第二步，遍历第三方广告
     */
    void processThirdAdList() {
        // Pending third-party entries go through addAds like the others. An entry already inside
        // its time window therefore takes a self-ad slot, and only one that has not started yet
        // uses the third-party slot.
        if (isNotEmpty(thirdAdPending)) {
            addAds(thirdAdPending, "thirdad");
        }
    }

    /**
     * 第三步，遍历自有广告数组
     */
    private void processSelfAdList() {
        // Skipped once the quota is full; otherwise rawSelfAds is pruned in place and offered as
        // type "selfad".
        if (isNotEmpty(rawSelfAds) && !isQuotaFull()) {
            removeInstalledAds(rawSelfAds);
            addAds(rawSelfAds, "selfad");
        }
    }

    /**
     * 遍历一级自有广告
     */
    protected void processFirstAds() {
        // filterBlacklist runs first, so the blacklist is reset or refreshed against the current
        // first- and second-level lists before blacklisted and promoted apps are removed from
        // selfAdsFirst. It runs even when the quota is already full.
        filterBlacklist();
        if (isNotEmpty(selfAdsFirst) && !isQuotaFull()) {
            removeBlacklistedAds(selfAdsFirst);
            removeInstalledAds(selfAdsFirst);
            addAds(selfAdsFirst, "selfad");
        }
    }

    /**
     * 遍历二级自有广告
     */
    protected void processSecondAds() {
        // Uses the blacklist as processFirstAds left it, without refreshing it again;
        // processSelfAds and processAllAds call the two levels in that order.
        if (isNotEmpty(selfAdsSecond) && !isQuotaFull()) {
            removeInstalledAds(selfAdsSecond);
            removeBlacklistedAds(selfAdsSecond);
            addAds(selfAdsSecond, "selfad");
        }
    }

    void processSelfAds() {
        processFirstAds();
        processSecondAds();
    }

    /**
     * 只重新加载普通广告
     */
    void reloadAds() {
        loadAdList();
    }

    /**
     * Fills currentAds in priority order: ordinary ads, pending third-party ads, raw self ads,
     * then first- and second-level self ads. addAds stops at the quota, so earlier lists win. At
     * position 2, two ordinary ads inside their window plus one not yet started fill all three
     * slots and leave no room for the rest.
     */
    void processAllAds() {
        loadAdList();
        processThirdAdList();
        processSelfAdList();
        processFirstAds();
        processSecondAds();
    }

    /**
     * 过滤黑名单：一级、二级自有广告都不可展示时，记录轮转时长并清除黑名单，否则更新黑名单
     */
    private void filterBlacklist() {
        LogUtils.log(logTag + "黑名单处理");
        List<BlackAppBean> blackAppList = getBlacklist();
        List<String> blackList = new ArrayList<>();
        // Nothing happens when no blacklist is stored.
        if (null != blackAppList && blackAppList.size() != 0) {
            // 获取ident
            for (BlackAppBean bean : blackAppList) {
                blackList.add(bean.getIdent());
            }
            // 剔除重复的ident，留一个
            List<String> blackListTemp = new ArrayList<>();
            for (String ident : blackList) {
                if (Collections.frequency(blackListTemp, ident) < 1) {
                    blackListTemp.add(ident);
                }
            }

            boolean needShowDefaultPic = true;
            // 判断一级自有广告，不在黑名单、未安装且时间在合法区间内，则有可展示的广告
            for (ADDetailBean bean : selfAdsFirst) {
                if (isShowable(blackListTemp, bean)) {
                    needShowDefaultPic = false;
                    break;
                }
            }
            if (needShowDefaultPic) {
                for (ADDetailBean bean : selfAdsSecond) {
                    if (isShowable(blackListTemp, bean)) {
                        needShowDefaultPic = false;
                        break;
                    }
                }
            }

            // If no first- or second-level ad is showable, every candidate has been blacklisted or
            // excluded, so the round ends: the rotation time is recorded and the blacklist is
            // dropped so the ads can return. Otherwise entries for ads whose updateTime changed
            // are removed.
            if (needShowDefaultPic) {
                filterDefaultBlacklistRound();
            } else {
                // 更新黑名单
                applyBlacklist(blackAppList);
            }
        }
    }

    /**
     * An ad is showable when its ident is not blacklisted, its app key is neither in promoteKeys
     * nor this app's own package, and the current time lies between its start and end.
     */
    private boolean isShowable(List<String> blackIdents, ADDetailBean bean) {
        return !blackIdents.contains(bean.getIdent()) && !isAppInstalled(bean.getAppKey())
                && !App.get().packageName.equals(bean.getAppKey())
                && AdTypeUtils.isInTimeRange(bean.getStartTime(), bean.getEndTime());
    }

    /**
     * Treats an app key as installed when it appears in PromoteManager.promoteKeys; a null or
     * empty list matches nothing.
     */
    private boolean isAppInstalled(String appKey) {
        if (PromoteManager.getInstance().promoteKeys != null
                && PromoteManager.getInstance().promoteKeys.size() > 0) {
            for (String key : PromoteManager.getInstance().promoteKeys) {
                if (key.equals(appKey)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Prunes the blacklist against both levels in turn and stores the result. If every entry was
     * removed, saveBlacklist deletes the key instead of writing an empty array.
     */
    private void applyBlacklist(List<BlackAppBean> blackAppList) {
        if (blackAppList.size() != 0) {
            if (isNotEmpty(selfAdsFirst)) {
                blackAppList = removeUpdatedBlacklist(blackAppList, selfAdsFirst);
            }
            saveBlacklist(isNotEmpty(selfAdsSecond) ? removeUpdatedBlacklist(blackAppList, selfAdsSecond) : blackAppList);
        }
    }

    /**
     * Removes in place each entry whose ident matches an ad but whose updateTime differs, so an ad
     * changed on the server leaves the blacklist and can be shown again. For the entry (x, t1) and
     * an ad x with updateTime t2 the entry goes; with t1 it stays.
     */
    private List<BlackAppBean> removeUpdatedBlacklist(List<BlackAppBean> blackApps, List<ADDetailBean> beanList) {
        for (ADDetailBean bean : beanList) {
            Iterator<BlackAppBean> iterator = blackApps.iterator();
            while (iterator.hasNext()) {
                // 若广告已经更新，移出黑名单
                BlackAppBean blackAppBean = iterator.next();
                if (blackAppBean.getIdent().equals(bean.getIdent()) &&
                        !blackAppBean.getUpdateTime().equals(bean.getUpdateTime())) {
                    iterator.remove();
                }
            }
        }
        return blackApps;
    }

    /**
     * Each bean is stamped with the given type and then placed by its time window. Inside the
     * window it takes a self slot through addSelfAd, before its start it takes the third-party
     * slot through addThirdAd, and after its end it is dropped. Once one kind of slot is used up,
     * further beans of that kind are ignored, and the loop stops as soon as the total quota is
     * reached.
     */
    protected void addAds(List<ADDetailBean> adList, String adtype) {
        for (ADDetailBean bean : adList) {
            if (isQuotaFull()) {
                // 满了直接终止
                break;
            }
            bean.setAdType(adtype);
            boolean isValid = AdTypeUtils.isInTimeRange(bean.getStartTime(), bean.getEndTime());
            if (isValid) { //展示
                addSelfAd(bean);
            } else {
                // 如果没开始，则作为三方广告使用
                if (AdTypeUtils.isNotStarted(bean.getStartTime())) {
                    addThirdAd(bean);
                }
            }
            // 不在合法区间 不填充
        }
    }

    /**
     * Full means currentAds holds exactly selfAdQuota + thirdAdLimit entries, and a null
     * currentAds is never full. The counters in addSelfAd and addThirdAd keep the size from
     * passing this maximum.
     */
    protected boolean isQuotaFull() {
        int max = selfAdQuota + thirdAdLimit;
        return currentAds != null && currentAds.size() == max;
    }

    /**
     * Removes in place each ad that opens an app, as decided by AdTypeUtils.isAppOpenType, and
     * whose non-empty app key is in promoteKeys. Ads with other open types stay even for a
     * promoted app. promoteKeys is iterated directly, so it must be non-null.
     */
    private void removeInstalledAds(List<ADDetailBean> selfAds) {
        List<String> installedApps = PromoteManager.getInstance().promoteKeys;
        for (String key : installedApps) {
            if (null != selfAds && selfAds.size() > 0) {
                Iterator<ADDetailBean> iterator = selfAds.iterator();
                while (iterator.hasNext()) {
                    ADDetailBean pageBean = iterator.next();
                    if ((AdTypeUtils.isAppOpenType(pageBean.getOpenType())) && !TextUtils.isEmpty(pageBean.getAppKey()) &&
                            pageBean.getAppKey().equals(key)) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Removes in place every ad whose ident equals a stored blacklist ident; with no stored
     * blacklist the list is left as it is.
     */
    private void removeBlacklistedAds(List<ADDetailBean> adList) {
        List<BlackAppBean> blackAppList = getBlacklist();
        if (null != blackAppList && blackAppList.size() > 0) {
            for (BlackAppBean blackApp : blackAppList) {
                if (null != adList && adList.size() > 0) {
                    Iterator<ADDetailBean> iterator = adList.iterator();
                    while (iterator.hasNext()) {
                        ADDetailBean ad = iterator.next();
                        if (ad.getIdent().equals(blackApp.getIdent())) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * selfAdAdded and thirdAdAdded count the ads taken since the last load().
     */
    protected void addSelfAd(ADDetailBean bean) {
        // A bean over the quota is ignored. currentAds must already exist, which parseLocalJson
        // ensures before onAdsReady.
        if (selfAdAdded < selfAdQuota) {
            selfAdAdded++;
            currentAds.add(bean);
        }
    }

    /**
     * thirdAdLimit is set to 1 by setQuotaByPosition, so one not-yet-started ad is taken per load.
     */
    protected void addThirdAd(ADDetailBean bean) {
        if (thirdAdAdded < thirdAdLimit) {
            thirdAdAdded++;
            currentAds.add(bean);
        }
    }

    /**
     * Keeps ads that list this app's package in showApps and also match the region. beans must be
     * non-null, and an empty input gives a new empty list rather than the argument.
     */
    List<ADDetailBean> filterAdsByRegion(List<ADDetailBean> beans) {
        List<ADDetailBean> adDetailBeans = new ArrayList<>();
        if (beans.size() > 0) {
            adDetailBeans = new ArrayList<>();
            for (ADDetailBean bean : beans) {
                // 是否有包名，存在且包名是当前应用的包名
                if (matchesShowApps(bean.getShowApps()) &&
                        matchesRegion(bean)) {
                    adDetailBeans.add(bean);
                }
            }
        }
        return adDetailBeans;
    }

    List<ADDetailBean> filterByShowApps(List<ADDetailBean> beans) {
        List<ADDetailBean> adDetailBeans = new ArrayList<>();
        if (beans.size() > 0) {
            adDetailBeans = new ArrayList<>();
            for (ADDetailBean bean : beans) {
                // 是否有包名，存在且包名是当前应用的包名
                if (matchesShowApps(bean.getShowApps())) {
                    adDetailBeans.add(bean);
                }
            }
        }
        return adDetailBeans;
    }

    /**
     * Package and channel must both match; an empty channel on the ad or on the app excludes the
     * ad.
     */
    List<ADDetailBean> filterByChannel(List<ADDetailBean> beans) {
        List<ADDetailBean> adDetailBeans = new ArrayList<>();
        if (beans.size() > 0) {
            adDetailBeans = new ArrayList<>();
            for (ADDetailBean bean : beans) {
                // 是否有包名，存在且包名是当前应用的包名，且渠道匹配
                if (matchesShowApps(bean.getShowApps()) &&
                        matchesChannel(bean.getChannel())) {
                    LogUtils.d(logTag, "inde ident = " + bean.getIdent());
                    adDetailBeans.add(bean);
                }
            }
        }
        return adDetailBeans;
    }

    /**
     * The channel list is comma-separated and matched exactly through containsItem: "a,b" matches
     * "b", but "a, b" does not, because entries are not trimmed.
     */
    private boolean matchesChannel(String channel) {
        if (!TextUtils.isEmpty(channel) && !TextUtils.isEmpty(App.get().channel)) {
            return containsItem(channel, App.get().channel);
        }
        return false;
    }

    private boolean matchesShowApps(String adApps) {
        return !TextUtils.isEmpty(adApps) && !TextUtils.isEmpty(App.get().packageName)
                && containsItem(adApps, App.get().packageName);
    }

    /**
     * The country value "中国" matches everywhere without looking at the region list. Any other
     * value needs a region entry that matches the city or the province from the server response.
     */
    private boolean matchesRegion(ADDetailBean bean) {
        // 是否为中国
        if ("中国".equals(bean.getRegionCountry())) {
            return true;
        }
        return matchesRegionList(bean);
    }

    private boolean matchesRegionList(ADDetailBean bean) {
        List<RegionListBean> regionListBeans = bean.getRegionList();
        if (regionListBeans != null && regionListBeans.size() > 0) {
            for (RegionListBean regionListBean : regionListBeans) {
                if (matchesCity(regionListBean)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * When the entry names a city and a usable city is known, only the city decides: "A" against
     * "A" matches, "A" against "B" does not, whatever the province. If either city is empty, or
     * the known city contains "未设置", the province decides instead.
     */
    private boolean matchesCity(RegionListBean regionListBean) {
        // 是否有城市 如果有 判断城市相同
        if (TextUtils.isEmpty(regionListBean.getCity()) || TextUtils.isEmpty(city) || city.contains("未设置")) {
            return matchesProvince(regionListBean);
        } else {
            return TextUtils.equals(city, regionListBean.getCity());
        }
    }

    /**
     * Both provinces must be non-empty and equal; an unknown province never matches.
     */
    private boolean matchesProvince(RegionListBean regionListBean) {
        return !TextUtils.isEmpty(province) && !TextUtils.isEmpty(regionListBean.getProvinces()) &&
                TextUtils.equals(province, regionListBean.getProvinces());
    }

    /**
     * Splits data on commas and looks for an exact, case-sensitive entry: "com.a,com.b" contains
     * "com.b" but not "b" or "com.b ".
     */
    private boolean containsItem(String data, String item) {
        boolean isContains = false;
        String[] dataArr = data.split(",");
        if (dataArr.length > 0) {
            for (String packageName : dataArr) {
                if (packageName.equals(item)) {
                    isContains = true;
                    break;
                }
            }
        }
        return isContains;
    }

    /**
     * Wi-Fi always allows a download. On mobile data only an ad whose dlNetType is "2" may
     * download, and without a connection nothing does. When this returns false, startDownload
     * skips the download and every callback.
     */
    boolean isNetworkOk(ADDetailBean detailBean) {
        boolean isOk;
        if (NetworkUtils.isConnected()) { // 连了网络
            if (NetworkUtils.isWifi()) {
                isOk = true;
            } else {
                // 是否有流量权限
                isOk = !TextUtils.isEmpty(detailBean.getDlNetType()) && "2".equals(detailBean.getDlNetType());
            }
        } else {
            isOk = false;
        }
        return isOk;
    }


    //-----------------------------------------下面为处理流程代码------------------------------------------------------//

    /**
     * 开始广告流程：有普通广告时逐条展示，否则加载自有广告
     */
    protected void startAdFlow(ADDateBean data) {
        // Ordinary ads, when present, are shown first, and the chain reaches self ads after the
        // last one. With none it goes straight to loadSelfAds, so third-party ads are not
        // requested on this path.
        adData = data;
        adList = adData.getAd();
        if (adList != null) {
            adTotal = adList.size();
        }
        if (adTotal > 0) {
            shownAds = new ArrayList<>();
            pickFirstAd();
        } else {
            loadSelfAds();
        }
    }

    /**
     * With third-party entries, only the head is requested through fetchThirdPartyAd, and every
     * failure there falls back to loadSelfAds, as an empty list does.
     */
    void loadThirdPartyAds() {
        thirdAds = adData.getThirtyPartyAd();
        if (thirdAds != null && thirdAds.size() > 0) {
            fetchThirdPartyAd();
        } else {
            loadSelfAds();
        }
    }

    /**
     * Self ads are sorted into the splash, all-age and per-age queues and shown in that order.
     * With none, the chain ends by writing the caches through updateAdCache.
     */
    void loadSelfAds() {
        selfAds = adData.getSelfad();
        if (selfAds != null) {
            selfAdTotal = selfAds.size();
        }
        if (selfAdTotal > 0) {
            classifySelfAds();
        } else {
            updateAdCache();
        }
    }

    /**
     * Entry point for self ads only. With no self ads it writes from updateAllAgeCache onward, so
     * the ordinary and third-party cache keys are left untouched.
     */
    void startSelfAdFlow(ADDateBean data) {
        adData = data;
        selfAds = adData.getSelfad();
        if (selfAds != null) {
            selfAdTotal = selfAds.size();
        }
        if (selfAdTotal > 0) {
            classifySelfAds();
        } else {
            updateAllAgeCache();
        }
    }

    /**
     * Like startAdFlow, but shownAds is always recreated, and with no ordinary ads the chain ends
     * at once in updateAdCache without looking at self ads.
     */
    public void startAllAgeFlow(ADDateBean data) {
        adData = data;
        adList = adData.getAd();
        shownAds = new ArrayList<>();
        if (adList != null) {
            adTotal = adList.size();
        }
        if (adTotal > 0) {
            pickFirstAd();
        } else {
            updateAdCache();
        }
    }

    /**
     * The head of adList is shown. moveAdToShown removes it afterwards, so repeated calls walk the
     * list in order.
     */
    void pickFirstAd() {
        currentAd = adList.get(0);
        showCurrentAd();
    }

    /**
     * Moves every ordinary ad into shownAds without checking its files, replacing each image with
     * the full URL from getImagePath. It then does the same for third-party ads and finally
     * continues with loadSelfAds. The recursion is as deep as the list is long.
     */
    void moveAdsToShown() {
        if (adList != null && adList.size() > 0) {
            if (shownAds == null) {
                shownAds = new ArrayList<>();
            }
            currentAd = adList.get(0);
            currentAd.setImage(getImagePath(currentAd));
            adList.remove(currentAd);
            shownAds.add(currentAd);
            LogUtils.d(logTag, "mCurAdList size = " + shownAds.size());
            // 查看下一条是否有效
            moveAdsToShown();
        } else {
            moveThirdAdsToShown();
        }
    }

    /**
     * buildThirdAdUrl sets currentAd to the head of thirdAds and stores its request URL, so the
     * remove below takes that head off the list.
     */
    protected void moveThirdAdsToShown() {
        if (thirdAds != null && thirdAds.size() > 0) {
            if (thirdShown == null) {
                thirdShown = new ArrayList<>();
            }
            buildThirdAdUrl();
            thirdAds.remove(currentAd);
            thirdShown.add(currentAd);
            // 查看下一条是否有效
            moveThirdAdsToShown();
        } else {
            loadSelfAds();
        }
    }

    /**
     * Builds the URL for the head third-party ad and moves the chain on without requesting the ad.
     */
    public void prepareThirdAd() {
        buildThirdAdUrl();
        handleNextData();
    }

    /**
     * Requests the ad at the URL just built. A null body makes toString throw, and that, like any
     * other exception or a network failure, falls back to loadSelfAds.
     */
    public void fetchThirdPartyAd() {
        buildThirdAdUrl();
        AdServiceHolder.getPrimaryService().getThirdAd(currentAd.getThirdAdUrl()).enqueue(new Callback<ThirdPartyADBean>() {
            @Override
            public void onResponse(Call<ThirdPartyADBean> call, Response<ThirdPartyADBean> response) {
                try {
                    ThirdPartyADBean thirdAD = response.body();
                    LogUtils.d("ThirdPartyADBean", thirdAD.toString());
                    applyThirdPartyAd(thirdAD);
                } catch (Exception e) {
                    e.printStackTrace();
                    loadSelfAds();
                }
            }

            @Override
            public void onFailure(Call<ThirdPartyADBean> call, Throwable t) {
                LogUtils.e("onFailure");
                loadSelfAds();
            }
        });
    }

    /**
     * Builds the third-party request query for the head of thirdAds and stores it on that ad. The
     * fixed values are _t=24 and _os=1. _imeio is left empty when there is no IMEI. _aid comes
     * last and has no trailing "&".
     */
    public void buildThirdAdUrl() {
        currentAd = thirdAds.get(0);
        String t = "_t=" + "24" + "&";
        String a = "_a=";
        if (currentAd != null) {
            a += currentAd.getThirdkey() + "&";
        }
        String appname = "_appname=" + AppInstallHelper.getAppName() + "&";
        String appversion = "_appversion=" + App.get().versionName + "&";
        // _nt and _o carry the small codes from getNetworkType and getMobileOperator, so Wi-Fi
        // gives "_nt=1".
        String nt = "_nt=" + getNetworkType() + "&";
        String _o = "_o=" + getMobileOperator() + "&";
        String _osv = "_osv=" + DeviceModelUtil.getOsVersion() + "&";
        String _dev = "_dev=" + DeviceModelUtil.getDeviceModel() + "&";
        String _md = "_md=" + DeviceModelUtil.getModel() + "&";
        String _pgn = "_pgn=" + App.get().packageName + "&";
        String _os = "_os=" + "1" + "&";
        String _w = "_w=" + DeviceModelUtil.getScreenWidth() + "&";
        String _h = "_h=" + DeviceModelUtil.getScreenHeight() + "&";
        String _imeio = "_imeio=";
        if (!TextUtils.isEmpty(DeviceModelUtil.getImei())) {
            _imeio += DeviceModelUtil.getImei();
        }
        _imeio += "&";
        String _mc = "_mc=" + DeviceModelUtil.getMacAddress() + "&";
        String _aid = "_aid=" + DeviceUtil.getDeviceId(App.get());
        // Parameters are joined in this fixed order rather than the order of the variables above:
        // _t, _a, _pgn, _os, _imeio, _mc, _appname, _appversion, _nt, _o, _osv, _dev, _md, _w, _h,
        // _aid. Values are appended as they are, without URL encoding.
        String url = UrlConfig.getThirdAdBaseUrl() + t + a + _pgn + _os + _imeio + _mc + appname + appversion
                + nt + _o + _osv + _dev + _md + _w + _h + _aid;
        LogUtils.d(logTag, "thirdad url = " + url);
        currentAd.setThirdAdUrl(url);
    }

    /**
     * The ad is shown only when the first image URL is non-empty. Otherwise the flow falls back to
     * self ads. The bean's ident is replaced by the third party's adid.
     */
    private void applyThirdPartyAd(ThirdPartyADBean thirdAD) {
        // An empty image list throws at get(0). The exception reaches the catch in
        // fetchThirdPartyAd, which also falls back to loadSelfAds.
        if (thirdAD != null && thirdAD.getImg() != null && !TextUtils.isEmpty(thirdAD.getImg().get(0))) {
            String image = thirdAD.getImg().get(0);
            currentAd.setAdType("thirdad");
            currentAd.setImage(image);
            currentAd.setIdent(thirdAD.getAdid());
            currentAd.setPm(thirdAD.getPm());
            currentAd.setCm(thirdAD.getCm());
            // The landing page becomes openUrl, and the "thirdad" type set above makes
            // showCurrentAd choose the third-party folder.
            currentAd.setOpenUrl(thirdAD.getLp());
            // 展示当前广告
            showCurrentAd();
        } else {
            loadSelfAds();
        }
    }

    /**
     * Sorts selfAds by mediaType into the splash ("1"), all-age ("2") and per-age ("3") queues,
     * keeping their order; other media types are skipped. Each queue's shown list is created along
     * with it, and the move methods add to it. The walk then starts at the splash queue.
     */
    void classifySelfAds() {
        if (isNotEmpty(selfAds)) {
            for (ADDetailBean bean : selfAds) {
                if (isSplash(bean)) { // 开屏
                    if (splashPending == null) {
                        splashPending = new ArrayList<>();
                        splashShown = new ArrayList<>();
                    }
                    splashPending.add(bean);
                } else if (isAllAge(bean)) { // 通龄
                    if (allAgePending == null) {
                        allAgePending = new ArrayList<>();
                        allAgeShown = new ArrayList<>();
                    }
                    allAgePending.add(bean);
                } else if (isAge(bean)) { // 谁龄
                    if (agePending == null) {
                        agePending = new ArrayList<>();
                        ageShown = new ArrayList<>();
                    }
                    agePending.add(bean);
                }
            }
            showNextSplash();
        }
    }

    /**
     * Called once the current ad is ready. An ordinary ad advances adList; any other type advances
     * the self-ad queue that matches its mediaType, and a type matching none stops the chain
     * there.
     */
    void handleNextData() {
        LogUtils.d(logTag, "handleNextData");
        if ("ad".equals(currentAd.getAdType())) {
            moveAdToShown();
        } else {
            handleNextAd();
        }
    }

    void handleNextAd() {
        if (isSplash(currentAd)) { // 开屏
            moveSplashToShown();
        } else if (isAllAge(currentAd)) { // 通龄
            moveAllAgeToShown();
        } else if (isAge(currentAd)) { // 谁龄
            moveAgeToShown();
        }
    }

    /**
     * The cache is written after each ordinary ad, so shownAds is stored even if a later ad stops
     * the chain. Then the next ad is shown, or self ads are loaded once the list is empty.
     */
    public void moveAdToShown() {
        shownAds.add(currentAd);
        adList.remove(currentAd);
        updateAdCache();
        if (adList.size() == 0) {
            loadSelfAds();
        } else {
            pickFirstAd();
        }
    }

    private void moveSplashToShown() {
        splashShown.add(currentAd);
        splashPending.remove(currentAd);
        showNextSplash();
    }

    private void moveAllAgeToShown() {
        allAgeShown.add(currentAd);
        allAgePending.remove(currentAd);
        showNextAllAge();
    }

    private void moveAgeToShown() {
        ageShown.add(currentAd);
        agePending.remove(currentAd);
        // 显示下一条
        showNextAge();
    }

    /**
     * The three showNext methods fall through from splash to all-age to per-age. When the per-age
     * queue is empty as well, the caches are written and the chain ends.
     */
    private void showNextSplash() {
        if (isNotEmpty(splashPending)) {
            currentAd = splashPending.get(0);
            showCurrentAd();
        } else {
            showNextAllAge();
        }
    }

    protected void showNextAllAge() {
        if (isNotEmpty(allAgePending)) {
            currentAd = allAgePending.get(0);
            showCurrentAd();
        } else {
            showNextAge();
        }
    }

    void showNextAge() {
        if (isNotEmpty(agePending)) {
            currentAd = agePending.get(0);
            showCurrentAd();
        } else {
            updateAdCache();
        }
    }

    /**
     * 展示当前广告
     */
    void showCurrentAd() {
        // Picks the folder by type. Ordinary ads use AD_FOLDER_PUB on external storage or
        // "/v4bbgg/" otherwise, third-party ads use "/bbtad/", and other ads use SELFAD_FOLDER_PUB
        // when isSelfAd holds and "/v4bbzmt/" if not. The root is sdDir for non-third-party ads
        // that pass isSelfAd and assetDir for the rest, the same rule as getFolderPath. A null
        // currentAd does nothing.
        if (currentAd != null) {
            String adFolder;
            if (isOrdinaryAd(currentAd)) {
                adFolder = App.writeSDCard ? PluginJalnorenAd.AD_FOLDER_PUB : "/v4bbgg/";
            } else if (AdTypeUtils.isThirdAd(currentAd.getAdType())) {
                adFolder = "/bbtad/";
            } else if (isSelfAd(currentAd)) {
                adFolder = PluginJalnorenAd.SELFAD_FOLDER_PUB;
            } else {
                adFolder = "/v4bbzmt/";
            }
            prepareAdPaths(adFolder);
            if (isSelfAd(currentAd) && !AdTypeUtils.isThirdAd(currentAd.getAdType())) {
                currentAd.setFolderPath(PathConfig.Dirs.sdDir + currentAd.getRelativePath());
            } else {
                currentAd.setFolderPath(PathConfig.Dirs.assetDir + currentAd.getRelativePath());
            }
            downloadOrCheckAd();
        }
    }

    /**
     * True for every non-splash ad while external storage is in use, whatever its adType; the
     * folder and root choices depend on it.
     */
    boolean isSelfAd(ADDetailBean bean) {
        return App.writeSDCard && !isSplash(bean);
    }

    /**
     * The file name comes from the image URL, and the relative path ends with the ad's ident:
     * folder "/bbtad/", adBaseDir "x/" and ident "42" give "/bbtad/x/42".
     */
    public void prepareAdPaths(String folderName) {
        currentAd.setFileName(StringUtil.getFileName(currentAd.getImage()));
        currentAd.setRelativePath(folderName + adBaseDir + currentAd.getIdent());
    }

    /**
     * A complete local file makes the ad ready at once: onAdReady is called, the updateTime is
     * stored so the next check passes, and the chain moves on. Otherwise the folder is created and
     * onAdPrepared is called, and the chain continues only when handleNextData is called again.
     * Exceptions are printed and stop the chain.
     */
    protected void downloadOrCheckAd() {
        try {
            boolean fileExists = isAdFileComplete(currentAd);
            if (fileExists) {
                onAdReady(currentAd);
                saveUpdateTime(currentAd);
                handleNextData();
            } else { // 创建文件夹
                if (isSelfAd(currentAd) && !AdTypeUtils.isThirdAd(currentAd.getAdType())) {
                    FileUtils.createSdDir(currentAd.getRelativePath() + "/");
                } else {
                    FileUtils.createDir(PathConfig.Dirs.assetDir + currentAd.getRelativePath() + "/");
                }
                onAdPrepared(currentAd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-third-party ads need the file and an unchanged updateTime record. isUpdateTimeChanged
     * deletes the folder when the record differs, so a stale file is removed here too. Third-party
     * ads use the image comparison in isThirdAdCached, and any exception yields false.
     */
    protected boolean isAdFileComplete(ADDetailBean bean) {
        boolean fileExists = false;
        try {
            if (!AdTypeUtils.isThirdAd(bean.getAdType())) {
                fileExists = isFileExists(bean);
                boolean updated = isUpdateTimeChanged(bean);
                LogUtils.d(logTag, "fileComplete exits = " + fileExists);
                LogUtils.d(logTag, "fileComplete result = " + updated);
                fileExists = fileExists && !updated;
            } else {
                fileExists = isThirdAdCached(bean);
                LogUtils.d(logTag, "isThirdAd result = " + fileExists);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileExists;
    }

    /**
     * Looks only at the first entry of the stored third-party list. It matches when that entry's
     * thirdAdImage, the remote URL kept by setLocalImage, equals this bean's current image URL and
     * the entry's local file still exists. A match also flags the bean with setSameThirdAdImage.
     */
    private boolean isThirdAdCached(ADDetailBean bean) {
        // 查看缓存是否一致
        boolean isCached = false;
        String localData = SpUtils.getString(thirdAdCacheKey, "");
        if (TextUtils.isEmpty(localData)) {
            isCached = false;
        } else {
            List<ADDetailBean> cacheList = new Gson().fromJson(localData, new TypeToken<List<ADDetailBean>>() {
            }.getType());
            LogUtils.d(logTag, "localData = " + localData);
            if (isNotEmpty(cacheList)) {
                ADDetailBean cacheBean = cacheList.get(0);
                if (cacheBean != null && !TextUtils.isEmpty(cacheBean.getThirdAdImage()) && !TextUtils.isEmpty(bean.getImage())
                        && TextUtils.equals(cacheBean.getThirdAdImage(), bean.getImage()) && isFileExists(cacheBean)) { // 广告是最新的
                    isCached = true;
                    bean.setSameThirdAdImage(true);
                }
            }
        }
        return isCached;
    }

    /**
     * The path is the ad's relativePath plus its file name. Third-party files are always looked up
     * under assetDir; the others follow App.writeSDCard through fileExists.
     */
    protected boolean isFileExists(ADDetailBean bean) {
        boolean exists;
        String filePath = bean.getRelativePath() + "/" + bean.getFileName();
        if (AdTypeUtils.isThirdAd(bean.getAdType())) {
            exists = thirdFileExists(filePath);
        } else {
            exists = fileExists(filePath);
        }
        return exists;
    }

    /**
     * Any exception counts as a missing file.
     */
    boolean fileExists(String filePath) {
        boolean exists;
        try {
            if (App.writeSDCard) { // 使用相对路径
                exists = FileUtils.existsOnSd(filePath);
            } else { // 使用绝对路径
                exists = FileUtils.exists(PathConfig.Dirs.assetDir + filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exists = false;
        }
        return exists;
    }

    private boolean thirdFileExists(String filePath) {
        boolean exists;
        try {
            // 第三方广告全部存在asset下
            exists = FileUtils.exists(PathConfig.Dirs.assetDir + filePath);
        } catch (Exception e) {
            e.printStackTrace();
            exists = false;
        }
        return exists;
    }

    /**
     * Inverse of isAdOutdated for a given folder: true only when the stored "seconds|updateTime"
     * record matches both the folder's lastModified seconds and the ad's updateTime. An empty
     * record and a mismatch both delete that folder.
     */
    boolean isLocalTimeSame(ADDetailBean currentAd, String folderPath) {
        // 读取 key 值
        String localData = getLocalTime(currentAd);
        boolean isLatest;
        if (TextUtils.isEmpty(localData)) {
            // value值不存在，认为文件不可用（被用户删除或key失效了）
            removeLocalResources(folderPath);
            isLatest = false;
        } else {
            isLatest = true;
            String[] localTimes = localData.split("\\|");
            String curMofified = "", updatetime = "";
            if (localTimes.length == 2) {
                curMofified = localTimes[0];
                updatetime = localTimes[1];
            }
            String dowModified = "" + new File(folderPath).lastModified() / 1000;
            // 文件夹更新时间和广告更新时间都相同才行
            if (!dowModified.equals(curMofified) || !currentAd.getUpdateTime().equals(updatetime)) {
                removeLocalResources(folderPath);
                isLatest = false;
            } else { // 和本地文件夹时间一致，则不做任何操作
                currentAd.setModifiedTime(curMofified);
            }
        }
        return isLatest;
    }

    /**
     * Compares the whole stored value with the ad's updateTime, the plain format saveUpdateTime
     * writes, so a stored "v5" with updateTime "v5" means unchanged. Anything else, including an
     * empty record, deletes the ad's folder and reports a change.
     */
    boolean isUpdateTimeChanged(ADDetailBean bean) {
        // 读取 key 值
        String localData = getLocalTime(bean);
        boolean isChanged;
        if (!TextUtils.isEmpty(localData) && bean.getUpdateTime().equals(localData)) {
            // 和服务器更新时间一致，则不做任何操作
            isChanged = false;
        } else {
            // 不存在或和服务器修改时间不符，认为文件不可用
            removeLocalResources(bean.getFolderPath());
            isChanged = true;
        }
        return isChanged;
    }

    /**
     * Start of the cache chain: the ordinary, third-party, all-age and per-age lists are written
     * in turn under their position keys, and an empty shown list removes its key instead. shownAds
     * is written through SpUtils whatever App.writeSDCard says, and only when its JSON differs
     * from what is stored.
     */
    protected void updateAdCache() {
        LogUtils.d(logTag, "updateAd");
        if (isNotEmpty(shownAds)) {
            String localData = SpUtils.getString(adCacheKey, "");
            String value = new Gson().toJson(shownAds);
            if (!TextUtils.isEmpty(value) && !localData.equals(value)) {
                SpUtils.putString(adCacheKey, value);
            }
        } else {
            SpUtils.remove(adCacheKey);
        }
        updateThirdAdCache();
    }

    /**
     * thirdShown goes under thirdAdCacheKey, which isThirdAdCached reads on a later pass; the
     * chain then continues with the all-age list.
     */
    protected void updateThirdAdCache() {
        LogUtils.d(logTag, "updateThirdAd");
        if (isNotEmpty(thirdShown)) {
            String value = new Gson().toJson(thirdShown);
            String localData = SpUtils.getString(thirdAdCacheKey, "");
            if (!TextUtils.isEmpty(localData) || !localData.equals(value)) {
                SpUtils.putString(thirdAdCacheKey, value);
            }
        } else {
            SpUtils.remove(thirdAdCacheKey);
        }
        updateAllAgeCache();
    }

    /**
     * Stored under selfAdKey, the first place getCachedAdJson looks.
     */
    void updateAllAgeCache() {
        LogUtils.d(logTag, "upDateAllAge");
        if (isNotEmpty(allAgeShown)) {
            String localData = getLocalData(selfAdKey);
            String value = new Gson().toJson(allAgeShown);
            if (!localData.equals(value)) {
                putValue(selfAdKey, value);
            }
        } else {
            removeLocalData(selfAdKey);
        }
        updateAgeCache();
    }

    /**
     * Uses selfAdKeyOne, the key for the age level captured in initPosition, which
     * getDefaultAdJson reads as the fallback. This is the last step of the chain.
     */
    protected void updateAgeCache() {
        LogUtils.d(logTag, "upDateOneAge");
        String key = selfAdKeyOne;
        if (isNotEmpty(ageShown)) {
            String localData = getLocalData(key);
            String value = new Gson().toJson(ageShown);
            if (!localData.equals(value)) {
                putValue(key, value);
            }
        } else {
            removeLocalData(key);
        }
    }

    /**
     * 下载功能
     */
    protected String getImagePath(ADDetailBean bean) {
        // Image paths from the server are relative; prefixing picBaseUrl makes them downloadable.
        return PromoteManager.getInstance().picBaseUrl + bean.getImage();
    }

    /**
     * Third-party images already carry a full URL, while the others get picBaseUrl prepended. The
     * download is started on a new thread, and the target folder follows getFolderPath.
     */
    void downloadAd(ADDetailBean bean, String relativePath, DownloadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = AdTypeUtils.isThirdAd(bean.getAdType()) ? bean.getImage() : getImagePath(bean);
                String folder = getFolderPath(bean);
                startDownload(bean, url, relativePath, folder, callback);
            }
        }).start();
    }

    /**
     * Records the archive's file name on the bean before the thread starts; the URL is always
     * picBaseUrl plus zipUrl.
     */
    void downloadZipAd(final ADDetailBean bean, final String relativePath, final String zipUrl, final DownloadCallback callback) {
        bean.setZipName(StringUtil.getFileName(zipUrl));
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = PromoteManager.getInstance().picBaseUrl + zipUrl;
                String folder = getFolderPath(bean);
                startDownload(bean, url, relativePath, folder, callback);
            }
        }).start();
    }

    /**
     * 开启下载
     *
     * @param bean     广告对象
     * @param url      下载url
     * @param relativePath  存储相对路径
     * @param folder   存储绝对路径
     */
    private void startDownload(final ADDetailBean bean, String url, String relativePath, final String folder, final DownloadCallback callback) {
        // Nothing happens, not even onDownloadStart, when isNetworkOk refuses. Status 5 first
        // points the bean's image at the local file and then calls onDownloaded. Status 4 calls
        // onDownloadFailed and reports the task's error code, and other statuses are ignored.
        if (isNetworkOk(bean)) {
            LogUtils.d(logTag, "开始下载 ident = " + bean.getIdent());
            LogUtils.d(logTag, "开始下载 url = " + url);
            // 开始下载
            callback.onDownloadStart(bean);
            CacheManager.getInstance().download(CacheManager.getInstance().createTask(url, null, relativePath, folder),
                    new CacheManager.DownloadCallback() {
                        @Override
                        public void onUpdate(DownloadTask downloadTask) {
                            switch (downloadTask.status) {
                                case 5:// 下载完成
                                    // 设置本地存储路径替换服务器路径
                                    setLocalImage(bean, folder);
                                    LogUtils.d(logTag, "下载成功 ident = " + bean.getIdent());
                                    callback.onDownloaded(bean, downloadTask);
                                    break;
                                case 4:// 下载失败
                                    LogUtils.d(logTag, "下载失败 ident = " + bean.getIdent());
                                    callback.onDownloadFailed(bean, downloadTask);
                                    AdTypeUtils.reportDownloadError("" + downloadTask.errorCode);
                                    break;
                            }
                        }
                    });
        }
    }

    /**
     * For third-party ads the remote URL is kept in thirdAdImage before image is replaced, and
     * isThirdAdCached compares against it later. The local path is folder + "/" + file name.
     */
    protected void setLocalImage(ADDetailBean bean, String folder) {
        if (AdTypeUtils.isThirdAd(bean.getAdType())) {
            bean.setThirdAdImage(bean.getImage());
        }
        bean.setImage(folder + "/" + bean.getFileName());
    }


    /**
     * 工具方法
     */

    private boolean isSplash(ADDetailBean bean) {
        // mediaType "1" is splash, "2" all-age and "3" per-age, the same codes getMediaTypeName
        // labels.
        return "1".equals(bean.getMediaType());
    }

    protected boolean isAllAge(ADDetailBean bean) {
        return "2".equals(bean.getMediaType());
    }

    private boolean isAge(ADDetailBean bean) {
        return "3".equals(bean.getMediaType());
    }

    private boolean isOrdinaryAd(ADDetailBean bean) {
        return "ad".equals(bean.getAdType());
    }

    public String getAdJson() {
        return getCachedAdJson();
    }

    /**
     * 获取自有广告缓存：先取通龄，没有时取当前年龄
     */
    String getCachedAdJson() {
        // Returns the first usable all-age ad as ADMediaBean JSON, otherwise the first usable one
        // for the current age, otherwise "".
        String valueJson;
        String localData = getLocalData(selfAdKey);
        if (!TextUtils.isEmpty(localData)) {
            valueJson = findValidAdJson(localData);
            if (TextUtils.isEmpty(valueJson)){
                valueJson = getDefaultAdJson();
            }
        } else {
            valueJson = getDefaultAdJson();
        }
        return valueJson;
    }

    protected String getDefaultAdJson() {
        String valueJson;
        String localData = getLocalData(selfAdKeyOne);
        LogUtils.d(logTag, "getData4OneAge = localData " + localData);
        if (!TextUtils.isEmpty(localData)) {
            valueJson = findValidAdJson(localData);
            if (!TextUtils.isEmpty(valueJson)) {
                return valueJson;
            }
        }
        return "";
    }

    /**
     * Falls back to the stored "APP_AGE" integer, 0 when absent, so the result is never empty:
     * with no AgeUtils value and no preference it is "0".
     */
    String getAge() {
        String age = AgeUtils.getAge();
        if (TextUtils.isEmpty(age)) {
            int ageLevel = App.get().preferences.getInt("APP_AGE", 0);
            age = "" + ageLevel;
        }
        return age;
    }

    /**
     * Scans the cached list in order and converts the first ad that is inside its time window, has
     * its file on disk, is not installed according to AppInstallHelper and is not blacklisted. The
     * result is "" when none qualifies.
     */
    protected String findValidAdJson(String jsonArray) {
        String valueJson = "";
        List<ADDetailBean> cacheList = new Gson().fromJson(jsonArray, new TypeToken<List<ADDetailBean>>() {
        }.getType());
        for (ADDetailBean bean : cacheList) {
            // 时间允许
            boolean isValid = AdTypeUtils.isInTimeRange(bean.getStartTime(), bean.getEndTime());
            // 文件夹存在，图片存在 则将此广告放在数组中
            if (isValid && isFileExists(bean)) {
                // 判断是否已安装
                boolean isInBlack = isInBlacklist(bean);
                if (!AppInstallHelper.isInstalled(bean.getAppKey()) && !isInBlack) {
                    valueJson = toMediaBeanJson(bean);
                    break;
                }
            }
        }
        return valueJson;
    }

    /**
     * Like setLocalImage, but it first derives the file name from the image URL. For a third-party
     * ad a second call would overwrite thirdAdImage with the path that is already local.
     */
    public void prepareAdImage(ADDetailBean bean) {
        if (AdTypeUtils.isThirdAd(bean.getAdType())) {
            bean.setThirdAdImage(bean.getImage());
        }
        bean.setFileName(StringUtil.getFileName(bean.getImage()));
        LogUtils.d(logTag, "bean.FileName = " + bean.getFileName());
        bean.setImage(getFolderPath(bean) + "/" + bean.getFileName());
    }

    String getAppImagePath(ADDetailBean bean) {
        return bean.getImage();
    }

    String getVideoPath(ADDetailBean bean) {
        // 视频资源
        String videoPath = "";
        // Only open type "3" has a video, returned as a full URL; any other type gives "".
        if ("3".equals(bean.getOpenType())) {//视频
            videoPath = PromoteManager.getInstance().picBaseUrl + bean.getVideo();
        }
        return videoPath;
    }

    /**
     * Third-party ads give their request URL. Other ads give their image, which after a download
     * is the local file path.
     */
    String getAdUrl(ADDetailBean bean) {
        String adUrl;
        if (AdTypeUtils.isThirdAd(bean.getAdType())) {
            adUrl = bean.getThirdAdUrl();
        } else {
            adUrl = bean.getImage();
        }
        return adUrl;
    }

    boolean isInBlacklist(ADDetailBean bean) {
        String ident = bean.getIdent();
        List<BlackAppBean> blacklist = getBlacklist();
        if (blacklist != null && blacklist.size() > 0) {
            for (BlackAppBean recorded : blacklist) {
                if (ident.equals(recorded.getIdent())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns null both for no record and for an empty array, so callers test for null only.
     */
    private List<BlackAppBean> getBlacklist() {
        String localData = getRecord(blackKey);
        if (!TextUtils.isEmpty(localData)) {
            List<BlackAppBean> list = new Gson().fromJson(localData, new TypeToken<List<BlackAppBean>>() {
            }.getType());
            if (null != list && list.size() > 0) {
                return list;
            }
        }
        return null;
    }

    /**
     * Unpacks path + ".zip" into jsonInfo's folder and deletes the archive before onSuccess. An
     * exception in any of these steps, including inside onSuccess, calls onFailure.
     */
    private void unzipJson(String path, UnzipCallback callback) {
        LogUtils.d(logTag, "upZip4Json zip 解压 path = " + path);
        try {
            // 解压
            ZipUtils.unzip(path + ".zip", jsonInfo.getFolderPath());
            // 删除zip
            if (App.writeSDCard) {
                FileUtils.delete(path + ".zip");
            } else {
                FileUtils.delete(path + ".zip");
            }
            // 解析 json
            callback.onSuccess();
            LogUtils.d(logTag, "json zip 删除");
        } catch (Exception e) {
            callback.onFailure();
            e.printStackTrace();
        }
    }

    /**
     * Unlike unzipJson, a failure only prints the stack trace, and the callback is not invoked.
     */
    void unzipAd(String path, ADDetailBean bean, UnzipAdCallback callback) {
        LogUtils.d(logTag, "upZip 解压 path = " + path);
        try {
            // 解压
            ZipUtils.unzip(path + ".zip", bean.getFolderPath());
            // 删除zip
            if (App.writeSDCard) {
                FileUtils.delete(path + ".zip");
            } else {
                FileUtils.delete(path + ".zip");
            }
            callback.onUnzipped(bean);
            LogUtils.e("zip 删除");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除本地资源
     */
    public void removeLocalResources(String folder) {
        // Deletes the folder the same way whichever storage is active; only the external-storage
        // branch logs.
        if (App.writeSDCard) {
            LogUtils.d(logTag, "removeLocalResources = " + folder);
            FileUtils.deleteDir(folder);
        } else {
            FileUtils.deleteDir(folder);
        }
    }

    private String getMediaTypeName(ADDetailBean bean) {
        String eventLabel;
        // A switch on a String throws for null, so mediaType must be set; unknown codes give an
        // empty label.
        switch (bean.getMediaType()) {
            case "1":
                eventLabel = "独立开屏";
                break;
            case "2":
                eventLabel = "通龄";
                break;
            case "3":
                eventLabel = AdTypeUtils.getAgeLabel(bean.getMediaAge());
                break;
            default:
                eventLabel = "";
                break;
        }
        return eventLabel;
    }

    boolean isNotEmpty(List<ADDetailBean> list) {
        return list != null && !list.isEmpty();
    }

    /**
     * Reads SpUtils directly, whatever App.writeSDCard says.
     */
    String getAdJsonByKey(String key) {
        String json = "";
        String localData = SpUtils.getString(key, "");
        if (!TextUtils.isEmpty(localData)) {
            json = findValidAdJson(localData);
        }
        return json;
    }

    /**
     * The label names the ad's media type, while reportAdClick sends an empty label; both pass the
     * ad's id.
     */
    void reportAdShow(String eventId, ADDetailBean detailBean) {
        String eventLabel = getMediaTypeName(detailBean);
        EventTracker.getInstance().sendLabeledEvent(eventId, eventLabel, detailBean.getId(), true);
    }

    void reportAdClick(String eventId, ADDetailBean detailBean) {
        EventTracker.getInstance().sendLabeledEvent(eventId, "", detailBean.getId(), true);
    }

    /**
     * Maps the SIM operator code to the number sent as _o: "46000" to 1, "46001" to 2, "46003" to
     * 3, and anything else to 0.
     */
    private int getMobileOperator() {
        String operator = DeviceModelUtil.getSimOperator(App.get());
        if ("46000".equals(operator)) {
            return 1;
        } else if ("46001".equals(operator)) {
            return 2;
        } else if ("46003".equals(operator)) {
            return 3;
        }
        return 0;
    }

    /**
     * Maps the network name to the number sent as _nt: WIFI 1, 2G 2, 3G 3, 4G 4, and anything else
     * 0.
     */
    private int getNetworkType() {
        String networkType = NetworkUtils.getNetworkTypeName();
        if ("WIFI".equals(networkType)) {
            return 1;
        } else if ("2G".equals(networkType)) {
            return 2;
        } else if ("3G".equals(networkType)) {
            return 3;
        } else if ("4G".equals(networkType)) {
            return 4;
        }
        return 0;
    }

    /**
     * The key needs at least three "_"-separated parts with the ident third, as in "selfad_4_x1".
     * With showNumStr "3" and a stored count of "2", 3 ≥ 3, so the ad is blacklisted and its
     * counter removed; a stored "1" only raises the counter to "2". An updateTime of "-1" puts the
     * ident on the default-picture blacklist instead.
     */
    public void checkShowCount(String key, String updateTime, String showNumStr) {
        // 展示次数加1
        String curShowNum = PromoteManager.getInstance().getStoredValue(key);
        String ident = key.split("_")[2];
        LogUtils.log(logTag + "key = " + key);
        LogUtils.log(logTag + "updateTime = " + updateTime);
        LogUtils.log(logTag + "showNumStr = " + showNumStr);
        LogUtils.log(logTag + "curShowNum = " + curShowNum);
        int defaultNum = NumberUtil.parseInt(showNumStr);
        int nextShowNum = NumberUtil.parseInt(curShowNum) + 1;
        if (nextShowNum >= defaultNum) { // 展示次数已满，添加到黑名单
            if ("-1".equals(updateTime)) { // -1 表示加入默认图黑名单
                addToDefaultBlackList(ident);
            } else {
                addToBlacklist(ident, updateTime);
            }
        } else { // 本次展示计数+1
            PromoteManager.getInstance().storeValue(key, "" + nextShowNum);
        }
    }

    /**
     * First clears the default blacklist when no default entry is usable any more. It then keeps
     * entries whose image exists in the assets, whose app is not installed and which are not
     * blacklisted. Images get the recommend prefix only when they lack it, which matters because
     * setImage changes the shared beans and a later call would otherwise add it twice. Returns ""
     * when nothing qualifies.
     */
    String getDefaultAds() {
        if (null != defaultAds && defaultAds.size() > 0) {
            // 赋值默认图和默认推荐
            filterDefaultBlacklistSafe();
            List<DefaultDataBean> dataBeanList = new ArrayList<>();
            String recommendDir = "res/img/xx/g/recommend/";
            for (int i = 0; i < defaultAds.size(); i++) {
                DefaultDataBean bean = defaultAds.get(i);
                String image = bean.getImage();
                if (!bean.getImage().startsWith(recommendDir)) {
                    image = recommendDir + image;
                }
                if (AssetUtils.isAssetExists(App.get(), image) && !AppInstallHelper.isInstalled(bean.getAppKey()) && !isDefaultInBlacklist(bean)) {
                    bean.setImage(image);
                    dataBeanList.add(bean);
                }
            }
            if (dataBeanList.size() > 0) {
                String json = new Gson().toJson(dataBeanList);
                LogUtils.log(logTag + "getDefault = " + json);
                return json;
            }
        }
        LogUtils.log(logTag + "getDefault = null");
        return "";
    }

    /**
     * A first entry also records the blacklist's creation time, which recordRotationTime later
     * subtracts from. With an existing record the entry is appended unless list.contains finds it;
     * if the record yields no list, list stays null and saveBlacklist removes the key. The ad's
     * show counter is removed in both cases.
     */
    private void addToBlacklist(String ident, String updateTime) {
        String keyFront = "selfad_";
        String shownKey = keyFront + adPosition + "_" + ident;
        LogUtils.d(logTag, "写入黑名单 ident =" + ident);
        List<BlackAppBean> list;
        String localData = getRecord(blackKey);
        if (TextUtils.isEmpty(localData)) { // 不存在，则创建数组
            list = new ArrayList<>();
            list.add(new BlackAppBean(ident, updateTime));
            // 添加创建时间
            saveCreateTime();
            LogUtils.d(logTag, "blackList create");
        } else { // 存在，加入已有黑名单
            list = getBlacklist();
            if (null != list && list.size() > 0) {
                BlackAppBean bean = new BlackAppBean(ident, updateTime);
                if (!list.contains(bean)) { // 没加
                    list.add(bean);
                }
            }
        }
        removeLocalKey(shownKey); // 移除掉已经写入黑名单的广告展示次数
        saveBlacklist(list);
    }

    /**
     * Works like addToBlacklist for default pictures, but stores plain idents and records no
     * creation time.
     */
    private void addToDefaultBlackList(String ident) {
        String keyFront = "selfad_";
        String shownKey = keyFront + adPosition + "_" + ident;
        LogUtils.d(logTag, "写入默认图黑名单 ident =" + ident);
        List<String> list;
        String localData = getRecord(defaultBlackKey);
        if (TextUtils.isEmpty(localData)) { // 不存在，则创建数组
            list = new ArrayList<>();
            list.add(ident);
            LogUtils.d(logTag, "DefBList create");
        } else { // 存在，加入已有黑名单
            list = getDefaultBlacklist();
            if (null != list && list.size() > 0) {
                if (!list.contains(ident)) { // 没加
                    list.add(ident);
                }
            }
        }
        removeLocalKey(shownKey); // 移除掉已经写入黑名单的广告展示次数
        saveDefaultBlacklist(list);
    }

    /**
     * Deletes through AdCache on external storage and through SpUtils otherwise; the matching
     * writes go through PromoteManager.storeValue.
     */
    private void removeLocalKey(String shownKey) {
        if (App.writeSDCard) {
            AdCache.getInstance().removeKey(shownKey);
        } else {
            SpUtils.remove(shownKey);
        }
    }

    /**
     * A null or empty list removes the key instead of storing "[]", so getBlacklist then sees no
     * record.
     */
    protected void saveBlacklist(List<BlackAppBean> blackAppList) {
        if (null == blackAppList || blackAppList.size() == 0) { // 数组为空，不添加
            removeLocalKey(blackKey);
            return;
        }
        String value = new Gson().toJson(blackAppList);
        PromoteManager.getInstance().storeValue(blackKey, value);
    }

    /**
     * 黑名单处理完成：存储轮转时长并清除黑名单
     */

    private void filterDefaultBlacklistRound() {
        // The creation time under blackKey + "_create" stays, and saveCreateTime never overwrites
        // an existing one, so later rotation times are measured from that first creation.
        LogUtils.d(logTag, "轮转时长");
        recordRotationTime();
        // 删除自有广告黑名单
        removeLocalKey(blackKey);
    }

    /**
     * Seconds since the blacklist was created: created at 1000 and now 4600 gives 3600, which is
     * handed to AdTypeUtils.saveRotationTime for this position. Nothing is saved when no creation
     * time exists.
     */
    private void recordRotationTime() {
        // 存储当前时间
        String curTime = "" + System.currentTimeMillis() / 1000;
        String preTime = getCreateTime();
        if (!TextUtils.isEmpty(preTime)) {
            long offTime = Long.parseLong(curTime) - Long.parseLong(preTime);
            // 写入轮转时长
            AdTypeUtils.saveRotationTime(adPosition, offTime);
        }
    }

    private String getCreateTime() {
        String saveKey = blackKey + "_create";
        return App.writeSDCard ? AdCache.getInstance().getRecord(saveKey) :
                SpUtils.getString(saveKey, "");
    }

    /**
     * Written only while no creation time is stored, so later additions keep the first timestamp.
     */
    private void saveCreateTime() {
        String curTime = "" + System.currentTimeMillis() / 1000;
        // 已有创建时间则不覆盖
        String saveKey = blackKey + "_create";
        String preTime = getCreateTime();
        if (TextUtils.isEmpty(preTime)) {
            PromoteManager.getInstance().storeValue(saveKey, curTime);
        }
    }


    /**
     * Default-picture counterpart of filterBlacklist: empty idents and duplicates are dropped, and
     * if every default entry is blacklisted, promoted or this app itself, the whole default
     * blacklist is cleared so the pictures can rotate again. If any entry is still usable, nothing
     * changes.
     */
    private void filterDefaultBlacklistSafe() {
        List<String> blackAppList = getDefaultBlacklist();
        List<String> blackList = new ArrayList<>();
        if (null != blackAppList && blackAppList.size() != 0) {
            // 获取ident
            for (String ident : blackAppList) {
                if (!TextUtils.isEmpty(ident)) {
                    blackList.add(ident);
                }
            }
            // 剔除重复的ident，留一个
            List<String> blackListTemp = new ArrayList<>();
            for (String ident : blackList) {
                if (Collections.frequency(blackListTemp, ident) < 1) {
                    blackListTemp.add(ident);
                }
            }

            boolean needUnBlack = true;
            // 默认推荐都在黑名单、已安装或是当前应用时，清除默认图黑名单
            for (DefaultDataBean bean : defaultAds) {
                if (blackListTemp.contains(bean.getIdent()) ||
                        isAppInstalled(bean.getAppKey()) ||
                        App.get().packageName.equals(bean.getAppKey())) {
                } else {
                    needUnBlack = false;
                }
            }

            if (needUnBlack) {
                clearDefaultBlacklist();
            }
        }
    }

    private void clearDefaultBlacklist() {
        removeLocalKey(defaultBlackKey);
    }

    private boolean isDefaultInBlacklist(DefaultDataBean bean) {
        String ident = bean.getIdent();
        List<String> blacklist = getDefaultBlacklist();
        if (blacklist != null && blacklist.size() > 0) {
            for (String recorded : blacklist) {
                if (ident.equals(recorded)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null or empty list removes the key rather than storing "[]".
     */
    protected void saveDefaultBlacklist(List<String> blackIdentList) {
        if (null == blackIdentList || blackIdentList.size() == 0) { // 数组为空，不添加
            removeLocalKey(defaultBlackKey);
            return;
        }
        String value = new Gson().toJson(blackIdentList);
        PromoteManager.getInstance().storeValue(defaultBlackKey, value);
    }

    private List<String> getDefaultBlacklist() {
        String localData = getRecord(defaultBlackKey);
        if (!TextUtils.isEmpty(localData)) {
            List<String> list = new Gson().fromJson(localData, new TypeToken<List<String>>() {
            }.getType());
            if (null != list && list.size() > 0) {
                return list;
            }
        }
        return null;
    }

    /**
     * Called by parseLocalJson after currentAds has been replaced with an empty list and before
     * classifyAds, so ads added here through addAds reach onAdDataReady.
     */
    protected abstract void onAdsReady();

    /**
     * Receives currentAds split by adType. It is called for every non-empty config that parses
     * without an exception, even when no ad qualified.
     */
    protected abstract void onAdDataReady(ADDateBean adData);

    /**
     * Called from downloadOrCheckAd when the current ad's file is already complete, before its
     * updateTime is stored and the chain moves on.
     */
    protected abstract void onAdReady(ADDetailBean adValue);

    /**
     * Receives the parsed config before currentAds is reset, so anything added to currentAds here
     * is discarded.
     */
    protected abstract void onJsonParsed(ADJsonBean adJson);

    /**
     * Called when the current ad has no complete local file. Its folder has just been created, and
     * the chain continues only when handleNextData is called again.
     */
    protected abstract void onAdPrepared(ADDetailBean currentAd);


    /**
     * Reads through AdCache on external storage and SpUtils otherwise; an absent key gives "" from
     * SpUtils.
     */
    public String getRecord(String key) {
        return App.writeSDCard ? AdCache.getInstance().getRecord(key) :
                SpUtils.getString(key, "");
    }

    /**
     * 转换为 ADMediaBean 的 json
     */
    protected String toMediaBeanJson(ADDetailBean adBean) {
        // Copies the fields the display side uses: openUrl becomes appLink, and the image path
        // comes from getAppImagePath.
        ADMediaBean mediaBean = new ADMediaBean();
        mediaBean.setAdType(adBean.getAdType());
        mediaBean.setMediaage(adBean.getMediaAge());
        mediaBean.setVertiserId(adBean.getVertiserId());
        mediaBean.setAppKey(adBean.getAppKey());
        mediaBean.setAppName(adBean.getAppName());
        mediaBean.setAppLink(adBean.getOpenUrl());
        mediaBean.setAppImagePath(getAppImagePath(adBean));
        mediaBean.setOpenType(adBean.getOpenType());
        mediaBean.setAdID(adBean.getId());
        mediaBean.setMediatype(adBean.getMediaType());
        mediaBean.setUpdateTime(adBean.getUpdateTime());
        mediaBean.setExposure_url(adBean.getExposureUrl());
        mediaBean.setAppSize(adBean.getAppSize());
        mediaBean.setPm(adBean.getPm());
        mediaBean.setCm(adBean.getCm());
        mediaBean.setClick_url(adBean.getClickUrl());
        mediaBean.setIdent(adBean.getIdent());
        mediaBean.setShowNum(adBean.getShowNum());
        String str = new Gson().toJson(mediaBean);
        LogUtils.e("str = " + str);
        return str;
    }

    /**
     * On external storage only "ad" and "selfad" records are read; any other type returns "",
     * which the callers treat as no record.
     */
    String getLocalTime(ADDetailBean bean) {
        String localData = "";
        String buildKey = buildLocalKey(bean);
        LogUtils.d(logTag, "getLocalTime key = " + buildKey);
        if (App.writeSDCard) {
            if ("ad".equals(bean.getAdType())) {
                localData = AdCache.getInstance().getValue(buildKey);
            } else if ("selfad".equals(bean.getAdType())) {
                localData = AdCache.getInstance().getValue(buildKey);
            }
        } else {
            localData = SpUtils.getString(buildKey, "");
        }
        return localData;
    }

    String getLocalData(String key) {
        return App.writeSDCard ? AdCache.getInstance().getValue(key) :
                SpUtils.getString(key, "");
    }

    void putValue(String key, String value) {
        if (App.writeSDCard) {
            AdCache.getInstance().putValue(key, value);
        } else {
            SpUtils.putString(key, value);
        }
    }

    void removeLocalData(String key) {
        if (App.writeSDCard) {
            AdCache.getInstance().remove(key);
        } else {
            SpUtils.remove(key);
        }
    }

    /**
     * Stores the plain updateTime, the format isUpdateTimeChanged compares. Third-party ads are
     * skipped because they are checked by image instead.
     */
    void saveUpdateTime(ADDetailBean bean) {
        if (!AdTypeUtils.isThirdAd(bean.getAdType())) {
            String value = bean.getUpdateTime();
            String buildKey = buildLocalKey(bean);
            if (App.writeSDCard) {
                if ("selfad".equals(bean.getAdType())) {
                    AdCache.getInstance().putValue(buildKey, value);
                } else if ("ad".equals(bean.getAdType())) {
                    AdCache.getInstance().putValue(buildKey, value);
                }
            } else {
                SpUtils.putString(buildKey, value);
            }
        }
    }

    /**
     * Stores "seconds|updateTime" under the same key as saveUpdateTime, the format isAdOutdated
     * and isLocalTimeSame parse, and copies the seconds onto the bean.
     */
    void saveModifiedTime(ADDetailBean bean, String path) {
        String modifiedTime = "" + new File(path).lastModified() / 1000;
        LogUtils.d(logTag, "saveLocalTime path" + path);
        LogUtils.d(logTag, "saveLocalTime time" + modifiedTime);
        bean.setModifiedTime(modifiedTime);
        String value = bean.getModifiedTime() + "|" + bean.getUpdateTime();
        String buildKey = buildLocalKey(bean);
        if (App.writeSDCard) {
            AdCache.getInstance().putValue(buildKey, value);
        } else {
            SpUtils.putString(buildKey, value);
        }
    }

    String buildLocalKey(ADDetailBean bean) {
        // adType "selfad", position 4 and ident "x1" give "selfad_save_4_x1".
        return bean.getAdType() + "_save_" + adPosition + "_" + bean.getIdent();
    }

    protected String getFolderPath(ADDetailBean bean) {
        // Same rule as showCurrentAd: sdDir for non-third-party ads that pass isSelfAd, assetDir
        // for everything else.
        return isSelfAd(bean) && !AdTypeUtils.isThirdAd(bean.getAdType()) ? PathConfig.Dirs.sdDir + bean.getRelativePath() :
                PathConfig.Dirs.assetDir + bean.getRelativePath();
    }

    /**
     * Result of unzipJson: onSuccess after unpacking and deleting the archive, onFailure when any
     * of that throws.
     */
    abstract class UnzipCallback {
        public abstract void onSuccess();

        public abstract void onFailure();
    }

    /**
     * Invoked only after unzipAd has unpacked and deleted the archive.
     */
    abstract class UnzipAdCallback {
        public abstract void onUnzipped(ADDetailBean bean);
    }


    /**
     * onDownloadStart comes before the other two; by the time onDownloaded runs, the bean's image
     * already points at the local file.
     */
    abstract class DownloadCallback {
        public abstract void onDownloadStart(ADDetailBean bean);

        public abstract void onDownloaded(ADDetailBean bean, DownloadTask task);

        public abstract void onDownloadFailed(ADDetailBean bean, DownloadTask task);
    }
}
