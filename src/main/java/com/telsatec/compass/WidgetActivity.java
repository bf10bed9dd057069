/*
 * A pass-through screen driven by intent extras: it starts the screen the extras ask for and then
 * closes itself. With a "widget" extra, itemType picks the target: 1 opens a birthday edit, 6 a
 * memorial edit and 3 a schedule through ScheduleNavigator. With "widget4x3_add_schedule", it
 * opens AllEdit for a new entry that starts now.
 */
package com.telsatec.compass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telsatec.compass.birthday.activity.EditBirthdayActivity;
import com.telsatec.compass.birthday.activity.EditMemorialActivity;

import java.util.Calendar;

import app.reminder.ScheduleNavigator;

public class WidgetActivity extends Activity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.widget_layout);

        Bundle bundle = getIntent().getExtras();
        // The widget key only has to be present; its value is never read.
        if (bundle != null && bundle.containsKey("widget")) {
            // getLong and getInt return 0 for missing keys, so an absent itemType matches no case
            // and the activity just finishes.
            long id = bundle.getLong("scheduleId");
            int itemType = bundle.getInt("itemType");

            switch (itemType) {
                case 1:
                    // 生日
                    Intent intent = new Intent();
                    intent.setClass(WidgetActivity.this,
                            EditBirthdayActivity.class);
                    // Both edit screens receive the record id together with the isFromBirthdayList
                    // flag set to true.
                    intent.putExtra("id", id);
                    intent.putExtra("isFromBirthdayList", true);
                    startActivity(intent);

                    break;
                case 6:
                    // 纪念日
                    Intent intent1 = new Intent();
                    intent1.setClass(WidgetActivity.this,
                            EditMemorialActivity.class);
                    intent1.putExtra("id", id);
                    intent1.putExtra("isFromBirthdayList", true);
                    startActivity(intent1);
                    break;
                case 3:
                    // 日程安排
                    long oStartTime = bundle.getLong("oStartTime");
                    // The occurrence start time from the extras is passed along with the id.
                    ScheduleNavigator.openByIdOrCode(WidgetActivity.this, id, null, oStartTime, Long.MIN_VALUE);
                    break;
                case 4:
                    // Clears the time fields to get midnight of the recorded day and a copy one
                    // day later. For example, 14:30 on a given day gives calendar 00:00 that day
                    // and calEnd 00:00 the next day.
                    long recordTime=bundle.getLong("time");
                    Calendar calendar=Calendar.getInstance();
                    calendar.setTimeInMillis(recordTime);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    Calendar calEnd=(Calendar) calendar.clone();
                    calEnd.add(Calendar.DATE,1);
                    break;
            }
            // Runs after every itemType, including unmatched ones, so this screen never stays open
            // after handling the widget extras.
            finish();
        } else if (bundle != null
                && bundle.containsKey("widget4x3_add_schedule")) {
            Intent intent = new Intent();
            intent.setClass(WidgetActivity.this, AllEdit.class);
            // The new entry's starttime is the current time in milliseconds.
            intent.putExtra("starttime", Calendar.getInstance().getTimeInMillis());
            intent.putExtra("widget4x3_add_schedule", true);
            startActivity(intent);

            finish();
        }
        super.onCreate(savedInstanceState);
    }
}
