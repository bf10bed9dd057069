/*
 * Shows the 24 solar terms in a three-column grid, each with its name and date, and flags one of
 * them as done. initData takes the terms at indices 2 to 23 of a base year, then indices 0 and 1
 * of the following year. It names each term from a string array by the same index and appends it
 * to the list the adapter was built with. The base year is the current year, or the previous one
 * from 1 to 20 January. Because the view is cached, this list is built once per fragment instance.
 */
package com.telsatec.compass.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telsatec.compass.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import almanac.LunarCalendarHelper;
import app.weather.ReminderEvent;
import app.weather.ui.CalendarGridAdapter;
import app.util.DateUtil;
import app.ui.BaseFragment;
import app.ui.GridSpacingDecoration;

public class SolarTermFragment extends BaseFragment implements CalendarGridAdapter.OnItemClickListener {

    public RecyclerView recyclerView;

    public CalendarGridAdapter solarTermAdapter;

    public View view;

    /**
     * Static, so it is shared by all instances and overwritten by each initData call.
     */
    public static String[] solarTermName;

    /**
     * Only appended to and never cleared; it stays at 24 items because initData runs only on the
     * first inflation of the cached view.
     */
    public List<ReminderEvent> holidayItems = new ArrayList<>();

    public Calendar[] calendars = new Calendar[24];

    private void initData() {
        solarTermName = getActivity().getResources().getStringArray(R.array.solar_term_name_list);
        LunarCalendarHelper lunarCalendarUtil = new LunarCalendarHelper(getContext());
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        // month is 1-based here, so this holds only from 1 to 20 January. On 10 January 2025 the
        // base year is 2024; on 25 January it is 2025.
        if (month < 2 && day < 21) {
            calendar.add(Calendar.YEAR, -1);
        }

        calendars = LunarCalendarHelper.getSolarTerms(calendar.get(Calendar.YEAR));
        // Shared by both loops, so once the first loop sets it, the second loop marks no item done
        // unless that item's day count is exactly 0.
        boolean set = false;
        for (int i = 2; i < 24; i++) {
            ReminderEvent holidayItem = new ReminderEvent();
            holidayItem.setName(solarTermName[i]);
            // The outcome: the first term whose days is 0 or more is marked done, and later terms
            // are not, except any whose days is exactly 0. If every count is negative, no term is
            // marked.
            int days = DateUtil.daysBetween(Calendar.getInstance(), calendars[i]);
            // 在这里如果遇上了，就立刻表示完成
            if (days == 0) {
                holidayItem.setDone(true);
                set = true;
            } else if (set) {// 遇上了以后就不能变了，否则可以跟随setdone
                holidayItem.setDone(false);
            } else {
                if (days < 0) {
                    holidayItem.setDone(false);
                } else {
                    holidayItem.setDone(true);
                    set = true;
                }
            }
            holidayItem.setAlarmTime(calendars[i]);
            holidayItems.add(holidayItem);
        }

        // Reassigns calendars with the next year's terms, whose indices 0 and 1 follow index 23 of
        // the base year to complete the 24.
        calendars = LunarCalendarHelper.getSolarTerms(calendar.get(Calendar.YEAR) + 1);
        for (int i = 0; i < 2; i++) {
            ReminderEvent holidayItem = new ReminderEvent();
            holidayItem.setName(solarTermName[i]);
            int days = DateUtil.daysBetween(Calendar.getInstance(), calendars[i]);
            // 在这里如果遇上了，就立刻表示完成
            if (days == 0) {
                holidayItem.setDone(true);
                set = true;
            } else if (set) {// 遇上了以后就不能变了，否则可以跟随setdone
                holidayItem.setDone(false);
            } else {
                if (days < 0) {
                    holidayItem.setDone(false);
                } else {
                    holidayItem.setDone(true);
                    set = true;
                }
            }
            holidayItem.setAlarmTime(calendars[i]);
            holidayItems.add(holidayItem);
        }
        solarTermAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }

        view = inflater.inflate(R.layout.fragment_solarterm, container, false);
        solarTermAdapter = new CalendarGridAdapter(getContext(), holidayItems);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(solarTermAdapter);
        solarTermAdapter.setListener(this);
        GridSpacingDecoration gridSpacingDecoration = new GridSpacingDecoration(1, Color.parseColor("#eaedf0"));
        recyclerView.addItemDecoration(gridSpacingDecoration);
        initData();
        return view;
    }

    @Override
    public void onItemClick(String festivalName, Calendar calendar) {
    }
}
