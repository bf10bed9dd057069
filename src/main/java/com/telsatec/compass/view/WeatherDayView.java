/*
 * Draws a multi-day forecast chart laid out left to right, with a high-temperature point and a
 * low-temperature point per day and their degree labels. Depending on WeatherPreferences flags, it
 * also draws a thick bar joining each day's two points and smooth curves linking consecutive highs
 * and consecutive lows. setShowData stores the days, takes maxTemp from the day temperatures and
 * minTemp from the night temperatures, then requests layout and a redraw. initPaints runs from
 * each constructor and fixes the vertical band between maxTempY and minTempY that onMeasure uses
 * for the height. onDraw maps each temperature into that band and draws labels, then bars, then
 * curves and dots.
 */
package com.telsatec.compass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.telsatec.calendarview.CalendarUtil;
import com.telsatec.compass.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import app.util.AppUtils;
import app.util.DateUtil;
import app.util.ThemeResources;
import app.util.WeatherTextHelper;

import app.weather.DailyWeather;
import app.weather.WeatherReport;

import settings.WeatherPreferences;

public class WeatherDayView extends View {

    /**
     * textPaint is reused for the labels and for the dots, so onDraw keeps changing its color,
     * style, stroke and shadow; each draw call depends on the state set just before it.
     */
    public Paint textPaint;
    public Paint curvePaint;
    public Paint highLinePaint;
    public Paint highDotPaint;
    public Paint lowLinePaint;
    public Paint lowDotPaint;
    public Context context;
    public Rect textBounds;
    public int columnWidth; // 每列的宽度
    public int dayCount = 0; // 每页的天数
    /**
     * Filled during onDraw with one entry per day, truncated to int, and cleared at the start of
     * each draw that passes the temperature-range check.
     */
    public List<Integer> highXs; // 点X坐标
    public List<Integer> highYs; // 点Y坐标
    public List<Integer> lowXs; // 点X坐标
    public List<Integer> lowYs; // 点Y坐标

    public List<DailyWeather> days;

    /**
     * Equals minTempY after initPaints; onMeasure adds 20 sp below it to make room for the low
     * labels.
     */
    public float contentHeight = 0;
    /**
     * In pixels: maxTemp is drawn at maxTempY and minTemp at minTempY, which initPaints places 95
     * sp lower.
     */
    public float maxTempY;
    public float minTempY;
    /**
     * maxTemp is the warmest day temperature and minTemp the coldest night temperature of the
     * current data; both stay 0 until setShowData receives at least one day.
     */
    public int maxTemp = 0;
    public int minTemp = 0;
    /**
     * Parses each DailyWeather date so the curve segments starting at that day can be switched to
     * dashes.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    // 浅色主题
    public boolean lightTheme = true;
    public WeatherPreferences settings;

    /**
     * Pixel position of one high or low point, collected in the first loop of onDraw so the bar
     * and curve passes reuse the same coordinates.
     */
    public class ChartPoint {
        public float x;
        public float y;

        public ChartPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }

    /**
     * Reads arr[0] first, so arr must hold at least one value; setShowData calls it only after
     * returning on zero days. Only a strictly greater value replaces the current max, so
     * duplicates change nothing.
     */
    public final int findMax(int[] arr) {
        int max = arr[0];
        for (int s : arr) {
            if (max < s) {
                max = s;
            }
        }
        return max;
    }

    /**
     * Same contract as findMax with the comparison reversed; for example {5, 2, 9} gives 2.
     */
    public final int findMin(int[] arr) {
        int min = arr[0];
        for (int s : arr) {
            if (min > s) {
                min = s;
            }
        }
        return min;
    }

