/*
 * Opens HuangLiDetailActivity for noon on 10 February 2024, passed in milliseconds as the jiriTime
 * extra. It checks the lunar date line, zodiac, day entries and gods text, then steps one day
 * ahead and follows the two links to the terms list and the hours list. Linked screens are built
 * from the intents the activity recorded.
 */
package com.telsatec.compass.calendar.huangli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsatec.compass.HuangliModernActivity;
import com.telsatec.compass.R;
import com.telsatec.compass.ShiChenListActivity;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HuangLiDetailActivityTest {

    /**
     * Reads the text of the view with this id and fails with a ClassCastException if that view is
     * not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDayMovesOnAndOpensTermsAndHours() {
        Calendar day = Calendar.getInstance();
        // clear resets every field first, so the extra is exactly 12:00:00.000 in the default
        // zone.
        day.clear();
        day.set(2024, Calendar.FEBRUARY, 10, 12, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HuangLiDetailActivity.class)
                .putExtra("jiriTime", day.getTimeInMillis());
        HuangLiDetailActivity a = Robolectric.buildActivity(HuangLiDetailActivity.class, intent).setup().get();
        assertTrue(text(a, R.id.tv_lunar_date1).startsWith("甲辰(正月初一)年  甲辰日  丙寅月"));
        assertEquals("龙甲辰年", text(a, R.id.tv_shengxiaoicon));
        // the day's entries come from its own pillar and the month branch
        assertEquals("满日", text(a, R.id.tv_label_jiri_ganzhi));
        assertEquals("龙日冲狗 煞南", text(a, R.id.tv_jiri_cd));
        assertEquals("覆灯火", text(a, R.id.tv_jiri_jx));
        assertEquals("占门栖房内东", text(a, R.id.tv_jiri_festival));
        assertTrue(text(a, R.id.tv_pengzu_yi).contains("结婚"));
        assertTrue(text(a, R.id.tv_pengzu_ji).contains("开仓"));
        assertEquals("财神-东北  喜神-东北  福神-东南\n阳贵-西南  阴贵-东北", text(a, R.id.tv_gods));

        // One press moves the shown day by one, and the date, the day pillar and the day label all
        // update together.
        a.findViewById(R.id.btn_dayafter).performClick();
        assertEquals("2024年2月11日", text(a, R.id.tv_ld_date));
        assertTrue(text(a, R.id.tv_lunar_date1).startsWith("甲辰(正月初二)年  乙巳日"));
        assertEquals("平日", text(a, R.id.tv_label_jiri_ganzhi));

        a.findViewById(R.id.ll_jiri_detail).performClick();
        // getNextStartedActivity removes the intent it returns, so the second call after clicking
        // ll_jiri_tip yields the hours intent rather than the terms one.
        Activity terms = Robolectric.buildActivity(HuangliModernActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals(10, ((RecyclerView) terms.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        a.findViewById(R.id.ll_jiri_tip).performClick();
        Activity hours = Robolectric.buildActivity(ShiChenListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals(12, ((RecyclerView) hours.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
