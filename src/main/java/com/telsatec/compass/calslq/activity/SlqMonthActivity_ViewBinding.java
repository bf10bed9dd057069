/*
 * Connects the activity's slqIconLayout field to the view with the matching id under the given
 * root, failing if it is missing or has another type; unbind clears the field.
 */
package com.telsatec.compass.calslq.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telsatec.compass.R;

public class SlqMonthActivity_ViewBinding implements Unbinder {
  private SlqMonthActivity target;

  public SlqMonthActivity_ViewBinding(SlqMonthActivity target, View source) {
    this.target = target;

    target.slqIconLayout = Utils.findRequiredViewAsType(source, R.id.slq_icon_layout, "field 'slqIconLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SlqMonthActivity target = this.target;
    // A second unbind call throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.slqIconLayout = null;
  }
}
