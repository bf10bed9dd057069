package com.telsatec.compass.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telsatec.compass.R;
import com.telsatec.compass.calendar.huangli.picker.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import calendar.picker.CalendarPickerPopup;

@RunWith(RobolectricTestRunner.class)
public class DateToolsTest {

    private FragmentActivity activity;

    /** Adds the tab the way DateActivity's pager does and returns it. */
    private DateFragment tab(int titleRes) {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DateFragment fragment = new DateFragment(activity).setTitle(activity.getString(titleRes));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Turns the open picker's solar wheels to a date and confirms it. */
    private static void pick(int year, int month, int day) {
        View content = CalendarPickerPopup.getPopupWindow().getContentView();
        ((WheelView) content.findViewById(R.id.year)).setCurrentItem(year - 1901);
        ((WheelView) content.findViewById(R.id.month)).setCurrentItem(month - 1);
        ((WheelView) content.findViewById(R.id.day)).setCurrentItem(day - 1);
        content.findViewById(R.id.tv_ok).performClick();
    }

    @Test
    public void intervalAddDaysAndLunarConversion() {
        DateFragment interval = tab(R.string.title_fragment);
        interval.onViewClicked(interval.linearLayoutBeginTime);
        pick(2024, 1, 1);
        interval.onViewClicked(interval.linearEndTime);
        pick(2024, 3, 1);
        assertTrue(interval.dateTvDay.getText().toString(), interval.dateTvDay.getText().toString().startsWith("间隔60天"));

        DateFragment add = tab(R.string.date_calculation);
        add.onViewClicked(add.linearLayoutBeginTime);
        pick(2024, 2, 10);
        ((EditText) add.dateEtInput).setText("10");
        add.onViewClicked(add.getView().findViewById(R.id.btn_calculation_result));
        assertEquals("2024-2", add.yearMonthText.getText().toString());
        assertEquals("20", add.dayText.getText().toString());
        assertEquals("农历正月十一", add.lunarText.getText().toString());

        DateFragment convert = tab(R.string.interval);
        convert.onViewClicked(convert.linearLayoutBeginTime);
        pick(2024, 2, 10);
        assertEquals("农历 甲辰年正月初一", ((TextView) convert.dateTvEndTime).getText().toString());
    }
}
