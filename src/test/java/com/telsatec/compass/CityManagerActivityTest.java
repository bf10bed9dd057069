package com.telsatec.compass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.weather.WeatherReport;
import weather.WeatherStorage;

@RunWith(RobolectricTestRunner.class)
public class CityManagerActivityTest {
    private static WeatherReport city(String id, String name) {
        WeatherReport report = new WeatherReport();
        report.setCityId(id);
        report.setCityName(name);
        return report;
    }

    @Test
    public void deletingCitiesKeepsTheLastOne() {
        Application app = RuntimeEnvironment.getApplication();
        WeatherStorage.addCollectedCity(app, city("39", "上海"));
        WeatherStorage.addCollectedCity(app, city("1185", "杭州"));
        CityManagerActivity manager = Robolectric.buildActivity(CityManagerActivity.class).setup().get();
        RecyclerView list = manager.findViewById(R.id.city_mgr_card_list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());

        list.getChildAt(0).findViewById(R.id.city_row_background).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, WeatherStorage.getAllCities(app).size());
        assertEquals(1, list.getAdapter().getItemCount());

        list.getChildAt(0).findViewById(R.id.city_row_background).performClick();
        assertEquals(1, WeatherStorage.getAllCities(app).size());
        assertEquals(manager.getString(R.string.city_keep_one), ShadowToast.getTextOfLatestToast());
    }
}
