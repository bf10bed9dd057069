package schedule;

import com.telsatec.compass.scheduledata.entities.Schedule;

import java.util.Comparator;

/**
 * Orders one day's schedules: all-day ones first, then by the time they show. On today's list the
 * completed ones go after the open ones.
 */
public class ScheduleComparator implements Comparator<Schedule> {
    private final boolean today;

    public ScheduleComparator() {
        this(false);
    }

    public ScheduleComparator(boolean today) {
        this.today = today;
    }

    @Override
    public int compare(Schedule lhs, Schedule rhs) {
        if (today && lhs.isCheckCompleted() != rhs.isCheckCompleted()) {
            return lhs.isCheckCompleted() ? 1 : -1;
        }
        if (lhs.isAllDayEvent() != rhs.isAllDayEvent()) {
            return lhs.isAllDayEvent() ? -1 : 1;
        }
        return lhs.getDisplayTime().compareTo(rhs.getDisplayTime());
    }
}
