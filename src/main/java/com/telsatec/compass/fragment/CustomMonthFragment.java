/*
 * Runs the main calendar screen. It switches between a month grid with a list below it and a week,
 * three-day or day timeline hosted in a child fragment, chosen by a display style stored in
 * CalendarPreferences. onCreateView reads that style and takes one of two paths. The grid path
 * runs setCalendarView, then initView, then initData; loadSchemes then merges rest and work days,
 * schedules and birthdays into CalendarView markers. The timeline path goes through setMonthStyle.
 * mCurrentDate is the shared selected date: grid selection, the date picker, the today button and
 * the timeline range callback all write it, and the title, the today button and the list adapter
 * read it.
 */
package com.telsatec.compass.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telsatec.calendarview.CalendarBean;
import com.telsatec.calendarview.CalendarLayout;
import com.telsatec.calendarview.CalendarUtil;
import com.telsatec.calendarview.CalendarView;
import com.telsatec.compass.AllEdit;
import com.telsatec.compass.R;
import com.telsatec.compass.ScheduleDialogActivity;
import com.telsatec.compass.calendar.custom.ArticleAdapter;
import com.telsatec.compass.group.GroupRecyclerView;
import com.telsatec.compass.scheduledata.entities.Schedule;

import almanac.LunarCalendar;
import almanac.LunarConverter;

import app.birthday.BirthdayAlarmDao;
import app.birthday.BirthdayDao;

import app.birthday3.BirthdayDayCounter;
import app.birthday3.BirthdayManager;

import app.calendar.week.CalendarRangeListener;
import app.calendar.week.WeekViewFragment;

import model.RecordInfo;
import model.RecordItem;

import app.schedule3.ScheduleUtils;

import app.skin.SkinManager;

import app.util.AppUtils;
import app.util.DateUtil;
import app.util.NetworkChecker;

import app.weather.DateUtils;

import calendar.picker.CalendarPickerPopup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import settings.CalendarPreferences;
import settings.ConstellationPreferences;
import settings.WeatherPreferences;

import decoration.ArticleItemDecoration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义月视图
 */
