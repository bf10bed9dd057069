/*
 * Fills the fragment's layout and status_bar fields from views found by id under the source view,
 * and clears them on unbind. Both views are required, so a missing one or a wrong type makes the
 * lookup throw.
 */
package com.telsatec.compass.calendar.huangli;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telsatec.compass.R;

public class HuangLiDetailFragment_ViewBinding implements Unbinder {
    public HuangLiDetailFragment target;

    public HuangLiDetailFragment_ViewBinding(HuangLiDetailFragment target, View source) {
        this.target = target;

        target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
        target.status_bar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'status_bar'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        HuangLiDetailFragment target = this.target;
        // target is cleared below, so unbind works once and any later call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layout = null;
        target.status_bar = null;
    }
}
