/*
 * Wraps a CalendarView child and switches it between month pages and week pages on a vertical
 * fling. Every touch passes through a GestureDetector in dispatchTouchEvent before normal
 * dispatch. The fling handler returns false, so children still receive and handle the same events.
 * expanded records the last fold request, and the calendar is looked up among the direct children
 * on each call; nothing happens when it is absent.
 */
package com.telsatec.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Holds the CalendarView and the content under it. In the month-and-week mode a swipe up folds the
 * calendar to the selected week and a swipe down opens the month again; in the month-only mode it
 * stays a month.
 */
public class CalendarLayout extends LinearLayout {

    private boolean monthOnly = false;
    private boolean expanded = true;
    private final GestureDetector detector;

    public CalendarLayout(Context context) {
        this(context, null);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Acts only on mostly vertical flings, where |vy| is at least twice |vx|. For
                // example, vy -3000 with vx 1000 folds the calendar, while vy -1500 with vx 1000
                // is ignored.
                if (monthOnly || Math.abs(velocityY) < 2 * Math.abs(velocityX)) return false;
                if (velocityY < 0) shrink();
                else expand();
                return false;
            }
        });
    }

    private CalendarView calendarView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CalendarView) return (CalendarView) getChildAt(i);
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void setModeOnlyMonthView() {
        monthOnly = true;
        expand();
    }

    public void setModeBothMonthWeekView() {
        monthOnly = false;
    }

    public boolean isExpand() {
        return expanded;
    }

    public void expand() {
        expanded = true;
        CalendarView view = calendarView();
        if (view != null && !view.isMonthViewVisible()) view.showMonthView(true);
    }

    public void shrink() {
        CalendarView view = calendarView();
        // No folding while the month chooser is open or in month-only mode; expanded stays true in
        // those cases.
        if (monthOnly || view == null || view.isYearSelectLayoutVisible()) return;
        expanded = false;
        if (view.isMonthViewVisible()) view.showMonthView(false);
    }
}
