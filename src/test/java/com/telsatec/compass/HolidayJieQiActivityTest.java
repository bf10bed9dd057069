/*
 * Checks the holiday screen's two pages, the festival list and the 2023 statutory holiday table.
 * It reads the page fragments from the activity's fragments list and inspects their RecyclerViews
 * directly.
 */
package com.telsatec.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telsatec.compass.fragment.HolidayFragment;
import com.telsatec.compass.fragment.PublicHolidayFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HolidayJieQiActivityTest {

    @Test
    public void showsUpcomingFestivalsAndTheStatutoryTable() {
        HolidayJieQiActivity a = Robolectric.buildActivity(HolidayJieQiActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());

        PublicHolidayFragment festivals = (PublicHolidayFragment) a.fragments.get(0);
        RecyclerView list = festivals.getView().findViewById(R.id.recycler_view);
        // Only a lower bound on the festival count is asserted, so the list can grow without
        // breaking the test.
        assertTrue(list.getAdapter().getItemCount() > 40);

        pager.setCurrentItem(1, false);
        HolidayFragment statutory = (HolidayFragment) a.fragments.get(1);
        assertEquals("2023年法定节假日", ((TextView) statutory.getView().findViewById(R.id.text_title)).getText().toString());
        RecyclerView table = statutory.getView().findViewById(R.id.rv_holiday);
        assertEquals(6, table.getAdapter().getItemCount());
        // Position 1 must be 春节 with 7 days off; findViewHolderForAdapterPosition returns null for
        // rows not laid out, so this row must be on screen.
        RecyclerView.ViewHolder spring = table.findViewHolderForAdapterPosition(1);
        assertEquals("春节", ((TextView) spring.itemView.findViewById(R.id.holiday_name)).getText().toString());
        assertEquals("放假7天", ((TextView) spring.itemView.findViewById(R.id.holiday_days)).getText().toString());
    }
}
