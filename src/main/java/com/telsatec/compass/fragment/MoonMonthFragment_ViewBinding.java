/*
 * Assigns MoonMonthFragment's RecyclerView field from its layout and sets it back to null on
 * unbind. The lookup throws if the view is missing, and a second unbind throws
 * IllegalStateException.
 */
package com.telsatec.compass.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telsatec.compass.R;

public class MoonMonthFragment_ViewBinding implements Unbinder {
    public MoonMonthFragment target;

    public MoonMonthFragment_ViewBinding(MoonMonthFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        MoonMonthFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
