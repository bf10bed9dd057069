package com.telsatec.compass.keepappalive.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.telsatec.compass.R;

/**
 * The service ServiceReceiver keeps running for the widgets: started in the foreground, as a
 * service started from the background must be, and restarted by the system when killed.
 */
public class DaemonService extends Service {
    private static final int FOREGROUND_ID = 1001;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String channelId = "daemon_service";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(channelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
        }
        Notification notification = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.daily_ic_weather).setOngoing(true).build();
        startForeground(FOREGROUND_ID, notification);
        return START_STICKY;
    }
}