    /**
     * Theme type 0 selects the light palette; any other value selects the dark one, where all four
     * line and dot paints use temperature_line. If initPaints runs again, the null checks keep the
     * existing line and dot paints, while the text paint, curve paint and coordinate lists are
     * replaced.
     */
    public final void initPaints() {
        new ThemeResources(context);
        settings = new WeatherPreferences(context);
        if (settings.getThemeType() == 0) {
            lightTheme = true;
        } else {
            lightTheme = false;
        }

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(CalendarUtil.sp2px(context, 13));

        curvePaint = new Paint();
        curvePaint.setColor(Color.parseColor("#D5B82F"));
        curvePaint.setAntiAlias(true);
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(5);

        highXs = new LinkedList<>();
        highYs = new LinkedList<>();
        lowXs = new LinkedList<>();
        lowYs = new LinkedList<>();

        if (highLinePaint == null) {
            highLinePaint = new Paint();
            highLinePaint.setAntiAlias(true);
            highLinePaint.setDither(true);
            highLinePaint.setStyle(Paint.Style.STROKE);
            highLinePaint.setStrokeWidth(3);
            if (lightTheme)
                highLinePaint.setColor(getResources().getColor(R.color.temperature_dot));
            else
                highLinePaint.setColor(getResources().getColor(R.color.temperature_line));
        }
        if (highDotPaint == null) {
            highDotPaint = new Paint();
            highDotPaint.setAntiAlias(true);
            highDotPaint.setDither(true);
            highDotPaint.setStyle(Paint.Style.FILL);
            if (lightTheme)
                highDotPaint.setColor(getResources().getColor(R.color.temperature_dot));
            else
                highDotPaint.setColor(getResources().getColor(R.color.temperature_line));
        }
        if (lowLinePaint == null) {
            lowLinePaint = new Paint();
            lowLinePaint.setAntiAlias(true);
            lowLinePaint.setDither(true);
            lowLinePaint.setStyle(Paint.Style.STROKE);
            lowLinePaint.setStrokeWidth(3);
            if (lightTheme)
                lowLinePaint.setColor(getResources().getColor(R.color.temperature_night));
            else
                lowLinePaint.setColor(getResources().getColor(R.color.temperature_line));
        }
        if (lowDotPaint == null) {
            lowDotPaint = new Paint();
            lowDotPaint.setAntiAlias(true);
            lowDotPaint.setDither(true);
            lowDotPaint.setStyle(Paint.Style.FILL);
            if (lightTheme)
                lowDotPaint.setColor(getResources().getColor(R.color.temperature_night));
            else
                lowDotPaint.setColor(getResources().getColor(R.color.temperature_line));
        }
        textBounds = new Rect();
        // 每个预测的显示宽度
        columnWidth = CalendarUtil.sp2px(context, 55);
        // 温度曲线的起点Y（最高气温）
        maxTempY = CalendarUtil.sp2px(context, 120);
        // Hiding the condition row lifts the chart by 20 sp and hiding the icon row by 35 sp, so
        // with both hidden maxTempY is 65 sp instead of 120 sp.
        if (!settings.getDayShowCondition()) {
            maxTempY -= CalendarUtil.sp2px(context, 20);
        }
        if (!settings.getDayShowIcon()) {
            maxTempY -= CalendarUtil.sp2px(context, 35);
        }

        // 温度曲线的终点Y（最低气温的Y）
        minTempY = maxTempY + CalendarUtil.sp2px(context, 95);
        // Example: with both rows shown, maxTempY is 120 sp, minTempY is 215 sp and the measured
        // height is 235 sp.
        contentHeight = minTempY;
    }

    // 在派生构造函数中初始化资源和对象
    public WeatherDayView(Context context) {
        super(context);
        // The context is stored before initPaints because that method reads the preferences and
        // converts sp values through it.
        this.context = context;
        initPaints();
    }

    public WeatherDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    public WeatherDayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int scWidth = columnWidth;
        int diff = maxTemp - minTemp;  // 温度差
        // A zero or negative spread draws nothing and avoids the division by zero below. This
        // happens with no data yet, or when the warmest day is not above the coldest night. The
        // coordinate lists then keep their previous contents.
        if (diff <= 0) return;
        // The step per degree is kept as a fraction. For example, 300 px / 12 degrees gives 25
        // and 300 px / 7 gives about 42.86.
        float gapHeight = ((float) CalendarUtil.sp2px(context, 100) / diff);   // 相当于±1度的高度

        // 高气温点的坐标列表
        List<ChartPoint> highPoints = new ArrayList<ChartPoint>();
        // 低气温点的坐标列表
        List<ChartPoint> lowPoints = new ArrayList<ChartPoint>();
        highXs.clear();
        highYs.clear();
        lowXs.clear();
        lowYs.clear();
        textPaint.setColor(Color.WHITE);

