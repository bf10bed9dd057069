/*
 * Builds every adapter view at once into a horizontally scrolling row and marks one of them as
 * selected. setAdapter rebuilds the row and wires each item's click to setSelection. setSelection
 * sets the selected state and reports either the item or that nothing is selected. Views are
 * created only in setAdapter, so later adapter changes appear only after calling it again.
 */
package com.telsatec.compass.view.ecogallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontal row of the adapter's views, one of them selected; a tap selects an item and tells
 * the listener.
 */
public class EcoGalleryAdapterView<T extends Adapter> extends HorizontalScrollView {

    public interface OnItemSelectedListener {
        void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(EcoGalleryAdapterView<?> parent);
    }

    private final LinearLayout row;
    private T adapter;
    private OnItemSelectedListener listener;

    public EcoGalleryAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setAdapter(T adapter) {
        this.adapter = adapter;
        row.removeAllViews();
        // A null adapter leaves the row empty, and any later setSelection then reports that
        // nothing is selected.
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View item = adapter.getView(i, null, row);
            item.setOnClickListener(v -> setSelection(position));
            row.addView(item);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelection(int position) {
        // Out-of-range positions, including -1, report that nothing is selected. They leave
        // whichever item was marked before still marked selected.
        if (adapter == null || position < 0 || position >= row.getChildCount()) {
            if (listener != null) listener.onNothingSelected(this);
            return;
        }
        for (int i = 0; i < row.getChildCount(); i++) {
            row.getChildAt(i).setSelected(i == position);
        }
        // The id comes from the adapter, and the view comes from the row at the same index.
        if (listener != null) listener.onItemSelected(this, row.getChildAt(position), position, adapter.getItemId(position));
    }
}
