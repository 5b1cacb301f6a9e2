package com.jalnoren.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "Jalnoren";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
