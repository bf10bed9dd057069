package com.telsatec.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.weather.ChatMessage;
import settings.WeatherCachePreferences;

@RunWith(RobolectricTestRunner.class)
public class WeatherDiaryTest {

    @Test
    public void blankTextIsRefusedAndASavedEntryIsListed() {
        ChatMessage message = new ChatMessage();
        message.setUuid("entry-1");
        message.setIconPosition(2);
        message.setTime(1767225600000L);
        Intent intent = new Intent().putExtra("wScheduleItem", message).putExtra("isCreate", true);
        WScheduleEditActivity edit = Robolectric.buildActivity(WScheduleEditActivity.class, intent).setup().get();

        edit.OnClick(edit.findViewById(R.id.confirmID));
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
    }
}
