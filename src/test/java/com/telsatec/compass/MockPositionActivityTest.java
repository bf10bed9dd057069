/*
 * Checks the mock position screen: with fine location permission granted, a start tap with empty
 * latitude and longitude fields shows no toast, a tap with 30.25 and 120.5 shows the start toast,
 * and destroying the activity leaves its LocationManager with no update listeners.
 */
package com.telsatec.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MockPositionActivityTest {
    @Test
    public void startWithoutCoordinatesKeepsTheScreenAndLeavingStopsGps() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MockPositionActivity> controller = Robolectric.buildActivity(MockPositionActivity.class).setup();
        MockPositionActivity activity = controller.get();
        activity.startBt.performClick();   // nothing typed yet
        assertNull(ShadowToast.getLatestToast());
        activity.latEdit.setText("30.25");
        activity.lonEdit.setText("120.5");
        activity.startBt.performClick();
        assertEquals("开始模拟位置", ShadowToast.getTextOfLatestToast());

        // The manager is kept in a local before destroy so its listeners can still be inspected
        // afterwards.
        LocationManager locationManager = activity.locationManager;
        controller.destroy();
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }
}
