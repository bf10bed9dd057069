/*
 * Tests WeatherStorage against the weather server rule: cities go into location, collected or
 * followed slots, LoadWeatherTask or refreshWeatherIfNeeded fetches their weather, and each test
 * checks what storage holds afterwards. Every wait idles the main looper between sleeps, because
 * the callbacks are posted back there.
 */
package weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.weather.CityDbLoader;
import app.weather.LoadWeatherTask;
import app.weather.WeatherReport;
import weatherserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherStorageTest {
    @Rule
    public final StandInServer server = new StandInServer();
    private Application app;

    @Before
    public void loadTheCities() {
        app = RuntimeEnvironment.getApplication();
        CityDbLoader.initCityDatabase(app);
    }

    /**
     * Builds a report with only id, name and coordinates and no weather yet.
     */
    private static WeatherReport city(String id, String name, String lon, String lat) {
        WeatherReport report = new WeatherReport();
        report.setCityId(id);
        report.setCityName(name);
        report.setLongitude(lon);
        report.setLatitude(lat);
        return report;
    }

    /**
     * Runs LoadWeatherTask and returns the report that its success callback delivers, waiting up
     * to 400 polls of 50 ms, about 20 s. Failures are ignored, so if no success arrives, get(0)
     * throws and the test fails there.
     */
    private WeatherReport refresh(WeatherReport report) throws Exception {
        final List<WeatherReport> result = new ArrayList<>();
        new LoadWeatherTask(app, new LoadWeatherTask.LoadCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(Boolean isSuccess, WeatherReport data) {
                result.add(data);
            }
        }).execute(report, false);
        for (int i = 0; i < 400 && result.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get(0);
    }

    @Test
    public void pullToRefreshStoresWhatTheServerHolds() throws Exception {
        WeatherStorage.addCollectedCity(app, city("1185", "杭州", "120.1650798", "30.25258003"));

        WeatherReport shown = refresh(WeatherStorage.getDefaultCity(app));
        assertEquals("8", shown.getCurrentConditions().getTemp());
        assertEquals("小雨", shown.getCurrentConditions().getWeather());
        // The 15 forecast days and the first alert come from the served file; the stored default
        // city holds the same 8.
        assertEquals(15, shown.getForecastConditions().size());
        assertEquals("大雾", shown.getAlerts().get(0).getName());
        assertEquals("8", WeatherStorage.getDefaultCity(app).getCurrentConditions().getTemp());

        String json = new String(Files.readAllBytes(server.data.toPath()), StandardCharsets.UTF_8);
        // The rewrite turns the current condition into clear at 14; the second refresh must
        // overwrite the stored city instead of adding one, hence the count of 1.
        Files.write(server.data.toPath(), json.replace("\"LIGHT_RAIN\", \"temp\": 8,", "\"CLEAR_DAY\", \"temp\": 14,").getBytes(StandardCharsets.UTF_8));
        refresh(WeatherStorage.getDefaultCity(app));
        WeatherReport stored = WeatherStorage.getDefaultCity(app);
        assertEquals("14", stored.getCurrentConditions().getTemp());
        assertEquals("晴", stored.getCurrentConditions().getWeather());
        assertEquals(1, WeatherStorage.getAllCities(app).size());
    }

    @Test
    public void locatedCityIsRefreshedAtTheDevicePosition() throws Exception {
        // The located city itself has empty coordinates; the expected 3 is the weather at the
        // position stored in LocationPreferences.
        settings.LocationPreferences location = new settings.LocationPreferences(app);
        location.setCityId("2");
        location.setCityCn("东城区");
        location.setLongitude(116.41f);
        location.setLatitude(39.93f);
        WeatherReport located = city("2", "东城区", "", "");
        located.setIsLocation(true);
        WeatherStorage.addLocationCity(app, located);

        refresh(WeatherStorage.getDefaultCity(app));
        WeatherReport stored = WeatherStorage.getFirstLocationCity(app);
        assertEquals("3", stored.getCurrentConditions().getTemp());
        assertEquals("东城区", stored.getCityName());
        assertTrue(stored.getIsLocation());
        // A located city is kept out of the saved cities.
        assertTrue(WeatherStorage.loadSavedCities(app).isEmpty());
    }

    @Test
    public void followedCitiesAreRefreshedFromTheServer() throws Exception {
        WeatherStorage.saveSavedCity(app, city("886", "广州", "113.264432", "23.129173"));
        final boolean[] done = new boolean[1];
        // Followed cities are refreshed through refreshWeatherIfNeeded instead of LoadWeatherTask;
        // its onSuccess ends the poll below.
        WeatherStorage.refreshWeatherIfNeeded(app, true, new com.telsatec.compass.CollectDetailActivity.RefreshCallback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFailure() {
            }
        });
        for (int i = 0; i < 400 && !done[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        WeatherReport followed = WeatherStorage.loadSavedCityMap(app).get("886");
        assertEquals("19", followed.getCurrentConditions().getTemp());
        // The last broadcast sent must be the collect update action.
        assertEquals("com.telsatec.compass.action.collect.weather.update",
                shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
    }

    @Test
    public void citiesLandInTheSlotTheirKindBelongsTo() {
        // One city per slot: location, collected and followed.
        WeatherStorage.addLocationCity(app, city("2", "北京", "116.407112", "39.904138"));
        WeatherStorage.addCollectedCity(app, city("39", "上海", "121.473523", "31.230427"));
        WeatherStorage.saveSavedCity(app, city("886", "广州", "113.264432", "23.129173"));

        assertTrue(WeatherStorage.loadLocationCities(app).containsKey("2"));
        assertTrue(WeatherStorage.loadSavedCities(app).containsKey("39"));
        assertTrue(WeatherStorage.loadSavedCityMap(app).containsKey("886"));
        // getAllCities lists the location city first and leaves out the followed city, so its size
        // is 2.
        List<WeatherReport> all = WeatherStorage.getAllCities(app);
        assertEquals("2", all.get(0).getCityId());
        assertEquals(2, all.size());
        // switchToNextCity moves on from city 2 to 39, the next entry in that list.
        assertEquals("39", WeatherStorage.switchToNextCity(app).getCityId());
    }
}
