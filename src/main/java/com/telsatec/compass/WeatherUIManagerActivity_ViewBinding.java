/*
 * Connects WeatherUIManagerActivity's annotated fields to views found under the given root and
 * routes clicks on the back icon to its OnClick method. The constructor does every lookup at once.
 * unbind clears the same fields and the click listener, and can succeed only once.
 */
package com.telsatec.compass;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WeatherUIManagerActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind and null afterwards, which is how a repeated unbind is detected.
     */
    public WeatherUIManagerActivity target;

    /**
     * Kept so unbind can detach the click listener it set.
     */
    public View view;

    public WeatherUIManagerActivity_ViewBinding(final WeatherUIManagerActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is absent or the view has another type, naming the
        // field in the message.
        target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
        target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
        target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.tipText = Utils.findRequiredViewAsType(source, R.id.tips_txt, "field 'tipText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.back_icon, "method 'OnClick'");
        this.view = view;
        // The debouncing listener drops clicks that come right after another one, so a quick
        // double tap reaches OnClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        WeatherUIManagerActivity target = this.target;
        // A second call lands here, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layout = null;
        target.titleLayout = null;
        target.titleText = null;
        target.mRecyclerView = null;
        target.tipText = null;

        view.setOnClickListener(null);
        view = null;
    }
}
