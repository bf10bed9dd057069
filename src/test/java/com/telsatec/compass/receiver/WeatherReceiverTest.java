/*
 * Checks that a boot broadcast refreshes the weather of the collected default city and shows it in
 * a notification. The city database is loaded and a city is added as collected before the
 * broadcast. The test then polls, idling the main looper between sleeps, first until the stored
 * default city has current conditions and then until the notification's temperature view reads 3°.
 * At the end it checks the stored temperature, that an alarm was scheduled, and the shown text.
 */
package com.telsatec.compass.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telsatec.compass.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.weather.CityDbLoader;
import app.weather.WeatherReport;
import weather.WeatherStorage;
import weatherserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherReceiverTest {
    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void bootRefreshesTheDefaultCityAndShowsItInTheNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CityDbLoader.initCityDatabase(app);
        WeatherReport beijing = new WeatherReport();
        beijing.setCityId("2");
        beijing.setCityName("北京");
        beijing.setLongitude("116.407112");
        beijing.setLatitude("39.904138");
        WeatherStorage.addCollectedCity(app, beijing);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Polls at most 400 times at 50 ms, about 20 s; the looper is idled on each pass so that
        // work posted from the refresh is delivered.
        for (int i = 0; i < 400 && WeatherStorage.getDefaultCity(app).getCurrentConditions() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the refresh thread's weather.update broadcast redraws the notification
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String shown = null;
        // Polls at most 100 times at 100 ms; the notification's RemoteViews are applied into a
        // throwaway FrameLayout only so that the temp view can be read.
        for (int i = 0; i < 100 && !"3°".equals(shown); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            Notification notification = shadowOf(manager).getNotification(R.id.notify_weatherInfo_noshow);
            if (notification != null) {
                TextView temp = notification.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.temp);
                shown = temp.getText().toString();
            }
        }

        assertEquals("3", WeatherStorage.getDefaultCity(app).getCurrentConditions().getTemp());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Besides the refresh, the boot also leaves an alarm scheduled.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        assertEquals("3°", shown);
    }
}
