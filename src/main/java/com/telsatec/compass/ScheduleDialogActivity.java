/*
 * Shows a five-page swipeable strip of day schedules centred on currentDate, with pages running
 * from two days before it to two days after it. When a swipe settles on a side page, currentDate
 * moves by that offset and updateFragments relabels every page. The pager then jumps back to the
 * middle page, so swiping can go on in either direction without adding pages. A receiver,
 * registered in onCreate and removed in onDestroy, redraws the pages when schedule or birthday
 * data changes and recentres on today when asked.
 */
package com.telsatec.compass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telsatec.compass.fragment.ScheduleDialogFragment;
import com.telsatec.compass.skin.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.weather.ui.FragmentListPagerAdapter;

import app.ui.ZoomFadePageTransformer;

public class ScheduleDialogActivity extends BaseActivity {

    @BindView(R.id.view_pager)
    ViewPager viewPager;
    private FragmentListPagerAdapter pagerAdapter;
    /**
     * Holds only ScheduleDialogFragment instances, with index 2 as the centre day; the receiver
     * and updateFragments cast each entry back to that type.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * The date shown on the middle page; the receiver and the swipe handling both move it and then
     * call updateFragments.
     */
    private Calendar currentDate = Calendar.getInstance();

    private DateUpdateReceiver dateReceiver = new DateUpdateReceiver();

    private class DateUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Data changes keep the dates and only ask each page to redraw, while the
            // back-to-today action resets the centre date and relabels all five pages.
            if (action.equals("com.telsatec.compass.action.schedule.update")
                    || action.equals("com.telsatec.compass.action.birthday.update")) {
                for (int i = 0; i < fragments.size(); i++) {
                    ScheduleDialogFragment siblingFragment = (ScheduleDialogFragment) fragments.get(i);
                    siblingFragment.updateUI();
                }
            } else if (action.equals("com.telsatec.compass.back.today")) {
                currentDate = Calendar.getInstance();
                updateFragments();
            }
        }
    }

    private void initFragments(Calendar calendar) {
        // Works on a copy so the day additions below do not move the caller's calendar.
        Calendar nowTime = (Calendar) calendar.clone();

        // Starting two days back, the loop creates pages for offsets -2 to +2, so a centre of the
        // 10th gives pages for the 8th to the 12th, each also given its index.
        nowTime.add(Calendar.DAY_OF_MONTH, -2);
        for (int i = 0; i < 5; ++i) {
            fragments.add(ScheduleDialogFragment.newInstance(nowTime, i));
            nowTime.add(Calendar.DAY_OF_MONTH, 1);
        }

        viewPager.setCurrentItem(2,false );

        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    private void initViewPager() {
        ZoomFadePageTransformer transformer = new ZoomFadePageTransformer();
        transformer.setEffects(true, true);
        viewPager.setPageTransformer(true, transformer);
        viewPager.setPageMargin(-30);
        // With only five pages, a limit of 5 keeps every page instantiated instead of recreating
        // pages while swiping.
        viewPager.setOffscreenPageLimit(5);
        // The adapter shares the fragments list, which is still empty here; initFragments fills it
        // later and calls notifyDataSetChanged, which it skips if pagerAdapter is null, so
        // onCreate must call initViewPager first.
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // once scrolling has stopped, shift the dates by the pages moved and recenter on the middle page
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Example: with the centre on the 10th, a swipe to index 3 makes currentDate
                    // the 11th, relabels the pages as the 9th to the 13th and returns to index 2;
                    // settling on index 2 changes nothing.
                    int currentPosition = viewPager.getCurrentItem();
                    if (currentPosition < 2) {
                        currentDate.add(Calendar.DAY_OF_MONTH, currentPosition - 2);
                        updateFragments();
                    } else if (currentPosition > 2) {
                        currentDate.add(Calendar.DAY_OF_MONTH, currentPosition - 2);
                        updateFragments();

                    }

                }

            }

            @Override
            public void onPageSelected(int i) {

            }
        });
    }

    public void updateFragments() {
        // Relabels the existing fragments instead of replacing them; one calendar copy advances a
        // day per page, and only index 2 is passed true as the centre page.
        Calendar nowTime = (Calendar) currentDate.clone();
        nowTime.add(Calendar.DAY_OF_MONTH, -2);
        for (int i = 0; i < fragments.size(); i++) {
            ScheduleDialogFragment dialogFragment = (ScheduleDialogFragment) fragments.get(i);
            if (i == 2) {
                dialogFragment.updateUIByCalendar(nowTime, true);
            } else {
                dialogFragment.updateUIByCalendar(nowTime, false);
            }
            nowTime.add(Calendar.DAY_OF_MONTH, 1);
        }

        // Jumping back without animation puts the relabelled centre in place of the page just
        // swiped to.
        viewPager.setCurrentItem(2, false);

    }

    @OnClick({R.id.window_close})
    public void OnClick(View view) {
        if (view.getId() == R.id.window_close) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.schedule_dialog);

        ButterKnife.bind(this);

        // A missing extra or a value of 0 leaves currentDate at the current time.
        long dateInMillis = getIntent().getLongExtra("mCurrentDate", 0);
        if (dateInMillis != 0)
            currentDate.setTimeInMillis(dateInMillis);
        initViewPager();
        initFragments(currentDate);


        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telsatec.compass.action.schedule.update");
        filter.addAction("com.telsatec.compass.action.birthday.update");
        filter.addAction("com.telsatec.compass.back.today");
        registerReceiver(dateReceiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(dateReceiver);
        super.onDestroy();
    }
}
