/*
 * Looks up the title, the image and the four text views as required views of their declared types.
 * It also sends back_bt clicks to the activity's onClick. unbind clears those fields and detaches
 * the click listener.
 */
package com.telsatec.compass;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CalibrationActivity_ViewBinding implements Unbinder {
  public CalibrationActivity target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  public View backBtView;

  public CalibrationActivity_ViewBinding(final CalibrationActivity target, View source) {
    this.target = target;

    View view;
    target.checkCompass = Utils.findRequiredViewAsType(source, R.id.check_compass, "field 'checkCompass'", ImageView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.text1 = Utils.findRequiredViewAsType(source, R.id.text1, "field 'text1'", TextView.class);
    target.text2 = Utils.findRequiredViewAsType(source, R.id.text2, "field 'text2'", TextView.class);
    target.text3 = Utils.findRequiredViewAsType(source, R.id.text3, "field 'text3'", TextView.class);
    target.text4 = Utils.findRequiredViewAsType(source, R.id.text4, "field 'text4'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    backBtView = view;
    // DebouncingOnClickListener drops rapid repeated clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CalibrationActivity target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkCompass = null;
    target.titleText = null;
    target.text1 = null;
    target.text2 = null;
    target.text3 = null;
    target.text4 = null;

    // Removing the listener stops later back_bt clicks from reaching the released activity.
    backBtView.setOnClickListener(null);
    backBtView = null;
  }
}
