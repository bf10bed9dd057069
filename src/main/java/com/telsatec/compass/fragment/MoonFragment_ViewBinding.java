/*
 * Connects MoonFragment's annotated fields to views in its layout and sends clicks on the city
 * name, the calendar icon and the manage icon to MoonFragment.onClick. The constructor finds and
 * assigns each view and attaches a listener. unbind clears the fields and detaches those
 * listeners, and can run only once per binding.
 */
package com.telsatec.compass.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telsatec.compass.R;

public class MoonFragment_ViewBinding implements Unbinder {
    public MoonFragment target;

    /**
     * Kept only so unbind can remove the click listener; the same view is also stored in
     * target.cityName.
     */
    public View cityNameView;

    public View calendarIconView;

    /**
     * The manage icon has no field in MoonFragment, so this is the only reference kept to it.
     */
    public View manageView;

    public MoonFragment_ViewBinding(final MoonFragment target, View source) {
        this.target = target;

        View view;
        target.mViewPoints = Utils.findRequiredViewAsType(source, R.id.mViewPoints, "field 'mViewPoints'", LinearLayout.class);
        // Looked up once and used for both the field and the click handler; the description names
        // both in any missing-view error.
        view = Utils.findRequiredView(source, R.id.cityName, "field 'cityName' and method 'onClick'");
        target.cityName = Utils.castView(view, R.id.cityName, "field 'cityName'", TextView.class);
        cityNameView = view;
        // The clicked view is passed on to onClick, which switches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
        target.status_bar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'status_bar'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.calendarIcon, "field 'calendarIcon' and method 'onClick'");
        target.calendarIcon = Utils.castView(view, R.id.calendarIcon, "field 'calendarIcon'", ImageView.class);
        calendarIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.manageIcon, "method 'onClick'");
        manageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MoonFragment target = this.target;
        // A second call throws here before reaching the listener views, which were set to null
        // below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPoints = null;
        target.cityName = null;
        target.mViewPager = null;
        target.status_bar = null;
        target.calendarIcon = null;

        cityNameView.setOnClickListener(null);
        cityNameView = null;
        calendarIconView.setOnClickListener(null);
        calendarIconView = null;
        manageView.setOnClickListener(null);
        manageView = null;
    }
}
