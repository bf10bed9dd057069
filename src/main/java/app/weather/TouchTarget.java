/*
 * Plain holder pairing a label with a screen point and rectangle.
 */
package app.weather;

import android.graphics.Point;
import android.graphics.Rect;

public class TouchTarget {
    public String label;
    public Point point;
    public Rect bounds;
}
