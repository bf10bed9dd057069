/*
 * Covers the consent dialog StartActivity shows. Accepting starts MainActivity and clears the
 * show-agreement flag, so a later start skips the dialog and reaches MainActivity after a short
 * delay. Declining finishes the activity.
 */
package com.telsatec.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import settings.WeatherPreferences;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    @Test
    public void firstRunAsksForConsentThenLaterRunsGoStraightToMain() {
        StartActivity first = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.dialog_ok).performClick();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(new WeatherPreferences(first).getShowAgreement());

        // Preferences persist within a test, so this second instance reads the flag the first one
        // cleared.
        StartActivity later = Robolectric.buildActivity(StartActivity.class).setup().get();
        // This launch is posted with a delay, and 200 ms of looper time lets it run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void decliningCloses() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        // Declining is expected only to finish the activity; no started activity is checked.
        assertTrue(start.isFinishing());
    }
}
