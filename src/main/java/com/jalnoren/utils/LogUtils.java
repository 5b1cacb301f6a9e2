package com.jalnoren.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "Jalnoren";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void exception(Exception e) {
        // valueOf gives "null" for an exception without a message, and the stack trace is still
        // logged.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
