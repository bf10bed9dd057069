/*
 * Carries the fragment and pull direction from onRefresh's delayed post over to RefreshUiRunnable,
 * which it queues on the activity's UI thread.
 */
package com.telsatec.compass.fragment;

import refresh.RefreshDirection;

public class RefreshDelayRunnable implements Runnable {
    public final ScheduleListFragment fragment;
    public final RefreshDirection direction;

    public RefreshDelayRunnable(ScheduleListFragment scheduleListFragment, RefreshDirection refreshDirection) {
        this.fragment = scheduleListFragment;
        this.direction = refreshDirection;
    }

    @Override
    public void run() {
        this.fragment.getActivity().runOnUiThread(new RefreshUiRunnable(this));
    }
}
