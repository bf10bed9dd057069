/*
 * Draws a moon's path as part of a circle of radius radius around (centerX, centerY), clipped to
 * the band above clipHeight, with a moon bitmap placed on it. setPhase chooses one of three
 * states. At 0 the moon rests at the left end, at 1 it rests at the right end (isFull), and any
 * other value animates it over 3 s from 210 degrees toward 210 + phase * 120 degrees, filling the
 * stretch covered so far. initBounds derives every position from radius and reruns through
 * setRadius. isDimmed leaves out the gradient fill.
 */
package com.telsatec.compass.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.telsatec.compass.R;

public class MoonView extends View {
    public Paint gradientPaint, fillPaint, strokePaint, dashPaint;
    public Bitmap moonBitmap;

    /**
     * centerX equals radius, so the circle's left edge lies at x = 0.
     */
    public int centerX, centerY;
    public int radius;
    public RectF moonRect;
    /**
     * Copy of clipHeight taken in initBounds, used to place the bitmap at the right end.
     */
    public int initialClipHeight;
    public boolean isDimmed = false;

    public MoonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Scales dp by the display density and truncates to whole pixels.
     */
    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public MoonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public final void initPaints() {
        // 初始化Paint
        //虚线画笔
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(4);
        dashPaint.setColor(Color.parseColor("#d3d3d3"));
        // Dashes of 10 px drawn followed by 10 px gaps.
        DashPathEffect effects = new DashPathEffect(new float[]{10, 10, 10, 10}, 0);
        dashPaint.setPathEffect(effects);


        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(4);
        strokePaint.setColor(Color.parseColor("#707FE5"));

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor("#707FE5"));

        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        gradientPaint.setColor(getResources().getColor(R.color.light_blue));


