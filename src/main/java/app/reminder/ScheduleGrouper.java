/*
 * Groups schedules into per-day entries for display, in one pass over the list followed by a sort
 * by date. Consecutive schedules whose start times fall on the same day as the last collected one
 * form a group. Each group is ordered with ScheduleComparator, turned into display items through
 * CalendarItemBuilder, and kept only if that yields any items. Only adjacent items are merged, so
 * input that is not ordered by day can produce several entries for one day.
 */
package app.reminder;

import android.content.Context;

import com.telsatec.compass.scheduledata.entities.Schedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.util.DateUtil;
import app.weather.CalendarDay;
import calendar.model.CalendarItemBuilder;
import schedule.ScheduleComparator;

public class ScheduleGrouper {

    public static List<CalendarDay> groupSchedules(Context context, List<Schedule> allItems) {
        List<CalendarDay> resultList = new ArrayList<>();
        List<Schedule> sameDayItems = new ArrayList<>();
        List<CalendarDay> calendarDays = new ArrayList<>();

        // For example, items on days A, A, B, A give three groups: A with two items, then B, then
        // A again.
        for (Schedule schedule : allItems) {
            if (sameDayItems.size() > 0) {
                boolean sameDay = DateUtil.isSameDay(sameDayItems.get(sameDayItems.size() - 1).getStartTime(), schedule.getStartTime());
                if (!sameDay) {
                    // The comparator is told whether the group's day is today; the final group
                    // below uses the no-argument comparator instead.
                    Collections.sort(sameDayItems, new ScheduleComparator(DateUtil.isSameDay(sameDayItems.get(sameDayItems.size() - 1).getStartTime(), Calendar.getInstance().getTime())));
                    CalendarDay calendarDay = new CalendarDay();
                    calendarDay.date = Calendar.getInstance();
                    // The day entry takes the exact start time of the group's last item after
                    // sorting, not the start of the day.
                    calendarDay.date.setTimeInMillis(sameDayItems.get(sameDayItems.size() - 1).getStartTime().getTime());
                    calendarDay.events = CalendarItemBuilder.buildScheduleItems(context, sameDayItems, calendarDay.date, false, false);
                    if (calendarDay.events.size() > 0) {
                        calendarDays.add(calendarDay);
                    }
                    sameDayItems.clear();
                }
            }
            sameDayItems.add(schedule);
        }
        // Flushes the last group, which the loop never closes because no later item differs from
        // it; an empty input skips this and returns an empty list.
        if (sameDayItems.size() > 0) {
            Collections.sort(sameDayItems, new ScheduleComparator());
            CalendarDay calendarDay = new CalendarDay();
            calendarDay.date = Calendar.getInstance();
            calendarDay.date.setTimeInMillis(sameDayItems.get(sameDayItems.size() - 1).getStartTime().getTime());
            calendarDay.events = CalendarItemBuilder.buildScheduleItems(context, sameDayItems, calendarDay.date, false, false);
            if (calendarDay.events.size() > 0) {
                calendarDays.add(calendarDay);
            }
            sameDayItems.clear();
        }
        resultList.addAll(calendarDays);

        Collections.sort(resultList, new Comparator<CalendarDay>() {
            @Override
            public int compare(CalendarDay o1, CalendarDay o2) {
                // Orders entries by ascending time; a null on either side counts as equal.
                if (o1 != null && o2 != null && o1.date.getTimeInMillis() > o2.date.getTimeInMillis()) {
                    return 1;
                } else if (o1 != null && o2 != null && o1.date.getTimeInMillis() < o2.date.getTimeInMillis()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        return resultList;
    }

}
