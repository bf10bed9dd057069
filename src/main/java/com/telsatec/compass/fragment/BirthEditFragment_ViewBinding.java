/*
 * Connects BirthEditFragment's note EditText and alarm description TextView to views found by id
 * in a root view. unbind sets both fields back to null.
 */
package com.telsatec.compass.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telsatec.compass.R;

public class BirthEditFragment_ViewBinding implements Unbinder {
  public BirthEditFragment target;

  public BirthEditFragment_ViewBinding(BirthEditFragment target, View source) {
    this.target = target;

    target.noteEditText = Utils.findRequiredViewAsType(source, R.id.birthday_notes, "field 'noteEditText'", EditText.class);
    target.alarmDescText = Utils.findRequiredViewAsType(source, R.id.record_alert_desc, "field 'alarmDescText'", TextView.class);
  }

  @Override
  public void unbind() {
    BirthEditFragment target = this.target;
    // A second unbind throws IllegalStateException, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noteEditText = null;
    target.alarmDescText = null;
  }
}
