/*
 * Draws scrolling comment items in horizontal rows. It takes at most one item from a pending queue
 * per pick interval and puts it in a row where it will not collide with that row's last item. The
 * row count, per-row limit, pick interval and vertical band (given as fractions of the height)
 * come from XML attributes. The constructor validates the band, then builds the per-row lists and
 * row baselines. When mode is 1, onDraw drops items whose isOut is true, draws the rest and
 * invalidates itself, so frames keep coming.
 */
package com.telsatec.compass.barrage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.telsatec.compass.R;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;

import danmaku.BarrageItem;

public class BarrageView extends View {
    public int maxRow = 1;
    public int pickInterval = 1000;
    public int maxRunningPerRow = 1;
    public float startYOffset = 0.1f;
    public float endYOffset = 0.9f;

    public final Context context;
    public HashMap<Integer, ArrayList<BarrageItem>> rows;
    public ArrayList<BarrageItem> tmpRow;
    public int[] rowY;

    /**
     * Shared by all instances. It picks the first row to try when no row is empty.
     */
    public static Random random = new Random();
    /**
     * Items waiting for a row. addToPending and onDraw both work at the head, so the most recently
     * added item is shown first.
     */
    public final Deque<BarrageItem> pending = new LinkedList<>();

    //1:绘制并滚动弹幕,其它:只清空画布
    public volatile int mode = 3;

    public Paint fpsPaint;
    public LinkedList<Long> frameTimes;
    public boolean debug = false;
    public LinkedList<Float> lineYs;

    //上次弹幕时间
    public long lastPickTime = 0;

