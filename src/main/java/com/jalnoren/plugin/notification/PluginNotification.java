package com.jalnoren.plugin.notification;

import com.jalnoren.h.bridge.NotificationCreator;
import com.jalnoren.plugin.notification.manager.PushNotifier;

/**
 * "Notification": posts the push welcome that the start's check fetched.
 */
public class PluginNotification implements NotificationCreator {

    @Override
    public void createNotification() {
        // The welcome was fetched earlier. This only asks PushNotifier to post it.
        PushNotifier.getInstance().show();
    }
}
