/*
 * On a time-change broadcast, hands all rescheduling to the shared BirthdayManager; the intent's
 * action and extras are ignored, so any delivered broadcast triggers it.
 */
package com.telsatec.compass.birthday.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.birthday3.BirthdayManager;

/**
 * Receiver for time change intent
 */
public class TimeSetReceiver extends BroadcastReceiver {

    public BirthdayManager birthdayStore;

    @Override
    public void onReceive(Context context, Intent intent) {
        birthdayStore = BirthdayManager.getInstance(context);
        birthdayStore.rescheduleAll();
    }

}
