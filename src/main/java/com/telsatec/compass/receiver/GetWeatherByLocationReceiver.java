/*
 * Reacts to the location-success broadcast, only while a network is available, by reading the
 * stored city id and cityCn value from location preferences into locals; nothing else is done with
 * them.
 */
package com.telsatec.compass.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import settings.LocationPreferences;

import app.util.NetworkChecker;
import app.util.StringUtils;

public class GetWeatherByLocationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {

        String action = intent.getAction();
        // A missing or blank action skips everything, so the equals call never runs on null.
        if (!StringUtils.isBlank(action)) {
            if (action.equals("com.telsatec.compass.action.location.success") && NetworkChecker.isNetworkAvailable(context)) {
                final LocationPreferences settings = new LocationPreferences(context);
                String cityId = settings.getCityId();
                String locationCity = settings.getCityCn();
            }
        }
    }
}
