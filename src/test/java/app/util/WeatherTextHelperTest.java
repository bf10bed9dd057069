/*
 * Checks that 42 degrees, above forty, still maps to the colour resource named for thirty-five to
 * forty.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.telsatec.compass.R;

public class WeatherTextHelperTest {
    @Test
    public void fortyTwoDegreesTakesTheHotBandsColour() {
        assertEquals(R.color.text_color_temperature_decimals_thirty_five_to_forty, WeatherTextHelper.getTemperatureColorRes(42));
    }
}
