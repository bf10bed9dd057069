/*
 * Checks the calendar settings list end to end. Three toggles on CalendarListManagerActivity must
 * be stored in CalendarPreferences, announced by broadcast, and followed by the month tab of a
 * MainActivity that is already running. The month fragment is captured before the toggles change,
 * then its week bar and grid are checked for Sunday-first weeks.
 */
package com.telsatec.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.RuntimeEnvironment;

import com.telsatec.compass.fragment.CustomMonthFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import settings.CalendarPreferences;
import weatherserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CalendarSettingsTest {

    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void togglesAreStoredAndAnnouncedAndTheMonthTabFollows() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_month).performClick();
        ShadowLooper.idleMainLooper();
        // The cast expects slot 5 to hold the month fragment after the month tab is opened and the
        // looper idled.
        CustomMonthFragment calendar = (CustomMonthFragment) main.tabFragments[5];

        CalendarListManagerActivity activity = Robolectric.buildActivity(CalendarListManagerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 2000);
        assertEquals(7, list.getAdapter().getItemCount());

        // Sunday on row 0 turns off the Monday-first preference, row 1's switch turns off
        // schedules, and the calendar switch hides the calendar layout, as the three assertFalse
        // checks require.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sun_text).performClick();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.switch_img).performClick();
        activity.OnClick(activity.findViewById(R.id.calendar_switch));
        ShadowLooper.idleMainLooper();

        CalendarPreferences prefs = new CalendarPreferences(activity);
        assertFalse(prefs.isMonFirstdayItem());
        assertFalse(prefs.isShowSchedule());
        assertFalse(prefs.isCalendarLayoutShow());
        List<String> actions = new ArrayList<>();
        Intent tabState = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(intent.getAction());
            // If the tab-state action was never sent, tabState stays null and getBooleanExtra then
            // fails the test.
            if ("com.telsatec.compass.updaet.tab.state".equals(intent.getAction())) tabState = intent;
        }
        assertTrue(actions.contains("com.telsatec.compass.action.calendar.list.update"));
        // With a default of true, a missing extra also fails, so the extra must be present and
        // false.
        assertFalse(tabState.getBooleanExtra("calendarShow", true));

        // the calendar follows: the shown month's weeks now start on Sunday, in its bar and its grid
        ViewGroup weekBar = (ViewGroup) calendar.mCalendarView.getChildAt(0);
        assertEquals("日", ((TextView) weekBar.getChildAt(0)).getText().toString());
        View root = main.getWindow().getDecorView();
        // The whole window is measured, laid out and drawn so the pager's pages have real sizes
        // before a touch is aimed at them.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2200, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2200);
        root.draw(new Canvas(Bitmap.createBitmap(1080, 2200, Bitmap.Config.ARGB_8888)));
        ViewPager pager = (ViewPager) ((ViewGroup) calendar.mCalendarView.getChildAt(1)).getChildAt(0);
        View page = pager.getChildAt(0);
        // The page whose tag matches the current item is the month shown. The first child is used
        // as a fallback.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if ((int) pager.getChildAt(i).getTag() == pager.getCurrentItem()) page = pager.getChildAt(i);
        }
        long t = SystemClock.uptimeMillis();
        // the first cell of the grid
        float x = page.getWidth() / 14f, y = 10;
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A DOWN and an UP 50 ms apart at one point form a tap, which makes that Sunday cell the
        // fragment's current date.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(Calendar.SUNDAY, calendar.mCurrentDate.get(Calendar.DAY_OF_WEEK));
    }
}
