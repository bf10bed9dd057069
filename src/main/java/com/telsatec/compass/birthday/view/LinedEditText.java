/*
 * An EditText that rules a line under each text line and keeps ruling lines, one line height
 * apart, down to the bottom of the view before the text is drawn on top. The 1.5x line spacing set
 * in the constructor is what the offset arithmetic in onDraw is built around. setLineColor changes
 * the paint and forces a redraw.
 */
package com.telsatec.compass.birthday.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Customized view class for drawing notes.
 */
public class LinedEditText extends AppCompatEditText {

    public int minLines = 0;
    public Rect lineBounds;
    public Paint linePaint;

    // we need this constructor for LayoutInflater
    public LinedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLineSpacing(0, 1.5f);
        lineBounds = new Rect();
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        // The ARGB alpha byte of 0x7f makes the lines roughly half transparent.
        linePaint.setColor(0x7f84b5de);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int count = getLineCount();
        Rect r = lineBounds;
        Paint paint = linePaint;

        // Works out to lineHeight × 2/9; for example, a line height of 45 gives 45/1.5 = 30, then
        // 15, then 5, then 10, so each rule sits 10 px above the bottom of its line bounds, inside
        // the added spacing.
        float spacingDiff = getLineHeight() / 1.5f * 0.5f / 3f * 2f;
        int startY = 0;

        for (int i = 0; i < count; i++) {
            getLineBounds(i, r);
            startY = r.bottom;
            canvas.drawLine(r.left, startY - spacingDiff, r.right, startY - spacingDiff, paint);

        }

        // Draws one extra rule a line height below the last text line, using the left and right
        // edges of that last line.
        startY += getLineHeight();

        canvas.drawLine(r.left, startY - spacingDiff, r.right, startY - spacingDiff, paint);
        int height = getHeight();
        int y = startY + getLineHeight();
        // Fills the rest of the view height with evenly spaced rules.
        for (; y < height; y += getLineHeight()) {
            canvas.drawLine(r.left, y - spacingDiff, r.right, y - spacingDiff, paint);
        }

        // The text is drawn after the rules so that it sits over them.
        super.onDraw(canvas);

        // y / lineHeight approximates how many rows were ruled; the view is only grown through
        // setMinLines when minLines, which defaults to 0, asks for more rows.
        if (minLines > y / getLineHeight())
            setMinLines(minLines);

    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }
}
