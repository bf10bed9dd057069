package app.calendar.week;

import java.util.Calendar;

/**
 * Interface to listen for a scroll change with the range of dates that are
 * currently visible on the screen
 */
public interface CalendarRangeListener {
    /**
     * Called after scrolling with the first and last visible dates, so the host can follow the
     * range.
     */
    void onVisibleRangeChanged(Calendar startDate, Calendar endDate);

    /**
     * 当月改变时回调.
     * @param year
     * @param month 1-12
     */
    void onMonthChange(int year, int month);
}