        // When set, bars and curves are painted with a LinearGradient between the colors
        // WeatherTextHelper picks for the temperature at each end.
        boolean gradient = settings.getTempLineGradient();
        // 循环绘制每个点的天气和气温
        for (int i = 0; i < dayCount; i++) {
            DailyWeather dailyWeather = days.get(i);
            // 【绘制高气温温度】
            // 根据该点温度值计算坐标并记录
            int tempDay = new Integer(dailyWeather.getTempDay());
            // 最高气温点的X，Y坐标
            float x = 0;
            float y = 0;
            // Only temperatures strictly inside the range are scaled; the two extremes snap to
            // maxTempY and minTempY, and a value outside the range matches no branch and stays at
            // y 0. Example: minTemp 10, maxTemp 20 and tempDay 15 give five steps of one tenth of
            // 100 sp each, so the point sits 50 sp above minTempY.
            if (tempDay < maxTemp && tempDay > minTemp) {
                y = minTempY - (tempDay - minTemp) * gapHeight;
            } else if (tempDay == maxTemp) {
                y = maxTempY;
            } else if (tempDay == minTemp) {
                y = minTempY;
            }

            // scWidth equals columnWidth, so x is the column center: with a 150 px column, day 2
            // sits at 300 + 75 = 375 px. Integer halving drops a pixel on odd widths.
            x = columnWidth * i + scWidth / 2;
            highPoints.add(new ChartPoint(x, y));
            highXs.add((int)x);
            highYs.add((int)y);

            // 准备绘制高气温
            textPaint.setShadowLayer(1f, 2, 3, context.getResources().getColor(R.color.tallyTextShaft));
            textPaint.getTextBounds(tempDay + "°", 0, (tempDay + "°").length(), textBounds);
            float tw = textBounds.width();    // 根据最高气温值的长度来取中央位置
            // High labels sit 8 sp above their point and low labels 16 sp below theirs. The y
            // passed to drawText is the text baseline, and the glyphs extend upward from it.
            canvas.drawText(tempDay + "°", highPoints.get(i).getX() - tw / 2, highPoints.get(i).getY() - CalendarUtil.sp2px(context, 8), textPaint);

            // 【绘制低气温温度】
            // 根据该点温度值计算坐标并记录
            int tempNight = new Integer(dailyWeather.getTempNight());
            // 最低气温点的X，Y坐标
            float lx = 0;
            float ly = 0;
            if (tempNight < maxTemp && tempNight > minTemp) {
                ly = minTempY - (tempNight - minTemp) * gapHeight;
            } else if (tempNight == maxTemp) {
                ly = maxTempY;
            } else if (tempNight == minTemp) {
                ly = minTempY;
            }
            lx = columnWidth * i + scWidth / 2;
            lowPoints.add(new ChartPoint(lx, ly));
            lowXs.add((int)lx);
            lowYs.add((int)ly);

            // 准备绘制低气温
            textPaint.getTextBounds(tempNight + "°", 0, (tempNight + "°").length(), textBounds);
            tw = textBounds.width();    // 根据最低气温值的长度来取中央位置
            canvas.drawText(tempNight + "°", lowPoints.get(i).getX() - tw / 2, lowPoints.get(i).getY() + CalendarUtil.sp2px(context, 16), textPaint);

        }

        // The dots drawn later reuse textPaint in this filled style; their color is overwritten
        // per dot before use.
        textPaint.setColor(Color.parseColor("#D5B82F"));
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setStrokeWidth(3);
        textPaint.setShadowLayer(1f, 2, 3, context.getResources().getColor(R.color.colorHourlyTextShaft));

