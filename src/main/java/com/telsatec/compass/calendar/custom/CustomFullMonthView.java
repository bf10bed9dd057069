/*
 * Draws each day cell of a month grid. Today and the selected day get a rounded highlight, and
 * every cell gets its day number. A scheme mark becomes a corner badge or a bottom dot. The cell
 * then shows a weather icon with an optional rain or snow badge, or a lunar, solar-term or
 * festival line beneath the number. Paints are set up once in the constructor, and onPreviewHook
 * copies the base lunar text size into the term and festival paints. onDrawText resets colors and
 * alphas for each cell, because the shared paint fields keep whatever state the previous cell
 * left.
 */
package com.telsatec.compass.calendar.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.telsatec.calendarview.CalendarBean;
import com.telsatec.calendarview.CalendarUtil;
import com.telsatec.calendarview.MonthView;
import com.telsatec.compass.App;
import com.telsatec.compass.R;

import app.skin.SkinManager;
import app.util.AppUtils;
import app.util.StringUtils;
import app.util.ThemeResources;
import app.weather.WeatherCodes;

import androidx.core.content.ContextCompat;

public class CustomFullMonthView extends MonthView {

    /**
     * Solar-term paint; its text size is copied from the base lunar paint in onPreviewHook.
     */
    public Paint mSolarTermTextPaint = new Paint();   //节气绘制画笔
    public Paint mFestivalTextPaint = new Paint();   //节日绘制画笔
    public Paint mTextPaint = new Paint();
    public Paint mPointPaint = new Paint();
    public Paint mSchemeBasicPaint = new Paint();
    public Paint mCurrentDayPaint = new Paint();
    public Paint mWeatherStatePaint;

    public int mRadius;

    /**
     * Baseline offset from the badge's top edge, so that a letter drawn at cellTop + padding +
     * this value sits roughly centered in the badge circle.
     */
    public float mSchemeBaseLine;
    /**
     * Badge circle radius in px (7dp), used for both the holiday badge and the rain or snow badge.
     */
    public float mCircleRadius;
    public int mPadding;
    public float mPointRadius;
    public ThemeResources themeUtils;
    /**
     * Reused for today's highlight rectangle so no RectF is allocated for each cell.
     */
    public RectF mBrounds;
    public Context mContext;

    public boolean showWeather = false;//默认不显示天气
    /**
     * 自定义MonthView
     */
    public CustomFullMonthView(Context context) {
        super(context);
        themeUtils = new ThemeResources(context);
        mContext = context;
        mBrounds = new RectF();
        mTextPaint.setTextSize(CalendarUtil.sp2px(context, 9));
        mTextPaint.setColor(0xffffffff);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFakeBoldText(true);

        mSolarTermTextPaint.setColor(Color.parseColor("#359959"));
        mSolarTermTextPaint.setAntiAlias(true);
        mSolarTermTextPaint.setTextAlign(Paint.Align.CENTER);

        mFestivalTextPaint.setColor(context.getResources().getColor(R.color.colorPrimary));
        mFestivalTextPaint.setAntiAlias(true);
        mFestivalTextPaint.setTextAlign(Paint.Align.CENTER);

        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeBasicPaint.setFakeBoldText(true);
        mSchemeBasicPaint.setColor(Color.WHITE);

        mWeatherStatePaint = new Paint();
        mWeatherStatePaint.setAntiAlias(true);
        mWeatherStatePaint.setStyle(Paint.Style.FILL);
        mWeatherStatePaint.setTextAlign(Paint.Align.CENTER);
        mWeatherStatePaint.setFakeBoldText(true);
        mWeatherStatePaint.setColor(Color.WHITE);

        mCurrentDayPaint.setAntiAlias(true);
        mCurrentDayPaint.setStyle(Paint.Style.FILL);
        mCurrentDayPaint.setColor(context.getResources().getColor(R.color.colorPrimary));

        mPointPaint.setAntiAlias(true);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setTextAlign(Paint.Align.CENTER);
        mPointPaint.setColor(Color.RED);

        // Density conversions happen once here; at density 2.0 the circle radius is 14px, the
        // padding 6px and the point radius 4px.
        mCircleRadius = dipToPx(getContext(), 7);
        mPadding = dipToPx(getContext(), 3);
        mPointRadius = dipToPx(mContext, 2);

        // Metrics come from mSchemeBasicPaint at its current text size, so a later text size
        // change on that paint does not move the baseline.
        Paint.FontMetrics metrics = mSchemeBasicPaint.getFontMetrics();
        mSchemeBaseLine = mCircleRadius - metrics.descent + (metrics.bottom - metrics.top) / 2 + dipToPx(getContext(), 1);
    }
    /**
     * dp转px
     *
     * @param context context
     * @param dpValue dp值
     * @return px值
     */
    public static int dipToPx(Context context, float dpValue) {
        // Rounds to the nearest pixel, not down: 7dp at density 2.75 gives 19.25 + 0.5 = 19.75,
        // which the cast truncates to 19.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onDrawScheme(Canvas canvas, CalendarBean calendar, int x, int y) {
        boolean isSelected = isSelected(calendar);
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, CalendarBean calendar, int x, int y, boolean hasScheme) {
        // The rectangle matches today's highlight in onDrawText: inset 5dp on the left, top and
        // right and 3dp at the bottom.
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;

        // Today is skipped because onDrawText already fills today's cell with mCurrentDayPaint,
        // and drawing the selection over it would hide that fill.
        if (!calendar.isCurrentDay()) {
            RectF rect = new RectF();
            rect.set(AppUtils.systemDpToPx(5)+x, AppUtils.systemDpToPx(5)+y, x + mItemWidth-AppUtils.systemDpToPx(5),  y + mItemHeight-AppUtils.systemDpToPx(3));
            canvas.drawRoundRect(rect, 10f, 10f, mSelectedPaint);
        }
        return true;
    }

