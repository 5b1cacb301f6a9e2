package com.jalnoren.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;

/**
 * Key/value maps kept as JSON files, and single values kept in the preference store.
 */
public class DataStore {

    private static final DataStore instance = new DataStore();

    private final Gson gson = new Gson();

    public static DataStore getInstance() {
        return instance;
    }

    public void writeMap(String path, HashMap<String, String> map) throws IOException {
        File file = new File(path);
        // path must contain a folder, because getParentFile is null for a bare file name.
        file.getParentFile().mkdirs();
        // FileWriter replaces the whole file with the map each time.
        try (Writer writer = new FileWriter(file)) {
            gson.toJson(map, writer);
        }
    }

    public HashMap<String, String> readMap(String path) throws IOException {
        try (Reader reader = new FileReader(path)) {
            // Gson gives null for an empty file, so callers must allow for a null map.
            return gson.fromJson(reader, new TypeToken<HashMap<String, String>>() {
            }.getType());
        }
    }

    /**
     * "" when the map or the key is missing.
     */
    public String getValue(String key, HashMap<String, String> map) {
        String value = map == null ? null : map.get(key);
        return value == null ? "" : value;
    }

    /**
     * Puts the value into the loaded map and writes the map to its file.
     */
    public void putValue(String key, String value, String path, HashMap<String, String> map) {
        // Without a loaded map the value is dropped, so the file is never overwritten with a map
        // holding only this one key.
        if (map == null) {
            LogUtils.e("map of " + path + " is not loaded");
            return;
        }
        map.put(key, value);
        try {
            writeMap(path, map);
        } catch (IOException e) {
            LogUtils.exception(e);
        }
    }

    public String get(String key) {
        return SpUtils.getString(key, "");
    }

    public void put(String key, String value) {
        SpUtils.putString(key, value);
    }
}
