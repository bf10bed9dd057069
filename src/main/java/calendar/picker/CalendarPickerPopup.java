/*
 * Builds a bottom popup picker whose wheels show a date and an optional hour and minute, either as
 * plain Gregorian numbers or as Chinese lunar month and day names. Each constructor sets its flags
 * and then calls initView, which inflates the layout, starts fading the host activity window,
 * wires the tab, toggle, cancel and OK clicks, and fills the wheels through updateDate. Every
 * toggle first reads the selection back through getYear, getMonth and getDay, which always return
 * a Gregorian date, then flips a flag and rebuilds, so the chosen day survives the mode change.
 * Change listeners keep day counts, out-of-range positions and five weekday labels in step. The
 * window, tab views, labels and fade level are static, so they hold whatever the most recently
 * built instance stored there.
 */
package calendar.picker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsatec.compass.R;
import com.telsatec.compass.calendar.huangli.picker.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import almanac.LunarCalendar;
import almanac.LunarConverter;
import app.weather.DateUtils;

public class CalendarPickerPopup {
    /**
     * Bounds of the year wheel: position 0 is 1901, and the wheel holds 2048 - 1901 + 1 = 148
     * entries, so every year conversion adds or subtracts minYear.
     */
    public static int minYear = 1901;     // 最小年份
    public static int maxYear = 2048;     // 最大年份

    /**
     * Last known time of day. The wheels only copy into these while the hour and minute wheels are
     * visible, so hiding the time row keeps the earlier values for the next rebuild.
     */
    public int hour;
    public int minute;

    public OnSelectListener selectListener;
    public OnConfirmListener confirmListener;
    /**
     * When true the wheels hold Gregorian numbers (the tvSolarTab click sets it); when false they
     * hold lunar names from buildMonths and buildDays, and the getters convert back to Gregorian.
     */
    public boolean lunar;
    public boolean leapMonthEnabled = true;
    public boolean showOkButton = false;
    /**
     * Besides hiding the year wheel, false drops the leap month slot from the month list, and
     * buildDays, updateDate and the getters all skip the leap adjustment to match.
     */
    public boolean showYear;
    public boolean dateOnly;
    public boolean hideSection = false; // 是否隐藏 layout_main 区域
    /**
     * Makes updateDate register its wheel change listeners only on its first call for this
     * instance.
     */
    private boolean wheelListenersAdded = false;

    /**
     * Static, so getPopupWindow and every dismiss call reach the window built by the latest
     * initView of any instance.
     */
    public static PopupWindow popupWindow;
    public View contentView;
    public WheelView yearWheel;
    public WheelView monthWheel;
    public WheelView dayWheel;
    public WheelView hourWheel;
    public WheelView minuteWheel;
    public static TextView tvDayMinus2;
    public static TextView tvDayMinus1;
    public static TextView tvToday;
    public static TextView tvDayPlus1;
    public static TextView tvDayPlus2;

    public static TextView tvSolarTab;
    public static TextView tvLunarTab;
    public static TextView tvTimeLabel;
    public Context context;

