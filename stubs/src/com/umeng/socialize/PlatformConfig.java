package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the share SDK's platform keys: it keeps the key and secret each platform is given.
 */
public class PlatformConfig {

    /** Platform name to {key, secret}. */
    public static final Map<String, String[]> configured = new HashMap<>();

    public static void setWeixin(String appId, String secret) {
        configured.put("WEIXIN", new String[]{appId, secret});
    }

    /**
     * Drops redirectUrl, which the real SDK keeps for Sina sign-in.
     */
    public static void setSinaWeibo(String appKey, String secret, String redirectUrl) {
        configured.put("SINA", new String[]{appKey, secret});
    }

    public static void setQQZone(String appId, String appKey) {
        configured.put("QQ", new String[]{appId, appKey});
    }
}
