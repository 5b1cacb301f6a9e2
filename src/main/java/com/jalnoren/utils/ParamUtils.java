package com.jalnoren.utils;

import com.jalnoren.app.App;

/**
 * Request parameters the servers take.
 */
public class ParamUtils {

    /**
     * The channel the app is built for.
     */
    public static String getTargetCode() {
        // Read from App on every call, with nothing cached here.
        return App.get().channel;
    }
}
