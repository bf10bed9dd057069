package com.telsatec.compass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.weather.CityDbLoader;
import app.weather.WeatherReport;
import weather.WeatherStorage;
import weatherserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherTabTest {
    @Rule
    public final StandInServer server = new StandInServer();
    private Application app;

    @Before
    public void loadTheCities() {
        app = RuntimeEnvironment.getApplication();
        CityDbLoader.initCityDatabase(app);
    }

    @Test
    public void weatherTabShowsTheStoredCityWithItsWeatherFromTheServer() throws Exception {
        WeatherReport city = new WeatherReport();
        city.setCityId("1185");
        city.setCityName("杭州");
        city.setLongitude("120.1650798");
        city.setLatitude("30.25258003");
        WeatherStorage.addCollectedCity(app, city);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_weather).performClick();
        TextView temp = null;
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            temp = find(main.getWindow().getDecorView(), R.id.current_temp);
            if (temp != null && "8".contentEquals(temp.getText())) {
                break;
            }
            Thread.sleep(50);
        }
        assertEquals("杭州", ((TextView) main.findViewById(R.id.city_name)).getText().toString());
        assertEquals("8", temp.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView find(View view, int id) {
        if (view.getId() == id && view instanceof TextView && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
