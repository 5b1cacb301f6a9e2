package com.jalnoren.utils;

/**
 * Reports a data file that could not be read.
 */
public class FileErrorReporter {

    public static void report(String path) {
        // This only logs the path, with nothing thrown or retried.
        LogUtils.e("unreadable file: " + path);
    }
}
