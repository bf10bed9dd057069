/*
 * Forces ViewPager page animations to one fixed duration. It does this by putting this Scroller in
 * place of the pager's internal scroller; both startScroll overloads ignore any requested duration
 * and use the duration field instead. injectScroller must be called on a pager before its scrolls
 * use the new timing.
 */
package app.ui;

import android.content.Context;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class DurationScroller2 extends Scroller {
    /**
     * Length of every scroll in milliseconds, 2000 by default, changed through setDuration.
     */
    public int duration = 2000;

    //---------------------------------------------------------------------------------------------------------------------
    public DurationScroller2(Context context) {
        super(context);
    }

    //---------------------------------------------------------------------------------------------------------------------
    public void injectScroller(ViewPager viewPager) {
        try {
            // Reaches ViewPager's private scroller field by reflection. Any failure, such as the
            // field being absent, is only printed, and the pager keeps its own scroller.
            Field scroll = ViewPager.class.getDeclaredField("mScroller");
            if (scroll != null) {
                scroll.setAccessible(true);
                scroll.set(viewPager, this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //---------------------------------------------------------------------------------------------------------------------
    public void setDuration(int myDuration){
        this.duration = myDuration;
    }


    //---------------------------------------------------------------------------------------------------------------------
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int nDuration) {
        // nDuration is dropped, so even scrolls that request their own length take the fixed
        // duration.
        super.startScroll(startX, startY, dx, dy,duration);
    }

    //---------------------------------------------------------------------------------------------------------------------
    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
