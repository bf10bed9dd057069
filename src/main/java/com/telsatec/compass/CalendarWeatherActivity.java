/*
 * Shows a month/week calendar above a grouped list, and marks rest days, make-up work days and
 * forecast days on the calendar. onCreate reads a WeatherReport from the "weatherSet" intent
 * extra. initViews then wires the calendar, the date label and the buttons. initData builds the
 * day marks, hands them to the calendar and creates the list adapter. applyTheme last applies skin
 * resources. The shared calendar field holds the selected date: the date picker and
 * onCalendarSelect write it, and it decides whether the year button shows and which date the
 * adapter gets.
 */
package com.telsatec.compass;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telsatec.calendarview.CalendarBean;
import com.telsatec.calendarview.CalendarLayout;
import com.telsatec.calendarview.CalendarUtil;
import com.telsatec.calendarview.CalendarView;
import com.telsatec.compass.calendar.custom.CalendarListAdapter;
import com.telsatec.compass.group.GroupRecyclerView;
import com.telsatec.compass.skin.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.skin.SkinManager;

import app.util.AppUtils;
import app.util.DateUtil;

import app.weather.DateUtils;
import app.weather.DailyWeather;
import app.weather.WeatherCodes;
import app.weather.WeatherReport;

import calendar.picker.CalendarPickerPopup;

public class CalendarWeatherActivity extends BaseActivity implements CalendarView.OnCalendarSelectListener, CalendarView.OnYearChangeListener {
    /**
     * Parses the "yyyy-MM-dd" strings from the rest-day list, the work-day list and the forecast
     * dates.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public CalendarView calendarView;
    public TextView yearBt;
    /**
     * Selected date, starting at now; its month is 0-based like every java.util.Calendar month,
     * unlike CalendarBean months.
     */
    public Calendar calendar = Calendar.getInstance();
    /**
     * Records whether the year-select layout was visible at the moment the year button was tapped.
     */
    public boolean yearSelectShown;

    public TextView dateText;
    /**
     * Report passed in by the launching screen; initData reads its forecast and also gives it to
     * the list adapter.
     */
    public WeatherReport weatherSet;

    public CalendarListAdapter listAdapter;
    public GroupRecyclerView recyclerView;
    public CalendarLayout calendarLayout;

    @BindView(R.id.back_bt)
    public TextView backBt;

    /**
     * Builds one calendar mark; month is 1-based, so callers add 1 to Calendar.MONTH (0 becomes
     * 1). The info argument becomes the weather icon and holiday is the label. Besides one default
     * scheme, two more schemes with the same red color and empty text are always added.
     */
    public final CalendarBean createBean(int year, int month, int day, int color, String scheme, String info, String holiday) {
        CalendarBean bean = new CalendarBean();
        bean.setYear(year);
        bean.setMonth(month);
        bean.setDay(day);
        bean.setSchemeColor(color);
        bean.setScheme(scheme);
        bean.setHoliday(holiday);
        bean.setWeatherIcon(info);
        bean.addScheme(new CalendarBean.Scheme());
        bean.addScheme(0xFFD55554, "");
        bean.addScheme(0xFFD55554, "");
        return bean;
    }

    /**
     * The null checks let this run before the views or the adapter exist. Each skin lookup passes
     * a resource name plus a fallback resource. Refreshing the adapter redraws the list rows with
     * the new skin.
     */
    public final void applyTheme() {
        if (calendarView != null) {
            calendarView.setBackground(SkinManager.getInstance().getDrawable("item_bg_corner", R.drawable.item_bg_corner));
            calendarView.setWeeColor(R.drawable.week_bg_corner, SkinManager.getInstance().getColor("main_text_color", R.color.main_text_color));
        }

        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, 0, true);
        setContentView(R.layout.activity_calendar_weather);
        ButterKnife.bind(this);
        // The launching intent must carry extras holding a WeatherReport under "weatherSet",
        // because initData reads its forecast without a null check.
        weatherSet = (WeatherReport) this.getIntent().getExtras().getSerializable("weatherSet");
        // Order matters: initData needs calendarView from initViews, and applyTheme can refresh
        // the list only after initData has created listAdapter.
        initViews();
        initData();
        applyTheme();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * 初始化
     */
    public final void initViews() {
        calendarLayout = findViewById(R.id.calendarLayout);

        dateText = findViewById(R.id.date_textview);
        calendarView = findViewById(R.id.calendarView);
        yearBt = findViewById(R.id.year_bt);
        dateText.setOnClickListener(v -> showDatePicker());

        // The year button is hidden while the selected date is today and shown for any other date;
        // tapping it jumps back to the current date.
        if (DateUtil.isToday(calendar)) {
            yearBt.setVisibility(View.GONE);
        } else
            yearBt.setVisibility(View.VISIBLE);

        // Saves the visibility of the year-select layout before scrollToCurrent moves the calendar
        // back to the current date.
        yearBt.setOnClickListener(v -> {
            if (calendarView.isYearSelectLayoutVisible()) {
                yearSelectShown = true;
            } else {
                yearSelectShown = false;
            }

            calendarView.scrollToCurrent();
        });

        // Configures the calendar for both month and week modes in fixed mode, with 56sp rows
        // converted to pixels.
        calendarView.setShowFullView(false);
        calendarLayout.setModeBothMonthWeekView();
        calendarView.setFixMode();
        calendarView.setCalendarItemHeight(CalendarUtil.sp2px(this, 56));
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnYearChangeListener(this);

        // The label uses the year年month月day日 pattern, the same one the picker and onCalendarSelect
        // use.
        dateText.setText(calendarView.getCurYear() + "年" + calendarView.getCurMonth() + "月" + calendarView.getCurDay() + "日");

        backBt.setOnClickListener(v -> finish());
    }

