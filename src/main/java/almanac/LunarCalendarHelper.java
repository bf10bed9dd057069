package almanac;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Stems and branches (year by the lunar year, month by the solar terms, day by the day count),
 * the zodiac animal, the lunar month and day names and the 24 solar terms of a date. Months are
 * 1-12. Term 0 is 小寒 (early January), term 2 立春, term 23 冬至; a term's day is its day in
 * China (UTC+8), worked out from the sun's apparent longitude (truncated VSOP87).
 */
public class LunarCalendarHelper {

    static final String[] STEMS = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    static final String[] BRANCHES = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    public static final String[] SOLAR_TERMS = {"小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨",
            "立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降",
            "立冬", "小雪", "大雪", "冬至"};
    private static final long DAY_MS = 86400000L;
    private static final long CHINA_MS = 8 * 3600000L;
    private static final Map<Integer, long[]> TERM_CACHE = new HashMap<>();

    public LunarCalendarHelper(Context context) {
    }

    /** 甲子 for 0, up to 癸亥 for 59. */
    static String cyclical(int index) {
        int i = Math.floorMod(index, 60);
        return STEMS[i % 10] + BRANCHES[i % 12];
    }

    private static LunarCalendar lunar(int y, int m, int d) {
        Calendar c = Calendar.getInstance();
        c.set(y, m - 1, d, 12, 0, 0);
        return new LunarCalendar(c);
    }

    /** The stem and branch of the lunar year the date is in. */
    public static String getYearGanZhi(int y, int m, int d) {
        return cyclical(lunar(y, m, d).getYear() - 4);
    }

    /** The month pillar: it changes on the first term of each solar month (立春 starts 寅). */
    public static String getMonthGanZhi(int y, int m, int d) {
        int index = (y - 1900) * 12 + m + 11;
        if (LunarCalendar.epochDay(y, m, d) >= termDay(y, 2 * (m - 1))) {
            index++;
        }
        return cyclical(index);
    }

    /** The day pillar: 1900-01-01 was 甲戌. */
    public static String getDayGanZhi(int y, int m, int d) {
        return cyclical((int) (LunarCalendar.epochDay(y, m, d) - LunarCalendar.epochDay(1900, 1, 1)) + 10);
    }

    /** The zodiac animal of the lunar year the date is in. */
    public static String getZodiac(int y, int m, int d) {
        return LunarCalendar.ZODIAC[getYearIndex(y, m, d)];
    }

    /** The branch index (0 = 子, the 鼠 year) of the lunar year the date is in. */
    public static int getYearIndex(int y, int m, int d) {
        return Math.floorMod(lunar(y, m, d).getYear() - 4, 12);
    }

    public static String getLunarYear(int y, int m, int d) {
        return String.valueOf(lunar(y, m, d).getYear());
    }

    /** 正, 二 .. 腊, with 闰 before a leap month (the caller adds 月). */
    public static String getLunarMonth(int y, int m, int d) {
        String name = lunar(y, m, d).getMonthName();
        return name.substring(0, name.length() - 1);
    }

    /** 初一 .. 三十 */
    public static String getLunarDay(int y, int m, int d) {
        return lunar(y, m, d).getDayName();
    }

    /** 三月初五 */
    public static String getLunarDayText(int y, int m, int d) {
        return lunar(y, m, d).getLunarDateText();
    }

    /** The name of the solar term that falls on the date, or "". */
    public static String getFestival(int y, int m, int d) {
        long day = LunarCalendar.epochDay(y, m, d);
        for (int i = 0; i < 24; i++) {
            if (termDay(y, i) == day) {
                return SOLAR_TERMS[i];
            }
        }
        return "";
    }

