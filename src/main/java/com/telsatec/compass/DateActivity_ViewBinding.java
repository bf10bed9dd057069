/*
 * Binds DateActivity's views. The constructor fills viewPager and magicIndicator with type-checked
 * lookups from the root view and hooks conversion_return so its clicks call onViewClicked. unbind
 * clears those fields and the listener, and throws if it is called a second time.
 */
package com.telsatec.compass;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telsatec.compass.view.magicindicator.MagicIndicator;

public class DateActivity_ViewBinding implements Unbinder {
  public DateActivity target;

  public View actionButtonView;

  public DateActivity_ViewBinding(DateActivity target, View source) {
    this.target = target;
    target.viewPager = Utils.<ViewPager>findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.magicIndicator = Utils.<MagicIndicator>findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    View view = Utils.findRequiredView(source, R.id.conversion_return, "method 'onViewClicked'");
    this.actionButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          public void doClick(View v) {
            target.onViewClicked();
          }
        });
  }

  public void unbind() {
    DateActivity dateActivity = this.target;
    if (dateActivity == null)
      throw new IllegalStateException("Bindings already cleared."); 
    this.target = null;
    dateActivity.viewPager = null;
    dateActivity.magicIndicator = null;
    // The listener captures the activity, so it is removed before the view reference is dropped.
    this.actionButtonView.setOnClickListener(null);
    this.actionButtonView = null;
  }
}
