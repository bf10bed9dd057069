/*
 * Shows one day's details and its schedule: the Gregorian date, the weekday with relative-day
 * text, the lunar date with ganzhi year and zodiac, and the week of the year. It then shows either
 * that day's schedule entries or an empty-state layout. newInstance packs the day's time and a
 * back-to-today flag into arguments. onActivityCreated reads these into calendar and showBackToday
 * and then calls initData, which fills the views bound in onCreateView. Callers can later switch
 * the day with updateUIByCalendar or redraw with updateUI, and clicks either broadcast a
 * back-to-today action or open the event editor for the shown day.
 */
package com.telsatec.compass.fragment;

import almanac.LunarCalendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telsatec.compass.AllEdit;
import com.telsatec.compass.R;

import java.util.ArrayList;
import java.util.Calendar;

import almanac.LunarCalendarHelper;
import app.weather.ActivityUtils;
import app.weather.DateUtils;
import app.weather.ui.ScheduleAdapter;
import app.util.DateUtil;
import app.ui.BaseFragment;
import calendar.model.CalendarItem;
import calendar.model.CalendarItemBuilder;
import calendar.model.ScheduleItem;

public class ScheduleDialogFragment extends BaseFragment {

    @BindView(R.id.date_text)
    public TextView dateText;
    @BindView(R.id.week_after_day_text)
    public TextView weekAfterDayText;
    @BindView(R.id.lunar_text)
    public TextView lunarText;
    @BindView(R.id.year_week_text)
    public TextView yearWeekText;
    @BindView(R.id.back_today)
    public TextView backToday;
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.no_schedule_layout)
    public RelativeLayout noScheduleLayout;

    public View view;

    /**
     * Defaults to the creation time; it is replaced only by a non-zero argument time or by
     * updateUIByCalendar.
     */
    public Calendar calendar = Calendar.getInstance();

    // 是否显示回到今天按钮
    public boolean showBackToday;

    /**
     * Only id 2 enables the back-to-today button; newInstance(cal, 1) stores showBackToday as
     * false. Only the epoch millis are stored, so the passed calendar's time zone does not carry
     * over.
     */
    public static ScheduleDialogFragment newInstance(Calendar calendar, int id) {
        ScheduleDialogFragment scheduleDialogFragment = new ScheduleDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putLong("time", calendar.getTimeInMillis());
        if (id == 2) {
            bundle.putBoolean("showBackToday", true);
        } else {
            bundle.putBoolean("showBackToday", false);
        }

        scheduleDialogFragment.setArguments(bundle);

        return scheduleDialogFragment;
    }

    /**
     * Returns the live field rather than a copy, so a caller that changes it changes what initData
     * shows next.
     */
    public Calendar getCurrentCal() {
        return calendar;
    }

    private void initData() {

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March gives 2 and month becomes 3; this 1-based value
        // goes to the lunar helpers and into dateText.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);

        // 设置回到今天是否可以显示
        if (showBackToday) {
            // Hidden when daysBetween finds the shown day is today, and shown for any other day.
            if (DateUtil.daysBetween(calendar.getTime(), Calendar.getInstance().getTime()) == 0) {
                backToday.setVisibility(View.GONE);
            } else {
                backToday.setVisibility(View.VISIBLE);
            }

        } else {
            backToday.setVisibility(View.GONE);
        }

        LunarCalendarHelper calendarUtil = new LunarCalendarHelper(getContext());

        String ganzhiYearStr = LunarCalendarHelper.getGanzhiYear(year, month, day);
        String lunarMonth = calendarUtil.getLunarMonthName(year, month, day) + getContext().getResources().getString(R.string.month);
        String lunarDay = calendarUtil.getLunarDayName(year, month, day) + getContext().getResources().getString(R.string.day);
        String zodiacSign = LunarCalendarHelper.getZodiac(year, month, day);

        String timeAdvance = DateUtil.getRelativeDayText(getContext(), calendar);
        String week = DateUtils.getLocalizedWeekday(getContext(), calendar.get(Calendar.DAY_OF_WEEK));
        LunarCalendar lunar = new LunarCalendar(calendar);
        // For example, 5 March gives "3月5日".
        dateText.setText(month + "月" + day + "日");
        weekAfterDayText.setText(week + "  " + timeAdvance);
        lunarText.setText(lunar.getDisplayText() + "  " + ganzhiYearStr + zodiacSign + getContext().getResources().getString(R.string.year) + lunarMonth + lunarDay);
        yearWeekText.setText(getContext().getResources().getString(R.string.dialog_show_week_of_year) + DateUtils.getWeekOfYear(calendar) + getContext().getResources().getString(R.string.str_dialog_week));


        //设置日程数据
        noScheduleLayout.setVisibility(View.VISIBLE);
        // The empty state is the default. It is swapped for the list only when the first returned
        // item is a ScheduleItem with at least one entry; a null or empty result, or any other
        // item type, leaves the empty layout showing.
        recyclerView.setVisibility(View.GONE);
        ArrayList<CalendarItem> calendarItems = CalendarItemBuilder.getScheduleSection(getContext(), calendar);
        if (calendarItems != null && calendarItems.size() > 0) {
            CalendarItem calendarItem = calendarItems.get(0);
            if (calendarItem != null && calendarItem instanceof ScheduleItem) {
                ScheduleItem scheduleItem = (ScheduleItem) calendarItem;
                if (scheduleItem.getItems() != null && scheduleItem.getItems().size() > 0) {
                    noScheduleLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // A new adapter and layout manager are set on every call that finds entries. A
                    // later call that finds none only hides the list, which keeps its old adapter.
                    ScheduleAdapter mScheduleAdapter = new ScheduleAdapter(getContext(), calendar, scheduleItem.getItems());
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setAdapter(mScheduleAdapter);
                }
            }
        }


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A missing arguments bundle or a stored time of 0 leaves calendar at the time the
        // fragment was created.
        long time = 0;
        if (getArguments() != null) {
            time = getArguments().getLong("time");
            showBackToday = getArguments().getBoolean("showBackToday");
        }

        if (time != 0) {
            calendar.setTimeInMillis(time);
        }

        // Runs here because it needs both the arguments read above and the views that ButterKnife
        // bound in onCreateView.
        initData();
    }

    @OnClick({R.id.add_event, R.id.back_today})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_today:
                // Only sends the broadcast; whatever receives this action, not this fragment,
                // moves the display back to today.
                getActivity().sendBroadcast(new Intent("com.telsatec.compass.back.today"));
                break;
            case R.id.add_event:
                Intent intent = new Intent(getContext(), AllEdit.class);
                intent.putExtra("starttime", calendar.getTimeInMillis());
                // The editor is started from the host activity found through the clicked view,
                // with request code 123. The result therefore goes to that activity's
                // onActivityResult, not to this fragment's.
                Activity hostActivity = ActivityUtils.findActivity(v);
                hostActivity.startActivityForResult(intent, 123);
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Returns the cached view detached from its old parent, so ButterKnife.bind below runs
        // only on the first inflation.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }

        view = inflater.inflate(R.layout.fragment_show_calendar_message, container, false);
        ButterKnife.bind(this, view);

        return view;
    }



    //刷新界面
    public void updateUI() {
        initData();
    }

    /**
     * Needs the views bound in onCreateView, because initData writes to them directly.
     */
    public void updateUIByCalendar(Calendar calendar, boolean showBackToday) {
        this.showBackToday = showBackToday;
        // Cloned so that later changes to the caller's calendar do not shift the displayed day.
        this.calendar = (Calendar) calendar.clone();
        initData();
    }
}
