/*
 * Shrinks and fades ViewPager pages as they move away from the center. A page has full size and
 * opacity at position 0 and falls to 80% scale and 70% alpha one page away.
 */
package app.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class ZoomFadePageTransformer implements ViewPager.PageTransformer {
    public boolean fadeEnabled = true;
    public boolean scaleEnabled = true;

    //----------------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void transformPage(@NonNull View view, float position) {
        // Clamped so that pages further off screen keep the edge values.
        if (position < -1) {
            position = -1;
        } else if (position > 1) {
            position = 1;
        }

        // scale is 1 minus the distance from the center: 1 at the center, 0.5 halfway, and 0 a
        // full page away.
        float scale;
        if (position < 0) {
            scale = 1f + position;
        } else {
            scale = 1f - position;
        }

        if (scaleEnabled) {
            float slope = 0.19999999f;
            // For example, scale 0.5 gives a size of 0.8 plus 0.1, which is 0.9, and an alpha of
            // 0.7 plus 0.15, which is 0.85.
            float scaleValue = 0.8f + scale * slope;
            view.setScaleX(scaleValue);
            view.setScaleY(scaleValue);
        }

        if (fadeEnabled) {
            float slope = 0.3f;
            float alphaValue = 0.7f + scale * slope;
            view.setAlpha(alphaValue);
        }
    }

    //----------------------------------------------------------------------------------------------------------------------------------------------------------
    public void setEffects(boolean fadeEffect, boolean scaleEffect) {
        fadeEnabled = fadeEffect;
        scaleEnabled = scaleEffect;
    }
}
