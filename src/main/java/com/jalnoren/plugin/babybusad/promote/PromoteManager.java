/*
 * Coordinates promotion slots that are identified by integer types, as a single process-wide
 * instance. loadPromotes checks each slot's switch and calls loadPromote, which sends a tracking
 * event, creates the slot's loader on first use and calls its load method. getDataByType and
 * getAdContent read cached or default ad JSON back from those same loader fields, creating the
 * loader when it is missing. Request parameters come from fields captured once in initFields. Type
 * 14 is different: it is fetched directly through the secondary service and held in
 * WelfareAdCache. Show counts are routed through dispatchShow, and stored values live either in
 * PromoteDataManager or in SharedPreferences, depending on App.promoteDbEnabled.
 */
package com.jalnoren.plugin.babybusad.promote;

import android.text.TextUtils;

import com.jalnoren.analytics.EventTracker;
import com.jalnoren.app.App;
import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.bridge.AdOpenHelper;
import com.jalnoren.helper.bridge.BannerBridge;
import com.jalnoren.manager.PluginManager;
import com.jalnoren.manager.TokenManager;
import com.jalnoren.plugin.babybusad.api.AdServiceHolder;
import com.jalnoren.plugin.babybusad.bean.WelfareAdBean;
import com.jalnoren.plugin.babybusad.db.PromoteDataManager;
import com.jalnoren.plugin.babybusad.loader.BannerAd;
import com.jalnoren.plugin.babybusad.loader.BannerAdLoader;
import com.jalnoren.plugin.babybusad.loader.InterstitialAd;
import com.jalnoren.plugin.babybusad.loader.MvInterfaceAd;
import com.jalnoren.plugin.babybusad.loader.MvRecommendAd;
import com.jalnoren.plugin.babybusad.loader.RestAdLoader;
import com.jalnoren.plugin.babybusad.loader.ShutdownAdLoader;
import com.jalnoren.plugin.babybusad.loader.StartupAdLoader;
import com.jalnoren.plugin.babybusad.loader.UnlockAdLoader;
import com.jalnoren.plugin.babybusad.loader.WelcomeAdLoader;
import com.jalnoren.plugin.babybusad.loader.WelcomeAdLoader2;
import com.jalnoren.plugin.babybusad.loader.WelfareAdCache;
import com.jalnoren.utils.AdTypeUtils;
import com.jalnoren.utils.AgeUtils;
import com.jalnoren.utils.DeviceModelUtil;
import com.jalnoren.utils.LogUtils;
import com.jalnoren.utils.NumberUtil;
import com.jalnoren.utils.SpUtils;
import com.jalnoren.utils.UrlConfig;
import com.jalnoren.utils.net.ApiCallback;
import com.jalnoren.security.AdsCrypto;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Describe:对推广位做统一管理
 */
public class PromoteManager {
    //闪屏推广
    private StartupAdLoader splashPromote;
    /**
     * Every loader field starts null and is filled by its init method, called from the matching
     * show, get-content or getAdContent path; dispatchShow and showIfNeeded read these fields
     * without creating them.
     */
    private ShutdownAdLoader shutdownPromote;
    //插屏推广
    private InterstitialAd interstitialPromote;
    private WelcomeAdLoader2 bottomLeftPromote;
    private UnlockAdLoader unlockPromote;
    private RestAdLoader restPromote;
    private WelcomeAdLoader welcomePromote;
    private MvRecommendAd mvRecommendPromote;
    private MvInterfaceAd mvInterfacePromote;
    private BannerAd gameBannerPromote;
    private BannerAdLoader welfareBannerPromote;

    /**
     * These public fields are assigned only in initFields, which runs once from the constructor,
     * so nothing in this class refreshes them later.
     */
    public List<String> promoteKeys;
    public String adBaseUrl;
    public String picBaseUrl;
    public String requestUrl;
    /**
     * Age level from AgeUtils; if that is empty, the APP_AGE integer from the manifest meta-data
     * is used as a string. buildRequestUrl and requestPromote both read it.
     */
    public String ageLevel;
    private String packageName;
    private String platform;
    private int versionCode;
    private String serverUrl;

    public class PromoteType {
        public static final String TYPE_OFF = "0";
        public static final String TYPE_ONE = "1";
        public static final String TYPE_TWO = "2";
        public static final String TYPE_THREE = "3";
        public static final String TYPE_FOUR = "4";
    }

