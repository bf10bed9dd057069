/*
 * Binds the list's RecyclerView into the activity and routes taps on the back button to its
 * OnClick through a debouncing listener. unbind undoes both. A second call throws
 * IllegalStateException, because the target is nulled first.
 */
package com.telsatec.compass;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ShiChenListActivity_ViewBinding implements Unbinder {
    public ShiChenListActivity target;
    public View backView;

    public ShiChenListActivity_ViewBinding(ShiChenListActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.back_bt, "method 'OnClick'");
        // Kept only so that unbind can remove the listener, which captured the activity.
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        ShiChenListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
