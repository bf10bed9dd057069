/*
 * Labels the inflated row of weekday TextViews and marks the column of the selected date as
 * selected. onWeekStartChange rotates the labels to the chosen first weekday, and onDateSelected
 * moves the selected state from the previous column to the new one.
 */
package com.telsatec.compass.calendar.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telsatec.calendarview.CalendarBean;
import com.telsatec.calendarview.WeekBar;
import com.telsatec.compass.R;

public class CustomWeekBar extends WeekBar {

    /**
     * 之前点击的位置
     */
    public int mPreSelectedIndex;

    public CustomWeekBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.calendar_custom_week_bar, this, true);
    }

    /**
     * Maps column index to a label: weekStart 1 reads the array as is, 2 shifts by one (index 6
     * wraps to element 0), and any other value shifts the other way (index 0 takes element 6).
     */
    private String getWeekString(int index, int weekStart) {
        String[] mWeekStringArray = getContext().getResources().getStringArray(R.array.week_string_array);
        if (index > 6) {
            return "";
        }
        if (weekStart == 1) {
            return mWeekStringArray[index];
        } else if (weekStart == 2) {
            return index == 6 ? mWeekStringArray[0] : mWeekStringArray[index + 1];
        } else {
            return index == 0 ? mWeekStringArray[6] : mWeekStringArray[index - 1];
        }
    }

    @Override
    public void onDateSelected(CalendarBean calendar, int weekStart, boolean isClick) {
        // mPreSelectedIndex starts at 0, so the first call clears column 0.
        View prePosition = getChildAt(mPreSelectedIndex);
        prePosition.setSelected(false);
        int index = getViewIndexByCalendar(calendar, weekStart);
        View newPosition = getChildAt(index);
        newPosition.setSelected(true);
        mPreSelectedIndex = index;
    }

    @Override
    public void onWeekStartChange(int weekStart) {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is cast to TextView, so the inflated layout must contain only TextViews.
            TextView textView = (TextView) getChildAt(i);
            textView.setText(getWeekString(i, weekStart));
        }
    }


}
