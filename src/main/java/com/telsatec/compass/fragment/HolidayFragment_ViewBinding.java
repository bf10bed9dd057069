/*
 * Binds layout and titleText of a HolidayFragment to the views with ids R.id.layout and
 * R.id.text_title under the given source view, failing through Utils when one is missing or of the
 * wrong type, and clears both fields again on unbind.
 */
package com.telsatec.compass.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telsatec.compass.R;

public class HolidayFragment_ViewBinding implements Unbinder {
  public HolidayFragment target;

  public HolidayFragment_ViewBinding(HolidayFragment target, View source) {
    this.target = target;

    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'titleText'", TextView.class);
  }

  @Override
  public void unbind() {
    HolidayFragment target = this.target;
    // A second unbind throws, since the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.titleText = null;
  }
}
