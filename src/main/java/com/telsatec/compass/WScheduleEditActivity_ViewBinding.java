/*
 * Connects WScheduleEditActivity's annotated fields and its OnClick handler to the views under the
 * given root, in the form ButterKnife generates. The constructor looks up each required view by id
 * and fails if one is missing or of the wrong type. The back, confirm and delete views all forward
 * clicks to the same target.OnClick, which tells them apart by view id. The view references kept
 * here exist so that unbind can detach the listeners.
 */
package com.telsatec.compass;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WScheduleEditActivity_ViewBinding implements Unbinder {
  public WScheduleEditActivity target;
  
  public View deleteBtView;
  public View backView;
  public View confirmView;
  
  public WScheduleEditActivity_ViewBinding(final WScheduleEditActivity target, View source) {
    this.target = target;
    
    View view;
    // findRequiredViewAsType throws, using the quoted description, if the id is absent or the view
    // is not of the given class.
    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.itemLayoutID, "field 'itemLayout'", RelativeLayout.class);
    target.weatherIcon = Utils.findRequiredViewAsType(source, R.id.weatherIconID, "field 'weatherIcon'", ImageView.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.dateTextID, "field 'dateText'", TextView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.editTextID, "field 'editText'", EditText.class);
    // The delete view is both a field and a click target. It is found once, then cast, stored in
    // the field and kept for unbind.
    view = Utils.findRequiredView(source, R.id.deleteBtID, "field 'deleteBt' and method 'OnClick'");
    target.deleteBt = Utils.castView(view, R.id.deleteBtID, "field 'deleteBt'", TextView.class);
    deleteBtView = view;
    // DebouncingOnClickListener ignores clicks that arrive before the previous click has been
    // fully handled, so a fast double tap calls OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
        
      }
    });
    view = Utils.findRequiredView(source, R.id.backID, "method 'OnClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
        
      }
    });
    view = Utils.findRequiredView(source, R.id.confirmID, "method 'OnClick'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
        
      }
    });
  }
  
  @Override
  public void unbind() {
    WScheduleEditActivity target = this.target;
    // unbind may run only once. Clearing target on the first call makes a second call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    
    target.itemLayout = null;
    target.weatherIcon = null;
    target.dateText = null;
    target.editText = null;
    target.deleteBt = null;
    
    // The listeners are removed so the views no longer reach the activity through the anonymous
    // classes.
    deleteBtView.setOnClickListener(null);
    deleteBtView = null;
    backView.setOnClickListener(null);
    backView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
