package com.jalnoren.bridge;

import android.content.Intent;
import android.net.Uri;

import com.jalnoren.analytics.EventTracker;
import com.jalnoren.app.App;
import com.jalnoren.plugin.babybusad.promote.PromoteManager;
import com.jalnoren.plugin.parentcenter.ui.activity.WebViewActivity;
import com.jalnoren.utils.AdTypeUtils;

/**
 * The way in to the promotion engine: a slot's ad json, counting an ad's shows, its statistics and
 * opening its link.
 */
public class AdOpenHelper {

    /**
     * The ad json of the slot, "" when it has none to show.
     */
    public static String getAdJson(int type) {
        return PromoteManager.getInstance().getDataByType(type);
    }

    /**
     * Counts a show of the ad (key "selfad_<slot>_<ident>"); at its show number it is taken off
     * the slot.
     */
    public static void recordShow(String key, String updateTime, String showNum) {
        PromoteManager.getInstance().dispatchShow(key, updateTime, showNum);
    }

    /**
     * Reports the ad a slot showed: its link, its id and how its link opens.
     */
    public static void sendStat(int type, String openUrl, String adId, String isSystemBrowser) {
        EventTracker.getInstance().sendLabeledEvent("promote_" + type, openUrl + "|" + isSystemBrowser, adId, true);
    }

    /**
     * Opens the ad's link of the slot, in the system browser when isSystemBrowser is "1", else in
     * the app's web page, and reports the click with its tag.
     */
    public static void openUrl(int type, String url, String tag, String isSystemBrowser) {
        if (AdTypeUtils.isSystemBrowser(isSystemBrowser)) {
            App.get().startFromFront(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            // The in-app page reads its address from the "web_activity" extra, so this key must
            // match what WebViewActivity reads.
            App.get().startFromFront(new Intent(App.get(), WebViewActivity.class).putExtra("web_activity", url));
        }
        // The click is reported after the launch in both branches, under "promote_click_<slot>",
        // e.g. slot 3 gives "promote_click_3".
        EventTracker.getInstance().trackEvent("promote_click_" + type, tag);
    }
}
