/*
 * Wires a WeatherViewPager to its layout. The constructor finds the background image and the
 * Lottie top image as required views and stores them in the target's fields. It also forwards
 * clicks on the add button to target.onClick through a debouncing listener. unbind undoes all of
 * this once; a second call finds target null and throws.
 */
package com.telsatec.compass.view;

import android.view.View;
import android.widget.ImageView;

import com.telsatec.compass.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WeatherViewPager_ViewBinding implements Unbinder {
    public WeatherViewPager target;

    public View clickView;

    public WeatherViewPager_ViewBinding(WeatherViewPager target, View source) {
        this.target = target;
        target.blackTranBg = Utils.findRequiredViewAsType(source, R.id.black_tran_bg, "field 'blackTranBg'", ImageView.class);
        target.weatherTopImg = Utils.findRequiredViewAsType(source, R.id.weather_top_img, "field 'weatherTopImg'", RecyclableLottieAnimationView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.add_img, "method 'onClick'");
        // Kept so that unbind can detach the click listener later.
        clickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        WeatherViewPager target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.blackTranBg = null;
        target.weatherTopImg = null;

        clickView.setOnClickListener(null);
        clickView = null;
    }
}
