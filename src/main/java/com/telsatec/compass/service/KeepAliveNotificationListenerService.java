/*
 * Receives posted and removed status bar notifications without acting on them; neither callback
 * stores or changes anything.
 */
package com.telsatec.compass.service;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

public class KeepAliveNotificationListenerService extends NotificationListenerService {
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        sbn.getNotification();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }
}
