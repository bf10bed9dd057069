/*
 * Runs a looping bounce loader: it inflates a layout with a shape, an indicator bar and a label,
 * then alternates two 500 ms animator sets. The fall moves the shape down by translationDistance
 * and shrinks the indicator's width to 0.3. When the fall ends, the shape is switched and the rise
 * starts. The rise reverses both moves and spins the shape as it begins, then hands back to the
 * fall. The isHidden flag, set when the view is made GONE, is checked at the top of both steps and
 * is the only thing that ends the chain.
 */
package com.telsatec.compass.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsatec.compass.R;

import app.util.ThemeResources;

/**
 * 使用ShapeView实现的动画LoadingView
 * 实体由ShapeView控制，Shape主要有三种：Circle、Square、Triangle
 * <p>
 * 视图由三部分组成：实体图形（ShapeView）,底部加载指示（View）,加载文本（TextView）
 * 实体图形上下平移并旋转，加载指示随之缩放
 */
public class LoadingView extends LinearLayout {
    public Context context;
    public ShapeView shapeView;
    public View indicatorView;
    public TextView textView;
    /**
     * Vertical travel of the shape in pixels; the constructor sets it to 80 dp, so on a density
     * 2.0 screen the shape moves 160 px.
     */
    public int translationDistance = 0;
    /**
     * Set when the view goes GONE and never cleared, so the chain stops at its next step rather
     * than in the middle of an animation.
     */
    public boolean isHidden = false;
    /**
     * Keeps repeated visibility changes from starting a second, parallel up/down chain.
     */
    private boolean isLoopStarted = false;
    public ThemeResources colorHelper;

    /**
     * The three-argument constructor already stores the context and inflates the children.
     */
    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    /**
     * Scales dp by the display density and truncates, e.g. 80 dp at density 2.75 gives 220 px.
     */
    public final int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        translationDistance = dpToPx(80);
        initViews();
    }

    public final void initViews() {
        colorHelper = new ThemeResources(context);
        // Inflates the layout into this LinearLayout itself; the three lookups below depend on ids
        // in that layout.
        inflate(getContext(), R.layout.loading_view_layout, this);
        shapeView = (ShapeView) findViewById(R.id.shape_view);
        indicatorView = findViewById(R.id.indicator_view);
        textView = (TextView) findViewById(R.id.tc_textView);
        textView.setTextColor(colorHelper.getAccentColor(context));
    }

    /**
     * Rise step: the shape goes from translationDistance back to 0 and the indicator widens from
     * 0.3 to full, decelerating so motion slows at the top.
     */
    public final void startUpAnimator() {
        if (isHidden) return;
        Log.e("TAG", "startUpAnimator" + this);
        ObjectAnimator shapeAnimator = ObjectAnimator.ofFloat(shapeView, "translationY", translationDistance, 0);
        ObjectAnimator indicatorAnimator = ObjectAnimator.ofFloat(indicatorView, "scaleX", 0.3f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.playTogether(shapeAnimator, indicatorAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                startDownAnimator();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // The rotation is a separate animator with the same 500 ms length, so the spin and
                // the rise end together.
                startRotation();
            }
        });

        animatorSet.start();
    }

    /**
     * Fall step: the mirror of the rise, accelerating so the shape speeds up as it lands and the
     * indicator narrows.
     */
    public final void startDownAnimator() {
        if (isHidden) return;
        ObjectAnimator shapeAnimator = ObjectAnimator.ofFloat(shapeView, "translationY", 0f, translationDistance);
        ObjectAnimator indicatorAnimator = ObjectAnimator.ofFloat(indicatorView, "scaleX", 1.0f, 0.3f);


        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.playTogether(shapeAnimator, indicatorAnimator);

        animatorSet.start();

        // Attached after start(); the end callback still arrives because the set finishes on later
        // frames.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The shape changes while it is at the bottom, so each rise shows the next shape.
                shapeView.switchShape();
                startUpAnimator();
            }
        });
    }

    /**
     * Circles and squares turn 180 degrees and triangles turn -120 degrees, each over 500 ms with
     * deceleration.
     */
    public final void startRotation() {
        ObjectAnimator rotationAnimator;
        switch (this.shapeView.getCurrentShape()) {
            case Circle:
            case Square:
                rotationAnimator = ObjectAnimator.ofFloat(this.shapeView, "rotation", 0.0F, 180.0F);
                break;
            case Triangle:
                rotationAnimator = ObjectAnimator.ofFloat(this.shapeView, "rotation", 0.0F, -120.0F);
                break;
            default:
                rotationAnimator = null;
        }

        rotationAnimator.setDuration(500L);
        rotationAnimator.setInterpolator(new DecelerateInterpolator());
        rotationAnimator.start();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The property animators already running finish on their own; isHidden then keeps them
        // from starting another step.
        if (visibility == View.GONE) {
            this.shapeView.clearAnimation();
            this.indicatorView.clearAnimation();
            ViewGroup parent = (ViewGroup) this.getParent();
            // Detaches only when attached, then drops its own children as well.
            if (parent != null) {
                parent.removeView(this);
                this.removeAllViews();
            }

            isHidden = true;
        } else {
            // Any other visibility starts the loop once, on a later main-thread pass, beginning
            // with the fall. Once isHidden is set this start returns at once.
            if (!isLoopStarted) {
                isLoopStarted = true;
                this.post(new Runnable() {
                    public void run() {
                        LoadingView.this.startDownAnimator();
                    }
                });
            }
        }

    }
}
