/*
 * Drives the three tabs of DateActivity: interval, adding days and lunar conversion. Each test
 * opens a tab's picker popup, turns its solar wheels, confirms, and reads the result text. One
 * activity is built lazily and shared by the tab calls within a test. Other tests fix a German
 * locale, a New York time zone or month-end dates to check workday counts, counting across a clock
 * change and month borrowing, and one recreates the screen to check that the tabs come back.
 */
package com.telsatec.compass.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import com.telsatec.compass.DateActivity;
import com.telsatec.compass.R;
import com.telsatec.compass.calendar.huangli.picker.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.TimeZone;

import calendar.picker.CalendarPickerPopup;

@RunWith(RobolectricTestRunner.class)
public class DateToolsTest {

    /**
     * Built on first use by tab and kept for the rest of the test. JUnit makes a new instance for
     * each test, so every test gets its own activity.
     */
    private DateActivity activity;

    /** The tab of the date tools screen, as its pager shows it. */
    private DateFragment tab(int position) {
        if (activity == null) {
            activity = Robolectric.buildActivity(DateActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
        }
        // Switches without smooth scrolling, then idles so the fragment is attached before it is
        // taken from the activity's list at the same index.
        activity.viewPager.setCurrentItem(position, false);
        ShadowLooper.idleMainLooper();
        return (DateFragment) activity.fragments.get(position);
    }

    /** Turns the open picker's solar wheels to a date and confirms it. */
    private static void pick(int year, int month, int day) {
        // The popup comes from a static getter, so pick acts on whichever picker was opened last.
        // The year wheel starts at 1901, so 2024 is item 123. Month and day are 1-based and are
        // shifted to 0-based items.
        View content = CalendarPickerPopup.getPopupWindow().getContentView();
        ((WheelView) content.findViewById(R.id.year)).setCurrentItem(year - 1901);
        ((WheelView) content.findViewById(R.id.month)).setCurrentItem(month - 1);
        ((WheelView) content.findViewById(R.id.day)).setCurrentItem(day - 1);
        content.findViewById(R.id.tv_ok).performClick();
    }

    @Test
    public void intervalAddDaysAndLunarConversion() {
        DateFragment interval = tab(0);
        // 1 January to 1 March 2024 spans 31 + 29 = 60 days, since 2024 is a leap year.
        interval.onViewClicked(interval.linearLayoutBeginTime);
        pick(2024, 1, 1);
        interval.onViewClicked(interval.linearEndTime);
        pick(2024, 3, 1);
        assertTrue(interval.dateTvDay.getText().toString(), interval.dateTvDay.getText().toString().startsWith("间隔60天"));

        DateFragment add = tab(1);
        add.onViewClicked(add.linearLayoutBeginTime);
        pick(2024, 2, 10);
        ((EditText) add.dateEtInput).setText("10");
        // 10 February 2024 plus the 10 typed days gives 20 February, shown across separate
        // year-month and day views with its lunar date beneath.
        add.onViewClicked(add.getView().findViewById(R.id.btn_calculation_result));
        assertEquals("2024-2", add.yearMonthText.getText().toString());
        assertEquals("20", add.dayText.getText().toString());
        assertEquals("农历正月十一", add.lunarText.getText().toString());

        DateFragment convert = tab(2);
        convert.onViewClicked(convert.linearLayoutBeginTime);
        // Conversion needs only the start date, and its result appears in dateTvEndTime.
        pick(2024, 2, 10);
        assertEquals("农历 甲辰年正月初一", ((TextView) convert.dateTvEndTime).getText().toString());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void workdaysCountWhereTheWeekStartsOnMonday() {
        DateFragment interval = tab(0);
        interval.onViewClicked(interval.linearLayoutBeginTime);
        pick(2024, 1, 1);
        interval.onViewClicked(interval.linearEndTime);
        pick(2024, 1, 13);
        assertTrue(interval.dateTvDay.getText().toString(), interval.dateTvDay.getText().toString().contains("工作日 10天"));
    }

    @Test
    public void aSpanOverTheSpringForwardCountsWholeDays() {
        TimeZone saved = TimeZone.getDefault();
        // In New York the clocks go forward on 10 March 2024, so 9 to 11 March is only 47 hours,
        // yet the count must still be 2 days. The finally block restores the default zone for
        // later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            DateFragment interval = tab(0);
            interval.onViewClicked(interval.linearLayoutBeginTime);
            pick(2024, 3, 9);
            interval.onViewClicked(interval.linearEndTime);
            pick(2024, 3, 11);
            assertTrue(interval.dateTvDay.getText().toString(), interval.dateTvDay.getText().toString().startsWith("间隔2天"));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void fromThe31stToTheFirstAfterFebruaryBorrowsNoNegativeDays() {
        // February 2023 has 28 days, so going from 31 January to 1 March must yield 0 years, 1
        // month and 1 day instead of borrowing into negative days.
        DateFragment interval = tab(0);
        interval.onViewClicked(interval.linearLayoutBeginTime);
        pick(2023, 1, 31);
        interval.onViewClicked(interval.linearEndTime);
        pick(2023, 3, 1);
        assertTrue(interval.dateTvDay.getText().toString(), interval.dateTvDay.getText().toString().contains("0年1月1天"));
    }

    @Test
    public void theTabsComeBackWhenTheScreenIsRecreated() {
        // recreate destroys and rebuilds the activity. The first fragment from the fragment
        // manager must have its views back and show a 0-day interval before any date is picked.
        DateActivity recreated = Robolectric.buildActivity(DateActivity.class).setup().recreate().get();
        DateFragment interval = (DateFragment) recreated.getSupportFragmentManager().getFragments().get(0);
        assertTrue(interval.dateTvDay.getText().toString().startsWith("间隔0天"));
    }
}
