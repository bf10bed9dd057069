/*
 * Wires MoonDetailActivity's views to its fields and its click handling, then undoes it later. The
 * constructor finds each required view in the given root by id, casts it to the field's type and
 * stores it on the activity. Two of the views also get debounced click listeners that forward to
 * the activity's onClick. unbind may run once: it nulls the same fields and detaches both
 * listeners so the views stop referring to the activity. The constructor must run after the layout
 * holding all these ids is in place.
 */
package com.telsatec.compass;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telsatec.compass.view.LunarPhaseView;
import com.telsatec.compass.view.MoonView;

public class MoonDetailActivity_ViewBinding implements Unbinder {
    /**
     * Held only so unbind can reach the activity; it becomes null after unbind, and that null is
     * what marks the bindings as cleared.
     */
    public MoonDetailActivity activity;
    /**
     * Kept so unbind can remove the click listener set on the back_today view.
     */
    public View view2131296414;
    /**
     * Kept for the same reason, for the back_bt view.
     */
    public View view2131296412;

    public MoonDetailActivity_ViewBinding(final MoonDetailActivity activity, View source) {
        this.activity = activity;
        // Each lookup is required: if the id is missing from source or the view has another type,
        // ButterKnife throws, and the quoted text names the field in the message.
        activity.phaseText = Utils.findRequiredViewAsType(source, R.id.phase_text, "field 'phaseText'", TextView.class);
        activity.percentageOfExposureText = Utils.findRequiredViewAsType(source, R.id.percentage_of_exposure_text, "field 'percentageOfExposureText'", TextView.class);
        activity.distanceFromEarthText = Utils.findRequiredViewAsType(source, R.id.distance_from_earth_text, "field 'distanceFromEarthText'", TextView.class);
        
        activity.nextFullMoonText = Utils.findRequiredViewAsType(source, R.id.next_full_moon_text, "field 'nextFullMoonText'", TextView.class);
        activity.nextNewMoonText = Utils.findRequiredViewAsType(source, R.id.next_new_moon_text, "field 'nextNewMoonText'", TextView.class);

        activity.azimuthElevationeText = Utils.findRequiredViewAsType(source, R.id.azimuth_elevatione_text, "field 'azimuthElevationeText'", TextView.class);

        activity.currentTimeText = Utils.findRequiredViewAsType(source, R.id.current_time_text, "field 'currentTimeText'", TextView.class);
        activity.moonView = Utils.findRequiredViewAsType(source, R.id.moon_view, "field 'moonView'", MoonView.class);
        activity.moonriseText = Utils.findRequiredViewAsType(source, R.id.moonrise, "field 'moonriseText'", TextView.class);
        activity.moonsetText = Utils.findRequiredViewAsType(source, R.id.moonset, "field 'moonsetText'", TextView.class);
        
        activity.goldenTime1 = Utils.findRequiredViewAsType(source, R.id.golden_time1, "field 'goldenTime1'", TextView.class);
        activity.goldenTime2 = Utils.findRequiredViewAsType(source, R.id.golden_time2, "field 'goldenTime2'", TextView.class);
        activity.blueTime1 = Utils.findRequiredViewAsType(source, R.id.blue_time1, "field 'blueTime1'", TextView.class);
        activity.blueTime2 = Utils.findRequiredViewAsType(source, R.id.blue_time2, "field 'blueTime2'", TextView.class);
        
        activity.moonriseNumText = Utils.findRequiredViewAsType(source, R.id.moonrise_num, "field 'moonriseNumText'", TextView.class);
        activity.moonsetNumText = Utils.findRequiredViewAsType(source, R.id.moonset_num, "field 'moonsetNumText'", TextView.class);
        activity.lunarPhaseView = Utils.findRequiredViewAsType(source, R.id.lunar_phase_view, "field 'lunarPhaseView'", LunarPhaseView.class);
        
        // back_today is both a field and a click target, so it is looked up once as a plain View,
        // kept for unbind, then cast into the activity's TextView field.
        view2131296414 = Utils.findRequiredView(source, R.id.back_today, "field 'backToday' and method 'onClick'");
        activity.backToday = Utils.castView(view2131296414, R.id.back_today, "field 'backToday'", TextView.class);
        // DebouncingOnClickListener drops clicks that arrive while an earlier click is still being
        // handled, so rapid taps reach onClick once. It passes the tapped view on, so onClick can
        // tell the two buttons apart by id.
        view2131296414.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onClick(p0);
            }
        });
        activity.cityName = Utils.findRequiredViewAsType(source, R.id.city_name, "field 'cityName'", TextView.class);
        // back_bt has no field on the activity, only a click handler, so it is found without a
        // cast.
        view2131296412 = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
        view2131296412.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Reading into a local first lets the field be cleared before the activity's fields are
        // reset.
        MoonDetailActivity localActivity = activity;
        if (localActivity == null) {
            // A second unbind call lands here, since the first one left activity null.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            activity = null;
            localActivity.phaseText = null;
            localActivity.percentageOfExposureText = null;
            localActivity.distanceFromEarthText = null;
            localActivity.nextFullMoonText = null;
            localActivity.nextNewMoonText = null;
            localActivity.azimuthElevationeText = null;
            localActivity.currentTimeText = null;
            localActivity.moonView = null;
            localActivity.moonriseText = null;
            localActivity.moonsetText = null;
            localActivity.goldenTime1 = null;
            localActivity.goldenTime2 = null;
            localActivity.blueTime1 = null;
            localActivity.blueTime2 = null;
            localActivity.moonriseNumText = null;
            localActivity.moonsetNumText = null;
            localActivity.lunarPhaseView = null;
            localActivity.backToday = null;
            localActivity.cityName = null;
            // Detaching the listeners drops the anonymous listener objects, which hold the
            // activity, from views that may outlive it.
            view2131296414.setOnClickListener(null);
            view2131296414 = null;
            view2131296412.setOnClickListener(null);
            view2131296412 = null;
        }
    }
}
