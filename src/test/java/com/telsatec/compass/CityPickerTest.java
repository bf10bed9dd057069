package com.telsatec.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.weather.CityDbLoader;
import app.weather.WeatherReport;
import com.telsatec.compass.citypicker.WeatherAddCity;
import weather.WeatherStorage;

@RunWith(RobolectricTestRunner.class)
public class CityPickerTest {
    @Test
    public void searchedCityIsReturnedOnceAndRefusedWhenAlreadyStored() {
        CityDbLoader.initCityDatabase(RuntimeEnvironment.getApplication());
        WeatherAddCity picker = Robolectric.buildActivity(WeatherAddCity.class).setup().get();
        ((EditText) picker.findViewById(R.id.et_search)).setText("杭州");
        shadowOf(Looper.getMainLooper()).idle();
        row(picker.findViewById(R.id.rv_city_picker_city_list), "杭州").performClick();

        assertEquals(2, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("杭州", result.getStringExtra("city"));
        assertEquals("1185", result.getStringExtra("cityid"));

        WeatherReport stored = new WeatherReport();
        stored.setCityId("1185");
        stored.setCityName("杭州");
        WeatherStorage.addCollectedCity(picker, stored);
        WeatherAddCity again = Robolectric.buildActivity(WeatherAddCity.class).setup().get();
        ((EditText) again.findViewById(R.id.et_search)).setText("杭州");
        shadowOf(Looper.getMainLooper()).idle();
        row(again.findViewById(R.id.rv_city_picker_city_list), "杭州").performClick();
        assertFalse(again.isFinishing());
        assertEquals(again.getString(R.string.string_already_added), ShadowToast.getTextOfLatestToast());
    }

    private static View row(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
