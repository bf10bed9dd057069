/*
 * Checks the city manager screen against WeatherStorage. Deleting rows stops at the last city, a
 * city chosen in WeatherAddCity joins the list, SaveReminderTask rejects a city already stored,
 * and a long-press drag reorders the stored cities. Each test seeds storage through
 * addCollectedCity before the activity starts, and most read storage back to check the outcome.
 */
package com.telsatec.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.weather.CityDbLoader;
import app.weather.SaveReminderTask;
import app.weather.WeatherReport;
import com.telsatec.compass.citypicker.WeatherAddCity;
import weather.WeatherStorage;
import weatherserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CityManagerActivityTest {
    @Rule
    public final StandInServer server = new StandInServer();

    private static WeatherReport city(String id, String name) {
        WeatherReport report = new WeatherReport();
        report.setCityId(id);
        report.setCityName(name);
        return report;
    }

    @Test
    public void deletingCitiesKeepsTheLastOne() {
        Application app = RuntimeEnvironment.getApplication();
        WeatherStorage.addCollectedCity(app, city("39", "上海"));
        WeatherStorage.addCollectedCity(app, city("1185", "杭州"));
        CityManagerActivity manager = Robolectric.buildActivity(CityManagerActivity.class).setup().get();
        RecyclerView list = manager.findViewById(R.id.city_mgr_card_list);
        // Idling runs work the activity posted during start-up before the adapter count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());

        // A tap on the row background removes that city from storage and from the list.
        list.getChildAt(0).findViewById(R.id.city_row_background).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, WeatherStorage.getAllCities(app).size());
        assertEquals(1, list.getAdapter().getItemCount());

        list.getChildAt(0).findViewById(R.id.city_row_background).performClick();
        // No idle follows this second tap, so the refusal and its toast must happen within the
        // click itself. Storage still holds one city.
        assertEquals(1, WeatherStorage.getAllCities(app).size());
        assertEquals(manager.getString(R.string.city_keep_one), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cityPickedFromAddJoinsTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CityDbLoader.initCityDatabase(app);
        WeatherStorage.addCollectedCity(app, city("2", "北京"));
        CityManagerActivity manager = Robolectric.buildActivity(CityManagerActivity.class).setup().get();
        manager.findViewById(R.id.add_layout).performClick();
        // The Add click starts WeatherAddCity for a result. The started intent is kept so the
        // picker is built from it and its result is delivered against the same request.
        Intent pick = shadowOf(manager).getNextStartedActivityForResult().intent;
        WeatherAddCity picker = Robolectric.buildActivity(WeatherAddCity.class, pick).setup().get();
        ((EditText) picker.findViewById(R.id.et_search)).setText("上海");
        shadowOf(Looper.getMainLooper()).idle();
        ((View) find(picker.findViewById(R.id.rv_city_picker_city_list), "上海").getParent()).performClick();
        // receiveResult hands the picker's result code and intent to the manager as if the picker
        // had returned.
        shadowOf(manager).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        RecyclerView list = manager.findViewById(R.id.city_mgr_card_list);
        // Polls for up to 200 × 50 ms, about 10 seconds, and idles each round so work finishing on
        // other threads can reach the list.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getItemCount());
        assertNotNull(find(list, "上海"));
    }

    @Test
    public void savingACityAlreadyListedReportsTheDuplicateCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WeatherStorage.addCollectedCity(app, city("39", "上海"));
        // A one-slot array lets the anonymous callback record its answer. null means no answer
        // yet, 0 means success, and any other value is the error code.
        final Integer[] code = {null};
        new SaveReminderTask(app, false, new SaveReminderTask.Callback() {
            public void onSuccess(Boolean saved, WeatherReport weather) { code[0] = 0; }
            public void onError(Integer error) { code[0] = error; }
        }).execute("上海", "", "39", false);
        // Polls for up to 100 × 20 ms. 2 is the code the task reports because id 39 is already
        // stored.
        for (int i = 0; i < 100 && code[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Integer.valueOf(2), code[0]);
    }

    /**
     * Searches the view tree depth-first for the first TextView whose text equals the given
     * string, and returns null when none matches. contentEquals also matches styled CharSequence
     * text.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void longPressDragReordersTheCitiesForTheTab() {
        Application app = RuntimeEnvironment.getApplication();
        WeatherStorage.addCollectedCity(app, city("39", "上海"));
        WeatherStorage.addCollectedCity(app, city("1185", "杭州"));
        WeatherStorage.addCollectedCity(app, city("886", "广州"));
        CityManagerActivity manager = Robolectric.buildActivity(CityManagerActivity.class).setup().get();
        RecyclerView list = manager.findViewById(R.id.city_mgr_card_list);
        manager.findViewById(R.id.edit_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View first = list.getChildAt(0);
        float x = first.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding the press for one second of looper time lets the long-press timeout expire,
        // which starts the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Nine steps of an eighth of a row move the finger 9/8 of a row height. With equal rows,
        // that runs from the middle of the first row to just past the middle of the second, so the
        // first two cities swap.
        for (int step = 1; step <= 9; step++) {
            y += first.getHeight() / 8f;
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Finishing edit mode writes the new order, which is read back from storage below.
        manager.findViewById(R.id.finish_bt).performClick();

        StringBuilder order = new StringBuilder();
        for (WeatherReport report : WeatherStorage.getAllCities(app)) {
            order.append(report.getCityName());
        }
        assertEquals("杭州上海广州", order.toString());
    }
}

