/*
 * Wraps a single scrolling child and turns vertical drags past its ends into refresh requests.
 * onInterceptTouchEvent records the down position and takes over the gesture once the finger
 * passes the touch slop toward an edge. The child must be unable to scroll further that way, and
 * the direction setting must allow that edge. On release, onTouchEvent checks whether the drag
 * exceeded 64 dp; if so, it moves the spinner to that edge, sets refreshing and calls the
 * listener. No new pull is taken until the owner calls setRefreshing(false).
 */
package com.telsatec.compass.view.swipe2refresh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import refresh.RefreshDirection;

/**
 * A layout around one scrolling child that refreshes from either edge: pulled down while the
 * child is at its top it calls onRefresh(TOP), pulled up while at its end onRefresh(BOTTOM). A
 * spinner shows on that edge while refreshing.
 */
public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(RefreshDirection direction);
    }

    private RefreshDirection direction = RefreshDirection.TOP;
    private OnRefreshListener listener;
    private final ProgressBar spinner;
    private final int touchSlop;
    /**
     * Drag distance in pixels needed on release to start a refresh. It is larger than the slop
     * needed to take the gesture.
     */
    private final float trigger;
    /**
     * Y of the last down event, set in onInterceptTouchEvent. Both the slop check and the release
     * check measure from it.
     */
    private float downY;
    private boolean refreshing;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = 64 * getResources().getDisplayMetrics().density;
        spinner = new ProgressBar(context);
        spinner.setVisibility(GONE);
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        addView(spinner, new LayoutParams(size, size, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    public void setDirection(RefreshDirection direction) {
        this.direction = direction;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setColorSchemeColors(int... colors) {
        if (colors.length > 0) {
            spinner.setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        spinner.setVisibility(refreshing ? VISIBLE : GONE);
        // Brought to the front so the spinner draws over the content child added after it.
        spinner.bringToFront();
    }

    /**
     * The spinner is added in the constructor, so the first other child is the content. Returns
     * null while there is no content.
     */
    private View target() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != spinner) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private boolean allows(RefreshDirection edge) {
        return direction == RefreshDirection.BOTH || direction == edge;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = target();
        if (refreshing || target == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            // Pulling down (dy positive) needs a child that cannot scroll up (-1); pulling up
            // needs the reverse. Example: with a 16 px slop, a 20 px drag down on a list at its
            // top with direction TOP is intercepted.
            return dy > touchSlop && allows(RefreshDirection.TOP) && !target.canScrollVertically(-1)
                    || dy < -touchSlop && allows(RefreshDirection.BOTTOM) && !target.canScrollVertically(1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && !refreshing) {
            float dy = ev.getY() - downY;
            // Example at density 3: the trigger is 192 px. A release 200 px below the down point
            // picks TOP, and one 100 px below picks no edge.
            RefreshDirection edge = dy > trigger ? RefreshDirection.TOP : dy < -trigger ? RefreshDirection.BOTTOM : null;
            if (edge != null && allows(edge)) {
                LayoutParams lp = (LayoutParams) spinner.getLayoutParams();
                lp.gravity = Gravity.CENTER_HORIZONTAL | (edge == RefreshDirection.TOP ? Gravity.TOP : Gravity.BOTTOM);
                spinner.setLayoutParams(lp);
                setRefreshing(true);
                if (listener != null) {
                    listener.onRefresh(edge);
                }
            }
        }
        // All events are consumed once the gesture is taken.
        return true;
    }
}
