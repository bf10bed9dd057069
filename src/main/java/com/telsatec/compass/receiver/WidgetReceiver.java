/*
 * Redraws the app's home-screen widgets and weather notification in response to time, boot and app
 * broadcasts. updateAllWidgets asks each widget class in turn to refresh all of its instances,
 * while onReceive picks a scope by action: general time, boot and data-change actions redraw the
 * notification and every widget, clock ticks redraw every widget at most once per 5 seconds using
 * a time kept in WeatherPreferences, and calendar or schedule actions redraw just the one widget
 * they concern.
 */
package com.telsatec.compass.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telsatec.compass.widget.CalendarWidget4x3;
import com.telsatec.compass.widget.WeatherClockHoulyDayWidget4x3;
import com.telsatec.compass.widget.WeatherClockHourTrendWidget4x2;
import com.telsatec.compass.widget.WeatherClockHourWidget4x2;
import com.telsatec.compass.widget.WeatherClockWidget2x2;
import com.telsatec.compass.widget.WeatherClockWidget4x1;
import com.telsatec.compass.widget.WeatherClockWidget4x1_1;
import com.telsatec.compass.widget.WeatherClockWidget4x2;
import com.telsatec.compass.widget.WeatherCurrClockWidget4x2;
import com.telsatec.compass.widget.WeatherCurrWidget2x2;
import com.telsatec.compass.widget.WeatherDayWidget4x2;
import com.telsatec.compass.widget.WeatherHourTrendWidget4x2;
import com.telsatec.compass.widget.WeatherHourWidget4x2;
import com.telsatec.compass.widget.WeatherScheduleWidget4x3;
import com.telsatec.compass.widget.WeatherTwoCityWidget4x2;
import com.telsatec.compass.widget.WeatherWidget2x1;
import com.telsatec.compass.widget.WeatherWidget2x2;
import com.telsatec.compass.widget.WeatherWidget4x1;
import com.telsatec.compass.widget.WeatherWidget4x11;
import com.telsatec.compass.widget.WeatherWidget4x2;
import com.telsatec.compass.widget.WeatherWidget4x3;
import com.telsatec.compass.widget.WeatherWidget5Day4x1;
import com.telsatec.compass.widget.WidgetHuangli4x1;

import app.notify.WeatherWidgetNotifier;

import java.util.Calendar;

import settings.WeatherPreferences;

public class WidgetReceiver extends BroadcastReceiver {

    /**
     * Reloaded from settings on each clock broadcast; the persisted value, not this field,
     * controls the 5-second limit.
     */
    public long lastUpdateTime = 0;
    public WeatherPreferences settings;

