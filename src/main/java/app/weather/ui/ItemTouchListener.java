package app.weather.ui;

/**
 * 拖拽效果
 */
public interface ItemTouchListener {
    /**
     * item被移除后
     */
    void onItemDismissed(int position);

    /**
     * item被移动后
     */
    boolean onItemMoved(int fromPosition, int toPosition);
    /**
     * item拖拽完成后
     */
    void onDragFinished(int position);
}
