/*
 * Tests the app's single banner through three entry points: CustomBannerBridge, the engine's
 * BannerBridge and AdConfig. It checks the banner's gravity in the content view, when its close
 * button is shown, and what its taps do. Each test starts a launcher activity, and the banner is
 * read as the last child of android.R.id.content, so nothing may be added after it.
 */
package com.jalnoren.ads.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnoren.analytics.EventTracker;
import com.jalnoren.app.MainActivity;
import com.jalnoren.bridge.CustomBannerBridge;
import com.jalnoren.bridge.ServiceLocator;
import com.jalnoren.helper.bridge.BannerBridge;
import com.jalnoren.stub.PayStandIn;
import com.jalnoren.utils.AdTypeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdBannerManagerTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The banner is one for the app; one left by an earlier start is taken down.
        AdBannerManager.getInstance().removeBanner();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs pending main-thread work before looking, so a banner added through a post is already in
     * the view tree. The cast fails if the last child is not a LinearLayout.
     */
    private LinearLayout shownBanner() {
        ShadowLooper.idleMainLooper();
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (LinearLayout) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void inHouseBannerShowsAtThePositionWithACloseButtonOnlyWhenRemovalMayBeOffered() {
        // POSITION_TOP gives top, horizontally centered gravity in the FrameLayout content. The
        // first child is the image and the second is the close text.
        assertTrue(CustomBannerBridge.addBanner(AdTypeUtils.POSITION_TOP));
        LinearLayout container = shownBanner();
        assertTrue(container.getChildAt(0) instanceof ImageView);
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        // Unpaid, without the short ad mode: the pay view may not be offered, so no close button.
        TextView close = (TextView) container.getChildAt(1);
        assertEquals(View.GONE, close.getVisibility());

        ((PayStandIn) ServiceLocator.getService("Pay")).setPaid(true);
        CustomBannerBridge.addBanner(AdTypeUtils.POSITION_TOP);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, close.getVisibility());
        assertTrue(EventTracker.getInstance().events.contains("637A2D2C65347CC1C042479171C272AB 关闭广告按钮曝光"));
        // Tapping close opens a confirmation dialog instead of removing the banner at once.
        close.performClick();
        assertEquals("Remove banner", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        // Removal is checked on the same container object: it loses all its children and turns
        // GONE.
        CustomBannerBridge.removeBanner();
        ShadowLooper.idleMainLooper();
        assertEquals(0, container.getChildCount());
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void theEnginesDefaultBannerAndTheParentCentreReachTheSameBanner() {
        BannerBridge.showBanner("/none.png", "https://promo.example/app", "com.other.app", "Other",
                "2|默认图|com.other.app", 1, AdTypeUtils.POSITION_BOTTOM);
        LinearLayout container = shownBanner();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        // A tap on the image starts an intent whose data is the banner's link.
        container.getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://promo.example/app", opened.getDataString());

        // Hiding keeps the container but makes it GONE. AdConfig.showBanner then brings back a
        // visible banner with an image as its first child.
        BannerBridge.hideBanner();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, container.getVisibility());

        AdConfig.getInstance().showBanner();
        LinearLayout again = shownBanner();
        assertEquals(View.VISIBLE, again.getVisibility());
        assertTrue(again.getChildAt(0) instanceof ImageView);
        // Taken down so this banner does not stay up after the test.
        CustomBannerBridge.removeBanner();
    }
}
