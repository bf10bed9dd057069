/*
 * Draws a moon bitmap turned by rotation degrees about its centre, and composites a black shadow
 * over it in an offscreen layer. The shadow's shape follows phase on a 0 to 100 scale and grows
 * with it: 0 adds nothing, 50 gives a half disc and values near 100 darken nearly the whole disc.
 * setPhase also chooses which half the disc arc covers through startAngle, and setRotate sets the
 * turn; both trigger a redraw. All geometry comes from the bitmap's own pixel size, not from the
 * view size.
 */
package com.telsatec.compass.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.telsatec.compass.R;

public class LunarPhaseView extends View {
    /**
     * Read by onDraw on a 0 to 100 scale; values below, at and above 50 take separate branches,
     * and 0 draws no shadow.
     */
    public float phase = 0;
    public Context context;
    public Paint maskPaint, bitmapPaint;
    public Bitmap phaseBitmap;
    public int bitmapWidth, bitmapHeight;
    public int rotation = 0;
    /**
     * Start of the 180 degree shadow arc, measured clockwise from 3 o'clock: 90 starts at the
     * bottom and sweeps through the left half, and -90 starts at the top and sweeps through the
     * right half.
     */
    public float startAngle = 90;

    public LunarPhaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        initPaints();
    }

    @SuppressLint("ResourceType")
    public LunarPhaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        @SuppressLint("ResourceType") TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.LunarPhaseView);
        a.recycle();
        initPaints();
    }

    /**
     * Decodes the moon bitmap once and caches its size; onDraw takes both its drawing area and its
     * radius from these values.
     */
    public final void initPaints() {

        //arc paint
        maskPaint = new Paint();
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(Color.parseColor("#000000"));
        maskPaint.setTextAlign(Paint.Align.CENTER);

        bitmapPaint = new Paint();
        bitmapPaint.setStyle(Paint.Style.FILL);
        bitmapPaint.setAntiAlias(true);
        maskPaint.setTextAlign(Paint.Align.CENTER);


        phaseBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_laf);
        bitmapWidth = phaseBitmap.getWidth();
        bitmapHeight = phaseBitmap.getHeight();

    }

    public void setPhase(float phase, boolean isLeft) {
        this.phase = phase;
        if (isLeft) {
            startAngle = 90;
        } else {
            startAngle = -90;
        }
        invalidate();
    }

    @SuppressLint("NewApi")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The drawing area is the bitmap's pixel size anchored at the view's top-left corner.
        RectF viewSize = new RectF(0, 0, bitmapWidth, bitmapHeight);

        float cR;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The radius is half the smaller bitmap side, e.g. a 200x160 bitmap gives 80. Below
            // API 24 the same radius is used.
            cR = Math.min(bitmapWidth, bitmapHeight) * 0.5f;
        } else {
            cR = Math.min(bitmapWidth, bitmapHeight) * 0.5f;
        }


        Rect src = new Rect(0, 0, phaseBitmap.getWidth(), phaseBitmap.getHeight());

        // Saved so the rotation below can be undone at the end of the draw.
        int rs = canvas.save();
        canvas.rotate(rotation, viewSize.centerX(), viewSize.centerY());
        canvas.drawBitmap(phaseBitmap, src, viewSize, bitmapPaint);


        // The offscreen layer starts transparent, so the transfer modes below act only on the
        // shadow shapes, and the finished shadow is laid over the bitmap when the layer is
        // restored.
        int sc = canvas.saveLayer(viewSize, null, Canvas.ALL_SAVE_FLAG);


        maskPaint.setDither(true);
        // DST_OVER puts each new shape under what the layer already holds, so overlapping black
        // shapes simply merge.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));

        RectF oval = null;

        // The oval's half-width depends on phase. Above 50 it is (phase - 50) * cR / 50, e.g. cR
        // 80 and phase 75 give 40. Below 50 it is cR - phase * cR / 50, e.g. phase 25 gives 80 -
        // 40 = 40. At exactly 50 no oval is built.
        if (phase > 50) {
            oval = new RectF(
                    viewSize.centerX() - (phase - 50) * cR / 50,
                    viewSize.centerY() - cR,
                    viewSize.centerX() + (phase - 50) * cR / 50,
                    viewSize.centerY() + cR);
        } else if (phase < 50) {
            oval = new RectF(
                    viewSize.centerX() - (cR - phase * cR / 50),
                    viewSize.centerY() - cR,
                    viewSize.centerX() + (cR - phase * cR / 50),
                    viewSize.centerY() + cR);
        }

        RectF leftCircle = new RectF(
                viewSize.centerX() - cR,
                viewSize.centerY() - cR,
                viewSize.centerX() + cR,
                viewSize.centerY() + cR);

        //将画笔设置回黑色
        maskPaint.setColor(Color.parseColor("#000000"));

        // At 50 the oval is still null, so only the half disc is drawn.
        if (phase == 50) {
            if (oval != null) canvas.drawOval(oval, maskPaint);
            canvas.drawArc(leftCircle, startAngle, 180.0F, false, maskPaint);
        } else if (phase == 0) {
            //无亮度不绘制
        } else if (phase < 50) {
            // Below 50, DST_OUT cuts the oval out of the half disc. Near 0 the oval reaches the
            // full width and erases almost all of it; near 50 it is thin and the half disc stays
            // almost whole.
            canvas.drawArc(leftCircle, startAngle, 180.0F, false, maskPaint);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawOval(oval, maskPaint);
        } else {
            // Above 50 the oval is added to the half disc, so as phase nears 100 the shadow covers
            // nearly the full disc.
            canvas.drawOval(oval, maskPaint);
            canvas.drawArc(leftCircle, startAngle, 180.0F, false, maskPaint);
        }

        // Clears the mode so the shared paint carries nothing out of this draw.
        maskPaint.setXfermode(null);
        // The layer is restored first, which merges the shadow, and then the rotation save is
        // restored.
        canvas.restoreToCount(sc);
        canvas.restoreToCount(rs);

    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }


    public void setRotate(int rotation) {
        this.rotation = rotation;
        invalidate();
    }
}
