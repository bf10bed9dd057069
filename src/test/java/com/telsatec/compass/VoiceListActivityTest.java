/*
 * Loads the city database, collects one city, opens MainActivity's weather tab and waits until the
 * page has fetched its data from the StandInServer rule. The voice button then opens
 * VoiceListActivity with the intent MainActivity started. The list should show two videos dated
 * today and yesterday whose URLs point at the server, and tapping the first cover should play that
 * URL.
 */
package com.telsatec.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import app.weather.CityDbLoader;
import app.weather.WeatherReport;
import app.weather.ui.VideoListAdapter;
import settings.WeatherPreferences;
import weather.WeatherStorage;
import weatherserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VoiceListActivityTest {
    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void listsTodaysAndYesterdaysVideosThatTheAppFetched() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CityDbLoader.initCityDatabase(app);
        WeatherReport city = new WeatherReport();
        city.setCityId("1185");
        city.setCityName("杭州");
        WeatherStorage.addCollectedCity(app, city);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_weather).performClick();
        TextView wind = main.findViewById(R.id.current_wind_speed);
        // Polls up to 400 times, sleeping and idling 50 ms each, until voice data is stored and
        // the wind text is non-empty. Both come from background requests, so either may arrive
        // first.
        for (int i = 0; i < 400 && (new WeatherPreferences(app).getVoiceData().isEmpty() || wind == null || wind.length() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The view is looked up again on each pass, since it may not exist until the page is
            // inflated.
            wind = main.findViewById(R.id.current_wind_speed);
        }
        // the stand-in's wind force is a bare number; the page adds its unit once
        assertEquals("2级", wind.getText().toString());

        // the page's voice button opens the list
        main.findViewById(R.id.more_voice_bt).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(VoiceListActivity.class.getName(), open.getComponent().getClassName());
        // Robolectric records starts without launching them, so the recorded intent is replayed
        // into a new activity.
        VoiceListActivity list = Robolectric.buildActivity(VoiceListActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The adapter should hold exactly two videos.
        assertEquals(2, list.recyclerview.getAdapter().getItemCount());
        // Dates are compared as yyyy-MM-dd in the default zone, and yesterday is now minus
        // 86400000 ms.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), list.voices.get(0).date);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L)), list.voices.get(1).date);
        assertEquals("天气视频播报晚间天气预报", list.voices.get(1).title);
        // The URLs begin with server.server.url(), so playback stays on the rule's server.
        assertTrue(list.voices.get(0).url.startsWith(server.server.url()));
        // tapping today's cover plays it from the stand-in's address
        VideoListAdapter.VideoHolder today = (VideoListAdapter.VideoHolder) list.recyclerview.findViewHolderForAdapterPosition(0);
        today.player.getCoverController().performClick();
        assertEquals(list.voices.get(0).url, today.player.getDataSource());
        assertTrue(today.player.isPlaying());
    }
}
