/*
 * Draws a circular air-quality gauge: the index and its category label, a track circle, a coloured
 * arc sized by the progress, and a ring of 72 ticks, of which the leading ones are lit.
 * setProgress turns a 0–500 reading into progressValue and litTickCount and posts a redraw, while
 * setAqiValue only stores the index used for the label and arc gradient. onSizeChanged fixes the
 * centre and radii that drawGauge reads. The view renders in a software layer, and a single Paint
 * is shared by every drawing stage.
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

public class CircleGearView2 extends View {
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
     * The spacing is 360 / 72 = 5 degrees. setProgress and the tick-position formula assume 72 as
     * well.
     */
    public int tickCount = 72;
    public float tickWidth = DisplayUtils.dpToPx(7f);
    public float strokeWidth;
    public float progressValue = 1f;
    public float valueTextSize;
    public float unitTextSize;
    /**
     * Ticks below this index use the lit style. setProgress sets it one past the covered count.
     */
    public double litTickCount = 0;
    /**
     * When false, covered ticks are dimmed and uncovered ticks get the coloured glow.
     */
    public boolean highlightEnabled = true;
    public ThemeResources themeHelper;
    public int aqi = 0;

    public CircleGearView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleGearView2(Context c, AttributeSet attrs, int defStyleAttr) {
        super(c, attrs, defStyleAttr);
        context = c;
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
     * Stages run in order (text, track, arc, ticks) on one Paint, so each stage sets the paint
     * state it relies on.
     */
    public final void drawGauge(Canvas canvas) {

        // Drops any gradient left from the previous frame's arc before drawing text.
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
        // The value is centred horizontally by half its measured width, with its baseline a
        // quarter of its height below the centre.
        canvas.drawText(aqiStr, centerX - (valueTextWidth / 2), centerY + (1 * valueTextHeight / 4), paint);

        paint.setTextSize(unitTextSize);
        // Every occurrence of 污染 is removed from the label, which is drawn at centerY plus three
        // quarters of the value's height plus the label's height.
        String unitStr = WeatherTextHelper.getTemperatureRangeText(context, aqi).replace("污染","");
        float unitTextWidth = paint.measureText(unitStr);
        float uniTextHeight = GeometryUtil.getTextHeight(unitStr, paint);
        canvas.drawText(unitStr, centerX - (unitTextWidth / 2), centerY + (3 * valueTextHeight / 4) + uniTextHeight, paint);


        // The glow stays on the paint for the arc and for every tick that does not replace it. The
        // track is stroked in trackColor.
        paint.setShadowLayer(33, 0, 0, progressColor);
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


        // The arc shares the track's centre and circleRadius.
        RectF arcRect = new RectF(centerX - circleRadius, centerY - circleRadius, centerX + circleRadius, centerY + circleRadius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setShader(null);
        // Up to 50 the arc is one solid colour. Each higher band adds one category colour to a
        // sweep gradient with stops at sixths of the circle, so the colour changes every 60
        // degrees along the arc.
        if (aqi<=50) {

            paint.setColor(context.getResources().getColor(R.color.aqi_good));
        } else if (aqi<=100) {
            // The 269-degree rotation below moves the gradient's zero from three o'clock to just
            // before the top. Past the last stop, the final colour holds. Example: index 80 blends
            // good at the top into moderate at 60 degrees.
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
            // Above 300, severe sits at the full circle, so heavy blends into it over the last
            // third. Values above 500 reuse the same gradient.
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

        // Angles run clockwise from three o'clock, so 271 starts 1 degree past the top. Each tick
        // of progress adds 5 degrees of sweep.
        int startAngle = 271;
        canvas.drawArc(arcRect, startAngle, 360 * progressValue / tickCount, false, paint);
        // A gradient left on the paint colours the lit ticks in place of setColor until a dim
        // branch clears the shader.
        paint.setStrokeWidth(DisplayUtils.dpToPx(2f));
        for (int i = 0; i < tickCount; ++i) {
            if (i < litTickCount) {
                if (highlightEnabled) {

                    // Every lit tick gets the glow, with no exception.
                    paint.setShadowLayer(30, 0, 0, progressColor);

                    if (aqi>0) {
                        paint.setColor(progressColor);
                    } else{
                        paint.setColor(progressColor);
                    }
                } else {
                    // Dim ticks only change shader and colour. Whatever shadow layer the paint
                    // last had stays in effect.
                    paint.setShader(null);
                    paint.setColor(getResources().getColor(R.color.circle_bg_color));
                }
            } else {
                if (highlightEnabled) {
                    paint.setShader(null);
                    paint.setColor(getResources().getColor(R.color.circle_bg_color));
                } else {

                    paint.setShadowLayer(30, 0, 0, progressColor);

                    if (aqi>0) {
                        paint.setColor(progressColor);

                    } else {
                        paint.setColor(progressColor);
                    }
                }
            }
            // tickPosition equals i, so tick i sits at 5i degrees.
            float tickPosition = (i * 1.0f / 72) * tickCount;
            float degrees = tickPosition * 360 / tickCount;
            PointF end = GeometryUtil.movePointWithAngleOffset(centerX, centerY, ringRadius, degrees, 270);
            // c and d place the blended point (ringRadius − tickWidth) / ringRadius of the way
            // from the centre to the ring point. Example: ringRadius 150 and tickWidth 30 give c =
            // 5 and d = 1.25, a fraction of 0.8, which is 120 px.
            float c = ringRadius * 1.0f / (tickWidth);
            float d = ringRadius * 1.0f / (ringRadius - tickWidth);

            float cx = (centerX * d + end.x * c) / (c + d);
            float cy = (centerY * d + end.y * c) / (c + d);

            // The mirror of that point through the ring point lies at 180 px in the example.
            float ccx = ((2 * end.x) - cx);
            float ccy = ((2 * end.y) - cy);

            // Every sixth tick, 12 in all, spans 120 to 180 px. The others run from the ring at
            // 150 px inward to 120 px.
            if (tickPosition % 6 == 0) {
                canvas.drawLine(ccx, ccy, cx, cy, paint);

            } else {
                canvas.drawLine(((ccx * 1) + cx) / 2, ((ccy * 1) + cy) / 2, cx, cy, paint);
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Example: a 480 x 800 view with tickWidth 21 and padding 60 gives ringRadius (int)(240 −
        // 10.5 − 60) = 169 and circleRadius 169 − 63 = 106. The smaller half-size keeps the ring
        // inside the view.
        centerX = w / 2;
        centerY = h / 2;
        float linkWidth = Math.min(centerX, centerY);
        ringRadius = (int) (linkWidth - tickWidth / 2 - padding);
        circleRadius = ringRadius - (int) (tickWidth * 3);
        super.onSizeChanged(w, h, oldw, oldh);
    }


    public final void readStyle(AttributeSet attrs) {
        // Software rendering lets the shadow layers on the circle and strokes be drawn, because
        // hardware-accelerated canvases on older API levels apply setShadowLayer only to text.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
        paint = new Paint();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CGViewStyleable);
        // Missing attributes fall back to resource colours and dp sizes. Here, text and track both
        // default to pale colours.
        textColor = typedArray.getColor(R.styleable.CGViewStyleable_cg_textColor, getResources().getColor(R.color.colorAccentTrans));
        valueTextSize = typedArray.getDimension(R.styleable.CGViewStyleable_cg_valueTextSize, DisplayUtils.dpToPx(47f));
        unitTextSize = typedArray.getDimension(R.styleable.CGViewStyleable_cg_unitTextSize, DisplayUtils.dpToPx(20f));
        typedArray.getString(R.styleable.CGViewStyleable_cg_unitText);
        tickWidth = typedArray.getDimension(R.styleable.CGViewStyleable_cg_tickWidth, DisplayUtils.dpToPx(7f));
        progressColor = typedArray.getColor(R.styleable.CGViewStyleable_cg_progressColor, getResources().getColor(R.color.orange));
        strokeWidth = typedArray.getDimension(R.styleable.CGViewStyleable_cg_strokeWidth, DisplayUtils.dpToPx(2f));
        trackColor = typedArray.getColor(R.styleable.CGViewStyleable_cg_trackColor, getResources().getColor(R.color.circle_bg_color));
        typedArray.recycle();
        padding = DisplayUtils.dpToPx(20f);
        // A theme mode of 1 forces white text, overriding any cg_textColor.
        if(themeHelper.getThemeMode(context) == 1){

            textColor = Color.parseColor("#ffffff");
        }
    }

    /**
     * No redraw is posted, so the new index appears on the next draw, for example the one posted
     * by setProgress.
     */
    public void setAqiValue(int aqi){
        this.aqi = aqi;
    }
    /**
     * Converts a 0–500 reading into covered ticks. Example: 125 gives (int)(72 * 125 / 500) = 18
     * ticks, a 90-degree arc. 0 gives an empty arc with tick 0 still lit.
     */
    public synchronized void setProgress(float degree) {
        //防止出现负数，解决方式就是置零
        if (degree < 0) {
            degree = 0;
        }
        //进行四舍五入操作
        int progress = Math.round(degree);
        //将进度转化为需要用多少刻度来表示
        progress = (int) ((72 * degree) / 500);

        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Readings above 500 clamp to the full 72 ticks.
        if (progress > tickCount) {
            progress = tickCount;
            litTickCount = progress + 1;
        }
        if (progress <= tickCount) {
            progressValue = progress;
            // One past the covered count, so the tick at the arc's end is lit too.
            litTickCount = progress + 1;
            // Works from any thread, since postInvalidate schedules the redraw on the UI thread.
            postInvalidate();
        }

    }
    /**
     * Takes effect on the next draw without invalidating.
     */
    public void setProgressColor(int color){
        progressColor = color;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }
}
