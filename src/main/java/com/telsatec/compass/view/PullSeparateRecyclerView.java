package com.telsatec.compass.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list of overlapping solar-term cards on the alternative terms page; a plain RecyclerView.
 */
public class PullSeparateRecyclerView extends RecyclerView {

    public PullSeparateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
