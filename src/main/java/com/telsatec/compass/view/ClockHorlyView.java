/*
 * Draws the next twelve hourly forecasts as a ring around a fixed 270dp square, with each entry's
 * temperature and weather icon at its clock position, plus a translucent rounded bar over the
 * first hour. setWeatherUpdate replaces the list and calls invalidate(). onDraw calls
 * drawHourNumerals before drawHourHand. The order matters because drawHourNumerals sets
 * currentHour from the first entry, and drawHourHand then rotates the bar by that value.
 */
package com.telsatec.compass.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.telsatec.compass.App;
import com.telsatec.compass.R;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

import app.util.AppUtils;

import app.weather.WeatherCodes;
import app.weather.WeatherReport;

import app.util.AppUtils;

public class ClockHorlyView extends View {
    public Paint hourPaint;
    public Paint textPaint;
    /**
     * Only the first 12 entries are read. Entry 0 fixes the starting angle, and each later entry
     * is placed one hour further on.
     */
    public List<WeatherReport.HourlyWeather> hourlyList = new ArrayList<>();
    /**
     * Both are set to 270dp in initPaints and forced on the layout in onMeasure. All rotations
     * pivot on (width/2, height/2).
     */
    public int width, height; // 控件的宽度和高度
    public int textSize; // 文字大小
    public Context context;
    /**
     * Holds the first entry's hour folded to the 0..12 range. Both 0 and 12 rotate to the top.
     */
    public int currentHour = 0;
    public Rect textBounds;

    public ClockHorlyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClockHorlyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleLoading);

        final int defaultLineColor = Color.LTGRAY;
        int lineColor = ta.getColor(R.styleable.CircleLoading_circle_loading_line_color, defaultLineColor);

        final int defaultProgressLineColor = Color.BLUE;
        int progressLineColor = ta.getColor(R.styleable.CircleLoading_circle_loading_progress_line_color, defaultProgressLineColor);

        final int defaultProgress = Color.RED;
        int progress = ta.getColor(R.styleable.CircleLoading_progress, defaultProgress);

        final int defaultTextSize = 25;
        // Of the values read from the CircleLoading attributes, only textSize is used later. It
        // falls back to 25px when the attribute is absent.
        textSize = ta.getDimensionPixelSize(R.styleable.CircleLoading_circle_loading_textsize, defaultTextSize);

        ta.recycle();

        initPaints();
    }

    public final void initPaints() {
        this.context = getContext();
        width = AppUtils.dpToPx(context, 270);
        height = AppUtils.dpToPx(context, 270);

        hourPaint = new Paint();
        hourPaint.setAntiAlias(true);
        hourPaint.setColor(Color.parseColor("#50ffffff"));
        hourPaint.setStrokeWidth(AppUtils.dpToPx(this.context,1));
        hourPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        textPaint.setStrokeWidth(AppUtils.dpToPx(this.context,1));
        textPaint.setStyle(Paint.Style.FILL);

        textBounds = new Rect(); // 初始化文本边界
    }

    @Override
    public void onDraw(Canvas canvas) {

        drawHourNumerals(canvas);
        drawHourHand(canvas);

    }

    public final void drawHourNumerals(Canvas canvas) {
        canvas.save();

        // Drawing needs at least 12 entries. With fewer than 12, nothing is drawn and currentHour
        // keeps its last value.
        if (hourlyList==null || hourlyList.size()<12) {
            canvas.restore();
            return;
        }
        // The rotations build up on the same canvas. The first rotation is hour*30 and each later
        // one adds 30, so entry i sits at (firstHour+i)*30 degrees. For example, a first hour of
        // 15 puts entry 0 at 90 degrees and entry 1 at 120.
        for (int i = 0; i < 12; i++) {  // 显示未来12个小时
            WeatherReport.HourlyWeather hourly = hourlyList.get(i);  // 获取该小时的天气
            // getHour() must hold a numeric string, or Integer.valueOf throws
            // NumberFormatException.
            int hour = Integer.valueOf(hourly.getHour());
            // Folds 24-hour values into clock positions: 15 becomes 3, while 0 and 12 stay
            // unchanged.
            if(hour>12)
            {
                hour=hour-12;
            }
            if(i == 0)
            {
                currentHour=hour;
                canvas.rotate(hour * 30f, width / 2, height / 2);  // 每小时30度
            }else{
                canvas.rotate(30f, width / 2, height / 2);  // 每小时30度
            }
            String hourText =hourly.getTemp()+"°";

            textPaint.getTextBounds(hourText, 0, hourText.length(), textBounds); // 获取字符串的边界
            // In the rotated frame the text is centred on the vertical axis with its baseline 40dp
            // from the top, so it lands at that hour's position on the ring.
            canvas.drawText(hourText,  width / 2-textBounds.width()/2.0F, AppUtils.dpToPx(this.context,40), textPaint);

            // The icon resource comes from the numeric iconDay code. The drawable must be a
            // BitmapDrawable, or the cast on the next line throws.
            Drawable drawableTemp = ContextCompat.getDrawable(App.getAppContext(), WeatherCodes.getIconResource(Integer.valueOf(hourly.getIconDay())));
            Bitmap bitmap = ((BitmapDrawable) drawableTemp).getBitmap();
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            // The scale factor is the target height (25 density units) divided by the bitmap
            // height. At density 2, a 25px-high bitmap gives a factor of 2.
            float scaleHeight = (AppUtils.getDensity(App.getAppContext())*25) / bitmapHeight;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleHeight, scaleHeight);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
            // 绘制位图
            matrix = new Matrix();
            // Centres the scaled icon horizontally, 2dp from the top of the rotated frame, above
            // the temperature text.
            matrix.postTranslate(width / 2-bitmap.getWidth()/2, AppUtils.dpToPx(this.context,2));
            canvas.drawBitmap(bitmap, matrix,null);
        }
        // Undoes all twelve accumulated rotations in one step, so drawHourHand starts from an
        // unrotated canvas.
        canvas.restore();
    }

    public final void drawHourHand(Canvas canvas) {
        canvas.save();
        // Draws a rounded bar 36dp wide and 50dp tall at the top edge, then turns it to
        // currentHour's clock position.
        canvas.rotate(currentHour * 30f, width / 2, height / 2);  // 每小时30度
        RectF rectF  = new RectF();
        rectF.set(width / 2 - AppUtils.dpToPx(this.context,18), AppUtils.dpToPx(this.context,0),
            width / 2 + AppUtils.dpToPx(this.context,18), AppUtils.dpToPx(this.context,50));
        canvas.drawRoundRect(rectF,AppUtils.dpToPx(this.context,5),AppUtils.dpToPx(this.context,5), hourPaint);
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 强制设置宽度和高度
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // 总是使用固定的宽度和高度
        setMeasuredDimension(width, height);
    }

    /**
     * weatherInfo and its hourly list must be non-null. The list's old contents are dropped before
     * the new entries are added.
     */
    public void setWeatherUpdate(WeatherReport weatherInfo) {
        hourlyList.clear();
        hourlyList.addAll(weatherInfo.getHourly());
        // 刷新视图以重新绘制
        invalidate();
    }
}
