/*
 * Slides views vertically by their own height. slideOut moves a visible view upward and sets it
 * GONE when the animation ends. slideIn makes a hidden view visible and moves it down into place
 * from one height above. The singleton's animating flag, true while a slide-out runs, makes
 * further slideOut calls return early; slideIn does not check it.
 */
package app.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class SlideAnimator {
    public static SlideAnimator instance;

    public boolean animating = false;

    public static SlideAnimator getInstance(){
        if (instance == null){
            synchronized (SlideAnimator.class){
                if (instance == null){
                    instance = new SlideAnimator();
                }
            }
        }

        return instance;
    }

    public void slideOut(final View view, long duration) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (animating) {
            return;
        }
        // Y goes from 0 to -1.0 of the view's own height, so a 200-px view ends 200 px above its
        // place.
        TranslateAnimation animate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1.0f);

        animate.setDuration(duration);
        view.clearAnimation();
        view.setAnimation(animate);

        animate.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE is set only at the end, so the view stays visible while it moves.
                view.setVisibility(View.GONE);
                animating = false;
            }
        });
    }

    public void slideIn(View view, long duration) {
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }

        // Visibility is set before animating because a GONE or INVISIBLE view draws nothing.
        view.setVisibility(View.VISIBLE);

        TranslateAnimation animate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0);
        animate.setDuration(duration);
        view.clearAnimation();
        view.setAnimation(animate);
    }
}
