/*
 * Draws a horizontally scrolling 24-hour forecast chart: a smoothed temperature curve with a
 * gradient fill, a highlighted fill under the run of hours that shares the selected hour's
 * condition, merged condition icons and wind-level badges, per-hour icons, time labels, and a
 * cursor with a callout bubble at the selected hour. The caller must fill the public fields before
 * drawing: width, height, points, xCoords, yCoords, forecasts, slots, the scroll values and
 * labelWidth. onDraw first builds both fills from cubic splines through points. It then walks
 * slots in ascending order, and the icon and wind-badge methods rely on that order through
 * iconRunCount and textRunCount.
 */
package com.telsatec.compass.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.telsatec.calendarview.CalendarUtil;
import com.telsatec.compass.R;

import java.util.LinkedList;
import java.util.List;

import androidx.core.content.ContextCompat;

import app.util.AppUtils;
import app.util.WeatherTextHelper;

import app.weather.DateUtils;
import app.weather.WeatherCodes;
import app.weather.TouchTarget;
import app.weather.CurrentWeather;

import app.ui.SplineSegment;

public class Today24HourView1 extends View {
    public int width;
    public int height;
    public Context context;
    public TextPaint textPaint;
    public Paint linePaint;
    /**
     * These layout constants are static, so changing one affects every instance; hourCount bounds
     * the cursor search and columnWidth sets the spacing that the run-merging and scroll maths
     * assume.
     */
    public static int hourCount = 24;  //绘制24个柱状图
    public static int columnWidth = 40; //每个柱状图的宽
    public static int leftPadding = 20;
    public static int bottomPadding = 60;
    public Paint iconPaint;
    public Paint fillPaint;
    public int iconOffsetY;
    /**
     * One point per hour, in pixels; both fill methods stop reading at the first null entry.
     */
    public List<Point> points;
    /**
     * Scratch lists that each fill method clears and refills with one spline's control values;
     * they must be non-null before onDraw.
     */
    public List<Integer> xCoords, yCoords;
    public List<CurrentWeather> forecasts;
    /**
     * Per-hour hit areas: bounds and point give each column's rectangle and curve point, and label
     * is the condition key that adjacent hours are merged on.
     */
    public List<TouchTarget> slots;
    /**
     * scrollOffset / scrollRange is the scroll fraction that getScrollBarX turns into the cursor's
     * x; scrollOffset also shifts the visible window in getScreenLeftX.
     */
    public float scrollOffset = 0f,scrollRange=0f;
    public int selectedIndex = 0;
    public int labelWidth; //百分比文字宽度
    /**
     * Lengths of the current run of equal adjacent conditions or wind levels; they carry over
     * between successive per-index calls and are reset to 1 once the run is drawn.
     */
    public int iconRunCount=1,textRunCount=1;
    /**
     * Visible width of the scrolling container, used to find the window's right edge.
     */
    public int scrollWidth=0;

