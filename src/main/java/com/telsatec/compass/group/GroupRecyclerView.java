package com.telsatec.compass.group;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView of grouped rows (adapter.BaseListAdapter) whose group titles are item
 * decorations, so a refresh also redraws them.
 */
public class GroupRecyclerView extends RecyclerView {

    public GroupRecyclerView(Context context) {
        super(context);
    }

    public GroupRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void notifyDataSetChanged() {
        if (getAdapter() != null) getAdapter().notifyDataSetChanged();
        invalidateItemDecorations();
    }

    public void refresh() {
        notifyDataSetChanged();
    }
}
