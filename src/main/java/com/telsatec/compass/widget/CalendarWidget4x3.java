/*
 * Renders a home-screen month calendar into RemoteViews, with Gregorian day numbers, lunar day
 * text, festival labels and rest/work markers for each day. A full render runs buildViews →
 * refreshMonth → updateBackground, loadHolidayStatus and updateCalendar (which ends in
 * applyThemeColors), then bindClicks. The methods share instance fields (context, widgetPrefs,
 * calendarPrefs, textColor, calendar, holidayStatus), so buildViews or onReceive must set the
 * preferences and context before refreshMonth runs. The shown month is stored as a time in
 * WidgetPreferences. onReceive restores it, shifts it one month when an arrow broadcast arrives,
 * saves it again and redraws every placed instance.
 */
package com.telsatec.compass.widget;

import almanac.LunarCalendar;
import almanac.LunarCalendarHelper;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.telsatec.compass.MainActivity;
import com.telsatec.compass.R;

import java.lang.ref.SoftReference;
import java.util.Calendar;
import java.util.Date;

import settings.CalendarPreferences;
import settings.WidgetPreferences;

import app.util.AppUtils;
import app.util.BitmapUtils;
import app.util.BitmapTinter;

import app.schedule.WidgetUtils;
import almanac3.HolidayManager;
import app.weather.DateUtils;

/**
 * 4x3 日历小部件
 */
