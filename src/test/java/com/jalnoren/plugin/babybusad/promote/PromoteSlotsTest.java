/*
 * Runs each promotion slot end to end through an app start. A test puts slot configs into
 * server.promotions keyed by slot type and the files they name into server.files under /pic/. It
 * then calls launch() to refresh the token and build MainActivity, polls
 * PromoteManager.getDataByType until the slot has json, and checks what it serves. The server is
 * started before and stopped after each test, but PromoteManager and TokenManager are reached
 * through getInstance and stored records outlive a test, so some checks wait for a given ident or
 * clear keys first. Entries are placed in or out of their time window with the IN_WINDOW or
 * EXPIRED fragments built from NOW.
 */
package com.jalnoren.plugin.babybusad.promote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnoren.Await;
import com.jalnoren.analytics.EventTracker;
import com.jalnoren.app.App;
import com.jalnoren.app.MainActivity;
import com.jalnoren.bridge.AdOpenHelper;
import com.jalnoren.manager.TokenManager;
import com.jalnoren.stub.StandInServer;
import com.jalnoren.utils.SpUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.bean.LocalADBean;
import com.jalnoren.plugin.babybusad.bean.ADDetailBean;
import com.jalnoren.plugin.babybusad.db.PromoteDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Each family of promotion slots end to end: the stand-in server holds the slot's config and
 * files, the launcher's start loads it, and PromoteManager serves the slot's ad json.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoteSlotsTest {

    /**
     * Epoch seconds taken once when the class loads, so every fragment below shares one reference
     * time; with NOW at 5000, IN_WINDOW reads startTime 4900 and endTime 6000, and EXPIRED reads
     * 4000 and 4900.
     */
    private static final long NOW = System.currentTimeMillis() / 1000;
    /**
     * Two json members without braces, spliced into ad entries; the window opened 100 s before NOW
     * and closes 1000 s after it, so it stays open as long as the class runs in under about 16
     * minutes.
     */
    private static final String IN_WINDOW = "\"startTime\":\"" + (NOW - 100) + "\",\"endTime\":\"" + (NOW + 1000) + "\"";
    /**
     * Both ends lie before NOW, so this window closed 100 s before the class loaded.
     */
    private static final String EXPIRED = "\"startTime\":\"" + (NOW - 1000) + "\",\"endTime\":\"" + (NOW - 100) + "\"";

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // Started at the app's own serverUrl, so the requests a start makes reach this server's
        // promotions, files and thirdAds tables.
        server = StandInServer.start(App.get().serverUrl);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds one in-window ad object. The fields argument must be comma-separated json members
     * with no braces; they are appended after the shared members and the window, so
     * ad("\"id\":\"3a\"") ends with the window followed by "id":"3a".
     */
    private static String ad(String fields) {
        return "{\"showApps\":\"com.jalnoren\",\"regionCountry\":\"中国\",\"dlNetType\":\"2\",\"updateTime\":\"7\","
                + IN_WINDOW + "," + fields + "}";
    }

    private static String expired(String fields) {
        // Swaps the window by plain text replace, which works because ad() writes the IN_WINDOW
        // fragment once and the fields passed here do not contain it.
        return ad(fields).replace(IN_WINDOW, EXPIRED);
    }

    private void serve(String... paths) throws Exception {
        for (String path : paths) {
            // Each path is served under /pic/ with its own text as content, so a test can read a
            // downloaded file back and compare it with the path it came from. A .zip path instead
            // gets an archive built by StandInServer.zip from the entry name a.txt and the path,
            // and the tests look for a.txt in the unpacked folder.
            server.files.put("/pic/" + path, path.endsWith(".zip") ? StandInServer.zip("a.txt", path) : path.getBytes());
        }
    }

    private static String awaitSlot(int type) throws InterruptedException {
        // Returns the first non-empty json, which can still be what an earlier start stored; the
        // ident overload below is used where that matters.
        Await.until(() -> !PromoteManager.getInstance().getDataByType(type).isEmpty());
        return PromoteManager.getInstance().getDataByType(type);
    }

    /** The slot's json once it serves the ad of that ident: what an earlier start left is passed over. */
    private static String awaitSlot(int type, String ident) throws InterruptedException {
        // Matches the ident member with its quotes, as the slot json writes it, so "p2" does not
        // also match an ident such as "p21".
        Await.until(() -> PromoteManager.getInstance().getDataByType(type).contains("\"ident\":\"" + ident + "\""));
        return PromoteManager.getInstance().getDataByType(type);
    }

    private void launch() throws InterruptedException {
        // Refreshing, and waiting for the refresh to end, before the activity is built lets the
        // start's promotion requests go out with a fresh token; the refused-token test below
        // builds the activity without this step.
        TokenManager.getInstance().refreshToken();
        Await.until(() -> !TokenManager.getInstance().isRefreshing());
        // setup() takes MainActivity through its start, which is what loads the promotions.
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void aShutdownAdIsDownloadedServedAndCountedOff() throws Exception {
        // Slot 2 gets two common entries: s1 with an open window and s2 whose window has closed,
        // each with its own image on the server.
        server.promotions.put(2, "{\"common\":[{\"id\":\"2a\",\"ident\":\"s1\",\"image\":\"img/s1.png\",\"mediaType\":\"2\","
                + "\"updateTime\":\"5\",\"dlNetType\":\"2\",\"appKey\":\"com.other.one\"," + IN_WINDOW + "},"
                + "{\"id\":\"2b\",\"ident\":\"s2\",\"image\":\"img/s2.png\",\"mediaType\":\"2\",\"updateTime\":\"5\"," + EXPIRED + "}],"
                + "\"specage\":[]}");
        server.files.put("/pic/img/s1.png", new byte[]{1, 2, 3});
        server.files.put("/pic/img/s2.png", new byte[]{4, 5, 6});
        launch();
        Await.until(() -> !PromoteManager.getInstance().getDataByType(2).isEmpty());
        String json = PromoteManager.getInstance().getDataByType(2);
        assertTrue(json, json.contains("s1"));
        // Each recordShow on the key selfad_2_<ident> counts one show; s1 survives the first show
        // and is gone after the second.
        AdOpenHelper.recordShow("selfad_2_s1", "5", "2");
        assertTrue(PromoteManager.getInstance().getDataByType(2).contains("s1"));
        AdOpenHelper.recordShow("selfad_2_s1", "5", "2");
        // The empty string after the second show also shows that the expired s2 is not served in
        // s1's place.
        assertEquals("", PromoteManager.getInstance().getDataByType(2));
    }

    @Test
    public void zippedAdsAreUnpackedAndServedFromTheirFolders() throws Exception {
        // Slot 9 lists the expired u0 before the in-window u1, so getting 9a shows that the closed
        // window is passed over, not just that the first entry is taken.
        server.promotions.put(9, "{\"ad\":[" + expired("\"id\":\"9x\",\"ident\":\"u0\",\"qzip\":\"z/u0.zip\"") + ","
                + ad("\"id\":\"9a\",\"ident\":\"u1\",\"qzip\":\"z/u1.zip\"") + "],\"thirdparty\":[]}");
        // Slot 10 mixes plain images with a zipped audio field; the checks below find the images
        // as local files and the audio archive unpacked under the ad folder's zip subfolder.
        server.promotions.put(10, "{\"ad\":[" + ad("\"id\":\"10a\",\"ident\":\"r1\",\"image\":\"img/bg.png\",\"verticalImage\":\"img/bgv.png\","
                + "\"audio\":\"z/r1.zip\",\"leftImage\":\"img/left.png\",\"openType\":\"2\"") + "],\"thirdparty\":[]}");
        server.promotions.put(11, "{\"ad\":[" + ad("\"id\":\"11a\",\"ident\":\"w1\",\"pzip\":\"z/w1.zip\"") + "],\"thirdparty\":[]}");
        // The expired u0's zip is served too, so only the window decides between u0 and u1.
        serve("z/u0.zip", "z/u1.zip", "img/bg.png", "img/bgv.png", "z/r1.zip", "img/left.png", "z/w1.zip");
        launch();
        LocalADBean unlock = new Gson().fromJson(awaitSlot(9), LocalADBean.class);
        assertEquals("9a", unlock.getAdId());
        // a.txt is the single entry serve() packs into each zip, so its presence shows the archive
        // was unpacked into getFolderPath().
        assertTrue(new File(unlock.getFolderPath(), "a.txt").exists());
        LocalADBean rest = new Gson().fromJson(awaitSlot(10), LocalADBean.class);
        assertTrue(new File(rest.getImage()).exists());
        assertTrue(new File(rest.getLeftImage()).exists());
        assertTrue(new File(rest.getFolderPath(), "zip/a.txt").exists());
        LocalADBean welcome = new Gson().fromJson(awaitSlot(11), LocalADBean.class);
        assertTrue(welcome.getFolderPath(), new File(welcome.getFolderPath(), "a.txt").exists());
    }

    @Test
    public void linkedThirdPartyAndWelfareAdsFillTheirSlots() throws Exception {
        server.promotions.put(3, "{\"ad\":[" + ad("\"id\":\"3a\",\"ident\":\"i1\",\"image\":\"img/i1.png\"") + "],\"thirdparty\":[]}");
        // Slot 17's only own ad has expired, so the banner served must come from its thirdparty
        // list.
        server.promotions.put(17, "{\"ad\":[" + expired("\"id\":\"17x\",\"image\":\"img/x.png\"") + "],\"thirdparty\":["
                + ad("\"id\":\"17t\",\"thirdkey\":\"k17\"") + "]}");
        // Slot 18 has one own ad at position 2 and third-party ads at positions 2 and 1.
        server.promotions.put(18, "{\"ad\":[" + ad("\"id\":\"18a\",\"image\":\"img/w.png\",\"position\":\"2\"") + "],\"thirdparty\":["
                + ad("\"id\":\"18t\",\"thirdkey\":\"k18\",\"position\":\"2\"") + ","
                + ad("\"id\":\"18u\",\"thirdkey\":\"k18\",\"position\":\"1\"") + "]}");
        // The second welfare item carries only an id.
        server.promotions.put(14, "{\"list\":[{\"id\":\"F-9\",\"title\":\"Gift nine\",\"image\":\"img/f9.png\",\"appKey\":\"com.other.f\","
                + "\"openUrl\":\"https://f.example\"},{\"id\":\"F-10\"}]}");
        launch();
        // The welfare list is kept whole, each of its items as an ad; the first is served.
        JsonObject welfare = new Gson().fromJson(awaitSlot(14), JsonObject.class);
        assertEquals("ad", welfare.get("adType").getAsString());
        assertEquals("F-9 Gift nine img/f9.png com.other.f https://f.example", Stream.of("id", "title", "image", "appKey", "openUrl")
                .map(field -> welfare.get(field).getAsString()).collect(Collectors.joining(" ")));
        // Slot 3 serves its image as the server's /pic/ link rather than a local path; nothing is
        // put under img/i1.png in this test.
        assertTrue(awaitSlot(3).contains("\"appImagePath\":\"" + App.get().serverUrl + "pic/img/i1.png\""));
        ADMediaBean banner = new Gson().fromJson(awaitSlot(17), ADMediaBean.class);
        assertEquals("17t", banner.getAdID());
        // The third-party image path is a link on the server built from the thirdkey and the
        // package, with _a carrying k17 and _pgn this app's package.
        assertTrue(banner.getAppImagePath().startsWith(App.get().serverUrl + "thirdad?_t=24&_a=k17&_pgn=com.jalnoren"));
        // The own ad keeps its position; third-party ads fill only the free ones.
        assertEquals("[18a, 18u]", new Gson().fromJson(awaitSlot(18), JsonArray.class).asList().stream()
                .map(item -> item.getAsJsonObject().get("adID").getAsString()).collect(Collectors.toList()).toString());
    }

    @Test
    public void imageAdsAreDownloadedBeforeTheyAreServed() throws Exception {
        // Slot 1's entry has both image and verticalImage; the check reads which of the two files
        // the served path holds.
        server.promotions.put(1, "{\"ad\":[" + ad("\"id\":\"1a\",\"ident\":\"p1\",\"image\":\"img/p1.png\",\"verticalImage\":\"img/p1v.png\"") + "],"
                + "\"thirdparty\":[],\"inde\":[],\"common\":[],\"specage\":[]}");
        server.promotions.put(4, "{\"ad\":[],\"thirdparty\":[],\"common\":[" + ad("\"id\":\"4a\",\"ident\":\"b1\",\"image\":\"img/b1.png\","
                + "\"mediaType\":\"2\",\"appKey\":\"com.other.b\"") + "],\"specage\":[]}");
        serve("img/p1.png", "img/p1v.png", "img/b1.png");
        launch();
        // The portrait screen shows the vertical image, from the file downloaded.
        ADMediaBean splash = new Gson().fromJson(awaitSlot(1, "p1"), ADMediaBean.class);
        assertEquals("img/p1v.png", new String(Files.readAllBytes(new File(splash.getAppImagePath()).toPath())));
        // Slot 4 serves a json array, read here as ADDetailBean items, each with a local image
        // path.
        List<ADDetailBean> corner = new Gson().fromJson(awaitSlot(4), new TypeToken<List<ADDetailBean>>() {
        }.getType());
        // serve() wrote the path as the file's content, so reading back img/b1.png shows the file
        // came from that download.
        assertEquals("img/b1.png", new String(Files.readAllBytes(new File(corner.get(0).getLocalImagePath()).toPath())));
    }

    @Test
    public void theSplashSlotsThirdPartyAndOwnAdsAreDownloadedOnceIntoTheAppsFolders() throws Exception {
        String base = App.get().serverUrl;
        // Slot 1 starts with only a third-party entry, so the thirdAds answer decides what the
        // splash serves.
        server.promotions.put(1, "{\"ad\":[],\"thirdparty\":[" + ad("\"id\":\"1t\",\"thirdkey\":\"k1\",\"mediaType\":\"1\"") + "],"
                + "\"inde\":[],\"common\":[],\"specage\":[]}");
        serve("t1.png", "img/p2v.png");
        // The next start keeps the third-party image it has and takes only the new link.
        for (String link : List.of("https://t.example/1", "https://t.example/2")) {
            // thirdAds is reset each round so the server answers with exactly one ad: the same
            // image link and adid t1, with only the lp link changing.
            server.thirdAds.clear();
            server.thirdAds.add(Map.of("img", List.of(base + "pic/t1.png"), "lp", link, "adid", "t1"));
            launch();
            // Waiting for this round's link makes each start's result visible before the next
            // start begins.
            Await.until(() -> PromoteManager.getInstance().getDataByType(1).contains(link));
        }
        // The second phase replaces slot 1's config with one own ad in the inde list and no
        // third-party entries.
        server.promotions.put(1, "{\"ad\":[],\"thirdparty\":[],\"inde\":[" + ad("\"id\":\"1s\",\"ident\":\"p2\",\"image\":\"img/p2.png\","
                + "\"verticalImage\":\"img/p2v.png\",\"mediaType\":\"1\",\"channel\":\"oppo\"") + "],\"common\":[],\"specage\":[]}");
        for (int start = 0; start < 2; start++) {
            // Each round starts without the selfad_independent_1 record, so the second round
            // differs from the first in the files already downloaded, not in that record.
            SpUtils.remove("selfad_independent_1");
            launch();
            ADMediaBean own = new Gson().fromJson(awaitSlot(1, "p2"), ADMediaBean.class);
            assertEquals("img/p2v.png", new String(Files.readAllBytes(new File(own.getAppImagePath()).toPath())));
        }
        // Each image was fetched exactly once across the four starts, so later starts used the
        // files already on disk.
        assertEquals(1, server.requests.stream().filter("GET /pic/t1.png"::equals).count());
        assertEquals(1, server.requests.stream().filter("GET /pic/img/p2v.png"::equals).count());
        // Neither folder exists at the file system root, so nothing from these starts was written
        // there.
        assertFalse(new File("/bbtad").exists() || new File("/v4bbzmt").exists());
    }

    @Test
    public void aThirdPartyAnswerWithoutAnImageLeavesTheSplashToItsOwnAd() throws Exception {
        // Slot 1 has both a third-party entry and an own ad in inde.
        server.promotions.put(1, "{\"ad\":[],\"thirdparty\":[" + ad("\"id\":\"1t\",\"thirdkey\":\"k1\",\"mediaType\":\"1\"") + "],"
                + "\"inde\":[" + ad("\"id\":\"1s\",\"ident\":\"p2\",\"image\":\"img/p2.png\",\"verticalImage\":\"img/p2v.png\","
                + "\"mediaType\":\"1\",\"channel\":\"oppo\"") + "],\"common\":[],\"specage\":[]}");
        // The third-party answer's img list holds one empty string, and the answer has no lp link.
        server.thirdAds.add(Map.of("img", List.of(""), "adid", "t1"));
        serve("img/p2v.png");
        launch();
        // The splash still serves p2, with its downloaded vertical image.
        ADMediaBean own = new Gson().fromJson(awaitSlot(1, "p2"), ADMediaBean.class);
        assertEquals("img/p2v.png", new String(Files.readAllBytes(new File(own.getAppImagePath()).toPath())));
    }

    @Test
    public void aRefreshWithoutOneAgeAdsTakesTheStoredOnesOffTheCorner() throws Exception {
        // Slot 4's only entry is in the specage list, with mediaType 3.
        server.promotions.put(4, "{\"ad\":[],\"thirdparty\":[],\"common\":[],\"specage\":[" + ad("\"id\":\"4o\",\"ident\":\"o1\","
                + "\"image\":\"img/o1.png\",\"mediaType\":\"3\",\"appKey\":\"com.other.o\"") + "]}");
        serve("img/o1.png");
        // commit() writes synchronously, so the stored APP_AGE of 3 is in place before launch()
        // starts.
        App.get().preferences.edit().putInt("APP_AGE", 3).commit();
        launch();
        assertTrue(awaitSlot(4).contains("\"ident\":\"o1\""));
        // The refresh has no specage entries; its common entry s1 names img/s1.png, which this
        // test never puts on the server.
        server.promotions.put(4, "{\"ad\":[],\"thirdparty\":[],\"common\":[" + ad("\"id\":\"4s\",\"ident\":\"s1\","
                + "\"image\":\"img/s1.png\",\"mediaType\":\"1\"") + "],\"specage\":[]}");
        launch();
        // The slot ends empty: the stored o1 is taken off and s1 does not replace it.
        Await.until(() -> PromoteManager.getInstance().getDataByType(4).isEmpty());
    }

    @Test
    public void aRefusedTokenIsAskedAnewAndBadAnswersAndFailedDownloadsAreReported() throws Exception {
        List<String> events = EventTracker.getInstance().events;
        server.promotions.put(2, "{\"common\":[" + ad("\"id\":\"2a\",\"ident\":\"s1\",\"image\":\"img/gone.png\",\"mediaType\":\"2\"") + "],\"specage\":[]}");
        // The activity is built without refreshing the token first. The wait below needs the
        // promote_error -997_1007 event, a finished refresh, and a current token that the server
        // has issued.
        Robolectric.buildActivity(MainActivity.class).setup();
        Await.until(() -> events.contains("promote_error -997_1007") && !TokenManager.getInstance().isRefreshing()
                && server.tokens.contains(TokenManager.getInstance().getToken()));

        // The next start is let in, but the slot's image is missing on the server.
        Robolectric.buildActivity(MainActivity.class).setup();
        // gone.png was never put on the server, so its download gets a 404 and is reported with
        // that code.
        Await.until(() -> events.contains("promote_download_error 404"));
        // With its only image failed, slot 2 serves nothing.
        assertEquals("", PromoteManager.getInstance().getDataByType(2));

        PromoteManager manager = PromoteManager.getInstance();
        String requestUrl = manager.requestUrl;
        // Points the manager's request at a path whose body is plain text, which the start reports
        // as promote_error -995.
        manager.requestUrl = App.get().serverUrl + "garbled";
        server.files.put("/garbled", "not under the key".getBytes());
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            Await.until(() -> events.contains("promote_error -995"));
        } finally {
            // Restored in finally so that later tests in this process, which share the manager,
            // request the real URL even if the wait fails.
            manager.requestUrl = requestUrl;
        }
    }

    @Test
    public void theDefaultBannerTakesTheNextRecommendationOnceOneIsShownEnough() throws Exception {
        PromoteManager manager = PromoteManager.getInstance();
        // The records outlive a test in this process: start from none.
        for (String key : List.of("selfad_2_d1", "selfad_2_d2", "bl_def_2")) {
            PromoteDataManager.getInstance().remove(key);
        }
        // No slot config is put on the server in this test, so the three starts run on the default
        // recommendations.
        for (int start = 0; start < 3; start++) {
            launch();
        }
        // Each start showed the first default recommendation, three times as its showNum allows.
        List<DefaultDataBean> defaults = new Gson().fromJson(manager.getAdContent(2), new TypeToken<List<DefaultDataBean>>() {
        }.getType());
        assertEquals(1, defaults.size());
        assertEquals("res/img/xx/g/recommend/counting.png", defaults.get(0).getImage());
        // Slot 4's content holds ident c1 even though the server held no config for that slot.
        assertTrue(manager.getAdContent(4).contains("\"ident\":\"c1\""));
    }

    @Test
    public void theVideoPagesAdUnpacksItsMaterialsAndTheRecommendationItsIcon() throws Exception {
        // Slot 16's ad has an adZip and a materials list that maps position 1 to pre.png and
        // position 2 to pause.png.
        server.promotions.put(16, "{\"ad\":[" + ad("\"id\":\"16a\",\"ident\":\"m1\",\"adZip\":\"z/m1.zip\",\"mvMaterialList\":["
                + "{\"position\":\"1\",\"fileName\":\"pre.png\"},{\"position\":\"2\",\"fileName\":\"pause.png\"}]") + "],\"thirdparty\":[]}");
        // The archive puts each material in its own folder, pre_paster and pause_paster.
        server.files.put("/pic/z/m1.zip", StandInServer.zip("pre_paster/pre.png", "pre", "pause_paster/pause.png", "pause"));
        server.promotions.put(13, "{\"common\":[" + ad("\"id\":\"13a\",\"ident\":\"c1\",\"image\":\"img/c1.png\",\"mediaType\":\"2\","
                + "\"appKey\":\"com.other.c\",\"appName\":\"C\",\"openUrl\":\"https://c.example\",\"openType\":\"1\"") + "]}");
        serve("img/c1.png");
        launch();
        LocalADBean page = new Gson().fromJson(awaitSlot(16), LocalADBean.class);
        assertEquals("16a", page.getAdId());
        // Reading the text pause from pause_paster inside the ad folder shows the archive was
        // unpacked with its folders kept.
        assertEquals("pause", new String(Files.readAllBytes(new File(page.getFolderPath(), "pause_paster/pause.png").toPath())));
        JsonObject icon = new Gson().fromJson(awaitSlot(13), JsonObject.class);
        assertEquals("com.other.c", icon.get("appKey").getAsString());
        // The icon's image member holds a local file path whose content serve() set to img/c1.png.
        assertEquals("img/c1.png", new String(Files.readAllBytes(new File(icon.get("image").getAsString()).toPath())));
    }
}
