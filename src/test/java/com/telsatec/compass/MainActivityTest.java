package com.telsatec.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import settings.WeatherPreferences;
import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private WeatherServer server;

    @Before
    public void pointTheAppAtTheStandInServer() throws Exception {
        server = WeatherServer.startForApp();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(WeatherServer.PROPERTY);
    }

    @Test
    public void tabsSwitchAndStartupWorkRuns() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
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
    public void visitorModeShowsThePrivacyDialogInsteadOfTheSettingsTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.settings.setVisitorMode(true);
        main.findViewById(R.id.tab_setting).performClick();
        assertEquals(0, main.currentTab);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
