/*
 * Looks up the required back_bt view as a TextView and stores it in the activity's backBt field;
 * unbind clears the field again.
 */
package com.telsatec.compass;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CalendarWeatherActivity_ViewBinding implements Unbinder {
  public CalendarWeatherActivity target;

  public CalendarWeatherActivity_ViewBinding(CalendarWeatherActivity target, View source) {
    this.target = target;

    target.backBt = Utils.findRequiredViewAsType(source, R.id.back_bt, "field 'backBt'", TextView.class);
  }

  @Override
  public void unbind() {
    CalendarWeatherActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBt = null;
  }
}
