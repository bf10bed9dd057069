/*
 * Checks how the weather calendar fills its month grid and day card. A two-day forecast passed to
 * CalendarWeatherActivity must mark today's cell with the weather scheme and icon and fill the
 * first card of the list. The header's date picker then moves the grid to October 2023, and its
 * rest-day marks, festival text and header label are checked. A second test checks the order
 * CalendarView.setupLunar uses to pick a day's text.
 */
package com.telsatec.calendarview;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telsatec.compass.CalendarWeatherActivity;
import com.telsatec.compass.R;
import com.telsatec.compass.calendar.huangli.picker.WheelView;
import com.telsatec.compass.calendar.custom.CalendarListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import calendar.picker.CalendarPickerPopup;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import app.weather.DailyWeather;
import app.weather.WeatherReport;

@RunWith(RobolectricTestRunner.class)
public class WeatherCalendarTest {

    /**
     * Builds one forecast day with the same icon and condition by day and by night. The night
     * temperature is the low and the day temperature the high, which the card joins as "8℃ ~ 15℃".
     */
    private static DailyWeather day(Calendar date, String img, String condition, String low, String high) {
        DailyWeather d = new DailyWeather();
        d.setDate(new SimpleDateFormat("yyyy-MM-dd").format(date.getTime()));
        d.setImgDay(img);
        d.setImgNight(img);
        d.setConditionDay(condition);
        d.setConditionNight(condition);
        d.setTempNight(low);
        d.setTempDay(high);
        d.setValue("0");
        return d;
    }

    /** The days of the month page the pager shows, by key. */
    private static Map<String, CalendarBean> shownDays(CalendarView view) {
        // The calendar view's second child wraps the pager. Each page's tag holds its pager
        // position, so only the page whose tag equals the current item is the month on screen.
        ViewPager pager = (ViewPager) ((android.view.ViewGroup) view.getChildAt(1)).getChildAt(0);
        Map<String, CalendarBean> days = new HashMap<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            BaseView page = (BaseView) pager.getChildAt(i);
            if ((int) page.getTag() == pager.getCurrentItem()) {
                // Keys are CalendarBean.toString values such as 20231001. The page is then drawn
                // once off screen, and because the map holds the same bean objects, anything set
                // on them while drawing is visible to the caller.
                for (CalendarBean b : page.mItems) days.put(b.toString(), b);
                page.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1200, android.graphics.Bitmap.Config.ARGB_8888)));
            }
        }
        return days;
    }

    @Test
    public void forecastIconsRestDaysAndTheDayCard() {
        Calendar today = Calendar.getInstance();
        Calendar tomorrow = (Calendar) today.clone();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        WeatherReport report = new WeatherReport();
        report.setCityName("杭州");
        report.setIsLocation(false);
        report.getForecastConditions().add(day(today, "7", "小雨", "8", "15"));
        report.getForecastConditions().add(day(tomorrow, "0", "晴", "6", "17"));

        CalendarWeatherActivity activity = Robolectric.buildActivity(CalendarWeatherActivity.class,
                new Intent().putExtra("weatherSet", report)).setup().get();
        ShadowLooper.idleMainLooper();
        CalendarView calendarView = activity.findViewById(R.id.calendarView);

        // An anonymous CalendarBean only builds the lookup key. The bean's months are one-based,
        // hence the +1 on Calendar's zero-based month.
        CalendarBean shownToday = shownDays(calendarView).get(new CalendarBean() {{
            setYear(today.get(Calendar.YEAR));
            setMonth(today.get(Calendar.MONTH) + 1);
            setDay(today.get(Calendar.DAY_OF_MONTH));
        }}.toString());
        assertEquals("weather", shownToday.getScheme());
        assertEquals("7", shownToday.getWeatherIcon());

        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The list is measured and laid out by hand so it binds the view holder for position 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        CalendarListAdapter.ArticleViewHolder card = (CalendarListAdapter.ArticleViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("小雨", card.conditionText.getText().toString());
        assertEquals("8℃ ~ 15℃", card.tempText.getText().toString());
        // There are two chart entries, one for each forecast day added above.
        assertEquals(2, card.lineChart.getData().getDataSets().get(0).getEntries().size());

        // 2023-10-01 was a statutory rest day and 2023-10-07 a make-up work day
        // picked through the header's date picker: the grid and the header go to that day
        activity.findViewById(R.id.date_textview).performClick();
        View picker = CalendarPickerPopup.getPopupWindow().getContentView();
        ((WheelView) picker.findViewById(R.id.year)).setCurrentItem(2023 - 1901);
        ((WheelView) picker.findViewById(R.id.month)).setCurrentItem(9);
        ((WheelView) picker.findViewById(R.id.day)).setCurrentItem(0);
        // The wheels hold 2023 − 1901, 9 and 0, which is the first day of the tenth month of 2023.
        // Idling after the confirm lets any posted redraw run before the grid is read.
        picker.findViewById(R.id.tv_ok).performClick();
        ShadowLooper.idleMainLooper();
        Map<String, CalendarBean> october = shownDays(calendarView);
        assertEquals("休", october.get("20231001").getHoliday());
        assertEquals("班", october.get("20231007").getHoliday());
        // On a festival, the lunar text shows the festival's name instead of the lunar day.
        assertEquals("国庆节", october.get("20231001").getLunar());
        assertEquals("2023年10月1日", ((TextView) activity.findViewById(R.id.date_textview)).getText().toString());
    }

    @Test
    public void dayTextIsFestivalThenSolarTermThenLunarDay() {
        // Each expected text pairs with the date at the same index. 2024-03-10 opens a lunar
        // month, so it shows the month's name instead of a day.
        String[] expected = {"春节", "立春", "初二", "二月"};
        int[][] days = {{2024, 2, 10}, {2024, 2, 4}, {2024, 2, 11}, {2024, 3, 10}};
        for (int i = 0; i < days.length; i++) {
            CalendarBean b = new CalendarBean();
            b.setYear(days[i][0]);
            b.setMonth(days[i][1]);
            b.setDay(days[i][2]);
            CalendarView.setupLunar(b);
            assertEquals(expected[i], b.getLunar());
        }
    }
}
