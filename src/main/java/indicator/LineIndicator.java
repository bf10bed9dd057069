/*
 * Keeps the tab bounds received through onItems and, on each onPageScrolled, computes one rounded
 * rectangle that onDraw paints. The left and right edges each move from the current tab towards
 * the next one by the scroll offset, through separate interpolators, so the line can stretch and
 * shrink during a swipe. onPageSelected and onPageScrollStateChanged do nothing.
 */
package indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import adapter.AdapterCallback;
import picker.PickerItem;

/**
 * The line under the selected tab. Mode 0 spans the whole tab, 1 its content, 2 a fixed
 * lineWidth centred under it; while the pager scrolls the line moves towards the next tab.
 */
public class LineIndicator extends View implements AdapterCallback {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private List<PickerItem> items = new ArrayList<>();
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private int mode;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private float yOffset;
    private int[] colors = new int[0];

    public LineIndicator(Context context) {
        super(context);
        // The default height is 3 dp and the fixed width 10 dp, scaled by the screen density;
        // density 2 gives 6 px and 20 px.
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public void setStartInterpolator(Interpolator interpolator) {
        // A null interpolator falls back to linear, so onPageScrolled needs no null check.
        this.startInterpolator = interpolator == null ? new LinearInterpolator() : interpolator;
    }

    public void setEndInterpolator(Interpolator interpolator) {
        this.endInterpolator = interpolator == null ? new LinearInterpolator() : interpolator;
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    private float left(PickerItem item) {
        if (mode == MODE_MATCH_EDGE) {
            return item.left;
        } else if (mode == MODE_WRAP_CONTENT) {
            return item.contentLeft;
        }
        // Centres lineWidth in the tab: a tab from 100 to 200 with lineWidth 20 gives 140 here and
        // 160 from right.
        return item.left + (item.width() - lineWidth) / 2;
    }

    private float right(PickerItem item) {
        if (mode == MODE_MATCH_EDGE) {
            return item.right;
        } else if (mode == MODE_WRAP_CONTENT) {
            return item.contentRight;
        }
        return item.left + (item.width() + lineWidth) / 2;
    }

    /** The pager scrolled: position with offset towards the next page. */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (items.isEmpty()) {
            return;
        }
        // Both indices are clamped into the list, so on the last tab next equals current and the
        // line stays still; position -1 maps to the first tab.
        PickerItem current = items.get(Math.min(Math.max(position, 0), items.size() - 1));
        PickerItem next = items.get(Math.min(Math.max(position + 1, 0), items.size() - 1));
        // With current left 0, next left 100 and a linear offset of 0.25, the left edge sits at
        // 25.
        float l = left(current) + (left(next) - left(current)) * startInterpolator.getInterpolation(positionOffset);
        float r = right(current) + (right(next) - right(current)) * endInterpolator.getInterpolation(positionOffset);
        // The rectangle sits on the view's bottom edge, raised by yOffset, and is lineHeight tall.
        line.set(l, getHeight() - lineHeight - yOffset, r, getHeight() - yOffset);
        if (colors.length > 0) {
            // The colour follows the page being scrolled from, and Math.abs keeps the index
            // non-negative; with three colours, page 4 uses colors[1].
            paint.setColor(colors[Math.abs(position) % colors.length]);
        }
        invalidate();
    }

    /** Where the tabs are. */
    @Override
    public void onItems(List<PickerItem> items) {
        this.items = items == null ? new ArrayList<PickerItem>() : items;
    }

    /** A page was selected. */
    @Override
    public void onPageSelected(int position) {
    }

    /** The pager's scroll state changed. */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Until the first onPageScrolled the rectangle is all zeros, so nothing visible is drawn.
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }
}
