/*
 * Keeps weather reports for one located city and for user-added cities as Gson-serialized maps
 * keyed by city id, fills them from two remote services, and serves them to the rest of the app.
 * fetchWeatherFromServer posts a batch of city ids and builds fresh WeatherReport objects.
 * fetchLocatedWeather, fetchSavedWeather and updateCityWeather merge those reports into a stored
 * map, keeping each city's first add time. parseWeatherResponse then overlays realtime, minutely,
 * alert, hourly and daily data from a coordinate-based service, and ends in fetchCityIndexes,
 * which merges living indexes. Three stores are used: the location map, the added-city map (read
 * by loadSavedCities, written by saveLocationMap), and a separate collect map (read by
 * loadSavedCityMap, written by saveSavedCities); the static date formats, request fields and
 * cached preferences are shared by all callers.
 */
package weather;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.Toast;

import com.telsatec.compass.CollectDetailActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import astro.MoonInfo;
import app.citydb.CityDao;
import config.ConfigStore;
import lunar.MoonInfoFactory;
import settings.LocationPreferences;
import settings.WeatherPreferences;
import app.util.AesCipher;
import app.util.AppUtils;
import app.util.DateUtil;
import app.util.FileUtil;
import app.util.HttpHelper;
import app.util.NetworkChecker;
import app.util.RandomUtil;
import app.util.StringUtils;
import app.util.WarningTexts;
import app.util.WeatherTextHelper;
import app.weather.CityEntry;
import app.weather.DailyWeather;
import app.weather.SaveTask;
import app.weather.SortOrderPrefs;
import app.weather.WeatherAlarmUtils;
import app.weather.WeatherCodes;
import app.weather.WeatherInfo;
import app.weather.WeatherReport;

import com.telsatec.compass.R;
/**
 * Every member is static, so the class acts as a set of helpers over shared preference-backed
 * storage rather than as an object with its own state.
 */
public class WeatherStorage {

    /**
     * Shared by getDateTimeFormat for the collect-refresh timestamp, which refreshWeatherIfNeeded
     * both writes and parses back, so the write format and the parse format cannot drift apart.
     */
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * Formats alert publish times and hourly full times to minute precision in the device's
     * default locale; parseWeatherResponse writes with it and the stored strings keep this
     * pattern.
     */
    public static SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Parses the service's datetime strings that have a literal T between date and time;
     * DateFormat.parse(String) stops after the minutes, so any trailing seconds or zone suffix are
     * ignored rather than rejected.
     */
    public static SimpleDateFormat isoMinuteFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");

    /**
     * Date-only pattern used both to parse forecast dates from the batch service and to write the
     * day key into daily forecasts built by parseWeatherResponse.
     */
    public static DateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Holds the most recent request address; parseWeatherResponse and fetchWeatherFromServer each
     * overwrite it, so after several calls it reflects only the last one.
     */
    public static String requestUrl = null;

    /**
     * Points to the JSONArray that fetchWeatherFromServer posts; it is assigned before the array
     * is filled, so it shows the complete body once that loop finishes.
     */
    public static JSONArray requestBody = null;

    /**
     * Created lazily by refreshLocatedWeather from the first Context it receives and then reused
     * for its longitude and latitude on later calls.
     */
    public static LocationPreferences locationPrefs;
    /**
     * Created lazily by refreshCityWeatherDetails or refreshLocatedWeather and reused afterwards,
     * so both read the same preference object.
     */
    public static WeatherPreferences weatherPrefs;

    /**
     * Sixteen suffixes, one of which parseWeatherResponse picks at random when the random-version
     * preference is set, prefixing it with "6."; index 3 gives "6.1.18".
     */
    public static String[] supportedVersions = {
            "1.12",
            "1.14",
            "1.15",
            "1.18",
            "1.19",
            "1.20",
            "1.21",
            "1.22",
            "2.0",
            "2.1",
            "3.0",
            "3.1",
            "3.3",
            "3.4",
            "4.0",
            "4.2"
    };


    /**
     * Writes the added-city map under the local weather data preference. loadSavedCities checks
     * ConfigStore's "local_weather_data" first and only falls back to this preference, so the two
     * paths must stay paired for a write here to be read back.
     */
    public static void saveLocationMap(Context context, Map<String, WeatherReport> map) {
        // The same builder settings appear on every read and write in this class; complex map key
        // serialization and disabled HTML escaping must match on both sides for a stored map to
        // deserialize the same way.
        Gson gson = new GsonBuilder()
                .enableComplexMapKeySerialization()
                .disableHtmlEscaping()
                .create();
        String serializedMap = gson.toJson(map);
        WeatherPreferences preferences = new WeatherPreferences(context);
        preferences.setLocalWeatherData(serializedMap);
    }

    /**
     * Advances the default city through getAllCities order, located city first and then saved
     * cities by sort order, and stores the new city's id and location flag. Returns null with a
     * toast when there are fewer than two cities; on a switch, asks WidgetReceiver to redraw the
     * widgets. If the stored id matches nothing, the search
     * index stays 0 and the city at index 1 is chosen.
     */
    public static WeatherReport switchToNextCity(Context context) {
        WeatherReport nextCity = null;
        // getAllCities puts located cities first, then added cities in SortOrderPrefs order, so
        // the rotation below walks that combined order.
        List<WeatherReport> allCities = getAllCities(context);
        WeatherPreferences preferences = new WeatherPreferences(context);
        String twoCityIdStr = preferences.getDefaultWeather();

        // An empty list and a single city both return early with a toast, which is why the
        // fallback to index 1 further down can never go out of range.
        if (allCities == null || allCities.size() == 0) {
            Toast.makeText(context, "请先添加城市", Toast.LENGTH_LONG).show();
            return null;
        }
        if (allCities.size() == 1) {
            Toast.makeText(context, "无更多城市可切换，请添加", Toast.LENGTH_LONG).show();
            return null;
        }

        // A stored id that matches no city leaves currentIndex at 0, so the second city is chosen,
        // the same result as a blank id.
        if (!StringUtils.isBlank(twoCityIdStr)) {
            int currentIndex = 0;
            for (int i = 0; i < allCities.size(); i++) {
                WeatherReport city = allCities.get(i);
                if (city != null && city.getCityId().equals(twoCityIdStr)) { // 匹配到当前城市
                    currentIndex = i;
                    break;
                }
            }
            // Wraps to the start past the end: with three cities and the current one at index 2,
            // nextIndex becomes 3 and is reset to 0.
            int nextIndex = currentIndex + 1;
            // 如果超出末尾，回到第一项
            if (nextIndex >= allCities.size()) {
                nextIndex = 0;
            }
            nextCity = allCities.get(nextIndex);
        } else {
            nextCity = allCities.get(1); // 如果为空，取第二个城市
        }

        if (nextCity != null) {
            // Both the id and the location flag are stored so the next switch can resume from this
            // city; getDefaultCity also reads this id first.
            preferences.setDefaultWeather("" + nextCity.getCityId());
            preferences.setDefaultWeatherLocat(nextCity.getIsLocation());
            String message = context.getResources().getString(R.string.widget_switch_city, nextCity.getCityName());
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            // setPackage limits the broadcast to receivers inside this app's own package.
            context.sendBroadcast(new Intent("com.telsatec.compass.widget.update").setPackage(context.getPackageName()));
        }

        return nextCity;
    }

    /**
     * Rotates only among added cities from getSavedCities, skipping any located city, and records
     * the choice in the two-city preference that getCurrentCity reads. Unlike switchToNextCity it
     * shows no toast on success and sends no broadcast; it returns null with a toast when fewer
     * than two cities exist.
     */
    public static WeatherReport switchToNextSavedCity(Context context) {
        WeatherReport nextCity = null;
        List<WeatherReport> savedCities = getSavedCities(context);
        WeatherPreferences preferences = new WeatherPreferences(context);
        String twoCityIdStr = preferences.getTwoCityWeather();

        if (savedCities == null || savedCities.size() == 0) {
            Toast.makeText(context, "请添加城市", Toast.LENGTH_LONG).show();
            return null;
        }
        if (savedCities.size() == 1) {
            Toast.makeText(context, "暂无更多城市", Toast.LENGTH_LONG).show();
            return null;
        }

        // An unmatched or blank stored id both end on index 1: unmatched leaves currentIndex 0 so
        // next is 1, and blank takes index 1 directly.
        if (!StringUtils.isBlank(twoCityIdStr)) {
            int currentIndex = 0;
            for (int i = 0; i < savedCities.size(); i++) {
                WeatherReport city = savedCities.get(i);
                if (city != null && city.getCityId().equals(twoCityIdStr)) { // 匹配到当前城市
                    currentIndex = i;
                    break;
                }
            }
            // With two cities and the current one at index 1, nextIndex is 2, which wraps to 0, so
            // two cities simply alternate.
            int nextIndex = currentIndex + 1;
            // 如果超出末尾，回到第一项
            if (nextIndex >= savedCities.size()) {
                nextIndex = 0;
            }
            nextCity = savedCities.get(nextIndex);
        } else {
            nextCity = savedCities.get(1);
        }

        if (nextCity != null) {
            preferences.setTwoCityWeather(nextCity.getCityId());
        }

        return nextCity;
    }

