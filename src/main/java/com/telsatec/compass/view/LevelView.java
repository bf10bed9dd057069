package com.telsatec.compass.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Bubble level: the vial is the view's background, and the bubble bitmap is drawn with its top
 * left corner at (bubbleX, bubbleY), which LuoPanFragment sets from the tilt.
 */
public class LevelView extends View {

    public Bitmap bubble;
    public int bubbleX;
    public int bubbleY;

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        bubble = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#2E7D32"));
        new Canvas(bubble).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        bubbleX = -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bubbleX < 0) {
            // level until the first reading
            bubbleX = (getWidth() - bubble.getWidth()) / 2;
            bubbleY = (getHeight() - bubble.getHeight()) / 2;
        }
        canvas.drawBitmap(bubble, bubbleX, bubbleY, null);
    }
}
