/*
 * Checks that a launcher start creates the App, reads its settings, registers plugins and tracks
 * the front activity, and that destroying that activity clears the tracking.
 */
package com.jalnoren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.jalnoren.ads.banner.AdConfig;
import com.jalnoren.bridge.TimerBridge;
import com.jalnoren.manager.PluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsTheAppAndIsKeptAsCurrentActivity() {
        // setup takes the activity through create, start and resume, and during these the app
        // records it as its current activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

        App app = App.get();
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertSame(controller.get(), app.currentActivity);
        assertEquals("com.jalnoren", app.packageName);
        // Settings come from the manifest's meta-data.
        assertEquals("1", AdConfig.getInstance().getAdType());
        // The plugins are registered at the start: the timer answers, with no reminder due.
        assertTrue(PluginManager.getInstance().hasPlugin("Timer"));
        assertTrue(PluginManager.getInstance().hasPlugin("Alarm"));
        assertEquals("0", TimerBridge.getTimeTip());

        // After destroy, currentActivity is null rather than the destroyed activity, so code that
        // reads it must allow for no activity in front.
        controller.pause().stop().destroy();
        assertNull(app.currentActivity);
    }
}
