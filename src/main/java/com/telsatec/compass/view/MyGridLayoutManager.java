/*
 * Grid layout manager whose vertical scrolling can be turned off at run time by setScrollEnabled.
 */
package com.telsatec.compass.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

//可禁止Grid竖向滚动
public class MyGridLayoutManager extends GridLayoutManager {
    public boolean scrollVerticallyEnabled = true;

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public MyGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollVertically() {
        // Both must hold, so turning the flag on never makes a horizontal grid scroll vertically.
        return scrollVerticallyEnabled && super.canScrollVertically();
    }

    public void setScrollEnabled(boolean enabled) {
        scrollVerticallyEnabled = enabled;
    }
}
