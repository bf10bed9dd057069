/*
 * Connects HuangliJiRiQuery's annotated fields to views found in a source view, and routes clicks
 * on the back, yi and ji views to its OnClick through ButterKnife's debouncing listener, which
 * drops repeated clicks posted in quick succession. unbind reverses this once: it nulls the
 * target's fields, removes the listeners and drops its own references.
 */
package com.telsatec.compass;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HuangliJiRiQuery_ViewBinding implements Unbinder {
    /**
     * unbind clears this, and a null value marks the bindings as already released.
     */
    public HuangliJiRiQuery target;
    /**
     * The views are kept so unbind can remove the listeners set on them.
     */
    public View backIconView;
    public View yiSelectorView;
    public View jiSelectorView;

    public HuangliJiRiQuery_ViewBinding(final HuangliJiRiQuery target, View source) {
        this.target = target;

        View view;
        // The findRequired calls throw if the id is missing or the view has the wrong type, naming
        // the field in the message.
        target.titleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.backIcon, "field 'backIcon' and method 'OnClick'");
        target.backIcon = Utils.castView(view, R.id.backIcon, "field 'backIcon'", TextView.class);
        backIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.yiSelect, "field 'yiSelector' and method 'OnClick'");
        target.yiSelector = Utils.castView(view, R.id.yiSelect, "field 'yiSelector'", TextView.class);
        yiSelectorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.jiSelect, "field 'jiSelector' and method 'OnClick'");
        target.jiSelector = Utils.castView(view, R.id.jiSelect, "field 'jiSelector'", TextView.class);
        jiSelectorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        HuangliJiRiQuery target = this.target;
        // A second unbind throws instead of failing later on views that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleText = null;
        target.backIcon = null;
        target.yiSelector = null;
        target.jiSelector = null;

        backIconView.setOnClickListener(null);
        backIconView = null;
        yiSelectorView.setOnClickListener(null);
        yiSelectorView = null;
        jiSelectorView.setOnClickListener(null);
        jiSelectorView = null;
    }
}
