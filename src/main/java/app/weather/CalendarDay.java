/*
 * Pairs one Calendar date with a mutable list of calendar items that starts empty.
 */
package app.weather;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import calendar.model.CalendarItem;

//日历中的一天及当日的所有日程记录
public class CalendarDay {

	//一天可能有多个事务
	public List<CalendarItem> events = new ArrayList<CalendarItem>();
	
	public Calendar date;
}
