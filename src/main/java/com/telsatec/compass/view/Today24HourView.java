/*
 * Draws a horizontally scrolling hourly weather chart: a smoothed temperature curve with one cell
 * per hour, shaded bands for runs of equal labels, weather icons or text and wind labels per run,
 * precipitation icons, even-hour time labels, and a marker with a text bubble at a slider
 * position. setData parses the temperatures, calls initPaints to size and style everything in
 * pixels, then calls buildTargets to lay out each hour's cell, curve point and label; setScroll
 * moves the slider and picks the selected hour. onDraw fills the selected run's band and draws the
 * curve, then calls the per-hour helpers in ascending order, which drawDayIcon and drawWindLabel
 * need because they count runs in fields across calls. The paints, the knot lists and the run
 * counters are shared state that every draw pass overwrites.
 */
package com.telsatec.compass.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import settings.WeatherPreferences;

import androidx.core.content.ContextCompat;

import app.util.AppUtils;
import app.util.StringUtils;
import app.util.AppUtils;
import app.util.WeatherTextHelper;

import app.weather.DateUtils;
import app.weather.WeatherCodes;
import app.weather.TouchTarget;
import app.weather.CurrentWeather;

import app.ui.SplineSegment;

import app.skin.SkinManager;

import com.telsatec.compass.R;
/**
 * Until setData receives a non-empty list, the paints, targets and points stay null and
 * contentWidth and contentHeight stay 0, so the view measures 0 by 0 and onDraw returns before
 * touching any of them.
 */
public class Today24HourView extends View {

    public Context context;
    public Paint dashPaint;
    public Paint bitmapPaint;

    /**
     * Only setScroll sets these. getScrollBarX reads scrollX as a fraction of scrollWidth, while
     * getScreenLeftX reads it directly as a pixel offset.
     */
    public float scrollWidth = 0;
    public float scrollX = 0;
    public int selectedIndex = 0;

    /**
     * Overwritten by setData with the number of hours; the widths and paddings below are also
     * replaced with pixel values in initPaints.
     */
    public int hourCount = 24;       // 24小时
    public int hourWidth = 40;    // 每小时宽度
    public int contentWidth;                  // 总内容宽度
    public int contentHeight;
    /**
     * initPaints replaces all three with dp values. leftPadding is where hour 0 begins in every x
     * formula of the class.
     */
    public int leftPadding = 20;
    public int rightPadding = 20;
    public int bottomPadding = 60;

    /**
     * One entry per hour. getTimeText is parsed as the temperature everywhere, getIconCode as the
     * hour of day, and getTemperature as the precipitation value.
     */
    public List<CurrentWeather> weathers;
    /**
     * buildTargets uses the pair as a half-open range on getIconCode: a code greater than rangeMin
     * and at most rangeMax takes the title as its label.
     */
    public int rangeMax;
    public int rangeMin;

    /**
     * All 32 entries are 4, so buildTargets places every icon top at the same height. The table is
     * indexed by hour, so more than 32 entries in weathers makes buildTargets throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final int slotOffsets[] = {
            4, 4, 4, 4, 4, 4,
            4, 4, 4, 4, 4, 4,
            4, 4, 4, 4, 4, 4,
            4, 4, 4, 4, 4, 4,
            4, 4, 4, 4, 4, 4,
            4, 4
    };

    /**
     * setData replaces both temperature defaults with the extremes of the parsed values. maxSlot
     * and minSlot only scale the slotOffsets entries.
     */
    public int maxTemp = 26;
    public int minTemp = 10;
    public int maxSlot = 5;
    public int minSlot = 2;
    /**
     * buildTargets rebuilds both lists together, and each target's point is the same object as the
     * matching entry in points.
     */
    public List<TouchTarget> targets;
    public List<Point> points;
    /**
     * Holds the index of the last hour in each run of equal target labels. For labels A, A, B, B,
     * B it holds 1 and 4.
     */
    public List<Integer> dividerIndexes = new ArrayList<>();

    /**
     * Each counter grows while the next hour matches and is reset to 1 when a run is drawn. Its
     * value is therefore only right if positions arrive in order 0, 1, 2 and so on within one
     * pass.
     */
    public int runLength = 1;       //天气 同类型连续的小时数
    public int windRunLength = 1;   //风力 同类型连续的小时数

    /**
     * Set to 25 dp. It is the width of the centred weather icon box and of the span on which run
     * labels are centred.
     */
    public int boxWidth;
    public Paint tempLinePaint;
    public Paint gradientLinePaint;

    /**
     * drawDayBackground and drawTempCurve share this paint. Each sets its own shader immediately
     * before drawing, because the shader left by the other would otherwise be used.
     */
    public Paint fillPaint;
    /**
     * Read only by getScreenRightX. No method here assigns it, so while it is 0 the visible right
     * edge equals scrollX.
     */
    public int viewWidth=0;
    /**
     * Scratch knot lists that drawTempCurve and drawDayBackground each clear and rebuild, so
     * neither depends on what the other left in them.
     */
    public List<Integer> xPositions;
    public List<Integer> yPositions;
    /**
     * Shared by every text helper. Each helper sets size, colour and alignment again before
     * drawing, because drawTempBubble switches the size to 14 dp and the colour to white.
     */
    public TextPaint labelPaint;
    public TextPaint valuePaint;
    /**
     * Created in setData when it is still null. drawDayIcon falls back to bitmaps when it is null.
     */
    public WeatherPreferences weatherPreferences;

    /**
     * Delegates to the three-argument constructor, which already stores context, so the second
     * assignment here changes nothing.
     */
    public Today24HourView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    /**
     * The selected hour follows the slider on every scroll, and invalidate repaints the bubble,
     * marker and highlighted band.
     */
    public void setScroll(float scrollX, float contentWidth) {
        this.scrollWidth = contentWidth;
        this.scrollX = scrollX;
        selectedIndex = findNearestIndex();
        invalidate();
    }

    /**
     * Maps the scroll fraction onto the full hour span. With leftPadding 10, hourWidth 35 and 24
     * hours the span is 840, so scrollX 300 of scrollWidth 1200 gives 10 + 210 = 220.
     */
    private int getScrollBarX() {
        return leftPadding + (int) (hourWidth * hourCount * scrollX / scrollWidth);
    }

