package almanac;

import java.util.Calendar;

/**
 * A solar date with its Chinese lunar date. The year table covers lunar years 1900 to 2050 (solar
 * 1900-01-31 to 2051-02-10). Lunar months are zero-based in the instance getters (0 = 正月) and
 * one-based in the static table lookups; a leap month has the number of the month it follows.
 */
public class LunarCalendar {

    /**
     * One entry a lunar year from 1900. Bits 15..4: months 1..12, set for a 30-day month;
     * bits 3..0: the leap month (0 = none); bit 16: set when the leap month has 30 days.
     */
    static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
            0x14b63};

    static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    static final String[] NUMBERS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    static final String[] ZODIAC = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};

    private final Calendar solar;
    private int year;
    private int month;
    private int day;
    private boolean leap;

    public LunarCalendar(Calendar calendar) {
        solar = (Calendar) calendar.clone();
        calculate();
    }

    /** Days from 1970-01-01 to the given solar date (month 1-12), proleptic Gregorian. */
    static long epochDay(int y, int m, int d) {
        if (m <= 2) {
            y--;
        }
        long era = Math.floorDiv(y, 400);
        long yoe = y - era * 400;
        long doy = (153L * (m + (m > 2 ? -3 : 9)) + 2) / 5 + d - 1;
        long doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
        return era * 146097 + doe - 719468;
    }

    /** Works out the lunar date of the solar date this was made with. */
    public void calculate() {
        long offset = epochDay(solar.get(Calendar.YEAR), solar.get(Calendar.MONTH) + 1,
                solar.get(Calendar.DAY_OF_MONTH)) - epochDay(1900, 1, 31);
        int y = 1900;
        while (offset >= yearDays(y)) {
            offset -= yearDays(y++);
        }
        int leapMonth = leapMonth(y);
        int m = 1;
        boolean isLeap = false;
        while (true) {
            int days = isLeap ? leapDays(y) : monthDays(y, m);
            if (offset < days) {
                break;
            }
            offset -= days;
            if (!isLeap && m == leapMonth) {
                isLeap = true;
            } else {
                isLeap = false;
                m++;
            }
        }
        year = y;
        month = m - 1;
        day = (int) offset + 1;
        leap = isLeap;
    }

    public void calculateLunar() {
        calculate();
    }

    /** Sets the solar date back from the lunar one. */
    public void calculateSolar() {
        int[] s = LunarConverter.lunarToSolar(year, leap ? month + 13 : month + 1, day);
        solar.set(s[0], s[1] - 1, s[2]);
    }

    public void normalize() {
        calculate();
    }

    public static int yearDays(int y) {
        int sum = 348;
        for (int bit = 0x8000; bit > 0x8; bit >>= 1) {
            if ((LUNAR_INFO[y - 1900] & bit) != 0) {
                sum++;
            }
        }
        return sum + leapDays(y);
    }

    /** The leap month of a lunar year, 1-12, or 0 when it has none. */
    public static int leapMonth(int y) {
        return LUNAR_INFO[y - 1900] & 0xf;
    }

    /** Days of the leap month of a lunar year, 0 when it has none. */
    public static int leapDays(int y) {
        if (leapMonth(y) == 0) {
            return 0;
        }
        return (LUNAR_INFO[y - 1900] & 0x10000) != 0 ? 30 : 29;
    }

    /** Days of the (not leap) lunar month m, 1-12. */
    public static int monthDays(int y, int m) {
        return (LUNAR_INFO[y - 1900] & (0x10000 >> m)) != 0 ? 30 : 29;
    }

    /** 正月 .. 腊月, with 闰 before a leap month; m is 1-12. */
    public static String getMonthName(int m, boolean isLeap) {
        return (isLeap ? "闰" : "") + MONTH_NAMES[m - 1] + "月";
    }

    /** 初一 .. 三十. */
    public static String getDayName(int d) {
        if (d == 10) {
            return "初十";
        }
        if (d == 20) {
            return "二十";
        }
        if (d == 30) {
            return "三十";
        }
        return new String[]{"初", "十", "廿"}[(d - 1) / 10] + NUMBERS[(d - 1) % 10];
    }

    /** 一, 二 .. 十, 十一 .. 九十九. */
    public static String toChineseNumber(int n) {
        if (n <= 10) {
            return NUMBERS[n - 1];
        }
        return (n < 20 ? "" : NUMBERS[n / 10 - 1]) + "十" + (n % 10 == 0 ? "" : NUMBERS[n % 10 - 1]);
    }

    public static String formatWeekOfMonth(int week) {
        return "第" + toChineseNumber(week) + "个";
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public boolean isLeapMonth() {
        return leap;
    }

    /** 闰四月, 正月 ... */
    public String getMonthName() {
        return getMonthName(month + 1, leap);
    }

    public String getDayName() {
        return getDayName(day);
    }

    /** 三月初五 */
    public String getLunarDateText() {
        return getMonthName() + getDayName();
    }

    /** The day name, or the month name on the first day of a month. */
    public String getDisplayText() {
        return day == 1 ? getMonthName() : getDayName();
    }

    public String getDayNote() {
        return "农历" + getLunarDateText();
    }

    public String getZodiacIcon() {
        return ZODIAC[Math.floorMod(year - 4, 12)];
    }

    /** 甲辰年 */
    public String getYearName() {
        return LunarCalendarHelper.cyclical(year - 4) + "年";
    }

    /** 甲辰年三月初五 */
    public String toLunarString() {
        return getYearName() + getLunarDateText();
    }

    public String formatLunarMonthDay() {
        return getLunarDateText();
    }

    @Override
    public String toString() {
        return getMonthName();
    }

    // The names the callers use for the members above.

    public static int getLeapMonth(int y) {
        return leapMonth(y);
    }

    public static int leapMonthOf(int y) {
        return leapMonth(y);
    }

    public static int leapMonthDays(int y) {
        return leapDays(y);
    }

    public static int getLeapMonthDays(int y) {
        return leapDays(y);
    }

    public static int getMonthDays(int y, int m) {
        return monthDays(y, m);
    }

    public static int daysInMonth(int y, int m) {
        return monthDays(y, m);
    }

    public static String monthName(int m) {
        return getMonthName(m, false);
    }

    public static String dayName(int d) {
        return getDayName(d);
    }

    public static String getLunarDayText(int d) {
        return getDayName(d);
    }

    public static String getLunarDayName(int d) {
        return getDayName(d);
    }

    public static String formatLunarDay(int d) {
        return getDayName(d);
    }

    public int getLunarYear() {
        return year;
    }

    public int getLunarMonth() {
        return month;
    }

    public int lunarMonth() {
        return month;
    }

    public int getLunarDay() {
        return day;
    }

    public int getLunarDayOfMonth() {
        return day;
    }

    public int lunarDay() {
        return day;
    }

    public boolean isLeap() {
        return leap;
    }

    public String getLunarDate() {
        return getLunarDateText();
    }

    public String getLunarDateString() {
        return getLunarDateText();
    }

    public String formatLunarDate() {
        return getLunarDateText();
    }

    public String getLunarDisplay() {
        return toLunarString();
    }

    public String getIconText() {
        return getZodiacIcon();
    }
}