    public Today24HourView1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
    }

    public Today24HourView1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context=context;
    }

    /**
     * Solves a tridiagonal system (forward elimination, then back substitution) for the slope k at
     * each value and returns one cubic per gap, a + b·t + c·t² + d·t³ over t in [0,1]. The
     * coefficients make the cubic equal value i at t=0 and value i+1 at t=1. The list needs at
     * least two values, because tDiag[n - 1] is read even when n is 0. Example: values [0, 10]
     * give tDiag [0.5, 0.667], tDiagRHS [15, 10], and k [10, 10], so the single segment is 0 +
     * 10t, a straight line.
     */
    public final List<SplineSegment> computeSplines(List<Integer> xCoords) {
        int n = xCoords.size() - 1;
        float[] tDiag = new float[n + 1];
        float[] tDiagRHS = new float[n + 1];
        float[] k = new float[n + 1];

        // 计算参数数组k，这是三次样条插值的一部分
        // 初始化tDiag和tDiagRHS数组
        tDiag[0] = 0.5F;
        // Interior rows have diagonal 4 and end rows have diagonal 2, the natural end conditions;
        // each entry is the reciprocal of the pivot left after eliminating the row above.
        for (int i = 1; i < n; i++) {
            tDiag[i] = 1 / (4 - tDiag[i - 1]);
        }
        tDiag[n] = 1 / (2 - tDiag[n - 1]);
        tDiagRHS[0] = 3 * (xCoords.get(1) - xCoords.get(0)) * tDiag[0];
        // 计算tDiagRHS数组
        for (int i = 1; i < n; i++) {
            tDiagRHS[i] = 3 * (xCoords.get(i + 1) - xCoords.get(i - 1)) - tDiagRHS[i - 1];
            tDiagRHS[i] = tDiagRHS[i] * tDiag[i];
        }
        tDiagRHS[n] = 3 * (xCoords.get(n) - xCoords.get(n - 1)) - tDiagRHS[n - 1];
        tDiagRHS[n] = tDiagRHS[n] * tDiag[n];
        // The last slope equals the last reduced right-hand side; the loop below substitutes back
        // toward index 0.
        k[n] = tDiagRHS[n];

        // 计算参数数组k
        for (int i = n - 1; i >= 0; i--) {
            k[i] = tDiagRHS[i] - tDiag[i] * (k[i + 1]);
        }

        // 计算每个线段的系数
        List<SplineSegment> segments = new LinkedList<>();
        for (int i = 0; i < n; i++) {
            float a = xCoords.get(i);
            float b = k[i];
            // c and d follow from requiring value and slope to match at both ends of the segment;
            // for example, a + b + c + d simplifies to xCoords.get(i + 1).
            float c = 3 * (xCoords.get(i + 1) - xCoords.get(i)) - 2 * k[i] - k[i + 1];
            float d = 2 * (xCoords.get(i) - xCoords.get(i + 1)) + k[i] + k[i + 1];
            segments.add(new SplineSegment(a, b, c, d));
        }
        return segments;
    }

    /**
     * 绘制时间标签
     */
    public final void drawTimeLabel(Canvas canvas, Rect bounds, int index) {
        // chartBottom is the baseline shared by the labels, icons and fills.
        int chartBottom = height - bottomPadding;
        // Only every other hour gets a time label, which leaves room for the text.
        if (index % 2 == 0) {
            int iconY = chartBottom + AppUtils.dpToPx(getContext(), 12.0);
            Rect labelBounds = new Rect(bounds.left, iconY, bounds.right, chartBottom);
            // 计算文字绘制起点
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            // Places the text's vertical centre at the midpoint of top and bottom: the baseline
            // sits half of (ascent plus descent, from the font metrics) off the rectangle's
            // midpoint. The same formula recurs below.
            int baseline = (labelBounds.bottom + labelBounds.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
            // 水平居中对齐
            textPaint.setTextAlign(Paint.Align.CENTER);
            // 计算时间
            CurrentWeather forecast = forecasts.get(index);
            // Builds a zero-padded hour followed by ":00"; the isDay() check replaces it with a
            // fixed word.
            String time = DateUtils.padTwoDigits(forecast.getIconCode()) + ":00";
            if (forecast.isDay()) {
                time = "现在";
            }
            // 计算温度颜色
            textPaint.setColor(context.getResources().getColor(
                    WeatherTextHelper.getAqiColorRes(Integer.parseInt(forecast.getTemperature()))));
            textPaint.setTextSize(22);
            textPaint.setColor(context.getResources().getColor(R.color.blue_3974B0));
            // Only the last setColor before this call takes effect, so the label is drawn in the
            // fixed blue.
            canvas.drawText(time, labelBounds.centerX(), baseline, textPaint);
        }
    }
    /**
     * 绘制风级标签
     */
    public final void drawWindLevel(Canvas canvas, int index, Point p) {
        // Integer.parseInt throws NumberFormatException if the text is not a whole number.
        int conditionLevel = Integer.parseInt(forecasts.get(index).getWeatherText());
        // While the next hour has the same level, drawing is deferred and the run grows; the run
        // is drawn at its last hour.
        if (index <= forecasts.size() - 2 && conditionLevel == Integer.valueOf(forecasts.get(index + 1).getWeatherText())) {
            textRunCount++;
        } else {
            if ((index <= forecasts.size() - 2 && conditionLevel != Integer.valueOf(forecasts.get(index + 1).getWeatherText())) || index == forecasts.size() - 1) {
                // The run spans from its first column to the current one. Example: with
                // columnWidth 40, leftPadding 20, indices 3 to 5 equal and index 5, textRunCount
                // is 3, so left = 20 + 3·40 = 140 and right = 140 + 120 - 1 = 259.
                int left = leftPadding + (index - (textRunCount - 1)) * columnWidth, right = left + columnWidth * textRunCount - 1;
                // The badge is a strip between 18dp and 5dp above the chart bottom.
                int top = height - bottomPadding - AppUtils.dpToPx(getContext(), 18.0), bottom = height - bottomPadding - AppUtils.dpToPx(getContext(), 5.0);
                Rect bounds = new Rect(left, top, right, bottom);
                Drawable ice = ContextCompat.getDrawable(getContext(), R.drawable.shape_lan_day);  //连续绘制多个风级数字标签列背景
                ice.setBounds(bounds);
                ice.draw(canvas);
                // 计算绘制起点
                Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
                float baseline = (bounds.bottom + bounds.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
                // 水平居中对齐
                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setColor(getResources().getColor(R.color.blue_3974B0));
                String conditionName = "";
                if (conditionLevel == 0)
                    conditionName="微风";
                else conditionName=conditionLevel+"级";
                textPaint.setTextSize(CalendarUtil.sp2px(getContext(), 9));
                // For a merged run, the text is centred on the part of the run inside the visible
                // window so that it stays on screen while scrolling. The clamped span is kept at
                // least one column wide.
                if (textRunCount > 1) {
                    if (getScreenLeftX() > left && getScreenLeftX() < right) {
                        left = (int) getScreenLeftX();
                        if (right - left < columnWidth)
                            left = right - columnWidth;
                    }
                    if (right > getScreenRightX() && left < getScreenRightX()) {
                        right = (int) getScreenRightX();
                        if (right - left < columnWidth)
                            right = left + columnWidth;
                    }
                    int centerX = left + (right - left) / 2;
                    canvas.drawText(conditionName, centerX - labelWidth / 2 + labelWidth / 2, baseline, textPaint);
                } else
                    canvas.drawText(conditionName, bounds.centerX(), baseline, textPaint);
            }
            // Reached after every run end and after an unequal neighbour, so the next run starts
            // counting from 1.
            textRunCount = 1;
        }
    }
    /**
     * 绘制天气状况图标
     */
    public final void drawWeatherIcon(Canvas canvas, Rect bounds, int index) {
        CurrentWeather forecast=forecasts.get(index);
        int chartBottom = height - bottomPadding;
        // The icon spans from 1dp above the slot's top down to 21dp above the chart bottom.
        int iconY = bounds.top - AppUtils.dpToPx(getContext(), 1.0);
        Drawable icon;
        Rect iconBounds = new Rect(bounds.left, iconY, bounds.right, chartBottom - AppUtils.dpToPx(getContext(), 21.0));
        // mutate() gives this drawable its own state, so setting alpha 150 does not change other
        // drawables loaded from the same resource.
        icon = ContextCompat.getDrawable(getContext(), WeatherTextHelper.getPrecipIconRes(Integer.parseInt(forecast.getTemperature()))).mutate();
        icon.setAlpha(150); //设置整体降水图标透明度
        icon.setBounds(iconBounds);
        icon.draw(canvas);
    }
    /**
     * 绘制当前选择的图标和气温范围
     */
    public final void drawSelectedHour(Canvas canvas, Rect bounds, int index) {
        // Everything here is drawn only for the selected hour, on top of the faded icon that
        // drawWeatherIcon has already drawn for the same index.
        if (index == selectedIndex) {
            //设置光标在选中的整点
            int scrollBarY = getTempBarY();
            Drawable scrollBarIcon = ContextCompat.getDrawable(getContext(), R.drawable.scrollable_icon);
            // The cursor icon is an 18dp square centred on the scroll position and on the curve
            // height found by getTempBarY.
            scrollBarIcon.setBounds((int) (getScrollBarX() - AppUtils.dpToPx(getContext(), 9.0)), (int) (scrollBarY - AppUtils.dpToPx(getContext(), 9.0)), (int) (getScrollBarX() + AppUtils.dpToPx(getContext(), 9.0)), (int) (scrollBarY + AppUtils.dpToPx(getContext(), 9.0)));
            scrollBarIcon.draw(canvas);
            // 当前选择的图标
            CurrentWeather forecast=forecasts.get(index);
            int chartBottom = height - bottomPadding;
            int iconY = bounds.top - AppUtils.dpToPx(getContext(), 1.0);
            Drawable icon;
            Rect iconBounds = new Rect(bounds.left, iconY, bounds.right-1, chartBottom - AppUtils.dpToPx(getContext(), 21.0));
            icon = ContextCompat.getDrawable(getContext(), WeatherTextHelper.getPrecipIconRes(Integer.parseInt(forecast.getTemperature())));
            icon.setBounds(iconBounds);
            icon.draw(canvas);
            // 计算文字绘制起点
            Rect tempBounds = new Rect(bounds.left, bounds.top + AppUtils.dpToPx(getContext(), 13.0), bounds.right, bounds.top - AppUtils.dpToPx(getContext(), 8.0));
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            int baseline1 = (tempBounds.bottom + tempBounds.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
            //水平居中对齐
            textPaint.setTextAlign(Paint.Align.CENTER);
            // The range text is derived from the same numeric value as the icon; the replace call
            // strips one fixed substring before drawing.
            String percent = WeatherTextHelper.getTemperatureRangeText(context, Integer.parseInt(forecast.getTemperature())).replace("污染","");

            textPaint.setTextSize(CalendarUtil.sp2px(getContext(), 9));
            textPaint.setColor(Color.WHITE);
            canvas.drawText(percent, tempBounds.centerX(), baseline1, textPaint);
        }
    }
    /**
     * 绘制当前选择的时间和图标
     */
    public final void drawSelectedLabel(Canvas canvas, int index) {
        CurrentWeather forecast = forecasts.get(index);
        if (selectedIndex == index) {
            int scrollBarY = getTempBarY();
            // Hours in the right half (index >= slots.size() / 2, for example 12 of 24) get the
            // bubble on the cursor's left, and the others on its right. This keeps the bubble
            // inside the chart.
            if (index >= slots.size() / 2) {
                Drawable ice = ContextCompat.getDrawable(getContext(), (R.drawable.scrollable_timer_right));
                ice.setBounds((int) (getScrollBarX() - AppUtils.dpToPx(getContext(), 95.0)), (int) (scrollBarY - AppUtils.dpToPx(getContext(), 30.0)), (int) (getScrollBarX() - AppUtils.dpToPx(getContext(), 4.0)), (int) (scrollBarY - AppUtils.dpToPx(getContext(), 8.0)));
                ice.draw(canvas);
            } else {
                Drawable ice = ContextCompat.getDrawable(getContext(), (R.drawable.scrollable_timer_left));
                ice.setBounds((int) (getScrollBarX() + AppUtils.dpToPx(getContext(), 4.0)), (int) (scrollBarY - AppUtils.dpToPx(getContext(), 30.0)), (int) (getScrollBarX() + AppUtils.dpToPx(getContext(), 95.0)), (int) (scrollBarY - AppUtils.dpToPx(getContext(), 8.0)));
                ice.draw(canvas);
            }
            if (index >= slots.size() / 2) {
                // The text rectangle matches the bubble background but sits 1dp further from the
                // cursor, to keep text off the pointer edge.
                int left = getScrollBarX() - AppUtils.dpToPx(getContext(), 95.0), top = scrollBarY - AppUtils.dpToPx(getContext(), 30.0);
                int right = getScrollBarX() - AppUtils.dpToPx(getContext(), 5.0), bottom = scrollBarY - AppUtils.dpToPx(getContext(), 8.0);
                Rect bounds = new Rect(left, top, right, bottom);
                // 计算文字绘制起点
                Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
                int baseline = (bounds.bottom + bounds.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
                // 水平居中对齐
                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setTextSize(25);
                textPaint.setColor(getResources().getColor(R.color.content));
                canvas.drawText(forecast.getIconCode() + "点 " + forecast.getTip() + " " + forecast.getTimeText() + "°", bounds.centerX(), baseline, textPaint);
            } else {
                int left = getScrollBarX() + AppUtils.dpToPx(getContext(), 5.0), top = scrollBarY - AppUtils.dpToPx(getContext(), 30.0);
                int right = getScrollBarX() + AppUtils.dpToPx(getContext(), 95.0), bottom = scrollBarY - AppUtils.dpToPx(getContext(), 8.0);
                Rect bounds = new Rect(left, top, right, bottom);
                // 计算文字绘制起点
                Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
                int baseline = (bounds.bottom + bounds.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
                // 水平居中对齐
                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setTextSize(25);
                textPaint.setColor(getResources().getColor(R.color.content));
                // Only this right-side branch swaps the hour for the fixed word when isDay() is
                // true.
                String label =  forecast.getIconCode() + "点 ";
                if (forecast.isDay())
                    label = "现在 ";
                label += forecast.getTip() + " " + forecast.getTimeText() + "°";
                canvas.drawText(label, bounds.centerX(), baseline, textPaint);
            }
        }
    }
    //绘制空气质量数据填充
    public final void drawConditionFill(Canvas canvas, List<Point> points) {
        // Fills the area under the curve for the run of adjacent hours whose slot label equals the
        // selected hour's label.
        Path fillPathCondition = new Path();
        xCoords.clear();
        yCoords.clear();
        // Each point contributes its column's left edge (x minus half a column). The last point
        // also adds its right edge and repeats its y, so both lists hold points.size() + 1 values
        // and each spline segment spans exactly one column. Example: x centres 40, 80, 120 become
        // 20, 60, 100, 140.
        for (int i = 0; i < points.size() && points.get(i) != null; i++) {
            if (i == points.size() - 1) {
                xCoords.add(points.get(i).x - columnWidth / 2);
                xCoords.add(points.get(i).x + columnWidth / 2);
                yCoords.add(points.get(i).y);
            } else {
                xCoords.add(points.get(i).x - columnWidth / 2);
            }
            yCoords.add(points.get(i).y);
        }
        // Both coordinates are splined separately against the same segment index, so segment i
        // gives the curve across hour i.
        List<SplineSegment> splineX = computeSplines(xCoords);
        List<SplineSegment> splineY = computeSplines(yCoords);
        // 选中段所在的同级连续区间的首尾下标
        int start = 0, j = 0;
        for (int i = 0; i < splineX.size(); i++) {
            if (i == selectedIndex) {
                // Walks left while labels still match; start ends up at the first hour of the
                // selected run.
                int m = selectedIndex;
                while (m >= 0 && slots.get(m).label.equals(slots.get(i).label))
                    m--;
                start = m + 1;
                fillPathCondition.moveTo(splineX.get(start).evaluate(0), splineY.get(start).evaluate(0));
                // Traces each earlier hour of the run in eight straight steps; the label check
                // cannot fail here because start already bounds the run.
                for (int p = start ;p < selectedIndex;p++) {
                    if (!slots.get(p).label.equals(slots.get(i).label))
                        break;
                    for (int k = 1; k <= 8; k++) {    //将每段线段分成8小份分别绘制
                        float fraction = k / 8f;
                        fillPathCondition.lineTo(splineX.get(p).evaluate(fraction), splineY.get(p).evaluate(fraction));
                        fillPaint.setShader(new LinearGradient(splineX.get(p).evaluate(fraction), splineY.get(p).evaluate(fraction), splineX.get(p).evaluate(fraction), height - bottomPadding - AppUtils.dpToPx(getContext(), 20.0), getResources().getColor(R.color.blue_87CCFF), getResources().getColor(R.color.not_day_color), Shader.TileMode.MIRROR));
                    }
                }
                for (int p = 1;p <=8;p++) {
                    float fraction = p / 8f;
                    fillPathCondition.lineTo(splineX.get(i).evaluate(fraction), splineY.get(i).evaluate(fraction));
                    fillPaint.setShader(new LinearGradient(splineX.get(i).evaluate(fraction), splineY.get(i).evaluate(fraction), splineX.get(i).evaluate(fraction), height - bottomPadding - AppUtils.dpToPx(getContext(), 20.0), getResources().getColor(R.color.blue_87CCFF), getResources().getColor(R.color.not_day_color), Shader.TileMode.MIRROR));
                }
                // j tracks the last hour of the run, and the forward loop extends it while the
                // labels match.
                j = selectedIndex;
                for (int p = selectedIndex + 1;p < splineX.size();p++) {
                    if (!slots.get(p).label.equals(slots.get(i).label))
                        break;
                    for (int k = 1; k <= 8; k++) {    //将每段线段分成8小份分别绘制
                        float fraction = k / 8f;
                        fillPathCondition.lineTo(splineX.get(p).evaluate(fraction), splineY.get(p).evaluate(fraction));
                        fillPaint.setShader(new LinearGradient(splineX.get(p).evaluate(fraction), splineY.get(p).evaluate(fraction), splineX.get(p).evaluate(fraction), height - bottomPadding - AppUtils.dpToPx(getContext(), 20.0), getResources().getColor(R.color.blue_87CCFF), getResources().getColor(R.color.not_day_color), Shader.TileMode.MIRROR));
                    }
                    j = p;
                }
            }
        }

        // Drops from the run's right end to 20dp above the chart bottom, runs back to the run's
        // left edge, and closes the shape. If selectedIndex is not below splineX.size(), start and
        // j stay 0 and only segment 0's corners are used.
        fillPathCondition.lineTo(splineX.get(j).evaluate(1), height - bottomPadding - AppUtils.dpToPx(getContext(), 20.0));
        fillPathCondition.lineTo(splineX.get(start).evaluate(0), height - bottomPadding - AppUtils.dpToPx(getContext(), 20.0));
        fillPathCondition.lineTo(splineX.get(start).evaluate(0), splineY.get(start).evaluate(0));
        fillPathCondition.close();
        // setShader is called at every sampled point, so the gradient in effect here is the one
        // that starts at the last sampled point.
        canvas.drawPath(fillPathCondition, fillPaint);
    }
    //绘制天气状况填充
    public final void drawTemperatureCurve(Canvas canvas, List<Point> points) {
        //每个时间的数据点坐标数组
        Path fillPath = new Path();
        // fillPath is closed down to the baseline and filled, while drawPathTemperature stays open
        // and is stroked with linePaint along the same samples.
        Path drawPathTemperature = new Path();
        xCoords.clear();
        yCoords.clear();
        // Builds the same N + 1 column-edge values as drawConditionFill.
        for (int i = 0; i < points.size() && points.get(i) != null; i++) {
            if (i == points.size() - 1) {
                xCoords.add(points.get(i).x - columnWidth / 2);
                xCoords.add(points.get(i).x + columnWidth / 2);
                yCoords.add(points.get(i).y);
            } else {
                xCoords.add(points.get(i).x - columnWidth / 2);
            }
            yCoords.add(points.get(i).y);
        }
        //根据横坐标或者级温度数据计算三次样条曲线
        List<SplineSegment> splineX = computeSplines(xCoords);
        List<SplineSegment> splineY = computeSplines(yCoords);
        //线性渐变路径起点
        fillPath.moveTo(splineX.get(0).evaluate(0), splineY.get(0).evaluate(0));
        drawPathTemperature.moveTo(splineX.get(0).evaluate(0), splineY.get(0).evaluate(0));
        // Each segment is sampled at t = 1/8 … 1, so the curve is drawn as 8 straight pieces per
        // hour.
        for (int i = 0; i < splineX.size(); i++) {
            for (int j = 1; j <= 8; j++) {    //将每段线段分成8小段分别绘制
                float fraction = j / 8f;
                float pointx = splineX.get(i).evaluate(fraction);
                float pointy = splineY.get(i).evaluate(fraction);
                fillPath.lineTo(pointx, pointy);
                drawPathTemperature.lineTo(pointx, pointy);
                // Every setShader replaces the previous one, so the fill uses the gradient from
                // the final sampled point down to the baseline.
                fillPaint.setShader(new LinearGradient(pointx, pointy, pointx, height - bottomPadding - AppUtils.dpToPx(getContext(), 20.0), getResources().getColor(R.color.contentFill), getResources().getColor(R.color.not_day_color), Shader.TileMode.MIRROR));
            }
        }
        // Closes the fill down to the baseline at the right edge and back along the bottom to the
        // left edge.
        fillPath.lineTo(splineX.get(splineX.size() - 1).evaluate(1), height - bottomPadding - AppUtils.dpToPx(getContext(), 20.0));
        //左下角
        fillPath.lineTo(splineX.get(0).evaluate(0), height - bottomPadding - AppUtils.dpToPx(getContext(), 20.0));
        //填充路径闭合
        fillPath.lineTo(splineX.get(0).evaluate(0), splineY.get(0).evaluate(0));
        fillPath.close();
        // The fill is drawn first so that the stroked curve stays visible on top.
        canvas.drawPath(fillPath, fillPaint);
        canvas.drawPath(drawPathTemperature, linePaint);
    }
    public final void drawConditionIcon(Canvas canvas, int index, List<Point> points) {
        // Uses the same run-merging as drawWindLevel, but keyed on slot labels: hours with equal
        // labels share one icon drawn at the run's last index.
        String conditionLevel = slots.get(index).label;
        // The else-if below always holds when this test fails and index is inside slots, so each
        // run is drawn exactly once.
        if (index <= slots.size() - 2 && conditionLevel.equals(slots.get(index + 1).label))
            iconRunCount++;
        else if ((index <= slots.size() - 2 && !conditionLevel.equals(slots.get(index + 1).label)) || index == slots.size() - 1) {
            // Unlike the wind badge, right here is not reduced by 1. Example: a run of 3 ending at
            // index 5 spans 140 to 260 with columnWidth 40.
            int left = leftPadding + (index - (iconRunCount - 1)) * columnWidth, right = left + columnWidth * iconRunCount;
            int top = iconOffsetY + AppUtils.dpToPx(getContext(), 2.0), bottom = AppUtils.dpToPx(getContext(), 25.0) + top;
            // Integer.valueOf requires the label to be a whole number; the decoded bitmap is
            // scaled into dest.
            Bitmap icon = BitmapFactory.decodeResource(getContext().getResources(), WeatherCodes.getIconResource(Integer.valueOf(conditionLevel)));
            Rect src = new Rect(0, 0, icon.getWidth(), icon.getHeight());
            RectF dest = new RectF(left, top, right, bottom);
            // For a multi-hour run, the icon centre is clamped into the visible window as in
            // drawWindLevel. A single hour is centred on its own column. In both cases the icon is
            // labelWidth wide.
            if (iconRunCount > 1) {
                //零时判断左右边界是否在滚动条内
                if (getScreenLeftX() > left && getScreenLeftX() < right) {
                    left = (int) getScreenLeftX();
                    if (right - left < columnWidth)
                        left = right - columnWidth;
                }
                if (right > getScreenRightX() && left < getScreenRightX()) {
                    right = (int) getScreenRightX();
                    if (right - left < columnWidth)
                        right = left + columnWidth;
                }
                int centerX = left + (right - left) / 2;
                dest = new RectF(centerX - labelWidth / 2, top, centerX - labelWidth / 2 + labelWidth, bottom);
            } else {
                int centerX = left + columnWidth / 2;
                dest = new RectF(centerX - labelWidth / 2, top, centerX - labelWidth / 2 + labelWidth, bottom);
            }
            canvas.drawBitmap(icon, src, dest, iconPaint);
            // Resets the run so that the next index starts a new one.
            iconRunCount = 1;
        }
    }
    @Override
    public void onDraw(Canvas canvas) {
        // The fills come first so that everything else paints over them.
        super.onDraw(canvas);
        drawConditionFill(canvas, points);//绘制空气质量填充色
        drawTemperatureCurve(canvas, points); //绘制天气曲线
        // Must go in ascending index order because the run counters in drawConditionIcon and
        // drawWindLevel depend on the previous index.
        for (int i = 0; i < slots.size(); i++) {
            Rect bounds = slots.get(i).bounds;
            Point labelPoint = slots.get(i).point;
            drawSelectedLabel(canvas, i); //绘制选中的时间和图标
            drawConditionIcon(canvas, i, points);  //绘制空气质量图标
            drawWeatherIcon(canvas, bounds, i);
            drawSelectedHour(canvas, bounds, i);  //绘制当前选择的图标和气温范围
            drawWindLevel(canvas, i, labelPoint);
            drawTimeLabel(canvas, bounds, i);  // 绘制时间标签
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the measure specs and uses the width and height fields, so those must be set
        // before layout or the view measures as they stand.
        setMeasuredDimension(width, height);
    }
    // 滚动条应该在的中点左右横坐标
    private int getScrollBarX() {
        // Maps the scroll fraction onto the full chart width. Example: scrollOffset 480,
        // scrollRange 960, 24 columns of 40 and leftPadding 20 give 0.5·960 + 20 = 500.
        return (int) ((hourCount * columnWidth) * scrollOffset / scrollRange) + leftPadding;
    }

    /**
     * 获取光标中点坐标
     */
    private int getTempBarY() {
        // Finds the column containing the cursor x, then interpolates linearly between that hour's
        // curve point and the next one's.
        int x = getScrollBarX();
        Point startPoint = null;
        int tempLeft = leftPadding;
        int i = 0;
        // After step i, tempLeft is leftPadding + (i + 1)·columnWidth. Example: x = 500 fails at i
        // = 11 (500 < 500 is false) and stops at i = 12.
        for (; i < hourCount; i++) {
            // 每小时所占范围
            tempLeft += columnWidth;
            if (x < tempLeft) {
                startPoint = slots.get(i).point;
                break;
            }
        }
        // The fraction is measured from the slot's own bounds.left, so slot bounds must line up
        // with the column grid; slots needs at least hourCount entries.
        if (i + 1 < hourCount && startPoint != null) {
            Point endPoint = slots.get(i + 1).point;
            int startXTemp = slots.get(i).bounds.left; //光标左边界
            return (int) (startPoint.y + (x - startXTemp) * 1.0 / columnWidth * (endPoint.y - startPoint.y));
        }
        // Used when x is in the last column or past the chart; the cursor then sits at the last
        // hour's height.
        return slots.get(hourCount - 1).point.y;
    }

    public float getScreenLeftX() {
        // Left edge of the visible window in chart coordinates, widened by 9dp (half the cursor
        // icon) so a run is clamped before the cursor can overlap its edge.
        return scrollOffset + leftPadding-AppUtils.dpToPx(getContext(), 9.0);
    }

    public float getScreenRightX() {
        // Left edge plus the visible width minus leftPadding, widened by the same 9dp on the
        // right.
        return scrollWidth - leftPadding + getScreenLeftX()+ AppUtils.dpToPx(getContext(), 9.0);
    }
}
