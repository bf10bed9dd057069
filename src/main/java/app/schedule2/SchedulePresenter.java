/*
 * Drives a schedule detail screen. The constructor reads intent extras, builds a
 * ScheduleDetailTask loader and loads; the load callback stores the schedule and its repeats in
 * fields and calls refreshView, which pushes each part to the view. User actions (delete, mark
 * complete, repeat choice, edit, share) change the loaded schedule, persist it through
 * scheduleDao, and reschedule alarms. repeatStartTime identifies the selected occurrence, and
 * DateUtil.daysBetween from the schedule's start to it picks which options apply. The action
 * handlers dereference schedule without a null check, so they need a successful load first.
 */
package app.schedule2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telsatec.compass.R;
import com.telsatec.compass.schedule.ScheduleActivity;
import com.telsatec.compass.scheduledata.entities.Schedule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import alarm.AlarmScheduler;
import alarm.ReminderOptions;
import app.schedule3.ScheduleDao;
import app.schedule3.ScheduleRecord;
import app.schedule3.ScheduleUtils;
import app.scheduledetail.ScheduleDetailTask;
import app.util.DateUtil;
import app.util.NetworkChecker;
import app.util.StringUtils;

public class SchedulePresenter implements DetailPresenter {
    public ScheduleDetailView view;
    public Context context;
    public Schedule schedule;
    public long scheduleId;
    public ScheduleDao scheduleDao;
    public ScheduleUtils reminderUtils;
    public ResultLoader loader;
    public List<ScheduleRecord> repeats;
    /**
     * Time of the selected occurrence: Long.MIN_VALUE when the intent lacks REPEAT_START_TIME, and
     * 0 when there is no intent.
     */
    public long repeatStartTime;
    public ScheduleResult result;
    /**
     * Set only by updateRepeatType from schedule.getStatus(); read by updateRepeatText and
     * onMarkComplete to decide whether to show a toast.
     */
    public int repeatType;

    public SchedulePresenter(ScheduleDetailView view, Context context, Intent intent) {
        this.view = view;
        this.context = context;
        this.view.setPresenter(this);
        this.scheduleDao = new ScheduleDao(context);
        this.reminderUtils = new ScheduleUtils();

        if (intent != null) {
            if (intent.hasExtra("id")) {
                // The default Integer.MAX_VALUE is the marker for an unusable id; reading it back
                // finishes the screen and returns before the loader is created.
                scheduleId = intent.getLongExtra("id", 2147483647L);

                if (scheduleId == 2147483647L) {
                    view.finish();
                    return;
                }
            }

            repeatStartTime = intent.getLongExtra("REPEAT_START_TIME", Long.MIN_VALUE);
        }

        int fromType = 0;

        if (intent != null && intent.hasExtra("fromType")) {
            fromType = intent.getIntExtra("fromType", 0);
        }

        // Built even without an "id" extra, in which case scheduleId is still 0.
        loader = new ScheduleDetailTask(scheduleId, context);
        showTitleBar();
        loadSchedule();
        if (intent != null && intent.hasExtra("starttime_changed")) {
            if (intent.getBooleanExtra("starttime_changed", false)) {
                Intent result = new Intent();
                // Reports the first occurrence's start in milliseconds back to the caller, the
                // same extra that onShare sends.
                result.putExtra("RESULT_DATA_STARTTIME", ScheduleUtils.getFirstOccurrenceMillis(schedule));
                view.setActivityResult(Activity.RESULT_OK, result);
            }
        }

        if (intent != null) {
            long clickTime = intent.getLongExtra("EXTRA_CLICK_TIME", Long.MIN_VALUE);

            if (clickTime != Long.MIN_VALUE) {
                Calendar clickCal = Calendar.getInstance();
                // Cloned before setTimeInMillis so startCal is a separate calendar that can take
                // the schedule's start.
                Calendar startCal = (Calendar) clickCal.clone();
                clickCal.setTimeInMillis(clickTime);
                clearTime(clickCal);
                startCal.setTime(schedule.getStartTime());
                clearTime(startCal);

                clickCal.compareTo(startCal);
            }
        }
    }

    /**
     * Zeroes only the time fields, so two calendars cleared this way compare by date alone.
     */
    public final void clearTime(Calendar date) {
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
    }

    @Override
    public void onResume() {
        loadSchedule();

        if (schedule != null) {
            onDestroy();
        }
    }

