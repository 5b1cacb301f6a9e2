/*
 * Checks the local app box and the list cache, with a server started before and stopped after each
 * test. The first test downloads an apk through DownloadBridge into AppConstants.Paths.APK_DIR and
 * reads the box state through BoxBridge. It then opens the box's dialog and clicks its item to get
 * the install intent. The second test resets ListCache's static instance and checks that entries
 * put into it can be read back.
 */
package com.jalnoren.plugin.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.jalnoren.Await;
import com.jalnoren.app.App;
import com.jalnoren.app.AppConstants;
import com.jalnoren.app.MainActivity;
import com.jalnoren.bridge.BoxBridge;
import com.jalnoren.bridge.DownloadBridge;
import com.jalnoren.plugin.box.cache.ListCache;
import com.jalnoren.stub.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PluginBoxTest {

    private StandInServer server;

    @Before
    public void setUp() throws IOException {
        server = StandInServer.start(App.get().serverUrl);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anIntroducedAppWaitsInTheBoxUntilInstalled() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Before any apk is downloaded, the box reports closed and an empty json list.
        assertFalse(BoxBridge.isOpenLocalBox());
        assertEquals("[]", BoxBridge.getUninstallApkData());

        server.files.put("/apk/game.apk", new byte[]{1, 2, 3});
        // An apk of an app that is installed is not offered.
        new File(AppConstants.Paths.APK_DIR).mkdirs();
        // An empty file named after this app's own package sits in the folder, and the expected
        // list below leaves it out.
        new File(AppConstants.Paths.APK_DIR, "com.jalnoren.apk").createNewFile();
        DownloadBridge.downloadApkForIntroduction(App.get().serverUrl + "apk/game.apk", "game_icon.png", "com.other.game", false);
        // The downloaded apk is stored under its package name, here com.other.game.apk.
        Await.until(() -> new File(AppConstants.Paths.APK_DIR, "com.other.game.apk").isFile());

        assertTrue(BoxBridge.isOpenLocalBox());
        assertEquals("[{\"icon\":\"game_icon.png\",\"key\":\"com.other.game\"}]", BoxBridge.getUninstallApkData());

        BoxBridge.openLocalBox();
        AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, box.getListView().getAdapter().getCount());
        // The dialog's single item is the package name.
        assertEquals("com.other.game", box.getListView().getAdapter().getItem(0));
        shadowOf(box).clickOnItem(0);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at the apk through the app's file provider under its apk path,
        // not at the file path.
        assertEquals("content://com.jalnoren.fileprovider/apk/com.other.game.apk", install.getDataString());
    }

    @Test
    public void eachEntryPutInTheListStaysThere() throws Exception {
        // The cache keeps the paths of the first test's data folder: start it in this one's.
        Field instance = ListCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static field to null makes getInstance build a new cache in this test's data
        // folder.
        instance.set(null, null);
        ListCache cache = ListCache.getInstance();
        cache.loadAll();
        cache.put("com.other.a", "a.png");
        cache.put("com.other.b", "b.png");
        assertEquals("a.png", cache.get("com.other.a"));
        assertEquals("b.png", cache.get("com.other.b"));
    }
}
