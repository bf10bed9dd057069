/*
 * Shows today's moon phase and a ring of phase icons for the forecast days of a weather report.
 * onCreate reads a serialized WeatherReport from the Intent extras and closes at once if it is
 * missing. Otherwise initData adds a MoonView set to now and shows its phase text. It then builds
 * two lists from the report's forecast days, short dates and small phase icon ids, and hands them
 * to the circle menu. Only the back view reacts to taps.
 */
package com.telsatec.compass;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telsatec.compass.moontime.moon_phase.MoonView;
import com.telsatec.compass.skin.BaseActivity;
import com.telsatec.compass.view.CircleMenuLayout;
import com.telsatec.compass.view.DownCircleMenuLayout;

import lunar.MoonInfoFactory;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.util.AppUtils;
import app.util.DateUtil;

import app.weather.DailyWeather;
import app.weather.WeatherReport;

public class MoonPhaseActivity extends BaseActivity {
    @BindView(R.id.phaseText)
    public TextView phaseText;
    @BindView(R.id.moonView)
    public FrameLayout moonPhaseLayout;
    @BindView(R.id.menuLayout)
    public DownCircleMenuLayout menuLayout;
    @BindView(R.id.circleMenuLayout)
    public CircleMenuLayout circleMenuLayout;

    public WeatherReport weatherSet;
    public MoonView moonView;
    public Calendar calendar;
    /**
     * dates and phaseIds are passed together to setMenuItems, one entry per forecast day.
     */
    public List<String> dates = new ArrayList<>();
    public List<Integer> phaseIds = new ArrayList<>();
    public final void initData() {
        calendar = Calendar.getInstance();
        moonView = new MoonView(this);
        // MoonView is created in code and added to the bound FrameLayout rather than declared in
        // the layout.
        moonPhaseLayout.addView(moonView,  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        moonView.setDate(calendar,true);
        phaseText.setText(moonView.getPhaseText());

        List<DailyWeather> daysList = weatherSet.getForecastConditions();
        if (daysList != null && daysList.size() > 0) {
            for (int i = 0; i < daysList.size(); i++) {
                DailyWeather weather = daysList.get(i);
                try {
                    // Dates arrive in the standard format and are shown in the short one.
                    Date date = DateUtil.standardDateFormat.parse(weather.getDate());
                    dates.add(DateUtil.shortDateFormat.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                phaseIds.add(MoonInfoFactory.phaseIconSmall(weather.getMoonPhase()));
            }
        }
        // This is called even when the forecast is empty, in which case both lists are empty.
        circleMenuLayout.setMenuItems(phaseIds,dates);

        // Both callbacks are empty, so taps on the menu have no effect.
        circleMenuLayout.setOnMenuItemClickListener(new CircleMenuLayout.OnMenuItemClickListener() {

            @Override
            public void onCenterItemClick(View view) {
            }

            @Override
            public void onItemClick(View view, int pos) {
            }
        });
    }

    @OnClick({R.id.back})
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.back:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, 0, true);
        this.setContentView(R.layout.activity_moon_phase);
        ButterKnife.bind(this);
        Bundle extras = getIntent().getExtras();
        weatherSet = (WeatherReport) extras.getSerializable("weatherSet");
        // Without a report there is nothing to show, so the screen closes before initData runs.
        if (weatherSet == null) {
            finish();
            return;
        }
        initData();
    }

}
