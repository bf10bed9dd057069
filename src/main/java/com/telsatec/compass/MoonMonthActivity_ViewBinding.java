/*
 * Assigns MoonMonthActivity's twelve view fields from its layout and sends taps on the back view
 * to its OnClick. Each lookup is required and typed, so a missing id or a view of another class
 * throws while the activity binds. The back view is kept in a field only so unbind can detach its
 * listener. unbind nulls the fields and may run once.
 */
package com.telsatec.compass;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telsatec.compass.view.ViewPagerForScrollView;

public class MoonMonthActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null means the bindings are already cleared.
     */
    public MoonMonthActivity activity;
    /**
     * The back view, kept so unbind can detach its listener.
     */
    public View view2131296412;

    public MoonMonthActivity_ViewBinding(final MoonMonthActivity activity, View view) {
        this.activity = activity;
        activity.cityText = Utils.findRequiredViewAsType(view, R.id.cityText, "field 'cityText'", TextView.class);
        // The layout must hold a ViewPagerForScrollView here, not just any pager, or the typed
        // lookup fails.
        activity.viewPager = Utils.findRequiredViewAsType(view, R.id.viewPager, "field 'viewPager'", ViewPagerForScrollView.class);
        activity.pointIconLayout = Utils.findRequiredViewAsType(view, R.id.pointIconLayout, "field 'pointIconLayout'", RelativeLayout.class);
        activity.pointIcon = Utils.findRequiredViewAsType(view, R.id.pointIcon, "field 'pointIcon'", ImageView.class);
        activity.pointIcon1 = Utils.findRequiredViewAsType(view, R.id.pointIcon1, "field 'pointIcon1'", ImageView.class);
        activity.dateText = Utils.findRequiredViewAsType(view, R.id.dateText, "field 'dateText'", TextView.class);
        activity.lunarText = Utils.findRequiredViewAsType(view, R.id.lunarText, "field 'lunarText'", TextView.class);
        activity.phaseText = Utils.findRequiredViewAsType(view, R.id.phaseText, "field 'phaseText'", TextView.class);
        activity.moonriseTimeText = Utils.findRequiredViewAsType(view, R.id.moonriseTimeText, "field 'moonriseTimeText'", TextView.class);
        activity.setTimeText = Utils.findRequiredViewAsType(view, R.id.setTimeText, "field 'setTimeText'", TextView.class);
        activity.nextFullMoonText = Utils.findRequiredViewAsType(view, R.id.nextFullMoonText, "field 'nextFullMoonText'", TextView.class);
        activity.nextNewMoonText = Utils.findRequiredViewAsType(view, R.id.nextNewMoonText, "field 'nextNewMoonText'", TextView.class);

        
        // back has no field, so it is found as a plain View and only gets a listener.
        view2131296412 = Utils.findRequiredView(view, R.id.back, "method 'OnClick'");
        // Debounced, so a quick second tap is dropped while the first is handled and OnClick runs
        // once per burst.
        view2131296412.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.OnClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MoonMonthActivity localActivity = activity;
        // Reached when unbind is called again after the bindings were cleared.
        if (localActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            activity = null;
            localActivity.cityText = null;
            localActivity.viewPager = null;
            localActivity.pointIconLayout = null;
            localActivity.pointIcon = null;
            localActivity.pointIcon1 = null;
            localActivity.dateText = null;
            localActivity.lunarText = null;
			localActivity.phaseText = null;
            localActivity.moonriseTimeText = null;
			localActivity.setTimeText = null;
			localActivity.nextFullMoonText = null;
            localActivity.nextNewMoonText = null;
           
            // The listener is removed before the field is dropped, since afterwards nothing could
            // reach the view.
            view2131296412.setOnClickListener(null);
            view2131296412 = null;
        }
    }
}
