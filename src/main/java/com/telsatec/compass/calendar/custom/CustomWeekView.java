/*
 * Draws each day cell of a one-week calendar row on a Canvas. The constructor sets up the paints
 * and the dp-based sizes, and onPreviewHook copies the lunar text size into the solar-term and
 * festival paints. For each cell at offset x, onDrawSelected draws the selection box. onDrawText
 * then draws, in order, today's highlight, a holiday badge, a schedule or birthday dot, and the
 * day number, followed by either a weather icon with a rain or snow badge or the lunar, festival
 * or solar-term label. All of these share the inherited mItemWidth, mItemHeight and mTextBaseLine.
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
import com.telsatec.calendarview.WeekView;
import com.telsatec.compass.App;
import com.telsatec.compass.R;

import androidx.core.content.ContextCompat;

import app.skin.SkinManager;

import app.util.AppUtils;
import app.util.StringUtils;

import app.weather.WeatherCodes;

/**
 * Its paints and sizes are public fields. They are set in the constructor or in onPreviewHook and
 * read while each cell is drawn.
 */
public class CustomWeekView extends WeekView {


    /**
     * 24节气画笔
     */
    public Paint mSolarTermTextPaint = new Paint();

    /**
     * 圆点画笔
     */
    public Paint mPointPaint = new Paint();

    /**
     * 今天背景画笔
     */
    public Paint mCurrentDayPaint = new Paint();
    /**
     * 节假日文本画笔
     */
    public Paint mFestivalTextPaint = new Paint();

    /**
     * Set in onPreviewHook to five elevenths of the shorter cell side, dividing first. For 120x150
     * cells, 120/11 is 10 in integer division, so the result is 50 rather than 54.
     */
    public int mRadius;

    /**
     * 圆圈半径
     */
    public float mCircleRadius;

    /**
     * 圆圈内文字画笔
     */
    public Paint mTextPaint = new Paint();

    /**
     * Its font metrics give mSchemeBaseLine in the constructor.
     */
    public Paint mSchemeBasicPaint = new Paint();
    /**
     * 圆圈内文字基线
     */
    public float mSchemeBaseLine;

    /**
     * 日程、生日圆点半径
     */
    public float mPointRadius;

    /**
     * Reused by onDrawText for today's highlight, rather than creating a new rectangle for every
     * cell.
     */
    public RectF mBrounds;
    public Context mContext;

    /**
     * 内边距
     */
    public int mPadding;

    /**
     * Every dp-derived size below is fixed using the screen density at construction time.
     */
    public CustomWeekView(Context context) {
        super(context);
        mContext = context;
        mBrounds = new RectF();
        mTextPaint.setTextSize(CalendarUtil.sp2px(context, 9f));
        mTextPaint.setColor(0xFFFFFFFF);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFakeBoldText(true);

        mSolarTermTextPaint.setColor(Color.parseColor("#359959"));
        mSolarTermTextPaint.setAntiAlias(true);
        mSolarTermTextPaint.setTextAlign(Paint.Align.CENTER);

        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeBasicPaint.setFakeBoldText(true);
        mSchemeBasicPaint.setColor(Color.WHITE);

        mPointPaint.setAntiAlias(true);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setTextAlign(Paint.Align.CENTER);
        mPointPaint.setColor(Color.RED);

        mFestivalTextPaint.setColor(context.getResources().getColor(R.color.colorPrimary));
        mFestivalTextPaint.setAntiAlias(true);
        mFestivalTextPaint.setTextAlign(Paint.Align.CENTER);

        mCurrentDayPaint.setAntiAlias(true);
        mCurrentDayPaint.setStyle(Paint.Style.FILL);
        mCurrentDayPaint.setColor(context.getResources().getColor(R.color.colorPrimary));

        // With density 3, dipToPx turns 7dp into 21px, 3dp into 9px and 2dp into 6px.
        mCircleRadius = dipToPx(getContext(), 7);

        mPadding = dipToPx(getContext(), 3);

        mPointRadius = dipToPx(context, 2);


        Paint.FontMetrics metrics = mSchemeBasicPaint.getFontMetrics();
        // Baseline offset measured from the top of a badge circle. The radius reaches the centre,
        // and adding half the font's full height minus its descent lowers the baseline so the
        // glyphs sit near the centre, then 1dp more. Callers add mPadding, which is where the
        // circle's top sits.
        mSchemeBaseLine = mCircleRadius - metrics.descent + (metrics.bottom - metrics.top) / 2 + CustomWeekView.dipToPx(getContext(), 1);

    }

