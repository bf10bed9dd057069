/*
 * Binds ScheduleDialogFragment's views by id and wires clicks on back_today and add_event to its
 * onClick(View). back_today is both stored in a fragment field and given a listener. add_event
 * only gets a listener, so its view is held only here, for unbind. unbind nulls the fragment's
 * fields and clears both listeners, and it throws if called a second time.
 */
package com.telsatec.compass.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telsatec.compass.R;

public class ScheduleDialogFragment_ViewBinding implements Unbinder {
  public ScheduleDialogFragment target;

  public View viewBackToday;

  public View viewAddEvent;

  @UiThread
  public ScheduleDialogFragment_ViewBinding(final ScheduleDialogFragment target, View source) {
    this.target = target;

    View view;
    target.dateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'dateText'", TextView.class);
    target.weekAfterDayText = Utils.findRequiredViewAsType(source, R.id.week_after_day_text, "field 'weekAfterDayText'", TextView.class);
    target.lunarText = Utils.findRequiredViewAsType(source, R.id.lunar_text, "field 'lunarText'", TextView.class);
    target.yearWeekText = Utils.findRequiredViewAsType(source, R.id.year_week_text, "field 'yearWeekText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_today, "field 'backToday' and method 'onClick'");
    target.backToday = Utils.castView(view, R.id.back_today, "field 'backToday'", TextView.class);
    viewBackToday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.noScheduleLayout = Utils.findRequiredViewAsType(source, R.id.no_schedule_layout, "field 'noScheduleLayout'", RelativeLayout.class);
    // The fragment has no field for this id, but the lookup still throws if the layout lacks it.
    view = Utils.findRequiredView(source, R.id.add_event, "method 'onClick'");
    viewAddEvent = view;
    // Debounced like back_today, so rapid taps on these buttons reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleDialogFragment target = this.target;
    // A null target means unbind already ran; throwing here stops the now-null view references
    // below from being dereferenced.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateText = null;
    target.weekAfterDayText = null;
    target.lunarText = null;
    target.yearWeekText = null;
    target.backToday = null;
    target.recyclerView = null;
    target.noScheduleLayout = null;

    // Clearing the listeners stops these views from keeping the fragment reachable through the
    // anonymous listeners.
    viewBackToday.setOnClickListener(null);
    viewBackToday = null;
    viewAddEvent.setOnClickListener(null);
    viewAddEvent = null;
  }
}
