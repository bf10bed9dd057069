/*
 * A TextView that draws a white line one pixel above the bottom of each text line's bounds, then
 * keeps drawing lines a line height apart down to the view's height, and finally draws the text
 * over them.
 */
package com.telsatec.compass.birthday.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Customized view class for drawing lines as window background.
 */
public class LinedTextView extends AppCompatTextView {

    public Rect lineBounds;
    public Paint linePaint;

    // we need this constructor for
    // LayoutInflater
    public LinedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineBounds = new Rect();
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.parseColor("#ffffff"));
    }

    @Override
    public void onDraw(Canvas canvas) {

        int count = getLineCount();
        Rect r = lineBounds;
        Paint paint = linePaint;

        int startY = 0;

        for (int i = 0; i < count; i++) {
            getLineBounds(i, r);
            // Subtracting 1 keeps the rule inside the line's own bounds rather than on the next
            // line's top edge.
            startY = r.bottom - 1;
            canvas.drawLine(r.left, startY, r.right, startY, paint);
        }

        startY += getLineHeight();
        int height = getHeight();
        // The bound is inclusive, so a line can land exactly on the bottom edge; every line reuses
        // the horizontal extent of the last text line's bounds.
        for (int i = startY; i <= height; i += getLineHeight()) {
            canvas.drawLine(r.left, i, r.right, i, paint);
        }

        super.onDraw(canvas);
    }
}
