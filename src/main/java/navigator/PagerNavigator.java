/*
 * setAdapter registers a data-set observer and calls build, which removes every child view and
 * rebuilds the title row and the indicator from the adapter. An adapter change rebuilds again and
 * restores the previous selection. After each layout pass, onLayout collects where the titles
 * ended up, hands those bounds to the indicator, moves the indicator to the selected page and
 * selects page 0 if nothing is selected. The three onPage methods forward to the indicator and to
 * the titles that implement ItemListener.
 */
package navigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import adapter.AdapterCallback;
import adapter.ItemListener;
import adapter.ObservableAdapter;
import picker.PickerItem;

/**
 * A scrolling row of tab titles with an indicator under them, built from an ObservableAdapter.
 * In adjust mode the titles share the width instead of scrolling.
 */
public class PagerNavigator extends FrameLayout {
    private ObservableAdapter adapter;
    private LinearLayout titleContainer;
    private FrameLayout indicatorContainer;
    private AdapterCallback indicator;
    /**
     * Title bounds from the last layout pass. The list is cleared and refilled on each pass and
     * handed to the indicator.
     */
    private final List<PickerItem> positions = new ArrayList<>();
    private boolean adjustMode;
    private boolean skimOver;
    private int leftPadding;
    private int rightPadding;
    /**
     * -1 means no page is selected; build resets it, so every rebuild starts with no selection.
     */
    private int selected = -1;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // build resets selected, so its value is saved first and reapplied only if that page
            // still exists among the new titles.
            int last = selected;
            build();
            if (titleContainer != null && last >= 0 && last < titleContainer.getChildCount()) {
                onPageSelected(last);
            }
        }
    };

    public PagerNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setSkimOver(boolean skimOver) {
        this.skimOver = skimOver;
    }

    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
    }

    public ObservableAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ObservableAdapter adapter) {
        // Only one adapter is observed at a time; unregistering the old one stops its changes from
        // rebuilding this view.
        if (this.adapter != null) {
            this.adapter.unregisterObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerObserver(observer);
        }
        build();
    }

    private void build() {
        removeAllViews();
        selected = -1;
        if (adapter == null) {
            return;
        }
        FrameLayout content = new FrameLayout(getContext());
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        titleContainer.setPadding(leftPadding, 0, rightPadding, 0);
        indicatorContainer = new FrameLayout(getContext());
        if (adjustMode) {
            // Adjust mode leaves out the scroll view so that the weighted titles share exactly the
            // navigator's width.
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            HorizontalScrollView scroll = new HorizontalScrollView(getContext());
            scroll.setHorizontalScrollBarEnabled(false);
            // fillViewport stretches a title row that is narrower than the view to the full width.
            scroll.setFillViewport(true);
            scroll.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // The indicator layer is added first, so it is drawn beneath the titles.
        content.addView(indicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content.addView(titleContainer, new LayoutParams(adjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        for (int i = 0; i < adapter.getCount(); i++) {
            ItemListener title = adapter.createItem(getContext(), i);
            // Items that are not Views are skipped, so the title row can hold fewer children than
            // getCount.
            if (title instanceof View) {
                // A width of 0 with a weight lets LinearLayout split the room by the adapter's
                // weights; weights 1 and 2 over 300 px give 100 and 200.
                LinearLayout.LayoutParams lp = adjustMode
                        ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, adapter.getItemWeight(getContext(), i))
                        : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                titleContainer.addView((View) title, lp);
            }
        }
        indicator = adapter.createController(getContext());
        if (indicator instanceof View) {
            indicatorContainer.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (titleContainer == null) {
            return;
        }
        positions.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View v = titleContainer.getChildAt(i);
            PickerItem item = new PickerItem();
            item.left = v.getLeft();
            item.top = v.getTop();
            item.right = v.getRight();
            item.bottom = v.getBottom();
            // The content bounds are set to the full title bounds, so the indicator's wrap-content
            // mode spans the whole tab here as well.
            item.contentLeft = item.left;
            item.contentTop = item.top;
            item.contentRight = item.right;
            item.contentBottom = item.bottom;
            positions.add(item);
        }
        if (indicator != null) {
            indicator.onItems(positions);
            // Sends the selected page again with zero offset, so the indicator moves under it
            // after every relayout; with no selection it goes to page 0.
            indicator.onPageScrolled(Math.max(selected, 0), 0, 0);
        }
        if (selected < 0 && titleContainer.getChildCount() > 0) {
            onPageSelected(0);
        }
    }

    private ItemListener title(int i) {
        // Returns null when there is no container, when the index is past the end, or when the
        // title is not an ItemListener, so callers can pass position + 1 on the last page.
        View v = titleContainer == null ? null : titleContainer.getChildAt(i);
        return v instanceof ItemListener ? (ItemListener) v : null;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        int count = titleContainer == null ? 0 : titleContainer.getChildCount();
        ItemListener leaving = title(position);
        ItemListener entering = title(position + 1);
        if (leaving != null) {
            // The page being left and the page coming in get the same offset and the child count.
            leaving.onLeave(position, count, positionOffset, true);
        }
        if (entering != null) {
            entering.onEnter(position + 1, count, positionOffset, true);
        }
    }

    public void onPageSelected(int position) {
        if (titleContainer == null) {
            return;
        }
        int count = titleContainer.getChildCount();
        selected = position;
        for (int i = 0; i < count; i++) {
            ItemListener t = title(i);
            if (t == null) {
                continue;
            }
            if (i == position) {
                t.onSelected(i, count);
            } else {
                t.onDeselected(i, count);
            }
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }
}
