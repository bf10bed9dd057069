package com.telsatec.compass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The half disc under the phase menu of MoonPhaseActivity: a frame that draws a circle whose
 * centre is its bottom edge, behind its children.
 */
public class DownCircleMenuLayout extends FrameLayout {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DownCircleMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setColor(0x332F80ED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(getWidth() / 2f, getHeight(), Math.min(getWidth() / 2f, getHeight()), paint);
    }
}
