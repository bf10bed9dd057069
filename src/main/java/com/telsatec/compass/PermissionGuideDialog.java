/*
 * Lets the user pick how often automatic updates run from a list of labels, then saves and returns
 * the choice. onCreate shows the labels in a RecyclerView and registers itself as the adapter's
 * item listener. onItemClick maps the tapped position to milliseconds, logs a StatService event,
 * stores the interval in WeatherPreferences, and finishes with RESULT_OK and the chosen label.
 */
package com.telsatec.compass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.telsatec.compass.skin.BaseActivity;

import settings.WeatherPreferences;

import app.weather.ui.StringListAdapter;

public class PermissionGuideDialog extends BaseActivity implements StringListAdapter.OnItemClickListener {
	public RecyclerView recyclerView;
 	/**
 	 * Order matters: onItemClick maps positions 0 to 6 to intervals and any other position,
 	 * including the last label, to 0.
 	 */
 	public String[] intervalLabels = { "半小时", "1小时", "2小时", "4小时", "6小时", "8小时", "10小时", "不更新"};
 	
	public StringListAdapter intervalAdapter;
	/**
	 * In milliseconds; 0 is stored for the last label.
	 */
	public int intervalMillis = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.window_permission_guide);
		intervalAdapter = new StringListAdapter(this, intervalLabels);
		recyclerView = findViewById(R.id.recycler_view);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(intervalAdapter);
		intervalAdapter.setListener(this);
	}

	@Override
	public void onItemClick(int position) {
		if (position == 0) {
			// 30 minutes is 30 × 60 × 1000 = 1800000; the other values follow from their hours,
			// e.g. 10 h = 36000000.
			intervalMillis = 1800000;
		} else if (position == 1) {
			intervalMillis = 3600000;
		} else if (position == 2) {
			intervalMillis = 7200000;
		} else if (position == 3) {
			intervalMillis = 14400000;
		} else if (position == 4) {
			intervalMillis = 21600000;
		} else if (position == 5) {
			intervalMillis = 28800000;
		} else if (position == 6) {
			intervalMillis = 36000000;
		} else {
			intervalMillis = 0;
		}
		StatService.onEvent(this, "自动更新" + intervalLabels[position], "自动更新" + intervalLabels[position]);
		WeatherPreferences pref = new WeatherPreferences(this);
		pref.setAutoUdpateTime(intervalMillis);

		// The caller gets the label text under "autoTime", not the milliseconds.
		Intent result = new Intent();
		result.putExtra("autoTime", intervalLabels[position]);
		setResult(Activity.RESULT_OK, result);
		finish();
	}

}
