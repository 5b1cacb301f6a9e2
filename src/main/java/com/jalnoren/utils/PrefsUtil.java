package com.jalnoren.utils;

/**
 * The preference store under the name the timer and the parent centre use; it is SpUtils' store.
 */
public class PrefsUtil {

    public static final PrefsUtil INSTANCE = new PrefsUtil();

    public String getString(String key, String defValue) {
        return SpUtils.getString(key, defValue);
    }

    /**
     * Null when the key was never written.
     */
    public String getString(String key) {
        return SpUtils.getString(key, null);
    }

    public void putString(String key, String value) {
        SpUtils.putString(key, value);
    }
}
