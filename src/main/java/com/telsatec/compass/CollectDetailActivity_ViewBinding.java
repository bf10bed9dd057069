/*
 * Connects CollectDetailActivity's annotated fields to views in a source view, and routes the
 * refresh icon and back button clicks to the activity's onClick. The constructor does every lookup
 * up front, and ButterKnife's required lookups throw if an id is missing or has the wrong type.
 * unbind reverses the work: it nulls the activity's view fields, then detaches the two click
 * listeners through the views kept in this object.
 */
package com.telsatec.compass;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CollectDetailActivity_ViewBinding implements Unbinder {
  public CollectDetailActivity target;

  /**
   * Kept here because unbind clears target.refreshIcon before it detaches this view's listener.
   */
  public View refreshIconView;

  /**
   * The back button has no field on the activity, so this reference is the only way unbind can
   * reach it.
   */
  public View backButtonView;

  public CollectDetailActivity_ViewBinding(final CollectDetailActivity target, View source) {
    this.target = target;

    View view;
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.cityLayout = Utils.findRequiredViewAsType(source, R.id.city_layout, "field 'cityLayout'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.cityOne = Utils.findRequiredViewAsType(source, R.id.city_one, "field 'cityOne'", TextView.class);
    target.cityTwo = Utils.findRequiredViewAsType(source, R.id.city_two, "field 'cityTwo'", TextView.class);
    target.cityThire = Utils.findRequiredViewAsType(source, R.id.city_thire, "field 'cityThire'", TextView.class);
    view = Utils.findRequiredView(source, R.id.refresh_icon, "field 'refreshIcon' and method 'onClick'");
    target.refreshIcon = Utils.castView(view, R.id.refresh_icon, "field 'refreshIcon'", ImageView.class);
    refreshIconView = view;
    // The debouncing listener filters rapid repeat taps before forwarding to onClick, which
    // dispatches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.menuIconOne = Utils.findRequiredViewAsType(source, R.id.menu_icon_one, "field 'menuIconOne'", ImageView.class);
    target.menuIconTwo = Utils.findRequiredViewAsType(source, R.id.menu_icon_two, "field 'menuIconTwo'", ImageView.class);
    target.menuIconThire = Utils.findRequiredViewAsType(source, R.id.menu_icon_thire, "field 'menuIconThire'", ImageView.class);
    target.lineOne = Utils.findRequiredView(source, R.id.line_one, "field 'lineOne'");
    target.lineTwo = Utils.findRequiredView(source, R.id.line_two, "field 'lineTwo'");
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onClick'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CollectDetailActivity target = this.target;
    // A second unbind throws instead of silently repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.titleLayout = null;
    target.cityLayout = null;
    target.scrollView = null;
    target.cityOne = null;
    target.cityTwo = null;
    target.cityThire = null;
    target.refreshIcon = null;
    target.menuIconOne = null;
    target.menuIconTwo = null;
    target.menuIconThire = null;
    target.lineOne = null;
    target.lineTwo = null;

    refreshIconView.setOnClickListener(null);
    refreshIconView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
