package com.telsatec.calendarview;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The row of weekday names above the grid. Subclasses inflate their own labels as children, one a
 * weekday in display order.
 */
public class WeekBar extends LinearLayout {

    public WeekBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /** The selected day changed; weekStart is 1 for Sunday, 2 for Monday. */
    public void onDateSelected(CalendarBean calendar, int weekStart, boolean isClick) {
    }

    public void onWeekStartChange(int weekStart) {
    }

    /** The child index that shows the weekday of calendar when the week starts on weekStart. */
    public int getViewIndexByCalendar(CalendarBean calendar, int weekStart) {
        int week = calendar.getWeek();
        return weekStart == 2 ? (week + 6) % 7 : week;
    }
}
