package com.jalnoren.plugin.babybusad;

import com.jalnoren.plugin.babybusad.promote.PromoteManager;
import com.jalnoren.utils.LogUtils;

/**
 * The promotion plugin: its folders on the external storage, and its start-up.
 */
public class PluginJalnorenAd {

    /** The slots' config json. */
    public static final String JSON_FOLDER_PUB = "/v922bbdata/";
    /** The ordinary ads' files. */
    public static final String AD_FOLDER_PUB = "/v4bbgg/";
    /** The self ads' files. */
    public static final String SELFAD_FOLDER_PUB = "/v4bbzmt/";

    /**
     * Opens the promotion records, loads every enabled slot's config and ads, and shows the
     * default banner.
     */
    public void start() {
        // Runs first and outside the try, so a failure here stops the start.
        PromoteManager.getInstance().checkPromote();
        try {
            // A failing slot load is only logged, and the default banner is still loaded after it.
            PromoteManager.getInstance().loadPromotes();
        } catch (Exception e) {
            LogUtils.exception(e);
        }
        PromoteManager.getInstance().loadDefaultAd();
    }
}
