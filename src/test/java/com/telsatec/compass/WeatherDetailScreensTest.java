/*
 * Exercises detail screens reached from the weather tab, using Beijing's data from the
 * StandInServer rule. Before each test the city database is loaded, city id 2 is collected and its
 * details are refreshed. The returned report serves both as intent extras and as expected values.
 * Screens that fill from network answers are polled with waitFor. The text helper flattens a view
 * tree into one '|'-joined string, so a whole list can be checked with one prefix comparison.
 */
package com.telsatec.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.weather.CityDbLoader;
import app.weather.WeatherInfo;
import app.weather.WeatherReport;
import app.weather.ui.LivingIndexAdapter;
import weather.WeatherStorage;
import weatherserver.StandInServer;

/** The detail screens opened from the weather tab's cards, with Beijing's weather from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WeatherDetailScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final StandInServer server = new StandInServer();
    /**
     * Set fresh by storeBeijing before every test.
     */
    private WeatherReport beijing;

    @Before
    public void storeBeijing() throws Exception {
        CityDbLoader.initCityDatabase(app);
        WeatherReport city = new WeatherReport();
        city.setCityId("2");
        city.setCityName("北京");
        WeatherStorage.addCollectedCity(app, city);
        // The refreshed report is kept because tests compare screen texts with its alerts, limits,
        // hours and indexes.
        beijing = WeatherStorage.refreshCityWeatherDetails(app, city);
    }

    @Test
    public void aqiDetailShowsPointsAndRankThenOpensRankingAndIntroduction() throws Exception {
        // The aqi extra is parsed from the current conditions' value string; the second AQI test
        // leaves it out.
        Intent intent = new Intent(app, WeatherAqiActivity.class).putExtra("cityId", "2")
                .putExtra("aqi", Integer.parseInt(beijing.getCurrentConditions().getValue()));
        Activity aqi = Robolectric.buildActivity(WeatherAqiActivity.class, intent).setup().get();
        // The two views fill from separate answers, so each is awaited.
        waitFor(aqi, R.id.air_list);
        waitFor(aqi, R.id.air_best_value);
        assertEquals("48", text(aqi.findViewById(R.id.pm25_value)));
        // The two texts are concatenated, so the check does not depend on how the value is split
        // between the views.
        assertEquals("15 / 40", text(aqi.findViewById(R.id.aqi_total)) + text(aqi.findViewById(R.id.aqi_scale)));
        String points = text(aqi.findViewById(R.id.air_list));
        // The flattened rows start with the first point: its name 东四, then 72.
        assertTrue(points, points.startsWith("东四|72|"));

        aqi.findViewById(R.id.aqi_rank_layout).performClick();
        Intent next = shadowOf(aqi).getNextStartedActivity();
        Activity ranking = Robolectric.buildActivity(AqiRankingActivity.class, next).setup().get();
        String rows = text(ranking.findViewById(R.id.recycler_view));
        // Each ranking row flattens to rank, city, province and value. "1|西安|陕西省|33|" is therefore
        // the first row, and "2|厦门|" begins the second.
        assertTrue(rows, rows.startsWith("1|西安|陕西省|33|2|厦门|"));

        aqi.findViewById(R.id.aqi_detail).performClick();
        assertEquals(WeatherAqiIntroduceActivity.class.getName(), shadowOf(aqi).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aqiCityMissingFromTheRankingJoinsItUnderItsProvinceAndName() throws Exception {
        // Flag 0 is SQLiteDatabase.OPEN_READWRITE. The update gives city 2 a code that the ranking
        // does not contain.
        android.database.sqlite.SQLiteDatabase.openDatabase(app.getDatabasePath("city").getPath(), null, 0)
                .execSQL("update weather_citys set weathercnid = '109999999' where id = '2'"); // a code the ranking lacks
        Activity aqi = Robolectric.buildActivity(WeatherAqiActivity.class, new Intent(app, WeatherAqiActivity.class).putExtra("cityId", "2")).setup().get();
        waitFor(aqi, R.id.air_best_value);
        aqi.findViewById(R.id.aqi_rank_layout).performClick();
        Activity ranking = Robolectric.buildActivity(AqiRankingActivity.class, shadowOf(aqi).getNextStartedActivity()).setup().get();
        String rows = text(ranking.findViewById(R.id.recycler_view));
        // The unmatched city is then listed first, under its province 北京市 and name 北京.
        assertTrue(rows, rows.startsWith("1|北京|北京市|"));
    }

    @Test
    public void aqiPointLevelDropsTheAqiColourOnThePm25Tab() throws Exception {
        Intent intent = new Intent(app, WeatherAqiActivity.class).putExtra("cityId", "2");
        Activity aqi = Robolectric.buildActivity(WeatherAqiActivity.class, intent).setup().get();
        RecyclerView points = waitFor(aqi, R.id.air_list);
        // getChildAt(0) is the first laid-out row. It is fetched again after the tab change
        // because the rebind may hand out a different view.
        TextView level = points.getChildAt(0).findViewById(R.id.air_point_pm25);
        assertEquals(Color.parseColor("#ffff00"), level.getCurrentTextColor()); // 东四's AQI 72: 良
        aqi.findViewById(R.id.tab_pm25).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        level = points.getChildAt(0).findViewById(R.id.air_point_pm25);
        // On the PM2.5 tab the level text drops the AQI colour and turns white.
        assertEquals(Color.WHITE, level.getCurrentTextColor());
    }

    @Test
    public void alertsListAndTheCityAlertShowTheTextGuideAndLevels() throws Exception {
        Activity list = Robolectric.buildActivity(WarningListActivity.class).setup().get();
        RecyclerView rows = waitFor(list, R.id.recyclerviewID);
        // The server's alert list yields three rows.
        assertEquals(3, rows.getAdapter().getItemCount());
        rows.getChildAt(0).performClick();
        // The intent recorded for the row click is replayed to create the alert screen.
        Activity alert = Robolectric.buildActivity(AlertActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("北京市", text(alert.findViewById(R.id.alert_title)));
        assertEquals("大风黄色预警", text(alert.findViewById(R.id.alert_name)));
        assertTrue(text(alert.findViewById(R.id.defense_guide_desc)).startsWith("1、政府及相关部门按照职责做好防大风工作"));
        assertEquals(4, ((RecyclerView) alert.findViewById(R.id.recyclerview)).getAdapter().getItemCount());

        // With a cityid extra instead, the screen shows the city's name and the first alert's
        // content from the refreshed report.
        Activity cityAlert = Robolectric.buildActivity(AlertActivity.class, new Intent(app, AlertActivity.class).putExtra("cityid", "2")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("北京", text(cityAlert.findViewById(R.id.alert_title)));
        assertEquals(beijing.getAlerts().get(0).getContent(), text(cityAlert.findViewById(R.id.alert_desc)));
    }

    @Test
    public void aRainstormRedAlertShowsTheRainstormGuide() {
        WeatherReport.WeatherAlert red = new WeatherReport.WeatherAlert();
        red.setName("暴雨");
        red.setLevel("红色");
        red.setType("暴雨红色");
        red.setContent("北京市气象台发布暴雨红色预警");
        red.setPubTime("2024-07-30 08:00");
        // The alert is passed whole as the warning extra, so this test needs no server data.
        Activity alert = Robolectric.buildActivity(AlertActivity.class, new Intent(app, AlertActivity.class).putExtra("warning", red)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(alert.findViewById(R.id.defense_guide_desc)).startsWith("1、政府及相关部门按照职责做好防暴雨应急和抢险工作"));
    }

    @Test
    public void limitsShowTheDayPlateNumbersAndTheComingDays() {
        WeatherReport.WeatherPrompt numbers = null;
        for (WeatherReport.WeatherPrompt prompt : beijing.getLimits()) {
            // Only the first prompt with two characters is kept; the null check makes later
            // matches be ignored.
            if (numbers == null && prompt.getPrompt().length() == 2) {
                numbers = prompt;
            }
        }
        Intent intent = new Intent(app, LimitActivity.class).putExtra("cityName", beijing.getCityName())
                .putExtra("status", numbers.getPrompt()).putExtra("detail", new Gson().toJson(beijing.getLimits()));
        Activity limit = Robolectric.buildActivity(LimitActivity.class, intent).setup().get();
        // Together, the two number views show the chosen prompt.
        assertEquals(numbers.getPrompt(), text(limit.findViewById(R.id.left_num)) + text(limit.findViewById(R.id.right_num)));
        assertEquals(6, ((RecyclerView) limit.findViewById(R.id.future_recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void hourlyDetailPagesThroughTheCityHours() {
        Intent intent = new Intent(app, WeatherHourDetailActivity.class).putExtra("weatherSet", beijing)
                .putExtra("time", System.currentTimeMillis());
        Activity hours = Robolectric.buildActivity(WeatherHourDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The first hour's temperature is shown with "°C" appended.
        assertEquals(beijing.getHourly().get(0).getTemp() + "°C", text(hours.findViewById(R.id.text_temp)));
        hours.findViewById(R.id.nextButton).performClick();
        // nextButton moves the pager from page 0 to page 1.
        assertEquals(1, ((ViewPager) hours.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void livingIndexDetailShowsEachServerIndexText() {
        // The activity only hosts the dialogs. One dialog is shown per index, and the latest one
        // is checked each time.
        Activity host = Robolectric.buildActivity(WeatherAqiIntroduceActivity.class).setup().get();
        for (WeatherInfo.IndexItem index : beijing.getCurrentConditions().getIndexes()) {
            LivingIndexAdapter.showDetailDialog(host, index);
            assertEquals(index.getDesc(), text(ShadowDialog.getLatestDialog().findViewById(R.id.desc)));
        }
    }

    /** Waits for the list the screen fills from the server's answer. */
    private static <T extends View> T waitFor(Activity activity, int id) throws InterruptedException {
        // Sleeping lets background answers arrive, and idling runs their posted callbacks, for up
        // to 200 rounds of 20 ms. The loop ends early on any non-empty text, and the view is
        // returned even if it never filled.
        for (int i = 0; i < 200 && text(activity.findViewById(id)).isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return activity.findViewById(id);
    }

    /** The texts shown in a view, joined by '|'. */
    private static String text(View view) {
        // A null view, as before inflation, fails both checks and yields "", which waitFor treats
        // as not yet filled.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String child = text(((ViewGroup) view).getChildAt(i));
            // Empty children are skipped, so a row with texts "东四" and "72" plus an empty view
            // gives "东四|72" with no doubled separators.
            if (!child.isEmpty()) {
                out.append(out.length() > 0 ? "|" : "").append(child);
            }
        }
        return out.toString();
    }
}
