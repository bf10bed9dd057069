/*
 * Checks the auto-update settings screen. Picking an interval from the bottom dialog must store it
 * in WeatherPreferences, show its label, arm the refresh alarm, and still show the label in a new
 * instance of the screen. A second test checks that SettingActivity names the stored theme.
 */
package com.telsatec.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsatec.compass.view.CustomBottomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import settings.WeatherPreferences;

@RunWith(RobolectricTestRunner.class)
public class AutoUpdateSettingActivityTest {
    @Test
    public void choosingAnIntervalStoresItAndArmsTheAlarm() {
        AutoUpdateSettingActivity activity = Robolectric.buildActivity(AutoUpdateSettingActivity.class).setup().get();
        activity.findViewById(R.id.auto_update_layout).performClick();
        // CustomBottomDialog keeps its popup window in a static field, which is how the list is
        // reached.
        RecyclerView list = CustomBottomDialog.popupWindow.getContentView().findViewById(R.id.recycler_view);
        // A measure spec of 0 is UNSPECIFIED with size 0. Together with the fixed layout, this
        // makes the list create and bind its view holders.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Row 1 is the one-hour choice: 3600000 ms, labelled "1小时".
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3600000, new WeatherPreferences(activity).getAutoUdpateTime());
        assertEquals("1小时", ((TextView) activity.findViewById(R.id.auto_update_time_text)).getText().toString());
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        // the next start reads the stored interval
        AutoUpdateSettingActivity again = Robolectric.buildActivity(AutoUpdateSettingActivity.class).setup().get();
        assertEquals("1小时", ((TextView) again.findViewById(R.id.auto_update_time_text)).getText().toString());
    }

    @Test
    public void settingsShowTheStoredTheme() {
        // Theme type 1 is stored before the activity starts, so its creation reads that value.
        new WeatherPreferences(RuntimeEnvironment.getApplication()).setThemeType(1);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("黑色主题", ((TextView) activity.findViewById(R.id.theme_name)).getText().toString());
    }
}
