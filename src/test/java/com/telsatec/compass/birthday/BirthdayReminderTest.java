/*
 * Exercises the birthday reminder flow from saving to ringing under Robolectric. Each test saves a
 * record through BirthdayManager and looks at the alarm armed in the shadow AlarmManager. It then
 * fires that alarm, or sends a boot or clock-change broadcast, drains the main looper, and checks
 * the notification, the AlarmActivity intent or the re-armed time. The boot and clock-change tests
 * first rewrite the stored next_alarm through the content provider and clear the shadow's alarm
 * list, so any alarm seen afterwards was armed by a receiver.
 */
package com.telsatec.compass.birthday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.Date;

import com.telsatec.compass.App;
import com.telsatec.compass.birthday.activity.AlarmActivity;

import app.birthday.BirthdayAlarmDao;
import app.birthday.BirthdayDbHelper;
import app.birthday3.BirthdayManager;
import model.RecordInfo;
import model.RecordItem;

@RunWith(RobolectricTestRunner.class)
public class BirthdayReminderTest {

    /**
     * Runs as both setup and teardown: nulling the static instances makes the next getInstance
     * call build new objects, so records and state from one test do not reach the next.
     */
    @Before
    @After
    public void freshSingletons() {
        BirthdayManager.instance = null;
        BirthdayAlarmDao.instance = null;
        BirthdayDbHelper.instance = null;
        App.isInitialized = false;
    }

    /** Saves a record due tomorrow with a reminder on the day and more leads in minutes; weight 0 birthday, 1 memorial. */
    private static RecordInfo save(Application app, String name, int weight, long... moreLeads) {
        // Tomorrow is taken from the current clock, so the first armed alarm is expected within
        // two days of now, which the first test checks.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        RecordInfo r = new RecordInfo();
        r.setLabel(name);
        r.setWeight(weight);
        r.setStatus("S");
        r.setMode("n");
        r.setPriority(tomorrow.get(Calendar.YEAR) - 30);
        // Calendar.MONTH is zero-based, so a record due in March stores 2 here.
        r.setRetries(tomorrow.get(Calendar.MONTH));
        r.setRank(tomorrow.get(Calendar.DAY_OF_MONTH));
        r.setCreatedDate(new Date());
        r.setUpdatedDate(new Date());
        r.setDueDate(new Date());
        // The order-0 item is added for every record, and each value in moreLeads adds one more
        // item, so save(app, name, 0, 60) gives two items.
        RecordItem onTheDay = new RecordItem();
        onTheDay.setOrder(0);
        r.getItems().add(onTheDay);
        for (long lead : moreLeads) {
            RecordItem item = new RecordItem();
            item.setOrder(lead);
            r.getItems().add(item);
        }
        // Stops the test at once if the manager rejects the record, before any alarm is inspected.
        assertTrue(BirthdayManager.getInstance(app).addBirthday(r));
        return r;
    }

    @Test
    public void savedBirthdayRingsThroughAlarmManagerAndArmsTheNextYear() {
        Application app = RuntimeEnvironment.getApplication();
        save(app, "小明", 0);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        // Only the earliest scheduled alarm is checked: it must lie strictly in the future and
        // less than 2 * 86400000 ms, two days, ahead.
        ShadowAlarmManager.ScheduledAlarm armed = alarms.peekNextScheduledAlarm();
        long first = armed.triggerAtTime;
        assertTrue(first > System.currentTimeMillis() && first - System.currentTimeMillis() < 2 * 86400000L);

        // Firing sends the alarm's pending intent, and idling the main looper lets the receiver
        // run before the notification and popup checks.
        alarms.fireAlarm(armed);
        shadowOf(Looper.getMainLooper()).idle();

        Notification n = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class))
                .getAllNotifications().get(0);
        assertTrue(n.extras.getString(Notification.EXTRA_TITLE).contains("小明"));
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), popup.getComponent().getClassName());
        assertTrue(popup.getBooleanExtra("isBirthday", false));
        // After the alarm rings, the next scheduled alarm must be exactly 365 or 366 days, in
        // milliseconds, after the first one, the longer span covering a year that crosses 29
        // February.
        long next = alarms.peekNextScheduledAlarm().triggerAtTime;
        long year = next - first;
        assertTrue(year == 365 * 86400000L || year == 366 * 86400000L);
    }

    @Test
    public void reminderMissedWhileOffRingsAfterBoot() {
        Application app = RuntimeEnvironment.getApplication();
        // The stored reminder is moved into the past before boot, so the alarm found afterwards
        // was armed by the boot receiver for the missed reminder, and firing it must post exactly
        // one notification.
        ShadowAlarmManager alarms = bootAfterRemindersWereMissed(app, save(app, "小明", 0));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).size());
    }

    @Test
    public void clockChangeReArmsFromTheBirthdayDate() {
        Application app = RuntimeEnvironment.getApplication();
        RecordInfo r = save(app, "小明", 0);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        long armed = alarms.peekNextScheduledAlarm().triggerAtTime;
        // next_alarm is pushed 30 days past the armed time, and the shadow alarms are cleared. The
        // alarm re-armed after ACTION_TIME_CHANGED must therefore be computed again rather than
        // read from the stale stored value, and it must equal the original time.
        ContentValues stale = new ContentValues();
        stale.put("next_alarm", armed + 30 * 86400000L);
        app.getContentResolver().update(Uri.parse("content://com.telsatec.compass.birthday.provider.database/name/birthday_alarm"),
                stale, "birthday_id = ?", new String[]{String.valueOf(r.getSerial())});
        alarms.getScheduledAlarms().clear();

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(armed, alarms.peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void memorialReminderShowsTheRingingPopup() {
        Application app = RuntimeEnvironment.getApplication();
        // Weight 1 saves a memorial. The popup is built from the intent the fired alarm started,
        // so the check covers what the alarm passed to AlarmActivity, and pressing next must
        // finish it.
        save(app, "结婚", 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), popup.getComponent().getClassName());
        AlarmActivity activity = Robolectric.buildActivity(AlarmActivity.class, popup).setup().get();
        assertEquals("纪念日", activity.nameView.getText().toString());
        assertEquals("01", activity.messageView.getText().toString());
        assertTrue(activity.reminderHelper.isPlaying);
        activity.nextButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void everyMissedReminderOfABirthdayRingsAfterBoot() {
        Application app = RuntimeEnvironment.getApplication();
        // The extra 60-minute lead gives the record two items, and after boot each missed item
        // must arm its own alarm with the missedalarm action. The filter skips alarms without a
        // pending intent, since shadowOf(a.operation) needs one.
        ShadowAlarmManager alarms = bootAfterRemindersWereMissed(app, save(app, "小明", 0, 60));

        assertEquals(2, alarms.getScheduledAlarms().stream().filter(a -> a.operation != null
                && "com.telsatec.compass.action.birthday.missedalarm".equals(shadowOf(a.operation).getSavedIntent().getAction())).count());
    }

    /** Moves r's stored reminders an hour into the past, then boots: the boot receiver re-arms what was missed. */
    private static ShadowAlarmManager bootAfterRemindersWereMissed(Application app, RecordInfo r) {
        // The update matches every row with this birthday_id, so all reminders of the record
        // become missed at once.
        ContentValues past = new ContentValues();
        past.put("next_alarm", System.currentTimeMillis() - 3600000L);
        app.getContentResolver().update(Uri.parse("content://com.telsatec.compass.birthday.provider.database/name/birthday_alarm"),
                past, "birthday_id = ?", new String[]{String.valueOf(r.getSerial())});
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        alarms.getScheduledAlarms().clear();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        return alarms;
    }
}
