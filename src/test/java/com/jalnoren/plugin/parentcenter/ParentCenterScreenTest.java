package com.jalnoren.plugin.parentcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnoren.Await;
import com.jalnoren.app.App;
import com.jalnoren.app.AppConstants;
import com.jalnoren.app.MainActivity;
import com.jalnoren.manager.TokenManager;
import com.jalnoren.bridge.AdOpenHelper;
import com.jalnoren.bridge.AlarmBridge;
import com.jalnoren.bridge.ParentCenterBridge;
import com.jalnoren.bridge.TimerBridge;
import com.jalnoren.plugin.parentcenter.bean.AdMediaBean;
import com.jalnoren.plugin.parentcenter.common.LoginInfoHelper;
import com.jalnoren.plugin.parentcenter.dialog.AdCommonDialog;
import com.jalnoren.plugin.parentcenter.dialog.AdDialog;
import com.jalnoren.plugin.parentcenter.dialog.DownloadTipDialog;
import com.jalnoren.plugin.parentcenter.dialog.GuideDialog;
import com.jalnoren.plugin.parentcenter.dialog.PCNetTipDialog;
import com.jalnoren.plugin.parentcenter.dialog.VideoAdDialog;
import com.jalnoren.plugin.parentcenter.ui.activity.ParentCenterActivity;
import com.jalnoren.plugin.parentcenter.ui.activity.WebViewActivity;
import com.jalnoren.stub.StandInServer;
import com.jalnoren.utils.SpUtils;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Runs the parent centre screen against a StandInServer on device "device-p". Wi-Fi is the active
 * network so the screen opens without the mobile-data tip.
 */
@RunWith(RobolectricTestRunner.class)
public class ParentCenterScreenTest {

