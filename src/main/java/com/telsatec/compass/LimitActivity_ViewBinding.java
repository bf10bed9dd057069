/*
 * Looks up LimitActivity's city name, the two number views, the middle text and the forecast list
 * by id, and each lookup throws if its view is missing or of the wrong type. These lookups must
 * succeed before initContent runs, since it writes to all of them. unbind clears the target, nulls
 * those five fields and throws if the bindings were already cleared.
 */
package com.telsatec.compass;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LimitActivity_ViewBinding implements Unbinder {
  public LimitActivity target;

  public LimitActivity_ViewBinding(LimitActivity target, View source) {
    this.target = target;

    target.cityNameText = Utils.findRequiredViewAsType(source, R.id.city_name, "field 'cityNameText'", TextView.class);
    target.leftNum = Utils.findRequiredViewAsType(source, R.id.left_num, "field 'leftNum'", TextView.class);
    target.middleText = Utils.findRequiredViewAsType(source, R.id.middle_text, "field 'middleText'", TextView.class);
    target.rightNum = Utils.findRequiredViewAsType(source, R.id.right_num, "field 'rightNum'", TextView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.future_recyclerview, "field 'recyclerview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LimitActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cityNameText = null;
    target.leftNum = null;
    target.middleText = null;
    target.rightNum = null;
    target.recyclerview = null;
  }
}
