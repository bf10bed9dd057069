/*
 * Binds the five view fields of WeatherLiveManagerActivity by id and attaches a debounced click
 * listener to the back view that forwards to the activity's OnClick; unbind clears those fields
 * and the listener and may run only once.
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

public class WeatherLiveManagerActivity_ViewBinding implements Unbinder {
  public WeatherLiveManagerActivity target;

  public View backView;

  public WeatherLiveManagerActivity_ViewBinding(final WeatherLiveManagerActivity target,
      View source) {
    this.target = target;

    View view;
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.item_manager_list, "field 'mRecyclerView'", RecyclerView.class);
    target.tipText = Utils.findRequiredViewAsType(source, R.id.tip_text, "field 'tipText'", TextView.class);
    // The back view has no field in the activity, so it is kept here only so unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.back, "method 'OnClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    WeatherLiveManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.titleLayout = null;
    target.titleText = null;
    target.mRecyclerView = null;
    target.tipText = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
