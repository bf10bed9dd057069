/*
 * Exercises the widget-side screens under Robolectric: the schedule list factory behind
 * MyRemoteViewsService and the WidgetActivity that its rows open, the WidgetManagerActivity list
 * with its pin requests, and two configure activities that store a style choice. Each test builds
 * its own data through the schedule DAO, preferences or the shadow AppWidgetManager. It then
 * drives the screen and reads back views, started intents or stored preferences.
 */
package com.telsatec.compass.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.telsatec.compass.R;
import com.telsatec.compass.schedule.ScheduleActivity;
import com.telsatec.compass.WidgetActivity;
import com.telsatec.compass.WidgetManagerActivity;
import com.telsatec.compass.scheduledata.entities.Schedule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import app.schedule3.ScheduleDao;
import settings.WidgetPreferences;

@RunWith(RobolectricTestRunner.class)
public class WidgetScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void scheduleListShowsTodaysScheduleAndItsRowOpensTheSchedule() throws Exception {
        Schedule meeting = new Schedule();
        meeting.setTitle("开会");
        // Only the hour moves to 23, so the meeting keeps today's date, which is the day the list
        // is expected to show.
        Calendar later = Calendar.getInstance();
        later.set(Calendar.HOUR_OF_DAY, 23);
        meeting.setStartTime(later.getTime());
        new ScheduleDao(app).insertAndNotify(meeting);
        // Seeds the cids entry of the widgetScheduleWeather4x3 preferences before the factory is
        // created; commit writes it synchronously.
        app.getSharedPreferences("widgetScheduleWeather4x3", 0).edit().putString("cids", "1,2,22,").commit();

        MyRemoteViewsService service = Robolectric.setupService(MyRemoteViewsService.class);
        RemoteViewsService.RemoteViewsFactory rows = service.onGetViewFactory(new Intent(app, MyRemoteViewsService.class));
        // A host calls onDataSetChanged before asking for rows, so the test does the same; a count
        // of 1 is the one meeting inserted above.
        rows.onDataSetChanged();
        assertEquals(1, rows.getCount());
        RemoteViews rowViews = rows.getViewAt(0);
        // Inflating the RemoteViews against a FrameLayout parent gives a real View whose text can
        // be read.
        View row = rowViews.apply(app, new FrameLayout(app));
        // endsWith leaves room for other text ahead of the title in the header.
        assertTrue(((TextView) row.findViewById(R.id.header_info_TextView)).getText().toString().endsWith("开会"));

        // The row's fill-in intent, as the host reads it from the row's click action.
        Intent fillIn = null;
        // RemoteViews keeps its actions in the private mActions list; the click action of class
        // SetOnClickResponse holds a RemoteResponse whose mFillIntent is the row's fill-in intent.
        // If more than one action matches, the last one wins.
        Field actions = RemoteViews.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        for (Object action : (List<?>) actions.get(rowViews)) {
            if (action.getClass().getSimpleName().equals("SetOnClickResponse")) {
                Field response = action.getClass().getDeclaredField("mResponse");
                response.setAccessible(true);
                Field intent = RemoteViews.RemoteResponse.class.getDeclaredField("mFillIntent");
                intent.setAccessible(true);
                fillIn = (Intent) intent.get(response.get(action));
            }
        }
        // Starting WidgetActivity with the fill-in extras mirrors what the host sends when the row
        // is tapped; setup takes it through create, start and resume.
        Activity router = Robolectric.buildActivity(WidgetActivity.class, new Intent(app, WidgetActivity.class).putExtras(fillIn)).setup().get();
        Intent opened = shadowOf(router).getNextStartedActivity();
        assertEquals(ScheduleActivity.class.getName(), opened.getComponent().getClassName());
        // The router forwards to ScheduleActivity and then finishes itself.
        assertTrue(router.isFinishing());
    }

    @Test
    public void managerListsTheWidgetsAndPinsOnlyOnesNotPlaced() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Pinning is reported as supported so the activity's pin path can be reached.
        widgets.setRequestPinAppWidgetSupported(true);
        // One WeatherWidget2x2 is placed, so that provider already has a widget on the home
        // screen.
        widgets.createWidget(WeatherWidget2x2.class, R.layout.widget_2x2);
        WidgetManagerActivity manager = Robolectric.buildActivity(WidgetManagerActivity.class).setup().get();
        assertEquals(20, manager.recyclerView.getAdapter().getItemCount());
        assertEquals("天气2x1", manager.widgets.get(0).label);

        // Item 1 leaves pinComponent null while item 0 sets it to WeatherWidget2x1; the 2x2
        // created above is the only widget placed.
        manager.adapter.itemClickListener.onItemClick(1);
        assertNull(manager.pinComponent);
        manager.adapter.itemClickListener.onItemClick(0);
        assertEquals(new ComponentName(app, WeatherWidget2x1.class), manager.pinComponent);
    }

    @Test
    public void configureStoresTheChosenStyleForItsWidget() {
        // The id belongs to a WeatherWidget4x11 bound with the 4x1 layout; the configure activity
        // receives it as EXTRA_APPWIDGET_ID, the way a launcher sends it.
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WeatherWidget4x11.class, R.layout.widget_weather_layout_4x1);
        Intent start = new Intent(app, WeatherWidget4x1Configure.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        ActivityController<WeatherWidget4x1Configure> controller = Robolectric.buildActivity(WeatherWidget4x1Configure.class, start).setup();
        // The option view whose id ends in _3 stores the value 2.
        controller.get().findViewById(R.id.layout_widget_conf_4x1_3).performClick();
        assertEquals(2, new WidgetPreferences(app).getWeatherWidget4x1Bg());
        // A configure activity has to return RESULT_OK along with the same widget id, or the host
        // does not add the widget.
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        assertEquals(id, shadowOf(controller.get()).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    @Test
    public void dateConfigureStoresTheChosenBackground() {
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WeatherClockWidget4x2.class, R.layout.weather_clock4x2);
        Intent start = new Intent(app, WeatherWidgetDate4x2Configure.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        Robolectric.buildActivity(WeatherWidgetDate4x2Configure.class, start).setup().get().findViewById(R.id.widget_24h_rainbow).performClick();
        // The -1 default tells an unset key apart from a stored value; the rainbow option stores 3
        // under weather_widget_4x2_bg in widgetPre.
        assertEquals(3, app.getSharedPreferences("widgetPre", 0).getInt("weather_widget_4x2_bg", -1));
    }
}
