/*
 * Tests the compass fragment's readings and dial under Robolectric, feeding it orientation and
 * magnetic-field sensor events and a GPS location built in the test. startCompassTab registers
 * both sensors with the shadow SensorManager, hosts a new CompassActivity in a plain
 * FragmentActivity and waits until it listens. send() then pushes each event straight to the
 * registered listeners. Location, geocoder answers and stored weather are all set before the
 * fragment starts.
 */
package com.telsatec.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.amap.api.location.AMapLocationClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.Collections;
import java.util.Locale;

import app.weather.WeatherInfo;
import app.weather.WeatherReport;
import settings.CompassPreferences;
import weather.WeatherStorage;

@RunWith(RobolectricTestRunner.class)
public class CompassActivityTest {

    /**
     * Set by startCompassTab, so send() works only after it has run in the same test.
     */
    private ShadowSensorManager sensors;
    private Sensor orientation;
    private Sensor magnetic;

    private void send(Sensor sensor, float... values) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build());
    }

    /** Runs queued main-thread work; the dial's turning loop reposts itself, so no idle(). */
    private static void runTasks(int count) {
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    private CompassActivity startCompassTab() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // Both sensors are added before the fragment is created, so they are present from its
        // first lifecycle call.
        sensors.addSensor(orientation);
        sensors.addSensor(magnetic);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CompassActivity compass = new CompassActivity();
        // commitNow runs the transaction synchronously, taking the compass through its lifecycle
        // before the wait below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, compass).commitNow();
        // Polls every 5 ms, up to about 5 s, until the compass listens to the orientation sensor;
        // events sent earlier would reach nobody.
        for (int i = 0; i < 1000 && !sensors.hasListener(compass, orientation); i++) {
            Thread.sleep(5);   // onResume registers from a thread
        }
        return compass;
    }

    @Test
    public void sensorEventsTurnTheNeedleAndChangeTheReadings() throws InterruptedException {
        CompassActivity compass = startCompassTab();
        send(orientation, 100f, 0f, 0f);
        assertEquals("东100°", compass.headingText.getText().toString());
        assertEquals("( 真北:东100° )", compass.compassNorthText.getText().toString());
        // After 20 tasks the needle has turned only part of the way from 0 toward 100, so its
        // rotation lies strictly between them.
        runTasks(20);
        assertTrue(compass.compassPointer.getRotation() > 0 && compass.compassPointer.getRotation() < 100);

        // The field (30, 0, 40) has magnitude √(30² + 40²) = √2500 = 50, shown as 50.0μT with the
        // warning hidden; (120, 0, 0) has magnitude 120 and must show it.
        send(magnetic, 30f, 0f, 40f);
        assertEquals("50.0μT", compass.magneticText.getText().toString());
        assertEquals(View.GONE, compass.warningLayout.getVisibility());
        send(magnetic, 120f, 0f, 0f);
        assertEquals(View.VISIBLE, compass.warningLayout.getVisibility());
    }

    @Test
    public void dialModeAndMagneticNorthFollowTheSettings() throws InterruptedException {
        // Written before startCompassTab, so both choices are already stored when the fragment
        // starts.
        CompassPreferences prefs = new CompassPreferences(RuntimeEnvironment.getApplication());
        prefs.setCompassRotateType(false);
        prefs.setMagneticNorth(false);
        CompassActivity compass = startCompassTab();
        // magneticDecl is static and so outlives the test; it is set back to 0 at the end. A
        // declination of -6° turns azimuth 100° into 94° for the heading, while the north line
        // keeps the magnetic 100°.
        CompassActivity.magneticDecl = -6f;
        send(orientation, 100f, 0f, 0f);
        assertEquals("东94°", compass.headingText.getText().toString());
        assertEquals("( 磁北:东100° )", compass.compassNorthText.getText().toString());
        runTasks(20);
        // In this dial mode the needle stays at 0 and the background turns instead, heading for
        // 360 − 94 = 266.
        assertEquals(0f, compass.compassPointer.getRotation(), 0f);
        assertTrue(compass.compassBg.getRotation() > 266);   // turning the short way toward 266
        CompassActivity.magneticDecl = 0f;
    }

    @Test
    public void positionShowsAddressCoordinatesAndCityAltitude() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        // 0.25° is 15 minutes and 0.5° is 30 minutes, hence 30°15'0" and 120°30'0" below.
        lastGpsFix(app, 30.25, 120.5);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("浙江省");
        address.setLocality("杭州市");
        address.setAddressLine(0, "浙江省杭州市西湖区");
        shadowOf(AMapLocationClient.getGeocoder(app)).setFromLocation(Collections.singletonList(address));

        WeatherInfo now = new WeatherInfo();
        now.setPressure("1013");
        WeatherReport city = new WeatherReport();
        city.setCityId("101210101");
        city.setCurrentConditions(now);
        WeatherStorage.saveLocationCities(app, Collections.singletonMap("101210101", city));

        CompassActivity compass = startCompassTab();
        // 1013 is the pressure stored in the location city's current conditions above.
        assertEquals("1013hPa", compass.pressureText.getText().toString());
        // Up to 1000 rounds of a 5 ms sleep plus 5 main-looper tasks, giving the address lookup
        // time to post its answer.
        for (int i = 0; i < 1000 && !"浙江省杭州市西湖区".contentEquals(compass.addressText.getText()); i++) {
            Thread.sleep(5);   // the address is looked up off the main thread
            runTasks(5);
        }
        assertEquals("浙江省杭州市西湖区", compass.addressText.getText().toString());
        assertEquals("42m", compass.altitudeText.getText().toString());
        assertEquals("北纬", compass.latitudeLabel.getText().toString());
        assertEquals("30°15'0\"", compass.latitudeText.getText().toString());
        assertEquals("120°30'0\"", compass.longitudeText.getText().toString());
    }

    /** A GPS fix south and west of zero shows one sign per coordinate, before the degrees. */
    @Test
    public void southernWesternFixShowsSignedCoordinates() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        lastGpsFix(app, -33.5, -70.25, 520);

        CompassActivity compass = startCompassTab();
        // -33.5° is 33°30' and -70.25° is 70°15'; a single minus sign goes before the degrees.
        assertEquals("-33°30'0\"", compass.latitudeText.getText().toString());
        assertEquals("-70°15'0\"", compass.longitudeText.getText().toString());
    }

    /** Grants location, turns GPS on and makes a fix at this position (and altitude, if given) its last known one. */
    private static void lastGpsFix(Context app, double latitude, double longitude, double... altitude) {
        // Grants the permission to the application object; callers pass that same object as app.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Sets the altitude once per value given, so the last wins; with none given the location
        // carries no altitude.
        for (double metres : altitude) {
            fix.setAltitude(metres);
        }
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }
}
