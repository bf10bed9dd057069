/*
 * Shows a list of update-interval labels, and when one is tapped it stores the matching interval
 * in milliseconds through WeatherPreferences. It then returns the tapped label to the caller under
 * the extra "autoTime" with RESULT_OK, and closes. onCreate wires the list adapter and registers
 * this activity as its item listener. onItemClick turns the tapped position into the interval.
 */
package com.telsatec.compass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.weather.ui.StringListAdapter;

import settings.WeatherPreferences;

public class AutoUpdateSettingDialog extends AppCompatActivity implements StringListAdapter.OnItemClickListener {

    public RecyclerView recyclerView;

    public StringListAdapter adapter;

    /**
     * The order of these labels must match the position branches in onItemClick, and the last
     * entry maps to an interval of 0.
     */
    public String[] timeLabels = new String[]{
            "半小时",
            "1小时",
            "2小时",
            "4小时",
            "6小时",
            "8小时",
            "10小时",
            "不更新"
    };

    /**
     * Interval chosen by the last tap, in milliseconds; 0 for the last entry or for any position
     * the branches do not list.
     */
    public int intervalMillis = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_recyclerview);
        adapter = new StringListAdapter(this, timeLabels);
        this.recyclerView = (RecyclerView) findViewById(R.id.list);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    @Override
    public void onItemClick(int position) {
        // Example: position 3 gives 1000*60*60*4 = 14,400,000 ms; the largest case, 10 hours, is
        // 36,000,000 ms and still fits in an int.
        if (position == 0) {
            intervalMillis = 1000 * 60 * 30;
        } else if (position == 1) {
            intervalMillis = 1000 * 60 * 60;
        } else if (position == 2) {
            intervalMillis = 1000 * 60 * 60 * 2;
        } else if (position == 3) {
            intervalMillis = 1000 * 60 * 60 * 4;
        } else if (position == 4) {
            intervalMillis = 1000 * 60 * 60 * 6;
        } else if (position == 5) {
            intervalMillis = 1000 * 60 * 60 * 8;
        } else if (position == 6) {
            intervalMillis = 1000 * 60 * 60 * 10;
        } else {
            intervalMillis = 0;
        }
        new WeatherPreferences(this).setAutoUdpateTime(intervalMillis);

        Intent intent = new Intent();
        // position is also used to index timeLabels here, so it must lie within 0 to 7.
        intent.putExtra("autoTime", timeLabels[position]);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
