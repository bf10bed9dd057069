/*
 * Adapts a callback that takes a year and a month to the MonthEventSource interface. Months are
 * indexed as year * 12 + zero-based month, and getMonthEvents turns an index back into a year and
 * a 1-based month before asking the listener.
 */
package app.calendar.week;

import java.util.Calendar;
import java.util.List;

public class MonthEventLoader implements MonthEventSource {

    public interface MonthEventListener {
        List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth);
    }

    public MonthEventListener listener;
    
    public MonthEventLoader(MonthEventListener listener) {
        this.listener = listener;
    }
    
    /**
     * Position 24290 gives month 1 + 2 = 3 and year 2024, which reverses the integer part of
     * getMonthPosition.
     */
    @Override
    public List<? extends WeekViewEvent> getMonthEvents(int position) {
        final int month = 1 + position % 12;
        final int year = position / 12;
        return listener.onMonthChange(year, month);
    }

    @Override
    public double getMonthPosition(Calendar date) {
        // Calendar.MONTH is 0-based, so March 16, 2024 gives 2024 * 12 + 2 + 15 / 31.0 = 24290.48.
        // The last day of a month adds (days - 1) / days, which stays below 1.0.
        return date.get(Calendar.YEAR) * 12 + date.get(Calendar.MONTH) + (date.get(Calendar.DAY_OF_MONTH) - 1) / (double) date.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
    
    public MonthEventListener getListener() {
        return listener;
    }
}
