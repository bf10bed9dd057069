/*
 * Tests importing birthdays from the phone's contacts and from stored schedules. Contacts is a
 * content provider under the ContactsContract authority. When it is created, it builds an
 * in-memory SQLite table from the static rows, so the rows must be set before the provider is
 * registered. importFrom and waitForNext start the import screens and poll until a screen
 * finishes, because the import runs on worker threads. freshSingletons clears four static
 * instances before and after each test.
 */
package com.telsatec.compass.birthday;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.telsatec.compass.R;
import com.telsatec.compass.scheduledata.entities.Schedule;
import com.telsatec.compass.birthday.activity.BirthdayActivity;
import com.telsatec.compass.birthday.activity.ImportFilterActivity;
import com.telsatec.compass.birthday.activity.ImportRepeatActivity;
import com.telsatec.compass.birthday.activity.ImportTypeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

import app.schedule3.ScheduleDao;

import app.birthday.BirthdayAlarmDao;
import app.birthday.BirthdayDbHelper;
import app.birthday3.BirthdayManager;
import app.birthday3.ContactBirthdayReader;
import model.RecordInfo;

@RunWith(RobolectricTestRunner.class)
public class BirthdayImportTest {

    /** The phone's contacts: ContactsContract.Data rows (name and birthday events) in a table. */
    public static class Contacts extends ContentProvider {
        /**
         * Each entry is the value list of one SQL insert: raw contact id, mimetype, data1, data2.
         * It is static because the provider is instantiated by the framework and cannot take it in
         * its constructor.
         */
        static String[] rows;
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so the table only exists for this provider
            // instance.
            db = SQLiteDatabase.create(null);
            db.execSQL("create table data (raw_contact_id integer, mimetype text, data1 text, data2 text)");
            for (String row : rows) {
                // The row text is pasted straight into SQL, so string values must carry their own
                // single quotes.
                db.execSQL("insert into data values (" + row + ")");
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI is ignored: every query reads the one table, with the caller's projection,
            // selection and order passed straight through.
            return db.query("data", projection, selection, args, null, null, order);
        }

        /**
         * Writes and type lookups change nothing, returning null or 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    @After
    public void freshSingletons() {
        BirthdayManager.instance = null;
        BirthdayAlarmDao.instance = null;
        BirthdayDbHelper.instance = null;
        ContactBirthdayReader.instance = null;
    }

    /** Picks "from contacts" and waits for the import's worker threads; returns the next screen. */
    private static Intent importFrom(String... rows) throws InterruptedException {
        Contacts.rows = rows;
        // Registering the provider runs its onCreate with the rows just set.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ImportTypeActivity activity = Robolectric.buildActivity(ImportTypeActivity.class).setup().get();
        // Item 0 of the type list is the contacts import.
        shadowOf((ListView) activity.findViewById(R.id.typeList)).performItemClick(0);
        return waitForNext(activity);
    }

    /** Waits for the screen's worker thread to finish it; returns the screen it started. */
    private static Intent waitForNext(android.app.Activity activity) throws InterruptedException {
        // Polls up to 200 rounds of 20 ms, idling each time so posted UI work runs. The result is
        // null if the screen started nothing.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void contactsBirthdaysSolarAndLunarAreImported() throws InterruptedException {
        // Contact 7 has a dated event of type 3, which is ContactsContract's birthday event type.
        // Contact 9 has a year-less --08-15 event of type 2.
        Intent next = importFrom("7, 'vnd.android.cursor.item/name', '小红', null",
                "7, 'vnd.android.cursor.item/contact_event', '1992-03-08', '3'",
                "9, 'vnd.android.cursor.item/name', '老王', null",
                "9, 'vnd.android.cursor.item/contact_event', '--08-15', '2'");
        assertEquals(BirthdayActivity.class.getName(), next.getComponent().getClassName());
        List<RecordInfo> saved = BirthdayManager.getInstance(RuntimeEnvironment.getApplication()).getAllBirthdays();
        assertEquals(2, saved.size());
        // The order of the saved records is not relied on; the solar one is picked out by its
        // label.
        RecordInfo solar = saved.get(0).getLabel().equals("小红") ? saved.get(0) : saved.get(1);
        RecordInfo lunar = solar == saved.get(0) ? saved.get(1) : saved.get(0);
        // 1992-03-08 is stored as solar, year 1992, month 2 counted from zero, day 8.
        assertEquals("S 1992 2 8", solar.getStatus() + " " + solar.getPriority() + " " + solar.getRetries() + " " + solar.getRank());
        // The year-less event is stored as lunar, with year 0 and month item 7.
        assertEquals("L 0 7 15", lunar.getStatus() + " " + lunar.getPriority() + " " + lunar.getRetries() + " " + lunar.getRank());
    }

    @Test
    public void scheduleNamedAsABirthdayIsImported() throws InterruptedException {
        Schedule mother = new Schedule();
        mother.setTitle("妈妈生日");
        mother.setCalendarType("S");
        mother.setAccessType(0);
        mother.setSyncState("n");
        Calendar start = Calendar.getInstance();
        // Calendar months count from zero, so this is 1965-06-01 at 09:00.
        start.set(1965, 5, 1, 9, 0, 0);
        mother.setStartTime(start.getTime());
        new ScheduleDao(RuntimeEnvironment.getApplication()).insert(mother);

        ImportFilterActivity filter = Robolectric.buildActivity(ImportFilterActivity.class).setup().get();
        filter.findViewById(R.id.third_item).performClick();
        filter.findViewById(R.id.confirm_button).performClick();
        waitForNext(filter);
        RecordInfo saved = BirthdayManager.getInstance(filter).getAllBirthdays().get(0);
        // The label loses 生日 and keeps 妈妈; the year is stored as 0, the month as 5 and the day as
        // 1.
        assertEquals("妈妈 0 5 1", saved.getLabel() + " " + saved.getPriority() + " " + saved.getRetries() + " " + saved.getRank());
    }

    @Test
    public void sameNamesGoToTheReviewWhichSavesTheCheckedOnes() throws InterruptedException {
        // Two contacts share the name 小红 but have different birthdays.
        Intent next = importFrom("7, 'vnd.android.cursor.item/name', '小红', null",
                "7, 'vnd.android.cursor.item/contact_event', '1992-03-08', '3'",
                "11, 'vnd.android.cursor.item/name', '小红', null",
                "11, 'vnd.android.cursor.item/contact_event', '2001-01-02', '3'");
        // Duplicate names send the import to the review screen instead of the list.
        assertEquals(ImportRepeatActivity.class.getName(), next.getComponent().getClassName());
        ImportRepeatActivity review = Robolectric.buildActivity(ImportRepeatActivity.class, next).setup().get();
        ListView rows = review.findViewById(R.id.contact_list);
        assertEquals(2, rows.getAdapter().getCount());
        // Clicking row 1 leaves only row 0 to be saved, as the year check below shows.
        shadowOf(rows).performItemClick(1);
        review.findViewById(R.id.back_button).performClick();
        assertEquals(BirthdayActivity.class.getName(), waitForNext(review).getComponent().getClassName());
        List<RecordInfo> saved = BirthdayManager.getInstance(review).getAllBirthdays();
        assertEquals(1, saved.size());
        // The saved record's priority holds the year, which must match row 0's Birthday.
        assertEquals(((model.Birthday) rows.getAdapter().getItem(0)).year, saved.get(0).getPriority());
    }
}
