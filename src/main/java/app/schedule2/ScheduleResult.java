package app.schedule2;

import com.telsatec.compass.scheduledata.entities.Schedule;

import java.util.List;

import app.schedule3.ScheduleRecord;

/**
 * Result of one load: the schedule and its repeat records. A null schedule makes the presenter
 * close the screen.
 */
public class ScheduleResult {
    public Schedule schedule;
    public List<ScheduleRecord> repeats;

    public List<ScheduleRecord> getRepeats() {
        return repeats;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    public void setRepeats(List<ScheduleRecord> repeats) {
        this.repeats = repeats;
    }

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }
}
