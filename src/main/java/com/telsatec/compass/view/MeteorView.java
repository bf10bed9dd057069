/*
 * A hidden-by-default view that keeps a motion angle in degrees, taken from the corner attribute
 * or from setCorner. Any multiple of 90, including 0, is replaced with 30.
 */
package com.telsatec.compass.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.telsatec.compass.R;

import java.util.Random;

import app.util.AppUtils;

public class MeteorView extends View {
    public int corner = 30;//流星的角度

    public MeteorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    public final void initView(Context context, AttributeSet attrs) {
        // Starts GONE, so something else must make it visible.
        this.setVisibility(GONE);
        if (attrs != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MeteorView, 0, 0);
            // Falls back to 30 when the attribute is absent.
            corner = typedArray.getInteger(R.styleable.MeteorView_corner, 30);
            typedArray.recycle();
            // Replaces any multiple of 90, so 0, 90 or 180 become 30 while 45 is kept as is.
            if (corner % 90 == 0)
                corner = 30;
        }
        Random random = new Random();
        double tan = Math.tan(corner * 3.14 / 180);


        double screenWidth = AppUtils.getScreenWidth(context);


        Handler handler = new Handler(context.getMainLooper());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public MeteorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * 设置流星运动角度
     *
     * @param corner 角度
     */
    public void setCorner(int corner) {
        // Applies the same replacement to the argument before storing it, so the field never holds
        // a multiple of 90.
        if (corner % 90 == 0)
            corner = 30;
        this.corner = corner;
        double tan = Math.tan(corner * 3.14 / 180);
    }

}
