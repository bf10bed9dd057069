/*
 * Tests rest and working day status codes and lunar festival names from HolidayManager. It also
 * checks that the upcoming holiday list starts no earlier than today, is in date order, and puts
 * each lunar festival on its lunar date.
 */
package almanac3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import almanac.LunarCalendar;
import app.calendar.WeekdayNames;
import app.weather.Shortcut;

@RunWith(RobolectricTestRunner.class)
public class HolidayManagerTest {

    /**
     * m is one-based and the time is noon. Seconds are zeroed but milliseconds keep the current
     * value.
     */
    private static Calendar day(int y, int m, int d) {
        Calendar c = Calendar.getInstance();
        c.set(y, m - 1, d, 12, 0, 0);
        return c;
    }

    @Test
    public void restAndWorkDaysAndFestivalNames() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HolidayManager manager = new HolidayManager(context);
        // The status is 1 for a day in the rest set, 2 for a day in the working set and 0 for a
        // plain day, as the set check below confirms.
        assertEquals(1, manager.getStatus(day(2023, 1, 23)));
        assertEquals(2, manager.getStatus(day(2023, 1, 28)));
        assertEquals(0, manager.getStatus(day(2023, 2, 1)));
        // The same days are kept as yyyy-MM-dd strings in the shared static sets.
        assertTrue(WeekdayNames.restDays.contains("2023-01-23") && WeekdayNames.workDays.contains("2023-01-28"));
        // 除夕 is the last day of 腊月, the 30th or, in a 29-day month, the 29th
        assertEquals("除夕", HolidayManager.getLunarFestival(new LunarCalendar(day(2024, 2, 9))));
        assertEquals("", HolidayManager.getLunarFestival(new LunarCalendar(day(2024, 2, 8))));
        assertEquals("除夕", HolidayManager.getLunarFestival(new LunarCalendar(day(2025, 1, 28))));
        assertTrue(HolidayManager.describeDay(context, day(2024, 2, 4)).contains("立春"));
    }

    @Test
    public void upcomingFestivalsRunFromTodayInOrder() throws Exception {
        List<Shortcut> list = new HolidayManager(RuntimeEnvironment.getApplication()).getHolidayList();
        // The subtitles are yyyy-MM-dd, so comparing strings gives date order. Starting from today
        // requires that the first item is not before today, and equal dates are allowed.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String today = format.format(Calendar.getInstance().getTime());
        String previous = today;
        for (Shortcut item : list) {
            assertTrue(item.getSubtitle().compareTo(previous) >= 0);
            previous = item.getSubtitle();
            Calendar date = Calendar.getInstance();
            // The parsed subtitle is midnight in the local zone, and it is converted to a lunar
            // date to check the festival's day.
            date.setTime(format.parse(item.getSubtitle()));
            LunarCalendar lunar = new LunarCalendar(date);
            if (item.getTitle().equals("春节")) {
                assertEquals("正月初一", lunar.getLunarDateText());
            } else if (item.getTitle().equals("中秋节")) {
                assertEquals("八月十五", lunar.getLunarDateText());
            }
        }
    }
}