public class CustomMonthFragment extends Fragment implements CalendarView.OnCalendarSelectListener, CalendarView.OnYearChangeListener {
    /**
     * Icon for the active display style; its background is swapped every time the style changes,
     * and tapping it opens the style popup through OnClick.
     */
    @BindView(R.id.ImageViewMonthStyleSetting)
    public ImageView monthStyleSetting;
    /**
     * Container for the month grid; it is shown exactly when mDayWeekView is hidden, and the style
     * switches below always flip the two together.
     */
    @BindView(R.id.layout_calendarview)
    public CalendarLayout mCalendarLayout;
    /**
     * These views are looked up by id rather than bound. mTextYear, mTextLunar, mCalendarView and
     * mRecyclerView stay null until initView and initData run, which happens only on the grid
     * path, hence the null checks in the update methods.
     */
    public TextView mTextMonthDay;
    public TextView mTextCurrentDay;
    public TextView mTextYear;
    public TextView mTextLunar;
    public CalendarView mCalendarView;
    public GroupRecyclerView mRecyclerView;
    /**
     * Year of the last selected day; the year selector opens on this year.
     */
    public int mYear;
    /**
     * Toggle label: it reads "月" while the year selector is open and "年" while the month grid
     * shows.
     */
    @BindView(R.id.TextViewShowMonthYear)
    public TextView showMonthYear;
    @BindView(R.id.title)
    public RelativeLayout titleLayout;
    @BindView(R.id.layout)
    public LinearLayout layout;
    @BindView(R.id.yearLunar_layout)
    public LinearLayout yearLunarLayout;
    /**
     * Parses the "yyyy-MM-dd" strings returned by DateUtil.getRestDays and getWorkDays.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    @BindView(R.id.framelayout_calendar_week_of_year)
    public FrameLayout mDayWeekView;
    @BindView(R.id.status_bar)
    public FrameLayout status_bar;
    /**
     * Style codes persisted through CalendarPreferences; every branch on the stored style falls
     * through to the calendar handling for any value other than 1 to 4, so 0 and unknown codes
     * behave alike.
     */
    public static final int CALENDAR_STYLE = 0;
    public static final int MONTH_STYLE = 1;
    public static final int WEEK_STYLE = 2;
    public static final int DAY_STYLE = 3;
    public static final int THREE_DAY_STYLE = 4;
    /**
     * Root view kept across onCreateView calls and inflated only once, so a recreated fragment
     * view reuses the same hierarchy and its state.
     */
    public View view;
    public BirthdayDao birthdayDao;
    public ArticleAdapter articleAdapter;
    public int showStyle;
    public CalendarPreferences calendarPreferences;
    public WeatherPreferences weatherPreferences;
    public ConstellationPreferences xingZuoPreferences;
    /**
     * Current timeline child; null until a timeline style is first shown, replaced by a new
     * instance on each setMonthStyle, and left set when the user goes back to a grid style.
     */
    public WeekViewFragment dayViewFragment;
    /**
     * Set by the today button when the year selector is open, consumed and cleared by the next
     * onCalendarSelect so that selection hides the year and lunar texts once.
     */
    public boolean isClickToday = false;
    /**
     * Shared selected date; Calendar months are zero-based here, so each display and each
     * CalendarBean conversion adds or subtracts one.
     */
    public Calendar mCurrentDate = Calendar.getInstance();
    /**
     * True once setCalendarView has built the grid views, so switching back to a grid style from
     * the popup does not rebuild them.
     */
    public boolean isLoadMonth = false;
    /**
     * Twelve names indexed by the saved ConstellationPreferences position in queayXZData; a
     * position outside 0 to 11 would throw ArrayIndexOutOfBoundsException.
     */
    public static final String[] nameStr = {"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
            "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};

    /**
     * Keeps the title showing only the year while the year selector is open; outside it the title
     * is left to onCalendarSelect.
     */
    @Override
    public void onYearChange(int year) {
        if (mCalendarView.isYearSelectLayoutVisible()) {
            mTextMonthDay.setText(String.valueOf(year));
        }
    }

    /**
     * Central handler for a day chosen in the grid by tap or scroll. It stores the bean, syncs
     * mCurrentDate and the header texts, and points the list adapter at the new date. In month
     * style, a tap on a day that has attached schemes also opens ScheduleDialogActivity.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onCalendarSelect(CalendarBean calendar, boolean isClick) {
        mCurrentCalendar = calendar;
        // When a today jump started from the year selector, hide year and lunar so the header
        // matches that layout; any other selection shows them again.
        if (mCalendarView.isYearSelectLayoutVisible() && isClickToday) {
            mTextLunar.setVisibility(View.GONE);
            mTextYear.setVisibility(View.GONE);
        } else {
            mTextLunar.setVisibility(View.VISIBLE);
            mTextYear.setVisibility(View.VISIBLE);
        }
        isClickToday = false;
        // Relabels the toggle to match the current layout after selection, because scrolling to a
        // date can change whether the year selector is visible.
        if (mCalendarView.isYearSelectLayoutVisible()) {
            showMonthYear.setText("月");
        } else showMonthYear.setText("年");
        mTextYear.setText(String.valueOf(calendar.getYear()));
        mTextLunar.setText(calendar.getLunar());
        mYear = calendar.getYear();
        // CalendarBean months run 1 to 12, so month 3 becomes Calendar index 2 (March).
        mCurrentDate.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
        if (DateUtil.isToday(mCurrentDate)) {
            mTextCurrentDay.setVisibility(View.GONE);
        } else {
            mTextCurrentDay.setVisibility(View.VISIBLE);
        }
        mTextMonthDay.setText(calendar.getYear() + "年" + calendar.getMonth() + "月" + calendar.getDay() + "日");
        // The adapter takes the new date first and is then redrawn, so its rows render for the
        // selected day.
        articleAdapter.updateDate(mCurrentDate);
        articleAdapter.notifyDataSetChanged();
        // Reads the preference fresh instead of the showStyle field, so a style changed through
        // the popup takes effect without recreating the view.
        int showStyle = calendarPreferences.getCalendarShowStyle();
        if (showStyle == MONTH_STYLE) {
            //点击有日程的日期时打开日程弹窗
            List<CalendarBean.Scheme> schemes = calendar.getSchemes();
            // Only a real click opens the dialog, not programmatic scrolls. Rest and work day
            // beans carry no Scheme object because getSchemeCalendar gets null for them, so days
            // marked only "休" or "班" do not open it. The date goes over as epoch milliseconds.
            if (isClick && schemes != null && schemes.size() > 0) {
                Intent intent = new Intent(getActivity(), ScheduleDialogActivity.class);
                intent.putExtra("mCurrentDate", mCurrentDate.getTimeInMillis());
                startActivity(intent);
            }
        }
    }

    /**
     * No handling for days outside the calendar's range; such a selection changes nothing here.
     */
    @Override
    public void onCalendarOutOfRange(CalendarBean calendar) {

    }

    /**
     * Last bean delivered to onCalendarSelect; written only there.
     */
    public CalendarBean mCurrentCalendar;

    /**
     * Builds the screen from the stored style. calendarPreferences must exist before
     * setCalendarView because initView and initData read it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached root is reused, but ButterKnife.bind runs on every call so the bound fields
        // point at it again.
        if (view == null) {
            view = inflater.inflate(R.layout.calendar_month_view, container, false);
        }
        ButterKnife.bind(this, view);
        AppUtils.addStatusBarPlaceholder(getActivity(), status_bar);
        calendarPreferences = new CalendarPreferences(getContext());
        showStyle = calendarPreferences.getCalendarShowStyle();
        initUI();
        // Month style first builds the grid through setCalendarView, because setFullCalenndarView
        // dereferences mCalendarView, which initView assigns.
        if (showStyle == MONTH_STYLE) {
            setCalendarView();
            setFullCalenndarView();
            monthStyleSetting.setBackground(SkinManager.getInstance().getDrawable("mode_month_icon_selected", R.drawable.mode_month_icon_selected));
        } else if (showStyle == WEEK_STYLE) {
            // Timeline modes passed to WeekViewFragment: week gives 3, three-day gives 2 and day
            // gives 1.
            setMonthStyle(3);
            monthStyleSetting.setBackground(SkinManager.getInstance().getDrawable("mode_week_icon_selected", R.drawable.mode_week_icon_selected));
        } else if (showStyle == THREE_DAY_STYLE) {
            setMonthStyle(2);
            monthStyleSetting.setBackground(SkinManager.getInstance().getDrawable("mode_three_day_icon_selected", R.drawable.mode_three_day_icon_selected));
        } else if (showStyle == DAY_STYLE) {
            setMonthStyle(1);
            monthStyleSetting.setBackground(SkinManager.getInstance().getDrawable("mode_day_icon_selected", R.drawable.mode_day_icon_selected));
        } else {
            // Calendar style and unknown codes get the grid with the layout's default
            // month-and-week mode, without the full-view switch used for month style.
            setCalendarView();
            monthStyleSetting.setBackground(SkinManager.getInstance().getDrawable("mode_calendar_icon_selected", R.drawable.mode_calendar_icon_selected));
        }
        return view;
    }

    /**
     * Sets up the header shared by all styles: the date title, which opens the picker on tap, and
     * the today button.
     */
    private void initUI() {
        mTextMonthDay = (TextView) view.findViewById(R.id.tv_month_day);
        // Example: a date with MONTH index 0 and day 5 shows as year + "年1月5日".
        mTextMonthDay.setText(mCurrentDate.get(Calendar.YEAR) + "年" +
                (mCurrentDate.get(Calendar.MONTH) + 1) + "月" + mCurrentDate.get(Calendar.DATE) + "日");
        mTextMonthDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPick();
            }
        });
        mTextCurrentDay = (TextView) view.findViewById(R.id.tv_current_day);
        // The today button is hidden whenever the shown date is already today; every path that
        // changes mCurrentDate repeats this check.
        if (DateUtil.isToday(mCurrentDate)) {
            mTextCurrentDay.setVisibility(View.GONE);
        } else {
            mTextCurrentDay.setVisibility(View.VISIBLE);
        }

        mTextCurrentDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both hosts may exist at once, because dayViewFragment is never cleared when the
                // user goes back to a grid style, so each one present is sent back to today;
                // mCalendarView's scroll then reports the day through onCalendarSelect.
                if (mCalendarView != null) {
                    if (mCalendarView.isYearSelectLayoutVisible()) {
                        isClickToday = true;
                    } else {
                        isClickToday = false;
                    }
                    mCalendarView.scrollToCurrent();
                }
                if (dayViewFragment != null) {
                    dayViewFragment.backToday();
                }
                mTextCurrentDay.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds the grid path in dependency order. initView assigns mCalendarView before initData's
     * loadSchemes calls setSchemeDate on it. xingZuoPreferences is created before initData, which
     * may call queayXZData. updateTheme runs last so the new adapter is redrawn.
     */
    private void setCalendarView() {
        isLoadMonth = true;
        mDayWeekView.setVisibility(View.GONE);
        mCalendarLayout.setVisibility(View.VISIBLE);
        xingZuoPreferences = new ConstellationPreferences(getContext());
        weatherPreferences = new WeatherPreferences(getContext());
        initView();
        initData();
        updateTheme(getContext());
    }

    /**
     * Month style: the grid alone, at full height with expanded cells, with no collapse into a
     * week row.
     */
    private void setFullCalenndarView() {
        mDayWeekView.setVisibility(View.GONE);
        mCalendarLayout.setVisibility(View.VISIBLE);
        mCalendarLayout.setModeOnlyMonthView();
        mCalendarView.setShowFullView(true);
        mCalendarView.updateItemHight();
        mCalendarView.setAllMode();
    }

    /**
     * Shows a timeline by swapping a new WeekViewFragment into the child container; mode is the
     * value WeekViewFragment receives (1, 2 or 3).
     */
    private void setMonthStyle(int mode) {
        mDayWeekView.setVisibility(View.VISIBLE);
        mCalendarLayout.setVisibility(View.GONE);
        dayViewFragment = new WeekViewFragment(mode, new CalendarRangeListener() {
            @Override
            public void onVisibleRangeChanged(Calendar startDate, Calendar endDate) {
                // Follows the timeline's visible range: the first visible day becomes
                // mCurrentDate, so the title and today button track swiping in the child fragment.
                mCurrentDate.setTime(startDate.getTime());
                if (DateUtil.isToday(mCurrentDate)) {
                    mTextCurrentDay.setVisibility(View.GONE);
                } else {
                    mTextCurrentDay.setVisibility(View.VISIBLE);
                }

                mTextMonthDay.setText(mCurrentDate.get(Calendar.YEAR) + "年" +
                        (mCurrentDate.get(Calendar.MONTH) + 1) + "月" + mCurrentDate.get(Calendar.DATE) + "日");

            }

            @Override
            public void onMonthChange(int year, int month) {
            }
        });
        // commit() only schedules the replace, so the child is not attached yet when this returns;
        // updateSchedule checks isAdded before using it.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.framelayout_calendar_week_of_year, dayViewFragment);
        ft.commit();
    }

    /**
     * Loads markers and then builds the list below the grid. A new ArticleAdapter is created on
     * each call.
     */
    public void initData() {
        getScheduleBirthdayData();
        mRecyclerView = (GroupRecyclerView) view.findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The root view is reused across onCreateView calls, so this guard stops a second
        // ArticleItemDecoration being stacked on the same RecyclerView.
        if (mRecyclerView.getItemDecorationCount() == 0) {
            mRecyclerView.addItemDecoration(new ArticleItemDecoration());
        }
        articleAdapter = new ArticleAdapter(getContext());
        mRecyclerView.setAdapter(articleAdapter);
        mRecyclerView.refresh();
        // Horoscope data is requested only when the preference enables it, and xingZuoPreferences
        // must already be set.
        if (calendarPreferences.isShowXingzuo()) queayXZData();
    }

    /**
     * Builds the rest and work day markers into holidayMap on first use, then reloads all markers
     * for the month of mCurrentDate.
     */
    private void getScheduleBirthdayData() {
        // Holiday markers are built only while the map is empty, so later calls reuse them; the
        // map is never cleared here.
        if (holidayMap != null && holidayMap.size() == 0) {
            List<String> weekdays = DateUtil.getRestDays();
            for (int i = 0; i < weekdays.size(); i++) {
                Calendar calendar = Calendar.getInstance();
                try {
                    String holidayStr = weekdays.get(i);
                    // A string that fails to parse is printed and skipped; other dates still load.
                    calendar.setTime(dateFormat.parse(holidayStr));
                    // Rest days get the text "休" as both scheme text and holiday label and a fixed
                    // color, and no attached object; the map key is the bean's own toString().
                    CalendarBean calendarBean = getSchemeCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), -12526811, "休", null, "休");
                    holidayMap.put(calendarBean.toString(), calendarBean);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            List<String> monthdays = DateUtil.getWorkDays();
            for (int i = 0; i < monthdays.size(); i++) {
                Calendar calendar = Calendar.getInstance();
                try {
                    String holidayStr = monthdays.get(i);
                    calendar.setTime(dateFormat.parse(holidayStr));
                    // Work days get "班" and the colorForce resource color; a later work day with
                    // the same key as a rest day replaces it.
                    CalendarBean calendarBean = getSchemeCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), getContext().getResources().getColor(R.color.colorForce), "班", null, "班");
                    holidayMap.put(calendarBean.toString(), calendarBean);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        // Runs even when holidayMap is already filled, so every call refreshes schedules and
        // birthdays.
        loadSchemes(mCurrentDate);
    }

    /**
     * Makes one day's marker bean with month 1 to 12. A Scheme is attached only for a non-null
     * object, so callers check getSchemes() to tell data-backed days from label-only days.
     */
    private CalendarBean getSchemeCalendar(int year, int month, int day, int color, String text, Object object, String holi) {
        CalendarBean calendarBean = new CalendarBean();
        calendarBean.setYear(year);
        calendarBean.setMonth(month);
        calendarBean.setDay(day);
        calendarBean.setSchemeColor(color);
        calendarBean.setScheme(text);
        calendarBean.setHoliday(holi);
        if (object != null) {
            CalendarBean.Scheme scheme = new CalendarBean.Scheme();
            scheme.setObj(object);
            calendarBean.addScheme(scheme);
        }
        return calendarBean;
    }


    /**
     * Final marker map handed to CalendarView; cleared and refilled on every loadSchemes call.
     */
    public Map<String, CalendarBean> map = new HashMap<>();

    /**
     * Collects every marker for the months around currentDate. The window runs from the 25th of
     * the month before to the 7th of the month after; for day d of month M that is the 25th of M-1
     * to the 7th of M+1, and January reaches back into December of the prior year. Schedules and
     * birthdays come first, then holidays are merged in, and the result goes to setSchemeDate.
     */
    public void loadSchemes(Calendar currentDate) {
        // Cleared first so markers from a previously shown month do not carry over.
        scheduleMap.clear();
        int year = currentDate.get(Calendar.YEAR);
        // Clones keep currentDate unchanged. Adding the month before setting the day avoids
        // month-end overflow: day 31 moved to a 30-day month clamps to 30 and is then overwritten
        // with 25 or 7.
        Calendar startCalendar = (Calendar) currentDate.clone();
        startCalendar.add(Calendar.MONTH, -1);
        startCalendar.set(Calendar.DATE, 25);
        int startInt1 = startCalendar.get(Calendar.YEAR);
        int startInt2 = startCalendar.get(Calendar.MONTH);
        LunarCalendar startLunar = new LunarCalendar(startCalendar);
        startLunar.getLunarMonth();
        startLunar.getLunarDay();
        Calendar endCalendar = (Calendar) currentDate.clone();
        endCalendar.add(Calendar.MONTH, 1);
        endCalendar.set(Calendar.DATE, 7);
        int endInt1 = endCalendar.get(Calendar.YEAR);
        int endInt2 = endCalendar.get(Calendar.MONTH);
        LunarCalendar endLunar = new LunarCalendar(endCalendar);
        endLunar.getLunarMonth();
        endLunar.getLunarDay();
        // Schedules are keyed by the calendar day of their start time only.
        if (calendarPreferences.isShowSchedule()) {
            List<Schedule> list = ScheduleUtils.getSchedulesBetween(getContext(), startCalendar, endCalendar);
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    Schedule schedule = list.get(i);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(schedule.getStartTime());
                    int year1 = calendar.get(Calendar.YEAR);
                    int month1 = calendar.get(Calendar.MONTH) + 1;
                    int day1 = calendar.get(Calendar.DATE);
                    // Key is the year followed by two-digit month and day; month 3 day 5 gives the
                    // year followed by "0305".
                    String key = year1 + DateUtils.padTwoDigits(month1) + DateUtils.padTwoDigits(day1);
                    // When the day already has a bean, the schedule is added as one more Scheme on
                    // it, so a day collects several entries.
                    if (scheduleMap.containsKey(key)) {
                        CalendarBean o = scheduleMap.get(key);
                        CalendarBean.Scheme scheme = new CalendarBean.Scheme();
                        scheme.setObj(schedule);
                        o.addScheme(scheme);
                        scheduleMap.put(o.toString(), o);
                    } else {
                        CalendarBean calendarBean = getSchemeCalendar(year1, month1,
                                day1, getContext().getResources().getColor(R.color.holidayMonth), "日程", schedule, "");
                        scheduleMap.put(calendarBean.toString(), calendarBean);
                    }

                }
            }
        }
        // Birthdays and memorials share one query and are told apart by getWeight(): 0 passes with
        // the birthday setting, 1 with the memorial setting.
        boolean isShowBirthday = calendarPreferences.isShowBirthday();
        boolean isShowMemorial = calendarPreferences.isShowMemorial();
        if (isShowBirthday || isShowMemorial) {
            if (birthdayDao == null) {
                birthdayDao = new BirthdayDao(getContext());
            }
            // The query takes the same window as the schedules, so stored dates from the window's
            // range are matched here.
            List<RecordInfo> birthdayList = birthdayDao.findBetween(startCalendar, endCalendar);
            if (birthdayList != null) {
                for (int j = 0; j < birthdayList.size(); j++) {
                    RecordInfo birthdayInfo = birthdayList.get(j);
                    // && binds tighter than ||, so this reads (birthday shown and weight 0) or
                    // (memorial shown and weight 1).
                    if (isShowBirthday && birthdayInfo.getWeight() == 0 || isShowMemorial && birthdayInfo.getWeight() == 1) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(birthdayInfo.getCreatedDate());
                        int year1 = calendar.get(Calendar.YEAR);
                        int month1 = calendar.get(Calendar.MONTH) + 1;
                        int day1 = calendar.get(Calendar.DATE);
                        // Status "L" entries are converted from a lunar date: month is
                        // getRetries() + 1 and day is getRank(), converted in the year of
                        // currentDate, not the year of the stored date.
                        if (birthdayInfo.getStatus().equalsIgnoreCase("L")) {
                            int month = birthdayInfo.getRetries() + 1;
                            int date = birthdayInfo.getRank();
                            int[] lunarSolarDate = LunarConverter.lunarToSolar(year, month, date);
                            year1 = lunarSolarDate[0];
                            month1 = lunarSolarDate[1];
                            day1 = lunarSolarDate[2];
                            Calendar cc1 = Calendar.getInstance();
                            cc1.set(year1, month1 - 1, day1);
                            // If that solar date falls after the window end, the previous lunar
                            // year is converted instead, so a date near the window's start in
                            // January can still land in view.
                            if (cc1.getTime().after(endCalendar.getTime())) {
                                lunarSolarDate = LunarConverter.lunarToSolar(year - 1, month, date);
                                year1 = lunarSolarDate[0];
                                month1 = lunarSolarDate[1];
                                day1 = lunarSolarDate[2];
                            }
                        } else {
                            // Non-lunar entries from earlier years move to the displayed year,
                            // or to the year before it if that date lies after the window end.
                            // Later years are left unchanged.
                            if (year1 < year) {
                                year1 = year;
                                Calendar cc2 = Calendar.getInstance();
                                cc2.set(year1, month1 - 1, day1);
                                if (cc2.getTime().after(endCalendar.getTime())) {
                                    year1 = year - 1;
                                }
                            }
                        }

                        // Birthday keys use the same year-plus-padded format as schedules, so a
                        // birthday and a schedule on one day share a bean.
                        String key = year1 + DateUtils.padTwoDigits(month1) + DateUtils.padTwoDigits(day1);
                        if (scheduleMap.containsKey(key)) {
                            CalendarBean o = scheduleMap.get(key);
                            CalendarBean.Scheme scheme = new CalendarBean.Scheme();
                            scheme.setObj(birthdayInfo);
                            o.addScheme(scheme);
                            scheduleMap.put(o.toString(), o);
                        } else {
                            CalendarBean calendarBean = getSchemeCalendar(year1, month1,
                                    day1, getContext().getResources().getColor(R.color.holidayMonth), "生日", birthdayInfo, "");
                            scheduleMap.put(calendarBean.toString(), calendarBean);
                        }
                    }
                }
            }
            // Today's cell also gets upcoming birthdays whose reminder lead covers them. This runs
            // only when the DateUtil.daysBetween checks against both window ends pass for today.
            Calendar calendarNow = Calendar.getInstance();
            if (DateUtil.daysBetween(calendarNow, startCalendar) <= 0 && DateUtil.daysBetween(calendarNow, endCalendar) >= 0) {
                int year1 = calendarNow.get(Calendar.YEAR);
                int month1 = calendarNow.get(Calendar.MONTH) + 1;
                int day1 = calendarNow.get(Calendar.DATE);
                BirthdayAlarmDao birthdayAlarmDao = BirthdayAlarmDao.getInstance(getContext());
                // Candidates are birthdays from 1 to 7 days ahead of now, fetched through
                // BirthdayManager rather than the DAO.
                Calendar startCalendar1 = Calendar.getInstance();
                startCalendar1.add(Calendar.DATE, 1);
                Calendar endCalendar1 = Calendar.getInstance();
                endCalendar1.add(Calendar.DATE, 7);
                List<RecordInfo> birthdayList1 = BirthdayManager.getInstance(getContext()).getBirthdaysBetween(startCalendar1, endCalendar1);
                if (birthdayList1 != null) {
                    for (int j = 0; j < birthdayList1.size(); j++) {
                        RecordInfo birthdayInfo1 = birthdayList1.get(j);
                        if (isShowBirthday && birthdayInfo1.getWeight() == 0 || isShowMemorial && birthdayInfo1.getWeight() == 1) {
                            // Each reminder item of the birthday is checked in order.
                            List<RecordItem> items = birthdayAlarmDao.findByBirthdayId(birthdayInfo1.getSerial());
                            for (int k = 0; k < items.size(); k++) {
                                RecordItem recordItem = items.get(k);
                                // Integer division by 1440: 2880 gives 2 and 2879 gives 1.
                                int leadDays = (int) (recordItem.getOrder() / 60 / 24);
                                int daysLeft = new BirthdayDayCounter(getContext(), calendarNow, birthdayInfo1).getDaysUntil();
                                int month2 = birthdayInfo1.getRetries();
                                int date2 = birthdayInfo1.getRank();
                                int year3 = Calendar.getInstance().get(Calendar.YEAR);
                                Calendar birthdayCal = Calendar.getInstance();
                                birthdayCal.set(year3, month2, date2);
                                // Example: a 3-day lead with 2 days left passes, so the birthday
                                // is marked on today's cell.
                                if (leadDays >= daysLeft) {
                                    String key = year1 + DateUtils.padTwoDigits(month1) + DateUtils.padTwoDigits(day1);
                                    if (scheduleMap.containsKey(key)) {
                                        CalendarBean o = scheduleMap.get(key);
                                        CalendarBean.Scheme scheme = new CalendarBean.Scheme();
                                        scheme.setObj(birthdayInfo1);
                                        o.addScheme(scheme);
                                        scheduleMap.put(o.toString(), o);
                                    } else {
                                        CalendarBean calendarBean = getSchemeCalendar(year1, month1,
                                                day1, getContext().getResources().getColor(R.color.holidayMonth), "生日", birthdayInfo1, "");
                                        scheduleMap.put(calendarBean.toString(), calendarBean);
                                    }
                                    // Stops after the first matching reminder, so one birthday
                                    // adds at most one scheme to today from this block.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        // map is rebuilt from scratch below; scheduleMap already holds the schedule and birthday
        // beans.
        map.clear();
        if (holidayMap != null && holidayMap.size() > 0) {
            for (String key : holidayMap.keySet()) {
                CalendarBean calendarBean = holidayMap.get(key);
                // For a holiday day that also has data, the holiday label is copied onto the
                // existing bean so its schemes stay intact; otherwise the holiday bean is added as
                // is.
                if (scheduleMap.containsKey(key)) {
                    CalendarBean o = scheduleMap.get(key);
                    o.setHoliday(calendarBean.getHoliday());
                    scheduleMap.put(o.toString(), o);
                } else {
                    scheduleMap.put(key, calendarBean);
                }
            }
        }
        if (scheduleMap != null && scheduleMap.size() > 0) {
            map.putAll(scheduleMap);
        }
        // Pushes the merged markers; the same map instance is reused on every reload.
        mCalendarView.setSchemeDate(map);
    }

    /**
     * Schedule, birthday and merged holiday beans for the current window; cleared at the start of
     * each loadSchemes.
     */
    public Map<String, CalendarBean> scheduleMap = new HashMap<>();

    /**
     * Rest and work day beans, built once in getScheduleBirthdayData and merged into each reload.
     */
    public Map<String, CalendarBean> holidayMap = new HashMap<>();

    /**
     * Wires the grid: looks up its views, applies the first weekday, connects the year selector
     * toggle and registers this fragment for selection, year and month callbacks.
     */
    public void initView() {
        mTextYear = (TextView) view.findViewById(R.id.tv_year);
        mTextLunar = (TextView) view.findViewById(R.id.tv_lunar);
        mCalendarView = (CalendarView) view.findViewById(R.id.calendarView);
        yearLunarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPick();
            }
        });
        // The first weekday comes from preferences here and again in updateWeekFirstday when the
        // setting changes.
        if (calendarPreferences.isMonFirstdayItem()) {
            mCalendarView.setWeekStarWithMon();
        } else {
            mCalendarView.setWeekStarWithSun();
        }
        // Toggles between the month grid and the year selector. The selector needs the expanded
        // layout, so a collapsed week row is expanded first; only in the already-expanded case is
        // the header switched to show the year alone.
        showMonthYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCalendarView.isYearSelectLayoutVisible()) {
                    mCalendarView.closeYearSelectLayout();
                    showMonthYear.setText("年");
                } else {
                    showMonthYear.setText("月");
                    if (mCalendarLayout.isExpand()) {
                        mCalendarView.showYearSelectLayout(mYear);
                        mTextLunar.setVisibility(View.GONE);
                        mTextYear.setVisibility(View.GONE);
                        mTextMonthDay.setText(String.valueOf(mYear));
                    } else {
                        mCalendarLayout.expand();
                        mCalendarView.showYearSelectLayout(mYear);
                    }
                }
            }
        });
        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnYearChangeListener(this);
        // Starts the header from the calendar view's current day before any selection callback
        // arrives.
        mTextYear.setText(String.valueOf(mCalendarView.getCurYear()));
        mYear = mCalendarView.getCurYear();
        mTextMonthDay.setText(mCalendarView.getCurYear() + "年" + mCalendarView.getCurMonth() + "月" + mCalendarView.getCurDay() + "日");
        // Each month page turn reloads markers for the first day of the new month; month arrives
        // 1-based, so it is reduced by one for Calendar.
        mCalendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                Calendar currentCal = Calendar.getInstance();
                currentCal.set(year, month - 1, 1);
                loadSchemes(currentCal);
            }
        });
        // Week changes need no handling; markers load per month.
        mCalendarView.setOnWeekChangeListener(new CalendarView.OnWeekChangeListener() {
            @Override
            public void onWeekChange(List<CalendarBean> weekList) {
            }
        });
    }


    /**
     * Opens the date picker on mCurrentDate. The picker's month is zero-based, which is why it is
     * passed and read back without adjustment.
     */
    private void showPick() {
        CalendarPickerPopup pickerPopup = new CalendarPickerPopup(getContext(), true, mCurrentDate.get(Calendar.YEAR),
                mCurrentDate.get(Calendar.MONTH), mCurrentDate.get(Calendar.DAY_OF_MONTH));
        pickerPopup.setSelectListener(new CalendarPickerPopup.OnSelectListener() {
            @Override
            public void onSelect(CalendarPickerPopup popup) {
                // The picked date becomes mCurrentDate and drives both hosts. The grid gets a
                // 1-based month plus the day of week, and the timeline child, if any, jumps to it.
                mCurrentDate.set(popup.getYear(), popup.getMonth(), popup.getDay());
                mTextMonthDay.setText(mCurrentDate.get(Calendar.YEAR) + "年" +
                        (mCurrentDate.get(Calendar.MONTH) + 1) + "月" + mCurrentDate.get(Calendar.DATE) + "日");
                if (DateUtil.isToday(mCurrentDate)) {
                    mTextCurrentDay.setVisibility(View.GONE);
                } else {
                    mTextCurrentDay.setVisibility(View.VISIBLE);
                }
                if (mCalendarView != null)
                    mCalendarView.scrollToDate(popup.getYear(), popup.getMonth() + 1, popup.getDay(), mCurrentDate.get(Calendar.DAY_OF_WEEK));
                if (dayViewFragment != null)
                    dayViewFragment.goToDate(mCurrentDate);
            }
        });
        pickerPopup.show();
    }

    /**
     * Shows the style menu under the tapped icon. All five entries are reset to their normal look,
     * then the stored style is highlighted, and each entry persists its style before switching
     * views.
     */
    private void showPopWindows(View v) {
        final View popView = LayoutInflater.from(getContext()).inflate(R.layout.month_style_popupwindow, null);
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background drawable with setOutsideTouchable(true) below lets a touch
        // outside close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        final LinearLayout menuLayout = popView.findViewById(R.id.menus);
        RelativeLayout calendarLayout = popView.findViewById(R.id.calendar);
        RelativeLayout monthLayout = popView.findViewById(R.id.month);
        RelativeLayout weekLayout = popView.findViewById(R.id.week);
        RelativeLayout threeDayLayout = popView.findViewById(R.id.three_days);
        RelativeLayout dayLayout = popView.findViewById(R.id.day);
        ImageView calendar = popView.findViewById(R.id.calendarIcon);
        ImageView month = popView.findViewById(R.id.monthIcon);
        ImageView week = popView.findViewById(R.id.weekIcon);
        ImageView threeDay = popView.findViewById(R.id.three_day_icon);
        ImageView day = popView.findViewById(R.id.day_icon);
        TextView calendarTv = popView.findViewById(R.id.calendar_tv);
        TextView monthTv = popView.findViewById(R.id.month_tv);
        TextView weekTv = popView.findViewById(R.id.week_tv);
        TextView threeDayTv = popView.findViewById(R.id.three_day_tv);
        TextView dayTv = popView.findViewById(R.id.day_tv);
        calendar.setBackground(SkinManager.getInstance().getDrawable("mode_calendar_icon", R.drawable.mode_calendar_icon_normal));
        month.setBackground(SkinManager.getInstance().getDrawable("mode_month_icon", R.drawable.mode_month_icon_normal));
        week.setBackground(SkinManager.getInstance().getDrawable("mode_week_icon", R.drawable.mode_week_icon_normal));
        threeDay.setBackground(SkinManager.getInstance().getDrawable("mode_three_day_icon", R.drawable.mode_three_day_icon_normal));
        day.setBackground(SkinManager.getInstance().getDrawable("mode_day_icon", R.drawable.mode_day_icon_normal));
        calendarTv.setTextColor(SkinManager.getInstance().getColor("calendar_style_color", R.color.month_style_color_normal));
        monthTv.setTextColor(SkinManager.getInstance().getColor("calendar_style_color", R.color.month_style_color_normal));
        weekTv.setTextColor(SkinManager.getInstance().getColor("calendar_style_color", R.color.month_style_color_normal));
        threeDayTv.setTextColor(SkinManager.getInstance().getColor("calendar_style_color", R.color.month_style_color_normal));
        dayTv.setTextColor(SkinManager.getInstance().getColor("calendar_style_color", R.color.month_style_color_normal));
        // Any value other than 1 to 4 highlights the calendar entry, matching onCreateView.
        showStyle = calendarPreferences.getCalendarShowStyle();
        if (showStyle == MONTH_STYLE) {
            month.setBackground(SkinManager.getInstance().getDrawable("mode_month_icon_selected", R.drawable.mode_month_icon_selected));
            monthTv.setTextColor(SkinManager.getInstance().getColor("calendar_style_color_selected", R.color.month_style_color_selected));
        } else if (showStyle == WEEK_STYLE) {
            week.setBackground(SkinManager.getInstance().getDrawable("mode_week_icon_selected", R.drawable.mode_week_icon_selected));
            weekTv.setTextColor(SkinManager.getInstance().getColor("calendar_style_color_selected", R.color.month_style_color_selected));
        } else if (showStyle == THREE_DAY_STYLE) {
            threeDay.setBackground(SkinManager.getInstance().getDrawable("mode_three_day_icon_selected", R.drawable.mode_three_day_icon_selected));
            threeDayTv.setTextColor(SkinManager.getInstance().getColor("calendar_style_color_selected", R.color.month_style_color_selected));
        } else if (showStyle == DAY_STYLE) {
            day.setBackground(SkinManager.getInstance().getDrawable("mode_day_icon_selected", R.drawable.mode_day_icon_selected));
            dayTv.setTextColor(SkinManager.getInstance().getColor("calendar_style_color_selected", R.color.month_style_color_selected));
        } else {
            calendar.setBackground(SkinManager.getInstance().getDrawable("mode_calendar_icon_selected", R.drawable.mode_calendar_icon_selected));
            calendarTv.setTextColor(SkinManager.getInstance().getColor("calendar_style_color_selected", R.color.month_style_color_selected));
        }
        // Calendar style: the month grid that can collapse to a week row, with a fixed 56sp cell
        // height converted to pixels.
        calendarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                calendarPreferences.setCalendarShowStyle(CALENDAR_STYLE);
                // Builds the grid first if the screen started in a timeline style.
                if (!isLoadMonth) setCalendarView();
                mDayWeekView.setVisibility(View.GONE);
                mCalendarLayout.setVisibility(View.VISIBLE);
                mCalendarView.setShowFullView(false);
                mCalendarLayout.setModeBothMonthWeekView();
                mCalendarView.setFixMode();
                mCalendarView.setCalendarItemHeight(CalendarUtil.sp2px(getContext(), 56));
                monthStyleSetting.setBackground(SkinManager.getInstance().getDrawable("mode_calendar_icon_selected", R.drawable.mode_calendar_icon_selected));
            }
        });
        // Month style: the grid is forced back to its month view if it had been collapsed before
        // full view is applied.
        monthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                calendarPreferences.setCalendarShowStyle(MONTH_STYLE);
                if (!isLoadMonth) setCalendarView();
                if (mCalendarView != null && !mCalendarView.isMonthViewVisible()) {
                    mCalendarView.setMonthViewVisible();
                }
                setFullCalenndarView();
                monthStyleSetting.setBackground(SkinManager.getInstance().getDrawable("mode_month_icon_selected", R.drawable.mode_month_icon_selected));
            }
        });
        // Timeline styles build a fresh WeekViewFragment each time through setMonthStyle.
        weekLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                calendarPreferences.setCalendarShowStyle(WEEK_STYLE);
                setMonthStyle(3);
                monthStyleSetting.setBackground(SkinManager.getInstance().getDrawable("mode_week_icon_selected", R.drawable.mode_week_icon_selected));
            }
        });
        threeDayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                calendarPreferences.setCalendarShowStyle(THREE_DAY_STYLE);
                setMonthStyle(2);
                monthStyleSetting.setBackground(SkinManager.getInstance().getDrawable("mode_three_day_icon_selected", R.drawable.mode_three_day_icon_selected));
            }
        });
        dayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                calendarPreferences.setCalendarShowStyle(DAY_STYLE);
                setMonthStyle(1);
                monthStyleSetting.setBackground(SkinManager.getInstance().getDrawable("mode_day_icon_selected", R.drawable.mode_day_icon_selected));
            }
        });
        // Measures the menu before it is shown; it then drops 20 pixels below the anchor view.
        popView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupViewWith = popView.getMeasuredWidth();
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(v, 0, 20);
        popupWindow.update();
    }

    /**
     * External refresh after schedule data changes. The list's first row is passed to the adapter,
     * the grid markers are rebuilt only if the grid exists, and the timeline jumps to mCurrentDate
     * only once its commit has attached it.
     */
    public void updateSchedule() {
        if (mRecyclerView != null && articleAdapter != null) {
            ArticleAdapter.ArticleViewHolder holder = (ArticleAdapter.ArticleViewHolder) mRecyclerView.findViewHolderForAdapterPosition(0);
            articleAdapter.updateSchedule(holder);
        }
        if (mCalendarView != null) {
            getScheduleBirthdayData();
        }
        if (dayViewFragment != null && dayViewFragment.isAdded())
            dayViewFragment.goToDate(mCurrentDate);
    }

    /**
     * Reapplies the first weekday preference; does nothing while the grid or preferences are not
     * built yet.
     */
    public void updateWeekFirstday() {
        if (mCalendarView != null && calendarPreferences != null) {
            if (calendarPreferences.isMonFirstdayItem()) {
                mCalendarView.setWeekStarWithMon();
            } else {
                mCalendarView.setWeekStarWithSun();
            }
        }
    }

    /**
     * Redraws the list; a no-op before initData has run.
     */
    public void updateList() {
        if (articleAdapter != null)
            articleAdapter.notifyDataSetChanged();
    }

    /**
     * Applies the skin color to the week header and redraws the list; the context argument is not
     * read.
     */
    public void updateTheme(Context context) {
        if (mCalendarView != null) {
            mCalendarView.setWeeColor(R.drawable.week_background, SkinManager.getInstance().getColor("main_text_color", R.color.main_text_color));
        }
        if (articleAdapter != null) {
            articleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reapplies skin colors and the style icon, then asks the timeline child to redraw at
     * mCurrentDate.
     */
    public void updateWeekTheme(Context context) {
        if (mCalendarView != null) {
            mCalendarView.setWeeColor(R.drawable.week_background, SkinManager.getInstance().getColor("main_text_color", R.color.main_text_color));
        }
        if (monthStyleSetting != null) {
            // Re-reads the stored style so the icon reflects a change made elsewhere.
            showStyle = calendarPreferences.getCalendarShowStyle();
            if (showStyle == MONTH_STYLE) {
                monthStyleSetting.setBackground(SkinManager.getInstance().getDrawable("mode_month_icon_selected", R.drawable.mode_month_icon_selected));
            } else if (showStyle == WEEK_STYLE) {
                monthStyleSetting.setBackground(SkinManager.getInstance().getDrawable("mode_week_icon_selected", R.drawable.mode_week_icon_selected));
            } else if (showStyle == THREE_DAY_STYLE) {
                monthStyleSetting.setBackground(SkinManager.getInstance().getDrawable("mode_three_day_icon_selected", R.drawable.mode_three_day_icon_selected));
            } else if (showStyle == DAY_STYLE) {
                monthStyleSetting.setBackground(SkinManager.getInstance().getDrawable("mode_day_icon_selected", R.drawable.mode_day_icon_selected));
            } else {
                monthStyleSetting.setBackground(SkinManager.getInstance().getDrawable("mode_calendar_icon_selected", R.drawable.mode_calendar_icon_selected));
            }
        }
        if (dayViewFragment != null) {
            dayViewFragment.refreshAndGoTo(mCurrentDate);
        }
    }

    /**
     * Redraws the list so adapter rows pick up new weather data.
     */
    public void updateWeather(Context context) {
        if (articleAdapter != null) {
            articleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * ButterKnife click handler shared by the two bound views.
     */
    @OnClick({R.id.LinearLayoutStyleSettingLay, R.id.ImageViewMonthStyleSetting})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.LinearLayoutStyleSettingLay:
                // Opens AllEdit with the selected date as epoch milliseconds under "starttime",
                // using custom open and close animations.
                Intent intent = new Intent(getActivity(), AllEdit.class);
                intent.putExtra("starttime", mCurrentDate.getTimeInMillis());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                break;
            case R.id.ImageViewMonthStyleSetting:
                showPopWindows(view);
                break;
        }
    }

    /**
     * Reads the saved sign and, without a network connection, shows a short toast.
     */
    public void queayXZData() {
        int position = xingZuoPreferences.getPosition();
        String name = nameStr[position];
        if (!NetworkChecker.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), R.string.tip_cannot_connect, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Applies a horoscope JSON reply to the adapter only when error_code is 0 and the adapter
     * exists. A missing error_code or malformed text raises JSONException, which is printed and
     * ignored.
     */
    private void setJsonData(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            if (jsonObject.getInt("error_code") == 0 && articleAdapter != null) {
                articleAdapter.getTodayXZData(jsonObject);
                articleAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the list, then runs the horoscope query for the newly chosen sign.
     */
    public void updateSelectedXZ() {
        if (articleAdapter != null)
            articleAdapter.notifyDataSetChanged();
        queayXZData();
    }
}
