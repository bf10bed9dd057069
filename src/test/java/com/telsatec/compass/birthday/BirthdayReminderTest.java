package com.telsatec.compass.birthday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.Date;

import app.birthday.BirthdayAlarmDao;
import app.birthday.BirthdayDbHelper;
import app.birthday3.BirthdayManager;
import model.RecordInfo;
import model.RecordItem;

@RunWith(RobolectricTestRunner.class)
public class BirthdayReminderTest {

    @Before
    public void freshSingletons() {
        BirthdayManager.instance = null;
        BirthdayAlarmDao.instance = null;
        BirthdayDbHelper.instance = null;
    }

    @Test
    public void savedBirthdayRingsThroughAlarmManagerAndArmsTheNextYear() {
        Application app = RuntimeEnvironment.getApplication();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        RecordInfo r = new RecordInfo();
        r.setLabel("小明");
        r.setStatus("S");
        r.setMode("n");
        r.setPriority(tomorrow.get(Calendar.YEAR) - 30);
        r.setRetries(tomorrow.get(Calendar.MONTH));
        r.setRank(tomorrow.get(Calendar.DAY_OF_MONTH));
        r.setCreatedDate(new Date());
        r.setUpdatedDate(new Date());
        r.setDueDate(new Date());
        RecordItem onTheDay = new RecordItem();
        onTheDay.setOrder(0);
        r.getItems().add(onTheDay);
        assertTrue(BirthdayManager.getInstance(app).addBirthday(r));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm armed = alarms.peekNextScheduledAlarm();
        long first = armed.triggerAtTime;
        assertTrue(first > System.currentTimeMillis() && first - System.currentTimeMillis() < 2 * 86400000L);

        alarms.fireAlarm(armed);
        shadowOf(Looper.getMainLooper()).idle();

        Notification n = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class))
                .getAllNotifications().get(0);
        assertTrue(n.extras.getString(Notification.EXTRA_TITLE).contains("小明"));
        long next = alarms.peekNextScheduledAlarm().triggerAtTime;
        long year = next - first;
        assertTrue(year == 365 * 86400000L || year == 366 * 86400000L);
    }
}
