/*
 * Connects CalendarListManagerActivity's layout views to its fields and sends clicks on the two
 * switches and the close view to its OnClick, and unbind undoes both. Each switch is fetched once
 * as a View, cast for its field and kept here so its listener can be removed later. The close view
 * gets only a listener. unbind clears target first, so a second call throws IllegalStateException.
 */
package com.telsatec.compass;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CalendarListManagerActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is the check against a repeated unbind.
   */
  public CalendarListManagerActivity target;

  public View closeView;

  public View calendarSwitchView;

  public View huangliSwitchView;

  public CalendarListManagerActivity_ViewBinding(final CalendarListManagerActivity target,
      View source) {
    this.target = target;

    View view;
    target.layout = Utils.findRequiredViewAsType(source, R.id.fragment_layout, "field 'layout'", LinearLayout.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleLayout'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.calendar_switch, "field 'calendarSwitch' and method 'OnClick'");
    target.calendarSwitch = Utils.castView(view, R.id.calendar_switch, "field 'calendarSwitch'", ImageView.class);
    calendarSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All three listeners call the same OnClick, which chooses its action by the clicked
        // view's id.
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.huangli_switch, "field 'huangliSwitch' and method 'OnClick'");
    target.huangliSwitch = Utils.castView(view, R.id.huangli_switch, "field 'huangliSwitch'", ImageView.class);
    huangliSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    // The close view has no field on the activity, so closeView is the only reference kept for
    // unbind.
    view = Utils.findRequiredView(source, R.id.close, "method 'OnClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    CalendarListManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.titleLayout = null;
    target.mRecyclerView = null;
    target.calendarSwitch = null;
    target.huangliSwitch = null;

    // Each anonymous listener holds the target, so the listeners are removed before the view
    // references are cleared.
    calendarSwitchView.setOnClickListener(null);
    calendarSwitchView = null;
    huangliSwitchView.setOnClickListener(null);
    huangliSwitchView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
