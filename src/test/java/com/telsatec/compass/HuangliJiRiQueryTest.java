/*
 * Follows the almanac query from picking an activity to opening one of the days found. Grid
 * position 1 sends 结婚 to HuangliJiRiQuery, every listed day is checked against AlmanacDao, and the
 * first row must open HuangLiDetailActivity for the same date.
 */
package com.telsatec.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsatec.compass.calendar.huangli.HuangLiDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import almanac2.AlmanacDao;
import almanac2.DayInfo;

@RunWith(RobolectricTestRunner.class)
public class HuangliJiRiQueryTest {

    @Test
    public void pickingAnActivityListsTheDaysGoodForItAndOpensOne() {
        HuangliYiJiDataActivity picker = Robolectric.buildActivity(HuangliYiJiDataActivity.class).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent query = shadowOf(picker).getNextStartedActivity();
        assertEquals("结婚", query.getStringExtra("name"));

        HuangliJiRiQuery q = Robolectric.buildActivity(HuangliJiRiQuery.class, query).setup().get();
        assertTrue(q.resultCount > 0);
        assertEquals("近期共有" + q.resultCount + "个吉日", ((TextView) q.findViewById(R.id.countText)).getText().toString());
        for (DayInfo day : q.results) {
            // Day codes are yyyyMMdd numbers; 20230815 becomes 2023-08-15, the form passed to
            // getYiJi. The part of its answer before the first '|' must contain 结婚.
            String date = String.valueOf(day.getDayCode()).replaceAll("(\\d{4})(\\d{2})(\\d{2})", "$1-$2-$3");
            assertTrue(new AlmanacDao().getYiJi(date, q).split("\\|")[0].contains("结婚"));
        }

        ListView list = q.findViewById(R.id.listview);
        // performItemClick needs a row view, so a fresh one from the adapter is passed for
        // position 0, with id 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent detail = shadowOf(q).getNextStartedActivity();
        assertEquals(HuangLiDetailActivity.class.getName(), detail.getComponent().getClassName());
        // jiriTime holds milliseconds; formatted as yyyyMMdd in the default time zone, they must
        // give the first result's day code.
        String opened = new SimpleDateFormat("yyyyMMdd").format(new Date(detail.getLongExtra("jiriTime", 0)));
        assertEquals(String.valueOf(q.results.get(0).getDayCode()), opened);
    }
}
