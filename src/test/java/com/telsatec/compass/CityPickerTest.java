/*
 * Drives the city picker (WeatherAddCity) end to end under Robolectric, with a StandInServer rule
 * in force for each test. at() sets where the device is and what the geocoder answers, and
 * weatherTab() goes through the start screen into the main activity's weather tab. picker() and
 * pick() carry each startActivityForResult round trip by hand: they build the picker from the
 * intent main started, then feed its result back to main. temp() and waitFor() poll the main
 * looper until asynchronous weather loads appear, and find() and row() search view trees by id or
 * by text.
 */
package com.telsatec.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocationClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import app.weather.CityDbLoader;
import app.weather.WeatherReport;
import com.telsatec.compass.citypicker.WeatherAddCity;
import weather.WeatherStorage;
import weatherserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CityPickerTest {
    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void hotCityThenLocatedCityFromTheWeatherTabEachShowTheirOwnWeather() throws Exception {
        at(30.259, 120.130, "浙江省", "杭州市", "西湖区");
        MainActivity main = weatherTab();
        WeatherAddCity picker = picker(main);
        // row() returns the parent of the TextView reading 北京, so the click lands on the whole row
        // rather than on the label.
        row(picker.findViewById(R.id.rv_city_picker_city_list), "北京").performClick();
        pick(main, picker);
        assertEquals("3", temp(main, "北京"));

        main.findViewById(R.id.add_img).performClick();
        picker = picker(main);
        // Tapping the search icon is expected to return the located city, whose page is then
        // titled with the district 西湖区 given to at().
        picker.findViewById(R.id.iv_search).performClick();
        pick(main, picker);
        assertEquals("8", temp(main, "西湖区"));

        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        // Page 1 was selected without smooth scrolling, so the pager's scroll position jumps at
        // once and currentPage() finds that page on the next poll; it must still show Beijing's
        // own temperature.
        assertEquals("3", temp(main, "北京"));
    }

    @Test
    public void thePickersLocationRowLocatesTheCity() throws Exception {
        at(30.259, 120.130, "浙江省", "杭州市", "西湖区");
        WeatherAddCity picker = picker(weatherTab());
        RecyclerView list = picker.findViewById(R.id.rv_city_picker_city_list);
        // Child 0 of the list is the location row; its container takes the click.
        list.getChildAt(0).findViewById(R.id.location_container).performClick();
        waitFor(() -> picker.isFinishing());
        // 1185 is the city id this test expects for the location set by at().
        assertEquals("1185", shadowOf(picker).getResultIntent().getStringExtra("cityid"));
        assertTrue(shadowOf(picker).getResultIntent().getBooleanExtra("isLocation", false));
    }

    @Test
    public void searchedCityIsReturnedOnceAndRefusedWhenAlreadyStored() {
        CityDbLoader.initCityDatabase(RuntimeEnvironment.getApplication());
        WeatherAddCity picker = Robolectric.buildActivity(WeatherAddCity.class).setup().get();
        ((EditText) picker.findViewById(R.id.et_search)).setText("杭州");
        // Idling runs the work the text change queued on the main looper, so search results are in
        // the list before row() looks for 杭州.
        shadowOf(Looper.getMainLooper()).idle();
        row(picker.findViewById(R.id.rv_city_picker_city_list), "杭州").performClick();

        assertEquals(2, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("杭州", result.getStringExtra("city"));
        assertEquals("1185", result.getStringExtra("cityid"));

        WeatherReport stored = new WeatherReport();
        stored.setCityId("1185");
        stored.setCityName("杭州");
        // With 杭州 (id 1185) stored as a collected city, a second picker given the same search must
        // refuse it: it stays open and toasts string_already_added.
        WeatherStorage.addCollectedCity(picker, stored);
        WeatherAddCity again = Robolectric.buildActivity(WeatherAddCity.class).setup().get();
        ((EditText) again.findViewById(R.id.et_search)).setText("杭州");
        shadowOf(Looper.getMainLooper()).idle();
        row(again.findViewById(R.id.rv_city_picker_city_list), "杭州").performClick();
        assertFalse(again.isFinishing());
        assertEquals(again.getString(R.string.string_already_added), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theKeyboardsSearchKeyLeavesThePickerOpen() {
        WeatherAddCity picker = Robolectric.buildActivity(WeatherAddCity.class).setup().get();
        EditText search = picker.findViewById(R.id.et_search);
        search.setText("杭州");
        // onEditorAction with IME_ACTION_SEARCH imitates the keyboard's search key; the picker
        // must not treat it as a pick and finish.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertFalse(picker.isFinishing());
    }

    /**
     * Grants fine location, enables GPS with a last known location at lat/lon stamped with the
     * current time, and makes the geocoder from AMapLocationClient.getGeocoder answer reverse
     * lookups with one address of province, city and district.
     */
    private static void at(double lat, double lon, String province, String city, String district) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea(province);
        address.setLocality(city);
        address.setSubLocality(district);
        shadowOf(AMapLocationClient.getGeocoder(app)).setFromLocation(Collections.singletonList(address));
    }

    /** The launcher, its consent agreed, and the weather tab, which opens the picker. */
    private static MainActivity weatherTab() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The latest dialog is the consent prompt; tapping dialog_ok makes the start screen start
        // MainActivity, whose intent is taken on the next line.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.tab_weather).performClick();
        return main;
    }

    /**
     * Idles so main's click reaches startActivityForResult, checks request code 3 with peek, which
     * leaves the record queued, then consumes the same intent with getNextStartedActivity to build
     * the picker. Each launch can therefore be taken only once.
     */
    private static WeatherAddCity picker(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, shadowOf(main).peekNextStartedActivityForResult().requestCode);
        return Robolectric.buildActivity(WeatherAddCity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Robolectric does not pass results between activities built separately, so this waits for the
     * picker to finish and hands its result code and intent to main through receiveResult, matched
     * by the picker's own intent.
     */
    private static void pick(MainActivity main, WeatherAddCity picker) throws Exception {
        waitFor(() -> picker.isFinishing());
        shadowOf(main).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The temperature the weather tab shows once its title names the city. */
    private static String temp(MainActivity main, String city) throws Exception {
        // A one-element array, because the lambda cannot assign a local. The && chain checks the
        // title first, then requires current_temp on the visible page with non-empty text, so
        // temp[0] is read only once set.
        TextView[] temp = new TextView[1];
        waitFor(() -> city.contentEquals(((TextView) main.findViewById(R.id.city_name)).getText())
                && (temp[0] = find(currentPage(main), R.id.current_temp)) != null && temp[0].getText().length() > 0);
        return temp[0].getText().toString();
    }

    /**
     * The visible page is the pager child whose left edge equals the pager's scroll offset. For
     * example, with 1080-pixel pages and page 1 shown, scrollX 1080 matches the child whose left
     * is 1080. Before layout or mid-scroll it returns null, which find() accepts.
     */
    private static View currentPage(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Polls up to 400 times, idling the main looper and sleeping 50 ms each round, about 20 s in
     * all, so background threads can answer. A timeout does not fail here; the caller's assertion
     * then reports the wrong value.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView find(View view, int id) {
        if (view != null && view.getId() == id && view instanceof TextView) {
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

    /**
     * Depth-first search for the first TextView whose text equals the given text, returning its
     * parent so callers click the enclosing row.
     */
    private static View row(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
