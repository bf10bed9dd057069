/*
 * Shows a bottom dialog of wheels for picking a date, and optionally an hour and minute, either as
 * a solar date or as a lunar date with a leap month listed right after its regular month. In
 * either mode the public getters turn wheel positions into a solar year, a zero-based solar month
 * and a day, converting through LunarConverter in lunar mode. refreshWheels rebuilds the wheels
 * from a solar date and reruns whenever the mode or the time toggle changes, while the year and
 * month listeners keep the month and day wheels in range during scrolling. The init fields hold
 * the last committed value: confirm overwrites them and notifies the listener, while cancel or a
 * touch outside rebuilds the wheels from them.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import almanac.LunarCalendar;
import almanac.LunarConverter;
import app.weather.DateUtils;
import calendar.picker.ArrayWheelAdapter;
import calendar.picker.NumberWheelAdapter;
import calendar.picker.WheelChangedListener;
import com.telsatec.compass.R;
import com.telsatec.compass.calendar.huangli.picker.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The dialog is its own cancel listener, so a touch outside, which cancels, restores the committed
 * value the same way the cancel button does.
 */
public class LunarDatePickerDialog extends Dialog implements DialogInterface.OnCancelListener {

    /**
     * Looked up again and given new adapters on each refreshWheels call; the getters read their
     * current positions, so refreshWheels has to run before any getter is used.
     */
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    /**
     * True while the hour and minute wheels are hidden; set from a negative hour or minute and
     * flipped by the time toggle.
     */
    private boolean noTime;
    /**
     * Decides how wheel positions are read: true means solar numbers, false means lunar month and
     * day names that need conversion.
     */
    private boolean solarMode;
    /**
     * Committed date in the form refreshWheels takes: solar year, zero-based month as in
     * Calendar.MONTH, and day of month. Restored on cancel and replaced on confirm.
     */
    private int initYear;
    private int initMonth;
    private int initDay;
    /**
     * Committed hour and minute, or -1 when no time is set; a negative value makes cancel restore
     * noTime.
     */
    private int initHour;
    private int initMinute;
    /**
     * When true, refreshWheels stops every wheel from scrolling.
     */
    private boolean scrollDisabled = false;
    private Context context;
    /**
     * Bounds of the year wheel; a year's position is the year minus minYear, so 1901 is position 0
     * and 2049 is position 148.
     */
    private static int minYear = 1901;
    private static int maxYear = 2049;
    /**
     * Shows the weekday, or today's label, for the selected date; filled by updateWeekLabelText.
     */
    private TextView weekLabel;
    private LinearLayout leapContainer;
    private TextView timeLabel;
    /**
     * Solar and lunar mode tabs; the active one gets a tab drawable and the base-background text
     * colour, the other a transparent background.
     */
    private TextView firstTab;
    private TextView secondTab;
    /**
     * Called after confirm, once the selection is committed and the dialog dismissed.
     */
    private OnConfirmListener listener;

    /**
     * Receives the dialog itself, so the caller reads the choice through getSelectedCalendar or
     * the other getters.
     */
    public interface OnConfirmListener {
        public void onConfirm(LunarDatePickerDialog dialog);
    }