        // 设置默认值
        radius = dpToPx(100);
        initBounds();
    }

    public int leftBound;
    public int rightBound;
    public int clipHeight;
    public int moonX, moonY;
    public int bitmapHalfWidth;
    public int bitmapHeight;
    public boolean isAnimating;
    public boolean isLeftPhase;
    public boolean isFull;
    private ValueAnimator moonAnimator;

    /**
     * E.g. radius 100 dp at density 2 gives 200 px: centerX 200, centerY 220, leftBound 0,
     * rightBound 400, clipHeight 200, and moonRect from (0, 20) to (400, 420). clipHeight stays at
     * 100 dp whatever the radius.
     */
    public final void initBounds() {
        centerX = radius;
        centerY = radius + dpToPx(10);
        leftBound = centerX - radius;
        clipHeight = dpToPx(100);
        rightBound = centerX + radius;
        initialClipHeight = clipHeight;
        moonX = leftBound;
        moonY = clipHeight;
        moonRect = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    /**
     * Only stores the flag, so it shows up the next time the view is drawn.
     */
    public void setDimmed(boolean isNightMode, boolean isDimmed) {
        // 设置暗淡效果
        this.isDimmed = isDimmed;
    }


    public void setPhase(final float phase) {
        // Cancels any earlier run so two animators never move the moon at once.
        if (moonAnimator != null) {
            moonAnimator.cancel();
            moonAnimator = null;
        }
        // Exact comparison: only 0 itself rests the moon at the left end, at the same point
        // initBounds uses.
        if (phase == 0f) {
            moonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_l_col_0);
            bitmapHalfWidth = moonBitmap.getWidth() / 2;
            bitmapHeight = moonBitmap.getHeight();
            isLeftPhase = true;
            isAnimating = false;
            moonX = leftBound;
            moonY = clipHeight;
            isFull = false;
            invalidate();


        } else if (phase == 1f) {
            moonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_l_col_0);
            bitmapHalfWidth = moonBitmap.getWidth() / 2;
            bitmapHeight = moonBitmap.getHeight();
            isLeftPhase = false;
            isAnimating = false;
            isFull = true;
            moonX = rightBound;
            moonY = initialClipHeight;
            invalidate();

        } else {

            moonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_l_col_0);
            bitmapHalfWidth = moonBitmap.getWidth() / 2;
            bitmapHeight = moonBitmap.getHeight();
            isLeftPhase = false;
            isAnimating = true;
            isFull = false;

            // In screen coordinates y grows downward, so angles from 210 to 330 lie above the
            // centre: 210 is upper left, 270 is the top and 330 is upper right.
            ValueAnimator animator = ValueAnimator.ofFloat(210f, 330f);
            animator.setDuration(3000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    // Positions stop updating once the angle passed exceeds phase * 120, though
                    // the animator runs the full 3 s. For example, phase 0.5 halts the moon at 270
                    // degrees, the top of the circle.
                    if (value - 210f <= phase * 120) {
                        // update
                        moonX = centerX + (int) (radius * Math.cos(value * 3.14 / 180));
                        moonY = centerY + (int) (radius * Math.sin(value * 3.14 / 180));
                        invalidate();
                    }
                }
            });
            animator.setInterpolator(new LinearInterpolator());
            moonAnimator = animator;
            animator.start();

        }


    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // First clip is the band between the bounds and above clipHeight. The dashed sector runs
        // from 200 through 340 degrees with lines to the centre, and the second clip then keeps
        // only x < moonX, so the fill and stroke cover just the stretch already passed.
        if (isAnimating) {
            canvas.save();
            canvas.clipRect(leftBound, 0, rightBound, clipHeight, Region.Op.INTERSECT);
            if (isDimmed) {
                dashPaint.setColor(Color.parseColor("#d3d3d3"));
            }
            canvas.drawArc(moonRect, 200, 140, true, dashPaint);
            // draw crescent
            LinearGradient gradient = new LinearGradient(moonX, 0, moonX, getMeasuredHeight(),
                    Color.parseColor("#88CDF6"),
                    Color.parseColor("#88CDF6"),
                    Shader.TileMode.CLAMP);

            gradientPaint.setShader(gradient);

            canvas.clipRect(leftBound, 0, moonX, clipHeight, Region.Op.INTERSECT);
            if (!isDimmed) {
                // do not draw fill if dimmed
                canvas.drawArc(moonRect, 200, 140, true, gradientPaint);
            }
            // make stroke above gradient
            canvas.drawArc(moonRect, 200, 140, true, strokePaint);
            // Restored before the bitmap so the moon image itself is not clipped.
            canvas.restore();
            // Centres the bitmap on moonX with its bottom 3 dp above the moon point.
            canvas.drawBitmap(moonBitmap, moonX - bitmapHalfWidth, moonY - bitmapHeight - dpToPx(3), null);
        } else {
            // Static states draw the dashed full circle in the band. A hole half the bitmap's
            // width and height is cut around (moonX, moonY), and the bitmap is drawn 13 dp in from
            // the matching end.
            if (isLeftPhase || isFull) {
                canvas.save();
                canvas.clipRect(moonX - bitmapHalfWidth / 2, moonY - bitmapHeight / 2, moonX + bitmapHalfWidth / 2, moonY + bitmapHeight / 2, Region.Op.DIFFERENCE);
                canvas.clipRect(0, 0, getWidth(), clipHeight, Region.Op.INTERSECT);
                canvas.drawCircle(centerX, centerY, radius, dashPaint);
                canvas.restore();
                if (isLeftPhase) {
                    canvas.drawBitmap(moonBitmap, leftBound - bitmapHalfWidth + dpToPx(13), clipHeight - bitmapHeight + dpToPx(3), null);
                } else {
                    canvas.drawBitmap(moonBitmap, rightBound - bitmapHalfWidth - dpToPx(13), initialClipHeight - bitmapHeight + dpToPx(3), null);
                }
            } else {
                canvas.save();
                canvas.clipRect(0, 0, getWidth(), clipHeight, Region.Op.INTERSECT);
                canvas.drawCircle(centerX, centerY, radius, dashPaint);
                canvas.restore();

            }
        }

    }

    /**
     * Takes dp. initBounds also puts moonX and moonY back at the left end but leaves the animation
     * flags as they are.
     */
    public void setRadius(int dp) {
        this.radius = dpToPx(dp);
        initBounds();
        invalidate();
    }


}
