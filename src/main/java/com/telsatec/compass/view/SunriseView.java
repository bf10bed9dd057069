/*
 * Draws the sun's path as an upper half circle resting on the view's bottom, with a solid arc for
 * the part passed and a dot at the shown position. progress is the target, clamped to 0..1. shown
 * is what onDraw uses: setProgress sets it equal to progress, and setAnimated moves it there over
 * 1.5 s. setAnimated animates only toward the progress already stored, so setProgress has to come
 * first.
 */
package com.telsatec.compass.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The sun's arc from sunrise (left) to sunset (right): a dashed half circle, the part of the day
 * gone drawn solid, and the sun at the progress point (0 = sunrise, 1 = sunset).
 */
public class SunriseView extends View {
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint passedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sunPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The clamped target: 0 at sunrise, 1 at sunset.
     */
    private float progress;
    /**
     * The position currently drawn, which trails progress while an animation runs.
     */
    private float shown;

    public SunriseView(Context context) {
        this(context, null);
    }

    public SunriseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(density);
        arcPaint.setColor(Color.argb(160, 255, 255, 255));
        arcPaint.setPathEffect(new DashPathEffect(new float[]{4 * density, 4 * density}, 0));
        passedPaint.setStyle(Paint.Style.STROKE);
        passedPaint.setStrokeWidth(2 * density);
        passedPaint.setColor(Color.rgb(255, 193, 7));
        sunPaint.setColor(Color.rgb(255, 160, 0));
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        this.shown = this.progress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /** Moves the sun from sunrise to the progress point when animated, else shows it there. */
    public void setAnimated(boolean animated, boolean fromStart) {
        if (!animated) {
            shown = progress;
            invalidate();
            return;
        }
        // Starting from shown lets a later call continue from where the sun is drawn. fromStart
        // restarts it at sunrise.
        ValueAnimator animator = ValueAnimator.ofFloat(fromStart ? 0f : shown, progress);
        animator.setDuration(1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shown = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float pad = 8 * getResources().getDisplayMetrics().density;
        // The radius is limited by half the width and by the height minus a pad at top and bottom.
        // Example: 300 x 120 px at density 2 gives pad 16, and min(134, 88) = 88.
        float radius = Math.min(getWidth() / 2f - pad, getHeight() - 2 * pad);
        if (radius <= 0) {
            return;
        }
        float cx = getWidth() / 2f, cy = getHeight() - pad;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        // Angles are in degrees clockwise from 3 o'clock. Starting at 180 is the left end, and a
        // 180 sweep runs over the top to the right end. The passed arc sweeps 180 * shown.
        canvas.drawArc(oval, 180, 180, false, arcPaint);
        canvas.drawArc(oval, 180, 180 * shown, false, passedPaint);
        // shown maps to an angle from pi (left) to 0 (right). y is subtracted because screen y
        // grows downward. At shown 0.5 the sun is at the top, (cx, cy - radius).
        double angle = Math.PI * (1 - shown);
        float sx = cx + (float) (radius * Math.cos(angle));
        float sy = cy - (float) (radius * Math.sin(angle));
        // The sun's radius equals the pad, and the arc radius leaves one pad at each side and at
        // the top. The dot therefore stays inside the view at both ends and at the peak.
        canvas.drawCircle(sx, sy, pad, sunPaint);
    }
}
