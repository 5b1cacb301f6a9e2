/*
 * Lazily builds and caches one AdService proxy for each Retrofit client, primary and secondary,
 * using double-checked locking on the class so that each proxy is created at most once.
 */
package com.jalnoren.plugin.babybusad.api;

import com.jalnoren.utils.net.RetrofitManager;

/**
 * Describe:缓存两个AdService实例
 */
public class AdServiceHolder {
    /**
     * Both fields are volatile so that the first, unlocked null check in each getter never sees a
     * half-built instance; both getters lock on the same class object.
     */
    private static volatile AdService primaryService;
    private static volatile AdService secondaryService;

    public static AdService getPrimaryService() {
        if (primaryService == null) {
            synchronized (AdServiceHolder.class) {
                if (primaryService == null) {
                    primaryService = RetrofitManager.getPrimary().create(AdService.class);
                }
            }
        }
        return primaryService;
    }

    public static AdService getSecondaryService() {
        if (secondaryService == null) {
            synchronized (AdServiceHolder.class) {
                if (secondaryService == null) {
                    secondaryService = RetrofitManager.getSecondary().create(AdService.class);
                }
            }
        }
        return secondaryService;
    }
}
