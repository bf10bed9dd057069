/*
 * Binds the title bar FrameLayout from the source view into AqiRankingActivity.topLayout and
 * clears it again on unbind. After the first unbind the target is null, so a second unbind throws
 * IllegalStateException.
 */
package com.telsatec.compass;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AqiRankingActivity_ViewBinding implements Unbinder {
  public AqiRankingActivity target;

  public AqiRankingActivity_ViewBinding(AqiRankingActivity target, View source) {
    this.target = target;

    // Fails if aqi_title_bar is missing from the source view or is not a FrameLayout.
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.aqi_title_bar, "field 'topLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    AqiRankingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topLayout = null;
  }
}
