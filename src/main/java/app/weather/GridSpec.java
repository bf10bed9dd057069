/*
 * A grid cell size plus a repeat count, where 0 is stored as 1.
 */
package app.weather;

import android.graphics.Point;

public class GridSpec
{
	public Point size;       // 尺寸大小
	public int repeatCount; // 重复次数

	public GridSpec(int width, int height, int repeatCount)
	{
		this.size = new Point(width, height);
		this.repeatCount = repeatCount;

		if(repeatCount == 0)
			this.repeatCount = 1;
	}
}
