package com.jalnoren.manager;

import android.app.Application;

import com.jalnoren.ads.banner.AdBannerManager;
import com.jalnoren.ads.banner.CustomBanner;
import com.jalnoren.bridge.ServiceLocator;
import com.jalnoren.plugin.alarm.PluginAlarm;
import com.jalnoren.plugin.box.PluginBox;
import com.jalnoren.plugin.download.PluginDownload;
import com.jalnoren.plugin.notification.PluginNotification;
import com.jalnoren.plugin.parentcenter.PluginParentCenter;
import com.jalnoren.plugin.rest.PluginRest;
import com.jalnoren.plugin.timer.usage.TimerManager;
import com.jalnoren.plugin.umengshare.PluginUmengShare;
import com.jalnoren.plugin.verify.PluginVerify;
import com.jalnoren.plugin.videool.PluginVideoOl;
import com.jalnoren.stub.AdNetworkStandIn;
import com.jalnoren.stub.AnalyticsStandIn;
import com.jalnoren.stub.PayStandIn;
import com.jalnoren.stub.YouTubeStandIn;

/**
 * Creates each plugin at the start and registers its service under the key the bridges look up.
 */
public class PluginManager {

    private static final PluginManager instance = new PluginManager();

    public static PluginManager getInstance() {
        return instance;
    }

    /**
     * Must run before any bridge looks a service up; until then getService returns null for every
     * key.
     */
    public void loadPlugins(Application app) {
        ServiceLocator.register("Download", new PluginDownload());
        ServiceLocator.register("Notification", new PluginNotification());
        ServiceLocator.register("Box", new PluginBox());
        ServiceLocator.register("UmengShare", new PluginUmengShare());
        ServiceLocator.register("Timer", TimerManager.getInstance());
        ServiceLocator.register("Rest", new PluginRest());
        ServiceLocator.register("Alarm", new PluginAlarm());
        ServiceLocator.register("Verify", new PluginVerify());
        ServiceLocator.register("ParentCenter", new PluginParentCenter());
        ServiceLocator.register("VideoOl", new PluginVideoOl());
        // The same CustomBanner instance is registered twice: as a banner source of
        // AdBannerManager and as the "CustomBanner" service.
        AdBannerManager.getInstance().registerSource(CustomBanner.SOURCE, CustomBanner.getInstance());
        ServiceLocator.register("CustomBanner", CustomBanner.getInstance());
        // One PayStandIn object serves both the "Pay" and the "PayView" keys, so both lookups
        // reach the same instance.
        PayStandIn pay = new PayStandIn();
        ServiceLocator.register("Pay", pay);
        ServiceLocator.register("PayView", pay);
        for (String network : new String[]{"Appodeal", "AppodealFor3D", "BaiduMobAds", "OppoAd", "QihooAd",
                "Skydex", "Chartboost", "IronSource"}) {
            ServiceLocator.register(network, new AdNetworkStandIn(network, false));
        }
        ServiceLocator.register("Gdt", new AdNetworkStandIn("Gdt", true));
        ServiceLocator.register("Interstitial", new AdNetworkStandIn("Interstitial", true));
        ServiceLocator.register("YouTube", new YouTubeStandIn());
        ServiceLocator.register("GoogleAnalytics", new AnalyticsStandIn());
    }

    /**
     * With nothing registered yet, every name gives false.
     */
    public boolean hasPlugin(String name) {
        return ServiceLocator.getService(name) != null;
    }
}
