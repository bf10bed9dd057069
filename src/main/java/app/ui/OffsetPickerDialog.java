/*
 * Lets the user pick how long before a schedule a reminder fires, as a count and a unit, and
 * reports the choice in minutes. The constructor splits the incoming minute offset into a unit
 * index and a value. setupViews builds the window with cancel and OK buttons, and setupWheels
 * fills a unit wheel and a value wheel. Every wheel change rebuilds the preview from
 * computeOffset, which turns the wheel positions back into minutes, and from the resulting alarm
 * time; OK dismisses and hands that same minute count to the listener.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import alarm.AlarmScheduler;
import alarm.ReminderOptions;
import calendar.picker.ArrayWheelAdapter;
import calendar.picker.NumberWheelAdapter;
import calendar.picker.WheelChangedListener;
import com.telsatec.compass.R;
import com.telsatec.compass.calendar.huangli.picker.WheelView;
import com.telsatec.compass.scheduledata.entities.Schedule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OffsetPickerDialog extends Dialog {

    public WheelView unitWheel;
    public WheelView valueWheel;

    /**
     * Optional; when it is null, OK only dismisses.
     */
    public OnOffsetSelectedListener listener;

    public Schedule schedule;
    public TextView previewText;
    /**
     * All-day schedules offer only the day unit, so their offsets are whole days.
     */
    public boolean allDay;


    public OffsetPickerDialog(Context context, int offset, Schedule schedule) {
        super(context);
        this.schedule = schedule;
        this.allDay = schedule.isAllDayEvent();

        // Offset is in minutes. Otherwise the largest unit that applies is picked and the
        // remainder is dropped: 90 gives hours with value 1, 2880 gives days with value 2, and 45
        // stays 45 minutes. All-day offsets are counted in days at unit index 0, so 1440 gives
        // value 1.
        int valueIndex = offset;
        int unitIndex = 0;

        if (allDay) {
            valueIndex /= (60 * 24);
        } else if (offset >= 1440) {
            unitIndex = 2;
            valueIndex /= 60;
            valueIndex /= 24;
        } else if (offset >= 60) {
            unitIndex = 1;
            valueIndex /= 60;
        }

        setupViews(context, allDay, unitIndex, valueIndex);
    }


    public final void setupViews(Context context, boolean allDay, int unitIndex, int valueIndex) {
        // The no-title feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.time_remind_pick_dialog);

        // set the layout at the bottom of the screen
        Window window = getWindow();
        // The window background is made transparent so only the layout's own drawing shows.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        setCanceledOnTouchOutside(false);


        findViewById(R.id.time_wheel_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OffsetPickerDialog.this.dismiss();
            }
        });

        findViewById(R.id.time_wheel_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener gets the minute offset computed from
                // the current wheel positions.
                OffsetPickerDialog.this.dismiss();
                if (listener != null) {
                    listener.onOffsetSelected(OffsetPickerDialog.this.computeOffset());
                }
            }
        });


        // Fetched before setupWheels, whose listeners and final preview write to it.
        previewText = (TextView) findViewById(R.id.time_wheel_dialog_preview);
        setupWheels(allDay, unitIndex, valueIndex);
    }


    public void setupWheels(boolean allDay, int unitIndex, int valueIndex) {
        View groupWheel = findViewById(R.id.group_wheel);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        float margin = 2;
        final float scale = this.getContext().getResources().getDisplayMetrics().density;
        // Side margins are 2 times 23 dp converted with density, so at density 3 each side is 138
        // pixels; top and bottom stay 2 raw pixels.
        int marginDp = (int) (margin * 23 * scale);
        layoutParams.setMargins(marginDp, (int) margin, marginDp, (int) margin);
        groupWheel.setLayoutParams(layoutParams);

        Calendar calendar = Calendar.getInstance();

        // Unit
        unitWheel = (WheelView) findViewById(R.id.byunit_time_wheel);
        unitWheel.setVisibility(View.VISIBLE);

        // The unit list is minute, hour and day, or only day for all-day schedules, so indices
        // line up with computeOffset's cases.
        unitWheel.setAdapter(new ArrayWheelAdapter<>(buildUnitItems(allDay)));
        unitWheel.setCyclic(false);
        // Set before the change listener is added, so this initial position triggers no adapter
        // swap or reset.
        unitWheel.setCurrentItem(unitIndex);

        WheelChangedListener unitListener = new WheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue,
                                  int newValue) {
                // Each unit has its own value range: 0 to 59 minutes, 0 to 23 hours, 0 to 365
                // days. valueWheel is assigned later in this method, but before any user change
                // can fire this listener.
                switch (newValue) {
                    case 0:
                        valueWheel.setAdapter(new NumberWheelAdapter(true, 0, 59));
                        break;
                    case 1:
                        valueWheel.setAdapter(new NumberWheelAdapter(true, 0, 23));
                        break;
                    case 2:
                        valueWheel.setAdapter(new NumberWheelAdapter(true, 0, 365));
                        break;
                }

                // Switching unit resets the value to 0 so an index from one range is not carried
                // into another.
                if (newValue != oldValue) {
                    valueWheel.setCurrentItem(0);
                }

                // Update preview
                previewText.setText(buildLabel());
            }
        };

        unitWheel.addChangingListener(unitListener);

        // Value
        valueWheel = (WheelView) findViewById(R.id.byvalue_time_wheel);
        valueWheel.setVisibility(View.VISIBLE);
        valueWheel.setCyclic(false);

        // If the user can only choose day unit, then set the adapter for day unit instead
        if (allDay) {
            valueWheel.setAdapter(new NumberWheelAdapter(true, 0, 365));
        } else {
            switch (unitIndex) {
                case 0:
                    valueWheel.setAdapter(new NumberWheelAdapter(true, 0, 59));
                    break;
                case 1:
                    valueWheel.setAdapter(new NumberWheelAdapter(true, 0, 23));
                    break;
                case 2:
                    valueWheel.setAdapter(new NumberWheelAdapter(true, 0, 365));
                    break;
            }
        }
        // The adapter is set first so this index falls in the right range; the value listener is
        // added afterwards, so the preview is set explicitly at the end.
        valueWheel.setCurrentItem(valueIndex);

        WheelChangedListener valueListener = new WheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue,
                                  int newValue) {
                previewText.setText(buildLabel());
            }
        };
        valueWheel.addChangingListener(valueListener);

        previewText.setText(buildLabel());
    }

    /**
     * Formats the alarm time that AlarmScheduler.nextAlarmTime returns for the schedule at this
     * offset, as year-month-day hours:minutes in the default locale.
     */
    public final String formatTime(int offset) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        return format.format(AlarmScheduler.nextAlarmTime(getContext(), schedule, offset));
    }

    public OffsetPickerDialog setListener(OnOffsetSelectedListener l) {
        this.listener = l;
        return this;
    }

    /**
     * The item index equals the value because every range starts at 0.
     */
    public int getValueIndex() {
        return this.valueWheel.getCurrentItem();
    }

    public int getUnitIndex() {
        return this.unitWheel.getCurrentItem();
    }

    /**
     * Joins the reminder label for the offset with the resulting alarm time in parentheses.
     */
    public final String buildLabel() {
        ReminderOptions reminders = new ReminderOptions();
        int offset = computeOffset();
        String label = reminders.getPreTimeLabel(offset);
        return label + "(" + formatTime(offset) + ")";
    }

    /**
     * Reverses the constructor's split: minutes stay as they are, hours multiply by 60 and days by
     * 1440, so the hour unit at value 3 gives 180. All-day dialogs always multiply by 1440.
     */
    public final int computeOffset() {
        int value = getValueIndex();
        if (!allDay) {
            switch (getUnitIndex()) {
                case 0:
                    break;
                case 1:
                    value *= 60;
                    break;
                case 2:
                    value *= (60 * 24);
                    break;
            }
        } else {
            value *= (60 * 24);
        }

        return value;
    }



    /**
     * Returns a fresh array on each call; its order defines the unit indices 0, 1 and 2 used by
     * the wheels and computeOffset.
     */
    public final String[] buildUnitItems(boolean allDay) {
        List<String> unitItems = new ArrayList<>();

        if (!allDay) {
            unitItems.add("分钟");
            unitItems.add("小时");
        }

        unitItems.add("天");

        String[] units = new String[unitItems.size()];
        unitItems.toArray(units);

        return units;
    }


    /**
     * Receives the chosen offset in minutes.
     */
    public interface OnOffsetSelectedListener {
        void onOffsetSelected(int offset);
    }

}
