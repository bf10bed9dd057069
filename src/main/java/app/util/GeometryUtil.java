package app.util;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

public class GeometryUtil {
    /**
     * 求解直线P1P2上距离P1点为L的点P
     * Calculate the end point coordinate with a start point,an angle,and distance from start point.
     * @param startX x of the start point
     * @param startY y of the start point
     * @param angle the angle in degrees between the line and X axis
     * @param distance the distance between end point and start point
     * @return the end point coordinate
     */
    public static PointF movePoint(float startX, float startY, float distance, float angle) {
        // Argument order is distance, then angle. The branches all reduce to x += cos·d and y +=
        // sin·d. With screen y growing downward, angle 90 and distance 10 moves the point 10
        // pixels down.
        float x = startX;
        float y = startY;
        //first convert circle degree to radian
        float radian = (float) (angle * Math.PI / 180);
        if (angle < 90) {
            x += (float) Math.cos(radian) * distance;
            y += (float) Math.sin(radian) * distance;
        } else if (angle == 90) {
            y += distance;
        } else if (angle > 90 && angle < 180) {
            radian = (float) ((180 - angle) * Math.PI / 180);
            x -= (float) Math.cos(radian) * distance;
            y += (float) Math.sin(radian) * distance;
        } else if (angle == 180) {
            x -= distance;
        } else if (angle > 180 && angle < 270) {
            radian = (float) ((angle - 180) * Math.PI / 180);
            x -= (float) Math.cos(radian) * distance;
            y -= (float) Math.sin(radian) * distance;
        } else if (angle == 270) {
            y -= distance;
        } else {
            radian = (float) ((360 - angle) * Math.PI / 180);
            x += (float) Math.cos(radian) * distance;
            y -= (float) Math.sin(radian) * distance;
        }
        return new PointF(x, y);
    }

    public static PointF movePointWithAngleOffset(float startX, float startY, float distance, float angle,float offsetAngle) {
        float totalAngle = angle + offsetAngle;
        // Float % keeps the sign, so negative sums stay negative. movePoint still handles them.
        // Example: 300 + 90 gives 30.
        totalAngle = totalAngle % 360;
        return movePoint(startX, startY, distance, totalAngle);
    }

    public static int getTextHeight(String text, Paint paint) {
        Rect bounds = new Rect();
        // The height of the text's tight bounding box, not the font line height.
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }
}