    public BarrageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The defaults match the field initialisers.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BarrageView, 0, 0);
        maxRow = a.getInteger(R.styleable.BarrageView_maxRow, 1);
        pickInterval = a.getInteger(R.styleable.BarrageView_pickInterval, 1000);
        maxRunningPerRow = a.getInteger(R.styleable.BarrageView_maxRunningPerRow, 1);
        debug = a.getBoolean(R.styleable.BarrageView_showDebug, false);
        startYOffset = a.getFloat(R.styleable.BarrageView_startYOffset, 0.1f);
        endYOffset = a.getFloat(R.styleable.BarrageView_endYOffset, 0.9f);
        a.recycle();
        checkOffsets(startYOffset, endYOffset);
        resetView();
    }

    /**
     * Pushes to the head, so the next pollFirst in onDraw takes this item. The same happens when
     * onDraw re-queues an item it could not place.
     */
    public void addToPending(BarrageItem item) {
        synchronized (pending) {
            pending.offerFirst(item);
        }
    }

    /**
     * Recreates every row empty and recomputes the baselines. The debug paint and lists are built
     * only when debug is on.
     */
    public final void initBuffers() {
        if (debug) {
            fpsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            fpsPaint.setColor(Color.YELLOW);
            fpsPaint.setTextSize(20);

            frameTimes = new LinkedList<Long>();
            lineYs = new LinkedList<>();
        }
        createRows();
        computeRowPositions();
    }

    /**
     * Requires 0 <= start < 1, start < end and end <= 1. For example, 0.1 and 0.9 pass, while 0.5
     * and 0.5 throw.
     */
    public final void checkOffsets(float sYOffset, float eYOffset) {
        if (sYOffset >= eYOffset)
            throw new IllegalArgumentException("start_Y_offset must < end_Y_offset");
        if (sYOffset < 0 || sYOffset >= 1 || eYOffset < 0 || eYOffset > 1)
            throw new IllegalArgumentException("start_Y_offset and end_Y_offset must between 0 and 1)");
    }

    public final void clearRows() {
        if (rows != null && !rows.isEmpty()) {
            rows.clear();
        }
    }

    /**
     * Prefers the lowest-numbered empty row. Otherwise it scans all rows from a random start,
     * wrapping with modulo, and takes the first whose size is at most maxRunningPerRow and whose
     * last item will not collide with the new one. It returns -1 when no row fits; any exception
     * is logged and also gives -1.
     */
    public final int findVacantRow(BarrageItem item) {
        try {
            for (int i = 0; i < maxRow; i++)
                if (rows.get(i).size() == 0) return i;

            int startRow = random.nextInt(maxRow);
            for (int i = 0; i < maxRow; i++) {
                ArrayList<BarrageItem> row = rows.get((startRow + i) % maxRow);
                if (row.size() <= maxRunningPerRow &&
                        !item.willCollide(row.get(row.size() - 1)))
                    return (startRow + i) % maxRow;
            }
        } catch (Exception e) {
            Log.w("DanmakuView", "findVacant,Exception:" + e.toString());
        }
        return -1;
    }

    /**
     * Averages over a sliding window of up to 100 frame timestamps: fps is the number of stamps
     * held divided by the seconds since the oldest. For example, 100 stamps spanning 2 s give 50.
     * The first call has zero elapsed time and returns 0.
     */
    public final double computeFps() {
        long now = System.nanoTime();
        frameTimes.addLast(now);
        long oldestTime = frameTimes.getFirst();
        double elapsedSecs = (now - oldestTime) / 1E9;
        if (frameTimes.size() > 100) {
            frameTimes.removeFirst();
        }
        double fps = 0;
        if (elapsedSecs > 0) {
            fps = frameTimes.size() / elapsedSecs;
        }
        return fps;
    }

    public final void resetView() {
        setBackgroundColor(Color.TRANSPARENT);
        setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        initBuffers();
    }

    public final void createRows() {
        // Keys run from 0 to maxRow-1, which the index-based get calls in onDraw and findVacantRow
        // depend on.
        rows = new HashMap<>(maxRow);
        for (int i = 0; i < maxRow; i++) {
            tmpRow = new ArrayList<>(maxRunningPerRow);
            rows.put(i, tmpRow);
        }
    }

    public final void computeRowPositions() {
        // The array is reallocated only when maxRow has changed.
        if (rowY == null || rowY.length != maxRow) rowY = new int[maxRow];
        // When this runs from the constructor before layout, getHeight() is 0, so every baseline
        // is 0 until onSizeChanged recomputes them.
        float startY = getHeight() * startYOffset,
                rowStride = getHeight() * (endYOffset - startYOffset) / maxRow;
        for (int i = 0; i < maxRow; i++) {
            // Each baseline sits a quarter of a stride below its row's top. For example, with
            // height 1000, offsets 0.1 to 0.9 and 4 rows, startY is 100 and the stride is 200, so
            // row 0 is at 150 and row 1 at 350.
            rowY[i] = (int) (startY + (i + 1) * rowStride - 3 * rowStride / 4);
        }
        if (debug) {
            // The debug guide lines mark the top of the band and the bottom edge of each row.
            lineYs.add(startY);
            for (int i = 0; i < maxRow; i++) {
                lineYs.add(startY + (i + 1) * rowStride);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mode == 1) {
            BarrageItem item;
            try {
                canvas.drawColor(Color.TRANSPARENT);
                for (int j = 0; j < rows.size(); j++) {
                    Iterator<BarrageItem> iter = rows.get(j).iterator();
                    while (iter.hasNext()) {
                        item = iter.next();
                        if (item.isOut()) {
                            iter.remove();
                        } else {
                            item.draw(canvas);
                        }
                    }
                }
                //输出最新评论
                if (System.currentTimeMillis() - lastPickTime > pickInterval) {
                    lastPickTime = System.currentTimeMillis();
                    BarrageItem newItem = pending.pollFirst();
                    if (newItem != null) {
                        // When no row fits, the item goes back to the head of the queue and is
                        // retried after the next interval.
                        int idx = findVacantRow(newItem);
                        if (idx >= 0) {
                            // A new item starts 2 px inside the right edge, at the chosen row's
                            // baseline.
                            newItem.setStartPosition(canvas.getWidth() - 2, rowY[idx]);
                            newItem.draw(canvas);
                            rows.get(idx).add(newItem);
                        } else addToPending(newItem);
                    }
                }
                if (debug) {
                    int fps = (int) computeFps();
                    canvas.drawText("FPS:" + fps, 5, 20, fpsPaint);
                    for (float lineY : lineYs) {
                        canvas.drawLine(0, lineY, getWidth(), lineY, fpsPaint);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Requests another frame every time, so mode 1 redraws continuously.
            invalidate();
        } else {
            canvas.drawColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeRowPositions();
    }

    /**
     * Changing the row count rebuilds the rows and baselines, which drops every item on screen.
     */
    public void setMaxRow(int maxRow) {
        this.maxRow = maxRow;
        clearRows();
        initBuffers();
    }

    /**
     * Affects only the size check in findVacantRow and the initial capacity of rows created later.
     */
    public void setMaxRunningPerRow(int maxRunningPerRow) {
        this.maxRunningPerRow = maxRunningPerRow;
    }

    public void setPickItemInterval(int pickItemInterval) {
        this.pickInterval = pickItemInterval;
    }
}
