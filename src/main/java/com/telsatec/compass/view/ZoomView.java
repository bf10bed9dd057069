/*
 * A layout that the user can drag with one finger and pinch to scale, applied through the view's
 * own translation and scale properties. onTouchEvent sets touchMode to none, translation or scale
 * on down and up events, and move events act according to that mode.
 */
package com.telsatec.compass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ZoomView extends RelativeLayout {
    private static final int TOUCH_MODE_NONE = 0;     //未触摸
    private static final int TOUCH_MODE_TRANSLATION = 1;  //移动
    private static final int TOUCH_MODE_SCALE = 2;        //缩放

    public float translateX;       //初始X位置
    public float translateY;       //初始Y位置
    public float lastTouchX;       //上次X位置
    public float lastTouchY;       //上次Y位置
    public float startDistance;    //初始distance
    public float scale = 1.0F;     //初始缩放
    public int touchMode;       //触摸状态

    public ZoomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Being clickable makes the base touch handling consume ACTION_DOWN, so this view keeps
        // receiving the rest of the gesture.
        setClickable(true);
    }

    /**
     * 计算distance
     *
     * @param event 滑动
     */
    public final float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Stops ancestors from intercepting, so a scrolling parent does not take over drags on
        // this view.
        this.getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                touchMode = TOUCH_MODE_SCALE;
                startDistance = spacing(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends the gesture, and moves do nothing until a fresh
                // first-finger down.
                touchMode = TOUCH_MODE_NONE;
                break;
            case MotionEvent.ACTION_DOWN:
                touchMode = TOUCH_MODE_TRANSLATION;
                // Raw screen coordinates are used because translating the view would shift
                // view-relative ones.
                lastTouchX = event.getRawX();
                lastTouchY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                touchMode = TOUCH_MODE_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == TOUCH_MODE_TRANSLATION) {
                    translateX = translateX + event.getRawX() - lastTouchX;
                    translateY = translateY + event.getRawY() - lastTouchY;
                    setTranslationX(translateX);
                    setTranslationY(translateY);
                    lastTouchX = event.getRawX();
                    lastTouchY = event.getRawY();

                } else if (touchMode == TOUCH_MODE_SCALE) {
                    // Multiplies by the current finger spacing over the starting spacing: fingers
                    // 100px apart moving to 150px scale by 1.5.
                    scale = scale * spacing(event) / startDistance;
                    setScaleX(scale);
                    setScaleY(scale);
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
