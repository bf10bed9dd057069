/*
 * Tests the lunar date conversion both ways for the years 1901 to 2049, including leap months and
 * the turn of the year. They also cover lunar day names, the stem-branch pillars of year, month
 * and day, solar terms and constellation indices.
 */
package almanac;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class LunarCalendarTest {

    /**
     * m is one-based here and shifted for Calendar. The time of day is left at the current clock
     * time because the calendar is not cleared.
     */
    private static LunarCalendar lunar(int y, int m, int d) {
        Calendar c = Calendar.getInstance();
        c.set(y, m - 1, d);
        return new LunarCalendar(c);
    }

    @Test
    public void leapMonthsAndYearEnds() {
        assertEquals("庚子年闰四月初一", lunar(2020, 5, 23).toLunarString());
        assertEquals("癸卯年闰二月初一", lunar(2023, 3, 22).toLunarString());
        assertEquals("癸丑年闰冬月初一", lunar(2033, 12, 22).toLunarString());
        assertEquals("丁卯年闰六月初一", lunar(1987, 7, 26).toLunarString());
        assertEquals("癸卯年腊月三十", lunar(2024, 2, 9).toLunarString());
        assertEquals("甲辰年正月初一", lunar(2024, 2, 10).toLunarString());
        assertEquals("辛丑年正月初一", lunar(1901, 2, 19).toLunarString());
        assertEquals("庚子年冬月十一", lunar(1901, 1, 1).toLunarString());
        LunarCalendar leap = lunar(2023, 3, 22);
        // getMonth is zero-based, so 1 is the second month, and isLeapMonth marks it as the leap
        // one. lunarToSolar instead takes a one-based month plus 13 for a leap month, so 14 is the
        // leap second month and 2 the ordinary one.
        assertEquals(1, leap.getMonth());
        assertTrue(leap.isLeapMonth());
        assertEquals(2, LunarCalendar.leapMonth(2023));
        assertEquals(29, LunarCalendar.leapDays(2023));
        assertArrayEquals(new int[]{2023, 3, 22}, LunarConverter.lunarToSolar(2023, 14, 1));
        assertArrayEquals(new int[]{2023, 2, 20}, LunarConverter.lunarToSolar(2023, 2, 1));
        // The last day of lunar 2049 falls in January 2050, past the end of the solar loop below.
        assertArrayEquals(new int[]{2050, 1, 22}, LunarConverter.lunarToSolar(2049, 12, 29));
    }

    @Test
    public void everyDayOfThePickerRangeConvertsBack() {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the fields before noon is set, and the loop runs through 31 December
        // 2049.
        c.clear();
        c.set(1901, 0, 1, 12, 0);
        while (c.get(Calendar.YEAR) < 2050) {
            LunarCalendar l = new LunarCalendar(c);
            // Leap months are encoded as above: for example, a leap month with getMonth 1 becomes
            // 1 + 13 = 14, and an ordinary one becomes 1 + 1 = 2.
            int[] s = LunarConverter.lunarToSolar(l.getYear(), l.getMonth() + (l.isLeapMonth() ? 13 : 1), l.getDay());
            assertArrayEquals(new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE)}, s);
            c.add(Calendar.DATE, 1);
        }
    }

    @Test
    public void namesAndPillarsTurnAtTheirBoundaries() {
        assertEquals("初十二十廿一三十", LunarCalendar.getDayName(10) + LunarCalendar.getDayName(20) + LunarCalendar.getDayName(21) + LunarCalendar.getDayName(30));
        assertEquals("十一", LunarCalendar.toChineseNumber(11));
        assertEquals("戊午", LunarCalendarHelper.getDayGanZhi(2000, 1, 1));
        assertEquals("乙丑", LunarCalendarHelper.getMonthGanZhi(2024, 2, 3));
        assertEquals("丙寅", LunarCalendarHelper.getMonthGanZhi(2024, 2, 4));
        assertEquals("癸卯兔", LunarCalendarHelper.getYearGanZhi(2024, 2, 9) + LunarCalendarHelper.getZodiac(2024, 2, 9));
        assertEquals("甲辰龙", LunarCalendarHelper.getYearGanZhi(2024, 2, 10) + LunarCalendarHelper.getZodiac(2024, 2, 10));
        assertEquals("", LunarCalendarHelper.getFestival(2024, 2, 3));
        assertEquals("立春", LunarCalendarHelper.getFestival(2024, 2, 4));
        assertEquals("冬至", LunarCalendarHelper.getFestival(2023, 12, 22));
        assertEquals("冬至", LunarCalendarHelper.getFestival(2024, 12, 21));
        // Index 5 of the year's term dates is checked for both its day and its hour.
        Calendar chunfen = LunarCalendarHelper.getSolarTermDates(2024)[5];
        assertEquals(20, chunfen.get(Calendar.DATE));
        assertEquals(11, chunfen.get(Calendar.HOUR_OF_DAY));
        assertEquals(11, LunarCalendarHelper.getConstellationIndex(2024, 1, 19));
        assertEquals(0, LunarCalendarHelper.getConstellationIndex(2024, 1, 20));
    }
}
