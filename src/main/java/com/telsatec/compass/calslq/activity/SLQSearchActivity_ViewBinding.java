/*
 * Assigns the two switch images of SLQSearchActivity from the inflated view by id when
 * constructed, failing if either is absent, and clears them again on unbind.
 */
package com.telsatec.compass.calslq.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telsatec.compass.R;

public class SLQSearchActivity_ViewBinding implements Unbinder {
    public SLQSearchActivity target;

    @UiThread
    public SLQSearchActivity_ViewBinding(SLQSearchActivity target, View source) {
        this.target = target;

        target.showCalendarSwitcher = Utils.findRequiredViewAsType(source, R.id.telsatec_slq_switcher, "field 'showCalendarSwitcher'", ImageView.class);
        target.iconSwitch = Utils.findRequiredViewAsType(source, R.id.show_icon_switcher, "field 'iconSwitch'", ImageView.class);
    }

    @Override
    public void unbind() {
        SLQSearchActivity target = this.target;
        // Unbinding twice throws, since the first call clears the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.showCalendarSwitcher = null;
        target.iconSwitch = null;
    }
}
