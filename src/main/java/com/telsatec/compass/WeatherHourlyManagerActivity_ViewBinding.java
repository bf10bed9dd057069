/*
 * Binds WeatherHourlyManagerActivity's annotated fields to views found by id under source, and
 * sends clicks on the trend tab, list tab and back button to its OnClick method through debouncing
 * listeners. The constructor does all the binding. unbind clears the target's view fields and
 * removes the three listeners, and it may run only once, since a second call throws.
 */
package com.telsatec.compass;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WeatherHourlyManagerActivity_ViewBinding implements Unbinder {
  public WeatherHourlyManagerActivity target;

  /**
   * Kept so unbind can remove this view's click listener.
   */
  public View trendSettingView;

  public View listSettingView;

  public View backButtonView;

  public WeatherHourlyManagerActivity_ViewBinding(final WeatherHourlyManagerActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception naming the field if the layout lacks the id or the view
    // has the wrong type.
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'titleText'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.switchImg = Utils.findRequiredViewAsType(source, R.id.switchImg, "field 'switchImg'", ImageView.class);
    // Looked up once and used both for the field cast and for the click listener.
    view = Utils.findRequiredView(source, R.id.trend_setting, "field 'trendSetting' and method 'OnClick'");
    target.trendSetting = Utils.castView(view, R.id.trend_setting, "field 'trendSetting'", TextView.class);
    trendSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Forwards the click to the activity's handler, which picks its action by the view id.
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
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.settingStyleLayout = Utils.findRequiredViewAsType(source, R.id.setting_style_layout, "field 'settingStyleLayout'", RelativeLayout.class);
    // The back button has no field, only a click handler, so just its view is kept.
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'OnClick'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    WeatherHourlyManagerActivity target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.titleLayout = null;
    target.titleText = null;
    target.mRecyclerView = null;
    target.switchImg = null;
    target.trendSetting = null;
    target.listSetting = null;
    target.scrollView = null;
    target.settingStyleLayout = null;

    // Listeners are cleared so the views no longer hold the activity through their anonymous
    // handlers.
    trendSettingView.setOnClickListener(null);
    trendSettingView = null;
    listSettingView.setOnClickListener(null);
    listSettingView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
