package com.jalnoren.plugin.babybusad.promote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalnoren.Await;
import com.jalnoren.app.App;
import com.jalnoren.app.MainActivity;
import com.jalnoren.bridge.AdOpenHelper;
import com.jalnoren.manager.TokenManager;
import com.jalnoren.stub.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Each family of promotion slots end to end: the stand-in server holds the slot's config and
 * files, the launcher's start loads it, and PromoteManager serves the slot's ad json.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoteSlotsTest {

    private static final long NOW = System.currentTimeMillis() / 1000;
    private static final String IN_WINDOW = "\"startTime\":\"" + (NOW - 100) + "\",\"endTime\":\"" + (NOW + 1000) + "\"";
    private static final String EXPIRED = "\"startTime\":\"" + (NOW - 1000) + "\",\"endTime\":\"" + (NOW - 100) + "\"";

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(App.get().serverUrl);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void launch() throws InterruptedException {
        TokenManager.getInstance().refreshToken();
        Await.until(() -> !TokenManager.getInstance().isRefreshing());
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void aShutdownAdIsDownloadedServedAndCountedOff() throws Exception {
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
        AdOpenHelper.recordShow("selfad_2_s1", "5", "2");
        assertTrue(PromoteManager.getInstance().getDataByType(2).contains("s1"));
        AdOpenHelper.recordShow("selfad_2_s1", "5", "2");
        assertEquals("", PromoteManager.getInstance().getDataByType(2));
    }
}
