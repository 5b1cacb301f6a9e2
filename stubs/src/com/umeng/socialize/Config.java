package com.umeng.socialize;

/**
 * Stand-in for the share SDK's settings (the SDK is not served by any registry).
 */
public class Config {
    public static boolean DEBUG;
}
