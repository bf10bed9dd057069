/*
 * Keeps an alarm service alive with a broadcast receiver attached. onCreate registers
 * ScheduleReceiver for connectivity, time, date, time-zone and a custom week-notification action,
 * then calls showForegroundNotice before handing over to MixedAlarmService. Each received
 * broadcast waits 100 ms on a Handler, then cancels the notice under FOREGROUND_ID, calls stopSelf
 * and posts the notice again. onDestroy unregisters the receiver and cancels the same id, so
 * FOREGROUND_ID links every notification this file posts, including those of GrayInnerService.
 */
package com.telsatec.compass.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.telsatec.compass.R;
import com.telsatec.compass.alarm.MixedAlarmService;

import androidx.core.app.NotificationCompat;

public class AlarmService extends MixedAlarmService {
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, since
     * unregistering a receiver that was never registered throws.
     */
    public ScheduleReceiver receiver = new ScheduleReceiver();

    /**
     * One notification id shared by startForeground and cancel in both services here, so a cancel
     * removes whichever notice was last posted under it.
     */
    private static final int FOREGROUND_ID = R.id.notify_week_calendar_id;

    /**
     * 显示通知栏
     */
    public final void showForegroundNotice() {
        // From API 18 the notice is built with NotificationCompat and foreground state is dropped
        // straight away; below that a bare Notification is used and the service stays in the
        // foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Creating notification channel in Android 8 or higher
            String notificationChannelId = null;
            // Channels exist only from Android 8, so on older versions the channel id handed to
            // the builder stays null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "schedule_service_channel_id";
                String channelName = "提醒服务";
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                notificationManager.createNotificationChannel(notificationChannel);
                notificationChannelId = channelId;
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, notificationChannelId);
            builder.setSmallIcon(R.mipmap.daily_ic_weather);
            builder.setOngoing(true);
            Notification notification = builder.build();
            // startForeground followed at once by stopForeground(true) leaves the service
            // non-foreground and removes the notice it just posted.
            startForeground(FOREGROUND_ID, notification);
            stopForeground(true);
        } else {
            Notification notification = new Notification();
            startForeground(FOREGROUND_ID, notification);
        }
    }

    @Override
    public void onCreate() {

        // Broadcasts that trigger the receiver's delayed cancel, stop and repost sequence; the
        // last one is an app-specific action.
        IntentFilter filter = new IntentFilter();
        //网络变化
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        //时间设置变化
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        //日期设置变化
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        //时区设置变化
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction("com.telsatec.compass.action.SETUP_WEEK_NOTIFICATION");

        // The receiver is registered and the notice shown before super.onCreate, so both are in
        // place before MixedAlarmService initialises.
        registerReceiver(receiver, filter);
        showForegroundNotice();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(receiver != null)
        unregisterReceiver(receiver);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // 删除顶部通知
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(FOREGROUND_ID);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null != intent) {
            intent.getAction();
        }
        // The start mode comes from MixedAlarmService; a null intent is passed on unchanged.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Non-static so its Runnable can call the enclosing service's stopForeground, stopSelf and
     * showForegroundNotice.
     */
    public class ScheduleReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction();
            // A Handler made without a looper binds to the thread running onReceive, which is the
            // main thread for a receiver registered without a scheduler.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    stopForeground(true);
                    NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    if (manager != null) {
                        manager.cancel(FOREGROUND_ID);
                    }

                    // stopSelf only requests the stop; showForegroundNotice still runs right after
                    // it in the same callback.
                    stopSelf();
                    // The notification is built with an icon and, on Android 8 and later, a channel.
                    showForegroundNotice();
                }
            }, 100);

        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only through start
        // requests.
        return null;
    }

    /**
     * Static nested service that posts a notice under the shared FOREGROUND_ID, then after 100 ms
     * leaves the foreground, cancels that id and stops itself.
     */
    public static class GrayInnerService extends Service {
        @Override
        public void onCreate() {
            super.onCreate();
            // Same channel id and name as showForegroundNotice, so both services post to one
            // channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //创建NotificationChannel
                String channelId = "schedule_service_channel_id";
                String channelName = "提醒服务";
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "schedule_service_channel_id");
            builder.setSmallIcon(R.mipmap.daily_ic_weather);
            startForeground(FOREGROUND_ID, builder.build());
            //延时100毫秒，干掉通知
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    stopForeground(true);
                    NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    manager.cancel(FOREGROUND_ID);

                    stopSelf();
                }
            }, 100);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

}
