/*
 * Connects MemoDetailActivity's view fields and its OnClick handler to the inflated layout, in the
 * ButterKnife binding style. The constructor looks up each required view and assigns it into the
 * target. A missing view makes the lookup throw, with the given description in the message. Both
 * buttons forward to target.OnClick through DebouncingOnClickListener, which drops clicks that
 * follow too quickly after one another. unbind clears the fields and listeners, and it may run
 * only once.
 */
package com.telsatec.compass.birthday.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telsatec.compass.R;

public class MemoDetailActivity_ViewBinding implements Unbinder {
    public MemoDetailActivity target;
    /**
     * These are kept so that unbind can remove the listeners it attached.
     */
    public View backView;
    public View editView;

    public MemoDetailActivity_ViewBinding(final MemoDetailActivity target, View source) {
        this.target = target;

        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.leftAgeText = Utils.findRequiredViewAsType(source, R.id.leftAgeText, "field 'leftAgeText'", TextView.class);
        target.tianText = Utils.findRequiredViewAsType(source, R.id.tianText, "field 'tianText'", TextView.class);
        target.dateWeekText = Utils.findRequiredViewAsType(source, R.id.dateWeekText, "field 'dateWeekText'", TextView.class);
        target.birthdayDate = Utils.findRequiredViewAsType(source, R.id.birthdayDate, "field 'birthdayDate'", TextView.class);
        target.noteText = Utils.findRequiredViewAsType(source, R.id.noteText, "field 'noteText'", TextView.class);
        target.daysText = Utils.findRequiredViewAsType(source, R.id.daysText, "field 'daysText'", TextView.class);
        target.daysOfBirthText = Utils.findRequiredViewAsType(source, R.id.daysOfBirthText, "field 'daysOfBirthText'", TextView.class);
        target.alarmDescText = Utils.findRequiredViewAsType(source, R.id.alarmDescText, "field 'alarmDescText'", TextView.class);
        // The back and edit views are looked up without a cast, because only a click listener is
        // attached to them.
        backView = Utils.findRequiredView(source, R.id.back_bt, "method 'OnClick'");
        backView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.OnClick(v);
                }
            });
        editView = Utils.findRequiredView(source, R.id.edit_bt, "method 'OnClick'");
        editView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.OnClick(v);
                }
            });
    }

    @Override
    public void unbind() {
        MemoDetailActivity target = this.target;
        // A second unbind throws, because target was set to null by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.name = null;
        target.leftAgeText = null;
        target.tianText = null;
        target.dateWeekText = null;
        target.birthdayDate = null;
        target.noteText = null;
        target.daysText = null;
        target.daysOfBirthText = null;
        target.alarmDescText = null;

        // Removing the listeners drops the anonymous classes' hold on the activity.
        backView.setOnClickListener(null);
        backView = null;
        editView.setOnClickListener(null);
        editView = null;
    }
}
