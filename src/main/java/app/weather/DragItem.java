/*
 * Mutable holder for a draggable item's index, count, position, label and bounds.
 */
package app.weather;

import android.graphics.Point;
import android.graphics.Rect;

public class DragItem
{
	public int index; //索引
	public int count;
	public Point position;
	public String label; //标签
	public Rect bounds; //矩形实体
}
