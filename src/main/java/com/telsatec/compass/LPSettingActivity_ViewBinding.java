/*
 * Wires up LPSettingActivity's two north buttons, light switch, back button and calibration entry.
 * Three of these are both fields and click targets; the other two are click targets only. Each
 * view is found once, cast to its field type where needed and kept in a field of this class. Each
 * then gets a debouncing listener that forwards to the activity's onClick. unbind clears the
 * target, nulls the three activity fields and detaches every listener, throwing if it is called a
 * second time.
 */
package com.telsatec.compass;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LPSettingActivity_ViewBinding implements Unbinder {
  public LPSettingActivity target;

  public View magneticNorthView;

  public View trueNorthView;

  public View lightSwitchView;

  public View backView;

  public View calibrationView;

  public LPSettingActivity_ViewBinding(final LPSettingActivity target, View source) {
    this.target = target;

    View view;
    // One required lookup serves both the field and the listener; castView throws if the view is
    // not a TextView.
    view = Utils.findRequiredView(source, R.id.magnetic_north, "field 'magneticNorth' and method 'onClick'");
    target.magneticNorth = Utils.castView(view, R.id.magnetic_north, "field 'magneticNorth'", TextView.class);
    magneticNorthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.true_north, "field 'trueNorth' and method 'onClick'");
    target.trueNorth = Utils.castView(view, R.id.true_north, "field 'trueNorth'", TextView.class);
    trueNorthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgsw_nightlight, "field 'lightSwitch' and method 'onClick'");
    target.lightSwitch = Utils.castView(view, R.id.imgsw_nightlight, "field 'lightSwitch'", ImageView.class);
    lightSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back and calibration views have no field in the activity, so only this class keeps a
    // reference to them.
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.calibration, "method 'onClick'");
    calibrationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LPSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.magneticNorth = null;
    target.trueNorth = null;
    target.lightSwitch = null;

    // Listeners are removed through the views saved at bind time, because the activity holds no
    // reference to the back and calibration views.
    magneticNorthView.setOnClickListener(null);
    magneticNorthView = null;
    trueNorthView.setOnClickListener(null);
    trueNorthView = null;
    lightSwitchView.setOnClickListener(null);
    lightSwitchView = null;
    backView.setOnClickListener(null);
    backView = null;
    calibrationView.setOnClickListener(null);
    calibrationView = null;
  }
}
