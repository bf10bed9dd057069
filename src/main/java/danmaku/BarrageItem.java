package danmaku;

import android.graphics.Canvas;

/**
 * One comment scrolling across a BarrageView row.
 */
public interface BarrageItem {

    /** Places the item at its row's start: x at the right edge, y the row's baseline. */
    void setStartPosition(int x, int y);

    /** Draws the item and moves it on for the next frame. */
    void draw(Canvas canvas);

    /** True once it has left the view. */
    boolean isOut();

    /** True if, started now, it would catch up with the given item in the same row. */
    boolean willCollide(BarrageItem other);
}