        curvePaint.setColor(Color.parseColor("#D5B82F"));
        // A fresh paint is created on each draw with no color set, so without the gradient
        // preference the bars use Paint's default color. With it, each day's shader replaces the
        // previous one.
        Paint tempLinePaint = new Paint();
        // 画笔宽度
        tempLinePaint.setStrokeWidth(20);
        // Cap.Round：在线段的端点前后各延伸半个圆；Cap.SQUARE：在线段的端点前后延伸半个方形
        tempLinePaint.setStrokeCap(Paint.Cap.ROUND);
        // 绘制高低气温之间的连线
        if (settings.getDayShowTempLineView()) {
            for (int i = 0; i < highPoints.size(); i++) {
                float x = highPoints.get(i).getX();
                float y = highPoints.get(i).getY();
                DailyWeather dailyWeather = days.get(i);
                int colorId1 = WeatherTextHelper.getTemperatureColorRes(new Integer(dailyWeather.getTempDay()));

                float x1 = lowPoints.get(i).getX();
                float y1 = lowPoints.get(i).getY();
                if (gradient) {
                    int colorId2 = WeatherTextHelper.getTemperatureColorRes(new Integer(dailyWeather.getTempNight()));
                    // The gradient runs from the night color at the low point up to the day color
                    // at the high point.
                    Shader shader = new LinearGradient(x1, y1, x, y, context.getResources().getColor(colorId2), context.getResources().getColor(colorId1), Shader.TileMode.CLAMP);
                    tempLinePaint.setShader(shader);
                }
                canvas.drawLine(x, y, x1, y1, tempLinePaint);
            }
        }

