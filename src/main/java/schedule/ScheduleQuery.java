package schedule;

import com.telsatec.compass.scheduledata.entities.Schedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Occurrence look-ups over schedules already in memory: those of one day, and the next ones after
 * a moment.
 */
public class ScheduleQuery extends ScheduleGenerator {
    private static final int[] SEARCH_DAYS = {31, 366, 4 * 366, 40 * 366};

    public List<Schedule> queryOnDay(List<Schedule> schedules, Date day) {
        Calendar start = Calendar.getInstance();
        start.setTime(day);
        start = startOfDay(start);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DATE, 1);
        end.add(Calendar.SECOND, -1);
        return generate(schedules, start.getTime(), end.getTime());
    }

    /**
     * The occurrences that start at or after from, in start order, searching ever wider windows
     * until one is found. With nextOnly, each schedule gives its first one only.
     */
    public List<Schedule> expandOccurrences(List<Schedule> schedules, Date from, boolean nextOnly) {
        List<Schedule> result = new ArrayList<>();
        for (Schedule schedule : schedules) {
            List<Schedule> one = new ArrayList<>();
            for (int days : SEARCH_DAYS) {
                Date end = new Date(from.getTime() + days * 86400000L);
                for (Schedule s : generate(Collections.singletonList(schedule), from, end)) {
                    if (!s.getStartTime().before(from)) {
                        one.add(s);
                    }
                }
                if (!one.isEmpty()) {
                    break;
                }
            }
            Collections.sort(one, BY_START);
            result.addAll(nextOnly && !one.isEmpty() ? one.subList(0, 1) : one);
        }
        Collections.sort(result, BY_START);
        return result;
    }

    private static final Comparator<Schedule> BY_START = new Comparator<Schedule>() {
        @Override
        public int compare(Schedule lhs, Schedule rhs) {
            return lhs.getStartTime().compareTo(rhs.getStartTime());
        }
    };
}
