/*
 * Checks the watermark preview. A 40×30 JPEG, stored current weather for one city and stored
 * location preferences are set up, then PhotoPreviewActivity opens on the photo path. The test
 * reads the weather, coordinate and address texts the watermark shows, then switches to the black
 * style. Finally it saves, expecting one timestamp-named JPEG in telsatec/photo, a photo.update
 * broadcast and the activity finishing.
 */
package com.telsatec.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

import app.weather.WeatherInfo;
import app.weather.WeatherReport;
import settings.LocationPreferences;
import weather.WeatherStorage;

@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewActivityTest {

    @Test
    public void watermarkShowsWeatherDatePlaceAndTheSavedPictureIsListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(app.getFilesDir(), "cePhoto.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        WeatherInfo now = new WeatherInfo();
        now.setIcon("1");
        now.setTemp("12");
        now.setWeather("多云");
        WeatherReport city = new WeatherReport();
        city.setCityId("101210101");
        city.setCurrentConditions(now);
        // The map key matches the report's own city id, 101210101.
        WeatherStorage.saveLocationCities(app, Collections.singletonMap("101210101", city));
        // The place fields are written to LocationPreferences, which is where the watermark's
        // coordinate and address texts are expected to come from.
        LocationPreferences place = new LocationPreferences(app);
        place.setAddress("浙江省杭州市西湖区");
        place.setLatitude(30.25f);
        place.setLongitude(120.5f);
        place.setProvince("浙江省");
        place.setCity("杭州市");

        Intent intent = new Intent(app, PhotoPreviewActivity.class).putExtra("currentPhotoPath", photo.getPath());
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();
        assertEquals("水印样式", preview.titleText.getText().toString());
        assertEquals("12℃", preview.tempText.getText().toString());
        assertEquals("多云", preview.conditionText.getText().toString());
        // The floats 30.25f and 120.5f print as "30.25" and "120.5", after the 北纬 and 东经 prefixes.
        assertEquals("北纬30.25", preview.latText.getText().toString());
        assertEquals("东经120.5", preview.lngText.getText().toString());
        assertEquals("海拔42m", preview.haibaText.getText().toString());
        assertEquals("浙江省杭州市西湖区", preview.locationText.getText().toString());

        preview.findViewById(R.id.photo_black_bg).performClick();   // black style: white text
        shadowOf(Looper.getMainLooper()).idle();
        // 0xFFFFFFFF is opaque white in ARGB.
        assertEquals(0xFFFFFFFF, preview.latText.getCurrentTextColor());

        preview.findViewById(R.id.save_bt).performClick();
        // The back button is hidden at once on the click, before the save has run.
        assertEquals(View.GONE, preview.backBt.getVisibility());
        // Advancing the clock 150 ms lets the delayed save, broadcast and finish run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        File[] saved = new File(app.getFilesDir(), "telsatec/photo").listFiles();
        // Robolectric gives each test a fresh files directory, so exactly one file means the save
        // wrote one image.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("\\d+\\.jpg"));
        // Only the most recent broadcast is checked, so any earlier broadcasts do not affect the
        // result.
        assertEquals("com.telsatec.compass.photo.update", shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
        assertTrue(preview.isFinishing());
    }
}
