/*
 * Tests DeleteBirthdayActivity in birthday-list mode with two records stored through
 * BirthdayManager. The screen loads and deletes on worker threads, so each check is retried
 * through settle until the main looper has delivered the result. One test ticks a row and confirms
 * the dialog, expecting one record left and result code 3. The other checks that select-none
 * clears every tick, including one changed by hand.
 */
package com.telsatec.compass.birthday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.telsatec.compass.R;
import com.telsatec.compass.birthday.activity.DeleteBirthdayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

import app.birthday.BirthdayAlarmDao;
import app.birthday.BirthdayDbHelper;
import app.birthday3.BirthdayManager;
import model.RecordInfo;

@RunWith(RobolectricTestRunner.class)
public class DeleteBirthdayTest {

    @Before
    @After
    public void freshSingletons() {
        BirthdayManager.instance = null;
        BirthdayAlarmDao.instance = null;
        BirthdayDbHelper.instance = null;
    }

    /**
     * Both records share priority 1990 and rank 10 and differ only in label and in the month
     * passed to setRetries.
     */
    private static void add(String name, int month) {
        RecordInfo r = new RecordInfo();
        r.setLabel(name);
        r.setStatus("S");
        r.setMode("n");
        r.setPriority(1990);
        r.setRetries(month);
        r.setRank(10);
        r.setCreatedDate(new Date());
        r.setUpdatedDate(new Date());
        r.setDueDate(new Date());
        BirthdayManager.getInstance(RuntimeEnvironment.getApplication()).addBirthday(r);
    }

    /** The screen loads and deletes on worker threads: wait for their results on the main looper (no adapter before the load). */
    private static void settle(Runnable check) throws InterruptedException {
        // Makes up to 101 attempts, 20 ms apart, about two seconds in all. Each attempt idles the
        // main looper and reruns the check. An AssertionError or a NullPointerException, thrown
        // while the adapter is still null, leads to a retry until the last attempt, which rethrows
        // it.
        for (int i = 0; ; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                check.run();
                return;
            } catch (AssertionError | NullPointerException e) {
                if (i == 100) throw e;
                Thread.sleep(20);
            }
        }
    }

    /** Adds two birthdays and opens the delete screen's birthday list once it shows both. */
    private static DeleteBirthdayActivity openWithTwoBirthdays() throws InterruptedException {
        add("甲", 2);
        add("乙", 5);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeleteBirthdayActivity.class)
                .putExtra("isBirthdayList", true);
        final DeleteBirthdayActivity activity = Robolectric.buildActivity(DeleteBirthdayActivity.class, intent).setup().get();
        final ListView list = activity.findViewById(R.id.list);
        // Waits until both rows are loaded, so every test starts from a full list.
        settle(() -> assertEquals(2, list.getAdapter().getCount()));
        return activity;
    }

    @Test
    public void checkedBirthdaysAreDeleted() throws InterruptedException {
        final DeleteBirthdayActivity activity = openWithTwoBirthdays();
        final ListView list = activity.findViewById(R.id.list);

        // Row 0 is ticked, the title bar's right button opens the confirm dialog, and its positive
        // button starts the delete on a worker thread. The remaining count is then polled.
        shadowOf(list).performItemClick(0);
        activity.findViewById(R.id.title_bar_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        settle(() -> assertEquals(1, BirthdayManager.getInstance(activity).getAllBirthdays().size()));
        assertEquals(3, shadowOf(activity).getResultCode());
    }

    @Test
    public void selectNoneAlsoClearsARowUntickedByHand() throws InterruptedException {
        final DeleteBirthdayActivity activity = openWithTwoBirthdays();
        final ListView list = activity.findViewById(R.id.list);

        // The first toggle selects every row, row 0 is then unticked by hand, and the second
        // toggle must leave every item unchecked.
        activity.findViewById(R.id.toggle_button).performClick();
        shadowOf(list).performItemClick(0);
        activity.findViewById(R.id.toggle_button).performClick();
        for (DeleteBirthdayActivity.BirthdayItem item : activity.items) {
            assertFalse(item.checked);
        }
    }
}
