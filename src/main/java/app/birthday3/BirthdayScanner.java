/*
 * Picks active schedules that look like birthdays and turns each into a [title, date text, "S" or
 * "L"] triple, the form BirthdayManager2.LoadTask parses. A schedule is kept if any enabled filter
 * matches: a repeat value of 354 or 365, a repeat value of 29 with at least one alarm, or a title
 * containing "生日" or "birthday". Solar start times are formatted with SimpleDateFormat, and other
 * calendar types are converted with LunarCalendar. includeLunarLeapMonth also switches both
 * formats to a year-less "--M-d" form.
 */
package app.birthday3;

import android.content.Context;

import almanac.LunarCalendar;
import app.schedule3.ScheduleDao;
import app.schedule3.ScheduleUtils;

import com.telsatec.compass.scheduledata.entities.Schedule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BirthdayScanner
{
    private Context          context;
    private ScheduleDao scheduleRepository;
    private ScheduleUtils reminderFinder;

    public BirthdayScanner(Context context)
    {
        this.context = context;

        this.scheduleRepository = new ScheduleDao(context);
        this.reminderFinder = new ScheduleUtils();
    }

    public List<String[]> collectBirthdays(boolean includeLunarLeapMonth, boolean includeLeapDay,
                                                  boolean includeNamedBirthday)
    {
        List<String[]> schedules = new ArrayList<String[]>();

        List<Schedule> items = this.scheduleRepository.listActive();

        for(Schedule item: items)
        {
            int repeatRule = item.getAccessType();
            boolean found = false;
            // The filters are combined with OR, so a schedule matching several of them is still
            // added only once.
            if(includeLunarLeapMonth)
            {
                if(repeatRule == 354 || repeatRule == 365)
                {
                    found = true;
                }
            }
            if(includeLeapDay)
            {
                if(repeatRule == 29)
                {
                    if(hasReminder(item))
                    {
                        found = true;
                    }
                }
            }
            if(includeNamedBirthday)
            {
                String title = item.getTitle();
                // The match is case-sensitive, so "Birthday" alone does not qualify. A null title
                // throws.
                if(title.contains("生日") || title.contains("birthday"))
                {
                    found = true;
                }
            }

            if(!found) continue;

            String date = "";
            String lunar = "S";
            // Only "S" is treated as solar. Any other calendar type goes through the lunar branch
            // and is tagged "L".
            if(item.getCalendarType().equals("S"))
            {
                SimpleDateFormat format;
                // Dropping the year here means parseDate later yields year 0. For example,
                // "--03-15" gives month 3 and day 15.
                if(includeLunarLeapMonth)
                {
                    format = new SimpleDateFormat("--MM-dd");
                }
                else
                {
                    format = new SimpleDateFormat("yyyy-MM-dd");
                }
                date = format.format(item.getStartTime());
            }
            else
            {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(item.getStartTime());
                LunarCalendar lunarDate = new LunarCalendar(calendar);
                int year = lunarDate.getYear();
                int month = lunarDate.getMonth();
                int day = lunarDate.getDay();
                if(includeLunarLeapMonth)
                {
                    // The month is shifted by one and neither part is zero-padded. For example,
                    // month 2 and day 5 give "--3-5", or "2000-3-5" with the year.
                    date = "--" + (month + 1) + "-" + day;
                }
                else
                {
                    date = year + "-" + (month + 1) + "-" + day;
                }
                lunar = "L"; //农历
            }

            String label = truncateTitle(item.getTitle());
            schedules.add(new String[] {label, date, lunar});
        }
        return schedules;
    }

    private boolean hasReminder(Schedule schedule)
    {
        // True when the schedule's ID has at least one alarm. This is consulted only for the
        // repeat value 29.
        List<?> list = this.reminderFinder.getAlarmsForSchedule(context, schedule.getId());
        return list.size() > 0;
    }

    private String truncateTitle(String title)
    {
        // Titles of 50 characters or more are cut to the first 50. Null passes through unchanged.
        return title != null && title.length() >= 50? title.substring(0, 50): title;
    }
}
