/*
 * Edits the default all-day reminder time, which AlarmPreferences stores as seconds after
 * midnight. Tapping the time row opens a TimePickerDialog seeded from currentSeconds; a pick that
 * differs from the original sets changed and turns the save button red. Save writes the new time
 * and runs SaveScheduleTask, which rebuilds the alarms and birthday reminders and then closes with
 * RESULT_OK. Cancel asks for confirmation only when changed is set.
 */
package com.telsatec.compass;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.telsatec.compass.skin.BaseActivity;

import picker.TimePickerDialog;

import alarm.AlarmScheduler;

import app.birthday3.BirthdayManager;

import app.ui.ConfirmDialog;

import app.util.ProgressTask;
import app.util.AppUtils;

import app.weather.DateUtils;

import settings.AlarmPreferences;

public class ScheduleAlertSetup extends BaseActivity {
    /**
     * Once true it stays true, even if a later pick returns to originalSeconds, so save and the
     * cancel prompt stay active.
     */
    public boolean changed = false;
    public AlarmPreferences alarmSettings;
    public int originalSeconds;
    public int currentSeconds;

    public TextView timeText;
    public TextView saveBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, 0, true);
        setContentView(R.layout.activity_schedule_setup);
        // Both values start from the same stored time. originalSeconds is never changed afterwards
        // and is the baseline for detecting an edit.
        originalSeconds = currentSeconds = (alarmSettings = new AlarmPreferences(this)).getDefaultTime();
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void initViews() {
        initTopBar();
        initAllDayView();
    }

    public final void initAllDayView() {
        initAllDayRow();
    }

    public final void openTimePicker() {
        // The picker is seeded from currentSeconds, so reopening it shows the last pick. For
        // example, 30600 seconds opens at hour 8 and minute (30600 % 3600) / 60 = 30.
        TimePickerDialog dialog = new TimePickerDialog(this, currentSeconds / 3600,
                (currentSeconds % 3600) / 60);
        dialog.setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePickerDialog picker) {
                // Seconds are rebuilt from the picked fields, so 8:30 gives 8 * 3600 + 30 * 60 =
                // 30600.
                currentSeconds = picker.getHour() * 3600 + picker.getMinute() * 60;
                if (currentSeconds != originalSeconds) {
                    changed = true;
                    saveBtn.setTextColor(getResources().getColorStateList(R.color.red_e95955));
                }
                timeText.setText(DateUtils.padTwoDigits(picker.getHour()) + ":" + DateUtils.padTwoDigits(picker.getMinute()));
            }
        });
        dialog.show();
    }

    public final void initAllDayRow() {
        RelativeLayout row = (RelativeLayout) findViewById(R.id.setup_allday_row);
        timeText = (TextView) findViewById(R.id.time_txt);

        AlarmPreferences settings = new AlarmPreferences(this);
        int seconds = settings.getDefaultTime();

        timeText.setText(DateUtils.padTwoDigits(seconds / 3600) + ":"
                + DateUtils.padTwoDigits((seconds % 3600) / 60));

        // Looking up setup_allday_row on the row returns the row itself, because View.findViewById
        // matches the view's own id first. The listener therefore covers the whole row.
        row.findViewById(R.id.setup_allday_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTimePicker();
                // The event is recorded right after the dialog is shown, on every tap, whether or
                // not a time is then picked.
                StatService.onEvent(ScheduleAlertSetup.this, "更改全天提醒时间", "更改全天提醒时间");
            }
        });
    }

    public final void initTopBar() {
        TextView title = (TextView) findViewById(R.id.title_txt);
        title.setText("全天提醒时间");

        TextView cancelBtn = (TextView) findViewById(R.id.left_btn);
        cancelBtn.setText("取消");
        cancelBtn.setBackgroundColor(0);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no edit the screen closes at once. With an edit, the confirm button closes
                // it, and the cancel button leaves it open with the picked time kept in
                // currentSeconds.
                if (changed) {
                    ConfirmDialog.Builder builder = new ConfirmDialog.Builder(ScheduleAlertSetup.this);
                    builder.setTitle("确定退出此次编辑？");
                    builder.setMessage("本次编辑的内容将不保存");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.create().show();
                } else {
                    finish();
                }
            }
        });

        saveBtn = (TextView) findViewById(R.id.right_btn);
        saveBtn.setText("保存");
        saveBtn.setTextColor(getResources().getColor(R.color.settings_red_95969b));
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before any change are ignored, so nothing is written and no task runs.
                if (!changed) {
                    return;
                }
                // The new time is stored before the task starts, so it is already saved when the
                // alarms are rebuilt in the background.
                alarmSettings.setDefaultTime(currentSeconds);
                new SaveScheduleTask(ScheduleAlertSetup.this).execute(new Void[0]);
            }
        });
    }

    /**
     * Rebuilds the alarms in doInBackground while showing the saving message. onPostExecute then
     * returns RESULT_OK and closes the screen.
     */
    public class SaveScheduleTask extends ProgressTask<Void, Void, Void> {
        public SaveScheduleTask(Context context) {
            super(context);
            setMessage(R.string.msg_saving);
        }

        @Override
        public Void doInBackground(Void... params) {
            AlarmScheduler scheduler = new AlarmScheduler();
            scheduler.resetAll(ScheduleAlertSetup.this);
            BirthdayManager.getInstance(ScheduleAlertSetup.this).rescheduleAll();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            setResult(RESULT_OK);
            finish();
        }
    }
}
