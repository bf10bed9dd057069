/*
 * Draws a 0.5 dp line in the skin's line colour below items, reserving room for it through the
 * bottom offset.
 */
package decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.skin.SkinManager;

import com.telsatec.compass.R;
public class DividerDecoration extends RecyclerView.ItemDecoration {
    public Paint paint;
    public float dividerHeight;

    public DividerDecoration(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(SkinManager.getInstance().getColor("color_line", R.color.color_line));
        dividerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The float height is truncated: at density 2.0, 0.5 dp is 1 px and 1 px is reserved; at
        // density 1.5 it is 0.75 px, so 0 px is reserved while the drawn line is still 0.75 px
        // tall.
        outRect.bottom = (int) dividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Stops at count − 1, so no line is drawn under the last attached child.
        for (int i = 0; i < count - 1; i++) {
            View view = parent.getChildAt(i);
            c.drawRect(left, view.getBottom(), right, view.getBottom() + dividerHeight, paint);
        }
    }
}
