/*
 * Lays out the week bar above a frame that stacks a month ViewPager, a week ViewPager and a month
 * chooser; only one pager is visible at a time. Month page p is year MIN_YEAR + p/12, month p%12 +
 * 1. Week page p starts p weeks after the row holding the first day of MIN_YEAR. Each page is a
 * BaseView subclass made by reflection and filled with freshly built beans that carry lunar text
 * and the app's marks. Every change of selection goes through select, which moves both pagers,
 * resizes the frame, tells the week bar and fires the listeners.
 */
package com.telsatec.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import almanac.LunarCalendar;
import almanac.LunarCalendarHelper;
import almanac3.HolidayManager;

/**
 * A month calendar: the week bar over a pager of months (or of weeks), and a month chooser for a
 * year. The views that draw the days and the week bar are the app's classes named by the
 * month_view, week_view and week_bar_view attributes. Months are 1-12 here.
 */
public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(CalendarBean calendar);

        void onCalendarSelect(CalendarBean calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnWeekChangeListener {
        void onWeekChange(List<CalendarBean> weekCalendars);
    }

    /**
     * Inclusive bounds of the paged years: both page counts come from them, showYear clamps to
     * them and scrollToDate reports years outside them as out of range.
     */
    static final int MIN_YEAR = 1901;
    static final int MAX_YEAR = 2099;
    private static final int MODE_ALL = 0;
    private static final int MODE_FIT = 1;

    /**
     * Fully qualified names of BaseView subclasses with a public constructor taking only a
     * Context; a class that cannot be made throws IllegalArgumentException when its first page is
     * built.
     */
    private final String monthViewClass;
    private final String weekViewClass;
    private WeekBar weekBar;
    private final ViewPager monthPager;
    private final ViewPager weekPager;
    private final LinearLayout yearLayout;
    private TextView yearTitle;
    private int shownYear;

    /**
     * 1 starts rows on Sunday and 2 on Monday, as in Calendar.DAY_OF_WEEK, so weekStart - 1 is a
     * row's first weekday on the 0-6 scale that getWeekDay uses.
     */
    private int weekStart = 1;
    private float itemHeight;
    private boolean showFullView;
    private int monthMode = MODE_FIT;
    /**
     * App marks keyed by CalendarBean.toString(); fullBean merges them into every bean it builds.
     */
    private Map<String, CalendarBean> schemes = new HashMap<>();
    /**
     * Holds only the date and weekday, and getSelectedCalendar returns it as is; the listeners
     * receive a full bean built by fullBean.
     */
    private CalendarBean selected;
    /**
     * Taken from the device clock once, in the constructor; the current-day flags and getCurYear
     * read it.
     */
    private final CalendarBean today;
    /**
     * True while this code turns the pagers itself, so onPageSelected does not treat the move as a
     * swipe and call select again.
     */
    private boolean settingPage;

    private OnCalendarSelectListener selectListener;
    private OnYearChangeListener yearChangeListener;
    private OnMonthChangeListener monthChangeListener;
    private OnWeekChangeListener weekChangeListener;

    /**
     * Solar-term dates per year, shared by every instance and filled on first use under the map's
     * own lock.
     */
    private static final Map<Integer, Calendar[]> TERM_CACHE = new HashMap<>();

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        monthViewClass = a.getString(R.styleable.CalendarView_month_view);
        weekViewClass = a.getString(R.styleable.CalendarView_week_view);
        String weekBarClass = a.getString(R.styleable.CalendarView_week_bar_view);
        a.recycle();
        itemHeight = CalendarUtil.dipToPx(context, 56);

        Calendar now = Calendar.getInstance();
        // Calendar months are 0-11; beans here use 1-12.
        today = bean(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        selected = today;

        weekBar = weekBarClass == null ? new WeekBar(context) : (WeekBar) newView(weekBarClass);
        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        FrameLayout frame = new FrameLayout(context);
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        monthPager = new ViewPager(context);
        // ViewPager needs an id to save and restore its state.
        monthPager.setId(View.generateViewId());
        weekPager = new ViewPager(context);
        weekPager.setId(View.generateViewId());
        weekPager.setVisibility(GONE);
        yearLayout = buildYearLayout(context);
        yearLayout.setVisibility(GONE);
        frame.addView(monthPager, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        frame.addView(weekPager, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        frame.addView(yearLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        monthPager.setAdapter(new MonthAdapter());
        weekPager.setAdapter(new WeekAdapter());
        monthPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (!settingPage) onMonthPage(position);
            }
        });
        weekPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (!settingPage) onWeekPage(position);
            }
        });
        weekBar.onWeekStartChange(weekStart);
        showPages();
        weekBar.onDateSelected(selected, weekStart, false);
    }

    private View newView(String className) {
        try {
            return (View) Class.forName(className).getConstructor(Context.class).newInstance(getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("calendar view class " + className, e);
        }
    }

    // ---- the days ----

    private CalendarBean bean(int y, int m, int d) {
        CalendarBean b = new CalendarBean();
        b.setYear(y);
        b.setMonth(m);
        b.setDay(d);
        b.setWeek(CalendarUtil.getWeekDay(y, m, d));
        return b;
    }

    /** The day's lunar text, festivals and solar term. */
    static void setupLunar(CalendarBean b) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(b.getYear(), b.getMonth() - 1, b.getDay(), 12, 0);
        LunarCalendar lunar = new LunarCalendar(c);
        String gregorian = HolidayManager.getSolarFestival(c);
        String tradition = HolidayManager.getLunarFestival(lunar);
        b.setGregorianFestival(gregorian == null ? "" : gregorian);
        b.setTraditionFestival(tradition == null ? "" : tradition);
        b.setSolarTerm(solarTerm(c));
        // Priority: traditional festival, then Gregorian festival, then solar term, then the lunar
        // day text.
        String text = !b.getTraditionFestival().isEmpty() ? b.getTraditionFestival()
                : !b.getGregorianFestival().isEmpty() ? b.getGregorianFestival()
                : !b.getSolarTerm().isEmpty() ? b.getSolarTerm() : lunar.getDisplayText();
        b.setLunar(text);
    }

    private static String solarTerm(Calendar c) {
        int year = c.get(Calendar.YEAR);
        Calendar[] terms;
        synchronized (TERM_CACHE) {
            terms = TERM_CACHE.get(year);
            if (terms == null) {
                terms = LunarCalendarHelper.getSolarTermDates(year);
                TERM_CACHE.put(year, terms);
            }
        }
        for (int i = 0; terms != null && i < terms.length; i++) {
            // Matches on month and day only; the term dates come from the same year as the day.
            if (terms[i] != null && terms[i].get(Calendar.MONTH) == c.get(Calendar.MONTH)
                    && terms[i].get(Calendar.DAY_OF_MONTH) == c.get(Calendar.DAY_OF_MONTH)) {
                return LunarCalendarHelper.SOLAR_TERMS[i];
            }
        }
        return "";
    }

    private CalendarBean fullBean(long epochDay, int pageMonth) {
        Calendar c = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        // Reading epochDay × 86,400,000 ms in UTC gives back exactly that calendar date, with no
        // time-zone shift.
        c.setTimeInMillis(epochDay * 86400000L);
        CalendarBean b = bean(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        // pageMonth 0, used by week pages, marks every day as current; month pages mark the
        // neighbouring months' days as not current.
        b.setCurrentMonth(pageMonth == 0 || b.getMonth() == pageMonth);
        b.setCurrentDay(b.equals(today));
        setupLunar(b);
        // A day with no entry in the map has its marks cleared.
        b.mergeScheme(schemes.get(b.toString()));
        return b;
    }

    /** Days before the first day of a month that its first row shows. */
    private int leadingDays(int y, int m) {
        // Example: if the first is a Wednesday (3) and weeks start on Monday (2), (3 - 1 + 7) % 7
        // = 2 leading cells (Monday and Tuesday); with Sunday starts it is 3.
        return (CalendarUtil.getWeekDay(y, m, 1) - (weekStart - 1) + 7) % 7;
    }

    List<CalendarBean> monthItems(int y, int m) {
        int lead = leadingDays(y, m);
        int count = CalendarUtil.getMonthDaysCount(y, m);
        // A ceiling division: a lead of 2 with 31 days gives 39/7 = 5 rows, and a lead of 6 gives
        // 43/7 = 6.
        int rows = monthMode == MODE_ALL ? 6 : (lead + count + 6) / 7;
        long start = CalendarUtil.epochDay(y, m, 1) - lead;
        List<CalendarBean> items = new ArrayList<>();
        for (int i = 0; i < rows * 7; i++) items.add(fullBean(start + i, m));
        return items;
    }

    private long firstWeekStart() {
        // The first cell of the row holding the first day of MIN_YEAR; it depends on weekStart, so
        // week positions shift when that changes.
        return CalendarUtil.epochDay(MIN_YEAR, 1, 1) - leadingDays(MIN_YEAR, 1);
    }

    private int weekPosition(CalendarBean b) {
        // Integer division acts as a floor because every paged day lies on or after
        // firstWeekStart.
        return (int) ((CalendarUtil.epochDay(b.getYear(), b.getMonth(), b.getDay()) - firstWeekStart()) / 7);
    }

    List<CalendarBean> weekItems(int position) {
        long start = firstWeekStart() + position * 7L;
        List<CalendarBean> items = new ArrayList<>();
        for (int i = 0; i < 7; i++) items.add(fullBean(start + i, 0));
        return items;
    }

    private static int monthPosition(int y, int m) {
        // The first month of MIN_YEAR is 0 and December 2099 is 198·12 + 11 = 2387, the last of
        // 2388 pages.
        return (y - MIN_YEAR) * 12 + m - 1;
    }

    // ---- pages ----

    private abstract class DayAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every live page, which
            // showPages needs after a change of week start or month mode.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseView view = (BaseView) newView(className());
            view.setTag(position);
            view.setup(CalendarView.this, items(position));
            container.addView(view);
            return view;
        }

        abstract String className();

        abstract List<CalendarBean> items(int position);
    }

    private class MonthAdapter extends DayAdapter {
        @Override
        public int getCount() {
            return (MAX_YEAR - MIN_YEAR + 1) * 12;
        }

        @Override
        String className() {
            return monthViewClass;
        }

        @Override
        List<CalendarBean> items(int position) {
            return monthItems(MIN_YEAR + position / 12, position % 12 + 1);
        }
    }

    private class WeekAdapter extends DayAdapter {
        @Override
        public int getCount() {
            // The index of the week holding the last paged day, plus one.
            return (int) ((CalendarUtil.epochDay(MAX_YEAR, 12, 31) - firstWeekStart()) / 7) + 1;
        }

        @Override
        String className() {
            return weekViewClass;
        }

        @Override
        List<CalendarBean> items(int position) {
            return weekItems(position);
        }
    }

    /** Rebuilds the pages and turns both pagers to the selected day. */
    private void showPages() {
        // Page moves made while the flag is set do not call select.
        settingPage = true;
        monthPager.getAdapter().notifyDataSetChanged();
        weekPager.getAdapter().notifyDataSetChanged();
        monthPager.setCurrentItem(monthPosition(selected.getYear(), selected.getMonth()), false);
        weekPager.setCurrentItem(weekPosition(selected), false);
        settingPage = false;
        updatePagerHeight();
    }

    private void updatePagerHeight() {
        ViewGroup.LayoutParams lp = ((View) monthPager.getParent()).getLayoutParams();
        // Full view applies only while the month pager shows; the frame then takes the leftover
        // height by weight.
        if (showFullView && monthPager.getVisibility() == VISIBLE) {
            lp.height = 0;
            ((LayoutParams) lp).weight = 1;
        } else {
            // One row for week pages, otherwise the selected month's row count; e.g. five rows at
            // an item height of 168 px give 840 px.
            int rows = weekPager.getVisibility() == VISIBLE ? 1 : monthItems(selected.getYear(), selected.getMonth()).size() / 7;
            // While the chooser is open, the frame is at least six rows high and keeps any larger
            // height it already has.
            lp.height = yearLayout.getVisibility() == VISIBLE ? Math.max((int) (itemHeight * 6), lp.height) : (int) (rows * itemHeight);
            ((LayoutParams) lp).weight = 0;
        }
        ((View) monthPager.getParent()).setLayoutParams(lp);
        invalidatePages();
    }

    private void invalidatePages() {
        for (ViewPager pager : new ViewPager[]{monthPager, weekPager}) {
            for (int i = 0; i < pager.getChildCount(); i++) {
                pager.getChildAt(i).requestLayout();
                pager.getChildAt(i).invalidate();
            }
        }
    }

    private void select(CalendarBean b, boolean isClick) {
        // Captured before selected is replaced, so the change listeners below can compare the old
        // and new month and year.
        int oldYear = selected.getYear();
        int oldMonth = selected.getMonth();
        selected = bean(b.getYear(), b.getMonth(), b.getDay());
        CalendarBean full = fullBean(CalendarUtil.epochDay(b.getYear(), b.getMonth(), b.getDay()), b.getMonth());
        settingPage = true;
        // Animates only for a click while the month pager shows; every other move jumps.
        monthPager.setCurrentItem(monthPosition(b.getYear(), b.getMonth()), !isClick ? false : monthPager.getVisibility() == VISIBLE);
        weekPager.setCurrentItem(weekPosition(b), false);
        settingPage = false;
        updatePagerHeight();
        weekBar.onDateSelected(full, weekStart, isClick);
        // Order of callbacks: month change, then year change, then selection.
        if (monthChangeListener != null && (oldYear != b.getYear() || oldMonth != b.getMonth())) {
            monthChangeListener.onMonthChange(b.getYear(), b.getMonth());
        }
        if (yearChangeListener != null && oldYear != b.getYear()) {
            yearChangeListener.onYearChange(b.getYear());
        }
        if (selectListener != null) selectListener.onCalendarSelect(full, isClick);
    }

    private void onMonthPage(int position) {
        int y = MIN_YEAR + position / 12;
        int m = position % 12 + 1;
        // Swiping to today's month selects today; any other month selects its first day.
        CalendarBean target = today.getYear() == y && today.getMonth() == m ? today : bean(y, m, 1);
        select(target, false);
    }

    private void onWeekPage(int position) {
        List<CalendarBean> week = weekItems(position);
        // Picks today if it is in this week, otherwise the week's first cell.
        CalendarBean target = week.get(0);
        for (CalendarBean b : week) {
            if (b.isCurrentDay()) target = b;
        }
        select(target, false);
        if (weekChangeListener != null) weekChangeListener.onWeekChange(week);
    }

    void onDayClicked(CalendarBean b) {
        select(b, true);
    }

    // ---- the month chooser ----

    private LinearLayout buildYearLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        LinearLayout header = new LinearLayout(context);
        TextView prev = monthCell(context, "<");
        yearTitle = monthCell(context, "");
        TextView next = monthCell(context, ">");
        header.addView(prev, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(yearTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
        header.addView(next, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        prev.setOnClickListener(v -> showYear(shownYear - 1));
        next.setOnClickListener(v -> showYear(shownYear + 1));
        layout.addView(header);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(4);
        for (int m = 1; m <= 12; m++) {
            final int month = m;
            TextView cell = monthCell(context, m + "月");
            // Each column has weight 1 and width 0, so the four columns share the width equally.
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            lp.width = 0;
            grid.addView(cell, lp);
            cell.setOnClickListener(v -> {
                // Closed first so that the height select computes uses the month's rows.
                closeYearSelectLayout();
                select(bean(shownYear, month, 1), true);
            });
        }
        layout.addView(grid);
        return layout;
    }

    private TextView monthCell(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(16);
        int pad = CalendarUtil.dipToPx(context, 14);
        tv.setPadding(0, pad, 0, pad);
        return tv;
    }

    private void showYear(int year) {
        // e.g. 1900 becomes 1901; the listener also fires while the user browses years here, with
        // no selection change.
        shownYear = Math.max(MIN_YEAR, Math.min(MAX_YEAR, year));
        yearTitle.setText(shownYear + "年");
        if (yearChangeListener != null) yearChangeListener.onYearChange(shownYear);
    }

    public boolean isYearSelectLayoutVisible() {
        return yearLayout.getVisibility() == VISIBLE;
    }

    public void showYearSelectLayout(int year) {
        yearLayout.setVisibility(VISIBLE);
        weekBar.setVisibility(GONE);
        showYear(year);
        updatePagerHeight();
    }

    public void closeYearSelectLayout() {
        yearLayout.setVisibility(GONE);
        weekBar.setVisibility(VISIBLE);
        updatePagerHeight();
    }

    // ---- what the app sets ----

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
        // told of the selected day once the host has finished setting up
        post(() -> {
            if (selectListener != null) {
                // Hands out a full bean so the first callback carries lunar text and marks, as
                // select's callbacks do.
                selectListener.onCalendarSelect(fullBean(CalendarUtil.epochDay(selected.getYear(), selected.getMonth(), selected.getDay()), selected.getMonth()), false);
            }
        });
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearChangeListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setOnWeekChangeListener(OnWeekChangeListener listener) {
        weekChangeListener = listener;
    }

    /** The app's marks, keyed by the day's toString(); the shown pages take them at once. */
    public void setSchemeDate(Map<String, CalendarBean> schemeDates) {
        // Null clears every mark. The map is kept as given, so later edits to it reach pages built
        // afterwards.
        schemes = schemeDates == null ? new HashMap<>() : schemeDates;
        for (ViewPager pager : new ViewPager[]{monthPager, weekPager}) {
            for (int i = 0; i < pager.getChildCount(); i++) {
                BaseView view = (BaseView) pager.getChildAt(i);
                // Pages that have not been set up yet have no days to update.
                if (view.mItems == null) continue;
                for (CalendarBean b : view.mItems) b.mergeScheme(schemes.get(b.toString()));
                view.invalidate();
            }
        }
    }

    public CalendarBean getSelectedCalendar() {
        return selected;
    }

    public int getCurYear() {
        return today.getYear();
    }

    public int getCurMonth() {
        return today.getMonth();
    }

    public int getCurDay() {
        return today.getDay();
    }

    public void scrollToCurrent() {
        closeYearSelectLayout();
        select(today, false);
    }

    /** month is 1-12; the day of week is the caller's and is not needed here. */
    public void scrollToDate(int year, int month, int day, int dayOfWeek) {
        if (year < MIN_YEAR || year > MAX_YEAR) {
            // Out-of-range days are not selected; the listener gets a bare bean with the date and
            // weekday.
            if (selectListener != null) selectListener.onCalendarOutOfRange(bean(year, month, day));
            return;
        }
        select(bean(year, month, day), false);
    }

    public void setWeekStarWithSun() {
        setWeekStart(1);
    }

    public void setWeekStarWithMon() {
        setWeekStart(2);
    }

    private void setWeekStart(int start) {
        if (weekStart == start) return;
        weekStart = start;
        weekBar.onWeekStartChange(start);
        // A rebuild is needed because leadingDays and firstWeekStart depend on weekStart.
        showPages();
        weekBar.onDateSelected(selected, weekStart, false);
    }

    public void setCalendarItemHeight(float height) {
        itemHeight = height;
        updatePagerHeight();
    }

    float getCalendarItemHeight() {
        return itemHeight;
    }

    /** The month pages fill the height the layout gives the calendar. */
    public void setShowFullView(boolean full) {
        showFullView = full;
        updatePagerHeight();
    }

    boolean isShowFullView() {
        return showFullView;
    }

    public void updateItemHight() {
        updatePagerHeight();
    }

    /** Every month page shows six rows. */
    public void setAllMode() {
        monthMode = MODE_ALL;
        showPages();
    }

    /** Each month page shows as many rows as its days need. */
    public void setFixMode() {
        monthMode = MODE_FIT;
        showPages();
    }

    public boolean isMonthViewVisible() {
        return monthPager.getVisibility() == VISIBLE;
    }

    public void setMonthViewVisible() {
        showMonthView(true);
    }

    void showMonthView(boolean month) {
        // showPages then moves both pagers to the selection and resizes the frame for the pager
        // now shown.
        monthPager.setVisibility(month ? VISIBLE : GONE);
        weekPager.setVisibility(month ? GONE : VISIBLE);
        showPages();
    }

    /** The week bar's background and the colour of its names. */
    public void setWeeColor(int backgroundRes, int textColor) {
        weekBar.setBackgroundResource(backgroundRes);
        for (int i = 0; i < weekBar.getChildCount(); i++) {
            // Only TextView children are recoloured.
            if (weekBar.getChildAt(i) instanceof TextView) {
                ((TextView) weekBar.getChildAt(i)).setTextColor(textColor);
            }
        }
    }
}
