package schedule;

import com.telsatec.compass.scheduledata.entities.Schedule;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import almanac3.AlmanacInfo;
import almanac3.HolidayManager;
import app.schedule3.RepeatRule;

/**
 * Expands stored schedules into their occurrences: one Schedule copy per occurrence, its start on
 * the occurrence, shown at that start or, when it began before the window, at the window's first
 * midnight. Days marked done in the extension come out completed.
 */
public class ScheduleGenerator extends AbsScheduleRepeatExpand {

    public List<Schedule> generate(List<Schedule> schedules, Date start, Date end) {
        List<Schedule> result = new ArrayList<>();
        for (Object o : expandAcrossYears(new ArrayList<RepeatRule>(schedules), start, end)) {
            result.add((Schedule) o);
        }
        return result;
    }

    @Override
    public List<Object> createOccurrence(RepeatRule rule, Calendar startTime, Calendar endTime, boolean extra) {
        Schedule occurrence = (Schedule) rule;
        Date start = occurrence.getStartTime();
        if (start.before(startTime.getTime())) {
            Calendar day = startOfDay(startTime);
            if (day.before(startTime)) {
                day.add(Calendar.DATE, 1);
            }
            occurrence.setDisplayTime(day.getTime());
        } else {
            occurrence.setDisplayTime(start);
        }
        if (extra) {
            occurrence.setCheckCompleted(true);
        }
        return Collections.<Object>singletonList(occurrence);
    }

    /**
     * The holiday table of HolidayManager (yyyy-MM-dd to 1 day off, 2 working weekend day), its
     * downloaded cache over the built-in data.
     */
    @Override
    public Map<String, Integer> loadHolidays() {
        Map<String, Integer> result = new HashMap<>();
        try {
            for (Map.Entry<String, AlmanacInfo> e : HolidayManager.parseHolidays(new JSONArray(HolidayManager.defaultData)).entrySet()) {
                result.put(e.getKey(), e.getValue().getWeekday());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (HolidayManager.cache != null) {
            for (Map.Entry<String, AlmanacInfo> e : HolidayManager.cache.entrySet()) {
                result.put(e.getKey(), e.getValue().getWeekday());
            }
        }
        return result;
    }
}
