/*
 * Drives the city picker's locate action end to end. A GPS fix is planted in the shadow
 * LocationManager, and the geocoder from AMapLocationClient.getGeocoder is told to answer with one
 * district-level address. The picker must then finish with a result naming that district and the
 * city id "3002".
 */
package app.weather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.amap.api.location.AMapLocationClient;
import com.telsatec.compass.citypicker.WeatherAddCity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Locale;

import weatherserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CityLocatorTest {
    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void pickerLocatesAPositionToTheCityItLiesIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CityDbLoader.initCityDatabase(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.757);
        fix.setLongitude(126.642);
        // The fix carries the current time, so it reads back as a recent last known location.
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("黑龙江省");
        address.setLocality("哈尔滨市");
        address.setSubLocality("南岗区");
        // Only the province, city and district levels are set on the address, and the shadow
        // geocoder returns this list for any lookup.
        shadowOf(AMapLocationClient.getGeocoder(app)).setFromLocation(Collections.singletonList(address));

        WeatherAddCity picker = Robolectric.buildActivity(WeatherAddCity.class).setup().get();
        picker.onLocationClick();
        // Polls for up to 400 × 50 ms, about 20 seconds, and idles the main looper each round so
        // work posted from other threads can run. It stops as soon as the picker starts finishing.
        for (int i = 0; i < 400 && !picker.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // the district's row in the city list names the city it lies in
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("3002", result.getStringExtra("cityid"));
        assertEquals("南岗区", result.getStringExtra("city"));
    }
}
