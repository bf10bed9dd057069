/*
 * Exercises the schedule list, the editor, the detail and follow previews, the reminder picker and
 * the day popup against schedules stored through ScheduleDao. Schedules are inserted before the
 * screens that show them are built. Moving between screens works by taking the next started intent
 * and building the target activity from it, with any result handed back through receiveResult.
 * rowOf polls the list until a row appears or goes away, deleteAt drives the detail screen's
 * delete dialog with a chosen scope, and occurrences counts what is left of a repeating schedule
 * over four weeks.
 */
package com.telsatec.compass.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telsatec.compass.AllEdit;
import com.telsatec.compass.R;
import com.telsatec.compass.ScheduleDialogActivity;
import com.telsatec.compass.fragment.ScheduleDialogFragment;
import com.telsatec.compass.mvp.schedulepreview.SchedulePreviewActivity;
import com.telsatec.compass.scheduledata.entities.Schedule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import app.reminder.ScheduleListAdapter;
import app.reminder.ScheduleNavigator;
import app.schedule3.ScheduleDao;
import app.schedule3.ScheduleUtils;
import calendar.model.ScheduleItem;

@RunWith(RobolectricTestRunner.class)
public class ScheduleListAndDetailTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new instance for each test, so each test gets its own DAO on the current
     * application.
     */
    private final ScheduleDao dao = new ScheduleDao(app);

    private Calendar weekFrom(Calendar start, int weeks) {
        // The clone keeps the caller's start unchanged; with 0 weeks the copy equals start.
        Calendar c = (Calendar) start.clone();
        c.add(Calendar.DATE, 7 * weeks);
        return c;
    }

    private int occurrences(Calendar start) {
        // Counts occurrences from start to four weeks later; for a weekly schedule beginning at
        // start this gives 5, weeks 0 to 4, so the end bound is counted.
        return dao.getEventsBetween(start.getTime(), weekFrom(start, 4).getTime()).size();
    }

    private void deleteAt(long id, Calendar occurrence, int scope) {
        // REPEAT_START_TIME picks which occurrence of a repeating schedule the detail screen acts
        // on.
        Intent open = new Intent(app, SchedulePreviewActivity.class).putExtra("id", id)
                .putExtra("REPEAT_START_TIME", occurrence.getTimeInMillis());
        SchedulePreviewActivity detail = Robolectric.buildActivity(SchedulePreviewActivity.class, open).setup().get();
        detail.findViewById(R.id.tv_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView scopes = dialog.findViewById(R.id.list_view);
        // The row for the chosen scope is built from the dialog list's adapter and its layout
        // clicked; scope 0 removes one occurrence and scope 1 removes it and the later ones, as
        // the counts in listedScheduleIsDeletedByScope show.
        scopes.getAdapter().getView(scope, null, scopes).findViewById(R.id.layout).performClick();
        dialog.findViewById(R.id.positiveButton).performClick();
        // A confirmed delete closes the detail screen.
        assertTrue(detail.isFinishing());
    }

    /** Waits for the list to show (or no longer show) the schedule with that title; its row, or -1. */
    private int rowOf(ScheduleList list, String title, boolean shown) throws InterruptedException {
        ScheduleListAdapter adapter = (ScheduleListAdapter) ((RecyclerView) list.findViewById(R.id.recyclerview)).getAdapter();
        int row;
        int wait = 0;
        do {
            // The first pass sleeps 0 ms and later passes 20 ms, and the main looper is idled on
            // each pass before the adapter is scanned.
            Thread.sleep(wait++ == 0 ? 0 : 20);
            shadowOf(Looper.getMainLooper()).idle();
            row = -1;
            for (int i = 0; i < adapter.getItemCount(); i++) {
                Object item = adapter.getItem(i);
                // Only ScheduleItem rows carry titles; if several match, the last one wins.
                if (item instanceof ScheduleItem && title.equals(((ScheduleItem) item).getTitle())) row = i;
            }
        } while ((row >= 0) != shown && wait < 200);
        return row;
    }

    /** Tapping a listed schedule opens it by id in the editor, whose delete removes it from the list. */
    @Test
    public void tappedScheduleOpensByIdAndIsDeletedInTheEditor() throws InterruptedException {
        Schedule talk = new Schedule();
        talk.setTitle("讲座");
        talk.setStartTime(new Date(System.currentTimeMillis() + 3600000L));
        long id = dao.insertAndNotify(talk);
        ScheduleList list = Robolectric.buildActivity(ScheduleList.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        int row = rowOf(list, "讲座", true);
        // The row is bound into a newly created holder rather than looked up among attached
        // children, so the click works whether or not the row is laid out.
        RecyclerView.ViewHolder holder = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(row));
        rows.getAdapter().bindViewHolder(holder, row);
        holder.itemView.performClick();

        Intent open = shadowOf(list).getNextStartedActivity();
        // The tap passes the schedule's id as the long extra id, and the editor is then opened on
        // that same intent.
        assertEquals(id, open.getLongExtra("id", 0));
        ScheduleActivity editor = Robolectric.buildActivity(ScheduleActivity.class, open).setup().get();
        editor.findViewById(R.id.shedule_delete).performClick();
        // Confirming removes the schedule from storage and finishes the editor, after which the
        // list row must vanish.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();

        assertTrue(editor.isFinishing());
        assertNull(dao.getById(id));
        assertEquals(-1, rowOf(list, "讲座", false));
    }

    /** A followed schedule (access type 91) opens in its preview, where a new reminder is stored and "remove" deletes it. */
    @Test
    public void followedScheduleOpensInItsPreview() {
        Schedule club = new Schedule();
        club.setTitle("读书会");
        club.setAccessType(91);
        club.getExtension().setUuid("shared-1");
        club.setStartTime(new Date(System.currentTimeMillis() + 7200000L));
        long id = dao.insertAndNotify(club);
        ScheduleList list = Robolectric.buildActivity(ScheduleList.class).setup().get();
        // Long.MIN_VALUE is passed for both times; for this schedule openSchedule starts
        // FollowSchedulePreviewActivity.
        ScheduleNavigator.openSchedule(list, dao.getById(id), Long.MIN_VALUE, Long.MIN_VALUE);
        FollowSchedulePreviewActivity preview = Robolectric.buildActivity(FollowSchedulePreviewActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        preview.findViewById(R.id.section_alarm).performClick();
        Intent pick = shadowOf(preview).getNextStartedActivity();
        ScheduleAlarmActivity alarms = Robolectric.buildActivity(ScheduleAlarmActivity.class, pick).setup().get();
        // Grid position 3 is stored as a reminder whose priority is 10.
        shadowOf((AdapterView<?>) alarms.findViewById(R.id.alert_grid)).performItemClick(3);
        alarms.findViewById(R.id.alert_done).performClick();
        // The reminder screen's result is handed to the preview here; the reminder the preview
        // stores is read back through ScheduleUtils.
        shadowOf(preview).receiveResult(pick, shadowOf(alarms).getResultCode(), shadowOf(alarms).getResultIntent());
        assertEquals(10, new ScheduleUtils().getAlarmsForSchedule(app, id).get(0).getPriority());

        preview.findViewById(R.id.btn_remove_buddy_plan).performClick();
        // Confirming remove deletes the schedule, so getById returns null.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertNull(dao.getById(id));
    }

    /** Opened with extras that lack "alarms", the reminder screen closes instead of crashing. */
    @Test
    public void alarmScreenWithoutAlarmsExtraCloses() {
        // Only allday is supplied, and setup completes with the activity marked finishing.
        Intent open = new Intent(app, ScheduleAlarmActivity.class).putExtra("allday", false);
        assertTrue(Robolectric.buildActivity(ScheduleAlarmActivity.class, open).setup().get().isFinishing());
    }

    /** The calendar's day popup shows that day's schedule, and "+" adds one on that day. */
    @Test
    public void dayPopupShowsTheDaysScheduleAndAddsOnThatDay() {
        // GregorianCalendar months count from 0, so this is 2026-01-05 09:00.
        Calendar day = new GregorianCalendar(2026, 0, 5, 9, 0);
        Schedule checkup = new Schedule();
        checkup.setTitle("体检");
        checkup.setStartTime(day.getTime());
        dao.insertAndNotify(checkup);

        Intent open = new Intent(app, ScheduleDialogActivity.class).putExtra("mCurrentDate", day.getTimeInMillis());
        ScheduleDialogActivity popup = Robolectric.buildActivity(ScheduleDialogActivity.class, open).setup().get();
        ViewPager pager = popup.findViewById(R.id.view_pager);
        // Page 2 is the given day and page 1 the one before it, which has no schedule and shows
        // its empty layout.
        ScheduleDialogFragment centre = (ScheduleDialogFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(2);
        ScheduleDialogFragment before = (ScheduleDialogFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        assertEquals("1月5日", centre.dateText.getText().toString());
        assertEquals(1, centre.recyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, before.noScheduleLayout.getVisibility());

        centre.view.findViewById(R.id.add_event).performClick();
        Intent add = shadowOf(popup).getNextStartedActivity();
        assertEquals(AllEdit.class.getName(), add.getComponent().getClassName());
        // starttime equals the popup's day to the millisecond, including the 09:00 time.
        assertEquals(day.getTimeInMillis(), add.getLongExtra("starttime", 0));
    }

    /** The list shows a weekly schedule; its detail deletes one occurrence, then it and the later ones. */
    @Test
    public void listedScheduleIsDeletedByScope() throws InterruptedException {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, -7);
        start.set(Calendar.HOUR_OF_DAY, 9);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        // A week ago at exactly 09:00:00.000, so the count window in occurrences begins on the
        // first occurrence.
        start.set(Calendar.MILLISECOND, 0);
        Schedule swim = new Schedule();
        swim.setTitle("游泳");
        swim.setRepeatType(7);
        swim.setRepeatFrequency(1);
        // weekdayCode turns start's Calendar weekday into the repeat-day value, so the weekly rule
        // falls on start's weekday.
        swim.setRepeatDay(ScheduleUtils.weekdayCode(start.get(Calendar.DAY_OF_WEEK)));
        swim.setStartTime(start.getTime());
        long id = dao.insertAndNotify(swim);

        ScheduleList list = Robolectric.buildActivity(ScheduleList.class).setup().get();
        assertTrue(rowOf(list, "游泳", true) >= 0);
        // Weeks 0 through 4 give 5 occurrences.
        assertEquals(5, occurrences(start));

        // Scope 0 at week 1 removes that occurrence only: 5 - 1 = 4.
        deleteAt(id, weekFrom(start, 1), 0);
        assertEquals(4, occurrences(start));
        // Scope 1 at week 3 removes weeks 3 and 4, leaving weeks 0 and 2.
        deleteAt(id, weekFrom(start, 3), 1);
        assertEquals(2, occurrences(start));
    }

    /** The detail screen's location row shows the schedule's location, not its category. */
    @Test
    public void detailShowsTheLocation() {
        Schedule meeting = new Schedule();
        meeting.setTitle("例会");
        meeting.setLocation("三楼会议室");
        meeting.setExtensionCategory("工作");
        meeting.setStartTime(new Date(System.currentTimeMillis() + 3600000L));
        long id = dao.insertAndNotify(meeting);
        Intent open = new Intent(app, SchedulePreviewActivity.class).putExtra("id", id);
        SchedulePreviewActivity detail = Robolectric.buildActivity(SchedulePreviewActivity.class, open).setup().get();
        // timeText shows the location, 三楼会议室, although a category is set as well.
        assertEquals("三楼会议室", detail.timeText.getText().toString());
    }
}
