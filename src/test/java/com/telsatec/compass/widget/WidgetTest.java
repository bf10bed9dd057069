/*
 * Checks the home-screen widgets end to end against the weather server rule: @Before stores 杭州 as
 * a collected city and loads its weather, then each test binds providers through the shadow
 * AppWidgetManager and inspects drawn views, started activities and services, notifications and
 * stored preferences. Weather changes follow a fixed order: rewrite the served JSON
 * (serveHangzhou), run refresh so storage holds the new report, then send the broadcast or tap
 * whose redraw is under test. Background work posts back to the main looper, so refresh, settle
 * and every polling loop idle that looper between sleeps.
 */
package com.telsatec.compass.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsatec.compass.AlertActivity;
import com.telsatec.compass.MainActivity;
import com.telsatec.compass.R;
import com.telsatec.compass.WidgetSettingActivity;
import com.telsatec.compass.keepappalive.service.DaemonService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import butterknife.internal.DebouncingOnClickListener;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.List;

import app.util.AppUtils;
import app.util.DateUtil;
import app.weather.CityDbLoader;
import app.weather.LoadWeatherTask;
import app.weather.WeatherReport;
import settings.WeatherPreferences;
import settings.WidgetPreferences;
import weather.WeatherStorage;
import weatherserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    @Rule
    public final StandInServer server = new StandInServer();
    private Application app;

    @Before
    public void storeHangzhouFromTheServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        CityDbLoader.initCityDatabase(app);
        WeatherReport city = new WeatherReport();
        city.setCityId("1185");
        city.setCityName("杭州");
        city.setLongitude("120.1650798");
        city.setLatitude("30.25258003");
        WeatherStorage.addCollectedCity(app, city);
        // Every test starts with 杭州 as the default city, holding the server's current weather with
        // temperature 8.
        refresh();
    }

    private void refresh() throws Exception {
        refresh(WeatherStorage.getDefaultCity(app));
    }

    /**
     * Runs LoadWeatherTask for one city and waits for its success callback. Failures are ignored,
     * so a failed load simply runs out the polls without a report, and the assertions that follow
     * see stale data.
     */
    private void refresh(WeatherReport city) throws Exception {
        final List<WeatherReport> done = new ArrayList<>();
        new LoadWeatherTask(app, new LoadWeatherTask.LoadCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(Boolean isSuccess, WeatherReport report) {
                done.add(report);
            }
        }).execute(city, false);
        // Up to 400 polls of 50 ms, about 20 s; idling the main looper lets the task deliver its
        // callback there.
        for (int i = 0; i < 400 && done.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Reads one view's text; the id must name a TextView or the cast throws.
     */
    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /**
     * Collects, depth first, the text of each visible TextView under view. Visibility is checked
     * on each TextView alone, so text inside a hidden parent is still collected.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) out.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /**
     * About 200 ms in ten steps, draining the main looper after each one, so broadcasts and posts
     * set off by the last action run and can post again.
     */
    private void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void serveHangzhouAt14() throws Exception {
        // Turns the current condition from light rain at 8 into clear at 14; the next refresh then
        // stores 14.
        serveHangzhou("\"LIGHT_RAIN\", \"temp\": 8,", "\"CLEAR_DAY\", \"temp\": 14,");
    }

    /**
     * Replaces every occurrence of now with then in the served file; if now is absent, the file is
     * written back unchanged.
     */
    private void serveHangzhou(String now, String then) throws Exception {
        String json = new String(Files.readAllBytes(server.data.toPath()), StandardCharsets.UTF_8);
        Files.write(server.data.toPath(), json.replace(now, then).getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void everyWidgetBoundByTheLauncherShowsTheStoredCityAndTheUpdateBroadcastRedrawsIt() throws Exception {
        // Each provider the manifest declares, bound with the initialLayout of its appwidget-provider XML.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // LinkedHashMap keeps manifest order and maps each provider's simple class name to its
        // widget id.
        Map<String, Integer> bound = new LinkedHashMap<>();
        for (ActivityInfo receiver : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS | PackageManager.GET_META_DATA).receivers) {
            XmlResourceParser xml = receiver.loadXmlMetaData(app.getPackageManager(), AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
            // Receivers without appwidget-provider meta-data give null and are skipped.
            if (xml == null) continue;
            // Advances to the first start tag, the root element, before reading it; initialLayout
            // falls back to 0 when it is absent.
            while (xml.next() != XmlResourceParser.START_TAG) { }
            int layout = xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
            bound.put(receiver.name.substring(receiver.name.lastIndexOf('.') + 1), widgets.createWidget(Class.forName(receiver.name).asSubclass(AppWidgetProvider.class), layout));
        }
        assertEquals(23, bound.size());
        // Lets each provider's first draw finish before the views are read.
        settle();
        String month = new SimpleDateFormat("yyyy•MM").format(new Date());
        String day = DateUtil.chineseDateFormat.format(new Date());
        for (String name : bound.keySet()) {
            List<String> shown = new ArrayList<>();
            texts(widgets.getViewFor(bound.get(name)), shown);
            // CalendarWidget4x3 shows the month as yyyy•MM and WidgetHuangli4x1 the date in
            // DateUtil.chineseDateFormat; every other provider must show the city name.
            String expected = name.equals("CalendarWidget4x3") ? month : name.equals("WidgetHuangli4x1") ? day : "杭州";
            assertTrue(name + " " + shown, shown.contains(expected));
            // Only providers named Weather*, except WeatherWidget5Day4x1, are checked for the
            // current temperature, with or without the degree sign.
            if (!name.startsWith("Weather") || name.equals("WeatherWidget5Day4x1")) continue;
            assertTrue(name + " " + shown, shown.contains("8") || shown.contains("8°"));
            // The wind reads its force with one unit (东北风2级).
            assertTrue(name + " " + shown, !shown.toString().contains("级级"));
        }

        // Taps carry the city: the weather opens the main screen, the alert the alert screen.
        View clock = widgets.getViewFor(bound.get("WeatherClockWidget4x1"));
        // Performing the click fires the view's pending intent, which shadowOf(app) records as the
        // next started activity; both taps must carry cityid 1185.
        clock.findViewById(R.id.tips).performClick();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("1185", main.getStringExtra("cityid"));
        clock.findViewById(R.id.alert).performClick();
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals("1185", alert.getStringExtra("cityid"));

        // WidgetReceiver redraws every weather widget.
        serveHangzhouAt14();
        // refresh stores the new report; the broadcast then makes the receivers redraw from
        // storage.
        refresh();
        // setPackage limits the broadcast to this app's receivers.
        app.sendBroadcast(new Intent("com.telsatec.compass.widget.update").setPackage(app.getPackageName()));
        settle();
        for (String name : bound.keySet()) {
            if (!name.startsWith("Weather") || name.equals("WeatherWidget5Day4x1")) continue;
            List<String> shown = new ArrayList<>();
            texts(widgets.getViewFor(bound.get(name)), shown);
            assertTrue(name + " " + shown, shown.contains("14") || shown.contains("14°"));
        }
    }

    @Test
    public void theSwitchTapMovesEveryWidgetToTheNextCity() throws Exception {
        WeatherReport wuhan = new WeatherReport();
        wuhan.setCityId("537");
        wuhan.setCityName("武汉");
        wuhan.setLongitude("114.335269");
        wuhan.setLatitude("30.637462");
        WeatherStorage.addCollectedCity(app, wuhan);
        // 武汉 gets its own weather before any widget is drawn.
        refresh(wuhan);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Three different providers, so the test shows that a tap on one widget moves the others
        // too.
        int id4x11 = widgets.createWidget(WeatherWidget4x11.class, R.layout.widget_weather_layout_4x1);
        int id4x3 = widgets.createWidget(WeatherWidget4x3.class, R.layout.widget_weather_4x3);
        int clock = widgets.createWidget(WeatherClockWidget4x1.class, R.layout.widget_clock_weather_4x1);
        widgets.getViewFor(id4x11).findViewById(R.id.layout_city).performClick();
        settle();
        // With two cities, the switch moves from 杭州 to 武汉 and announces it in a toast.
        assertEquals("已切换到武汉", ShadowToast.getTextOfLatestToast());
        for (int id : new int[] {id4x11, id4x3, clock}) {
            List<String> shown = new ArrayList<>();
            texts(widgets.getViewFor(id), shown);
            assertTrue(shown.toString(), shown.contains("武汉") && !shown.contains("杭州") && shown.contains("9"));
        }
        // The 4x3's push bar moves them back.
        widgets.getViewFor(id4x3).findViewById(R.id.push_bar).performClick();
        settle();
        // With two cities, the next switch wraps back to 杭州, and the clock widget shows it after
        // the redraw.
        assertEquals("杭州", text(widgets.getViewFor(clock), R.id.cityName));
    }

    @Test
    public void timeAndBootActionsRedrawTheWidgetsAndTheNotificationAndADrawRestartsTheService() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(WeatherClockWidget4x1.class, R.layout.widget_clock_weather_4x1);
        // Creating the widget draws it at once with the 8 stored in @Before.
        assertEquals("8", text(widgets.getViewFor(id), R.id.tvTemperature));
        // Each draw asks ServiceReceiver to restart the daemon service, which is not running.
        for (int i = 0; i < 100 && shadowOf(app).peekNextStartedService() == null; i++) settle();
        // The loop above waits up to 100 settles, about 20 s, for a started service.
        assertEquals(DaemonService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        serveHangzhouAt14();
        refresh();
        // The clock tick redraws at most once in 5 s.
        new WeatherPreferences(app).setUpdateWidget4x1Time(System.currentTimeMillis());
        // The last-update time was just set to now, so this tick falls inside the 5 s window and
        // the widget keeps 8, though storage already holds 14.
        app.sendBroadcast(new Intent("com.telsatec.compass.widget.time.update").setPackage(app.getPackageName()));
        settle();
        assertEquals("8", text(widgets.getViewFor(id), R.id.tvTemperature));

        // The boot action redraws without that limit: the widget reads 14, and so does the weather
        // notification's content view once it is applied to a real view.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        settle();
        assertEquals("14", text(widgets.getViewFor(id), R.id.tvTemperature));
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(R.id.notify_weatherInfo_noshow);
        assertEquals("14°", text(shown.contentView.apply(app, new FrameLayout(app)), R.id.temp));
    }

    @Test
    public void savedStyleReachesTheWidgets() throws Exception {
        // ButterKnife debounces clicks with a static flag that its own main-looper post turns back
        // on; a click in an earlier test whose looper was reset leaves it off.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, so the target object is null.
        enabled.setBoolean(null, true);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(WeatherWidget2x1.class, R.layout.widget_weather_2x1);
        WidgetSettingActivity settings = Robolectric.buildActivity(WidgetSettingActivity.class).setup().get();
        // The fields are set directly instead of through the pickers; the save click reads them
        // from there.
        settings.themeMode = 3;
        settings.customThemeColor = 0xFF336699;
        settings.seekBar.setProgress(40);
        // #ff0000 reaches the widget text as the opaque colour 0xFFFF0000.
        settings.fontColorHex = "#ff0000";
        settings.findViewById(R.id.save).performClick();
        WidgetPreferences saved = new WidgetPreferences(app);
        assertEquals(3, saved.getWidgetBg());
        assertEquals(0xFF336699, saved.getWidgetBgColor());
        assertEquals(40, saved.getWidgetBgAlpha());
        // Saving also closes the settings screen.
        assertTrue(settings.isFinishing());
        // The font.color.update broadcast reaches WidgetReceiver, which redraws the widget in the new colour.
        settle();
        assertEquals(0xFFFF0000, ((TextView) widgets.getViewFor(id).findViewById(R.id.mWeatherTempValue)).getCurrentTextColor());
    }

    @Test
    public void refreshActionsRefetchAndRedraw() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(WeatherWidget4x3.class, R.layout.widget_weather_4x3);
        // A 4x3 weather widget and the schedule widget, both drawn from 杭州's stored weather.
        int schedule = widgets.createWidget(WeatherScheduleWidget4x3.class, R.layout.appwidget_schedule_4x3);
        assertEquals("8", text(widgets.getViewFor(id), R.id.temperature));
        // Drawing the 4x3 records in WidgetPreferences that one is placed.
        assertTrue(new WidgetPreferences(app).getHasWidget4x3());

        // The schedule widget's refresh shows its spinner for 4 s and then redraws through its handler.
        serveHangzhouAt14();
        refresh();
        // setClass delivers the refresh straight to the provider.
        app.sendBroadcast(new Intent("com.telsatec.compass.WeatherScheduleWidget4x3.refresh").setClass(app, WeatherScheduleWidget4x3.class));
        // Polls up to 200 times 50 ms, about 10 s, which covers the 4 s spinner and the redraw
        // after it.
        for (int i = 0; i < 200 && !"14°".equals(text(widgets.getViewFor(schedule), R.id.weather_wendu2point3x2)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("14°", text(widgets.getViewFor(schedule), R.id.weather_wendu2point3x2));

        // The 4x3 refetches from the server.
        serveHangzhou("\"CLEAR_DAY\", \"temp\": 14,", "\"CLEAR_DAY\", \"temp\": 20,");
        // The text searched for is what serveHangzhouAt14 wrote above, so this step must come
        // after it; only the served file changes to 20, and the 4x3's own refresh has to fetch it.
        app.sendBroadcast(new Intent("com.telsatec.compass.widget.WeatherWidget4x3.refresh").setClass(app, WeatherWidget4x3.class));
        for (int i = 0; i < 200 && !"20".equals(text(widgets.getViewFor(id), R.id.temperature)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("20", text(widgets.getViewFor(id), R.id.temperature));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void hourTrendOfAFlatForecastDrawsItsTemperaturesAboveTheHours() throws Exception {
        // Native graphics mode, set on this method, makes the drawn bitmap hold real pixels for
        // the scan below; both max/min pairs are flattened so max equals min.
        serveHangzhou("\"max\": 10, \"min\": 6,", "\"max\": 8, \"min\": 8,"); // now 8 too: every hour is 8
        serveHangzhou("\"max\": 11, \"min\": 5,", "\"max\": 8, \"min\": 8,");
        refresh();
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WeatherHourTrendWidget4x2.class, R.layout.weather_widget_4x2_layout);
        // The graph reaches the widget as a bitmap inside an ImageView.
        ImageView graph = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id).findViewById(R.id.weather_hour_graph_view);
        Bitmap drawn = ((BitmapDrawable) graph.getDrawable()).getBitmap();
        // The hour labels stand at 100dp; the temperatures, conditions, dots and curve above them.
        int above = 0;
        // Counts non-transparent pixels in each column from the top down to
        // AppUtils.systemDpToPx(80), the band above the hour labels; any count above zero passes.
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < AppUtils.systemDpToPx(80); y++) {
                if (Color.alpha(drawn.getPixel(x, y)) != 0) above++;
            }
        }
        assertTrue(above > 0);
    }
}