    /**
     * Returns the curve's y at the slider x by linear interpolation between the hour containing x
     * and the next hour. It reads targets, so buildTargets must have run first.
     */
    private int getTempBarY() {
        int x = getScrollBarX();
        Point defPoint = null;
        int capture = 0;
        int ptLen = hourCount;
        int left = leftPadding;
        // At step i, left is leftPadding + (i + 1) * hourWidth, so the loop stops in the first
        // cell whose right edge lies beyond x.
        for (int i = 0; i < ptLen; i++) {
            left += hourWidth;
            if (x < left) {
                defPoint = targets.get(i).point;
                capture = i;
                break;
            }
        }
        Point p;
        Rect temPoit;
        // For x 60, leftPadding 10 and hourWidth 35, capture is 1 and bounds.left is 45. Point y
        // values 100 and 86 then give 100 + 15 / 35 * (-14) = 94. If x falls in the last cell or
        // past every cell, the last point's y is returned.
        if (capture + 1 < ptLen && defPoint != null) {
            p = targets.get(capture + 1).point;
            temPoit = targets.get(capture).bounds;
            return ((int) (defPoint.y + ((x - temPoit.left) * 1.0 / hourWidth) * (p.y - defPoint.y)));
        } else
            return targets.get(ptLen - 1).point.y;
    }

    /**
     * Fits a spline with natural end conditions through the values in xs and returns one segment
     * per gap, so n + 1 values give n segments. It needs at least two values: with one value, n is
     * 0 and gamma[n - 1] reads index -1.
     */
    public final List<SplineSegment> buildSpline(List<Integer> xs) {
        int n = xs.size() - 1;

        // gamma and delta hold the forward sweep of the tridiagonal solve in the comment below. D
        // receives the slope found at each value.
        float gamma[] = new float[n + 1];
        float delta[] = new float[n + 1];
        float D[] = new float[n + 1];

        //We solve the equation [2 1 0 0 ...][D1] = [3(x2 - x0)  ]
        //                      |1 4 1 0 ...| |D2|   |3(x3 - x1)  |
        //                      |0 1 4 1 ...| |..| = |3(x4 - x2)  |
        //                      |0 ...1 4 1| |..|   |3(xn - xn-2)|
        //                      [0 0 ... 1 2] |Dn|   |3(xn - xn-1)|

        gamma[0] = 1.0f / 2.0f;
        // Each row divides by its diagonal minus the carried gamma. Rows run 2, 4, 4 and so on,
        // ending at 2. For n = 2, gamma is 0.5, then 1 / 3.5 ≈ 0.286, then 1 / (2 - 0.286) ≈
        // 0.583.
        for (int i = 1; i < n; i++)
            gamma[i] = 1 / (4.0f - gamma[i - 1]);

        gamma[n] = 1 / (2.0f - gamma[n - 1]);

        // Forward elimination of the right-hand side. For xs 0, 10, 20: delta is 15, then (60 -
        // 15) * 0.286 ≈ 12.86, then (30 - 12.86) * 0.583 ≈ 10.
        delta[0] = (3 * (xs.get(1) - xs.get(0))) * gamma[0];
        for (int i = 1; i < n; i++)
            delta[i] = (3 * (xs.get(i + 1) - xs.get(i - 1)) - delta[i - 1]) * gamma[i];

        delta[n] = (3 * (xs.get(n) - xs.get(n - 1)) - delta[n - 1]) * gamma[n];

        // Back substitution from the last row. For the example this gives slopes 10, 10, 10:
        // evenly spaced values produce straight segments.
        D[n] = delta[n];
        for (int i = n - 1; i >= 0; i--)
            D[i] = delta[i] - gamma[i] * D[i + 1];

        List<SplineSegment> cubics = new LinkedList<>();
        for (int i = 0; i < n; i++) {
            // The four values are the coefficients of the cubic in t that starts at xs[i] with
            // slope D[i] and ends at xs[i + 1] with slope D[i + 1]. In the straight example the
            // third and fourth coefficients are 30 - 20 - 10 = 0 and -20 + 20 = 0.
            SplineSegment segment = new SplineSegment(xs.get(i), D[i], 3 * (xs.get(i + 1) - xs.get(i)) - 2 * D[i] - D[i + 1], 2 * (xs.get(i) - xs.get(i + 1)) + D[i] + D[i + 1]);
            cubics.add(segment);
        }
        return cubics;
    }

    /**
     * Returns the index of the hour cell containing the slider x, or the last index when x is past
     * every cell.
     */
    public final int findNearestIndex() {
        int x = getScrollBarX();
        int l = leftPadding + hourWidth / 2;
        int ptLen = hourCount;
        int defIndex = ptLen - 1;
        for (int i = 0; i < ptLen; i++) {
            l += hourWidth;
            int offset = hourWidth / 2;
            // The half-width added on both sides cancels, so the test is x < leftPadding + (i + 1)
            // * hourWidth. For x 220, leftPadding 10 and hourWidth 35: step 5 compares 220 < 220
            // and fails, and step 6 passes, so the result is 6.
            if (x + offset < l) {
                defIndex = i;
                break;
            }
        }
        return defIndex;
    }

    /**
     * lowY is the upper limit on screen and highY the lower one, so minTemp maps to highY and
     * maxTemp to lowY. With lowY 33 and highY 90, a temperature halfway between the two maps to y
     * 61. When every temperature is equal the divisor is kept at 1, so every point maps to
     * highY.
     */
    public final Point getTempPoint(int left, int right, int temp) {
        double high = lowY;
        double low = highY;
        // x is the integer centre of the cell. For left 45 and right 79 it is 62.
        return new Point((left + right) / 2, (int) (low - (temp - minTemp) * 1.0 / Math.max(1, maxTemp - minTemp) * (low - high)));
    }

    /**
     * array[0] requires a non-empty array; setData returns before calling it when the list is
     * empty. minOf has the same requirement.
     */
    public final int maxOf(int[] array) {
        int max = array[0];
        for (int i : array) {
            if (max < i) {
                max = i;
            }
        }
        return max;
    }

    public final int minOf(int[] array) {
        int min = array[0];
        for (int i : array) {
            if (min > i) {
                min = i;
            }
        }
        return min;
    }

