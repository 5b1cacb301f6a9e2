/*
 * Each call reloads the whole JSON map from the file on external storage and, for a change, writes
 * it all back. The methods are synchronized, so one call's read and write cannot interleave with
 * another's in this process.
 */
package com.jalnoren.utils;

import com.jalnoren.app.PathConfig;

import java.io.IOException;
import java.util.HashMap;

/**
 * Texts kept by key in a file on the external storage, so they stay with the files they describe.
 */
public class SdStorage {

    private static final SdStorage instance = new SdStorage();

    public static SdStorage getInstance() {
        return instance;
    }

    private String getPath() {
        return PathConfig.Dirs.sdDir + "/sd_storage.json";
    }

    private HashMap<String, String> load() {
        try {
            HashMap<String, String> map = DataStore.getInstance().readMap(getPath());
            return map == null ? new HashMap<>() : map;
        } catch (IOException e) {
            // A missing or unreadable file reads as empty, so a later write replaces it with a map
            // holding only the new key.
            return new HashMap<>();
        }
    }

    /**
     * "" when the key is missing.
     */
    public synchronized String readString(String key) {
        return DataStore.getInstance().getValue(key, load());
    }

    public synchronized void writeString(String key, String value) {
        DataStore.getInstance().putValue(key, value, getPath(), load());
    }

    public synchronized void remove(String key) {
        HashMap<String, String> map = load();
        // Writes only when the key was there, so removing a missing key leaves the file untouched.
        if (map.remove(key) != null) {
            try {
                DataStore.getInstance().writeMap(getPath(), map);
            } catch (IOException e) {
                LogUtils.exception(e);
            }
        }
    }
}
