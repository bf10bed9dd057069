/*
 * Runs a one-shot in-process Timer that fires AlarmScheduler's key_service_alarm at a time given
 * in the start intent. Each mixed_set_alarm_action start with a positive extra_time cancels any
 * earlier Timer and schedules a new one, so only the latest time stays pending. onDestroy cancels
 * it. The timer task holds the scheduler's wake lock while the alarms run.
 */
package com.telsatec.compass.alarm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import alarm2.AlarmScheduler;

public class MixedAlarmService extends Service {
    public Timer timer;
    public MixedAlarmService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        System.out.println("The mixed alarm on destroy");
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null &&
                "mixed_set_alarm_action".
                        equals(intent.getAction())) {
            // 定时任务
            final long time = intent.getLongExtra("extra_time", 0);
            // A missing extra_time defaults to 0, so it is skipped along with any non-positive
            // value, and the existing timer is left untouched.
            if (time > 0) {
                System.out.println("The mixed alarm service set alarm: " +
                        new Date(time).toLocaleString());
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        AlarmScheduler.acquireWakeLock(MixedAlarmService.
                                this);
                        System.out.println("The mixed alarm service alarm arrived: " +
                                new Date().toLocaleString());
                        new AlarmScheduler(MixedAlarmService.this).
                                runAlarms("key_service_alarm");
                        AlarmScheduler.releaseWakeLock();
                    }
                }, new Date(time));
            }
        }
        super.onStartCommand(intent, flags, startId);
        // With START_REDELIVER_INTENT, the system restarts a killed service with its last intent,
        // and that intent schedules the timer again.
        return START_REDELIVER_INTENT;
    }
}
