/*
 * Wires the views of a CustomMonthFragment layout to the fragment's fields and sends clicks on two
 * views to its OnClick method, then undoes this on unbind. The constructor looks up each view by
 * id under the given root through ButterKnife's Utils, which throws if an id is missing or the
 * view has the wrong type. unbind nulls the fields and removes the listeners from the two
 * clickable views it kept.
 */
package com.telsatec.compass.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telsatec.calendarview.CalendarLayout;
import com.telsatec.compass.R;

public class CustomMonthFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  public CustomMonthFragment target;

  /**
   * Kept only so unbind can remove the click listener set on this view.
   */
  public View monthStyleSettingView;

  public View clickView;

  public CustomMonthFragment_ViewBinding(final CustomMonthFragment target, View source) {
    this.target = target;

    View view;
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleLayout'", RelativeLayout.class);
    target.showMonthYear = Utils.findRequiredViewAsType(source, R.id.TextViewShowMonthYear, "field 'showMonthYear'", TextView.class);
    // This view is both stored in a field and made clickable, so it is looked up untyped first and
    // then cast.
    view = Utils.findRequiredView(source, R.id.ImageViewMonthStyleSetting, "field 'monthStyleSetting' and method 'OnClick'");
    target.monthStyleSetting = Utils.castView(view, R.id.ImageViewMonthStyleSetting, "field 'monthStyleSetting'", ImageView.class);
    monthStyleSettingView = view;
    // The debouncing listener drops further clicks until the current one has been handled, then
    // calls the fragment's handler with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.yearLunarLayout = Utils.findRequiredViewAsType(source, R.id.yearLunar_layout, "field 'yearLunarLayout'", LinearLayout.class);
    target.mDayWeekView = Utils.findRequiredViewAsType(source, R.id.framelayout_calendar_week_of_year, "field 'mDayWeekView'", FrameLayout.class);
    target.mCalendarLayout = Utils.findRequiredViewAsType(source, R.id.layout_calendarview, "field 'mCalendarLayout'", CalendarLayout.class);
    target.status_bar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'status_bar'", FrameLayout.class);
    // This view only gets a click listener and is not stored on the fragment.
    view = Utils.findRequiredView(source, R.id.LinearLayoutStyleSettingLay, "method 'OnClick'");
    clickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CustomMonthFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.titleLayout = null;
    target.showMonthYear = null;
    target.monthStyleSetting = null;
    target.yearLunarLayout = null;
    target.mDayWeekView = null;
    target.mCalendarLayout = null;
    target.status_bar = null;

    monthStyleSettingView.setOnClickListener(null);
    monthStyleSettingView = null;
    clickView.setOnClickListener(null);
    clickView = null;
  }
}
