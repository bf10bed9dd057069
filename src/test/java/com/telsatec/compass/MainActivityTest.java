/*
 * Exercises the main screen's tab host: startup work and tab switching, recreation from every tab,
 * the calendar almanac broadcast, the visitor-mode guard on settings, a city report that arrives
 * before the weather tab exists, and the photo tab's reload broadcast. Most tests build
 * MainActivity, click a tab view and then read currentTab and tabFragments, idling the main looper
 * whenever the screen's work is posted rather than done at once.
 */
package com.telsatec.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.telsatec.compass.calendar.huangli.HuangLiDetailActivity;
import androidx.fragment.app.Fragment;

import com.telsatec.compass.fragment.PhotoFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import settings.LocationPreferences;
import settings.WeatherPreferences;
import weatherserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void tabsSwitchAndStartupWorkRuns() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Startup work is posted to the main looper, so it must be idled before the install time
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, main.currentTab);
        assertTrue(main.tabFragments[0].isVisible());
        assertFalse(new WeatherPreferences(main).getInstallTime().isEmpty());

        main.findViewById(R.id.tab_weather).performClick();
        assertEquals(1, main.currentTab);
        main.findViewById(R.id.tab_calendar).performClick();
        assertEquals(2, main.currentTab);
        main.findViewById(R.id.tab_setting).performClick();
        assertEquals(3, main.currentTab);
        assertTrue(main.tabFragments[3].isVisible());
        assertFalse(main.tabFragments[0].isVisible());
    }

    @Test
    public void recreatedOnAnyTabItComesBackOnTheCompassReusingItsTabsAndShowsEachTabOnce() {
        // The array order matches the tab indexes: the second loop expects a click on tabs[t] to
        // make currentTab equal t, from 0 for the compass to 7 for the schedule.
        int[] tabs = {R.id.tab_compass, R.id.tab_weather, R.id.tab_calendar, R.id.tab_setting,
                R.id.tab_photo, R.id.tab_month, R.id.tab_moon, R.id.tab_schedule};
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        for (int tab : tabs) {
            controller.get().findViewById(tab).performClick();
            // Whatever tab was open, the recreated activity must start on tab 0 with the compass
            // tab selected.
            controller.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, controller.get().currentTab);
            assertTrue(controller.get().tabFragments[0].isVisible());
            assertTrue(controller.get().findViewById(R.id.tab_compass).isSelected());
        }
        MainActivity main = controller.get();
        for (int t = 0; t < tabs.length; t++) {
            main.findViewById(tabs[t]).performClick();
            assertEquals(t, main.currentTab);
            // After each click exactly one fragment is visible, and the number of fragments tagged
            // android:switcher: stays at eight, so the recreations reused the tab fragments
            // instead of adding new copies.
            int visible = 0, tabsAdded = 0;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) visible++;
                if (String.valueOf(f.getTag()).startsWith("android:switcher:")) tabsAdded++;
            }
            assertEquals(1, visible);
            assertEquals(tabs.length, tabsAdded);
            assertTrue(main.tabFragments[t].isVisible());
        }
    }

    @Test
    public void theCalendarTabShowsTheMonthAndItsHuangliActionOpensThatDaysAlmanac() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_month).performClick();
        assertEquals(5, main.currentTab);
        assertTrue(main.tabFragments[5].isVisible());

        // The date in epoch milliseconds must reach the almanac screen unchanged under the extra
        // name jiriTime; idling delivers the broadcast first.
        main.sendBroadcast(new Intent("com.telsatec.compass.action.open.huangli").putExtra("date", 1700000000000L));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(HuangLiDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1700000000000L, started.getLongExtra("jiriTime", 0));
    }

    @Test
    public void visitorModeShowsThePrivacyDialogInsteadOfTheSettingsTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With visitor mode on, the settings click leaves the compass tab in place and shows a
        // dialog instead.
        main.settings.setVisitorMode(true);
        main.findViewById(R.id.tab_setting).performClick();
        assertEquals(0, main.currentTab);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aCityLocatedBeforeTheWeatherTabWasShownAppearsOnIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        new LocationPreferences(main).setCity("杭州");   // CityLocator stores the place before it reports
        // A message with what 1 and a bundle holding city and cityid goes to the activity's
        // handler before the weather tab has been shown; after idling, opening the tab must list
        // 1185 first and show the city name.
        Message msg = Message.obtain();
        Bundle data = new Bundle();
        data.putString("city", "杭州");
        data.putString("cityid", "1185");
        msg.setData(data);
        msg.what = 1;
        main.handler.sendMessage(msg);
        shadowOf(Looper.getMainLooper()).idle();

        main.findViewById(R.id.tab_weather).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1185", main.weatherPager.cities.get(0).getCityId());
        assertEquals("杭州", ((TextView) main.findViewById(R.id.city_name)).getText().toString());
    }

    @Test
    public void thePhotoTabShowsPhotosAndReloadsOnPhotoUpdate() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_photo).performClick();
        PhotoFragment photos = (PhotoFragment) main.tabFragments[4];
        assertTrue(photos.isVisible());
        // A fresh files directory holds no photos, so the adapter starts with no items.
        assertEquals(0, photos.photoAdapter.getItemCount());

        // A single 8 by 8 JPEG named with a millisecond time is written to telsatec/photo under
        // the files directory; the update broadcast then makes the already visible fragment
        // reload, and the item count goes from 0 to 2.
        File dir = new File(main.getFilesDir(), "telsatec/photo");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "1700000000000.jpg"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        main.sendBroadcast(new Intent("com.telsatec.compass.photo.update"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, photos.photoAdapter.getItemCount());
    }
}
