package com.telsatec.compass.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telsatec.compass.R;
import com.telsatec.compass.WidgetSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import butterknife.internal.DebouncingOnClickListener;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import app.weather.CityDbLoader;
import app.weather.LoadWeatherTask;
import app.weather.WeatherReport;
import settings.WidgetPreferences;
import weather.WeatherStorage;
import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private WeatherServer server;
    private File data;
    private Application app;

    @Before
    public void storeHangzhouFromTheServer() throws Exception {
        data = File.createTempFile("weather", ".json");
        Files.copy(new File("stubs/weatherserver/weather.json").toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
        server = new WeatherServer(0, data);
        System.setProperty(WeatherServer.PROPERTY, server.url());
        app = RuntimeEnvironment.getApplication();
        CityDbLoader.initCityDatabase(app);
        WeatherReport city = new WeatherReport();
        city.setCityId("1185");
        city.setCityName("杭州");
        city.setLongitude("120.1650798");
        city.setLatitude("30.25258003");
        WeatherStorage.addCollectedCity(app, city);
        refresh();
    }

    @After
    public void stopServer() {
        server.stop();
        data.delete();
    }

    private void refresh() throws Exception {
        final List<WeatherReport> done = new ArrayList<>();
        new LoadWeatherTask(app, new LoadWeatherTask.LoadCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(Boolean isSuccess, WeatherReport report) {
                done.add(report);
            }
        }).execute(WeatherStorage.getDefaultCity(app), false);
        for (int i = 0; i < 400 && done.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void boundWidgetShowsTheStoredCityAndAnUpdateBroadcastRedrawsIt() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(WeatherWidget2x1.class, R.layout.widget_weather_2x1);
        assertEquals("8", text(widgets.getViewFor(id), R.id.mWeatherTempValue));
        assertEquals("小雨", text(widgets.getViewFor(id), R.id.mWeatherConValue));

        String json = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8);
        Files.write(data.toPath(), json.replace("\"LIGHT_RAIN\", \"temp\": 8,", "\"CLEAR_DAY\", \"temp\": 14,").getBytes(StandardCharsets.UTF_8));
        refresh();
        app.sendBroadcast(new Intent("com.telsatec.compass.widget.update").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("14", text(widgets.getViewFor(id), R.id.mWeatherTempValue));
    }

    @Test
    public void savedStyleReachesTheWidgets() throws Exception {
        // ButterKnife debounces clicks with a static flag that its own main-looper post turns back
        // on; a click in an earlier test whose looper was reset leaves it off.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        WidgetSettingActivity settings = Robolectric.buildActivity(WidgetSettingActivity.class).setup().get();
        settings.themeMode = 3;
        settings.customThemeColor = 0xFF336699;
        settings.findViewById(R.id.save).performClick();
        assertEquals(3, new WidgetPreferences(app).getWidgetBg());
        assertEquals(0xFF336699, new WidgetPreferences(app).getWidgetBgColor());
        assertTrue(settings.isFinishing());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.telsatec.compass.widget.font.color.update", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void fourByThreeShowsTheCityAndItsRefreshBroadcastRefetches() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(WeatherWidget4x3.class, R.layout.widget_weather_4x3);
        assertEquals("8", text(widgets.getViewFor(id), R.id.temperature));
        assertTrue(new WidgetPreferences(app).getHasWidget4x3());

        String json = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8);
        Files.write(data.toPath(), json.replace("\"LIGHT_RAIN\", \"temp\": 8,", "\"CLEAR_DAY\", \"temp\": 14,").getBytes(StandardCharsets.UTF_8));
        new WeatherWidget4x3().onReceive(app, new Intent("com.telsatec.compass.widget.WeatherWidget4x3.refresh"));
        for (int i = 0; i < 200 && !"14".equals(text(widgets.getViewFor(id), R.id.temperature)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("14", text(widgets.getViewFor(id), R.id.temperature));
    }
}
