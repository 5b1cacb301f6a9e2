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
        return path.substring(path.indexOf('/') + 1);
    }
}
