/*
 * Shows a draggable timeline in which each value is a count of minutes since the epoch and the
 * selected minute sits at the horizontal centre. setTimeRange sets the selection, the allowed
 * range and the scale. xOf maps any minute to a pixel offset from that centre, and onDraw uses it
 * for the interval bars, the hour ticks and the centre line. Touch drags turn pixel motion into
 * whole minutes, clamp the selection to start..end, and report each change to the listener.
 */
package com.telsatec.compass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A horizontal time ruler in minutes since the epoch. The selected minute stands under the centre
 * line; dragging moves it within the range and reports it. A tick marks each hour, with the hour
 * written at every third, and the given intervals (the moon above the horizon) are drawn as bars.
 */
public class RulerView extends View {
    public interface OnValueChangeListener {
        void onValueChange(float value);
    }

    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint intervalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * All three values are in minutes since the epoch. Dragging keeps selected within start..end,
     * but setTimeRange stores it as given.
     */
    public long selected, start, end;
    /** Pixels a minute. */
    public float minuteWidth = 1;
    public List<Date> intervalStarts, intervalEnds;
    public OnValueChangeListener listener;
    public float lastX;

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(11 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setStrokeWidth(density);
        intervalPaint.setColor(0x66FFB300);
    }

    public void setTimeRange(long selected, long start, long end, float minuteWidth) {
        this.selected = selected;
        this.start = start;
        this.end = end;
        this.minuteWidth = minuteWidth;
        invalidate();
    }

    public void setIntervals(List<Date> starts, List<Date> ends) {
        this.intervalStarts = starts;
        this.intervalEnds = ends;
        invalidate();
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Example: width 400, minuteWidth 2 and selected 1000 put minute 1030 at 200 + 30 * 2 = 260.
     */
    public float xOf(long minute) {
        return getWidth() / 2f + (minute - selected) * minuteWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getHeight();
        if (intervalStarts != null) {
            // Starts and ends are paired by index, and the shorter list bounds the loop. Dates are
            // divided by 60000 to turn milliseconds into minutes.
            for (int i = 0; i < intervalStarts.size() && i < intervalEnds.size(); i++) {
                // A forecast day whose moon rises only after midnight has its rise after its set: no bar.
                if (intervalEnds.get(i).before(intervalStarts.get(i))) continue;
                canvas.drawRect(xOf(intervalStarts.get(i).getTime() / 60000), h * 0.2f,
                        xOf(intervalEnds.get(i).getTime() / 60000), h * 0.35f, intervalPaint);
            }
        }
        // The first mark is the later of start and the minute at the left edge, rounded down to a
        // multiple of 60. With width 400, minuteWidth 2 and selected 1000, that is 1000 - 100 =
        // 900, and 900 / 60 * 60 = 840.
        long first = Math.max(start, selected - (long) (getWidth() / 2f / minuteWidth)) / 60 * 60;
        for (long minute = first; minute <= end && xOf(minute) <= getWidth(); minute += 60) {
            float x = xOf(minute);
            // Marks fall on whole UTC hours, so the zone offset in minutes is added before taking
            // the hour mod 24. The every-third-hour rule therefore uses the local hour.
            int hour = (int) (((minute + java.util.TimeZone.getDefault().getOffset(minute * 60000) / 60000) / 60) % 24);
            canvas.drawLine(x, h * 0.4f, x, hour % 3 == 0 ? h * 0.65f : h * 0.55f, linePaint);
            if (hour % 3 == 0) {
                canvas.drawText(hourFormat.format(new Date(minute * 60000)), x, h * 0.9f, textPaint);
            }
        }
        canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, h * 0.7f, intervalPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
            // Moving the finger left advances time. With minuteWidth 2, a 5 px move left gives 2
            // minutes, and lastX then jumps the full 5 px, so the leftover pixel is dropped. A
            // move smaller than one minute leaves lastX alone, so slow drags add up.
            long minutes = (long) ((lastX - event.getX()) / minuteWidth);
            if (minutes != 0) {
                lastX = event.getX();
                selected = Math.max(start, Math.min(end, selected + minutes));
                invalidate();
                if (listener != null) {
                    listener.onValueChange(selected);
                }
            }
        }
        // Every event is consumed, including the down, so the rest of the gesture comes to this
        // view.
        return true;
    }
}
