/*
 * Tests the share bridge, where sharing, the platform board and sign-in each appear as an
 * AlertDialog. The buttons stand for the platform's answer: positive for success (200), neutral
 * for failure (-1) and negative for cancel (0). Platforms are passed as numbers; in the titles and
 * results 22 shows as WEIXIN, 1 as SINA and 24 as QQ. The listener records each answer as a "type
 * status msg" string, so every test compares the recorded list in order.
 */
package com.jalnoren.plugin.umengshare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;

import com.jalnoren.app.App;
import com.jalnoren.app.MainActivity;
import com.jalnoren.bridge.UmengShareBridge;
import com.jalnoren.listeners.ShareListener;
import com.jalnoren.plugin.umengshare.sharing.UmengShareUtil;
import com.umeng.socialize.PlatformConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginUmengShareTest {

    /**
     * JUnit makes a new instance for each test, so the list starts empty every time.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Formats each answer, for example type 22, status 200, msg "success" gives "22 200 success".
     */
    private final ShareListener listener = (type, status, msg) -> results.add(type + " " + status + " " + msg);

    @Before
    public void setUp() {
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Idles after the click so that the listener call posted by the button runs before the caller
     * checks results.
     */
    private static AlertDialog answer(int button) {
        AlertDialog screen = ShadowAlertDialog.getLatestAlertDialog();
        screen.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    @Test
    public void directShareShowsTheContentAndTheListenerHearsTheAnswer() throws Exception {
        File image = new File(App.get().getFilesDir(), "share.png");
        // The file is created so the image path points at a real file. That path appears in the
        // message's Image line.
        image.createNewFile();

        UmengShareBridge.directShare("Play with us", "A new game", "https://games.example/1", image.getPath(), 22, listener);
        ShadowAlertDialog screen = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Share to WEIXIN", screen.getTitle());
        // The second argument appears twice, as both Text and Description.
        assertEquals("Text: A new game\nTitle: Play with us\nLink: https://games.example/1\nDescription: A new game\nImage: "
                + image.getPath(), screen.getMessage());
        answer(DialogInterface.BUTTON_POSITIVE);

        UmengShareBridge.directShare("Play with us", "A new game", "", "", 24, listener);
        answer(DialogInterface.BUTTON_NEUTRAL);
        UmengShareBridge.directShare("Play with us", "A new game", "", "", 1, listener);
        answer(DialogInterface.BUTTON_NEGATIVE);
        // Each share adds one entry in call order: success, then QQ's failure message, then
        // cancel.
        assertEquals(List.of("22 200 success", "24 -1 sharing to QQ failed", "1 0 cancel"), results);
    }

    @Test
    public void theBoardOffersTheAskedPlatforms() {
        // Platforms are offered in the order asked, so item 1 is SINA and choosing it opens the
        // SINA share dialog.
        UmengShareBridge.openShareWithImagePath(new int[]{22, 1}, "https://games.example/2", "Title", "Text", "", listener);
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, board.getListView().getAdapter().getCount());
        assertEquals("SINA", board.getListView().getAdapter().getItem(1));
        shadowOf(board).clickOnItem(1);
        assertEquals("Share to SINA", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("1 200 success"), results);
    }

    @Test
    public void platformKeysComeFromTheSettingsAndSinaGetsItsIdAsTheKey() {
        // WEIXIN is incomplete until its keys are in the preferences and configShareKey has read
        // them. QQ stays incomplete because no QQ keys are set.
        assertFalse(UmengShareBridge.isDataComplete(22));
        App.get().preferences.edit().putString("and_um_wxappid", "wx-id").putString("and_um_wxappsecrte", "wx-secret")
                .putString("and_um_sinaid", "sina-id").putString("and_um_sinakey", "sina-secret").commit();
        UmengShareBridge.configShareKey();
        assertTrue(UmengShareBridge.isDataComplete(22));
        assertTrue(UmengShareBridge.isDataComplete(1));
        assertFalse(UmengShareBridge.isDataComplete(24));
        // SINA is configured with the id first and the key second.
        assertArrayEquals(new String[]{"sina-id", "sina-secret"}, PlatformConfig.configured.get("SINA"));
    }

    @Test
    public void sharingToAnAppThatIsNotInstalledSaysSo() {
        // No package is installed in this test, so the share stops with the "not installed" toast.
        UmengShareBridge.shareOne(1, "Title", "Text", "https://games.example/3", "");
        ShadowLooper.idleMainLooper();
        assertEquals("您的设备上还没有安装微博哦~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWeChatSignInGivesTheProfileUntilItIsSignedOut() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing a package under WeChat's name lets authorize go on to its sign-in dialog.
        shadowOf(App.get().getPackageManager()).installPackage(weChat);
        UmengShareUtil share = UmengShareUtil.getInstance();
        share.authorize(22);
        assertEquals("Sign in with WEIXIN", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        answer(DialogInterface.BUTTON_POSITIVE);
        share.getWeixinInfo(results::add);
        answer(DialogInterface.BUTTON_POSITIVE);
        // The profile callback receives the signed-in user's info, which prints as its map form.
        assertEquals(List.of("{platform=WEIXIN}"), results);
        share.unauthorize(22);
        assertFalse(share.isAuthorized(22));
    }
}
