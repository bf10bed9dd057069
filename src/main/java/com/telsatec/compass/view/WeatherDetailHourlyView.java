/*
 * Draws an hourly temperature chart with one column per forecast hour. Each hour gets a degree
 * label and a dot, and a smooth curve with a shadow line joins neighbouring hours. setShowData
 * copies the items and requests layout and a redraw. onDraw recomputes maxTemp and minTemp from
 * the items on each draw and places every temperature relative to baseline. initPaints derives
 * baseline from which hourly rows the preferences hide, and onMeasure sizes the view from baseline
 * and the item count.
 */
package com.telsatec.compass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.telsatec.calendarview.CalendarUtil;
import com.telsatec.compass.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;
import app.util.ThemeResources;
import app.util.WeatherTextHelper;

import app.weather.WeatherReport;

import settings.WeatherPreferences;

public class WeatherDetailHourlyView extends View {
    public Paint textPaint;
    public Paint curvePaint;
    public Paint highLinePaint;
    public Paint highDotPaint;
    public Context context;
    public Rect textBounds;
    public int columnWidth; // 每列的宽度

    public int itemCount = 0; // 每页的预报项目数
    public int maxTemp = 0;
    public int minTemp = 0;
    /**
     * Filled only by setShowData; itemCount mirrors its size.
     */
    public List<WeatherReport.HourlyWeather> items = new ArrayList<WeatherReport.HourlyWeather>();

    // 浅色主题
    public boolean lightTheme = true;
    /**
     * An sp value, converted with sp2px wherever it is used; minTemp is drawn on it.
     */
    public int baseline = 40;

    public WeatherPreferences settings;
    /**
     * Label color, changed through setTextColor and applied at the start of each label.
     */
    public int textColor = Color.WHITE;