public class CalendarWidget4x3 extends AppWidgetProvider
{
    /**
     * Used by applyThemeColors to decode the arrow icons. It is assigned in buildViews,
     * refreshMonth, onReceive and onUpdate.
     */
    public Context        context;
    public WidgetPreferences widgetPrefs;
    public CalendarPreferences calendarPrefs;
    /**
     * The month on display. onReceive overwrites it from the stored time, and loadHolidayStatus
     * and updateCalendar read it without moving it.
     */
    public Calendar      calendar      = Calendar.getInstance();
    /**
     * Read from preferences in updateBackground: 0 means black, 1 white, 2 the drawable resource
     * and 3 the custom preference color; any other value clears the background image.
     */
    public int           bgMode        = 0;
    /**
     * Must be a string Color.parseColor accepts, because every non-today cell, the title, the
     * arrows and the weekday headers are coloured by parsing it.
     */
    public String        textColor     = "#ffffff";
    /**
     * Holds 42 cells, six rows of seven, for the Gregorian day number. It is indexed by
     * actual_cell in updateCalendar, like the three cell arrays that follow.
     */
    public int[]         dayTextIds    = {R.id.date_1, R.id.date_2, R.id.date_3, R.id.date_4, R.id.date_5, R.id.date_6,
            R.id.date_7, R.id.date_8, R.id.date_9, R.id.date_10, R.id.date_11, R.id.date_12, R.id.date_13, R.id.date_14,
            R.id.date_15, R.id.date_16, R.id.date_17, R.id.date_18, R.id.date_19, R.id.date_20, R.id.date_21, R.id.date_22,
            R.id.date_23, R.id.date_24, R.id.date_25, R.id.date_26, R.id.date_27, R.id.date_28, R.id.date_29, R.id.date_30,
            R.id.date_31, R.id.date_32, R.id.date_33, R.id.date_34, R.id.date_35, R.id.date_36, R.id.date_37, R.id.date_38,
            R.id.date_39, R.id.date_40, R.id.date_41, R.id.date_42};
    public int[]         lunarTextIds  = {R.id.lunar_1, R.id.lunar_2, R.id.lunar_3, R.id.lunar_4, R.id.lunar_5, R.id.lunar_6,
            R.id.lunar_7, R.id.lunar_8, R.id.lunar_9, R.id.lunar_10, R.id.lunar_11, R.id.lunar_12, R.id.lunar_13, R.id.lunar_14,
            R.id.lunar_15, R.id.lunar_16, R.id.lunar_17, R.id.lunar_18, R.id.lunar_19, R.id.lunar_20, R.id.lunar_21, R.id.lunar_22,
            R.id.lunar_23, R.id.lunar_24, R.id.lunar_25, R.id.lunar_26, R.id.lunar_27, R.id.lunar_28, R.id.lunar_29, R.id.lunar_30,
            R.id.lunar_31, R.id.lunar_32, R.id.lunar_33, R.id.lunar_34, R.id.lunar_35, R.id.lunar_36, R.id.lunar_37, R.id.lunar_38,
            R.id.lunar_39, R.id.lunar_40, R.id.lunar_41, R.id.lunar_42};
    public int[]         cellBgIds     = {R.id.imageview_1, R.id.imageview_2, R.id.imageview_3, R.id.imageview_4, R.id.imageview_5, R.id.imageview_6,
            R.id.imageview_7, R.id.imageview_8, R.id.imageview_9, R.id.imageview_10, R.id.imageview_11, R.id.imageview_12, R.id.imageview_13, R.id.imageview_14,
            R.id.imageview_15, R.id.imageview_16, R.id.imageview_17, R.id.imageview_18, R.id.imageview_19, R.id.imageview_20, R.id.imageview_21, R.id.imageview_22,
            R.id.imageview_23, R.id.imageview_24, R.id.imageview_25, R.id.imageview_26, R.id.imageview_27, R.id.imageview_28, R.id.imageview_29, R.id.imageview_30,
            R.id.imageview_31, R.id.imageview_32, R.id.imageview_33, R.id.imageview_34, R.id.imageview_35, R.id.imageview_36, R.id.imageview_37, R.id.imageview_38,
            R.id.imageview_39, R.id.imageview_40, R.id.imageview_41, R.id.imageview_42};
    /**
     * Container of each cell; its background marks today.
     */
    public int[]         cellIds       = {R.id.text_layout_1, R.id.text_layout_2, R.id.text_layout_3, R.id.text_layout_4, R.id.text_layout_5, R.id.text_layout_6,
            R.id.text_layout_7, R.id.text_layout_8, R.id.text_layout_9, R.id.text_layout_10, R.id.text_layout_11, R.id.text_layout_12, R.id.text_layout_13, R.id.text_layout_14,
            R.id.text_layout_15, R.id.text_layout_16, R.id.text_layout_17, R.id.text_layout_18, R.id.text_layout_19, R.id.text_layout_20, R.id.text_layout_21, R.id.text_layout_22,
            R.id.text_layout_23, R.id.text_layout_24, R.id.text_layout_25, R.id.text_layout_26, R.id.text_layout_27, R.id.text_layout_28, R.id.text_layout_29, R.id.text_layout_30,
            R.id.text_layout_31, R.id.text_layout_32, R.id.text_layout_33, R.id.text_layout_34, R.id.text_layout_35, R.id.text_layout_36, R.id.text_layout_37, R.id.text_layout_38,
            R.id.text_layout_39, R.id.text_layout_40, R.id.text_layout_41, R.id.text_layout_42};
    /**
     * Shows the rest/work marker for each cell.
     */
    public int[]         statusTextIds = {R.id.status_1, R.id.status_2, R.id.status_3, R.id.status_4, R.id.status_5, R.id.status_6,
            R.id.status_7, R.id.status_8, R.id.status_9, R.id.status_10, R.id.status_11, R.id.status_12, R.id.status_13, R.id.status_14,
            R.id.status_15, R.id.status_16, R.id.status_17, R.id.status_18, R.id.status_19, R.id.status_20, R.id.status_21, R.id.status_22,
            R.id.status_23, R.id.status_24, R.id.status_25, R.id.status_26, R.id.status_27, R.id.status_28, R.id.status_29, R.id.status_30,
            R.id.status_31, R.id.status_32, R.id.status_33, R.id.status_34, R.id.status_35, R.id.status_36, R.id.status_37, R.id.status_38,
            R.id.status_39, R.id.status_40, R.id.status_41, R.id.status_42};
    /**
     * Weekday header labels, written in Monday-first or Sunday-first order by updateCalendar.
     */
    public int[]         weekHeaderIds = {R.id.weekday_1, R.id.weekday_2, R.id.weekday_3, R.id.weekday_4, R.id.weekday_5, R.id.weekday_6, R.id.weekday_7};
    /**
     * Indexed by day of month starting at 1, with index 0 unused. It stays null until
     * loadHolidayStatus runs, and while it is null updateCalendar writes no markers.
     */
    public int[]         holidayStatus = null;

