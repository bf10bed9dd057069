/*
 * Adds spacing around RecyclerView grid items and paints that space as solid dividers.
 * getItemOffsets reserves room for each item from its position, the span count and whether it is
 * in the first row. onDraw paints one bar below and one to the right of each visible child. The
 * span count comes from a GridLayoutManager or a StaggeredGridLayoutManager.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public int spacing;
    /**
     * Anti-aliased fill paint in the constructor's color, used for every divider bar.
     */
    public Paint dividerPaint;

    //---------------------------------------------------------------------------------------------------------------------
    public GridSpacingDecoration(int spacing, int color) {
        super();
        this.spacing = spacing;

        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(color);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    //---------------------------------------------------------------------------------------------------------------------
    public final void drawDividers(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            ViewGroup.MarginLayoutParams layoutParams =
                    (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft();
            int right = child.getRight();
            // The bottom bar spans the child's width and starts below its bottom margin, spacing
            // pixels tall, inside the bottom inset that getItemOffsets reserves.
            int top = child.getBottom() + layoutParams.bottomMargin;
            int bottom = top + spacing;

            // draw bottom
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }

            // The right bar runs from the child's top to spacing past its bottom, so it also fills
            // the corner next to the bottom bar. For example, spacing 10 on a child from 0 to 100
            // gives a bar from 0 to 110.
            top = child.getTop();
            bottom = child.getBottom() + spacing;
            left = child.getRight() + layoutParams.rightMargin;
            right = left + spacing;

            // draw right
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    //---------------------------------------------------------------------------------------------------------------------
    public final int getSpanCount(RecyclerView parent) {
        // Other layout managers leave -1, and getItemOffsets then uses that as the span count.
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    //---------------------------------------------------------------------------------------------------------------------
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).
                getViewLayoutPosition();
        int spanCount = getSpanCount(parent);

        // Requires an attached adapter, since its item count is read directly.
        int itemCount = parent.getAdapter().getItemCount();
        boolean lastRow = isLastRow(parent, position, spanCount, itemCount);
        boolean firstRow = isFirstRow(parent, position, spanCount, itemCount);

        // Example with spanCount 3 and spacing 12: n is 2, right is 8, and left is the column
        // times 4. That gives left insets 0, 4, 8 and right insets 8, 4, 0 for columns 0 to 2, so
        // every cell loses 8 pixels and the columns stay equal in width.
        int n = spanCount - 1;
        int right = n * spacing / spanCount;
        int left = (position % spanCount) * (spacing - right);
        // Only first-row items get a top inset, 8 in the example above. Every item gets a full
        // spacing bottom inset, which is where drawDividers paints its bottom bar.
        int top = firstRow ? (spacing * n) / spanCount : 0;
        int bottom = spacing;
        // Rect.set takes left, top, right and bottom, so the third argument is the right inset.
        outRect.set(left, top, right - left, bottom);
    }

    //---------------------------------------------------------------------------------------------------------------------
    public final boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // rowNum is the ceiling of childCount / spanCount, and curRow is 1-based. For example,
            // 7 items in 3 spans give 3 rows, and position 6 is in row 3.
            int rowNum = (childCount % spanCount) != 0 ? childCount / spanCount + 1 : childCount / spanCount;
            int curRow = pos / spanCount + 1;
            return (rowNum == curRow);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                // For a vertical staggered grid, the threshold is the largest multiple of
                // spanCount not above the count. For example, 7 items and 3 spans give positions 6
                // and later.
                if (pos >= childCount - childCount % spanCount) {
                    return true;
                }
            } else if ((pos + 1) % spanCount == 0) {
                return true;
            }
        }
        return false;
    }

    //---------------------------------------------------------------------------------------------------------------------
    public final boolean isFirstRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // For GridLayoutManager this is true only for positions 0 through spanCount - 1. The
            // vertical staggered branch takes the first spanCount positions, and the horizontal one
            // uses the same test as isLastRow.
            int rowNum = (childCount % spanCount) != 0 ? childCount / spanCount + 1 : childCount / spanCount;
            int curRow = pos / spanCount + 1;
            return (curRow == 1);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if (pos < spanCount) {
                    return true;
                }
            } else if ((pos + 1) % spanCount == 0) {
                return true;
            }
        }
        return false;
    }

    //---------------------------------------------------------------------------------------------------------------------
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // onDraw paints beneath the items, so the dividers fill the offset space behind the
        // children.
        super.onDraw(c, parent, state);
        drawDividers(c, parent);
    }
}
