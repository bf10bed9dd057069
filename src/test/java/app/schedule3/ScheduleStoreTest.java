/*
 * Stores one weekly schedule through ScheduleDao, then reads it back by id, expands it into
 * occurrences over a month, and counts it per day through the schedule content provider. It also
 * expects storing it to send the schedule update broadcast. The dates built here and the per-day
 * counts both depend on where local midnight falls, so everything runs under a fixed default time
 * zone.
 */
package app.schedule3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;


import com.telsatec.compass.scheduledata.entities.Schedule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/** A weekly schedule stored through the provider comes back expanded, and counted per day. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleStoreTest {

    @Test
    public void storedWeeklyScheduleIsExpandedAndCounted() {
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            check();
        } finally {
            // Restoring the zone in finally runs even when an assertion fails, so the change
            // cannot leak into later tests in the same JVM.
            TimeZone.setDefault(saved);
        }
    }

    private void check() {
        Application app = RuntimeEnvironment.getApplication();
        Schedule schedule = new Schedule();
        schedule.setTitle("swim");
        schedule.setRepeatType(7);
        schedule.setRepeatFrequency(1);
        schedule.setRepeatDay("MON");
        // Months are zero-based, so this is 9:00 on 5 January 2026, a Monday. The Mondays of that
        // January are the 5th, 12th, 19th and 26th, which gives the four occurrences expected
        // below.
        schedule.setStartTime(new GregorianCalendar(2026, 0, 5, 9, 0).getTime());
        ScheduleDao dao = new ScheduleDao(app);
        long id = dao.insertAndNotify(schedule);

        assertEquals("swim", dao.getById(id).getTitle());
        assertEquals(4, dao.getEventsBetween(new GregorianCalendar(2026, 0, 1).getTime(),
                new GregorianCalendar(2026, 0, 31).getTime()).size());
        boolean sent = false;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            // The flag turns true if any recorded broadcast carries the action, whatever else was
            // sent.
            sent |= "com.telsatec.compass.action.schedule.update".equals(i.getAction());
        }
        assertTrue(sent);

        Calendar monday = new GregorianCalendar(2026, 0, 12);
        // The day is passed as its local-midnight instant in milliseconds, the last path segment,
        // and the count is read from the first column of the first row.
        Cursor c = app.getContentResolver().query(
                Uri.parse("content://com.telsatec.compass.provider.schedule/num/" + monday.getTimeInMillis()), null, null, null, null);
        c.moveToFirst();
        assertEquals(1, c.getInt(0));
        // One day on is Tuesday the 13th, which has no occurrence, so the count must drop to zero.
        monday.add(Calendar.DATE, 1);
        c = app.getContentResolver().query(
                Uri.parse("content://com.telsatec.compass.provider.schedule/num/" + monday.getTimeInMillis()), null, null, null, null);
        c.moveToFirst();
        assertEquals(0, c.getInt(0));
    }
}
