package com.jalnoren.utils;

import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalnoren.analytics.EventTracker;
import com.jalnoren.app.App;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad switches read from the app's manifest settings, the rules of the promotion ads, and banner
 * placement.
 */
public class AdTypeUtils {

    public static final int POSITION_BOTTOM = 0;
    public static final int POSITION_TOP = 1;

    public static boolean isShort() {
        // Off when the setting is missing, unlike PUSH_OPEN and the ad switches, which default to
        // on.
        return App.get().metaData.getBoolean("AD_SHORT", false);
    }

    public static boolean isPushOpen() {
        return App.get().metaData.getBoolean("PUSH_OPEN", true);
    }

    /**
     * A banner placed centred along the top or the bottom edge of the screen.
     */
    public static ViewGroup.LayoutParams createLayoutParams(int position) {
        // Any value other than POSITION_TOP places the banner at the bottom.
        int vertical = position == POSITION_TOP ? Gravity.TOP : Gravity.BOTTOM;
        // The gravity takes effect when the banner's parent is a FrameLayout.
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, vertical | Gravity.CENTER_HORIZONTAL);
    }

    /** A switch of the ads: a boolean setting of the manifest, on unless set to false. */
    private static boolean isOn(String key) {
        // A missing key counts as on, so an ad is off only where its setting says false.
        return App.get().metaData.getBoolean(key, true);
    }

    /** Whether slot 1, the startup screen is on (setting PROMOTE_1). */
    public static boolean hasSplashPromote() {
        return isOn("PROMOTE_1");
    }

    /** Whether slot 2, the exit screen is on (setting PROMOTE_2). */
    public static boolean hasShutdownPromote() {
        return isOn("PROMOTE_2");
    }

    /** Whether slot 3, the interstitial is on (setting PROMOTE_3). */
    public static boolean hasInterstitialPromote() {
        return isOn("PROMOTE_3");
    }

    /** Whether slot 4, the bottom-left recommendation is on (setting PROMOTE_4). */
    public static boolean hasBottomLeftPromote() {
        return isOn("PROMOTE_4");
    }

    /** Whether slot 9, the unlock ad is on (setting PROMOTE_9). */
    public static boolean hasUnlockPromote() {
        return isOn("PROMOTE_9");
    }

    /** Whether slot 10, the rest screen is on (setting PROMOTE_10). */
    public static boolean hasRestPromote() {
        return isOn("PROMOTE_10");
    }

    /** Whether slot 11, the welcome is on (setting PROMOTE_11). */
    public static boolean hasWelcomePromote() {
        return isOn("PROMOTE_11");
    }

    /** Whether slot 13, the MV recommendation is on (setting PROMOTE_13). */
    public static boolean hasMvRecommendPromote() {
        return isOn("PROMOTE_13");
    }

    /** Whether slot 16, the MV page is on (setting PROMOTE_16). */
    public static boolean hasMvInterfacePromote() {
        return isOn("PROMOTE_16");
    }

    /** Whether slot 17, the game banner is on (setting PROMOTE_17). */
    public static boolean hasGameBannerPromote() {
        return isOn("PROMOTE_17");
    }

    /** Whether slot 18, the welfare banner is on (setting PROMOTE_18). */
    public static boolean hasWelfareBannerPromote() {
        return isOn("PROMOTE_18");
    }

    /** Whether the startup screen's ordinary ads is on (setting API_AD_1). */
    public static boolean isApiAdOpen() {
        return isOn("API_AD_1");
    }

    /** Whether the startup screen's self ads is on (setting SELF_AD_1). */
    public static boolean isSelfAdOpen() {
        return isOn("SELF_AD_1");
    }

    /** Whether the exit screen's ads is on (setting SELF_AD_2). */
    public static boolean isShutdownAdEnabled() {
        return isOn("SELF_AD_2");
    }

    /** Whether the interstitial's ordinary ads is on (setting API_AD_3). */
    public static boolean isInfixAdOpen() {
        return isOn("API_AD_3");
    }

    /** Whether the interstitial's self ads is on (setting SELF_AD_3). */
    public static boolean isInfixSelfAdOpen() {
        return isOn("SELF_AD_3");
    }

    /** Whether the bottom-left recommendation's ads is on (setting SELF_AD_4). */
    public static boolean isAdEnabled() {
        return isOn("SELF_AD_4");
    }

    /** Whether the unlock ads is on (setting API_AD_9). */
    public static boolean isUnlockAdOpen() {
        return isOn("API_AD_9");
    }

    /** Whether the rest screen's ads is on (setting API_AD_10). */
    public static boolean isRestAdEnabled() {
        return isOn("API_AD_10");
    }

    /** Whether the welcome ads is on (setting API_AD_11). */
    public static boolean isWelcomeAdOpen() {
        return isOn("API_AD_11");
    }

    /** Whether the MV recommendation is on (setting SELF_AD_13). */
    public static boolean isMvRecommendOpen() {
        return isOn("SELF_AD_13");
    }

    /** Whether the MV page's ordinary ads is on (setting API_AD_16). */
    public static boolean isMvAdOpen() {
        return isOn("API_AD_16");
    }

    /** Whether the game banner's ordinary ads is on (setting API_AD_17). */
    public static boolean isBannerAdOpen() {
        return isOn("API_AD_17");
    }

    /** Whether the welfare banner is on (setting API_AD_18). */
    public static boolean isBannerEnabled() {
        return isOn("API_AD_18");
    }

    /** Whether ads of the kind ("ad", "thirdad", "selfad") are on (setting AD_TYPE_<kind>). */
    public static boolean isAdTypeOpen(String adType) {
        return isOn("AD_TYPE_" + adType);
    }

    /** The bottom-left recommendation shows one ad (setting RECOMMEND_MODE 1, the default)... */
    public static boolean isSingleAdMode() {
        // Any value other than 1 or 2 is neither single nor multi mode.
        return App.get().metaData.getInt("RECOMMEND_MODE", 1) == 1;
    }

    /** ... or all its ads (RECOMMEND_MODE 2). */
    public static boolean isMultiAdMode() {
        return App.get().metaData.getInt("RECOMMEND_MODE", 1) == 2;
    }

    /**
     * Whether now is within the ad's time window; times are Unix seconds, an empty one leaves the
     * window open on its side.
     */
    public static boolean isInTimeRange(String startTime, String endTime) {
        // Start is inclusive, end exclusive: with start "100" and end "200", seconds 100 to 199
        // are in range. Surrounding spaces are trimmed; other non-numeric text throws
        // NumberFormatException.
        long now = System.currentTimeMillis() / 1000;
        return !isNotStarted(startTime) && (TextUtils.isEmpty(endTime) || now < Long.parseLong(endTime.trim()));
    }

    public static boolean isNotStarted(String startTime) {
        // An empty or null start counts as already started.
        return !TextUtils.isEmpty(startTime) && System.currentTimeMillis() / 1000 < Long.parseLong(startTime.trim());
    }

    /**
     * The literal is compared with the argument, so null gives false here and in the checks below.
     */
    public static boolean isApiAd(String adType) {
        return "ad".equals(adType);
    }

    public static boolean isThirdAd(String adType) {
        return "thirdad".equals(adType);
    }

    /** "1": the ad's link opens in the system browser rather than the app's web page. */
    public static boolean isSystemBrowser(String isSystemBrowser) {
        // Any other value, null included, means the app's web page.
        return "1".equals(isSystemBrowser);
    }

    public static boolean isSelfAd(String adType) {
        return "selfad".equals(adType);
    }

    /** Open type 1: the ad's app is downloaded (0 nothing, 2 a web page, 3 a video). */
    public static boolean isAppOpenType(String openType) {
        return "1".equals(openType);
    }

    public static String getOpenTypeName(String openType) {
        // String.valueOf turns null into "null", so a null type gives "" instead of throwing in
        // the switch.
        switch (String.valueOf(openType)) {
            // Labels in order: no action, direct download, web link, video link.
            case "0":
                return "不操作";
            case "1":
                return "直接下载";
            case "2":
                return "web链接";
            case "3":
                return "视频链接";
            default:
                return "";
        }
    }

    /** A rest ad with something to open shows the left button. */
    public static boolean needsLeftImage(String openType) {
        // null, empty and "0" have nothing to open.
        return !TextUtils.isEmpty(openType) && !"0".equals(openType);
    }

    /** Media type 2: an ad for all ages. */
    public static boolean isAllAgeMedia(String mediaType) {
        return "2".equals(mediaType);
    }

    /** Media type 3: an ad for one age. */
    public static boolean isOneAgeMedia(String mediaType) {
        return "3".equals(mediaType);
    }

    public static String getAgeLabel(String mediaAge) {
        // "3" gives "3岁".
        return mediaAge + "岁";
    }

    /**
     * The packages installed on the device: their apps are not promoted.
     */
    public static List<String> getPromoteKeys() {
        List<String> keys = new ArrayList<>();
        // Flag 0 asks for no extra package details; only the names are kept.
        for (PackageInfo info : App.get().getPackageManager().getInstalledPackages(0)) {
            keys.add(info.packageName);
        }
        return keys;
    }

    public static void reportDownloadError(String errorCode) {
        // Sent under the event name "promote_download_error", with the code as its value.
        EventTracker.getInstance().trackEvent("promote_download_error", errorCode);
    }

    /**
     * Keeps how long, in seconds, the slot's self ads took to be all shown.
     */
    public static void saveRotationTime(int position, long seconds) {
        // Stored as text: slot 3 taking 42 seconds stores "42" under "rotation_time_3", replacing
        // any earlier value.
        SpUtils.putString("rotation_time_" + position, String.valueOf(seconds));
    }

    /**
     * Reports the error code of a slot's config request.
     */
    public static void reportPromoteError(String code) {
        // Sent under the event name "promote_error", with the code as its value.
        EventTracker.getInstance().trackEvent("promote_error", code);
    }
}
