/*
 * Connects WeatherListManagerActivity to its inflated layout in the ButterKnife style. The
 * constructor looks up each annotated view by id and casts it into the activity's field. For the
 * eight click ids it installs a debouncing listener that forwards to the activity's OnClick. The
 * click views are kept in fields here so unbind can detach their listeners and drop the
 * references; unbind may run only once.
 */
package com.telsatec.compass;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WeatherListManagerActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null value marks the binding as already released.
   */
  public WeatherListManagerActivity target;

  /**
   * Views that received click listeners, held so unbind can remove them.
   */
  public View orderView;

  public View itemBgSwitchView;

  public View notifySwitchView;

  public View tempLineSwitchView;

  public View backView;

  public View houlyManagerView;

  public View dayManagerView;

  public View liveManagerView;

  public WeatherListManagerActivity_ViewBinding(final WeatherListManagerActivity target,
      View source) {
    this.target = target;

    // Reused holder for each view that needs both a field cast and a click listener.
    View view;
    // findRequiredViewAsType throws an IllegalStateException naming the field when the id is
    // missing from the layout, so a layout without one of these ids fails at bind time rather than
    // later.
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    // The order view is fetched once by findRequiredView and stored as orderText by castView, and
    // that same instance gets the click listener.
    view = Utils.findRequiredView(source, R.id.order, "field 'orderText' and method 'OnClick'");
    target.orderText = Utils.castView(view, R.id.order, "field 'orderText'", TextView.class);
    orderView = view;
    // DebouncingOnClickListener drops clicks that arrive too soon after a previous one, so a rapid
    // double tap does not toggle a switch twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.item_manager_list, "field 'mRecyclerView'", RecyclerView.class);
    target.hourlyDayManger = Utils.findRequiredViewAsType(source, R.id.houly_day_manger, "field 'hourlyDayManger'", LinearLayout.class);
    target.houlyManagerText = Utils.findRequiredViewAsType(source, R.id.houly_manager_text, "field 'houlyManagerText'", TextView.class);
    target.dayManagerText = Utils.findRequiredViewAsType(source, R.id.day_manager_text, "field 'dayManagerText'", TextView.class);
    target.liveManagerText = Utils.findRequiredViewAsType(source, R.id.live_manager_text, "field 'liveManagerText'", TextView.class);
    target.line = Utils.findRequiredViewAsType(source, R.id.line, "field 'line'", FrameLayout.class);
    target.line1 = Utils.findRequiredViewAsType(source, R.id.line1, "field 'line1'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.item_bg_switch, "field 'itemBgSwitch' and method 'OnClick'");
    target.itemBgSwitch = Utils.castView(view, R.id.item_bg_switch, "field 'itemBgSwitch'", ImageView.class);
    itemBgSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.notify_switch, "field 'notifySwitch' and method 'OnClick'");
    target.notifySwitch = Utils.castView(view, R.id.notify_switch, "field 'notifySwitch'", ImageView.class);
    notifySwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.temp_line_switch, "field 'tempLineSwitch' and method 'OnClick'");
    target.tempLineSwitch = Utils.castView(view, R.id.temp_line_switch, "field 'tempLineSwitch'", ImageView.class);
    tempLineSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    // The back view and the three manager entries have no field in the activity, so only the
    // listener is attached and the view is kept here.
    view = Utils.findRequiredView(source, R.id.back, "method 'OnClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.houly_manager, "method 'OnClick'");
    houlyManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.day_manager, "method 'OnClick'");
    dayManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.live_manager, "method 'OnClick'");
    liveManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  /**
   * Releases the binding: throws if it was already cleared, nulls target first, then clears every
   * bound field in the activity.
   */
  @Override
  public void unbind() {
    WeatherListManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.titleLayout = null;
    target.orderText = null;
    target.mRecyclerView = null;
    target.hourlyDayManger = null;
    target.houlyManagerText = null;
    target.dayManagerText = null;
    target.liveManagerText = null;
    target.line = null;
    target.line1 = null;
    target.itemBgSwitch = null;
    target.notifySwitch = null;
    target.tempLineSwitch = null;

    // Removing each listener breaks the reference from the view back to this binding and, through
    // it, to the activity.
    orderView.setOnClickListener(null);
    orderView = null;
    itemBgSwitchView.setOnClickListener(null);
    itemBgSwitchView = null;
    notifySwitchView.setOnClickListener(null);
    notifySwitchView = null;
    tempLineSwitchView.setOnClickListener(null);
    tempLineSwitchView = null;
    backView.setOnClickListener(null);
    backView = null;
    houlyManagerView.setOnClickListener(null);
    houlyManagerView = null;
    dayManagerView.setOnClickListener(null);
    dayManagerView = null;
    liveManagerView.setOnClickListener(null);
    liveManagerView = null;
  }
}
