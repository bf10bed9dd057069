package title;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import adapter.ItemListener;

/**
 * One tab title made from a layout. The strip reports leaving and entering while the pager
 * scrolls, and selection when a page settles; they go to the title change listener.
 */
public class TitleView extends FrameLayout implements ItemListener {

    public interface OnTitleChangeListener {
        void onSelected(int index, int totalCount);

        void onDeselected(int index, int totalCount);

        void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

        void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
    }

    private OnTitleChangeListener listener;

    public TitleView(Context context) {
        super(context);
    }

    public void setContentView(int layoutId) {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    public void setOnPagerTitleChangeListener(OnTitleChangeListener listener) {
        this.listener = listener;
    }

    /** Leaving: the title the pager scrolls away from. */
    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (listener != null) {
            listener.onLeave(index, totalCount, leavePercent, leftToRight);
        }
    }

    /** Entering: the title the pager scrolls towards. */
    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (listener != null) {
            listener.onEnter(index, totalCount, enterPercent, leftToRight);
        }
    }

    /** Selected. */
    @Override
    public void onSelected(int index, int totalCount) {
        if (listener != null) {
            listener.onSelected(index, totalCount);
        }
    }

    /** Deselected. */
    @Override
    public void onDeselected(int index, int totalCount) {
        if (listener != null) {
            listener.onDeselected(index, totalCount);
        }
    }
}
