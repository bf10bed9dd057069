/*
 * Wraps the platform time picker dialog in 24-hour mode. The constructor stores the starting hour
 * and minute. When the user confirms, the platform callback overwrites them before it calls the
 * listener, so getHour and getMinute return the chosen time inside onTimeSet.
 */
package picker;

import android.content.Context;

/**
 * An hour and minute picker dialog (24-hour) that reports the chosen time to its listener.
 */
public class TimePickerDialog {

    public interface OnTimeSetListener {
        void onTimeSet(TimePickerDialog picker);
    }

    private final android.app.TimePickerDialog dialog;
    private OnTimeSetListener listener;
    private int hour;
    private int minute;

    public TimePickerDialog(Context context, int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
        dialog = new android.app.TimePickerDialog(context, new android.app.TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minuteOfHour) {
                TimePickerDialog.this.hour = hourOfDay;
                TimePickerDialog.this.minute = minuteOfHour;
                // The listener may be set after construction or not at all; without one the picked
                // time is still stored.
                if (listener != null) {
                    listener.onTimeSet(TimePickerDialog.this);
                }
            }
        }, hour, minute, true);
    }

    public void setOnTimeSetListener(OnTimeSetListener listener) {
        this.listener = listener;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public void show() {
        dialog.show();
    }
}
