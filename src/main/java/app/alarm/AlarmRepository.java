/*
 * Loads schedule data for the alarm screen and hands each result straight to its
 * RepositoryListener on the calling thread, so a load call returns only after its callback has
 * run. loadSchedule reads through ScheduleDao; the other methods go through a ScheduleUtils store,
 * which is created again if it is null. saveAlarm writes an updated record back and makes no
 * callback.
 */
package app.alarm;

import android.content.Context;

import app.schedule3.ScheduleDao;
import app.schedule3.ScheduleRecord;
import app.schedule3.ScheduleUtils;

import com.telsatec.compass.scheduledata.entities.Schedule;

import java.util.List;

public class AlarmRepository {

    public Context context;

    public RepositoryListener listener;

    public ScheduleUtils store;

    public AlarmRepository(Context context, RepositoryListener listener) {
        this.context = context;

        this.listener = listener;

        store = new ScheduleUtils();
    }

    /*加载日程*/
    public void loadSchedule(long scheduleId) {
        // A new ScheduleDao is made for each call.
        Schedule schedule = new ScheduleDao(context).getById(scheduleId);
        listener.onScheduleLoaded(schedule);
    }

    public void loadAlarm(long alarmId) {
        if (null == store) {
            store = new ScheduleUtils();
        }

        ScheduleRecord result = store.getAlarmById(context, alarmId);

        listener.onAlarmLoaded(result);
    }

    public void loadAlarms(long scheduleId) {
        if (null == store) {
            store = new ScheduleUtils();
        }

        List<ScheduleRecord> result = store.getAlarmsForSchedule(context, scheduleId);

        listener.onAlarmsLoaded(result);
    }

    public void saveAlarm(ScheduleRecord schedule) {
        if (null == store) {
            store = new ScheduleUtils();
        }

        store.updateAlarm(context, schedule);
    }

    public interface RepositoryListener {
        void onScheduleLoaded(Schedule schedule);

        void onAlarmsLoaded(List<ScheduleRecord> alarms);

        void onAlarmLoaded(ScheduleRecord alarm);
    }
}