    private StandInServer server;
    private Activity launcher;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(App.get().serverUrl);
        ConnectivityManager manager = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // On a mobile connection the screen first shows PCNetTipDialog, which would replace the
        // dialog each test expects.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Settings.Secure.putString(App.get().getContentResolver(), Settings.Secure.ANDROID_ID, "device-p");
        launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The bridge only starts an intent. The screen is built from that intent, and the looper is
     * idled so its first dialog and lists settle.
     */
    private ParentCenterActivity open() {
        ParentCenterBridge.showParentCenter("x");
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        ParentCenterActivity screen = Robolectric.buildActivity(ParentCenterActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /**
     * Clicks the radio button in row `index` of the list, then idles so the choice is saved before
     * the caller reads it.
     */
    private static void choose(Activity screen, int list, int index) {
        RecyclerView choices = screen.findViewById(list);
        choices.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.rb_type).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static Dialog shown() {
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * A real 4x4 PNG, so code that decodes the picture gets a drawable.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void aPlayTimeChosenOnTheScreenIsTheRestTheTimerCounts() {
        ParentCenterActivity screen = open();
        assertTrue(shown() instanceof GuideDialog);
        // On a fresh install the sitting reminder is on, on the screen and for the bridge.
        assertTrue(((CheckBox) screen.findViewById(R.id.cb_sitting)).isChecked());
        assertTrue(ParentCenterBridge.openSittingTip());
        // Row 1 of the rest list is 10 minutes. With the default 20 minutes of play this gives the
        // text below.
        choose(screen, R.id.rv_rest, 1);
        assertEquals("10", SpUtils.getString("PC_Daily_RestTime", ""));
        assertEquals("每天：每次玩20分钟，休息10分钟", ((TextView) screen.findViewById(R.id.tv_timeinfo)).getText().toString());

        // A rest starting now leaves about 10 min = 600 s. The lower bound allows for seconds
        // passing during the call.
        SpUtils.putString("REST_START", String.valueOf(System.currentTimeMillis() / 1000));
        int left = TimerBridge.getResidualRestTime();
        assertTrue(left > 595 && left <= 600);

        // Weekdays and weekends apart: the weekday pair is set, the daily one stays.
        choose(screen, R.id.rv_mode, 1);
        choose(screen, R.id.rv_use, 0);
        assertEquals("1", SpUtils.getString("PC_TimeSetting", ""));
        assertEquals("15", SpUtils.getString("PC_PR_Weekday_UseTime", ""));
        assertEquals("10", SpUtils.getString("PC_Daily_RestTime", ""));
        // The guide shows on the first visit only.
        open();
        // Across both opens only one guide was shown.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof GuideDialog).count());
    }

    @Test
    public void signedInTheAccountsSettingsComeFromTheServerAndGoBackToIt() throws Exception {
        server.accounts.put("13800000009", new StandInServer.Account("13800000009", "secret"));
        // After login these fields land in PC_NightRest, PC_WakeTime and PC_Daily_UseTime.
        server.restInfo.put("13800000009", Map.of("night_state", "1", "day_time", "06:30", "night_time", "21:00", "use_length", "30"));
        ParentCenterActivity screen = open();
        screen.findViewById(R.id.tv_account).performClick();
        Dialog login = shown();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000009");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret");
        login.findViewById(R.id.tv_confirm).performClick();
        // The wake time arriving is the sign that the server's settings were applied.
        Await.until(() -> "06:30".equals(SpUtils.getString("PC_WakeTime", "")));
        assertEquals("1", SpUtils.getString("PC_NightRest", ""));
        assertEquals("30", SpUtils.getString("PC_Daily_UseTime", ""));
        assertEquals("13800000009", ((TextView) screen.findViewById(R.id.tv_account)).getText().toString());

        // A sleep time picked in the popup is the timer's and the server's.
        screen.findViewById(R.id.tv_sleep).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView times = shadowOf(App.get()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_list);
        // The popup's list is not laid out by itself here. Measuring and laying it out creates the
        // view holders, and row 2 is "21:00".
        times.measure(0, 0);
        times.layout(0, 0, 400, 2000);
        times.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("21:00", SpUtils.getString("PC_SleepTime", ""));
        Await.until(() -> "21:00".equals(server.restInfo.get("13800000009").get("night_time"))
                && server.requests.stream().anyMatch(request -> request.contains("Rest/set_info")));
        LoginInfoHelper.INSTANCE.loginOut();
    }

    @Test
    public void theActivityListShowsTheServersActivitiesAndOpensTheirPages() throws Exception {
        // One plain activity and one ad entry ("ad_type" "ad"). Both get a row in the same list.
        server.activities.add(Map.of("id", "1", "type", "2", "title", "春游", "title_show", "1", "readcount", "12",
                "url", "http://example.test/spring", "img", "files/spring.png", "user_headimgurl", List.of()));
        server.activities.add(Map.of("id", "2", "ad_type", "ad", "openType", 2, "title", "新游戏",
                "url", "http://example.test/game", "img", "files/game.png"));
        ParentCenterActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.rv_activity);
        // The list fills asynchronously from the server.
        Await.until(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        // Without a layout, findViewHolderForAdapterPosition finds no rows.
        list.layout(0, 0, 1000, 2000);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("春游", ((TextView) first.itemView.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("新游戏", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_title)).getText().toString());
        first.itemView.performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://example.test/spring", page.getStringExtra("web_activity"));
    }

    @Test
    public void switchingTheBabyAlarmOnDownloadsTheRemindersPicturesForTheHints() throws Exception {
        // A zip of four PNGs named for the reminders, served at /files/reminders.zip and listed by
        // a relative URL.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (String name : List.of("brush.png", "eat.png", "siesta.png", "sitting.png")) {
                out.putNextEntry(new ZipEntry(name));
                out.write(png());
            }
        }
        server.files.put("/files/reminders.zip", zip.toByteArray());
        server.reminderZips.add(Map.of("zip_url", "files/reminders.zip"));
        // A listed zip that has not been downloaded yet counts as needed.
        assertTrue(ParentCenterBridge.needDownLoadZip());

        ParentCenterActivity screen = open();
        screen.findViewById(R.id.cb_alarm).performClick();
        // The switch is saved on click, before the download is confirmed.
        assertEquals("1", SpUtils.getString("PC_BabyAlarm", ""));
        Dialog tip = shown();
        assertTrue(tip instanceof DownloadTipDialog);
        tip.findViewById(R.id.tv_confirm).performClick();
        Await.until(() -> ParentCenterBridge.getBrushPath() != null);
        assertTrue(new File(ParentCenterBridge.getBrushPath()).isFile());
        assertFalse(ParentCenterBridge.needDownLoadZip());

        // Hint "1" is the brushing reminder. Its picture comes from the downloaded brush file.
        AlarmBridge.showHint("1");
        AlertDialog hint = (AlertDialog) shown();
        // The picture is the first child of the alert's custom view.
        ImageView picture = (ImageView) ((ViewGroup) hint.findViewById(android.R.id.custom)).getChildAt(0);
        assertNotNull(picture.getDrawable());
    }

