/*
 * Keeps alarm statistics in a shared-preferences file opened in multi-process mode: a running
 * count under "set_alarm", one counter for each type string, and the last scheduled alarm time.
 * Each write commits synchronously, and every method except setDataChanged then sets the
 * "data_changed" flag to true.
 */
package alarm2;

import android.content.Context;
import android.content.SharedPreferences;

public class AlarmPreferences {
    public SharedPreferences prefs;

    public AlarmPreferences(Context context) {
        prefs = context.getSharedPreferences("mixed_alarm_strategy_pref",
                Context.MODE_MULTI_PROCESS);
    }

    /**
     * num may be negative: the scheduler adds 1 when it schedules a later time and subtracts 1
     * when it cancels the pending earliest alarm.
     */
    public void modifyAlarmCount(int num) {
        int count = prefs.getInt("set_alarm", 0) + num;
        prefs.edit().putInt("set_alarm", count).commit();
        setDataChanged(true);
    }

    public void modifyAlarmType(String type) {
        int count = prefs.getInt(type, 0) + 1;
        prefs.edit().putInt(type, count).commit();
        setDataChanged(true);
    }

    public long getLastAlarmTime() {
        return prefs.getLong("last_alarm_time", 0);
    }

    public void setDataChanged(boolean changed) {
        prefs.edit().putBoolean("data_changed", changed).commit();
    }

    public void setLastAlarmTime(long time) {
        prefs.edit().putLong("last_alarm_time", time).commit();
        setDataChanged(true);
    }

}
