/*
 * Shows air-quality pages for one city named by the starting Intent. onCreate reads the cityId and
 * aqi extras, looks the city up through WeatherStorage, and closes at once if the id is blank or
 * no city is found. Otherwise it builds the title bar and the pager. initData wraps the single aqi
 * value in a StringTriple list and creates one WeatherAqiFragment per entry for a
 * FragmentListPagerAdapter.
 */
package com.telsatec.compass;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.telsatec.compass.fragment.WeatherAqiFragment;
import com.telsatec.compass.skin.BaseActivity;
import com.telsatec.compass.view.magicindicator.MagicIndicator;

import java.util.ArrayList;
import java.util.List;

import app.weather.ui.FragmentListPagerAdapter;

import app.util.AppUtils;
import app.util.CityNameResolver;
import app.util.StringUtils;

import app.weather.StringTriple;
import app.weather.WeatherReport;
import weather.WeatherStorage;

public class WeatherAqiActivity extends BaseActivity {
    public ViewPager viewPager;
    public WeatherReport cityWeather;
    public String cityId;
    /**
     * Page shown first, but only when the pager has more pages than this index; with one fragment
     * the check fails and page 0 stays current.
     */
    public int initialPage = 1;
    public List<StringTriple> aqiList;
    public int aqiValue = 0;
    public List<Fragment> fragments;
    public final void initTitleBar() {
        ImageView backView = findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        TextView cityNameView = findViewById(R.id.city_name);
        // Location cities take their title from CityNameResolver; other cities show their stored
        // name.
        if (cityWeather.getIsLocation()) {
            cityNameView.setText(CityNameResolver.resolveCityName(this));
        } else {
            cityNameView.setText(cityWeather.getCityName());
        }
    }

    /**
     * Fade transition on every close, including the early exits in onCreate.
     */
    @Override public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_alpha_out, R.anim.activity_alpha_in);
    }

    public final void initData(){
        aqiList = new ArrayList<>();
        fragments = new ArrayList<>();
        StringTriple aqi = new StringTriple();
        // The int travels as text and is parsed back below, so an aqi of 85 becomes "85" and then
        // 85 again.
        aqi.setThird(String.valueOf(aqiValue));
        aqiList.add(aqi);
        int size = aqiList.size();
        for (int i = 0; i < size; i++) {
            // Entries without a value get no fragment, so the page count can be lower than the
            // list size.
            if(aqiList.get(i)!=null && aqiList.get(i).getThird()!=null)
                fragments.add(WeatherAqiFragment.newInstance(cityId, Integer.parseInt(aqiList.get(i).getThird())));
        }
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        if (fragments.size() > initialPage) {
            viewPager.setCurrentItem(initialPage);
        }
    }

    @Override public void onCreate(
        Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, 0, true);
        setContentView(R.layout.weather_aqi);
        Intent intent = getIntent();
        cityId = intent.getStringExtra("cityId");
        // A missing aqi extra defaults to 0.
        aqiValue = intent.getIntExtra("aqi", 0);

        if (StringUtils.isBlank(cityId)) {
            finish();
            return;
        }

        cityWeather = WeatherStorage.getLocationCityById(this, cityId);
        if (cityWeather == null) {
            finish();
            return;
        }
        viewPager = (ViewPager) findViewById(R.id.pager);
        MagicIndicator indicator = (MagicIndicator) findViewById(R.id.indicator);
        initTitleBar();
        initData();
    }

    /**
     * Back closes through finish so the fade transition plays; the event is not passed on to the
     * default handler.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override public void onPause() {
        super.onPause();
    }

    @Override public void onResume() {
        super.onResume();
    }
}