        // 循环绘制曲线
        if (settings.getDayShowPm25()) {
            // Each iteration draws the segment from day i to day i + 1, skipped for the last day,
            // and then draws day i's dots, so each dot covers the joint of its neighbouring
            // segments.
            for (int i = 0; i < highPoints.size(); i++) {
                float x = highPoints.get(i).getX();
                float y = highPoints.get(i).getY();
                DailyWeather dailyWeather = days.get(i);
                int colorId1 = WeatherTextHelper.getTemperatureColorRes(new Integer(dailyWeather.getTempDay()));
                Date date = null;
                try {
                    date = dateFormat.parse(dailyWeather.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                textPaint.setColor(context.getResources().getColor(R.color.tallyTextV));
                curvePaint.setColor(context.getResources().getColor(R.color.tallyTextV));
                if ((i + 1) < highPoints.size()) {
                    float x1 = highPoints.get(i + 1).getX();
                    float y1 = highPoints.get(i + 1).getY();
                    Path path = new Path();
                    path.moveTo(x, y);
                    // 使用曲线连接两个点
                    path.cubicTo((i + 1) * columnWidth, y, (i + 1) * columnWidth, y1, x1, y1);

                    DailyWeather dailyWeather2 = days.get(i + 1);
                    int colorId2 = WeatherTextHelper.getTemperatureColorRes(new Integer(dailyWeather2.getTempDay()));

                    // 按日期区分实线与虚线
                    curvePaint.setPathEffect(null);
                    // These paints persist across days and draws, so their effects are reset
                    // first. curvePaint's dash is not reset again before the low curve, so it also
                    // applies there.
                    highLinePaint.setPathEffect(null);
                    lowLinePaint.setPathEffect(null);
                    if (null != date) {
                        // A negative result from DateUtil.daysBetween, between now and the day's
                        // date, dashes the high and low curves and shadow lines starting at that
                        // day with 6 px on and 6 px off. An unparsable date leaves them solid.
                        int day = DateUtil.daysBetween(new Date(), date);
                        if (day < 0) {
                            curvePaint.setPathEffect(new DashPathEffect(new float[]{6, 6}, 0));
                            highLinePaint.setPathEffect(new DashPathEffect(new float[]{6, 6}, 0));
                            lowLinePaint.setPathEffect(new DashPathEffect(new float[]{6, 6}, 0));
                        }
                    }
                    if (gradient) {
                        Shader shader = new LinearGradient(x, y, x1, y1, getResources().getColor(colorId1), getResources().getColor(colorId2), Shader.TileMode.CLAMP);
                        curvePaint.setShader(shader);
                    }else{
                        curvePaint.setShader(null);
                    }
                    canvas.drawPath(path,curvePaint);

                    // This path repeats the curve shifted down by twice AppUtils.getDensity. The
                    // highDotPaint dot uses the same offset beneath the colored dot, so each curve
                    // and dot gets a shadow.
                    Path lineHigh = new Path();
                    lineHigh.moveTo(x, y + AppUtils.getDensity(context) * 2);
                    lineHigh.cubicTo((i + 1) * columnWidth, y + AppUtils.getDensity(context) * 2, (i + 1) * columnWidth, y1 + AppUtils.getDensity(context) * 2, x1, y1 + AppUtils.getDensity(context) * 2);
                    canvas.drawPath(lineHigh, highLinePaint);
                }
                canvas.drawCircle(x, y + AppUtils.getDensity(context) * 2, CalendarUtil.sp2px(context, 3), highDotPaint);
                if (gradient) {
                    textPaint.setColor(context.getResources().getColor(colorId1));
                }
                textPaint.setStyle(Paint.Style.FILL);
                // With the gradient off, the dot keeps the tallyTextV color set at the top of the
                // iteration; with it on, the dot takes the day temperature's color.
                canvas.drawCircle(x, y, CalendarUtil.sp2px(context, 3), textPaint);

                // 低气温圆点及曲线
                float x2 = lowPoints.get(i).getX();
                float y2 = lowPoints.get(i).getY();
                // Low points repeat the pattern in pm25TextV, with a 2 sp shadow dot beneath a 3
                // sp colored dot.
                int colorId2 = WeatherTextHelper.getTemperatureColorRes(new Integer(dailyWeather.getTempNight()));
                textPaint.setColor(context.getResources().getColor(R.color.pm25TextV));
                curvePaint.setColor(context.getResources().getColor(R.color.pm25TextV));
                if ((i + 1) < lowPoints.size()) {
                    float x3 = lowPoints.get(i + 1).getX();
                    float y3 = lowPoints.get(i + 1).getY();
                    Path path2 = new Path();
                    path2.moveTo(x2, y2);
                    // 使用曲线连接两个点
                    path2.cubicTo((i + 1) * columnWidth, y2, (i + 1) * columnWidth, y3, x3, y3);
                    DailyWeather dailyWeather2 = days.get(i + 1);
                    int colorId3 = WeatherTextHelper.getTemperatureColorRes(new Integer(dailyWeather2.getTempNight()));
                    if (gradient) {
                        Shader shader = new LinearGradient(x2, y2, x3, y3, getResources().getColor(colorId2), getResources().getColor(colorId3), Shader.TileMode.CLAMP);
                        curvePaint.setShader(shader);
                    }else{
                        curvePaint.setShader(null);
                    }
                    canvas.drawPath(path2, curvePaint);

                    Path lineLow = new Path();
                    lineLow.moveTo(x2, y2 + AppUtils.getDensity(context) * 2);
                    lineLow.cubicTo((i + 1) * columnWidth, y2 + AppUtils.getDensity(context) * 2, (i + 1) * columnWidth, y3 + AppUtils.getDensity(context) * 2, x3, y3 + AppUtils.getDensity(context) * 2);
                    canvas.drawPath(lineLow, lowLinePaint);
                }
                canvas.drawCircle(x2, y2 + AppUtils.getDensity(context) * 2, CalendarUtil.sp2px(context, 2), lowDotPaint);
                if (gradient) {
                    textPaint.setColor(context.getResources().getColor(colorId2));
                }
                textPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(x2, y2, CalendarUtil.sp2px(context, 3), textPaint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured size below replaces whatever super.onMeasure computed; the width grows with
        // the day count, one column per day.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 设置控件布局(宽度，高度）
        setMeasuredDimension(columnWidth * dayCount, (int) contentHeight + CalendarUtil.sp2px(context, 20));
    }

    /**
     * requestLayout runs before the empty check, so an empty report still shrinks the view to zero
     * width. maxTemp and minTemp then keep their previous values, but onDraw's loops run zero
     * times.
     */
    public void setShowData(WeatherReport report) {
        this.days = report.getForecastConditions();
        dayCount = report.getForecastConditions().size();
        requestLayout();
        if (dayCount == 0) return;
        int[] tempDay = new int[dayCount];  // 显示数据日期最高气温数组
        int[] tempNight = new int[dayCount];  // 显示数据夜晚气温数组

        // 循环取天数据
        for (int i = 0; i < dayCount; i++) {
            DailyWeather dailyWeather = this.days.get(i);
            tempDay[i] = new Integer(dailyWeather.getTempDay());
            tempNight[i] = new Integer(dailyWeather.getTempNight());
        }
        if (dayCount > 0) {
            // 取数组中的最大、最小值
            maxTemp = findMax(tempDay);
            // Example: days {20, 24} and nights {12, 15} give maxTemp 24 and minTemp 12, so every
            // point lands in the band unless a night is above 24 or a day below 12.
            minTemp = findMin(tempNight);
        }
        // 刷新View显示
        invalidate();
    }

}
