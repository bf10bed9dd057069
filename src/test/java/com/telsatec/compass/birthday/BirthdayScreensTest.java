/*
 * Drives the birthday screens under Robolectric. A record entered in EditBirthdayActivity, or
 * stored directly through BirthdayManager, is read back by BirthdayActivity's list and by
 * BirthdayDetailActivity. The editor and the screens share data only through the manager's
 * storage, so singletons are reset around each test. A row click only records an intent, so the
 * test builds the detail activity from that intent itself.
 */
package com.telsatec.compass.birthday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telsatec.compass.R;
import com.telsatec.compass.birthday.activity.BirthdayActivity;
import com.telsatec.compass.birthday.activity.BirthdayDetailActivity;
import com.telsatec.compass.birthday.activity.EditBirthdayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import app.birthday.BirthdayAlarmDao;
import app.birthday.BirthdayDbHelper;
import app.birthday3.BirthdayManager;
import model.RecordInfo;

@RunWith(RobolectricTestRunner.class)
public class BirthdayScreensTest {

    /**
     * Idling the main looper before the reset runs whatever a previous screen posted while the old
     * singletons still exist, rather than against the next test's fresh ones.
     */
    @Before
    @After
    public void freshSingletons() {
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife re-enables clicks in a posted runnable
        BirthdayManager.instance = null;
        BirthdayAlarmDao.instance = null;
        BirthdayDbHelper.instance = null;
    }

    @Test
    public void birthdayTypedInTheEditorShowsInTheListAndDetail() {
        Application app = RuntimeEnvironment.getApplication();
        // The birth date is 10 days from now and 30 years back, so the list expects 10 days left
        // and an age of 29, since the birthday is not yet reached, while the detail page counts
        // down to the 30th birthday.
        Calendar born = Calendar.getInstance();
        born.add(Calendar.DAY_OF_MONTH, 10);
        born.add(Calendar.YEAR, -30);
        // The editor takes its date from the startTime extra, and only the name is typed before
        // saving.
        Intent edit = new Intent(app, EditBirthdayActivity.class).putExtra("startTime", born.getTimeInMillis());
        EditBirthdayActivity editor = Robolectric.buildActivity(EditBirthdayActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.name)).setText("小明");
        editor.findViewById(R.id.all_save).performClick();
        assertTrue(editor.isFinishing());

        BirthdayActivity list = Robolectric.buildActivity(BirthdayActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.reminderList);
        assertEquals(1, rows.getAdapter().getCount());
        android.view.View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("小明", ((TextView) row.findViewById(R.id.nametxt)).getText().toString());
        assertEquals("10", ((TextView) row.findViewById(R.id.titleView)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.ageView)).getText().toString().contains("29周岁") && ((TextView) row.findViewById(R.id.ageView)).getText().toString().contains("摩羯座"));

        // performItemClick records the started intent without creating the activity, so
        // BirthdayDetailActivity is built from that intent.
        shadowOf(rows).performItemClick(0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        BirthdayDetailActivity page = Robolectric.buildActivity(BirthdayDetailActivity.class, detail).setup().get();
        assertEquals("10", page.daysText.getText().toString());
        assertEquals("距离阳历30岁生日还有", page.leftAgeText.getText().toString());
        // solarOrLunar switches the countdown between the solar and the lunar birthday, and the
        // label must follow.
        page.solarOrLunar.performClick();
        assertEquals("距离农历30岁生日还有", page.leftAgeText.getText().toString());
    }

    @Test
    public void lunarBirthdayWhoseSolarDateIsTodayShowsTodayInTheSolarView() {
        // Today's date moved to 1992 is converted to lunar year, month and day and stored with
        // status "L". After toggling to the solar view, the page must count 今天, because the solar
        // date of that lunar day falls on today.
        Calendar born = Calendar.getInstance();
        born.set(Calendar.YEAR, 1992);
        almanac.LunarCalendar lunar = new almanac.LunarCalendar(born);
        RecordInfo r = new RecordInfo();
        r.setLabel("老王");
        r.setStatus("L");
        r.setMode("n");
        r.setPriority(lunar.getYear());
        r.setRetries(lunar.getMonth());
        r.setRank(lunar.getDay());
        r.setCreatedDate(born.getTime());
        r.setUpdatedDate(born.getTime());
        r.setDueDate(born.getTime());
        BirthdayManager.getInstance(RuntimeEnvironment.getApplication()).addBirthday(r);
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), BirthdayDetailActivity.class).putExtra("id", r.getSerial());
        BirthdayDetailActivity page = Robolectric.buildActivity(BirthdayDetailActivity.class, detail).setup().get();
        page.solarOrLunar.performClick();
        assertEquals("今天", page.daysText.getText().toString());
    }

    @Test
    public void listPutsTheNearestBirthdayFirst() {
        Application app = RuntimeEnvironment.getApplication();
        // Records are added with the farther one first, so a list kept in insertion order fails.
        // The 5-day record must come first and the second item must have 30 days left.
        for (int days : new int[]{30, 5}) {
            Calendar born = Calendar.getInstance();
            born.add(Calendar.DAY_OF_MONTH, days);
            RecordInfo r = new RecordInfo();
            r.setLabel("在" + days + "天后");
            r.setStatus("S");
            r.setMode("n");
            r.setPriority(1990);
            r.setRetries(born.get(Calendar.MONTH));
            r.setRank(born.get(Calendar.DAY_OF_MONTH));
            r.setCreatedDate(born.getTime());
            r.setUpdatedDate(born.getTime());
            r.setDueDate(born.getTime());
            BirthdayManager.getInstance(app).addBirthday(r);
        }
        BirthdayActivity list = Robolectric.buildActivity(BirthdayActivity.class).setup().get();
        assertEquals("在5天后", list.visibleItems.get(0).name);
        assertEquals(30, list.visibleItems.get(1).daysLeft);
    }
}
