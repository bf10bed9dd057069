/*
 * Gives grid items spacing so that gaps between columns are equal and the outer edges get none.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public int spanCount;
    public int spacing;

    public GridSpacingDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view); // item position
        int column = pos % spanCount; // item column

        // Example with spanCount 3 and spacing 30: column 0 gets left 0, right 20; column 1 gets
        // 10 and 10; column 2 gets 20 and 0, so each gap is 30.
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;

        // Only items past the first row get the top spacing.
        if (pos >= spanCount) {
            outRect.top = spacing; // item top
        }

    }

}
