/*
 * Draws a divider drawable between the cells of a RecyclerView laid out by a GridLayoutManager.
 * getItemOffsets reserves room to the right of and below each item, except in the last column and
 * the last row. onDraw paints vertical lines, horizontal lines or both into that room, depending
 * on orientation. Rows and columns are worked out from a position and the span count by the
 * isFirst/isLast helpers, which answer false for any other layout manager.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    public Drawable divider;
    public Context context;
    //1 竖向, 0 横向, 其他两者都画
    public int orientation = 2;

    /**
     * Leaves orientation at 2, which onDraw treats as drawing both directions.
     */
    public GridDividerDecoration(Context context, Drawable divider) {
        this.context = context;
        this.divider = divider;
    }

    public GridDividerDecoration(Context context, int orientation, Drawable divider) {
        this.context = context;
        this.divider = divider;
        this.orientation = orientation;
    }
    //根据每个控件的索引，判断位置为最后一行或者最后一列
    public final boolean isLastRow(RecyclerView parent, int viewPosition, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {

            // Positions at or past the first index of the last row belong to it: 10 items in 3
            // spans leave remainder 1, giving threshold 9; 9 items leave remainder 0, giving
            // threshold 6, so positions 6, 7 and 8 qualify.
            int remainder = childCount % spanCount;
            childCount = childCount - (remainder != 0 ? remainder : spanCount);

            if (viewPosition >= childCount)
                return true;//最后一行
        }
        return false;
    }

    public final boolean isLastColumn(RecyclerView parent, int viewPosition, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // (position + 1) divisible by spanCount marks the last column, e.g. positions 2, 5 and
            // 8 for 3 spans; with spanCount 1 every position counts.
            if ((viewPosition + 1) % spanCount == 0)
                return true;//最后一列
        }
        return false;
    }
    public final boolean isFirstColumn(RecyclerView parent, int viewPosition, int spanCount, int childCount){
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
           // A remainder of 1 marks the first column, e.g. positions 0, 3 and 6 for 3 spans; with
           // spanCount 1 the remainder is always 0, so no item counts.
           if((viewPosition + 1) % spanCount == 1)
               return true;
        }
        return false;
    }
    /**
     * Reads the adapter's item count, so an adapter must be attached. With a 2x2 px divider, every
     * item gets 2 px on the right and 2 px below, except items in the last column (no right gap)
     * and the last row (no bottom gap).
     */
    @Override
    public void getItemOffsets(Rect outRect, int childPosition, RecyclerView parent) {

        int spanCount = getSpanCount(parent);
        int childCount = parent.getAdapter().getItemCount();
        int dividerWidth = divider.getIntrinsicWidth();
        int dividerHeight = divider.getIntrinsicHeight();

        int right = dividerWidth;
        int bottom = dividerHeight;

        if (isLastRow(parent, childPosition, spanCount, childCount)) {
                bottom = 0;
        }

        if (isLastColumn(parent, childPosition, spanCount, childCount)) {
            right = 0;
        }
        outRect.set(0, 0, right, bottom);

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Orientation 1 (RecyclerView.VERTICAL) draws only the lines to the right of items, 0
        // (HORIZONTAL) draws only the lines below them, and any other value draws both.
        if(orientation == RecyclerView.VERTICAL){
            drawVerticalDividers(c, parent);
        }else if(orientation == RecyclerView.HORIZONTAL){
            drawHorizontalDividers(c,parent);
        }else{
            drawVerticalDividers(c, parent);
            drawHorizontalDividers(c,parent);
        }

    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 1 dp at density 2.75 gives
     * 3.25, so 3 px.
     */
    public int dpToPx(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void drawHorizontalDividers(Canvas c, RecyclerView parent) {

        // Iterates the attached child views, so childIndex is an index among the laid-out views,
        // not the adapter position. The column tests match the grid only while index 0 sits in the
        // first column.
        int childCount = parent.getChildCount();

        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            final View child = parent.getChildAt(childIndex);

            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();

            // First-column lines run past the right margin by one divider width to cover the gap
            // beside the next cell. This test runs before the last-column test, so with one span
            // every item takes the last-column branch.
            if (isFirstColumn(parent, childIndex, getSpanCount(parent),childCount)) {
                final int dividerLeft = child.getLeft();
                final int dividerRight = child.getRight() + layoutParams.rightMargin
                        + divider.getIntrinsicWidth();
                // Each line starts below the child's bottom margin and is one intrinsic divider
                // height thick.
                final int dividerTop = child.getBottom() + layoutParams.bottomMargin;
                final int dividerBottom = dividerTop + divider.getIntrinsicHeight();
                divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
                divider.draw(c);
            }else if (isLastColumn(parent, childIndex, getSpanCount(parent),childCount)) {

                // The last column's line stops at the child's right edge, since no offset is
                // reserved beyond it.
                final int dividerLeft = child.getLeft();
                final int dividerRight = child.getRight();
                final int dividerTop = child.getBottom() + layoutParams.bottomMargin;
                final int dividerBottom = dividerTop + divider.getIntrinsicHeight();
                divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
                divider.draw(c);
            }else{
                final int dividerLeft = child.getLeft();
                // Middle cells extend by the divider width but not by the right margin.
                final int dividerRight = child.getRight() + divider.getIntrinsicWidth();
                final int dividerTop = child.getBottom() + layoutParams.bottomMargin;
                final int dividerBottom = dividerTop + divider.getIntrinsicHeight();
                divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
                divider.draw(c);
            }

        }
    }

    public void drawVerticalDividers(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            // The first-row test runs before the last-row test, so a grid of a single row uses
            // this branch; its line starts below the child's top padding.
            if (i < getSpanCount(parent)) { //第一行
                final int dividerLeft = child.getRight() + params.rightMargin;
                final int dividerRight = dividerLeft + divider.getIntrinsicWidth();
                final int dividerTop = child.getTop() + child.getPaddingTop();
                final int dividerBottom = child.getBottom()
                ;
                divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
                divider.draw(c);
            } else if (isLastRow(parent,i,getSpanCount(parent),childCount)){ //最后一行
                final int dividerLeft = child.getRight() + params.rightMargin;
                final int dividerRight = dividerLeft + divider.getIntrinsicWidth();
                // The last-row line starts 1 dp above the child and ends above its bottom padding.
                final int dividerTop = child.getTop()-dpToPx(1);
                final int dividerBottom = child.getBottom()-child.getPaddingBottom()
                        ;
                divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
                divider.draw(c);
            }else{
                final int dividerLeft = child.getRight() + params.rightMargin;
                final int dividerRight = dividerLeft + divider.getIntrinsicWidth();
                final int dividerTop = child.getTop();
                final int dividerBottom = child.getBottom();
                divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
                divider.draw(c);
            }
        }
    }

    /**
     * Returns -1 for any layout manager other than GridLayoutManager; the row and column helpers
     * then return false before using the value.
     */
    public final int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }
}
