/*
 * Binds WeatherScheduleFragment's status bar frame, recycler view and gallery from the inflated
 * layout, and sends clicks on both schedule buttons to the fragment's OnClick through debouncing
 * listeners. The buttons have no fields in the fragment, so only this object keeps them, in
 * viewAddSchedule and viewScheduleList, for unbind to detach. unbind nulls the three fields and
 * removes the two listeners; a second call throws.
 */
package com.telsatec.compass.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telsatec.compass.R;
import com.telsatec.compass.view.ecogallery.EcoGallery;

public class WeatherScheduleFragment_ViewBinding implements Unbinder {
    public WeatherScheduleFragment target;

    public View viewAddSchedule;
    public View viewScheduleList;

    public WeatherScheduleFragment_ViewBinding(final WeatherScheduleFragment target, View source) {
        this.target = target;

        View view;
        target.status_bar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'status_bar'", FrameLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.gallery = Utils.findRequiredViewAsType(source, R.id.gallery, "field 'gallery'", EcoGallery.class);
        // The error text names only the method because this button has no field of its own; a
        // missing id still throws here.
        view = Utils.findRequiredView(source, R.id.btn_add_schedule, "method 'OnClick'");
        viewAddSchedule = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_view_schedule, "method 'OnClick'");
        viewScheduleList = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        WeatherScheduleFragment target = this.target;
        // A null target means unbind already ran once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.status_bar = null;
        target.mRecyclerView = null;
        target.gallery = null;

        // Without this, each button's listener would keep holding the fragment through the
        // captured target.
        viewAddSchedule.setOnClickListener(null);
        viewAddSchedule = null;
        viewScheduleList.setOnClickListener(null);
        viewScheduleList = null;
    }
}
