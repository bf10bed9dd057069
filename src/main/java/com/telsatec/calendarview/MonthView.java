/*
 * Lays out the inherited mItems as a grid seven cells wide, one row for each seven items, and
 * passes each cell to the three abstract draw hooks. onMeasure takes the parent's height when
 * mCalendarView reports full view; otherwise the height is rows times itemHeight(). onDraw
 * recomputes both cell sizes from the view's real size before drawing. getItemAt maps a touch back
 * to an item with those same sizes, and it returns null while either size is zero.
 */
package com.telsatec.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/**
 * A month page: rows of seven days, the month's own days among the end of the month before and the
 * start of the month after. The app's subclasses draw each cell.
 */
public abstract class MonthView extends BaseView {

    public MonthView(Context context) {
        super(context);
    }

    /** Draws the selection of a day; returning true lets the scheme be drawn too. */
    public abstract boolean onDrawSelected(Canvas canvas, CalendarBean calendar, int x, int y, boolean hasScheme);

    public abstract void onDrawScheme(Canvas canvas, CalendarBean calendar, int x, int y);

    public abstract void onDrawText(Canvas canvas, CalendarBean calendar, int x, int y, boolean hasScheme, boolean isSelected);

    /**
     * Uses integer division, so 35 items give 5 rows and 42 give 6. With no list yet it assumes 6
     * rows.
     */
    int getRows() {
        return mItems == null ? 6 : mItems.size() / 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height;
        if (mCalendarView != null && mCalendarView.isShowFullView()) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            height = getRows() * itemHeight();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mItems == null || mItems.isEmpty()) return;
        int rows = getRows();
        // Cell sizes are taken again on every draw. At 1080 px wide a cell is 154 px (1078 px
        // used). In full view, a 900 px height over 6 rows gives 150 px rows.
        mItemWidth = getWidth() / 7;
        mItemHeight = mCalendarView != null && mCalendarView.isShowFullView() ? getHeight() / rows : itemHeight();
        computeBaseLine();
        onPreviewHook();
        for (int i = 0; i < mItems.size(); i++) {
            CalendarBean bean = mItems.get(i);
            // Index 9 lands in column 2 (9 % 7) and row 1 (9 / 7).
            int x = (i % 7) * mItemWidth;
            int y = (i / 7) * mItemHeight;
            boolean selected = isSelected(bean);
            boolean hasScheme = bean.hasScheme();
            // For a selected day with a scheme, onDrawSelected decides the outcome: returning
            // false skips both the scheme colour and onDrawScheme.
            if (hasScheme) {
                boolean drawScheme = true;
                if (selected) {
                    drawScheme = onDrawSelected(canvas, bean, x, y, true);
                }
                if (drawScheme) {
                    mSchemePaint.setColor(bean.getSchemeColor());
                    onDrawScheme(canvas, bean, x, y);
                }
            } else if (selected) {
                onDrawSelected(canvas, bean, x, y, false);
            }
            // Text is drawn last for every cell, on top of any selection or scheme.
            onDrawText(canvas, bean, x, y, hasScheme, selected);
        }
    }

    @Override
    CalendarBean getItemAt(float x, float y) {
        if (mItems == null || mItemWidth == 0 || mItemHeight == 0) return null;
        // The row comes from y and the column from x, capped at 6 so the leftover pixels at the
        // right edge map to the last column. With 154×150 cells, x=1079 and y=310 give row 2,
        // column 6, index 20. An index outside the list gives null.
        int index = (int) (y / mItemHeight) * 7 + Math.min(6, (int) (x / mItemWidth));
        return index >= 0 && index < mItems.size() ? mItems.get(index) : null;
    }
}
