/*
 * Draws a time grid: an hour ruler on the left, a header of dates, and numberOfVisibleDays columns
 * starting at firstDay, each holding that day's events as rounded blocks. Horizontal drags only
 * shift the drawing by dragX. On lift or cancel, the drag is rounded to whole columns and goToDate
 * moves firstDay, which also tells the scroll listener. Vertical drags change scrollY within the
 * 24-hour height. Events come from the MonthEventLoader a month at a time, split per day and
 * cached in monthEvents until notifyDatasetChanged clears it. Each draw records its blocks in
 * drawnEvents and drawnRects, which taps and long presses search.
 */
package com.telsatec.compass.calendar.weekview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.calendar.week.HourLabelFormatter;
import app.calendar.week.MonthEventLoader;
import app.calendar.week.WeekViewEvent;

/**
 * Columns of days (one, three or seven) under a header of dates, with an hour ruler on the left;
 * each event is a block from its start to its end. A horizontal swipe moves by whole days, a
 * vertical one scrolls the hours. Events are asked for a month at a time.
 */
public class WeekView extends View {

    /**
     * The rectangle passed to both event callbacks is where the block was painted on the latest
     * draw, in view coordinates.
     */
    public interface EventClickListener {
        void onEventClick(WeekViewEvent event, RectF eventRect);
    }

    public interface EventLongPressListener {
        void onEventLongPress(WeekViewEvent event, RectF eventRect);
    }

    /**
     * The time is firstDay plus the pressed column's day offset and the minutes under the finger;
     * see onLongPress.
     */
    public interface EmptyViewLongPressListener {
        void onEmptyViewLongPress(Calendar time);
    }

    /**
     * Both dates are fresh copies: the first column's midnight and the day numberOfVisibleDays - 1
     * later.
     */
    public interface ScrollListener {
        void onVisibleDaysChanged(Calendar startDate, Calendar endDate);
    }

    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1, so Sunday comes first.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final float density;
    private int numberOfVisibleDays = 3;
    private int columnGap;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint eventTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final Paint eventPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float hourHeight;
    private final float headerHeight;
    private final float rulerWidth;
    /**
     * Pixels of the hour grid scrolled up out of view, kept between 0 and the part of the 24 hours
     * that does not fit below the header.
     */
    private float scrollY;
    /**
     * Pixel offset of the horizontal drag in progress, positive when the finger moves right; reset
     * to 0 on every lift.
     */
    private float dragX;
    private Calendar firstDay;

    private MonthEventLoader loader;
    private HourLabelFormatter formatter;
    private EventClickListener eventClickListener;
    private EventLongPressListener eventLongPressListener;
    private EmptyViewLongPressListener emptyViewLongPressListener;
    private ScrollListener scrollListener;

