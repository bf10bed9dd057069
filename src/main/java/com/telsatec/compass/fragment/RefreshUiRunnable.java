/*
 * Runs on the UI thread after the pull-to-refresh delay. It fetches the next window in the pulled
 * direction, earlier days for TOP and later days otherwise, and adds it to the start or end of the
 * fragment's mList. It then stops the spinner, notifies the adapter and toggles the empty-list
 * placeholder. Last, it scrolls near the seam between old and new rows and updates the
 * back-to-today button.
 */
package com.telsatec.compass.fragment;

import android.view.View;

import com.telsatec.compass.R;

import refresh.RefreshDirection;

import java.util.List;

import app.weather.CalendarDay;

public class RefreshUiRunnable implements Runnable {
    public final RefreshDelayRunnable delayRunnable;

    public RefreshUiRunnable(RefreshDelayRunnable refreshDelayRunnable) {
        this.delayRunnable = refreshDelayRunnable;
    }

    @Override
    public void run() {
        this.delayRunnable.fragment.refresher.setRefreshing(true);
        // TOP passes false, so getSchedules moves from back by 90 days and this batch is older
        // than everything already in mList.
        List<CalendarDay> schedulesAndBirthdaysByRefresh = this.delayRunnable.direction == RefreshDirection.TOP ? this.delayRunnable.fragment.getSchedulesAndBirthdaysByRefresh(false) : this.delayRunnable.fragment.getSchedulesAndBirthdaysByRefresh(true);
        if (this.delayRunnable.direction == RefreshDirection.TOP) {
            if (schedulesAndBirthdaysByRefresh != null && schedulesAndBirthdaysByRefresh.size() > 0) {
                this.delayRunnable.fragment.mList.addAll(0, schedulesAndBirthdaysByRefresh);
            }
        } else if (schedulesAndBirthdaysByRefresh != null && schedulesAndBirthdaysByRefresh.size() > 0) {
            this.delayRunnable.fragment.mList.addAll(schedulesAndBirthdaysByRefresh);
        }
        this.delayRunnable.fragment.refresher.setRefreshing(false);
        this.delayRunnable.fragment.recyclerViewAdapter.notifyDataSetChanged();
        if (this.delayRunnable.fragment.recyclerViewAdapter.getItemCount() == 0) {
            this.delayRunnable.fragment.view.findViewById(R.id.ll_no_schedule).setVisibility(View.VISIBLE);
            // The 全部 category gets the hint to pull either way; any other category gets a plain
            // no-items message.
            if (this.delayRunnable.fragment.category.equals("全部")) {
                this.delayRunnable.fragment.noText.setText("暂无日程\n上拉或下拉刷新查看未来或过去日程");
            } else {
                this.delayRunnable.fragment.noText.setText("近期无此类别的日程");
            }
        } else {
            this.delayRunnable.fragment.view.findViewById(R.id.ll_no_schedule).setVisibility(View.GONE);
        }
        if (schedulesAndBirthdaysByRefresh != null && schedulesAndBirthdaysByRefresh.size() > 0) {
            // For TOP the target is the second-to-last new day, or the only one: with new days A,
            // B, C prepended, the list scrolls to B. For the other direction it is the first
            // appended day.
            int i = schedulesAndBirthdaysByRefresh.size() == 1 ? 1 : 2;
            CalendarDay calendarDay = this.delayRunnable.direction == RefreshDirection.TOP ? schedulesAndBirthdaysByRefresh.get(schedulesAndBirthdaysByRefresh.size() - i) : schedulesAndBirthdaysByRefresh.get(0);
            if (calendarDay != null) {
                this.delayRunnable.fragment.moveToPos(calendarDay.date);
            }
        }
        this.delayRunnable.fragment.setToday();
    }
}