    @Override
    public void onDrawText(Canvas canvas, CalendarBean calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        // Moves the day number up by a sixth of the cell height from the base baseline; for a
        // 120px cell that is 20px.
        int top = y - mItemHeight / 6;
        int cy = mItemHeight / 2;
        //绘制背景
        if (calendar.isCurrentDay()) {
            mBrounds.set(AppUtils.systemDpToPx(5)+x, AppUtils.systemDpToPx(5)+y, x + mItemWidth-AppUtils.systemDpToPx(5),  y + mItemHeight-AppUtils.systemDpToPx(3));
            canvas.drawRoundRect(mBrounds, 10f, 10f, mCurrentDayPaint);
        }
        //绘制标记
        if (hasScheme && !calendar.getScheme().contains("weather")) {
            Paint markPaint = new Paint();
            markPaint.setAntiAlias(true);
            markPaint.setTextAlign(Paint.Align.CENTER);
            // Scheme 班 takes one color and any other scheme with 休 takes the second. Outside the
            // current month the same RGB is used with an 0x80 alpha prefix.
            if (calendar.getScheme().contains("班") || calendar.getScheme().contains("休")) {
                if (calendar.getScheme().contains("班")) {
                    if (calendar.isCurrentMonth()) {
                        markPaint.setColor(Color.parseColor("#359959"));
                    } else {
                        markPaint.setColor(Color.parseColor("#80359959"));
                    }
                } else if (calendar.isCurrentMonth()) {
                    markPaint.setColor(Color.parseColor("#d55554"));
                } else {
                    markPaint.setColor(Color.parseColor("#80d55554"));
                }
                // mTextPaint is shared across cells, so its alpha must be set on every badge draw
                // or the previous cell's value would carry over.
                if (calendar.isCurrentMonth()) {
                    mTextPaint.setAlpha(255);
                } else {
                    mTextPaint.setAlpha(80);
                }
                // Badge center is padding + radius below the cell top and sits near the right
                // edge, pulled in by the padding, half the radius and 2dp.
                float cyl = mPadding + y;
                canvas.drawCircle(x + mItemWidth - mPadding - (mCircleRadius / 2) - AppUtils.systemDpToPx(2), cyl + mCircleRadius, mCircleRadius, markPaint);
                Rect bounds = new Rect();
                mTextPaint.getTextBounds(calendar.getScheme(), 0, calendar.getScheme().length(), bounds);
                canvas.drawText(calendar.getScheme(), x + mItemWidth - mPadding - mCircleRadius - AppUtils.systemDpToPx(6) / 2, cyl + mSchemeBaseLine - AppUtils.systemDpToPx(1) / 2, mTextPaint);
            } else if (calendar.getScheme().contains("日程") || calendar.getScheme().contains("生日")) {
                if (calendar.isCurrentMonth()) {
                    // Today's dot is white so it stays visible on the mCurrentDayPaint fill; other
                    // days outside the current month get a fixed gray.
                    if (calendar.isCurrentDay()) {
                        markPaint.setColor(Color.WHITE);
                    } else {
                        markPaint.setColor(calendar.getSchemeColor());
                    }
                } else {
                    markPaint.setColor(Color.parseColor("#a6a6a6"));
                }
                canvas.drawCircle(x + mItemWidth / 2, (y + mItemHeight) - AppUtils.systemDpToPx(8), mPointRadius, markPaint);
            }
        }
        // Colors are re-read from the skin on every cell. setColor also replaces the alpha, so it
        // must come before the setAlpha calls below.
        mCurMonthTextPaint.setColor(SkinManager.getInstance().getColor("solarTextColor", R.color.colorPrimaryText));
        mCurMonthLunarTextPaint.setColor(SkinManager.getInstance().getColor("lunarTextColor", R.color.colorSecondaryText));
        if (calendar.isCurrentMonth()) {
            mCurMonthTextPaint.setAlpha(255);
            mCurMonthLunarTextPaint.setAlpha(255);
            mSolarTermTextPaint.setAlpha(255);
            mCurMonthWeekTextPaint.setAlpha(255);
            mFestivalTextPaint.setAlpha(255);
        } else {
            // For days outside the current month, theme mode 0 dims every paint to alpha 60. Any
            // other mode dims the day number to 80 and the lunar, term, weekend and festival
            // paints to 150.
            if(themeUtils.getThemeMode(mContext)==0){
                mCurMonthTextPaint.setAlpha(60);
                mCurMonthLunarTextPaint.setAlpha(60);
                mSolarTermTextPaint.setAlpha(60);
                mCurMonthWeekTextPaint.setAlpha(60);
                mFestivalTextPaint.setAlpha(60);
            }else {
                mCurMonthTextPaint.setAlpha(80);
                mCurMonthLunarTextPaint.setAlpha(150);
                mSolarTermTextPaint.setAlpha(150);
                mCurMonthWeekTextPaint.setAlpha(150);
                mFestivalTextPaint.setAlpha(150);
            }
        }
        // Week values 0 and 6 use the weekend paint. Both arms of the inner choice pick the same
        // paint, so only today differs.
        if (calendar.getWeek() == 0 || calendar.getWeek() == 6) {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    mTextBaseLine + top,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthWeekTextPaint : mCurMonthWeekTextPaint);

        } else {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    mTextBaseLine + top,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mCurMonthTextPaint);
        }
        String weatherCode = calendar.getWeatherIcon();
        // When the scheme contains weather and an icon code is present, the icon replaces the
        // lunar line. Integer.valueOf throws NumberFormatException if the code is not numeric.
        if (calendar.getScheme().contains("weather") && !StringUtils.isBlank(weatherCode)) {
            Drawable drawable = ContextCompat.getDrawable(App.getAppContext(), WeatherCodes.getIconResource(Integer.valueOf(weatherCode)));
            // The cast requires the icon resource to be a bitmap drawable; any other drawable type
            // throws ClassCastException here.
            BitmapDrawable bd = (BitmapDrawable) drawable;
            Bitmap bitmap = bd.getBitmap();
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            // Scales the icon to 25dp tall whatever its source size: a 150px bitmap at density 3
            // gives 75/150 = 0.5.
            float scaleNeed = (float) (25f * AppUtils.getDensity(App.getAppContext()) / bitmapHeight);
            Matrix matrix = new Matrix();
            matrix.postScale(scaleNeed, scaleNeed);
            Bitmap bitmapTmp;
            bitmapTmp = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);

            Matrix matrixTmp = new Matrix();
            // Centers the scaled icon horizontally on the cell and vertically on the base text
            // line. It is then moved 2dp down, using the cell top y rather than the raised top
            // used for the day number.
            matrixTmp.postTranslate(cx - bitmapTmp.getWidth() / 2, mTextBaseLine + y - bitmapTmp.getHeight() / 2 + 2.0f * (AppUtils.getDensity(App.getAppContext())));
            canvas.drawBitmap(bitmapTmp, matrixTmp, null);
            // Each code is wrapped in commas before lookup, so it matches only a whole
            // comma-bounded entry; for example 1 does not match inside ,11,.
            if (WeatherCodes.moderateRainCodes.contains("," + weatherCode + ",")|| WeatherCodes.thunderShowerCodes.contains("," + weatherCode + ",")
                    || WeatherCodes.lightRainCodes.contains("," + weatherCode + ",") || WeatherCodes.showerCodes.contains("," + weatherCode + ",")
                    || WeatherCodes.stormRainCodes.contains("," + weatherCode + ",")|| WeatherCodes.hailCodes.contains("," + weatherCode + ",")||
                    WeatherCodes.heavyRainCodes.contains("," + weatherCode + ",")
            ) {
                Paint mSchemeBasicPaint = new Paint();
                mSchemeBasicPaint.setAntiAlias(true);
                mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
                mSchemeBasicPaint.setColor(Color.parseColor("#2AB6F4"));

                // Rain and snow badges sit at the top-left corner, mirroring the top-right holiday
                // badge at the same height.
                float cxl = x + mCircleRadius / 2 + AppUtils.systemDpToPx(6);
                float cyl = mPadding + y;
                canvas.drawCircle(cxl, cyl + mCircleRadius, mCircleRadius, mSchemeBasicPaint);
                Rect bounds = new Rect();
                // mTextPaint is set to white here, and that color stays on the shared paint for
                // later cells.
                mTextPaint.setColor(Color.parseColor("#ffffff"));
                mTextPaint.getTextBounds(calendar.getScheme(), 0, calendar.getScheme().length(), bounds);
                canvas.drawText("雨", x + mCircleRadius / 2 + AppUtils.systemDpToPx(3) / 2, y + mPadding + mSchemeBaseLine - AppUtils.systemDpToPx(1) / 2, mTextPaint);


            } else if (WeatherCodes.snowShowerCodes.contains("," + weatherCode + ",") || WeatherCodes.sleetCodes.contains("," + weatherCode + ",")
                    || WeatherCodes.lightSnowCodes.contains("," + weatherCode + ",") || WeatherCodes.heavySnowCodes.contains("," + weatherCode + ",")||
                    WeatherCodes.moderateSnowCodes.contains("," + weatherCode + ",")) {
                Paint mSchemeBasicPaint = new Paint();
                mSchemeBasicPaint.setAntiAlias(true);
                mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
                mSchemeBasicPaint.setColor(Color.parseColor("#2AB6F4"));

                float cxl = x + mCircleRadius / 2 + AppUtils.systemDpToPx(6);
                float cyl = mPadding + y;
                canvas.drawCircle(cxl, cyl + mCircleRadius, mCircleRadius, mSchemeBasicPaint);
                Rect bounds = new Rect();
                mTextPaint.setColor(Color.parseColor("#ffffff"));
                mTextPaint.getTextBounds(calendar.getScheme(), 0, calendar.getScheme().length(), bounds);
                canvas.drawText("雪", x + mCircleRadius / 2 + AppUtils.systemDpToPx(3) / 2, y + mPadding + mSchemeBaseLine - AppUtils.systemDpToPx(1) / 2, mTextPaint);
            }
        } else if (!TextUtils.isEmpty(calendar.getSolarTerm())) {
            canvas.drawText(calendar.getLunar(),
                    cx,
                    mTextBaseLine + y + mItemHeight / 10 - AppUtils.systemDpToPx(2),
                    calendar.isCurrentDay() ? mCurDayLunarTextPaint :
                            calendar.isCurrentMonth() ? TextUtils.isEmpty(calendar.getSolarTerm()) ? mCurMonthLunarTextPaint : mSolarTermTextPaint : TextUtils.isEmpty(calendar.getSolarTerm()) ? mCurMonthLunarTextPaint : mSolarTermTextPaint);
        } else {
            canvas.drawText(calendar.getLunar(),
                    cx,
                    mTextBaseLine + y + mItemHeight / 10 - AppUtils.systemDpToPx(2),
                    calendar.isCurrentDay() ? mCurDayLunarTextPaint :
                            calendar.isCurrentMonth() ? TextUtils.isEmpty(calendar.getGregorianFestival()) && TextUtils.isEmpty(calendar.getTraditionFestival()) ? mCurMonthLunarTextPaint : mFestivalTextPaint : TextUtils.isEmpty(calendar.getGregorianFestival()) && TextUtils.isEmpty(calendar.getTraditionFestival()) ? mCurMonthLunarTextPaint : mFestivalTextPaint);
        }

    }

    @Override
    public void onPreviewHook() {
        // The term and festival paints only get a size here, so this hook must run before text is
        // drawn for their size to match the lunar line.
        mSolarTermTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        mFestivalTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        // Integer division runs before the multiply. A 110px minimum gives 10 * 5 = 50, and so
        // does 120px, so mRadius steps in multiples of 5.
        mRadius = Math.min(mItemWidth, mItemHeight) / 11 * 5;
    }
    public void setShowWeather(boolean showWeather) {
        // Stores the weather flag, which starts as false.
        this.showWeather = showWeather;
    }
}
