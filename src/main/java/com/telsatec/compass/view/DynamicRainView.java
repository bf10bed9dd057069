/*
 * Shows a surface that sits above the window and is transparent wherever nothing is painted. It
 * passes size changes and alpha requests to a RainListener, and on teardown tells a DrawThread to
 * stop. Nothing here draws: the caller sets the renderThread and listener fields, and
 * surfaceCreated and surfaceChanged are left empty.
 */
package com.telsatec.compass.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class DynamicRainView extends SurfaceView implements SurfaceHolder.Callback {
    public int viewHeight;
    public int viewWidth;
    public Context context;
    public SurfaceHolder holder;
    public DrawThread renderThread;
    public RainListener listener;

    public DynamicRainView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicRainView(Context context, AttributeSet attrs, int defStyleRes) {
        super(context, attrs, defStyleRes);

        this.context = context;

        //设置透明背景sutface
        setZOrderOnTop(true);

        holder = getHolder();
        holder.addCallback(this);
        holder.setFormat(PixelFormat.TRANSLUCENT);
    }
    public int getViewHeight() {
        return viewHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The size is stored before the listener is called, so getViewWidth and getViewHeight
        // already return the new values while the listener runs.
        viewWidth = w;
        viewHeight = h;

        if (listener != null) {
            listener.onViewSizeChanged(context, w, h);
        }
    }
    /**
     * This takes an int and so overloads View.setAlpha(float) rather than overriding it; it only
     * forwards the value and does nothing without a listener.
     */
    public void setAlpha(int alpha) {
        if (listener != null)
            listener.onAlphaChanged(alpha);
    }
    public abstract class DrawThread extends Thread {

        public abstract void setRunning(boolean run);

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // This only clears the running flag and does not join the thread, so the thread's loop
        // must check that flag itself and stop touching the holder.
        if (renderThread != null) renderThread.setRunning(false);
    }

    public interface RainListener {
        void onAlphaChanged(int alpha);

        void onViewSizeChanged(Context context, int w, int h);
    }

    public void setRainListener(RainListener listener) {
        this.listener = listener;
    }
}
