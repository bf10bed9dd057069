/*
 * Supplies events per month, addressed by a fractional month index derived from a date.
 */
package app.calendar.week;

import java.util.Calendar;
import java.util.List;

/**
 * Listener for getting month events
 * 
 */
public interface MonthEventSource {

    double getMonthPosition(Calendar theDay);

    List<? extends WeekViewEvent> getMonthEvents(int position);
}
