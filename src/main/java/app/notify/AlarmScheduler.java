/*
 * Schedules and cancels the broadcast to WeatherReceiver that shows the weather notification.
 * scheduleAlarm picks the next of two push times read from WeatherPreferences and sets one exact
 * wake-up alarm, and cancelAlarm removes it. Both methods build the same intent and request code,
 * so the PendingIntent that cancelAlarm finds matches the one that was scheduled.
 */
package app.notify;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.telsatec.compass.receiver.WeatherReceiver;

import java.util.Calendar;

import settings.WeatherPreferences;

public class AlarmScheduler {

    public static void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, WeatherReceiver.class);
        intent.setAction("com.telsatec.compass.show.notify");

        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (alarmManager != null) {
            alarmManager.cancel(pi);
        }

    }

    public static void scheduleAlarm(Context context) {
        Intent intent = new Intent(context, WeatherReceiver.class);
        intent.setAction("com.telsatec.compass.show.notify");
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar calendar = Calendar.getInstance();
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int m = calendar.get(Calendar.MINUTE);

        WeatherPreferences settings = new WeatherPreferences(context);
        int morningAlarm = settings.getMorningPushTime();
        // noonAlarm holds getNightPushTime, the second push of the day. Both times are seconds
        // since midnight.
        int noonAlarm = settings.getNightPushTime();


        // 时间均以当天的秒数表示
        int currentTime = h * 3600 + m * 60;
        // Example: morning is 25200 (07:00) and night is 70200 (19:30). At 12:15 currentTime is
        // 44100, which lies between them, so the alarm is set for 19:30 today; at 20:00 it moves
        // to 07:00 tomorrow. The seconds of the current minute are ignored.
        if (currentTime < morningAlarm) {
            calendar.set(Calendar.HOUR_OF_DAY, morningAlarm / 3600);
            calendar.set(Calendar.MINUTE, morningAlarm % 3600 / 60);
        } else if (currentTime >= morningAlarm && currentTime < noonAlarm) {
            calendar.set(Calendar.HOUR_OF_DAY, noonAlarm / 3600);
            calendar.set(Calendar.MINUTE, noonAlarm % 3600 / 60);
        } else {
            // Once the second time has passed, roll to the next day before setting the morning
            // time.
            calendar.add(Calendar.DATE, 1);
            calendar.set(Calendar.HOUR_OF_DAY, morningAlarm / 3600);
            calendar.set(Calendar.MINUTE, morningAlarm % 3600 / 60);
        }

        // Clearing seconds and milliseconds makes the alarm fire exactly on the minute.
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        long nextTime = calendar.getTimeInMillis();

        // setExactAndAllowWhileIdle still fires during Doze. Older versions fall back to setExact,
        // and before KitKat set is already exact. Failures are only logged, which leaves no alarm
        // scheduled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextTime, pi);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, nextTime, pi);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                alarmManager.set(AlarmManager.RTC_WAKEUP, nextTime, pi);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