    public WeatherDetailHourlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new SimpleDateFormat("yyyy-MM-dd HH:mm");
        this.context = context;
        initPaints();
    }

    public WeatherDetailHourlyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new SimpleDateFormat("yyyy-MM-dd HH:mm");
        this.context = context;
        initPaints();
    }

    public final int findMax(int[] arr) {
        int max = arr[0];
        for (int s : arr) {
            if (max < s) {
                max = s;
            }
        }
        return max;
    }

    public final int findMin(int[] arr) {
        int min = arr[0];
        for (int s : arr) {
            if (min > s) {
                min = s;
            }
        }
        return min;
    }

    public final void initPaints() {
        new ThemeResources(context);
        settings = new WeatherPreferences(context);
        if (settings.getThemeType() == 0) {
            lightTheme = true;
        } else {
            lightTheme = false;
        }

        textBounds = new Rect();
        // 每个预测的显示宽度
        columnWidth = CalendarUtil.sp2px(context, 55);
        if (highLinePaint == null) {
            highLinePaint = new Paint();
            highLinePaint.setAntiAlias(true);
            highLinePaint.setDither(true);
            highLinePaint.setStyle(Paint.Style.STROKE);
            highLinePaint.setStrokeWidth(3);
            if (lightTheme)
                highLinePaint.setColor(getResources().getColor(R.color.temperature_day));
            else
                highLinePaint.setColor(getResources().getColor(R.color.temperature_line));
        }
        if (highDotPaint == null) {
            highDotPaint = new Paint();
            highDotPaint.setAntiAlias(true);
            highDotPaint.setDither(true);
            highDotPaint.setStyle(Paint.Style.FILL);
            if (lightTheme)
                highDotPaint.setColor(getResources().getColor(R.color.shadow_color));
            else
                highDotPaint.setColor(getResources().getColor(R.color.temperature_line));
        }

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(CalendarUtil.sp2px(context, 13));

        curvePaint = new Paint();
        curvePaint.setColor(Color.parseColor("#D5B82F"));
        curvePaint.setAntiAlias(true);
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(5);
        int y = 0;
        // Each hidden row moves the chart up: the icon row by 32 sp, and the temperature and
        // condition rows by 26 sp each. With all rows shown baseline stays 140; with icon and
        // condition hidden it is 140 - 58 = 82, and the measured height becomes 102 sp.
        if(!settings.getHourlyShowIcon()){
            y+=32;
        }
        if(!settings.getHourlyShowTemp()){
            y+=26;
        }
        if(!settings.getHourlyShowCondition()){
            y+=26;
        }
        baseline = 140 - y;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int scWidth = columnWidth;
        int[] temp = new int[itemCount];

        // 循环取温度数据
        for (int i = 0; i < itemCount; i++) {
            WeatherReport.HourlyWeather item = this.items.get(i);
            temp[i] = new Integer(item.getTemp());
        }
        // Recomputed on each draw with at least one item, so the range follows the current items;
        // the guard keeps findMax from reading an empty array.
        if (itemCount > 0) {
            // 取数组中的最大、最小值
            maxTemp = findMax(temp);
            minTemp = findMin(temp);
        }

        int diff = maxTemp - minTemp;  // 温度差
        // With no items nothing is drawn. A flat series, where every hour has the same
        // temperature, leaves the step at 0 instead of dividing by zero.
        if (itemCount <= 0) return;
        // Spread over 20 sp. The maximum, however, is pinned 25 sp above the baseline.
        float gapHeight = diff > 0 ? (float) CalendarUtil.sp2px(context, 20) / diff : 0;   // 相当于±1度的高度

        float x = 0;
        float y = 0;
        float lx = 0;
        float ly = 0;

        textPaint.setColor(textColor);
        boolean gradient = settings.getTempLineGradient();
        // 循环绘制每个点的气温
        for (int i = 0; i < itemCount; i++) {
            WeatherReport.HourlyWeather dailyWeather = items.get(i);
            // 【绘制气温】
            // 根据该点温度值计算坐标并记录
            int tempDay = new Integer(dailyWeather.getTemp());
            // 气温点的X，Y坐标
            y = 0;
            // Example: minTemp 18 and maxTemp 28 give a step of one tenth of 20 sp, so 23° sits 10
            // sp above baseline and 27° 18 sp above, while 28° snaps to 25 sp. In a flat series
            // the maxTemp branch matches first, so every hour sits at baseline - 25.
            if (tempDay < maxTemp && tempDay > minTemp) {
                y = CalendarUtil.sp2px(context, baseline)  - (tempDay - minTemp) * gapHeight;
            } else if (tempDay == maxTemp) {
                y = CalendarUtil.sp2px(context, baseline-25);
            } else if (tempDay == minTemp) {
                y = CalendarUtil.sp2px(context, baseline);
            }
            // Computed the same way as lx for the next hour, so one segment's end point meets the
            // next segment's start point exactly.
            x = columnWidth * i + scWidth / 2;

            // 准备绘制气温
            textPaint.setColor(textColor);
            textPaint.getTextBounds(tempDay + "°", 0, (tempDay + "°").length(), textBounds);
            float tw = textBounds.width();    // 根据气温值的长度来取中央位置
            canvas.drawText(tempDay + "°", x - tw / 2, y, textPaint);

            // 绘制连续的曲线
            textPaint.setColor(context.getResources().getColor(R.color.tallyTextV));
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            textPaint.setStrokeWidth(3);
            textPaint.setShadowLayer(1f, 2, 3, context.getResources().getColor(R.color.colorHourlyTextShaft));

            curvePaint.setColor(context.getResources().getColor(R.color.tallyTextV));
            // 气温圆点及曲线
            ly = 0;
            // The dot and curve sit 8 sp below the label's text baseline, so the label appears
            // above its dot.
            y = y + CalendarUtil.sp2px(context, 8);
            int colorId1 = WeatherTextHelper.getTemperatureColorRes(tempDay);
            if (i + 1 < itemCount) {
                WeatherReport.HourlyWeather par = items.get(i + 1);
                // tempDay now holds the next hour's temperature, so the placement branches and
                // colorId2 describe this segment's end point, while colorId1 keeps the current
                // hour's color.
                tempDay = new Integer(par.getTemp());
                // 根据该点温度值计算坐标并记录
                if (tempDay < maxTemp && tempDay > minTemp) {
                    ly = CalendarUtil.sp2px(context, baseline)  - (tempDay - minTemp) * gapHeight;
                } else if (tempDay == maxTemp) {
                    ly = CalendarUtil.sp2px(context, baseline-25);
                } else if (tempDay == minTemp) {
                    ly = CalendarUtil.sp2px(context, baseline);
                }
                lx = columnWidth * (i + 1) + scWidth / 2;
                ly = ly + CalendarUtil.sp2px(context, 8);

                // Control points on the column boundary between the two centers give a step that
                // is flat at both hours.
                Path path = new Path();
                path.moveTo(x, y);
                // 使用曲线连接两个点
                path.cubicTo((i + 1) * columnWidth, y, (i + 1) * columnWidth, ly, lx, ly);
                if (gradient) {
                    int colorId2 = WeatherTextHelper.getTemperatureColorRes(tempDay);
                    Shader shader = new LinearGradient(x, y, lx, ly, getResources().getColor(colorId1), getResources().getColor(colorId2), Shader.TileMode.CLAMP);
                    curvePaint.setShader(shader);
                }else{
                    curvePaint.setShader(null);
                }
                canvas.drawPath(path, curvePaint);

                // The shadow curve and its dot are offset down by three times AppUtils.getDensity,
                // one unit more than in the daily chart.
                Path lineHigh = new Path();
                lineHigh.moveTo(x, y + AppUtils.getDensity(context) * 3);
                lineHigh.cubicTo((i + 1) * columnWidth, y + AppUtils.getDensity(context) * 3, (i + 1) * columnWidth, ly + AppUtils.getDensity(context) * 3, lx, ly + AppUtils.getDensity(context) * 3);
                canvas.drawPath(lineHigh, highLinePaint);
            }

            canvas.drawCircle(x, y + AppUtils.getDensity(context) * 3, CalendarUtil.sp2px(context, 3), highDotPaint);
            // With the gradient off, the dot keeps the tallyTextV color; with it on, it takes the
            // current hour's temperature color.
            if (gradient) {
                textPaint.setColor(context.getResources().getColor(colorId1));
            }
            textPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, y, CalendarUtil.sp2px(context, 3), textPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is baseline plus 20 sp, leaving room for the dots and curves drawn below the
        // minTemp label.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 设置控件布局(宽度，高度）
        setMeasuredDimension(columnWidth * itemCount, CalendarUtil.sp2px(context, baseline+20));
    }

    public void setShowData(List<WeatherReport.HourlyWeather> items) {
        // Null or empty input returns early and leaves the items already shown in place. The
        // entries are copied into the view's own list, so adding or removing entries in the
        // caller's list has no effect until setShowData is called again.
        if (items == null || items.size() == 0) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        itemCount = this.items.size();
        if (itemCount == 0) return;
        requestLayout();
        // 刷新View显示
        invalidate();
    }

    /**
     * Takes effect on the next draw; this method neither invalidates nor requests layout.
     */
    public void setTextColor(int color){
        textColor = color;
    }

}
