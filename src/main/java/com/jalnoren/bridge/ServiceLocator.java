package com.jalnoren.bridge;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the service object each plugin registers under its key; the bridges look them up by key.
 */
public class ServiceLocator {

    /**
     * Unsynchronized map: a later register under the same key replaces the earlier service.
     */
    private static final Map<String, Object> services = new HashMap<>();

    public static void register(String key, Object service) {
        services.put(key, service);
    }

    /**
     * Null when nothing is registered under the key.
     */
    public static Object getService(String key) {
        return services.get(key);
    }
}
