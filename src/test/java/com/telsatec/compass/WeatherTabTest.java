/*
 * Exercises the weather tab against the @Rule server, with the city database loaded before each
 * test. Most tests start from openBeijing, which stores city 2 (北京), opens the tab and polls until
 * the page shows 3. Polling pairs main-looper idling with short real sleeps, because the page
 * fills in only after work that idling alone does not finish. The helpers find and livingIndexGrid
 * search the view tree depth first for a visible text view by id, or for the living-index grid.
 */
package com.telsatec.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import app.ui.WeatherFragment;
import app.weather.CityDbLoader;
import app.weather.TouchTarget;
import app.weather.WeatherCodes;
import app.weather.WeatherInfo;
import app.weather.WeatherReport;
import app.weather.ui.LivingIndexAdapter;
import com.telsatec.compass.citypicker.WeatherAddCity;
import com.telsatec.compass.view.Today24HourView;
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
        // Loads the city database into the application before each test.
        CityDbLoader.initCityDatabase(app);
    }

    @Test
    public void cityAddedFromThePageGetsItsOwnDrawnPage() throws Exception {
        MainActivity main = openBeijing();
        main.findViewById(R.id.add_city_img).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(WeatherAddCity.class.getName(), pick.intent.getComponent().getClassName());
        // Hands back the picker's result as if 成都, id 2635, had been chosen: result code 2, with
        // the name, id and coordinates as string extras.
        shadowOf(main).receiveResult(pick.intent, 2, new Intent().putExtra("city", "成都").putExtra("cityid", "2635")
                .putExtra("lon", "104.0713203").putExtra("lat", "30.66999375"));
        ViewPager pages = main.findViewById(R.id.viewpager);
        String temps = "";
        // Polls up to 400 rounds, about 20 s of sleeps, and rebuilds the string each round from
        // every page's visible temperature until it holds both 3 and 7.
        for (int i = 0; i < 400 && !(temps.contains("3") && temps.contains("7")); i++) {
            idleAndWait();
            temps = "";
            for (int p = 0; p < pages.getChildCount(); p++) {
                TextView temp = find(pages.getChildAt(p), R.id.current_temp);
                temps += temp == null ? "" : temp.getText();
            }
        }
        // A length of 2 also rules out a third page or a repeated reading.
        assertEquals(2, temps.length()); // 北京 3, 成都 7
        assertTrue(temps.contains("3") && temps.contains("7"));
        for (int i = 0; i < 40; i++) { // the broadcast check answers meanwhile
            idleAndWait();
        }
        View root = main.getWindow().getDecorView();
        // Draws the whole window into a bitmap so every page runs its drawing code; createBitmap
        // throws if the decor view has zero width or height.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        // Both the opened city and the added one end up stored.
        assertEquals(2, WeatherStorage.getAllCities(app).size());
    }

    @Test
    public void followedCitiesUpdateWhileThePageIsShown() throws Exception {
        MainActivity main = openBeijing();
        // Sends the followed-cities update broadcast while the page is showing; the shown city
        // name must not change.
        main.sendBroadcast(new Intent("com.telsatec.compass.action.collect.weather.update"));
        shadowOf(Looper.getMainLooper()).idle(); // the air quality row is refreshed, not the moon row after it
        assertEquals("北京", ((TextView) main.findViewById(R.id.city_name)).getText().toString());
    }

    @Test
    public void alertBannerOpensTheCitysAlerts() throws Exception {
        MainActivity main = openBeijing();
        // find returns the visible alert text, and the click goes to its parent row.
        View row = (View) find(main.getWindow().getDecorView(), R.id.alert).getParent();
        row.performClick();
        Intent alert = shadowOf(main).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), alert.getComponent().getClassName());
        AlertActivity screen = Robolectric.buildActivity(AlertActivity.class, alert).setup().get();
        assertEquals("北京", screen.titleText.getText().toString());
        // The alert screen lists exactly one alert for the city.
        assertEquals(1, screen.mWeatherAlerts.size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sunnyDayShowsItsWeatherIconWithoutAButtonsWord() throws Exception {
        ImageView today = openBeijing().getWindow().getDecorView().findViewById(R.id.lower_img); // 今天: 晴
        // The icon's drawable must come from the resource WeatherCodes gives for code 0.
        assertEquals(WeatherCodes.getIconResource(0), shadowOf(today.getDrawable()).getCreatedFromResId());
        Bitmap drawn = Bitmap.createBitmap(today.getWidth(), today.getHeight(), Bitmap.Config.ARGB_8888);
        today.draw(new Canvas(drawn));
        Set<Integer> opaque = new HashSet<>();
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                // Only fully opaque pixels are counted, so half-transparent edge pixels add no
                // extra colours.
                if (Color.alpha(drawn.getPixel(x, y)) == 255) {
                    opaque.add(drawn.getPixel(x, y));
                }
            }
        }
        assertEquals(1, opaque.size()); // one solid shape, no word drawn in it
    }

    @Test
    public void livingIndexGridKeepsOneDividerAcrossRefreshes() throws Exception {
        View page = openBeijing().getWindow().getDecorView();
        for (int i = 0; i < 2; i++) { // the hourly style buttons redraw the page
            find(page, R.id.quxian_text).performClick();
            idleAndWait();
        }
        // Two refreshes give the grid two chances to add its divider again; it must still hold
        // exactly one decoration.
        assertEquals(1, livingIndexGrid(page).getItemDecorationCount());
    }

    @Test
    public void flatForecastKeepsTheHourlyCurveInItsBand() throws Exception {
        // Rewrites the server's data file before the page opens, setting both days' max and min to
        // 3. The text must match exactly, spaces included, or replace changes nothing.
        String json = new String(Files.readAllBytes(server.data.toPath()), StandardCharsets.UTF_8);
        json = json.replace("\"max\": 5, \"min\": -6,", "\"max\": 3, \"min\": 3,").replace("\"max\": 4, \"min\": -5,", "\"max\": 3, \"min\": 3,");
        Files.write(server.data.toPath(), json.getBytes(StandardCharsets.UTF_8)); // now 3 too: every hour is 3
        Today24HourView curve = openBeijing().getWindow().getDecorView().findViewById(R.id.today_24hour_view);
        // More than one target is required, so the loop below cannot pass on an empty curve.
        assertTrue(curve.targets.size() > 1);
        for (TouchTarget hour : curve.targets) {
            assertEquals(curve.highY, hour.point.y); // the lowest line of the band, not the view's top edge
        }
    }

    @Test
    public void alertBannerRowTakesTheBannersHeight() throws Exception {
        ViewGroup banner = openBeijing().getWindow().getDecorView().findViewById(R.id.vertical_banner);
        assertTrue(banner.getHeight() > 0);
        assertEquals(banner.getHeight(), banner.getChildAt(0).getHeight()); // the alert's row shows, not 0 high
    }

    @Test
    public void widgetTapOnItsSwitchedCityOpensThatCitysPage() throws Exception {
        // Stores 北京 (id 2) and then 上海 (id 39), in that order.
        for (String[] stored : new String[][]{{"2", "北京"}, {"39", "上海"}}) {
            WeatherReport city = new WeatherReport();
            city.setCityId(stored[0]);
            city.setCityName(stored[1]);
            WeatherStorage.addCollectedCity(app, city);
        }
        // The test expects this switch to move to 上海, the second stored city.
        WeatherReport shown = WeatherStorage.switchToNextCity(app); // the widget's switch button
        Intent tap = new Intent(app, MainActivity.class).setAction("widget.main") // the widget's tap, as bindClickIntents makes it
                .putExtra("from_widget_in", true).putExtra("cityid", shown.getCityId());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        main.findViewById(R.id.tab_weather).performClick();
        idleAndWait();
        assertEquals("上海", ((TextView) main.findViewById(R.id.city_name)).getText().toString());
        // Page index 1 is the second stored city.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void leavingWithinTheLocationDelayStartsNoLookupForTheClosedTab() throws Exception {
        WeatherReport city = new WeatherReport();
        city.setCityId("2");
        city.setCityName("北京");
        WeatherStorage.addCollectedCity(app, city);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.get().findViewById(R.id.tab_weather).performClick(); // queues the location lookup for 3 s on
        // The lifecycle is ended in the order Android runs it: pause, stop, destroy.
        screen.pause().stop().destroy(); // left before the tab's 3 s location delay ran out
        // Idling 4 s on the looper clock passes the 3 s delay, so any delayed lookup runs now; the
        // test fails if it throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the delayed lookup would find no context
        assertTrue(screen.get().isDestroyed());
    }

    @Test
    public void locationPageWithHourOldWeatherAsksForARefresh() {
        WeatherReport city = new WeatherReport();
        city.setIsLocation(true);
        city.setCurrentConditions(new WeatherInfo());
        // The last update is set 3,600,000 ms, one hour, in the past.
        city.setCurrentDateTime(System.currentTimeMillis() - 3600000L);
        WeatherFragment page = new WeatherFragment();
        page.weatherSet = city;
        // A location page with conditions this old must ask for a refresh.
        assertTrue(page.shouldRefresh());
    }

    /**
     * Returns the first RecyclerView, depth first, whose adapter is a LivingIndexAdapter, or null;
     * the loop condition stops at once on views that are not groups.
     */
    private static RecyclerView livingIndexGrid(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof LivingIndexAdapter) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = livingIndexGrid(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The weather tab with 北京 stored, once its page shows the server's temperature. */
    private MainActivity openBeijing() throws Exception {
        // Each call stores 北京 again as a collected city before the activity is built.
        WeatherReport city = new WeatherReport();
        city.setCityId("2");
        city.setCityName("北京");
        WeatherStorage.addCollectedCity(app, city);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_weather).performClick();
        TextView shown = null;
        // Polls up to 400 rounds until a visible current_temp reads 3; if it never appears, the
        // checks after the loop fail.
        for (int i = 0; i < 400 && (shown == null || !"3".contentEquals(shown.getText())); i++) {
            idleAndWait();
            shown = find(main.getWindow().getDecorView(), R.id.current_temp);
        }
        assertEquals("北京", ((TextView) main.findViewById(R.id.city_name)).getText().toString());
        assertEquals("3", shown.getText().toString());
        assertEquals(0, main.findViewById(R.id.mScrollView).getScrollY()); // the page opens at its top
        return main;
    }

    /**
     * Runs every task queued on the main looper, then sleeps 50 ms of real time so work on other
     * threads can move on.
     */
    private static void idleAndWait() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    /**
     * Only a shown TextView with the id matches, so hidden copies on other pages are skipped and
     * the first visible one in child order wins; returns null if none is found.
     */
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
