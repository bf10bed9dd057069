/*
 * Connects a WidgetSettingActivity to the views of its inflated layout and undoes that link later.
 * The constructor looks up each view under source by id, casts it, and writes it into the
 * activity's fields. Seven of those views also get a debounced click listener that forwards to the
 * activity's onClick, and the binding keeps its own reference to each of them. unbind may be
 * called only once, after the constructor. It nulls the activity's view fields and detaches the
 * seven listeners through the kept references.
 */
package com.telsatec.compass;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Implements ButterKnife's Unbinder so the activity can release all of these views through a
 * single unbind call; an instance is only meaningful between construction and that call.
 */
public class WidgetSettingActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in; unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  public WidgetSettingActivity target;

  /**
   * Clickable views are kept here, apart from the activity's fields, because unbind still needs
   * them to remove listeners after it has already nulled those fields.
   */
  public View aqiSwitchView;

  public View updateTimeSwitchView;

  public View rainTipSwitchView;

  /**
   * cancelView, negativeBtnView, positiveBtnView and okBtnView hold the views with ids back,
   * set_font, set_theme and save. These views have no activity field, so these references are the
   * only way unbind reaches them.
   */
  public View cancelView;

  public View negativeBtnView;

  public View positiveBtnView;

  public View okBtnView;

  /**
   * Every lookup here is required, so a layout missing any of these ids makes construction throw,
   * with the quoted field description in the error message.
   */
  public WidgetSettingActivity_ViewBinding(final WidgetSettingActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType both finds and casts, so a view of a different type under that
    // id also fails with the description string.
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", LinearLayout.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", RelativeLayout.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.progressText, "field 'progressText'", TextView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    target.widgetTheme = Utils.findRequiredViewAsType(source, R.id.widgetTheme, "field 'widgetTheme'", TextView.class);
    target.themeText = Utils.findRequiredViewAsType(source, R.id.themeText, "field 'themeText'", TextView.class);
    target.themeColor = Utils.findRequiredViewAsType(source, R.id.themeColor, "field 'themeColor'", TextView.class);
    target.fontColor = Utils.findRequiredViewAsType(source, R.id.fontColor, "field 'fontColor'", TextView.class);
    target.widgetFont = Utils.findRequiredViewAsType(source, R.id.widgetFont, "field 'widgetFont'", TextView.class);
    target.fontText = Utils.findRequiredViewAsType(source, R.id.fontText, "field 'fontText'", TextView.class);
    target.toolTitle = Utils.findRequiredViewAsType(source, R.id.toolTitle, "field 'toolTitle'", TextView.class);
    target.settingThemeLayout = Utils.findRequiredViewAsType(source, R.id.settingThemeLayout, "field 'settingThemeLayout'", LinearLayout.class);
    target.settingAlphaLayout = Utils.findRequiredViewAsType(source, R.id.settingAlphaLayout, "field 'settingAlphaLayout'", LinearLayout.class);
    target.widgetBg = Utils.findRequiredViewAsType(source, R.id.widgetBg, "field 'widgetBg'", RelativeLayout.class);
    // Some fields take ids with different names, for example timeText from R.id.time and
    // day_am_or_pmText from R.id.date. Renaming a layout id therefore means editing the id here,
    // not the field name.
    target.timeText = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeText'", TextView.class);
    target.day_am_or_pmText = Utils.findRequiredViewAsType(source, R.id.date, "field 'day_am_or_pmText'", TextView.class);
    target.alarmText = Utils.findRequiredViewAsType(source, R.id.alarm, "field 'alarmText'", TextView.class);
    target.weekDateText = Utils.findRequiredViewAsType(source, R.id.weekDate, "field 'weekDateText'", TextView.class);
    target.cityText = Utils.findRequiredViewAsType(source, R.id.city, "field 'cityText'", TextView.class);
    target.currTempText = Utils.findRequiredViewAsType(source, R.id.currTemp, "field 'currTempText'", TextView.class);
    target.tempDuText = Utils.findRequiredViewAsType(source, R.id.tempDu, "field 'tempDuText'", TextView.class);
    target.currConditionText = Utils.findRequiredViewAsType(source, R.id.currCondition, "field 'currConditionText'", TextView.class);
    target.warnText = Utils.findRequiredViewAsType(source, R.id.warn, "field 'warnText'", TextView.class);
    target.highLowTempText = Utils.findRequiredViewAsType(source, R.id.highLowTemp, "field 'highLowTempText'", TextView.class);
    target.time1Text = Utils.findRequiredViewAsType(source, R.id.time1, "field 'time1Text'", TextView.class);
    target.high_low_temp1Text = Utils.findRequiredViewAsType(source, R.id.high_low_temp1, "field 'high_low_temp1Text'", TextView.class);
    target.time2Text = Utils.findRequiredViewAsType(source, R.id.time2, "field 'time2Text'", TextView.class);
    target.high_low_temp2Text = Utils.findRequiredViewAsType(source, R.id.high_low_temp2, "field 'high_low_temp2Text'", TextView.class);
    target.time3Text = Utils.findRequiredViewAsType(source, R.id.time3, "field 'time3Text'", TextView.class);
    target.high_low_temp3Text = Utils.findRequiredViewAsType(source, R.id.high_low_temp3, "field 'high_low_temp3Text'", TextView.class);
    target.tipText = Utils.findRequiredViewAsType(source, R.id.tip, "field 'tipText'", TextView.class);
    target.toolTitleDes = Utils.findRequiredViewAsType(source, R.id.toolTitleDes, "field 'toolTitleDes'", TextView.class);
    target.widgetSytle = Utils.findRequiredViewAsType(source, R.id.widgetSytle, "field 'widgetSytle'", RelativeLayout.class);
    target.line = Utils.findRequiredViewAsType(source, R.id.line, "field 'line'", FrameLayout.class);
    target.line1 = Utils.findRequiredViewAsType(source, R.id.line1, "field 'line1'", FrameLayout.class);
    target.line2 = Utils.findRequiredViewAsType(source, R.id.line2, "field 'line2'", FrameLayout.class);
    target.line3 = Utils.findRequiredViewAsType(source, R.id.line3, "field 'line3'", FrameLayout.class);
    // Each of the three switch icons needs both a typed field and a click handler. The view is
    // fetched untyped once, cast for the field, kept for unbind, and then given the listener.
    view = Utils.findRequiredView(source, R.id.aqi, "field 'aqiSwitch' and method 'onClick'");
    target.aqiSwitch = Utils.castView(view, R.id.aqi, "field 'aqiSwitch'", ImageView.class);
    aqiSwitchView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a double tap calls onClick once. Every handler passes the clicked view, so
    // onClick can tell them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.updateTimeSwitch, "field 'updateTimeSwitch' and method 'onClick'");
    target.updateTimeSwitch = Utils.castView(view, R.id.updateTimeSwitch, "field 'updateTimeSwitch'", ImageView.class);
    updateTimeSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rainTipSwitch, "field 'rainTipSwitch' and method 'onClick'");
    target.rainTipSwitch = Utils.castView(view, R.id.rainTipSwitch, "field 'rainTipSwitch'", ImageView.class);
    rainTipSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The views in this block are display-only and get no listener.
    target.aqi_layout = Utils.findRequiredViewAsType(source, R.id.aqi_layout, "field 'aqi_layout'", RelativeLayout.class);
    target.hitLayout = Utils.findRequiredViewAsType(source, R.id.hitLayout, "field 'hitLayout'", TextView.class);
    target.qualityText = Utils.findRequiredViewAsType(source, R.id.quality, "field 'qualityText'", TextView.class);
    target.updateTime = Utils.findRequiredViewAsType(source, R.id.updateTime, "field 'updateTime'", TextView.class);
    target.aqiText = Utils.findRequiredViewAsType(source, R.id.aqiText, "field 'aqiText'", TextView.class);
    target.updateTimeText = Utils.findRequiredViewAsType(source, R.id.updateTimeText, "field 'updateTimeText'", TextView.class);
    target.rainTipText = Utils.findRequiredViewAsType(source, R.id.rainTipText, "field 'rainTipText'", TextView.class);
    target.locationImg = Utils.findRequiredViewAsType(source, R.id.locationImg, "field 'locationImg'", ImageView.class);
    target.widgetRefreshIcon = Utils.findRequiredViewAsType(source, R.id.widgetRefreshIcon, "field 'widgetRefreshIcon'", ImageView.class);
    // back, set_font, set_theme and save have no field on the activity, only a click handler, so
    // the description names just the method.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_font, "method 'onClick'");
    negativeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_theme, "method 'onClick'");
    positiveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.save, "method 'onClick'");
    okBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // target is copied to a local before the member is cleared, so the fields can still be nulled
    // after this.target becomes null.
    WidgetSettingActivity target = this.target;
    // A second call throws here instead of failing later on already-cleared references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every view field stops the activity from holding the view tree after unbind; any
    // activity code that reads these fields afterwards sees null.
    target.layout = null;
    target.bottomLayout = null;
    target.titleLayout = null;
    target.progressText = null;
    target.seekBar = null;
    target.widgetTheme = null;
    target.themeText = null;
    target.themeColor = null;
    target.fontColor = null;
    target.widgetFont = null;
    target.fontText = null;
    target.toolTitle = null;
    target.settingThemeLayout = null;
    target.settingAlphaLayout = null;
    target.widgetBg = null;
    target.timeText = null;
    target.day_am_or_pmText = null;
    target.alarmText = null;
    target.weekDateText = null;
    target.cityText = null;
    target.currTempText = null;
    target.tempDuText = null;
    target.currConditionText = null;
    target.warnText = null;
    target.highLowTempText = null;
    target.time1Text = null;
    target.high_low_temp1Text = null;
    target.time2Text = null;
    target.high_low_temp2Text = null;
    target.time3Text = null;
    target.high_low_temp3Text = null;
    target.tipText = null;
    target.toolTitleDes = null;
    target.widgetSytle = null;
    target.line = null;
    target.line1 = null;
    target.line2 = null;
    target.line3 = null;
    target.aqiSwitch = null;
    target.updateTimeSwitch = null;
    target.rainTipSwitch = null;
    target.aqi_layout = null;
    target.hitLayout = null;
    target.qualityText = null;
    target.updateTime = null;
    target.aqiText = null;
    target.updateTimeText = null;
    target.rainTipText = null;
    target.locationImg = null;
    target.widgetRefreshIcon = null;

    // Each anonymous listener captures target, so listeners left attached would keep the activity
    // reachable from its views. The kept view references are then dropped as well.
    aqiSwitchView.setOnClickListener(null);
    aqiSwitchView = null;
    updateTimeSwitchView.setOnClickListener(null);
    updateTimeSwitchView = null;
    rainTipSwitchView.setOnClickListener(null);
    rainTipSwitchView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    negativeBtnView.setOnClickListener(null);
    negativeBtnView = null;
    positiveBtnView.setOnClickListener(null);
    positiveBtnView = null;
    okBtnView.setOnClickListener(null);
    okBtnView = null;
  }
}
