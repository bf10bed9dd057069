/*
 * Puts each weather chart view into a bare activity and checks that its width, still zero after a
 * layout pass without data, becomes positive once data arrives. widthAfter attaches the chart,
 * idles 100 ms of looper time, asserts width 0, runs the given data setter and idles again before
 * reading the width. A separate test gives two Today24HourView instances different item counts and
 * checks that scrolling one selects within its own count.
 */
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
import java.util.ArrayList;
import java.util.List;

import app.weather.CurrentWeather;
import app.weather.DailyWeather;
import app.weather.WeatherReport;

/** The charts of the weather page take their width from their data, given after a first layout. */
@RunWith(RobolectricTestRunner.class)
public class WeatherChartViewsTest {
    /**
     * Created per test instance; widthAfter puts each chart in a new FrameLayout and makes that
     * the content view.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private int widthAfter(View chart, Runnable setData) {
        FrameLayout root = new FrameLayout(activity);
        root.addView(chart);
        activity.setContentView(root);
        // The first idle runs the layout pass before any data is set, which is why the width must
        // still be 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, chart.getWidth());
        setData.run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return chart.getWidth();
    }

    private static List<WeatherReport.HourlyWeather> hours() {
        List<WeatherReport.HourlyWeather> hours = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            WeatherReport.HourlyWeather hour = new WeatherReport.HourlyWeather();
            // Hours 10:00 to 15:00 of one day, with temperatures 3 to 8.
            hour.hour = "2026-12-17 1" + i + ":00";
            hour.temp = String.valueOf(3 + i);
            hours.add(hour);
        }
        return hours;
    }

    @Test
    public void dayChartWidensWhenItsDaysComeAfterLayout() {
        WeatherReport report = new WeatherReport();
        for (int i = 0; i < 5; i++) {
            DailyWeather day = new DailyWeather();
            // Dates 2026-12-10 to 2026-12-14, day temperatures 5 to 9 and night temperatures -3 to
            // 1.
            day.date = "2026-12-1" + i;
            day.tempDay = String.valueOf(5 + i);
            day.tempNight = String.valueOf(-3 + i);
            report.getForecastConditions().add(day);
        }
        WeatherDayView chart = new WeatherDayView(activity);
        assertTrue(widthAfter(chart, () -> chart.setShowData(report)) > 0);
    }

    @Test
    public void hourlyChartWidensWhenItsHoursComeAfterLayout() {
        WeatherHourlyView chart = new WeatherHourlyView(activity);
        assertTrue(widthAfter(chart, () -> chart.setShowData(hours())) > 0);
    }

    @Test
    public void detailHourlyChartWidensWhenItsHoursComeAfterLayout() {
        WeatherDetailHourlyView chart = new WeatherDetailHourlyView(activity, null);
        assertTrue(widthAfter(chart, () -> chart.setShowData(hours())) > 0);
    }

    @Test
    public void aqiChartWidensWhenItsValuesComeAfterLayout() {
        WeatherAqIView chart = new WeatherAqIView(activity);
        List<Integer> values = List.of(40, 60, 80);
        // With three values the width is exactly three item widths.
        assertEquals(chart.itemWidth * 3, widthAfter(chart, () -> chart.setShowData(values)));
    }

    @Test
    public void hourCurveKeepsItsOwnHourCountWhenAnotherGetsData() {
        Today24HourView three = new Today24HourView(activity, null), six = new Today24HourView(activity, null);
        three.setData(items(3), 24, -1);
        six.setData(items(6), 24, -1);
        three.setScroll(1, 1); // the bar at the far end selects the last of its own hours
        // Three items put the last index at 2, and setting six items on the other view must not
        // change that.
        assertEquals(2, three.selectedIndex);
    }

    private static List<CurrentWeather> items(int count) {
        List<CurrentWeather> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            CurrentWeather item = new CurrentWeather();
            item.title = "0";
            item.timeText = String.valueOf(3 + i); // the temperature
            items.add(item);
        }
        return items;
    }
}
