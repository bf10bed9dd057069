package app.weather;

/**
 * Interface to notify an item ViewHolder of relevant callbacks from {@link ItemTouchHelper.Callback}.
 */
public interface ItemTouchViewHolder {
    /**
     * Called when the item starts being dragged or swiped.
     */
    void onItemSelected();

    /**
     * Called when the interaction with the item has finished.
     */
    void onItemClear();
}
