/*
 * Sends broadcast actions to AlarmScheduler while holding the scheduler's wake lock, which is
 * taken before the branch and released after it. The custom alarm action runs the alarms of the
 * type named in the alarm_type extra. The period and user-present actions run fixed keys, boot
 * re-initialises alarms, and a time change runs expired ones. Screen-off starts
 * MixedAlarmKeepAlive, and user-present starts it with the action "finish". Any other action only
 * prints its extras.
 */
package com.telsatec.compass.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Set;

import alarm2.AlarmScheduler;

public class MixedAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("The mixed alarm receiver is: " + intent.getAction()
                + " " + intent.getStringExtra("alarm_type"));
        AlarmScheduler.acquireWakeLock(context);
        if ("mixed_alarm_action".
                equals(intent.getAction())) {
            new AlarmScheduler(context).
                    runAlarms(intent.getStringExtra("alarm_type"));
        } else if (Intent.ACTION_BOOT_COMPLETED.
                equals(intent.getAction())) {
            new AlarmScheduler(context).initAlarms();
        } else if (Intent.ACTION_TIME_CHANGED.
                equals(intent.getAction())) {
            new AlarmScheduler(context).runExpiredAlarms();
        } else if ("mixed_period_alarm_action".
                equals(intent.getAction())) {
            new AlarmScheduler(context).
                    runAlarms("key_period_alarm");
        } else if (Intent.ACTION_USER_PRESENT.
                equals(intent.getAction())) {
            new AlarmScheduler(context).
                    runAlarms("key_user_present_alarm");
            Intent newOne = new Intent(context, MixedAlarmKeepAlive.class);
            newOne.setAction("finish");
            // Starting an activity from a receiver's Context needs FLAG_ACTIVITY_NEW_TASK, because
            // there is no calling task to join.
            newOne.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(newOne);
        } else if (Intent.ACTION_SCREEN_OFF.
                equals(intent.getAction())) {
            context.startActivity(new Intent(context, MixedAlarmKeepAlive.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            Bundle b = intent.getExtras();
            Set<String> keys;
            // Intents with no extras fall through without printing anything.
            if (b != null && b.keySet() != null) {
                keys = b.keySet();
                for (String key: keys) {
                    System.out.println("The mixed alarm key is: " + key + " " + b.get(key));
                }
            }
        }
        AlarmScheduler.releaseWakeLock();
    }
}
