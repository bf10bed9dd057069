/*
 * Sets a WeatherReport twice on WeatherRefreshHeader and expects a single child view, which a pull
 * at 0.5 must scale to 0.5 horizontally.
 */
package com.telsatec.compass.entities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.weather.WeatherReport;

@RunWith(RobolectricTestRunner.class)
public class WeatherRefreshHeaderTest {
    @Test
    public void weatherSetTwiceKeepsOneHeaderAndPullsIt() {
        WeatherRefreshHeader header = new WeatherRefreshHeader(RuntimeEnvironment.getApplication());
        header.setWeatherSet(new WeatherReport());
        header.setWeatherSet(new WeatherReport());
        header.onPulling(0.5f, 32, 64);
        assertEquals(1, header.getChildCount());
        assertEquals(0.5f, header.getChildAt(0).getScaleX(), 0f);
    }
}
