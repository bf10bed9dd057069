/*
 * Draws one of three filled shapes sized to the view, each in its own colour, starting with a
 * circle. switchShape steps to the next shape and redraws, and getCurrentShape lets a caller see
 * which one is showing.
 */
package com.telsatec.compass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** The bouncing shape of LoadingView: a circle, a square or a triangle, switched in turn. */
public class ShapeView extends View {
    public enum Shape { Circle, Square, Triangle }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Shape currentShape = Shape.Circle;

    public ShapeView(Context context) {
        this(context, null);
    }

    public ShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Shape getCurrentShape() {
        return currentShape;
    }

    /** Circle, then square, then triangle, then circle again. */
    public void switchShape() {
        // The modulo wraps Triangle (ordinal 2) back to Circle, because (2 + 1) % 3 = 0. The order
        // follows the enum declaration.
        currentShape = Shape.values()[(currentShape.ordinal() + 1) % Shape.values().length];
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        switch (currentShape) {
            case Circle:
                paint.setColor(Color.rgb(231, 76, 60));
                // The radius is half the shorter side, so the circle fits inside a non-square
                // view.
                canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
                break;
            case Square:
                paint.setColor(Color.rgb(52, 152, 219));
                canvas.drawRect(0, 0, w, h, paint);
                break;
            case Triangle:
                paint.setColor(Color.rgb(46, 204, 113));
                // The apex sits at top centre and the base runs along the bottom edge. The path is
                // rebuilt on every draw.
                Path path = new Path();
                path.moveTo(w / 2f, 0);
                path.lineTo(w, h);
                path.lineTo(0, h);
                path.close();
                canvas.drawPath(path, paint);
                break;
        }
    }
}
