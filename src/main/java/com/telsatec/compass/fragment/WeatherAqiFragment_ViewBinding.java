/*
 * Looks up each view WeatherAqiFragment needs in the inflated layout, stores it in the fragment's
 * field, and wires six tab views to the fragment's OnClick through a debouncing listener. All
 * lookups happen in the constructor. A missing id or a view of the wrong class fails right there,
 * with the quoted field description in the error. The six tab views are also kept in this object's
 * own fields so unbind can detach their listeners later. unbind is meant to run once, when the
 * fragment's views are no longer used; a second call throws.
 */
package com.telsatec.compass.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telsatec.compass.R;
import com.telsatec.compass.view.CircleGearView2;

public class WeatherAqiFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value marks this binding as already
     * released, which is how unbind detects a second call.
     */
    public WeatherAqiFragment target;

    /**
     * The tab views are kept here, apart from the fragment's typed fields, so unbind can still
     * reach them to remove their click listeners after the fragment's references are nulled.
     */
    public View viewTabAqi;
    public View viewTabCo;
    public View viewTabNo2;
    public View viewTabPm10;
    public View viewTabPm25;
    public View viewTabSo2;

    public WeatherAqiFragment_ViewBinding(final WeatherAqiFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup is required. If R.id.aqi_item_layout is absent from source or is not a
        // ScrollView, the call throws, and the quoted string names the field in the message, so no
        // field is left silently null.
        target.aqiItemLayout = Utils.findRequiredViewAsType(source, R.id.aqi_item_layout, "field 'aqiItemLayout'", ScrollView.class);
        target.aqiTopLayout = Utils.findRequiredViewAsType(source, R.id.aqi_top_layout, "field 'aqiTopLayout'", RelativeLayout.class);
        target.infoLayout = Utils.findRequiredViewAsType(source, R.id.info, "field 'infoLayout'", RelativeLayout.class);
        target.pm25Value = Utils.findRequiredViewAsType(source, R.id.pm25_value, "field 'pm25Value'", TextView.class);
        target.pm25ValueLine = Utils.findRequiredViewAsType(source, R.id.pm25_value_line, "field 'pm25ValueLine'", TextView.class);
        target.pm10Value = Utils.findRequiredViewAsType(source, R.id.pm10_value, "field 'pm10Value'", TextView.class);
        target.pm10ValueLine = Utils.findRequiredViewAsType(source, R.id.pm10_value_line, "field 'pm10ValueLine'", TextView.class);
        target.so2Value = Utils.findRequiredViewAsType(source, R.id.so2_value, "field 'so2Value'", TextView.class);
        target.so2ValueLine = Utils.findRequiredViewAsType(source, R.id.so2_value_line, "field 'so2ValueLine'", TextView.class);
        target.no2Value = Utils.findRequiredViewAsType(source, R.id.no2_value, "field 'no2Value'", TextView.class);
        target.no2ValueLine = Utils.findRequiredViewAsType(source, R.id.no2_value_line, "field 'no2ValueLine'", TextView.class);
        target.coValue = Utils.findRequiredViewAsType(source, R.id.co_value, "field 'coValue'", TextView.class);
        target.coValueLine = Utils.findRequiredViewAsType(source, R.id.co_value_line, "field 'coValueLine'", TextView.class);
        target.o3Value = Utils.findRequiredViewAsType(source, R.id.o3_value, "field 'o3Value'", TextView.class);
        target.o3ValueLine = Utils.findRequiredViewAsType(source, R.id.o3_value_line, "field 'o3ValueLine'", TextView.class);
        target.circleGearView = Utils.findRequiredViewAsType(source, R.id.circle_gear, "field 'circleGearView'", CircleGearView2.class);
        target.aqiDetail = Utils.findRequiredViewAsType(source, R.id.aqi_detail, "field 'aqiDetail'", TextView.class);
        target.hourlyAqiView = Utils.findRequiredViewAsType(source, R.id.view_hourly_aqi, "field 'hourlyAqiView'", FrameLayout.class);
        target.dauAqiView = Utils.findRequiredViewAsType(source, R.id.view_dau_aqi, "field 'dauAqiView'", FrameLayout.class);
        target.airLayout = Utils.findRequiredViewAsType(source, R.id.air_layout, "field 'airLayout'", RelativeLayout.class);
        target.airRecyclerView = Utils.findRequiredViewAsType(source, R.id.air_recyclerview, "field 'airRecyclerView'", RecyclerView.class);
        // Tab views take two steps: the untyped find names both the field and the click method for
        // its error text, then castView checks the TextView type on its own.
        view = Utils.findRequiredView(source, R.id.tab_aqi, "field 'tabAqi' and method 'OnClick'");
        target.tabAqi = Utils.castView(view, R.id.tab_aqi, "field 'tabAqi'", TextView.class);
        // Stored before the listener is attached, so unbind has the exact view whose listener it
        // must clear.
        viewTabAqi = view;
        // All six tabs call the same target.OnClick with the clicked view, so the fragment must
        // tell the tabs apart by the view it receives. The debouncing listener drops a repeat
        // click that arrives before clicks are enabled again.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tab_co, "field 'tabCo' and method 'OnClick'");
        target.tabCo = Utils.castView(view, R.id.tab_co, "field 'tabCo'", TextView.class);
        viewTabCo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tab_no2, "field 'tabNo2' and method 'OnClick'");
        target.tabNo2 = Utils.castView(view, R.id.tab_no2, "field 'tabNo2'", TextView.class);
        viewTabNo2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tab_pm10, "field 'tabPm10' and method 'OnClick'");
        target.tabPm10 = Utils.castView(view, R.id.tab_pm10, "field 'tabPm10'", TextView.class);
        viewTabPm10 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tab_pm25, "field 'tabPm25' and method 'OnClick'");
        target.tabPm25 = Utils.castView(view, R.id.tab_pm25, "field 'tabPm25'", TextView.class);
        viewTabPm25 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tab_so2, "field 'tabSo2' and method 'OnClick'");
        target.tabSo2 = Utils.castView(view, R.id.tab_so2, "field 'tabSo2'", TextView.class);
        viewTabSo2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        target.aiqListLayout = Utils.findRequiredViewAsType(source, R.id.aqi_list_layout, "field 'aiqListLayout'", LinearLayout.class);
        target.aqiTitleText = Utils.findRequiredViewAsType(source, R.id.aqi_title_text, "field 'aqiTitleText'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local before this.target is nulled, so the rest of the method
        // can still clear the fragment's fields.
        WeatherAqiFragment target = this.target;
        // A null target means unbind already ran; a second call throws instead of clearing again
        // or failing on the already-null tab views below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops the fragment's references to every bound view, so the view tree can be released
        // while the fragment object itself lives on.
        target.aqiItemLayout = null;
        target.aqiTopLayout = null;
        target.infoLayout = null;
        target.pm25Value = null;
        target.pm25ValueLine = null;
        target.pm10Value = null;
        target.pm10ValueLine = null;
        target.so2Value = null;
        target.so2ValueLine = null;
        target.no2Value = null;
        target.no2ValueLine = null;
        target.coValue = null;
        target.coValueLine = null;
        target.o3Value = null;
        target.o3ValueLine = null;
        target.circleGearView = null;
        target.aqiDetail = null;
        target.hourlyAqiView = null;
        target.dauAqiView = null;
        target.airLayout = null;
        target.airRecyclerView = null;
        target.tabAqi = null;
        target.tabCo = null;
        target.tabNo2 = null;
        target.tabPm10 = null;
        target.tabPm25 = null;
        target.tabSo2 = null;
        target.aiqListLayout = null;
        target.aqiTitleText = null;

        // Each listener holds the fragment through the captured target, so removing it breaks the
        // link from the view back to the fragment before the stored view is dropped.
        viewTabAqi.setOnClickListener(null);
        viewTabAqi = null;
        viewTabCo.setOnClickListener(null);
        viewTabCo = null;
        viewTabNo2.setOnClickListener(null);
        viewTabNo2 = null;
        viewTabPm10.setOnClickListener(null);
        viewTabPm10 = null;
        viewTabPm25.setOnClickListener(null);
        viewTabPm25 = null;
        viewTabSo2.setOnClickListener(null);
        viewTabSo2 = null;
    }
}
