/*
 * Connects WeatherDayManagerActivity to its layout. The constructor looks up each view by id,
 * fills the activity's view fields and attaches click listeners that forward to OnClick, and
 * unbind undoes all of it. The three clickable views are kept in fields so that unbind can detach
 * their listeners.
 */
package com.telsatec.compass;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WeatherDayManagerActivity_ViewBinding implements Unbinder {
	public WeatherDayManagerActivity target;

	public View trendSettingView;
	public View listSettingView;
	public View backView;

	public WeatherDayManagerActivity_ViewBinding(WeatherDayManagerActivity target, View source) {
		this.target = target;
		// Each lookup throws if source has no view with that id or the view has another type, so a
		// layout mismatch shows up at bind time and not later.
		target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
		target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
		target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
		target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
		target.settingStyleLayout = Utils.findRequiredViewAsType(source, R.id.setting_style_layout, "field 'settingStyleLayout'", RelativeLayout.class);
		target.futureTitleText = Utils.findRequiredViewAsType(source, R.id.future_title_text, "field 'futureTitleText'", TextView.class);
		target.switchImg = Utils.findRequiredViewAsType(source, R.id.switch_img, "field 'switchImg'", ImageView.class);
		View view;
		// Fetched first as a plain View, so the same reference can be cast into the field, kept
		// for unbind and given a listener.
		view = Utils.findRequiredView(source, R.id.trend_setting, "field 'trendSetting' and method 'OnClick'");
		target.trendSetting = Utils.castView(view, R.id.trend_setting, "field 'trendSetting'", TextView.class);
		trendSettingView = view;
		// The debouncing listener ignores further clicks until it resets after the current one, so
		// a quick double tap runs OnClick once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.OnClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.list_setting, "field 'listSetting' and method 'OnClick'");
		target.listSetting = Utils.castView(view, R.id.list_setting, "field 'listSetting'", TextView.class);
		listSettingView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.OnClick(v);
			}
		});
		// back_btn has no field on the activity; only its click listener is bound.
		view = Utils.findRequiredView(source, R.id.back_btn, "method 'OnClick'");
		backView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.OnClick(v);
			}
		});
	}

	@Override
	public void unbind() {
		WeatherDayManagerActivity target = this.target;
		// A second unbind throws, because the first one sets target to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		target.layout = null;
		target.titleLayout = null;
		target.titleText = null;
		target.mRecyclerView = null;
		target.settingStyleLayout = null;
		target.futureTitleText = null;
		target.switchImg = null;
		target.trendSetting = null;
		target.listSetting = null;
		// Listeners are removed before the held views are dropped, so the views no longer point
		// back at the activity.
		trendSettingView.setOnClickListener(null);
		trendSettingView = null;
		listSettingView.setOnClickListener(null);
		listSettingView = null;
		backView.setOnClickListener(null);
		backView = null;
	}
}
