/*
 * Shows birthday and memorial reminders one at a time, also over the lock screen. Each launching
 * or newly delivered intent becomes an AlarmItem built from its extras and is appended to the
 * list. The button steps index through the list, changes its label on the last item, and finishes
 * the activity past the end. On the first creation while App.isInitialized is false, the activity
 * wakes the screen and starts a ReminderAlert. It stops both after the alert's duration or 5
 * seconds, whichever is longer. onDestroy stops them early, clears the flag and cancels all
 * notifications.
 */
package com.telsatec.compass.birthday.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsatec.compass.App;
import com.telsatec.compass.R;

import java.util.ArrayList;
import java.util.List;

import app.reminder.ReminderAlert;

import app.notify.NotificationCanceller;

import app.weather.DateUtils;

public class AlarmActivity extends Activity {

    /**
     * Number of items added. addItem keeps it equal to items.size().
     */
    public int count = 0;
    public List<AlarmItem> items = new ArrayList<AlarmItem>();

    public RelativeLayout contentLayout;
    public TextView nextButton;
    public TextView dayValue;
    public TextView dayLabel;
    public TextView nameView;
    public TextView messageView;
    public KeyguardManager keyguardManager;
    public boolean keyguardLocked = false;
    public PowerManager.WakeLock wakeLock;
    public PowerManager powerManager;
    public ReminderAlert reminderHelper;
    /**
     * Position of the item on screen. Only the button changes it, and only upward.
     */
    public int index = 0;

    /**
     * Returns without change when index is past the list. It picks one of eight string formats by
     * three tests: whether the day is today (leftDay 0), whether age is positive, and whether the
     * item is a birthday. The memorial formats get an empty string where the name would go.
     */
    public final void showCurrentItem() {
        if (index >= items.size()) {
            return;
        }
        // count == index + 1 marks the last item; for example, 3 items with index 2. The button
        // then shows its final-dismissal text instead of the next-item text.
        if (count == index + 1) {
            nextButton.setText("知道了");
        } else {
            nextButton.setText("下一条");
        }

        AlarmItem item = items.get(index);
        String message = "";
        if (item.leftDay == 0) {
            if (item.age > 0) {
                if (item.isBirthday) {
                    message = String.format(getString(R.string.birthday_alarm_today_age), item.name,
                            item.age);
                } else {
                    message = String.format(getString(R.string.memorial_alarm_today_years), "",
                            item.age);
                }
            } else {
                if (item.isBirthday) {
                    message = String.format(getString(R.string.birthday_alarm_today), item.name);
                } else {
                    message = String.format(getString(R.string.memorial_alarm_today), item.name);
                }
            }
        } else {
            if (item.age > 0) {
                if (item.isBirthday) {
                    message = String.format(getString(R.string.birthday_alarm_coming_age), item.name,
                            item.age);
                } else {
                    message = String.format(getString(R.string.memorial_alarm_coming_years), "",
                            item.age);
                }
            } else {
                if (item.isBirthday) {
                    message = String.format(getString(R.string.birthday_alarm_coming), item.name);
                } else {
                    message = String.format(getString(R.string.memorial_alarm_coming), item.name);
                }
            }
        }
        String name = item.isBirthday ? item.name : "纪念日";
        int day = item.leftDay;
        String messageLine = message + "\n";

        if (item.isBirthday) {
            contentLayout.setBackgroundResource(R.drawable.shape_corner_bg);
        } else {
            contentLayout.setBackgroundResource(R.drawable.shape_corner_bg);
        }

        nameView.setText(name);
        // On the day itself, the formatted message is shown and the day fields are hidden.
        // Otherwise the message view shows only the remaining days, padded through
        // DateUtils.padTwoDigits, and the day fields are shown.
        if (day == 0) {
            messageView.setText(message);
            dayLabel.setVisibility(View.GONE);
            dayValue.setVisibility(View.GONE);
        } else {
            messageView.setText("" + DateUtils.padTwoDigits(day));
            dayLabel.setVisibility(View.VISIBLE);
            dayValue.setVisibility(View.VISIBLE);
        }
    }

