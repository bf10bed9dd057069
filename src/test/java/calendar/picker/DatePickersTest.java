/*
 * Checks the two lunar date pickers. CalendarPickerPopup must turn a solar date into lunar wheel
 * positions and give a solar Calendar on confirm. LunarDatePickerDialog must give a leap month its
 * own slot on the month wheel.
 */
package calendar.picker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.telsatec.compass.R;
import com.telsatec.compass.calendar.huangli.picker.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import app.util.LunarDatePickerDialog;

@RunWith(RobolectricTestRunner.class)
public class DatePickersTest {

    @Test
    public void popupTurnsLunarWheelsIntoTheSolarDate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 2024-02-10 is the first day of the first lunar month of 2024
        CalendarPickerPopup popup = new CalendarPickerPopup(activity, true, 2024, Calendar.FEBRUARY, 10);
        popup.contentView.findViewById(R.id.tv_lunar).performClick();
        // The year wheel starts at 1901, so its index is the year minus 1901. Index 0 on the month
        // and day wheels is the first month and its first day.
        assertEquals(2024 - 1901, popup.yearWheel.getCurrentItem());
        assertEquals(0, popup.monthWheel.getCurrentItem());
        assertEquals(0, popup.dayWheel.getCurrentItem());

        // A one-slot array lets the lambda store its result, since a lambda can only capture
        // effectively final locals.
        final Calendar[] picked = new Calendar[1];
        popup.setSelectListener(p -> picked[0] = p.getCalendar());
        // Index 14 is the fifteenth lunar day, fourteen days after 10 February, which is 24
        // February.
        popup.dayWheel.setCurrentItem(14);
        popup.contentView.findViewById(R.id.tv_ok).performClick();
        assertEquals(Calendar.FEBRUARY, picked[0].get(Calendar.MONTH));
        assertEquals(24, picked[0].get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void dialogCountsTheLeapMonthOnItsMonthWheel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 2023 has a leap second month (2023-03-22 .. 04-19); 2023-04-20 opens the third month
        LunarDatePickerDialog dialog = new LunarDatePickerDialog(activity, false, 2023, Calendar.APRIL, 20, -1, -1);
        WheelView month = dialog.findViewById(R.id.month);
        WheelView day = dialog.findViewById(R.id.day);
        // Slots run first, second, leap second, then third month, so the third month is at index
        // 3.
        assertEquals(3, month.getCurrentItem());
        assertEquals(Calendar.APRIL, dialog.getSelectedMonth());
        assertEquals(20, dialog.getSelectedDay());

        // Index 2 selects the leap month and day 0 its first day, the solar date where that month
        // begins.
        month.setCurrentItem(2);
        day.setCurrentItem(0);
        assertEquals(Calendar.MARCH, dialog.getSelectedMonth());
        assertEquals(22, dialog.getSelectedDay());
    }
}
