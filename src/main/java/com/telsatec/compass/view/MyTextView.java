package com.telsatec.compass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;

/**
 * Draws its text itself instead of calling the base draw: one line, centred, with a horizontal
 * gradient running across the view's width.
 */
public class MyTextView extends androidx.appcompat.widget.AppCompatTextView {

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int textWidth = 0;
    public Rect textRect = new Rect();
    public Paint mPaint;
    public LinearGradient mLinearGradient;

    @Override
    public void onDraw(Canvas canvas) {
        textWidth = getMeasuredWidth();
        final int height = getMeasuredHeight();
        mPaint = getPaint();
        //获取画笔
        String mTipText = getText().toString();
        mPaint.getTextBounds(mTipText, 0, mTipText.length(), textRect);
        // The gradient runs from x = 0 to the measured width and repeats beyond it.
        mLinearGradient = new LinearGradient(0, 0, textWidth, 0,
                new int[]{0xFF00D2FF, 0xFF3A7BD5},
                null,
                Shader.TileMode.REPEAT);
        mPaint.setShader(mLinearGradient);

        //给渐变色较色的起始边界，将画笔向下移动文本画到其中心，默认绘制功能以baseline绘制
        canvas.drawText(mTipText, getMeasuredWidth() / 2 - textRect.width() / 2, getMeasuredHeight() / 2 + textRect.height() / 2, mPaint);

    }
}