    /**
     * Each widget refresh sits in its own try, so a NoClassDefFoundError from one widget class is
     * swallowed and the remaining widgets still update; other exceptions are not caught and stop
     * the rest of the list.
     */
    public final void updateAllWidgets(Context context) {
        try {
            // The widget classes use different method names for the same job, so each call must
            // match its own class.
            new WeatherClockWidget4x1().refreshAllWidgets(context);
        } catch (NoClassDefFoundError e) {
        }

        try {
            new WeatherClockWidget4x2().updateWidget(context);
        } catch (NoClassDefFoundError e) {
        }

        try {
            new WeatherDayWidget4x2().refreshAll(context);
        } catch (NoClassDefFoundError e) {
        }

        try {
            new WeatherWidget4x1().refreshAllWidgets(context);
        } catch (NoClassDefFoundError e) {
        }

        try {
            new WeatherWidget2x2().updateAllWidgets(context);
        } catch (NoClassDefFoundError e) {
        }

        try {
            new WeatherClockWidget2x2().refreshAllWidgets(context);
        } catch (NoClassDefFoundError e) {
        }
        try {
            new WeatherClockHourWidget4x2().refreshAllWidgets(context);
        } catch (NoClassDefFoundError e) {
        }
        try {
            new WeatherHourWidget4x2().updateAllWidgets(context);
        } catch (NoClassDefFoundError e) {
        }
        try {
            new CalendarWidget4x3().refreshAll(context);
        } catch (NoClassDefFoundError e) {
        }
        try {
            new WeatherClockWidget4x1_1().updateAllWidgets(context);
        } catch (NoClassDefFoundError e) {
        }
        try {
            new WeatherClockHoulyDayWidget4x3().updateAllWidgets(context);
        } catch (NoClassDefFoundError e) {
        }
        try {
            new WeatherClockHourTrendWidget4x2().updateAllWidgets(context);
        } catch (NoClassDefFoundError e) {
        }
        try {
            new WeatherWidget4x11().refreshAllWidgets(context);
        } catch (NoClassDefFoundError e) {
        }
        try {
            new WeatherWidget4x2().updateAllWidgets(context);
        } catch (NoClassDefFoundError e) {
        }
        try {
            new WeatherWidget4x3().updateAllWidgets(context);
        } catch (NoClassDefFoundError e) {
        }
        try {
            new WeatherHourTrendWidget4x2().updateAllWidgets(context);
        } catch (NoClassDefFoundError e) {
        }
        try {
            new WeatherCurrWidget2x2().updateAllWidgets(context);
        } catch (NoClassDefFoundError e) {
        }
        try {
            new WeatherScheduleWidget4x3().updateAllWidgets(context);
        } catch (NoClassDefFoundError e) {
        }
        try {
            new WidgetHuangli4x1().updateAllWidgets(context);
        } catch (NoClassDefFoundError e) {
        }
        try {
            new WeatherTwoCityWidget4x2().updateAllWidgets(context);
        } catch (NoClassDefFoundError e) {
        }
        try {
            new WeatherWidget2x1().updateAllWidgets(context);
        } catch (NoClassDefFoundError e) {
        }
        try {
            new WeatherWidget5Day4x1().updateAllWidgets(context);
        } catch (NoClassDefFoundError e) {
        }
        try {
            new WeatherCurrClockWidget4x2().updateAllWidgets(context);
        } catch (NoClassDefFoundError e) {
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        settings = new WeatherPreferences(context);

        //时区变化/系统时间变化/系统日期变化/开机
        if (action != null && (action.equals("android.intent.action.TIMEZONE_CHANGED") ||
                action.equals("android.intent.action.TIME_SET") || action.equals("android.intent.action.DATE_CHANGED") ||
                action.equals("android.intent.action.BOOT_COMPLETED") || action.equals("com.telsatec.compass.action.weather.update") || action.equals("com.telsatec.compass.action.delete.sequence")
                || action.equals("com.telsatec.compass.action.all.weather.update") || action.equals("com.telsatec.compass.widget.update") || action.equals("com.telsatec.compass.widget.font.color.update"))) {
            // 更新后刷新通知栏
            if (settings.getShowNotify()) {
                WeatherWidgetNotifier.showNotification(context);
            }
            updateAllWidgets(context);
        }

        //适用于时钟,5s内只更新一次
        if (action != null && (action.equals("com.telsatec.compass.widget4x1.update") || action.equals("com.telsatec.compass.widget.time.update"))) {
            lastUpdateTime = settings.getUpdateWidget4x1Time();
            long currentTime = Calendar.getInstance().getTimeInMillis();
            //距上次更新不足5秒,不更新.
            if (currentTime - lastUpdateTime < 5000)
                return;
            // The time is stored before updating, so broadcasts arriving during the redraw are
            // throttled.
            lastUpdateTime = Calendar.getInstance().getTimeInMillis();
            settings.setUpdateWidget4x1Time(lastUpdateTime);
            updateAllWidgets(context);
        }
        // A change of the calendar's first weekday affects only the calendar widget, so only it is
        // refreshed.
        if (action != null && action.equals("com.telsatec.compass.action.calendar.firstday.update")) {
            try {
                new CalendarWidget4x3().refreshAll(context);
            } catch (NoClassDefFoundError e) {
            }
        }
        // Schedule and birthday changes appear only in the schedule widget, which is refreshed
        // alone, with the same class-missing guard as in updateAllWidgets.
        if (action != null && (action.equals("com.telsatec.compass.action.schedule.update")||action.equals("com.telsatec.compass.action.birthday.update"))) {
            try {
                new WeatherScheduleWidget4x3().updateAllWidgets(context);
            } catch (NoClassDefFoundError e) {
            }
        }
    }
}
