/*
 * Reserves header space above each row that has a non-empty group title and draws the title into
 * it. Titles come from BaseListAdapter.getGroupTitle at the row's adapter position; with any other
 * adapter, no headers appear. getItemOffsets and onDraw use the same title test, so the space and
 * the text stay in step.
 */
package decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import adapter.BaseListAdapter;

/**
 * Draws the title of each group of a BaseListAdapter above the group's first row; groups with an
 * empty title get no header.
 */
public class GroupItemDecoration extends RecyclerView.ItemDecoration {

    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 0 means not yet sized. The first height call sets it to 32 dp and the text size to 14 dp,
     * using the list's density.
     */
    protected int headerHeight = 0;

    public GroupItemDecoration() {
        textPaint.setColor(Color.parseColor("#666666"));
    }

    private String title(RecyclerView parent, View child) {
        if (!(parent.getAdapter() instanceof BaseListAdapter)) return null;
        String t = ((BaseListAdapter<?, ?>) parent.getAdapter()).getGroupTitle(parent.getChildAdapterPosition(child));
        return t == null || t.isEmpty() ? null : t;
    }

    private int height(RecyclerView parent) {
        if (headerHeight == 0) {
            float density = parent.getResources().getDisplayMetrics().density;
            headerHeight = (int) (32 * density);
            textPaint.setTextSize(14 * density);
        }
        return headerHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, title(parent, view) != null ? height(parent) : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            String t = title(parent, child);
            if (t != null) {
                // The title is drawn in the gap above the child. Its baseline is one third of the
                // header height above the row's top, and it is indented half the header height. At
                // density 2 the header is 64 px, so the baseline sits about 21 px above the row.
                c.drawText(t, child.getLeft() + height(parent) / 2f, child.getTop() - height(parent) / 3f, textPaint);
            }
        }
    }
}
