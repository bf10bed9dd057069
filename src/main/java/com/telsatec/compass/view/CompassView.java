/*
 * Draws the view's background drawable rotated by rotationAngle around the view centre. Other code
 * sets rotationAngle, and the new angle shows at the next draw.
 */
package com.telsatec.compass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CompassView extends androidx.appcompat.widget.AppCompatImageView {
    public float rotationAngle = 0.0F; // 初始化旋转角度为0
    public Drawable compassDrawable = null; // 罗盘背景图

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 只在第一次绘制时设置Drawable
        if (compassDrawable == null) {
            // The background must be non-null. It is cached on the first draw, along with the
            // bounds it had then, so later size changes do not update those bounds.
            compassDrawable = getBackground(); // 获取背景图片作为Drawable
            compassDrawable.setBounds(0, 0, getWidth(), getHeight()); // 使用控件的宽度和高度作为Drawable的边界
        }

        // 旋转画布并绘制Drawable
        canvas.save();
        canvas.rotate(rotationAngle, getWidth() / 2, getHeight() / 2); // 以视图中心为旋转点
        // super.onDraw is not called, so the ImageView's own source image is not drawn here.
        compassDrawable.draw(canvas); // 绘制Drawable
        canvas.restore();
    }
}
