/*
 * Bounces an image up and down in an endless loop, showing a different frame on each bounce to
 * signal loading. One ValueAnimator lifts the top edge by up to 60px from baseTop and back over
 * 600ms, and its repeat callback steps through three mipmap images in turn. baseTop comes from
 * onLayout, so layout must happen before startLoading; stopLoading cancels the loop.
 */
package com.telsatec.compass.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;

import androidx.appcompat.widget.AppCompatImageView;

import com.telsatec.compass.R;

public class LoadingImageView extends AppCompatImageView {


    public ValueAnimator animator;
    public int baseTop;
    /**
     * This count is static and shared by every instance. It is used as the modulus in
     * onAnimationRepeat, so changing it needs matching switch cases.
     */
    public static int frameCount = 3;
    public int frameIndex = 0;
    public long playTime;
    public Context context;

    public LoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAnimator();
    }

    public LoadingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAnimator();
    }

    public final void initAnimator() {
        // The values 0, 60 and 0 make the view rise 60px and fall back within each 600ms cycle.
        // RESTART with INFINITE repeats fires onAnimationRepeat once per bounce.
        animator = ValueAnimator.ofInt(0, 60, 0);//移动距离
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(600);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int yOff = (Integer) animation.getAnimatedValue();
                // setTop leaves the bottom edge in place, so while the top rises the view also
                // grows taller by yOff pixels.
                setTop(baseTop - yOff);
                playTime = animator.getCurrentPlayTime();
            }
        });
        animator.addListener(new Animator.AnimatorListener(){

            @Override
            public void onAnimationStart(Animator animator) {
                // Resetting the index makes every start begin at loading1, even after an earlier
                // cancel.
                frameIndex = 0;
                setImageDrawable(context.getResources().getDrawable(R.mipmap.loading1));
                AlphaAnimation animation = new AlphaAnimation(0f, 1f);
                animation.setDuration(600);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                frameIndex++;
                AlphaAnimation animation = new AlphaAnimation(0f, 1f);
                playTime = 0;
                // After the third repeat frameIndex is 3, and 3 % 3 is 0, so the images cycle
                // loading1, loading2, loading3 and back to loading1.
                switch (frameIndex % frameCount){
                    case 0:
                        setImageDrawable(context.getResources().getDrawable(R.mipmap.loading1));
                        animation.setDuration(600);
                        break;
                    case 1:
                        setImageDrawable(context.getResources().getDrawable(R.mipmap.loading2));
                        animation.setDuration(600);
                        break;
                    case 2:
                        setImageDrawable(context.getResources().getDrawable(R.mipmap.loading3));
                        animation.setDuration(600);
                        break;
                }
            }
        });
    }

    public void startLoading() {
        if (animator != null) {
            animator.start();
        }
    }

    public void stopLoading() {
        if (animator != null) {
            // Cancelling does not reset the top edge, so the view keeps the last offset set by the
            // update listener until it is laid out again.
            animator.cancel();
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //记住ImageView的位置
        baseTop = top;
    }
}
