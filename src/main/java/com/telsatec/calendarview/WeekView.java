/*
 * Draws one row of the inherited mItems, each cell's x taken from its index. The three abstract
 * hooks get no y because there is only one row. The height is always itemHeight(). onDraw sets the
 * cell width from the current width, and getItemAt finds the item from x alone.
 */
package com.telsatec.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/**
 * A week page: one row of seven days. The app's subclasses draw each cell.
 */
public abstract class WeekView extends BaseView {

    public WeekView(Context context) {
        super(context);
    }

    public abstract boolean onDrawSelected(Canvas canvas, CalendarBean calendar, int x, boolean hasScheme);

    public abstract void onDrawScheme(Canvas canvas, CalendarBean calendar, int x);

    public abstract void onDrawText(Canvas canvas, CalendarBean calendar, int x, boolean hasScheme, boolean isSelected);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), itemHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mItems == null || mItems.isEmpty()) return;
        // Width is recomputed on each draw; 720 px gives 102 px cells.
        mItemWidth = getWidth() / 7;
        mItemHeight = itemHeight();
        computeBaseLine();
        onPreviewHook();
        for (int i = 0; i < mItems.size(); i++) {
            CalendarBean bean = mItems.get(i);
            int x = i * mItemWidth;
            boolean selected = isSelected(bean);
            boolean hasScheme = bean.hasScheme();
            // Follows the same order as the month page: a selected day with a scheme can veto the
            // scheme by returning false, and text comes last over both.
            if (hasScheme) {
                boolean drawScheme = true;
                if (selected) {
                    drawScheme = onDrawSelected(canvas, bean, x, true);
                }
                if (drawScheme) {
                    mSchemePaint.setColor(bean.getSchemeColor());
                    onDrawScheme(canvas, bean, x);
                }
            } else if (selected) {
                onDrawSelected(canvas, bean, x, false);
            }
            onDrawText(canvas, bean, x, hasScheme, selected);
        }
    }

    @Override
    CalendarBean getItemAt(float x, float y) {
        if (mItems == null || mItemWidth == 0) return null;
        // y is ignored. A touch in the pixels past the seventh cell is capped to index 6, and an
        // index beyond a shorter list gives null.
        int index = Math.min(6, (int) (x / mItemWidth));
        return index >= 0 && index < mItems.size() ? mItems.get(index) : null;
    }
}