    /**
     * The time wheels are shown unless hour or minute is negative; monthOfYear is zero-based, as
     * in Calendar.MONTH.
     */
    public LunarDatePickerDialog(Context context, boolean solarMode,
                                 int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {
        super(context);
        this.context = context;
        initialize(solarMode, year, monthOfYear, dayOfMonth,  hourOfDay, minute, true,
                false);
    }

    /**
     * Takes the starting date from a Calendar; with noTime the hour and minute go in as -1, which
     * initialize turns into noTime = true.
     */
    public LunarDatePickerDialog(Context context, boolean solarMode,
                                 boolean noTime, Calendar calendar, boolean scrollDisabled) {
        super(context);
        this.context = context;
        if (noTime) {
            initialize(solarMode, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), -1, -1,
                    scrollDisabled, true);
        } else {
            initialize(solarMode, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE), scrollDisabled, true);
        }
    }

    // the last two parameters are currently not used
    private void initialize(boolean solarMode, int year,
                            int month,
                            int day,
                            int hour,
                            int minute, boolean scrollDisabled, boolean fromCalendar) {
        setCanceledOnTouchOutside(true);
        setOnCancelListener(this);
        this.initYear = year;
        this.initMonth = month;
        this.initDay = day;
        this.initHour = hour;
        this.initMinute = minute;
        this.solarMode = solarMode;
        // A negative hour or minute means no time; the Calendar constructor passes -1 for both in
        // that case.
        if (hour < 0 || minute < 0) {
            this.noTime = true;
        } else {
            this.noTime = false;
        }
        // requestWindowFeature has to come before setContentView, as the Android Dialog requires
        // features to be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.item_date_picker);

        // Transparent background, and layout params set to full width, content height and bottom
        // gravity.
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;

        TextView yearLabel = (TextView) findViewById(R.id.label_y);
        TextView monthLabel = (TextView) findViewById(R.id.label_m);
        weekLabel = (TextView) findViewById(R.id.label_d);
        TextView hourLabel = (TextView) findViewById(R.id.label_h);
        TextView minuteLabel = (TextView) findViewById(R.id.label_s);
        leapContainer = (LinearLayout) findViewById(R.id.container_leap);
        leapContainer.setVisibility(View.GONE);
        timeLabel = (TextView) findViewById(R.id.time_toggle);
        RelativeLayout timeToggle = (RelativeLayout) findViewById(R.id.time_toggle_container);
        // The icon shows leap_open while the time wheels are shown and leap_close while they are
        // hidden.
        final ImageView leapIcon = (ImageView) findViewById(R.id.leap_icon);
        if (!this.noTime) {
            leapIcon.setBackgroundResource(R.drawable.leap_open);
        } else {
            leapIcon.setBackgroundResource(R.drawable.leap_close);
        }
        timeToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rebuilds from the current solar selection, so the date stays where it is and
                // only the hour and minute wheels appear or disappear.
                noTime = !noTime;
                if (!noTime) {
                    leapIcon.setBackgroundResource(R.drawable.leap_open);

                } else {
                    leapIcon.setBackgroundResource(R.drawable.leap_close);
                }
                refreshWheels(getSelectedYear(), getSelectedMonth(), getSelectedDay(),
                        hourWheel.getCurrentItem(), minuteWheel.getCurrentItem());

            }
        });

        // cancel
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Recomputes noTime from the committed hour and minute and rebuilds from the
                // committed date, so reopening the dialog shows the last confirmed value instead
                // of the abandoned scroll position.
                if (initHour < 0 || initMinute < 0) {
                    noTime = true;
                } else {
                    noTime = false;
                }
                refreshWheels(initYear, initMonth, initDay, initHour, initMinute);
                dismiss();

            }
        });

        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // All getters run before dismiss so the committed fields match the wheels;
                // getSelectedHour and getSelectedMinute give -1 while the time wheels are hidden,
                // so a later cancel restores noTime as well.
                initYear = getSelectedYear();
                initMonth = getSelectedMonth();
                initDay = getSelectedDay();
                initHour = getSelectedHour();
                initMinute = getSelectedMinute();
                dismiss();
                if (listener != null) {
                    listener.onConfirm(LunarDatePickerDialog.this);
                }
            }
        });

        firstTab = (TextView) findViewById(R.id.label_solar);
        secondTab = (TextView) findViewById(R.id.label_lunar);
        // Styles the tab for the starting mode; the tab click handlers below repeat the same
        // styling.
        if (solarMode) {
            firstTab.setBackgroundResource(R.drawable.tab_right);
            secondTab.setBackgroundColor(Color.TRANSPARENT);
            firstTab.setTextColor(context.getResources().getColor(R.color.colorBasicBg));
            secondTab.setTextColor(context.getResources().getColor(R.color.colorLight));

        } else {
            secondTab.setBackgroundResource(R.drawable.tab_left);
            firstTab.setBackgroundColor(Color.TRANSPARENT);
            secondTab.setTextColor(context.getResources().getColor(R.color.colorBasicBg));
            firstTab.setTextColor(context.getResources().getColor(R.color.colorLight));
        }
        firstTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The selection is read while solarMode still holds its old value, because the
                // getters interpret wheel positions by mode; switching first would read lunar
                // positions as solar numbers.
                int tempYear = getSelectedYear();
                int tempMonth = getSelectedMonth();
                int tempDay = getSelectedDay();
                LunarDatePickerDialog.this.solarMode = true;
                firstTab.setBackgroundResource(R.drawable.tab_right);
                secondTab.setBackgroundColor(Color.TRANSPARENT);
                firstTab.setTextColor(context.getResources().getColor(R.color.colorBasicBg));
                secondTab.setTextColor(context.getResources().getColor(R.color.colorLight));
                refreshWheels(tempYear, tempMonth, tempDay, hourWheel.getCurrentItem(),
                        minuteWheel.getCurrentItem());

            }
        });
        secondTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same order as the solar tab: read the solar date first, then switch mode and
                // rebuild, so the same day reappears in lunar form.
                int tempYear = getSelectedYear();
                int tempMonth = getSelectedMonth();
                int tempDay = getSelectedDay();
                LunarDatePickerDialog.this.solarMode = false;
                secondTab.setBackgroundResource(R.drawable.tab_left);
                firstTab.setBackgroundColor(Color.TRANSPARENT);
                secondTab.setTextColor(context.getResources().getColor(R.color.colorBasicBg));
                firstTab.setTextColor(context.getResources().getColor(R.color.colorLight));
                refreshWheels(tempYear, tempMonth, tempDay, hourWheel.getCurrentItem(),
                        minuteWheel.getCurrentItem());

            }
        });
        // Must stay after the lookups above, since refreshWheels uses weekLabel and timeLabel.
        refreshWheels(year, month, day, hour, minute);
    }

    /**
     * Takes a solar date with a zero-based month and shows it as solar or lunar according to
     * solarMode, with the time wheels shown or hidden by noTime. Each call creates new adapters
     * and registers the change listeners again.
     */
    public void refreshWheels(int year, int month, int day, int hour,
                              int minute) {
        Calendar calTemp = Calendar.getInstance();
        calTemp.set(year, month, day);
        // Built from the solar date; supplies the lunar year, month and day used in lunar mode.
        LunarCalendar calendar = new LunarCalendar(calTemp);

        // Solar months with 31 and with 30 days; any other month is February, whose length comes
        // from the Gregorian leap-year rule.
        final String[] longMonths = {
                "1", "3", "5", "7", "8", "10", "12"
        };
        final String[] shortMonths = {
                "4", "6", "9", "11"
        };
        final List<String> longMonthList = Arrays.asList(longMonths);
        final List<String> shortMonthList = Arrays.asList(shortMonths);
        yearWheel = (WheelView) findViewById(R.id.year);
        yearWheel.setAdapter(new NumberWheelAdapter(minYear, maxYear));
        yearWheel.setCyclic(false);
        if (this.solarMode) {
            int currentSolarYear = year;
            yearWheel.setCurrentItem(currentSolarYear - minYear);
        } else {
            // In lunar mode the year wheel shows the lunar year, which is the previous solar year
            // before the lunar new year.
            int currentLunarYear = calendar.getYear();
            yearWheel.setCurrentItem(currentLunarYear - minYear);
        }

        monthWheel = (WheelView) findViewById(R.id.month);
        if (solarMode) {
            monthWheel.setAdapter(new NumberWheelAdapter(1, 12));
            // The 1 to 12 adapter puts month m at position m - 1, so the zero-based month is the
            // position itself.
            monthWheel.setCurrentItem(month);
        } else {
            monthWheel.setAdapter(new ArrayWheelAdapter<>(buildMonthNames(calendar.getYear())));
            // Maps the lunar month to its position in the list from buildMonthNames, where the
            // leap month follows its regular month. With leap month 4: month 5 becomes 6 and lands
            // at position 5, a leap month numbered 4 becomes 5 and lands at position 4, and month
            // 3 stays at position 2.
            int currentLunarMonth = calendar.getMonth() + 1;
            if (currentLunarMonth > LunarCalendar.leapMonth(calendar.getYear())
                    && LunarCalendar.leapMonth(calendar.getYear()) > 0) {
                currentLunarMonth++;
            } else if (calendar.isLeapMonth()) {
                currentLunarMonth++;
            }
            monthWheel.setCurrentItem(currentLunarMonth - 1);
        }
        monthWheel.setCyclic(true);
        dayWheel = (WheelView) findViewById(R.id.day);
        dayWheel.setCyclic(true);
        if (this.solarMode) {
            int currentSolarMonth = month + 1;
            if (longMonthList.contains(String.valueOf(currentSolarMonth))) {
                dayWheel.setAdapter(new NumberWheelAdapter(1, 31));
            } else if (shortMonthList.contains(String.valueOf(currentSolarMonth))) {
                dayWheel.setAdapter(new NumberWheelAdapter(1, 30));
            } else if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                dayWheel.setAdapter(new NumberWheelAdapter(1, 29));
            } else {
                dayWheel.setAdapter(new NumberWheelAdapter(1, 28));
            }
            dayWheel.setCurrentItem(day - 1);
        } else {
            // Day names are built from the year and month positions just set, so a leap-month
            // position gets the leap month's length.
            dayWheel.setAdapter(new ArrayWheelAdapter<>(
                    buildDayNames(yearWheel.getCurrentItem() + minYear,
                            monthWheel.getCurrentItem() + 1)));
            dayWheel.setCurrentItem(calendar.getDay() - 1);
        }
        // Runs after the year, month and day wheels are set, since it reads them through the
        // getters.
        updateWeekLabelText();
        hourWheel = (WheelView) findViewById(R.id.hour);
        minuteWheel = (WheelView) findViewById(R.id.minute);

        if (!noTime) {
            hourWheel.setVisibility(View.VISIBLE);
            minuteWheel.setVisibility(View.VISIBLE);
            yearWheel.setVisibility(View.VISIBLE);
            monthWheel.setVisibility(View.VISIBLE);
            // Hours 0 to 23 and minutes 0 to 59 sit at positions equal to their values, which is
            // why getSelectedHour and getSelectedMinute return positions directly.
            hourWheel.setAdapter(new NumberWheelAdapter(0, 23));
            hourWheel.setCyclic(true);
            hourWheel.setCurrentItem(hour);

            minuteWheel.setAdapter(new NumberWheelAdapter(0, 59));
            minuteWheel.setCyclic(true);
            minuteWheel.setCurrentItem(minute);
            timeLabel.setVisibility(View.VISIBLE);

        } else {
            hourWheel.setVisibility(View.GONE);
            minuteWheel.setVisibility(View.GONE);
            yearWheel.setVisibility(View.VISIBLE);
            monthWheel.setVisibility(View.VISIBLE);
            timeLabel.setVisibility(View.GONE);
        }
        WheelChangedListener wheelListener_year = new WheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Solar mode only resizes the day wheel for the current month, since February's
                // length depends on the year. Lunar mode rebuilds the month list, which gains or
                // loses the leap entry between years, then clamps the month position to the new
                // list and rebuilds the day names for it.
                int year_num = newValue + minYear;
                if (solarMode) {
                    if (longMonthList
                            .contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
                        dayWheel.setAdapter(new NumberWheelAdapter(1, 31));
                    } else if (shortMonthList
                            .contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
                        dayWheel.setAdapter(new NumberWheelAdapter(1, 30));
                    } else if ((year_num % 4 == 0 && year_num % 100 != 0)
                            || year_num % 400 == 0) {
                        dayWheel.setAdapter(new NumberWheelAdapter(1, 29));
                    } else {
                        dayWheel.setAdapter(new NumberWheelAdapter(1, 28));
                    }
                } else {
                    monthWheel.setAdapter(new ArrayWheelAdapter<>(buildMonthNames(year_num)));
                    // Example: at position 12 in a year with 13 entries, moving to a year with 12
                    // entries clamps the index to 11.
                    int monthIndex = Math.min(monthWheel.getCurrentItem(),
                            monthWheel.getAdapter().getItemsCount() - 1);
                    dayWheel.setAdapter(new ArrayWheelAdapter<>(buildDayNames(year_num,
                            monthIndex + 1)));
                }
                // Moves the month wheel onto the last entry when its position lies past the end of
                // a shorter list.
                if (monthWheel.getCurrentItem() >= monthWheel.getAdapter().getItemsCount()) {
                    monthWheel.setCurrentItem(
                            monthWheel.getAdapter().getItemsCount() - 1, true);
                }
                dayWheel.getCurrentItem();
                dayWheel.getAdapter().getItemsCount();
                updateWeekLabelText();
            }
        };
        yearWheel.addChangingListener(wheelListener_year);
        WheelChangedListener wheelListener_month = new WheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Rebuilds the day list for the new month, then pulls the day back to the last
                // valid day if it is beyond the new length, e.g. day 31 becomes day 30 when
                // scrolling to April.
                int month_num = newValue + 1;
                if (solarMode) {
                    if (longMonthList.contains(String.valueOf(month_num))) {
                        dayWheel.setAdapter(new NumberWheelAdapter(1, 31));
                    } else if (shortMonthList.contains(String.valueOf(month_num))) {
                        dayWheel.setAdapter(new NumberWheelAdapter(1, 30));
                    } else if (((yearWheel.getCurrentItem() + minYear) % 4 == 0
                            && (yearWheel.getCurrentItem() + minYear) % 100 != 0)
                            || (yearWheel.getCurrentItem() + minYear) % 400 == 0) {
                        dayWheel.setAdapter(new NumberWheelAdapter(1, 29));
                    } else {
                        dayWheel.setAdapter(new NumberWheelAdapter(1, 28));
                    }
                } else {
                    dayWheel.setAdapter(new ArrayWheelAdapter<>(buildDayNames(
                            yearWheel.getCurrentItem() + minYear,
                            month_num)));
                }
                if (dayWheel.getCurrentItem() >= dayWheel.getAdapter().getItemsCount()) {
                    dayWheel.setCurrentItem(dayWheel.getAdapter().getItemsCount() - 1);
                }
                updateWeekLabelText();
            }
        };
        monthWheel.addChangingListener(wheelListener_month);

        WheelChangedListener wheelListener_day = new WheelChangedListener() {
            // Only the weekday label depends on the day alone.
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateWeekLabelText();

            }
        };
        dayWheel.addChangingListener(wheelListener_day);
        // Stops every wheel from scrolling and passes 1 to setValueTextColor; the other branch
        // enables scrolling and passes 0.
        if (scrollDisabled) {
            yearWheel.setIsScroll(false);
            monthWheel.setIsScroll(false);
            dayWheel.setIsScroll(false);
            hourWheel.setIsScroll(false);
            minuteWheel.setIsScroll(false);
            yearWheel.setValueTextColor(1);
            monthWheel.setValueTextColor(1);
            dayWheel.setValueTextColor(1);
            hourWheel.setValueTextColor(1);
            minuteWheel.setValueTextColor(1);
        } else {
            yearWheel.setIsScroll(true);
            monthWheel.setIsScroll(true);
            dayWheel.setIsScroll(true);
            hourWheel.setIsScroll(true);
            minuteWheel.setIsScroll(true);
            yearWheel.setValueTextColor(0);
            monthWheel.setValueTextColor(0);
            dayWheel.setValueTextColor(0);
            hourWheel.setValueTextColor(0);
            minuteWheel.setValueTextColor(0);
        }
    }

    // create month
    private String[] buildMonthNames(int year) {
        // Returns 12 lunar month names, or 13 when the year has a leap month, with the leap entry
        // right after its regular month; the 月 suffix is removed from each.
        List<String> monthNames = new ArrayList<String>();
        // j runs from 1 to 12, so a leapMonth of 0 never matches and the list keeps 12 entries.
        int leapMonth = LunarCalendar.leapMonth(year);
        for (int j = 1; j <= 12; j++) {
            monthNames.add(LunarCalendar.getMonthName(j, false).replaceAll("月", ""));
            if (j == leapMonth) {
                monthNames.add(LunarCalendar.getMonthName(j, true).replaceAll("月",
                        ""));
            }
        }
        String[] months = new String[monthNames.size()];
        monthNames.toArray(months);
        return months;
    }

    // create day
    private String[] buildDayNames(int year, int month) {
        // month is a 1-based position in the buildMonthNames list, not a month number. With leap
        // month 4, position 5 is the leap month and gets leapDays, position 6 is month 5 and uses
        // monthDays(year, 5), and positions up to 4 are used unchanged.
        List<String> days = new ArrayList<String>();
        int monthDayNum = 0;
        int leapMonth = LunarCalendar.leapMonth(year);
        if (leapMonth != 0 && month == leapMonth + 1) {
            monthDayNum = LunarCalendar.leapDays(year);
        } else if (leapMonth != 0 && month > leapMonth) {
            monthDayNum = LunarCalendar
                    .monthDays(year, month - 1);
        } else {
            monthDayNum = LunarCalendar.monthDays(year, month);
        }
        // One name per day from getDayName, so the list length equals the month's day count.
        for (int j = 1; j <= monthDayNum; j++) {
            days.add(LunarCalendar.getDayName(j));
        }
        String[] day = new String[days.size()];
        days.toArray(day);
        return day;
    }

    /**
     * Returns the solar day of month: the position plus one in solar mode, otherwise element 2 of
     * lunarToSolar for the lunar year, month and day on the wheels.
     */
    public int getSelectedDay() {
        if (solarMode) {
            return dayWheel.getCurrentItem() + 1;
        }
        int y;
        int m;
        int d;
        y = yearWheel.getCurrentItem() + minYear;
        m = monthWheel.getCurrentItem() + 1;
        d = dayWheel.getCurrentItem() + 1;
        int leapMonth = LunarCalendar.leapMonth(y);
        // In lunar mode the month wheel position counts the inserted leap entry. Positions after
        // the leap value step back by one, and the position right after it becomes leapMonth + 12,
        // the form passed to LunarConverter.lunarToSolar for the leap month. With leapMonth 4: position 5
        // gives 16, position 6 gives 5, and position 3 stays 3.
        if (leapMonth > 0 && m > leapMonth) {
            m -= 1;
            // leap
            if (m == leapMonth) {
                m += 12;
            }
        }
        return LunarConverter.lunarToSolar(y, m, d)[2];
    }

    public int getSelectedHour() {
        // Visibility stands for the time toggle: a hidden wheel yields -1, the same value that
        // marks no time in initHour and initMinute.
        if (hourWheel.getVisibility() == View.VISIBLE) {

            return hourWheel.getCurrentItem();
        } else {
            return -1;
        }

    }

    public int getSelectedMinute() {
        if (minuteWheel.getVisibility() == View.VISIBLE) {

            return minuteWheel.getCurrentItem();
        } else {
            return -1;
        }

    }

    /**
     * Returns the zero-based solar month that Calendar.MONTH uses; in lunar mode element 1 of
     * lunarToSolar is reduced by one to reach that form.
     */
    public int getSelectedMonth() {
        if (solarMode) {
            return monthWheel.getCurrentItem();
        }
        int y;
        int m;
        int d;
        y = yearWheel.getCurrentItem() + minYear;
        m = monthWheel.getCurrentItem() + 1;
        d = dayWheel.getCurrentItem() + 1;
        int leapMonth = LunarCalendar.leapMonth(y);
        // Same leap-month mapping as in getSelectedDay.
        if (leapMonth > 0 && m > leapMonth) {
            m -= 1;
            if (m == leapMonth) {
                m += 12;
                // leap
            }
        }
        return LunarConverter.lunarToSolar(y, m, d)[1] - 1;

    }

    /**
     * In lunar mode the result can differ from the year wheel, because late lunar months fall in
     * the following solar year.
     */
    public int getSelectedYear() {
        if (solarMode) {
            return yearWheel.getCurrentItem() + minYear;
        }
        int y;
        int m;
        int d;
        y = yearWheel.getCurrentItem() + minYear;
        m = monthWheel.getCurrentItem() + 1;
        d = dayWheel.getCurrentItem() + 1;
        int leapMonth = LunarCalendar.leapMonth(y);
        if (leapMonth > 0 && m > leapMonth) {
            m -= 1;
            if (m == leapMonth) {
                m += 12;
                // leap
            }
        }
        return LunarConverter.lunarToSolar(y, m, d)[0];
    }

    public boolean isScrollDisabled() {
        return scrollDisabled;
    }

    public boolean isNoTimeSet() {
        return noTime;
    }

    public boolean isSolarModeSet() {
        return solarMode;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public LunarDatePickerDialog setListener(LunarDatePickerDialog.OnConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Compares the selected solar date with today's year, month and date; on a match it shows
     * today's label, otherwise DateUtils' text for Calendar.DAY_OF_WEEK, which runs from 1 for
     * Sunday to 7 for Saturday.
     */
    private void updateWeekLabelText() {
        int year = getSelectedYear();
        int month = getSelectedMonth();
        int day = getSelectedDay();
        Calendar nowCal = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        // set changes only the date fields; the time of day stays at now, which is fine because
        // only year, month and date are compared.
        calendar.set(year, month, day);
        if (calendar.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == nowCal.get(Calendar.MONTH) && calendar.get(Calendar.DATE) == nowCal.get(Calendar.DATE)) {
            weekLabel.setText("今天");
        } else {
            int week = calendar.get(Calendar.DAY_OF_WEEK);
            weekLabel.setText(DateUtils.getWeekdayText(week));
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (initHour < 0 || initMinute < 0) {
            noTime = true;
        } else {
            noTime = false;
        }
        refreshWheels(initYear, initMonth, initDay, initHour, initMinute);
        dismiss();
    }

    /**
     * Builds a Calendar from the selection with seconds and milliseconds zeroed; without a time it
     * uses 09:00.
     */
    public Calendar getSelectedCalendar(){
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MILLISECOND, 0);
        // Checking noTime keeps the -1 that the hour and minute getters return for hidden wheels
        // out of Calendar.set.
        if(noTime){
            calendar.set(getSelectedYear(), getSelectedMonth(), getSelectedDay(), 9, 0, 0);
        } else {
            calendar.set(getSelectedYear(), getSelectedMonth(), getSelectedDay(),
                    getSelectedHour(), getSelectedMinute(), 0);
        }
        return calendar;
    }
}
