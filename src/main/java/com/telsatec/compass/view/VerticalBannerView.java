/*
 * Shows banner items from a BannerAdapter one slot at a time and scrolls them upward on a timer,
 * reusing two child views. setAdapter binds items 0 and 1 into a top and a bottom child.
 * AutoScrollTask then calls animateScroll every interval, which slides both children up one slot
 * and, when the animation ends, rebinds the child that left the top with the next item and moves
 * it to the bottom. Attaching to and detaching from the window start and stop the timer, while
 * onMeasure keeps the slot height and the child heights in step with the view's own height.
 */
package com.telsatec.compass.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.telsatec.compass.R;

import app.weather.ui.BannerAdapter;

public class VerticalBannerView extends LinearLayout implements BannerAdapter.BannerListener {

    /**
     * item view height
     */
    public float itemHeight;
    /**
     * top item view
     */
    public View topView;
    /**
     * bottom item view
     */
    public View bottomView;

    /**
     * 轮播动画间隔
     */
    public int interval;
    /**
     * 滚动动画执行时长
     */
    public int duration;

    /**
     * banner data
     */
    public BannerAdapter adapter;
    /**
     * current index of data
     */
    public int currentIndex;

    /**
     * banner running states
     */
    public boolean running;
    /**
     * auto scroll task instance
     */
    public AutoScrollTask scrollTask = new AutoScrollTask();
    /**
     * edit mode paint
     */
    public Paint editPaint;

    public VerticalBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The default slot height is 40dp. onMeasure either applies it to a wrap_content height or
        // replaces it with the measured height.
        itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * 初始化相关属性值
     *
     * @param context 上下文
     * @param attrs   属性组
     * @param defStyle 默认style
     */
    public final void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        setOrientation(VERTICAL);
        // Defaults are 2000 ms between scroll starts and 1000 ms per scroll, and XML attributes
        // may override both.
        interval = 2000;
        duration = 1000;
        editPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VerticalBannerView);
        interval = ta.getInteger(R.styleable.VerticalBannerView_interval, interval);
        duration = ta.getInteger(R.styleable.VerticalBannerView_duration, duration);
        // Unless the interval is longer than the animation, both are reset to the defaults, which
        // keeps each scroll shorter than the gap between starts. For example, an interval of 500
        // with a duration of 800 becomes 2000 and 1000.
        if (interval <= duration) {
            interval = 2000;
            duration = 1000;
        }
        ta.recycle();
    }

    /**
     * 执行滚动动画
     *
     * @param duration 动画时长
     */
    public final void animateScroll(int duration) {
        // Both children move up one slot from their current offset by the same amount, so it does
        // not matter which field holds which child. startAutoScroll only schedules this with two
        // or more items, when bottomView exists.
        ObjectAnimator topAnimator = ObjectAnimator.ofFloat(topView, "translationY", topView.getTranslationY() - itemHeight);
        ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(bottomView, "translationY", bottomView.getTranslationY() - itemHeight);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(topAnimator, bottomAnimator);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                topView.setTranslationY(0);
                bottomView.setTranslationY(0);
                // Child 0 has just scrolled out of the top. After the offsets are reset, it is
                // rebound and re-added at index 1, below the child now showing.
                View view = getChildAt(0);
                // currentIndex is incremented first and wrapped only for getItem, while bindView
                // receives the unwrapped counter. With 3 items and currentIndex 1, later scrolls
                // bind items 2, 0 (counter 3) and 1 (counter 4).
                adapter.bindView(view, adapter.getItem(++currentIndex % adapter.size()), currentIndex);
                removeView(view);
                addView(view, 1);
            }
        });
        set.setDuration(duration);
        set.start();
    }

    /**
     * Needs adapter to be set. A single item gives one static child; otherwise items 0 and 1 are
     * bound to the top and bottom children.
     */
    public final void setupViews() {
        removeAllViews();
        if (adapter.size() == 1) {
            topView = adapter.createView(this);
            adapter.bindView(topView, adapter.getItem(0), 0);
            addView(topView);
        } else {
            topView = adapter.createView(this);
            bottomView = adapter.createView(this);
            adapter.bindView(topView, adapter.getItem(0), 0);
            adapter.bindView(bottomView, adapter.getItem(1), 1);
            addView(topView);
            addView(bottomView);
            // Item 1 is already bound below, so the first scroll binds item 2.
            currentIndex = 1;
            running = false;
        }
    }

    public void startAutoScroll() {
        if (adapter == null) return;
        // The running flag stops a second call, such as a repeated attach, from posting the task
        // twice.
        if (!running && adapter.size() > 1) {
            running = true;
            // The first step runs after one interval, then the task repeats every interval.
            postDelayed(scrollTask, interval);
        }
    }

    public void stopAutoScroll() {
        // AutoScrollTask continues only by re-posting itself, so removing the pending post ends
        // the chain.
        removeCallbacks(scrollTask);
        running = false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Scrolling starts here only if an adapter is already set; setAdapter does not start it.
        this.startAutoScroll();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching cancels the pending step, so no scroll runs while the view is off screen.
        this.stopAutoScroll();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode()) {
            editPaint.setColor(Color.WHITE);
            editPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
            editPaint.setStyle(Paint.Style.STROKE);
            canvas.drawText("", 20, getHeight() * 2 / 3, editPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A wrap_content height is pinned to one slot. Otherwise the slot size is taken from the
        // measured height.
        if (LayoutParams.WRAP_CONTENT == getLayoutParams().height) {
            getLayoutParams().height = (int) itemHeight;
        } else {
            itemHeight = getMeasuredHeight();
        }
        if (isInEditMode()) {
            setBackgroundColor(Color.GRAY);
            return;
        }
        // Each child gets exactly one slot of height, so one item fills the view at a time.
        if (topView != null) topView.getLayoutParams().height = (int) itemHeight;
        if (bottomView != null) bottomView.getLayoutParams().height = (int) itemHeight;
    }

    /**
     * 设置数据适配器，只在首次设置时生效
     *
     * @param adapter 数据适配器
     */
    public void setAdapter(BannerAdapter adapter) {
        // Only the first non-null adapter is kept, and later calls are ignored.
        if (adapter == null) {
            return;
        }
        if (this.adapter != null) {
            return;
        }

        this.adapter = adapter;
        adapter.setListener(this);
        setupViews();
    }

    public class AutoScrollTask implements Runnable {
        @Override
        public void run() {
            // Runs one scroll and then re-posts itself, so scrolls start one interval apart until
            // stopAutoScroll removes the task.
            VerticalBannerView.this.animateScroll(VerticalBannerView.this.duration);
            VerticalBannerView.this.postDelayed(this, VerticalBannerView.this.interval);
        }
    }
}
