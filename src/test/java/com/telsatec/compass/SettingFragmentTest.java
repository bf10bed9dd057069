/*
 * Opens MainActivity's settings tab and checks two things. The theme button should store theme
 * type 1 and update its label, and a row of the weather list should start LocationSettingActivity.
 * A second test routes a "widget" item through SettingsNavigator and checks that the font colour
 * chosen in its dialog is stored.
 */
package com.telsatec.compass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.util.SettingsNavigator;
import app.weather.RecommendApp;
import settings.WeatherPreferences;
import settings.WidgetPreferences;
import weatherserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void themeSwitchAndListItemsOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_setting).performClick();
        // Index 3 of tabFragments is the fragment that tab_setting shows.
        SettingFragment settings = (SettingFragment) main.tabFragments[3];

        settings.rootView.findViewById(R.id.theme_changle_bt).performClick();
        assertEquals(1, new WeatherPreferences(main).getThemeType());
        assertEquals("深色主题", ((TextView) settings.rootView.findViewById(R.id.theme_text)).getText().toString());

        // the second row of the weather list is "定位设置" (key location_setting)
        settings.weatherRecyclerView.measure(0, 0);
        settings.weatherRecyclerView.layout(0, 0, 1080, 2000);
        settings.weatherRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(LocationSettingActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void widgetFontColourDialogKeepsTheChosenColour() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecommendApp item = new RecommendApp();
        item.setAppId("widget");
        // An item whose app id is "widget" makes the navigator open the widget font dialog.
        SettingsNavigator.handleSettingAction(main, item);
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_b).performClick();
        // Clicking widget_b stores "#000000" as the widget font colour.
        assertEquals("#000000", new WidgetPreferences(main).getWidgetFontTextColor());
    }
}
