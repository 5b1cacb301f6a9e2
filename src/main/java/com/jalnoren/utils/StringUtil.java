package com.jalnoren.utils;

public class StringUtil {

    /**
     * The keys are passed on as they are stored; nothing is decoded here.
     */
    public static String decode(String value) {
        return value;
    }

    /**
     * The value as text, "" for null.
     */
    public static String convert(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * The path after its first folder: "assets/a/b.png" gives "a/b.png".
     */
    public static String removePrefix(String path) {
        // A path without "/" gives -1 from indexOf, so the whole path comes back.
        return path.substring(path.indexOf('/') + 1);
    }

    /**
     * The file name at the end of a path or link: "http://x/a/b.png" gives "b.png".
     */
    public static String getFileName(String path) {
        return path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
    }
}
