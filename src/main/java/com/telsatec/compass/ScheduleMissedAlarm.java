/*
 * Lists missed alarms grouped by CalendarDay in a RecyclerView and leaves loading to a
 * MissedAlarmPresenterImpl created in onCreate. The close button goes through goToMain, which
 * opens MainActivity, tells the presenter the view is closing and finishes this screen.
 */
package com.telsatec.compass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telsatec.compass.skin.BaseActivity;

import missedalarm.MissedAlarmPresenter;
import missedalarm.MissedAlarmPresenterImpl;
import missedalarm.MissedAlarmView;

import java.util.List;

import app.reminder.ScheduleGroupAdapter;

import app.weather.CalendarDay;

/**
 * A passive view: the presenter supplies groups through showAlarms and drives leaving through
 * goToMain.
 */
public class ScheduleMissedAlarm extends BaseActivity implements MissedAlarmView, View.OnClickListener {

    private TextView titleText;
    private ImageView backButton;
    private RecyclerView alarmList;
    private ScheduleGroupAdapter alarmAdapter;

    private MissedAlarmPresenter presenter;

    @Override
    public void showAlarms(List<CalendarDay> groups) {

        alarmAdapter.setGroups(groups);
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.help_bt);
        backButton = (ImageView) findViewById(R.id.close_bt);
        titleText.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Built with no data; groups arrive later through showAlarms, which passes them to
        // setGroups.
        alarmAdapter = new ScheduleGroupAdapter(this,null);
        alarmList = (RecyclerView) findViewById(R.id.recycler_view);
        alarmList.setHasFixedSize(true);
        alarmList.setLayoutManager( new LinearLayoutManager(this));
        alarmList.setAdapter(alarmAdapter);

    }
    @Override
    public void goToMain() {
        this.startActivity(new Intent(this, com.telsatec.compass.MainActivity.class));
        presenter.onViewClosed();
        finish();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the close button is handled here; clicks on the title text reach this method
            // but fall through the switch with no effect.
            case R.id.close_bt:
                goToMain();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_missed_alarm);
        // initViews must run before the presenter is created, because loadAlarms may call
        // showAlarms, which uses alarmAdapter.
        initViews();
        presenter = new MissedAlarmPresenterImpl(this, this);
        presenter.loadAlarms();
    }
}
