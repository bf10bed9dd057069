/*
 * Converts a lunar date to a solar one by counting days. It adds up whole lunar years from 1900
 * and the months before the target month, turns that count into a day number from 1970-01-01, then
 * turns the day number back into a Gregorian year, month and day.
 */
package almanac;

/**
 * Lunar to solar dates on the year table of LunarCalendar. Months are 1-12; a leap month is
 * given as its number plus 12 (闰四月 = 16). Returns {year, month 1-12, day}.
 */
public class LunarConverter {

    public static int[] lunarToSolar(int year, int month, int day) {
        boolean isLeap = month > 12;
        int m = isLeap ? month - 12 : month;
        long offset = 0;
        // A year before 1900 or after 2050 falls outside the year table, and the lookups throw
        // ArrayIndexOutOfBoundsException.
        for (int y = 1900; y < year; y++) {
            offset += LunarCalendar.yearDays(y);
        }
        int leapMonth = LunarCalendar.leapMonth(year);
        // The leap month follows the month whose number it shares, so for leap month 4 the walk to
        // month 6 adds months 1 to 4, the leap month, then month 5.
        for (int i = 1; i < m; i++) {
            offset += LunarCalendar.monthDays(year, i);
            if (i == leapMonth) {
                offset += LunarCalendar.leapDays(year);
            }
        }
        // Ordinary month m comes before leap month m, so its days are counted too.
        if (isLeap) {
            offset += LunarCalendar.monthDays(year, m);
        }
        long epochDay = LunarCalendar.epochDay(1900, 1, 31) + offset + day - 1;
        // civil date from the day count
        long z = epochDay + 719468;
        long era = Math.floorDiv(z, 146097);
        long doe = z - era * 146097;
        long yoe = (doe - doe / 1460 + doe / 36524 - doe / 146096) / 365;
        long doy = doe - (365 * yoe + yoe / 4 - yoe / 100);
        long mp = (5 * doy + 2) / 153;
        int d = (int) (doy - (153 * mp + 2) / 5 + 1);
        int mo = (int) (mp < 10 ? mp + 3 : mp - 9);
        // The day count runs on a March-based year, so January and February belong to the next
        // civil year, hence the +1 when mo <= 2.
        int y = (int) (yoe + era * 400 + (mo <= 2 ? 1 : 0));
        return new int[]{y, mo, d};
    }

    public static int[] convert(int year, int month, int day) {
        return lunarToSolar(year, month, day);
    }

    public static int[] convertToSolar(int year, int month, int day) {
        return lunarToSolar(year, month, day);
    }

    public static int[] toSolar(int year, int month, int day) {
        return lunarToSolar(year, month, day);
    }
}
