/*
 * Builds the location setting screen under Robolectric, taps the street item and checks three
 * effects: LocationPreferences now returns show type 2, the newest broadcast carries the weather
 * update action addressed to WidgetReceiver, and a second, freshly built instance of the screen
 * still finds 2 in preferences.
 */
package com.telsatec.compass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import settings.LocationPreferences;

@RunWith(RobolectricTestRunner.class)
public class LocationSettingActivityTest {
    @Test
    public void choosingALevelStoresItAndTellsTheWidgets() {
        LocationSettingActivity activity = Robolectric.buildActivity(LocationSettingActivity.class).setup().get();
        activity.findViewById(R.id.street_item).performClick();

        assertEquals(2, new LocationPreferences(activity).getLocationShowType());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked, so anything the screen sent earlier, during setup
        // for example, does not change the result.
        assertEquals("com.telsatec.compass.action.weather.update", sent.get(sent.size() - 1).getAction());
        assertEquals("com.telsatec.compass.receiver.WidgetReceiver", sent.get(sent.size() - 1).getComponent().getClassName());
        // the next start reads the stored level
        LocationSettingActivity again = Robolectric.buildActivity(LocationSettingActivity.class).setup().get();
        assertEquals(2, new LocationPreferences(again).getLocationShowType());
    }
}
