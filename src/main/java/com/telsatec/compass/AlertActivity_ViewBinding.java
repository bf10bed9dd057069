/*
 * Connects AlertActivity's annotated fields to views in its layout and later clears them,
 * following ButterKnife's binding contract.
 */
package com.telsatec.compass;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telsatec.compass.view.magicindicator.MagicIndicator;

public class AlertActivity_ViewBinding implements Unbinder {
  public AlertActivity target;

  /**
   * Each lookup fails with an error naming the field if the view id is missing or has the wrong
   * type, so the layout must contain all six ids.
   */
  public AlertActivity_ViewBinding(AlertActivity target, View source) {
    this.target = target;

    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.alert_title, "field 'titleText'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
  }

  @Override
  public void unbind() {
    AlertActivity target = this.target;
    // Unbinding is allowed only once; a second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's view fields so they no longer point at the released views.
    target.layout = null;
    target.titleLayout = null;
    target.titleText = null;
    target.mViewPager = null;
    target.magicIndicator = null;
    target.back = null;
  }
}
