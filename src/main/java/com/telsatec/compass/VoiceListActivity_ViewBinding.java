/*
 * Binds the activity's RecyclerView and sends back-button taps to its OnClick through a debouncing
 * listener. unbind nulls the field, removes the listener and throws if it is called a second time.
 */
package com.telsatec.compass;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VoiceListActivity_ViewBinding implements Unbinder {
    public VoiceListActivity target;
    public View backView;

    public VoiceListActivity_ViewBinding(VoiceListActivity target, View source) {
        this.target = target;

        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.back_bt, "method 'OnClick'");
        // Stored so that unbind can detach the listener, which captured the activity.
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
        VoiceListActivity target = this.target;
        // The check depends on this.target being nulled on the line after it, so a repeated unbind
        // fails fast.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerview = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
