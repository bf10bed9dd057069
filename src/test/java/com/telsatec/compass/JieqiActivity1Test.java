/*
 * Checks that the solar-terms screen lists 24 terms and marks at most one of them through isDone.
 * When one is marked, it must be the first term not before today. It also checks that the first
 * grid item opens JieqiDetailActivity for 立春 with its interpretation text.
 */
package com.telsatec.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.weather.ReminderEvent;

@RunWith(RobolectricTestRunner.class)
public class JieqiActivity1Test {

    @Test
    public void marksTheNextTermAndOpensItsDetail() {
        JieqiActivity1 a = Robolectric.buildActivity(JieqiActivity1.class).setup().get();
        assertEquals(24, a.solarTerms.size());
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        int next = -1;
        for (int i = 0; i < 24; i++) {
            ReminderEvent term = a.solarTerms.get(i);
            if (term.isDone()) {
                // A second marked term fails here, since next must still be -1 whenever a marked
                // term is found.
                assertEquals(-1, next);
                next = i;
            }
        }
        // the marked term is today or later, the one before it is past (on 20 January of a year
        // whose 大寒 fell on the 19th every term listed is past and none is marked)
        if (next >= 0) {
            assertTrue(!a.solarTerms.get(next).getTime().before(today));
            assertTrue(next == 0 || a.solarTerms.get(next - 1).getTime().before(today));
        }

        RecyclerView grid = a.findViewById(R.id.recyclerView);
        // Position 0 is 立春, the first of the 24 terms as listed.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        JieqiDetailActivity d = Robolectric.buildActivity(JieqiDetailActivity.class, detail).setup().get();
        assertEquals("立春", ((TextView) d.findViewById(R.id.title_text)).getText().toString());
        assertEquals("立春是春季的开始。", ((TextView) d.findViewById(R.id.interpretation_text)).getText().toString());
    }
}
