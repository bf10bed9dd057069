/*
 * Per-item callbacks for entering or leaving by a percentage and direction, and for selection
 * changes.
 */
package adapter;

public interface ItemListener {

 void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

 void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);

 void onSelected(int index, int totalCount);

 void onDeselected(int index, int totalCount);
}
