/*
 * Tests the video-list player and its promotions against a local StandInServer, which serves
 * promotion slots (16 for video ads, 13 for the recommended app), third-party ad replies, files
 * and the video list. Slots are loaded by startPromotions, which refreshes the token and launches
 * MainActivity, and tests wait until AdOpenHelper holds the slot's JSON. open() then starts
 * VideoPlayerActivity through VideoOlBridge.playVideoList, and the tests drive its ShadowVideoView
 * by calling its prepared and completion listeners and advancing the looper. The network is faked
 * through the ConnectivityManager shadow: Wi-Fi by default, and mobile or none where a test sets
 * it.
 */
package com.jalnoren.plugin.videool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.content.FileProvider;
import android.widget.VideoView;

import com.jalnoren.Await;
import com.jalnoren.app.App;
import com.jalnoren.app.AppConstants;
import com.jalnoren.app.MainActivity;
import com.jalnoren.bridge.AdOpenHelper;
import com.jalnoren.bridge.VideoOlBridge;
import com.jalnoren.manager.PluginManager;
import com.jalnoren.manager.TokenManager;
import com.jalnoren.plugin.verify.PluginVerifyTest;
import com.jalnoren.plugin.verify.VerifyIds;
import com.jalnoren.stub.StandInServer;
import com.jalnoren.utils.AppInstallHelper;
import com.jalnoren.utils.Md5Util;
import com.jalnoren.utils.download.CacheManager;
import com.jalnoren.utils.download.DownloadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoOlTest {

    private StandInServer server;

    @Before
    public void setUp() throws IOException {
        server = StandInServer.start(App.get().serverUrl);
        // Each test starts on Wi-Fi; tests that need mobile data or no network switch later.
        network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // FileProvider keeps its folders for good, and each test has its own data folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it is made accessible and read with a null
        // instance.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void theListPlaysItemByItemAfterThePreRollAndPausesWithItsAd() throws Exception {
        String base = App.get().serverUrl;
        long now = System.currentTimeMillis() / 1000;
        // The window is active now: for example, with now = 1000 it runs from 900 to 2000. It is
        // limited to apps named com.jalnoren.
        String window = "\"showApps\":\"com.jalnoren\",\"startTime\":\"" + (now - 100) + "\",\"endTime\":\"" + (now + 1000) + "\"";
        // Slot 16 holds no own ads and two third-party entries. Position "1" is the pre-roll and
        // position "2" is the pause ad, and both fetch their ad from the server's thirdad URL.
        server.promotions.put(16, "{\"ad\":[],\"thirdparty\":[{\"id\":\"pre1\",\"position\":\"1\",\"thirdAdUrl\":\"" + base + "thirdad?slot=pre\"," + window + "},"
                + "{\"id\":\"pau1\",\"position\":\"2\",\"thirdAdUrl\":\"" + base + "thirdad?slot=pause\"," + window + "}]}");
        // The third-party reply carries an image, a landing page, show-tracking URLs under pm and
        // click-tracking URLs under cm; the test later waits for GET /track/show.
        server.thirdAds.add(Map.of("img", List.of(base + "pic/ad.png"), "lp", "https://shop.example/toy",
                "pm", List.of(base + "track/show"), "cm", List.of(base + "track/click")));
        // A real PNG is served so the ad image can be decoded.
        server.files.put("/pic/ad.png", png());
        server.files.put("/files/v1.mp4", new byte[]{1});
        server.files.put("/files/v2.mp4", new byte[]{2});
        // The first item names only a videoId, which the server maps to /files/v1.mp4. The second
        // item gives its URL directly.
        server.videoSources.put("vid1", "/files/v1.mp4");
        server.videoList.add(Map.of("videoId", "vid1"));
        server.videoList.add(Map.of("url", base + "files/v2.mp4"));
        assertTrue(PluginManager.getInstance().hasPlugin("VideoOl"));

        startPromotions();
        Await.until(() -> !AdOpenHelper.getAdJson(16).isEmpty());

        VideoPlayerActivity player = open();
        ShadowVideoView video = video(player);
        Await.until(() -> video.getVideoURIString() != null);
        assertEquals(base + "files/v1.mp4", video.getVideoURIString());
        // The shadow never prepares by itself, so the test calls the player's prepared listener by
        // hand.
        video.getOnPreparedListener().onPrepared(null);
        // The pre-roll counts down its 5 s before the video starts.
        View preRoll = player.findViewById(R.id.rl_ad_pre_view);
        assertEquals(View.VISIBLE, preRoll.getVisibility());
        Await.until(() -> server.requests.contains("GET /track/show"));
        assertNotEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Six seconds covers the 5 s countdown, after which the pre-roll is hidden and playback
        // starts.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(View.GONE, preRoll.getVisibility());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // Tapping the video pauses it and shows the pause ad.
        player.findViewById(R.id.video_view).performClick();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        View pauseAd = player.findViewById(R.id.rl_ad_pau_view);
        // The pause ad becomes visible some time after the tap, so the test waits for it. The
        // second tap resumes playback and hides the ad as INVISIBLE, not GONE.
        Await.until(() -> pauseAd.getVisibility() == View.VISIBLE);
        player.findViewById(R.id.video_view).performClick();
        assertEquals(View.INVISIBLE, pauseAd.getVisibility());

        // Finishing the first video moves on to the next list item, v2.
        video.getOnCompletionListener().onCompletion(null);
        Await.until(() -> (base + "files/v2.mp4").equals(video.getVideoURIString()));
    }

    @Test
    public void theRecommendedAppDownloadsThenInstallsThenOpens() throws Exception {
        String base = App.get().serverUrl;
        long now = System.currentTimeMillis() / 1000;
        // The recommendation's image path is served under /pic/, and its openUrl points at the APK
        // to download for com.other.toy.
        server.promotions.put(13, "{\"common\":[{\"id\":\"r1\",\"ident\":\"rec1\",\"image\":\"img/rec.png\",\"updateTime\":\"5\","
                + "\"appKey\":\"com.other.toy\",\"appName\":\"Toy\",\"openType\":\"1\",\"openUrl\":\"" + base + "apk/toy.apk\","
                + "\"startTime\":\"" + (now - 100) + "\",\"endTime\":\"" + (now + 1000) + "\"}]}");
        server.files.put("/pic/img/rec.png", png());
        server.files.put("/apk/toy.apk", new byte[]{1, 2, 3});
        startPromotions();
        Await.until(() -> !AdOpenHelper.getAdJson(13).isEmpty());

        VideoPlayerActivity player = open();
        View icon = player.findViewById(R.id.iv_recommend);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // The first tap downloads the APK. The second tap, once the APK is present, asks to
        // install it through a FileProvider content URI under apk/<package>.apk.
        icon.performClick();
        Await.until(() -> AppInstallHelper.isApkDownloaded("com.other.toy"));

        icon.performClick();
        Intent install = shadowOf(player).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.jalnoren.fileprovider/apk/com.other.toy.apk", install.getDataString());

        PackageInfo toy = new PackageInfo();
        toy.packageName = "com.other.toy";
        // With the package installed and a launcher activity resolvable, the third tap opens
        // com.other.toy.Home. That start is recorded on the application, not on the player.
        shadowOf(App.get().getPackageManager()).installPackage(toy);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.other.toy");
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.other.toy";
        home.activityInfo.name = "com.other.toy.Home";
        shadowOf(App.get().getPackageManager()).addResolveInfoForIntent(launcher, home);
        icon.performClick();
        Intent open = shadowOf(App.get()).getNextStartedActivity();
        assertEquals("com.other.toy.Home", open.getComponent().getClassName());
    }

    @Test
    public void onMobileDataAnAdsAppIsDownloadedOnlyOnceTheParentsPassTheirCheck() throws Exception {
        String base = App.get().serverUrl;
        long now = System.currentTimeMillis() / 1000;
        // Slot 16 holds one own ad whose zip is served under /pic/. Its position-1 material
        // pre.png opens the APK of com.other.toy.
        server.promotions.put(16, "{\"ad\":[{\"id\":\"16a\",\"ident\":\"m1\",\"adZip\":\"z/m1.zip\",\"showApps\":\"com.jalnoren\","
                + "\"regionCountry\":\"中国\",\"dlNetType\":\"2\",\"updateTime\":\"7\",\"startTime\":\"" + (now - 100) + "\",\"endTime\":\"" + (now + 1000) + "\","
                + "\"mvMaterialList\":[{\"position\":\"1\",\"fileName\":\"pre.png\",\"openType\":\"1\",\"appKey\":\"com.other.toy\","
                + "\"appName\":\"Toy\",\"openUrl\":\"" + base + "apk/toy.apk\"}]}],\"thirdparty\":[]}");
        // The zip holds pre_paster/pre.png, the pre-roll material named in the ad.
        server.files.put("/pic/z/m1.zip", StandInServer.zip("pre_paster/pre.png", "pre"));
        server.files.put("/apk/toy.apk", new byte[]{1, 2, 3});
        startPromotions();
        Await.until(() -> !AdOpenHelper.getAdJson(16).isEmpty());

        // The network switches to mobile only after the slots have loaded on Wi-Fi.
        network(ConnectivityManager.TYPE_MOBILE);
        View material = open().findViewById(R.id.rl_ad_pre_img);
        // The expected picture is ACTION_IDS at index 8413 modulo QUALITY_IDS.length. choice()
        // throws an AssertionError if no choice shows it.
        int answer = VerifyIds.ACTION_IDS[8413 % VerifyIds.QUALITY_IDS.length];
        // A wrong answer asks again; closing the puzzle downloads nothing.
        material.performClick();
        choice(answer, false).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        // A wrong pick followed by closing the new puzzle must never request the APK.
        assertFalse(server.requests.contains("GET /apk/toy.apk"));

        material.performClick();
        // The right pick lets the download go ahead on mobile data.
        choice(answer, true).performClick();
        Await.until(() -> AppInstallHelper.isApkDownloaded("com.other.toy"));
    }

    /** The puzzle's choice that shows the answer's picture, or one that does not. */
    private static View choice(int answer, boolean right) {
        // Idles so the puzzle dialog opened by the previous click is shown.
        ShadowLooper.idleMainLooper();
        ViewGroup row = PluginVerifyTest.choices(ShadowDialog.getLatestDialog());
        for (int i = 0; i < row.getChildCount(); i++) {
            // Comparing the match with right returns the first matching choice when right is true,
            // or the first non-matching one when it is false.
            if ((PluginVerifyTest.imageOf(row.getChildAt(i)) == answer) == right) {
                return row.getChildAt(i);
            }
        }
        throw new AssertionError("no such choice");
    }

    @Test
    public void offlineOnlyTheDownloadedVideosPlay() throws Exception {
        String base = App.get().serverUrl;
        // Each file's bytes are its name, so the three videos differ.
        for (String name : new String[]{"v1", "v2", "v3"}) {
            server.files.put("/files/" + name + ".mp4", name.getBytes());
            server.videoList.add(Map.of("url", base + "files/" + name + ".mp4"));
        }
        ShadowVideoView online = video(open());
        Await.until(() -> online.getVideoURIString() != null);
        online.getOnCompletionListener().onCompletion(null);
        Await.until(() -> (base + "files/v2.mp4").equals(online.getVideoURIString()));
        // The offline part plays the saved files, so the test waits until the tasks for v1 and v2
        // both have status 5 and then reads their paths.
        Await.until(() -> saved("v1").status == 5 && saved("v2").status == 5);
        String v1 = saved("v1").dirPath + saved("v1").fileName, v2 = saved("v2").dirPath + saved("v2").fileName;

        // A negative type removes the active network, so the next player runs offline.
        network(-1);
        ShadowVideoView offline = video(open());
        Await.until(() -> offline.getVideoURIString() != null);
        // Offline, the list plays from the local file paths recorded in the download tasks.
        assertEquals("file://" + v1, offline.getVideoURIString());
        offline.getOnCompletionListener().onCompletion(null);
        assertEquals("file://" + v2, offline.getVideoURIString());
        // v3 was never played, so it was never downloaded: the list goes round to v1.
        offline.getOnCompletionListener().onCompletion(null);
        assertEquals("file://" + v1, offline.getVideoURIString());
    }

    /** The download of the video, under the MD5 of its file name. */
    private static DownloadTask saved(String name) {
        try {
            // Checked exceptions are wrapped in an AssertionError so that saved() can be called
            // inside the Await.until lambdas.
            return CacheManager.getInstance().createTask(null, null, Md5Util.md5(name + ".mp4"), AppConstants.Paths.VIDEO_DIR);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The launcher's start loads the promotion slots. */
    private static void startPromotions() throws InterruptedException {
        // The token refresh must finish before MainActivity is launched, and that launch loads the
        // slots.
        TokenManager.getInstance().refreshToken();
        Await.until(() -> !TokenManager.getInstance().isRefreshing());
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    private VideoPlayerActivity open() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoOlBridge.playVideoList("", "", "", "", "");
        // The bridge starts the player from the launcher, so the intent is taken from the
        // launcher's shadow. The player is then built with that same intent so it gets the list
        // request.
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
    }

    private static ShadowVideoView video(VideoPlayerActivity player) {
        return shadowOf((VideoView) player.findViewById(R.id.video_view));
    }

    private static byte[] png() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 4x4 ARGB bitmap is enough for a decodable image; PNG is lossless, so the quality value
        // of 100 has no effect.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type sets no active network. Any other value makes a connected, available
        // network of that type, with subtype 0.
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
