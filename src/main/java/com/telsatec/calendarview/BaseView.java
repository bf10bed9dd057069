/*
 * Base for the app's day-grid views. CalendarView creates a subclass by reflection and hands it
 * its days through setup; this class supplies the shared paints, the cell-size fields and tap
 * handling. A tap counts only if the finger lifts within the system touch slop of where it went
 * down. The day under the lift point, found by the subclass's getItemAt, then goes to
 * CalendarView.onDayClicked, which makes it the selection. mItemWidth and mItemHeight are not set
 * here; computeBaseLine reads mItemHeight, so it must run after the height is known.
 */
package com.telsatec.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.List;

/**
 * What the month and week views share: their days, the paints the app's views draw with, the cell
 * size and the tap that selects a day.
 */
public abstract class BaseView extends View {

    public Paint mCurMonthTextPaint = new Paint();
    public Paint mCurMonthLunarTextPaint = new Paint();
    public Paint mCurMonthWeekTextPaint = new Paint();
    public Paint mCurDayTextPaint = new Paint();
    public Paint mCurDayLunarTextPaint = new Paint();
    public Paint mScheduleTextPaint = new Paint();
    public Paint mSelectedPaint = new Paint();
    public Paint mSchemePaint = new Paint();

    public int mItemWidth;
    public int mItemHeight;
    /** Baseline of the day number, measured from a cell's top. */
    public float mTextBaseLine;

    CalendarView mCalendarView;
    List<CalendarBean> mItems;
    private float downX, downY;

    public BaseView(Context context) {
        super(context);
        // Sizes are in sp, turned into pixels once here with the display's scaled density.
        initPaint(mCurMonthTextPaint, 0xFF111111, 16);
        initPaint(mCurMonthLunarTextPaint, 0xFF888888, 10);
        initPaint(mCurMonthWeekTextPaint, 0xFFD55554, 16);
        initPaint(mCurDayTextPaint, Color.WHITE, 16);
        initPaint(mCurDayLunarTextPaint, Color.WHITE, 10);
        initPaint(mScheduleTextPaint, Color.WHITE, 9);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0x332F80ED);
        mSchemePaint.setAntiAlias(true);
        mSchemePaint.setStyle(Paint.Style.FILL);
    }

    private void initPaint(Paint paint, int color, float sp) {
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        paint.setTextSize(CalendarUtil.sp2px(getContext(), sp));
    }

    void setup(CalendarView calendarView, List<CalendarBean> items) {
        mCalendarView = calendarView;
        mItems = items;
        // Layout is requested because the new list can have a different number of rows; invalidate
        // redraws the days.
        requestLayout();
        invalidate();
    }

    /** Called before the cells are drawn, once the cell size is known. */
    public void onPreviewHook() {
    }

    public boolean isSelected(CalendarBean calendar) {
        // Compares by the yyyyMMdd key, so a bean from any page matches the selection for the same
        // date.
        return mCalendarView != null && calendar.equals(mCalendarView.getSelectedCalendar());
    }

    void computeBaseLine() {
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        // Centres the day number vertically in a cell. For example, with height 100, descent 5,
        // top -20 and bottom 6: 50 - 5 + 13 = 58.
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
    }

    int itemHeight() {
        // Falls back to 56dp before setup has linked a CalendarView, the same default that
        // CalendarView starts with.
        return mCalendarView == null ? CalendarUtil.dipToPx(getContext(), 56) : (int) mCalendarView.getCalendarItemHeight();
    }

    /** The day under a point, or null. */
    abstract CalendarBean getItemAt(float x, float y);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Claims the gesture on down, so this view receives the matching up event.
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
                    CalendarBean bean = getItemAt(event.getX(), event.getY());
                    if (bean != null && mCalendarView != null) {
                        // performClick runs first so the click also reaches the view's click
                        // listener and accessibility events.
                        performClick();
                        mCalendarView.onDayClicked(bean);
                    }
                }
                return true;
        }
        // Other actions, such as move and cancel, go to View's own handling.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
