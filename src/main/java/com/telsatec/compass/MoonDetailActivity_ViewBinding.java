package com.telsatec.compass;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telsatec.compass.view.LunarPhaseView;
import com.telsatec.compass.view.MoonView;

/**
 * Binds MoonDetailActivity's view fields and click handlers to views found under source. unbind()
 * reverses this and may run only once.
 */
public class MoonDetailActivity_ViewBinding implements Unbinder {
    public MoonDetailActivity activity;
    public View view2131296414;
    public View view2131296412;

    /**
     * findRequiredViewAsType throws if the id is missing from source or the view is not of the
     * given type, so every field below must exist in the layout.
     */
    public MoonDetailActivity_ViewBinding(final MoonDetailActivity activity, View source) {
        this.activity = activity;
        activity.phaseText = Utils.findRequiredViewAsType(source, R.id.phaseText, "field 'phaseText'", TextView.class);
        activity.percentageOfExposureText = Utils.findRequiredViewAsType(source, R.id.percentageOfExposureText, "field 'percentageOfExposureText'", TextView.class);
        activity.distanceFromEarthText = Utils.findRequiredViewAsType(source, R.id.distanceFromEarthText, "field 'distanceFromEarthText'", TextView.class);
        
        activity.nextFullMoonText = Utils.findRequiredViewAsType(source, R.id.nextFullMoonText, "field 'nextFullMoonText'", TextView.class);
        activity.nextNewMoonText = Utils.findRequiredViewAsType(source, R.id.nextNewMoonText, "field 'nextNewMoonText'", TextView.class);

        activity.azimuthElevationeText = Utils.findRequiredViewAsType(source, R.id.azimuthElevationeText, "field 'azimuthElevationeText'", TextView.class);

        activity.currentTimeText = Utils.findRequiredViewAsType(source, R.id.currentTimeText, "field 'currentTimeText'", TextView.class);
        activity.moonView = Utils.findRequiredViewAsType(source, R.id.moonView, "field 'moonView'", MoonView.class);
        activity.moonriseText = Utils.findRequiredViewAsType(source, R.id.moonriseText, "field 'moonriseText'", TextView.class);
        activity.moonsetText = Utils.findRequiredViewAsType(source, R.id.moonsetText, "field 'moonsetText'", TextView.class);
        
        activity.goldenTime1 = Utils.findRequiredViewAsType(source, R.id.goldenTime1, "field 'goldenTime1'", TextView.class);
        activity.goldenTime2 = Utils.findRequiredViewAsType(source, R.id.goldenTime2, "field 'goldenTime2'", TextView.class);
        activity.blueTime1 = Utils.findRequiredViewAsType(source, R.id.blueTime1, "field 'blueTime1'", TextView.class);
        activity.blueTime2 = Utils.findRequiredViewAsType(source, R.id.blueTime2, "field 'blueTime2'", TextView.class);
        
        activity.moonriseNumText = Utils.findRequiredViewAsType(source, R.id.moonriseNumText, "field 'moonriseNumText'", TextView.class);
        activity.moonsetNumText = Utils.findRequiredViewAsType(source, R.id.moonsetNumText, "field 'moonsetNumText'", TextView.class);
        activity.lunarPhaseView = Utils.findRequiredViewAsType(source, R.id.lunarPhaseView, "field 'lunarPhaseView'", LunarPhaseView.class);
        
        // backToday is both a field and a click target. The view is looked up once, kept in
        // view2131296414 so unbind can detach it, then cast into the field.
        view2131296414 = Utils.findRequiredView(source, R.id.backToday, "field 'backToday' and method 'onClick'");
        activity.backToday = Utils.castView(view2131296414, R.id.backToday, "field 'backToday'", TextView.class);
        // DebouncingOnClickListener drops a click that arrives while an earlier one is still
        // pending. Both click targets call the same onClick, which tells them apart by the view
        // passed in.
        view2131296414.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onClick(p0);
            }
        });
        activity.cityName = Utils.findRequiredViewAsType(source, R.id.cityName, "field 'cityName'", TextView.class);
        // back has no field on the activity. view2131296412 is its only reference, kept so unbind
        // can remove the listener.
        view2131296412 = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
        view2131296412.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // A null activity means unbind already ran, so a second call throws rather than passing
        // silently.
        MoonDetailActivity localActivity = activity;
        if (localActivity == null) {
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
            // Removing the listeners stops the views holding the anonymous listeners, which
            // capture the activity.
            view2131296414.setOnClickListener(null);
            view2131296414 = null;
            view2131296412.setOnClickListener(null);
            view2131296412 = null;
        }
    }
}
