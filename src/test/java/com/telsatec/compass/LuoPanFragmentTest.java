/*
 * Drives the compass dial fragment with simulated sensors. Accelerometer and magnetic sensors are
 * registered with the shadow SensorManager before the fragment is added, the test waits for the
 * fragment to subscribe, then feeds readings and checks the mountain text, the east direction
 * text, the level bubble and the dial rotation. It then checks that the icon opens the list, that
 * the settings icon starts LPSettingActivity, and that a pause followed by a resume subscribes the
 * accelerometer again.
 */
package com.telsatec.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.telsatec.compass.fragment.LuoPanFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class LuoPanFragmentTest {

    @Test
    public void headingTurnsTheDialShowsTheMountainAndMovesTheBubble() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetic);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LuoPanFragment luopan = new LuoPanFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, luopan).commitNow();
        // Polls up to 1000 times at 5 ms, about five seconds, because subscription happens off the
        // test thread and may not be done when commitNow returns.
        for (int i = 0; i < 1000 && !sensors.hasListener(luopan, magnetic); i++) {
            Thread.sleep(5);   // onResume registers from a thread
        }

        // Device tilted a little (roll), field pointing east of the device's top: heading about 90.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{-2f, 0f, 9.6f}).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, new float[]{-30f, 0f, -30f}).build());
        Thread.sleep(120);   // the readings refresh at most every 100 ms
        // The accelerometer reading is sent again after the wait so that an event arrives once the
        // refresh interval has passed, with both readings already in place.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{-2f, 0f, 9.6f}).build());
        String reading = luopan.position24Text.getText().toString();
        assertTrue(reading, reading.matches("酉山卯向"));
        assertTrue(luopan.compassText.getText().toString(), luopan.compassText.getText().toString().startsWith("东"));
        // The nonzero x component of the accelerometer reading is what puts the bubble off centre.
        assertNotEquals(0, luopan.levelView.bubbleX);
        // The dial's angle is read only after up to 20 pending main looper tasks have run.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertNotEquals(0f, luopan.luoPanImg.getRotation(), 0.1f);

        luopan.luoPanIcon.performClick();
        assertEquals(View.VISIBLE, luopan.mRecyclerView.getVisibility());

        luopan.getView().findViewById(R.id.setting_img).performClick();
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();   // ButterKnife's click debounce ends
        }
        assertEquals(LPSettingActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // after a pause (another tab) the level still gets the accelerometer
        luopan.onPause();
        luopan.onResume();
        // Same polling as at startup, since onResume again subscribes from a thread.
        for (int i = 0; i < 1000 && !sensors.hasListener(luopan, accelerometer); i++) {
            Thread.sleep(5);
        }
        assertTrue(sensors.hasListener(luopan, accelerometer));
    }
}
