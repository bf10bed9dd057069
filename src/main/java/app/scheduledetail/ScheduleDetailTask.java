/*
 * Loads one schedule by id together with its alarms and hands them to a LoadCallback as a
 * ScheduleResult, or reports an error when the schedule is absent or marked "d". The work runs on
 * the calling thread inside load().
 */
package app.scheduledetail;

import android.content.Context;

import com.telsatec.compass.scheduledata.entities.Schedule;

import app.schedule2.ResultLoader;
import app.schedule2.ScheduleResult;
import app.schedule2.LoadCallback;

import java.util.List;

import app.schedule3.ScheduleDao;
import app.schedule3.ScheduleRecord;
import app.schedule3.ScheduleUtils;

public class ScheduleDetailTask implements ResultLoader {
    public ScheduleDao scheduleDao;
    public ScheduleUtils scheduleUtils;
    public long scheduleId;
    public Context context;

    public ScheduleDetailTask(long scheduleId, Context context) {
        this.scheduleId = scheduleId;
        this.context = context;
        // Creates the DAO and helper here, so load() can run on any instance built by this
        // constructor.
        init();
    }

    public final void init() {
        this.scheduleDao = new ScheduleDao(this.context);
        this.scheduleUtils = new ScheduleUtils();
    }

    @Override
    public void load(LoadCallback callback) {
        Schedule byId = this.scheduleDao.getById(this.scheduleId);
        // A missing row or one whose sync state is "d" yields onError with an empty message and no
        // result.
        if (byId == null || "d".equals(byId.getSyncState())) {
            callback.onError("error", "");
            return;
        }
        // Alarms are fetched by the loaded row's own id and set as the result's repeats.
        List<ScheduleRecord> alarmsForSchedule = this.scheduleUtils.getAlarmsForSchedule(this.context, byId.getId());
        ScheduleResult scheduleResult = new ScheduleResult();
        scheduleResult.setSchedule(byId);
        scheduleResult.setRepeats(alarmsForSchedule);
        callback.onSuccess(scheduleResult);
    }
}
