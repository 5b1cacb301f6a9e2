package com.jalnoren.ads.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnoren.app.MainActivity;
import com.jalnoren.bridge.ServiceLocator;
import com.jalnoren.h.bridge.PayView;
import com.jalnoren.h.bridge.TaskListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdBannerManagerTest {

    @After
    public void unregister() {
        ServiceLocator.register("PayView", null);
        ServiceLocator.register("GoogleAnalytics", null);
    }

    @Test
    public void configuredSourceIsShownWithCloseButtonThatOffersRemoval() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        ServiceLocator.register("PayView", new PayView() {
            public void showRemoveBanner() { calls.add("removeBanner"); }
            public void showPayActivity(String pageName) { }
        });
        ServiceLocator.register("GoogleAnalytics", new TaskListener() {
            public void onTaskStart(String taskId) { }
            public void onTaskProgress(String taskId, String label) { calls.add(taskId + " " + label); }
            public void onTaskFinish(String taskId, String page, String url) { }
        });
        final View adView = new View(activity);
        AdBannerManager manager = AdBannerManager.getInstance();
        manager.registerSource("2", () -> new View(activity));
        manager.registerSource("1", () -> adView);

        // The manifest's AD_TYPE "1" selects the source.
        AdConfig.getInstance().showBanner();
        ShadowLooper.idleMainLooper();

        LinearLayout container = (LinearLayout) adView.getParent();
        assertNotNull(container);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        TextView close = (TextView) container.getChildAt(1);
        assertEquals(View.GONE, close.getVisibility());
        manager.showCloseButton();
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertEquals("637A2D2C65347CC1C042479171C272AB 关闭广告按钮曝光", calls.get(0));
        assertEquals("removeBanner", calls.get(1));

        manager.removeBanner();
        ShadowLooper.idleMainLooper();
        assertNull(adView.getParent());
        assertEquals(View.GONE, container.getVisibility());
    }
}