    /**
     * Requires initPaints to have run, because points must exist and every size must already be in
     * pixels. It replaces targets with one entry per weather and refills points and
     * dividerIndexes.
     */
    public final void buildTargets() {
        targets = new ArrayList<>();
        points.clear();
        CurrentWeather hour;
        for (int i = 0; i < weathers.size(); i++) {
            hour = weathers.get(i);
            int left = leftPadding + hourWidth * i;
            // The -1 makes cells inclusive pixel ranges, so neighbouring cells never share a
            // column.
            int right = left + hourWidth - 1;
            // With every slot at 4, the term is (5 - 4) / (5 - 2) * 60 - 80 = -60, so each icon
            // top sits 60 px above the text line.
            int icon = (int) (contentHeight - bottomPadding + (maxSlot - slotOffsets[i]) * 1.0 / (maxSlot - minSlot) * 60 - 80);//此值略调整图标纵向位置
            int text = contentHeight - bottomPadding;
            Rect bounds = new Rect(left, icon, right, text);
            // The temperature comes from getTimeText, the same field setData used for maxTemp and
            // minTemp. This keeps every point between lowY and highY.
            Point point = getTempPoint(left, right, Integer.parseInt(hour.getTimeText()));
            points.add(point);
            if (i == 0) {
                new Point(left, text);
            }
            TouchTarget target = new TouchTarget();
            target.bounds = bounds;
            String icon_code = String.valueOf(hour.getIconCode());
            int temp = StringUtils.isBlank(hour.getWeatherText()) ? 0 : Integer.parseInt(hour.getWeatherText());
            int temperatureRange = StringUtils.isBlank(hour.getTimeText()) ? 0 : Integer.parseInt(hour.getTimeText());
            target.point = point;
            if (hour.getIconCode() <= rangeMax && hour.getIconCode() > rangeMin) {
                target.label = hour.getTitle();
            } else {
                String dateText = hour.getDateText();
                // equals is called on getDateText, so that value must not be null for hours whose
                // code falls outside the range.
                if (dateText.equals("30") || dateText.equals("31")) {
                    target.label = hour.getDateText();
                } else
                    target.label = hour.getTitle();
            }
            targets.add(target);
        }

        //遍历出targets里面相邻且相同的值得最后一个索引并加到dividerIndexes
        dividerIndexes.clear();
        for (int i = 0; i < targets.size(); i++) {
            String weather = targets.get(i).label;

            // For the last index the condition is always true. Otherwise both halves reduce to
            // "label differs from the next", so the index recorded is the end of each run.
            if ((i > targets.size() - 2 || !weather.equals(targets.get(i + 1).label)) && ((i <= targets.size() - 2 && !weather.equals(targets.get(i + 1).label)) || i == targets.size() - 1))
                dividerIndexes.add(i);
        }
    }

    /**
     * Must run after hourCount is set and before buildTargets: it creates the point and knot lists
     * and converts every size to pixels. Each call replaces all paints and lists.
     */
    public final void initPaints() {


        Path temperaturePath = new Path();
        points = new LinkedList<>();
        xPositions = new LinkedList<>();
        yPositions = new LinkedList<>();
        tempLinePaint = new Paint();
        tempLinePaint.setColor(getResources().getColor(R.color.color_9945A0FD));
        tempLinePaint.setStyle(Paint.Style.STROKE);
        tempLinePaint.setStrokeWidth(5);

        tempLinePaint.setAntiAlias(true);
        tempLinePaint.setTextSize(20);


        gradientLinePaint = new Paint();
        gradientLinePaint.setColor(getResources().getColor(R.color.color_45A0FD));
        gradientLinePaint.setAntiAlias(true);
        gradientLinePaint.setStyle(Paint.Style.STROKE);
        gradientLinePaint.setStrokeWidth(4);


        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);
        // fillPaint and dashPaint both use 5 px dashes with 5 px gaps, starting 1 px into the
        // pattern.
        DashPathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        fillPaint.setPathEffect(effects);
        fillPaint.setStrokeWidth(2);
        fillPaint.setAntiAlias(true);

        //分隔虚线
        dashPaint = new Paint();
        // Colours for lines and main text come from SkinManager by key, with a resource id passed
        // as fallback.
        dashPaint.setColor(SkinManager.getInstance().getColor("color_line", R.color.color_line));
        DashPathEffect effect = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        dashPaint.setPathEffect(effect);
        dashPaint.setStrokeWidth(2);
        dashPaint.setAntiAlias(true);


        labelPaint = new TextPaint();
        labelPaint.setTextSize(AppUtils.dpToPxFloat(getContext(), 12));
        labelPaint.setColor(Color.YELLOW);
        labelPaint.setAntiAlias(true);
        labelPaint.setShadowLayer(1, 2, 3, context.getResources().getColor(R.color.text_shadow_color));


