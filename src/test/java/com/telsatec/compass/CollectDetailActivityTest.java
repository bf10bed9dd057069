package com.telsatec.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import android.widget.TextView;
import weatherserver.WeatherServer;

import app.weather.WeatherReport;
import com.telsatec.compass.citypicker.WeatherAddCity;
import weather.WeatherStorage;

@RunWith(RobolectricTestRunner.class)
public class CollectDetailActivityTest {
    @Test
    public void followedCityIsReplacedThenRemoved() throws Exception {
        File data = File.createTempFile("weather", ".json");
        Files.copy(new File("stubs/weatherserver/weather.json").toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
        WeatherServer server = new WeatherServer(0, data);
        System.setProperty(WeatherServer.PROPERTY, server.url());
        Application app = RuntimeEnvironment.getApplication();
        WeatherReport followed = new WeatherReport();
        followed.setCityId("886");
        followed.setCityName("广州");
        WeatherStorage.saveSavedCity(app, followed);
        CollectDetailActivity activity = Robolectric.buildActivity(CollectDetailActivity.class).setup().get();

        activity.findViewById(R.id.menu_icon_one).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.addBtn).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WeatherAddCity.class.getName(), pick.getComponent().getClassName());
        Intent picked = new Intent().putExtra("city", "上海").putExtra("cityid", "39")
                .putExtra("replaceCityId", pick.getStringExtra("replaceCityId"));
        shadowOf(activity).receiveResult(pick, 2, picked);
        Map<String, WeatherReport> saved = WeatherStorage.loadSavedCityMap(app);
        assertTrue(saved.containsKey("39"));
        assertFalse(saved.containsKey("886"));

        for (int i = 0; i < 200 && !"上海".contentEquals(((TextView) activity.findViewById(R.id.city_one)).getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.findViewById(R.id.menu_icon_one).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.killBtn).performClick();
        assertTrue(WeatherStorage.loadSavedCityMap(app).isEmpty());
        server.stop();
        data.delete();
    }
}