    public class ShowMode {
        public static final String MODE_A = "1";
        public static final String MODE_B = "2";
        public static final String MODE_C = "3";
    }

    /**
     * The codes do not follow declaration order: STATE_PENDING is "1" and STATE_ON is "2".
     */
    public class StatusCode {
        public static final String STATE_OFF = "0";
        public static final String STATE_ON = "2";
        public static final String STATE_PENDING = "1";
        public static final String STATE_DONE = "3";
        public static final String STATE_SKIPPED = "4";
        public static final String STATE_FAILED = "5";
    }


    /**
     * Holder idiom: the JVM initializes this nested class, and so runs the constructor and
     * initFields, once, on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final PromoteManager INSTANCE = new PromoteManager();
    }

    private PromoteManager() {
        initFields();
    }

    public static synchronized PromoteManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The get_promote path is appended to the current API base; the result is stored in requestUrl
     * when the instance is built.
     */
    private String getPromoteUrl() {
        return UrlConfig.getApiUrl() + "api.php/v4/get_promote";
    }


    //逐个检查推广位开关，开启的推广位加载数据
    public void loadPromotes() throws Exception {
        // Each enabled slot calls loadPromote with its numeric type. The order here sets the order
        // in which loaders are created and loaded.
        if (AdTypeUtils.hasSplashPromote()) {
            loadPromote(1);
        }

        if (AdTypeUtils.hasShutdownPromote()) {
            loadPromote(2);
        }

        // Type 3 is only loaded when the ParentCenter plugin is present, whatever its promote
        // switch says.
        if (PluginManager.getInstance().hasPlugin("ParentCenter")) {
            if (AdTypeUtils.hasInterstitialPromote()) {
                loadPromote(3);
            }
        }

        if (AdTypeUtils.hasBottomLeftPromote()) {
            loadPromote(4);
        }

        if (AdTypeUtils.hasRestPromote()) {
            loadPromote(10);
        }

        if (AdTypeUtils.hasWelcomePromote()) {
            loadPromote(11);
        }

        if (AdTypeUtils.hasUnlockPromote()) {
            loadPromote(9);
        }

        if (PluginManager.getInstance().hasPlugin("VideoOl")) {
            if (AdTypeUtils.hasMvRecommendPromote()) {
                loadPromote(13);
            }
        }

        if (PluginManager.getInstance().hasPlugin("VideoOl")) {
            if (AdTypeUtils.hasMvInterfacePromote()) {
                loadPromote(16);
            }
        }

        if (AdTypeUtils.hasGameBannerPromote()) {
            loadPromote(17);
        }

        if (PluginManager.getInstance().hasPlugin("ParentCenter")) {
            if (AdTypeUtils.hasWelfareBannerPromote()) {
                loadPromote(18);
            }
        }

        // Type 14, the welfare list, has no switch or plugin condition and is requested on every
        // call.
        loadPromote(14);
    }


    private void initFields() {
        packageName = App.get().getPackageName();
        // A fixed platform code that goes into every request parameter string and every
        // buildRequestUrl key.
        platform = "2";
        versionCode = DeviceModelUtil.getVersionCode();
        serverUrl = App.get().serverUrl;
        ageLevel = AgeUtils.getAge();
        if (TextUtils.isEmpty(ageLevel)) {
            // Bundle.getInt returns 0 when the key is absent, so in that case ageLevel becomes
            // "0".
            ageLevel = App.get().metaData.getInt("APP_AGE") + "";
        }
        promoteKeys = AdTypeUtils.getPromoteKeys();
        // Both base URLs depend on App.get().debug at construction time, so that flag must already
        // be set before the first getInstance call.
        adBaseUrl = getServerUrl();
        picBaseUrl = getPicUrl();
        requestUrl = getPromoteUrl();
    }

    /**
     * Builds a slot key from the fields above. For example, with versionCode 105, type 11 gives
     * "2_105_11", type 13 gives "2_105_13_0", and type 1 with ageLevel "3" gives "2_105_1_3".
     */
    public String buildRequestUrl(int type) {
        if (11 == type || 9 == type || 10 == type || 16 == type
                || 18 == type || 17 == type) {
            //拼接参数：平台_版本_类型
            return platform + "_" + versionCode + "_" + type;
        }else if (13 == type){
            //拼接参数：平台_版本_类型_0
            return platform + "_" + versionCode + "_" + type + "_0";
        } else {
            //拼接参数：平台_版本_类型_年龄
            return platform + "_" + versionCode + "_" + type + "_" + ageLevel;
        }
    }

