/*
 * Connects MoonManagerActivity's three fields to its layout and routes clicks on editBt, back and
 * add_city_button to its OnClick. The constructor finds each view by id, failing if any is
 * missing, and keeps the clickable views so unbind can detach their listeners and null the fields.
 * unbind may be called once; a second call throws.
 */
package com.telsatec.compass;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MoonManagerActivity_ViewBinding implements Unbinder {
    public MoonManagerActivity activity;
    public View view2131296780;
    public View view2131296412;
    public View view2131296288;

    public MoonManagerActivity_ViewBinding(final MoonManagerActivity activity, View view) {
        this.activity = activity;
        activity.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        
        // editBt is both a field and a click target, so one lookup serves both the cast and the
        // listener.
        view2131296780 = Utils.findRequiredView(view, R.id.editBt, "field 'editBt' and method 'OnClick'");
        activity.editBt = Utils.castView(view2131296780, R.id.editBt, "field 'editBt'", TextView.class);
        // Each listener debounces taps and forwards the tapped view, and OnClick switches on that
        // view's id.
        view2131296780.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.OnClick(p0);
            }
        });
        activity.titleText = Utils.findRequiredViewAsType(view, R.id.titleText, "field 'titleText'", TextView.class);
        view2131296412 = Utils.findRequiredView(view, R.id.back, "method 'OnClick'");
        view2131296412.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                 activity.OnClick(p0);
            }
        });
        view2131296288 = Utils.findRequiredView(view, R.id.add_city_button, "method 'OnClick'");
        view2131296288.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                 activity.OnClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MoonManagerActivity localActivity = activity;
        // activity becomes null on the first unbind, so a repeat call lands here.
        if (localActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            activity = null;
            localActivity.mRecyclerView = null;
            localActivity.editBt = null;
            localActivity.titleText = null;
			// Removing the listeners releases the anonymous classes that hold the activity.
			view2131296780.setOnClickListener(null);
            view2131296780 = null;
            view2131296412.setOnClickListener(null);
            view2131296412 = null;
            view2131296288.setOnClickListener(null);
            view2131296288 = null;
        }
    }

}
