/*
 * Wires the views of a compass settings screen to its activity. The constructor looks up eight
 * views inside the given root view and stores six of them in the activity's fields as TextView or
 * ImageView. It attaches a click handler to all eight, each forwarding the clicked view to the
 * activity's single onClick method. It keeps its own reference to each clicked view so unbind can
 * detach the listeners later. unbind clears the activity's fields, removes every listener and
 * drops its own references, and may run only once.
 */
package com.telsatec.compass;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CompassSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  public CompassSettingActivity target;

  public View pointerRotationView;

  public View compassRotationView;

  public View magneticNorthView;

  public View trueNorthView;

  public View lightSwitchView;

  public View decimalPointSwitchView;

  /**
   * Holds the help_back view, which gets a click handler but has no activity field.
   */
  public View firstClickView;

  /**
   * Holds the calibration_layout view, which is likewise bound only for clicks.
   */
  public View secondClickView;

  /**
   * Each lookup uses Butter Knife's findRequiredView, which throws if the id is absent from
   * source, so the layout passed in must contain all eight ids. The quoted strings only feed that
   * error message.
   */
  public CompassSettingActivity_ViewBinding(CompassSettingActivity target, View source) {
    this.target = target;
    View view = Utils.findRequiredView(source, R.id.pointer_rotation, "field 'pointerRotation' and method 'onClick'");
    // castView checks the found view against the declared class and fails with the same
    // descriptive message if the view is of another type.
    target.pointerRotation = Utils.castView(view, R.id.pointer_rotation, "field 'pointerRotation'", TextView.class);
    this.pointerRotationView = view;
    // Every listener calls the same onClick, so the activity must tell the controls apart by the
    // view passed in. DebouncingOnClickListener suppresses a repeat click that arrives before the
    // previous one's re-enable step has run on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
          public void doClick(View v) {
            target.onClick(v);
          }
        });
    view = Utils.findRequiredView(source, R.id.compass_rotation, "field 'compassRotation' and method 'onClick'");
    target.compassRotation = Utils.castView(view, R.id.compass_rotation, "field 'compassRotation'", TextView.class);
    this.compassRotationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          public void doClick(View v) {
            target.onClick(v);
          }
        });
    view = Utils.findRequiredView(source, R.id.magnetic_north, "field 'magneticNorth' and method 'onClick'");
    target.magneticNorth = Utils.castView(view, R.id.magnetic_north, "field 'magneticNorth'", TextView.class);
    this.magneticNorthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          public void doClick(View v) {
            target.onClick(v);
          }
        });
    view = Utils.findRequiredView(source, R.id.true_north, "field 'trueNorth' and method 'onClick'");
    target.trueNorth = Utils.castView(view, R.id.true_north, "field 'trueNorth'", TextView.class);
    this.trueNorthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          public void doClick(View v) {
            target.onClick(v);
          }
        });
    view = Utils.findRequiredView(source, R.id.light_switch, "field 'lightSwitch' and method 'onClick'");
    target.lightSwitch = Utils.castView(view, R.id.light_switch, "field 'lightSwitch'", ImageView.class);
    this.lightSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          public void doClick(View v) {
            target.onClick(v);
          }
        });
    view = Utils.findRequiredView(source, R.id.decimal_point_switch, "field 'decimalPointSwitch' and method 'onClick'");
    target.decimalPointSwitch = Utils.castView(view, R.id.decimal_point_switch, "field 'decimalPointSwitch'", ImageView.class);
    this.decimalPointSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          public void doClick(View v) {
            target.onClick(v);
          }
        });
    // From here on, the views are held only by this binding and given listeners; the activity has
    // no fields for them.
    view = Utils.findRequiredView(source, R.id.help_back, "method 'onClick'");
    this.firstClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          public void doClick(View v) {
            target.onClick(v);
          }
        });
    view = Utils.findRequiredView(source, R.id.calibration_layout, "method 'onClick'");
    this.secondClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          public void doClick(View v) {
            target.onClick(v);
          }
        });
  }

  public void unbind() {
    CompassSettingActivity compassSettingActivity = this.target;
    // A second call finds target already null and throws, instead of touching views that were
    // already released.
    if (compassSettingActivity == null)
      throw new IllegalStateException("Bindings already cleared."); 
    // Clearing target first makes any later unbind fail fast.
    this.target = null;
    compassSettingActivity.pointerRotation = null;
    compassSettingActivity.compassRotation = null;
    compassSettingActivity.magneticNorth = null;
    compassSettingActivity.trueNorth = null;
    compassSettingActivity.lightSwitch = null;
    compassSettingActivity.decimalPointSwitch = null;
    // Each listener is removed before its reference is dropped, because the anonymous listeners
    // capture the activity and would otherwise keep it reachable through the views.
    this.pointerRotationView.setOnClickListener(null);
    this.pointerRotationView = null;
    this.compassRotationView.setOnClickListener(null);
    this.compassRotationView = null;
    this.magneticNorthView.setOnClickListener(null);
    this.magneticNorthView = null;
    this.trueNorthView.setOnClickListener(null);
    this.trueNorthView = null;
    this.lightSwitchView.setOnClickListener(null);
    this.lightSwitchView = null;
    this.decimalPointSwitchView.setOnClickListener(null);
    this.decimalPointSwitchView = null;
    this.firstClickView.setOnClickListener(null);
    this.firstClickView = null;
    this.secondClickView.setOnClickListener(null);
    this.secondClickView = null;
  }
}
