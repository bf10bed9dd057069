/*
 * Scrolls a vertical list of adapter strings in whole rows around a middle slot that shows
 * currentItem. Touch moves and scroller flings both feed scrollBy. It adds up a pixel offset and
 * turns each full itemHeight into a one-item step through setCurrentItem, which wraps or clamps
 * the index and tells the listeners. When a fling ends or a finger lifts, settle drops the
 * leftover offset, first stepping one more item if more than half a row was dragged. onDraw paints
 * the rows around the current one, shifted by that offset.
 */
package com.telsatec.compass.calendar.huangli.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import calendar.picker.WheelAdapter;
import calendar.picker.WheelChangedListener;
import wheel.WheelFlingListener;

/**
 * A vertical wheel of the adapter's items; the middle row is the current item. Dragging moves it
 * row by row, a fling keeps it turning until it comes to rest on a row.
 */
public class WheelView extends View {

    /**
     * Five rows show at once: onMeasure asks for that height. onDraw paints one extra row above
     * and below (i from -3 to 3), so rows sliding in during a drag are already drawn.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    private int currentItem = 0;
    private boolean cyclic = false;
    private boolean isScroll = true;
    private int valueTextColor = Color.parseColor("#333333");
    private final List<WheelChangedListener> changingListeners = new ArrayList<>();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int itemHeight;
    private int scrollOffset = 0;
    private float lastTouchY;
    private int lastScrollY;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text size and row height both use scaledDensity, so rows grow with the user's font
        // scale: at a scale of 3 a row is 120 px.
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(18 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = (int) (40 * density);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new WheelFlingListener(this));
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = getItemsCount();
        // Keeps currentItem inside a shorter new list without telling listeners; an empty adapter
        // leaves it unchanged.
        if (count > 0 && currentItem >= count) {
            currentItem = count - 1;
        }
        scrollOffset = 0;
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setIsScroll(boolean isScroll) {
        this.isScroll = isScroll;
    }

    /** 0 shows the values as selectable, 1 as locked (greyed). */
    public void setValueTextColor(int mode) {
        // Any mode other than 1 gives the normal dark colour.
        valueTextColor = mode == 1 ? Color.parseColor("#AAAAAA") : Color.parseColor("#333333");
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        if (count == 0) return;
        // A cyclic wheel wraps: with 12 items, -1 becomes 11 and 13 becomes 1. A non-cyclic wheel
        // clamps to 0..count-1.
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        // An unchanged index means no redraw and no listener calls.
        if (index == currentItem) return;
        int old = currentItem;
        currentItem = index;
        invalidate();
        // Iterates over a copy, so a listener may add another listener from onChanged without
        // breaking the loop.
        for (WheelChangedListener l : new ArrayList<>(changingListeners)) {
            l.onChanged(this, old, index);
        }
    }

    public void scrollToItem(int index, boolean animated) {
        setCurrentItem(index, animated);
    }

    public void addChangingListener(WheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /** Called by the gesture detector's fling listener with the vertical speed in px/s. */
    public void fling(float velocityY) {
        if (!isScroll) return;
        // The scroller starts at 0, and computeScroll passes only the change since the last frame
        // to scrollBy, so the last position must restart at 0. Travel is bounded to 100 rows
        // either way.
        lastScrollY = 0;
        scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -100 * itemHeight, 100 * itemHeight);
        postInvalidateOnAnimation();
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void scrollBy(int dy) {
        scrollOffset += dy;
        // Integer division truncates toward zero, so steps counts whole rows in both directions.
        // With 40 px rows, an offset of 95 gives 2 steps: the item two above becomes current and
        // 15 px remain. An offset of -45 gives -1 step: the next item, with -5 px left.
        int steps = scrollOffset / itemHeight;
        if (steps == 0) return;
        int count = getItemsCount();
        int target = currentItem - steps;
        // At either end of a non-cyclic list the index is clamped, any fling is stopped and the
        // offset dropped, so the wheel does not drift past the first or last item.
        if (!cyclic && (target < 0 || target >= count)) {
            target = Math.max(0, Math.min(count - 1, target));
            scroller.forceFinished(true);
            scrollOffset = 0;
        } else {
            scrollOffset -= steps * itemHeight;
        }
        setCurrentItem(target);
    }

    private void settle() {
        // Snaps to the nearer row. With 40 px rows and an offset of 25, scrollBy(15) brings the
        // offset to 40, one step up. At -25, scrollBy(-15) steps one down. Offsets of 20 or less
        // are simply dropped.
        if (Math.abs(scrollOffset) > itemHeight / 2) {
            scrollBy(scrollOffset > 0 ? itemHeight - scrollOffset % itemHeight : -itemHeight - scrollOffset % itemHeight);
        }
        scrollOffset = 0;
        invalidate();
    }

    @Override
    public void computeScroll() {
        // On each animation frame this feeds the scroller's movement since the previous frame to
        // scrollBy. It asks for another frame until the fling finishes, then snaps to a row.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            scrollBy(y - lastScrollY);
            lastScrollY = y;
            if (scroller.isFinished()) {
                settle();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true even when scrolling is off or the list is empty, so these events never
        // reach views behind this one.
        if (!isScroll || getItemsCount() == 0) return true;
        // When the gesture detector reports the event as handled, the drag code below is skipped
        // for it.
        if (gestureDetector.onTouchEvent(event)) return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastTouchY = event.getY();
                // Keeps parent containers from taking over the vertical drag once it starts here.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollBy((int) (event.getY() - lastTouchY));
                lastTouchY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // During a fling, computeScroll settles when the fling ends; only a plain drag
                // settles here.
                if (scroller.isFinished()) settle();
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Asks for five rows of height; an exact or smaller parent limit overrides it.
        int height = resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) return;
        float centerY = getHeight() / 2f;
        // Ascent is negative, so this offset moves the baseline down to centre the glyphs on the
        // row's middle.
        float textOffset = -(paint.descent() + paint.ascent()) / 2;
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) continue;
            // Only the middle row at rest gets valueTextColor. While any offset remains, every row
            // is grey.
            paint.setColor(i == 0 && scrollOffset == 0 ? valueTextColor : Color.parseColor("#999999"));
            canvas.drawText(text, getWidth() / 2f, centerY + i * itemHeight + scrollOffset + textOffset, paint);
        }
        paint.setColor(Color.parseColor("#DDDDDD"));
        // The two lines sit half a row above and below the centre, framing the current item's
        // slot.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
    }
}
