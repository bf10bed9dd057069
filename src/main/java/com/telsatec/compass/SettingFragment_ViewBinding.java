/*
 * Binds the settings screen's views into a SettingFragment and routes the taps on fourteen of them
 * to the fragment's single OnClick method. The constructor does all the work in one pass. It first
 * fills nine plain view fields. It then handles six views that are both stored on the fragment and
 * clickable. Last come eight views that are only clickable and are kept in this binder alone. Each
 * clickable view is also stored in a field here so that unbind can later detach its listener.
 * unbind must be called at most once: it nulls every fragment field, clears every listener and
 * leaves the binder unusable.
 */
package com.telsatec.compass;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SettingFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound. It is non-null from construction until unbind, and null
     * afterwards, which is how a repeated unbind is detected.
     */
    public SettingFragment target;
    /**
     * Each of these untyped references exists only so that unbind can reach the clickable view and
     * remove its listener.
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
     * source is the root view searched for every id. Each required lookup throws
     * IllegalStateException if the id is absent, or if the view has the wrong class, and uses the
     * quoted description in the message. A failure partway leaves the fields bound before it
     * already set on the fragment.
     */
    public SettingFragment_ViewBinding(SettingFragment target, View source) {
        this.target = target;

        // These nine fields get views but no listener, so unbind only has to null them.
        target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
        target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.calendarRecyclerView = Utils.findRequiredViewAsType(source, R.id.calendar_recycler, "field 'calendarRecyclerView'", RecyclerView.class);
        target.weatherRecyclerView = Utils.findRequiredViewAsType(source, R.id.weather_recycler, "field 'weatherRecyclerView'", RecyclerView.class);
        target.listRecycler = Utils.findRequiredViewAsType(source, R.id.list_recycler_view, "field 'listRecycler'", RecyclerView.class);
        target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
        target.themeIcon = Utils.findRequiredViewAsType(source, R.id.theme_icon, "field 'themeIcon'", ImageView.class);
        target.themeText = Utils.findRequiredViewAsType(source, R.id.theme_text, "field 'themeText'", TextView.class);

        View view;
        // The view is looked up once and used twice: castView stores it typed on the fragment, and
        // the raw reference is kept in the binder for listener removal. The description names both
        // the field and the method so that a missing id reports both uses.
        view = Utils.findRequiredView(source, R.id.pointer_rotation, "field 'pointerRotation' and method 'OnClick'");
        target.pointerRotation = Utils.castView(view, R.id.pointer_rotation, "field 'pointerRotation'", TextView.class);
        pointerRotationView = view;
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // re-enabled by a runnable posted to the main thread. That rule is shared by all such
        // listeners, so rapid taps across different rows also count as one. The clicked view is
        // passed through, so one handler serves all fourteen sources.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.compass_rotation, "field 'compassRotation' and method 'OnClick'");
        target.compassRotation = Utils.castView(view, R.id.compass_rotation, "field 'compassRotation'", TextView.class);
        compassRotationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.magnetic_north, "field 'magneticNorth' and method 'OnClick'");
        target.magneticNorth = Utils.castView(view, R.id.magnetic_north, "field 'magneticNorth'", TextView.class);
        magneticNorthView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.true_north, "field 'trueNorth' and method 'OnClick'");
        target.trueNorth = Utils.castView(view, R.id.true_north, "field 'trueNorth'", TextView.class);
        trueNorthView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.light_switch, "field 'lightSwitch' and method 'OnClick'");
        target.lightSwitch = Utils.castView(view, R.id.light_switch, "field 'lightSwitch'", ImageView.class);
        lightSwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.decimal_point_switch, "field 'decimalPointSwitch' and method 'OnClick'");
        target.decimalPointSwitch = Utils.castView(view, R.id.decimal_point_switch, "field 'decimalPointSwitch'", ImageView.class);
        decimalPointSwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });

        // From here on, the eight views have no field on the fragment. The binder's item fields
        // are the only reference unbind has to them, and they are stored in the same order as the
        // unbind calls below.
        view = Utils.findRequiredView(source, R.id.font_layout, "method 'OnClick'");
        firstItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.weather_manager_layout, "method 'OnClick'");
        secondItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.calendar_manager_layout, "method 'OnClick'");
        thirdItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.autoUpdate_layout, "method 'OnClick'");
        fourthItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.location_layout, "method 'OnClick'");
        fifthItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.widget_layout, "method 'OnClick'");
        sixthItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.theme_changle_bt, "method 'OnClick'");
        seventhItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.calibration_layout, "method 'OnClick'");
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
        // The target is copied to a local and this.target is nulled before any clearing. A second
        // call then throws at the check instead of touching null views.
        SettingFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fragment's view fields keeps it from holding views that belong to a
        // torn-down layout.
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

        // Each anonymous listener captured the fragment, so clearing it removes the views'
        // reference back to the fragment. All fourteen clickable views must appear here, matching
        // the constructor.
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