    /**
     * Rounds half up by adding 0.5 before the int cast. At density 1.5, 7dp gives 10.5 + 0.5 =
     * 11px. Because the cast truncates toward zero, this rounding holds only for non-negative
     * results.
     */
    public static int dipToPx(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * @param canvas    canvas
     * @param calendar  日历
     * @param x         日历Card x起点坐标
     * @param hasScheme 是否有标记
     * @return 总是返回 true
     */
    @Override
    public boolean onDrawSelected(Canvas canvas, CalendarBean calendar, int x, boolean hasScheme) {
        int cx = x + mItemWidth / 2;
        int cy = mItemHeight / 2;
        // Today's cell gets no box here, because onDrawText fills the same inset rectangle with
        // mCurrentDayPaint.
        if (!calendar.isCurrentDay()) {
            RectF toDo_current = new RectF();
            // Inset by 3dp on the left, right and bottom and by 5dp at the top, with corners of
            // 10px radius.
            toDo_current.set(x + AppUtils.systemDpToPx(3), AppUtils.systemDpToPx(5), x + mItemWidth - AppUtils.systemDpToPx(3), mItemHeight - AppUtils.systemDpToPx(3));
            canvas.drawRoundRect(toDo_current, 10, 10, mSelectedPaint);
        }
        return true;
    }

    @Override
    public void onDrawText(Canvas canvas, CalendarBean calendar, int x, boolean hasScheme, boolean isSelected) {

        int cx = x + mItemWidth / 2;
        // Lifts the day number above the base baseline. With mItemHeight 120 at density 3, top is
        // -20 - 3 = -23px.
        int top = -mItemHeight / 6 - AppUtils.systemDpToPx(1);



        // Drawn first so that the badges, dot and text drawn after it appear on top of the
        // highlight.
        if (calendar.isCurrentDay()) {
            mBrounds.set(x + AppUtils.systemDpToPx(3), AppUtils.systemDpToPx(5), x + mItemWidth - AppUtils.systemDpToPx(3), mItemHeight - AppUtils.systemDpToPx(3));
            canvas.drawRoundRect(mBrounds, 10, 10, mCurrentDayPaint);
        }

        // hasScheme controls only the holiday badge and the dot. The day number and the weather or
        // lunar line are drawn either way.
        if (hasScheme) {
            Paint haoliday = new Paint();
            haoliday.setAntiAlias(true);
            //设置文字对齐方式：居中
            haoliday.setTextAlign(Paint.Align.CENTER);
            String scheme = calendar.getHoliday();
            if (!StringUtils.isBlank(scheme)) {
                // Only holiday strings containing 班 or 休 get a badge. If both characters occur, 班
                // sets the colour because it is tested first.
                if (scheme.contains("班") || scheme.contains("休")) {
                    if (scheme.contains("班")) {
                        haoliday.setColor(Color.parseColor("#359959"));
                    } else if (scheme.contains("休")) {
                        haoliday.setColor(Color.parseColor("#d55554"));
                    }
                    // Places the badge centre in the top-right corner, mPadding plus half the
                    // radius plus 2dp in from the right edge and one radius below mPadding.
                    float x_left1 = x + mItemWidth - mPadding - mCircleRadius / 2 - AppUtils.systemDpToPx(2);
                    float y_top1 = mPadding + mCircleRadius;
                    canvas.drawCircle(x_left1, y_top1, mCircleRadius, haoliday);
                    Rect solarbounds = new Rect();
                    mTextPaint.getTextBounds(scheme, 0, scheme.length(), solarbounds);
                    // The holiday string is drawn in mTextPaint, which is white, bold and 9sp, on
                    // the badge baseline. It uses the default left alignment and starts inside the
                    // circle.
                    canvas.drawText(scheme, (x + mItemWidth - mPadding - mCircleRadius - AppUtils.systemDpToPx(6) / 2),
                            mPadding + mSchemeBaseLine - AppUtils.systemDpToPx(1) / 2, mTextPaint);
                }
            }

            // getScheme() must be non-null here. A substring match on 日程 (schedule) or 生日
            // (birthday) adds a dot 8dp above the cell bottom.
            if (calendar.getScheme().contains("日程") || calendar.getScheme().contains("生日")) {
                // Today is checked first so the dot gets a colour distinct from mCurrentDayPaint,
                // which fills today's cell. Days outside the current month fall through to the
                // last colour.
                if (calendar.isCurrentDay()) {
                    haoliday.setColor(Color.WHITE);
                } else if (calendar.isCurrentMonth()) {
                    haoliday.setColor(Color.parseColor("#d55554"));
                } else {
                    haoliday.setColor(Color.parseColor("#80a6a6a6"));
                }
                canvas.drawCircle(x + mItemWidth / 2, mItemHeight - AppUtils.systemDpToPx(8), mPointRadius, haoliday);
            }
        }
        // Skin colours are reapplied on every draw, so a skin switch appears at the next redraw
        // without rebuilding the view.
        mCurMonthTextPaint.setColor(SkinManager.getInstance().getColor("solarTextColor", R.color.solarTextColor));
        mCurMonthLunarTextPaint.setColor(SkinManager.getInstance().getColor("lunarTextColor", R.color.lunarTextColor));
        // Days whose getWeek() is 0 or 6 use mCurMonthWeekTextPaint, and all other days use
        // mCurMonthTextPaint. Today always uses mCurDayTextPaint.
        if(calendar.getWeek()==0||calendar.getWeek()==6){
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    mTextBaseLine + top,
                    calendar.isCurrentDay() ? mCurDayTextPaint : mCurMonthWeekTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    mTextBaseLine + top,
                    calendar.isCurrentDay() ? mCurDayTextPaint : mCurMonthTextPaint);
        }

        //画天气
        String weatherIcon = calendar.getWeatherIcon();
        // getScheme() is read here even when hasScheme is false, so it must be non-null for every
        // cell. When this branch runs, the lunar line in the else branch is not drawn.
        if (calendar.getScheme().contains("weather") && !StringUtils.isBlank(weatherIcon)) {
            // weatherIcon must parse as a decimal integer, or Integer.valueOf throws. The resource
            // it maps to must be a BitmapDrawable, or the cast throws.
            Drawable mDrawable = (BitmapDrawable) ContextCompat.getDrawable(App.getAppContext(), WeatherCodes.getIconResource(Integer.valueOf(weatherIcon)));
            Bitmap bitmap = ((BitmapDrawable) mDrawable).getBitmap();
            // Get bitmap width and bitmap height
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Scale so the icon is 25dp tall, keeping its aspect ratio
            float scale = AppUtils.getDensity(App.getAppContext()) * 25 / height;
            Matrix matrix1 = new Matrix();
            matrix1.postScale(scale, scale); //// 将原来的图缩放
            Bitmap resizeBmp1 = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix1, true);
            Matrix matrix = new Matrix();
            //移动到日期中心位置
            matrix.postTranslate(cx - resizeBmp1.getWidth() / 2,
                    mTextBaseLine - (resizeBmp1.getHeight() / 2) + AppUtils.getDensity(App.getAppContext()) * 2);
            canvas.drawBitmap(resizeBmp1, matrix, null);
            //画下雨
            if (WeatherCodes.moderateRainCodes.contains(","+weatherIcon+",") ||
                    WeatherCodes.thunderShowerCodes.contains(","+weatherIcon+",") ||
                    WeatherCodes.lightRainCodes.contains(","+weatherIcon+",") ||
                    WeatherCodes.showerCodes.contains(","+weatherIcon+",") ||
                    WeatherCodes.stormRainCodes.contains(","+weatherIcon+",") ||
                    WeatherCodes.hailCodes.contains(","+weatherIcon+",") ||
                    WeatherCodes.heavyRainCodes.contains(","+weatherIcon+",")
            ){
                Paint haoliday = new Paint();
                haoliday.setAntiAlias(true);
                //设置文字对齐方式：居中
                haoliday.setTextAlign(Paint.Align.CENTER);
                haoliday.setColor(Color.parseColor("#2AB6F4"));
                // The rain badge mirrors the holiday badge in the top-left corner, with the same
                // radius and vertical centre.
                float x_left1 = x + mCircleRadius/2 + AppUtils.systemDpToPx(6);
                float y_top1 = mPadding + mCircleRadius;
                canvas.drawCircle(x_left1, y_top1, mCircleRadius, haoliday);

                Rect raintBounds = new Rect();

                mTextPaint.setColor(Color.parseColor("#ffffff"));

                String rain = "雨";
                mTextPaint.getTextBounds(calendar.getScheme(), 0, calendar.getScheme().length(), raintBounds);
                canvas.drawText(rain, x + mCircleRadius/2 + AppUtils.systemDpToPx(3)/2,
                        mPadding + mSchemeBaseLine - AppUtils.systemDpToPx(1) / 2, mTextPaint);

            } else if (WeatherCodes.snowShowerCodes.contains(","+weatherIcon+",") ||
                    WeatherCodes.sleetCodes.contains(","+weatherIcon+",") ||
                    WeatherCodes.lightSnowCodes.contains(","+weatherIcon+",") ||
                    WeatherCodes.heavySnowCodes.contains(","+weatherIcon+",") ||
                    WeatherCodes.moderateSnowCodes.contains(","+weatherIcon+",")){
                //画下雪
                Paint haoliday = new Paint();
                haoliday.setAntiAlias(true);
                //设置文字对齐方式：居中
                haoliday.setTextAlign(Paint.Align.CENTER);
                haoliday.setColor(Color.parseColor("#2AB6F4"));
                float x_left1 = x + mCircleRadius/2 + AppUtils.systemDpToPx(6);
                float y_top1 = mPadding + mCircleRadius;
                canvas.drawCircle(x_left1, y_top1, mCircleRadius, haoliday);

                Rect raintBounds = new Rect();

                mTextPaint.setColor(Color.parseColor("#ffffff"));

                String rain = "雪";
                mTextPaint.getTextBounds(calendar.getScheme(), 0, calendar.getScheme().length(), raintBounds);
                canvas.drawText(rain, x + mCircleRadius/2 + AppUtils.systemDpToPx(3)/2,
                        mPadding + mSchemeBaseLine - AppUtils.systemDpToPx(1) / 2, mTextPaint);
            }

        } else {
            // When a Gregorian festival exists or there is no solar term, the lunar text uses
            // mFestivalTextPaint if either festival is set and mCurMonthLunarTextPaint otherwise.
            // Today always uses mCurDayLunarTextPaint, and both month branches pick the same
            // paint.
            if (!TextUtils.isEmpty(calendar.getGregorianFestival()) || TextUtils.isEmpty(calendar.getSolarTerm())) {
                canvas.drawText(calendar.getLunar(),
                        cx,
                        mTextBaseLine + mItemHeight / 10 - AppUtils.systemDpToPx(5) / 2,
                        calendar.isCurrentDay() ? mCurDayLunarTextPaint :
                                calendar.isCurrentMonth() ? TextUtils.isEmpty(calendar.getGregorianFestival()) && TextUtils.isEmpty(calendar.getTraditionFestival()) ? mCurMonthLunarTextPaint : mFestivalTextPaint : TextUtils.isEmpty(calendar.getGregorianFestival()) && TextUtils.isEmpty(calendar.getTraditionFestival()) ? mCurMonthLunarTextPaint : mFestivalTextPaint
                );
            } else {
                // Reached only when a solar term exists and there is no Gregorian festival. Such a
                // day uses mSolarTermTextPaint even if it also has a traditional festival.
                canvas.drawText(calendar.getLunar(),
                        cx,
                        mTextBaseLine + mItemHeight / 10 - AppUtils.systemDpToPx(5) / 2,
                        calendar.isCurrentDay() ? mCurDayLunarTextPaint :
                                calendar.isCurrentMonth() ? TextUtils.isEmpty(calendar.getSolarTerm()) ? mCurMonthLunarTextPaint : mSolarTermTextPaint : TextUtils.isEmpty(calendar.getSolarTerm()) ? mCurMonthLunarTextPaint : mSolarTermTextPaint
                );
            }

        }
    }

    @Override
    public void onPreviewHook() {

        // The sizes are copied here instead of in the constructor, so they follow whatever size
        // mCurMonthLunarTextPaint holds when this hook runs.
        mSolarTermTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        mFestivalTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        mRadius = Math.min(mItemWidth, mItemHeight) / 11 * 5;
    }

    /**
     * Left empty because scheme marks are drawn inside onDrawText, which receives hasScheme
     * directly.
     */
    @Override
    public void onDrawScheme(Canvas canvas, CalendarBean calendar, int x) {


    }

}
