/*
 * Checks the weather refresh alarm against stored preferences. With a one-hour interval and a
 * saved last update, the alarm fires one interval after that update, and turning auto-update off
 * leaves no alarm scheduled.
 */
package app.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import settings.WeatherPreferences;

@RunWith(RobolectricTestRunner.class)
public class WeatherAlarmUtilsTest {
    @Test
    public void refreshAlarmFollowsTheLastUpdateAndStopsWhenSwitchedOff() {
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        WeatherPreferences prefs = new WeatherPreferences(app);
        // 3600000 ms is one hour. Until an update time is saved, the store reports that it has
        // never updated.
        prefs.setAutoUdpateTime(3600000);
        assertTrue(WeatherAlarmUtils.isNeverUpdated(app));
        WeatherAlarmUtils.saveLastUpdateTime(app, 1000000L);
        assertTrue(WeatherAlarmUtils.isUpdateDue(app));

        WeatherAlarmUtils.scheduleAlarm(app);
        // 1000000 + 3600000 = 4600000, so the trigger counts from the saved update time rather
        // than the current clock.
        assertEquals(4600000L, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);

        prefs.setAutoUpdateSwitch(false);
        WeatherAlarmUtils.scheduleAlarm(app);
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }
}
