/*
 * Shows a month of moon data for one location, plus the details of a tapped day. onCreate reads
 * latitude, longitude and cityName from the launching Intent. updateView then sets the title and,
 * when a location is present, puts a single MoonMonthFragment in the pager. The fragment calls
 * back into onMonthViewItemClick with a MoonInfo, which fills the date, lunar date, phase, next
 * full and new moon, moonrise and moonset texts. The shared calendar keeps the last parsed day
 * across taps.
 */
package com.telsatec.compass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import astro.MoonInfo;

import com.telsatec.compass.fragment.MoonMonthFragment;
import com.telsatec.compass.view.ViewPagerForScrollView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import almanac.LunarCalendar;

import app.weather.ui.FragmentListPagerAdapter;

import app.util.DateUtil;
import app.util.StringUtils;

public class MoonMonthActivity extends BaseFragmentActivity
																implements MoonMonthFragment.OnMonthViewListener {
    @BindView(R.id.cityText)
    public TextView cityText;
    @BindView(R.id.viewPager)
    public ViewPagerForScrollView viewPager;
    @BindView(R.id.pointIconLayout)
    public RelativeLayout pointIconLayout;
    @BindView(R.id.pointIcon)
    public ImageView pointIcon;
    @BindView(R.id.pointIcon1)
    public ImageView pointIcon1;

    @BindView(R.id.dateText)
    public TextView dateText;
    @BindView(R.id.lunarText)
    public TextView lunarText;
    @BindView(R.id.phaseText)
    public TextView phaseText;
    @BindView(R.id.moonriseTimeText)
    public TextView moonriseTimeText;
    @BindView(R.id.setTimeText)
    public TextView setTimeText;
    @BindView(R.id.nextFullMoonText)
    public TextView nextFullMoonText;
    @BindView(R.id.nextNewMoonText)
    public TextView nextNewMoonText;

    /**
     * Must match the format of MoonInfo.getDate, since each tapped day is parsed with it; a parse
     * failure is only logged.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public List<Fragment> fragments = new ArrayList<Fragment>();

    public MoonMonthFragment monthFragment;
    /**
     * 0 doubles as "not given", because getFloatExtra returns the 0 default when the Intent lacks
     * the extra.
     */
    public float latitude = 0;
    public float longitude = 0;
    public String cityName = "";
    /**
     * Reused across taps; if a day string is blank or fails to parse, the lunar date is computed
     * from whatever date it held before.
     */
    public Calendar calendar = Calendar.getInstance();

    public final void updateView() {
        // A null or blank name falls back to the generic title (getStringExtra returns null when
        // the extra is absent); otherwise the name is used as a prefix.
        if (StringUtils.isBlank(cityName))
            cityText.setText("月相日历");
        else
            cityText.setText(cityName + "月相");
        // The page indicator is hidden because the pager gets only one page.
        pointIconLayout.setVisibility(View.GONE);

        // Only both coordinates at 0 counts as missing, so (0, 30) still builds the month; with no
        // location the pager keeps no adapter.
        if (latitude == 0 && longitude == 0)
            return;

        // A new list is made on each call so the adapter does not share a list with an earlier
        // call.
        fragments = new ArrayList<Fragment>();
        monthFragment = MoonMonthFragment.newInstance(this.latitude, this.longitude);
        // Registering here is what makes tapped days reach onMonthViewItemClick.
        monthFragment.setOnMonthViewListener(this);
        fragments.add(monthFragment);
        viewPager.setAdapter(new FragmentListPagerAdapter(this.getSupportFragmentManager(), fragments));
    }

    @OnClick({R.id.back})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_moon_calendar);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        latitude = intent.getFloatExtra("latitude", 0);
        longitude = intent.getFloatExtra("longitude", 0);
        cityName = intent.getStringExtra("cityName");
        this.updateView();
    }

    @Override
    public void onMonthViewItemClick(MoonInfo monthInfo) {
        // A null MoonInfo leaves every text as it was.
        if (monthInfo != null) {
            String day = monthInfo.getDate();
            try {
                if (!StringUtils.isBlank(day))
                    calendar.setTime(this.dateFormat.parse(day));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            dateText.setText(day);
            LunarCalendar lunar = new LunarCalendar(calendar);
            lunarText.setText(lunar.getLunarDate());
            // Next full and new moon are optional; when one is absent, its earlier text stays.
            if (monthInfo.getNextFullMoon() != null) {
                nextFullMoonText.setText(DateUtil.chineseDateTimeFormat.format(monthInfo.getNextFullMoon().getTime()));
            }
            if (monthInfo.getNextNewMoon() != null) {
                nextNewMoonText.setText(DateUtil.chineseDateTimeFormat.format(monthInfo.getNextNewMoon().getTime()));
            }
			phaseText.setText(monthInfo.getPhaseName());
            Calendar moonrise = monthInfo.getMoonrise();
            Calendar moonset = monthInfo.getMoonset();
            moonriseTimeText.setText(DateUtil.minuteFormat.format(moonrise.getTime()));
            setTimeText.setText(DateUtil.minuteFormat.format(moonset.getTime()));

        }
    }
}