    /**
     * Returns the ad JSON cached by the slot's loader, creating the loader if needed but not
     * calling load. Type 14 reads WelfareAdCache instead, and any type not listed returns an empty
     * string.
     */
    public String getDataByType(int type) {
        String data = "";
        switch (type) {
            case 1:
                data = getSplashContent();
                break;
            case 2:
                data = getShutdownContent();
                break;
            case 3:
                data = getInterstitialContent();
                break;
            case 4:
                data = getBottomLeftContent();
                break;
            case 10:
                data = getRestContent();
                break;
            case 11:
                data = getWelcomeContent();
                break;
            case 14:
                data = getDefaultContent();
                break;

            case 13:
                data = getMvRecommendContent();
                break;
            case 16:
                data = getMvInterfaceContent();
                break;
            case 17:
                data = getGameBannerContent();
                break;
            case 18:
                data = getWelfareBannerContent();
                break;
            case 9:
                data = getUnlockContent();
                break;
        }
        return data;
    }

    /**
     * The database-backed promote tasks start only when App.promoteDbEnabled is set; otherwise
     * this call does nothing.
     */
    public void checkPromote() {
        if (App.promoteDbEnabled) {
            startPromoteTasks();
        }
    }

    /**
     * Debug builds use a fixed beta host instead of the admin URL from UrlConfig.
     */
    private String getServerUrl() {
        return App.get().debug ? "http://beta.admin.example/" : UrlConfig.getAdminUrl();
    }


    private String getPicUrl() {
        return App.get().debug ? "http://beta-pic.example/" : UrlConfig.getPicUrl();
    }

