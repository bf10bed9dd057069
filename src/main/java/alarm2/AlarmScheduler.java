/*
 * Runs and re-arms alarm tasks kept in AlarmDatabase. setServiceAlarm stores an alarm for a task
 * class. runAlarms removes the alarms due by the end of the current minute, creates each stored
 * class by reflection as an AlarmTask and calls prepare and then run on it. refreshAlarms takes
 * the earliest future alarm, starts AlarmService with its time and registers that time through
 * several AlarmManager calls, or cancels them all when nothing is pending. A static,
 * reference-counted wake lock is shared by every instance.
 */
package alarm2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;

import com.telsatec.compass.alarm.MixedAlarmReceiver;
import com.telsatec.compass.service.AlarmService;

import java.util.Date;
import java.util.List;

import com.telsatec.compass.R;
public class AlarmScheduler {
    public Context context;
    public AlarmDatabase database;
    public static PowerManager.WakeLock wakeLock;
    /**
     * Counts acquireWakeLock calls that are not yet released; the lock is let go only when this
     * drops to zero.
     */
    public static int wakeLockCount = 0;
    /**
     * 闹钟数据存储
     */
    public AlarmPreferences preferences;

    public AlarmScheduler(Context context) {
        this.context = context;
        database = AlarmDatabase.getInstance(context);
        preferences = new AlarmPreferences(context);
    }

