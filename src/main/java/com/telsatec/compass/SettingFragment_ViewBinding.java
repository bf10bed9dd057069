package com.telsatec.compass;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds SettingFragment's fields and click handlers from an inflated view tree. unbind releases
 * them, and it may only be called once per instance.
 */
public class SettingFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind. A null here means the bindings have already
     * been released.
     */
    public SettingFragment target;
    /**
     * Each *View field keeps the view that carries a click listener, so unbind can detach that
     * listener later.
     */
    public View pointerRotationView;
    public View compassRotationView;
    public View magneticNorthView;
    public View trueNorthView;
    public View lightSwitchView;
    public View decimalPointSwitchView;
    // Views bound only to the click handler, in binding order
    public View firstItemView;
    public View secondItemView;
    public View thirdItemView;
    public View fourthItemView;
    public View fifthItemView;
    public View sixthItemView;
    public View seventhItemView;
    public View eighthItemView;

    /**
     * Every lookup is required and fails at bind time if source lacks the id, so the layout must
     * contain all of these ids.
     */
    public SettingFragment_ViewBinding(SettingFragment target, View source) {
        this.target = target;

        // These views get a field but no listener, so unbind only has to null them.
        target.layout = Utils.findRequiredViewAsType(source, 2131297138, "field 'layout'", RelativeLayout.class);
        target.titleLayout = Utils.findRequiredViewAsType(source, 2131298005, "field 'titleLayout'", RelativeLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, 2131297563, "field 'mRecyclerView'", RecyclerView.class);
        target.calendarRecyclerView = Utils.findRequiredViewAsType(source, 2131296501, "field 'calendarRecyclerView'", RecyclerView.class);
        target.weatherRecyclerView = Utils.findRequiredViewAsType(source, 2131298248, "field 'weatherRecyclerView'", RecyclerView.class);
        target.listRecycler = Utils.findRequiredViewAsType(source, 2131297185, "field 'listRecycler'", RecyclerView.class);
        target.titleText = Utils.findRequiredViewAsType(source, 2131298013, "field 'titleText'", TextView.class);
        target.themeIcon = Utils.findRequiredViewAsType(source, 2131297958, "field 'themeIcon'", ImageView.class);
        target.themeText = Utils.findRequiredViewAsType(source, 2131297962, "field 'themeText'", TextView.class);

        View view;
        // The same view fills a fragment field and gets a listener, so it is fetched once, cast
        // for the field and kept here for unbind.
        view = Utils.findRequiredView(source, 2131297511, "field 'pointerRotation' and method 'OnClick'");
        target.pointerRotation = Utils.castView(view, 2131297511, "field 'pointerRotation'", TextView.class);
        pointerRotationView = view;
        // Every handler calls the single target.OnClick, which must tell the views apart by their
        // id. The debouncing listener keeps a rapid double tap from running it twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, 2131296594, "field 'compassRotation' and method 'OnClick'");
        target.compassRotation = Utils.castView(view, 2131296594, "field 'compassRotation'", TextView.class);
        compassRotationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, 2131297284, "field 'magneticNorth' and method 'OnClick'");
        target.magneticNorth = Utils.castView(view, 2131297284, "field 'magneticNorth'", TextView.class);
        magneticNorthView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, 2131298076, "field 'trueNorth' and method 'OnClick'");
        target.trueNorth = Utils.castView(view, 2131298076, "field 'trueNorth'", TextView.class);
        trueNorthView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, 2131297153, "field 'lightSwitch' and method 'OnClick'");
        target.lightSwitch = Utils.castView(view, 2131297153, "field 'lightSwitch'", ImageView.class);
        lightSwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, 2131296724, "field 'decimalPointSwitch' and method 'OnClick'");
        target.decimalPointSwitch = Utils.castView(view, 2131296724, "field 'decimalPointSwitch'", ImageView.class);
        decimalPointSwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });

        // These views have no field on the fragment. The reference kept here is the only one and
        // is used just to detach the listener.
        view = Utils.findRequiredView(source, 2131296839, "method 'OnClick'");
        firstItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, 2131298246, "method 'OnClick'");
        secondItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, 2131296500, "method 'OnClick'");
        thirdItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, 2131296398, "method 'OnClick'");
        fourthItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, 2131297214, "method 'OnClick'");
        fifthItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, 2131298289, "method 'OnClick'");
        sixthItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, 2131297955, "method 'OnClick'");
        seventhItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, 2131296508, "method 'OnClick'");
        eighthItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        // Takes target into a local before clearing it, so the fragment fields below can still be
        // nulled.
        SettingFragment target = this.target;
        // A second unbind throws rather than passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the fragment's references to the views, so they can be
        // collected while the fragment itself lives on.
        target.layout = null;
        target.titleLayout = null;
        target.mRecyclerView = null;
        target.calendarRecyclerView = null;
        target.weatherRecyclerView = null;
        target.listRecycler = null;
        target.titleText = null;
        target.themeIcon = null;
        target.themeText = null;
        target.pointerRotation = null;
        target.compassRotation = null;
        target.magneticNorth = null;
        target.trueNorth = null;
        target.lightSwitch = null;
        target.decimalPointSwitch = null;

        // Each listener refers to target, so detaching it breaks the link from the view back to
        // the fragment.
        pointerRotationView.setOnClickListener(null);
        pointerRotationView = null;
        compassRotationView.setOnClickListener(null);
        compassRotationView = null;
        magneticNorthView.setOnClickListener(null);
        magneticNorthView = null;
        trueNorthView.setOnClickListener(null);
        trueNorthView = null;
        lightSwitchView.setOnClickListener(null);
        lightSwitchView = null;
        decimalPointSwitchView.setOnClickListener(null);
        decimalPointSwitchView = null;
        firstItemView.setOnClickListener(null);
        firstItemView = null;
        secondItemView.setOnClickListener(null);
        secondItemView = null;
        thirdItemView.setOnClickListener(null);
        thirdItemView = null;
        fourthItemView.setOnClickListener(null);
        fourthItemView = null;
        fifthItemView.setOnClickListener(null);
        fifthItemView = null;
        sixthItemView.setOnClickListener(null);
        sixthItemView = null;
        seventhItemView.setOnClickListener(null);
        seventhItemView = null;
        eighthItemView.setOnClickListener(null);
        eighthItemView = null;
    }
}
