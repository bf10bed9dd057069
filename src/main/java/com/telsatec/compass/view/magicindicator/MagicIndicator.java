/*
 * Holds at most one navigator view, which fills the frame, and forwards the three pager callbacks
 * to it. The owner calls the onPage methods from its own pager listener; with no navigator set,
 * they do nothing.
 */
package com.telsatec.compass.view.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import navigator.PagerNavigator;

/** The tab strip above a pager: hosts a navigator and hands it the pager's scroll events. */
public class MagicIndicator extends FrameLayout {
    private PagerNavigator navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(PagerNavigator navigator) {
        // Setting the same navigator again returns early, so it is not removed and added again.
        // Passing null clears the strip.
        if (this.navigator == navigator) {
            return;
        }
        // Removes every child, not only the previous navigator.
        removeAllViews();
        this.navigator = navigator;
        if (navigator != null) {
            addView(navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public PagerNavigator getNavigator() {
        return navigator;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (navigator != null) {
            navigator.onPageScrollStateChanged(state);
        }
    }
}
