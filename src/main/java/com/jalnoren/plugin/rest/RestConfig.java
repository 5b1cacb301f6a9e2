/*
 * Holds shared constants: one second in milliseconds, the string flags "1", "0" and "2", a 07:00
 * to 23:00 time pair, and four string resource ids.
 */
package com.jalnoren.plugin.rest;

public class RestConfig {
    public static final int oneSecondMs = 1 * 1000;
    public static final String defaultOn = "1";
    public static final String enabled = "1";
    public static final String disabled = "0";
    public static final String typeTwo = "2";
    public static final String restStartTime = "07:00";
    public static final String restEndTime = "23:00";

    public static final int[] restWordIds = {R.string.restword_1, R.string.restword_2, R.string.restword_3, R.string.restword_4};
}
