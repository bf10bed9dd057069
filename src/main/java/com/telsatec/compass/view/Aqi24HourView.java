package com.telsatec.compass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The strip under a scrolling 24-hour AQI row: a track with a thumb that shows how far the row
 * has been scrolled (the offsets IndexHorizontalScrollView hands on).
 */
public class Aqi24HourView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int scrollX;
    private int range;

    public Aqi24HourView(Context context) {
        this(context, null);
    }

    public Aqi24HourView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollOffset(int scrollX, int range) {
        this.scrollX = scrollX;
        this.range = range;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        paint.setColor(Color.argb(60, 255, 255, 255));
        canvas.drawRect(0, h / 2 - 2, w, h / 2 + 2, paint);
        float fraction = range > 0 ? Math.max(0, Math.min(1, scrollX / (float) range)) : 0;
        float thumb = w / 6;
        paint.setColor(Color.WHITE);
        canvas.drawRect(fraction * (w - thumb), h / 2 - 3, fraction * (w - thumb) + thumb, h / 2 + 3, paint);
    }
}
