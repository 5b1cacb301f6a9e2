/*
 * Reads the default recommendation lists from the app's assets as JSON arrays of DefaultDataBean.
 * loadDefaultAds reads recommend.json, and BannerManager reads banner.json through read in the
 * same folder.
 */
package com.jalnoren.manager;

import com.jalnoren.app.App;
import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.utils.IoUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The default recommendations shipped in the app's assets, beside their images in
 * res/img/xx/g/recommend/.
 */
public class DefaultAdManager {

    static final String FOLDER = "res/img/xx/g/recommend/";
    private static final DefaultAdManager instance = new DefaultAdManager();

    public static DefaultAdManager get() {
        return instance;
    }

    public List<DefaultDataBean> loadDefaultAds() {
        return read(FOLDER + "recommend.json");
    }

    /**
     * The list in the asset, empty when there is none.
     */
    List<DefaultDataBean> read(String asset) {
        // Declared outside the try so the finally block can close the reader, whether parsing
        // returns normally or the asset cannot be opened.
        Reader reader = null;
        try {
            reader = new InputStreamReader(App.get().getAssets().open(asset), StandardCharsets.UTF_8);
            List<DefaultDataBean> list = new Gson().fromJson(reader, new TypeToken<List<DefaultDataBean>>() {
            }.getType());
            // Gson gives null for an asset with no content, so that case also becomes an empty
            // list, as does a failed open below.
            return list == null ? new ArrayList<>() : list;
        } catch (IOException e) {
            return new ArrayList<>();
        } finally {
            IoUtils.close(reader);
        }
    }
}
