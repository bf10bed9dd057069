package com.telsatec.compass;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import settings.WeatherPreferences;

@RunWith(RobolectricTestRunner.class)
public class VoiceListActivityTest {
    @Test
    public void listsTheStoredVideos() {
        new WeatherPreferences(RuntimeEnvironment.getApplication()).setVoiceData(
                "[{\"vodurl\":\"http://127.0.0.1/a.mp4\",\"title\":\"中国气象局早间天气预报\",\"vidDate\":\"2026-12-15\"},"
                        + "{\"vodurl\":\"http://127.0.0.1/b.mp4\",\"title\":\"晚间\",\"vidDate\":\"2026-12-14\"}]");
        VoiceListActivity activity = Robolectric.buildActivity(VoiceListActivity.class).setup().get();
        RecyclerView list = activity.recyclerview;
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("晚间", activity.voices.get(1).title);
    }
}
