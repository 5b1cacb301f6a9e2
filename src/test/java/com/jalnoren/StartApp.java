/*
 * Drives one scripted run through the app. The server is first seeded with a welcome push, a
 * shutdown-slot config and its image files. Then two launcher starts, a video play and the parent
 * centre are exercised, and each outcome is printed. Results are read from singletons such as App,
 * PluginManager, EventTracker and AdOpenHelper, so the steps depend on running in this order
 * within one JVM. main runs the test through JUnitCore and exits with 0 or 1 depending on whether
 * it passed.
 */
package com.jalnoren;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.VideoView;

import com.jalnoren.analytics.EventTracker;
import com.jalnoren.app.App;
import com.jalnoren.app.MainActivity;
import com.jalnoren.app.PathConfig;
import com.jalnoren.bridge.ParentCenterBridge;
import com.jalnoren.bridge.AdOpenHelper;
import com.jalnoren.plugin.babybusad.promote.PromoteManager;
import com.jalnoren.bridge.VideoOlBridge;
import com.jalnoren.manager.PluginManager;
import com.jalnoren.plugin.videool.VideoPlayerActivity;
import com.jalnoren.utils.NetworkUtils;
import com.jalnoren.stub.StandInServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: starts the stand-in server, launches App and its launcher activity under
 * Robolectric, the host here, and prints what the app did. It asserts nothing; the test command
 * does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Plugin keys are checked against PluginManager in this order to print which ones the start
     * registered. A key that is not registered is left out silently.
     */
    static final String[] KEYS = {"Alarm", "Appodeal", "AppodealFor3D", "BaiduMobAds", "Box",
            "Chartboost", "CustomBanner", "Download", "Gdt", "GoogleAnalytics", "Interstitial",
            "IronSource", "Notification", "OppoAd", "ParentCenter", "Pay", "PayView", "QihooAd",
            "Rest", "Skydex", "Timer", "UmengShare", "Verify", "VideoOl", "YouTube"};

    /**
     * Running through JUnitCore lets the Robolectric runner set up the Android environment from a
     * plain main, and each failure's stack trace is printed before the process exits.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        App app = App.get();
        // The server is started at the URL the app uses as its server, so the app's requests reach
        // it. It is stopped at the end of start.
        StandInServer server = StandInServer.start(app.serverUrl);
        // This welcome push for another game is queued before any activity is built.
        server.pushWelcome.add(Map.of("type", "2", "appKey", "com.other.game", "title", "New game",
                "intro", "Come and play", "link", "https://games.example/new"));
        // The shutdown slot's config: one ad in its time window, one expired.
        long now = System.currentTimeMillis() / 1000;
        // A format with five slots: id, ident, image name, then start and end times in seconds.
        // showNum 2 is the number of shows that the two recordShow calls below use up.
        String ad = "{\"id\":\"%s\",\"ident\":\"%s\",\"image\":\"img/%s.png\",\"mediaType\":\"2\",\"updateTime\":\"1\","
                + "\"dlNetType\":\"2\",\"showNum\":\"2\",\"startTime\":\"%d\",\"endTime\":\"%d\"}";
        // Slot 2's config. With now = 10000, "shown" runs from 9940 to 13600 and "expired" from
        // 6400 to 9940, so only "shown" is in its window.
        server.promotions.put(2, "{\"common\":[" + String.format(ad, "2a", "shown", "shown", now - 60, now + 3600) + ","
                + String.format(ad, "2b", "expired", "expired", now - 3600, now - 60) + "],\"specage\":[]}");
        // One-byte files served under /pic/ at each ad's image path, so a download shows up as a
        // file in the slot's folder.
        server.files.put("/pic/img/shown.png", new byte[]{1});
        server.files.put("/pic/img/expired.png", new byte[]{2});
        // setup runs create, start and resume, so App and its plugins are up before the prints
        // that follow.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("App started: " + app.packageName + " " + app.versionName
                + ", settings " + app.metaData);
        System.out.println("Activity in front: " + app.currentActivity.getClass().getName()
                + (app.currentActivity == activity ? " (the launcher)" : ""));
        StringBuilder registered = new StringBuilder();
        for (String key : KEYS) {
            if (PluginManager.getInstance().hasPlugin(key)) {
                registered.append(' ').append(key);
            }
        }
        System.out.println("Registered services:" + (registered.length() == 0 ? " none" : registered));
        // Gives background requests a second to reach the server before its request log is
        // printed; a slower request would be missing from the log.
        Thread.sleep(1000);
        System.out.println("Asked of the stand-in server at " + app.serverUrl + ": " + server.requests);
        // Runs the tasks that background work posted to the main looper, so the results they
        // deliver are in before the print.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Ad files in " + PathConfig.Dirs.sdDir + " (external storage: " + App.writeSDCard
                + "); promotion slots' reports: " + EventTracker.getInstance().events.stream()
                .filter(e -> e.startsWith("promote_")).collect(Collectors.toList()));

        // The first start had no token and was refused; the next one, with the token it asked for, loads.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits through Await, which idles the main looper and throws after ten seconds, until
        // slot 2 serves a non-empty json.
        Await.until(() -> !AdOpenHelper.getAdJson(2).isEmpty());
        System.out.println("Second start: the shutdown slot's folder holds " + Arrays.toString(new File(PathConfig.Dirs.sdDir
                + "/v4bbzmt/shutdown").list()) + "; it serves " + AdOpenHelper.getAdJson(2));
        // The key's middle number is the slot. Two calls reach the ad's showNum of 2.
        AdOpenHelper.recordShow("selfad_2_shown", "1", "2");
        AdOpenHelper.recordShow("selfad_2_shown", "1", "2");
        System.out.println("After two shows (its showNum) it serves \"" + AdOpenHelper.getAdJson(2)
                + "\"; the default banner shows " + PromoteManager.getInstance().getAdContent(2));

        // A one-byte video is served under files/, and the video list holds its full URL so the
        // player has something to open.
        server.files.put("/files/first.mp4", new byte[]{0});
        server.videoList.add(Map.of("url", app.serverUrl + "files/first.mp4"));
        VideoOlBridge.playVideoList("", "", "", "", "");
        // The bridge starts the player from the current activity, so the intent is taken from that
        // activity's shadow.
        Intent player = shadowOf(app.currentActivity).getNextStartedActivity();
        // Robolectric does not launch started activities by itself, so the player is built here
        // from the captured intent.
        VideoPlayerActivity screen = Robolectric.buildActivity(VideoPlayerActivity.class, player).setup().get();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // A null result means the player showed no dialog, and nothing needs answering.
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("VideoOl opened " + player.getComponent().getShortClassName() + " on "
                + NetworkUtils.getNetworkTypeName() + (asked == null ? "" : ", asking \"" + shadowOf(asked).getMessage()
                + "\" (answered OK)"));
        if (asked != null) {
            // Pressing OK and idling the looper lets the player set its video, which is then read
            // from the VideoView's shadow.
            asked.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("VideoOl playing: " + shadowOf((VideoView) screen.findViewById(com.jalnoren.R.id.video_view))
                .getVideoURIString());
        ParentCenterBridge.showParentCenter("start");
        // showParentCenter's effect is seen only as a started activity; a null intent is printed
        // as nothing.
        Intent opened = shadowOf(app.currentActivity).getNextStartedActivity();
        System.out.println("ParentCenterBridge.showParentCenter opens: " + (opened == null ? "nothing" : opened.getComponent().getClassName()));
        server.stop();
    }
}
