/*
 * Reports the scroll offset to a single listener. While touched it reports on every touch event.
 * After the finger lifts it polls through a handler, first after 20 ms and then every 5 ms, until
 * two reads match, which also tracks a fling as it slows.
 */
package com.telsatec.compass.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    public ScrollListener scrollListener;
    public int lastScrollY;

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface ScrollListener {
        void onScroll(int nowY);
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void setScrolListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    // 抬手后持续上报滚动位置，直到滚动停止
    public Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int nowScrollY = getScrollY();
            if (scrollListener != null) {
                scrollListener.onScroll(nowScrollY);
            }
            // Stops when the offset has not moved since the last read.
            if (lastScrollY != nowScrollY) {
                lastScrollY = nowScrollY;
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
            }
        }
    };


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollListener != null) {
            // Stores the offset that the first poll after lifting is compared against.
            lastScrollY = getScrollY();
            scrollListener.onScroll(lastScrollY);
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 20);
        }
        return super.onTouchEvent(ev);
    }


}
