/*
 * Fills the activity's layout and backIcon fields from views found by id under the source view,
 * and clears them again on unbind. Both views are required; a missing or wrongly typed view makes
 * the lookup throw.
 */
package com.telsatec.compass.calendar.huangli;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telsatec.compass.R;

public class HuangLiDetailActivity_ViewBinding implements Unbinder {
    public HuangLiDetailActivity target;

    public HuangLiDetailActivity_ViewBinding(HuangLiDetailActivity target, View source) {
        this.target = target;

        target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
        target.backIcon = Utils.findRequiredViewAsType(source, R.id.backIcon, "field 'backIcon'", TextView.class);
    }

    @Override
    public void unbind() {
        HuangLiDetailActivity target = this.target;
        // Unbinding clears target, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layout = null;
        target.backIcon = null;
    }
}
