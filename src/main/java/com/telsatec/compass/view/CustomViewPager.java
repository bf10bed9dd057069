/*
 * A ViewPager subclass that adds no behaviour. Its only override passes measurement unchanged to
 * ViewPager, and it offers only the two-argument constructor used when inflating from layout XML.
 */
package com.telsatec.compass.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
