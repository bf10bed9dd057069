/*
 * Draws each day cell of a month grid for the calendar library's MonthView. A cell can hold a
 * rounded background for today or for the selected day, the solar day number, a corner badge for a
 * holiday marker, and either a scaled weather icon with a rain or snow badge or the lunar line.
 * The constructor builds the paints and pixel sizes once, and onPreviewHook copies the lunar text
 * size into the solar-term and festival paints. onDrawText then reads per-day data from
 * CalendarBean and skin colors from SkinManager each time a cell is drawn, setting the shared
 * paints' alphas again from the cell's month state.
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

import androidx.core.content.ContextCompat;

import settings.CalendarPreferences;

import app.skin.SkinManager;

import app.util.AppUtils;
import app.util.StringUtils;
import app.util.ThemeResources;

import app.weather.WeatherCodes;

public class CustomWeatherMonthView extends MonthView {
    /**
     * Shared paint for the white badge glyphs; its alpha is changed in the holiday branch of
     * onDrawText, and its color in the weather branches.
     */
    public Paint mTextPaint = new Paint();
    public int mRadius;
    public Paint mSolarTermTextPaint = new Paint();
    public Paint mFestivalTextPaint = new Paint();
    public Paint mPointPaint = new Paint();
    public Paint mCurrentDayPaint = new Paint();
    public Paint mSchemeBasicPaint = new Paint();
    public Paint mWeatherStatePaint;
    public float mSchemeBaseLine;
    public boolean showWeather = false;

    /**
     * Badge circle radius, in pixels, fixed at 7dp in the constructor.
     */
    public float mCircleRadius;
    public int mPadding;
    public float mPointRadius;
    /**
     * Reused on each draw of today's cell, so no new RectF is allocated for it.
     */
    public RectF mBrounds;
    public CalendarPreferences preferences;
    public ThemeResources themeUtils;
    public Context mContext;

    public CustomWeatherMonthView(Context context) {
        super(context);
        themeUtils = new ThemeResources(context);
        this.mContext = context;
        preferences = new CalendarPreferences(context);
        mBrounds = new RectF();

        mTextPaint.setTextSize(CalendarUtil.sp2px(context, 9));
        mTextPaint.setColor(0xffffffff);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFakeBoldText(true);

        mSolarTermTextPaint.setColor(Color.parseColor("#359959"));
        mSolarTermTextPaint.setAntiAlias(true);
        mSolarTermTextPaint.setTextAlign(Paint.Align.CENTER);

        mFestivalTextPaint.setColor(context.getResources().getColor(R.color.calendar_festival));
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
        mCurrentDayPaint.setColor(context.getResources().getColor(R.color.calendar_festival));

        mPointPaint.setAntiAlias(true);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setTextAlign(Paint.Align.CENTER);
        mPointPaint.setColor(0xffff0000);

        mCircleRadius = dipToPx(getContext(), 7);
        mPadding = dipToPx(getContext(), 3);
        mPointRadius = dipToPx(context, 2);
        Paint.FontMetrics metrics = mSchemeBasicPaint.getFontMetrics();
        // Baseline offset from the top padding that roughly centres a glyph inside a badge circle.
        // It uses mSchemeBasicPaint's font metrics: half the line height, minus the descent, plus
        // the radius and 1dp.
        mSchemeBaseLine = mCircleRadius - metrics.descent + (metrics.bottom - metrics.top) / 2 + dipToPx(getContext(), 1);
    }

    /**
     * dp转px
     *
     * @param context context
     * @param dpValue dp value
     * @return px value
     */
    public static int dipToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 7dp at density 2.75
        // gives 19.25 + 0.5 = 19.75, which becomes 19.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onDrawScheme(Canvas canvas, CalendarBean calendarBean, int x, int y) {
        isSelected(calendarBean);

    }

    @Override
    public boolean onDrawSelected(Canvas canvas, CalendarBean calendar, int x, int y, boolean hasScheme) {
        // Today's cell is skipped here because onDrawText fills it with mCurrentDayPaint. Any
        // other selected day gets a rounded rectangle inset 3dp left, right and bottom and 5dp at
        // the top, with a 10px corner radius.
        int cx = mItemWidth / 2;
        int cy = mItemHeight / 2;

        if (!calendar.isCurrentDay()) {
            RectF rect = new RectF();
            rect.set(AppUtils.systemDpToPx(3) + x, AppUtils.systemDpToPx(5) + y, mItemWidth + x - AppUtils.systemDpToPx(3), mItemHeight + y - AppUtils.systemDpToPx(3));
            canvas.drawRoundRect(rect, 10, 10, mSelectedPaint);
        }
        return true;
    }

    @Override
    public void onDrawText(Canvas canvas, CalendarBean calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // cx is absolute within the row, while cy is only half the cell height. The day number is
        // lifted by a sixth of the cell height, e.g. 10px for a 60px cell.
        int cx = x + mItemWidth / 2;
        int cy = mItemHeight / 2;
        int top = y - mItemHeight / 6;

        if (calendar.isCurrentDay()) {
            // Same inset rectangle as onDrawSelected, so today's fill and the selection frame line
            // up.
            mBrounds.set(AppUtils.systemDpToPx(3) + x, AppUtils.systemDpToPx(5) + y, mItemWidth + x - AppUtils.systemDpToPx(3), mItemHeight + y - AppUtils.systemDpToPx(3));
            canvas.drawRoundRect(mBrounds, 10, 10, mCurrentDayPaint);
        }


        if (hasScheme) {

            // Local paint for the badge circle only; it shadows the field, and the glyph below is
            // still drawn with this.mTextPaint.
            Paint mTextPaint = new Paint();
            mTextPaint.setAntiAlias(true);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            String holiday = calendar.getHoliday();
            // The badge appears only when the holiday text contains 班 or 休. 班 picks the first
            // color pair and anything else the second, each at full opacity in the current month
            // and with 0x80 alpha otherwise.
            if (!StringUtils.isBlank(holiday) && (holiday.contains("班") || holiday.contains("休"))) {
                if (holiday.contains("班")) {
                    if (calendar.isCurrentMonth()) {
                        mTextPaint.setColor(Color.parseColor("#359959"));
                    } else {
                        mTextPaint.setColor(Color.parseColor("#80359959"));
                    }
                } else {
                    if (calendar.isCurrentMonth()) {
                        mTextPaint.setColor(Color.parseColor("#d55554"));
                    } else {
                        mTextPaint.setColor(Color.parseColor("#80d55554"));
                    }
                }

                if (calendar.isCurrentMonth()) {
                    this.mTextPaint.setAlpha(255);
                } else {
                    this.mTextPaint.setAlpha(80);
                }
                // Badge circle centre: near the cell's top-right corner, pulled in by the padding,
                // half the radius and 2dp, and one radius below the top padding.
                canvas.drawCircle(x + mItemWidth - mPadding - mCircleRadius / 2 - AppUtils.systemDpToPx(2), y + mPadding + mCircleRadius, mCircleRadius, mTextPaint);
                Rect bounds = new Rect();
                String text = holiday;
                this.mTextPaint.getTextBounds(text, 0, text.length(), bounds);
                canvas.drawText(text, x + mItemWidth - mPadding - mCircleRadius - AppUtils.systemDpToPx(6) / 2, y + mPadding + mSchemeBaseLine - AppUtils.systemDpToPx(1) / 2, this.mTextPaint);

            }
        }
        // Skin colors are read on every cell so a theme change takes effect on the next draw; the
        // alphas below are applied afterwards because setColor replaces the alpha.
        mCurMonthTextPaint.setColor(SkinManager.getInstance().getColor("solarTextColor", R.color.newThemeTextColor));
        mCurMonthLunarTextPaint.setColor(SkinManager.getInstance().getColor("lunarTextColor", R.color.white_60));

        // Current-month days are opaque. Other days fade to 60 when theme mode is 0, and otherwise
        // to 80 for the day number and 150 for the lunar, solar-term, weekend and festival paints.
        if (calendar.isCurrentMonth()) {
            mCurMonthTextPaint.setAlpha(255);
            mCurMonthLunarTextPaint.setAlpha(255);
            mSolarTermTextPaint.setAlpha(255);
            mCurMonthWeekTextPaint.setAlpha(255);
            mFestivalTextPaint.setAlpha(255);
        } else if (themeUtils.getThemeMode(mContext) == 0) {
            mCurMonthTextPaint.setAlpha(60);
            mCurMonthLunarTextPaint.setAlpha(60);
            mSolarTermTextPaint.setAlpha(60);
            mCurMonthWeekTextPaint.setAlpha(60);
            mFestivalTextPaint.setAlpha(60);
        } else {
            mCurMonthTextPaint.setAlpha(80);
            mCurMonthLunarTextPaint.setAlpha(150);
            mSolarTermTextPaint.setAlpha(150);
            mCurMonthWeekTextPaint.setAlpha(150);
            mFestivalTextPaint.setAlpha(150);
        }


        // getWeek values 0 and 6 are the weekend columns and take the week paint; today always
        // takes mCurDayTextPaint.
        if (calendar.getWeek() == 0 || calendar.getWeek() == 6) {

            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() ? mCurMonthWeekTextPaint : mCurMonthWeekTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mCurMonthTextPaint);
        }

        String weatherIcon = calendar.getWeatherIcon();
        // Requires getScheme() to be non-null, and weatherIcon to parse as an int and map to a
        // BitmapDrawable, or the parse or cast throws. When this branch runs, no lunar line is
        // drawn.
        if (calendar.getScheme().contains("weather") && !StringUtils.isBlank(weatherIcon)) {
            Drawable drawable = ContextCompat.getDrawable(App.getAppContext(), WeatherCodes.getIconResource(Integer.valueOf(weatherIcon)));

            Bitmap b = ((BitmapDrawable) drawable).getBitmap();
            int bitW = b.getWidth();
            int bitH = b.getHeight();
            // The icon is scaled to a target height of 25 times the density, keeping its aspect
            // ratio. For example, density 2 and a 100px-high bitmap give n = 50 / 100 = 0.5 on
            // both axes.
            float newHeight = 25 * AppUtils.getDensity(App.getAppContext());
            float n = newHeight / bitH;
            Matrix matrix = new Matrix();
            matrix.postScale(n, n); // 长和宽放大缩小的比例
            Bitmap resizeBitmap = Bitmap.createBitmap(b, 0, 0, bitW, bitH, matrix, true);
            Matrix m = new Matrix();
            // Centres the scaled icon on cx and on the day-number baseline row, shifted down 2
            // times the density.
            m.postTranslate(cx - resizeBitmap.getWidth() / 2, mTextBaseLine + y - resizeBitmap.getHeight() / 2 + 2 * AppUtils.getDensity(App.getAppContext()));
            canvas.drawBitmap(resizeBitmap, m, null);

            // 天气代码列表以逗号分隔，前后加逗号做整项匹配
            if (WeatherCodes.lightRainCodes.contains("," + weatherIcon + ",")
                    || WeatherCodes.moderateRainCodes.contains("," + weatherIcon + ",")
                    || WeatherCodes.heavyRainCodes.contains("," + weatherIcon + ",")
                    || WeatherCodes.stormRainCodes.contains("," + weatherIcon + ",")
                    || WeatherCodes.showerCodes.contains("," + weatherIcon + ",")
                    || WeatherCodes.thunderShowerCodes.contains("," + weatherIcon + ",")
                    || WeatherCodes.freezingRainCodes.contains("," + weatherIcon + ",")) {

                Paint mTextPaint = new Paint();
                mTextPaint.setAntiAlias(true);
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                mTextPaint.setColor(Color.parseColor("#2AB6F4"));
                // Rain badge: a circle near the top-left corner, mirroring the holiday badge on
                // the right, with the 雨 glyph drawn in white.
                canvas.drawCircle(x + mCircleRadius / 2 + AppUtils.systemDpToPx(6), y + mPadding + mCircleRadius, mCircleRadius, mTextPaint);
                Rect bounds = new Rect();
                this.mTextPaint.setColor(Color.parseColor("#ffffff"));
                String text = calendar.getScheme();
                // The bounds measured here are not read afterwards; drawing position comes from
                // fixed offsets.
                this.mTextPaint.getTextBounds(text, 0, text.length(), bounds);
                canvas.drawText("雨", x + mCircleRadius / 2 + AppUtils.systemDpToPx(3) / 2, y + mPadding + mSchemeBaseLine - AppUtils.systemDpToPx(1) / 2, this.mTextPaint);

            } else if (WeatherCodes.lightSnowCodes.contains("," + weatherIcon + ",")
                    || WeatherCodes.moderateSnowCodes.contains("," + weatherIcon + ",")
                    || WeatherCodes.heavySnowCodes.contains("," + weatherIcon + ",")
                    || WeatherCodes.stormSnowCodes.contains("," + weatherIcon + ",")
                    || WeatherCodes.sleetCodes.contains("," + weatherIcon + ",")) {

                Paint mTextPaint = new Paint();
                mTextPaint.setAntiAlias(true);
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                mTextPaint.setColor(Color.parseColor("#2AB6F4"));

                // Snow badge: same place and color as the rain badge, with the 雪 glyph.
                canvas.drawCircle(x + mCircleRadius / 2 + AppUtils.systemDpToPx(6), y + mPadding + mCircleRadius, mCircleRadius, mTextPaint);
                Rect bounds = new Rect();
                this.mTextPaint.setColor(Color.parseColor("#ffffff"));
                String text = calendar.getScheme();
                this.mTextPaint.getTextBounds(text, 0, text.length(), bounds);
                canvas.drawText("雪", x + mCircleRadius / 2 + AppUtils.systemDpToPx(3) / 2, y + mPadding + mSchemeBaseLine - AppUtils.systemDpToPx(1) / 2, this.mTextPaint);

            }
        } else if (!TextUtils.isEmpty(calendar.getSolarTerm())) {

            // Runs only when there is no weather icon. When a solar term is set, any day except
            // today draws its lunar text with the solar-term paint, whatever its month.
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10 - AppUtils.systemDpToPx(2),
                    calendar.isCurrentDay() ? mCurDayLunarTextPaint :
                            calendar.isCurrentMonth() ?
                                    (!TextUtils.isEmpty(calendar.getSolarTerm()) ? mSolarTermTextPaint : mCurMonthLunarTextPaint) :
                                    (!TextUtils.isEmpty(calendar.getSolarTerm()) ? mSolarTermTextPaint : mCurMonthLunarTextPaint));
        } else {
            // Festival paint is used when either the Gregorian or the traditional festival is
            // non-empty; otherwise the plain lunar paint is used.
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10 - AppUtils.systemDpToPx(2),
                    calendar.isCurrentDay() ? mCurDayLunarTextPaint :
                            calendar.isCurrentMonth() ?
                                    (TextUtils.isEmpty(calendar.getGregorianFestival()) && TextUtils.isEmpty(calendar.getTraditionFestival()) ? mCurMonthLunarTextPaint : mFestivalTextPaint) :
                                    (TextUtils.isEmpty(calendar.getGregorianFestival()) && TextUtils.isEmpty(calendar.getTraditionFestival()) ? mCurMonthLunarTextPaint : mFestivalTextPaint));
        }
    }

    @Override
    public void onPreviewHook() {
        // Called before drawing so that the solar-term and festival lines match the library's
        // lunar text size.
        mSolarTermTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        mFestivalTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());

        // Integer division floors before multiplying, e.g. min 66 gives 66 / 11 = 6, then 6 * 5 =
        // 30.
        mRadius = Math.min(mItemWidth, mItemHeight) / 11 * 5;

    }

    public void setShowWeather(boolean showWeather) {
        this.showWeather = showWeather;
    }
}
