/*
 * Lists missed schedule alarms, grouped by day, in a RecyclerView backed by a
 * ScheduleGroupAdapter. The MissedAlarmPresenterImpl built in onCreate loads the alarms and hands
 * the groups back through showAlarms, which replaces the adapter's data. The close button leaves
 * through goToMain. initViews must run before the presenter is created, so the adapter already
 * exists when loadAlarms delivers data.
 */
package com.telsatec.compass.mvp.calendaralarm.missedalarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import missedalarm.MissedAlarmPresenter;
import missedalarm.MissedAlarmPresenterImpl;
import missedalarm.MissedAlarmView;
import app.reminder.ScheduleGroupAdapter;
import app.weather.CalendarDay;

import com.telsatec.compass.MainActivity;

import java.util.List;

import com.telsatec.compass.R;
public class ScheduleMissedAlarm extends Activity implements MissedAlarmView, View.OnClickListener {
    public TextView titleText;
    public ImageView backButton;
    public RecyclerView alarmList;
    public ScheduleGroupAdapter adapter;
    public MissedAlarmPresenter presenter;

    @Override
    public void showAlarms(List<CalendarDay> alarms) {
        // Each call replaces the adapter's groups wholesale rather than appending to them.
        adapter.setGroups(alarms);
    }

    @Override
    public void goToMain() {
        // MainActivity is started first, then the presenter is told the view is closing, and only
        // then does this activity finish.
        startActivity(new Intent(this, MainActivity.class));
        presenter.onViewClosed();
        finish();
    }

    public final void initViews() {
        titleText = (TextView) findViewById(R.id.help_bt);
        backButton = (ImageView) findViewById(R.id.close_bt);
        titleText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // The adapter starts with no groups. Rows appear only after showAlarms supplies them.
        adapter = new ScheduleGroupAdapter(this, null);
        alarmList = (RecyclerView) findViewById(R.id.recycler_view);
        alarmList.setHasFixedSize(true);
        alarmList.setLayoutManager(new LinearLayoutManager(this));
        alarmList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // titleText also routes here, but only a tap on close_bt leads to any action.
        if (v.getId() == R.id.close_bt) {
            goToMain();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_missed_alarm);
        // The views and adapter come first, so the presenter's showAlarms callback has an adapter
        // to fill.
        initViews();
        presenter = new MissedAlarmPresenterImpl(this, this);
        presenter.loadAlarms();
    }
}
