/*
 * Finds six views in the inflated layout and assigns them to WeatherDetailFragment's fields: a
 * scroll view, a linear layout, three text views and an image view. unbind nulls the same six
 * fields. No click listeners are attached, so unbind has nothing else to detach.
 */
package com.telsatec.compass.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telsatec.compass.R;

public class WeatherDetailFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses a null value to refuse a second call.
     */
    public WeatherDetailFragment target;

    public WeatherDetailFragment_ViewBinding(WeatherDetailFragment target, View source) {
        this.target = target;

        // Each find is required and type-checked, so a missing id or wrong view class throws here
        // with the quoted field name.
        target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", ScrollView.class);
        target.livingIndex = Utils.findRequiredViewAsType(source, R.id.living_index, "field 'livingIndex'", LinearLayout.class);
        target.windText = Utils.findRequiredViewAsType(source, R.id.wind_text, "field 'windText'", TextView.class);
        target.windDirection = Utils.findRequiredViewAsType(source, R.id.wind_direction, "field 'windDirection'", TextView.class);
        target.moonPhaseText = Utils.findRequiredViewAsType(source, R.id.moon_phase_text, "field 'moonPhaseText'", TextView.class);
        target.moonPhaseIcon = Utils.findRequiredViewAsType(source, R.id.moon_phase_icon, "field 'moonPhaseIcon'", ImageView.class);
    }

    @Override
    public void unbind() {
        WeatherDetailFragment target = this.target;
        // Second call throws rather than clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.scrollview = null;
        target.livingIndex = null;
        target.windText = null;
        target.windDirection = null;
        target.moonPhaseText = null;
        target.moonPhaseIcon = null;
    }
}
