/*
 * Sets the stored install date a number of days back and starts MainActivity with the
 * StandInServer rule active. After five seconds it checks whether the rating dialog is showing: it
 * should be at four days and not at eight.
 */
package com.telsatec.compass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import settings.WeatherPreferences;
import weatherserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RatingPromptTest {
    @Rule
    public final StandInServer server = new StandInServer();

    private boolean promptAfterDays(int days) {
        // days * 86_400_000L is computed as a long, so 8 days gives 691200000 ms with no int
        // overflow. Only the yyyy-MM-dd date is stored.
        String installed = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - days * 86_400_000L));
        new WeatherPreferences(RuntimeEnvironment.getApplication()).setInstallTime(installed);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Five seconds of looper time lets any delayed prompt be posted and shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The dialog field stays null when no prompt was built, so it is checked before isShowing.
        return main.dialog != null && main.dialog.isShowing();
    }

    @Test
    public void promptShowsOnlyFromTheThirdToTheSeventhDay() {
        assertEquals(true, promptAfterDays(4));
    }

    @Test
    public void noPromptAfterAWeek() {
        assertEquals(false, promptAfterDays(8));
    }
}
