package com.telsatec.compass;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmSelectionTest {

    /** Opened with extras that lack "alarms", the screen still comes up instead of crashing. */
    @Test
    public void opensWithoutAlarmsExtra() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AlarmSelection.class).putExtra("allday", true);
        assertFalse(Robolectric.buildActivity(AlarmSelection.class, open).setup().get().isFinishing());
    }
}