    @Override
    public void onComplete() {
        // Only statuses 2 and 3 change the countdown and persist; any other status is left
        // untouched.
        switch (schedule.getStatus()) {
            case 2:
                schedule.setExtensionCountdown(1);
                scheduleDao.markUpdated(schedule);
                break;
            case 3:
                schedule.setExtensionCountdown(0);
                scheduleDao.markUpdated(schedule);
                break;
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onBack() {
        Intent result = new Intent();
        view.setActivityResult(Activity.RESULT_OK, result);
    }

    @Override
    public void onDelete(int option) {
        // Nothing is deleted here for schedules with fromType 1; onDeleteRequest shows its own
        // warning for them.
        if (schedule.getFromType() == 1) {
            return;
        }

        if (schedule.getRepeatType() == 0) { // Single schedule delete
            try {
                scheduleDao.deleteById(schedule.getId());
                AlarmScheduler.scheduleNext(context);
                view.finish();
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the screen stays open and only a toast is shown; finish runs only
                // after a successful delete.
                view.showToast(context.getString(R.string.delete_error));
            }
        } else { // Repeating schedule delete
            // Strictly after the first occurrence: option indices 0, 1 and 2 match the three-entry
            // array that onDeleteRequest offers in this case.
            if (DateUtil.daysBetween(schedule.getStartTime(), new Date(repeatStartTime)) > 0) {
                switch (option) {
                    case 0:
                        // Delete only the selected occurrence
                        schedule.addDeletedDate(new Date(repeatStartTime));
                        scheduleDao.markUpdated(schedule);
                        reminderUtils.rescheduleAlarm(schedule, context);
                        break;
                    case 1:
                        // Delete this and future occurrences
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(repeatStartTime);
                        // Example: an occurrence at 09:00 on the 10th sets the stop time to 09:00
                        // on the 9th.
                        cal.add(Calendar.DATE, -1);
                        schedule.setRepeatStopTime(cal.getTime());
                        scheduleDao.markUpdated(schedule);
                        reminderUtils.rescheduleAlarm(schedule, context);
                        break;
                    case 2:
                        // Delete all occurrences
                        scheduleDao.deleteById(schedule.getId());
                        AlarmScheduler.scheduleNext(context);
                        break;
                }

                // The screen closes whatever the option was, including values that changed
                // nothing.
                view.finish();
            } else {
                // Only one option, delete all, is offered here, so index 0 is the only one that
                // deletes.
                if (option == 0) {
                    scheduleDao.deleteById(schedule.getId());
                    AlarmScheduler.scheduleNext(context);
                }

                view.finish();
            }
        }
    }

    @Override
    public void onMarkComplete() {
        boolean isCompleted = schedule.isCheckCompleted();

        if (schedule.getRepeatType() == 0) { // Single schedule mark complete
            isCompleted = schedule.isCheckCompleted();
            schedule.setCheckCompleted(!isCompleted);
            scheduleDao.markUpdated(schedule);
            reminderUtils.rescheduleAlarm(schedule, context);
            updateCompleteState();
            if (this.repeatType == 3) {
                view.showToast("标记完成的日程不支持倒计时显示");
            }
        } else { // Repeating schedule mark complete
            // A fully completed repeating schedule offers only "cancel all"; onRepeatChoice
            // handles it in its isCheckCompleted branch.
            if (schedule.isCheckCompleted()) {
                String[] options = {
                    "取消全部标记完成"
                };
                view.showOptions(options, -1);
                return;
            }

            if (DateUtil.daysBetween(schedule.getStartTime(), new Date(repeatStartTime)) >= 0) {
                boolean currentDateChecked = schedule.isDoneOn(new Date(repeatStartTime));
                String[] options;

                if (currentDateChecked) {
                    // The second entry, cancel all, appears only when more than one done id is
                    // recorded.
                    options = schedule.getExtension().getDoneIds().size() > 1 
                            ? new String[]{"仅取消标记完成此条", 
                                         "取消全部标记完成"} 
                            : new String[]{"仅取消标记完成此条"};
                } else {
                    options = new String[]{"仅标记完成此条", 
                                         "全部标记完成"};
                }

                // Index 0 acts on this occurrence and index 1 on the whole schedule, matching the
                // cases in onRepeatChoice.
                view.showOptions(options, 0);
            } else {
                // Occurrence before the schedule start: the single entry reaches onRepeatChoice's
                // final branch, where choice 0 toggles the whole-schedule flag.
                String[] options = {"全部标记完成"};
                view.showOptions(options, -1);
            }
        }
    }

    @Override
    public void onDeleteRequest() {
        if (schedule.getFromType() == 1) {
            String message = "删除该日程会同时把系统日历的日程删除，确定删除系统日程？";
            view.showConfirmDialog("提醒", message, null, -1);
            return;
        }
        if (schedule.getRepeatType() == 0) {
            view.showConfirmDialog("确定删除此日程？", "删除后日程信息将不能恢复。", null, -1);
            return;
        }
        // A strict > 0, unlike the >= 0 used for completion, so the first occurrence itself gets
        // only the delete-all option.
        if (DateUtil.daysBetween(schedule.getStartTime(), new Date(repeatStartTime)) > 0) {
            String[] options = {"删除当前日程","删除当前和后续日程","删除所有日程"};
            view.showConfirmDialog("删除后日程信息将不能恢复。", "此日程为重复日程", options, -1);
        } else {
            String[] options = {"删除所有日程"};
            view.showConfirmDialog("删除后日程信息将不能恢复。", "此日程为重复日程", options, -1);
        }
    }

    @Override
    public void onExport() {
        if (NetworkChecker.isNetworkAvailable(context)) {
            schedule.getLocation();
        } else {
            view.showToast(context.getString(R.string.network_error));
        }
    }

    @Override
    public void onRefresh() {
        loadSchedule();
    }

    @Override
    public void onEdit() {
        if (schedule.getFromType() == 1) {
            String message = "系统日程无法编辑，若需修改，请到系统日历里面进行修改";
            view.showAlert("提醒", message);
            return;
        }

        Intent intent = new Intent(context, ScheduleActivity.class);
        intent.putExtra("type", "schedule");
        intent.putExtra("id", schedule.getId());
        intent.putExtra("REPEAT_START_TIME", repeatStartTime);
        view.openEditor(intent);
    }

    @Override
    public void onRepeatChoice(int choice) {
        // Only repeating schedules are handled; single ones are toggled directly in
        // onMarkComplete.
        if (schedule.getRepeatType() == 0) return;
        if (schedule.isCheckCompleted()) {
            if (choice == 0) {
                boolean isCompleted = schedule.isCheckCompleted();
                schedule.setCheckCompleted(!isCompleted);
                scheduleDao.markUpdated(schedule);
                reminderUtils.rescheduleAlarm(schedule, context);
                updateCompleteState();
            }
            return;
        }
        // Read before any change so that choice 0 toggles this date and choice 1 picks between
        // clearing and setting the whole schedule.
        boolean currentDateChecked = schedule.isDoneOn(new Date(repeatStartTime));
        if (DateUtil.daysBetween(schedule.getStartTime(), new Date(repeatStartTime)) >= 0) {
            switch (choice) {
                case 0:
                    if (currentDateChecked) {
                        schedule.removeDoneDate(new Date(repeatStartTime));
                    } else {
                        schedule.addDoneDate(new Date(repeatStartTime));
                    }
                    break;
                case 1:
                    if (currentDateChecked) {
                        schedule.setCheckCompleted(false);
                        schedule.clearDoneDates();
                    } else {
                        schedule.setCheckCompleted(true);
                    }
                    break;
            }
            // Runs for every choice value in this branch, so an unmatched choice still persists
            // and reschedules with no field changed.
            scheduleDao.markUpdated(schedule);
            reminderUtils.rescheduleAlarm(schedule, context);
            updateCompleteState();
        } else {
            if (choice == 0) {
                boolean isCompleted = schedule.isCheckCompleted();
                schedule.setCheckCompleted(!isCompleted);
                scheduleDao.markUpdated(schedule);
                reminderUtils.rescheduleAlarm(schedule, context);
                updateCompleteState();
            }
        }
    }

    @Override
    public void onStop() {
    }

    @Override public void onPause() { }

    @Override
    public void onNewIntent(Intent intent) {
        loadSchedule();
    }

    @Override
    public void onShare() {
        Intent shareData = new Intent();
        shareData.putExtra("RESULT_DATA_STARTTIME", ScheduleUtils.getFirstOccurrenceMillis(schedule));
        view.setActivityResult(Activity.RESULT_OK, shareData);
    }

    @Override
    public void onEditDone() {
        view.clearEditState();
        view.showContent();
    }

    public void loadSchedule() {
        // A null result keeps the previous schedule and view unchanged; any error finishes the
        // screen. The cast assumes the loader delivers a ScheduleResult.
        loader.load(new LoadCallback() {
            @Override
            public void onSuccess(Object obj) {
                result = (ScheduleResult) obj;

                if (result != null) {
                    schedule = result.getSchedule();
                    repeats = result.getRepeats();
                    refreshView();
                }
            }

            @Override
            public void onError(String title, String description) {
                view.finish();
            }
        });
    }

    public void refreshView() {
        if (schedule == null) {
            view.finish();
        } else {
            // updateRepeatText reads repeatType, so updateRepeatType sets it first in this pass.
            showLoadingState();
            updateTitle();
            updateContent();
            updateLocation();
            updateSummary();
            updateReminders();
            updateRepeatType();
            updateRepeatText();
            updateCompleteState();
            updateEditIcon();
        }
    }

    public void updateRepeatText() {
        if (schedule.getRepeatType() == 0) {
            view.hideRepeatRule();
        } else {
            String repeatText = ScheduleUtils.describeRule(context, schedule, schedule.isAllDayEvent());
            view.showRepeatText(repeatText);
            if (repeatType == 3) {
                view.showToast("重复日程不支持倒计时显示");
            }
        }
    }

    public void updateSummary() {
        String time = ScheduleUtils.buildTimeRangeText(schedule.isAllDayEvent(), schedule);
        view.showTime(time);
    }

    public void updateTitle() {
        view.showTitle(schedule.getTitle());
    }

    public final void showTitleBar() {
        view.setTitleBar("日程详情");
    }

    public void updateReminders() {
        // With no repeats an empty list is still sent, which clears the shown reminders. Each lead
        // time in minutes becomes a label ending in ":" paired with the next alarm time formatted
        // as yyyy-MM-dd HH:mm.
        List<LabelValue> reminders = new ArrayList<>();

        if (repeats != null) {
            ReminderOptions reminderOptions = new ReminderOptions();
            List<Integer> list = reminderOptions.collectMinutes(repeats);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            for (int i = 0; i < list.size(); i++) {
                int minutes = list.get(i);
                String preTime = reminderOptions.getPreTimeLabel(minutes);
                String dateString = format.format(AlarmScheduler.nextAlarmTime(context, schedule, minutes));
                reminders.add(new LabelValue(preTime + ":", dateString));
            }
        }

        view.showReminders(reminders);
    }

    public void updateLocation() {
        String location = schedule.getLocation();

        if (StringUtils.isBlank(location)) {
            view.showEmptyLocation();
        } else {
            view.showLocation(location);
        }
    }

    public void updateCompleteState() {
        // System schedule: no edit menu
        if (schedule.getFromType() == 1) {
            view.hideEditMenu();
        } else {
            if (schedule.getAccessType() == 95) {
                view.hideEditMenu();
            } else {
                // Shown as completed when the whole schedule is marked, or when the selected
                // occurrence is on or after the start and its date is recorded as done.
                if (schedule.isCheckCompleted() 
                    || (DateUtil.daysBetween(schedule.getStartTime(), new Date(repeatStartTime)) >= 0 
                        && schedule.isDoneOn(new Date(repeatStartTime)))) {
                    view.showCompleteMarked();
                } else {
                    view.hideCompleteButton();
                }
            }
        }
    }

    public final void updateRepeatType() {
        // Any other status leaves both the view and repeatType at their previous values.
        switch (schedule.getStatus()) {
            case 3:
                view.showRepeatMonthly();
                this.repeatType = 3;
                break;
            case 2:
                view.showRepeatWeekly();
                this.repeatType = 2;
                break;
            case 0:
                view.showNoRepeat();
                this.repeatType = 0;
                break;
        }
    }

    public void updateEditIcon() {
        view.showDeleteButton();
    }

    public void updateContent() {
        String description = schedule.getDescription();

        if (StringUtils.isBlank(description)) {
            view.showRepeatRule(); // Description empty -> show repeat rule
        } else {
            view.showRepeatSummary(description); // Description present -> show summary
        }
    }

    public void showLoadingState() {
        view.showLoading();
    }
}
