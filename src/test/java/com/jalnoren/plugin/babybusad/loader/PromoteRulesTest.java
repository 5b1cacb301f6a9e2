/*
 * Exercises the promotion engine directly through its loaders and PromoteManager. It covers cached
 * configs served while the server is down, region, app and channel filters, time windows and the
 * slot quota, platform switches, show counts and blacklists, request keys, and link opening. Ads
 * are built from JSON snippets with Gson, and all times are seconds relative to NOW, which is
 * fixed when the class loads. Event counts and stored values live in shared singletons, so some
 * checks measure differences rather than absolute values.
 */
package com.jalnoren.plugin.babybusad.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalnoren.Await;
import com.jalnoren.analytics.EventTracker;
import com.jalnoren.app.App;
import com.jalnoren.app.MainActivity;
import com.jalnoren.app.PathConfig;
import com.jalnoren.bridge.AdOpenHelper;
import com.jalnoren.plugin.babybusad.bean.ADDetailBean;
import com.jalnoren.plugin.babybusad.promote.PromoteManager;
import com.jalnoren.plugin.parentcenter.ui.activity.WebViewActivity;
import com.jalnoren.security.AdsCrypto;
import com.jalnoren.utils.SdStorage;
import com.jalnoren.utils.SpUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The promotion engine's rules that need no server.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoteRulesTest {

    /**
     * Seconds since the epoch, the same unit as the ads' startTime and endTime fields.
     */
    private static final long NOW = System.currentTimeMillis() / 1000;
    /**
     * A window from 100 s before NOW to 1000 s after it. For example, NOW = 5000 gives startTime
     * 4900 and endTime 6000.
     */
    private static final String IN_WINDOW = "\"startTime\":\"" + (NOW - 100) + "\",\"endTime\":\"" + (NOW + 1000) + "\"";

    private static ADDetailBean ad(String json) {
        return new Gson().fromJson("{" + json + "}", ADDetailBean.class);
    }

    /**
     * Counts the "promote_error -1" events in EventTracker. Events accumulate, so callers compare
     * against a count taken earlier.
     */
    private static long errorsReported() {
        return EventTracker.getInstance().events.stream().filter(e -> e.equals("promote_error -1")).count();
    }

    @Test
    public void withTheServerDownEachSlotReportsItsErrorAndServesItsLastConfig() throws Exception {
        PromoteManager manager = PromoteManager.getInstance();
        // The slot's request key also names its cached json file and, with the json_v922_ prefix,
        // its stored entry.
        String zipName = manager.buildRequestUrl(17);
        // The cached config goes in the banner folder under the manager's age level, which is
        // where slot 17 finds it when its request fails.
        File folder = new File(PathConfig.Dirs.sdDir + "/v922bbdata/banner/" + manager.ageLevel);
        folder.mkdirs();
        Files.write(new File(folder, zipName + ".json").toPath(), ("{\"ad\":[{\"id\":\"17a\",\"image\":\"img/b.png\","
                + "\"showApps\":\"com.jalnoren\",\"regionCountry\":\"中国\",\"openType\":\"2\",\"dlNetType\":\"2\","
                + IN_WINDOW + "}],\"thirdparty\":[]}").getBytes(StandardCharsets.UTF_8));
        // Stores the file's modification time in seconds, then "|1", under the slot's key.
        SdStorage.getInstance().writeString("json_v922_" + zipName, folder.lastModified() / 1000 + "|1");
        long before = errorsReported();

        Robolectric.buildActivity(MainActivity.class).setup();
        // Slots 1, 2, 3, 4, 9, 10, 11, 13, 16, 17 and 18 (13 and 16 with the video plugin).
        Await.until(() -> errorsReported() - before == 11);
        // Slot 17 serves the cached ad, with its image path joined to picBaseUrl and its id
        // exposed as adID. Slot 5 has no cache and serves an empty string.
        String json = AdOpenHelper.getAdJson(17);
        assertTrue(json, json.contains("\"appImagePath\":\"" + manager.picBaseUrl + "img/b.png\""));
        assertTrue(json.contains("\"adID\":\"17a\""));
        assertEquals("", AdOpenHelper.getAdJson(5));
    }

    @Test
    public void appsRegionsAndChannelsDecideTheAdsASlotTakes() {
        // province and city are the user's location, set directly on the loader.
        BannerAd loader = new BannerAd();
        loader.province = "广东";
        loader.city = "广州";
        List<ADDetailBean> ads = List.of(
                ad("\"id\":\"other app\",\"showApps\":\"com.other\",\"regionCountry\":\"中国\""),
                ad("\"id\":\"country\",\"showApps\":\"com.x,com.jalnoren\",\"regionCountry\":\"中国\""),
                ad("\"id\":\"city\",\"showApps\":\"com.jalnoren\",\"regionList\":[{\"city\":\"广州\"}]"),
                ad("\"id\":\"other city\",\"showApps\":\"com.jalnoren\",\"regionList\":[{\"city\":\"深圳\",\"provinces\":\"广东\"}]"),
                ad("\"id\":\"province\",\"showApps\":\"com.jalnoren\",\"regionList\":[{\"provinces\":\"广东\"}]"));
        // With city 广州, an ad matches by country, by its city, or by province alone. "other city"
        // names a different city and is dropped, and the other app's ad is not among the results.
        assertEquals(List.of("country", "city", "province"), ids(loader.filterAdsByRegion(ads)));
        loader.city = "未设置";
        // With city 未设置, "city" no longer matches, while "other city" is taken through its
        // province 广东.
        assertEquals(List.of("country", "other city", "province"), ids(loader.filterAdsByRegion(ads)));
        // filterByShowApps keeps the four ads whose comma-separated showApps list names
        // com.jalnoren.
        assertEquals(4, loader.filterByShowApps(ads).size());

        App.get().channel = "huawei";
        List<ADDetailBean> channelAds = List.of(ad("\"id\":\"a\",\"showApps\":\"com.jalnoren\",\"channel\":\"mi,huawei\""),
                ad("\"id\":\"b\",\"showApps\":\"com.jalnoren\",\"channel\":\"mi\""));
        // Channels are comma-separated: a lists huawei and is kept, while b lists only mi and is
        // dropped.
        assertEquals(List.of("a"), ids(loader.filterByChannel(channelAds)));
    }

    @Test
    public void theTimeWindowAndTheQuotaFillASlotAndInstalledAppsAreLeftOut() {
        ShutdownAdLoader loader = new ShutdownAdLoader();
        // currentAds must be an empty list before loadAdList fills it from rawAds.
        loader.currentAds = new ArrayList<>();
        loader.rawAds = new ArrayList<>(List.of(
                ad("\"id\":\"installed\",\"openType\":\"1\",\"appKey\":\"com.jalnoren\"," + IN_WINDOW),
                ad("\"id\":\"expired\",\"startTime\":\"" + (NOW - 100) + "\",\"endTime\":\"" + (NOW - 10) + "\""),
                ad("\"id\":\"later\",\"startTime\":\"" + (NOW + 1000) + "\""),
                ad("\"id\":\"now 1\"," + IN_WINDOW),
                ad("\"id\":\"later 2\",\"startTime\":\"" + (NOW + 2000) + "\""),
                ad("\"id\":\"now 2\",\"startTime\":\"\",\"endTime\":\"\""),
                ad("\"id\":\"now 3\"," + IN_WINDOW)));
        // Of the seven raw ads, "installed" (an app ad for com.jalnoren itself) and "expired" drop
        // out. "later", "now 1" and "now 2" are taken in their raw order, with "now 2"'s empty
        // times counting as in its window. "later 2" and "now 3" are not taken.
        loader.loadAdList();
        // Two ads in their window and one that has not started yet fill the slot.
        assertEquals(List.of("later", "now 1", "now 2"), ids(loader.currentAds));
        // "later" set no adType, yet it reports "ad".
        assertEquals("ad", loader.currentAds.get(0).getAdType());
        assertTrue(loader.isQuotaFull());
    }

    @Test
    public void anInterstitialWhosePlatformSwitchIsOffIsNotServed() {
        String json = "[{\"id\":\"3t\",\"adType\":\"ad\",\"dlNetType\":\"2\"," + IN_WINDOW + "}]";
        // The ad is served while API_AD_3 is unset. Putting false under that key in the app's
        // meta-data makes the same json yield an empty string.
        assertFalse(new InterstitialAd().findValidAdJson(json).isEmpty());
        App.get().metaData.putBoolean("API_AD_3", false);
        assertEquals("", new InterstitialAd().findValidAdJson(json));
    }

    @Test
    public void theRestAdMovesOnOnlyOnceItsOwnFilesAreIn() {
        RestAdLoader loader = new RestAdLoader();
        ADDetailBean opensAPage = ad("\"id\":\"10a\",\"openType\":\"2\",\"dlNetType\":\"2\",\"folderPath\":\""
                + App.get().getFilesDir() + "/r\",\"relativePath\":\"rest/r\"," + IN_WINDOW);
        // Both flags start as true, so the assertions show that neither moveOnWhenReady nor
        // findValidAdJson resets them while a file is still missing.
        loader.unzipped = true;
        loader.bgImageReady = true;
        // Its left image is still downloading.
        loader.moveOnWhenReady(opensAPage);
        assertTrue(loader.unzipped);
        // Asking for the slot's json checks the cached ads' files without touching the loading ad's.
        assertEquals("", loader.findValidAdJson("[" + new Gson().toJson(opensAPage) + "]"));
        assertTrue(loader.unzipped && loader.bgImageReady);
    }

    @Test
    public void showCountsTakeAnAdOffTheSlotUntilItIsUpdated() {
        PromoteManager manager = PromoteManager.getInstance();
        // Slot 2 is asked for first, as slot 3 is below, so its loader is in place before shows
        // are recorded under its key.
        AdOpenHelper.getAdJson(2);
        // With 2 as the last argument, the first show stores "1". The second show resets the count
        // to "0" and puts ident x on slot 2's self blacklist.
        AdOpenHelper.recordShow("selfad_2_x", "10", "2");
        assertEquals("1", manager.getStoredValue("selfad_2_x"));
        AdOpenHelper.recordShow("selfad_2_x", "10", "2");
        ShutdownAdLoader loader = new ShutdownAdLoader();
        assertTrue(loader.getRecord("bl_self_2").contains("\"ident\":\"x\""));
        assertEquals("0", manager.getStoredValue("selfad_2_x"));
        assertTrue(loader.isInBlacklist(ad("\"ident\":\"x\"")));
        // A middle argument of -1 puts ident d on the default list bl_def_2 instead of the self
        // list.
        AdOpenHelper.recordShow("selfad_2_d", "-1", "1");
        assertTrue(loader.getRecord("bl_def_2").contains("\"d\""));
        // The key's slot picks the loader: slot 3's show goes to the interstitial's blacklist.
        AdOpenHelper.getAdJson(3);
        AdOpenHelper.recordShow("selfad_3_q", "1", "1");
        assertTrue(new InterstitialAd().getRecord("bl_self_3").contains("\"ident\":\"q\""));
        assertFalse(loader.getRecord("bl_self_2").contains("\"ident\":\"q\""));

        // x comes back once the server gives it a new update time.
        loader.currentAds = new ArrayList<>();
        // x was recorded with "10" and now arrives with updateTime 11, so it leaves the blacklist.
        // y is kept too, which gives two current ads.
        loader.selfAdsFirst = new ArrayList<>(List.of(ad("\"ident\":\"x\",\"updateTime\":\"11\"," + IN_WINDOW),
                ad("\"ident\":\"y\",\"updateTime\":\"1\"," + IN_WINDOW)));
        loader.processFirstAds();
        assertEquals("", loader.getRecord("bl_self_2"));
        assertEquals(2, loader.currentAds.size());

        // When every self ad has been shown, the blacklist is cleared and the rotation time kept.
        AdOpenHelper.recordShow("selfad_2_z", "5", "1");
        loader.currentAds = new ArrayList<>();
        loader.selfAdsFirst = new ArrayList<>(List.of(ad("\"ident\":\"z\",\"updateTime\":\"5\"," + IN_WINDOW)));
        loader.selfAdsSecond = new ArrayList<>();
        loader.processFirstAds();
        assertEquals("", loader.getRecord("bl_self_2"));
        assertFalse(SpUtils.getString("rotation_time_2", "").isEmpty());
    }

    @Test
    public void eachSlotAsksForItsOwnConfigUnderTheSessionKey() throws Exception {
        PromoteManager manager = PromoteManager.getInstance();
        assertEquals("3", manager.ageLevel);
        // Each key joins fixed parts with the slot number. Slot 11 adds nothing more, slot 13 adds
        // 0, and slot 1 adds 3, which equals ageLevel here.
        assertEquals("2_1_11", manager.buildRequestUrl(11));
        assertEquals("2_1_13_0", manager.buildRequestUrl(13));
        assertEquals("2_1_1_3", manager.buildRequestUrl(1));
        // requestPromote returns an encrypted body. Decrypted, it is a JSON object whose list
        // field joins the package name, the server URL with its slashes escaped, and other fields,
        // all separated by "|".
        assertEquals("{\"list\":\"com.jalnoren|2|" + App.get().serverUrl.replace("/", "\\/") + "|1|3|3\"}",
                AdsCrypto.getInstance().decryptResponse(manager.requestPromote(3)));
    }

    @Test
    public void anAdsLinkOpensInTheSystemBrowserOrTheAppsPage() {
        // The last argument chooses the opener. "1" starts an ACTION_VIEW intent for the system
        // browser, and "0" starts WebViewActivity with the URL in the web_activity extra. Both
        // intents are read from the application's shadow.
        AdOpenHelper.openUrl(16, "https://ads.example/a", "1|a", "1");
        Intent browser = shadowOf(App.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://ads.example/a", browser.getDataString());
        AdOpenHelper.openUrl(16, "https://ads.example/b", "1|b", "0");
        Intent page = shadowOf(App.get()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://ads.example/b", page.getStringExtra("web_activity"));
    }

    /**
     * Keeps the ads' order, so the assertions check both which ads a step keeps and their
     * sequence.
     */
    private static List<String> ids(List<ADDetailBean> ads) {
        List<String> ids = new ArrayList<>();
        for (ADDetailBean bean : ads) {
            ids.add(bean.getId());
        }
        return ids;
    }
}
