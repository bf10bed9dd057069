/*
 * Sets the cycle length on SLQSearchActivity through its wheel, saves, and checks the strings
 * written to slq_preference. It then opens SlqMonthActivity, whose status text and CalendarView2's
 * static cycleCalculator must reflect the saved settings. The month screen relies on what the
 * search screen stored, so the save click must come before it is built.
 */
package com.telsatec.compass.calslq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.telsatec.compass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import calendar.CalendarView2;

@RunWith(RobolectricTestRunner.class)
public class PeriodTrackerTest {

    @Test
    public void savedSettingsDriveTheMonthStatus() {
        SLQSearchActivity search = Robolectric.buildActivity(SLQSearchActivity.class).setup().get();
        long now = SystemClock.uptimeMillis();
        // A touch down on the cycle-length field opens the wheel dialog, and cancelling it and
        // idling the looper lets the picked value reach cycleLengthText.
        search.findViewById(R.id.grzq_length).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // the wheel reports the row in the middle: two blank rows, then 20 days at row 2
        search.wvjqzq.onWheelScrolled(search.wvjqzq.listView, 2 + 12);
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertEquals("32  天", search.cycleLengthText.getText().toString());

        search.findViewById(R.id.save_edit_txt).performClick();
        SharedPreferences prefs = search.getSharedPreferences("slq_preference", 0);
        assertEquals("32", prefs.getString("yueJingZhouQi", null));
        // The period length "5" and isDelete "0" are stored although the test never sets them, so
        // they come from the screen's own values.
        assertEquals("5", prefs.getString("xingJingZhouqi", null));
        assertEquals("0", prefs.getString("isDelete", null));

        // the last period started today: today is its first day, 32 - 14 days on is ovulation
        SlqMonthActivity month = Robolectric.buildActivity(SlqMonthActivity.class).setup().get();
        String status = ((TextView) month.findViewById(R.id.slq_status_strtv)).getText().toString();
        assertTrue(status, status.contains("月经期第1天"));
        Calendar ovulation = Calendar.getInstance();
        // 18 days on is 32 - 14, the ovulation day named above, where getStatusCode must return
        // "P".
        ovulation.add(Calendar.DAY_OF_MONTH, 18);
        assertEquals("P", CalendarView2.cycleCalculator.getStatusCode(ovulation));
    }
}
