/*
 * Serializable alarm item that the presenter queues and sorts. It arrives either whole in the
 * alarm_list extra or built by parseAlarms from a ScheduleRecord. Its alert time orders inactive
 * entries, its active flag decides whether a schedule is loaded, and its advance minutes drive the
 * lead text and the lastAlarm check.
 */
package app.alarm;

import java.io.Serializable;
import java.util.Date;

public class AlarmEntry implements Serializable {

    /**
     * Fixed, so that entries serialized into an intent deserialize against this class.
     */
    public static final long serialVersionUID = -7060210544500464484L;
    public int advanceMinutes;

    public boolean active;

    public boolean done;

    public long scheduleId;

    public long scheduleTime;

    public Date alertTime;

    /**
     * New entries start active and not done.
     */
    public AlarmEntry() {
        active = true;

        done = false;
    }


    public Date getAlertTime() {
        return alertTime;
    }

    public int getAdvanceMinutes() {
        return advanceMinutes;
    }

    public long getScheduleId() {
        return scheduleId;
    }

    public long getScheduleTime() {
        return scheduleTime;
    }

    public boolean isDone() {
        return done;
    }

    public boolean isActive() {
        return active;
    }

    public void setAlertTime(Date alertTime) {
        this.alertTime = alertTime;
    }

    public void setAdvanceMinutes(int advanceMinutes) {
        this.advanceMinutes = advanceMinutes;
    }

    public void setScheduleId(long scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setScheduleTime(long scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public void noOp(long time) {
    }
}