    public static String getDateLabel(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return getFestival(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /** 0 水瓶 (from Jan 20), 1 双鱼, 2 白羊 ... 11 摩羯. */
    public static int getConstellationIndex(int y, int m, int d) {
        int[] starts = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        int index = d >= starts[m - 1] ? m - 1 : m - 2;
        return Math.floorMod(index, 12);
    }

    /** The 24 terms of a year, from 小寒, at their time in China to the nearest minute. */
    public static Calendar[] getSolarTermDates(int year) {
        Calendar[] result = new Calendar[24];
        long[] times = termTimes(year);
        for (int i = 0; i < 24; i++) {
            Calendar utc = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
            utc.setTimeInMillis(times[i] + CHINA_MS + 30000);
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH),
                    utc.get(Calendar.HOUR_OF_DAY), utc.get(Calendar.MINUTE));
            result[i] = c;
        }
        return result;
    }

    /** The day (days from 1970-01-01) in China of term i of a year. */
    static long termDay(int year, int i) {
        return Math.floorDiv(termTimes(year)[i] + CHINA_MS, DAY_MS);
    }

    /** The instants (UTC milliseconds) of the 24 terms of a year. */
    static synchronized long[] termTimes(int year) {
        long[] times = TERM_CACHE.get(year);
        if (times == null) {
            times = new long[24];
            double jd = 2440587.5 + LunarCalendar.epochDay(year, 1, 6);
            for (int i = 0; i < 24; i++) {
                double target = (285 + 15 * i) % 360;
                for (int k = 0; k < 10; k++) {
                    double diff = target - sunLongitude(jd + deltaT(year) / 86400.0);
                    diff -= 360 * Math.floor((diff + 180) / 360);
                    jd += diff * 365.2422 / 360;
                    if (Math.abs(diff) < 1e-7) {
                        break;
                    }
                }
                times[i] = Math.round((jd - 2440587.5) * DAY_MS);
                jd += 15;
            }
            TERM_CACHE.put(year, times);
        }
        return times;
    }

    /** TT - UT in seconds (Espenak and Meeus polynomials). */
    static double deltaT(int y) {
        double t;
        if (y < 1920) {
            t = y - 1900;
            return -2.79 + 1.494119 * t - 0.0598939 * t * t + 0.0061966 * t * t * t - 0.000197 * t * t * t * t;
        }
        if (y < 1941) {
            t = y - 1920;
            return 21.20 + 0.84493 * t - 0.0761 * t * t + 0.0020936 * t * t * t;
        }
        if (y < 1961) {
            t = y - 1950;
            return 29.07 + 0.407 * t - t * t / 233 + t * t * t / 2547;
        }
        if (y < 1986) {
            t = y - 1975;
            return 45.45 + 1.067 * t - t * t / 260 - t * t * t / 718;
        }
        if (y < 2005) {
            t = y - 2000;
            return 63.86 + 0.3345 * t - 0.060374 * t * t + 0.0017275 * t * t * t + 0.000651814 * t * t * t * t;
        }
        t = y - 2000;
        return 62.92 + 0.32217 * t + 0.005589 * t * t;
    }

