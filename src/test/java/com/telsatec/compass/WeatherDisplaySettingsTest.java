/*
 * Checks that the day manager screen's list and trend buttons store the choice in
 * WeatherPreferences, and that the list button announces it with the change.list.trend broadcast.
 * The main looper is idled between the two taps so that the second one is accepted.
 */
package com.telsatec.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import settings.WeatherPreferences;

@RunWith(RobolectricTestRunner.class)
public class WeatherDisplaySettingsTest {
    @Test
    public void dayScreenSwitchesListAndTrendAndTellsTheTab() {
        WeatherDayManagerActivity activity = Robolectric.buildActivity(WeatherDayManagerActivity.class).setup().get();
        activity.findViewById(R.id.list_setting).performClick();
        assertTrue(new WeatherPreferences(activity).getDayShowList());
        // Every broadcast the app has sent is collected here, and only the latest one is compared,
        // so broadcasts sent during setup don't matter.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.telsatec.compass.action.change.list.trend", sent.get(sent.size() - 1).getAction());

        shadowOf(Looper.getMainLooper()).idle(); // the click handler takes one tap per frame
        activity.findViewById(R.id.trend_setting).performClick();
        // The trend tap flips the stored flag back to false.
        assertFalse(new WeatherPreferences(activity).getDayShowList());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
