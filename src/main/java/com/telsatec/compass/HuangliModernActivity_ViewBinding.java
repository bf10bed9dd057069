/*
 * ButterKnife binding for HuangliModernActivity: the constructor finds the list and back button in
 * the given view and stores them on the activity's fields, and unbind clears them.
 */
package com.telsatec.compass;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class HuangliModernActivity_ViewBinding implements Unbinder {
  public HuangliModernActivity target;

  public HuangliModernActivity_ViewBinding(HuangliModernActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.backBt = Utils.findRequiredViewAsType(source, R.id.backBt, "field 'backBt'", ImageView.class);
  }

  @Override
  public void unbind() {
    HuangliModernActivity target = this.target;
    // A second unbind fails here, since the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.backBt = null;
  }
}
