package com.telsatec.compass.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.weather.DailyWeather;
import app.weather.WeatherReport;

/** The charts of the weather page take their width from their data, given after a first layout. */
@RunWith(RobolectricTestRunner.class)
public class WeatherChartViewsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private int widthAfter(View chart, Runnable setData) {
        FrameLayout root = new FrameLayout(activity);
        root.addView(chart);
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, chart.getWidth());
        setData.run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return chart.getWidth();
    }

    @Test
    public void dayChartWidensWhenItsDaysComeAfterLayout() {
        WeatherReport report = new WeatherReport();
        for (int i = 0; i < 5; i++) {
            DailyWeather day = new DailyWeather();
            day.date = "2026-12-1" + i;
            day.tempDay = String.valueOf(5 + i);
            day.tempNight = String.valueOf(-3 + i);
            report.getForecastConditions().add(day);
        }
        WeatherDayView chart = new WeatherDayView(activity);
        assertTrue(widthAfter(chart, () -> chart.setShowData(report)) > 0);
    }
}
