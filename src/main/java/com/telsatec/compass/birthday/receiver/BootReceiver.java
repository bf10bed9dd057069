/*
 * On the boot broadcast, asks the shared BirthdayManager to schedule missed alarms first and then
 * the next alarms; the intent's action is not checked.
 */
package com.telsatec.compass.birthday.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.birthday3.BirthdayManager;

/**
 * Receiver for boot event
 */
public class BootReceiver extends BroadcastReceiver {

    public BirthdayManager birthdayStore;

    @Override
    public void onReceive(Context context, Intent intent) {
        birthdayStore = BirthdayManager.getInstance(context);
        birthdayStore.scheduleMissedAlarms();
        birthdayStore.scheduleNextAlarms();
    }

}
