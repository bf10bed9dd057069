/*
 * Builds a report with forecasts for yesterday, today and tomorrow, then opens
 * WeatherDetailActivity with it and the current time. The pager is expected on the middle page.
 * The day labels collected from the indicator should read yesterday, today, tomorrow in order.
 */
package com.telsatec.compass;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.weather.DailyWeather;
import app.weather.WeatherReport;

@RunWith(RobolectricTestRunner.class)
public class WeatherDetailActivityTest {
    @Test
    public void dailyPagesOpenOnTheTappedDayWithDayLabels() {
        WeatherReport report = new WeatherReport();
        report.setCityId("101010100");
        report.setCityName("北京");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Offsets -1, 0 and 1 give three consecutive days, with day temperatures 19, 20, 21 and
        // night temperatures 9, 10, 11.
        for (int offset = -1; offset <= 1; offset++) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, offset);
            DailyWeather daily = new DailyWeather();
            daily.setDate(format.format(day.getTime()));
            daily.setTempDay(String.valueOf(20 + offset));
            daily.setTempNight(String.valueOf(10 + offset));
            // The sun and moon times reuse the same date string, with fixed clock times appended.
            String date = format.format(day.getTime());
            daily.setSunrise(date + " 06:30:00");
            daily.setSunset(date + " 18:10:00");
            daily.setMoonRise(date + " 19:00:00");
            daily.setMoonSet(date + " 07:00:00");
            daily.setImgDay("1");
            daily.setImgNight("1");
            daily.setConditionDay("多云");
            daily.setConditionNight("多云");
            daily.setWindPowerDay("3级");
            daily.setWindPowerNight("2级");
            daily.setWindDirectionDay("东风");
            daily.setWindDirectionNight("东风");
            daily.setValue("42");
            daily.setHumidity("50");
            daily.setPressure("1012");
            daily.setVisibility("10");
            // Forecasts are appended to the report's own list in date order, so index 1 is today.
            report.getForecastConditions().add(daily);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeatherDetailActivity.class)
                .putExtra("weatherSet", report).putExtra("time", System.currentTimeMillis());
        WeatherDetailActivity activity = Robolectric.buildActivity(WeatherDetailActivity.class, intent).setup().get();

        // Index 1 is today's forecast, the middle of the three.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        List<String> labels = new ArrayList<>();
        collect(activity.findViewById(R.id.indicator), labels);
        assertEquals("[昨天, 今天, 明天]", labels.toString());
    }

    /**
     * Walks the tree depth first. A TextView with id week is recorded, any other ViewGroup is
     * searched child by child, and all other views are skipped, so labels come out in layout
     * order.
     */
    private static void collect(View view, List<String> labels) {
        if (view.getId() == R.id.week && view instanceof TextView) {
            labels.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), labels);
            }
        }
    }
}
