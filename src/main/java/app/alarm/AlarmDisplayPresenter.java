/*
 * Drives the alarm pop-up. It builds a queue of AlarmEntry items from the launching intent, shows
 * the head of the queue, and moves through the queue on snooze or dismiss until it is empty and
 * the view closes. Showing an active entry runs as one synchronous chain: selectNextAlarm asks the
 * AlarmRepository for the schedule, onScheduleLoaded asks for that schedule's alarm records, and
 * onAlarmsLoaded fills the view. The lastAlarm flag and the alarmNumber counter are shared by
 * these callbacks, the statistics logging and updateView. A screen wake lock and a ReminderAlert
 * sound start on create or on a new intent, and are stopped by a timer or by onDestroy.
 */
package app.alarm;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.PowerManager;

import com.telsatec.compass.App;
import com.telsatec.compass.R;
import com.telsatec.compass.scheduledata.entities.Schedule;

import app.notify.NotificationCanceller;
import app.reminder.ReminderAlert;
import app.schedule3.ScheduleRecord;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import alarm.AlarmScheduler;

public class AlarmDisplayPresenter implements AlarmController, AlarmRepository.RepositoryListener{

    public Context context;

    public AlarmView view;

    /**
     * Holds the AlarmRepository. Its load calls answer synchronously through the
     * RepositoryListener methods of this class.
     */
    public AlarmRepository presenter;

    public KeyguardManager.KeyguardLock keyguardLock;

    public KeyguardManager keyguardManager;

    public PowerManager.WakeLock wakeLock;

    public PowerManager powerManager;

    public ReminderAlert wakeController;

    /**
     * Set only by checkKeyguard. While it is false, disableKeyguard does nothing; updateView
     * passes it to the view.
     */
    public boolean keyguardLocked = false;

    /**
     * The entry being shown, which is index 0 of alarms. selectNextAlarm sets it and advanceAlarm
     * removes it from the list.
     */
    public AlarmEntry currentAlarm = null;

    /**
     * The snooze time, set by showNextAlarm and read by onAlarmLoaded.
     */
    public Date nextTime;//稍后提醒的时间

    /**
     * Shown in the message while several entries remain. It starts at 2 and grows by one on each
     * advance that leaves entries, so it is 3 after the first advance.
     */
    public int alarmNumber = 2;

    public int snoozeMinutes = 10;

    /**
     * Shared calendar that onAlarmLoaded uses to turn the current alert time into the record's
     * deadline.
     */
    public Calendar calendar = Calendar.getInstance();

    /**
     * Chooses which statistics labels are logged and whether showLast or showNotLast is called.
     */
    public boolean lastAlarm = false;

    public List<AlarmEntry> alarms;

    public Schedule schedule;


    public AlarmDisplayPresenter(Context context, AlarmView view) {
        this.context = context;

        this.view = view;

        // The repository gets this instance as its listener, so each of its load methods calls
        // back here before it returns.
        presenter = new AlarmRepository(context, this);
    }

    @Override
    public void onAlarmLoaded(ScheduleRecord alarm) {
        // Runs inside loadAlarm from showNextAlarm, while currentAlarm is still the snoozed entry.
        // The record gets the snooze time as its alarm date and that entry's alert time as its
        // deadline, then it is saved. A null record is ignored.
        if (alarm != null) {
            calendar.setTimeInMillis(currentAlarm.getAlertTime().getTime());

            alarm.setAlarmDate(nextTime);

            alarm.setDeadline(calendar.getTime());

            presenter.saveAlarm(alarm);
        }
    }

    //刷新数据列表(设置延时下一个)
    @Override
    public void showNextAlarm() {
        // Snooze time is now, cut to the whole minute, plus snoozeMinutes: at 14:07:42 with 10
        // minutes it is 14:17:00.
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.SECOND, 0);

        calendar.set(Calendar.MILLISECOND, 0);

        nextTime = new Date(calendar.getTimeInMillis() + snoozeMinutes * 60 * 1000L);

        // Read before advancing, because advanceAlarm replaces currentAlarm.
        boolean active = currentAlarm.isActive();

        // Must run before advanceAlarm, since onAlarmLoaded reads currentAlarm and nextTime to
        // save the snoozed record.
        presenter.loadAlarm(currentAlarm.getScheduleId());

