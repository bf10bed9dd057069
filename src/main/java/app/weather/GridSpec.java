package app.weather;

import android.util.Size;

public class GridSpec
{
	public Size size;       // 尺寸大小
	public int repeatCount; // 重复次数

	/**
	 * A repeatCount of 0 is stored as 1; other values are kept as given.
	 */
	public GridSpec(int width, int height, int repeatCount)
	{
		this.size = new Size(width, height);
		this.repeatCount = repeatCount;

		if(repeatCount == 0)
			this.repeatCount = 1;
	}
}
