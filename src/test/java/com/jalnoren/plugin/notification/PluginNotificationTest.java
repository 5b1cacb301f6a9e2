/*
 * Follows a push welcome from fetch to click. With no server, a start posts nothing and
 * notify_time stays empty. A server started mid-test then holds two welcome entries;
 * PushNotifier.checkAndFetch fetches them, and NotificationBridge.createNotification posts the one
 * for a package other than this app. A second check made right after posting sends no request. The
 * posted notification's content intent is then run through ClickService, which opens the link.
 */
package com.jalnoren.plugin.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.jalnoren.Await;
import com.jalnoren.app.App;
import com.jalnoren.app.MainActivity;
import com.jalnoren.bridge.NotificationBridge;
import com.jalnoren.plugin.notification.manager.PushNotifier;
import com.jalnoren.plugin.notification.receiver.ClickService;
import com.jalnoren.stub.StandInServer;
import com.jalnoren.utils.DataStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PluginNotificationTest {

    private StandInServer server;

    @After
    public void tearDown() {
        // The server is only started midway through the test, so it is still null if the test
        // fails before that point.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void postsTheServersWelcomeForAnAppNotInstalledAndItsClickOpensTheLink() throws Exception {
        App app = App.get();
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        // Server down: the start's check fetches nothing, nothing is posted and it stays due.
        Robolectric.buildActivity(MainActivity.class).setup();
        // The pause gives the start's fetch time to fail before createNotification runs.
        Thread.sleep(500);
        NotificationBridge.createNotification();
        assertEquals(0, notifications.size());
        assertEquals("", DataStore.getInstance().get("notify_time"));
        // A test notification needs nothing fetched.
        PushNotifier.getInstance().showTest();
        // showTest posts a notification without anything fetched; cancelAll below clears it, so
        // get(0) later is the welcome.
        assertEquals("测试", notifications.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        server = StandInServer.start(app.serverUrl);
        // This entry's appKey is this app's own package, and the notification posted below comes
        // from the other entry.
        server.pushWelcome.add(Map.of("type", "1", "appKey", "com.jalnoren", "title", "Installed"));
        server.pushWelcome.add(Map.of("type", "2", "appKey", "com.other.game", "title", "New game",
                "intro", "Come and play", "link", "https://games.example/new"));
        PushNotifier.getInstance().checkAndFetch();
        // createNotification runs on each poll, since the fetch started by checkAndFetch can
        // finish after a first call.
        Await.until(() -> {
            NotificationBridge.createNotification();
            return notifications.size() > 0;
        });
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("New game", notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(server.requests.get(0).contains("package_name=com.jalnoren"));
        // Posted: the next check is seven days away.
        assertNotEquals("", DataStore.getInstance().get("notify_time"));
        PushNotifier.getInstance().checkAndFetch();
        // The count is still one, so the second check made no request.
        assertEquals(1, server.requests.size());

        Intent click = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ClickService.class.getName(), click.getComponent().getClassName());
        // Running the service's start command with the saved intent is what opens the link.
        Robolectric.buildService(ClickService.class, click).create().startCommand(0, 1);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://games.example/new", opened.getDataString());
    }
}
