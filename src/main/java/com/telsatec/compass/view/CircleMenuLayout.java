/*
 * setMenuItems builds one vertical icon-and-label item per icon id and adds it as a child.
 * onMeasure gives each child its natural size and makes the layout square unless the parent limits
 * the height. onLayout centres the children on evenly spaced points of a circle. Tapping an item
 * calls the listener's onItemClick with the item's index.
 */
package com.telsatec.compass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Lays its menu items (an icon over a label each) on a circle around its centre, the first at the
 * top and the rest clockwise; a tap on an item reports its position.
 */
public class CircleMenuLayout extends ViewGroup {
    public interface OnMenuItemClickListener {
        void onCenterItemClick(View view);

        void onItemClick(View view, int pos);
    }

    public OnMenuItemClickListener listener;

    public CircleMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Earlier items are removed first, and the icon list sets the count. With three ids and two
     * texts the third label is empty, and an id of 0 leaves an empty 32dp icon slot.
     */
    public void setMenuItems(List<Integer> iconIds, List<String> texts) {
        removeAllViews();
        for (int i = 0; i < iconIds.size(); i++) {
            final int pos = i;
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView icon = new ImageView(getContext());
            if (iconIds.get(i) != 0) {
                icon.setImageResource(iconIds.get(i));
            }
            // 32dp in pixels, e.g. 64px at density 2.
            int size = (int) (32 * getResources().getDisplayMetrics().density);
            item.addView(icon, new LinearLayout.LayoutParams(size, size));
            TextView text = new TextView(getContext());
            text.setText(i < texts.size() ? texts.get(i) : "");
            text.setTextSize(11);
            item.addView(text);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, pos);
                    }
                }
            });
            addView(item);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // resolveSize keeps the height equal to the width unless the parent's height spec is exact
        // or smaller.
        setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int cx = (r - l) / 2, cy = (b - t) / 2;
        // Three quarters of half the shorter side leaves room for the items. Example: a 400 by 300
        // layout gives cx 200, cy 150 and radius 112.
        int radius = Math.min(cx, cy) * 3 / 4;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Angle 0 points right and screen y grows downward, so i = 0 sits at the top and items
            // follow clockwise as i rises. With four items, i = 1 is at the right.
            double angle = 2 * Math.PI * i / count - Math.PI / 2;
            int x = cx + (int) (radius * Math.cos(angle)) - child.getMeasuredWidth() / 2;
            int y = cy + (int) (radius * Math.sin(angle)) - child.getMeasuredHeight() / 2;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }
}
