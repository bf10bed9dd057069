/*
 * Draws a horizontal hourly temperature chart with one fixed-width column per forecast.
 * setShowData copies the list and sets itemCount, then asks for a new layout and redraw. onMeasure
 * makes the view one column wide per hour. onDraw finds the lowest and highest temperature, maps
 * each value to a height, and draws a label, a cubic curve to the next column with a shadow copy
 * below it, and two dots. initPaints runs from every constructor and reads the theme and the
 * hourly row-visibility preferences once. Those preferences set the paint colours and baseHeight,
 * which both onMeasure and onDraw depend on.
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

import settings.WeatherPreferences;
import app.util.AppUtils;
import app.util.ThemeResources;
import app.util.WeatherTextHelper;
import app.weather.WeatherReport.HourlyWeather;

public class WeatherHourlyView extends View {
    
    public Context context;
    /**
     * Kept equal to forecasts.size() by setShowData; onDraw and onMeasure size everything from
     * this count rather than from the list.
     */
    public int itemCount = 0;
    /**
     * Recomputed from forecasts at the start of each onDraw that has data, so between draws they
     * hold the last drawn range.
     */
    public int maxTemp = 0;
    public int minTemp = 0;
    public Rect textBounds;
    public List<HourlyWeather> forecasts = new ArrayList<HourlyWeather>();
    
    /**
     * Width in px of one hourly column, 55sp converted in initPaints; onMeasure multiplies it by
     * itemCount.
     */
    public int columnWidth;
    
    // Paint
    public Paint textPaint;
    public Paint curvePaint; // Shadow curve
    public Paint linePaint;
    public Paint dotPaint;
    
    //Weather view state
    public boolean lightTheme = true;
    /**
     * Baseline in sp of the lowest temperature's label; initPaints replaces this default with 140
     * minus the space of hidden rows, and onMeasure adds 20sp below it.
     */
    public int baseHeight = 40;
    public WeatherPreferences settings;
    public int textColor = Color.WHITE;

    public WeatherHourlyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        new SimpleDateFormat("yyyy-MM-dd HH:mm");
        this.context = context;
        
        init();
        initPaints();
    }
    
    public WeatherHourlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new SimpleDateFormat("yyyy-MM-dd HH:mm");
        this.context = context;
        
        init();
        initPaints();
    }

    public WeatherHourlyView(Context context) {
        super(context);
        new SimpleDateFormat("yyyy-MM-dd HH:mm");
        this.context = context;
        
        init();
        initPaints();
    }
    
    private void init() {
        new ThemeResources(context);
    }

    /**
     * Needs a non-empty array, because array[0] seeds the scan; onDraw only calls it when
     * itemCount is positive.
     */
    public final int findMax(int[] array) {
        int max = array[0];

        for (int e : array) {
            if (max < e)
                max = e;
        }

        return max;
    }

    /**
     * Same non-empty precondition as findMax, with the comparison reversed.
     */
    public final int findMin(int[] array) {
        int min = array[0];

        for (int e : array) {
            if (min > e)
                min = e;
        }

        return min;
    }
    
    /**
     * curvePaint and dotPaint are built only when null, so a repeated call keeps their first theme
     * colour, while textPaint and linePaint are rebuilt on every call.
     */
    public final void initPaints() {
        settings = new WeatherPreferences(context);
        if (settings.getThemeType() == 0) {
            lightTheme = true;
        } else {
            lightTheme = false;
        }
        
        textBounds = new Rect();
        
        columnWidth = CalendarUtil.sp2px(context, 55);
        
        if (curvePaint == null) {
            curvePaint = new Paint();
            curvePaint.setAntiAlias(true);
            curvePaint.setDither(true);
            curvePaint.setStyle(Paint.Style.STROKE);
            curvePaint.setStrokeWidth(3);
            if (lightTheme) {
                curvePaint.setColor(getResources().getColor(R.color.blackColor));
            } else {
                curvePaint.setColor(getResources().getColor(R.color.whiteColor));
            }
        }
        
        if (dotPaint == null) {
            dotPaint = new Paint();
            dotPaint.setAntiAlias(true);
            dotPaint.setDither(true);
            dotPaint.setStyle(Paint.Style.FILL);
            if (lightTheme) {
                dotPaint.setColor(getResources().getColor(R.color.temeprature_white));
            } else {
                dotPaint.setColor(getResources().getColor(R.color.whiteColor));
            }
        }

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(CalendarUtil.sp2px(context, 13));

        // 曲线
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#D5B82F"));
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(5f);

        // Example: with the icon hidden and wind and AQI shown the sum is 32, giving baseHeight
        // 108; with all three rows hidden the sum is 84 and baseHeight is 56.
        int bottomExtraHeight = 0;
        if(!settings.getHourlyShowIcon()){
            bottomExtraHeight += 32;
        }
        if(!settings.getHourlyShowWind()){
            bottomExtraHeight += 26;
        }
        if(!settings.getHourlyShowAqi()){
            bottomExtraHeight += 26;
        }
        baseHeight = 140 - bottomExtraHeight;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The temperatures are parsed into an array only to find the extremes; the drawing loop
        // below parses each one again.
        int[] values = new int[itemCount];
        for (int i=0; i<itemCount; i++) {
            values[i] = Integer.valueOf(forecasts.get(i).getTemp());
        }

        if (itemCount > 0) {
            maxTemp = findMax(values);
            minTemp = findMin(values);
        }

        // An empty list draws nothing. A run of equal temperatures gives a difference of 0, and
        // then the per-degree height is left at 0 instead of dividing by zero.
        int temperatureDiff = maxTemp - minTemp;
        if (itemCount <= 0)
            return;

        int tempMinHeight = CalendarUtil.sp2px(context, baseHeight);
        int indicatorHeight = 20;
        // Values between the extremes are spread over a 20sp band above the minimum's baseline.
        // Example: min 10, max 20, temp 15 gives 5 * sp(20) / 10, which places the point about
        // 10sp above sp(baseHeight).
        float heightPerTemperature = temperatureDiff > 0 ? (float) CalendarUtil.sp2px(context, indicatorHeight) / temperatureDiff : 0;
        textPaint.setColor(textColor);

        boolean gradient = settings.getTempLineGradient();
        for (int i=0; i<itemCount; i++) {
            HourlyWeather hourlyWeather = forecasts.get(i);
            float y = 0;
            int cityTemp = Integer.valueOf(hourlyWeather.getTemp());
            // The extremes take fixed positions instead: the maximum sits 25sp above the minimum,
            // 5sp past the top of the in-between band. When all temperatures are equal, every
            // value matches maxTemp.
            if (cityTemp < maxTemp && cityTemp > minTemp) {
                y = tempMinHeight - ((cityTemp - minTemp) * heightPerTemperature);
            } else {
                if (cityTemp == maxTemp) {
                    y =CalendarUtil.sp2px(context, baseHeight - 25);
                } else if (cityTemp == minTemp) {
                    y = CalendarUtil.sp2px(context, baseHeight);
                }
            }

            // Column centre; columnWidth / 2 is integer division, so an odd width drops half a
            // pixel.
            float x = columnWidth / 2 + columnWidth * i;
            
            // Colour and shadow are reset on every pass because the previous pass left textPaint
            // set up for its dot.
            textPaint.setColor(textColor);
            textPaint.setShadowLayer(1, 2, 3, context.getResources().getColor(R.color.grayColor));
            
            textPaint.getTextBounds(cityTemp+"°", 0, (cityTemp+"°").length(), textBounds);
            float w = textBounds.width();
            canvas.drawText(cityTemp+"°", x - w / 2, y, textPaint);

            // From here on textPaint paints the front dot, and linePaint's colour only shows when
            // no gradient shader is set.
            textPaint.setColor(context.getResources().getColor(R.color.orangeColor));
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            textPaint.setStrokeWidth(3);
            textPaint.setShadowLayer(1, 2, 3, context.getResources().getColor(R.color.dark_yellow));
            linePaint.setColor(context.getResources().getColor(R.color.orangeColor));
            
            // Curve and dot points sit 8sp below the label baseline.
            float newY = y + CalendarUtil.sp2px(context, 8);
            int colorId = WeatherTextHelper.getTemperatureColorRes(cityTemp);
            // The last column has no following segment and gets only its dots.
            if (i + 1 < itemCount) {
                HourlyWeather nextHourly = forecasts.get(i + 1);
                // cityTemp and y are reused for the next column; colorId was already taken from
                // this column's temperature.
                cityTemp = Integer.valueOf(nextHourly.getTemp());
                if (cityTemp < maxTemp && cityTemp > minTemp) {
                    y = tempMinHeight - ((cityTemp - minTemp) * heightPerTemperature);
                } else {
                    if (cityTemp == maxTemp) {
                        y =CalendarUtil.sp2px(context, baseHeight - 25);
                    } else if (cityTemp == minTemp) {
                        y = CalendarUtil.sp2px(context, baseHeight);
                    }
                }

                float nextX = columnWidth / 2 + columnWidth * (i + 1);
                y = y + CalendarUtil.sp2px(context, 8);
                Path path1 = new Path();
                path1.moveTo(x, newY);
                // Both control points lie on the boundary between the two columns, at the start
                // and end heights, so the curve leaves and arrives level.
                path1.cubicTo(
                        columnWidth * (i + 1),
                        newY,
                        columnWidth * (i + 1),
                        y,
                        nextX,
                        y
                );
                if (gradient) {
                    int nextColorId = WeatherTextHelper.getTemperatureColorRes(cityTemp);
                    Shader shader1 = new LinearGradient(x, newY, nextX, y,
                            getResources().getColor(colorId),
                            getResources().getColor(nextColorId),
                            Shader.TileMode.CLAMP);
                    linePaint.setShader(shader1);
                } else {
                    linePaint.setShader(null);
                }

                canvas.drawPath(path1, linePaint);

                // 阴影线
                Path path2 = new Path();
                // The shadow copy is shifted down by 3dp, converted with the screen density.
                path2.moveTo(x, newY + (AppUtils.getDensity(context) * 3));
                path2.cubicTo(
                        columnWidth * (i + 1),
                        newY + (AppUtils.getDensity(context) * 3),
                        columnWidth * (i + 1),
                        y + (AppUtils.getDensity(context) * 3),
                        nextX,
                        y + (AppUtils.getDensity(context) * 3)
                );

                canvas.drawPath(path2, curvePaint);
            }

            // The shadow dot is drawn first, so the front dot, 3dp higher, covers most of it.
            canvas.drawCircle(x, newY + (AppUtils.getDensity(context) * 3), CalendarUtil.sp2px(context, 3), dotPaint);
            if (gradient) {
                textPaint.setColor(context.getResources().getColor(colorId));
            }
            textPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, newY, CalendarUtil.sp2px(context, 3), textPaint);
        }
    }

    @Override
    public void onMeasure(int wm, int hm) {
        super.onMeasure(wm, hm);
        
        // The incoming specs are ignored: the width is one column per hour and the height reaches
        // 20sp below baseHeight.
        setMeasuredDimension(columnWidth * itemCount, CalendarUtil.sp2px(context, baseHeight + 20));
    }

    public void setShowData(List<HourlyWeather> hourlyList) {
        // A null or empty list is ignored, and the previous data stays on screen.
        if (hourlyList == null || hourlyList.size() == 0) {
            return;
        }
        forecasts.clear();
        forecasts.addAll(hourlyList);
        this.itemCount = forecasts.size();
        if (itemCount == 0)
            return;
        // requestLayout is needed because the measured width depends on itemCount.
        requestLayout();
        invalidate();
    }
    
    /**
     * The new colour is used from the next onDraw; this method does not request a redraw.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