    @Test
    public void theServersAdShowsAndOpensItsPageWithTheAdType() throws Exception {
        // An ad keyed by "ParentCenter", with its image given by a relative path.
        server.ads.put("ParentCenter", List.of(Map.of("img", "files/ad.png", "img_width", 600, "img_height", 400,
                "ad_id", "7", "type", "2", "url", "http://example.test/ad")));
        ParentCenterActivity screen = open();
        Await.until(() -> shown() instanceof AdCommonDialog);
        Dialog ad = shown();
        ad.findViewById(R.id.iv_img).performClick();
        // Clicking the image closes the dialog and opens the page with the ad's "type" 2 as
        // adType.
        assertFalse(ad.isShowing());
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals("http://example.test/ad", page.getStringExtra("web_activity"));
        assertEquals(2, page.getIntExtra("adType", 0));
    }

    @Test
    public void theEnginesSlot3AdShowsInItsDialogAndItsShowIsCounted() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // Slot 3 holds one common self ad, shown at most once, valid from 100 s ago until 1000 s
        // ahead. Its image is served under /pic/.
        server.promotions.put(3, "{\"ad\":[],\"thirdparty\":[],\"specage\":[],\"common\":[{\"id\":\"3s\",\"ident\":\"n1\","
                + "\"adType\":\"selfad\",\"mediaType\":\"2\",\"image\":\"img/n1.png\",\"showNum\":\"1\",\"updateTime\":\"5\","
                + "\"appKey\":\"com.other.app\",\"openType\":\"2\",\"openUrl\":\"http://example.test/n1\","
                + "\"startTime\":\"" + (now - 100) + "\",\"endTime\":\"" + (now + 1000) + "\"}]}");
        server.files.put("/pic/img/n1.png", png());
        // Wait for the token refresh, start the launcher again, then wait until slot 3 holds the
        // ad.
        TokenManager.getInstance().refreshToken();
        Await.until(() -> !TokenManager.getInstance().isRefreshing());
        launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        Await.until(() -> AdOpenHelper.getAdJson(3).contains("\"ident\":\"n1\""));

        ParentCenterActivity screen = open();
        Dialog ad = shown();
        assertTrue(ad instanceof AdDialog);
        // Shown once of once: the engine takes it off the slot.
        assertFalse(AdOpenHelper.getAdJson(3).contains("\"ident\":\"n1\""));
        ad.findViewById(R.id.iv_img).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals("http://example.test/n1", page.getStringExtra("web_activity"));
        // This ad opens with adType 1, while the server's ad in the test above opens with 2.
        assertEquals(1, page.getIntExtra("adType", 0));
    }

    @Test
    public void aVideoAdWithoutAnImageSizeStillShowsItsDialog() {
        // The JSON has no image width or height. The dialog must still show.
        VideoAdDialog ad = new VideoAdDialog(open(), new Gson().fromJson("{\"openType\":3,\"videoTime\":5}", AdMediaBean.class));
        ad.show();
        assertTrue(ad.isShowing());
    }

    @Test
    public void anInstalledAppWithANewerVersionIsDownloadedFromItsServerLink() throws Exception {
        // Version 1 is installed and the server lists 2, so one update is offered. The uninstalled
        // app is not listed.
        PackageInfo game = new PackageInfo();
        game.packageName = "com.other.game";
        game.versionCode = 1;
        shadowOf(App.get().getPackageManager()).installPackage(game);
        server.versions.add(Map.of("app_key", "com.other.game", "version_code", 2));
        server.versions.add(Map.of("app_key", "com.other.absent", "version_code", 5));
        server.apps.put("com.other.game", Map.of("app_key", "com.other.game", "app_name", "Game", "app_size", "2M",
                "url", App.get().serverUrl + "files/game.apk"));
        server.files.put("/files/game.apk", new byte[]{1, 2, 3});
        ParentCenterActivity screen = open();
        ListView updates = screen.findViewById(R.id.lv_update);
        Await.until(() -> updates.getAdapter().getCount() == 1);
        updates.getAdapter().getView(0, null, updates).findViewById(R.id.tv_update).performClick();
        // Confirming this dialog starts the download.
        shown().findViewById(R.id.tv_exit).performClick();
        // The download is saved as "<package>.apk" in APK_DIR.
        File apk = new File(AppConstants.Paths.APK_DIR, "com.other.game.apk");
        Await.until(apk::isFile);
    }

    @Test
    public void onMobileDataTheTipAsksFirstAndItsCancelClosesTheScreen() {
        ConnectivityManager manager = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        ParentCenterActivity screen = open();
        Dialog tip = shown();
        assertTrue(tip instanceof PCNetTipDialog);
        tip.findViewById(R.id.tv_cancel).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void joiningTheParentsGroupOpensTheGroupsLink() {
        ParentCenterActivity screen = open();
        screen.findViewById(R.id.tv_joingroup).performClick();
        shown().findViewById(R.id.tv_exit).performClick();
        assertEquals("mqqopensdkapi", shadowOf(screen).getNextStartedActivity().getData().getScheme());
    }
}
