/*
 * Looks up the required finish button, edit layout and add layout views and stores them in the
 * activity's fields. unbind clears the fields and throws when called a second time, since the
 * first call already released the target.
 */
package com.telsatec.compass;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CityManagerActivity_ViewBinding implements Unbinder {
  public CityManagerActivity target;

  public CityManagerActivity_ViewBinding(CityManagerActivity target, View source) {
    this.target = target;

    target.finishBt = Utils.findRequiredViewAsType(source, R.id.finish_bt, "field 'finishBt'", TextView.class);
    target.editLayout = Utils.findRequiredViewAsType(source, R.id.edit_layout, "field 'editLayout'", RelativeLayout.class);
    target.addLayout = Utils.findRequiredViewAsType(source, R.id.add_layout, "field 'addLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CityManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.finishBt = null;
    target.editLayout = null;
    target.addLayout = null;
  }
}