    /**
     * Refreshes every city in the collect map through SaveTask at most once per day unless
     * forceRefresh is set. On success with isNow set it stamps the time and broadcasts an update;
     * when no refresh is due the callback gets onFailure. An empty collect map returns before any
     * callback is called.
     */
    public static void refreshWeatherIfNeeded(Context context, boolean forceRefresh, final CollectDetailActivity.RefreshCallback callback) {
        final WeatherPreferences preferences = new WeatherPreferences(context);
        preferences.getCollect();

        // 获取已保存的城市Map
        Map<String, WeatherReport> savedCitiesMap = loadSavedCityMap(context);

        if (savedCitiesMap == null || savedCitiesMap.size() == 0) {
            return;
        }

        final List<WeatherReport> currentWeatherList = new ArrayList<>();
        // The ids are taken from a copy of the map's values, so later writes to the stored map do
        // not change the list being refreshed.
        currentWeatherList.addAll(new ArrayList<>(savedCitiesMap.values()));

        String lastUpdateTimeStr = preferences.getCollectUpdateTime();
        boolean shouldUpdate = true;
        Calendar today = Calendar.getInstance();
        Calendar lastUpdateCal = Calendar.getInstance();

        // A blank stamp leaves shouldUpdate true, so the first run always refreshes; a stamp that
        // fails to parse is printed and also leaves it true.
        if (!StringUtils.isBlank(lastUpdateTimeStr)) {
            try {
                Date parsedDate = getDateTimeFormat().parse(lastUpdateTimeStr);
                lastUpdateCal.setTime(parsedDate);
                // Zero or fewer days since the last stamp, as counted by DateUtil.daysBetween,
                // means this day's refresh already happened, so it is skipped.
                if (DateUtil.daysBetween(lastUpdateCal, today) <= 0) {
                    shouldUpdate = false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // 强制刷新时忽略上次更新时间
        if (!shouldUpdate && forceRefresh) {
            // forceRefresh only matters when the day check said no; it lifts that result and never
            // blocks a refresh that was due.
            shouldUpdate = true;
        }

        if (shouldUpdate) {
            List<String> cityIds = new ArrayList<>();
            for (int i = 0; i < currentWeatherList.size(); i++) {
                cityIds.add(currentWeatherList.get(i).getCityId());
            }

            // SaveTask receives every collected city id; this callback forwards its outcome to the
            // caller's RefreshCallback, which may be null.
            SaveTask task = new SaveTask(context, new SaveTask.SaveCallback() {
                @Override
                public void onError() {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }

                @Override
                public void onSuccess(Boolean isNow, WeatherReport weatherReport) {
                    if (callback != null) {
                        callback.onSuccess();
                    }

                    // Only when isNow is true are the stamp and the broadcast written, so a
                    // success without it leaves the next automatic refresh still due.
                    if (isNow) {
                        Calendar calendar = Calendar.getInstance();
                        String timeStr = getDateTimeFormat().format(calendar.getTime());
                        preferences.setCollectUpdateTime(timeStr);

                        // 发送广播通知界面更新
                        Intent intent = new Intent("com.telsatec.compass.action.collect.weather.update");
                        // The broadcast has no package set, so it is not limited to this app's
                        // receivers the way the widget update is.
                        context.sendBroadcast(intent);
                    }
                }
            });
            task.execute(cityIds);
        } else {
            // A refresh that is not yet due is reported as onFailure, so callers see the same
            // signal as for a failed request.
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    /**
     * 更新城市天气
     */
    public static WeatherReport updateCityWeather(Context context, List<String> cityIds, Long time) {
        // Fetches non-located weather for the ids and merges it into the collect map, keeping the
        // stored id and add time for known cities and stamping new ones with time when it is
        // non-null. It returns null when offline, when the first id is blank, or when the fetch
        // fails.
        if (!NetworkChecker.isNetworkAvailable(context)) {
            return null;
        }
        // Only the first id is checked here; blank ids later in the list reach
        // fetchWeatherFromServer, which leaves gaps for them in the posted array.
        if (cityIds == null || cityIds.size() <= 0 || cityIds.get(0) == null || cityIds.get(0).equals("")) {
            return null;
        }
        List<WeatherReport> weathers = fetchWeatherFromServer(context, cityIds, false);
        if (weathers == null) {
            return null;
        }
        WeatherReport weatherReport = null;
        try {
            Map<String, WeatherReport> locCityMaps = loadSavedCityMap(context);

            // weatherReport ends as the last element of the list, so the return value is the last
            // fetched report even when that one was skipped as null or blank.
            for (int i = 0; i < weathers.size(); i++) {
                weatherReport = weathers.get(i);
                if (weatherReport == null || StringUtils.isBlank(weatherReport.getCityId())) {
                    continue;
                }
                if (locCityMaps == null) {
                    locCityMaps = new HashMap<>();
                }
                // For a known city the fresh report inherits the stored add time, so re-fetching a
                // city never changes when it was first added.
                if (locCityMaps.containsKey(weatherReport.getCityId())) { // 更新操作
                    WeatherReport oldWeatherReport = locCityMaps.get(weatherReport.getCityId());
                    weatherReport.setCityId(oldWeatherReport.getCityId());
                    weatherReport.setAddCurrentMillis(oldWeatherReport.getAddCurrentMillis()); // 记录原来的添加时间
                } else {
                    if (time != null) {
                        weatherReport.setAddCurrentMillis(time);
                    }
                }
                locCityMaps.put(weatherReport.getCityId(), weatherReport);
            }
            // The map is written once after the loop, so a failure partway through leaves the
            // stored collect map untouched.
            saveSavedCities(context, locCityMaps);
            return weatherReport;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Optionally re-fetches the city through fetchSavedWeather, which also stores it, then
     * optionally overlays coordinate-based data using the city's row from CityDao and saves the
     * result into the added-city map. When getMyData is set, weather must be non-null because its
     * id is read before any null check.
     */
    public static WeatherReport refreshCityWeatherDetails(Context context, WeatherReport weather) {
        if (weatherPrefs == null) {
            weatherPrefs = new WeatherPreferences(context);
        }
        if (weatherPrefs.getGetMyData()) {
            List<String> cityIds = new ArrayList<>();
            cityIds.add(weather.getCityId());
            // The current time only matters when fetchSavedWeather sees the city for the first
            // time; a known city keeps its stored add time.
            WeatherReport weatherReport = fetchSavedWeather(context, cityIds, Long.valueOf(System.currentTimeMillis()));
            // On a failed fetch the caller's report is kept, so the overlay below still runs on
            // the older data.
            if (weatherReport != null) {
                weather = weatherReport;
            }
        }
        if (weather != null && weatherPrefs.getOtherCityGetCWeather()) {
            CityDao cityDao = new CityDao();
            // Only the first row for this id is used; when CityDao finds none, the report is
            // returned without the overlay.
            List<CityEntry> cityEntries = cityDao.queryById(context, weather.getCityId());
            if (cityEntries != null && cityEntries.size() > 0) {
                CityEntry city = cityEntries.get(0);
                if (city != null) {
                    // readCities puts lon in zipCode and lat in shortName: the same longitude,latitude as for located cities.
                    weather = parseWeatherResponse(context, weather, city.getZipCode() + "," + city.getShortName()); // 查询当前天气信息
                    saveCityToSavedMap(context, weather);
                }
            }
        }
        return weather;
    }

    /**
     * 将缓存中的城市设为当前定位城市
     */
    public static WeatherReport setCurrentCity(Context context, String cityId) {
        // Keeps only the given city in the location map, renamed from
        // LocationPreferences.getCityCn() and flagged as located, and returns it; returns null
        // when the id is not stored. Any exception is printed and the report found so far is
        // returned.
        WeatherReport weatherReport = null;
        try {
            Map<String, WeatherReport> locReportMap = loadLocationCities(context);
            if (locReportMap.containsKey(cityId)) {
                weatherReport = locReportMap.get(cityId);
                if (weatherReport != null) {
                    weatherReport.setCityName(new LocationPreferences(context).getCityCn());
                    weatherReport.setIsLocation(true);
                    // Clearing before the put makes the given city the only entry, so a later
                    // getFirstLocationCity returns it.
                    locReportMap.clear();
                    locReportMap.put(weatherReport.getCityId(), weatherReport);
                    saveLocationCities(context, locReportMap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return weatherReport;
    }

    /**
     * Same flow as refreshCityWeatherDetails for the located city, except that the overlay always
     * runs on a non-null report and uses the device coordinates from LocationPreferences. The
     * result replaces the whole location map through saveLocatedCityTemporarily.
     */
    public static WeatherReport refreshLocatedWeather(Context context, WeatherReport weather) {
        if (weatherPrefs == null) {
            weatherPrefs = new WeatherPreferences(context);
        }
        if (locationPrefs == null) {
            locationPrefs = new LocationPreferences(context);
        }
        if (weatherPrefs.getGetMyData()) {
            List<String> cityIds = new ArrayList<>();
            cityIds.add(weather.getCityId());
            WeatherReport weatherReport = fetchLocatedWeather(context, cityIds, Long.valueOf(System.currentTimeMillis())); // 获取定位信息

            if (weatherReport != null) {
                weather = weatherReport;
            }
        }
        if (weather != null) {
            // The location string is longitude first, then latitude, separated by a comma, the
            // same order as the CityDao path above.
            weather = parseWeatherResponse(context, weather, locationPrefs.getLongitude() + "," + locationPrefs.getLatitude());
            saveLocatedCityTemporarily(context, weather);
        }
        return weather;
    }

    /**
     * 更新定位城市天气
     */
    public static WeatherReport fetchLocatedWeather(Context context, List<String> cityIds, Long time) {
        // Fetches located weather and stores it as the single entry of the location map, adding
        // its id to the comma-separated id list. An empty id list also clears the whole
        // localWeatherSetting preference file before returning null; offline or a failed fetch
        // return null.
        if (!NetworkChecker.isNetworkAvailable(context)) {
            return null;
        }

        if (cityIds == null || cityIds.size() <= 0) {
            SharedPreferences sp = context.getSharedPreferences("localWeatherSetting", Context.MODE_PRIVATE);
            sp.edit().clear().apply();
            return null;
        }
        if (cityIds.get(0) == null || cityIds.get(0).equals("")) {
            return null;
        }
        List<WeatherReport> weathers = fetchWeatherFromServer(context, cityIds, true);
        if (weathers == null) {
            return null;
        }
        // Only on the first successful fetch ever is a last-update time recorded and the periodic
        // alarm scheduled; later fetches leave the alarm alone.
        if (WeatherAlarmUtils.isNeverUpdated(context)) {
            WeatherAlarmUtils.saveLastUpdateTime(context, System.currentTimeMillis());
            WeatherAlarmUtils.scheduleAlarm(context);
        }

        WeatherReport weatherReport = null;
        try {
            Map<String, WeatherReport> locMaps = loadLocationCities(context);
            for (int i = 0; i < weathers.size(); i++) {
                weatherReport = weathers.get(i);
                if (weatherReport == null || StringUtils.isBlank(weatherReport.getCityId())) {
                    continue;
                }
                // fetchWeatherFromServer sets isLocation from its bolLocated argument, so with
                // true here every report takes this branch.
                if (weatherReport.getIsLocation()) {
                    if (locMaps == null) {
                        locMaps = new HashMap<>();
                    }
                    if (locMaps.containsKey(weatherReport.getCityId())) {
                        WeatherReport oldWeatherReport = locMaps.get(weatherReport.getCityId());
                        weatherReport.setCityId(oldWeatherReport.getCityId());
                        weatherReport.setAddCurrentMillis(oldWeatherReport.getAddCurrentMillis());
                    } else {
                        if (time != null) { // 时间保存第一次请求的时间
                            weatherReport.setAddCurrentMillis(time);
                        }
                        // A city new to the location map gets the next SortOrderPrefs value, the
                        // same way added cities do on their first save.
                        long nextOrder = SortOrderPrefs.getNextOrder(context);
                        SortOrderPrefs.setOrder(context, weatherReport.getCityId(), nextOrder);
                    }
                    weatherReport.setCityName(new LocationPreferences(context).getCityCn());
                    weatherReport.setIsLocation(true);
                    // Clearing before each put means that with several ids only the last report
                    // survives in the stored location map.
                    locMaps.clear();
                    locMaps.put(weatherReport.getCityId(), weatherReport);
                }
                WeatherPreferences preferences = new WeatherPreferences(context);
                String allCityIdsExceptLocation = preferences.getAllCityidExceptLocation();
                // The id list is a string of ids each followed by a comma; a missing id is
                // appended, so "A," becomes "A,B,". The check is a plain substring test.
                if (StringUtils.isBlank(allCityIdsExceptLocation) || !allCityIdsExceptLocation.contains(weatherReport.getCityId())) {
                    allCityIdsExceptLocation = allCityIdsExceptLocation + weatherReport.getCityId() + ",";
                    preferences.setAllCityidExceptLocation(allCityIdsExceptLocation);
                }
            }
            saveLocationCities(context, locMaps);
        } catch (Exception e) {
            // Any failure while merging returns null and skips the write, so the previous location
            // map stays stored.
            e.printStackTrace();
            return null;
        }
        return weatherReport;
    }

    public static WeatherReport fetchSavedWeather(Context context, List<String> cityIds, Long time) {
        // Fetches non-located weather and merges it into the added-city map read by
        // loadSavedCities and written by saveLocationMap, without clearing other entries. New
        // cities get time as their add time and a sort order; every report is flagged non-located,
        // and its id is added to the id list.
        if (!NetworkChecker.isNetworkAvailable(context)) {
            return null;
        }
        // As in fetchLocatedWeather, an empty id list clears the whole localWeatherSetting
        // preference file before returning null.
        if (cityIds == null || cityIds.size() <= 0) {
            SharedPreferences sp = context.getSharedPreferences("localWeatherSetting", Context.MODE_PRIVATE);
            sp.edit().clear().apply();
            return null;
        }
        if (cityIds.get(0) == null || cityIds.get(0).equals("")) {
            return null;
        }
        List<WeatherReport> weathers = fetchWeatherFromServer(context, cityIds, false);
        if (weathers == null) {
            return null;
        }
        if (WeatherAlarmUtils.isNeverUpdated(context)) {
            WeatherAlarmUtils.saveLastUpdateTime(context, System.currentTimeMillis());
            WeatherAlarmUtils.scheduleAlarm(context);
        }

        WeatherReport weatherReport = null;
        try {
            Map<String, WeatherReport> locMaps = loadSavedCities(context);
            for (int i = 0; i < weathers.size(); i++) {
                weatherReport = weathers.get(i);
                if (weatherReport == null || StringUtils.isBlank(weatherReport.getCityId())) {
                    continue;
                }

                if (locMaps == null) {
                    locMaps = new HashMap<>();
                }
                if (locMaps.containsKey(weatherReport.getCityId())) { // 更新操作
                    WeatherReport oldWeatherReport = locMaps.get(weatherReport.getCityId());
                    weatherReport.setCityId(oldWeatherReport.getCityId());
                    weatherReport.setAddCurrentMillis(oldWeatherReport.getAddCurrentMillis()); // 保存原始存储时间
                } else {
                    if (time != null) {
                        weatherReport.setAddCurrentMillis(time);
                    }
                    if (!locMaps.containsKey(weatherReport.getCityId())) {
                        long nextOrder = SortOrderPrefs.getNextOrder(context);
                        SortOrderPrefs.setOrder(context, weatherReport.getCityId(), nextOrder);
                    }

                }
                // Reports are forced non-located here regardless of the flag
                // fetchWeatherFromServer set, so this map never holds located entries.
                weatherReport.setIsLocation(false);
                locMaps.put(weatherReport.getCityId(), weatherReport);
                WeatherPreferences preferences = new WeatherPreferences(context);
                String weatherPrefsAllCityidExceptLocation = preferences.getAllCityidExceptLocation();
                if (StringUtils.isBlank(weatherPrefsAllCityidExceptLocation) || !weatherPrefsAllCityidExceptLocation.contains(weatherReport.getCityId())) {
                    weatherPrefsAllCityidExceptLocation = weatherPrefsAllCityidExceptLocation + weatherReport.getCityId() + ",";
                    preferences.setAllCityidExceptLocation(weatherPrefsAllCityidExceptLocation);
                }
            }
            // The write happens once after every report is merged; an exception anywhere in the
            // loop returns null and the stored map is left as it was.
            saveLocationMap(context, locMaps);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return weatherReport;
    }

    /**
     * 获取格式化的时间
     */
    public static SimpleDateFormat getDateTimeFormat() {
        // Returns the shared static instance, not a copy, so every caller uses the same formatter
        // object.
        return dateTimeFormat;
    }

    /**
     * 保存新的收藏的城市
     */
    public static boolean saveSavedCity(Context context, WeatherReport weatherReport) {
        // Upserts one report into the collect map: a known id keeps its stored add time, a new one
        // gets the current time. Returns false only for a null report.
        if (weatherReport != null) {
            // 更新操作
            Map<String, WeatherReport> locMaps = loadSavedCityMap(context);
            // loadSavedCityMap returns an empty map rather than null, so the put below has a map
            // to write into.
            if (locMaps != null && locMaps.containsKey(weatherReport.getCityId())) {
                WeatherReport oldWeatherReport = locMaps.get(weatherReport.getCityId());
                weatherReport.setCityId(oldWeatherReport.getCityId());
                weatherReport.setAddCurrentMillis(oldWeatherReport.getAddCurrentMillis()); // 保存原始存储时间
            } else {
                weatherReport.setAddCurrentMillis(System.currentTimeMillis());
            }
            locMaps.put(weatherReport.getCityId(), weatherReport);
            saveSavedCities(context, locMaps);
            return true;
        }
        return false;
    }

    /**
     * 保存新的定位城市
     */
    public static boolean addLocationCity(Context context, WeatherReport weatherReport) {
        // Replaces the location map with this single city. The stored map is read only to carry
        // over an existing add time; a first save gets the current time, a sort order and an entry
        // in the id list.
        if (weatherReport != null) {
            // 更新操作
            Map<String, WeatherReport> locMaps = new HashMap<>();
            // A separate fresh map receives the put below, so any other located city stored before
            // is dropped when the map is written.
            Map<String, WeatherReport> savedCitiesMaps = loadLocationCities(context);
            if (savedCitiesMaps != null && savedCitiesMaps.containsKey(weatherReport.getCityId())) {
                WeatherReport oldWeatherReport = savedCitiesMaps.get(weatherReport.getCityId());
                weatherReport.setCityId(oldWeatherReport.getCityId());
                weatherReport.setAddCurrentMillis(oldWeatherReport.getAddCurrentMillis()); // 保存原始存储时间
            } else {  // 初次保存操作
                weatherReport.setAddCurrentMillis(System.currentTimeMillis());
                long nextOrder = SortOrderPrefs.getNextOrder(context);
                SortOrderPrefs.setOrder(context, weatherReport.getCityId(), nextOrder);
            }

            locMaps.put(weatherReport.getCityId(), weatherReport);
            WeatherPreferences preferences = new WeatherPreferences(context);
            String allCityIdsExceptLocation = preferences.getAllCityidExceptLocation();
            if (StringUtils.isBlank(allCityIdsExceptLocation) || !allCityIdsExceptLocation.contains(weatherReport.getCityId())) {
                allCityIdsExceptLocation = allCityIdsExceptLocation + weatherReport.getCityId() + ",";
                preferences.setAllCityidExceptLocation(allCityIdsExceptLocation);
            }
            saveLocationCities(context, locMaps);
            return true;
        }
        return false;
    }

    /**
     * 保存新的已添加城市
     */
    public static boolean addCollectedCity(Context context, WeatherReport weatherReport) {
        // Upserts one report into the added-city map read by loadSavedCities, keeping the stored
        // add time for a known id and assigning time plus a sort order for a new one, then adds
        // the id to the id list. Returns false only for a null report.
        if (weatherReport != null) {
            WeatherPreferences preferences = new WeatherPreferences(context);
            Map<String, WeatherReport> locMaps = loadSavedCities(context);
            if (locMaps == null) {
                locMaps = new HashMap<>();
            }
            if (locMaps.containsKey(weatherReport.getCityId())) { // 更新操作
                WeatherReport oldWeatherReport = locMaps.get(weatherReport.getCityId());
                weatherReport.setCityId(oldWeatherReport.getCityId());
                weatherReport.setAddCurrentMillis(oldWeatherReport.getAddCurrentMillis()); // 保存原始存储时间
            } else {  // 初次保存操作
                weatherReport.setAddCurrentMillis(System.currentTimeMillis());
                long nextOrder = SortOrderPrefs.getNextOrder(context);
                SortOrderPrefs.setOrder(context, weatherReport.getCityId(), nextOrder);
            }
            locMaps.put(weatherReport.getCityId(), weatherReport);
            String allCityIdsExceptLocation = preferences.getAllCityidExceptLocation();
            if (StringUtils.isBlank(allCityIdsExceptLocation) || !allCityIdsExceptLocation.contains(weatherReport.getCityId())) {
                allCityIdsExceptLocation = allCityIdsExceptLocation + weatherReport.getCityId() + ",";
                preferences.setAllCityidExceptLocation(allCityIdsExceptLocation);
            }
            saveLocationMap(context, locMaps);
            return true;
        }
        return false;
    }

    /**
     * 删除一个收藏的城市
     */
    public static void removeSavedCity(Context context, String cityId) {
        // Drops the id from the collect map and writes the map back even when the id was absent,
        // so the stored JSON is rewritten on every call.
        Map<String, WeatherReport> locMap = loadSavedCityMap(context);
        if (locMap != null && locMap.containsKey(cityId)) {
            locMap.remove(cityId);
        }
        saveSavedCities(context, locMap);
    }

    /**
     * Removes a city from the location map or the added-city map, chosen by isLocated, deletes its
     * sort order, strips "id," from the id list and persists. Returns true only when the id was
     * present in the chosen map.
     */
    public static boolean removeCityWeather(Context context, String cityId, boolean isLocated) {
        if (isLocated) {
            Map<String, WeatherReport> locMap = loadLocationCities(context);
            if (locMap != null && locMap.containsKey(cityId)) {
                WeatherPreferences preferences1 = new WeatherPreferences(context);
                String weatherPrefsAllCityidExceptLocation = preferences1.getAllCityidExceptLocation();
                // In the located branch, when the entry is null or the id is not in the list, all
                // LocationPreferences are cleared instead of editing the list.
                if (locMap.get(cityId) != null && !StringUtils.isBlank(weatherPrefsAllCityidExceptLocation) && weatherPrefsAllCityidExceptLocation.contains(cityId)) {
                    // Only the id with its trailing comma is stripped: removing B from "A,B,"
                    // leaves "A,".
                    weatherPrefsAllCityidExceptLocation = weatherPrefsAllCityidExceptLocation.replace(cityId + ",", "");
                    preferences1.setAllCityidExceptLocation(weatherPrefsAllCityidExceptLocation);
                } else {
                    LocationPreferences locPrefs = new LocationPreferences(context);
                    locPrefs.clearAll();
                }
                SortOrderPrefs.removeOrder(context, cityId);
                locMap.remove(cityId);
                saveLocationCities(context, locMap);
                return true;
            }
        } else {
            Map<String, WeatherReport> locMaps = loadSavedCities(context);
            if (locMaps != null && locMaps.containsKey(cityId)) {
                WeatherPreferences preferences1 = new WeatherPreferences(context);
                String weatherPrefsAllCityidExceptLocation = preferences1.getAllCityidExceptLocation();
                // Unlike the located branch this one does not check that the list contains the id;
                // a non-blank list is edited, and only a null entry or a blank list clears
                // LocationPreferences.
                if (locMaps.get(cityId) != null && !StringUtils.isBlank(weatherPrefsAllCityidExceptLocation)) {
                    weatherPrefsAllCityidExceptLocation = weatherPrefsAllCityidExceptLocation.replace(cityId + ",", "");
                    preferences1.setAllCityidExceptLocation(weatherPrefsAllCityidExceptLocation);
                } else {
                    LocationPreferences locPrefs = new LocationPreferences(context);
                    locPrefs.clearAll();
                }
                SortOrderPrefs.removeOrder(context, cityId);
                locMaps.remove(cityId);
                saveLocationMap(context, locMaps);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the added cities sorted by SortOrderPrefs, or an empty list rather than null when
     * none are stored. The non-located flag is set only on these in-memory objects and is not
     * written back.
     */
    public static List<WeatherReport> getSavedCities(Context context) {
        Map<String, WeatherReport> locMaps = loadSavedCities(context);
        List<WeatherReport> savedList = new ArrayList<>();
        if (locMaps != null && locMaps.size() > 0) {
            List<WeatherReport> list = new ArrayList<>(locMaps.values());
            for (WeatherReport weatherReport : list) {
                weatherReport.setIsLocation(false);
            }
            // 根据排序设置进行排序
            SortOrderPrefs.sortByOrder(context, list);
            // Sorting happens on a copy of the map's values; the stored map keeps no order of its
            // own.
            savedList.addAll(list);
        }
        return savedList;
    }

    /**
     * Builds the combined list used for switching and defaults: located entries first, flagged
     * located, then added cities flagged non-located and sorted by SortOrderPrefs. A city stored
     * in both maps appears twice; the flags are changed only in memory.
     */
    public static List<WeatherReport> getAllCities(Context context) {
        Map<String, WeatherReport> savedMaps = loadSavedCities(context);
        Map<String, WeatherReport> locMaps = loadLocationCities(context);
        List<WeatherReport> savedList = new ArrayList<>();
        List<WeatherReport> list; // 用于排序的临时列表

        if (locMaps != null && locMaps.size() > 0) {
            list = new ArrayList<>(locMaps.values());
            for (WeatherReport weatherReport : list) {
                weatherReport.setIsLocation(true);
            }
            savedList.addAll(list);
        }
        if (savedMaps != null && savedMaps.size() > 0) {
            list = new ArrayList<>(savedMaps.values());
            for (WeatherReport weatherReport : list) {
                weatherReport.setIsLocation(false);
            }
            // 根据排序设置进行排序
            SortOrderPrefs.sortByOrder(context, list);
            // The located entries are not passed through sortByOrder, so only the added cities
            // follow the saved order.
            savedList.addAll(list);
        }
        return savedList;
    }

    /**
     * Reads the collect map that saveSavedCities writes, which is separate from the added-city
     * map; a blank preference or a null parse result gives an empty HashMap.
     */
    public static Map<String, WeatherReport> loadSavedCityMap(Context context) {
        WeatherPreferences preferences = new WeatherPreferences(context);
        String weatherDataJson = preferences.getCollectWeatherData();

        Map<String, WeatherReport> locMaps = null;
        if (!StringUtils.isBlank(weatherDataJson)) {
            Gson gson = new GsonBuilder()
                    .enableComplexMapKeySerialization()
                    .disableHtmlEscaping()
                    .create();
            locMaps = gson.fromJson(weatherDataJson, new TypeToken<Map<String, WeatherReport>>() {
            }.getType());
        }
        if (locMaps == null) {
            locMaps = new HashMap<>();
        }
        return locMaps;
    }

    /**
     * Overlays a second service's data onto the given report in place and returns it after
     * fetchCityIndexes. It runs only when AppUtils.isProxyEnabled is false and showCWeather is
     * set. Any exception is printed and whatever fields were already updated stay; the index merge
     * still runs.
     */
    public static WeatherReport parseWeatherResponse(Context context, WeatherReport originalReport, String location) {
        WeatherReport weather = originalReport;
        if (weather == null) {
            return null;
        }
        try {
            WeatherPreferences preferences = new WeatherPreferences(context);
            // The request is skipped when isProxyEnabled returns true, whatever the variable's
            // name suggests.
            boolean isAppNotInWhitelist = AppUtils.isProxyEnabled(context);
            if (!isAppNotInWhitelist && preferences.getShowCWeather()) {
                String weatherVersion = preferences.getWeatherKVersion();
                if (preferences.getWeatherVersionRandom()) {
                    int supportedVersionCount = supportedVersions.length;
                    int rand = RandomUtil.randomInt(0, supportedVersionCount);
                    // Guards the index so that a value outside 0 to 15 falls back to 1, giving
                    // version "6.1.14".
                    if (rand >= supportedVersionCount || rand < 0) {
                        rand = 1;
                    }
                    weatherVersion = "6." + supportedVersions[rand];
                }
                // The base address is stored encrypted in preferences and decrypted with
                // FileUtil.key on every call; the location, fixed query flags, version and device
                // id are appended to it.
                String decryptedUrl = AesCipher.decrypt(preferences.getWeatherUrl(), FileUtil.key); // 获取解密的请求地址
                StringBuilder requestUrlBuilder = new StringBuilder()
                        .append(decryptedUrl)
                        .append("/")
                        .append(location)
                        .append("/weather")
                        .append("?lang=zh_CN&")
                        .append("span=16&")
                        .append("dailystart=-1&")
                        .append("hourlysteps=384&")
                        .append("alert=true&")
                        .append("version=")
                        .append(weatherVersion)
                        .append("&device_id=")
                        .append(AppUtils.getDeviceId(context));
                String weatherUrl = requestUrlBuilder.toString();
                requestUrl = weatherUrl;

                String responseStr = HttpHelper.fetch(weatherUrl);
                if (!StringUtils.isBlank(responseStr)) {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    // A missing status key throws and lands in the catch below, leaving the report
                    // unchanged.
                    String okStatus = jsonObject.getString("status");
                    if (!StringUtils.isBlank(okStatus) && okStatus.equals("ok")) {
                        JSONObject resultObj = jsonObject.getJSONObject("result");
                        JSONObject realTimeObj = resultObj.getJSONObject("realtime");
                        // Reusing the existing current conditions keeps fields this service does
                        // not send, such as the sunrise and moonrise set by
                        // fetchWeatherFromServer.
                        WeatherInfo weatherInfo = weather.getCurrentConditions();
                        if (weatherInfo == null) {
                            weatherInfo = new WeatherInfo();
                        }

                        // optInt truncates toward zero, so 23.7 becomes 23 and -3.7 becomes -3.
                        weatherInfo.setTemp(String.valueOf(realTimeObj.optInt("temperature")));

                        if (realTimeObj.has("apparent_temperature")) {
                            weatherInfo.setRealFeel(String.valueOf(realTimeObj.optInt("apparent_temperature")));
                        }

                        // Humidity arrives as a fraction and is scaled to a whole percent by
                        // truncation: 0.5 becomes 50.
                        weatherInfo.setHumidity("" + (int) (realTimeObj.getDouble("humidity") * 100));
                        weatherInfo.setVisibility(realTimeObj.optString("visibility"));

                        String skyconStr = realTimeObj.optString("skycon");
                        int weatherIndex = WeatherCodes.getConditionIndex(skyconStr);
                        weatherInfo.setIcon(String.valueOf(weatherIndex));

                        String weatherText = WeatherCodes.getConditionName(skyconStr);
                        weatherInfo.setWeather(weatherText);

                        String updateTime = jsonObject.getString("server_time");
                        weatherInfo.setUpdateTime(updateTime);
                        // The cast binds before the division, so 101325.0 becomes 101325 and
                        // integer division by 100 yields 1013.
                        weatherInfo.setPressure("" + (int) realTimeObj.getDouble("pressure") / 100);

                        JSONObject windObj = realTimeObj.getJSONObject("wind");
                        String windSpeed = windObj.getString("speed");
                        weatherInfo.setWindSpeed(windSpeed);

                        String windDir = WeatherTextHelper.getWindDirection(windObj.getDouble("direction"));
                        weatherInfo.setWindDirect(windDir);

                        String windPowerLevel = WeatherTextHelper.getWindForceLevel(windObj.getDouble("speed"));
                        weatherInfo.setWindPower(windPowerLevel);

                        // When air_quality is absent only the availability flag changes; pollutant
                        // values from an earlier fetch stay on the object, and each one present
                        // overwrites only its own field.
                        if (realTimeObj.has("air_quality")) {
                            weatherInfo.setAvailable(true);

                            JSONObject aqObj = realTimeObj.getJSONObject("air_quality");
                            if (aqObj.has("pm10")) {
                                weatherInfo.setPm10(aqObj.getString("pm10"));
                            }
                            if (aqObj.has("pm25")) {
                                weatherInfo.setPm25(aqObj.getString("pm25"));
                            }
                            if (aqObj.has("so2")) {
                                weatherInfo.setSo2(aqObj.getString("so2"));
                            }
                            if (aqObj.has("no2")) {
                                weatherInfo.setNo2(aqObj.getString("no2"));
                            }
                            if (aqObj.has("co")) {
                                weatherInfo.setCo(aqObj.getString("co"));
                            }
                            if (aqObj.has("o3")) {
                                weatherInfo.setO3(aqObj.getString("o3"));
                            }
                            if (aqObj.has("aqi")) {
                                JSONObject aqi = aqObj.getJSONObject("aqi");
                                String value = aqi.getString("chn");
                                // The national AQI value is cut to its integer part before
                                // storing.
                                value = AppUtils.getIntegerPart(value);
                                weatherInfo.setValue(value);
                            }
                        } else {
                            weatherInfo.setAvailable(false);
                        }

                        if (realTimeObj.has("life_index")) { // 生活指数
                            JSONObject LifeIndex = realTimeObj.getJSONObject("life_index");
                            // The comfort index goes into the notice body and its description into
                            // the title, the same mapping fetchWeatherFromServer uses.
                            if (LifeIndex.has("comfort")) {
                                JSONObject comfortObj = LifeIndex.getJSONObject("comfort");
                                WeatherInfo.Notice comfort = new WeatherInfo.Notice();
                                comfort.setBody(comfortObj.getString("index"));
                                comfort.setTitle(comfortObj.getString("desc"));
                                weatherInfo.setNotice(comfort);
                            }
                        }

                        // minutely is required: if it is missing, the throw skips alerts, hourly
                        // and daily, and a newly created weatherInfo is never attached because
                        // that happens further down.
                        JSONObject minuteObj = resultObj.getJSONObject("minutely"); // 分钟
                        WeatherInfo.Minutely minutely = new WeatherInfo.Minutely();
                        minutely.setNote(minuteObj.getString("datasource"));
                        minutely.setDescription(minuteObj.getString("description"));
                        weatherInfo.setTips(minutely.getDescription());

                        // Reading the array through getString and parsing it again works when the
                        // value is a JSON array, since getString returns its text.
                        JSONArray precipitationsArray = new JSONArray(minuteObj.getString("precipitation"));
                        int precipitationsArrayLen = precipitationsArray.length();
                        for (int i = 0; i < precipitationsArrayLen; i++) {
                            WeatherInfo.PrecipitationPoint point = new WeatherInfo.PrecipitationPoint();
                            point.amount = precipitationsArray.getDouble(i);
                            minutely.getPrecipitation().add(point);
                        }

                        JSONArray precipitations2hArray = new JSONArray(minuteObj.getString("precipitation_2h"));
                        int precipitations2hLen = precipitations2hArray.length();
                        for (int i = 0; i < precipitations2hLen; i++) {
                            WeatherInfo.PrecipitationPoint point = new WeatherInfo.PrecipitationPoint();
                            point.amount = precipitations2hArray.getDouble(i);
                            minutely.getPrecipitation2h().add(point);
                        }
                        weatherInfo.setMinutely(minutely);

                        weather.setCurrentConditions(weatherInfo);

                        // Alerts are rebuilt only when the alert status is "ok"; any other status
                        // leaves the previous alerts on the report.
                        JSONObject alertObj = resultObj.getJSONObject("alert");
                        String alertStatus = alertObj.getString("status");
                        if (!StringUtils.isBlank(alertStatus) && alertStatus.equals("ok")) {
                            JSONArray contentArr = alertObj.getJSONArray("content");
                            int contentSize = contentArr.length();
                            WeatherReport.WeatherAlert[] alerts = new WeatherReport.WeatherAlert[contentSize];
                            for (int i = 0; i < contentSize; i++) {
                                JSONObject alertJSON = contentArr.getJSONObject(i);
                                alerts[i] = new WeatherReport.WeatherAlert();
                                alerts[i].setTitle(alertJSON.getString("title"));
                                alerts[i].setContent(alertJSON.getString("description"));
                                alerts[i].setReserved(alertJSON.getString("alertId"));
                                // pubtimestamp is in seconds; multiplying the long by 1000 gives
                                // milliseconds with no int overflow.
                                long timestamp = alertJSON.getLong("pubtimestamp");
                                Date date = new Date();
                                date.setTime(1000 * timestamp);
                                alerts[i].setPubTime(minuteFormat.format(date));

                                // 获取预警类型
                                String alertCode = alertJSON.getString("code");
                                // The first two characters of the code pick the disaster type and
                                // the next two the colour level, so "0902" gives type "09" and
                                // level "02"; characters after the fourth are ignored.
                                if (!StringUtils.isBlank(alertCode) && alertCode.length() > 3) {
                                    String type = alertCode.substring(0, 2);
                                    String level = alertCode.substring(2, 4);
                                    alerts[i].setCode(alertCode);
                                    alerts[i].setLevel(WeatherCodes.getAlarmColor(level));
                                    alerts[i].setName(WeatherCodes.getDisasterName(type));
                                    alerts[i].setType(WeatherCodes.getDisasterName(type) + WeatherCodes.getAlarmColor(level));
                                }
                            }
                            // 数据处理, 清除重复预警
                            weather.getAlerts().clear();
                            // Keeps the first alert for each distinct code and drops alerts with
                            // no code, so codes shorter than four characters never appear, and two
                            // "0902" entries yield one.
                            List<String> alarmCodes = new ArrayList<>();
                            for (int i = 0; i < contentSize; i++) {
                                String code = alerts[i].getCode();
                                if (!StringUtils.isBlank(code) && !alarmCodes.contains(code)) {
                                    alarmCodes.add(code);
                                    weather.getAlerts().add(alerts[i]);
                                }
                            }
                        }

                        JSONObject hourlyObj = resultObj.getJSONObject("hourly");
                        String status = hourlyObj.getString("status");
                        // All hourly arrays are read by the temperature array's index, so each one
                        // needs at least as many items; a shorter one throws and ends the parsing
                        // here.
                        if (!StringUtils.isBlank(status) && status.equals("ok")) {
                            String description = hourlyObj.optString("description");
                            JSONArray precipitation = hourlyObj.getJSONArray("precipitation");
                            JSONArray temperature = hourlyObj.getJSONArray("temperature");
                            JSONArray wind = hourlyObj.getJSONArray("wind");
                            JSONArray humidity = hourlyObj.getJSONArray("humidity");
                            JSONArray cloud_rate = hourlyObj.getJSONArray("cloudrate");
                            JSONArray skycon = hourlyObj.getJSONArray("skycon");
                            JSONArray pressure = hourlyObj.getJSONArray("pressure");
                            JSONArray visibility = hourlyObj.getJSONArray("visibility");
                            JSONArray dswrf = hourlyObj.getJSONArray("dswrf");
                            JSONObject air_quality = hourlyObj.getJSONObject("air_quality");
                            JSONArray aqi = air_quality.getJSONArray("aqi");
                            JSONArray pm25 = air_quality.getJSONArray("pm25");

                            int hourlyItems = temperature.length();
                            Calendar checkCal = Calendar.getInstance();
                            // The cutoff is one hour before now, so with the time at 14:20 the
                            // 13:00 entry is dropped and the 14:00 entry is kept, keeping the
                            // current hour visible.
                            checkCal.add(Calendar.HOUR_OF_DAY, -1);
                            List<WeatherReport.HourlyWeather> hourliesList = new ArrayList<>();

                            for (int i = 0; i < hourlyItems; i++) {
                                JSONObject tempItem = temperature.getJSONObject(i);
                                String temperatureTimeStr = tempItem.getString("datetime");
                                Date date = isoMinuteFormat.parse(temperatureTimeStr);
                                if (date.getTime() > checkCal.getTimeInMillis()) {
                                    WeatherReport.HourlyWeather hourly = new WeatherReport.HourlyWeather();
                                    hourly.setDescription(description);
                                    String value = tempItem.getString("value");
                                    value = AppUtils.getIntegerPart(value);
                                    hourly.setTemp(value);
                                    hourly.setFullTime(minuteFormat.format(date));
                                    // Date.getHours gives the hour in the device's default time
                                    // zone, stored as text without a leading zero.
                                    hourly.setHour(String.valueOf(date.getHours()));

                                    JSONObject precipitationItem = precipitation.getJSONObject(i);
                                    hourly.setPrecipitation(precipitationItem.getString("value"));

                                    JSONObject windItem = wind.getJSONObject(i);
                                    // windSpeed and skyconStr are reused from the realtime
                                    // section; their realtime values were already stored, so
                                    // overwriting them here is harmless.
                                    windSpeed = windItem.getString("speed");
                                    hourly.setWindSpeed(windSpeed);
                                    hourly.setWindPower(WeatherTextHelper.getWindForceLevel(Double.valueOf(windSpeed)));
                                    hourly.setWindDir(WeatherTextHelper.getWindDirection(windItem.getDouble("direction")));

                                    JSONObject humidityItem = humidity.getJSONObject(i);
                                    hourly.setHumidity("" + (int) (humidityItem.getDouble("value") * 100)); //转换为百分比

                                    JSONObject cloudrateItem = cloud_rate.getJSONObject(i);
                                    hourly.setCloudRate(cloudrateItem.getString("value"));

                                    JSONObject skyconItem = skycon.getJSONObject(i);
                                    skyconStr = skyconItem.getString("value");
                                    // The hourly source gives one condition per hour, so the day
                                    // and night icons get the same index.
                                    hourly.setIconDay(String.valueOf(WeatherCodes.getConditionIndex(skyconStr)));
                                    hourly.setIconNight(String.valueOf(WeatherCodes.getConditionIndex(skyconStr)));
                                    hourly.setCondition(WeatherCodes.getConditionName(skyconStr));

                                    JSONObject pressureItem = pressure.getJSONObject(i);
                                    hourly.setPressure("" + (int) pressureItem.getDouble("value") / 100);

                                    JSONObject visibilityItem = visibility.getJSONObject(i);
                                    hourly.setVisibility(visibilityItem.getString("value"));

                                    JSONObject dswrfItem = dswrf.getJSONObject(i);
                                    hourly.setDswrf(dswrfItem.getString("value"));

                                    JSONObject aqiItem = aqi.getJSONObject(i);
                                    value = aqiItem.getJSONObject("value").getString("chn");
                                    value = AppUtils.getIntegerPart(value);
                                    hourly.setAqi(value);

                                    JSONObject pm25Item = pm25.getJSONObject(i);
                                    hourly.setPm25(pm25Item.getString("value"));

                                    hourliesList.add(hourly);
                                }
                            }
                            // The hourly list is replaced only after every entry parsed, so a
                            // throw midway leaves the old hourly list intact.
                            weather.getHourly().clear();
                            weather.getHourly().addAll(hourliesList);
                        }

                        JSONObject dailyObj = resultObj.getJSONObject("daily");
                        String dailyObjStatus = dailyObj.getString("status");
                        if (!StringUtils.isBlank(dailyObjStatus) && dailyObjStatus.equals("ok")) {
                            JSONArray dailyHumidity = dailyObj.getJSONArray("humidity");
                            JSONArray pressure = dailyObj.getJSONArray("pressure");
                            int dailyHumNum = dailyHumidity.length();
                            // Caps the day count at 15; this count also limits how many daily
                            // entries are kept in both branches below.
                            if (dailyHumNum > 15) {
                                dailyHumNum = 15;
                            }
                            // With getAllWeather set, each day is rebuilt from the full daily
                            // payload; otherwise only humidity and pressure are patched onto the
                            // days already stored.
                            if (preferences.getGetAllWeather()) {
                                JSONArray astro = dailyObj.getJSONArray("astro");
                                JSONArray precipitation = dailyObj.getJSONArray("precipitation");
                                JSONArray temperature = dailyObj.getJSONArray("temperature");
                                JSONArray wind = dailyObj.getJSONArray("wind");
                                JSONArray cloud_rate = dailyObj.getJSONArray("cloudrate");
                                JSONArray visibility = dailyObj.getJSONArray("visibility");
                                JSONArray dswrf = dailyObj.getJSONArray("dswrf");
                                JSONArray skycon08 = dailyObj.getJSONArray("skycon_08h_20h");
                                JSONArray skycon20 = dailyObj.getJSONArray("skycon_20h_32h");
                                JSONObject air_quality = dailyObj.getJSONObject("air_quality");
                                JSONObject life_index = dailyObj.getJSONObject("life_index");

                                List<DailyWeather> originForecastConditions = weather.getForecastConditions();
                                DailyWeather[] forecastCondArray;
                                // The array matches the existing forecast length when there is
                                // one, else the capped count; each JSON array must then have at
                                // least that many items or the throw aborts the daily update.
                                if (originForecastConditions != null && originForecastConditions.size() != 0) {
                                    forecastCondArray = new DailyWeather[originForecastConditions.size()];
                                } else {
                                    forecastCondArray = new DailyWeather[dailyHumNum];
                                }
                                int forecastCondArrayLen = forecastCondArray.length;
                                for (int i = 0; i < forecastCondArrayLen; i++) {
                                    // Existing day objects are reused so fields only the batch
                                    // service supplies, such as night wind, survive the overlay.
                                    if (originForecastConditions != null && originForecastConditions.size() > i) {
                                        DailyWeather oldFF = originForecastConditions.get(i);
                                        if (oldFF != null) {
                                            forecastCondArray[i] = oldFF;
                                        } else {
                                            forecastCondArray[i] = new DailyWeather();
                                        }
                                    } else {
                                        forecastCondArray[i] = new DailyWeather();
                                    }

                                    JSONObject dailyHumidityItem = dailyHumidity.getJSONObject(i);
                                    forecastCondArray[i].setHumidity("" + (int) (dailyHumidityItem.getDouble("avg") * 100));
                                    JSONObject pressureItem = pressure.getJSONObject(i);
                                    forecastCondArray[i].setPressure("" + (int) pressureItem.getDouble("avg") / 100);

                                    // Sun and moon times are recomputed only for a day with no
                                    // date yet, or when the current conditions carry no moonrise,
                                    // so values already set by fetchWeatherFromServer are kept.
                                    String date = forecastCondArray[i].getDate();
                                    String moonrise = weatherInfo.getMoonrise();
                                    if (StringUtils.isBlank(date) || StringUtils.isBlank(moonrise)) {
                                        JSONObject astroItem = astro.getJSONObject(i);
                                        // Only the date part of the astro entry is used; the time
                                        // is reset to midnight before the moon calculation.
                                        Date date1 = isoMinuteFormat.parse(astroItem.optString("date"));
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTime(date1);

                                        forecastCondArray[i].setDate(dayFormat.format(date1));
                                        // The calculation needs stored coordinates and API level
                                        // 26 or higher; otherwise the day only gets its date.
                                        if (!StringUtils.isBlank(weather.getLatitude()) && !StringUtils.isBlank(weather.getLongitude()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            calendar.set(Calendar.HOUR_OF_DAY, 0);
                                            calendar.set(Calendar.MINUTE, 0);
                                            MoonInfo moonInfo = MoonInfoFactory.buildMoonInfo(calendar, Double.valueOf(weather.getLatitude()), Double.valueOf(weather.getLongitude()));
                                            if (moonInfo != null) {
                                                if (moonInfo.getMoonset() != null) {
                                                    String moon_set = DateUtil.secondFormat.format(moonInfo.getMoonset().getTime());
                                                    forecastCondArray[i].setMoonSet(moon_set);
                                                }
                                                if (moonInfo.getMoonrise() != null) {
                                                    String moon_rise = DateUtil.secondFormat.format(moonInfo.getMoonrise().getTime());
                                                    forecastCondArray[i].setMoonRise(moon_rise);
                                                }
                                                if (moonInfo.getSunrise() != null) {
                                                    String sun_rise = DateUtil.secondFormat.format(moonInfo.getSunrise().getTime());
                                                    forecastCondArray[i].setSunrise(sun_rise);
                                                }
                                                if (moonInfo.getSunset() != null) {
                                                    String sun_set = DateUtil.secondFormat.format(moonInfo.getSunset().getTime());
                                                    forecastCondArray[i].setSunset(sun_set);
                                                }
                                                forecastCondArray[i].setMoonPhase(moonInfo.getPhaseName());
                                            }
                                        }
                                    }

                                    JSONObject temperatureItem = temperature.getJSONObject(i);
                                    String maxTemp = AppUtils.getIntegerPart(temperatureItem.getString("max"));
                                    String minTemp = AppUtils.getIntegerPart(temperatureItem.getString("min"));
                                    forecastCondArray[i].setTempDay(maxTemp);
                                    forecastCondArray[i].setTempNight(minTemp);

                                    JSONObject windItem = wind.getJSONObject(i);
                                    JSONObject windItemAvg = windItem.getJSONObject("avg");
                                    forecastCondArray[i].setWindSpeedDay(windItemAvg.getString("speed"));
                                    forecastCondArray[i].setWindDirectionDay(WeatherTextHelper.getWindDirection(windItemAvg.getDouble("direction")));

                                    String forceLevel = WeatherTextHelper.getWindForceLevel(windItemAvg.getDouble("speed"));
                                    // The force level gets the 级 suffix when it lacks one, so
                                    // every stored value ends with it.
                                    if (!StringUtils.isBlank(forceLevel) && !forceLevel.contains("级")) {
                                        forceLevel += "级";
                                    }
                                    forecastCondArray[i].setWindPowerDay(forceLevel);

                                    JSONObject cloudItem = cloud_rate.getJSONObject(i);
                                    String rate = cloudItem.getString("avg");
                                    forecastCondArray[i].setCloudRate(rate);
                                    JSONObject visibilityItem = visibility.getJSONObject(i);
                                    forecastCondArray[i].setVisibility(visibilityItem.getString("avg"));

                                    JSONObject dswrfItem = dswrf.getJSONObject(i);
                                    forecastCondArray[i].setDswrf(dswrfItem.getString("avg"));

                                    JSONObject item = skycon08.getJSONObject(i);
                                    skyconStr = item.getString("value");
                                    int weatherIndexDay = WeatherCodes.getConditionIndex(skyconStr);
                                    forecastCondArray[i].setImgDay(weatherIndexDay + "");
                                    forecastCondArray[i].setConditionDay(WeatherCodes.getConditionName(skyconStr));

                                    item = skycon20.getJSONObject(i);
                                    skyconStr = item.getString("value");
                                    int weatherIndexNight = WeatherCodes.getConditionIndex(skyconStr);
                                    forecastCondArray[i].setImgNight(weatherIndexNight + "");
                                    forecastCondArray[i].setConditionNight(WeatherCodes.getConditionName(skyconStr));

                                    JSONObject pcpItem = precipitation.getJSONObject(i);
                                    forecastCondArray[i].setIgnoredG(pcpItem.getString("avg"));

                                    // 获取pm25
                                    if (air_quality.has("pm25")) {
                                        // pm25 and aqi are averaged per day and cut to their
                                        // integer part.
                                        JSONArray pm25Arr = air_quality.getJSONArray("pm25");
                                        JSONObject pmObj = pm25Arr.getJSONObject(i);
                                        forecastCondArray[i].setPm25(AppUtils.getIntegerPart(pmObj.getString("avg")));
                                    }

                                    // 获取aqi
                                    forecastCondArray[i].setValue("");
                                    // The value is reset to an empty string first, so a day with
                                    // no national AQI shows empty instead of a stale number.
                                    if (air_quality.has("aqi")) {
                                        JSONArray aqiArr = air_quality.getJSONArray("aqi");
                                        JSONObject valueObj = aqiArr.getJSONObject(i).getJSONObject("avg");
                                        if (valueObj.has("chn") && !StringUtils.isBlank(valueObj.getString("chn"))) {
                                            forecastCondArray[i].setValue(AppUtils.getIntegerPart(valueObj.getString("chn")));
                                        }
                                    }

                                    // 获取舒适度
                                    if (life_index.has("comfort")) {
                                        // Each life index array is read by the same day index; a
                                        // missing index object leaves that day's field as it was
                                        // on reused objects.
                                        JSONArray comfortArr = life_index.getJSONArray("comfort");
                                        JSONObject comfortObj = comfortArr.getJSONObject(i);
                                        DailyWeather.Comfort comfort = new DailyWeather.Comfort();
                                        if (comfortObj.has("desc")) {
                                            comfort.setDescription(comfortObj.getString("desc"));
                                        }
                                        if (comfortObj.has("index")) {
                                            comfort.setIgnored(comfortObj.getString("index"));
                                        }
                                        forecastCondArray[i].setComfort(comfort);
                                    }

                                    // 获取洗车指数
                                    if (life_index.has("carWashing")) {
                                        // Same desc and index mapping as comfort, applied to the
                                        // car washing index.
                                        JSONArray carWashingArr = life_index.getJSONArray("carWashing");
                                        JSONObject carWashingObj = carWashingArr.getJSONObject(i);
                                        DailyWeather.CarWashing carWashing = new DailyWeather.CarWashing();
                                        if (carWashingObj.has("desc")) {
                                            carWashing.setDescription(carWashingObj.getString("desc"));
                                        }
                                        if (carWashingObj.has("index")) {
                                            carWashing.setIgnored(carWashingObj.getString("index"));
                                        }
                                        forecastCondArray[i].setCarWashing(carWashing);
                                    }

                                    // 获取紫外线强度
                                    if (life_index.has("ultraviolet")) {
                                        // Same desc and index mapping, applied to the ultraviolet
                                        // index.
                                        JSONArray uvInfo = life_index.getJSONArray("ultraviolet");
                                        JSONObject uv = uvInfo.getJSONObject(i);
                                        DailyWeather.UvIndex uvIndex = new DailyWeather.UvIndex();
                                        if (uv.has("desc")) {
                                            uvIndex.setDescription(uv.getString("desc"));
                                        }
                                        if (uv.has("index")) {
                                            uvIndex.setIgnored(uv.getString("index"));
                                        }
                                        forecastCondArray[i].setUvIndex(uvIndex);
                                    }

                                    // 获取感冒指数
                                    if (life_index.has("coldRisk")) {
                                        // Same desc and index mapping, applied to the cold risk
                                        // index.
                                        JSONArray coldRiskInfo = life_index.getJSONArray("coldRisk");
                                        JSONObject coldRiskObj = coldRiskInfo.getJSONObject(i);
                                        DailyWeather.ColdRisk coldRisk = new DailyWeather.ColdRisk();
                                        if (coldRiskObj.has("desc")) {
                                            coldRisk.setDescription(coldRiskObj.getString("desc"));
                                        }
                                        if (coldRiskObj.has("index")) {
                                            coldRisk.setIgnored(coldRiskObj.getString("index"));
                                        }
                                        forecastCondArray[i].setColdRisk(coldRisk);
                                    }
                                }

                                weather.getForecastConditions().clear();
                                // Only the first dailyHumNum entries are kept, so an existing
                                // 15-day list with a 16-day response stays at 15.
                                for (int i = 0; i < dailyHumNum; i++) {
                                    weather.getForecastConditions().add(forecastCondArray[i]);
                                }

                            } else {
                                // Patches humidity and pressure onto the first dailyHumNum stored
                                // days and keeps the rest unchanged; with no stored list nothing
                                // is written.
                                List<DailyWeather> originForecastConditions = weather.getForecastConditions();
                                if (originForecastConditions != null) {
                                    int forecastCondArrayLen = originForecastConditions.size();

                                    DailyWeather[] regFF = new DailyWeather[forecastCondArrayLen];
                                    for (int j = 0; j < forecastCondArrayLen; j++) {
                                        regFF[j] = originForecastConditions.get(j);
                                        if (j < dailyHumNum) {
                                            JSONObject humidityItem = dailyHumidity.getJSONObject(j);
                                            // Same conversions as the full branch: 0.5 becomes 50
                                            // percent, and 101325.0 becomes 1013.
                                            regFF[j].setHumidity("" + (int) (humidityItem.getDouble("avg") * 100));
                                            JSONObject pressureItem = pressure.getJSONObject(j);
                                            regFF[j].setPressure("" + (int) pressureItem.getDouble("avg") / 100);
                                        }
                                    }
                                    weather.getForecastConditions().clear();
                                    for (int j = 0; j < forecastCondArrayLen; j++) {
                                        weather.getForecastConditions().add(regFF[j]);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after both success and failure, so the index merge runs even when this overlay
        // made no change.
        return fetchCityIndexes(context, weather);
    }

    /**
     * Merges living indexes into the report's current conditions when isProxyEnabled is false and
     * getLivingData is set. The request id is the province field of the city's CityDao row; a
     * missing row or blank value returns the report unchanged. IO and JSON errors are printed and
     * the report is returned.
     */
    public static WeatherReport fetchCityIndexes(Context context, WeatherReport weather) {
        WeatherPreferences weatherPreferences = new WeatherPreferences(context);
        boolean isAppNotInWhitelist = AppUtils.isProxyEnabled(context);
        if (!isAppNotInWhitelist && weatherPreferences.getGetLivingData()) {
            String cityId;
            if (weather != null && !StringUtils.isBlank(weather.getCityId())) {
                CityDao cityDao = new CityDao();
                List<CityEntry> cityEntries = cityDao.queryById(context, weather.getCityId());
                if (cityEntries != null && cityEntries.size() > 0) {
                    CityEntry city = cityEntries.get(0);
                    cityId = (city != null) ? city.getProvince() : "";
                } else {
                    cityId = "";
                }
            } else {
                cityId = "";
            }
            if (StringUtils.isBlank(cityId)) {
                return weather;
            }
            try {
                // The base address is a fixed encrypted string decrypted with FileUtil.key; the id
                // is appended as the cityid query value.
                String decryptedUrl = AesCipher.decrypt("OeHAZ24Elz7B1w8d0R0Toto6jYY07DMxZWlraOG_X8QnZnP7gSdYYPpzIY4xo0PBEXOcEAdTarHZHWn9lB1eag", FileUtil.key);
                StringBuilder requestUrlBuilder = new StringBuilder()
                        .append(decryptedUrl)
                        .append("cityid=")
                        .append(cityId);
                String response = HttpHelper.fetch(requestUrlBuilder.toString());
                if (!StringUtils.isBlank(response)) {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a code of 200 with an index array in data changes the report; any other
                    // reply leaves it untouched.
                    if (jsonObject.has("code") && jsonObject.getInt("code") == 200) {
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        if (dataObj.has("index")) {
                            String indexStr = dataObj.getString("index");
                            JSONArray indexArr = new JSONArray(indexStr);
                            int indexLen = indexArr.length();
                            // The index list is changed in place on the report's current
                            // conditions object, not on a copy.
                            WeatherInfo curr = weather.getCurrentConditions();
                            WeatherInfo.IndexItem[] indexItems = new WeatherInfo.IndexItem[indexLen];

                            List<WeatherInfo.IndexItem> origin = curr.getIndexes();
                            int originSize;
                            if (origin != null) {
                                originSize = origin.size();
                            } else {
                                originSize = 0;
                            }

                            for (int i = 0; i < indexLen; i++) {
                                JSONObject indexItem = indexArr.getJSONObject(i);
                                String indexType = indexItem.getString("index_type_ch");
                                String indexContent = indexItem.getString("index_content");
                                String indexLevel = indexItem.getString("index_level");

                                // originSize is fixed before the loop: with stored indexes, items
                                // whose name matches get the new description and level and
                                // unmatched types are ignored; with none stored, every item is
                                // appended.
                                if (originSize != 0) {
                                    for (int j = 0; j < originSize; j++) {
                                        WeatherInfo.IndexItem item = origin.get(j);
                                        if (!StringUtils.isBlank(indexType) && indexType.equals(item.getName())) {
                                            item.setDesc(indexContent);
                                            item.setStatus(indexLevel);
                                            break;
                                        }
                                    }
                                } else {
                                    indexItems[i] = new WeatherInfo.IndexItem();
                                    indexItems[i].setRemark("");
                                    indexItems[i].setName(indexType);
                                    indexItems[i].setStatus(indexLevel);
                                    indexItems[i].setDesc(indexContent);
                                    curr.getIndexes().add(indexItems[i]);
                                }
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return weather;
    }

    /**
     * 根据 CityID 的获取对应的 WeatherReport
     */
    public static WeatherReport getCityById(Context context, String cityId) {
        // Looks the id up in the added-city map only; a located city is not found here.
        WeatherReport weatherReport = null;
        Map<String, WeatherReport> locMaps = loadSavedCities(context);
        if (locMaps != null && locMaps.containsKey(cityId)) {
            weatherReport = locMaps.get(cityId);
        }
        return weatherReport;
    }

    /**
     * Returns an arbitrary value from the location map, which fetchLocatedWeather and
     * addLocationCity keep to a single entry; null when the map is empty.
     */
    public static WeatherReport getFirstLocationCity(Context context) {
        WeatherReport weatherReport = null;
        Map<String, WeatherReport> cityMap = loadLocationCities(context);
        if (cityMap != null) {
            List<WeatherReport> list = new ArrayList<>(cityMap.values());
            if (list.size() > 0) {
                weatherReport = list.get(0);
            }
        }
        return weatherReport;
    }

    /**
     * 获取当前的城市信息
     *
     * @param isForceCollect 是否强制获取收藏
     */
    public static WeatherReport getCurrentCity(Context context, boolean isForceCollect) {
        // Returns the two-city choice from the added-city map, or else the first added city by
        // sort order. Without isForceCollect that fallback needs at least two added cities, so a
        // single one gives null.
        WeatherReport weatherReport = null;
        WeatherPreferences preferences = new WeatherPreferences(context);
        String twoCityIdStr = preferences.getTwoCityWeather();
        if (!StringUtils.isBlank(twoCityIdStr)) { // 如果不为空,根据 ID 选择
            weatherReport = getCityById(context, twoCityIdStr);
        }
        if (StringUtils.isBlank(twoCityIdStr) || weatherReport == null) {
            Map<String, WeatherReport> locMaps = loadSavedCities(context);
            if (locMaps != null && locMaps.size() > 0) {
                List<WeatherReport> list = new ArrayList<>(locMaps.values());
                if (list.size() > 0) {
                    // 根据排序设置进行排序
                    SortOrderPrefs.sortByOrder(context, list);

                    // With one added city and isForceCollect false, nothing is picked and null is
                    // returned.
                    if (!isForceCollect) { // 非强制时只有多于一个城市才取第一个
                        if (list.size() > 1) {
                            weatherReport = list.get(0);
                        }
                    } else {
                        weatherReport = list.get(0);
                    }
                }
            }
        }
        return weatherReport;
    }

    /**
     * Prefers the stored default city (default_weather, set by switchToNextCity), then the city id
     * from LocationPreferences, where blank and "0" count as unset. Otherwise
     * it returns the first of getAllCities, which puts the located city first. Null when there are
     * no cities.
     */
    public static WeatherReport getDefaultCity(Context context) {
        List<WeatherReport> allCities = getAllCities(context);
        WeatherReport weatherReport = null;
        if (allCities == null || allCities.size() == 0) {
            return null;
        }
        WeatherPreferences preferences = new WeatherPreferences(context);
        String cityId = preferences.getDefaultWeather();
        LocationPreferences locPrefs = new LocationPreferences(context);
        // A blank default falls back to the LocationPreferences city id; both that id and "0" are
        // treated as unset by the check below.
        if (StringUtils.isBlank(cityId)) cityId = locPrefs.getCityId();
        if (!StringUtils.isBlank(cityId) && !cityId.equals("0")) {
            // getLocationCityById checks the location map and then the added-city map, so a stored
            // default from either can match.
            weatherReport = getLocationCityById(context, cityId);
        }
        if (weatherReport == null) {
            weatherReport = allCities.get(0); // 默认选择第一个城市
        }
        return weatherReport;
    }

    /**
     * 获取以定位或者手动搜索的城市
     */
    public static WeatherReport getLocationCityById(Context context, String cityId) {
        // Searches the location map first and flags a hit as located in memory; otherwise returns
        // the added-city entry with its stored flag, or null.
        WeatherReport weatherReport = null;
        Map<String, WeatherReport> locMaps = loadLocationCities(context);
        if (locMaps != null && locMaps.containsKey(cityId)) {
            weatherReport = locMaps.get(cityId);
            weatherReport.setIsLocation(true);
        }
        Map<String, WeatherReport> locMaps1 = loadSavedCities(context);
        if (weatherReport == null && locMaps1 != null && locMaps1.containsKey(cityId)) {
            weatherReport = locMaps1.get(cityId);
        }
        return weatherReport;
    }

    /**
     * True when the id has a non-null entry in either the added-city map or the location map.
     */
    public static boolean hasCity(Context context, String cityId) {
        Map<String, WeatherReport> locMaps = loadSavedCities(context);
        if (locMaps != null && locMaps.containsKey(cityId) && locMaps.get(cityId) != null) {
            return true;
        }
        Map<String, WeatherReport> locMaps1 = loadLocationCities(context);
        if (locMaps1 != null && locMaps1.containsKey(cityId) && locMaps1.get(cityId) != null) {
            return true;
        }
        return false;
    }

    /**
     * Counts entries in both maps; a total of 9 or more is the limit, so 1 located plus 8 added
     * cities returns true. A city stored in both maps counts twice.
     */
    public static boolean isCityLimitReached(Context context) {
        Map<String, WeatherReport> savedWeatherReportMap = loadSavedCities(context);
        Map<String, WeatherReport> locReportMap = loadLocationCities(context);
        int size = 0;
        if (locReportMap != null) {
            size = 0 + locReportMap.size();
        }
        if (savedWeatherReportMap != null) {
            size += savedWeatherReportMap.size();
        }
        return size >= 9;
    }

    /**
     * 加载缓存的收藏数据
     */
    public static Map<String, WeatherReport> loadSavedCities(Context context) {
        // ConfigStore is initialized with the application context on every load, so this works
        // with any Context; a blank ConfigStore value falls back to the WeatherPreferences local
        // data.
        ConfigStore.init(context.getApplicationContext());
        String weatherDataJson = ConfigStore.getString("local_weather_data", "");
        if (StringUtils.isBlank(weatherDataJson)) {
            weatherDataJson = new WeatherPreferences(context).getLocalWeatherData();
        }

        Map<String, WeatherReport> locMaps = null;
        if (!StringUtils.isBlank(weatherDataJson)) {
            Gson gson = new GsonBuilder()
                    .enableComplexMapKeySerialization()
                    .disableHtmlEscaping()
                    .create();
            locMaps = gson.fromJson(weatherDataJson, new TypeToken<Map<String, WeatherReport>>() {
            }.getType());
        }
        // A blank source or a null parse result gives an empty HashMap, so callers get a map to
        // read or write rather than null.
        if (locMaps == null) {
            locMaps = new HashMap<>();
        }
        return locMaps;
    }

    /**
     * 加载缓存的定位城市天气
     */
    public static Map<String, WeatherReport> loadLocationCities(Context context) {
        // Same two-source read as loadSavedCities, for the location data: the ConfigStore key
        // first, then WeatherPreferences.
        ConfigStore.init(context.getApplicationContext());
        String weatherDataJson = ConfigStore.getString("location_weather_data", "");
        if (StringUtils.isBlank(weatherDataJson)) {
            weatherDataJson = new WeatherPreferences(context).getLocationWeatherData();
        }

        Map<String, WeatherReport> locMaps = null;
        if (!StringUtils.isBlank(weatherDataJson)) {
            Gson gson = new GsonBuilder()
                    .enableComplexMapKeySerialization()
                    .disableHtmlEscaping()
                    .create();
            locMaps = gson.fromJson(weatherDataJson, new TypeToken<Map<String, WeatherReport>>() {
            }.getType());
        }
        if (locMaps == null) {
            locMaps = new HashMap<>();
        }
        return locMaps;
    }

    /**
     * Posts the city ids in one request and builds a new WeatherReport per id from the reply, with
     * current conditions, up to 15 forecast days, hourly entries, limits and alerts. Returns null
     * when the ids are empty, showDWeather is off, isProxyEnabled is true, the reply is blank or
     * its msg is not "OK", or any parse step throws; nothing is stored here.
     */
    public static List<WeatherReport> fetchWeatherFromServer(Context context, List<String> cityIds, boolean bolLocated) {
        WeatherPreferences weatherPrefs = new WeatherPreferences(context);
        LocationPreferences locationPrefs = new LocationPreferences(context);
        if (cityIds == null || cityIds.size() <= 0 || !weatherPrefs.getShowDWeather()) {
            return null;
        }
        int size = cityIds.size();
        // Every located entry is paired with the device's coordinates in longitude,latitude order.
        String paramLocation = locationPrefs.getLongitude() + "," + locationPrefs.getLatitude();
        JSONArray body = new JSONArray();
        String url;
        try {
            requestBody = body;
            // Blank ids are skipped but indexes are kept, so org.json pads the gaps with null; for
            // located calls each item is a JSON object serialized to a string holding cityid and
            // location.
            for (int i = 0; i < size; i++) {
                if (!StringUtils.isBlank(cityIds.get(i))) {
                    if (bolLocated) {
                        JSONObject json = new JSONObject();
                        json.put("cityid", cityIds.get(i));
                        json.put("location", paramLocation);
                        body.put(i, json.toString());
                    } else {
                        body.put(i, cityIds.get(i));
                    }
                }
            }
            url = AesCipher.decrypt("RDGRW8sggmDtVEa7AuaItCH8yJxAxOEvLew6H-Q5s7-xmVnFJ4FB5UyAfmOFZ4Y5KCv4K6StzUiMmMdUuAIykg", FileUtil.key);
            requestUrl = url;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        try {
            String response;
            List<WeatherReport> weathers = new ArrayList<>();
            Calendar cala = Calendar.getInstance();
            cala.set(Calendar.HOUR_OF_DAY, 0);
            cala.set(Calendar.MINUTE, 0);

            boolean isAppNotInWhitelist = AppUtils.isProxyEnabled(context);
            if (isAppNotInWhitelist) {
                return null;
            }
            response = HttpHelper.post(url, body.toString());
            if (StringUtils.isBlank(response)) {
                return null;
            }
            JSONObject statusObject = new JSONObject(response);
            String status = statusObject.getString("msg");
            if (StringUtils.isBlank(status) || !status.equals("OK")) { // 数据异常
                return null;
            }

            // Each requested id, blank ones included, must be a key of the reply; a missing key
            // throws and the whole batch returns null.
            for (int i = 0; i < size; i++) {
                WeatherReport weatherReport = new WeatherReport();
                String tempCityId = cityIds.get(i);
                // Coordinates come from the stored report; for located calls with none stored, the
                // device coordinates fill in.
                WeatherReport weather = getLocationCityById(context, tempCityId);
                if (weather != null) {
                    weatherReport.setLongitude(weather.getLongitude());
                    weatherReport.setLatitude(weather.getLatitude());
                }
                // 没有缓存坐标时使用定位坐标
                if (StringUtils.isBlank(weatherReport.getLatitude()) && bolLocated) {
                    weatherReport.setLongitude(String.valueOf(locationPrefs.getLongitude()));
                    weatherReport.setLatitude(String.valueOf(locationPrefs.getLatitude()));
                }

                JSONObject currObj = statusObject.getJSONObject(tempCityId);
                JSONObject current = currObj.getJSONObject("current_conditions");
                WeatherInfo info = new WeatherInfo();
                if (current != null) {
                    info.setWeather(current.getString("weather"));
                    info.setTemp(current.getString("temp"));
                    info.setIcon(current.getString("icon"));
                    info.setHumidity(current.getString("humidity"));
                    info.setPressure(current.getString("pressure"));
                    info.setWindSpeed(current.getString("windspeed"));
                    info.setWindDirect(current.getString("winddirect"));
                    info.setWindPower(current.getString("windpower"));
                    info.setSummary(current.getString("conditionId"));
                    info.setRealFeel(current.getString("realFeel"));
                    info.setTips(current.getString("tips"));
                    info.setUvi(current.getString("uvi"));
                    info.setUpdateTime(current.getString("update_time"));
                    info.setVisibility(current.getString("visibility"));
                    // Sun and moon times for today are computed at local midnight when coordinates
                    // exist and the API level is at least 26; the phase name is stored through
                    // setDate.
                    if (!StringUtils.isBlank(weatherReport.getLatitude()) && !StringUtils.isBlank(weatherReport.getLongitude()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        MoonInfo moonInfo = MoonInfoFactory.buildMoonInfo(cala, Double.valueOf(weatherReport.getLatitude()), Double.valueOf(weatherReport.getLongitude()));
                        if (moonInfo != null) {
                            if (moonInfo.getSunrise() != null) {
                                String sun_rise = DateUtil.secondFormat.format(moonInfo.getSunrise().getTime());
                                info.setSunrise(sun_rise);
                            }
                            if (moonInfo.getSunset() != null) {
                                String sun_set = DateUtil.secondFormat.format(moonInfo.getSunset().getTime());
                                info.setSunset(sun_set);
                            }
                            if (moonInfo.getMoonset() != null) {
                                String moon_set = DateUtil.secondFormat.format(moonInfo.getMoonset().getTime());
                                info.setMoonset(moon_set);
                            }
                            if (moonInfo.getMoonrise() != null) {
                                String moon_rise = DateUtil.secondFormat.format(moonInfo.getMoonrise().getTime());
                                info.setMoonrise(moon_rise);
                            }
                            info.setDate(moonInfo.getPhaseName());
                        }
                    }

                    if (current.has("air")) {
                        info.setAvailable(true);
                        JSONObject air = current.getJSONObject("air");
                        // The air block's city name is stored through setForecast and its rank
                        // through setTimeSlot.
                        info.setForecast(air.getString("cityName"));
                        info.setPubTime(air.getString("pubtime"));
                        if (air.has("pm10")) {
                            info.setPm10(air.getString("pm10"));
                        }
                        if (air.has("pm25")) {
                            info.setPm25(air.getString("pm25"));
                        }
                        if (air.has("so2")) {
                            info.setSo2(air.getString("so2"));
                        }
                        if (air.has("no2")) {
                            info.setNo2(air.getString("no2"));
                        }
                        if (air.has("co")) {
                            info.setCo(air.getString("co"));
                        }
                        if (air.has("o3")) {
                            info.setO3(air.getString("o3"));
                        }
                        if (air.has("value")) {
                            info.setValue(air.getString("value"));
                        }
                        if (air.has("rank")) {
                            info.setTimeSlot(air.getString("rank"));
                        }
                    } else {
                        info.setAvailable(false);
                    }
                    // The index list is stored as a string and parsed again; each item maps day to
                    // remark, plus name, status and description.
                    if (current.has("indexs")) {
                        String indexStr = current.getString("indexs");
                        if (!StringUtils.isBlank(indexStr)) {
                            JSONArray indexArr = new JSONArray(indexStr);
                            int indexLen = indexArr.length();
                            WeatherInfo.IndexItem[] indexItems = new WeatherInfo.IndexItem[indexLen];
                            for (int i1 = 0; i1 < indexLen; i1++) {
                                JSONObject indexItem = indexArr.getJSONObject(i1);
                                indexItems[i1] = new WeatherInfo.IndexItem();
                                indexItems[i1].setRemark(indexItem.getString("day"));
                                indexItems[i1].setName(indexItem.getString("name"));
                                indexItems[i1].setStatus(indexItem.getString("status"));
                                indexItems[i1].setDesc(indexItem.getString("desc"));
                                info.getIndexes().add(indexItems[i1]);
                            }
                        }
                    }
                    // 体感舒适度
                    if (current.has("cycomfort")) {
                        JSONObject comfortObj = current.getJSONObject("cycomfort");
                        WeatherInfo.Notice comfort = new WeatherInfo.Notice();
                        comfort.setBody(comfortObj.getString("index"));
                        comfort.setTitle(comfortObj.getString("desc"));
                        info.setNotice(comfort);
                    }
                    // 解析每分钟降水值
                    if (current.has("minutely")) {
                        JSONObject minutelyObj = current.getJSONObject("minutely");
                        WeatherInfo.Minutely minutely = new WeatherInfo.Minutely();
                        minutely.setNote(minutelyObj.getString("datasource"));
                        minutely.setDescription(minutelyObj.getString("description"));

                        JSONArray precipitationsArray = new JSONArray(minutelyObj.getString("precipitation"));
                        int precipitationsArrayLen = precipitationsArray.length();
                        for (int i1 = 0; i1 < precipitationsArrayLen; i1++) {
                            WeatherInfo.PrecipitationPoint point = new WeatherInfo.PrecipitationPoint();
                            point.amount = precipitationsArray.getDouble(i1);
                            minutely.getPrecipitation().add(point);
                        }

                        JSONArray precipitations2hArray = new JSONArray(minutelyObj.getString("precipitation_2h"));
                        int precipitations2hLen = precipitations2hArray.length();
                        for (int i1 = 0; i1 < precipitations2hLen; i1++) {
                            WeatherInfo.PrecipitationPoint point = new WeatherInfo.PrecipitationPoint();
                            point.amount = precipitations2hArray.getDouble(i1);
                            minutely.getPrecipitation2h().add(point);
                        }
                        info.setMinutely(minutely);
                    }
                    weatherReport.setCurrentConditions(info);
                } else {
                    weatherReport.setCurrentConditions(null);
                }

                // The city id read here is replaced by the requested id at the end of the loop, so
                // the map key always matches the request.
                if (currObj != null && currObj.has("forecast_information")) {
                    JSONObject locObj = currObj.getJSONObject("forecast_information");
                    weatherReport.setCityId(locObj.getString("cityId"));

                    String cityName = locObj.getString("city_name");
                    // Replaces the name 崇礼县 with 崇礼区 before storing.
                    if (!StringUtils.isBlank(cityName) && cityName.equals("崇礼县")) {
                        cityName = "崇礼区";
                    }
                    weatherReport.setCityName(cityName);
                }

                if (currObj != null && currObj.has("datasource")) {
                    String datasource = currObj.getString("datasource");
                    weatherReport.setReserved(datasource);
                }

                if (currObj != null && currObj.has("forecast_conditions")) {
                    String forecast = currObj.getString("forecast_conditions");
                    JSONArray forecastArr = new JSONArray(forecast);
                    int forecastArrLen = forecastArr.length();
                    // Only the first 15 forecast days are kept, matching the cap
                    // parseWeatherResponse uses.
                    if (forecastArrLen > 15) { // 最多只取15天
                        forecastArrLen = 15;
                    }
                    DailyWeather[] forecastCond = new DailyWeather[forecastArrLen];
                    Calendar calendar = Calendar.getInstance();
                    for (int i1 = 0; i1 < forecastArrLen; i1++) {
                        JSONObject item = forecastArr.getJSONObject(i1);
                        forecastCond[i1] = new DailyWeather();
                        String date = item.getString("date");
                        if (!StringUtils.isBlank(date)) {
                            // The calendar follows each forecast date for the moon calculation
                            // below; a blank date leaves it on the previous day's date.
                            calendar.setTime(dayFormat.parse(date));
                        }
                        forecastCond[i1].setDate(date);
                        forecastCond[i1].setIgnoredR(item.getString("updatetime"));
                        String sunrise = item.getString("sunrise");
                        String sunset = item.getString("sunset");

                        Calendar set = Calendar.getInstance();
                        // Sunrise and sunset text from the reply is parsed by DateUtil and
                        // reformatted with its second-precision format; a value it cannot parse
                        // aborts the batch.
                        Date sunsetTime = DateUtil.parseDateTime(sunset);
                        set.setTime(sunsetTime);
                        Calendar rise = Calendar.getInstance();
                        rise.setTime(DateUtil.parseDateTime(sunrise));

                        String sun_rise = DateUtil.secondFormat.format(rise.getTime());
                        forecastCond[i1].setSunrise(sun_rise);
                        String sun_set = DateUtil.secondFormat.format(set.getTime());
                        forecastCond[i1].setSunset(sun_set);

                        forecastCond[i1].setConditionDay(item.getString("conditionDay"));
                        forecastCond[i1].setImgDay(item.getString("imgDay"));
                        forecastCond[i1].setTempDay(item.getString("tempDay"));
                        forecastCond[i1].setWindDirectionDay(item.getString("winddirectDay"));
                        forecastCond[i1].setWindPowerDay(item.getString("windpowerDay"));
                        forecastCond[i1].setWindSpeedDay(item.getString("windspeedDay"));
                        forecastCond[i1].setConditionNight(item.getString("conditionNight"));
                        forecastCond[i1].setImgNight(item.getString("imgNight"));
                        forecastCond[i1].setMoonPhase(item.getString("moonphase"));
                        forecastCond[i1].setMoonRise(item.getString("moonrise"));
                        forecastCond[i1].setMoonSet(item.getString("moonset"));
                        forecastCond[i1].setTempNight(item.getString("tempNight"));
                        forecastCond[i1].setWindDirectionNight(item.getString("winddirectNight"));
                        forecastCond[i1].setWindPowerNight(item.getString("windpowerNight"));
                        forecastCond[i1].setIgnoredY(item.getString("windspeedNight"));
                        forecastCond[i1].setPressure(item.getString("pressure"));
                        forecastCond[i1].setHumidity(item.getString("humidity"));
                        // 增加能见度、 PM2.5、 降水量、紫外线照射量、云量
                        if (item.has("pm25")) {
                            // These optional fields are set only when present, so a new report
                            // leaves them at their default otherwise.
                            forecastCond[i1].setPm25(item.getString("pm25"));
                        }
                        if (item.has("visibility")) {
                            forecastCond[i1].setVisibility(item.getString("visibility"));
                        }
                        if (item.has("precipitation")) {
                            forecastCond[i1].setIgnoredG(item.getString("precipitation"));
                        }
                        if (item.has("dswrf")) {
                            forecastCond[i1].setDswrf(item.getString("dswrf"));
                        }
                        if (item.has("cloudrate")) {
                            forecastCond[i1].setCloudRate(item.getString("cloudrate"));
                        }
                        // The AQI forecast value falls back to an empty string when the object or
                        // its value is missing or blank.
                        if (item.has("aqiForecast")) {
                            JSONObject aqiForecast = item.getJSONObject("aqiForecast");
                            if (aqiForecast.has("value") && !StringUtils.isBlank(aqiForecast.getString("value"))) {
                                forecastCond[i1].setValue(aqiForecast.getString("value"));
                            } else {
                                forecastCond[i1].setValue("");
                            }
                        } else {
                            forecastCond[i1].setValue("");
                        }

                        // 体感舒适度
                        if (item.has("cycomfort")) {
                            // These daily indexes use the key des rather than desc, and each is
                            // attached only when current conditions exist.
                            JSONObject cycomfort = item.getJSONObject("cycomfort");
                            if (current != null) {
                                DailyWeather.Comfort comfort = new DailyWeather.Comfort();
                                if (cycomfort.has("des")) {
                                    comfort.setDescription(cycomfort.getString("des"));
                                }
                                if (cycomfort.has("index")) {
                                    comfort.setIgnored(cycomfort.getString("index"));
                                }
                                forecastCond[i1].setComfort(comfort);
                            }
                        }
                        // 洗车指数
                        if (item.has("cycarWashing")) {
                            JSONObject cycarWashing = item.getJSONObject("cycarWashing");
                            if (current != null) {
                                DailyWeather.CarWashing carWashing = new DailyWeather.CarWashing();
                                if (cycarWashing.has("des")) {
                                    carWashing.setDescription(cycarWashing.getString("des"));
                                }
                                if (cycarWashing.has("index")) {
                                    carWashing.setIgnored(cycarWashing.getString("index"));
                                }
                                forecastCond[i1].setCarWashing(carWashing);
                            }
                        }
                        // 紫外线指数
                        if (item.has("cyuvi")) {
                            JSONObject cyuvi = item.getJSONObject("cyuvi");
                            if (current != null) {
                                DailyWeather.UvIndex uvIndex = new DailyWeather.UvIndex();
                                if (cyuvi.has("des")) {
                                    uvIndex.setDescription(cyuvi.getString("des"));
                                }
                                if (cyuvi.has("index")) {
                                    uvIndex.setIgnored(cyuvi.getString("index"));
                                }
                                forecastCond[i1].setUvIndex(uvIndex);
                            }
                        }
                        // 感冒指数
                        if (item.has("cycoldRisk")) {
                            JSONObject cycoldRisk = item.getJSONObject("cycoldRisk");
                            if (current != null) {
                                DailyWeather.ColdRisk coldRisk = new DailyWeather.ColdRisk();
                                if (cycoldRisk.has("des")) {
                                    coldRisk.setDescription(cycoldRisk.getString("des"));
                                }
                                if (cycoldRisk.has("index")) {
                                    coldRisk.setIgnored(cycoldRisk.getString("index"));
                                }
                                forecastCond[i1].setColdRisk(coldRisk);
                            }
                        }

                        // When coordinates exist and the API level is at least 26, the locally
                        // computed sun and moon times replace the values from the reply.
                        if (!StringUtils.isBlank(weatherReport.getLatitude()) && !StringUtils.isBlank(weatherReport.getLongitude()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            calendar.set(Calendar.HOUR_OF_DAY, 0);
                            calendar.set(Calendar.MINUTE, 0);
                            MoonInfo moonInfo = MoonInfoFactory.buildMoonInfo(calendar, Double.valueOf(weatherReport.getLatitude()), Double.valueOf(weatherReport.getLongitude()));
                            if (moonInfo != null) {
                                if (moonInfo.getMoonset() != null) {
                                    String moon_set = DateUtil.secondFormat.format(moonInfo.getMoonset().getTime());
                                    forecastCond[i1].setMoonSet(moon_set);
                                }
                                if (moonInfo.getMoonrise() != null) {
                                    String moon_rise = DateUtil.secondFormat.format(moonInfo.getMoonrise().getTime());
                                    forecastCond[i1].setMoonRise(moon_rise);
                                }
                                if (moonInfo.getSunrise() != null) {
                                    String sun_rise1 = DateUtil.secondFormat.format(moonInfo.getSunrise().getTime());
                                    forecastCond[i1].setSunrise(sun_rise1);
                                }
                                if (moonInfo.getSunset() != null) {
                                    String sun_set1 = DateUtil.secondFormat.format(moonInfo.getSunset().getTime());
                                    forecastCond[i1].setSunset(sun_set1);
                                }
                                forecastCond[i1].setMoonPhase(moonInfo.getPhaseName());
                            }
                        }
                    }
                    for (int i1 = 0; i1 < forecastArrLen; i1++) {
                        weatherReport.getForecastConditions().add(forecastCond[i1]);
                    }

                    // 小时预报
                    if (currObj != null && currObj.has("hourly")) {
                        // Hourly entries, limits and alerts are read only inside the
                        // forecast_conditions branch, so a reply without forecasts gets none of
                        // them.
                        String hourlyStr = currObj.getString("hourly");
                        JSONArray hourlyArr = new JSONArray(hourlyStr);
                        int hourlyArrLen = hourlyArr.length();
                        WeatherReport.HourlyWeather[] hourlies = new WeatherReport.HourlyWeather[hourlyArrLen];
                        for (int i1 = 0; i1 < hourlyArrLen; i1++) {
                            JSONObject hourlyItem = hourlyArr.getJSONObject(i1);
                            hourlies[i1] = new WeatherReport.HourlyWeather();

                            hourlies[i1].setCondition(hourlyItem.getString("condition"));
                            hourlies[i1].setHour(hourlyItem.getString("hour"));
                            hourlies[i1].setHumidity(hourlyItem.getString("humidity"));
                            hourlies[i1].setIconDay(hourlyItem.getString("iconDay"));
                            hourlies[i1].setIconNight(hourlyItem.getString("iconNight"));
                            hourlies[i1].setPressure(hourlyItem.getString("pressure"));
                            hourlies[i1].setReserved(hourlyItem.getString("realFeel"));
                            String temp = hourlyItem.getString("temp");
                            // The hourly temperature is cut at the decimal point as text, so
                            // "23.6" becomes "23".
                            if (temp.contains(".")) {
                                temp = temp.substring(0, temp.indexOf("."));
                            }
                            hourlies[i1].setTemp(temp);
                            hourlies[i1].setReservedExtra(hourlyItem.getString("uvi"));
                            hourlies[i1].setWindDir(hourlyItem.getString("windDir"));
                            hourlies[i1].setWindSpeed(hourlyItem.getString("windSpeed"));
                            // The wind level is derived from the stored speed string; a speed that
                            // is not a number throws and fails the whole batch.
                            hourlies[i1].setWindPower(WeatherTextHelper.getWindLevel(Float.valueOf(hourlies[i1].getWindSpeed())));
                            hourlies[i1].setDescription(hourlyItem.getString("description"));

                            // 增加aqi、 PM2.5、 能见度、降水量、紫外线照射量、云量
                            if (hourlyItem.has("aqi")) {
                                hourlies[i1].setAqi(hourlyItem.getString("aqi"));
                            }
                            if (hourlyItem.has("pm25")) {
                                hourlies[i1].setPm25(hourlyItem.getString("pm25"));
                            }
                            if (hourlyItem.has("visibility")) {
                                hourlies[i1].setVisibility(hourlyItem.getString("visibility"));
                            }
                            if (hourlyItem.has("fullTime")) {
                                hourlies[i1].setFullTime(hourlyItem.getString("fullTime"));
                            }
                            if (hourlyItem.has("precipitation")) {
                                hourlies[i1].setPrecipitation(hourlyItem.getString("precipitation"));
                            }
                            if (hourlyItem.has("dswrf")) {
                                hourlies[i1].setDswrf(hourlyItem.getString("dswrf"));
                            }
                            if (hourlyItem.has("cloudrate")) {
                                hourlies[i1].setCloudRate(hourlyItem.getString("cloudrate"));
                            }
                        }
                        for (int i1 = 0; i1 < hourlyArrLen; i1++) {
                            weatherReport.getHourly().add(hourlies[i1]);
                        }
                    }

                    if (currObj != null && currObj.has("limit")) {
                        String limitStr = currObj.getString("limit");
                        if (!StringUtils.isBlank(limitStr)) {
                            JSONArray limitArr = new JSONArray(limitStr);
                            int limitArrLen = limitArr.length();
                            WeatherReport.WeatherPrompt[] limits = new WeatherReport.WeatherPrompt[limitArrLen];
                            for (int i1 = 0; i1 < limitArrLen; i1++) {
                                JSONObject item = limitArr.getJSONObject(i1);
                                limits[i1] = new WeatherReport.WeatherPrompt();
                                limits[i1].setDate(item.getString("date"));
                                limits[i1].setPrompt(item.getString("prompt"));
                            }
                            // Limits are added in reply order with their date and prompt text
                            // unchanged.
                            for (int i1 = 0; i1 < limitArrLen; i1++) {
                                weatherReport.getLimits().add(limits[i1]);
                            }
                        }

                    }

                    // 气象预警
                    if (currObj != null && currObj.has("alert")) {
                        String alertStr = currObj.getString("alert");
                        if (!StringUtils.isBlank(alertStr)) {
                            JSONArray alertArr = new JSONArray(alertStr);
                            int alertArrLen = alertArr.length();
                            WeatherReport.WeatherAlert[] alerts = new WeatherReport.WeatherAlert[alertArrLen];
                            for (int i1 = 0; i1 < alertArrLen; i1++) {
                                JSONObject item = alertArr.getJSONObject(i1);
                                alerts[i1] = new WeatherReport.WeatherAlert();
                                alerts[i1].setContent(item.getString("content"));
                                alerts[i1].setReserved(item.getString("infoid"));
                                alerts[i1].setTitle(item.getString("title"));
                                alerts[i1].setPubTime(item.getString("pub_time"));
                                alerts[i1].setLevel(item.getString("level"));
                                alerts[i1].setName(item.getString("name"));
                                alerts[i1].setType(item.getString("type"));
                            }
                            for (int i1 = 0; i1 < alertArrLen; i1++) {
                                WeatherReport.WeatherAlert alert = alerts[i1];
                                String[] meteoTexts = WarningTexts.getWarningTexts(alert.getName());
                                // Only alerts whose name has warning texts from WarningTexts are
                                // kept.
                                if (meteoTexts != null && meteoTexts.length > 0) { // 此处必须要存在文本值
                                    weatherReport.getAlerts().add(alert);
                                }
                            }
                        }
                    }
                }
                // The fetch time, the located flag and the requested id are set last, after all
                // parsing, so they override any value taken from the reply.
                weatherReport.setCurrentDateTime(System.currentTimeMillis()); // 更新时间
                weatherReport.setIsLocation(bolLocated); // 是否为定位
                weatherReport.setCityId(tempCityId);
                weathers.add(weatherReport);
            }
            return weathers;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取服务器上的第一个 weather
     */
    public static WeatherReport getFirstFetchedCity(Context context, List<String> cityidList) {
        // Fetches non-located weather without storing it and returns the first report, or null on
        // any failure or an empty result.
        List<WeatherReport> list = fetchWeatherFromServer(context, cityidList, false);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 保存已添加城市缓存
     */
    public static void saveSavedCities(Context context, Map<String, WeatherReport> locMaps) {
        // Writes the collect map read by loadSavedCityMap; it is separate from the added-city map
        // that saveLocationMap writes.
        Gson gson = new GsonBuilder()
                .enableComplexMapKeySerialization()
                .disableHtmlEscaping()
                .create();
        String serializedMap = gson.toJson(locMaps);
        WeatherPreferences preferences = new WeatherPreferences(context);
        preferences.setCollectWeatherData(serializedMap);
    }

    /**
     * Upserts one report into the added-city map by its id, replacing any stored entry outright,
     * including its add time, and writes through saveLocationMap.
     */
    public static void saveCityToSavedMap(Context context, WeatherReport weatherReport) {
        if (weatherReport != null) {
            Map<String, WeatherReport> weatherReportMaps = loadSavedCities(context);
            weatherReportMaps.put(weatherReport.getCityId(), weatherReport);
            saveLocationMap(context, weatherReportMaps);
        }
    }

    /**
     * Replaces the whole location map with this one report; any exception during the write is
     * printed and ignored.
     */
    public static void saveLocatedCityTemporarily(Context context, WeatherReport weatherReport) {
        if (weatherReport != null) {
            try {
                Map<String, WeatherReport> locReportMap = new HashMap<>();
                locReportMap.put(weatherReport.getCityId(), weatherReport);
                saveLocationCities(context, locReportMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存定位城市缓存
     */
    public static void saveLocationCities(Context context, Map<String, WeatherReport> locMaps) {
        // Writes the location map to WeatherPreferences; loadLocationCities reads ConfigStore
        // first and falls back to this preference.
        Gson gson = new GsonBuilder()
                .enableComplexMapKeySerialization()
                .disableHtmlEscaping()
                .create();
        String serializedMap = gson.toJson(locMaps);
        WeatherPreferences preferences = new WeatherPreferences(context);
        preferences.setLocationWeatherData(serializedMap);
    }

}
