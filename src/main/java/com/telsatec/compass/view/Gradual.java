/*
 * Fills the whole view with a two-colour linear gradient whose colours are moved by a chain of
 * three ValueAnimators over 0 to 255. The first runs for 10s, and each later one is started from
 * inside the previous one's update callback when its value reaches 255, taking 2.5s. Every update
 * writes startColor and endColor and invalidates, and onDraw builds its shader from those two
 * fields. The chain begins in the constructor and stops after the third stage, leaving the last
 * colours in place.
 */
package com.telsatec.compass.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class Gradual extends View  {

    public int phase;//渐变色轮询量
    public int endColor;
    public int startColor;
    public int cycle;//过渡色轮询量
    private boolean colorAnimationStarted;

    public Gradual(Context context, AttributeSet attrs) {
        super(context, attrs);
        startColorAnimation();
        System.out.println(222);

        requestLayout();
    }

    public Gradual(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        startColorAnimation();
        System.out.println(333);
        requestLayout();
    }
    //渐变色各种轮询方法
    public void startColorAnimation() {
        colorAnimationStarted = true;

        postInvalidate();

        ValueAnimator animator = ValueAnimator.ofInt(0,255);
        animator.setDuration(10000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // At phase 128 this gives a start of rgb(255,128,127) and an end of
                // rgb(128,0,127).
                phase = (int)animation.getAnimatedValue();

                if(phase<255){
                    startColor = Color.rgb(255, phase, 255-phase);
                    endColor = Color.rgb(phase, 0, 255-phase);

                }else if(phase==255){
                    // The value 255 arrives on the animator's final frame, so the second stage
                    // starts exactly once, at the end of the first.
                    ValueAnimator animator = ValueAnimator.ofInt(0, 255);
                    animator.setDuration(2500);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            cycle = (Integer) animation.getAnimatedValue();
                            startColor = Color.rgb((255 - cycle), (255 - cycle), cycle);
                            endColor = Color.rgb(255, 0, cycle);

                            // The third stage is started the same way, on the second stage's final
                            // frame. At its end transition is 255, which leaves the start at
                            // rgb(255,0,255) and the end at rgb(0,0,255), and no later stage
                            // follows.
                            if (cycle==255){
                                ValueAnimator anima = ValueAnimator.ofInt(0, 255);
                                anima.setDuration(2500);
                                anima.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        int transition = (Integer) animation.getAnimatedValue();
                                        startColor = Color.rgb(transition, 0, 255);
                                        endColor = Color.rgb((255-transition), 0, 255);
                                        invalidate();
                                    }
                                });
                                anima.start();
                            }
                            invalidate();
                        }
                    });
                    animator.start();
                }
                invalidate();
            }
        });
        animator.start();

    }
    //渐变色
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int x=getWidth();
        int y=getHeight();

        // A new Paint and a new shader are built on every frame so that each one picks up the
        // latest colours.
        Paint paint = new Paint();
        // The gradient runs from the right edge (x) to the left edge (0), so startColor appears on
        // the right and endColor on the left. CLAMP is used because the rectangle spans exactly
        // the gradient.
        paint.setShader(new LinearGradient(x, 0,0, 0, new int[] { startColor, endColor }, new float[] { 0, 1 }, Shader.TileMode.CLAMP));

        canvas.drawRect(0, 0, x, y, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!colorAnimationStarted) {
            startColorAnimation();
        }
    }

}