    // Earth's heliocentric longitude series L0..L4 of VSOP87 (amplitude 1e-8 rad, phase, frequency)
    private static final double[][] L_TERMS = {
            {175347046, 0, 0, 3341656, 4.6692568, 6283.07585, 34894, 4.6261, 12566.1517, 3497, 2.7441, 5753.3849,
                    3418, 2.8289, 3.5231, 3136, 3.6277, 77713.7715, 2676, 4.4181, 7860.4194, 2343, 6.1352, 3930.2097,
                    1324, 0.7425, 11506.7698, 1273, 2.0371, 529.691, 1199, 1.1096, 1577.3435, 990, 5.233, 5884.927,
                    902, 2.045, 26.298, 857, 3.508, 398.149, 780, 1.179, 5223.694, 753, 2.533, 5507.553,
                    505, 4.583, 18849.228, 492, 4.205, 775.523, 357, 2.92, 0.067, 317, 5.849, 11790.629,
                    284, 1.899, 796.298, 271, 0.315, 10977.079, 243, 0.345, 5486.778, 206, 4.806, 2544.314,
                    205, 1.869, 5573.143, 202, 2.458, 6069.777, 156, 0.833, 213.299, 132, 3.411, 2942.463,
                    126, 1.083, 20.775, 115, 0.645, 0.98, 103, 0.636, 4694.003, 102, 0.976, 15720.839,
                    102, 4.267, 7.114, 99, 6.21, 2146.17, 98, 0.68, 155.42, 86, 5.98, 161000.69,
                    85, 1.3, 6275.96, 85, 3.67, 71430.7, 80, 1.81, 17260.15, 79, 3.04, 12036.46},
            {628331966747.0, 0, 0, 206059, 2.678235, 6283.07585, 4303, 2.6351, 12566.1517, 425, 1.59, 3.523,
                    119, 5.796, 26.298, 109, 2.966, 1577.344, 93, 2.59, 18849.23, 72, 1.14, 529.69,
                    68, 1.87, 398.15, 67, 4.41, 5507.55, 59, 2.89, 5223.69, 56, 2.17, 155.42,
                    45, 0.4, 796.3, 36, 0.47, 775.52, 29, 2.65, 7.11, 21, 5.34, 0.98},
            {52919, 0, 0, 8720, 1.0721, 6283.0758, 309, 0.867, 12566.152, 27, 0.05, 3.52, 16, 5.19, 26.3,
                    16, 3.68, 155.42, 10, 0.76, 18849.23},
            {289, 5.844, 6283.076, 35, 0, 0, 17, 5.49, 12566.15},
            {114, 3.142, 0, 8, 4.13, 6283.08}};

    /** The sun's apparent geocentric longitude in degrees at a Julian ephemeris day. */
    static double sunLongitude(double jde) {
        double tau = (jde - 2451545.0) / 365250.0;
        double l = 0;
        double power = 1;
        for (double[] series : L_TERMS) {
            double sum = 0;
            for (int i = 0; i < series.length; i += 3) {
                sum += series[i] * Math.cos(series[i + 1] + series[i + 2] * tau);
            }
            l += sum * power;
            power *= tau;
        }
        double t = tau * 10;
        double omega = Math.toRadians(125.04452 - 1934.136261 * t);
        double sunMean = Math.toRadians(280.4665 + 36000.7698 * t);
        double moonMean = Math.toRadians(218.3165 + 481267.8813 * t);
        double nutation = -17.20 * Math.sin(omega) - 1.32 * Math.sin(2 * sunMean)
                - 0.23 * Math.sin(2 * moonMean) + 0.21 * Math.sin(2 * omega);
        double degrees = Math.toDegrees(l / 1e8) + 180 + (nutation - 20.4898 - 0.09033) / 3600;
        return degrees - 360 * Math.floor(degrees / 360);
    }

    // The names the callers use for the members above.

    public static String getYearGanzhi(int y, int m, int d) {
        return getYearGanZhi(y, m, d);
    }

    public static String getGanZhiYear(int y, int m, int d) {
        return getYearGanZhi(y, m, d);
    }

    public static String getGanzhiYear(int y, int m, int d) {
        return getYearGanZhi(y, m, d);
    }

    public static String getGanZhi(int y, int m, int d) {
        return getYearGanZhi(y, m, d);
    }

    public static String getMonthGanzhi(int y, int m, int d) {
        return getMonthGanZhi(y, m, d);
    }

    public static String getGanZhiMonth(int y, int m, int d) {
        return getMonthGanZhi(y, m, d);
    }

    public static String getDayGanzhi(int y, int m, int d) {
        return getDayGanZhi(y, m, d);
    }

    public static String getGanZhiDay(int y, int m, int d) {
        return getDayGanZhi(y, m, d);
    }

    public static String getLunarMonthName(int y, int m, int d) {
        return getLunarMonth(y, m, d);
    }

    public static String getLunarDayName(int y, int m, int d) {
        return getLunarDay(y, m, d);
    }

    public static String getSpecialLabel(int y, int m, int d) {
        return getFestival(y, m, d);
    }

    public static Calendar[] getSolarTerms(int year) {
        return getSolarTermDates(year);
    }
}