        AlarmScheduler.scheduleNext(context);

        // Silent, so no close or next statistics are logged. The snooze statistics below use
        // lastAlarm as it stands after advancing.
        advanceAlarm(true);

        view.showToast(context.getResources().getString(R.string.next_alert_event_notify));

        //稍后提醒统计
        if (lastAlarm) {

            view.logEvent("621_CalendarAlert", "最后一条稍后提醒");

        } else {

            view.logEvent("621_CalendarAlert", "非最后一条稍后提醒");

        }

        //待办稍后提醒统计
        if (!active) {

            view.logEvent("630_CalendarAlert", "待办点稍后提醒");

        }

    }

    /*************
     *  参数  :  schedule    日程
     *
     *  功能描述 :  日程加载回来,并显示
     *  返回值  :  无
     ************/
    @Override
    public void onScheduleLoaded(Schedule schedule) {
        // A missing schedule skips the entry without logging. advanceAlarm selects the next entry,
        // so a run of missing schedules is skipped within one call chain.
        if (schedule == null) {
            advanceAlarm(true);
            return;

        }
        this.schedule = schedule;
        // Loads the schedule's alarm records; onAlarmsLoaded then fills the view.
        presenter.loadAlarms(currentAlarm.getScheduleTime());
    }

    @Override
    public void onCreate(Intent intent) {
        // A new list on each create. An intent without alarm_list leaves it empty, and
        // selectNextAlarm then closes the view.
        alarms = new ArrayList<AlarmEntry>();

        Calendar.getInstance();

        if (intent == null || !intent.hasExtra("alarm_list")) {
        } else {
            alarms.addAll(parseAlarms(intent));

            sortAlarms(alarms);
        }

        selectNextAlarm();

        // This app-wide flag lets only the first instance start the wake lock and sound; onDestroy
        // clears it.
        if (false == App.isInitialized) {
            App.isInitialized = true;

            acquireWakeLock(context);
        }
    }

    @Override
    public void disableKeyguard() {
        // Acts only after checkKeyguard found the device locked. The lock made here is re-enabled
        // in onDestroy.
        if (keyguardLocked == false) {
            return;
        }

        if (null == keyguardManager) {
            keyguardManager = (KeyguardManager) context.getSystemService("keyguard");
        }

        keyguardLock = keyguardManager != null ? keyguardManager.newKeyguardLock("") : null;

        if (keyguardLock != null) {
            keyguardLock.disableKeyguard();
        }
    }

    @Override
    public void onAlarmsLoaded(List<ScheduleRecord> alarms) {
        // lastAlarm ends false if any record's priority is below the current entry's advance
        // minutes, and true otherwise. With advance 30 and priorities 60 then 10, it goes true,
        // then false. An empty list leaves it unchanged.
        int advanceMinutes = currentAlarm.getAdvanceMinutes();

        for (ScheduleRecord nextAlarm : alarms) {
            if (advanceMinutes > nextAlarm.getPriority()) {
                this.lastAlarm = false;

                break;
            }

            this.lastAlarm = true;
        }

        String title = schedule != null && !StringUtils.isBlank(schedule.getTitle()) ?
                schedule.getTitle() : context.getResources().getString(R.string.no_title);//标题

        // describeAlarm returns two comma-separated parts: the time text, then the lead text.
        String[] time = AlarmTextFormatter.describeAlarm(context, currentAlarm, schedule).split(",");//显示的时间

        String timeText = context.getResources().getString(R.string.time)+time[0];

        String startText = time[1]+"开始";

        view.showContent(title, timeText, startText);

        updateView();
    }

    @Override
    public void checkKeyguard() {
        // Sets keyguardLocked from whether keyguard input restriction is on. A locked screen gets
        // the wallpaper theme and background; otherwise the app theme is used.
        keyguardManager = (KeyguardManager) context.getSystemService("keyguard");

        keyguardLocked = keyguardManager != null ? keyguardManager.inKeyguardRestrictedInputMode() : false;

        if (keyguardLocked) {
            context.setTheme(android.R.style.Theme_Wallpaper_NoTitleBar);

            showWallpaper(context);
        } else {
            context.setTheme(R.style.AppTheme);
        }
    }


    @Override
    public void onNewIntent(Intent intent) {

        if (intent == null || !intent.hasExtra("alarm_list")) {
        } else {
            // New entries are sorted only among themselves and appended after the existing ones,
            // so the head is unchanged and selectNextAlarm reloads it. An empty batch changes
            // nothing.
            List<AlarmEntry> alarms = new ArrayList<AlarmEntry>();

            alarms.addAll(parseAlarms(intent));

            if (0 < alarms.size()) {
                sortAlarms(alarms);

                this.alarms.addAll(alarms);

                Calendar.getInstance();

                view.refreshList();

                selectNextAlarm();

                // The wake lock and sound restart for each non-empty batch, whatever
                // App.isInitialized holds.
                if (null != wakeLock) {
                    wakeLock.release();

                    wakeLock = null;
                }

                if (null != wakeController) {
                    wakeController.stopPlaying();
                }

                acquireWakeLock(context);
            }
        }
    }

    /*************
     *  参数  : 无
     *
     *  功能描述 :  忽略
     *  返回值  :  无
     ************/
    @Override
    public void dismissAlarm() {
        // Unlike snooze, no record is updated and the advance is not silent, so next and close
        // statistics are logged.
        AlarmScheduler.scheduleNext(context);

        advanceAlarm(false);
    }


    /**
     * Shows alarms.get(0), or closes the view when there is none. Only an active entry loads its
     * schedule and reaches the view through the callback chain. For other entries, lastAlarm comes
     * from done (done gives false, not done gives true), and the view content is not refreshed
     * here.
     */
    public final void selectNextAlarm() {
        if (alarms == null || alarms.size() == 0) {
            view.close();

            return;
        }
        this.currentAlarm = alarms.get(0);
        if (currentAlarm == null) {
            view.close();
            return;
        }
        if (currentAlarm.isActive()) {
            presenter.loadSchedule(currentAlarm.getScheduleTime());//仅日程需要
        } else if (currentAlarm.isDone()) {
            lastAlarm = false;
        } else {
            lastAlarm = true;
        }
    }

    //Intent解析得到安排的提醒时间
    public final List<AlarmEntry> parseAlarms(Intent intent) {
        List<AlarmEntry> result;

        result = new ArrayList<AlarmEntry>();

        Object[] alarms = (Object[]) intent.getSerializableExtra("alarm_list");

        // With is_schedule, which defaults to true, each element is a ScheduleRecord copied into a
        // new active AlarmEntry, and its priority becomes the advance minutes. Otherwise each
        // element is cast to AlarmEntry as it is.
        boolean isSchedule = intent.getBooleanExtra("is_schedule", true);

        for (int i = 0; i < alarms.length; i++) {
            if (isSchedule) {
                ScheduleRecord element = (ScheduleRecord) alarms[i];

                AlarmEntry entry = new AlarmEntry();

                entry.setScheduleId(element.getFirstTime());
                entry.noOp(element.getSnoozeDelay());
                entry.setScheduleTime(element.getLastTime());
                entry.setAlertTime(element.getDeadline());

                entry.setActive(true);
                entry.setAdvanceMinutes(element.getPriority());
                result.add(entry);
            } else {
                result.add((AlarmEntry) alarms[i]);
            }
        }

        return result;
    }


    /*************
     *  参数  :  silent  :  为true时不上报“下一条”/“关闭”统计
     *
     *  功能描述 :  移除当前提醒,切换到下一条或关闭
     *  返回值  :  无
     ************/
    public final void advanceAlarm(boolean silent) {
        // Removes the shown entry. When none remain, the close event is logged each time, the last
        // or not-last close is logged only when not silent, and the view closes. Otherwise the
        // counter grows, the next head is selected, and the next statistics use the new lastAlarm.
        if (alarms != null && alarms.contains(currentAlarm)) {
            alarms.remove(currentAlarm);
        }

        if (alarms == null || alarms.size() == 0) {
            view.logEvent("5'9_CalendarAlert", "关闭弹窗");
            if (!silent) {
                if (lastAlarm) {
                    view.logEvent("621_CalendarAlert", "最后一条关闭");
                } else {
                    view.logEvent("621_CalendarAlert", "非最后一条关闭");
                }
            }
            view.close();

            return;
        }
        alarmNumber++;
        selectNextAlarm();

        if (!silent) {
            if (lastAlarm) {
                view.logEvent("621_CalendarAlert", "最后一条下一条");
            } else {
                view.logEvent("621_CalendarAlert", "非最后一条下一条");
            }
        }
    }

    public final void showWallpaper(Context context) {
        Drawable wallpaper = WallpaperManager.getInstance(context).getDrawable();

        view.setBackground(wallpaper);
    }

    @Override
    public void onDestroy() {
        // Undoes what onCreate, onNewIntent and disableKeyguard set up. Clearing App.isInitialized
        // lets the next onCreate start the wake lock and sound again.
        if (wakeLock != null) {
            wakeLock.release();

            wakeLock = null;
        }

        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
        }

        if (null != wakeController) {
            wakeController.stopPlaying();
        }

        App.isInitialized = false;

        new NotificationCanceller(context).cancelAll();
    }

    public final void sortAlarms(List<AlarmEntry> alarms) {
        // Inactive entries come before active ones, and inactive entries are ordered by earlier
        // alert time. Two active entries, or a null on either side, compare equal and keep their
        // order, because Collections.sort is stable. A null or single-entry list is left alone.
        if (null != alarms && 1 != alarms.size()) {
            Collections.sort(alarms, new Comparator<AlarmEntry>() {
                @Override
                public int compare(AlarmEntry object1, AlarmEntry object2) {
                    int result = 0;

                    if (null == object1 || null == object2) {
                    } else {
                        if (object1.isActive() && !object2.isActive()) {
                            result = 1;
                        } else if (!object1.isActive() && object2.isActive()) {
                            result = -1;
                        } else if (!object1.isActive() && !object2.isActive()) {
                            long diff = object1.getAlertTime().getTime() - object2.getAlertTime().getTime();

                            if (diff > 0) {
                                result = 1;
                            } else if (diff < 0) {
                                result = -1;
                            }
                        }
                    }

                    return result;
                }
            });
        }
    }

    @SuppressLint("InvalidWakeLockTag")//延迟唤醒
    public final void acquireWakeLock(Context context) {
        powerManager = (PowerManager) context.getSystemService("power");

        // The lock wakes the screen and is not reference counted, so a single release frees it
        // however many times acquire ran.
        wakeLock = powerManager == null ? null : powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");

        wakeLock.setReferenceCounted(false);

        wakeLock.acquire();

        wakeController = new ReminderAlert();

        wakeController.start(context);

        // The timeout is the sound duration, raised to at least 10000 ms for the last alarm and
        // 5000 ms otherwise: a 7000 ms sound gives 10000 and 7000. A result of 0 becomes 5000.
        int defaultValue = wakeController.getDuration();

        defaultValue = lastAlarm ? 10000 > defaultValue ? 10000 : defaultValue :
                5000 > defaultValue ? 5000 : defaultValue;

        defaultValue = 0 == defaultValue ? 5000 : defaultValue;

        final PowerManager.WakeLock timedLock = wakeLock;

        final ReminderAlert timedController = wakeController;

        // Handler() with no argument posts to the calling thread's Looper, so the timeout runs on
        // that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Releases the lock and sound only if they are still the ones started by this
                // call, so a later call's lock and sound are left alone.
                if (wakeLock != null && wakeLock == timedLock) {
                    wakeLock.release();
                    wakeLock = null;
                }
                if (null != wakeController && wakeController == timedController)
                    wakeController.stopPlaying();
            }
        }, defaultValue);
    }

    public final void updateView() {
        view.setState(lastAlarm, keyguardLocked);
        // alarmNumber appears in the message only while more than one entry remains; the count is
        // the size of the remaining list.
        if (alarms != null && alarms.size() > 1) {
            view.showMessage("知道了," + "看第" + alarmNumber + "条");
        } else
            view.showMessage(context.getResources().getString(R.string.knew));
        if (alarms != null)
            view.setCount(alarms.size());
        if (lastAlarm) {
            view.showLast();
        } else
            view.showNotLast();
    }
}
