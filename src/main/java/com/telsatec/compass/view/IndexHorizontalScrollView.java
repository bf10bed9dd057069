/*
 * Passes its horizontal scroll offset and range to an Aqi24HourView on each draw, so the chart can
 * follow the scrolling. It uses integer values, and the view is attached with setAqi24HourView;
 * with none attached it reports nothing.
 */
package com.telsatec.compass.view;

import app.util.AppUtils;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import app.util.DisplayUtils;

public class IndexHorizontalScrollView extends HorizontalScrollView {

    public Paint paint;

    public Aqi24HourView aqi24HourView;

    public IndexHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setTextSize(DisplayUtils.sp2px(getContext(), 12));
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int scrollX = computeHorizontalScrollOffset();
        // With 3000px of content on a 1080px screen the range is 1920. The offset can reach the
        // full range only when this view is exactly as wide as the screen, because the scroll
        // maximum is the content width minus the view's own width.
        int range = computeHorizontalScrollRange() - AppUtils.getScreenWidth(getContext());
        if (aqi24HourView != null){
            aqi24HourView.setScrollOffset(scrollX,range);
        }
    }

    public void setAqi24HourView(Aqi24HourView aqi24HourView) {
        this.aqi24HourView = aqi24HourView;
    }
}