    public final void loadIntentItem() {
        Intent intent = getIntent();
        addItem(intent);
    }

    /**
     * Missing leftDay and age extras default to MIN_VALUE. An absent age therefore takes the
     * no-age branch, and an absent leftDay counts as a future day. isBirthday defaults to true.
     */
    public final void addItem(Intent intent) {
        AlarmItem item = new AlarmItem();
        long id = intent.getLongExtra("id", Long.MIN_VALUE);
        item.name = intent.getStringExtra("name");
        item.leftDay = intent.getIntExtra("leftDay", Integer.MIN_VALUE);
        item.age = intent.getIntExtra("age", Integer.MIN_VALUE);
        item.isBirthday = intent.getBooleanExtra("isBirthday", true);

        items.add(item);
        count++;
    }

    public final void setWallpaperBackground(Context context) {
        Drawable wallpaper = WallpaperManager.getInstance(context).getDrawable();
        getWindow().setBackgroundDrawable(wallpaper);
    }

    public final void bindViews() {
        nameView = (TextView) findViewById(R.id.notification_name);
        contentLayout = (RelativeLayout) findViewById(R.id.list_item);
        nextButton = (TextView) findViewById(R.id.cancel);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving past the last item closes the activity instead of showing anything.
                index++;
                if (index >= count) {
                    AlarmActivity.this.finish();
                } else {
                    showCurrentItem();
                }
            }
        });

        dayLabel = (TextView) findViewById(R.id.notification_day_label);
        dayLabel.setVisibility(View.GONE);
        dayValue = (TextView) findViewById(R.id.notification_day_value);
        dayValue.setVisibility(View.GONE);
        messageView = (TextView) findViewById(R.id.notification_message);
    }

    @SuppressLint("InvalidWakeLockTag")
    public final void acquireWakeLock(Context context) {
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager == null ? null
                : powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();
        reminderHelper = new ReminderAlert();
        reminderHelper.start(context);
        int duration = reminderHelper.getDuration();
        // Clamps the hold time to at least 5000 ms; for example, a 3000 ms alert still keeps the
        // screen on for 5 s.
        if (duration < 5000) {
            duration = 5000;
        }
        Handler timer = new Handler();
        // Posted on a Handler bound to the calling thread's looper, so it can run after onDestroy.
        // The wakeLock null check then stops a second release.
        timer.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (wakeLock != null) {
                    wakeLock.release();
                    wakeLock = null;
                }
                if (reminderHelper != null) {
                    reminderHelper.stopPlaying();
                }
            }
        }, duration);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These window flags let the activity appear over the keyguard and turn the screen on.
        // They are set before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        super.onCreate(savedInstanceState);
        keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        keyguardLocked = keyguardManager == null ? false : keyguardManager
                .inKeyguardRestrictedInputMode();
        // While the keyguard is locked, the system wallpaper fills the window background;
        // otherwise the app's own theme is used.
        if (keyguardLocked) {
            setTheme(android.R.style.Theme_Wallpaper_NoTitleBar);
            setWallpaperBackground(this);
        } else {
            setTheme(R.style.birthday_alarm_theme);
        }
        setContentView(R.layout.birthday_alarm_activity);
        bindViews();
        loadIntentItem();
        showCurrentItem();
        // This process-wide flag lets only one instance start the sound and wake lock. Later
        // instances skip this step until onDestroy clears the flag.
        if (!App.isInitialized) {
            App.isInitialized = true;
            acquireWakeLock(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        if (reminderHelper != null) {
            reminderHelper.stopPlaying();
        }
        App.isInitialized = false;
        new NotificationCanceller(this).cancelAll();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        addItem(intent);
        showCurrentItem();
    }

    /**
     * Holds one reminder's extras; leftDay 0 means the day is today.
     */
    public class AlarmItem {
        public String name;
        public int leftDay;
        public int age;
        public boolean isBirthday;
    }
}
