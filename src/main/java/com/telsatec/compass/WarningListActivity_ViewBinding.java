/*
 * Binds WarningListActivity's back button and recycler view to the views under the given root, in
 * the form ButterKnife generates. No click listeners are set here; the activity attaches its own
 * back listener in setupList.
 */
package com.telsatec.compass;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WarningListActivity_ViewBinding implements Unbinder {
  public WarningListActivity target;
  
  public WarningListActivity_ViewBinding(WarningListActivity target, View source) {
    this.target = target;
  
    target.back = Utils.findRequiredViewAsType(source, R.id.backID, "field 'back'", ImageView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerviewID, "field 'recyclerview'", RecyclerView.class);
  }
  
  @Override
  public void unbind() {
    WarningListActivity target = this.target;
    // unbind may run only once. A second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    
    target.back = null;
    target.recyclerview = null;
    
  }
}
