/*
 * Wires the detail activity's views for ButterKnife. The constructor, run by ButterKnife.bind,
 * looks up each required view by id into the activity's public fields. It also attaches click
 * listeners to the return, edit and solar/lunar views, and all three forward to the activity's
 * OnClick. unbind reverses this by clearing the fields and detaching the listeners, and it may be
 * called only once.
 */
package com.telsatec.compass.birthday.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telsatec.compass.R;

/**
 * Holds the activity and the three clickable views so that unbind can detach their listeners.
 */
public class BirthdayDetailActivity_ViewBinding implements Unbinder {
  public BirthdayDetailActivity target;

  public View solarOrLunarView;

  public View returnView;

  public View editView;

  public BirthdayDetailActivity_ViewBinding(final BirthdayDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with a message naming the field when the view is missing or has the wrong
    // type.
    target.name = Utils.findRequiredViewAsType(source, R.id.bir_contact_name, "field 'name'", TextView.class);
    target.leftAgeText = Utils.findRequiredViewAsType(source, R.id.bir_left_age, "field 'leftAgeText'", TextView.class);
    target.tianText = Utils.findRequiredViewAsType(source, R.id.bir_left_standby, "field 'tianText'", TextView.class);
    target.dateWeekText = Utils.findRequiredViewAsType(source, R.id.bir_detail_date, "field 'dateWeekText'", TextView.class);
    target.birthdayDate = Utils.findRequiredViewAsType(source, R.id.bir_detail_birthday_date, "field 'birthdayDate'", TextView.class);
    target.noteText = Utils.findRequiredViewAsType(source, R.id.bir_detail_note, "field 'noteText'", TextView.class);
    target.daysText = Utils.findRequiredViewAsType(source, R.id.bir_detail_days, "field 'daysText'", TextView.class);
    target.baziText = Utils.findRequiredViewAsType(source, R.id.bir_detail_bazi, "field 'baziText'", TextView.class);
    target.daysOfBirthText = Utils.findRequiredViewAsType(source, R.id.bir_days_of_birth, "field 'daysOfBirthText'", TextView.class);
    // The toggle view is both a bound field and a click source, so it is looked up once and then
    // cast to ImageView.
    view = Utils.findRequiredView(source, R.id.solar_or_lunar, "field 'solarOrLunar' and method 'OnClick'");
    target.solarOrLunar = Utils.castView(view, R.id.solar_or_lunar, "field 'solarOrLunar'", ImageView.class);
    solarOrLunarView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a fast double
    // tap runs OnClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.alarmDescText = Utils.findRequiredViewAsType(source, R.id.bir_alarm_desc, "field 'alarmDescText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bir_detail_return, "method 'OnClick'");
    returnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bir_detail_edit, "method 'OnClick'");
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    BirthdayDetailActivity target = this.target;
    // A second call throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.leftAgeText = null;
    target.tianText = null;
    target.dateWeekText = null;
    target.birthdayDate = null;
    target.noteText = null;
    target.daysText = null;
    target.baziText = null;
    target.daysOfBirthText = null;
    target.solarOrLunar = null;
    target.alarmDescText = null;

    // The listeners are removed so that the views no longer reach the activity.
    solarOrLunarView.setOnClickListener(null);
    solarOrLunarView = null;
    returnView.setOnClickListener(null);
    returnView = null;
    editView.setOnClickListener(null);
    editView = null;
  }
}