    /**
     * 设置小部件背景图
     */
    @SuppressLint ("WrongConstant")
    public final void updateBackground(RemoteViews remoteViews, Context context)
    {
        // Builds the widget background according to bgMode and the alpha preference.
        bgMode = widgetPrefs.getWidgetBg();
        //背景透明度
        float alpha_float = widgetPrefs.getWidgetBgAlpha();
        // Converts the percentage preference to a 0–255 alpha channel. For example, 60 gives 255 *
        // 60 / 100 = 153, which the int cast keeps as 153.
        alpha_float = 255 * alpha_float / 100;
        int alpha = (int) alpha_float;
        if (bgMode == 2)
        {    //背景色切换
            remoteViews.setInt(R.id.widgetBg, "setBackgroundResource", R.drawable.widget_bg);
        }
        else if (bgMode == 0
                || bgMode == 1
                || bgMode == 3)
        {
            //创建一个GradientDrawable对象
            GradientDrawable bg = new GradientDrawable();
            // Modes 0, 1 and 3 share this path and differ only in the color chosen below. The
            // shape is drawn to a bitmap because RemoteViews cannot take a Drawable directly.
            bg.setShape(GradientDrawable.RECTANGLE);    //设置形状
            bg.setGradientType(GradientDrawable.RECTANGLE);
            bg.setCornerRadius(20);    //设置圆角
            // Screen width by 270dp converted to pixels, so the bitmap scales with display
            // density.
            bg.setSize(AppUtils.getScreenWidth(context), (int) (270.0f * AppUtils.getDensity(context)));
            //背景色
            int color = widgetPrefs.getWidgetBgColor();
            if (bgMode == 0)
            {
                color = Color.BLACK;
            }
            else if (bgMode == 1)
            {
                color = Color.WHITE;
            }

            // The color's own alpha is discarded and replaced by the preference alpha.
            int r = Color.red(color);
            int g = Color.green(color);
            int b = Color.blue(color);
            bg.setColor(Color.argb(alpha, r, g, b));
            Bitmap bitmap = BitmapUtils.drawableToBitmap(bg);
            // 将bitmap裁剪出圆角
            bitmap = BitmapUtils.roundCorners(bitmap, 20);
            remoteViews.setImageViewBitmap(R.id.widgetBg, bitmap);
        }
        else
        {
            remoteViews.setImageViewResource(R.id.widgetBg, 0);
        }
    }

