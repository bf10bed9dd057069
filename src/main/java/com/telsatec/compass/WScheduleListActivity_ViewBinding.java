/*
 * Connects WScheduleListActivity's recycler view, no-data hint and back button to the views under
 * the given root, in the form ButterKnife generates, and unbind undoes it. A missing or wrongly
 * typed view fails at bind time.
 */
package com.telsatec.compass;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WScheduleListActivity_ViewBinding implements Unbinder {
  public WScheduleListActivity target;
  
  public View backView;
  
  public WScheduleListActivity_ViewBinding(final WScheduleListActivity target, View source) {
    this.target = target;
    
    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerViewID, "field 'mRecyclerView'", RecyclerView.class);
    target.noDataHit = Utils.findRequiredViewAsType(source, R.id.noDataHitID, "field 'noDataHit'", TextView.class);
    // The back view is kept so that unbind can clear its listener. Its clicks reach target.OnClick
    // through a debouncing listener.
    view = Utils.findRequiredView(source, R.id.backID, "method 'OnClick'");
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
    WScheduleListActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    
    target.mRecyclerView = null;
    target.noDataHit = null;
    
    backView.setOnClickListener(null);
    backView = null;
  }
}