    /**
     * Fade level shared by all instances; the thread started in initView lowers it and the handler
     * applies each step to the window.
     */
    public static float dimAlpha = 1.0f;
    /**
     * Set by the dismiss listener so fade messages still queued are ignored; show clears it again.
     */
    private boolean dimCancelled = false;
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
                // Only messages of kind 1 carry a fade level, boxed as a Float in obj.
                if(msg.what == 1 && !dimCancelled){
                    setWindowAlpha((Float) msg.obj);

                }
            }

    };

    public CalendarPickerPopup(Context context, boolean lunar, int year, int month, int day) {
        this.context = context;

        // Years after 2048 always open with the lunar-name wheels, whatever the caller asked for.
        if (year > 2048){
            lunar = false;
        }
        // Both flags must be set before initView, because initView and updateDate read them to
        // choose arrows and which wheels to show.
        showYear = true;
        dateOnly = true;


        this.initView(lunar, year, month, day, 0, 0 );
        contentView.findViewById(R.id.layout_showYear).setVisibility(View.GONE);    // 不显示"显示年"
    }

    /**
     * The layout_showYear and layout_date_only rows are made visible after initView, since that is
     * when contentView first exists.
     */
    public CalendarPickerPopup(Context context, boolean showYear, boolean dateOnly, boolean lunar, int year, int month, int day, int hour, int minute, boolean leapMonthEnabled) {
        this.context = context;
        this.showYear = showYear;
        this.dateOnly = dateOnly;
        this.leapMonthEnabled = leapMonthEnabled;
        this.initView(lunar, year, month, day, hour, minute);
        contentView.findViewById(R.id.layout_showYear).setVisibility(View.VISIBLE); //显示"显示年"
        contentView.findViewById(R.id.layout_date_only).setVisibility(View.VISIBLE);//显示"只显示日期"
    }

    /**
     * showOkButton has to be assigned before initView, which reads it to choose between wiring
     * layout_ok and wiring the solar and lunar tabs.
     */
    public CalendarPickerPopup(Context context, boolean showYear, boolean dateOnly, boolean lunar, int year, int month, int day, int hour, int minute, boolean leapMonthEnabled, boolean showOkButton) {
        this.context = context;
        this.showYear = showYear;
        this.dateOnly = dateOnly;
        this.leapMonthEnabled = leapMonthEnabled;
        this.showOkButton = showOkButton;
        this.initView(lunar, year, month, day, hour, minute);
        contentView.findViewById(R.id.layout_showYear).setVisibility(View.GONE);   // 不显示"显示年"
    }

    public static PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public static int getMinYear() {
        return minYear;
    }

    /**
     * Day names for a lunar month. month is the 1-based position in the month list. If the year
     * row is shown, leap months are enabled and the year has a leap month, the leap entry gets the
     * leap month's day count and later entries map to the previous month number. A day count of
     * zero or less gives an empty array.
     */
    public final String[] buildDays(int year, int month) {
        List<String> tempList = new ArrayList<String>();

        // 闰月项取闰月天数，其后各项对应前一个月的天数
        boolean bAddOne = false;
        int monthday;
        int leap = LunarCalendar.leapMonth(year);

        if(showYear){
            if(leap>0){
                bAddOne = true;
            }
        }
        // With leap month 4: position 5 is the leap month and gets leapDays, position 6 gets
        // monthDays for month 5, and positions 1 to 4 use their own number.
        if(leapMonthEnabled && bAddOne && month > leap){
            monthday = (month == leap + 1) ? LunarCalendar.leapDays(year) : LunarCalendar.monthDays(year, month - 1);
        }else{
            monthday = LunarCalendar.monthDays(year, month);
        }

        for (int i = 1; i <= monthday; i++) {
            String day = LunarCalendar.getDayName(i);
            tempList.add(day);
        }
        String[] days = new String[tempList.size()];
        tempList.toArray(days);
        return days;
    }

    /**
     * Returns the twelve lunar month names in order. When the year row is shown, leap months are
     * enabled and the year has a leap month, that leap name is inserted after its namesake, e.g.
     * leap month 4 gives 13 names with the leap one at index 4.
     */
    public final String[] buildMonths(int year) {
        List<String> tempList = new ArrayList<String>();

        int leap = LunarCalendar.leapMonth(year);

        // With the year row hidden the wheel has no year to bind to, so no leap slot is offered.
        if(!showYear){
            leap = 0;
        }

        for (int i = 1; i <= 12; i++) {
            tempList.add(LunarCalendar.getMonthName(i, false));	//农历正月、二月...
            // 闰月紧跟在同名月份之后
            if(leapMonthEnabled && i == leap){
                tempList.add(LunarCalendar.getMonthName(i, true));	//农历闰月
            }
        }
        String[] months = new String[tempList.size()];
        tempList.toArray(months);
        return months;
    }

    public static TextView getSolarTab(){
        return tvSolarTab;
    }

    public static TextView getLunarTab(){
        return tvLunarTab;
    }

    /**
     * Each call inflates a fresh layout and a fresh window and stores them in the shared fields;
     * the parameters are also kept for the cancel button, which restores them.
     */
    public final void initView(boolean lunar, int year, int month, int day, int hour, int minute) {
        this.lunar = lunar;
        this.hour = hour;
        this.minute = minute;

        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.popup_calendar_picker, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.AnimBottom);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // The handler returns true, so this view consumes all touches that reach it.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touch y is relative to contentView, so a release above popup_layout's top lands
                // in the transparent space above the panel and closes the popup with full
                // brightness restored.
                int height = contentView.findViewById(R.id.popup_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        setWindowAlpha(1.0f);
                        getPopupWindow().dismiss();
                    }
                }
                return true;
            }
        });
        // The fade starts here, when the view is built, not in show. Each step sleeps 4 ms and
        // lowers the level by 0.01, so about 60 steps take the window from 1.0 to 0.4 over roughly
        // a quarter of a second or more.
        dimAlpha = 1.0f;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (dimAlpha > 0.4f){
                    try {
                        Thread.sleep(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Window attributes are changed through the handler rather than from this
                    // worker thread.
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    dimAlpha -= 0.01f;
                    message.obj = dimAlpha;
                    handler.sendMessage(message);
                }


            }
        }).start();

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){


            @Override
            public void onDismiss() {
                // Flag first, then purge the queue, then restore full alpha, so no late fade
                // message can darken the window after it closes.
                dimCancelled = true;
                handler.removeCallbacksAndMessages(null);
                setWindowAlpha(1.0f);
            }
        });

        tvDayMinus2 = contentView.findViewById(R.id.tv_day_minus_2);
        tvDayMinus1 = contentView.findViewById(R.id.tv_day_minus_1);
        tvToday = contentView.findViewById(R.id.tv_today);
        tvDayPlus1 = contentView.findViewById(R.id.tv_day_plus_1);
        tvDayPlus2 = contentView.findViewById(R.id.tv_day_plus_2);
        LinearLayout layout_solar_lunar =  contentView.findViewById(R.id.layout_solar_lunar);
        tvSolarTab = contentView.findViewById(R.id.tv_solar);
        tvLunarTab = contentView.findViewById(R.id.tv_lunar);
        tvTimeLabel = contentView.findViewById(R.id.tv_time_label);

        // With the OK row shown, the solar and lunar tabs are neither styled nor clickable;
        // without it the row is hidden at the end of this branch.
        if(showOkButton){
            ViewGroup layoutOk =  contentView.findViewById(R.id.layout_ok);
            layoutOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss comes before the callback, so the listener reads the wheels after
                    // the popup closes and the window is back at full alpha.
                    getPopupWindow().dismiss();
                    if (confirmListener != null) {
                        confirmListener.onConfirm(CalendarPickerPopup.this);
                    }
                }
            });
        }else{
            // 点击阳历/农历切换
            if(lunar){
                // Styling for the Gregorian-number mode; the else branch styles the lunar-name
                // mode.
                tvSolarTab.setBackgroundResource(R.drawable.textviewstyle_square_right);
                tvLunarTab.setBackgroundColor(0);//android:background="@android:color/transparent"
                tvSolarTab.setTextColor(this.context.getResources().getColor(R.color.colorBackgroudDialog));
                tvLunarTab.setTextColor(this.context.getResources().getColor(R.color.colorDadBlue));
            }else{
                tvLunarTab.setBackgroundResource(R.drawable.textviewstyle_square_left);
                tvSolarTab.setBackgroundColor(0);//android:background="@android:color/transparent"
                tvLunarTab.setTextColor(this.context.getResources().getColor(R.color.colorBackgroudDialog));
                tvSolarTab.setTextColor(this.context.getResources().getColor(R.color.colorDadBlue));
            }

            tvSolarTab.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The date has to be read before lunar flips, because the getters decode the
                    // wheels according to the current mode.
                    int year = getYear();
                    int month = getMonth();
                    int day = getDay();
                    // A negative value means the time wheels are hidden, so the saved hour and
                    // minute are kept.
                    if (CalendarPickerPopup.this.getHour() >= 0) CalendarPickerPopup.this.hour = CalendarPickerPopup.this.getHour();
                    if (CalendarPickerPopup.this.getMinute() >= 0) CalendarPickerPopup.this.minute = CalendarPickerPopup.this.getMinute();
                    CalendarPickerPopup.this.lunar = true;
                    getSolarTab().setBackgroundResource(R.drawable.textviewstyle_square_right);
                    getLunarTab().setBackgroundColor(0);
                    getSolarTab().setTextColor(CalendarPickerPopup.this.context.getResources().getColor(R.color.colorBackgroudDialog));
                    getLunarTab().setTextColor(CalendarPickerPopup.this.context.getResources().getColor(R.color.colorDadBlue));

                    // Rebuilds every wheel in the new mode at the same Gregorian date.
                    updateDate(year, month, day);
                }
            });
            tvLunarTab.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // As with the other tab, the read happens before lunar is set to false.
                    int year = getYear();
                    int month = getMonth();
                    int day = getDay();
                    if (CalendarPickerPopup.this.getHour() >= 0) CalendarPickerPopup.this.hour = CalendarPickerPopup.this.getHour();
                    if (CalendarPickerPopup.this.getMinute() >= 0) CalendarPickerPopup.this.minute = CalendarPickerPopup.this.getMinute();
                    CalendarPickerPopup.this.lunar = false;
                    getLunarTab().setBackgroundResource(R.drawable.textviewstyle_square_left);
                    getSolarTab().setBackgroundColor(0);
                    getLunarTab().setTextColor(0XFFFFFFFF);
                    getLunarTab().setTextColor(CalendarPickerPopup.this.context.getResources().getColor(R.color.colorBackgroudDialog));
                    getSolarTab().setTextColor(CalendarPickerPopup.this.context.getResources().getColor(R.color.colorDadBlue));
                    updateDate(year, month, day);
                }
            });

            ViewGroup layoutOk =  contentView.findViewById(R.id.layout_ok);
            layoutOk.setVisibility(View.GONE);
        }

        RelativeLayout layoutMain =  contentView.findViewById(R.id.layout_main);
        if(hideSection){
            layoutMain.setVisibility(View.GONE);
        }else{
            layoutMain.setVisibility(View.VISIBLE);
        }

        // 点击 显示年 关闭/打开 年份
        ViewGroup layoutShowYear = contentView.findViewById(R.id.layout_showYear);
        ImageView ivYearIndicator = layoutShowYear.findViewById(R.id.iv_arrow_year);

        if (showYear) {
            ivYearIndicator.setImageResource(R.drawable.iv_arrow_brown);
        } else {
            ivYearIndicator.setImageResource(R.drawable.iv_arrow_brown_left);
        }

        // Toggles the year wheel and with it the leap month slot, so the date is read first and
        // the wheels are rebuilt around it.
        layoutShowYear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int year = getYear();
                int month = getMonth();
                int day = getDay();
                if (CalendarPickerPopup.this.getHour() >= 0) CalendarPickerPopup.this.hour = CalendarPickerPopup.this.getHour();
                if (CalendarPickerPopup.this.getMinute() >= 0) CalendarPickerPopup.this.minute = CalendarPickerPopup.this.getMinute();
                showYear = !showYear;
                ImageView iv = v.findViewById(R.id.iv_arrow_year);
                if (showYear) {
                    iv.setImageResource(R.drawable.iv_arrow_brown);
                } else {
                    iv.setImageResource(R.drawable.iv_arrow_brown_left);
                }
                updateDate(year, month, day);
            }
        });

        // 只显示日期
        final ImageView dateOONlyImg = contentView.findViewById(R.id.date_only_img);
        if (dateOnly) {
            dateOONlyImg.setBackgroundResource(R.drawable.iv_arrow_brown_left);
        } else {
            dateOONlyImg.setBackgroundResource(R.drawable.iv_arrow_brown);
        }

        // 点击 只显示日期 关闭/打开 时间
        RelativeLayout layoutOnlyDate = contentView.findViewById(R.id.layout_date_only);
        layoutOnlyDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Flipping dateOnly before reading the time is harmless: getHour and getMinute
                // check the wheels' visibility, which only updateDate changes.
                dateOnly = !dateOnly;
                if (CalendarPickerPopup.this.getHour() >= 0) CalendarPickerPopup.this.hour = CalendarPickerPopup.this.getHour();
                if (CalendarPickerPopup.this.getMinute() >= 0) CalendarPickerPopup.this.minute = CalendarPickerPopup.this.getMinute();

                if (dateOnly) {
                    dateOONlyImg.setBackgroundResource(R.drawable.iv_arrow_brown_left);
                } else {
                    dateOONlyImg.setBackgroundResource(R.drawable.iv_arrow_brown);
                }
                // Rebuilds from the current wheel selection.
                updateDate(getYear(), getMonth(), getDay());
            }
        });

        // 关闭
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Restores the mode and the date this view was built with, undoing any changes
                // before closing; the restored hour and minute are the ones last saved from the
                // wheels.
                CalendarPickerPopup.this.lunar = lunar;    // 恢复时间类型
                updateDate(year, month, day);
                getPopupWindow().dismiss();
            }
        });

        // 确定
        contentView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getPopupWindow().dismiss();
                if (selectListener != null) {
                    selectListener.onSelect(CalendarPickerPopup.this);
                }
            }
        });

        // 更新
        updateDate(year, month, day);
    }

    /**
     * context must be an Activity, or the casts throw. The alpha set here applies to the whole
     * activity window while FLAG_DIM_BEHIND is on.
     */
    public void setWindowAlpha(float alpha){
        WindowManager.LayoutParams params = ((Activity)context).getWindow().getAttributes();
        //0~1.0  0是完全透明，1是不透明
        params.alpha = alpha;
        ((Activity)context).getWindow().setAttributes(params);
        ((Activity)context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Takes a Gregorian date with a zero-based month, as Calendar.set expects, and a one-based
     * day, then sets adapters and positions for the current mode.
     */
    public void updateDate(int y, int m, int d) {
        Calendar cal = Calendar.getInstance();
        cal.set(y, m, d);
        // The lunar form of the date is built even in Gregorian mode, but only the lunar branches
        // use it.
        LunarCalendar lunarDate = new LunarCalendar(cal);

        /*1,3,5,7,8,10,12等大月31天，以及2月闰年29天的处理*/
        String[] longMonth = new String[] {"1", "3", "5", "7", "8", "10", "12"};
        String[] shortMonth = new String[] {"4", "6", "9", "11"};
        List<String> longList = Arrays.asList(longMonth);
        List<String> shortList = Arrays.asList(shortMonth);

        // 年
        yearWheel = contentView.findViewById(R.id.year);
        if(!showYear){
            yearWheel.setVisibility(View.GONE);
        }else{
            yearWheel.setVisibility(View.VISIBLE);
        }
        // 148 entries match none of the adapter's special counts, so each year gets its default
        // label.
        yearWheel.setAdapter(new NumberWheelAdapter(minYear, maxYear));
        yearWheel.setCyclic(false);

        if(lunar){
            yearWheel.setCurrentItem(y - minYear);
        }else{
            // In lunar mode the wheel shows the lunar year, which for dates early in a Gregorian
            // year is one less than y.
            yearWheel.setCurrentItem(lunarDate.getLunarYear() - minYear);
        }


        // 月
        monthWheel = contentView.findViewById(R.id.month);
        if(lunar){
            // Twelve entries select the adapter's month label, and position m equals the
            // zero-based month.
            monthWheel.setAdapter(new NumberWheelAdapter(1, 12));
            monthWheel.setCurrentItem(m);
        }else{
            // The month list must be set before the day wheel below, which sizes itself from the
            // month position chosen here.
            monthWheel.setAdapter(new ArrayWheelAdapter<String>(buildMonths(lunarDate.getLunarYear())));
            // Turns the lunar month value into a wheel position. When the year row is shown, months
            // after the year's leap month move down one slot, and a leap month takes the slot after
            // its namesake. With leap month 4, value 5 becomes 6 (index 5), and a leap value 4
            // becomes 5 (index 4).
            int monthOfYear = lunarDate.getLunarMonth() + 1;
            if (leapMonthEnabled && showYear && monthOfYear > LunarCalendar.leapMonth(lunarDate.getLunarYear()) && LunarCalendar.leapMonth(lunarDate.getLunarYear()) > 0) {
                monthOfYear ++;
            } else if(leapMonthEnabled && showYear && lunarDate.isLeap()) {
                monthOfYear ++;
            }
            monthWheel.setCurrentItem(monthOfYear - 1);
        }
        monthWheel.setCyclic(true);


        // 日
        dayWheel = contentView.findViewById(R.id.day);
        // 31 is a long month, 30 a short one, and February gets 29 in Gregorian leap years, e.g.
        // 2024 gives 29 and 2023 gives 28.
        dayWheel.setCyclic(true);
        if(lunar){
            if (longList.contains(String.valueOf(m+1))) {
                dayWheel.setAdapter(new NumberWheelAdapter(1, 31));
            } else if(shortList.contains(String.valueOf(m+1))) {
                dayWheel.setAdapter(new NumberWheelAdapter(1, 30));
            } else {    // 闰年
                if (((y % 4 == 0) && (y % 100 != 0)) || (y % 400 == 0))
                    dayWheel.setAdapter(new NumberWheelAdapter(1, 29));
                else
                    dayWheel.setAdapter(new NumberWheelAdapter(1, 28));
            }
            dayWheel.setCurrentItem(d - 1);
        }else{
            // The day list comes from the month position just chosen, using the same position
            // convention as buildDays.
            dayWheel.setAdapter(new ArrayWheelAdapter<String>(buildDays(lunarDate.getLunarYear(), monthWheel.getCurrentItem() + 1)));
            dayWheel.setCurrentItem(lunarDate.getLunarDay() - 1);
        }


        // 时
        hourWheel = contentView.findViewById(R.id.hour);
        minuteWheel = contentView.findViewById(R.id.minute);
        if (!dateOnly) {
            hourWheel.setVisibility(View.VISIBLE);
            minuteWheel.setVisibility(View.VISIBLE);
            tvTimeLabel.setVisibility(View.VISIBLE);
            hourWheel.setAdapter(new NumberWheelAdapter(0, 23));
            hourWheel.setCyclic(true);
            // Both time adapters start at 0, so the stored hour or minute is also the wheel
            // position.
            hourWheel.setCurrentItem(hour);

            // 分
            minuteWheel.setAdapter(new NumberWheelAdapter(0, 59));
            minuteWheel.setCyclic(true);
            minuteWheel.setCurrentItem(minute);
        } else {
            hourWheel.setVisibility(View.GONE);
            minuteWheel.setVisibility(View.GONE);
            tvTimeLabel.setVisibility(View.GONE);
        }

        // 更新附标
        updateDayLabels();

        // Fires on each year change. In Gregorian mode only February's length can change; in lunar
        // mode both lists are rebuilt because the leap month and month lengths vary by year.
        WheelChangedListener wheelListener1 = new WheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int year = CalendarPickerPopup.getMinYear() + newValue;
                if(lunar){
                    // 闰年
                    if (longList.contains(String.valueOf(monthWheel.getCurrentItem()+ 1))) {
                        dayWheel.setAdapter(new NumberWheelAdapter(1, 31));
                    } else if(shortList.contains(String.valueOf(monthWheel.getCurrentItem()+ 1))) {
                        dayWheel.setAdapter(new NumberWheelAdapter(1, 30));
                    } else {
                        if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0))
                            dayWheel.setAdapter(new NumberWheelAdapter(1, 29));
                        else
                            dayWheel.setAdapter(new NumberWheelAdapter(1, 28));
                    }
                }else{
                    monthWheel.setAdapter(new ArrayWheelAdapter<>(buildMonths(year)));
                    dayWheel.setAdapter(new ArrayWheelAdapter<>(buildDays(year,monthWheel.getCurrentItem()+ 1)));
                }

                // 解决闰年日期不对问题
                if (monthWheel.getCurrentItem() >= monthWheel.getAdapter().getItemsCount()) {
                    monthWheel.scrollToItem(monthWheel.getAdapter().getItemsCount() - 1, true);
                }
                if (dayWheel.getCurrentItem() >= dayWheel.getAdapter().getItemsCount()) {
                    dayWheel.scrollToItem(dayWheel.getAdapter().getItemsCount() - 1, true);
                }
                updateDayLabels();
            }
        };
        /* 注册年份，月份变化监听 */
        if (!wheelListenersAdded) {
            // The registered listeners read lunar and the wheel fields when they fire, so the set
            // added on the first call keeps working after later rebuilds.
            yearWheel.addChangingListener(wheelListener1);
        }

        // Fires on each month change and resizes only the day list, then clamps the day position
        // the same way the year listener does.
        WheelChangedListener wheelListener2 = new WheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if(lunar){
                    if (longList.contains(String.valueOf(newValue + 1))) {
                        dayWheel.setAdapter(new NumberWheelAdapter(1, 31));
                    }else if(shortList.contains(String.valueOf(newValue + 1))) {
                        dayWheel.setAdapter(new NumberWheelAdapter(1, 30));
                    }else{
                        // The year is read from the wheel, since this listener gets only the month
                        // position.
                        if ((((yearWheel.getCurrentItem() + getMinYear()) % 4 == 0) && ((yearWheel.getCurrentItem() + getMinYear()) % 100 != 0))
                                || ((yearWheel.getCurrentItem() + getMinYear()) % 400 == 0))
                            dayWheel.setAdapter(new NumberWheelAdapter(1, 29));
                        else
                            dayWheel.setAdapter(new NumberWheelAdapter(1, 28));
                    }
                }else{
                    dayWheel.setAdapter(new ArrayWheelAdapter<>(buildDays(yearWheel.getCurrentItem() + getMinYear(), newValue + 1)));
                }

                // 解决闰年日期不对问题
                if (dayWheel.getCurrentItem() >= dayWheel.getAdapter().getItemsCount()) {
                    dayWheel.scrollToItem(dayWheel.getAdapter().getItemsCount() - 1, true);
                }
                updateDayLabels();
            }
        };
        if (!wheelListenersAdded) {
            monthWheel.addChangingListener(wheelListener2);
        }

        // A day change cannot change any list sizes, so it only refreshes the weekday labels.
        WheelChangedListener wheelListener3 = new WheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDayLabels();
            }
        };
        if (!wheelListenersAdded) {
            dayWheel.addChangingListener(wheelListener3);
        }
        wheelListenersAdded = true;
    }
    /**
     * Reads the selection as a Gregorian date and labels it and the two days either side with
     * weekdays; the selected day shows the fixed today text when it matches the current date. It
     * also saves a visible hour and minute into the fields.
     */
    public final void updateDayLabels() {
        int y = getYear();
        int m = getMonth();
        int d = getDay();

        if (getHour() >= 0) hour = getHour();
        if (getMinute() >= 0) minute = getMinute();

        Calendar cal_today = Calendar.getInstance();
        Calendar cal_instance = Calendar.getInstance();

        cal_instance.set(y, m, d);
        // Only year, month and day are compared; the time of day taken from getInstance plays no
        // part.
        if(cal_instance.get(cal_instance.YEAR) == cal_today.get(cal_today.YEAR) && cal_instance.get(cal_instance.MONTH) == cal_today.get(cal_today.MONTH) &&cal_instance.get(cal_instance.DAY_OF_MONTH) == cal_today.get(cal_today.DAY_OF_MONTH)){
            tvToday.setText("今天");
        }else{
            tvToday.setText(DateUtils.getLocalizedWeekday(context, cal_instance.get(Calendar.DAY_OF_WEEK)));
        }

        cal_instance = (Calendar)cal_instance.clone();
        // Each step subtracts one day from the running copy, giving d - 1 and then d - 2, and
        // Calendar rolls across months and years, e.g. March 1 gives the last days of February.
        cal_instance.add(cal_instance.DAY_OF_MONTH, -1);
        tvDayMinus1.setText(DateUtils.getLocalizedWeekday(context, cal_instance.get(Calendar.DAY_OF_WEEK)));

        cal_instance = (Calendar)cal_instance.clone();
        cal_instance.add(cal_instance.DAY_OF_MONTH, -1);
        tvDayMinus2.setText(DateUtils.getLocalizedWeekday(context, cal_instance.get(Calendar.DAY_OF_WEEK)));

        cal_instance = (Calendar)cal_instance.clone();
        // The copy is at d - 2 by now, so it is reset to the selected date before adding 1 and
        // again before adding 2.
        cal_instance.set(y, m, d);
        cal_instance.add(cal_instance.DAY_OF_MONTH, 1);
        tvDayPlus1.setText(DateUtils.getLocalizedWeekday(context, cal_instance.get(Calendar.DAY_OF_WEEK)));

        cal_instance = (Calendar)cal_instance.clone();
        cal_instance.set(y, m, d);
        cal_instance.add(cal_instance.DAY_OF_MONTH, 2);
        tvDayPlus2.setText(DateUtils.getLocalizedWeekday(context, cal_instance.get(Calendar.DAY_OF_WEEK)));
    }
    /**
     * In lunar mode the wheel position becomes a lunar month number for LunarConverter, where a
     * leap month is passed as leap + 12. With leap month 4: positions 0 to 3 are months 1 to 4,
     * position 4 becomes 16, and position 5 becomes 5.
     */
    public int getYear() {
        if(lunar){
            return yearWheel.getCurrentItem() + minYear;
        }else{
            int monthOfYear = this.monthWheel.getCurrentItem() + 1;
            if (leapMonthEnabled && showYear) {
                int leapMonth = (LunarCalendar.leapMonth(this.yearWheel.getCurrentItem()+minYear));

                // 闰月项映射为 闰月 + 12
                if (leapMonth > 0 && monthOfYear > leapMonth) {
                    monthOfYear--;
                    if (monthOfYear == leapMonth) {
                        monthOfYear += 12;
                    }
                }
            }
            // Index 0 of the converted triple is the Gregorian year.
            return LunarConverter.lunarToSolar(this.yearWheel.getCurrentItem()+minYear, monthOfYear, this.dayWheel.getCurrentItem()+1)[0];
        }
    }

    public boolean isDateOnly(){
        return dateOnly;
    }

    public boolean isYearHidden(){
        return !showYear;
    }

    public boolean isLunar(){
        return lunar;
    }

    /**
     * Returns a zero-based Gregorian month, matching the m that updateDate and Calendar.set take.
     */
    public int getMonth() {
        if(lunar){
            return monthWheel.getCurrentItem();
        }else{
            int monthOfYear = this.monthWheel.getCurrentItem() + 1;
            if (leapMonthEnabled && showYear) {
                int leapMonth = (LunarCalendar.leapMonth(this.yearWheel.getCurrentItem()+minYear));

                // 闰月项映射为 闰月 + 12
                if (leapMonth > 0 && monthOfYear > leapMonth) {
                    monthOfYear--;
                    if (monthOfYear == leapMonth) {
                        monthOfYear += 12;
                    }
                }
            }
            // The converted month is one-based, hence the minus one.
            return LunarConverter.lunarToSolar(this.yearWheel.getCurrentItem()+minYear, monthOfYear, this.dayWheel.getCurrentItem()+1)[1] - 1;
        }
    }

    public int getDay() {
        if(lunar){
            return dayWheel.getCurrentItem() + 1;
        }else{
            int monthOfYear = this.monthWheel.getCurrentItem() + 1;
            if (leapMonthEnabled && showYear) {

                int leapMonth = (LunarCalendar.leapMonth(this.yearWheel.getCurrentItem()+minYear));

                // 闰月项映射为 闰月 + 12
                if (leapMonth > 0 && monthOfYear > leapMonth) {
                    monthOfYear--;
                    if (monthOfYear == leapMonth) {
                        monthOfYear += 12;
                    }
                }
            }
            // Index 2 of the converted triple is the day of the month.
            return LunarConverter.lunarToSolar(this.yearWheel.getCurrentItem()+minYear, monthOfYear, this.dayWheel.getCurrentItem()+1)[2];
        }
    }

    /**
     * Returns -1 while the hour wheel is hidden or not yet built, which callers use to keep the
     * saved hour.
     */
    public int getHour() {
        return (hourWheel != null && hourWheel.getVisibility() == View.VISIBLE) ?
                hourWheel.getCurrentItem() : -1;
    }

    public int getMinute() {
        return (minuteWheel != null && minuteWheel.getVisibility() == View.VISIBLE) ?
                minuteWheel.getCurrentItem() : -1;
    }

    /**
     * Builds the selected moment; in date-only mode the time is set to midnight and the hour and
     * minute wheels are ignored.
     */
    public Calendar getCalendar() {
        Calendar cal_instance = Calendar.getInstance();

        if (dateOnly) {
            cal_instance.set(getYear(), getMonth(), getDay(), 0, 0, 0);
        } else {
            cal_instance.set(getYear(), getMonth(), getDay(), getHour(), getMinute(), 0);
        }

        return cal_instance;
    }

    /**
     * Called by the tv_ok click after the popup is dismissed.
     */
    public static interface OnSelectListener {
        void onSelect(CalendarPickerPopup picker);
    }

    /**
     * Returns this so the call can be chained after a constructor.
     */
    public CalendarPickerPopup setSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
        return this;
    }

    /**
     * Called by the layout_ok click, which is wired only when showOkButton was set before
     * initView; confirmListener is assigned through the public field.
     */
    public static interface OnConfirmListener {
        void onConfirm(CalendarPickerPopup picker);
    }

    /**
     * Opens the window only if it exists and is not already showing, and clears dimCancelled so
     * fade messages that arrive afterwards are applied again.
     */
    public void show() {
        if (popupWindow != null) {
            if (contentView != null && !popupWindow.isShowing()) {
                int[] location = new int[2];
                contentView.getLocationOnScreen(location);
                dimCancelled = false;
                // The window is anchored to the bottom-left, lifted by the negative of
                // contentView's on-screen top as read just before showing.
                popupWindow.showAtLocation(contentView, Gravity.LEFT | Gravity.BOTTOM, 0, -location[1]);
            }
        }
    }
}
