/*
 * Stores an all-day schedule two days ahead, plus one reminder record tied to its id. It then
 * opens ScheduleAlertSetup, picks 8:30 as the all-day time and confirms. Finally it checks that
 * the default time is stored in seconds and that the schedule's alarm now falls at 8:30 on that
 * day.
 */
package com.telsatec.compass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.telsatec.compass.scheduledata.entities.Schedule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import app.schedule3.ScheduleDao;
import app.schedule3.ScheduleRecord;
import app.schedule3.ScheduleUtils;
import settings.AlarmPreferences;

@RunWith(RobolectricTestRunner.class)
public class ScheduleAlertSetupTest {

    /** A new all-day reminder time is stored and the all-day schedules' reminders move to it. */
    @Test
    public void newAllDayTimeIsStoredAndReminderRebuilt() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The start is midnight two days from now, so an 8:30 alarm on that day is still in the
        // future.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 2);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        Schedule trip = new Schedule();
        trip.setTitle("出差");
        trip.setAllDayEvent(true);
        trip.setStartTime(day.getTime());
        // insertAndNotify returns the new row id, which links the reminder below and the lookup at
        // the end.
        long id = new ScheduleDao(app).insertAndNotify(trip);
        ScheduleRecord reminder = new ScheduleRecord();
        reminder.setStartDate(new Date());
        reminder.setEndDate(new Date());
        // The record's lastTime holds the schedule id; getAlarmsForSchedule later finds the alarm
        // by that id.
        reminder.setLastTime(id);
        reminder.setLabel("n");
        new ScheduleUtils().insertAlarms(app, Collections.singletonList(reminder));

        ScheduleAlertSetup setup = Robolectric.buildActivity(ScheduleAlertSetup.class).setup().get();
        setup.findViewById(R.id.setup_allday_row).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(8, 30);
        // The positive button delivers 8:30 to the activity, and right_btn then confirms the
        // setup.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        setup.findViewById(R.id.right_btn).performClick();
        // The rebuild finishes off the main thread. The loop therefore sleeps and idles up to 200
        // times, about four seconds, and stops once the activity is finishing.
        for (int i = 0; i < 200 && !setup.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // 8 × 3600 + 30 × 60 = 30600 seconds after midnight.
        assertEquals(8 * 3600 + 30 * 60, new AlarmPreferences(app).getDefaultTime());
        day.set(Calendar.HOUR_OF_DAY, 8);
        day.set(Calendar.MINUTE, 30);
        // The expected alarm is the stored midnight moved to 08:30:00.000 on the same local day.
        assertEquals(day.getTimeInMillis(),
                new ScheduleUtils().getAlarmsForSchedule(app, id).get(0).getAlarmDate().getTime());
    }
}
