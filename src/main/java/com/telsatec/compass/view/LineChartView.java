/*
 * Draws a line chart whose points are scaled so the largest x and y reach the right and top
 * padding edges, with the area under the line filled. setItems replaces the points and redraws.
 * animateIn runs phase from 0 to 1, and onDraw uses phase to show a growing prefix of the list,
 * never fewer than two points. Points are joined in list order, not sorted by x, so the list order
 * decides the shape of the curve.
 */
package com.telsatec.compass.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The two-hour rain chart: one filled curve through the points (index, amount), drawn from left
 * to right as it animates in.
 */
public class LineChartView extends View {

    public static class DataPoint {
        public final int x;
        public final int y;

        public DataPoint(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    private final List<DataPoint> items = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fraction of the points drawn. It starts at 1, so a chart that is never animated draws
     * complete.
     */
    private float phase = 1f;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        linePaint.setColor(Color.rgb(79, 160, 255));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.argb(90, 79, 160, 255));
    }

    public void setItems(List<DataPoint> points) {
        items.clear();
        if (points != null) {
            items.addAll(points);
        }
        invalidate();
    }

    /**
     * Each frame invalidates the view passed in, not necessarily this chart, and that redraw is
     * what shows the new phase.
     */
    public void animateIn(final View view, long duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                view.invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A line needs two points, so with fewer nothing is drawn.
        if (items.size() < 2) {
            return;
        }
        // The maxima start at 1 so an all-zero series does not divide by zero. With points at x
        // 0..11, maxX is 11 and the last point lands on the right padding edge.
        int maxX = 1, maxY = 1;
        for (DataPoint p : items) {
            maxX = Math.max(maxX, p.x);
            maxY = Math.max(maxY, p.y);
        }
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float bottom = getPaddingTop() + h;
        // Example: 12 points at phase 0.5 show round(6) = 6 points. At phase 0.05, round(0.6)
        // gives 1, which is raised to 2.
        int shown = Math.max(2, Math.round(items.size() * phase));
        Path line = new Path();
        Path fill = new Path();
        float lastX = getPaddingLeft();
        for (int i = 0; i < shown && i < items.size(); i++) {
            DataPoint p = items.get(i);
            float x = getPaddingLeft() + w * p.x / maxX;
            float y = bottom - h * p.y / maxY;
            if (i == 0) {
                line.moveTo(x, y);
                // The fill starts on the baseline below the first point and then follows the line.
                // After the loop it drops back to the baseline under the last drawn point and
                // closes.
                fill.moveTo(x, bottom);
            } else {
                line.lineTo(x, y);
            }
            fill.lineTo(x, y);
            lastX = x;
        }
        fill.lineTo(lastX, bottom);
        fill.close();
        canvas.drawPath(fill, fillPaint);
        canvas.drawPath(line, linePaint);
    }
}
