/*
 * Image view that calls drawLuoPan after the normal image draw, so anything that method paints
 * lies over the image.
 */
package com.telsatec.compass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import app.util.AppUtils;

public class LuoPanImageView extends androidx.appcompat.widget.AppCompatImageView {
    public final void drawLuoPan(Canvas canvas) {
        int padding = this.getPaddingLeft() + this.getPaddingRight();
        // Half the width left after horizontal padding and 30 dp, e.g. width 400, padding 20 and
        // 30 dp at density 2 give (400 - 20 - 60) / 2 = 160.
        int radius = (this.getWidth() - padding - AppUtils.systemDpToPx(30)) / 2;
        int viewHeight = this.getHeight() / 2;
        int viewWidth = this.getWidth() / 2;
        //radius为罗盘半径


    }

    public LuoPanImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LuoPanImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.drawLuoPan(canvas);
    }
}
