/*
 * Reads and writes string preferences in the App singleton's store.
 */
package com.jalnoren.utils;

import com.jalnoren.app.App;

/**
 * The app's preference store.
 */
public class SpUtils {

    public static String getString(String key, String defValue) {
        return App.get().preferences.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply saves to disk in the background, while getString sees the new value at once.
        App.get().preferences.edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        App.get().preferences.edit().remove(key).apply();
    }
}
