/*
 * Parses integers leniently: spaces are trimmed and a default replaces any failure.
 */
package com.jalnoren.utils;

public class NumberUtil {

    public static int parseInt(String value, int defValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return defValue;
        }
    }

    public static int parseInt(String value) {
        return parseInt(value, 0);
    }
}
