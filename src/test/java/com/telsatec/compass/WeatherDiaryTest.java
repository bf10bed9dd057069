/*
 * Drives the weather diary from the schedule tab through the edit screen to the list screen. The
 * tab builds a ChatMessage from the chosen icon and background and starts the edit screen with it.
 * The edit screen refuses empty text and otherwise finishes into the list screen. Each screen is
 * built from the intent the one before it started, so the steps must run in this order. The list
 * never gets the edit screen's result by itself here, so the test hands the result code back to it
 * after each edit.
 */
package com.telsatec.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.weather.ChatMessage;
import com.telsatec.compass.fragment.WeatherScheduleFragment;
import settings.WeatherCachePreferences;
import weatherserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherDiaryTest {
    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void blankTextIsRefusedAndASavedEntryIsListed() {
        // the diary tab: pick the third weather icon and the second background, then add
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        host.findViewById(R.id.tab_schedule).performClick();
        // Slot 7 of the host's fragment array is taken to be the schedule page; the cast throws if
        // another fragment sits there.
        WeatherScheduleFragment page = (WeatherScheduleFragment) host.tabFragments[7];
        // The recycler is measured and laid out by hand, 1080 wide and at most 400 high, because
        // findViewHolderForAdapterPosition returns null until a layout pass has bound rows.
        page.mRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        page.mRecyclerView.layout(0, 0, 1080, 400);
        page.mRecyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        page.gallery.setSelection(1);
        page.view.findViewById(R.id.btn_add_schedule).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        ChatMessage message = (ChatMessage) intent.getSerializableExtra("wScheduleItem");
        // Positions count from zero, so the third icon is 2 and the second background is 1.
        assertEquals(2, message.getIconPosition());
        assertEquals(1, message.getBackgroundPosition());

        WScheduleEditActivity edit = Robolectric.buildActivity(WScheduleEditActivity.class, intent).setup().get();

        // The first confirm runs with the text field still empty: the screen must stay open and
        // nothing may be written to the cache preferences.
        edit.OnClick(edit.findViewById(R.id.confirmID));
        // Runs anything the click posted, so a deferred finish or save would show up before the
        // checks.
        ShadowLooper.idleMainLooper();
        assertFalse(edit.isFinishing());
        assertEquals("", new WeatherCachePreferences(edit).getWsData());

        ((EditText) edit.findViewById(R.id.editTextID)).setText("晴，去爬山");
        edit.OnClick(edit.findViewById(R.id.confirmID));
        assertTrue(edit.isFinishing());
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(WScheduleListActivity.class.getName(), next.getComponent().getClassName());

        WScheduleListActivity list = Robolectric.buildActivity(WScheduleListActivity.class, next).setup().get();
        RecyclerView recycler = list.findViewById(R.id.mRecyclerViewID);
        assertEquals(1, recycler.getAdapter().getItemCount());
        assertEquals("晴，去爬山", list.itemList.get(0).getText());

        // a tap on the entry edits it; its delete button, once confirmed, removes it
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        recycler.layout(0, 0, 1080, 2000);
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The list opens the entry for a result, so its intent comes from the for-result queue;
        // the same intent opens the edit screen twice below.
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        edit = Robolectric.buildActivity(WScheduleEditActivity.class, open).setup().get();
        ((EditText) edit.findViewById(R.id.editTextID)).setText("雨，改去看书");
        edit.OnClick(edit.findViewById(R.id.confirmID));
        // Handing back the edit screen's result code is what makes the list reload itemList.
        shadowOf(list).receiveResult(open, shadowOf(edit).getResultCode(), null);
        assertEquals("雨，改去看书", list.itemList.get(0).getText());

        // A fresh edit screen on the same entry, this time to delete it.
        edit = Robolectric.buildActivity(WScheduleEditActivity.class, open).setup().get();
        edit.OnClick(edit.findViewById(R.id.deleteBtID));
        // Delete only takes effect once the latest dialog's positive button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        shadowOf(list).receiveResult(open, shadowOf(edit).getResultCode(), null);
        assertEquals(0, list.itemList.size());
    }
}
