/*
 * Draws a windmill whose three blades turn while a self-rescheduling tick runs. onMeasure derives
 * the hub position and blade sizes from the measured width. onDraw paints the hub, the rotated
 * blades and the stand with one shared paint and path. Each handler tick runs advance, which steps
 * angle, redraws and queues the next tick 10ms later. A caller must call scheduleNext to start the
 * loop, and cancelNext stops it.
 */
package com.telsatec.compass.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.telsatec.compass.R;

import java.lang.ref.WeakReference;

public class WindMillView extends View {

    public Paint paint = new Paint();
    public int centerX;
    public int centerY;

    public Path bladePath = new Path();
    public float bladeLength;
    public float bladeWidth;
    public int bladeColor;
    public RectF arcRect = new RectF();
    public int viewWidth;
    public int viewHeight;
    /**
     * Current blade rotation in degrees, stepped by offsetAngle on each tick.
     */
    public int angle;
    public RefreshHandler handler = new RefreshHandler(this);
    public int offsetAngle = 1;

    public WindMillView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WindMillView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * A trapezoid runs from just below the hub, one bladeWidth wide, down to two bladeWidths above
     * the bottom, where it is twice as wide. Arcs are added at its top and bottom edges, and it is
     * drawn with the fill style that drawHub set.
     */
    public final void drawStand(Canvas canvas) {
        // draw trapeziform stand
        bladePath.reset();
        bladePath.moveTo(centerX - bladeWidth / 2, centerY + bladeWidth + bladeWidth / 2);
        bladePath.lineTo(centerX + bladeWidth / 2, centerY + bladeWidth + bladeWidth / 2);
        bladePath.lineTo(centerX + bladeWidth, viewHeight - bladeWidth * 2);
        bladePath.lineTo(centerX - bladeWidth, viewHeight - bladeWidth * 2);
        bladePath.close();
        arcRect.set(centerX - bladeWidth / 2, centerY + bladeWidth, centerX + bladeWidth / 2, centerY + bladeWidth * 2);
        bladePath.addArc(arcRect, 180, 180);
        arcRect.set(centerX - bladeWidth, viewHeight - 3 * bladeWidth, centerX + bladeWidth, viewHeight - bladeWidth);
        bladePath.addArc(arcRect, 0, 180);
        canvas.drawPath(bladePath, paint);
    }

    public final void drawHub(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerX, centerY, bladeWidth, paint);
    }

    public final void drawBlades(Canvas canvas) {
        // restore undoes the rotations, so the stand drawn afterwards stays upright.
        canvas.save();
        bladePath.reset();

        canvas.rotate(angle, centerX, centerY);

        bladePath.moveTo(centerX, centerY - bladeWidth);
        bladePath.lineTo(centerX, centerY - bladeWidth - bladeLength);
        bladePath.lineTo(centerX + bladeWidth, bladeWidth + bladeLength * 2 / 3);
        bladePath.close();
        canvas.drawPath(bladePath, paint);

        // Integer division gives 120. Drawing the same path after two more 120-degree turns yields
        // three evenly spaced blades.
        float angle = 360 / 3;
        canvas.rotate(angle, centerX, centerY);
        canvas.drawPath(bladePath, paint);

        canvas.rotate(angle, centerX, centerY);
        canvas.drawPath(bladePath, paint);

        canvas.restore();
    }


    public final void advance(Message msg) {
        // With offsetAngle 1, angle climbs to 360 and the next tick resets it to 1; a negative
        // angle is also reset to 1.
        if (angle >= 0 && angle < 360) {
            angle = angle + offsetAngle;
        } else {
            angle = 1;
        }
        invalidate();
        // Each tick queues the next one, which keeps the animation running until cancelNext
        // removes the pending message.
        scheduleNext();
    }


    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WindMillView);
        if (typedArray != null) {
            // The default -1 is the ARGB int for opaque white.
            bladeColor = typedArray.getColor(R.styleable.WindMillView_windmill_color, -1);
            typedArray.recycle();
        }
        paint.setAntiAlias(true);
        paint.setColor(bladeColor);
    }

    public void scheduleNext() {
        // Removing pending what-0 messages first keeps at most one tick queued, so repeated calls
        // do not speed up the rotation.
        cancelNext();
        handler.sendEmptyMessageDelayed(0, 10);
    }

    public void cancelNext() {
        handler.removeMessages(0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawHub(canvas);
        drawBlades(canvas);
        drawStand(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        this.viewWidth = width;
        this.viewHeight = height;
        this.centerX = this.viewWidth / 2;
        // centerY is taken from the width, placing the hub half a width below the top. For a
        // 400px-wide view the hub is at (200, 200), bladeWidth is 10 and bladeLength is 180.
        this.centerY = this.viewWidth / 2;
        this.bladeWidth = this.viewWidth / 40.0f;
        this.bladeLength = this.centerY - this.bladeWidth * 2;
    }

    public static class RefreshHandler extends Handler {
        /**
         * Held weakly so that queued messages do not keep the view reachable. Once the view is
         * collected, ticks are dropped and the loop ends.
         */
        public WeakReference<WindMillView> viewRef;

        public RefreshHandler(WindMillView view) {
            viewRef = new WeakReference<WindMillView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            WindMillView instance = viewRef.get();
            if (instance != null) {
                instance.advance(msg);
            }
        }
    }

    public void setOffsetAngle(int offsetAngle) {
        this.offsetAngle = offsetAngle;
    }
}
