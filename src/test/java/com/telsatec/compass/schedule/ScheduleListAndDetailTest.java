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
import app.schedule3.ScheduleDao;
import app.schedule3.ScheduleUtils;
import calendar.model.ScheduleItem;

@RunWith(RobolectricTestRunner.class)
public class ScheduleListAndDetailTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ScheduleDao dao = new ScheduleDao(app);

    private Calendar weekFrom(Calendar start, int weeks) {
        Calendar c = (Calendar) start.clone();
        c.add(Calendar.DATE, 7 * weeks);
        return c;
    }

    private int occurrences(Calendar start) {
        return dao.getEventsBetween(start.getTime(), weekFrom(start, 4).getTime()).size();
    }

    private void deleteAt(long id, Calendar occurrence, int scope) {
        Intent open = new Intent(app, SchedulePreviewActivity.class).putExtra("id", id)
                .putExtra("REPEAT_START_TIME", occurrence.getTimeInMillis());
        SchedulePreviewActivity detail = Robolectric.buildActivity(SchedulePreviewActivity.class, open).setup().get();
        detail.findViewById(R.id.tv_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView scopes = dialog.findViewById(R.id.list_view);
        scopes.getAdapter().getView(scope, null, scopes).findViewById(R.id.layout).performClick();
        dialog.findViewById(R.id.positiveButton).performClick();
        assertTrue(detail.isFinishing());
    }

    /** The row of the listed schedule with that title, once the list has loaded; -1 if it never shows. */
    private int rowOf(ScheduleList list, String title) throws InterruptedException {
        ScheduleListAdapter adapter = (ScheduleListAdapter) ((RecyclerView) list.findViewById(R.id.recyclerview)).getAdapter();
        for (int wait = 0; wait < 200; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                Object item = adapter.getItem(i);
                if (item instanceof ScheduleItem && title.equals(((ScheduleItem) item).getTitle())) return i;
            }
            Thread.sleep(20);
        }
        return -1;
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
        int row = rowOf(list, "讲座");
        RecyclerView.ViewHolder holder = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(row));
        rows.getAdapter().bindViewHolder(holder, row);
        holder.itemView.performClick();

        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(id, open.getLongExtra("id", 0));
        ScheduleActivity editor = Robolectric.buildActivity(ScheduleActivity.class, open).setup().get();
        editor.findViewById(R.id.shedule_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();

        assertTrue(editor.isFinishing());
        assertNull(dao.getById(id));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, rowOf(list, "讲座"));
    }

    /** The calendar's day popup shows that day's schedule, and "+" adds one on that day. */
    @Test
    public void dayPopupShowsTheDaysScheduleAndAddsOnThatDay() {
        Calendar day = new GregorianCalendar(2026, 0, 5, 9, 0);
        Schedule checkup = new Schedule();
        checkup.setTitle("体检");
        checkup.setStartTime(day.getTime());
        dao.insertAndNotify(checkup);

        Intent open = new Intent(app, ScheduleDialogActivity.class).putExtra("mCurrentDate", day.getTimeInMillis());
        ScheduleDialogActivity popup = Robolectric.buildActivity(ScheduleDialogActivity.class, open).setup().get();
        ViewPager pager = popup.findViewById(R.id.view_pager);
        ScheduleDialogFragment centre = (ScheduleDialogFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(2);
        ScheduleDialogFragment before = (ScheduleDialogFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        assertEquals("1月5日", centre.dateText.getText().toString());
        assertEquals(1, centre.recyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, before.noScheduleLayout.getVisibility());

        centre.view.findViewById(R.id.add_event).performClick();
        Intent add = shadowOf(popup).getNextStartedActivity();
        assertEquals(AllEdit.class.getName(), add.getComponent().getClassName());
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
        start.set(Calendar.MILLISECOND, 0);
        Schedule swim = new Schedule();
        swim.setTitle("游泳");
        swim.setRepeatType(7);
        swim.setRepeatFrequency(1);
        swim.setRepeatDay(ScheduleUtils.weekdayCode(start.get(Calendar.DAY_OF_WEEK)));
        swim.setStartTime(start.getTime());
        long id = dao.insertAndNotify(swim);

        ScheduleList list = Robolectric.buildActivity(ScheduleList.class).setup().get();
        assertTrue(rowOf(list, "游泳") >= 0);
        assertEquals(5, occurrences(start));

        deleteAt(id, weekFrom(start, 1), 0);
        assertEquals(4, occurrences(start));
        deleteAt(id, weekFrom(start, 3), 1);
        assertEquals(2, occurrences(start));
    }
}
