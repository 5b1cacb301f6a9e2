/*
 * Asks the object getService returns for "Notification" to create a notification, and does nothing
 * if it is null.
 */
package com.jalnoren.bridge;

import com.jalnoren.h.bridge.NotificationCreator;

public class NotificationBridge extends ServiceLocator {


    public static void createNotification() {
        NotificationCreator notificationCreator = (NotificationCreator) getService("Notification");
        if(notificationCreator != null)
        notificationCreator.createNotification();
    }

}
