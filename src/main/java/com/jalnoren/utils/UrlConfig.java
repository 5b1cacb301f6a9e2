package com.jalnoren.utils;

import com.jalnoren.app.App;

/**
 * The servers' addresses, from the SERVER_URL setting.
 */
public class UrlConfig {

    public static String getBaseUrl() {
        return App.get().serverUrl;
    }
}
