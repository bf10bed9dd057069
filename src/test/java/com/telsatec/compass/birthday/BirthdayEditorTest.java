/*
 * Opens the birthday editor through the taps a user makes and checks what picking dates on the
 * calendar picker's wheels produces. The date header, the stored record, the detail's bazi, the
 * star sign and the age line are all checked. freshSingletons runs before and after each test: it
 * idles the looper and clears three static instances, so no manager or database helper carries
 * over between tests. pick turns human values into wheel items: the year counts from 1901, the day
 * from 1, and the month item is passed through as given.
 */
package com.telsatec.compass.birthday;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telsatec.compass.MainActivity;
import com.telsatec.compass.R;
import com.telsatec.compass.SettingFragment;
import com.telsatec.compass.birthday.activity.BirthdayActivity;
import com.telsatec.compass.birthday.activity.BirthdayDetailActivity;
import com.telsatec.compass.birthday.activity.EditBirthdayActivity;
import com.telsatec.compass.calendar.huangli.picker.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import app.birthday.BirthdayAlarmDao;
import app.birthday.BirthdayDbHelper;
import app.birthday3.BirthdayManager;
import calendar.picker.CalendarPickerPopup;
import model.RecordInfo;
import weatherserver.StandInServer;

/** The birthday editor as a user opens it: 设置 → 生日 → +, dates picked on the picker's wheels. */
@RunWith(RobolectricTestRunner.class)
public class BirthdayEditorTest {
    @Rule
    public final StandInServer server = new StandInServer();

    @Before
    @After
    public void freshSingletons() {
        // Pending main-thread work runs before the instances are cleared, so it cannot recreate
        // them afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        BirthdayManager.instance = null;
        BirthdayAlarmDao.instance = null;
        BirthdayDbHelper.instance = null;
    }

    private static EditBirthdayActivity openEditorFromSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_setting).performClick();
        // Slot 3 of the host's fragment array is taken to be the settings page.
        SettingFragment settings = (SettingFragment) main.tabFragments[3];
        // measure(0, 0) passes unspecified specs, and the explicit layout then binds rows so
        // position 1 has a holder.
        settings.calendarRecyclerView.measure(0, 0);
        settings.calendarRecyclerView.layout(0, 0, 1080, 2000);
        settings.calendarRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();   // 生日
        BirthdayActivity list = Robolectric.buildActivity(BirthdayActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        list.findViewById(R.id.addbtn).performClick();
        return Robolectric.buildActivity(EditBirthdayActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /** Opens the picker, turns its wheels to the given items (year, month, day) and confirms. */
    private static void pick(EditBirthdayActivity editor, boolean lunarTab, int year, int month, int day) {
        editor.findViewById(R.id.show_date_dialog).performClick();
        View picker = CalendarPickerPopup.getPopupWindow().getContentView();
        // The wheels are set after the tab is chosen; for 1948, 7, 15 they turn to items 47, 7 and
        // 14.
        picker.findViewById(lunarTab ? R.id.tv_lunar : R.id.tv_solar).performClick();
        ((WheelView) picker.findViewById(R.id.year)).setCurrentItem(year - 1901);
        ((WheelView) picker.findViewById(R.id.month)).setCurrentItem(month);
        ((WheelView) picker.findViewById(R.id.day)).setCurrentItem(day - 1);
        picker.findViewById(R.id.tv_ok).performClick();
    }

    private static String text(EditBirthdayActivity editor, int id) {
        return ((TextView) editor.findViewById(id)).getText().toString();
    }

    @Test
    public void lunarBirthdayPickedOnTheWheelsIsStoredAsThatLunarDayAndItsDetailShowsItsBazi() {
        EditBirthdayActivity editor = openEditorFromSettings();
        pick(editor, true, 1948, 7, 15);   // 八月十五
        assertEquals("1948年八月十五", text(editor, R.id.birth_header_date));
        ((EditText) editor.findViewById(R.id.name)).setText("老张");
        editor.findViewById(R.id.all_save).performClick();

        RecordInfo stored = BirthdayManager.getInstance(editor).getAllBirthdays().get(0);
        // The record keeps the calendar type, year, month item and day in status, priority,
        // retries and rank: L, 1948, 7, 15.
        assertEquals("L 1948-7-15", stored.getStatus() + " " + stored.getPriority() + "-" + stored.getRetries() + "-" + stored.getRank());

        // A fresh list screen reads the saved birthday, and clicking its row 0 starts the detail
        // screen.
        BirthdayActivity list = Robolectric.buildActivity(BirthdayActivity.class).setup().get();
        shadowOf((ListView) list.findViewById(R.id.reminderList)).performItemClick(0);
        BirthdayDetailActivity detail = Robolectric.buildActivity(BirthdayDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("戊子 辛酉 乙巳 丙子", detail.baziText.getText().toString());
    }

    @Test
    public void januaryAndFebruaryBirthdaysShowTheirOwnSigns() {
        EditBirthdayActivity editor = openEditorFromSettings();
        // Months count from zero, so these are 1995-01-08, 02-18 and 02-19; the last two sit on
        // either side of the change from 水瓶座 to 双鱼座.
        pick(editor, false, 1995, 0, 8);
        assertEquals("摩羯座", text(editor, R.id.show_info_horoscope_content));
        pick(editor, false, 1995, 1, 18);
        assertEquals("水瓶座", text(editor, R.id.show_info_horoscope_content));
        pick(editor, false, 1995, 1, 19);
        assertEquals("双鱼座", text(editor, R.id.show_info_horoscope_content));
    }

    @Test
    public void ageLineReadsTheAgeAndTheDaysEachWithItsUnit() {
        EditBirthdayActivity editor = openEditorFromSettings();
        // Today plus 10 days, minus 30 years, gives a 30th birthday 10 days away. Calendar months
        // count from zero, like the month wheel.
        Calendar born = Calendar.getInstance();
        born.add(Calendar.DAY_OF_MONTH, 10);
        born.add(Calendar.YEAR, -30);
        pick(editor, false, born.get(Calendar.YEAR), born.get(Calendar.MONTH), born.get(Calendar.DAY_OF_MONTH));
        assertEquals("距30 周岁10天", text(editor, R.id.show_info_left_days));

        born = Calendar.getInstance();
        // Today's date 30 years back makes today the 30th birthday.
        pick(editor, false, born.get(Calendar.YEAR) - 30, born.get(Calendar.MONTH), born.get(Calendar.DAY_OF_MONTH));
        assertEquals("今天30周岁", text(editor, R.id.show_info_left_days));
    }
}
