package com.jalnoren.ads.banner;

import android.content.Context;

import com.jalnoren.app.App;

/**
 * Where the share platforms' keys are read: the app's preferences, as the QQ keys are.
 */
public class ConfigManager {

    private static ConfigManager instance;

    public Context weixinContext;
    public Context weixinSecretContext;
    public Context sinaContext;
    public Context sinaKeyContext;

    /**
     * The one for the running application.
     */
    public static synchronized ConfigManager getInstance() {
        // Rebuilt whenever App.get() is no longer the context it holds, so the four contexts
        // follow the running application.
        if (instance == null || instance.weixinContext != App.get()) {
            instance = new ConfigManager();
            instance.weixinContext = instance.weixinSecretContext = App.get();
            instance.sinaContext = instance.sinaKeyContext = App.get();
        }
        return instance;
    }

    /**
     * The setting of that key in the context's preferences, or "".
     */
    public static String getString(Context context, String key) {
        // This is the same file as App.preferences: named after the package, in private mode. A
        // missing key gives "".
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString(key, "");
    }
}
