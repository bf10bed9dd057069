/*
 * Schedules and cancels the broadcast that drives automatic weather refreshes and tracks the last
 * refresh time, kept under "lasttime" in the "weather_update" preferences. saveLastUpdateTime
 * writes that time; isUpdateDue, isNeverUpdated and scheduleAlarm read it. scheduleAlarm cancels
 * every alarm it may have set before, then schedules the same action for last refresh plus the
 * interval from WeatherPreferences under several request codes, so several alarms of different
 * kinds are pending at once.
 */
package app.weather;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.telsatec.compass.R;
import com.telsatec.compass.receiver.WeatherReceiver;

import settings.WeatherPreferences;

import java.util.Calendar;

public class WeatherAlarmUtils {

    /**
     * With no saved time the elapsed value is the whole current epoch time in milliseconds, which
     * no int interval can reach, so a never-updated app is always due.
     */
    public static boolean isUpdateDue(Context context){
        final SharedPreferences prefs = context.getSharedPreferences("weather_update", Context.MODE_PRIVATE);
        long lastUpdate = prefs.getLong("lasttime", 0);
        WeatherPreferences weatherPreferences = new WeatherPreferences(context);
        int time = weatherPreferences.getAutoUdpateTime();
        // Example: last refresh at 1,000,000 with a 3,600,000 ms interval; at 4,600,000 the
        // difference equals the interval and is not yet due, while one millisecond later it is.
        return System.currentTimeMillis() - lastUpdate > time;
    }

    public static void cancelAlarm(Context context)
    {
        Intent intent = new Intent(context, WeatherReceiver.class);
        intent.setAction("com.telsatec.compass.weather.update");
        // Cancels the PendingIntent of every request code scheduleAlarm uses; each must match its
        // intent under Intent.filterEquals, component included.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if(alarmManager != null){
            for (int requestCode : new int[]{0, R.id.WeatherAlarm, R.id.WeatherAlarm1, R.id.WeatherAlarm2, R.id.WeatherAlarm3, R.id.WeatherAlarm6}) {
                alarmManager.cancel(PendingIntent.getBroadcast(context, requestCode, intent, 0));
            }
        }
    }

    public static boolean isNeverUpdated(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("weather_update", Context.MODE_PRIVATE);
        long lastUpdate = prefs.getLong("lasttime", 0);
        return lastUpdate == 0;
    }

    public static void saveLastUpdateTime(Context context, long timeMillis) {
        final SharedPreferences prefs = context.getSharedPreferences("weather_update", Context.MODE_PRIVATE);
        // apply updates the in-memory preferences at once and writes to disk later.
        prefs.edit().putLong("lasttime", timeMillis).apply();
    }

    public static void scheduleAlarm(Context context) {
        // Cancelling first means a zero interval or a switched-off auto update below leaves no
        // alarm pending.
        cancelAlarm(context);
        final SharedPreferences prefs = context.getSharedPreferences("weather_update", Context.MODE_PRIVATE);
        long serviceWeatherLastUpdateTime = prefs.getLong("lasttime", 0);
        WeatherPreferences weatherPreferences = new WeatherPreferences(context);
        int autoUdpateTime = weatherPreferences.getAutoUdpateTime();
        if (autoUdpateTime == 0) return;

        if (!weatherPreferences.getAutoUpdateSwitch()) return;

        // With no saved time this is just the interval, a moment long past; AlarmManager fires
        // past trigger times right away.
        final long triggerAtTime = serviceWeatherLastUpdateTime + autoUdpateTime;

        // 2 × 60 × 60 × 1000 = 7,200,000 ms, a two-hour delivery window.
        long windowLengthMillis = 2 * 60 * 60 * 1000;



        Calendar update = Calendar.getInstance();
        update.setTimeInMillis(triggerAtTime);
        update.set(Calendar.SECOND, 0);
        update.set(Calendar.MILLISECOND, 0);

        Intent intent = new Intent(context, WeatherReceiver.class);
        intent.setAction("com.telsatec.compass.weather.update");
        PendingIntent sender = PendingIntent.getBroadcast(context, R.id.WeatherAlarm, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if(alarmManager != null){

            // API 23 and up add an alarm allowed to fire in idle mode; API 19 to 22 add an exact
            // and a windowed alarm; every level also gets the two alarms after this branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    PendingIntent oper = PendingIntent.getBroadcast(context, R.id.WeatherAlarm1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,triggerAtTime, oper);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                try {
                    PendingIntent oper = PendingIntent.getBroadcast(context, R.id.WeatherAlarm2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtTime, oper);

                    PendingIntent oper1 = PendingIntent.getBroadcast(context, R.id.WeatherAlarm6, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    alarmManager.setWindow(AlarmManager.RTC_WAKEUP, triggerAtTime, windowLengthMillis, oper1);
                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }
            // WeatherAlarm3 uses set, which the platform may defer on API 19 and later; code 0 is
            // exact where the API allows it.
            try {
                PendingIntent oper = PendingIntent.getBroadcast(context, R.id.WeatherAlarm3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, oper);
                // FLAG_CANCEL_CURRENT drops any existing PendingIntent for code 0 before making a
                // new one.
                PendingIntent oper1 = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtTime, oper1);
                else alarmManager.set(AlarmManager.RTC_WAKEUP , triggerAtTime, oper1);
            }catch (Exception e){
                // If either call above threw, only the WeatherAlarm3 alarm is retried, and a
                // second failure is ignored.
                try {
                    PendingIntent oper = PendingIntent.getBroadcast(context, R.id.WeatherAlarm3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, oper);
                }catch (Exception e2){

                }
            }
        }
    }


}
