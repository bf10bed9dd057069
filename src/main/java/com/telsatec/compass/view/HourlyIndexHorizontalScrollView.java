/*
 * Reports its horizontal scroll offset and scroll range to a Today24HourView on every draw, so
 * that view can position its content to follow the scrolling. The target view is attached with
 * setToday24HourView, and while it is null the scroll view only draws itself.
 */
package com.telsatec.compass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.telsatec.calendarview.CalendarUtil;

import app.util.AppUtils;

public class HourlyIndexHorizontalScrollView extends HorizontalScrollView {

    public Paint paint;

    public Today24HourView hourView;

    public HourlyIndexHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HourlyIndexHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setTextSize(CalendarUtil.sp2px(getContext(), 12));
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float scrollX = computeHorizontalScrollOffset();
        // The range is the content width minus the screen width, plus 60dp. For example, 2000px of
        // content on a 1080px screen at density 3 (where 60dp is 180px) gives 1100. The screen
        // width is used here, not this view's width.
        float range = computeHorizontalScrollRange() - AppUtils.getScreenWidth(getContext()) + AppUtils.dpToPx(getContext(), 60);
        if (hourView != null){
            hourView.setScroll(scrollX,range);
        }
    }

    public void setToday24HourView(Today24HourView hourView) {
        this.hourView = hourView;
    }
}
