/*
 * Robolectric tests run schedule reminders from start to finish. A schedule is stored either
 * through the editor screens or through the store helper, which writes the schedule and one alarm
 * row for it. The tests then read the shadow AlarmManager, NotificationManager and missed-alarm
 * store to check what follows when the alarm fires, the device reboots, the clock changes or the
 * full-screen alert is snoozed. Where a result may appear later, the helpers and one test poll:
 * each round idles the main looper and then sleeps 20 ms, for up to 200 rounds (about four
 * seconds).
 */
package alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.telsatec.compass.MainActivity;
import com.telsatec.compass.R;
import com.telsatec.compass.SettingFragment;
import com.telsatec.compass.mvp.calendaralarm.CalendarAlert;
import com.telsatec.compass.mvp.calendaralarm.missedalarm.ScheduleMissedAlarm;
import com.telsatec.compass.schedule.ScheduleActivity;
import com.telsatec.compass.schedule.ScheduleList;
import com.telsatec.compass.scheduledata.entities.Schedule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import alarm2.AlarmDatabase;
import app.alarm.AlarmDisplayPresenter;
import app.reminder.ReminderAlert;
import app.reminder.ScheduleListAdapter;
import app.schedule3.ScheduleDao;
import app.schedule3.ScheduleRecord;
import app.schedule3.ScheduleUtils;
import calendar.model.ScheduleItem;
import settings.MissedAlarmStore;
import weatherserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ScheduleEngineTest {
    @Rule
    public final StandInServer server = new StandInServer();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the schedule's alarm row once the reminder is fully armed and throws once the rounds
     * run out. Each round first runs queued main-looper work so that posted tasks can finish
     * before the row and AlarmManager are read.
     */
    private ScheduleRecord armedRecord(long scheduleId, long start) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<ScheduleRecord> rows = new ScheduleUtils().getAlarmsForSchedule(app, scheduleId);
            // All three conditions must hold in the same round. Exactly one row is required, so a
            // second alarm row for the schedule keeps the loop waiting until it fails. A row armed
            // at any time other than start also never matches.
            if (rows.size() == 1 && rows.get(0).getAlarmDate().getTime() == start
                    && shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm() != null) {
                return rows.get(0);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("reminder not armed");
    }

    /**
     * Scans every adapter position each round for a ScheduleItem whose title is equal to the given
     * one. Items of other types are passed over. It returns false rather than throwing, so the
     * caller's assertTrue reports the failure.
     */
    private boolean listed(ScheduleListAdapter adapter, String title) throws InterruptedException {
        for (int wait = 0; wait < 200; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                Object item = adapter.getItem(i);
                if (item instanceof ScheduleItem && title.equals(((ScheduleItem) item).getTitle())) return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Typed in the editor opened from the settings tab's schedule list, listed, armed with AlarmManager, and shown when the alarm fires. */
    @Test
    public void typedScheduleIsListedArmedAndShownWhenItFires() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist before
        // they are clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_setting).performClick();
        // The fragment at index 3 is cast to SettingFragment, so the settings tab must stay at
        // that index.
        RecyclerView items = ((SettingFragment) main.tabFragments[3]).calendarRecyclerView;
        // A RecyclerView that has never been measured and laid out has no view holders, and
        // findViewHolderForAdapterPosition would return null. Laying it out in a 1080 by 2000 box
        // creates the holder for position 0.
        items.measure(0, 0);
        items.layout(0, 0, 1080, 2000);
        items.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The list screen is built from the intent that the main activity actually started, so it
        // gets the same extras that it would get in the app.
        ScheduleList list = Robolectric.buildActivity(ScheduleList.class, shadowOf(main).getNextStartedActivity()).setup().get();
        list.findViewById(R.id.schedulelist_title_plus).performClick();
        // The plus button starts the editor. Its intent is taken from the list's shadow so that
        // the editor opens the way the button asks.
        Intent edit = shadowOf(list).getNextStartedActivity();
        ScheduleActivity editor = Robolectric.buildActivity(ScheduleActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.schedule_title_input)).setText("开会");
        editor.findViewById(R.id.save_btn).performClick();

        // Index 0 is taken as the schedule just saved, so the database must hold no other schedule
        // when this test starts.
        Schedule saved = new ScheduleDao(app).listAll().get(0);
        assertEquals("开会", saved.getTitle());
        assertTrue(listed((ScheduleListAdapter) ((RecyclerView) list.findViewById(R.id.recyclerview)).getAdapter(), "开会"));
        // The alarm row's date and the AlarmManager trigger must both equal this start time in
        // milliseconds.
        long start = saved.getStartTime().getTime();
        ScheduleRecord record = armedRecord(saved.getId(), start);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm armed = alarms.peekNextScheduledAlarm();
        assertEquals(start, armed.getTriggerAtMs());

        // The clock reaches the reminder: it is now a minute due when AlarmManager fires.
        long due = System.currentTimeMillis() - 60000;
        // The alarm row and the AlarmDatabase entry are both moved to one minute in the past. When
        // the captured operation is sent, both stores hold the same due time.
        record.setAlarmDate(new Date(due));
        new ScheduleUtils().updateAlarm(app, record);
        AlarmDatabase.getInstance(app).insertAlarm(due, String.valueOf(record.firstTime), AlarmScheduler.class.getCanonicalName());
        // Sending the PendingIntent that the shadow AlarmManager captured stands for the alarm
        // firing. The idle call that follows runs the main-looper work this posts.
        armed.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        // The reminders' channel (the weather tab may post its own notification).
        List<Notification> shown = new ArrayList<>();
        // Only notifications on the "alarmID" channel are counted, and exactly one of them must
        // remain.
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if ("alarmID".equals(n.getChannelId())) shown.add(n);
        }
        assertEquals(1, shown.size());
        assertTrue(shadowOf(shown.get(0)).getContentTitle().toString().contains("开会"));
        // A tap on it opens the schedule in the editor.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        ScheduleActivity opened = Robolectric.buildActivity(ScheduleActivity.class, tap).setup().get();
        assertEquals("开会", ((EditText) opened.findViewById(R.id.schedule_title_input)).getText().toString());
    }

    /** Under two hours late a reminder still shows; later it goes to the missed list, which shows it. */
    @Test
    public void remindersLateOverTwoHoursGoToTheMissedList() {
        // The two reminders are 90 and 150 minutes late, one on each side of two hours.
        long now = System.currentTimeMillis();
        store("午饭", now - 90 * 60000L);
        long missed = store("早会", now - 150 * 60000L);

        // The assertions follow without polling, so prepare must have finished its work when it
        // returns.
        new AlarmScheduler().prepare(app, "test");

        // The list must be equal to a list of just the 150-minute schedule's id. Any other stored
        // id, including the 90-minute one, makes it fail.
        assertEquals(Collections.singletonList(missed), new MissedAlarmStore(app).getScheduleIds());
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Exactly one notification, the on-time one, so the missed reminder must not also be
        // posted.
        assertEquals(1, shown.size());
        assertTrue(shadowOf(shown.get(0)).getContentTitle().toString().contains("午饭"));

        ScheduleMissedAlarm screen = Robolectric.buildActivity(ScheduleMissedAlarm.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // This checks only that the missed screen lists something, not how many items it lists.
        assertTrue(list.getAdapter().getItemCount() > 0);
    }

    /** A reminder a week ahead names the schedule's day, not today, in its notification. */
    @Test
    public void weekAheadReminderShowsTheSchedulesDate() {
        // Same time of day, seven days ahead. The date fields read later come from this calendar.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, 7);
        long id = store("周会", start.getTimeInMillis());
        ScheduleRecord due = new ScheduleUtils().getAlarmsForSchedule(app, id).get(0);
        // Only the alarm row is made due a minute ago. The schedule's own start stays a week
        // ahead, so today's date and the schedule's date differ.
        due.setAlarmDate(new Date(System.currentTimeMillis() - 60000));
        new ScheduleUtils().updateAlarm(app, due);

        new AlarmScheduler().prepare(app, "test");

        String title = shadowOf(shadowOf((NotificationManager) app.getSystemService(NotificationManager.class))
                .getAllNotifications().get(0)).getContentTitle().toString();
        // The expected text is year-month-day with no zero padding, and the month is shifted by
        // one because Calendar months start at zero. For example, 5 March 2025 gives "2025-3-5".
        // The title is passed as the message so that a failure prints it.
        assertTrue(title, title.contains(start.get(Calendar.YEAR) + "-" + (start.get(Calendar.MONTH) + 1) + "-" + start.get(Calendar.DATE)));
    }

    /** After a reboot the pending reminder is armed again. */
    @Test
    public void bootRearmsThePendingReminder() {
        long at = System.currentTimeMillis() + 3600000L;
        // Only an AlarmDatabase entry one hour ahead is written here: no schedule and no alarm
        // row.
        AlarmDatabase.getInstance(app).insertAlarm(at, "1", AlarmScheduler.class.getCanonicalName());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcast to the registered receivers before
        // AlarmManager is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(at, shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().getTriggerAtMs());
    }

    /** A clock change recomputes a stale reminder from its schedule and arms AlarmManager with it. */
    @Test
    public void timeChangeRearmsFromTheSchedule() throws InterruptedException {
        // Integer division drops the seconds, so start falls on a whole minute 180 minutes ahead.
        // For example, a clock time of 10:17:42 gives 13:17:00.
        long start = (System.currentTimeMillis() / 60000 + 180) * 60000;
        long id = store("复诊", start);
        ScheduleRecord stale = new ScheduleUtils().getAlarmsForSchedule(app, id).get(0);
        // The alarm row and the AlarmDatabase entry are both set to one hour before start, so they
        // disagree with the schedule.
        stale.setAlarmDate(new Date(start - 3600000L));
        new ScheduleUtils().updateAlarm(app, stale);
        AlarmDatabase.getInstance(app).insertAlarm(start - 3600000L, String.valueOf(stale.firstTime), AlarmScheduler.class.getCanonicalName());

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        // The loop stops as soon as the next alarm triggers at start. If 200 rounds pass without
        // that, the loop simply ends and the assertions below fail.
        for (int i = 0; i < 200 && (alarms.peekNextScheduledAlarm() == null || alarms.peekNextScheduledAlarm().getTriggerAtMs() != start); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The stored alarm row must have been rewritten back to the schedule's start, not only
        // AlarmManager.
        assertEquals(start, new ScheduleUtils().getAlarmsForSchedule(app, id).get(0).getAlarmDate().getTime());
        assertEquals(start, alarms.peekNextScheduledAlarm().getTriggerAtMs());
    }

    /** The full-screen alert shows the reminder, rings, and snoozes it ten minutes, armed again. */
    @Test
    public void fullScreenAlertRingsAndSnoozesTenMinutes() {
        long now = System.currentTimeMillis();
        long id = store("开会", now);
        ScheduleRecord due = new ScheduleUtils().getAlarmsForSchedule(app, id).get(0);
        Uri ring = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        // The shadow MediaPlayer has no media info for a data source unless it is registered. This
        // gives the default alarm ringtone a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ring), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The notification stream gets a nonzero volume before the alert activity starts.
        app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
        // The alert gets its reminders as a ScheduleRecord array under the "alarm_list" extra.
        // Here the array holds the single due row.
        Intent intent = new Intent(app, CalendarAlert.class).putExtra("alarm_list", new ScheduleRecord[]{due});
        CalendarAlert alert = Robolectric.buildActivity(CalendarAlert.class, intent).setup().get();

        assertEquals("开会", alert.titleView.getText().toString());
        // The ringer is reached through the presenter, which must be an AlarmDisplayPresenter.
        ReminderAlert ringer = ((AlarmDisplayPresenter) alert.presenter).wakeController;
        assertTrue(ringer.mediaPlayer.isPlaying());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Vibrator.class)).isVibrating());
        // A call takes the audio focus for a while: the ring pauses, and goes on when it comes back.
        ringer.focusListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ringer.mediaPlayer.isPlaying());
        ringer.focusListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ringer.mediaPlayer.isPlaying());

        // The click time is taken before the snooze, so the bounds allow for time passing during
        // it. The snooze must be more than 9 minutes after the click and at most 10 minutes after
        // the check. For a click at 12:00:00 the snooze lies after 12:09:00 and near 12:10:00.
        long click = System.currentTimeMillis();
        alert.snoozeLayout.performClick();
        long snoozed = new ScheduleUtils().getAlarmsForSchedule(app, id).get(0).getAlarmDate().getTime();
        assertTrue(snoozed > click + 9 * 60000L && snoozed <= System.currentTimeMillis() + 10 * 60000L);
        // The snoozed time must also be what AlarmManager is armed with, and the alert must be
        // closing.
        assertEquals(snoozed, shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().getTriggerAtMs());
        assertTrue(alert.isFinishing());
    }

    /**
     * Inserts the schedule and then one alarm row for it. The new schedule id goes into both
     * setLastTime and setSnoozeDelay, the alarm and deadline dates take start, and the start and
     * end dates take the current time. The caller gets the schedule id, which later finds the row
     * through getAlarmsForSchedule.
     */
    private long store(String title, long start) {
        Schedule s = new Schedule();
        s.setTitle(title);
        s.setStartTime(new Date(start));
        long id = new ScheduleDao(app).insertAndNotify(s);
        ScheduleRecord r = new ScheduleRecord();
        r.setStartDate(new Date());
        r.setEndDate(new Date());
        r.setLastTime(id);
        r.setLabel("n");
        r.setSnoozeDelay(id);
        r.setAlarmDate(new Date(start));
        r.setDeadline(new Date(start));
        new ScheduleUtils().insertAlarms(app, Collections.singletonList(r));
        return id;
    }
}
