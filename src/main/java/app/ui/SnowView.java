/*
 * Animates snow as fifty flake bitmaps drifting over a full-screen view, ten in each of five size
 * lists. A background thread started by start() moves every flake about every 15 ms, then asks a
 * main-looper Handler to invalidate the view. onDraw therefore only paints the current positions.
 * stop() and the Back key clear running, which ends the thread's loop.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Random;

import app.util.AppUtils;

import com.telsatec.compass.R;
public class SnowView extends View implements Runnable
{
    /**
     * Filled in loadBitmaps and assigned to the lists in initFlakes; index 4 goes to the large
     * flakes and index 0 to the tiny ones.
     */
    public Bitmap[] flakeBitmaps;
    public static Random random = new Random();
    public Paint paint;
    public boolean running;
    public float width;
    public float height;
    /**
     * Applied to the shared paint on every draw, so a change through setAlpha shows on the next
     * frame.
     */
    public int alpha = 0xff;

    /**
     * Each list holds exactly ten flakes. onDraw and run index 0 to 9 directly, so the lists must
     * keep that size.
     */
    public ArrayList<Flake> largeFlakes;
    public ArrayList<Flake> mediumLargeFlakes;
    public ArrayList<Flake> mediumFlakes;
    public ArrayList<Flake> smallFlakes;
    public ArrayList<Flake> tinyFlakes;
    public Handler handler;

	//---------------------------------------------------------------------------------------------------------------------------------
	public SnowView(Context context)
    {
        super(context);
		flakeBitmaps = new Bitmap[5];
		running = true;
		largeFlakes = new ArrayList<Flake>();
		mediumLargeFlakes = new ArrayList<Flake>();
		mediumFlakes = new ArrayList<Flake>();
		smallFlakes = new ArrayList<Flake>();
		tinyFlakes = new ArrayList<Flake>();
		alpha = 0xff;
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Order matters: the screen size must be known before initFlakes scatters flakes over it,
		// and the bitmaps must be loaded before the flakes take them.
		initScreenSize(context);
		loadBitmaps();
		initFlakes();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		handler = new Handler(context.getMainLooper())
		{
			public void handleMessage(Message msg)
			{
				// Runs on the main looper, so invalidate happens on the UI thread even though the
				// messages come from the animation thread.
				invalidate();
			}
		};
	}

	//---------------------------------------------------------------------------------------------------------------------------------
	public final void loadBitmaps()
	{
		Resources resources = getContext().getResources();
		flakeBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.snowflake_l);
		flakeBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.snowflake_s);
		flakeBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.snowflake_s);
		flakeBitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.snowflake_xl);
		flakeBitmaps[4] = BitmapFactory.decodeResource(getResources(), R.drawable.snowflake_xxl);
	}

	//---------------------------------------------------------------------------------------------------------------------------------
	public final void moveFlake(Flake flake)
	{
		// restart the flake from the top once it leaves the screen
		if (flake.x > width || flake.y > height)
		{
			// Only the right and bottom edges are checked. A flake drifting off the left still
			// resets once its y passes height, because every speedY is positive.
			flake.y = 0;
			flake.x = random.nextFloat() * width;
		}
		// Moves in pixels per tick. At 15 ms sleeps, a speedY of 7 is about 467 px per second, not
		// counting the time spent on the work itself.
		flake.x += flake.speedX;
		flake.y += flake.speedY;
	}

    //---------------------------------------------------------------------------------------------------------------------------------
    public final void initFlakes()
	{
		// Each tier has a fixed fall speed of 7, 5, 3, 2 or 2 and a random sideways drift in (-1,
		// 1]. Start points cover the whole screen, so snow is visible from the first frame.
		for (int i = 0; i < 10; ++i)
		{
			largeFlakes.add(new Flake(flakeBitmaps[4], random.nextFloat() * width, random.nextFloat() * height, 7f, 1f - random.nextFloat() * 2f));
			mediumLargeFlakes.add(new Flake(flakeBitmaps[3], random.nextFloat() * width, random.nextFloat() * height, 5f, 1f - random.nextFloat() * 2f));
			mediumFlakes.add(new Flake(flakeBitmaps[2], random.nextFloat() * width, random.nextFloat() * height, 3f, 1f - random.nextFloat() * 2f));
			smallFlakes.add(new Flake(flakeBitmaps[1], random.nextFloat() * width, random.nextFloat() * height, 2f, 1f - random.nextFloat() * 2f));
			tinyFlakes.add(new Flake(flakeBitmaps[0], random.nextFloat() * width, random.nextFloat() * height, 2f, 1f - random.nextFloat() * 2f));
		}
	}

	//---------------------------------------------------------------------------------------------------------------------------------
	public final void initScreenSize(Context context)
	{
		// Read once here; these bounds for scattering and recycling flakes do not follow later
		// size changes.
		height = AppUtils.getScreenHeight(context);
		width = AppUtils.getScreenWidth(context);
	}

    //---------------------------------------------------------------------------------------------------------------------------------
    public void start()
	{
        running = true;
        // Each call starts a new thread running run().
        new Thread(this).start();
    }

    //---------------------------------------------------------------------------------------------------------------------------------
    public void stop()
	{
        running = false;
        if (handler != null)
		{
            handler.removeCallbacksAndMessages(null);
        }
    }

    //---------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onDraw(Canvas canvas)
	{
        super.onDraw(canvas);
		// One paint and one alpha serve all fifty flakes, so the whole snowfall fades together.
		paint.setAlpha(alpha);
		for (int i = 0; i < 10; ++i)
		{
			// At each index the order is largest to smallest, so smaller flakes paint over larger
			// ones drawn just before them.
			Flake flake = largeFlakes.get(i);
			canvas.drawBitmap(flake.bitmap, flake.x, flake.y, paint);

			flake = mediumLargeFlakes.get(i);
			canvas.drawBitmap(flake.bitmap, flake.x, flake.y, paint);

			flake = mediumFlakes.get(i);
			canvas.drawBitmap(flake.bitmap, flake.x, flake.y, paint);

			flake = smallFlakes.get(i);
			canvas.drawBitmap(flake.bitmap, flake.x, flake.y, paint);

			flake = tinyFlakes.get(i);
			canvas.drawBitmap(flake.bitmap, flake.x, flake.y, paint);
		}
	}

    //---------------------------------------------------------------------------------------------------------------------------------
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
	{
        if (keyCode == KeyEvent.KEYCODE_BACK)
		{
            running = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    //---------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void run()
	{
		while (running)
		{
			try
			{
				// All fifty flakes move before a single redraw is posted, so each frame shows one
				// complete step.
				for (int i = 0; i < 10; ++i)
				{
					moveFlake(largeFlakes.get(i));
					moveFlake(mediumLargeFlakes.get(i));
					moveFlake(mediumFlakes.get(i));
					moveFlake(smallFlakes.get(i));
					moveFlake(tinyFlakes.get(i));
				}
				handler.sendMessage(handler.obtainMessage());
				Thread.sleep(15);
			}
			catch (InterruptedException e)
			{
				// An interruption is only printed, and the loop continues while running stays
				// true.
				e.printStackTrace();
			}
		}
	}

	//---------------------------------------------------------------------------------------------------------------------------------
	public void setAlpha(int a)
	{
		// An int overload next to View.setAlpha(float); it stores a 0 to 255 value for the paint
		// and leaves the view's own alpha unchanged.
		alpha = a;
	}

	//---------------------------------------------------------------------------------------------------------------------------------
	public class Flake
	{
		/**
		 * x and y are the top-left draw position in pixels; moveFlake adds speedX to x and speedY
		 * to y on each tick.
		 */
		public Bitmap bitmap;
		public float x;
		public float y;
		public float speedY;
		public float speedX;

		public Flake(Bitmap bitmap, float x, float y, float speedY, float speedX)
		{
			this.bitmap = bitmap;
			this.x = x;
			this.y = y;
			this.speedY = speedY;
			this.speedX = speedX;
		}
	}
}
