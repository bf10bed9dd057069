/*
 * Draws a round gauge filled to the level progress/max, with a moving sine wave on the surface and
 * the value plus a text from WeatherTextHelper centred on it. Its geometry comes from a fixed 55dp
 * square set in initPaints, not from the measured size. initPaints, which each constructor calls,
 * starts a background thread that advances waveOffset and requests redraws, and onDraw rebuilds
 * the wave path from that offset. Detaching clears waveThread, which ends the loop, and attaching
 * starts a new thread unless setStopped(true) was called.
 */
package com.telsatec.compass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import app.util.AppUtils;
import app.util.WeatherTextHelper;

/**
 * 自定义水波纹view
 */
public class WaterWaveView extends View {

    /**
     * 圆形边框画笔
     */
    public Paint borderPaint;
    /**
     * 文字画笔
     */
    public Paint textPaint;
    /**
     * 波浪画笔
     */
    public Paint wavePaint;

    /**
     * 波浪随时间偏移量
     */
    public int waveOffset;
    /**
     * 边缘宽度
     */
    public int strokeWidth;

    /**
     * 圆半径
     */
    public int radius;

    /**
     * 中心x,y坐标
     */
    public int centerX;
    public int centerY;

    /**
     * 波浪Path
     */
    public Path wavePath;

    /**
     * 圆形边缘矩形
     */
    public RectF arcRect;


    /**
     * view宽
     */
    public int viewWidth;

    /**
     * view高
     */
    public int viewHeight;

    /**
     * 这个参数代表view的波浪线变化的频率(正弦函数的频率)
     */
    public float waveFrequency;
    public int value = 0;
    public Context context;
    public float progress;
    public float max;
    public Rect textBounds = new Rect();
    public boolean stopped = false;
    private volatile Thread waveThread;

