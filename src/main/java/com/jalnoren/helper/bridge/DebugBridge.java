package com.jalnoren.helper.bridge;

import com.jalnoren.app.App;
import com.jalnoren.utils.LogUtils;

/**
 * Debug output, printed only in a debuggable build.
 */
public class DebugBridge {

    public static void print(String msg, String tag, int level) {
        // Checked on every call, so a release build prints nothing at any level.
        if (App.get().debug) {
            LogUtils.d(tag, msg);
        }
    }
}
