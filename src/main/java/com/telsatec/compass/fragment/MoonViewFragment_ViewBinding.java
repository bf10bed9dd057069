/*
 * Connects MoonViewFragment to its inflated layout, and ButterKnife.bind in the fragment creates
 * an instance of it. The constructor finds each required view by id, casts it to the field's type
 * and assigns it into the fragment. It also attaches debounced click listeners to back_today,
 * previousDay and nextDay, all forwarding to target.onClick. The fragment and the three clickable
 * views are kept so that unbind can null every view field and detach the listeners. Unbinding
 * works once, and a second call throws IllegalStateException.
 */
package com.telsatec.compass.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telsatec.compass.R;
import com.telsatec.compass.view.LunarPhaseView;
import com.telsatec.compass.view.MoonView;

public class MoonViewFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  public MoonViewFragment target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  public View backTodayView;

  public View previousDayView;

  public View nextDayView;

  /**
   * Each quoted description names the field or method that needed the view and is the text used
   * when a lookup fails.
   */
  public MoonViewFragment_ViewBinding(final MoonViewFragment target, View source) {
    this.target = target;

    View view;
    target.phaseText = Utils.findRequiredViewAsType(source, R.id.phase_text, "field 'phaseText'", TextView.class);
    target.currInfoLayout = Utils.findRequiredViewAsType(source, R.id.curr_info_layout, "field 'currInfoLayout'", LinearLayout.class);
    target.percentageOfExposureText = Utils.findRequiredViewAsType(source, R.id.percentage_of_exposure_text, "field 'percentageOfExposureText'", TextView.class);
    target.distanceFromEarthText = Utils.findRequiredViewAsType(source, R.id.distance_from_earth_text, "field 'distanceFromEarthText'", TextView.class);
    target.nextFullMoonText = Utils.findRequiredViewAsType(source, R.id.next_full_moon_text, "field 'nextFullMoonText'", TextView.class);
    target.nextNewMoonText = Utils.findRequiredViewAsType(source, R.id.next_new_moon_text, "field 'nextNewMoonText'", TextView.class);
    target.azimuthElevationeText = Utils.findRequiredViewAsType(source, R.id.azimuth_elevatione_text, "field 'azimuthElevationeText'", TextView.class);
    target.currentTimeText = Utils.findRequiredViewAsType(source, R.id.curr_time_text, "field 'currentTimeText'", TextView.class);
    target.lunarText = Utils.findRequiredViewAsType(source, R.id.lunar_text, "field 'lunarText'", TextView.class);
    target.moonView = Utils.findRequiredViewAsType(source, R.id.moon_view, "field 'moonView'", MoonView.class);
    target.moonriseText = Utils.findRequiredViewAsType(source, R.id.moonrise_text, "field 'moonriseText'", TextView.class);
    target.moonsetText = Utils.findRequiredViewAsType(source, R.id.moonset_text, "field 'moonsetText'", TextView.class);
    target.goldenTime = Utils.findRequiredViewAsType(source, R.id.golden_time, "field 'goldenTime'", TextView.class);
    target.blueTime = Utils.findRequiredViewAsType(source, R.id.blue_time, "field 'blueTime'", TextView.class);
    target.moonriseNumText = Utils.findRequiredViewAsType(source, R.id.moonrise_num_text, "field 'moonriseNumText'", TextView.class);
    target.moonsetNumText = Utils.findRequiredViewAsType(source, R.id.moonset_num_text, "field 'moonsetNumText'", TextView.class);
    target.lunarPhaseView = Utils.findRequiredViewAsType(source, R.id.lunar_phase_view, "field 'lunarPhaseView'", LunarPhaseView.class);
    // back_today is both a field and a click target, so it is found as a plain View, cast
    // separately, and also kept for unbinding.
    view = Utils.findRequiredView(source, R.id.back_today, "field 'backToday' and method 'onClick'");
    target.backToday = Utils.castView(view, R.id.back_today, "field 'backToday'", TextView.class);
    backTodayView = view;
    // The anonymous listener captures the final target, so clicks reach the fragment instance that
    // was bound.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.setTimeText = Utils.findRequiredViewAsType(source, R.id.set_time_text, "field 'setTimeText'", TextView.class);
    target.moonriseTimeText = Utils.findRequiredViewAsType(source, R.id.moonrise_time_text, "field 'moonriseTimeText'", TextView.class);
    // previousDay and nextDay have no fields in the fragment, so only the view is kept for
    // unbinding.
    view = Utils.findRequiredView(source, R.id.previousDay, "method 'onClick'");
    previousDayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nextDay, "method 'onClick'");
    nextDayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MoonViewFragment target = this.target;
    // Only one unbind is allowed per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind fails at the check above.
    this.target = null;

    target.phaseText = null;
    target.currInfoLayout = null;
    target.percentageOfExposureText = null;
    target.distanceFromEarthText = null;
    target.nextFullMoonText = null;
    target.nextNewMoonText = null;
    target.azimuthElevationeText = null;
    target.currentTimeText = null;
    target.lunarText = null;
    target.moonView = null;
    target.moonriseText = null;
    target.moonsetText = null;
    target.goldenTime = null;
    target.blueTime = null;
    target.moonriseNumText = null;
    target.moonsetNumText = null;
    target.lunarPhaseView = null;
    target.backToday = null;
    target.setTimeText = null;
    target.moonriseTimeText = null;

    // Detaching the listeners drops their captured references to the fragment.
    backTodayView.setOnClickListener(null);
    backTodayView = null;
    previousDayView.setOnClickListener(null);
    previousDayView = null;
    nextDayView.setOnClickListener(null);
    nextDayView = null;
  }
}
