/*
 * Checks that a memorial saved in EditMemorialActivity appears in BirthdayActivity when it is
 * opened with isBirthday false. Clicking the row must open MemoDetailActivity showing the stored
 * name with the 纪念日 suffix and a count of 今天. Singletons are reset around the test, so this is the
 * only record listed.
 */
package com.telsatec.compass.birthday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.telsatec.compass.R;
import com.telsatec.compass.birthday.activity.BirthdayActivity;
import com.telsatec.compass.birthday.activity.EditMemorialActivity;
import com.telsatec.compass.birthday.activity.MemoDetailActivity;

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

@RunWith(RobolectricTestRunner.class)
public class MemorialScreensTest {
    @Before
    @After
    public void freshSingletons() {
        BirthdayManager.instance = null;
        BirthdayAlarmDao.instance = null;
        BirthdayDbHelper.instance = null;
    }

    @Test
    public void memorialTypedInTheEditorShowsInTheMemorialList() {
        Application app = RuntimeEnvironment.getApplication();
        // The editor is opened as if from the birthday list and no date extra is given. Only the
        // name is typed, and the detail page later expects the memorial to fall on today.
        Intent edit = new Intent(app, EditMemorialActivity.class).putExtra("isFromBirthdayList", true);
        EditMemorialActivity editor = Robolectric.buildActivity(EditMemorialActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.name_edit_text)).setText("结婚");
        editor.findViewById(R.id.complete).performClick();
        assertTrue(editor.isFinishing());
        BirthdayActivity list = Robolectric.buildActivity(BirthdayActivity.class,
                new Intent(app, BirthdayActivity.class).putExtra("isBirthday", false)).setup().get();
        ListView rows = list.findViewById(R.id.reminderList);
        assertEquals(1, rows.getAdapter().getCount());
        shadowOf(rows).performItemClick(0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        // The detail page is built from the intent recorded by the row click, since Robolectric
        // records started activities rather than launching them.
        MemoDetailActivity page = Robolectric.buildActivity(MemoDetailActivity.class, detail).setup().get();
        assertEquals("结婚纪念日", page.name.getText().toString());
        assertEquals("今天", page.daysText.getText().toString());
    }
}
