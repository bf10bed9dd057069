/*
 * Draws one cell of a two-line daily temperature chart. tempsA feeds the upper series and tempsB
 * the lower, and each is read as three values: index 1 is drawn at the horizontal centre with a
 * label and a dot. Indexes 0 and 2 are drawn as half segments reaching the left and right edges at
 * their own heights. valueToY scales values between minValue and maxValue, which it reads on each
 * call, into the height left after padding and text. initPaints derives stroke, dot and text sizes
 * from the screen density, and measureSize supplies a wrap size based on 80dp.
 */
package com.telsatec.compass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class WeatherLineView extends View {
    // A是上面的每日气温，B是下面的每日的气温折线图
    public float[] tempsA;
    public float[] tempsB;

    /**
     * Read by valueToY on every call; a value outside this range lands outside the plotting band.
     */
    public int maxValue;
    public int minValue;

    public int textSize = 28;
    public int lineWidth = 2;
    public int dotRadius = 6;
    public Paint.FontMetrics fontMetrics;
    /**
     * Raw pixels, not scaled by density, kept between the labels and the view's edges.
     */
    public int verticalPadding = 6;

    public TextPaint textPaint;
    public Paint dotPaint;
    public Paint yellowLinePaint;
    public Paint blueLinePaint;
    public float density;

    public WeatherLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(context, attrs, defStyle);
        initPaints();
    }

    public final void readAttributes(Context context, AttributeSet attrs, int defStyle) {

    }

    public static int dpToPx(Context context, float dp) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Sizes truncate to whole pixels. Example: density 2.0 gives lineWidth 2, dotRadius 6 and
     * textSize 26, while density 0.75 gives lineWidth 0, which Android draws as a hairline.
     */
    public final void initPaints() {
        density = getContext().getResources().getDisplayMetrics().density;
        lineWidth = (int) (1 * density);
        dotRadius = (int) (3 * density);
        textSize = (int) (density * 13);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.parseColor("#ffffff"));
        fontMetrics = textPaint.getFontMetrics();

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setStrokeWidth(lineWidth);
        dotPaint.setColor(Color.parseColor("#ffffff"));

        yellowLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        yellowLinePaint.setStyle(Paint.Style.STROKE);
        yellowLinePaint.setStrokeWidth(lineWidth);
        yellowLinePaint.setColor(Color.parseColor("#fece00"));

        blueLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blueLinePaint.setStyle(Paint.Style.STROKE);
        blueLinePaint.setStrokeWidth(lineWidth);
        blueLinePaint.setColor(Color.parseColor("#7dcbef"));
    }

    /**
     * Returns a height above the bottom baseline, not a screen y; callers subtract it from
     * bottomBackY. Example: height 200, text height 17 and padding 6 leave 200 - 12 - 34 = 154px;
     * with min 10 and max 30, v = 20 maps to 10 * 154 / 20 = 77.
     */
    public final float valueToY(float v) {
        int range = maxValue - minValue;
        int halfHeight = (int)(fontMetrics.bottom - fontMetrics.top);
        int backHeight = halfHeight * 2;
        return (v - minValue) * (getHeight() - 2 * verticalPadding - backHeight) / range;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tempsA != null && tempsB != null) {
            // halfHeight is one full text line height, bottom minus top; only one such line is
            // reserved below bottomBackY.
            int halfHeight = (int)(fontMetrics.bottom - fontMetrics.top);
            int backHeight = halfHeight;
            float bottomBackY = getHeight() - backHeight - verticalPadding;

            // 处理上面的，顶点温度是在第1个
            float topY = bottomBackY - valueToY(tempsA[1]);
            String topText = (int)tempsA[1] + "°";
            // fontMetrics.top is negative, so the baseline falls a text height plus padding below
            // topY and the label hangs under its dot.
            canvas.drawText(
                    topText,
                    (int)((getWidth()/2) - textPaint.measureText(topText) / 2f),
                    (int)(topY - fontMetrics.top) + verticalPadding,
                    textPaint
            );

            // A neighbour value of exactly 100 skips that half segment; the centre value is always
            // drawn.
            if (tempsA[0] != 100) {
                canvas.drawLine(0, bottomBackY - valueToY(tempsA[0]), getWidth()/2, topY, blueLinePaint);
            }
            if (tempsA[2] != 100) {
                float newY = bottomBackY - valueToY(tempsA[2]);
                canvas.drawLine(getWidth()/2, topY, getWidth(), newY, blueLinePaint);
            }
            canvas.drawCircle(getWidth()/2, topY, dotRadius, dotPaint);

            // 处理下面的
            float bottomY = bottomBackY - valueToY(tempsB[1]);
            String bottomText = (int)tempsB[1] + "°";
            // Subtracting the descent and the padding raises the baseline so this label sits above
            // its dot.
            canvas.drawText(
                    bottomText,
                    (int)((getWidth()/2) - textPaint.measureText(bottomText) / 2f),
                    (int)(bottomY - fontMetrics.bottom) - verticalPadding,
                    textPaint
            );

            if (tempsB[0] != 100) {
                canvas.drawLine(0, bottomBackY - valueToY(tempsB[0]), getWidth()/2, bottomY, yellowLinePaint);
            }
            if (tempsB[2] != 100) {
                float newY = bottomBackY - valueToY(tempsB[2]);
                canvas.drawLine(getWidth()/2, bottomY, getWidth(), newY, yellowLinePaint);
            }
            canvas.drawCircle(getWidth()/2, bottomY, dotRadius, dotPaint);
        }
    }

    /**
     * With EXACTLY the given size is returned unchanged. Otherwise the wrap size is 80dp plus
     * padding, with two text heights and twice verticalPadding added for height. AT_MOST caps it
     * at the given size, and UNSPECIFIED returns it uncapped.
     */
    public final int measureSize(int specSize, int wrapSize, int direction) {
        int result = wrapSize;
        if (specSize != MeasureSpec.EXACTLY) {
            int size = 0;
            if (direction == 0) { // 计算宽
                size = dpToPx(getContext(), 80) + getPaddingLeft() + getPaddingRight();
            } else { // 计算高
                int halfHeight = (int)(fontMetrics.bottom - fontMetrics.top);
                size = (int)(halfHeight * 2 + dpToPx(getContext(), 80) + getPaddingTop() + getPaddingBottom());
                size += (verticalPadding * 2);
            }
            result = size;
            if (specSize == MeasureSpec.AT_MOST) {
                result = Math.min(size, wrapSize);
            }
        }
        return result;
    }

    @Override
    public void onMeasure(int wm, int hm) {
        // The mode and the size are passed separately; measureSize compares the first against the
        // MeasureSpec constants.
        int wSpecSize = MeasureSpec.getMode(wm);
        int wSize = MeasureSpec.getSize(wm);
        int hSpecSize = MeasureSpec.getMode(hm);
        int hSize = MeasureSpec.getSize(hm);
        setMeasuredDimension(measureSize(wSpecSize, wSize, 0), measureSize(hSpecSize, hSize, 1));
    }
}