    /**
     * Every call raises the count, but only the call that finds no lock creates and acquires one;
     * for example, two acquires and then two releases take the count 2→1 with the lock kept, then
     * 1→0 with the lock released.
     */
    public static void acquireWakeLock(Context context) {
        wakeLockCount++;
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = (pm != null ? pm.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK |
                            PowerManager.ON_AFTER_RELEASE, "MixedAlarm") : null);
            if (wakeLock != null) {
                wakeLock.acquire();
            }
        }
    }

    /**
     * Errors from release are ignored; the count is reset and the reference cleared, so the next
     * acquire builds a new lock.
     */
    public static void releaseWakeLock() {
        if (wakeLock != null && --wakeLockCount <= 0) {
            try {
                wakeLock.release();
            } catch (Exception e) {
            }
            wakeLockCount = 0;
            wakeLock = null;
        }
    }

    /**
     * If the cancelled class owns the earliest pending alarm, the set count is lowered to undo the
     * increment refreshAlarms made when it scheduled that time, and only then is the row deleted
     * and the next alarm armed.
     */
    public void cancelAlarm(Class cls) {
        String name = cls.getCanonicalName();
        AlarmDatabase.Alarm last = database.getLatestAlarm();
        if (last != null && last.cls.equals(name)) {
            preferences.modifyAlarmCount(-1);
        }
        database.deleteAlarm(name);
        refreshAlarms();
    }

    /**
     * The stored name must resolve to a class that has an accessible no-argument constructor and
     * implements AlarmTask, or this throws.
     */
    public final AlarmTask getAlarmTask(String aClass) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        Class cls = Class.forName(aClass);
        return (AlarmTask) cls.newInstance();
    }

    public void initAlarms() {
        runAlarms("key_init_alarm");
        refreshAlarms();
    }

    public void runAlarms(String type) {
        System.out.println("The mixed alarm on alarm arrived: " + type);
        boolean hasAlarms = false;

        // Due rows are deleted before any task runs, so a task that throws is logged and not
        // retried, and the failure does not stop the remaining tasks.
        List<AlarmDatabase.Alarm> alarmList = database.deleteAlarms(System.currentTimeMillis());
        System.out.println("The mixed alarm size: " + alarmList.size() + " " + android.os.Process.myPid());

        for (AlarmDatabase.Alarm alarm : alarmList) {
            hasAlarms = true;
            try {
                System.out.println("The mixed alarm is: " + alarm.cls + " " + new Date(alarm.time).toLocaleString());
                AlarmTask alarmTask = getAlarmTask(alarm.cls);
                alarmTask.prepare(context, alarm.extra);
                alarmTask.run(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Counters are raised only when at least one alarm was found; nothing due means no counter
        // changes and no refresh here.
        if (hasAlarms) {
            preferences.modifyAlarmType("key_all_alarm");
            preferences.modifyAlarmType(type);
            refreshAlarms();
        }
    }

    /**
     * Calls cancel on a fresh task instance for every stored alarm, due or not, and leaves all
     * rows in place.
     */
    public void runExpiredAlarms() {
        List<AlarmDatabase.Alarm> alarmList = database.queryAllAlarms();
        for (AlarmDatabase.Alarm alarm : alarmList) {
            try {
                System.out.println("The mixed alarm is: " + alarm.cls + " " + new Date(alarm.time).toLocaleString());
                AlarmTask alarmTask = getAlarmTask(alarm.cls);
                alarmTask.cancel(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setServiceAlarm(long time, String data, Class cls) {
        String className = cls.getCanonicalName();
        database.insertAlarm(time, data, className);
        System.out.println("The mixed alarm class name is: " + className + " " + new Date(time).toLocaleString());
        // Running due alarms right after storing makes an alarm set for the current minute or
        // earlier fire at once.
        runAlarms("key_service_alarm");
        refreshAlarms();
    }

    public void refreshAlarms() {
        AlarmDatabase.Alarm alarm = database.getLatestAlarm();
        if (alarm != null) {
            long last = preferences.getLastAlarmTime();
            // Only a later earliest time is counted: with last at 1000 and the alarm at 5000, last
            // becomes 5000 and the count rises by 1, and refreshing again at 5000 changes neither.
            if (last < alarm.time) {
                preferences.setLastAlarmTime(alarm.time);
                preferences.modifyAlarmCount(1);
            }

            startAlarmService(alarm.time, false);
            scheduleAlarm(alarm.time, false);
        } else {
            startAlarmService(0, true);
            scheduleAlarm(0, true);
        }
    }

    public final void startAlarmService(long time, boolean shutdown) {
        Intent intent = new Intent(context, AlarmService.class);
        intent.setAction("mixed_set_alarm_action");
        intent.putExtra("extra_time", time);
        // From API 26 (O) on, the service is started with startForegroundService; the time extra
        // is 0 when no alarm remains.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    // Sets the alarm through several AlarmManager APIs at once; with shutdown the same alarms are cancelled
    public void scheduleAlarm(long time, boolean shutdown) {
        // All registrations share this action, receiver and data URI and differ only in request
        // code, so each one is a separate PendingIntent that FLAG_UPDATE_CURRENT refreshes and
        // cancel can match; alarm_type is overwritten on this same intent before each
        // registration.
        Intent intent = new Intent("mixed_alarm_action");
        intent.setClass(context, MixedAlarmReceiver.class);
        intent.setData(Uri.parse("content://MixedAlarm/2131297320"));
        intent.putExtra("alarm_time", time);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                intent.putExtra("alarm_type", "key_exact_allow_idle_alarm");
                PendingIntent pi = PendingIntent.getBroadcast(context, R.id.mixed_alarm_exact_allow_idle_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                if (!shutdown) {
                    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pi);
                } else {
                    am.cancel(pi);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                System.out.println("The mixed alarm manager set exact");
                intent.putExtra("alarm_type", "key_exact_alarm");
                PendingIntent pi = PendingIntent.getBroadcast(context, R.id.mixed_alarm_exact_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                if (!shutdown) {
                    am.setExact(AlarmManager.RTC_WAKEUP, time, pi);
                } else {
                    am.cancel(pi);
                }
                intent.putExtra("alarm_type", "key_window_alarm");
                PendingIntent pi2 = PendingIntent.getBroadcast(context, R.id.mixed_alarm_window_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                if (!shutdown) {
                    // The window lets the system deliver anywhere within 2 × 60 × 60 × 1000 =
                    // 7,200,000 ms (two hours) after time.
                    am.setWindow(AlarmManager.RTC_WAKEUP, time, 2 * 60 * 60 * 1000, pi2);
                } else {
                    am.cancel(pi2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            System.out.println("The mixed alarm manager set old");
            intent.putExtra("alarm_type", "key_old_alarm");
            PendingIntent pi = PendingIntent.getBroadcast(context, R.id.mixed_alarm_old_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (!shutdown) {
                am.set(AlarmManager.RTC_WAKEUP, time, pi);
            } else {
                am.cancel(pi);
            }
            intent.putExtra("alarm_type", "key_old_alarm");
            // Request code 0 with FLAG_CANCEL_CURRENT drops any earlier PendingIntent for this
            // intent before a new one is made.
            PendingIntent pi2 = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            if (!shutdown) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    am.setExact(AlarmManager.RTC_WAKEUP, time, pi2);
                } else {
                    am.set(AlarmManager.RTC_WAKEUP, time, pi2);
                }
            } else {
                am.cancel(pi2);
            }
        } catch (Exception e) {
            // If the legacy block throws, the plain set is tried again under the old request code,
            // and any error from that is ignored.
            try {
                intent.putExtra("alarm_type", "key_old_alarm");
                PendingIntent pi = PendingIntent.getBroadcast(context, R.id.mixed_alarm_old_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                am.set(AlarmManager.RTC_WAKEUP, time, pi);
            } catch (Exception ee) {
            }
        }
    }

}
