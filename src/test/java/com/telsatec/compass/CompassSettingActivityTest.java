/*
 * Checks that the compass and luopan settings screens store each switch in CompassPreferences and
 * open CalibrationActivity. Every tap goes through tap(), which re-enables the debouncing before
 * clicking and idles the main looper after it, so the listener's work has run before the asserts
 * read preferences.
 */
package com.telsatec.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import settings.CompassPreferences;

@RunWith(RobolectricTestRunner.class)
public class CompassSettingActivityTest {

    /** A tap through ButterKnife's debounced listener, which a test left unidled can leave shut. */
    private static void tap(android.app.Activity activity, int id) {
        try {
            // enabled is static, hence the null target; setting it true lets this click through
            // even if an earlier click left it false.
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void choicesAreStoredAndCalibrationHelpOpens() {
        CompassSettingActivity settings = Robolectric.buildActivity(CompassSettingActivity.class).setup().get();
        tap(settings, R.id.true_north);
        tap(settings, R.id.compass_rotation);
        tap(settings, R.id.light_switch);
        tap(settings, R.id.decimal_point_switch);
        // Each switch was tapped once; the asserts give the value stored after that tap.
        CompassPreferences prefs = new CompassPreferences(settings);
        assertFalse(prefs.isMagneticNorth());
        assertFalse(prefs.isCompassRotateType());
        assertTrue(prefs.isScreenLight());
        assertTrue(prefs.isDecimalPointSwitch());

        tap(settings, R.id.calibration_layout);
        // Only the intent recorded for the calibration tap is checked; no activity is built from
        // it here.
        Intent help = shadowOf(settings).getNextStartedActivity();
        assertEquals(CalibrationActivity.class.getName(), help.getComponent().getClassName());
    }

    @Test
    public void luopanSettingsOpenTheCalibrationText() {
        LPSettingActivity settings = Robolectric.buildActivity(LPSettingActivity.class).setup().get();
        tap(settings, R.id.imgsw_nightlight);
        assertTrue(new CompassPreferences(settings).isScreenLight());

        tap(settings, R.id.calibration);
        Intent started = shadowOf(settings).getNextStartedActivity();
        // Building the calibration screen from the intent the luopan screen sent checks that it is
        // titled 罗盘校准.
        CalibrationActivity calibration = Robolectric.buildActivity(CalibrationActivity.class, started).setup().get();
        assertEquals("罗盘校准", ((TextView) calibration.findViewById(R.id.title_text)).getText().toString());
    }
}
