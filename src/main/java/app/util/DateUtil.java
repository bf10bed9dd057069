/*
 * Static calendar helpers for the app's date handling: shared formatters, same-day, week and year
 * tests, month boundaries, day counts, and a Chinese-labelled breakdown of the span between two
 * dates. Date arguments are wrapped in Calendar.getInstance(), so those results follow the
 * device's default time zone and locale, and the Date overloads delegate to the Calendar versions.
 * getDiffDescription combines daysBetween and getTimeDifference to fill a DateDiffResult.
 * getRelativeDayText passes the day count from now into getDayOffsetText to pick a today, tomorrow
 * or yesterday label, or an N-days string.
 */
package app.util;

import android.content.Context;

import app.weather.DateDiffResult;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import com.telsatec.compass.R;
public class DateUtil {

    /**
     * Shared static formatters using the default locale and time zone; dateFormat and
     * standardDateFormat have one pattern, as do the minute and second pairs below, differing only
     * in declared type.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static final SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public static final SimpleDateFormat secondFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static final SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM/dd");

    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    public static final SimpleDateFormat chineseDateTimeFormat = new SimpleDateFormat("yyyy年MM月dd HH时mm分");

    public static boolean isToday(Calendar calendar) {

        return isSameDay(calendar, Calendar.getInstance());
    }

    public static boolean isToday(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return isSameDay(calendar, Calendar.getInstance());
    }

    /**
     * add rolls across month and year ends, so on the last day of December tomorrow's year and day
     * of year come out right for isSameDay.
     */
    public static boolean isTomorrow(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        return isSameDay(calendar, tomorrow);
    }

    /**
     * A new Locale.CHINA formatter is built per call; input not matching yyyy-MM-dd HH:mm:ss
     * prints the stack trace and returns null, so callers must check for null.
     */
    public static Date parseDateTime(String dateStr) {

        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date date = null;
        try {
            date = formatter.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Any exception is swallowed and null returned; parsing is lenient and stops after the date,
     * so out-of-range fields roll over and trailing text is ignored.
     */
    public static Date parseDate(String dateStr) {

        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd");
        Date date = null;
        try {
            date = formatter.parse(dateStr);
        } catch (Exception e) {
        }

        return date;
    }

    /**
     * 格式yyyy年mm月dd日
     */
    public static final DateFormat chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日");

    public static final DateFormat standardDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static final DateFormat standardMinuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public static final DateFormat standardSecondFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 两个时间点之间的分钟差；超过一天返回1400，超过一小时按整小时折算
     */
    public static long getDiffMinutes(long startMillis, long endMillis) {
        // Truncating division splits the span. Example: 90 minutes gives hours 1 and minutes 30,
        // so 60 is returned and 30 minutes are dropped; 25 hours returns 1400; minus 90 minutes
        // returns -30.
        long diff = endMillis - startMillis;
        long days = diff / (24 * 60 * 60 * 1000);
        long hours = diff / (60 * 60 * 1000) - days * 24;
        long minutes = diff / (60 * 1000) - days * 24 * 60 - hours * 60;
        if (days > 0) {
            return 1400;
        }
        if (hours > 0) {
            return hours * 60;
        }
        return minutes;
    }

    // region 周

    public static List<String> getRestDays() {
        // Returns the WeekdayNames list reference itself, so any change a caller makes to it is
        // seen by every other user.
        return app.calendar.WeekdayNames.restDays;
    }

    // region 月

    public static Calendar getMonthStart() {
        // Midnight at the start of the first day of the current month in the default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static Calendar getMonthEnd() {
        Calendar calendar = Calendar.getInstance();
        // getActualMaximum gives 28 to 31 for the current month; the time is 00:00 of that last
        // day, not its end.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DATE));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * month is 1-based. DATE is set to 1 before any field is read, so a current day of 31 cannot
     * spill into the next month; roll(DATE, -1) then wraps inside the month to its last day, e.g.
     * 29 for a leap February.
     */
    public static int getDaysInMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DATE, 1);
        cal.roll(Calendar.DATE, -1);
        return cal.get(Calendar.DATE);
    }

    public static Calendar getNextMonthStart() {
        Calendar calendar = Calendar.getInstance();
        // From December MONTH becomes 12, which the lenient Calendar turns into January of the
        // next year; day 1 is set before recomputing, so a day of 31 cannot overflow into a later
        // month.
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static List<String> getWorkDays() {
        return app.calendar.WeekdayNames.workDays;
    }

    /**
     * Equal only when year and day of year both match, each read in its calendar's own time zone.
     */
    public static boolean isSameDay(Calendar calendar1, Calendar calendar2) {
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameDay(Date first, Date second) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(first);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(second);
        return isSameDay(calendar1, calendar2);
    }

    public static boolean isSameMonth(Calendar calendar1, Calendar calendar2) {
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH);
    }

    public static boolean isSameYear(Calendar calendar1, Calendar calendar2) {
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR);
    }

