/*
 * Reads and writes single values in the app's shared preferences through one shared instance. Each
 * write is committed in the background with apply.
 */
package com.jalnoren.plugin.parentcenter.util;

import com.jalnoren.app.App;

/**
 * The parent centre's switches, in the app's preference store.
 */
public class PrefsHelper {

    private static final PrefsHelper instance = new PrefsHelper();

    public static PrefsHelper getInstance() {
        return instance;
    }

    public void putBoolean(String key, boolean value) {
        App.get().preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return App.get().preferences.getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        App.get().preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // A key that was never written reads as an empty string.
        return App.get().preferences.getString(key, "");
    }
}
