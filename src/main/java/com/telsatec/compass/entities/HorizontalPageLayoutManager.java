/*
 * Lays out RecyclerView items as pages of rows by columns, with the pages placed side by side
 * horizontally, and scrolls across them. onLayoutChildren derives a cell size from the padded area
 * and measures every item once to record its rectangle in itemRects by adapter position. It then
 * calls layoutVisibleItems, which attaches only items whose rectangle meets the viewport shifted
 * by scrollOffset. scrollHorizontallyBy clamps each move to the range 0 to maxScrollOffset,
 * updates scrollOffset and reuses layoutVisibleItems. scrollOffset is shared by layout and
 * scrolling and is reset to 0 on detach.
 */
package com.telsatec.compass.entities;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager {

    // 最大滚动偏移量
    public int maxScrollOffset = 0;
    // 手指滚动时的总偏移量
    public int scrollOffset = 0;
    // 存储所有Item的位置信息
    public SparseArray<Rect> itemRects = new SparseArray<>();
    // 行数
    public int rows = 0;
    // 列数
    public int columns = 0;
    // 总共页数
    public int pageCount = 0;
    // 每页总条目数
    public int itemsPerPage = 0;
    // 单元格宽度
    public int cellWidth = 0;
    // 单元格高度
    public int cellHeight = 0;
    // 已经使用了的空间宽度
    public int usedWidth;
    // 已经使用了的空间高度
    public int usedHeight;

    public HorizontalPageLayoutManager(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        // rows and columns must be positive, because onLayoutChildren and updatePageCount divide
        // by them and by this product.
        this.itemsPerPage = this.rows * this.columns;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // A reattached view starts again from the first page.
        this.scrollOffset = 0;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return null;
    }

    /**
     * 明确子控件要按照我们的想法来进行显示
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

        // 如果没有item，直接返回
        // 跳过preLayout，preLayout主要用于支持动画
        if (getItemCount() <= 0 || state.isPreLayout()) {

            // Only an empty adapter clears the children; a pre-layout pass returns and leaves them
            // in place.
            if (getItemCount() == 0) {
                removeAndRecycleAllViews(recycler);
            }
            return;

        }

        // 计算每个Item的宽和高
        cellWidth = (getContentWidth()) / columns;
        // Integer division: a content width of 1000 with 3 columns gives cells of 333, leaving 1
        // pixel unused.
        cellHeight = (getContentHeight()) / rows;

        // Passed to measureChildWithMargins as space already taken, so a match_parent child is
        // measured at about one cell: with 3 columns of 333, 666 pixels count as used.
        this.usedWidth = cellWidth * (columns - 1);
        this.usedHeight = cellHeight * (rows - 1);

        updatePageCount(state);
        maxScrollOffset = (pageCount - 1) * getWidth();
        // Keeps the offset within range when fewer items now mean fewer pages.
        scrollOffset = Math.min(scrollOffset, maxScrollOffset);

        detachAndScrapAttachedViews(recycler);

        int itemCount = getItemCount();

        // 布局所有的items
        for (int page = 0; page < pageCount; page++) {
            for (int row = 0; row < this.rows; row++) {
                for (int column = 0; column < this.columns; column++) {

                    // Pages fill row by row; with 2 rows and 3 columns, page 1, row 0, column 2
                    // gives 6 + 0 + 2 = 8.
                    int position = page * itemsPerPage + row * columns + column;
                    // Moving row and page past their limits before break also ends the two outer
                    // loops, so a partly filled last page stops at itemCount.
                    if (position == itemCount) {
                        // 所有item已计算完毕，结束全部循环
                        row = this.rows;
                        page = pageCount;
                        break;
                    }

                    // Views are added here only to measure them; the real placement happens in
                    // layoutVisibleItems.
                    View view = recycler.getViewForPosition(position);
                    addView(view);
                    measureChildWithMargins(view, usedWidth, usedHeight);

                    // 获取该view的宽高
                    int width = getDecoratedMeasuredWidth(view);
                    int height = getDecoratedMeasuredHeight(view);

                    Rect rect = itemRects.get(position);
                    if (rect == null) {
                        rect =  new Rect();
                    }

                    // 计算矩形的位置
                    int itemX = page * getContentWidth() + column * cellWidth;
                    int itemY = row * cellHeight;
                    rect.set(itemX, itemY, itemX + width, itemY + height);
                    itemRects.put(position, rect);
                }

            }
            // Measured views go back to the recycler after each page, so only about one page of
            // views is attached at a time during measuring.
            removeAndRecycleAllViews(recycler);
        }

        layoutVisibleItems(recycler, state);

    }

    /**
     * 布局可见的items
     */
    public final void layoutVisibleItems(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.isPreLayout()) return;

        // 布局可见的view
        Rect displayFrame = new Rect(getPaddingLeft() + scrollOffset, getPaddingTop(),
                getWidth() - getPaddingLeft() - getPaddingRight() + scrollOffset,
                getHeight() - getPaddingTop() - getPaddingBottom());

        // 遍历所有View进行回收
        Rect itemRect = new Rect();
        // Children whose decorated bounds miss displayFrame, the viewport moved right by
        // scrollOffset, are recycled.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            itemRect.left = getDecoratedLeft(child);
            itemRect.top = getDecoratedTop(child);
            itemRect.right = getDecoratedRight(child);
            itemRect.bottom = getDecoratedBottom(child);
            // 如果Item没有再显示区域，就回收掉
            if (!Rect.intersects(displayFrame, itemRect)) {
                removeAndRecycleView(child, recycler);
            }
        }

        // 遍历所有的Item，将当前显示区域内的item进行布局
        for (int i = 0; i < getItemCount(); i++) {
            // Needs a rectangle for every position below getItemCount(); onLayoutChildren stores
            // one for each such position.
            if (Rect.intersects(displayFrame, itemRects.get(i))) {

                View scrap = recycler.getViewForPosition(i);
                addView(scrap);
                measureChildWithMargins(scrap, usedWidth, usedHeight);
                // Subtracting scrollOffset turns content coordinates into screen coordinates:
                // rect.left 1080 with scrollOffset 540 is placed at 540.
                Rect rect = itemRects.get(i);
                // 将这个Item布局出来
                layoutDecorated(scrap,
                        rect.left - scrollOffset,
                        rect.top,
                        rect.right - scrollOffset,
                        rect.bottom);

            }
        }

    }

    /**
     * 根据条目总数和每页条目数计算有几页
     */
    public final void updatePageCount(RecyclerView.State state) {
        // Rounds up: 14 items at 6 per page give 2 full pages plus 1, so 3 pages.
        int inCompletePageCount = (state.getItemCount() % itemsPerPage == 0) ? 0 : 1;
        pageCount = state.getItemCount() / itemsPerPage + inCompletePageCount;
    }

    /**
     * 获取用于存放item的显示区域宽度（去除padding后）
     */
    public final int getContentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * 获取用于存放item的显示区域高度（去除padding后）
     */
    public final int getContentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    /**
     * 横向滑动时的逻辑处理
     */
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every child is scrapped; layoutVisibleItems then adds back the ones that are visible
        // after the move.
        detachAndScrapAttachedViews(recycler);

        // 限制滚动边界
        int travel = dx;
        // dx > 0，则表示右滑（意味着Views要向左移动）
        // dx < 0，则表示左滑（意味着Views要向右移动）
        if (scrollOffset + dx > maxScrollOffset) {
            travel = maxScrollOffset - scrollOffset;
        }else if (scrollOffset + dx < 0) {
            travel = 0 - scrollOffset;
        }

        scrollOffset += travel;
        // Negative, because a positive dx moves the content to the left.
        offsetChildrenHorizontal(-travel);
        layoutVisibleItems(recycler, state);
        // Returning less than dx tells RecyclerView that an edge was reached.
        return travel;
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return scrollOffset;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return getWidth();
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        updatePageCount(state);
        // Range and extent are whole view widths: with 3 pages at width 1080 the range is 3240 and
        // the extent is 1080.
        return pageCount * getWidth();
    }
}