    public static boolean isSameYear(Date first, Date second) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(first);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(second);
        return isSameYear(calendar1, calendar2);
    }

    /**
     * Week numbers from getWeekOfYear are compared without years, so this holds whenever the
     * date's number is two above today's.
     */
    public static boolean isWeekAfterNext(Date date) {
        int currentWeek = getWeekOfYear(Calendar.getInstance().getTime());
        int weekDate = getWeekOfYear(date);
        return (weekDate - currentWeek) == 2;
    }

    /**
     * At a year boundary, current week 52 against a January week 1 gives -51, so this returns
     * false.
     */
    public static boolean isNextWeek(Date date) {
        int currentWeek = getWeekOfYear(Calendar.getInstance().getTime());
        int weekDate = getWeekOfYear(date);
        return (weekDate - currentWeek) == 1;
    }

    public static boolean isThisWeek(Date date) {
        int currentWeek = getWeekOfYear(Calendar.getInstance().getTime());
        int calendarWeek = getWeekOfYear(date);
        return calendarWeek == currentWeek;
    }

    /**
     * Works on clones, leaving the callers' calendars untouched. Truncating both to midnight and
     * rounding the gap keeps a 23- or 25-hour daylight-saving day at 1; the result is negative
     * when calendar2 is earlier.
     */
    public static int daysBetween(Calendar calendar1, Calendar calendar2) {
        Calendar smaller = (Calendar) calendar1.clone();
        smaller.set(Calendar.HOUR_OF_DAY, 0);
        smaller.set(Calendar.MINUTE, 0);
        smaller.set(Calendar.SECOND, 0);
        smaller.set(Calendar.MILLISECOND, 0);

        Calendar larger = (Calendar) calendar2.clone();
        larger.set(Calendar.HOUR_OF_DAY, 0);
        larger.set(Calendar.MINUTE, 0);
        larger.set(Calendar.SECOND, 0);
        larger.set(Calendar.MILLISECOND, 0);
        long milis = larger.getTimeInMillis() - smaller.getTimeInMillis();
        return (int) Math.round(milis / (24 * 60 * 60 * 1000.0));
    }

    public static int daysBetween(Date date1, Date date2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);

        return daysBetween(calendar1, calendar2);
    }

    public static long getTimeDifference(Date date1, Date date2) {
        return date2.getTime() - date1.getTime();
    }

    /**
     * contains counts the end day by moving calendar2 one day on. For a negative span the
     * calendars are swapped so calendar1 is always the earlier, xShort holds a '-' prefix, and the
     * one-day shifts keep the same inclusive or exclusive meaning.
     */
    public static DateDiffResult getDiffDescription(Date date1, Date date2, boolean contains) {

        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();

        String xShort = "";
        long timeDiff = DateUtil.getTimeDifference(date1, date2);
        if (timeDiff >= 0) {
            calendar1.setTime(date1);
            calendar2.setTime(date2);
            if (contains) {
                calendar2.add(Calendar.DATE, 1);
            }
        } else {
            xShort = "-";
            calendar1.setTime(date2);
            if (!contains) {
                calendar1.add(Calendar.DATE, 1);
            }
            calendar2.setTime(date1);
            calendar2.add(Calendar.DATE, 1);
        }
        Calendar calendar2ForYMD = (Calendar) calendar2.clone();
        DateDiffResult dateDiffResult = new DateDiffResult();

        // Calendar-day count between the adjusted calendars: Monday to Wednesday gives 2, or 3
        // with contains set.
        int days = DateUtil.daysBetween(calendar1, calendar2);
        if (days == 0) {
            dateDiffResult.setDays("0" + "天");
        } else {
            dateDiffResult.setDays(days + "天");
        }

        // Uses the raw millisecond gap, so contains does not affect these. Example: 125 minutes
        // gives hour 2, minute 5, totalMinutes 125; negative parts are made positive and the
        // prefix shows the sign.
        long timeDifference = DateUtil.getTimeDifference(date1, date2);
        int hour = (int) (timeDifference / (60 * 60 * 1000));
        int minute = (int) (timeDifference % (60 * 60 * 1000)) / (60 * 1000);
        int totalMinutes = (int) (timeDifference / (60 * 1000));
        minute = Math.abs(minute);
        hour = Math.abs(hour);
        totalMinutes = Math.abs(totalMinutes);
        dateDiffResult.setMinutes(xShort + totalMinutes + "分钟");
        dateDiffResult.setHoursMinutes(xShort + hour + "小时" + minute + "分钟");
        // A zero-day span prints without the '-' sign in the day-based strings.
        String symbol = xShort;
        if (days == 0) {
            symbol = "";
        }

        int year1 = calendar1.get(Calendar.YEAR);
        int month1 = calendar1.get(Calendar.MONTH) + 1;
        int day1 = calendar1.get(Calendar.DATE);

        int year2 = calendar2ForYMD.get(Calendar.YEAR);
        int month2 = calendar2ForYMD.get(Calendar.MONTH) + 1;
        int day2 = calendar2ForYMD.get(Calendar.DATE);

        // calendar2ForYMD is a clone, so the month borrow below moves it back without disturbing
        // calendar2, which the weekday count still reads.
        int years = year2 - year1;
        int months = month2 - month1;
        int dates = day2 - day1;
        // Borrows from the month before calendar2's. Example: 20 March to 5 May gives dates -15,
        // so months drop from 2 to 1 and April's 30 days are added, giving 1月15天. A shorter month
        // counts as day1 days, so 31 January to 1 March gives 1月1天.
        if (dates < 0) {
            months = months - 1;
            calendar2ForYMD.add(Calendar.MONTH, -1);
            dates = dates + Math.max(calendar2ForYMD.getActualMaximum(Calendar.DAY_OF_MONTH), day1);
        }
        // Borrows a year: 15 November to 20 February gives months -9, turned into 3 as years drop
        // from 1 to 0, so 0年3月5天.
        if (months < 0) {
            months = 12 + months;
            years = years - 1;
        }
        dateDiffResult.setYearsMonthsDays(symbol + years + "年" + months + "月" + dates + "天");
        dateDiffResult.setMonthsDays(symbol + (years > 0 ? months + years * 12 : months) + "月" + dates + "天");
        dateDiffResult.setWeeksDays(symbol + (days / 7) + "周" + (days % 7) + "天");

        // 工作日
        int weekdays = 0;
        // Spans over six days are counted arithmetically; shorter ones are walked day by day.
        if (days > 6) {
            // DAY_OF_WEEK is Sunday=1 in every locale; remaps to Monday=1 through Sunday=7.
            int w1 = calendar1.get(Calendar.DAY_OF_WEEK);
            int w2 = calendar2.get(Calendar.DAY_OF_WEEK);
            w1 = w1 - 1;
            if (w1 == 0) {
                w1 = 7;
            }
            w2 = w2 - 1;
            if (w2 == 0) {
                w2 = 7;
            }

            // Counts Monday-to-Friday days from w1 to that Friday, zero if calendar1 is a weekend.
            // Example: 10 days from Monday (w1 1) ending Thursday (w2 4): weeks (10-7)/7 = 0,
            // weekdays 5 + 0 + 3 = 8; a weekend end day adds 5.
            int daysFromFirstWeek = 6 - w1;
            if (w1 > 5) {
                daysFromFirstWeek = 0;//第一周是周末
            }
            int weeks = ((days - (8 - w1)) / 7);
            weekdays = daysFromFirstWeek + weeks * 5;
            if (w2 > 5) {
                weekdays = weekdays + 5;
            } else {
                weekdays = weekdays + w2 - 1;
            }
        } else {
            // Counts Monday to Friday from calendar1, excluding the end day, advancing calendar1
            // in place: 3 days from Friday count only Friday.
            for (int i = 0; i < days; i++) {
                if ((calendar1.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
                        || (calendar1.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)) {

                } else {
                    weekdays++;
                }
                calendar1.add(Calendar.DATE, 1);
            }
        }
        dateDiffResult.setWorkdays(symbol + weekdays + "天");

        return dateDiffResult;
    }


    public static String getTodayWeekdayName() {
        String days[] = {"星期日", "星期一", "星期二", "星期三",
                "星期四", "星期五", "星期六"};
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return days[dayOfWeek];
    }

    public static String getWeekdayName(Calendar calendar) {
        String days[] = {"星期日", "星期一", "星期二", "星期三",
                "星期四", "星期五", "星期六"};
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return days[dayOfWeek];
    }

    /**
     * 获取时间所在第几周
     *
     * @return
     */
    public static int getWeekOfYear(Date date) {
        // Weeks start on Monday; a December date falling in week 1 of the next year gets 52 added,
        // becoming 53, so it sorts after earlier December weeks.
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.setTime(date);
        int week = c.get(Calendar.WEEK_OF_YEAR);
        if (c.get(Calendar.MONTH) >= Calendar.DECEMBER && week <= 1) {
            week += 52;
        }
        return week;
    }

    public static Calendar toCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }


    /**
     * The calendar takes the ZonedDateTime's zone so its fields match the local fields; precision
     * drops to milliseconds.
     */
    public static Calendar toCalendar(ZonedDateTime dateTime) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(dateTime.getZone()));
        calendar.setTimeInMillis(dateTime.toInstant().toEpochMilli());
        return calendar;
    }

    public static ZonedDateTime toZonedDateTime(Calendar calendar) {
        Instant instant = Instant.ofEpochMilli(calendar.getTimeInMillis());
        return ZonedDateTime.ofInstant(instant, calendar.getTimeZone().toZoneId());
    }

    public static String getWeekdayChinese(Calendar calendar) {
        String weekday = "";
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                weekday = "周日";
                break;
            case Calendar.MONDAY:
                weekday = "周一";
                break;
            case Calendar.TUESDAY:
                weekday = "周二";
                break;
            case Calendar.WEDNESDAY:
                weekday = "周三";
                break;
            case Calendar.THURSDAY:
                weekday = "周四";
                break;
            case Calendar.FRIDAY:
                weekday = "周五";
                break;
            case Calendar.SATURDAY:
                weekday = "周六";
                break;
        }

        return weekday;
    }

    /**
     * The offset is in calendar days from now via daysBetween, so any time tomorrow gives 1.
     */
    public static String getRelativeDayText(Context context, Calendar calendar) {
        return getDayOffsetText(context, DateUtil.daysBetween(Calendar.getInstance(), calendar));
    }

    /**
     * @param daysOffset，天数偏移
     * @return
     */
    public static String getDayOffsetText(Context context, int daysOffset) {
        // 0 maps to today, 1 and -1 to tomorrow and yesterday; other offsets put the absolute
        // count before the days_later or days_ago text, e.g. -3 gives 3 followed by days_ago.
        String result = "";
        if (daysOffset == 0) {
            result = context.getString(R.string.label_today);
        } else if (daysOffset > 0) {
            if (daysOffset == 1) {
                result = context.getString(R.string.label_tomorrow);
            } else {
                result = daysOffset + context.getString(R.string.days_later);
            }
        } else {
            daysOffset = daysOffset * (-1);
            if (daysOffset == 1) {
                result = context.getString(R.string.label_yesterday);
            } else {
                result = daysOffset + context.getString(R.string.days_ago);
            }
        }
        return result;
    }
}