    /**
     * Keyed by year * 12 + zero-based month, so December and the following January get consecutive
     * keys.
     */
    private final Map<Integer, List<WeekViewEvent>> monthEvents = new HashMap<>();
    /**
     * drawnEvents and drawnRects are parallel: entry i of each belongs to the same block.
     */
    private final List<WeekViewEvent> drawnEvents = new ArrayList<>();
    private final List<RectF> drawnRects = new ArrayList<>();
    private final GestureDetector detector;

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // Sizes are fixed in dp at construction. At density 2 an hour is 100 px and a full day
        // 2400 px.
        hourHeight = 50 * density;
        headerHeight = 40 * density;
        rulerWidth = 44 * density;
        columnGap = (int) (2 * density);
        textPaint.setTextSize(12 * density);
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        eventTextPaint.setTextSize(11 * density);
        eventTextPaint.setColor(Color.WHITE);
        linePaint.setColor(Color.parseColor("#E0E0E0"));
        firstDay = today();
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down makes the detector's onTouchEvent report the gesture as
                // handled, so the view keeps getting the rest of it.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Each scroll step goes to the axis with more travel. distanceX is the reverse of
                // finger travel, so subtracting it makes dragX follow the finger. Vertically, a
                // 2400 px day in a 600 px body keeps scrollY in 0..1800. A body taller than the
                // day gives a negative bound, and scrollY stays 0.
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    dragX -= distanceX;
                } else {
                    scrollY = Math.max(0, Math.min(24 * hourHeight - (getHeight() - headerHeight), scrollY + distanceY));
                }
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int i = hit(e);
                if (i >= 0 && eventClickListener != null) {
                    eventClickListener.onEventClick(drawnEvents.get(i), drawnRects.get(i));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int i = hit(e);
                if (i >= 0) {
                    if (eventLongPressListener != null) eventLongPressListener.onEventLongPress(drawnEvents.get(i), drawnRects.get(i));
                } else if (emptyViewLongPressListener != null && e.getX() > rulerWidth && e.getY() > headerHeight) {
                    Calendar time = (Calendar) firstDay.clone();
                    time.add(Calendar.DAY_OF_MONTH, (int) ((e.getX() - rulerWidth) / columnWidth()));
                    time.add(Calendar.MINUTE, (int) ((e.getY() - headerHeight + scrollY) / hourHeight * 60));
                    emptyViewLongPressListener.onEmptyViewLongPress(time);
                }
            }
        });
    }

    /**
     * The current local date at midnight.
     */
    private static Calendar today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private float columnWidth() {
        // At width 1080 with an 88 px ruler (density 2) and 3 days, each column is about 330.7 px.
        return (getWidth() - rulerWidth) / numberOfVisibleDays;
    }

    private int hit(MotionEvent e) {
        // Searches from the last drawn block, so where blocks overlap, the one painted on top
        // wins.
        for (int i = drawnRects.size() - 1; i >= 0; i--) {
            if (drawnRects.get(i).contains(e.getX(), e.getY())) return i;
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = detector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // The drag is rounded to whole columns. dragX of -200 with 330 px columns is 0.6 of a
            // column left, which rounds to 1, so firstDay moves a day later. Under half a column,
            // the view redraws and snaps back.
            int days = Math.round(-dragX / columnWidth());
            dragX = 0;
            if (days != 0) {
                Calendar target = (Calendar) firstDay.clone();
                target.add(Calendar.DAY_OF_MONTH, days);
                goToDate(target);
            } else {
                invalidate();
            }
        }
        return handled;
    }

    private List<WeekViewEvent> eventsOf(Calendar day) {
        // Key example: month index 11 of one year and index 0 of the next differ by 1.
        int position = day.get(Calendar.YEAR) * 12 + day.get(Calendar.MONTH);
        List<WeekViewEvent> events = monthEvents.get(position);
        // On first use of a month the loader is asked once, and each loaded event is split with
        // splitByDay before storing. The list is cached even when empty or when no loader is set,
        // so the month is not asked again until notifyDatasetChanged.
        if (events == null) {
            events = new ArrayList<>();
            if (loader != null) {
                List<? extends WeekViewEvent> loaded = loader.getMonthEvents(position);
                if (loaded != null) {
                    for (WeekViewEvent e : loaded) events.addAll(e.splitByDay());
                }
            }
            monthEvents.put(position, events);
        }
        // Keeps only the pieces that start on the given day; both year and day of year must match.
        List<WeekViewEvent> result = new ArrayList<>();
        for (WeekViewEvent e : events) {
            Calendar s = e.getStartTime();
            if (s.get(Calendar.YEAR) == day.get(Calendar.YEAR) && s.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
                result.add(e);
            }
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Cleared on each draw so hit testing sees only the blocks painted this time.
        drawnEvents.clear();
        drawnRects.clear();
        float colWidth = columnWidth();
        float textOffset = -(textPaint.ascent() + textPaint.descent()) / 2;
        canvas.save();
        // Clips the hour lines and labels to below the header so scrolled rows do not cover the
        // dates.
        canvas.clipRect(0, headerHeight, getWidth(), getHeight());
        for (int h = 0; h < 24; h++) {
            float y = headerHeight + h * hourHeight - scrollY;
            canvas.drawLine(rulerWidth, y, getWidth(), y, linePaint);
            String label = formatter != null ? formatter.formatHour(h) : h + ":00";
            canvas.drawText(label, rulerWidth / 2, y + textOffset, textPaint);
        }
        canvas.restore();
        // Draws one extra column on each side (d = -1 and d = numberOfVisibleDays), so columns
        // sliding in during a drag are present. Columns wholly off screen are skipped.
        for (int d = -1; d <= numberOfVisibleDays; d++) {
            Calendar day = (Calendar) firstDay.clone();
            day.add(Calendar.DAY_OF_MONTH, d);
            float left = rulerWidth + d * colWidth + dragX;
            if (left + colWidth < rulerWidth || left > getWidth()) continue;
            canvas.save();
            canvas.clipRect(rulerWidth, 0, getWidth(), getHeight());
            // date over weekday, so seven columns keep their labels apart
            canvas.drawText((day.get(Calendar.MONTH) + 1) + "/" + day.get(Calendar.DAY_OF_MONTH), left + colWidth / 2, (headerHeight - textPaint.getFontSpacing()) / 2 + textOffset, textPaint);
            canvas.drawText("周" + WEEK[day.get(Calendar.DAY_OF_WEEK) - 1], left + colWidth / 2, (headerHeight + textPaint.getFontSpacing()) / 2 + textOffset, textPaint);
            canvas.drawLine(left, 0, left, getHeight(), linePaint);
            canvas.restore();
            canvas.save();
            canvas.clipRect(rulerWidth, headerHeight, getWidth(), getHeight());
            for (WeekViewEvent e : eventsOf(day)) {
                Calendar s = e.getStartTime();
                Calendar end = e.getEndTime();
                // An event from 09:30 to 11:00, with 100 px hours, an 80 px header and scrollY
                // 150, gets top 80 + 950 - 150 = 880 and bottom 80 + 1100 - 150 = 1030.
                float top = headerHeight + (s.get(Calendar.HOUR_OF_DAY) + s.get(Calendar.MINUTE) / 60f) * hourHeight - scrollY;
                float bottom = headerHeight + (end.get(Calendar.HOUR_OF_DAY) + end.get(Calendar.MINUTE) / 60f) * hourHeight - scrollY;
                // Blocks are at least half an hour tall, so a 10-minute event still has a usable
                // touch target. The gap is split between both sides of the column.
                RectF rect = new RectF(left + columnGap / 2f, top, left + colWidth - columnGap / 2f, Math.max(bottom, top + hourHeight / 2));
                // A colour of 0 falls back to the default blue.
                eventPaint.setColor(e.getColor() == 0 ? Color.parseColor("#2F80ED") : e.getColor());
                canvas.drawRoundRect(rect, 4 * density, 4 * density, eventPaint);
                if (e.getLabel() != null) {
                    // Subtracting the negative ascent puts the text's top at the block's top, then
                    // 2 dp lower.
                    canvas.drawText(e.getLabel(), rect.left + 3 * density, rect.top - eventTextPaint.ascent() + 2 * density, eventTextPaint);
                }
                drawnEvents.add(e);
                drawnRects.add(rect);
            }
            canvas.restore();
        }
    }

    // ---- what the app sets ----

    public void setOnEventClickListener(EventClickListener listener) {
        eventClickListener = listener;
    }

    public void setEventLongPressListener(EventLongPressListener listener) {
        eventLongPressListener = listener;
    }

    public void setEmptyViewLongPressListener(EmptyViewLongPressListener listener) {
        emptyViewLongPressListener = listener;
    }

    public void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    public void setMonthChangeListener(MonthEventLoader.MonthEventListener listener) {
        // Replacing the loader clears the cache, so every month is asked of the new one.
        loader = new MonthEventLoader(listener);
        notifyDatasetChanged();
    }

    public void setDateTimeInterpreter(HourLabelFormatter interpreter) {
        formatter = interpreter;
        invalidate();
    }

    public void setNumberOfVisibleDays(int days) {
        // At least 1, so columnWidth never divides by zero.
        numberOfVisibleDays = Math.max(1, days);
        invalidate();
    }

    public void setColumnGap(int gap) {
        columnGap = gap;
        invalidate();
    }

    public void setTextSize(int size) {
        textPaint.setTextSize(size);
        invalidate();
    }

    public void setEventTextSize(int size) {
        eventTextPaint.setTextSize(size);
        invalidate();
    }

    /** Events are asked for again the next time a month is drawn. */
    public void notifyDatasetChanged() {
        monthEvents.clear();
        invalidate();
    }

    public void goToToday() {
        goToDate(today());
    }

    /** The given day becomes the first column. */
    public void goToDate(Calendar date) {
        // Works on a copy cut to midnight, so the caller's Calendar is left unchanged and firstDay
        // always starts a day. With 3 visible days starting on a Monday, the listener gets Monday
        // and Wednesday.
        Calendar day = (Calendar) date.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        firstDay = day;
        invalidate();
        if (scrollListener != null) {
            Calendar last = (Calendar) day.clone();
            last.add(Calendar.DAY_OF_MONTH, numberOfVisibleDays - 1);
            scrollListener.onVisibleDaysChanged((Calendar) day.clone(), last);
        }
    }

}
