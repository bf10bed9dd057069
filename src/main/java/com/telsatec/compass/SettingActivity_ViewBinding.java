/*
 * Connects a SettingActivity to the views of its inflated layout. The constructor looks up each
 * required view by id, stores it in the activity's fields, and attaches debounced click listeners
 * that all forward to the activity's single onClick. unbind later reverses both steps. The binding
 * must be built after the layout is inflated, and unbind may run only once.
 */
package com.telsatec.compass;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  public SettingActivity target;

  /**
   * These six View fields keep click targets only so unbind can detach their listeners; four of
   * them have no matching activity field.
   */
  public View autoUpdateLayout;

  public View widgetAutoLocLayout;

  public View themeLayout;

  public View backView;

  public View switchWeatherView;

  public View weatherSettingLayout;

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is of another class; the
    // quoted text only names the field in that error.
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleLayout'", RelativeLayout.class);
    // For a view that is both a field and a click target, lookup and cast are split so the raw
    // view can also be kept for listener removal.
    view = Utils.findRequiredView(source, R.id.help_back, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.help_back, "field 'back'", TextView.class);
    backView = view;
    // A debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap reaches onClick once; the view is passed so onClick can branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.settingLayout = Utils.findRequiredViewAsType(source, R.id.setting_layout, "field 'settingLayout'", LinearLayout.class);
    target.autoUpdateText = Utils.findRequiredViewAsType(source, R.id.auto_update_time, "field 'autoUpdateText'", TextView.class);
    target.widgetAutoLocText = Utils.findRequiredViewAsType(source, R.id.auto_location_open, "field 'widgetAutoLocText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.weather_switch, "field 'switchWeather' and method 'onClick'");
    target.switchWeather = Utils.castView(view, R.id.weather_switch, "field 'switchWeather'", ImageView.class);
    switchWeatherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.themeName = Utils.findRequiredViewAsType(source, R.id.theme_name, "field 'themeName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.auto_update_layout, "method 'onClick'");
    autoUpdateLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.auto_location_layout, "method 'onClick'");
    widgetAutoLocLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.voice_layout, "method 'onClick'");
    weatherSettingLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.theme_layout, "method 'onClick'");
    themeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // Clearing target first makes a repeated unbind throw here instead of touching already-cleared
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.titleLayout = null;
    target.back = null;
    target.titleText = null;
    target.settingLayout = null;
    target.autoUpdateText = null;
    target.widgetAutoLocText = null;
    target.switchWeather = null;
    target.themeName = null;

    // Listeners are removed before the references are dropped, since each anonymous listener holds
    // the activity.
    backView.setOnClickListener(null);
    backView = null;
    switchWeatherView.setOnClickListener(null);
    switchWeatherView = null;
    autoUpdateLayout.setOnClickListener(null);
    autoUpdateLayout = null;
    widgetAutoLocLayout.setOnClickListener(null);
    widgetAutoLocLayout = null;
    weatherSettingLayout.setOnClickListener(null);
    weatherSettingLayout = null;
    themeLayout.setOnClickListener(null);
    themeLayout = null;
  }
}
