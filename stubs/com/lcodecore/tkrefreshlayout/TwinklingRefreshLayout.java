// Stand-in for TwinklingRefreshLayout (com.lcodecorex:tkrefreshlayout, not served): a small
// pull-to-refresh layout with the members the app calls. Pulling the content down past the header
// height starts a refresh; finishRefreshing() closes the header again.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import v4.OnRefreshCompleteListener;
import v4.RefreshHeader;

public class TwinklingRefreshLayout extends FrameLayout {
    private RefreshHeader header;
    private RefreshListenerAdapter listener;
    private float headerHeight;
    private float maxHeadHeight;
    private float downY = -1;
    private float offset;
    private boolean refreshing;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHeaderHeight(64);
        setMaxHeadHeight(100);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public void setHeaderView(RefreshHeader header) {
        if (this.header != null) {
            removeView(this.header.getView());
        }
        this.header = header;
        if (header != null) {
            addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        }
    }

    public void setHeaderHeight(float dpHeight) {
        headerHeight = dp(dpHeight);
    }

    public void setMaxHeadHeight(float dpHeight) {
        maxHeadHeight = dp(dpHeight);
    }

    public void setEnableLoadmore(boolean enable) {
    }

    public void setEnableOverScroll(boolean enable) {
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        moveTo(headerHeight);
        if (header != null) {
            header.onRefresh(headerHeight, headerHeight);
        }
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    public void finishRefreshing() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        OnRefreshCompleteListener done = new OnRefreshCompleteListener() {
            @Override
            public void onComplete() {
                moveTo(0);
                if (header != null) {
                    header.onReset();
                }
                if (listener != null) {
                    listener.onFinishRefresh();
                }
            }
        };
        if (header != null) {
            header.onRefreshComplete(done);
        } else {
            done.onComplete();
        }
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (header == null || child != header.getView()) {
                return child;
            }
        }
        return null;
    }

    private void moveTo(float y) {
        offset = y;
        View content = content();
        if (content != null) {
            content.setTranslationY(y);
        }
        if (header != null) {
            View view = header.getView();
            LayoutParams params = (LayoutParams) view.getLayoutParams();
            params.height = (int) y;
            view.setLayoutParams(params);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && downY >= 0) {
            boolean atTop = content == null || !content.canScrollVertically(-1);
            return atTop && ev.getY() - downY > dp(8);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (refreshing || downY < 0) {
                    return true;
                }
                float y = Math.max(0, Math.min(maxHeadHeight, (ev.getY() - downY) / 2));
                moveTo(y);
                if (header != null) {
                    float percent = headerHeight == 0 ? 1 : y / headerHeight;
                    header.onPulling(percent, y, headerHeight);
                    header.onPullProgress(percent, y, headerHeight);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                if (!refreshing) {
                    if (offset >= headerHeight) {
                        startRefresh();
                    } else {
                        moveTo(0);
                        if (header != null) {
                            header.onReset();
                        }
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