        valuePaint = new TextPaint();
        valuePaint.setAntiAlias(true);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(AppUtils.dpToPxFloat(getContext(), 14));
        valuePaint.setColor(SkinManager.getInstance().getColor("weather_main_text_color", R.color.weather_main_text_color));
        valuePaint.setShadowLayer(1, 2, 3, context.getResources().getColor(R.color.text_shadow_color));

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);


        hourWidth = AppUtils.dpToPxFloat(context, 35);
        leftPadding = AppUtils.dpToPxFloat(context, 10);
        rightPadding = AppUtils.dpToPxFloat(context, 10);
        bottomPadding = AppUtils.dpToPxFloat(context, 15);
        // Depends on hourCount, which setData assigns first. At density 2 with 24 hours this is 20
        // + 20 + 24 * 70 = 1720 px.
        contentWidth = leftPadding + rightPadding + hourCount * hourWidth;
        contentHeight = AppUtils.dpToPxFloat(context, 180);
        // lowY is the top and highY the bottom of the curve band. At density 2, (300 - 30) / 4 =
        // 67 and 2 * 270 / 3 = 180.
        lowY = (AppUtils.dpToPxFloat(context, 150) - bottomPadding) / 4;
        highY = 2 * (AppUtils.dpToPxFloat(context, 150) - bottomPadding) / 3;


        boxWidth = AppUtils.dpToPxFloat(context, 25);
    }

    /**
     * The visible left edge, taken as 9 dp left of the scrolled padding edge.
     */
    public float getScreenLeftX() {
        return scrollX + leftPadding - AppUtils.dpToPxFloat(getContext(), 9);
    }

    /**
     * The padding and 9 dp terms cancel, so this is scrollX + viewWidth.
     */
    public float getScreenRightX() {

        return (viewWidth - leftPadding) + getScreenLeftX() + AppUtils.dpToPxFloat(getContext(), 9);

    }


    public int lowY;                       //y轴曲线最低点
    public int highY;                      //y轴曲线最高点


    /**
     * 文字标签
     */
    public final void drawTimeLabel(Canvas canvas, Rect bounds, int position) {
        int top = contentHeight - bottomPadding;
        // The test reduces to position % 2 == 0. With 24 hours, labels appear at 0, 2, and so on
        // up to 22.
        if ((position == 0) || (position == 2) || (position % 2 == 0)) {
            // This rect's top is 12 dp below the text line and its bottom is the text line itself.
            // Only its centre is used: 6 dp below the line.
            Rect rect = new Rect(bounds.left, top + AppUtils.dpToPxFloat(getContext(), 12), bounds.right, top);
            Paint.FontMetricsInt metricsInt = labelPaint.getFontMetricsInt();
            // Subtracting half of the font's top plus bottom from the rect's mid-height puts the
            // glyphs' vertical centre on that mid-height.
            int baseY = (rect.bottom + rect.top - metricsInt.bottom - metricsInt.top) / 2;
            labelPaint.setTextAlign(Paint.Align.CENTER);
            String label;
            CurrentWeather currentWeather = weathers.get(position);
            // getIconCode is shown as a zero-padded hour, so 7 becomes "07:00". When isDay is true
            // the label is replaced by "现在", meaning "now".
            label = DateUtils.padTwoDigits(currentWeather.getIconCode()) + ":00";
            label = currentWeather.isDay() ? "现在" : label;
            labelPaint.setTextSize(AppUtils.dpToPxFloat(getContext(), 12));
            int color = (SkinManager.getInstance().getColor("weather_text_color", R.color.weather_text_color));
            labelPaint.setColor(color);
            canvas.drawText(label, rect.centerX(), baseY, labelPaint);
        }
    }

    /**
     * 风力标签
     */
    public final void drawWindLabel(Canvas canvas, int position, Point point) {
        // Draws one band and label per run of equal wind speeds. Calls inside a run only count;
        // the call at the run's last hour draws the band across the whole run. For speeds 3, 3, 4,
        // position 0 raises the count to 2, position 1 draws cells 0 and 1, and position 2 draws
        // cell 2 alone.
        CurrentWeather hour = weathers.get(position);
        int windSpeed = 0;

        // A blank wind value counts as 0 and is shown as "微风", meaning light breeze. Other values
        // are shown with "级", meaning force.
        if (!StringUtils.isBlank(hour.getWeatherText()))
            windSpeed = Integer.parseInt(hour.getWeatherText());

        int nextSpeed = 0;
        if (position <= weathers.size() - 2 && !StringUtils.isBlank(weathers.get(position + 1).getWeatherText()))
            nextSpeed = Integer.parseInt(weathers.get(position + 1).getWeatherText());

        if (position <= weathers.size() - 2 && windSpeed == nextSpeed) {
            windRunLength++;
            return;
        }

        if ((position <= weathers.size() - 2 && windSpeed != nextSpeed) || position == weathers.size() - 1) {
            //当前点作为一类型结束，画出简短宽条绘制图标

            int right = (leftPadding + hourWidth * (position - (windRunLength - 1))) + windRunLength * hourWidth - 1;
            // position - (windRunLength - 1) is the run's first hour. The band spans windRunLength
            // cells and ends one pixel short of the next cell.
            int left = leftPadding + hourWidth * (position - (windRunLength - 1));
            // The band sits between 18 dp and 5 dp above the text line.
            int top = contentHeight - bottomPadding - AppUtils.dpToPxFloat(getContext(), 18);
            int bottom = (contentHeight - bottomPadding - AppUtils.dpToPxFloat(getContext(), 5));

            Rect cellBox = new Rect(left, top, right, bottom);

            Drawable drawable = SkinManager.getInstance().getDrawable("hourly_wind_bg", R.drawable.hourly_wind_bg);
            drawable.setBounds(cellBox);
            drawable.draw(canvas);


            int baseY;
            Paint.FontMetricsInt metricsInt = labelPaint.getFontMetricsInt();
            baseY = (cellBox.bottom + cellBox.top - metricsInt.bottom - metricsInt.top) / 2;
            labelPaint.setTextAlign(Paint.Align.CENTER);
            String label;
            label = (windSpeed == 0) ? "微风" : windSpeed + "级";
            int color = SkinManager.getInstance().getColor("weather_text_color", R.color.weather_text_color);
            labelPaint.setColor(color);
            labelPaint.setTextSize(AppUtils.dpToPxFloat(getContext(), 12));

            // A label for a multi-hour run is centred on the visible part of the run, with at
            // least one hourWidth kept. For cells 10 to 114 with the screen's left edge at 50, the
            // span becomes 50 to 114 and the label centre 82 instead of 62, so the label stays on
            // screen while scrolling.
            if (windRunLength > 1) {
                //连续多个小时 标签相对中心显示
                if (getScreenLeftX() > left && getScreenLeftX() < right) {
                    left = (int) getScreenLeftX();
                    if (right - left < hourWidth) left = right - hourWidth;
                }
                if (right > getScreenRightX() && left < getScreenRightX()) {
                    right = (int) getScreenRightX();
                    if (right - left < hourWidth) right = left + hourWidth;
                }
                int centerX = left + (right - left) / 2;
                left = centerX - boxWidth / 2;
                // This reduces to left + boxWidth / 2, which is centerX to within integer
                // rounding.
                canvas.drawText(label, left + (left + boxWidth - left) / 2, baseY, labelPaint);
            } else {
                //单个小时标签居中显示
                canvas.drawText(label, cellBox.centerX(), baseY, labelPaint);
            }

            // Resetting here starts the next run's count at its first hour.
            windRunLength = 1;
        }
    }

    /**
     * 降水图标
     */
    public final void drawIcon(Canvas canvas, Rect bounds, int position) {
        // Draws the precipitation icon for every hour, faded. The icon spans from 2 dp above the
        // cell's icon top down to 20 dp above the text line.
        CurrentWeather weather = weathers.get(position);
        //降水
        int bottom = contentHeight - bottomPadding - AppUtils.dpToPxFloat(getContext(), 20);
        Rect r = new Rect(bounds.left, bounds.top - AppUtils.dpToPxFloat(getContext(), 2), bounds.right, bottom);
        Drawable precipIcon = ContextCompat.getDrawable(getContext(),
                WeatherTextHelper.getPrecipIconRes(Integer.parseInt(weather.getTemperature())));
        // mutate keeps the alpha of 150 out of 255 from reaching other drawables created from the
        // same resource, such as the unfaded copy in drawSelectedTemp.
        precipIcon.mutate().setAlpha(150);
        precipIcon.setBounds(r);
        precipIcon.draw(canvas);
    }

    /**
     * 当前选中的标签值
     */
    public final void drawSelectedTemp(Canvas canvas, Rect bounds, int position) {
        // Acts only for the selected hour. It draws an 8 dp square marker at the slider's point on
        // the curve, coloured by that hour's temperature.
        if (position == selectedIndex) {
            CurrentWeather hour = weathers.get(position);
            int centerBarY = getTempBarY();
            Drawable stroke = ContextCompat.getDrawable(getContext(), R.drawable.shape_temp_indicator);
            GradientDrawable gradientDrawable = (GradientDrawable) stroke;
            if (gradientDrawable != null) {
                gradientDrawable.setColor(
                        context.getResources().getColor(WeatherTextHelper.getTemperatureColorRes(Integer.valueOf(hour.getTimeText())))
                );
            }
            stroke.setBounds(getScrollBarX() - AppUtils.dpToPxFloat(getContext(), 4),
                    centerBarY - AppUtils.dpToPxFloat(getContext(), 4),
                    getScrollBarX() + AppUtils.dpToPxFloat(getContext(), 4),
                    centerBarY + AppUtils.dpToPxFloat(getContext(), 4));
            stroke.draw(canvas);


            //降水
            int bottom = contentHeight - bottomPadding - AppUtils.dpToPxFloat(getContext(), 20);
            // The same icon is drawn again over the faded one from drawIcon without lowering
            // alpha, so the selected hour stands out.
            Rect r = new Rect(bounds.left, bounds.top - AppUtils.dpToPxFloat(getContext(), 2), bounds.right - 1, bottom);
            Drawable precipIcon = ContextCompat.getDrawable(getContext(),
                    WeatherTextHelper.getPrecipIconRes(Integer.parseInt(hour.getTemperature())));
            precipIcon.setBounds(r);
            precipIcon.draw(canvas);

            //文字
            Rect rect = new Rect(bounds.left, bounds.top + AppUtils.dpToPx(getContext(), 13), bounds.right, bounds.top - AppUtils.dpToPx(getContext(), 8));
            // The rect's top is 13 dp below the cell's icon top and its bottom 8 dp above it, so
            // the text is centred 2.5 dp below that top.
            Paint.FontMetricsInt metricsInt = labelPaint.getFontMetricsInt();
            int baseY = (rect.bottom + rect.top - metricsInt.bottom - metricsInt.top) / 2;
            labelPaint.setTextAlign(Paint.Align.CENTER);
            int color = 0xFFFFFFFF;
            String label;
            // The characters "污染", meaning pollution, are removed from the range text before
            // drawing it in white.
            label = WeatherTextHelper.getTemperatureRangeText(context, Integer.parseInt(hour.getTemperature())).replace("污染", "");
            labelPaint.setTextSize(AppUtils.dpToPxFloat(getContext(), 12));
            labelPaint.setColor(color);
            canvas.drawText(label, rect.centerX(), baseY, labelPaint);

        }
    }

    /**
     * 画气泡提示框和实时温度值
     */
    public final void drawTempBubble(Canvas canvas, int position) {
        // For the selected hour, draws a 106 dp wide bubble beside the slider, between 30 dp and 8
        // dp above the curve, with the hour, wind text and temperature.
        CurrentWeather hour = weathers.get(position);
        if (selectedIndex == position) {
            int centerBarY = getTempBarY();
            // Hours in the right half put the bubble on the slider's left; the rest put it on the
            // right, so it opens toward the middle. With 24 hours, positions 12 to 23 open left.
            if (position >= targets.size() / 2) {


                Drawable stroke = ContextCompat.getDrawable(getContext(), R.drawable.shape_rangle_right_blue);
                GradientDrawable gradientDrawable = (GradientDrawable) stroke;
                if (gradientDrawable != null) {
                    gradientDrawable.setColor(
                            context.getResources().getColor(WeatherTextHelper.getTemperatureColorRes(Integer.valueOf(hour.getTimeText())))
                    );
                }

                stroke.setBounds(
                        getScrollBarX() - AppUtils.dpToPxFloat(getContext(), 110),
                        centerBarY - AppUtils.dpToPxFloat(getContext(), 30),
                        getScrollBarX() - AppUtils.dpToPxFloat(getContext(), 4),
                        centerBarY - AppUtils.dpToPxFloat(getContext(), 8)
                );
                stroke.draw(canvas);
            } else {
                Drawable stroke = ContextCompat.getDrawable(getContext(), R.drawable.shape_rangle_left_blue);
                GradientDrawable gradientDrawable = (GradientDrawable) stroke;
                if (gradientDrawable != null) {
                    gradientDrawable.setColor(
                            context.getResources().getColor(WeatherTextHelper.getTemperatureColorRes(Integer.valueOf(hour.getTimeText())))
                    );
                }
                stroke.setBounds(
                        getScrollBarX() + AppUtils.dpToPxFloat(getContext(), 4),
                        centerBarY - AppUtils.dpToPxFloat(getContext(), 30),
                        getScrollBarX() + AppUtils.dpToPxFloat(getContext(), 110),
                        centerBarY - AppUtils.dpToPxFloat(getContext(), 8)
                );
                stroke.draw(canvas);
            }
            // The text box is 1 dp narrower than the bubble on its pointer side, so the text is
            // centred on the body.
            if (position >= targets.size() / 2) {
                //右半部分，气泡显示在滑块左侧
                Rect rect = new Rect(getScrollBarX() - AppUtils.dpToPxFloat(getContext(), 110),
                        centerBarY - AppUtils.dpToPxFloat(getContext(), 30),
                        getScrollBarX() - AppUtils.dpToPxFloat(getContext(), 5),
                        centerBarY - AppUtils.dpToPxFloat(getContext(), 8));
                Paint.FontMetricsInt metricsInt = labelPaint.getFontMetricsInt();
                int baseY = (rect.bottom + rect.top - metricsInt.bottom - metricsInt.top) / 2;
                labelPaint.setTextAlign(Paint.Align.CENTER);
                labelPaint.setTextSize(AppUtils.dpToPxFloat(getContext(), 14));
                labelPaint.setColor(getResources().getColor(R.color.white));
                // "点" means o'clock. The hour is shown as a number in both halves, but only the
                // right-side bubble swaps it for "现在 " (now) when isDay is true.
                canvas.drawText(hour.getIconCode() + "点 " + hour.getWindText()
                        + " " + (hour.getTimeText() + "°"), rect.centerX(), baseY, labelPaint);

            } else {
                //左半部分，气泡显示在滑块右侧
                Rect rect = new Rect(getScrollBarX() + AppUtils.dpToPxFloat(getContext(), 5),
                        centerBarY - AppUtils.dpToPxFloat(getContext(), 30),
                        getScrollBarX() + AppUtils.dpToPxFloat(getContext(), 105),
                        centerBarY - AppUtils.dpToPxFloat(getContext(), 8));
                Paint.FontMetricsInt metricsInt = labelPaint.getFontMetricsInt();
                int baseY = (rect.bottom + rect.top - metricsInt.bottom - metricsInt.top) / 2;
                labelPaint.setTextAlign(Paint.Align.CENTER);
                labelPaint.setTextSize(AppUtils.dpToPxFloat(getContext(), 14));
                labelPaint.setColor(getResources().getColor(R.color.white));
                String label = hour.getIconCode() + "点 ";
                label = (hour.isDay()) ? "现在 " : label;
                canvas.drawText(label
                        + hour.getWindText() + " " + (hour.getTimeText() + "°"), rect.centerX(), baseY, labelPaint);

            }
        }
    }

    /**
     * 渐变温度线
     */
    public final void drawTempCurve(Canvas canvas, List<Point> points) {

        // Fills one band under the curve per label run, strokes the curve with temperature
        // colours, then draws a dashed divider at each run end except the last hour.
        Path path = new Path();
        Path gradientPath = new Path();
        xPositions.clear();
        yPositions.clear();
        int i = 0;
        // Knots sit on cell left edges, with the last cell's right edge added and its y repeated,
        // so n points give n + 1 knots and segment j spans hour j. Cells 10–44, 45–79 and 80–114
        // give x knots 10, 45, 80, 114.
        while (i < points.size() && points.get(i) != null) {

            if (i == points.size() - 1) {
                xPositions.add(points.get(i).x - hourWidth / 2);
                xPositions.add(points.get(i).x + hourWidth / 2);
                yPositions.add(points.get(i).y);
            } else {
                xPositions.add(points.get(i).x - hourWidth / 2);
            }
            yPositions.add(points.get(i).y);
            i++;

        }
        // x and y are splined separately over the same parameter, and each segment is sampled for
        // t from 0 to 1.
        List<SplineSegment> x_list = buildSpline(xPositions);
        List<SplineSegment> y_list = buildSpline(yPositions);

        path.moveTo(x_list.get(0).evaluate(0), y_list.get(0).evaluate(0));
        int last = 0;
        // Each band runs from segment last to the divider q. With dividers 1 and 4, the bands
        // cover segments 0–1 and 2–4.
        for (int q : dividerIndexes) {
            Path gaussPainPath = new Path();
            gaussPainPath.moveTo(x_list.get(last).evaluate(0), y_list.get(last).evaluate(0));
            Path inversePath = new Path();
            inversePath.moveTo(x_list.get(last).evaluate(0), y_list.get(last).evaluate(0));
            for (int j = last; j < x_list.size(); j++) {
                int color = -1;
                //气温图颜色渐变
                if (weathers != null && weathers.size() > j) {
                    CurrentWeather hourWeather = weathers.get(j);
                    color = WeatherTextHelper.getWeatherColor(hourWeather.getTitle(), true);
                }
                // Each hour becomes eight straight pieces at t = 1/8 through 1.
                for (int i2 = 1; i2 <= 8; i2++) {
                    float t = i2 / 8f;
                    gaussPainPath.lineTo(x_list.get(j).evaluate(t), y_list.get(j).evaluate(t));
                    gaussPainPath.lineTo(x_list.get(j).evaluate(t), y_list.get(j).evaluate(t));
                    // The shader is replaced at every sample. The one applied is from the divider
                    // hour at t = 1: its weather colour, or -1 (opaque white) if there is no
                    // weather for it, fading to transparent 50 dp above the text line.
                    Shader mShader = new LinearGradient(x_list.get(j).evaluate(t), y_list.get(j).evaluate(t), x_list.get(j).evaluate(t), contentHeight - bottomPadding - AppUtils.dpToPxFloat(getContext(), 50), color, getResources().getColor(R.color.transparence), Shader.TileMode.CLAMP);
                    fillPaint.setShader(mShader);
                }
                // At the divider the outline drops 20 dp above the text line, runs back under the
                // band's start, and closes. last then moves past the run.
                if (q == j) {

                    gaussPainPath.lineTo(x_list.get(j).evaluate(1), contentHeight - bottomPadding - AppUtils.dpToPxFloat(getContext(), 20));
                    gaussPainPath.lineTo(x_list.get(last).evaluate(0), contentHeight - bottomPadding - AppUtils.dpToPxFloat(getContext(), 20));
                    gaussPainPath.lineTo(x_list.get(last).evaluate(0), y_list.get(last).evaluate(0));
                    gaussPainPath.close();
                    canvas.drawPath(gaussPainPath, fillPaint);
                    last = j + 1;
                    break;
                }
            }
        }
        boolean inverseFlag = false;
        Path mPath = gradientPath;
        // Each stroke covers segments j - 1 and j, with a gradient from hour j - 1's temperature
        // colour at segment j - 1's start to hour j's colour at segment j's start. The next stroke
        // repaints segment j, so every segment ends with its own blend and the last keeps its end
        // colour.
        for (int j = 0; j < x_list.size(); j++) {
            //相邻两小时的温度色渐变
            if (j == 0) {
                mPath = new Path();
                mPath.moveTo(x_list.get(j).evaluate(0), y_list.get(j).evaluate(0));

            } else if (inverseFlag) {
                inverseFlag = false;
                mPath = new Path();
                mPath.moveTo(x_list.get(j - 1).evaluate(0), y_list.get(j - 1).evaluate(0));
                for (int i2 = 1; i2 <= 8; i2++) {
                    float t = i2 / 8f;
                    mPath.lineTo(x_list.get(j - 1).evaluate(t), y_list.get(j - 1).evaluate(t));
                }
            }
            for (int i2 = 1; i2 <= 8; i2++) {
                float t = i2 / 8f;
                mPath.lineTo(x_list.get(j).evaluate(t), y_list.get(j).evaluate(t));
            }
            if (j > 0) {
                if (j < weathers.size()) {
                    CurrentWeather todayWeather = weathers.get(j - 1);
                    CurrentWeather tomorrowWeather = weathers.get(j);
                    LinearGradient lg = new LinearGradient(x_list.get(j - 1).evaluate(0), y_list.get(j - 1).evaluate(0), x_list.get(j).evaluate(0), y_list.get(j).evaluate(0), context.getResources().getColor(WeatherTextHelper.getTemperatureColorRes(Integer.valueOf(todayWeather.getTimeText()))), context.getResources().getColor(WeatherTextHelper.getTemperatureColorRes(Integer.valueOf(tomorrowWeather.getTimeText()))), Shader.TileMode.CLAMP);
                    gradientLinePaint.setShader(lg);
                    canvas.drawPath(mPath, gradientLinePaint);

                    inverseFlag = true;
                }
            }
        }


        for (int j = 0; j < x_list.size(); j++) {
            for (int q : dividerIndexes) {
                // The divider runs from 15 dp above the text line to 1 dp below the curve at the
                // run's right edge. No divider is drawn after the final hour, which ends the
                // chart.
                if (q == j && j != hourCount - 1) {

                    canvas.drawLine(x_list.get(j).evaluate(1), contentHeight - bottomPadding - AppUtils.dpToPxFloat(getContext(), 15),
                            x_list.get(j).evaluate(1), y_list.get(j).evaluate(1) + AppUtils.dpToPxFloat(getContext(), 1), dashPaint);
                    break;
                }
            }
        }
    }

    /**
     * 选中时段的分段背景
     */
    public final void drawDayBackground(Canvas canvas, List<Point> points) {
        // Fills one band under the curve for the run of equal labels that contains selectedIndex.
        // If selectedIndex matches no segment, start and end stay 0.
        Path inversePath = new Path();
        xPositions.clear();
        yPositions.clear();
        int i = 0;
        // These knots are built the same way as in drawTempCurve, so both methods use the same
        // segments.
        while (i < points.size() && points.get(i) != null) {

            if (i == points.size() - 1) {
                xPositions.add(points.get(i).x - hourWidth / 2);
                xPositions.add(points.get(i).x + hourWidth / 2);
                yPositions.add(points.get(i).y);
            } else {
                xPositions.add(points.get(i).x - hourWidth / 2);
            }
            yPositions.add(points.get(i).y);
            i++;

        }
        List<SplineSegment> x_list = buildSpline(xPositions);
        List<SplineSegment> y_list = buildSpline(yPositions);
        int index;
        int end = 0;
        int start = 0;
        for (int j = 0; j < x_list.size(); j++) {

            if (j == selectedIndex) {

                index = selectedIndex;
                boolean iJudgeTop = true;
                // Steps back while labels match; start becomes the run's first hour, or 0 if the
                // run reaches the start. For labels A, A, B, B, B, A with 3 selected, start is 2.
                while (iJudgeTop) {
                    if (index >= 0)
                        if (targets.get(index).label.equals(targets.get(j).label))
                            index--;
                        else {
                            start = index + 1;
                            iJudgeTop = false;
                        }
                    else {
                        iJudgeTop = false;
                        start = 0;
                    }
                }
                inversePath.moveTo(x_list.get(start).evaluate(0), y_list.get(start).evaluate(0));
                index = selectedIndex;
                int o = start;
                boolean iJudgeDelow = true;
                // Traces the segments from start up to the selected hour. Every one of them is in
                // the run by construction.
                while (iJudgeDelow) {
                    if (o < selectedIndex)

                        if (targets.get(o).label.equals(targets.get(j).label)) {
                            for (int i2 = 1; i2 <= 8; i2++) {
                                float t = i2 / 8f;
                                inversePath.lineTo(x_list.get(o).evaluate(t), y_list.get(o).evaluate(t));
                                fillPaint.setShader(new LinearGradient(x_list.get(o).evaluate(t), y_list.get(o).evaluate(t), x_list.get(o).evaluate(t), contentHeight - bottomPadding - AppUtils.dpToPxFloat(getContext(), 20), getResources().getColor(R.color.hourly_trend_top_bg_color), getResources().getColor(R.color.hourly_trend_bottom_bg_color), Shader.TileMode.MIRROR));
                            }
                            o++;

                        } else {
                            iJudgeDelow = false;
                        }
                    else
                        iJudgeDelow = false;
                }
                for (int i2 = 1; i2 <= 8; i2++) {
                    float t = i2 / 8f;
                    inversePath.lineTo(x_list.get(j).evaluate(t), y_list.get(j).evaluate(t));
                    fillPaint.setShader(new LinearGradient(x_list.get(j).evaluate(t), y_list.get(j).evaluate(t), x_list.get(j).evaluate(t), contentHeight - bottomPadding - AppUtils.dpToPxFloat(getContext(), 20), getResources().getColor(R.color.hourly_trend_top_bg_color), getResources().getColor(R.color.hourly_trend_bottom_bg_color), Shader.TileMode.MIRROR));
                }
                end = index;
                o = index + 1;
                boolean iJudgeBelow2 = true;
                // Extends forward while labels match; end becomes the run's last hour, which is 4
                // in the example.
                while (iJudgeBelow2) {
                    if (o < x_list.size())

                        if (targets.get(o).label.equals(targets.get(j).label)) {

                            for (int i2 = 1; i2 <= 8; i2++) {
                                float t = i2 / 8f;
                                inversePath.lineTo(x_list.get(o).evaluate(t), y_list.get(o).evaluate(t));
                                fillPaint.setShader(new LinearGradient(x_list.get(o).evaluate(t), y_list.get(o).evaluate(t), x_list.get(o).evaluate(t), contentHeight - bottomPadding - AppUtils.dpToPxFloat(getContext(), 20), getResources().getColor(R.color.hourly_trend_top_bg_color), getResources().getColor(R.color.hourly_trend_bottom_bg_color), Shader.TileMode.MIRROR));
                            }
                            end = o;
                            o++;

                        } else {

                            iJudgeBelow2 = false;
                        }
                    else
                        iJudgeBelow2 = false;
                }

            }
        }

        // The outline closes 20 dp above the text line. The gradient from the last sample,
        // mirrored past its end, fills it.
        inversePath.lineTo(x_list.get(end).evaluate(1), contentHeight - bottomPadding - AppUtils.dpToPxFloat(getContext(), 20));
        inversePath.lineTo(x_list.get(start).evaluate(0), contentHeight - bottomPadding - AppUtils.dpToPxFloat(getContext(), 20));
        inversePath.lineTo(x_list.get(start).evaluate(0), y_list.get(start).evaluate(0));
        inversePath.close();
        canvas.drawPath(inversePath, fillPaint);
    }

    /**
     * 分段天气icon
     */
    public final void drawDayIcon(Canvas canvas, int position, List<Point> points) {
        // Draws one weather icon or text per run of equal labels, counting runs the same way as
        // drawWindLabel.
        String weatherCode = targets.get(position).label;
        if (position <= targets.size() - 2 && weatherCode.equals(targets.get(position + 1).label)) {
            runLength++;
            return;
        }

        if ((position <= targets.size() - 2 && !weatherCode.equals(targets.get(position + 1).label)) || position == targets.size() - 1) {

            // The run spans from its first hour's left edge for runLength cells.
            int right = (leftPadding + hourWidth * (position - (runLength - 1))) + runLength * hourWidth;
            int left = leftPadding + hourWidth * (position - (runLength - 1));
            // The box lies 2 dp to 27 dp below highY, under the curve's lowest possible point. It
            // is 25 dp tall, matching boxWidth.
            int top = (highY + AppUtils.dpToPxFloat(getContext(), 2));
            int bottom = (highY + AppUtils.dpToPxFloat(getContext(), 25) + AppUtils.dpToPxFloat(getContext(), 2));
            RectF cellBox = new RectF(left, top, right, bottom);

            // A multi-hour run centres its box on the visible part of the run, using the same
            // clamping as the wind labels. A single hour centres the box in its cell.
            if (runLength > 1) {


                if (getScreenLeftX() > left && getScreenLeftX() < right) {
                    left = (int) getScreenLeftX();
                    if (right - left < hourWidth) left = right - hourWidth;
                }
                if (right > getScreenRightX() && left < getScreenRightX()) {
                    right = (int) getScreenRightX();
                    if (right - left < hourWidth) right = left + hourWidth;
                }
                int centerX = left + (right - left) / 2;
                left = centerX - boxWidth / 2;
                cellBox = new RectF(left, top, left + boxWidth, bottom);
            } else {
                int centerX = left + hourWidth / 2;
                left = centerX - boxWidth / 2;
                cellBox = new RectF(left, top, left + boxWidth, bottom);

            }
            // When the preference is on, condition text is drawn with valuePaint, which is
            // centre-aligned in initPaints. Otherwise the label is parsed as an int icon code and
            // the bitmap is scaled into the box.
            if (weatherPreferences != null && weatherPreferences.getHoulryStyleShowCondition())
                canvas.drawText(WeatherCodes.getWeatherText(weatherCode), cellBox.centerX(), cellBox.centerY() + AppUtils.dpToPxFloat(getContext(), 8), valuePaint);
            else {
                Bitmap bmp = BitmapFactory.decodeResource(getContext().getResources(), WeatherCodes.getIconResource(Integer.valueOf(weatherCode)));
                canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), cellBox, bitmapPaint);
            }
            runLength = 1;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returning here also means the paints and lists from initPaints are never used for empty
        // data.
        if (weathers == null || weathers.isEmpty()) return;

        //画分段背景
        drawDayBackground(canvas, points);
        //画温度线
        drawTempCurve(canvas, points);
        // Inside each hour, the bubble is drawn first and later items paint over it. Hours must be
        // visited in ascending order for the run counters in drawDayIcon and drawWindLabel.
        for (int i = 0; i < targets.size(); i++) {
            Rect rect = targets.get(i).bounds;
            Point point = targets.get(i).point;
            //画气泡提示框和实时温度值
            drawTempBubble(canvas, i);
            //画分段天气icon
            drawDayIcon(canvas, i, points);
            //画降水图标
            drawIcon(canvas, rect, i);
            drawSelectedTemp(canvas, rect, i);
            //画风力标签

            drawWindLabel(canvas, i, point);
            //时间标签
            drawTimeLabel(canvas, rect, i);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's specs are ignored. The view is always exactly contentWidth by
        // contentHeight, or 0 by 0 before data arrives.
        setMeasuredDimension(contentWidth, contentHeight);
    }

    /**
     * Used for inflation with a style attribute, and by the two-argument constructor.
     */
    public Today24HourView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Each getTimeText must parse as an int. Otherwise Integer.valueOf throws, after weathers, the
     * range and the preferences are set but before anything is measured.
     */
    public void setData(List<CurrentWeather> data, int max, int min) {
        this.weathers = data;
        rangeMax = max;
        rangeMin = min;
        if (weatherPreferences == null) weatherPreferences = new WeatherPreferences(context);

        int num = data.size();
        // An empty list is stored, so onDraw draws nothing, but sizes, targets and the measured
        // size keep their previous values.
        if (num == 0) return;
        int temperatures[] = new int[num];
        int temperatures2[] = new int[num];


        for (int i = 0; i < num; i++) {
            temperatures[i] = Integer.valueOf(data.get(i).getTimeText());
            temperatures2[i] = Integer.valueOf(data.get(i).getTimeText());

        }

        // maxOf and minOf scan arrays holding the same parsed values, giving the range that
        // getTempPoint maps onto lowY to highY.
        maxTemp = maxOf(temperatures);
        minTemp = minOf(temperatures2);
        // hourCount must be set before initPaints, which derives contentWidth from it. initPaints
        // must come before buildTargets, which needs points and the pixel sizes.
        hourCount = data.size();
        initPaints();
        buildTargets();
        invalidate();
        // The content width changes with the hour count, so the view is marked for a new layout
        // and onMeasure reports the new size.
        forceLayout();
        requestLayout();
    }


}
