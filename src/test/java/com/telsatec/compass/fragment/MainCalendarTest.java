package com.telsatec.compass.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telsatec.compass.calendar.custom.ArticleAdapter;
import com.telsatec.compass.scheduledata.entities.Schedule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import app.calendar.week.WeekViewEvent;
import app.schedule3.ScheduleDao;
import settings.CalendarPreferences;

@RunWith(RobolectricTestRunner.class)
public class MainCalendarTest {

    private FragmentActivity activity;

    private CustomMonthFragment show() {
        CustomMonthFragment fragment = new CustomMonthFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    @Test
    public void monthGridDayCardAndWeekViewShowTheDaysSchedules() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Schedule meeting = new Schedule();
        meeting.setTitle("开会");
        meeting.setStartTime(new GregorianCalendar(2024, Calendar.FEBRUARY, 10, 10, 0).getTime());
        meeting.getExtension().setColor("#2F80ED");
        new ScheduleDao(activity).insertAndNotify(meeting);

        CustomMonthFragment month = show();
        month.mCalendarView.scrollToDate(2024, 2, 10, Calendar.SATURDAY);
        ShadowLooper.idleMainLooper();
        assertEquals("2024年2月10日", month.mTextMonthDay.getText().toString());
        assertEquals("春节", month.mTextLunar.getText().toString());
        assertEquals("日程", month.map.get("20240210").getScheme());

        RecyclerView cards = month.mRecyclerView;
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        cards.layout(0, 0, 1080, 8000);
        ArticleAdapter.ArticleViewHolder card = (ArticleAdapter.ArticleViewHolder) cards.findViewHolderForAdapterPosition(0);
        assertEquals("2月10日", card.dateText.getText().toString());
        assertEquals(1, card.scheduleRecyclerView.getAdapter().getItemCount());

        new CalendarPreferences(activity).setCalendarShowStyle(CustomMonthFragment.WEEK_STYLE);
        CustomMonthFragment week = show();
        assertEquals(View.GONE, week.mCalendarLayout.getVisibility());
        assertTrue(week.dayViewFragment.isAdded());
        List<? extends WeekViewEvent> events = week.dayViewFragment.onMonthChange(2024, 2);
        assertEquals("开会", events.get(0).getLabel());
    }
}
