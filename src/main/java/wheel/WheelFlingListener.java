/*
 * Forwards fling gestures from a GestureDetector to a WheelView, passing only the vertical
 * velocity.
 */
package wheel;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.telsatec.compass.calendar.huangli.picker.WheelView;

public final class WheelFlingListener extends GestureDetector.SimpleOnGestureListener {

    public final WheelView wheelView;

    public WheelFlingListener(WheelView wheel) {
        wheelView = wheel;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2,
            float velocityX, float velocityY) {
        wheelView.fling(velocityY);
        // Returning true tells the detector that the fling was consumed.
        return true;
    }
}
