/*
 * Animates falling rain by drawing one drop bitmap at many positions on a full-screen view. A
 * background thread started by start() posts messages to a main-looper Handler, which invalidates
 * the view. Each onDraw both moves every drop and paints it, so positions change only on the UI
 * thread. stop() and the Back key clear running, which ends the thread's loop.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.Random;

import app.util.AppUtils;

import app.weather.GridSpec;

import com.telsatec.compass.R;
public class RainView extends View implements Runnable {
    public Bitmap dropBitmap;
    public final Paint paint;
    /**
     * onDraw reads each drop's position from size and adds its repeatCount to the fall per frame,
     * so drops fall at different speeds.
     */
    public GridSpec[] drops;
    /**
     * This count is static, so it is shared by every RainView. Each view draws as many drops as
     * its own array holds.
     */
    public static int maxRainCount = 40;
    /**
     * Bounds taken from the screen size in initSize; a drop that passes either bound is moved back
     * to the top.
     */
    public int limitY;
    public int limitX;
    public static final Random random = new Random();
    /**
     * Exclusive bound for the random extra value each drop gets in initDrops.
     */
    public int dropRange;
    public int rainSpeed;
    /**
     * Volatile because run() reads it on the animation thread while stop() and onKeyDown write it
     * on the UI thread.
     */
    public volatile boolean running;
    public Handler handler;

    //---------------------------------------------------------------------------------------------------------------------------------
    public RainView(Context context, int maxRainDrop, int rainSpeed) {
        super(context);
        dropBitmap = null;
        paint = new Paint();
        drops = new GridSpec[maxRainCount];
        limitY = 0;
        limitX = 0;
        dropRange = 30;
        this.rainSpeed = 8;
        running = true;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Runs before the screen size is known, so limitX is still 0 and it only allocates the
        // array. The explicit initDrops after initSize then fills it. It also rewrites the static
        // count shared by every RainView.
        setMaxRainCount(maxRainDrop);
        this.rainSpeed = rainSpeed;
        initSize(context);
        loadBitmap();
        initDrops();
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                invalidate();
            }
        };
    }

    //---------------------------------------------------------------------------------------------------------------------------------
    public final void loadBitmap() {
        dropBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rain_icon1);
    }

    //---------------------------------------------------------------------------------------------------------------------------------
    public final void initSize(Context context) {
        // Keeps drops 100 px above the bottom and 50 px left of the right edge. For example, a
        // 1080 by 1920 screen gives limitX 1030 and limitY 1820.
        limitY = AppUtils.getScreenHeight(context) - 100;
        limitX = AppUtils.getScreenWidth(context) - 50;
    }

    //---------------------------------------------------------------------------------------------------------------------------------
    public final void initDrops() {
        // Every drop starts at y 0 with a random x in [0, limitX). limitX must be positive,
        // because Random.nextInt throws for a bound of zero or less.
        for (int i = 0; i < maxRainCount; i++)
            drops[i] = new GridSpec(random.nextInt(limitX), 0, random.nextInt(dropRange));
    }

    //---------------------------------------------------------------------------------------------------------------------------------
    public void start() {
        running = true;
        // Each call starts a new thread running run().
        new Thread(this).start();
    }

    //---------------------------------------------------------------------------------------------------------------------------------
    public void stop() {
        running = false;
        if (handler != null) {
            // Clears queued redraw messages so no invalidate arrives after stopping.
            handler.removeCallbacksAndMessages(null);
        }
    }

    //---------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);

        // Drops move here rather than in run(), so the fall rate follows the redraw rate. Each
        // draw adds rainSpeed plus the drop's repeatCount; for example, 8 plus 5 moves a drop 13
        // px per frame.
        for (int i = 0; i < drops.length; i++) {
            // restart the drop from the top once it leaves the visible area
            if (drops[i].size.x >= limitX || drops[i].size.y >= limitY) {
                drops[i].size.y = 0;
                drops[i].size.x = random.nextInt(limitX);
            }
            drops[i].size.y = drops[i].size.y + rainSpeed + drops[i].repeatCount;
            // Each drop is drawn 180 px above its tracked y, so a drop reset to 0 appears above
            // the top edge and slides into view.
            canvas.drawBitmap(dropBitmap, drops[i].size.x, drops[i].size.y - 180f, paint);
        }
    }

    //---------------------------------------------------------------------------------------------------------------------------------
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            running = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    //---------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void run() {
        while (running) {
            // Every 30 ms loop queues an invalidate that arrives 600 ms later. The lag only delays
            // when redraws begin; after that, one arrives about every 30 ms.
            handler.sendMessageDelayed(Message.obtain(), 600);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    //---------------------------------------------------------------------------------------------------------------------------------
    public void setImgAlpha(int alpha) {
        if (paint != null) {
            // All drops share this paint, so an alpha from 0 to 255 applies to all of them at
            // once.
            paint.setAlpha(alpha);
        }
    }

    //---------------------------------------------------------------------------------------------------------------------------------
    public void setMaxRainCount(int maxRainCount) {
        // Changes the static count for every instance, while only this view's array is replaced.
        RainView.maxRainCount = maxRainCount;
        drops = new GridSpec[maxRainCount];
        // limitX is 0 until initSize runs, so refilling is left to the constructor. Later calls
        // refill at once with new random drops.
        if (limitX > 0) {
            initDrops();
        }
    }

    //---------------------------------------------------------------------------------------------------------------------------------
    public void setRainSpeed(int rainSpeed) {
        this.rainSpeed = rainSpeed;
    }
}
