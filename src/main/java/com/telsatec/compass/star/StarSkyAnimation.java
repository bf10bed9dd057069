/*
 * Concrete EffectAnimation that builds a StarEffect sized to the full screen rather than to the
 * view, and keeps it in starSky. Its three-argument constructor goes to the parent constructor
 * that reads no styled attributes, so count, color, fill and reveal keep their field defaults.
 */
package com.telsatec.compass.star;

import android.content.Context;
import android.util.AttributeSet;

import effect.Effect;
import effect.StarEffect;

import app.util.AppUtils;

public class StarSkyAnimation extends EffectAnimation {

    public StarEffect starSky;

    public StarSkyAnimation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Effect createEffect(int starCount, int color, boolean fill) {
        int w = AppUtils.getScreenWidth(getContext());
        int h = AppUtils.getScreenHeight(getContext());
        starSky = new StarEffect(w,h, starCount, color, fill);
        return starSky;
    }

    @Override
    public void clearHandlerMessages(){
        super.clearHandlerMessages();
    }

    public StarSkyAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
