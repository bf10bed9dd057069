/*
 * Drives the main activity's month tab under Robolectric and checks what it shows for a chosen
 * day: the date and lunar header, the day's scheme mark, and the day card with its schedules,
 * weather and coming festivals. Each test builds MainActivity, opens the month tab, scrolls the
 * calendar and then calls layout(), because the card and header are only bound once the views have
 * real bounds. The first test then goes through the add button, the month style and the week style
 * in that order.
 */
package com.telsatec.compass.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.telsatec.compass.AllEdit;
import com.telsatec.compass.MainActivity;
import com.telsatec.compass.R;
import com.telsatec.compass.ScheduleDialogActivity;
import com.telsatec.compass.calendar.custom.ArticleAdapter;
import com.telsatec.compass.scheduledata.entities.Schedule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import app.calendar.week.WeekViewEvent;
import app.schedule3.ScheduleDao;
import app.weather.DailyWeather;
import app.weather.WeatherReport;
import weather.WeatherStorage;
import weatherserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainCalendarTest {

    @Rule
    public final StandInServer server = new StandInServer();
    /**
     * Set at the start of each test; layout() reads its window, so the activity must be built
     * before layout() is called.
     */
    private MainActivity main;

    /** Lays out and draws the window at phone size, as the screen would. */
    private void layout() {
        View root = main.getWindow().getDecorView();
        // A fixed 1080 by 2200 exact size gives the calendar and recycler view real bounds, so
        // findViewHolderForAdapterPosition returns a holder and the touch point computed later
        // from page sizes lands on a cell; drawing into an offscreen bitmap runs onDraw, and the
        // idle runs work posted during layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2200, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2200);
        root.draw(new Canvas(Bitmap.createBitmap(1080, 2200, Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper();
    }

    /** Picks a view style from the month tab's style popup. */
    private void chooseStyle(CustomMonthFragment month, int item) {
        month.monthStyleSetting.performClick();
        // The popup must be opened first, because its content is read from the latest popup window
        // Robolectric recorded, so the item id has to belong to that popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void monthTabShowsTheGridTheDayCardAndTheDaysSchedules() throws Exception {
        Schedule meeting = new Schedule();
        meeting.setTitle("开会");
        // The meeting falls on 2024-02-10, the day the calendar is scrolled to below, so it is the
        // one schedule the day card lists.
        meeting.setStartTime(new GregorianCalendar(2024, Calendar.FEBRUARY, 10, 10, 0).getTime());
        meeting.getExtension().setColor("#2F80ED");
        WeatherReport located = new WeatherReport();
        located.setCityId("9001");   // a city the stand-in server does not hold, so no refresh replaces it
        located.setCityName("杭州");
        DailyWeather rain = new DailyWeather();
        rain.setDate("2024-02-10");
        rain.setImgDay("7");
        rain.setConditionDay("小雨");
        rain.setConditionNight("小雨");
        rain.setValue("0");
        located.getForecastConditions().add(rain);
        // The forecast is dated the same day, which is why the card's condition text reads 小雨; it
        // is stored before the activity is built.
        WeatherStorage.addLocationCity(RuntimeEnvironment.getApplication(), located);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The schedule is inserted only after setup, through the notifying insert, and the month
        // view is still expected to show it.
        new ScheduleDao(main).insertAndNotify(meeting);

        main.findViewById(R.id.tab_month).performClick();
        ShadowLooper.idleMainLooper();
        CustomMonthFragment month = (CustomMonthFragment) main.tabFragments[5];
        assertTrue(month.isVisible());
        // Month 2 here means February, and the last argument is the weekday of that date.
        month.mCalendarView.scrollToDate(2024, 2, 10, Calendar.SATURDAY);
        layout();
        assertEquals("2024年2月10日", month.mTextMonthDay.getText().toString());
        assertEquals("春节", month.mTextLunar.getText().toString());
        // The calendar's map is keyed by yyyyMMdd strings, and the day holding the meeting carries
        // the scheme text 日程.
        assertEquals("日程", month.map.get("20240210").getScheme());
        // Adapter position 0 is the card for the selected day.
        ArticleAdapter.ArticleViewHolder card = (ArticleAdapter.ArticleViewHolder) month.mRecyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("2月10日", card.dateText.getText().toString());
        assertEquals(1, card.scheduleRecyclerView.getAdapter().getItemCount());
        assertEquals("小雨", card.conditionText.getText().toString());

        // add: a new schedule from the shown day
        month.view.findViewById(R.id.LinearLayoutStyleSettingLay).performClick();
        // The add button starts AllEdit, checked through the next started intent; the idle lets
        // the click's posted work finish before the style popup opens.
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(AllEdit.class.getName(), add.getComponent().getClassName());
        ShadowLooper.idleMainLooper();

        // month style: a tap on a day with a schedule opens that day's schedules
        chooseStyle(month, R.id.month);
        layout();
        // The calendar view's second child wraps the month ViewPager, and among its pages the one
        // whose tag equals the current item is the visible month.
        ViewPager pager = (ViewPager) ((ViewGroup) month.mCalendarView.getChildAt(1)).getChildAt(0);
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if ((int) pager.getChildAt(i).getTag() == pager.getCurrentItem()) page = pager.getChildAt(i);
        }
        long t = SystemClock.uptimeMillis();
        // 2024-02-10 is a Saturday in the second row of a Monday-first grid
        float x = page.getWidth() * 5.5f / 7, y = page.getHeight() * 1.5f / 6;
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down, then an up 50 ms later at the same point, reads as a tap.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent day = shadowOf(main).getNextStartedActivity();
        assertEquals(ScheduleDialogActivity.class.getName(), day.getComponent().getClassName());
        Calendar tapped = Calendar.getInstance();
        // mCurrentDate carries the tapped day in milliseconds; a missing extra gives 0, which
        // would fail the day check.
        tapped.setTimeInMillis(day.getLongExtra("mCurrentDate", 0));
        assertEquals(10, tapped.get(Calendar.DAY_OF_MONTH));

        chooseStyle(month, R.id.week);
        // The week style hides the month layout and adds the day view fragment, whose events for
        // February 2024 start with the meeting.
        assertEquals(View.GONE, month.mCalendarLayout.getVisibility());
        assertTrue(month.dayViewFragment.isAdded());
        List<? extends WeekViewEvent> events = month.dayViewFragment.onMonthChange(2024, 2);
        assertEquals("开会", events.get(0).getLabel());
    }

    @Test
    public void dayCardListsEachComingFestivalOnce() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_month).performClick();
        ShadowLooper.idleMainLooper();
        CustomMonthFragment month = (CustomMonthFragment) main.tabFragments[5];
        month.mCalendarView.scrollToDate(2026, 12, 16, Calendar.WEDNESDAY);
        layout();
        ArticleAdapter.ArticleViewHolder card = (ArticleAdapter.ArticleViewHolder) month.mRecyclerView.findViewHolderForAdapterPosition(0);
        // Nothing is seeded here, so the festival fields depend only on the date; 2026-12-16 shows
        // three coming days in date order, one per text view.
        assertEquals("澳门回归纪念日 冬至 平安夜", card.jieqiText.getText() + " " + card.jieqiText1.getText() + " " + card.jieqiText2.getText());
        month.mCalendarView.scrollToDate(2027, 2, 2, Calendar.TUESDAY);
        layout();
        card = (ArticleAdapter.ArticleViewHolder) month.mRecyclerView.findViewHolderForAdapterPosition(0);
        // For 2027-02-02 the second entry also shows its date, 02-05, and no name appears twice.
        assertEquals("立春 除夕 02-05 春节", card.jieqiText.getText() + " " + card.jieqiText1.getText() + " " + card.jieqiDate1.getText() + " " + card.jieqiText2.getText());
    }
}
