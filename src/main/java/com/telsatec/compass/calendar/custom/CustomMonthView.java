/*
 * Draws each day cell of a month calendar: the day number, then either a weather icon with an
 * optional 雨/雪 badge or a lunar line coloured for festivals and solar terms, then holiday badges
 * and schedule markers. The constructor builds the paints and dp-based sizes. onPreviewHook copies
 * the lunar text size into the festival and solar-term paints before drawing. onDrawSelected and
 * onDrawText then run per cell. Most paints are shared fields whose colour and alpha are rewritten
 * for each cell, so every branch sets them again before drawing. The calendar-style preference
 * value 1 switches to a week layout that shows up to three labelled schedule bars instead of a
 * dot.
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
import com.telsatec.compass.scheduledata.entities.Schedule;

import java.util.List;

import settings.CalendarPreferences;

import androidx.core.content.ContextCompat;

import app.skin.SkinManager;

import app.util.AppUtils;
import app.util.StringUtils;
import app.util.ThemeResources;

import app.weather.WeatherCodes;

import model.RecordInfo;

public class CustomMonthView extends MonthView {
    public ThemeResources themeUtils;
    public Context mContext;

    /**
     * White, bold, 9sp text for the 雨/雪 and holiday badges. onDrawText resets its colour and
     * alpha, so a cell inherits whatever the previous cell left unless it sets them again.
     */
    public Paint mTextPaint = new Paint();
    /**
     * Text size is set in onPreviewHook from the lunar paint, and alpha is rewritten on every
     * onDrawText call according to month and theme.
     */
    public Paint mSolarTermTextPaint = new Paint();
    public Paint mFestivalTextPaint = new Paint();
    /**
     * Fill paint for week-style schedule bars. Its colour is set again for each bar because the
     * alpha changes per bar.
     */
    public Paint mScheduletPaint = new Paint();
    //组件半径
    public int mRadius;


    public Paint mPointPaint = new Paint();
    public Paint mCurrentDayPaint = new Paint();
    public Paint mSchemeBasicPaint = new Paint();
    public Paint mWeatherStatePaint;

    /**
     * Baseline offset, measured from the top of a badge circle, that vertically centres the badge
     * glyph inside the circle. It is computed once in the constructor.
     */
    public float mSchemeBaseLine;
    public float mPointRadius;
    public float density;
    public CalendarPreferences preferences;
    /**
     * Reused on every onDrawText call to hold today's highlighted rectangle.
     */
    public RectF mBrounds;
    public boolean showWeather = false;


    /**
     * Sets up paints and sizes only. Cell dimensions such as mItemWidth are not used here; they
     * are read during drawing.
     */
    public CustomMonthView(Context context) {
        super(context);
        themeUtils = new ThemeResources(context);
        this.mContext = context;
        density = context.getResources().getDisplayMetrics().density;
        preferences = new CalendarPreferences(context);

        mBrounds = new RectF();

        mTextPaint.setTextSize(CalendarUtil.sp2px(context, 9));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFakeBoldText(true);

        mSolarTermTextPaint.setColor(Color.parseColor("#359959"));
        mSolarTermTextPaint.setAntiAlias(true);
        mSolarTermTextPaint.setTextAlign(Paint.Align.CENTER);

        mFestivalTextPaint.setColor(context.getResources().getColor(R.color.yellow_ffff33));
        mFestivalTextPaint.setAntiAlias(true);
        mFestivalTextPaint.setTextAlign(Paint.Align.CENTER);

        mScheduletPaint.setColor(context.getResources().getColor(R.color.yellow_ffff33));
        mScheduletPaint.setAntiAlias(true);
        mScheduletPaint.setTextAlign(Paint.Align.CENTER);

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
        mCurrentDayPaint.setColor(context.getResources().getColor(R.color.yellow_ffff33));

        mPointPaint.setAntiAlias(true);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setTextAlign(Paint.Align.CENTER);
        mPointPaint.setColor(Color.RED);


        // Converted through dipToPx, so at density 2 the badge radius is 14px, the padding 6px and
        // the dot radius 4px.
        mCircleRadius = dipToPx(getContext(), 7);
        mPadding = dipToPx(getContext(), 3);
        mPointRadius = dipToPx(context, 2);

        Paint.FontMetrics fontMetrics = mSchemeBasicPaint.getFontMetrics();
        // The circle radius moves the baseline to the circle centre. Adding half the full glyph
        // height and subtracting the descent centres the text box on that line, and 1dp nudges it
        // down. The two badge branches in onDrawText use this value.
        mSchemeBaseLine = mCircleRadius - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2 + dipToPx(getContext(), 1);
    }

    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel. For example, 7dp
     * at density 1.5 gives 10.5 + 0.5 = 11.0, which becomes 11px.
     */
    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Badge padding and radius, set in the constructor and used for the corner badges drawn in
     * onDrawText.
     */
    public int mPadding;
    public float mCircleRadius;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onDrawScheme(Canvas canvas, CalendarBean calendar, int x, int y) {
        isSelected(calendar);
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, CalendarBean calendar, int x, int y, boolean isSelected) {
        // The highlight rectangle is inset 3dp on the sides and bottom and 5dp at the top. Today
        // is skipped because onDrawText fills the same bounds with mCurrentDayPaint.
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        if (!calendar.isCurrentDay()) {
            RectF rectF = new RectF();
            rectF.set(x + AppUtils.systemDpToPx(3), y + AppUtils.systemDpToPx(5), x + mItemWidth - AppUtils.systemDpToPx(3), y + mItemHeight - AppUtils.systemDpToPx(3));
            canvas.drawRoundRect(rectF, 10, 10, mSelectedPaint);
        }
        return true;
    }

    @Override
    public void onDrawText(Canvas canvas, CalendarBean calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // top shifts the day number upward from the cell. With mItemHeight 120 it is y - 20 - 1dp
        // by default, or y - 40 in week style, which frees the lower half of the cell for schedule
        // bars.
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        int top = y - mItemHeight / 6 - AppUtils.systemDpToPx(1);
        boolean isShowWeek = preferences.getCalendarShowStyle() == 1 ? true : false;
        if (isShowWeek) {
            top = y - mItemHeight / 3;
        }
        // Today's background is painted before any text, so the day number and lunar line draw on
        // top of it.
        if (calendar.isCurrentDay()) {
            mBrounds.set(x + AppUtils.systemDpToPx(3), y + AppUtils.systemDpToPx(5), x + mItemWidth - AppUtils.systemDpToPx(3), y + mItemHeight - AppUtils.systemDpToPx(3));
            canvas.drawRoundRect(mBrounds, 10, 10, mCurrentDayPaint);
        }

        // Skin colours are reapplied on every cell. setColor also resets alpha, so this must come
        // before the alpha block below.
        mCurMonthTextPaint.setColor(SkinManager.getInstance().getColor("solarTextColor", R.color.black_0a2929));
        mCurMonthLunarTextPaint.setColor(SkinManager.getInstance().getColor("lunarTextColor", R.color.sub_color));

        // Days of the current month are fully opaque. Other days are dimmed: theme mode 0 uses
        // alpha 60 for every text paint, and any other mode uses 80 for the day number and 150 for
        // the rest.
        if (calendar.isCurrentMonth()) {
            mCurMonthTextPaint.setAlpha(255);
            mCurMonthLunarTextPaint.setAlpha(255);
            mSolarTermTextPaint.setAlpha(255);
            mCurMonthWeekTextPaint.setAlpha(255);
            mFestivalTextPaint.setAlpha(255);
        } else {
            if (themeUtils.getThemeMode(mContext) == 0) {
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
        }

        mScheduleTextPaint.setColor(Color.WHITE);
        // Week values 0 and 6 use the week-text paint and all other days use the month-text paint.
        // Both inner ternary arms are identical, so outside today the choice depends only on the
        // weekday, and dimming comes from the alpha set above.
        if (calendar.getWeek() == 0 || calendar.getWeek() == 6) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                    calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthWeekTextPaint : mCurMonthWeekTextPaint);
        } else {
            //DayText颜色设置
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                    calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mCurMonthTextPaint);
        }


        // The weather branch below is chosen only when the scheme text contains "weather" and this
        // code is non-blank. Otherwise the lunar line is drawn.
        String weatherCode = calendar.getWeatherIcon();


        if (calendar.getScheme().contains("weather") && !StringUtils.isBlank(weatherCode)) {
            // Integer.valueOf throws NumberFormatException for a non-numeric code. The resource
            // must be a BitmapDrawable, or the cast on the next lines throws ClassCastException.
            int resourceId = WeatherCodes.getIconResource(Integer.valueOf(weatherCode));
            Drawable drawable = ContextCompat.getDrawable(App.getAppContext(), resourceId);
            BitmapDrawable bd = (BitmapDrawable) drawable;
            Bitmap bitmap = bd.getBitmap();
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            //按25dp的高度计算缩放比例
            float scale = AppUtils.getDensity(App.getAppContext()) * 25f / bitmapHeight;
            //布置缩放比例
            Matrix matrix = new Matrix();
            // For example, if getDensity returns 2 and the icon is 100px tall, scale is 2 * 25 /
            // 100 = 0.5, which yields a 50px-tall bitmap.
            matrix.postScale(scale, scale);
            //得到新的图片
            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
            //获得图片的宽高
            int width = newBitmap.getWidth();
            int height = newBitmap.getHeight();
            Matrix m = new Matrix();
            // Centres the icon horizontally on the cell and vertically on the day-number baseline
            // row plus 2dp. It uses y rather than top, so the week-style offset does not move the
            // icon.
            m.postTranslate(cx - (width / 2), mTextBaseLine + y - (height / 2) + AppUtils.getDensity(App.getAppContext()) * 2f);
            canvas.drawBitmap(newBitmap, m, null);

            // The code is wrapped in commas before the category lookups. Rain categories are
            // tested first, so a code found in both a rain and a snow set gets the 雨 badge. A code
            // in neither set gets only the icon.
            String wc = "," + weatherCode + ",";
            //rainWeatherCode
            if (WeatherCodes.moderateRainCodes.contains(wc) ||
                    WeatherCodes.showerCodes.contains(wc) ||
                    WeatherCodes.heavyRainCodes.contains(wc) ||
                    WeatherCodes.thunderShowerCodes.contains(wc) ||
                    WeatherCodes.stormRainCodes.contains(wc) ||
                    WeatherCodes.lightRainCodes.contains(wc) ||
                    WeatherCodes.freezingRainCodes.contains(wc)) {
                // The rain badge sits at the top-left of the cell. Its circle centre is x + r/2 +
                // 6dp horizontally and y + padding + r vertically, so with r = 14 and padding 6
                // the centre is 20px below the cell top.
                Paint weatherStatePaint = new Paint();
                //设置抗锯齿
                weatherStatePaint.setAntiAlias(true);
                //设置内容居中
                weatherStatePaint.setTextAlign(Paint.Align.CENTER);
                //设置背景色
                weatherStatePaint.setColor(Color.parseColor("#2AB6F4"));
                canvas.drawCircle(x + (float) mCircleRadius / 2 + AppUtils.systemDpToPx(6), y + mPadding + (float) mCircleRadius, mCircleRadius, weatherStatePaint);

                Rect rect = new Rect();

                // Setting the colour to opaque white also restores alpha 255, which undoes any
                // alpha 80 left by a previous cell's holiday badge.
                mTextPaint.setColor(Color.parseColor("#ffffff"));
                mTextPaint.getTextBounds(calendar.getScheme(), 0, calendar.getScheme().length(), rect);
                canvas.drawText("雨", x + (float) mCircleRadius / 2 + AppUtils.systemDpToPx(3) / 2, y + mPadding + mSchemeBaseLine - AppUtils.systemDpToPx(1) / 2, mTextPaint);
            } else if (WeatherCodes.moderateSnowCodes.contains(wc) ||
                    WeatherCodes.lightSnowCodes.contains(wc) ||
                    WeatherCodes.heavySnowCodes.contains(wc) ||
                    WeatherCodes.stormSnowCodes.contains(wc) ||
                    WeatherCodes.sleetCodes.contains(wc)) {
                // The snow badge uses the same circle and text placement as the rain badge and
                // differs only in the glyph 雪.
                Paint weatherStatePaint = new Paint();
                //设置抗锯齿
                weatherStatePaint.setAntiAlias(true);
                //设置内容居中
                weatherStatePaint.setTextAlign(Paint.Align.CENTER);
                //设置背景色
                weatherStatePaint.setColor(Color.parseColor("#2AB6F4"));
                canvas.drawCircle(x + (float) mCircleRadius / 2 + AppUtils.systemDpToPx(6), y + mPadding + (float) mCircleRadius, mCircleRadius, weatherStatePaint);

                Rect rect = new Rect();

                mTextPaint.setColor(Color.parseColor("#ffffff"));
                mTextPaint.getTextBounds(calendar.getScheme(), 0, calendar.getScheme().length(), rect);
                canvas.drawText("雪", x + (float) mCircleRadius / 2 + AppUtils.systemDpToPx(3) / 2, y + mPadding + mSchemeBaseLine - AppUtils.systemDpToPx(1) / 2, mTextPaint);
            }
        } else {

            //按周样式显示时，调整农历的显示位置
            float lunarY = mTextBaseLine + y + mItemHeight / 10 - AppUtils.systemDpToPx(5) / 2;
            // In week style the lunar line is placed 13sp below the shifted day number, so it
            // moves up together with top.
            if (preferences.getCalendarShowStyle() == 1) {
                lunarY = mTextBaseLine + top + CalendarUtil.sp2px(mContext, 13);
            }
            // When a Gregorian festival exists or there is no solar term, festival colouring
            // applies if either festival field is set. Otherwise the solar-term paint is used. For
            // example, a cell with no festival and solar term "X" takes the else branch and uses
            // mSolarTermTextPaint. Today always uses the current-day lunar paint.
            if (!TextUtils.isEmpty(calendar.getGregorianFestival()) || TextUtils.isEmpty(calendar.getSolarTerm())) {
                canvas.drawText(calendar.getLunar(), cx, lunarY,
                        calendar.isCurrentDay() ? mCurDayLunarTextPaint : calendar.isCurrentMonth() ? TextUtils.isEmpty(calendar.getGregorianFestival()) && TextUtils.isEmpty(calendar.getTraditionFestival()) ? mCurMonthLunarTextPaint : mFestivalTextPaint : TextUtils.isEmpty(calendar.getGregorianFestival()) && TextUtils.isEmpty(calendar.getTraditionFestival()) ? mCurMonthLunarTextPaint : mFestivalTextPaint);
            } else {
                canvas.drawText(calendar.getLunar(), cx, lunarY,
                        calendar.isCurrentDay() ? mCurDayLunarTextPaint : calendar.isCurrentMonth() ? !TextUtils.isEmpty(calendar.getSolarTerm()) ? mSolarTermTextPaint : mCurMonthLunarTextPaint : !TextUtils.isEmpty(calendar.getSolarTerm()) ? mSolarTermTextPaint : mCurMonthLunarTextPaint);
            }
        }

        // Cells whose scheme contains "weather" get no holiday badge and no schedule markers.
        if (hasScheme && !calendar.getScheme().contains("weather")) {
            Paint pointMark = new Paint();
            pointMark.setAntiAlias(true);
            pointMark.setTextAlign(Paint.Align.CENTER);

            String holiday = calendar.getHoliday();
            // A holiday containing 班 takes the first colour; otherwise it contains 休 and takes the
            // second. Out-of-month days use the same RGB with an 0x80 alpha prefix, about half
            // opacity.
            if(!StringUtils.isBlank(holiday) && (holiday.contains("班") || holiday.contains("休"))){

                if (holiday.contains("班")) {
                    if(calendar.isCurrentMonth()){
                        pointMark.setColor(Color.parseColor("#359959"));
                    }else{
                        pointMark.setColor(Color.parseColor("#80359959"));
                    }
                } else {
                    if(calendar.isCurrentMonth()){
                        pointMark.setColor(Color.parseColor("#d55554"));
                    }else{
                        pointMark.setColor(Color.parseColor("#80d55554"));
                    }
                }
                // Only the alpha of mTextPaint is set here. Its colour is whatever was last
                // assigned, which is white in every place this view sets it.
                if(calendar.isCurrentMonth()){
                    mTextPaint.setAlpha(255);
                }else{
                    mTextPaint.setAlpha(80);
                }
                // The holiday badge mirrors the weather badge at the top-right: its centre is
                // mPadding + r/2 + 2dp in from the right edge. The text below is anchored slightly
                // further left, at r + 3dp in from the padding.
                float px = x + mItemWidth - mPadding - mCircleRadius / 2 - AppUtils.systemDpToPx(2);
                canvas.drawCircle(px, y + mPadding + mCircleRadius, mCircleRadius, pointMark);

                Rect rect = new Rect();
                mTextPaint.getTextBounds(holiday, 0, holiday.length(), rect);
                canvas.drawText(holiday, x + mItemWidth - mPadding - mCircleRadius - AppUtils.systemDpToPx(6) / 2, y + mPadding + mSchemeBaseLine - AppUtils.systemDpToPx(1) / 2, mTextPaint);
            }


            // Markers appear only when the scheme text contains 日程 or 生日. Week style draws
            // labelled bars, and the month style draws one dot.
            if (calendar.getScheme().contains("日程") || calendar.getScheme().contains("生日")) {

                if (isShowWeek) {
                    List<CalendarBean.Scheme> schemes = calendar.getSchemes();
                    float scale = density;
                    //间隔距离
                    int spaceBetweenHorizon = (int) (2 * scale);
                    // These spacings are scaled by screen density. At density 2, heightPerItem is
                    // 30, the horizontal spacing 4 and the vertical spacing 2. Because position
                    // always equals i, row i is offset by 36 * i px.
                    int spaceBetweenVertical = (int) (1 * scale);
                    int heightPerItem = (int) (15 * scale);
                    //最多显示3条记录
                    int size = schemes.size();
                    // At most the first three schemes are drawn; more are ignored, and zero
                    // schemes draw nothing.
                    size = size > 3 ? 3 : size;
                    int position = 0;
                    for (int i = 0; i < size; i++) {
                        Object o = schemes.get(i).getObj();
                        // Schedule objects get a main-colour bar and RecordInfo objects a blue
                        // one. Any other object draws nothing but still advances position, which
                        // leaves an empty row.
                        if (o != null && o instanceof Schedule) {
                            Schedule schedule = (Schedule) o;
                            if (schedule != null) {
                                RectF oval = new RectF();
                                oval.left = x + AppUtils.systemDpToPx(5);
                                oval.top = y + mItemHeight / 2 - AppUtils.systemDpToPx(5) + (i * heightPerItem) + spaceBetweenHorizon * position + spaceBetweenVertical * i;
                                oval.right = x + mItemWidth - AppUtils.systemDpToPx(5);
                                // Each bar is 15dp tall, inset 5dp on both sides, and starts 5dp
                                // above the cell's vertical centre plus the row offset.
                                oval.bottom = oval.top + AppUtils.systemDpToPx(15);

                                mScheduletPaint.setColor(mContext.getResources().getColor(R.color.main_color));
                                if (calendar.isCurrentMonth()) {
                                    mScheduletPaint.setAlpha(255);
                                    mScheduleTextPaint.setAlpha(255);
                                } else {
                                    mScheduletPaint.setAlpha(100);
                                    mScheduleTextPaint.setAlpha(100);
                                }
                                // Today gets no bar, so its white schedule text sits directly on
                                // the current-day fill.
                                if (!calendar.isCurrentDay()) {
                                    canvas.drawRoundRect(oval, 10, 10, mScheduletPaint);
                                }
                                String title = schedule.getTitle();
                                // Titles longer than three characters are cut to their first
                                // three. Blank titles are passed through unchanged.
                                if (!StringUtils.isBlank(title) && title.length() > 3) {
                                    title = title.substring(0, 3);
                                }
                                // The text baseline is 6dp below the centre plus the same row
                                // offset as the bar, which puts it 11dp below the bar's top edge.
                                canvas.drawText(title, x + mItemWidth / 2, y + mItemHeight / 2 + AppUtils.systemDpToPx(6) + i * heightPerItem + spaceBetweenHorizon * position + spaceBetweenVertical * i, mScheduleTextPaint);
                            }
                        } else if (o != null && o instanceof RecordInfo) {
                            RecordInfo recordInfo = (RecordInfo) o;
                            if (recordInfo != null) {
                                RectF oval = new RectF();
                                oval.left = x + AppUtils.systemDpToPx(5);
                                oval.top = y + mItemHeight / 2 - AppUtils.systemDpToPx(5) + (i * heightPerItem) + spaceBetweenHorizon * position + spaceBetweenVertical * i;
                                oval.right = x + mItemWidth - AppUtils.systemDpToPx(5);
                                oval.bottom = oval.top + AppUtils.systemDpToPx(15);
                                mScheduletPaint.setColor(mContext.getResources().getColor(R.color.blue_31bbff));
                                if (calendar.isCurrentMonth()) {
                                    mScheduletPaint.setAlpha(255);
                                    mScheduleTextPaint.setAlpha(255);
                                } else {
                                    // Out-of-month record bars are fainter than schedule bars (80
                                    // against 100), but their text stays more visible (200 against
                                    // 100).
                                    mScheduletPaint.setAlpha(80);
                                    mScheduleTextPaint.setAlpha(200);
                                }

                                if (!calendar.isCurrentDay()) {
                                    canvas.drawRoundRect(oval, 10, 10, mScheduletPaint);
                                }
                                String title = recordInfo.getLabel();
                                if (!StringUtils.isBlank(title) && title.length() > 3) {
                                    title = title.substring(0, 3);
                                }
                                canvas.drawText(title, x + mItemWidth / 2, y + mItemHeight / 2 + AppUtils.systemDpToPx(6) + i * heightPerItem + spaceBetweenHorizon * position + spaceBetweenVertical * i, mScheduleTextPaint);
                            }
                        }
                        position++;
                    }


                } else {
                    // The single dot is white on today so it shows on the current-day fill. On
                    // other days its colour depends on the month, with out-of-month dots at 0x80
                    // alpha.
                    if (calendar.isCurrentDay()) {
                        pointMark.setColor(Color.WHITE);
                    } else if (calendar.isCurrentMonth()) {
                        pointMark.setColor(Color.parseColor("#d55554"));
                    } else {
                        pointMark.setColor(Color.parseColor("#80a6a6a6"));
                    }
                    // The dot is centred horizontally, 8dp above the bottom of the cell, with
                    // radius mPointRadius.
                    canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight - AppUtils.systemDpToPx(8), mPointRadius, pointMark);
                }
            }
        }

    }


    @Override
    public void onPreviewHook() {
        mSolarTermTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        mFestivalTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        // Integer division happens before multiplying. For cells of 100 by 80 px, 80 / 11 = 7 and
        // 7 * 5 = 35.
        mRadius = Math.min(mItemWidth, mItemHeight) / 11 * 5;
    }

    /**
     * Stores the flag only. Whether a cell shows weather is decided in onDrawText from the cell's
     * scheme text and weather code.
     */
    public void setShowWeather(boolean willShowWeather) {
        showWeather = willShowWeather;
    }
}
