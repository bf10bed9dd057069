/*
 * Handles birthday alarm broadcasts for three accepted actions. It reads the birthday and alarm
 * ids from the extras and loads both records from the shared BirthdayManager. When the alarm is
 * recent and the birthday alarm preference is on, it works out the days remaining, the age and the
 * text, and posts a notification. In either case the stored alarm is advanced and the next alarms
 * are scheduled. The fields carry the context and birthday id from onReceive into
 * postNotification, so postNotification relies on onReceive having set them first.
 */
package com.telsatec.compass.birthday.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Calendar;

import model.RecordInfo;
import model.RecordItem;

import app.birthday2.BirthdayPrefs;
import app.birthday3.BirthdayDayCounter;
import app.birthday3.BirthdayManager;
import app.calendar.AgeCalculator;
import notification.NotificationHelper;

/**
 * Receiver for birthday alarm intents
 */
public class AlarmReceiver extends BroadcastReceiver {

    public BirthdayManager birthdayStore;
    public Context         context;
    public long            birthdayId;
    public long            alarmId;

    public final synchronized void postNotification(String name, int age,
                                               int daysToBirthday, boolean isLunarCalendar, String info, boolean isBirthday) {
        NotificationHelper.showBirthdayNotification(context, birthdayId, name, age, daysToBirthday, info, isBirthday);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        birthdayStore = BirthdayManager.getInstance(context);

        String action = intent.getAction();
        if (action.equals("com.telsatec.compass.action.birthday.nextalarm") || action.equals("birthdayalarm") || action.equals("com.telsatec.compass.action.birthday.missedalarm")) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                this.birthdayId = bundle.getLong("birthdayId");
                this.alarmId = bundle.getLong("alarmId");
                long currentTime = System.currentTimeMillis();
                // An alarm counts as stale when its scheduled time is more than 60,000 ms in the
                // past; for example, one set for 10:00:00 and delivered at 10:01:30 posts no
                // notification but is still advanced. A missing alarmTime extra reads as 0, so it
                // is always stale.
                boolean isOlderAlarm = (bundle.getLong("alarmTime") < currentTime - 1 * 60 * 1000) ? true : false;
                // Missing id extras read as 0, so a zero id skips all per-record work.
                if (this.birthdayId != 0L && this.alarmId != 0L) {
                    RecordInfo birthday = birthdayStore.getBirthday(this.birthdayId);
                    RecordItem alarm = birthdayStore.getAlarm(alarmId);
                    if ((birthday != null) && (alarm != null)) {
                        BirthdayPrefs prefs = new BirthdayPrefs(context);
                        if (!isOlderAlarm && prefs.isBirthdayAlarmOn()) {
                            String name = birthday.getLabel();
                            boolean isLycalendar = birthday.getStatus().equalsIgnoreCase("L");
                            Calendar currentCalendar = Calendar.getInstance();
                            BirthdayDayCounter counts = new BirthdayDayCounter(context, currentCalendar, birthday);
                            int counter = counts.getDaysUntil();
                            // On the birthday itself (counter 0) the current age is shown;
                            // otherwise the age reached after this reminder is shown.
                            int age = counter == 0 ? AgeCalculator.calculateAgeNow(context, birthday.getPriority(), birthday.getRetries(), birthday.getRank(), isLycalendar) : AgeCalculator.calculateAgeAfterReminder
                                    (context, birthday.getPriority(), birthday.getRetries(), birthday.getRank(), isLycalendar);
                            String notice = AgeCalculator.formatBirthdayText(context, birthday.getPriority(), birthday.getRetries(), birthday.getRank(), isLycalendar);
                            boolean isBirthday = (birthday.getWeight() == 0);
                            postNotification(name, age, counter, isLycalendar, notice, isBirthday);
                        }
                        // This runs even for stale alarms or when notifications are turned off, so
                        // the stored alarm always moves on once both records are found.
                        birthdayStore.updateNextAlarm(birthday, alarm);
                    }
                }
            }
            // This runs for every accepted action, even when the extras are missing or the records
            // are not found.
            birthdayStore.scheduleNextAlarms();
        }
    }
}
