package com.telsatec.compass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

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

    @Test
    public void longPressDragReordersTheCitiesForTheTab() {
        Application app = RuntimeEnvironment.getApplication();
        WeatherStorage.addCollectedCity(app, city("39", "上海"));
        WeatherStorage.addCollectedCity(app, city("1185", "杭州"));
        WeatherStorage.addCollectedCity(app, city("886", "广州"));
        CityManagerActivity manager = Robolectric.buildActivity(CityManagerActivity.class).setup().get();
        RecyclerView list = manager.findViewById(R.id.city_mgr_card_list);
        manager.findViewById(R.id.edit_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View first = list.getChildAt(0);
        float x = first.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int step = 1; step <= 9; step++) {
            y += first.getHeight() / 8f;
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        manager.findViewById(R.id.finish_bt).performClick();

        StringBuilder order = new StringBuilder();
        for (WeatherReport report : WeatherStorage.getAllCities(app)) {
            order.append(report.getCityName());
        }
        assertEquals("杭州上海广州", order.toString());
    }
}

