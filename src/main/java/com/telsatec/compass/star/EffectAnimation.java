/*
 * Base view that animates an Effect supplied by subclasses through createEffect. The first onDraw
 * without an effect calls startAnimation, which sets maxRadius to half the larger side, builds the
 * effect and starts a thread. That thread updates the effect and progress about every 30 ms and
 * messages a main-looper Handler that invalidates the view. onDraw draws the effect, clipped to a
 * growing centred circle while revealing is set; detaching clears running, which ends the loop.
 */
package com.telsatec.compass.star;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.telsatec.compass.R;

import effect.Effect;

@SuppressLint("NewApi")
public abstract class EffectAnimation extends View {

    /**
     * volatile because the animation thread reads it while the UI thread clears it.
     */
    public volatile boolean running = false;

    public int color = Color.WHITE;
    public boolean fill = false;

    public boolean revealing = false;
    public int progress = 0;
    public int maxRadius = 0;
    public Effect effect;
    public int duration = 2000;

    public Thread animThread;
    public Runnable animationLoop = new Runnable() {
        @Override
        public void run() {
            running = true;
            // Each frame sleeps the rest of a 30 ms budget, and a frame taking 30 ms or more goes
            // straight into the next; an interrupt ends the loop.
            while (running) {
                long startTime = System.currentTimeMillis();
                updateProgress();
                handler.sendEmptyMessage(0);
                long endTime = System.currentTimeMillis();
                if ((endTime - startTime) < 30) {
                    try {
                        Thread.sleep(30 - (endTime - startTime));
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        }
    };

    /**
     * Bound to the main looper so invalidate runs on the UI thread, though the messages come from
     * animThread.
     */
    public Handler handler = new Handler(this.getContext().getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            invalidate();
        }
    };

    public Paint paint;
    public int starCount;

    public final void updateProgress() {
        if (effect != null) {
            effect.update();
        }
        // Integer step per 30 ms frame: with maxRadius 540 and duration 2000, 540*30/2000 = 8, so
        // progress passes 540 after 68 frames, about 2 s. A maxRadius below 67 gives a step of 0.
        progress += maxRadius * 30 / duration;
        if (progress > maxRadius) {
            revealing = false;
        }
    }

    public final void startAnimation() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        running = false;

        // A count of 0, the styled-attribute default, becomes 20.
        starCount = starCount == 0 ? 20 : starCount;

        // Half the larger dimension, so the circle centred in the view covers the longer axis;
        // sizes are read at first draw, after layout.
        maxRadius = getWidth() < getHeight() ? getHeight() : getWidth();
        maxRadius /= 2;
        progress = 0;

        effect = createEffect(starCount, color, fill);

        animThread = new Thread(animationLoop);
        animThread.start();
    }

    public abstract Effect createEffect(int starCount, int color, boolean fill);

    public void clearHandlerMessages(){
        if(handler != null)
        handler.removeCallbacksAndMessages(null);
    }

    public void setAlpha(int a) {

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        running = false;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (effect != null) {
            if (revealing) {
                Path scanPath = new Path();
                // Circle centred in the view with radius progress, so the visible area widens as
                // updateProgress runs.
                scanPath.addCircle(getWidth() / 2, getHeight() / 2, progress, Path.Direction.CCW);
                canvas.save();
                canvas.clipPath(scanPath);
                effect.draw(canvas);
                canvas.restore();
            } else {
                effect.draw(canvas);
            }
        } else {
            startAnimation();
        }
    }

    public EffectAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EffectAnimation);
        starCount = a.getInt(R.styleable.EffectAnimation_effect_count, 0);
        color = a.getColor(R.styleable.EffectAnimation_effect_color, Color.WHITE);
        fill = a.getBoolean(R.styleable.EffectAnimation_effect_fill, false);
        revealing = a.getBoolean(R.styleable.EffectAnimation_effect_reveal, false);
        a.recycle();

        // Software layer so that clipPath in onDraw works on versions whose hardware rendering
        // lacks it.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public EffectAnimation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
