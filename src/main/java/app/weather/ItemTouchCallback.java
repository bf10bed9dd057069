package app.weather;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import app.weather.ui.ItemTouchListener;

/**
 * A callback used to swipe and drag recycler view items.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {

    public final ItemTouchListener adapterListener;
    /**
     * Position of the holder last passed to getMovementFlags, or -1 before the first call.
     * isLongPressDragEnabled reads it.
     */
    public int adapterPosition = -1;
    /**
     * When true, long-press drag is refused while the last queried item is at adapter position 0.
     */
    public boolean lockFirstItem = false;

    public ItemTouchCallback(ItemTouchListener adapterListener, boolean lockFirstItem) {
        this.adapterListener = adapterListener;
        this.lockFirstItem = lockFirstItem;
    }

    /**
     * Called when an item has been dragged far enough to trigger a move. This is called every time an item is shifted, and <strong>not</strong> at the end of a "drop" event.<br/>
     * <br/>
     * Implementations should call {@link RecyclerView.Adapter#notifyItemMoved(int, int)} after adjusting the underlying data to reflect this move.
     *
     * @param recyclerView The RecyclerView to which ItemTouchHelper is attached to.
     * @param viewHolder   The ViewHolder which is being dragged by the user.
     * @param target       The ViewHolder over which the currently active item is being dragged.
     * @return true if the viewHolder has been moved to the adapter position of target.
     * @see #onMoved(RecyclerView, ViewHolder, int, ViewHolder, int, int, int)
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, ViewHolder viewHolder, ViewHolder target) {
        // Items move only among their own view type, so an item of another type acts as a fixed
        // barrier.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // The listener must reorder its data and notify the adapter. getAdapterPosition can return
        // NO_POSITION (-1) while updates are pending.
        adapterListener.onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    /**
     * Called when a ViewHolder is swiped by the user.<br/>
     * <br/>
     * Implementations should call {@link RecyclerView.Adapter#notifyItemRemoved(int)} after adjusting the underlying data to reflect this removal.
     *
     * @param viewHolder The ViewHolder which has been swiped by the user.
     * @param i          The direction to which the ViewHolder is swiped.
     *                   It is one of {@link ItemTouchHelper.LEFT}, {@link ItemTouchHelper.RIGHT}, {@link ItemTouchHelper.UP} or {@link ItemTouchHelper.DOWN}.
     */
    @Override
    public void onSwiped(ViewHolder viewHolder, int i) {
        // Not triggered by gestures, because isItemViewSwipeEnabled returns false.
        adapterListener.onItemDismissed(viewHolder.getAdapterPosition());
    }

    /**
     * Returns whether ItemTouchHelper should start a swipe operation if a pointer is swiped over the
     * View. By default, ItemTouchHelper starts a swipe when a pointer has moved far enough in a
     * left or right direction, depending on its {@link #getMovementFlags(RecyclerView, ViewHolder)}.
     * <p/>
     * Override this method if you want to start the swipe based on your custom logic.
     * <p/>
     * By default, ItemTouchHelper also allows swiping of multiple pointers. You can disable that by
     * returning false from this method. However, disabling this may have some side affects. For
     * instance, if there are multiple pointers on the same ViewHolder, ItemTouchHelper will not
     * initiate a fling upon releasing the pointers (fastest finger wins, other gestures are ignored).
     *
     * @return True if ItemTouchHelper should start a swipe when the pointer is swiped over this
     *         ViewHolder, false otherwise.
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        // Swipe never starts from a gesture, even though list layouts still declare swipe flags.
        return false;
    }

    /**
     * Returns whether ItemTouchHelper should start a drag and drop operation if an item is long pressed.
     * <p/>
     * Override this method if you want to start dragging on long press based on your custom need.
     * Default value is true.
     *
     * @return True if ItemTouchHelper should start dragging an item when it is long pressed,
     *         false otherwise. Default value is {@code true}.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        // Example: with lockFirstItem true, adapterPosition 0 gives false and 3 gives true. The
        // result is only correct if getMovementFlags has already run for the touched item.
        return !lockFirstItem || adapterPosition != 0;
    }

    /**
     * Defines the direction in which the {@link ViewHolder} should be tracked for swipe / movement
     * operations.
     *
     * @param recyclerView The RecyclerView that the ItemTouchHelper is attached to.
     * @param viewHolder   The ViewHolder which the ItemTouchHelper is watching for.
     * @return An integer that denotes the possible swipe and movement flags. {@code 0} means that
     *         the provided ViewHolder does not affect the RecyclerView. This can be (re)defined
     *         by extending the {@link ItemTouchHelper}.Callback class and override the implementation
     *         of the {@link #getMovementFlags(RecyclerView, ViewHolder)} method.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
        // Side effect: records the position that isLongPressDragEnabled checks.
        adapterPosition = viewHolder.getAdapterPosition();

        // Grids allow drag in all four directions with no swipe. Lists allow vertical drag and
        // declare horizontal swipe.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            return makeMovementFlags(
                    (ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN),
                    0);
        } else {
            return makeMovementFlags(
                    (ItemTouchHelper.UP | ItemTouchHelper.DOWN),
                    (ItemTouchHelper.START | ItemTouchHelper.END));
        }
    }

    /**
     * Called when a ViewHolder is selected by the {@link ItemTouchHelper} or {@code null} when
     * ItemTouchHelper stops interacting with ViewHolders.
     *
     * @param viewHolder The ViewHolder which is now active or {@code null} if the user interaction
     *                   has ended.
     * @param actionState The type of interaction on the View. {@link ItemTouchHelper#ACTION_STATE_DRAG} or
     *                    {@link ItemTouchHelper#ACTION_STATE_SWIPE}.
     * @see ItemTouchHelper#ACTION_STATE_DRAG
     * @see ItemTouchHelper#ACTION_STATE_IDLE
     * @see ItemTouchHelper#ACTION_STATE_SWIPE
     */
    @Override
    public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
        // A non-idle state means a drag or swipe has started on this holder.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchViewHolder) {
                ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        } else {
            // When idle, viewHolder is null, so only the listener is told, and actionState is
            // always ACTION_STATE_IDLE here.
            adapterListener.onDragFinished(actionState);
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * This method is called when the {@link ItemTouchHelper} is complete interaction with ViewHolder.
     * Override this method to make customized call back for the View after animation completed.
     * <p/>
     *
     * @param recyclerView The RecyclerView which is controlled by the ItemTouchHelper.
     * @param viewHolder The View that interaction has finished.
     */
    @Override
    public void clearView(RecyclerView recyclerView, ViewHolder viewHolder) {
        // super runs first to restore default view state, then the holder gets onItemClear.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchViewHolder) {
            ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
    }


    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE){//swipe 操作不销毁或还原item
        } else {
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }


}
