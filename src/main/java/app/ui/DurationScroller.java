/*
 * Scroller that ignores any duration passed to startScroll and uses its own duration field
 * instead, 1200 ms unless setDuration changes it, so every scroll started through either overload
 * takes that fixed time.
 */
package app.ui;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller {
    public int duration = 1200;//屏幕滚动持续时间
    public DurationScroller(Context context, Interpolator interpolator){
        super(context, interpolator);
    }
    public void setDuration(int duration){
        this.duration = duration;
    }
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
