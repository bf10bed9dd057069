/*
 * A mutable day cell shared by the calendar's pages and the app. CalendarView fills in the date
 * and lunar texts; mergeScheme then copies the app's marks onto the cell from the app's bean keyed
 * by the same date. Identity is the toString key, used alike by equals, hashCode and compareTo.
 * Two beans for one date are therefore equal whatever else differs, and ordering by key is date
 * order while years have four digits.
 */
package com.telsatec.calendarview;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One day of the calendar grid: the solar date (month 1-12), its lunar text, festivals and solar
 * term, and the marks (schemes) the app puts on it. toString() is the day's key yyyyMMdd.
 */
public class CalendarBean implements Serializable, Comparable<CalendarBean> {

    private int year;
    private int month;
    private int day;
    private boolean currentMonth;
    private boolean currentDay;
    /** What the cell shows under the day number: a festival, a solar term or the lunar day. */
    private String lunar = "";
    /**
     * The empty-string defaults let callers test these texts with isEmpty() without null checks.
     */
    private String solarTerm = "";
    private String gregorianFestival = "";
    private String traditionFestival = "";
    /** 0 Sunday .. 6 Saturday. */
    private int week;
    /**
     * A single text mark; schemes below holds any number of marks, and hasScheme counts either
     * kind.
     */
    private String scheme;
    private int schemeColor;
    private List<Scheme> schemes;
    private String weatherIcon;
    private String holiday;

    public int getYear() { return year; }

    public void setYear(int year) { this.year = year; }

    public int getMonth() { return month; }

    public void setMonth(int month) { this.month = month; }

    public int getDay() { return day; }

    public void setDay(int day) { this.day = day; }

    public boolean isCurrentMonth() { return currentMonth; }

    public void setCurrentMonth(boolean currentMonth) { this.currentMonth = currentMonth; }

    public boolean isCurrentDay() { return currentDay; }

    public void setCurrentDay(boolean currentDay) { this.currentDay = currentDay; }

    public String getLunar() { return lunar; }

    public void setLunar(String lunar) { this.lunar = lunar; }

    public String getSolarTerm() { return solarTerm; }

    public void setSolarTerm(String solarTerm) { this.solarTerm = solarTerm; }

    public String getGregorianFestival() { return gregorianFestival; }

    public void setGregorianFestival(String gregorianFestival) { this.gregorianFestival = gregorianFestival; }

    public String getTraditionFestival() { return traditionFestival; }

    public void setTraditionFestival(String traditionFestival) { this.traditionFestival = traditionFestival; }

    public int getWeek() { return week; }

    public void setWeek(int week) { this.week = week; }

    /** Never null, so callers can test it with contains(). */
    public String getScheme() { return scheme == null ? "" : scheme; }

    public void setScheme(String scheme) { this.scheme = scheme; }

    public int getSchemeColor() { return schemeColor; }

    public void setSchemeColor(int schemeColor) { this.schemeColor = schemeColor; }

    public List<Scheme> getSchemes() { return schemes; }

    public void setSchemes(List<Scheme> schemes) { this.schemes = schemes; }

    public void addScheme(Scheme scheme) {
        // The list is made on the first add, so getSchemes stays null for a day that was never
        // given a mark.
        if (schemes == null) schemes = new ArrayList<>();
        schemes.add(scheme);
    }

    public void addScheme(int color, String text) {
        Scheme s = new Scheme();
        s.setShcemeColor(color);
        s.setScheme(text);
        addScheme(s);
    }

    public String getWeatherIcon() { return weatherIcon; }

    public void setWeatherIcon(String weatherIcon) { this.weatherIcon = weatherIcon; }

    public String getHoliday() { return holiday; }

    public void setHoliday(String holiday) { this.holiday = holiday; }

    public boolean hasScheme() {
        // True for a non-empty scheme text or at least one listed mark; a schemeColor on its own
        // does not count.
        return (scheme != null && scheme.length() > 0) || (schemes != null && !schemes.isEmpty());
    }

    /** Takes the marks of the app's bean for the same day. */
    void mergeScheme(CalendarBean from) {
        // A null source clears the marks, so a day whose entry the app removed loses its old marks
        // on the next merge; schemeColor is left as it was.
        if (from == null) {
            scheme = null;
            schemes = null;
            weatherIcon = null;
            holiday = null;
            return;
        }
        scheme = from.scheme;
        schemeColor = from.schemeColor;
        // The list object is shared, not copied, so a mark added to either bean shows in both.
        schemes = from.schemes;
        weatherIcon = from.weatherIcon;
        holiday = from.holiday;
    }

    public boolean isSameDay(int y, int m, int d) {
        return year == y && month == m && day == d;
    }

    @Override
    public int compareTo(CalendarBean o) {
        // A string comparison of equal-length keys orders by year, then month, then day, e.g.
        // "...0305" sorts before "...1201" within one year.
        return toString().compareTo(o.toString());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarBean && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        // Month and day are zero-padded to two digits while the year is written as is, so keys
        // have eight characters only for four-digit years.
        return year + (month < 10 ? "0" + month : String.valueOf(month)) + (day < 10 ? "0" + day : String.valueOf(day));
    }

    /** One mark of a day: a colour and text, and the object (schedule, birthday) it stands for. */
    public static class Scheme implements Serializable {
        private int shcemeColor;
        private String scheme;
        /**
         * Any object the app attaches; nothing in this class reads it.
         */
        private Object obj;

        public Scheme() {
        }

        public int getShcemeColor() { return shcemeColor; }

        public void setShcemeColor(int shcemeColor) { this.shcemeColor = shcemeColor; }

        public String getScheme() { return scheme; }

        public void setScheme(String scheme) { this.scheme = scheme; }

        public Object getObj() { return obj; }

        public void setObj(Object obj) { this.obj = obj; }
    }
}