    public WaterWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    public WaterWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }


    /**
     * A background thread advances the wave every 100 ms until setStopped(true) sets
     * stopped. postInvalidate is used because this runs off the UI thread.
     */
    public final void startWaveAnimation() {

        waveThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The identity check makes an old loop exit at its next pass once waveThread is
                // cleared or replaced.
                while (stopped != true && waveThread == Thread.currentThread()) {
                    // With a radius of 50 px, the wave shifts 50 >> 4 = 3 px every 100 ms.
                    waveOffset += radius >> 4;
                    SystemClock.sleep(100);
                    postInvalidate();
                }
            }
        });
        waveThread.start();


    }


    /**
     * 计算点相对圆心的角度
     */
    public final float computeAngle(float x, float y) {
        // Gives the point's angle in the degrees Path.arcTo uses: 0 at the right, growing
        // clockwise because y points down. Points in the lower-right quadrant come out 360 higher,
        // so 45 degrees below the right horizontal gives 405. When y equals centerY, the division
        // gives an infinity and atan returns ±90, which maps to 0 or 180.
        float angle = (float) (Math.atan(1.0f * (centerX - x) / (y - centerY)) / Math.PI
                * 180);
        if (y < centerY) {
            angle += 180;
        } else if (y > centerY && x > centerX) {
            angle += 360;
        }

        return angle + 90;
    }


    /**
     * 返回两点间的距离
     */
    public final float computeDistance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2)
                * (y1 - y2));
    }


    /**
     * 产生波浪path,及如何产生波浪线
     */
    public final Path buildWavePath(int offset) {
        // path不为null，那么每次需要reset。
        if (wavePath == null) {
            wavePath = new Path();
        } else {
            wavePath.reset();
        }

        float[] pointFirst = new float[2];
        float[] pointLast = new float[2];

        // Samples every 2 px across the diameter. The baseline goes from 1.05 radius below the
        // centre at zero progress to 1.05 radius above it at full, crossing the centre at half.
        // The sine adds ±0.05 radius, with offset shifting its phase.
        for (int x = 0; x <= radius * 2; x = x + 2) {
            float waveX = centerX - radius + x;
            float waveY = (float) (centerY + (radius * 1.05f) * 2 * (0.5f - progress / max) + (radius * 0.05f)
                    * Math.sin((offset + x) * waveFrequency));

            // Samples outside the circle are skipped on the left half and end the scan on the
            // right half, so the path keeps only the part of the wave inside the circle.
            if (computeDistance(waveX, waveY, centerX, centerY) > radius) {
                if (waveX < centerX) {
                    continue;
                } else {
                    break;
                }
            }

            if (wavePath.isEmpty()) {
                pointFirst[0] = waveX;
                pointFirst[1] = waveY;
                wavePath.moveTo(waveX, waveY);
            } else {
                wavePath.lineTo(waveX, waveY);
            }

            pointLast[0] = waveX;
            pointLast[1] = waveY;
        }

        // If no sample falls inside the circle, the wave lies wholly below or above it: below
        // half-full nothing is drawn, and otherwise the whole disc is filled.
        if (wavePath.isEmpty()) {
            if (!(progress / max >= 0.5f)) {
                return wavePath;
            }

            wavePath.moveTo(centerX, centerY - radius);
            wavePath.addCircle(centerX, centerY, radius, Path.Direction.CW);

        } else {
            // 沿圆弧连接波浪线的首尾两点
            float angle1 = computeAngle(pointFirst[0], pointFirst[1]);
            float angle2 = computeAngle(pointLast[0], pointLast[1]);
            // The arc closes the water body clockwise from the wave's right end, under the water,
            // to its left end. Ends at 135 and 405 give a start of 45 and a sweep of 90 through
            // the bottom. Ends at 225 and 315 give a start of -45 and a sweep of 270.
            wavePath.arcTo(arcRect, angle2 - 360, angle1 - (angle2 - 360));
        }

        return wavePath;
    }

    public final void initPaints() {
        wavePaint = new Paint();
        wavePaint.setColor(Color.parseColor("#FCBD1E"));
        wavePaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.parseColor("#33333333"));

        // If 55dp is 110 px, the radius is 55, the stroke 5, the inner radius 50 and the centre
        // (55, 55). waveFrequency of pi over radius makes one sine period span the diameter.
        viewWidth = AppUtils.systemDpToPx(55);
        viewHeight = AppUtils.systemDpToPx(55);
        radius = Math.min(viewWidth, viewHeight) / 2;

        strokeWidth = radius / 10;
        borderPaint.setStrokeWidth(strokeWidth);
        radius = radius - strokeWidth;

        // 中心点
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;

        // 参数
        waveFrequency = (float) (Math.PI / radius);
        // 产生波浪的底部矩形
        arcRect = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        // The thread starts at construction, so the first attach finds waveThread already set and
        // does not start a second one.
        startWaveAnimation();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        waveThread = null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (waveThread == null && !stopped) {
            startWaveAnimation();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 产生波浪线
        Path path = buildWavePath(waveOffset);

        canvas.drawPath(path, wavePaint);
        textPaint.setTextSize(AppUtils.getDensity(context) * 14);

        String sTemp = String.valueOf(value);

        float dis = textPaint.measureText(sTemp);
        // Only the first character's bounds set the vertical centring. The value sits 5dp above
        // the middle.
        textPaint.getTextBounds(sTemp, 0, 1, textBounds);

        float h = textBounds.height();

        canvas.drawText(sTemp,centerX - dis /2 ,centerY + h/2 - AppUtils.getDensity(context) * 5,textPaint);

        String sTemp2 = WeatherTextHelper.getTemperatureRangeText(context, value);

        // A fixed substring is removed from the helper text, which is then drawn smaller, 10dp
        // below the middle.
        String replace = sTemp2.replace("污染", "");
        textPaint.setTextSize(AppUtils.getDensity(context) * 12);

        Rect bounds = new Rect();
        textPaint.getTextBounds(sTemp, 0, replace.length(), bounds);

        float width = textPaint.measureText(replace);

        canvas.drawText(replace,centerX - width /2,centerY + h/2 + AppUtils.getDensity(context) * 10, textPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = viewWidth;
    }


    /**
     * 最大值设置
     */
    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgressColor(int resId) {
        // The argument is used directly as a color int and is not resolved as a resource.
        if (wavePaint != null) {
            wavePaint.setColor(resId);
        }
    }

    public void setStopped(boolean stopped) {
        // Setting true ends the loop after its current pass and keeps later attaches from
        // restarting it. Setting false restarts nothing by itself.
        this.stopped = stopped;
    }
}
