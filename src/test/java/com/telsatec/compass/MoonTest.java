/*
 * Tests the moon screens against the suncalc library and MoonInfoFactory: the detail and today
 * pages, the city manager and picker flow from the moon tab, the month grid, the phase wheel, and
 * two fixed dates whose rise, set and twilight times are checked. Activities are built with the
 * same extras the app passes, and the manage and pick helpers hand each started activity's result
 * back to the one that started it, so a test can walk through several screens in order.
 */
package com.telsatec.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DateUtil;
import app.util.NumberUtils;
import app.weather.CityInfo2;
import app.weather.DailyWeather;
import app.weather.WeatherReport;
import astro.MoonInfo;
import com.telsatec.compass.fragment.MoonFragment;
import com.telsatec.compass.fragment.MoonViewFragment;
import lunar.MoonInfoFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.shredzone.commons.suncalc.MoonIllumination;
import org.shredzone.commons.suncalc.MoonPhase;
import org.shredzone.commons.suncalc.MoonTimes;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class MoonTest {
    /**
     * A Beijing report at 39.9, 116.4 that is not marked as the located city, with three forecast
     * days that all carry the date 2024-01-25 and differ only in phase name; the phase screen test
     * expects one wheel child per day.
     */
    private static WeatherReport beijing() {
        WeatherReport report = new WeatherReport();
        report.setCityName("北京");
        report.setLatitude("39.9");
        report.setLongitude("116.4");
        report.setIsLocation(false);
        for (String phase : new String[]{"满月", "亏凸月", "下弦月"}) {
            DailyWeather day = new DailyWeather();
            day.setDate("2024-01-25");
            day.setMoonPhase(phase);
            report.forecastConditions.add(day);
        }
        return report;
    }

    @Test
    public void detailShowsTheLibrarysMoonForTheSelectedMinute() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoonDetailActivity.class).putExtra("weatherSet", beijing());
        MoonDetailActivity activity = Robolectric.buildActivity(MoonDetailActivity.class, intent).setup().get();
        Calendar at = activity.selectedTime;
        // The expected text is built the same way as the display: fraction times 100, rounded to
        // two places, then passed through Float, so a fraction of 0.5 gives 50.0%.
        MoonIllumination moon = MoonIllumination.compute().on(at).execute();
        assertEquals(Float.parseFloat(Double.toString(NumberUtils.round(moon.getFraction() * 100, 2))) + "%",
                ((TextView) activity.findViewById(R.id.percentage_of_exposure_text)).getText().toString());
        // The next full moon is searched from the screen's own selectedTime, so expected and shown
        // values refer to the same instant.
        Date fullMoon = Date.from(MoonPhase.compute().phase(MoonPhase.Phase.FULL_MOON).on(at).execute().getTime().toInstant());
        assertEquals(DateUtil.chineseDateTimeFormat.format(fullMoon), activity.nextFullMoonText.getText().toString());
        assertEquals("北京", activity.cityName.getText().toString());
        assertTrue(activity.phaseText.getText().length() > 0);
    }

    @Test
    public void todaysMoonForTheWeatherPagesCity() {
        CityInfo2 city = new CityInfo2();
        city.setLatitude("31.2");
        city.setLongitude("121.5");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoonActivity.class).putExtra("moonItem", city);
        MoonActivity activity = Robolectric.buildActivity(MoonActivity.class, intent).setup().get();
        MoonViewFragment page = (MoonViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.moonview_fragment);
        // The page's currentCal is reused so the factory computes the moon for the instant the
        // page shows; distance is rounded to three places and suffixed with km.
        MoonInfo expected = MoonInfoFactory.buildMoonInfoDetailed(page.currentCal, 31.2, 121.5);
        assertEquals(expected.getPhaseName(), page.phaseText.getText().toString());
        assertEquals(NumberUtils.round(expected.getDistance(), 3) + "km", page.distanceFromEarthText.getText().toString());
        assertEquals(DateUtil.timeFormat.format(expected.getMoonrise().getTime()), page.moonriseText.getText().toString());
    }

    @Test
    public void moonCitiesAddFromTheDatabaseAndHotCitiesPickAndRemove() {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 6 is the moon tab; idling lets the fragment start the manager before the helpers
        // look for it.
        host.findViewById(R.id.tab_moon).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MoonFragment moon = (MoonFragment) host.tabFragments[6];
        // No city yet: the manager opens, and it opens the picker; 杭州 is found in the city database.
        manage(host, m -> pick(m, picker -> {
            picker.searchEditText.setText("杭州");
            // Position 0 is the first search result, and its coordinates come from the city
            // database.
            picker.searchResultList.performItemClick(null, 0, 0);
        }));
        assertEquals("杭州", moon.cityName.getText().toString());
        assertEquals("30.25258003", moon.moonItems.get(0).getLatitude());
        assertEquals("120.1650798", moon.moonItems.get(0).getLongitude());
        // Each manager round starts from the manage icon on the moon page, which opens a fresh
        // manager whose result the helper returns to the page.
        moon.view.findViewById(R.id.manageIcon).performClick();
        manage(host, m -> pick(m, picker -> picker.hotCityGrid.performItemClick(null, 17, 17))); // 北京
        // Adding 北京 gives a second page and turns the page to it.
        assertEquals(2, moon.mViewPager.getAdapter().getCount());
        assertEquals("北京", moon.cityName.getText().toString());
        // Picking 杭州 in the manager turns to its page; removing it in edit mode reloads the pages.
        moon.view.findViewById(R.id.manageIcon).performClick();
        manage(host, m -> row(m, "杭州").performClick());
        assertEquals("杭州", moon.cityName.getText().toString());
        moon.view.findViewById(R.id.manageIcon).performClick();
        manage(host, m -> {
            // The first edit tap enters edit mode and the second leaves it; idling between them
            // lets the delete tap through, since ButterKnife ignores a tap that comes too soon
            // after another.
            m.findViewById(R.id.editBt).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            row(m, "杭州").findViewById(R.id.delete_btn).performClick();
            m.findViewById(R.id.editBt).performClick();
        });
        // Deleting 杭州 leaves one page, with 北京 now first.
        assertEquals(1, moon.mViewPager.getAdapter().getCount());
        assertEquals("北京", moon.moonItems.get(0).getCityName());
    }

    @Test
    public void editOnTheEmptyManagerAfterThePickerIsLeft() {
        // With no cities the manager opens the picker on its own; cancelling it must leave the
        // empty manager open, and the edit tap afterwards must not finish it.
        MoonManagerActivity manager = Robolectric.buildActivity(MoonManagerActivity.class).setup().get();
        Intent add = shadowOf(manager).getNextStartedActivityForResult().intent;
        shadowOf(manager).receiveResult(add, Activity.RESULT_CANCELED, null);
        manager.findViewById(R.id.editBt).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // ButterKnife takes the next tap only after this
        assertFalse(manager.isFinishing());
    }

    /** Opens the manager that the moon page started, runs the step on it and hands its result back to the page. */
    private static void manage(FragmentActivity host, Consumer<MoonManagerActivity> step) {
        // The manager is built from the very intent the host started, so it sees the same extras,
        // and the step runs before its result code and intent are read.
        ShadowActivity.IntentForResult opened = shadowOf(host).getNextStartedActivityForResult();
        MoonManagerActivity manager = Robolectric.buildActivity(MoonManagerActivity.class, opened.intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        step.accept(manager);
        shadowOf(host).receiveResult(opened.intent, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
        // Idling lets the host apply the returned result before the test reads the page.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The picker that the manager opened (through its add button once it lists cities); the pick goes back to the manager. */
    private static void pick(MoonManagerActivity manager, Consumer<MoonAddCity> pick) {
        if (manager.cityAdapter != null) {
            manager.findViewById(R.id.add_city_button).performClick();
        }
        // Whether started by the manager on its own or through the add button, the picker is the
        // manager's next activity started for a result.
        ShadowActivity.IntentForResult add = shadowOf(manager).getNextStartedActivityForResult();
        MoonAddCity picker = Robolectric.buildActivity(MoonAddCity.class, add.intent).setup().get();
        pick.accept(picker);
        shadowOf(manager).receiveResult(add.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Finds the list row whose label equals the city; only rows currently laid out as children are
     * searched, and a missing city fails the test with an AssertionError.
     */
    private static View row(MoonManagerActivity manager, String city) {
        RecyclerView list = manager.mRecyclerView;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (city.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.label)).getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(city + " is not listed");
    }

    @Test
    public void moonMonthShowsTwentyNineDaysAndTheTappedDay() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoonMonthActivity.class)
                .putExtra("latitude", 39.9f).putExtra("longitude", 116.4f).putExtra("cityName", "北京");
        MoonMonthActivity activity = Robolectric.buildActivity(MoonMonthActivity.class, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MoonInfo day = null;
        // The first date with a phase name is kept; later matches are ignored because day is
        // already set.
        for (MoonInfo info : activity.monthFragment.dates) {
            if (info.getPhaseName() != null) {
                if (day == null) day = info;
            }
        }
        assertEquals(29, activity.monthFragment.infos.size());
        // Clicking the kept day must show its phase name and its moonrise in minute format.
        activity.onMonthViewItemClick(day);
        assertEquals(day.getPhaseName(), activity.phaseText.getText().toString());
        assertEquals(DateUtil.minuteFormat.format(day.getMoonrise().getTime()), activity.moonriseTimeText.getText().toString());
    }

    @Test
    public void phaseScreenListsTheForecastPhases() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoonPhaseActivity.class).putExtra("weatherSet", beijing());
        MoonPhaseActivity activity = Robolectric.buildActivity(MoonPhaseActivity.class, intent).setup().get();
        // Three children, one per forecast day of the Beijing report, and the phase text must
        // equal the moon view's.
        assertEquals(3, activity.circleMenuLayout.getChildCount());
        assertEquals(activity.moonView.getPhaseText(), activity.phaseText.getText().toString());
    }

    @Test
    public void fullMoonDayAndItsTwilightBands() {
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        day.clear();
        // Shanghai is UTC+8, so 01:54 on January 26 there is 17:54 UTC on the 25th.
        day.set(2024, Calendar.JANUARY, 26, 1, 54); // 2024-01-25 17:54 UTC: full moon
        MoonInfo moon = MoonInfoFactory.buildMoonInfoDetailed(day, 39.9, 116.4);
        assertEquals("满月", moon.getPhaseName());
        assertTrue(moon.getIllumination() > 99);
        Calendar[] bands = {moon.getMorningBlueHourStart(), moon.getMorningGoldenHourStart(), moon.getMorningGoldenHourEnd(),
                moon.getEveningGoldenHourStart(), moon.getEveningGoldenHourEnd(), moon.getEveningBlueHourEnd()};
        // Each band must start before the next: morning blue hour, morning golden hour start and
        // end, evening golden hour start and end, evening blue hour end, checked as five
        // neighbouring pairs.
        for (int i = 1; i < bands.length; i++) {
            assertTrue("band " + i + " in order", bands[i - 1].before(bands[i]));
        }
        // The moon rose on the 25th and had not set yet at 01:54: yesterday's rise is shown.
        MoonTimes yesterday = MoonTimes.compute().on(2024, 1, 25).timezone("Asia/Shanghai").at(39.9, 116.4).oneDay().execute();
        assertEquals(yesterday.getRise().toInstant().toEpochMilli(), moon.getMoonrise().getTimeInMillis());
        assertTrue(moon.getMoonset().after(day));
    }

    @Test
    public void aMoonSettingAfterMidnightShowsTheComingSet() {
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        day.clear();
        day.set(2026, Calendar.DECEMBER, 17, 10, 24); // Hangzhou: rises 11:50, sets 00:19 on the 18th
        MoonInfo moon = MoonInfoFactory.buildMoonInfoDetailed(day, 30.25, 120.17);
        // Without oneDay() the search is not held to the 17th, so it finds the set on the 18th;
        // the factory must return the same rise and set, and the set falls one calendar day after
        // the chosen time.
        MoonTimes times = MoonTimes.compute().on(2026, 12, 17).timezone("Asia/Shanghai").at(30.25, 120.17).execute();
        assertEquals(times.getRise().toInstant().toEpochMilli(), moon.getMoonrise().getTimeInMillis());
        assertEquals(times.getSet().toInstant().toEpochMilli(), moon.getMoonset().getTimeInMillis());
        assertEquals(1, DateUtil.daysBetween(day, moon.getMoonset()));
    }
}
