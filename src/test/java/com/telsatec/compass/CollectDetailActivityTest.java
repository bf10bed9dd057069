/*
 * Checks that a followed city on the collect-detail screen can be swapped for another through the
 * picker and then deleted, reading the stored city map after each step. The picker itself never
 * runs: its result is built by hand and delivered with receiveResult.
 */
package com.telsatec.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;

import android.widget.TextView;
import weatherserver.StandInServer;

import app.weather.WeatherReport;
import com.telsatec.compass.citypicker.WeatherAddCity;
import weather.WeatherStorage;

@RunWith(RobolectricTestRunner.class)
public class CollectDetailActivityTest {
    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void followedCityIsReplacedThenRemoved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WeatherReport followed = new WeatherReport();
        followed.setCityId("886");
        followed.setCityName("广州");
        WeatherStorage.saveSavedCity(app, followed);
        CollectDetailActivity activity = Robolectric.buildActivity(CollectDetailActivity.class).setup().get();

        activity.findViewById(R.id.menu_icon_one).performClick();
        // The latest dialog is the one menu_icon_one opened; addBtn starts WeatherAddCity for a
        // result, with a replaceCityId extra on the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.addBtn).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WeatherAddCity.class.getName(), pick.getComponent().getClassName());
        // The hand-built result carries 上海 (id 39) plus the replaceCityId the request carried;
        // result code 2 is the one CityPickerTest sees from the picker for an accepted pick.
        Intent picked = new Intent().putExtra("city", "上海").putExtra("cityid", "39")
                .putExtra("replaceCityId", pick.getStringExtra("replaceCityId"));
        shadowOf(activity).receiveResult(pick, 2, picked);
        Map<String, WeatherReport> saved = WeatherStorage.loadSavedCityMap(app);
        assertTrue(saved.containsKey("39"));
        assertFalse(saved.containsKey("886"));

        // Waits up to 200 rounds of 50 ms, about 10 s, for city_one to show 上海, so the screen has
        // redrawn from the new data before its menu is used again.
        for (int i = 0; i < 200 && !"上海".contentEquals(((TextView) activity.findViewById(R.id.city_one)).getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.findViewById(R.id.menu_icon_one).performClick();
        // killBtn in the same menu dialog deletes the city, after which the saved map must be
        // empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.killBtn).performClick();
        assertTrue(WeatherStorage.loadSavedCityMap(app).isEmpty());
    }
}
