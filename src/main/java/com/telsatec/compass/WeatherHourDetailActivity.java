/*
 * Shows one page per hourly forecast entry of a WeatherReport passed in the launching intent, with
 * previous and next arrows and a header holding the selected hour's time. onCreate reads the
 * extras and closes at once if there is no report. Otherwise initViews looks up the views and
 * wires the clicks, initData builds one fragment per hourly entry and installs the adapter and a
 * page listener, and a scroller slows the page animation. The shared pageIndex is the current
 * page: the arrow handlers move it and call setCurrentItem, and onPageSelected sets it from the
 * pager and shows or hides the arrows. initViews must run before initData, which uses viewPager
 * and timeText.
 */
package com.telsatec.compass;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.telsatec.compass.fragment.HourDetailFragment;
import com.telsatec.compass.skin.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.weather.ui.FragmentListPagerAdapter;

import app.util.AppUtils;
import app.util.StringUtils;

import app.weather.WeatherReport;

import app.ui.DurationScroller2;

public class WeatherHourDetailActivity extends BaseActivity{


    /**
     * Report read from the "weatherSet" extra; its hourly list decides how many pages exist.
     */
    public WeatherReport weatherSet;
    /**
     * Epoch milliseconds from the "time" extra, defaulting to the current time in onCreate, and
     * copied into calendar.
     */
    public long time = 1;
    public ViewPager viewPager;
    public TextView timeText;
    public List<Fragment> fragments;
    public ImageView prevButton;
    public ImageView nextButton;
    /**
     * Page now shown; the arrow handlers and onPageSelected keep it in step with the pager.
     */
    public int pageIndex=0;
    public Calendar calendar;

    /**
     * Finds views by id, so it must run after setContentView.
     */
    public final void initViews(){
        ((ImageView) findViewById(R.id.back_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeatherHourDetailActivity.this.finish();
            }
        });
        viewPager = findViewById(R.id.viewPager);
        timeText = findViewById(R.id.time);
        prevButton = findViewById(R.id.prevButton);
        nextButton = findViewById(R.id.nextButton);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrement first, then clamp: on page 0 the index would become -1, so it is reset
                // to 0 and the pager is not moved.
                if (--pageIndex<0) {
                    pageIndex=0;
                    return;
                }
                viewPager.setCurrentItem(pageIndex,true);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 3 pages, pressing next on index 2 gives 3 > 2, so the index is clamped back
                // to 2 and the pager is not moved.
                if (++pageIndex>fragments.size()-1) {
                    pageIndex=fragments.size()-1;
                    return;
                }
                viewPager.setCurrentItem(pageIndex,true);
            }
        });
        // pageIndex is still 0 on first launch, so the previous arrow starts hidden.
        if (pageIndex==0){
            prevButton.setVisibility(View.GONE);
        }else{
            prevButton.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is applied after every close: back button, back key, or a missing
        // report.
        WeatherHourDetailActivity.this.overridePendingTransition(R.anim.activity_anim_default, R.anim.activity_exit_anim_default_from);
    }

    public final void initData() {
        // Held in a final local so the page listener below can read the same list later.
        final List<WeatherReport.HourlyWeather> datas = weatherSet.getHourly();

        fragments = new ArrayList<Fragment>();
        // A null hourly list counts as zero pages; the adapter is still set with an empty list.
        final int count = datas == null ? 0 : datas.size();

        for (int i = 0; i < count; i++){
            fragments.add(HourDetailFragment.newInstance(weatherSet,i));
        }
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // Only selects a page that exists, so an empty list leaves the pager alone.
        if (fragments.size() > pageIndex){
            viewPager.setCurrentItem(pageIndex);
        }
        if (datas != null && count > pageIndex) {
            WeatherReport.HourlyWeather last = datas.get(pageIndex);
            // With a blank full time the header shows the hour field plus a fixed suffix;
            // otherwise a "yyyy-MM-dd HH:mm" value is shown again as "HH:mm   MM/dd ".
            if (StringUtils.isBlank(last.getFullTime())) {
                timeText.setText(last.getHour() + "时");
            } else {
                SimpleDateFormat fullTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                SimpleDateFormat headerFormat = new SimpleDateFormat("HH:mm   MM/dd ");
                try {
                    Date date = fullTimeFormat.parse(last.getFullTime());
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    timeText.setText(headerFormat.format(date));
                } catch (ParseException e) {
                    timeText.setText(last.getHour() + "时");
                    e.printStackTrace();
                }
            }
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes and arrow clicks both end here, so pageIndex is synced to the pager's
                // real position.
                pageIndex=position;
                if (datas != null && count > position) {
                    WeatherReport.HourlyWeather last = datas.get(position);
                    if (StringUtils.isBlank(last.getFullTime())) {
                        timeText.setText(last.getHour() + "时");
                    } else {
                        SimpleDateFormat fullTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        SimpleDateFormat headerFormat = new SimpleDateFormat("HH:mm   MM/dd ");
                        try {
                            Date date = fullTimeFormat.parse(last.getFullTime());
                            Calendar c = Calendar.getInstance();
                            c.setTime(date);
                            timeText.setText(headerFormat.format(date));
                        } catch (ParseException e) {
                            timeText.setText(last.getHour() + "时");
                            e.printStackTrace();
                        }
                    }
                }
                if (pageIndex==0){
                    prevButton.setVisibility(View.GONE);
                }else{
                    prevButton.setVisibility(View.VISIBLE);
                }

                // The last page hides the next arrow; with 24 hourly entries that is position 23.
                if (pageIndex==count-1){
                    nextButton.setVisibility(View.GONE);
                }else{
                    nextButton.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, 0, true);
        setContentView(R.layout.activity_weather_hour_detail);
        Bundle bundle = getIntent().getExtras();

        // A missing key yields null here, which the check below handles.
        weatherSet = (WeatherReport) bundle.getSerializable("weatherSet");
        time = bundle.getLong("time", Calendar.getInstance().getTimeInMillis());
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // With no report there is nothing to show, so the screen closes before any view is wired.
        if (weatherSet == null) {
            finish();
            return;
        }
        initViews();
        initData();
        // Slower page transitions for the pager
        DurationScroller2 scroller = new DurationScroller2(this);
        scroller.setDuration(1200);
        scroller.injectScroller(viewPager);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through finish so the exit animation runs, and it returns false
        // without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
