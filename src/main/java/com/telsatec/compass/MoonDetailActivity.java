/*
 * Shows moon data for the city in the "weatherSet" extra at a minute the user picks on a
 * RulerView: illumination, distance, next full and new moon, azimuth and elevation, phase name,
 * golden and blue hours, and rise and set. onCreate binds views, reads the extra and calls
 * initData. initData builds the ruler's minute range and moonrise/moonset intervals, then calls
 * resetToNow. Each ruler change or "back today" click sets selectedTime and calls updateDisplay.
 * updateDisplay recomputes MoonInfo from the coordinates, redraws the fields and calls
 * updateMoonArc. Ruler values are whole minutes since the epoch.
 */
package com.telsatec.compass;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telsatec.compass.skin.BaseActivity;
import com.telsatec.compass.view.LunarPhaseView;
import com.telsatec.compass.view.MoonView;
import com.telsatec.compass.view.RulerView;

import lunar.MoonInfoFactory;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import astro.MoonInfo;

import settings.LocationPreferences;

import app.skin.SkinManager;

import app.util.AppUtils;
import app.util.NumberUtils;
import app.util.DateUtil;

import app.weather.DailyWeather;
import app.weather.WeatherReport;

public class MoonDetailActivity extends BaseActivity {

    @BindView(R.id.azimuth_elevatione_text)
    public TextView azimuthElevationeText;
    @BindView(R.id.back_today)
    public TextView backToday;
    @BindView(R.id.blue_time1)
    public TextView blueTime1;
    @BindView(R.id.blue_time2)
    public TextView blueTime2;
    @BindView(R.id.city_name)
    public TextView cityName;
    @BindView(R.id.current_time_text)
    public TextView currentTimeText;
    @BindView(R.id.distance_from_earth_text)
    public TextView distanceFromEarthText;
    @BindView(R.id.golden_time1)
    public TextView goldenTime1;
    @BindView(R.id.golden_time2)
    public TextView goldenTime2;
    @BindView(R.id.lunar_phase_view)
    public LunarPhaseView lunarPhaseView;
    @BindView(R.id.moon_view)
    public MoonView moonView;
    @BindView(R.id.moonrise_num)
    public TextView moonriseNumText;
    @BindView(R.id.moonrise)
    public TextView moonriseText;
    @BindView(R.id.moonset_num)
    public TextView moonsetNumText;
    @BindView(R.id.moonset)
    public TextView moonsetText;
    @BindView(R.id.next_full_moon_text)
    public TextView nextFullMoonText;
    @BindView(R.id.next_new_moon_text)
    public TextView nextNewMoonText;
    @BindView(R.id.percentage_of_exposure_text)
    public TextView percentageOfExposureText;
    @BindView(R.id.phase_text)
    public TextView phaseText;
    public LocationPreferences locationHelper;
    public Calendar displayedTime = Calendar.getInstance();
    public WeatherReport weatherSettings;
    public RulerView rulerView;
    public Calendar selectedTime;
    /**
     * Minutes since the epoch of the ruler position. The initial 1000 is overwritten in initData
     * and resetToNow before any use.
     */
    public long selectedMinute = 1000;
    /**
     * Filled in pairs from the forecast's moonrise and moonset strings. A day is added only when
     * both strings parse, so the two lists stay the same length and aligned by index.
     */
    public List<Date> intervalStarts = new ArrayList<>();
    public List<Date> intervalEnds = new ArrayList<>();
    /**
     * Ruler bounds in minutes since the epoch, both set in initData.
     */
    public long rangeStartMinute;
    public long rangeEndMinute;
    /**
     * Nothing in this class changes it, so updateDisplay takes the waning branch.
     */
    public boolean isWaning = true;
    /**
     * Shows the given time, shows the back-today button when that time is on another day than now,
     * and fills in the moon data. MoonInfo fields are filled only on API 26 and above. Older
     * systems get only the time text and button state.
     */
    public final void updateDisplay(Calendar calendar) {
        currentTimeText.setText(DateUtil.minuteFormat.format(calendar.getTime()));
        long offset = DateUtil.daysBetween(calendar.getTime(),new Date());

        if(offset == 0){
            backToday.setVisibility(View.GONE);
        }else {
            backToday.setVisibility(View.VISIBLE);
        }

        // 定位城市使用定位坐标，否则使用城市自身的坐标
        float lat, lon;
        if (this.weatherSettings.getIsLocation()) {
            lat = this.locationHelper.getLatitude();
            lon = this.locationHelper.getLongitude();
        } else {
            // Float.valueOf throws NumberFormatException when the stored coordinate text is not a
            // number.
            lat = Float.valueOf(this.weatherSettings.getLatitude());
            lon = Float.valueOf(this.weatherSettings.getLongitude());
        }

        if (Build.VERSION.SDK_INT >= 26) {
            MoonInfo moonInfo = MoonInfoFactory.buildMoonInfoDetailed(calendar, lat, lon);
            // Illumination is rounded to two decimals and turned into a float through its string,
            // so 37.456 becomes 37.46. With isWaning true, the phase view gets the complement 100
            // - 37.46 = 62.54 with the waning flag.
            float moonPhasePercent = Float.parseFloat(Double.toString(NumberUtils.round(moonInfo.getIllumination() , 2)));
            if(isWaning) {
                lunarPhaseView.setPhase(100 - moonPhasePercent, true);
            }else {
                lunarPhaseView.setPhase(moonPhasePercent, false);
            }

            this.displayedTime.setTime(calendar.getTime());
            this.percentageOfExposureText.setText(moonPhasePercent + "%");
            distanceFromEarthText.setText(NumberUtils.round(moonInfo.getDistance(),3) + "km");
            // Next full and new moon may be null; the previous text then stays.
            if (moonInfo.getNextFullMoon() != null) {
                this.nextFullMoonText.setText(DateUtil.chineseDateTimeFormat.format(moonInfo.getNextFullMoon().getTime()));
            }
            if (moonInfo.getNextNewMoon() != null) {
                this.nextNewMoonText.setText(DateUtil.chineseDateTimeFormat.format(moonInfo.getNextNewMoon().getTime()));
            }

            this.azimuthElevationeText.setText(NumberUtils.round(moonInfo.getAzimuth(), 2)+"°" + "/" + NumberUtils.round(moonInfo.getElevation(), 2) +"°");


            this.phaseText.setText(moonInfo.getPhaseName());

            this.goldenTime1.setText(DateUtil.timeFormat.format(moonInfo.getMorningGoldenHourStart().getTime()) + " ~ " + DateUtil.timeFormat.format(moonInfo.getMorningGoldenHourEnd().getTime()));
            this.goldenTime2.setText(DateUtil.timeFormat.format(moonInfo.getEveningGoldenHourStart().getTime()) + " ~ " + DateUtil.timeFormat.format(moonInfo.getEveningGoldenHourEnd().getTime()));

            // Blue hours are derived from the golden-hour edges. Morning blue runs from blue-hour
            // start to golden-hour start, and evening blue from golden-hour end to blue-hour end.
            this.blueTime1.setText(DateUtil.timeFormat.format(moonInfo.getMorningBlueHourStart().getTime()) + " ~ " + DateUtil.timeFormat.format(moonInfo.getMorningGoldenHourStart().getTime()));
            this.blueTime2.setText(DateUtil.timeFormat.format(moonInfo.getEveningGoldenHourEnd().getTime()) + " ~ " + DateUtil.timeFormat.format(moonInfo.getEveningBlueHourEnd().getTime()));


            updateMoonArc(moonInfo.getMoonrise(), moonInfo.getMoonset());

            // A rise on a different day from the shown time gets a day badge. A positive count is
            // prefixed with "+", a negative one already prints its minus, and zero hides the
            // badge. Moonset below follows the same rule.
            int oldDays = DateUtil.daysBetween(calendar,moonInfo.getMoonrise());
            if(oldDays != 0){
                if(oldDays>0) {
                    moonriseNumText.setText("+"+oldDays);
                }else {
                    moonriseNumText.setText(""+oldDays);

                }
                moonriseNumText.setVisibility(View.VISIBLE);
            }else {
                moonriseNumText.setVisibility(View.GONE);
            }

            int oldDays2 = DateUtil.daysBetween(calendar,moonInfo.getMoonset());
            if(oldDays2 != 0){
                if(oldDays2>0) {
                    moonsetNumText.setText("+"+oldDays2);
                }else {
                    moonsetNumText.setText(""+oldDays2);
                }
                moonsetNumText.setVisibility(View.VISIBLE);
            }else {
                moonsetNumText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Jumps the ruler and the display to the current minute. Seconds and milliseconds are zeroed
     * before dividing by 60000, so 1,700,000,040,000 ms gives minute 28,333,334. rulerView must
     * already be set, which initData does before calling this.
     */
    public final void resetToNow() {
        Calendar now = Calendar.getInstance();
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        this.selectedMinute = now.getTimeInMillis() / 60000;
        this.rulerView.setTimeRange(this.selectedMinute, this.rangeStartMinute, this.rangeEndMinute, 3.0F);
        // selectedTime gets its own copy because the ruler listener later mutates it in place.
        this.selectedTime = (Calendar) now.clone();
        updateDisplay(now);
    }

    /**
     * Needs weatherSettings set and views bound, which onCreate does first.
     */
    public final void initData() {
        this.locationHelper = new LocationPreferences(this);

        this.selectedTime = Calendar.getInstance();
        Calendar todayStart = Calendar.getInstance();
        // Despite its name, todayStart is moved back one day, so the ruler starts at the midnight
        // that begins yesterday.
        todayStart.add(Calendar.DATE,-1);

        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        this.rangeStartMinute = todayStart.getTimeInMillis() / 60000;

        Calendar todayEnd = Calendar.getInstance();
        // The end is the midnight that begins the day fifteen days ahead. The range spans sixteen
        // days, 23,040 minutes when no clock change falls inside.
        todayEnd.add(Calendar.DATE,15);
        todayEnd.set(Calendar.HOUR_OF_DAY, 0);
        todayEnd.set(Calendar.MINUTE, 0);
        todayEnd.set(Calendar.SECOND, 0);
        todayEnd.set(Calendar.MILLISECOND, 0);
        this.rangeEndMinute = todayEnd.getTimeInMillis() / 60000;

        Calendar now = Calendar.getInstance();
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        this.selectedMinute = now.getTimeInMillis() / 60000;

        List<DailyWeather> forecastList = this.weatherSettings.getForecastConditions();
        if (forecastList != null && forecastList.size() > 0) {
            for (int i = 0; i < forecastList.size(); i++) {

                DailyWeather dailyWeather = forecastList.get(i);
                // If either string fails to parse, the error is only logged and that day is
                // skipped.
                try {
                    Date sunrise = DateUtil.standardSecondFormat.parse(dailyWeather.getMoonRise());
                    Date sunset = DateUtil.standardSecondFormat.parse(dailyWeather.getMoonSet());

                    intervalStarts.add(sunrise);
                    intervalEnds.add(sunset);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }


        this.rulerView = findViewById(R.id.rulerView);
        rulerView.setIntervals(intervalStarts, intervalEnds);

        rulerView.setLineColor(SkinManager.getInstance().getColor("main_text_color",R.color.main_text_color));
        rulerView.setTextColor(SkinManager.getInstance().getColor("main_text_color",R.color.main_text_color));

        this.rulerView.setOnValueChangeListener(new RulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                // Ruler values are minutes; multiplying by 60 * 1000 gives the milliseconds for
                // selectedTime before it is shown.
                selectedMinute = (int) value;
                selectedTime.setTimeInMillis(selectedMinute * 60 * 1000);
                updateDisplay(selectedTime);
            }
        });

        this.resetToNow();
    }

    /**
     * ButterKnife binds both buttons here: back closes the screen and back-today jumps to now.
     */
    @OnClick({R.id.back_bt, R.id.back_today})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_bt) {
            finish();
        } else if (id == R.id.back_today) {
            resetToNow();
        }
    }

    /**
     * Sets the rise and set texts and places the moon on an arc of radius 120, by how far the
     * selected time lies between rise and set. When either is null nothing changes.
     */
    public final void updateMoonArc(Calendar rise, Calendar set) {
        if (rise != null && set != null) {
            int riseHour = rise.get(Calendar.HOUR_OF_DAY);
            int setHour = set.get(Calendar.HOUR_OF_DAY);

            this.moonriseText.setText(DateUtil.timeFormat.format(rise.getTime()));
            this.moonsetText.setText(DateUtil.timeFormat.format(set.getTime()));

            this.moonView.setRadius(120);


            int currentHour = selectedTime.get(Calendar.HOUR_OF_DAY);

            // A rise hour below the set hour means both fall in a single day's clock order. If the
            // selected hour is past the set hour, the moon is drawn at the arc's end, phase 1.
            if(setHour>riseHour) {

                if(currentHour>setHour) {

                    this.moonView.setPhase(1.0F);
                    this.moonView.setDimmed(true, true);

                }else {

                    // Fraction of the rise-to-set span already elapsed, clamped to 0..1. With rise
                    // 08:00, set 20:00 and 14:00 selected it is 6/12 = 0.5. At 06:00 the value is
                    // negative and is clamped to 0.
                    long start = rise.getTimeInMillis();
                    long end = set.getTimeInMillis();
                    long currentTime = selectedTime.getTimeInMillis();
                    float phase = (float) (currentTime - start) * 1.0F / (float) (end - start);
                    if (phase < 0.0F) {
                        phase = 0.0F;
                    }

                    if (phase > 1.0F) {
                        phase = 1.0F;
                    }

                    this.moonView.setPhase(phase);
                    this.moonView.setDimmed(true, true);
                }

            }else {
                // When the set hour is not after the rise hour, the same clamped fraction is used
                // without the hour check. With rise 18:00 and set 06:00 on the next day, 00:00
                // gives 6/12 = 0.5.
                long start = rise.getTimeInMillis();
                long end = set.getTimeInMillis();
                long currentTime = selectedTime.getTimeInMillis();
                float phase = (float) (currentTime - start) * 1.0F / (float) (end - start);
                if (phase < 0.0F) {
                    phase = 0.0F;
                }

                if (phase > 1.0F) {
                    phase = 1.0F;
                }

                this.moonView.setPhase(phase);
                this.moonView.setDimmed(true, true);

            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, 0, true);
        setContentView(R.layout.activity_moon_detail);
        // Binding must follow setContentView so the annotated fields find their views.
        ButterKnife.bind(this);

        Bundle bundle = getIntent().getExtras();

        // Without a WeatherReport under "weatherSet" the screen closes at once, before initData
        // could use it.
        this.weatherSettings=(WeatherReport)bundle.getSerializable("weatherSet");
        if (this.weatherSettings == null) {
            finish();
            return;
        }

        this.cityName.setText(this.weatherSettings.getCityName());

        this.initData();
    }
}