    public final void showDatePicker() {
        // The picker is seeded with the selected date, including its 0-based month.
        CalendarPickerPopup pickerPopup = new CalendarPickerPopup(this, true, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        pickerPopup.setSelectListener(new CalendarPickerPopup.OnSelectListener() {
            @Override
            public void onSelect(CalendarPickerPopup popup) {
                // The popup month goes straight into Calendar, so it is 0-based. scrollToDate and
                // the label add 1: picker month 0 becomes month 1 and the label reads "1月".
                calendar.set(popup.getYear(), popup.getMonth(), popup.getDay());
                if (calendarView != null) {
                    calendarView.scrollToDate(popup.getYear(), popup.getMonth() + 1, popup.getDay(), calendar.get(Calendar.DAY_OF_WEEK));
                    dateText.setText(popup.getYear() + "年" + (popup.getMonth() + 1) + "月" + popup.getDay() + "日");
                }
            }
        });
        pickerPopup.show();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }

    /**
     * Left empty: a selection outside the calendar range changes nothing here.
     */
    @Override
    public void onCalendarOutOfRange(CalendarBean calendar) {

    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Marks are stored under each bean's toString. Because put replaces an equal key, the
        // work-day pass overrides a rest-day mark with the same key, and the forecast pass updates
        // both.
        final Map<String, CalendarBean> map = new HashMap<>();

        // Rest days get a green-tinted color and the "休" scheme and label. A date string that
        // fails to parse is logged and skipped, so the remaining dates still load.
        List<String> holidays = DateUtil.getRestDays();
        for (int i = 0; i < holidays.size(); i++) {
            try {
                Calendar calendar1 = Calendar.getInstance();
                calendar1.setTime(dateFormat.parse(holidays.get(i)));
                CalendarBean bean = createBean(calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH) + 1, calendar1.get(Calendar.DAY_OF_MONTH), 0xFF40db25, "休", "", "休");
                map.put(bean.toString(), bean);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Work days get R.color.green and the "班" scheme and label; unparseable entries are
        // skipped the same way.
        List<String> workdays = DateUtil.getWorkDays();
        for (int i = 0; i < workdays.size(); i++) {
            try {
                Calendar calendar1 = Calendar.getInstance();
                calendar1.setTime(dateFormat.parse(workdays.get(i)));
                CalendarBean bean = createBean(calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH) + 1, calendar1.get(Calendar.DAY_OF_MONTH), getResources().getColor(R.color.green), "班", "", "班");
                map.put(bean.toString(), bean);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // A null or empty forecast list leaves only the rest-day and work-day marks.
        List<DailyWeather> forecastGround = weatherSet.getForecastConditions();
        if (forecastGround != null && forecastGround.size() > 0) {
            for (int i = 0; i < forecastGround.size(); i++) {
                DailyWeather fCon = forecastGround.get(i);
                // The day and night codes are wrapped in commas before they are checked against
                // the WeatherCodes groups.
                String imgCode = "," + fCon.getImgDay() + ",";
                String imgNight = "," + fCon.getImgNight() + ",";
                // Icon choice: the day icon stays if the day code is in any rain, shower, storm,
                // hail, sleet or snow group. Otherwise the night icon is used if the night code is
                // in one of them. If neither is, the day icon stays. Example: a day code in no
                // group and a night code in lightRainCodes gives the night icon.
                String setImg = fCon.getImgDay();
                // 白天无雨雪而夜间有时，使用夜间图标
                if (WeatherCodes.moderateRainCodes.contains(imgCode) || WeatherCodes.thunderShowerCodes.contains(imgCode) || WeatherCodes.lightRainCodes.contains(imgCode) || WeatherCodes.showerCodes.contains(imgCode)
                        || WeatherCodes.stormRainCodes.contains(imgCode) || WeatherCodes.hailCodes.contains(imgCode) || WeatherCodes.heavyRainCodes.contains(imgCode) || WeatherCodes.snowShowerCodes.contains(imgCode) || WeatherCodes.sleetCodes.contains(imgCode)
                        || WeatherCodes.lightSnowCodes.contains(imgCode) || WeatherCodes.heavySnowCodes.contains(imgCode) || WeatherCodes.moderateSnowCodes.contains(imgCode)
                ) {
                    setImg = fCon.getImgDay();
                } else if (WeatherCodes.moderateRainCodes.contains(imgNight) || WeatherCodes.thunderShowerCodes.contains(imgNight) || WeatherCodes.lightRainCodes.contains(imgNight)
                        || WeatherCodes.stormRainCodes.contains(imgNight) || WeatherCodes.showerCodes.contains(imgNight) || WeatherCodes.hailCodes.contains(imgNight) || WeatherCodes.heavyRainCodes.contains(imgNight)
                        || WeatherCodes.snowShowerCodes.contains(imgNight) || WeatherCodes.sleetCodes.contains(imgNight) || WeatherCodes.lightSnowCodes.contains(imgNight) || WeatherCodes.heavySnowCodes.contains(imgNight)
                        || WeatherCodes.moderateSnowCodes.contains(imgNight)
                ) {
                    setImg = fCon.getImgNight();
                }
                try {
                    Calendar calendar1 = Calendar.getInstance();
                    calendar1.setTime(dateFormat.parse(fCon.getDate()));
                    int year = calendar1.get(Calendar.YEAR);
                    int month = calendar1.get(Calendar.MONTH) + 1;
                    int day = calendar1.get(Calendar.DAY_OF_MONTH);
                    // The lookup key is the year followed by a two-digit month and a two-digit
                    // day, so month 3 and day 7 give the year then "0307".
                    String key = year + DateUtils.padTwoDigits(month) + DateUtils.padTwoDigits(day);
                    // An existing rest-day or work-day mark keeps its color and label but switches
                    // to the "weather" scheme with the chosen icon. A day without such a mark gets
                    // a new green bean with an empty label.
                    if (map.containsKey(key)) {
                        CalendarBean bean = map.get(key);
                        bean.setScheme("weather");
                        bean.setWeatherIcon(setImg);
                        map.put(bean.toString(), bean);
                    } else {
                        CalendarBean bean = createBean(year, month, day, getResources().getColor(R.color.green), "weather", setImg, "");
                        map.put(bean.toString(), bean);
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        // The calendar receives all marks at once after the three passes.
        calendarView.setSchemeDate(map);

        // The list is set up here rather than in initViews, so listAdapter stays null until this
        // point, and the null checks in applyTheme and onCalendarSelect cover that gap.
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new decoration.GroupItemDecoration());
        listAdapter = new CalendarListAdapter(this, weatherSet);
        recyclerView.setAdapter(listAdapter);
        recyclerView.notifyDataSetChanged();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onCalendarSelect(CalendarBean calendar, boolean isClick) {
        // CalendarBean months are 1-based, so 1 is subtracted for java.util.Calendar: bean month
        // 12 becomes Calendar month 11, December.
        this.calendar.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
        if (DateUtil.isToday(this.calendar)) {
            yearBt.setVisibility(View.GONE);
        } else
            yearBt.setVisibility(View.VISIBLE);

        // The label uses the bean's 1-based month directly.
        dateText.setText(calendar.getYear() + "年" + calendar.getMonth() + "月" + calendar.getDay() + "日");
        if (listAdapter != null) {
            // The adapter gets the shared calendar object, which now holds the selected date, and
            // then redraws.
            listAdapter.updateDate(this.calendar);
            listAdapter.notifyDataSetChanged();
        }
    }

    //年份改变
    @Override
    public void onYearChange(int year) {
        // The label shows only the year while the year-select layout is open; otherwise the year
        // change leaves it alone.
        if (calendarView.isYearSelectLayoutVisible())
            dateText.setText(String.valueOf(year));
    }
}
