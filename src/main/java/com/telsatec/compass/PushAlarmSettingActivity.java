/*
 * Lets the user switch the morning and evening push on or off and shows the two push times.
 * onCreate creates the WeatherPreferences store, wires the back button, loads the times and then
 * sets up the switch. Toggling the switch flips alarmEnabled, recolors the time labels, schedules
 * or cancels the alarm through AlarmScheduler and saves the new state. Taps on the time rows are
 * ignored while the push is off.
 */
package com.telsatec.compass;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsatec.compass.skin.BaseActivity;

import app.weather.DateUtils;

import app.notify.AlarmScheduler;

import settings.WeatherPreferences;

import app.util.AppUtils;

/**
 * 早晚推送设置界面
 */
public class PushAlarmSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Mirrors the saved switch state once initSwitch has run. The time-row handler checks it to
     * decide whether a tap goes on to openTimeSetting.
     */
    public boolean alarmEnabled = true;
    /**
     * Both times are seconds after midnight, so 06:00 is 6 * 3600 = 21600.
     */
    public int startSeconds = 0;
    public int endSeconds = 0;
    public TextView startTimeText;
    public TextView endTimeText;
    public ImageView switchView;
    public WeatherPreferences alarmSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, 0, true);
        setContentView(R.layout.activity_push_alarm_setting);
        alarmSettings = new WeatherPreferences(this);
        initBackButton();
        // initTimes must run before initSwitch. The switch setup recolors startTimeText and
        // endTimeText, and only initTimes assigns them.
        initTimes();
        initSwitch();
    }

    public final void initBackButton() {
        TextView backBt = (TextView) findViewById(R.id.back_bt);
        backBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    public final void initSwitch() {
        switchView = (ImageView) findViewById(R.id.switch_view);
        alarmEnabled = alarmSettings.getMorningNightPush();

        if (alarmEnabled) {
            switchView.setBackgroundResource(R.drawable.alarm_switch_on);
        } else {
            // The disabled color is the normal #888e92 with an 0x80 alpha prefix, so disabled
            // labels appear half transparent.
            startTimeText.setTextColor(Color.parseColor("#80888e92"));
            endTimeText.setTextColor(Color.parseColor("#80888e92"));
            switchView.setBackgroundResource(R.drawable.alarm_switch_off);
        }
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alarmEnabled = !alarmEnabled;
                if (!alarmEnabled) {
                    startTimeText.setTextColor(Color.parseColor("#80888e92"));
                    endTimeText.setTextColor(Color.parseColor("#80888e92"));
                    switchView.setBackgroundResource(R.drawable.alarm_switch_off);
                    // The alarm is cancelled or scheduled before the new state is written to
                    // preferences.
                    AlarmScheduler.cancelAlarm(PushAlarmSettingActivity.this);
                } else {
                    startTimeText.setTextColor(Color.parseColor("#888e92"));
                    endTimeText.setTextColor(Color.parseColor("#888e92"));
                    switchView.setBackgroundResource(R.drawable.alarm_switch_on);
                    AlarmScheduler.scheduleAlarm(PushAlarmSettingActivity.this);
                }
                alarmSettings.setMorningNightPush(alarmEnabled);
            }
        });
    }

    public final void initTimes() {
        RelativeLayout startRow = (RelativeLayout) findViewById(R.id.start_time_row);
        RelativeLayout endRow = (RelativeLayout) findViewById(R.id.end_time_row);
        startTimeText = (TextView) findViewById(R.id.start_time_txt);
        endTimeText = (TextView) findViewById(R.id.end_time_txt);
        startRow.setOnClickListener(this);
        endRow.setOnClickListener(this);

        startSeconds = alarmSettings.getMorningPushTime();
        endSeconds = alarmSettings.getNightPushTime();
        // A stored value of 0 is treated as unset and replaced by a default, so a saved midnight
        // displays as 06:00 or 18:00. These defaults are only displayed, never written back.
        if (startSeconds == 0) {
            startSeconds = 6 * 3600; // 06:00
        }
        if (endSeconds == 0) {
            endSeconds = 18 * 3600; // 18:00
        }

        // Hours come from integer division and minutes from the remainder. For example, 27000
        // seconds gives 27000 / 3600 = 7 and (27000 % 3600) / 60 = 30.
        startTimeText.setText(
                DateUtils.padTwoDigits(startSeconds / 3600) + ":" + DateUtils.padTwoDigits((startSeconds % 3600) / 60));
        endTimeText.setText(
                DateUtils.padTwoDigits(endSeconds / 3600) + ":" + DateUtils.padTwoDigits((endSeconds % 3600) / 60));
    }

    // Time selection is not implemented; nothing happens here.
    public final void openTimeSetting(boolean forStart, int seconds) {
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is set after every finish(), so every way out of this screen uses the
        // same slide animation.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.start_time_row:
                if (alarmEnabled) {
                    openTimeSetting(true, startSeconds);
                }
                break;
            case R.id.end_time_row:
                if (alarmEnabled) {
                    openTimeSetting(false, endSeconds);
                }
                break;
        }
    }
}
