/*
 * Creates one NotificationApi through RetrofitManager on first use and gives every caller that
 * same instance.
 */
package com.jalnoren.plugin.notification.api;

import com.jalnoren.utils.net.RetrofitManager;

/**
 * Describe: ApiProvider提供器
 */
public class PushApiProvider {

    /**
     * Volatile, so a thread that reads it outside the lock sees a fully built instance.
     */
    private static volatile NotificationApi api;

    public static NotificationApi getApi() {
        if (api == null) {
            synchronized (PushApiProvider.class) {
                if (api == null) {
                    // Built once on first use and shared afterwards.
                    api = RetrofitManager.getInstance().create(NotificationApi.class);
                }
            }
        }
        return api;
    }

}
