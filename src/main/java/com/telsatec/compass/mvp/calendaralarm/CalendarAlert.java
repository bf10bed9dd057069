/*
 * Shows a calendar alarm alert screen as the passive view of an AlarmDisplayPresenter. The
 * presenter is created in onCreate with this activity as both context and AlarmView, and then
 * drives the screen through the AlarmView callbacks (content, count, state, background, toasts,
 * close). In the other direction, taps on the snooze row, the title and the ignore row are
 * forwarded to the presenter, and so are the create, new-intent and destroy lifecycle events. The
 * views must be bound before presenter.onCreate runs, because the callbacks write straight into
 * the view fields.
 */
package com.telsatec.compass.mvp.calendaralarm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.alarm.AlarmController;
import app.alarm.AlarmDisplayPresenter;
import app.alarm.AlarmView;

import com.telsatec.compass.R;
public class CalendarAlert extends Activity implements View.OnClickListener, AlarmView {
    /**
     * Built in onCreate before any view exists. Every click and lifecycle event after that is
     * forwarded to it.
     */
    public AlarmController presenter;
    public RelativeLayout contentLayout;
    public ImageView iconView;
    public RelativeLayout container;
    public ImageView closeButton;
    public ImageView actionButton;
    public TextView countText;
    public TextView titleView;
    public TextView subtitleView;
    public TextView timeView;
    public RelativeLayout snoozeLayout;
    public RelativeLayout reminderLayout;
    public TextView messageText;
    public TextView noteText;
    /**
     * Kept between calls so a later message reuses the same Toast instead of stacking a new one.
     */
    public Toast toast;

    @Override
    public void close() {
        finish();
    }

    @Override
    public void showToast(String message) {
        // The first call creates the Toast. Later calls only swap the text and show it again, so
        // quick successive messages replace each other on screen.
        if (toast == null) {
            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    @Override
    public void logEvent(String logType, String message) {
    }

    @Override
    public void refreshList() {
    }

    @Override
    public void showNotLast() {
        closeButton.setBackgroundResource(R.drawable.mm_icon_clear);
    }

    @Override
    public void showLast() {
        closeButton.setBackgroundResource(R.drawable.mm_icon_clear);
    }

    @Override
    public void setState(boolean isLastAlarm, boolean keyguardLocked) {
        if (isLastAlarm) {
            messageText.setTextColor(Color.parseColor("#ffffff"));
        } else {
            messageText.setTextColor(Color.parseColor("#ffffff"));
        }

        // When locked, the content is pinned to a fixed 350dp height, centred, with 33dp side
        // margins. At density 2.0 that is 700px tall with 66px margins. When unlocked, only the
        // icon is hidden and the layout params are left as they were.
        if (keyguardLocked) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            float margin = 33.0f;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (metrics.density * 350));
            params.leftMargin = (int) (margin * metrics.density);
            params.rightMargin = (int) (margin * metrics.density);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            contentLayout.setLayoutParams(params);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showContent(String title, String subtitle, String time) {
        titleView.setText(title);
        subtitleView.setText(subtitle);
        timeView.setText(time);
    }

    @Override
    public void setBackground(Drawable background) {
        getWindow().setBackgroundDrawable(background);
    }

    @Override
    public void setCount(int count) {
        // The text is a fixed literal prefix, then the number, then the alarm_count_suffix
        // resource. For count 3 the digit 3 sits between the two.
        String text = "您有" + count + getString(R.string.alarm_count_suffix);
        countText.setText(text);
    }

    @Override
    public void showMessage(String message) {
        noteText.setText(message);
    }

    /**
     * Must run after setContentView, or every lookup returns null. Besides caching views, it
     * forces the container visible, gives messageText its snooze label and registers this activity
     * as the click listener on five views.
     */
    public final void bindViews() {
        iconView = (ImageView) findViewById(R.id.blurBg);

        container = (RelativeLayout) findViewById(R.id.second_clock_layout);
        container.setVisibility(View.VISIBLE);
        closeButton = (ImageView) findViewById(R.id.first_clock_icon);
        actionButton = (ImageView) findViewById(R.id.second_clock_icon);
        closeButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        countText = (TextView) findViewById(R.id.num);
        titleView = (TextView) findViewById(R.id.note);
        titleView.setOnClickListener(this);
        subtitleView = (TextView) findViewById(R.id.start_date);
        timeView = (TextView) findViewById(R.id.summary);
        contentLayout = (RelativeLayout) findViewById(R.id.dialog_layout);
        snoozeLayout = (RelativeLayout) findViewById(R.id.delay_layout);
        snoozeLayout.setOnClickListener(this);
        reminderLayout = (RelativeLayout) findViewById(R.id.ignore_layout);
        reminderLayout.setOnClickListener(this);
        messageText = (TextView) findViewById(R.id.delay);
        messageText.setText(R.string.alarm_snooze);
        noteText = (TextView) findViewById(R.id.ignore);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id: delay_layout goes to showNextAlarm, note goes to disableKeyguard
        // and ignore_layout goes to dismissAlarm. Any other id does nothing.
        switch (v.getId()) {
            case R.id.delay_layout:
                presenter.showNextAlarm();
                break;
            case R.id.note:
                presenter.disableKeyguard();
                break;
            case R.id.ignore_layout:
                presenter.dismissAlarm();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter is built and asked to check the keyguard before super.onCreate.
        // requestWindowFeature must also come before setContentView, or Android throws.
        presenter = new AlarmDisplayPresenter(this, this);
        presenter.checkKeyguard();
        requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);
        // Show the alert over the lock screen and wake the display
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_alert);
        // Views are bound before presenter.onCreate so the presenter's callbacks (showContent,
        // setCount, setState) find non-null fields.
        bindViews();
        presenter.onCreate(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent, and that intent is what
        // the presenter receives.
        setIntent(intent);
        presenter.onNewIntent(getIntent());
    }
}
