/*
 * Single hook the implementer uses to build a notification.
 */
package com.jalnoren.h.bridge;

public interface NotificationCreator {
    void createNotification();
}
