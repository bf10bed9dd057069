/*
 * Draws a bitmap that turns slowly around its mapped center while its opacity pulses between 50
 * and 180. run() sends a message to the handler every 15 ms. Each onDraw adds 0.4 degrees to the
 * accumulated matrix and moves alpha one step. The bitmap, matrix, sourceRect, destRect, paint and
 * handler fields are never set here, so they must be assigned before drawing or starting the
 * thread.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;

public class RotatingImageView extends View implements Runnable
{
	public Bitmap bitmap;
	public Matrix matrix;
	public RectF sourceRect;
	public RectF destRect;
	public Paint paint;
	/**
	 * Static, so stop() on any instance, or constructing a new one, affects the loops of every
	 * RotatingImageView.
	 */
	public static boolean running = true;
	public int alpha;
	public boolean alphaIncreasing;
	public Handler handler;

	//---------------------------------------------------------------------------------------------------------------------
	public RotatingImageView(Context context)
	{
		super(context);
		running = true;
	}

    //---------------------------------------------------------------------------------------------------------------------
    public void stop()
	{
		running = false;
		if (handler != null)
		{
			handler.removeCallbacksAndMessages(null);
		}
	}

	//---------------------------------------------------------------------------------------------------------------------
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// destRect is recomputed from sourceRect through the current matrix, so the pivot follows
		// the bitmap's current center. At 0.4 degrees per draw, a full turn takes 900 draws.
		matrix.mapRect(destRect, sourceRect);
		matrix.postRotate(0.4f, destRect.centerX(), destRect.centerY());

		// pulse the alpha between 50 and 180
		if (alphaIncreasing)
		{
			++alpha;
		}
		else
		{
			--alpha;
		}

		// Because clamping follows the step, a starting value outside 50 to 180 snaps to the
		// nearer bound on the first draw. One full pulse takes 260 draws, 130 up and 130 down.
		if (alpha >= 180)
		{
			alphaIncreasing = false;
			alpha = 180;
		}
		if (alpha <= 50)
		{
			alphaIncreasing = true;
			alpha = 50;
		}

		paint.setAlpha(alpha);
		canvas.drawBitmap(bitmap, matrix, paint);
	}

	//---------------------------------------------------------------------------------------------------------------------
	@Override
	public void run()
	{
		while (running)
		{
			handler.sendMessage(handler.obtainMessage());
			try
			{
				Thread.sleep(15);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

	//---------------------------------------------------------------------------------------------------------------------
	public void setAlpha(int a)
	{
		// An int overload next to View.setAlpha(float); it changes only the pulse value, which the
		// next draw clamps into 50 to 180.
		alpha = a;
	}
}
