/*
 * ButterKnife binding for HuangliYiJiDataActivity: the constructor finds the grid, back button and
 * title text in the given view and stores them on the activity, failing if any required id is
 * missing. unbind nulls the three fields.
 */
package com.telsatec.compass;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class HuangliYiJiDataActivity_ViewBinding implements Unbinder {
  public HuangliYiJiDataActivity target;

  public HuangliYiJiDataActivity_ViewBinding(HuangliYiJiDataActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.backBt = Utils.findRequiredViewAsType(source, R.id.backBt, "field 'backBt'", ImageView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'titleText'", TextView.class);
  }

  @Override
  public void unbind() {
    HuangliYiJiDataActivity target = this.target;
    // Guards repeat calls, since the first unbind nulls target before clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.backBt = null;
    target.titleText = null;
  }
}