    /**
     * 获取widget布局 设置控件 返回
     */
    public final RemoteViews buildViews(Context context)
    {
        // Creates fresh WidgetPreferences on every build, but keeps an existing
        // CalendarPreferences. textColor must be read before refreshMonth, because updateCalendar
        // and applyThemeColors parse it.
        this.context = context;
        widgetPrefs = new WidgetPreferences(context);
        if (calendarPrefs == null)
        {    //日历配置
            calendarPrefs = new CalendarPreferences(context);
        }
        /* 获取自定义字体颜色 */
        textColor = widgetPrefs.getWidgetFontTextColor();
        //获取布局
        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.calendar_widget_4_3);
        //初始化日历界面
        refreshMonth(view, context);
        /* 绑定点击事件 */
        bindClicks(view, context);
        return view;
    }

    /**
     * 加载指定date的日历界面
     */
    public final void updateCalendar(RemoteViews remoteViews, Context context, Date date)
    {
        // Lays out one month in a fresh calendar_gridview RemoteViews and appends it to
        // cal_gridview_layout. A local Calendar is used here, so the field calendar is not moved.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        //为日历界面设置布局
        RemoteViews calendarView = new RemoteViews(context.getPackageName(), R.layout.calendar_gridview);
        //设置年月：YYYY•MM
        calendarView.setTextViewText(R.id.calendarTopText, calendar.get(Calendar.YEAR) + "•" + DateUtils.padTwoDigits(calendar.get(Calendar.MONTH) + 1));
        //将月份第一天设为calendar date
        calendar.set(Calendar.DATE, 1);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. Sunday is remapped to 8 so it lands
        // last in a Monday-first week.
        int week_start  = calendar.get(Calendar.DAY_OF_WEEK); //周几
        int actual_cell = 0;
        if (week_start == 1)
        {
            week_start = 8;
        }
        if (calendarPrefs.isMonFirstdayItem())
        {/*根据周几开始确认日期的开始位置 （开始是一 还是 日）*/
            calendarView.setTextViewText(R.id.weekday_1, "一");
            calendarView.setTextViewText(R.id.weekday_2, "二");
            calendarView.setTextViewText(R.id.weekday_3, "三");
            calendarView.setTextViewText(R.id.weekday_4, "四");
            calendarView.setTextViewText(R.id.weekday_5, "五");
            calendarView.setTextViewText(R.id.weekday_6, "六");
            calendarView.setTextViewText(R.id.weekday_7, "日");
            // Leading blank count for Monday-first: a month starting on Monday (2) gives 0 blanks,
            // and one starting on Sunday (8) gives 6.
            week_start = week_start - 2;
        }
        else
        {
            calendarView.setTextViewText(R.id.weekday_1, "日");
            calendarView.setTextViewText(R.id.weekday_2, "一");
            calendarView.setTextViewText(R.id.weekday_3, "二");
            calendarView.setTextViewText(R.id.weekday_4, "三");
            calendarView.setTextViewText(R.id.weekday_5, "四");
            calendarView.setTextViewText(R.id.weekday_6, "五");
            calendarView.setTextViewText(R.id.weekday_7, "六");
            // Leading blank count for Sunday-first: a Tuesday start (3) gives 2 blanks. A Sunday
            // start (8) gives 7, which blanks the whole first row.
            week_start = week_start - 1;
        }
        /* 清空月初之前的空白格 */
        for (int i = 0; i < week_start; i++)
        {
            int id = dayTextIds[actual_cell];
            calendarView.setTextViewText(id, "");
            calendarView.setTextViewText(lunarTextIds[actual_cell], "");
            calendarView.setImageViewResource(cellBgIds[actual_cell], android.R.color.transparent);
            actual_cell++;
        }
        // Lunar days come from the month's last day (end_d) and first day (start_d). The lunar day
        // for day n is then start_d + offset instead of a lookup per cell.
        new LunarCalendarHelper(context);
        int                 month_days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Moves to the last day of the month to read its lunar day. The next add moves back to day
        // 1.
        calendar.add(Calendar.DATE, month_days - 1);
        LunarCalendar c     = new LunarCalendar(calendar);
        calendar.add(Calendar.DATE, -month_days + 1);
        int           end_d = c.getLunarDay();
        LunarCalendar c2      = new LunarCalendar(calendar);
        int           start_d = c2.getLunarDay();
        c2.normalize();
        int         count         = 0;
        // 相对本月首日农历日的偏移
        int         offset        = 0;
        int         day           = calendar.get(Calendar.DAY_OF_WEEK);
        // year and the zero-based month stay fixed while calendar is set to each cell's date.
        int         year          = calendar.get(Calendar.YEAR);
        int         month         = calendar.get(Calendar.MONTH);
        // Fills one cell per day of the month, starting right after the leading blanks.
        while (count < month_days)
        {
            if (day == 8)
            {
                day = 1;
            }
            /* 当前日期 */
            Calendar now = Calendar.getInstance();
            // Resets each cell's image first, so graphics left from an earlier render do not stay.
            calendarView.setImageViewResource(cellBgIds[actual_cell], android.R.color.transparent);
            // Status 1 shows a red 休 (rest) and status 2 a green 班 (work); any other value clears
            // the marker. Index count + 1 is the day of month.
            if (holidayStatus != null)
            {
                /* 标记节假日 */
                if (holidayStatus[count + 1] == 1)
                {
                    calendarView.setTextViewText(statusTextIds[actual_cell], "休");
                    calendarView.setTextColor(statusTextIds[actual_cell], Color.parseColor("#ff5858"));
                }
                else if (holidayStatus[count + 1] == 2)
                {
                    calendarView.setTextViewText(statusTextIds[actual_cell], "班");
                    calendarView.setTextColor(statusTextIds[actual_cell], Color.parseColor("#359959"));
                }
                else
                {
                    calendarView.setTextViewText(statusTextIds[actual_cell], "");
                }
            }
            //如果为今天、设置背景，白字
            if (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                    && calendar.get(Calendar.MONTH) == now.get(Calendar.MONTH)
                    && count + 1 == now.get(Calendar.DAY_OF_MONTH))
            {
                calendarView.setInt(cellIds[actual_cell], "setBackgroundResource", R.drawable.date_selected);
                calendarView.setTextColor(dayTextIds[actual_cell], Color.parseColor("#ffffff"));
                calendarView.setTextColor(lunarTextIds[actual_cell], Color.parseColor("#ffffff"));
            }
            else
            {
                calendarView.setInt(cellIds[actual_cell], "setBackgroundResource", android.R.color.transparent);
                calendarView.setTextColor(dayTextIds[actual_cell], Color.parseColor(textColor));
                calendarView.setTextColor(lunarTextIds[actual_cell], Color.parseColor(textColor));
            }
            //设置cell上的自增日期。
            calendarView.setTextViewText(dayTextIds[actual_cell], count + 1 + "");
            //如果有法定节假日或者调休放假。
            if (LunarCalendarHelper.getSpecialLabel(year, month + 1, count + 1).length() > 1)
            {
                //农历初一时先显示农历月份，随后覆盖为节假日文字。
                if (start_d + offset == 1)
                {
                    // Puts calendar on this cell's date so a LunarCalendar can be built for it.
                    calendar.set(year, month, count + 1);
                    c = new LunarCalendar(calendar);
                    calendarView.setTextViewText(lunarTextIds[actual_cell], c.toString());
                    c.normalize();
                }
                calendarView.setTextViewText(lunarTextIds[actual_cell], LunarCalendarHelper.getSpecialLabel(year, month + 1, count + 1));
                //今天白字显示，否则为红色显示。
                if (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                        && calendar.get(Calendar.MONTH) == now.get(Calendar.MONTH)
                        && count + 1 == now.get(Calendar.DAY_OF_MONTH))
                {
                    calendarView.setTextColor(lunarTextIds[actual_cell], Color.parseColor("#ffffff"));
                }
                else
                {
                    calendarView.setTextColor(lunarTextIds[actual_cell], Color.parseColor("#ff5858"));
                }
            }
            else
            {
                // 农历日期中文表示
                calendarView.setTextViewText(lunarTextIds[actual_cell], LunarCalendar.getLunarDayText(start_d + offset));
                //如果为农历一号，显示农历月份。
                if (start_d + offset == 1)
                {
                    // On lunar day 1 the cell shows c2.toString() in place of the lunar day text.
                    calendar.set(year, month, count + 1);
                    c2 = new LunarCalendar(calendar);
                    c2.normalize();
                    calendarView.setTextViewText(lunarTextIds[actual_cell], c2.toString());
                }
            }
            // Festivals are checked after the special label, so they overwrite it. A solar
            // festival wins over a lunar one, and either shows in red, or in white on today's
            // cell.
            calendar.set(year, month, count + 1);
            c2 = new LunarCalendar(calendar);
            String lunar_holiday = new HolidayManager(context).getLunarFestivalOfDate(c2);
            String solar_holiday = HolidayManager.getFestivalOfDate(calendar);
            if (!solar_holiday.equals(""))
            {
                calendarView.setTextViewText(lunarTextIds[actual_cell], solar_holiday);
                if (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                        && calendar.get(Calendar.MONTH) == now.get(Calendar.MONTH)
                        && count + 1 == now.get(Calendar.DAY_OF_MONTH))
                {
                    calendarView.setTextColor(lunarTextIds[actual_cell], Color.parseColor("#ffffff"));
                }
                else
                {
                    calendarView.setTextColor(lunarTextIds[actual_cell], Color.parseColor("#ff5858"));
                }
            }
            else if (!lunar_holiday.equals(""))
            {
                calendarView.setTextViewText(lunarTextIds[actual_cell], lunar_holiday);
                if (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                        && calendar.get(Calendar.MONTH) == now.get(Calendar.MONTH)
                        && count + 1 == now.get(Calendar.DAY_OF_MONTH))
                {
                    calendarView.setTextColor(lunarTextIds[actual_cell], Color.parseColor("#ffffff"));
                }
                else
                {
                    calendarView.setTextColor(lunarTextIds[actual_cell], Color.parseColor("#ff5858"));
                }
            }
            offset++;
            // Sets the cell where the lunar month rolls over, found from end_d. For example, a
            // 31-day month with start_d 10 and end_d 11 resets after 31 − 11 = 20 cells, with
            // offset = 1 − 10 = −9. The 21st day then shows lunar day 1, and day 31 shows 11.
            if (offset == month_days - end_d)
            {
                offset = 1 - start_d;
            }
            //重新取下一天的农历日
            if (start_d - 10 > end_d)
            {
                // When start_d is more than 10 above end_d, the next day's lunar day is read
                // directly from its date and becomes the new base with offset 0, and end_d is
                // raised by one. This is checked after every cell.
                calendar.set(year, month, count + 1);
                calendar.add(Calendar.DATE, 1);
                c = new LunarCalendar(calendar);
                start_d = c.getLunarDay();
                end_d++;
                offset = 0;
            }
            //转为下个cell继续注日。
            actual_cell++;
            count++;
            day++;
        }
        /* 清空剩余的格子 */
        for (int i = actual_cell; i < 42; i++)
        {
            // Blanks every cell after the last day, up to index 41.
            calendarView.setTextViewText(dayTextIds[i], "");
            calendarView.setTextViewText(lunarTextIds[i], "");
            calendarView.setImageViewResource(cellBgIds[i], android.R.color.transparent);
        }
        // Hides gone_line6_1 when the leading blank count reaches 7, meaning the first row holds
        // no days.
        if (week_start >= 7)
        {
            calendarView.setViewVisibility(R.id.gone_line6_1, View.GONE);
        }
        else
        {
            calendarView.setViewVisibility(R.id.gone_line6_1, View.VISIBLE);
        }
        //日期不足六行时隐藏最后一行
        if (actual_cell < 36)
        {
            // Up to 35 cells fit five rows. For example, 2 blanks plus 30 days uses 32 cells and
            // hides the sixth row, while 6 blanks plus 31 days uses 37 cells and shows it.
            calendarView.setViewVisibility(R.id.gone_line6_2, View.GONE);
        }
        else
        {
            calendarView.setViewVisibility(R.id.gone_line6_2, View.VISIBLE);
        }
        // Must follow the grid fill; it also needs the context field set, for decoding the icons.
        applyThemeColors(calendarView);
        //添加嵌在布局底层的日历gridview到rootView。
        remoteViews.addView(R.id.cal_gridview_layout, calendarView);
    }

    /**
     * 加载节假日状态
     */
    public final void loadHolidayStatus(Context context, Calendar calendar)
    {
        // Fills holidayStatus[1..month length] with HolidayManager.getStatus for each day of the
        // given month. It works on a clone, so the caller's Calendar keeps its date.
        holidayStatus = new int[52];
        HolidayManager holidayManager = new HolidayManager(context);
        Calendar       cl             = (Calendar) calendar.clone();
        //从本月的第一天开始
        cl.set(Calendar.DAY_OF_MONTH, 1);
        //i为日
        for (int i = 1; i <= cl.getActualMaximum(Calendar.DAY_OF_MONTH); i++)
        {    //根据当前 date 对象 获取 是否是节假日、调休日 存入数组
            holidayStatus[i] = holidayManager.getStatus(cl);
            cl.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * 按自定义字体颜色设置标题、左右箭头和星期栏
     */
    public final void applyThemeColors(RemoteViews remoteViews)
    {
        // Decodes both arrow icons and tints them with textColor. The title and all seven weekday
        // headers get the same color.
        remoteViews.setTextColor(R.id.calendarTopText, Color.parseColor(textColor));
        SoftReference<Bitmap> leftIconSoft = new SoftReference<>(BitmapFactory.decodeResource(context.getResources(), R.drawable.calendar_go_last_icon));
        Bitmap leftIcon = leftIconSoft.get();
        leftIcon = BitmapTinter.tint(leftIcon, Color.parseColor(textColor));
        remoteViews.setImageViewBitmap(R.id.calendar_go_last_icon, leftIcon);

        SoftReference<Bitmap> rightIconSoft = new SoftReference<>(BitmapFactory.decodeResource(context.getResources(), R.drawable.calendar_go_next_icon));
        Bitmap rightIcon = rightIconSoft.get();
        rightIcon = BitmapTinter.tint(rightIcon, Color.parseColor(textColor));
        remoteViews.setImageViewBitmap(R.id.calendar_go_next_icon, rightIcon);
        for (int i = 0; i < 7; i++)
        {
            remoteViews.setTextColor(weekHeaderIds[i], Color.parseColor(textColor));
        }
    }

    /**
     * 为view绑定点击事件
     */
    public final void bindClicks(RemoteViews view, Context context)
    {
        /*--------------------------------------------绑定点击事件-----------------------------------------------*/
        /*日程*/
        Intent intent = new Intent(context, MainActivity.class);
        // Header, title and bottom area open MainActivity with the widget4x3_month extra set. The
        // two arrows send broadcasts to this provider, and onReceive matches their action strings.
        intent.putExtra("widget4x3_month", true);
        intent.setAction(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        WidgetUtils.bindActivityClick(context, CalendarWidget4x3.class, intent, view, R.id.bottom_layout);
        /*日历 */
        WidgetUtils.bindActivityClick(context, CalendarWidget4x3.class, intent, view, R.id.top_header_layout);
        /*显示月份*/
        WidgetUtils.bindActivityClick(context, CalendarWidget4x3.class, intent, view, R.id.calendarTopText);
        //左箭头
        WidgetUtils.bindBroadcastClick(context, CalendarWidget4x3.class, "com.telsatec.compass.widget.last.month", view, R.id.calendar_go_last_icon);
        //右箭头
        WidgetUtils.bindBroadcastClick(context, CalendarWidget4x3.class, "com.telsatec.compass.widget.next.month", view, R.id.calendar_go_next_icon);
    }

    /**
     * 更新指定的小部件
     */
    public void updateWidget(Context context, android.appwidget.AppWidgetManager manager, int widgetId)
    {
        // Builds a complete new layout for one instance, including the background, the grid and
        // the click bindings.
        manager.updateAppWidget(widgetId, buildViews(context));
    }

    /**
     * 刷新月份：填充 rootView 的一些内容，然后调用 上面方法 依照date加载日历
     */
    public final void refreshMonth(RemoteViews remoteViews, Context context)
    {
        // widgetPrefs must already be set. The shown month is saved here so a later onReceive can
        // restore it. Old grids are removed before one is added, so repeated refreshes do not
        // stack views.
        this.context = context;
        if (calendar == null)
        {
            calendar = Calendar.getInstance();
        }
        widgetPrefs.setDefaultTime(calendar.getTimeInMillis());
        remoteViews.removeAllViews(R.id.cal_gridview_layout);
        /* 背景设置 */
        updateBackground(remoteViews, context);
        /* 加载节假日状态 */
        loadHolidayStatus(context, calendar);
        /* 加载日历界面 */
        updateCalendar(remoteViews, context, calendar.getTime());
    }

    /**
     * 刷新所有 4x3 日历小部件
     */
    public boolean refreshAll(Context temp_c)
    {
        // Redraws every placed instance of this provider. It returns true only when at least one
        // id was found and all updates finished without an exception; exceptions are logged and
        // turn into false.
        if (temp_c == null)
        {
            return false;
        }
        try
        {
            // The component name is built from the package name plus a fixed class path, not from
            // this class object.
            ComponentName them  = new ComponentName(temp_c, temp_c.getPackageName() + ".widget.CalendarWidget4x3");
            AppWidgetManager manager = AppWidgetManager.getInstance(temp_c);
            if (manager == null)
            {
                return false;
            }
            int[] appWidgetIds = manager.getAppWidgetIds(them);
            int   widgets      = appWidgetIds.length;
            if (appWidgetIds == null)
            {
                return false;
            }
            for (int i = 0; i < widgets; i++)
            {
                this.updateWidget(temp_c, manager, appWidgetIds[i]);
            }
            return widgets > 0;
        }
        catch (Exception e)
        {
            Log.e("CalendarWidget4x3", "refreshAll: widget update failed", e);
        }
        return false;
    }

    /**
     * 第一个小部件创建时启用 WidgetReceiver 组件
     */
    @Override
    public void onEnabled(Context context)
    {
        // Enables a receiver component named by a fixed package and class. DONT_KILL_APP keeps the
        // running process alive while the state changes.
        PackageManager pm = context.getPackageManager();
        // 启用 WidgetReceiver 组件
        pm.setComponentEnabledSetting(new ComponentName("com.telsatec.compass", "com.telsatec.compass.receiver.WidgetReceiver"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        super.onEnabled(context);
    }

    /**
     * Left empty, so the stored month in WidgetPreferences stays after the last instance is
     * removed.
     */
    @Override
    public void onDisabled(Context context)
    {
    }

    /**
     * Left empty; removing one instance clears no per-instance data.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds)
    {
    }

    /**
     * 处理广播：月份向右（左）切换
     */
    @Override
    public void onReceive(Context c, Intent intent)
    {
        // Every broadcast to this provider passes through here first. A stored time of 0 means no
        // month has been saved yet, so the current date is used.
        context = c;
        //获取自定义属性配置
        widgetPrefs = new WidgetPreferences(c);
        long defaultTime = widgetPrefs.getDefaultTime();
        if (defaultTime == 0)
        {
            calendar = Calendar.getInstance();
        }
        else
        {
            calendar.setTimeInMillis(defaultTime);
        }
        if (intent.getAction().equals("com.telsatec.compass.widget.next.month"))
        {//广播：下个月
            // Calendar.add clamps the day of month, so 31 January plus one month becomes the last
            // day of February.
            calendar.add(Calendar.MONTH, 1);
        }
        else if (intent.getAction().equals("com.telsatec.compass.widget.last.month"))
        {//广播：上个月
            calendar.add(Calendar.MONTH, -1);
        }
        // Saves the month before redrawing. Other actions keep the month unchanged and only
        // redraw.
        widgetPrefs.setDefaultTime(calendar.getTimeInMillis());
        this.refreshAll(c);
        // The superclass dispatches the standard widget callbacks, so onUpdate then draws with the
        // month restored above.
        super.onReceive(c, intent);
    }

    /**
     * 小部件更新入口
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        // Builds one RemoteViews and applies it to all given ids at once.
        appWidgetManager.updateAppWidget(appWidgetIds, buildViews(context));
        this.context = context;
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
