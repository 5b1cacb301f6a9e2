/*
 * Checks that the ad, video and analytics bridges reach the services registered for them. Banners
 * from six networks are added to and removed from the content view. Interstitial, full-screen and
 * launch ads show as dialogs that close on a tap. YouTube and analytics calls change the state of
 * the registered services.
 */
package com.jalnoren.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnoren.analytics.EventTracker;
import com.jalnoren.app.MainActivity;
import com.jalnoren.stub.AnalyticsStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StandInBridgesTest {

    @Test
    public void eachNetworksBannerBridgeShowsItsBannerAndRemovesIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Counting the children first lets the checks ignore views the activity already has.
        int before = content.getChildCount();

        assertTrue(BaiduAdBridge.addBanner(0));
        assertTrue(GdtBridge.addBanner(0));
        assertTrue(OppoAdBridge.addBanner(0));
        // Qihoo and Skydex are given 1 where the others are given 0. Each call adds one view, so
        // the Skydex banner is the fifth one added, at index before + 4.
        assertTrue(QihooAdBridge.addBanner(1));
        assertTrue(SkydexAdBridge.addBanner(1));
        // AppodealBridge.addBanner returns nothing to assert, but its view is counted in before +
        // 6.
        AppodealBridge.addBanner(0);
        assertEquals(before + 6, content.getChildCount());
        assertEquals("Skydex banner", ((TextView) content.getChildAt(before + 4)).getText().toString());
        // A network with its banner on screen is not ready for another ad.
        assertFalse(AppodealBridge.isReady());

        BaiduAdBridge.removeBanner();
        GdtBridge.removeBanner();
        OppoAdBridge.removeBanner();
        QihooAdBridge.removeBanner();
        SkydexAdBridge.removeBanner();
        AppodealBridge.removeBanner();
        // Each removeBanner takes off only its own network's view, so after all six the count is
        // back to before, and Appodeal is ready again.
        assertEquals(before, content.getChildCount());
        assertTrue(AppodealBridge.isReady());
    }

    @Test
    public void interstitialFullScreenAndLaunchAdsReachTheirNetworks() {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ChartboostBridge.isReady());
        assertTrue(IronSourceBridge.isReady());

        InterstitialBridge.showInterstitial();
        assertEquals("Interstitial interstitial (tap to close)", shownText());
        InterstitialBridge.showFullscreenAd();
        assertEquals("Interstitial full-screen ad (tap to close)", shownText());
        assertTrue(GdtBridge.launchAd("a", "b", "c", "d"));
        assertEquals("Gdt launch ad (tap to close)", shownText());
    }

    /**
     * Reads the latest dialog's text, which is the first child of its content. It then taps the
     * text and idles the main looper to confirm the tap closed the dialog, so each ad is dismissed
     * before the next one is shown.
     */
    private static String shownText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = (TextView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        String shown = text.getText().toString();
        text.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        return shown;
    }

    @Test
    public void videoAndAnalyticsCallsReachTheirServices() {
        YouTubeBridge.playVideo("abc123");
        assertTrue(YouTubeBridge.isVideoReady());
        YouTubeBridge.stopVideo();
        assertFalse(YouTubeBridge.isVideoReady());

        // A tracked event reaches both the registered GoogleAnalytics service, as "event <name>
        // <label>", and EventTracker's own list, as "<name> <label>". trackScreen is recorded as
        // "screen <name>".
        EventTracker.getInstance().trackEvent("E1", "label");
        GoogleAnalyticsBridge.trackScreen("home");
        assertEquals(List.of("event E1 label", "screen home"),
                ((AnalyticsStandIn) ServiceLocator.getService("GoogleAnalytics")).recorded);
        assertTrue(EventTracker.getInstance().events.contains("E1 label"));
    }
}
