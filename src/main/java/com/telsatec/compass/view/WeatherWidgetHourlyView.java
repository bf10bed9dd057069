/*
 * Draws up to eight hourly forecast columns as a temperature curve. init reads the theme, builds
 * the curve and dot paints, and loads the default city's hourly items through setShowData, which
 * caps the list, sets itemCount and asks for a redraw. onMeasure sizes the view to one fixed-width
 * column per item. onDraw lays out the hour labels, then draws each item's temperature, condition
 * and dots, and joins neighbouring items with a gradient curve. setShowData and onDraw share
 * items, itemCount, maxTmp and minTmp.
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
import settings.WidgetPreferences;
import app.weather.ui.WeatherAdapter;
import app.util.AppUtils;
import app.util.StringUtils;
import app.util.WeatherTextHelper;
import app.weather.WeatherReport;
import weather.WeatherStorage;

public class WeatherWidgetHourlyView extends View {

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public int itemCount = 0;
    public int maxTmp = 0;
    public int minTmp = 0;
    public List<WeatherReport.HourlyWeather> items = new ArrayList<>();
    public Context context;
    /**
     * Returns the largest value by linear scan. An empty array throws on arrays[0], so onDraw
     * calls this only when itemCount is above zero.
     */
    public final int maxf(int[] arrays) {
        int max = arrays[0];
        for (int i = 0; i < arrays.length; i++) {
            if (max < arrays[i]) {
                max = arrays[i];
            }
        }
        return max;
    }

    /**
     * Counterpart of maxf for the smallest value, with the same non-empty requirement.
     */
    public final int minf(int[] arrays) {
        int min = arrays[0];
        for (int i = 0; i < arrays.length; i++) {
            if (min > arrays[i]) {
                min = arrays[i];
            }
        }
        return min;
    }

    public class HourlyPoint {
        public float x;
        public float y;

        public HourlyPoint(float x, float y) {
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

    public Rect textBounds;
    public Paint linePaint;
    public Paint textPaint;
    public Paint curvePaint;
    public Paint dotPaint;

    public WidgetPreferences themeHelper;
    public WeatherPreferences settings;
    /**
     * Set by init: true when the stored theme type is 0, which picks the colours for the curve and
     * dot paints.
     */
    public boolean Dark_mode = true;
    public String textColor = "#ffffff";
    /**
     * Pixel width of one hour column, set from 50sp in init. onDraw and onMeasure both use it, so
     * it fixes the view's total width.
     */
    public int columnWidth;

    public WeatherWidgetHourlyView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public WeatherWidgetHourlyView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        init();
    }

    public WeatherWidgetHourlyView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        init();
    }


    public final void init() {
        themeHelper=new WidgetPreferences(context);
        settings = new WeatherPreferences(context);
        if (settings.getThemeType() == 0) {
            Dark_mode = true;
        } else {
            Dark_mode = false;
        }
        textBounds = new Rect();
        columnWidth = CalendarUtil.sp2px(context, 50);
        // 初始化
        if (curvePaint == null) {
            curvePaint = new Paint();
            curvePaint.setAntiAlias(true);
            curvePaint.setDither(true);
            curvePaint.setStyle(Paint.Style.STROKE);
            curvePaint.setStrokeWidth(3);
            if (Dark_mode) {
                curvePaint.setColor(getResources().getColor(R.color.btn_gradient_start_material));
            } else {
                curvePaint.setColor(getResources().getColor(R.color.card_default_color));
            }
        }
        if (dotPaint == null) {
            dotPaint = new Paint();
            dotPaint.setAntiAlias(true);
            dotPaint.setDither(true);
            dotPaint.setStyle(Paint.Style.FILL);
            if (Dark_mode) {
                dotPaint.setColor(getResources().getColor(R.color.textColorText2));
            } else {
                dotPaint.setColor(getResources().getColor(R.color.card_default_color));
            }
        }

        // Loads data during construction, so the view can draw without a caller passing items.
        // With no stored city it stays empty until setShowData is called.
        WeatherReport weather = WeatherStorage.getDefaultCity(context);
        if(weather !=null) {
            List<WeatherReport.HourlyWeather> items = WeatherAdapter.buildHourlyItems(weather);
            setShowData(items);
        }
    }

    /**
     * Height in sp of the coldest point; the warmest point sits 20sp higher, so the curve spans 20
     * to 40sp from the top.
     */
    public int curveBaseline = 40;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(CalendarUtil.sp2px(this.context, 13));
        // The text colour is reread from widget preferences on every draw and must be a string
        // that Color.parseColor accepts.
        textColor=themeHelper.getWidgetFontTextColor();
        textPaint.setColor(Color.parseColor(textColor));
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#D5B82F"));
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(5);
        int width = getWidth();
        int height = getHeight();
        // Parsed temperatures, gathered so that maxf and minf can find the range. A non-numeric
        // temperature makes Integer.valueOf throw here.
        int[] tmp = new int[itemCount];
        // 填充数据
        for (int i = 0; i < itemCount; i++) {
            WeatherReport.HourlyWeather item = items.get(i);
            tmp[i] = Integer.valueOf(item.getTemp());
            String nowtmp  = "现在";
            // Appends ":00" to the hour unless it equals the 现在 label, which is drawn as is.
            String str = StringUtils.isBlank(item.getHour()) ? item.getHour() + ":00" : (item.getHour().equals(nowtmp) ? item.getHour() : item.getHour() + ":00") ;
            textPaint.getTextBounds(str, 0, str.length(), textBounds);
            int textWidth = textBounds.width();
            // Centres the label in column i, 100dp from the top. With columnWidth 150, item 2 is
            // centred at x = 2*150 + 75 = 375.
            canvas.drawText(str, i * columnWidth + columnWidth / 2 - textWidth * 1.0f / 2, AppUtils.systemDpToPx(100), textPaint);
        }
        if (itemCount > 0) {
            maxTmp = maxf(tmp);
            minTmp = minf(tmp);
        }
        // 以下为绘制曲线部分
        int tempRange = maxTmp - minTmp;
        // With no items there is nothing to draw beyond the hour labels. When all temperatures
        // are equal the range is 0 and ratio is left at 0 instead of dividing by zero.
        if (itemCount <= 0) {
            return;
        }
        // Pixels per degree over the 20sp span. With min 10 and max 20, a 15-degree hour lands at
        // sp2px(40) minus half of sp2px(20), midway between the extremes.
        float ratio = tempRange > 0 ? (float) CalendarUtil.sp2px(this.context, 20) / tempRange : 0;// 比例
        List<HourlyPoint> listPoint = new ArrayList<>();

        // The index advances inside the loop body, so the same pass can read the next item and
        // draw the segment from this point to it.
        for (int i = 0; i < itemCount; ) {
            WeatherReport.HourlyWeather item = items.get(i);
            float cy = 0;
            int tmp2 = Integer.valueOf(item.getTemp());
            // 取出一组温度，然后通过maxTmp和minTmp计算出比例，算出实际的绘制坐标y
            if (tmp2 < maxTmp && tmp2 > minTmp) { //tmp范围值
                cy = CalendarUtil.sp2px(this.context, curveBaseline) - (tmp2 - minTmp) * ratio;
            } else if (tmp2 == maxTmp) { //最大值
                // Extremes are placed directly rather than through ratio. This also covers a zero
                // range, where every temperature equals maxTmp and lands at the top.
                cy = CalendarUtil.sp2px(this.context, curveBaseline - 20);
            } else if (tmp2 == minTmp) { //最小值
                cy = CalendarUtil.sp2px(this.context, curveBaseline);
            }
            float cx = i * columnWidth + columnWidth / 2;
            listPoint.add(new HourlyPoint(cx, cy));
            //draw tmp
            textPaint.setColor(Color.parseColor(textColor));
            textPaint.setTextSize(CalendarUtil.sp2px(this.context, 15));
            textPaint.getTextBounds(tmp2 + "°", 0, (tmp2 + "°").length(), textBounds);
            int tmpwidth = textBounds.width();

            // The temperature text uses cy as its baseline, so it sits above the dots, which are
            // drawn 10sp lower.
            canvas.drawText(tmp2 + "°", listPoint.get(i).getX() - tmpwidth * 1.0f / 2, listPoint.get(i).getY(), textPaint);
            //draw condition
            textPaint.setTextSize(CalendarUtil.sp2px(this.context, 13));
            textPaint.getTextBounds(item.getCondition(), 0, item.getCondition().length(), textBounds);
            int tconditionwidth = textBounds.width();
            String condition = item.getCondition();
            // Conditions containing the rain or snow characters are drawn in blue; all others use
            // the theme text colour.
            if(!StringUtils.isBlank(condition) && (condition.contains("雨") || condition.contains("雪"))){
                textPaint.setColor(Color.parseColor("#2AB6F4"));
            }else{
                textPaint.setColor(Color.parseColor(textColor));
            }
            canvas.drawText(condition, listPoint.get(i).getX() - tconditionwidth * 1.0f / 2, listPoint.get(i).getY() + CalendarUtil.sp2px(this.context, 27), textPaint);

            linePaint.setColor(Color.parseColor("#D5B82F"));
            float startX = listPoint.get(i).getX();
            // The curve starts 10sp below the temperature text, and endY gets the same offset so
            // both ends match.
            float startY = cy + CalendarUtil.sp2px(this.context, 10);
            int colorResource = WeatherTextHelper.getTemperatureColorRes(tmp2);
            i++;
            if (i < itemCount) {
                //画线
                WeatherReport.HourlyWeather next_hw = items.get(i);
                int end_tmp = Integer.valueOf(next_hw.getTemp());
                float nextY = 0;
                if (end_tmp < maxTmp && end_tmp > minTmp) { //tmp范围值
                    nextY = CalendarUtil.sp2px(this.context, curveBaseline) - (end_tmp - minTmp) * ratio;
                } else if (end_tmp == maxTmp) { //最大值
                    nextY = CalendarUtil.sp2px(this.context, curveBaseline - 20);
                } else if (end_tmp == minTmp) { //最小值
                    nextY = CalendarUtil.sp2px(this.context, curveBaseline);
                }
                float endX = i * columnWidth + columnWidth / 2;
                float endY = nextY;
                endY = endY + CalendarUtil.sp2px(this.context, 10);
                Path linePoint = new Path();//draw tmpline
                linePoint.moveTo(startX, startY);
                // Both control points sit on the column boundary at x = i*columnWidth, one at the
                // start height and one at the end height. The segment therefore leaves and arrives
                // level and bends between the two columns.
                linePoint.cubicTo(i * columnWidth, startY, i * columnWidth, endY, endX, endY);
                int temperatureColorRes = WeatherTextHelper.getTemperatureColorRes(end_tmp);
                // The stroke fades from the current temperature's colour to the next one's along
                // the segment.
                LinearGradient gradient = new LinearGradient(startX, startY, endX, endY,
                        this.getResources().getColor(colorResource),
                        this.getResources().getColor(temperatureColorRes), Shader.TileMode.CLAMP);
                linePaint.setShader(gradient);
                canvas.drawPath(linePoint, linePaint);
                //draw curve line
                Path linePoint2 = new Path();
                // A second copy of the curve is drawn with curvePaint, shifted down by three times
                // the screen density.
                linePoint2.moveTo(startX, startY + AppUtils.getDensity(context) * 3.0f);
                linePoint2.cubicTo(i * columnWidth, startY + AppUtils.getDensity(context) * 3.0f, i * columnWidth, endY + AppUtils.getDensity(context) * 3.0f, endX, endY + AppUtils.getDensity(context) * 3.0f);
                canvas.drawPath(linePoint2, curvePaint);
            }
            // Each point gets two dots: one on the lower curve in dotPaint and one on the coloured
            // line in its temperature colour. The last item gets dots but no segment.
            canvas.drawCircle(startX,startY + AppUtils.getDensity(context) * 3.0f, CalendarUtil.sp2px(this.context, 3), dotPaint);
            textPaint.setColor(context.getResources().getColor(colorResource));
            textPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(startX, startY, CalendarUtil.sp2px(this.context, 3), textPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the measure specs. Width is one columnWidth per item, so eight items take eight
        // columns; height is fixed at 105dp.
        setMeasuredDimension(columnWidth * itemCount, AppUtils.systemDpToPx(105));
    }

    public void setShowData(List<WeatherReport.HourlyWeather> showData) {
        // Null or empty input is ignored, which leaves the previous items on screen.
        if (showData == null || showData.size() == 0) {
            return;
        }
        items.clear();
        // Only the first eight hours are kept.
        if (showData.size() > 8) {
            items.addAll(showData.subList(0, 8));
        } else {
            items.addAll(showData);
        }
        itemCount = items.size();
        if (itemCount == 0) {
            return;
        }
        invalidate();
    }

}
