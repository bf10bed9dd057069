package com.telsatec.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.telsatec.compass.fragment.CustomMonthFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import settings.CalendarPreferences;

@RunWith(RobolectricTestRunner.class)
public class CalendarSettingsTest {

    @Test
    public void togglesAreStoredAndAnnounced() {
        CalendarListManagerActivity activity = Robolectric.buildActivity(CalendarListManagerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 2000);
        assertEquals(7, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sun_text).performClick();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.switch_img).performClick();
        activity.OnClick(activity.findViewById(R.id.calendar_switch));

        CalendarPreferences prefs = new CalendarPreferences(activity);
        assertFalse(prefs.isMonFirstdayItem());
        assertFalse(prefs.isShowSchedule());
        assertFalse(prefs.isCalendarLayoutShow());
        List<String> actions = new ArrayList<>();
        Intent tabState = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(intent.getAction());
            if ("com.telsatec.compass.updaet.tab.state".equals(intent.getAction())) tabState = intent;
        }
        assertTrue(actions.contains("com.telsatec.compass.action.calendar.firstday.update"));
        assertTrue(actions.contains("com.telsatec.compass.action.calendar.list.update"));
        assertFalse(tabState.getBooleanExtra("calendarShow", true));

        // the calendar follows: its weeks now start on Sunday
        CustomMonthFragment calendar = new CustomMonthFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, calendar).commitNow();
        ViewGroup weekBar = (ViewGroup) calendar.mCalendarView.getChildAt(0);
        assertEquals("日", ((TextView) weekBar.getChildAt(0)).getText().toString());
    }
}
