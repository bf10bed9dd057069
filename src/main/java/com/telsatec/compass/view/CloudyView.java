/*
 * Scrolls cloud bitmaps to the right in a loop. run(), executed on a worker thread, advances the x
 * positions every 30ms and sends a message to handler. onDraw wraps any cloud past wrapWidth back
 * to its start and draws them all with the shared alpha. With singleLayer, only the first two
 * clouds move and are drawn. The constructor sets none of paint, handler, the clouds, wrapWidth or
 * scale, so other code must assign them before drawing or running.
 */
package com.telsatec.compass.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class CloudyView extends View implements Runnable {

    // 定义一个内部类，表示云朵精灵
    public class CloudSprite {
        public Bitmap bitmap;
        public float x, y;

    }
    public int wrapWidth;//控件的宽度
    /**
     * Start offsets are multiplied by this factor, so they scale with screen density.
     */
    public float scale; //随不同屏幕的dp缩放的比例
    public CloudSprite cloudOne;//云朵1
    public CloudSprite cloudTwo;//云朵2
    public CloudSprite cloudThree;//云朵3
    public CloudSprite cloudFour;//云朵4

    public boolean singleLayer = false; // 开始时不是单层的

    public Paint paint;//画笔
    /**
     * This flag is static, so stop() on any instance ends the loop of every CloudyView. run()
     * sets it back to true when it starts.
     */
    public static volatile boolean running = true; // 动画线程运行标志


    /**
     * 动画起始坐标X1
     */
    public float cloudStartX;

    /**
     * 动画起始坐标X2
     */
    public float cloudStartX2;
    public int alpha = 255;

    // 云朵每次移动的距离
    public int speed = 1;
    public Handler handler;

    public CloudyView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
    public void stop() {
        running = false;
        if (handler!=null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAlpha(alpha);
        // A cloud wraps once its left edge reaches wrapWidth. A cloudStartX of -100 with scale 2
        // restarts the cloud at -200.
        if (cloudOne.x >= wrapWidth) {
            cloudOne.x = cloudStartX*scale; // 将云朵移回原位
        }
        if (cloudTwo.x >= wrapWidth) {
            cloudTwo.x = cloudStartX2*scale; // 将云朵移回原位
        }
        canvas.drawBitmap(cloudOne.bitmap, cloudOne.x, cloudOne.y, paint); // 绘制云朵
        canvas.drawBitmap(cloudTwo.bitmap, cloudTwo.x, cloudTwo.y, paint); // 绘制云朵
        // In single-layer mode, clouds three and four are neither wrapped nor drawn.
        if(singleLayer) {
            return;
        }
        if (cloudThree.x >= wrapWidth) {
            // The third and fourth clouds restart at fixed offsets of -160 and -200, scaled,
            // rather than the start fields.
            cloudThree.x = -160*scale; // 将云朵移回原位
        }
        if (cloudFour.x >= wrapWidth) {
            cloudFour.x = -200*scale; // 将云朵移回原位
        }
        canvas.drawBitmap(cloudThree.bitmap, cloudThree.x, cloudThree.y, paint); // 绘制云朵
        canvas.drawBitmap(cloudFour.bitmap, cloudFour.x, cloudFour.y, paint); // 绘制云朵


    }

    // 实现Runnable接口的方法
    public void run() {
        running = true;
        while (running) { // 检查标志位

            // Each pass moves a cloud by speed pixels. At a speed of 1 with a 30ms sleep, that is
            // about 33px per second.
            cloudOne.x += speed; // 更新云朵的位置
            cloudTwo.x += speed; // 更新云朵的位置

            if(!singleLayer) {
                cloudThree.x += speed; // 更新云朵的位置
                cloudFour.x += speed; // 更新云朵的位置
            }
            // handler must be assigned before run() starts, since a message goes to it on every
            // pass.
            handler.sendMessage(handler.obtainMessage()); // 使用Handler发送消息

            try {
                Thread.sleep(30); // 控制刷新速率
            } catch (InterruptedException e) {
                // An interrupt only ends the current sleep. The loop stops only when running
                // becomes false.
                e.printStackTrace();
            }
        }
    }


    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }
}