    //开启推广任务
    private void startPromoteTasks() {
        // prepare, load and start must run in this order; an exception in any step is printed, and
        // the remaining steps are skipped.
        try {
            PromoteDataManager.getInstance().prepare();
            PromoteDataManager.getInstance().load();
            PromoteDataManager.getInstance().start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetPromote() {

    }

    /**
     * Puts the string under "list" in a JSON object, for example {"list":"pkg|2|..."}, then
     * encrypts it with TokenManager. If a JSONException occurs, the empty string is returned
     * instead.
     */
    private String encryptPayload(String jsonArray) {
        String param = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("list", jsonArray);
            param = TokenManager.getInstance().encrypt(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Joins the fields with "|" in a fixed order. For example, package "pkg", server URL "url",
     * version 105, type 14 and age "3" give "pkg|2|url|105|14|3". The plain text is logged before
     * it is encrypted.
     */
    public String requestPromote(int type) {
        String jsonData = packageName +
                "|" + platform +
                "|" + serverUrl +
                "|" + versionCode +
                "|" + type +
                "|" + ageLevel;
        LogUtils.d("请求参数===", jsonData);
        return encryptPayload(jsonData);
    }

    /**
     * The load event is tracked before the slot is created and loaded. trackLoad has no key for 9,
     * 11, 13, 14 or 16, so those slots load without that event, and a type not listed here does
     * nothing at all.
     */
    public void loadPromote(int type) {
        //1开屏，3插屏
        trackLoad(type);
        switch (type) {
            case 1:
                showSplash();
                break;
            case 2:
                showShutdown();
                break;
            case 3:
                showInterstitial();
                break;
            case 4:
                showBottomLeft();
                break;
            case 9:
                showUnlock();
                break;

            case 10:
                showRest();
                break;
            case 11:
                showWelcome();
                break;
            case 13:
                showMvRecommend();
                break;
            case 16:
                showMvInterface();
                break;
            case 17:
                showGameBanner();
                break;

            case 18:
                showWelfareBanner();
                break;

            case 14:
                showWelfare();
                break;
        }
    }

    /**
     * The welfare module's list comes in the slot's answer itself, and WelfareAdCache keeps it.
     */
    private void showWelfare() {
        // The call is asynchronous: enqueue returns at once and WelfareAdCache is filled later, so
        // getDefaultContent may not reflect this answer yet.
        AdServiceHolder.getSecondaryService().requestJson(requestUrl, requestPromote(14), AdsCrypto.getInstance().getEnToken(),
                AdsCrypto.getInstance().getEnAesKey()).enqueue(new ApiCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                try {
                    // The body is decrypted before it is parsed. Only status "1" replaces the
                    // cached data; any other status keeps what was there before, and any exception
                    // while decrypting or parsing is logged and dropped.
                    WelfareAdBean bean = new Gson().fromJson(AdsCrypto.getInstance().decryptResponse(response.body()), WelfareAdBean.class);
                    if ("1".equals(bean.getStatus())) {
                        WelfareAdCache.setData(bean.getData());
                    }
                } catch (Exception e) {
                    LogUtils.exception(e);
                }
            }

            @Override
            public void onFail(String error) {
                LogUtils.e("福利模块: " + error);
            }
        });
    }

    /**
     * A refresh starts only when TokenManager reports that none is already running, so repeated
     * calls do not start a second one.
     */
    public void checkToken() {
        LogUtils.log("Token异常");
        if (!TokenManager.getInstance().isRefreshing()) {
            TokenManager.getInstance().refreshToken();
        }
    }

    //开屏
    private void showSplash() {
        // Each show method creates its loader on the first call and reuses it afterwards, so
        // calling loadPromote again reloads the same instance.
        initSplash();
        splashPromote.load();
    }

    private void showShutdown() {
        initShutdown();
        shutdownPromote.load();
    }

    //插屏
    private void showInterstitial() {
        initInterstitial();
        interstitialPromote.load();
    }

    private void showBottomLeft() {
        initBottomLeft();
        bottomLeftPromote.load();
    }

    private void showUnlock() {
        initUnlock();
        unlockPromote.load();
    }

    private void showRest() {
        initRest();
        restPromote.load();
    }

    private void showWelcome() {
        initWelcome();
        welcomePromote.load();
    }

    private void showMvRecommend() {
        initMvRecommend();
        mvRecommendPromote.load();
    }

    private void showMvInterface() {
        initMvInterface();
        mvInterfacePromote.load();
    }

    private void showGameBanner() {
        initGameBanner();
        gameBannerPromote.load();
    }

    private void showWelfareBanner() {
        initWelfareBanner();
        welfareBannerPromote.load();
    }

    /**
     * Maps a slot type to a fixed event key and sends it with an empty label. Types without a key
     * send nothing, and tracking exceptions are printed so that loadPromote carries on.
     */
    private void trackLoad(int type) {
        try {
            String key = "";
            switch (type) {
                case 1:
                    key = "4950e0197dda4cdba1c94d89b03ea76c";
                    break;
                case 2:
                    key = "91e4395532e74a0eb3a9f1877997b489";
                    break;
                case 3:
                    key = "7E293CF60D301983C7A0994AD134459E";
                    break;
                case 4:
                    key = "8fd27063390a48629653a6b5b8d51413";
                    break;
                case 10:
                    key = "8fdb61240a864bea9200cfdc806b515d";
                    break;
                case 17:
                    key = "CB78ED37E11F3540852272C95DB00CE9";
                    break;
                case 18:
                    key = "DB21A2E97950B51E22A6047C3B91FC52";
                    break;
            }
            if (!TextUtils.isEmpty(key)) {
                EventTracker.getInstance().trackEvent(key, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same scheme as trackLoad, but for answer events: here type 16 has a key, while 9, 11, 13 and
     * 14 do not.
     */
    public void trackAnswer(int type) {
        try {
            String key = "";
            switch (type) {
                case 1:
                    key = "57e20c9ca05e43b083d31fe9ba1ea892";
                    break;
                case 2:
                    key = "451a3d761d764689a4e1fb6eee2ec9a6";
                    break;
                case 3:
                    key = "5B129DBA4839F5985BC5CC531EF33E72";
                    break;
                case 4:
                    key = "f8d6740619ea4355a1b9f5ca60cd5706";
                    break;
                case 16:
                    key = "B3DA27F44100EDA484ADA8EB2648D2DC";
                    break;
                case 10:
                    key = "00e329e266154f608df85f5855a08816";
                    break;

                case 17:
                    key = "7B6F0C36EB4B8B35C3FA97295B75183D";
                    break;
                case 18:
                    key = "E360DB7709456DE52313529E27A61BC2";
                    break;
            }
            if (!TextUtils.isEmpty(key)) {
                EventTracker.getInstance().trackEvent(key, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The event name comes from the caller and the label from index: only 1 (splash) and 3
     * (interstitial) have a label. Any other index, or an empty type, sends nothing.
     */
    public void reportScreenEvent(String type, int index) {
        try {
            String postName = "";
            switch (index) {
                case 1:
                    postName = "开屏";
                    break;
                case 3:
                    postName = "插屏";
                    break;
            }
            if (!TextUtils.isEmpty(postName) && !TextUtils.isEmpty(type)) {
                EventTracker.getInstance().trackEvent(type, postName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportError(String code) {
        AdTypeUtils.reportPromoteError(code);
    }


    private String getBottomLeftContent() {
        initBottomLeft();
        return bottomLeftPromote.getAdJson();
    }


    private String getRestContent() {
        initRest();
        return restPromote.getAdJson();
    }

    private String getWelcomeContent() {
        initWelcome();
        return welcomePromote.getAdJson();
    }

    /**
     * Type 14 reads the list that showWelfare stored, without creating any loader.
     */
    private String getDefaultContent() {
        return WelfareAdCache.getCachedFirst();
    }

    private String getMvRecommendContent() {
        initMvRecommend();
        return mvRecommendPromote.getAdJson();
    }

    private String getMvInterfaceContent() {
        initMvInterface();
        return mvInterfacePromote.getAdJson();
    }

    private String getGameBannerContent() {
        initGameBanner();
        return gameBannerPromote.getAdJson();
    }

    private String getWelfareBannerContent() {
        initWelfareBanner();
        return welfareBannerPromote.getAdJson();
    }

    private String getUnlockContent() {
        initUnlock();
        return unlockPromote.getAdJson();
    }

    private String getShutdownContent() {
        initShutdown();
        return shutdownPromote.getAdJson();
    }

    private String getSplashContent() {
        initSplash();
        return splashPromote.getAdJson();
    }

    private String getInterstitialContent() {
        initInterstitial();
        return interstitialPromote.getAdJson();
    }

    //上报开屏推广状态
    public void showIfNeeded(int type) {
        // Only type 1 is reported, and only once the splash loader exists; it sends that loader's
        // last ad URL, id and system-browser flag.
        if (1 == type) {
            if (null != splashPromote) {
                sendPromoteStat(1,
                        splashPromote.getLastAdOpenUrl(),
                        splashPromote.getLastAdId(),
                        splashPromote.getLastAdIsSystemBrowser());
            }
        }
    }

    private void sendPromoteStat(int type, String openUrl, String adId, String isSystemBrowser) {
        AdOpenHelper.sendStat(type, openUrl, adId, isSystemBrowser);
    }

    public void dispatchShow(String unique_id, String update_time, String show_number) {
        LogUtils.log("key = " + unique_id);
        LogUtils.log("updateTime = " + update_time);
        LogUtils.log("showNum = " + show_number);
        // unique_id is expected to look like "prefix_type_ident". For example, "selfad_2_abc"
        // routes to shutdownPromote; fewer than two parts are ignored.
        String[] values = unique_id.split("_");
        if (values.length < 2) {
            return;
        }

        String type = values[1];
        // Only types 1 to 4 are routed, and each target loader must already have been created,
        // because this method reads the field directly without calling its init method.
        if (1 == NumberUtil.parseInt(type)) {
            splashPromote.checkShowCount(unique_id, update_time, show_number);
        } else if (2 == NumberUtil.parseInt(type)) {
            shutdownPromote.checkShowCount(unique_id, update_time, show_number);
        } else if (3 == NumberUtil.parseInt(type)) {
            interstitialPromote.checkShowCount(unique_id, update_time, show_number);
        } else if (4 == NumberUtil.parseInt(type)) {
            bottomLeftPromote.checkShowCount(unique_id, update_time, show_number);
        }
    }

    /**
     * The backend is chosen by App.promoteDbEnabled on every call, so getStoredValue finds a value
     * only while the flag has the same setting as when it was written.
     */
    public void storeValue(String unique_id, String value) {
        if (App.promoteDbEnabled) {
            PromoteDataManager.getInstance().putValue(unique_id, value);
        } else {
            SpUtils.putString(unique_id, value);
        }
    }

    public String getStoredValue(String unique_id) {
        String time = "";
        if (App.promoteDbEnabled) {
            time = PromoteDataManager.getInstance().getValue(unique_id);
        } else {
            time = SpUtils.getString(unique_id, "");
        }
        // A missing or empty value reads as "0", so callers always get a string that looks numeric
        // as the default.
        return TextUtils.isEmpty(time) ? "0" : time;
    }


    public void loadDefaultAd() {
        // Reads shutdownPromote's default ads as the default banner data. If it is empty or
        // unparsable into a list, the banner is hidden instead.
        String data = getAdContent(2);
        Gson gson = new Gson();
        List<DefaultDataBean> list = gson.fromJson(data, new TypeToken<List<DefaultDataBean>>() {
        }.getType());
        // Only the first element is shown and counted; any further entries in the list are
        // ignored.
        if (list != null && list.size() > 0 && list.get(0) != null) {
            DefaultDataBean defaultDataBean = list.get(0);
            //显示默认图
            showDefaultBanner(list.get(0));
            // The ident is built with type 2 so dispatchShow sends it to shutdownPromote. An
            // updateTime of "-1" is passed along for that check.
            String ident = "selfad_2_" + defaultDataBean.getIdent();
            String updateTime = "-1";
            dispatchShow(ident, updateTime, defaultDataBean.getShowNum());
        } else {
            BannerBridge.hideBanner();
        }
    }

    private void showDefaultBanner(DefaultDataBean defaultDataBean) {
        if (defaultDataBean != null) {
            // The ident has the form "2|默认图|" plus the app key; for example, app key "k1" gives
            // "2|默认图|k1". It uses the same type 2 as the dispatchShow ident in loadDefaultAd.
            String ident = PromoteType.TYPE_TWO + "|默认图" + "|" + defaultDataBean.getAppKey();
            BannerBridge.showBanner(defaultDataBean.getImage(), defaultDataBean.getOpenUrl(), defaultDataBean.getAppKey(), defaultDataBean.getAppName(), ident, 1, 0);
        }
    }


    /**
     * The init methods give lazy, shared creation: whichever path reaches a slot first creates the
     * loader, and the show, content and default-ad paths all use that same instance afterwards.
     */
    private void initSplash() {
        if (splashPromote == null) {
            splashPromote = new StartupAdLoader();
        }
    }

    private void initShutdown() {
        if (shutdownPromote == null) {
            shutdownPromote = new ShutdownAdLoader();
        }
    }

    private void initInterstitial() {
        if (interstitialPromote == null) {
            interstitialPromote = new InterstitialAd();
        }
    }

    private void initBottomLeft() {
        if (bottomLeftPromote == null) {
            bottomLeftPromote = new WelcomeAdLoader2();
        }
    }

    private void initUnlock() {
        if (unlockPromote == null) {
            unlockPromote = new UnlockAdLoader();
        }
    }

    private void initRest() {
        if (restPromote == null) {
            restPromote = new RestAdLoader();
        }
    }

    private void initWelcome() {
        if (welcomePromote == null) {
            welcomePromote = new WelcomeAdLoader();
        }
    }

    private void initMvRecommend() {
        if (mvRecommendPromote == null) {
            mvRecommendPromote = new MvRecommendAd();
        }
    }

    private void initMvInterface() {
        if (mvInterfacePromote == null) {
            mvInterfacePromote = new MvInterfaceAd();
        }
    }

    private void initGameBanner() {
        if (gameBannerPromote == null) {
            gameBannerPromote = new BannerAd();
        }
    }

    private void initWelfareBanner() {
        if (welfareBannerPromote == null) {
            welfareBannerPromote = new BannerAdLoader();
        }
    }


    /**
     * Only types 1, 2 and 4 are supported, each loader's default ads; any other type returns an
     * empty string.
     */
    public String getAdContent(int type) {
        // For type 2, this string is what loadDefaultAd parses as a list of DefaultDataBean.
        String content = "";
        switch (type) {
            case 1:
                initSplash();
                content = splashPromote.loadDefaultAds();
                break;

            case 2:
                initShutdown();
                content = shutdownPromote.loadDefaultAds();
                break;

            case 4:
                initBottomLeft();
                content = bottomLeftPromote.loadDefaultAds();
                break;
        }
        return content;
    }
}
