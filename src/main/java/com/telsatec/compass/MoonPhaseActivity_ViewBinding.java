/*
 * Binds MoonPhaseActivity's four view fields from its layout and forwards taps on back to onClick,
 * with debouncing. unbind nulls those fields, detaches the back listener, and may run only once.
 */
package com.telsatec.compass;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telsatec.compass.view.CircleMenuLayout;
import com.telsatec.compass.view.DownCircleMenuLayout;

public class MoonPhaseActivity_ViewBinding implements Unbinder {
    public MoonPhaseActivity activity;
    public View view2131296412;

    public MoonPhaseActivity_ViewBinding(final MoonPhaseActivity activity, View view) {
        this.activity = activity;
        activity.phaseText = Utils.findRequiredViewAsType(view, R.id.phaseText, "field 'phaseText'", TextView.class);
        // The layout id moonView names a FrameLayout here; the activity places its MoonView inside
        // it.
        activity.moonPhaseLayout = Utils.findRequiredViewAsType(view, R.id.moonView, "field 'moonPhaseLayout'", FrameLayout.class);
        activity.menuLayout = Utils.findRequiredViewAsType(view, R.id.menuLayout, "field 'menuLayout'", DownCircleMenuLayout.class);
        activity.circleMenuLayout = Utils.findRequiredViewAsType(view, R.id.circleMenuLayout, "field 'circleMenuLayout'", CircleMenuLayout.class);
        // back is only a click target, so no field on the activity receives it.
        view2131296412 = Utils.findRequiredView(view, R.id.back, "method 'onClick'");
        view2131296412.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MoonPhaseActivity localActivity = activity;
        // A second unbind finds activity already null and throws.
        if (localActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            activity = null;
            localActivity.phaseText = null;
            localActivity.moonPhaseLayout = null;
            localActivity.menuLayout = null;
            localActivity.circleMenuLayout = null;
            view2131296412.setOnClickListener(null);
            view2131296412 = null;
        }
    }
}
