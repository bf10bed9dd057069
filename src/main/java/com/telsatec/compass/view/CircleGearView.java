/*
 * Draws a circular air-quality gauge: the index and its category label in the centre, a thin track
 * circle, a coloured arc whose length follows the progress, and a ring of 72 ticks, of which the
 * leading ones are lit. setProgress maps a 0–500 reading to a tick count, stores it in
 * progressValue and litTickCount, and posts a redraw. setAqiValue only stores the index, which
 * picks the label and the arc's gradient on the next draw. onSizeChanged derives the centre and
 * both radii that every draw uses, and a single Paint is reused across all drawing stages.
 */
package com.telsatec.compass.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.telsatec.compass.R;

import app.util.DisplayUtils;
import app.util.GeometryUtil;
import app.util.ThemeResources;
import app.util.WeatherTextHelper;

public class CircleGearView extends View {
    public Context context;
    public int textColor;
    public int progressColor;
    public int trackColor;
    public Paint paint;
    public int centerX;
    public int centerY;
    public int ringRadius;
    public int circleRadius;
    public int padding;
    /**
     * Ticks are spaced 5 degrees apart (360 / 72). setProgress and the tick-position formula also
     * hard-code 72, so these values must change together.
     */
    public int tickCount = 72;
    public float tickWidth = DisplayUtils.dpToPx(7f);
    public float strokeWidth;
    public float progressValue = 1f;
    public float valueTextSize;
    public float unitTextSize;
    /**
     * Ticks whose index is below this value get the lit style. setProgress sets it to one more
     * than the covered count.
     */
    public double litTickCount = 0;
    /**
     * When false, the styles swap: ticks past the progress get the coloured glow, and the covered
     * ones are dimmed.
     */
    public boolean highlightEnabled = true;
    public ThemeResources themeHelper;
    public int aqi = 0;
    public CircleGearView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleGearView(Context c, AttributeSet attrs, int defStyleAttr) {
        super(c, attrs, defStyleAttr);
        context = c;
        // This must come before readStyle, which asks themeHelper for the theme mode.
        themeHelper = new ThemeResources(context);
        readStyle(attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawGauge(canvas);
    }

    public void setMaxValue(float maxValue) {
    }

    /**
     * Draws in a fixed order (text, track circle, arc, ticks) with one shared Paint, so each stage
     * sets the shader, style, stroke width and shadow it needs.
     */
    public final void drawGauge(Canvas canvas) {
        // The arc stage of the previous frame may have left a SweepGradient on the paint, and it
        // would otherwise tint the text.
        paint.setShader(null);
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setShadowLayer(0, 0, 0, getResources().getColor(R.color.WeatherWhiteMask));

        String aqiStr = aqi+"";
        paint.setTextSize(valueTextSize);
        float valueTextWidth = paint.measureText(aqiStr);
        float valueTextHeight = GeometryUtil.getTextHeight(aqiStr, paint);
        canvas.drawText(aqiStr, centerX - (valueTextWidth / 2), centerY, paint);

        paint.setTextSize(unitTextSize);
        // The category label for the index, with every occurrence of 污染 removed. It is drawn
        // centred below the value, at centerY plus a quarter of the value's height plus the
        // label's own height.
        String unitStr = WeatherTextHelper.getTemperatureRangeText(context, aqi).replace("污染","");
        float unitTextWidth = paint.measureText(unitStr);
        float uniTextHeight = GeometryUtil.getTextHeight(unitStr, paint);
        canvas.drawText(unitStr, centerX - (unitTextWidth / 2), centerY + (1 * valueTextHeight / 4) + uniTextHeight, paint);


        // This glow stays on the paint through the arc and through any tick that does not reset
        // it. The track itself is stroked in trackColor at circleRadius.
        paint.setShadowLayer(33, 0, 0, progressColor);
        //绘制进度圆环背景----外层
        paint.setColor(progressColor);
        paint.setColor(trackColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(centerX, centerY, circleRadius, paint);


        //绘制刻度
        paint.setStrokeWidth(DisplayUtils.dpToPx(6f));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(progressColor);


        // The arc shares the track circle's centre and circleRadius, so it sits exactly on the
        // track.
        RectF arcRect = new RectF(centerX - circleRadius, centerY - circleRadius, centerX + circleRadius, centerY + circleRadius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setShader(null);
        // Up to 50 the arc is one solid colour. Each higher band adds one more category colour to
        // a sweep gradient whose stops sit at sixths of the full circle, so the colour changes
        // every 60 degrees along the arc.
        if (aqi<=50) {

            paint.setColor(context.getResources().getColor(R.color.aqi_good));
        } else if (aqi<=100) {
            // The 269-degree rotation below moves the gradient's zero from three o'clock to just
            // before the top, where the arc starts. Past the last stop, the final colour holds.
            // Example: index 120 blends from good at the top to moderate at 60 degrees and to
            // slightly at 120 degrees.
            float[] pos1 = {0f,1f / 6};
            int[] colors1 = new int[]{
                    context.getResources().getColor(R.color.aqi_good),
                    context.getResources().getColor(R.color.aqi_moderate)
            };
            SweepGradient sweepGradient = new SweepGradient(arcRect.centerX(), arcRect.centerY(), colors1, pos1);
            Matrix matrix = new Matrix();
            matrix.preRotate(269, arcRect.centerX(), arcRect.centerY());
            sweepGradient.setLocalMatrix(matrix);
            paint.setShader(sweepGradient);
        } else if (aqi<=150) {
            float[] pos1 = {0f,1f / 6, 2f/6};
            int[] colors1 = new int[]{
                    context.getResources().getColor(R.color.aqi_good),
                    context.getResources().getColor(R.color.aqi_moderate),
                    context.getResources().getColor(R.color.aqi_slightly)
            };
            SweepGradient sweepGradient = new SweepGradient(arcRect.centerX(), arcRect.centerY(), colors1, pos1);
            Matrix matrix = new Matrix();
            matrix.preRotate(269, arcRect.centerX(), arcRect.centerY());
            sweepGradient.setLocalMatrix(matrix);
            paint.setShader(sweepGradient);
        } else if (aqi<=200) {
            float[] pos1 = {0f,1f / 6, 2f/6,3f/6};
            int[] colors1 = new int[]{
                    context.getResources().getColor(R.color.aqi_good),
                    context.getResources().getColor(R.color.aqi_moderate),
                    context.getResources().getColor(R.color.aqi_slightly),
                    context.getResources().getColor(R.color.aqi_medium)
            };
            SweepGradient sweepGradient = new SweepGradient(arcRect.centerX(), arcRect.centerY(), colors1, pos1);
            Matrix matrix = new Matrix();
            matrix.preRotate(269, arcRect.centerX(), arcRect.centerY());
            sweepGradient.setLocalMatrix(matrix);
            paint.setShader(sweepGradient);
        } else if (aqi<=300) {
            float[] pos1 = {0f,1f / 6, 2f/6,3f/6,4f/6};
            int[] colors1 = new int[]{
                    context.getResources().getColor(R.color.aqi_good),
                    context.getResources().getColor(R.color.aqi_moderate),
                    context.getResources().getColor(R.color.aqi_slightly),
                    context.getResources().getColor(R.color.aqi_medium),
                    context.getResources().getColor(R.color.aqi_heavy)
            };
            SweepGradient sweepGradient = new SweepGradient(arcRect.centerX(), arcRect.centerY(), colors1, pos1);
            Matrix matrix = new Matrix();
            matrix.preRotate(269, arcRect.centerX(), arcRect.centerY());
            sweepGradient.setLocalMatrix(matrix);
            paint.setShader(sweepGradient);
        }else if (aqi<=500) {
            // From 301 upward, the last stop moves to the full circle, so heavy blends into severe
            // over the final third.
            float[] pos1 = {0f,1f / 6, 2f/6,3f/6,4f/6,6f/6};
            int[] colors1 = new int[]{
                    context.getResources().getColor(R.color.aqi_good),
                    context.getResources().getColor(R.color.aqi_moderate),
                    context.getResources().getColor(R.color.aqi_slightly),
                    context.getResources().getColor(R.color.aqi_medium),
                    context.getResources().getColor(R.color.aqi_heavy),
                    context.getResources().getColor(R.color.aqi_severe),
            };
            SweepGradient sweepGradient = new SweepGradient(arcRect.centerX(), arcRect.centerY(), colors1, pos1);
            Matrix matrix = new Matrix();
            matrix.preRotate(269, arcRect.centerX(), arcRect.centerY());
            sweepGradient.setLocalMatrix(matrix);
            paint.setShader(sweepGradient);
        }else{
            // Values above 500 reuse the 301–500 gradient.
            float[] pos1 = {0f,1f / 6, 2f/6,3f/6,4f/6,6f/6};
            int[] colors1 = new int[]{
                    context.getResources().getColor(R.color.aqi_good),
                    context.getResources().getColor(R.color.aqi_moderate),
                    context.getResources().getColor(R.color.aqi_slightly),
                    context.getResources().getColor(R.color.aqi_medium),
                    context.getResources().getColor(R.color.aqi_heavy),
                    context.getResources().getColor(R.color.aqi_severe),
            };
            SweepGradient sweepGradient = new SweepGradient(arcRect.centerX(), arcRect.centerY(), colors1, pos1);
            Matrix matrix = new Matrix();
            matrix.preRotate(269, arcRect.centerX(), arcRect.centerY());
            sweepGradient.setLocalMatrix(matrix);
            paint.setShader(sweepGradient);
        }

        // Arc angles run clockwise from three o'clock, so 275 starts the arc 5 degrees past the
        // top. The sweep is 5 degrees per tick: 36 ticks give 180 degrees, and 72 give the full
        // circle.
        int startAngle = 275;
        /*---------------------绘制填充部分圆弧--------------------*/
        canvas.drawArc(arcRect, startAngle, 360 * progressValue / tickCount, false, paint);
        // Any gradient still on the paint colours the lit ticks instead of setColor, until a
        // branch that clears the shader runs. For an index up to 50 there is no shader, so
        // progressColor applies.
        paint.setStrokeWidth(DisplayUtils.dpToPx(2f));
        for (int i = 0; i < tickCount; ++i) {
            if (i < litTickCount) {
                if (highlightEnabled) {
                    // Ticks 1 and 71, the neighbours of tick 0, are drawn without the glow. Every
                    // other lit tick gets a blur-radius-30 glow.
                    if (i == 1 || i == 71) {
                        paint.setShadowLayer(0, 0, 0, 0);
                    } else {
                        paint.setShadowLayer(30, 0, 0, progressColor);

                    }
                    if (aqi>0) {
                        paint.setColor(progressColor);
                    } else{
                        paint.setColor(progressColor);
                    }
                } else {
                    paint.setShader(null);
                    paint.setColor(getResources().getColor(R.color.colorAccentTrans));
                    paint.setShadowLayer(0, 0, 0, 0);
                }
            } else {
                if (highlightEnabled) {
                    paint.setShader(null);
                    paint.setColor(getResources().getColor(R.color.colorAccentTrans));
                    paint.setShadowLayer(0, 0, 0, 0);
                } else {
                    if (i == 1 || i == 71) {
                        paint.setShadowLayer(0, 0, 0, 0);
                    } else {
                        paint.setShadowLayer(30, 0, 0, progressColor);

                    }
                    if (aqi>0) {
                        paint.setColor(progressColor);

                    } else {
                        paint.setColor(progressColor);
                    }
                }
            }
            //求出远离圆心的那个点
            float tickPosition = (i * 1.0f / 72) * tickCount;
            // tickPosition equals i, since it is scaled by 72 and tickCount is 72, so tick i sits
            // at 5i degrees.
            float degrees = tickPosition * 360 / tickCount;

            PointF end = GeometryUtil.movePointWithAngleOffset(centerX, centerY, ringRadius, degrees, 270);

            // c and d weight the ring point and the centre so that the blended point lies
            // (ringRadius − tickWidth) / ringRadius of the way out. Example: ringRadius 100 and
            // tickWidth 20 give c = 5 and d = 1.25, so the point is 0.8 of the way, 80 px from the
            // centre.
            float c = ringRadius * 1.0f / (tickWidth);
            float d = ringRadius * 1.0f / (ringRadius - tickWidth);

            float cx = (centerX * d + end.x * c) / (c + d);
            float cy = (centerY * d + end.y * c) / (c + d);

            // Reflecting the inner point through the ring point gives the outer end, at 120 px in
            // that example.
            float ccx = ((2 * end.x) - cx);
            float ccy = ((2 * end.y) - cy);

            // Every sixth tick (one per 30 degrees, 12 in all) runs full length, from 80 to 120
            // px. The rest run from their midpoint, the ring point at 100 px, inward to 80 px.
            if (tickPosition % 6 == 0) {
                //绘制长刻度
                canvas.drawLine(ccx, ccy, cx, cy, paint);

            } else {
                //绘制短刻度
                canvas.drawLine(((ccx * 1) + cx) / 2, ((ccy * 1) + cy) / 2, cx, cy, paint);
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Example: a 600 x 600 view with tickWidth 21 and padding 60 gives centre 300, ringRadius
        // (int)(300 − 10.5 − 60) = 229 and circleRadius 229 − 63 = 166. Long ticks then reach 250,
        // inside the view.
        centerX = w / 2;
        centerY = h / 2;
        float linkWidth = Math.min(centerX, centerY);
        ringRadius = (int) (linkWidth - tickWidth / 2 - padding);
        circleRadius = ringRadius - (int) (tickWidth * 3);
        super.onSizeChanged(w, h, oldw, oldh);
    }


    public final void readStyle(AttributeSet attrs) {
        // Clearing the will-not-draw flag makes sure onDraw, and therefore drawGauge, runs.
        setWillNotDraw(false);
        paint = new Paint();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CGViewStyleable);
        textColor = typedArray.getColor(R.styleable.CGViewStyleable_cg_textColor, getResources().getColor(R.color.WeatherBlackText));
        valueTextSize = typedArray.getDimension(R.styleable.CGViewStyleable_cg_valueTextSize, DisplayUtils.dpToPx(47f));
        unitTextSize = typedArray.getDimension(R.styleable.CGViewStyleable_cg_unitTextSize, DisplayUtils.dpToPx(20f));
        typedArray.getString(R.styleable.CGViewStyleable_cg_unitText);
        tickWidth = typedArray.getDimension(R.styleable.CGViewStyleable_cg_tickWidth, DisplayUtils.dpToPx(7f));
        progressColor = typedArray.getColor(R.styleable.CGViewStyleable_cg_progressColor, getResources().getColor(R.color.orange));
        strokeWidth = typedArray.getDimension(R.styleable.CGViewStyleable_cg_strokeWidth, DisplayUtils.dpToPx(2f));
        trackColor = typedArray.getColor(R.styleable.CGViewStyleable_cg_trackColor, getResources().getColor(R.color.colorAccentTrans));
        typedArray.recycle();
        padding = DisplayUtils.dpToPx(20f);
        // When getThemeMode returns 1, the text is forced to white, overriding any cg_textColor.
        if(themeHelper.getThemeMode(context) == 1){

            textColor = Color.parseColor("#ffffff");
        }
    }

    /**
     * Stores the index without invalidating. It shows on the next redraw, so call this before
     * setProgress when updating both.
     */
    public void setAqiValue(int aqi){
        this.aqi = aqi;
    }
    /**
     * Maps a 0–500 reading onto the 72 ticks. Negative input counts as 0. Example: 250 gives
     * (int)(72 * 250 / 500) = 36 ticks, a half circle. postInvalidate lets this be called from a
     * background thread.
     */
    public synchronized void setProgress(float degree) {
        //防止出现负数，解决方式就是置零
        if (degree < 0) {
            degree = 0.0f;
        }
        //进行四舍五入操作
        int progress = Math.round(degree);
        //将进度转化为需要用多少刻度来表示
        progress = (int) ((72 * degree) / 500);

        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Readings above 500, such as 600 giving 86, clamp to 72 ticks, a full ring.
        if (progress > tickCount) {
            progress = tickCount;
            litTickCount = progress + 1;
        }
        if (progress <= tickCount) {
            progressValue = progress;
            // One more than the covered count, so the tick at the arc's end is lit too; with 36
            // covered, ticks 0 to 36 are lit.
            litTickCount = progress + 1;
            postInvalidate();
        }

    }
    /**
     * No redraw is posted; the colour appears on the next draw.
     */
    public void setProgressColor(int color){
        progressColor = color;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }
}
