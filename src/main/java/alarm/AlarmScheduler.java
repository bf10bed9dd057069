/*
 * Computes, stores and fires event reminders. Each reminder record's minute offset is taken off
 * the start of the event's next occurrence to give an alarm time and a deadline. Only one system
 * alarm is kept, for the first live record that the upcoming-alarm query returns. run refreshes
 * expired records and then sets that alarm. prepare splits expired records into notifications and
 * stored missed ids.
 */
package alarm;

import android.content.Context;

import app.notify.ScheduleNotifier;
import app.schedule3.ScheduleDao;
import app.schedule3.ScheduleRecord;
import app.schedule3.ScheduleUtils;

import com.telsatec.compass.scheduledata.entities.Schedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import alarm2.AlarmTask;

import schedule.ScheduleQuery;

import settings.AlarmPreferences;
import settings.MissedAlarmStore;

 public class AlarmScheduler  implements AlarmTask {

 /**
  * The alarm id becomes the string key, and this class is passed as the target.
  */
 public static void scheduleAlarm(Context context,
                                  long alarmId, long triggerTimeMs) {
  alarm2.AlarmScheduler scheduler = new alarm2.AlarmScheduler(context);
  scheduler.setServiceAlarm(triggerTimeMs, String.valueOf(alarmId),
          AlarmScheduler.class);
 }

 public static Date nextAlarmTime(Context context, Schedule event,
                                  int preTime) {
  // A zero result means no future reminder, so the fallback below takes the event's own start
  // minus preTime minutes. That time may already be past; for example, preTime 15 subtracts
  // 900,000 ms.
  long alarmTime = computeTriggerMillis(context, event, preTime);
  Date result = new Date(alarmTime);
  if (result.getTime() == 0) {
   final Calendar calendar = Calendar.getInstance();
   calendar.setTimeInMillis(event.getStartTime().getTime());
   AlarmPreferences pref = new AlarmPreferences(context);
   if (event.isAllDayEvent()) {
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    calendar.add(Calendar.SECOND,
            pref.getDefaultTime());
}
  calendar.setTimeInMillis(calendar.getTimeInMillis() - preTime * 60 * 1000L);
  result.setTime(calendar.getTimeInMillis());
 }
 return result;
}

 /**
  * Earliest reminder time after now among the event's occurrences, or 0 if there is none.
  */
 public static long computeTriggerMillis(Context context, Schedule event, int minuteBefore) {
  AlarmPreferences pref = new AlarmPreferences(context);
  // For all-day events the passed event's start time is overwritten with midnight of its day plus
  // getDefaultTime seconds, so the caller's object changes.
  if (event.isAllDayEvent()) {
   final Calendar calendar = Calendar.getInstance();
   calendar.setTimeInMillis(event.getStartTime().getTime());
   calendar.set(Calendar.HOUR_OF_DAY, 0);
   calendar.set(Calendar.MINUTE, 0);
   calendar.set(Calendar.SECOND, 0);
   calendar.set(Calendar.MILLISECOND, 0);
   calendar.add(Calendar.SECOND,
           pref.getDefaultTime());
   event.setStartTime(calendar.getTime());
  }
  List<Schedule> schedules = new ArrayList<Schedule>();
  schedules.add(event);
  Date alarmDate = (Date) Calendar.getInstance().getTime().clone();
  Date endDate = new Date();
  // The expansion window ends at now plus minuteBefore minutes; for example, 30 adds 1,800,000 ms.
  endDate.setTime(endDate.getTime() + minuteBefore * 60 * 1000L);
  ScheduleQuery expander = new ScheduleQuery();
  schedules = expander.expandOccurrences(schedules, endDate, true);
  final Calendar startCalendar = Calendar.getInstance();
  long nextTime = 0;
  if (schedules.size() > 0) {
   for (Schedule s : schedules) {
    startCalendar.setTimeInMillis(s.getStartTime().getTime());
    if (s.isAllDayEvent()) {
     startCalendar.set(Calendar.HOUR_OF_DAY, 0);
     startCalendar.set(Calendar.MINUTE, 0);
     startCalendar.set(Calendar.SECOND, 0);
     startCalendar.set(Calendar.MILLISECOND, 0);
     startCalendar.add(Calendar.SECOND,
             pref.getDefaultTime());
    }
    startCalendar.setTimeInMillis(startCalendar.getTimeInMillis() - minuteBefore * 60 * 1000L);
    if (startCalendar.getTime().after(alarmDate)) {
     // Keeps the smallest future reminder, because nextTime is only ever 0 or a future value.
     // Example: at 10:00 with offset 30, occurrences at 10:20 and 11:00 give reminders of 9:50
     // (past) and 10:30, so 10:30 is returned.
     if (nextTime < alarmDate.getTime()
             || nextTime > startCalendar.getTimeInMillis()) {
      nextTime = startCalendar.getTimeInMillis();
     }
    } else if (nextTime < alarmDate.getTime()) {
     // Past reminders leave the result as it was, since a nextTime below now can only be 0.
     nextTime = 0;
    }
   }
  }
  return nextTime;
 }

 /**
  * With no upcoming records, this class's pending alarm is cancelled. Otherwise only the first
  * record whose event exists and whose sync state is not "d" is scheduled, keyed by getFirstTime.
  * If every record is skipped, nothing changes.
  */
 public static void scheduleNext(Context context) {
  ScheduleUtils utils = new ScheduleUtils();
  List<ScheduleRecord> alarmRecords =
          utils.getUpcomingAlarms(context);
  if (alarmRecords.size() == 0) {
   alarm2.AlarmScheduler scheduler =
           new alarm2.AlarmScheduler(context);
   scheduler.cancelAlarm(AlarmScheduler.class);
   return;
  }
  ScheduleDao eventDb = new ScheduleDao(context);
  for (ScheduleRecord saveAlarm : alarmRecords) {
   Schedule event = eventDb.getById(saveAlarm.getLastTime());
   if (event == null || event.getSyncState().equals("d")) {
    continue;
   }
   scheduleAlarm(context, saveAlarm.getFirstTime(),
           saveAlarm.getAlarmDate().getTime());
   break;
  }
 }

 /**
  * Runs on a new thread under a wake lock. Expired records are refreshed first so that
  * scheduleNext sees their new times. The missed count is discarded.
  */
 @Override
 public void run(final Context context) {

  new Thread(new Runnable() {
   @Override
   public void run() {
    alarm2.AlarmScheduler.acquireWakeLock(context);
    AlarmScheduler alarmManager = new AlarmScheduler();
    alarmManager.countMissed(context, "Alarm tick");
    scheduleNext(context);
    alarm2.AlarmScheduler.releaseWakeLock();
   }
  }).start();
 }

 /**
  * On a new thread, every record of each upcoming event is zeroed, saved and then recomputed from
  * the event. After that, the next alarm is set.
  */
 @Override
 public void cancel(final Context context) {
  new Thread(new Runnable() {
   @Override
   public void run() {
    alarm2.AlarmScheduler.acquireWakeLock(context);
    ScheduleDao eventDb = new ScheduleDao(context);
    ScheduleUtils alarmDb = new ScheduleUtils();
    List<Schedule> events = eventDb.listUpcoming();
    List<ScheduleRecord> alarms;
    for (Schedule e : events) {
     alarms = alarmDb.getAlarmsForSchedule(context, e.getId());
     for (ScheduleRecord a : alarms) {
      a.setAlarmDate(new Date(0L));
      a.setDeadline(new Date(0L));
     }
     alarmDb.updateAlarms(context, alarms);
     rescheduleOne(context, e);
    }
    scheduleNext(context);
    alarm2.AlarmScheduler.releaseWakeLock();
   }
  }).start();
 }

 /**
  * Expired records of live events either go to fireAlarms or have their event id appended to the
  * stored missed list. For example, a record due 30 minutes ago is shown, and one due 3 hours ago
  * is stored.
  */
 @Override
 public void prepare(Context context, String why) {
  System.out.println("The mixed alarm deal alarm is: " + why);
  ScheduleUtils alarmDb = new ScheduleUtils();
  List<ScheduleRecord> alarms = alarmDb.getExpiredAlarms(context);
  List<ScheduleRecord> alarmsCandidates = new ArrayList<ScheduleRecord>();
  MissedAlarmStore missedAlarm = new MissedAlarmStore(context);
  List<Long> eventIds = missedAlarm.getScheduleIds();
  ScheduleDao eventDb = new ScheduleDao(context);
  Schedule event;
  for (ScheduleRecord s : alarms) {
   event = eventDb.getById(s.getLastTime());
   if (event == null || event.getSyncState().equals("d")) {
    continue;
   }
   // alarms older than two hours are kept as missed instead of being shown
   long diff = System.currentTimeMillis() - s.getAlarmDate().getTime();
   if (diff < 2 * 60 * 60 * 1000) {
    alarmsCandidates.add(s);
   } else {
    eventIds.add(s.getLastTime());
   }
  }
  missedAlarm.setScheduleIds(eventIds);

  if (eventIds != null) {
   eventIds.size();
  }
  // Returning here shows nothing and also skips the scheduleNext call made inside fireAlarms.
  if (alarmsCandidates.size() == 0) {
   return;
  }
  fireAlarms(context, alarmsCandidates);
 }

 /**
  * Same clear-and-recompute pass as cancel, but over all-day events and on the caller's thread,
  * without a wake lock.
  */
 public void resetAll(Context context) {
  ScheduleDao eventDb = new ScheduleDao(context);
  ScheduleUtils alarmDb = new ScheduleUtils();
  List<Schedule> events = eventDb.listAllDay();
  List<ScheduleRecord> alarms;
  for (Schedule e : events) {
   alarms = alarmDb.getAlarmsForSchedule(context, e.getId());
   for (ScheduleRecord a : alarms) {
    a.setAlarmDate(new Date(0L));
    a.setDeadline(new Date(0L));
   }
   alarmDb.updateAlarms(context, alarms);
   rescheduleOne(context, e);
  }
  scheduleNext(context);
 }

 /**
  * Counts expired records more than 120,000 ms (two minutes) overdue, yet recomputes the times of
  * every expired record, counted or not.
  */
 public int countMissed(Context context, String why) {
  ScheduleUtils alarmDb = new ScheduleUtils();
  int missed = 0;
  List<ScheduleRecord> alarmsMissed =
          alarmDb.getExpiredAlarms(context);
  for (ScheduleRecord a : alarmsMissed) {
   long diff = System.currentTimeMillis() -
           a.getAlarmDate().getTime();
   if (diff > 2 * 60 * 1000) {
    missed++;
   }
   handleReminder(context, a);
  }
  return missed;
 }

 /**
  * A record whose event is gone is left unchanged.
  */
 public void handleReminder(Context context, ScheduleRecord alarm) {
  ScheduleDao eventDb = new ScheduleDao(context);
  Schedule event = eventDb.getById(alarm.getLastTime());
  if (event == null) {
   return;
  }
  List<ScheduleRecord> scheduleRecords = new ArrayList<ScheduleRecord>();
  scheduleRecords.add(alarm);

  applyAlarmTimes(context, event, scheduleRecords);
 }

 public void rescheduleOne(Context context, Schedule event) {
  ScheduleUtils alarmDb = new ScheduleUtils();
  List<Schedule> eventList = new ArrayList<Schedule>();
  List<ScheduleRecord> alarms = alarmDb.getAlarmsForSchedule(context, event.getId());
  Schedule eRes = (Schedule) event.clone();
  eventList.add(eRes);
  applyAlarmTimes(context, event, alarms);
 }

 /**
  * getPriority is each record's minute offset. With no future reminder, both dates become epoch 0.
  * Otherwise the deadline is the alarm plus the offset, which is the occurrence start: offset 15
  * with an alarm at 9:45 gives a deadline of 10:00.
  */
 public final void applyAlarmTimes(Context context,
                              Schedule event,
                              List<ScheduleRecord> alarms) {
  ScheduleUtils alarmDb = new ScheduleUtils();

  long nextAlarm;
  for (ScheduleRecord a : alarms) {
   nextAlarm = computeTriggerMillis(context, event, a.getPriority());
   if (nextAlarm == 0) {
    a.setAlarmDate(new Date(0L));
    a.setDeadline(new Date(0L));
   } else {
    a.setAlarmDate(new Date(nextAlarm));
    a.setDeadline(new Date(nextAlarm + a.getPriority() * 60 * 1000L));
   }
  }
  alarmDb.updateAlarms(context, alarms);
 }

 /**
  * Null or empty lists do nothing. The next alarm is set before one notification is shown per
  * record.
  */
 public synchronized void fireAlarms(Context context, List<ScheduleRecord> alarms) {

  if ((alarms == null) || (alarms.size() <= 0)) {
   return;
  }

  scheduleNext(context);

  for (int i = 0; i < alarms.size(); i++) {
   ScheduleNotifier.show(context, alarms.get(i));
  }
 }

}
