package com.telsatec.calendarview;

import android.content.Context;

import java.util.Calendar;

/**
 * Sizes and day arithmetic for the calendar views.
 */
public final class CalendarUtil {

    private static final String[] WEEK_NAMES = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private CalendarUtil() {
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int sp2pxInt(Context context, float sp) {
        return (int) (sp2px(context, sp) + 0.5f);
    }

    public static int dipToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Whole calendar days from the first date to the second (negative when the second is earlier). */
    public static int daysBetween(Calendar from, Calendar to) {
        return (int) (epochDay(to.get(Calendar.YEAR), to.get(Calendar.MONTH) + 1, to.get(Calendar.DAY_OF_MONTH))
                - epochDay(from.get(Calendar.YEAR), from.get(Calendar.MONTH) + 1, from.get(Calendar.DAY_OF_MONTH)));
    }

    /** Today's weekday, e.g. 星期二. */
    public static String getTodayText() {
        return WEEK_NAMES[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** Days in a solar month, month 1-12. */
    public static int getMonthDaysCount(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** 0 Sunday .. 6 Saturday, month 1-12. */
    public static int getWeekDay(int year, int month, int day) {
        return (int) Math.floorMod(epochDay(year, month, day) + 4, 7L);
    }

    /** Days since 1970-01-01 of a proleptic Gregorian date, month 1-12. */
    public static long epochDay(int y, int m, int d) {
        Calendar c = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(y, m - 1, d);
        return Math.floorDiv(c.getTimeInMillis(), 86400000L);
    }
}
