/*
 * Starts AlarmService with two intents and checks that only the mixed_set_alarm_action intent,
 * whose extra_time is an hour ahead, leaves the service's timer set.
 */
package com.telsatec.compass.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {
    @Test
    public void onlyTheMixedAlarmActionArmsTheTimer() {
        AlarmService idle = Robolectric.buildService(AlarmService.class, new Intent("other")).create().startCommand(0, 1).get();
        assertNull(idle.timer);

        Intent set = new Intent("mixed_set_alarm_action").putExtra("extra_time", System.currentTimeMillis() + 3_600_000L);
        AlarmService service = Robolectric.buildService(AlarmService.class, set).create().startCommand(0, 1).get();
        assertNotNull(service.timer);
        // The timer is cancelled before onDestroy so that no scheduled task keeps running after
        // the test.
        service.timer.cancel();
        service.onDestroy();
    }
}
