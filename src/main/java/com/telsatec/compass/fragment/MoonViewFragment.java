/*
 * Shows the moon data for one displayed day: the date, a lunar-calendar line with the weekday and,
 * when non-zero coordinates are known on Android O or later, the illumination, distance, azimuth
 * and elevation, phase name, golden and blue hour ranges, rise and set times, and the moon's place
 * on its arc. onCreateView binds the views, takes the city from the arguments or the host
 * activity's intent, then loads today. The day buttons shift the shared currentCal by one day and
 * redraw through getMoonInfo, and moonView reads the hour of currentCal to place the moon.
 */
package com.telsatec.compass.fragment;

import almanac.LunarCalendar;
import almanac.LunarCalendarHelper;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import astro.MoonInfo;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telsatec.compass.R;
import com.telsatec.compass.view.LunarPhaseView;
import com.telsatec.compass.view.MoonView;

import java.util.Calendar;
import java.util.Date;

import lunar.MoonInfoFactory;

import app.util.DateUtil;
import app.util.NumberUtils;
import app.util.StringUtils;

import app.weather.CityInfo2;
import app.weather.DateUtils;

public class MoonViewFragment extends Fragment {

    @BindView(R.id.moon_view)
    public MoonView moonView;
    @BindView(R.id.lunar_phase_view)
    public LunarPhaseView lunarPhaseView;

    @BindView(R.id.lunar_text)
    public TextView lunarText;
    @BindView(R.id.phase_text)
    public TextView phaseText;
    @BindView(R.id.next_new_moon_text)
    public TextView nextNewMoonText;
    @BindView(R.id.next_full_moon_text)
    public TextView nextFullMoonText;
    @BindView(R.id.distance_from_earth_text)
    public TextView distanceFromEarthText;
    @BindView(R.id.percentage_of_exposure_text)
    public TextView percentageOfExposureText;
    @BindView(R.id.azimuth_elevatione_text)
    public TextView azimuthElevationeText;
    @BindView(R.id.moonrise_text)
    public TextView moonriseText;
    @BindView(R.id.moonset_text)
    public TextView moonsetText;
    @BindView(R.id.moonrise_time_text)
    public TextView moonriseTimeText;
    @BindView(R.id.set_time_text)
    public TextView setTimeText;
    @BindView(R.id.golden_time)
    public TextView goldenTime;
    @BindView(R.id.blue_time)
    public TextView blueTime;
    @BindView(R.id.moonrise_num_text)
    public TextView moonriseNumText;
    @BindView(R.id.moonset_num_text)
    public TextView moonsetNumText;

    @BindView(R.id.curr_time_text)
    public TextView currentTimeText;
    @BindView(R.id.curr_info_layout)
    public LinearLayout currInfoLayout;

    @BindView(R.id.back_today)
    public TextView backToday;
    public CityInfo2 moonItem;
    /**
     * When true, getMoonInfo hands the phase view the complement of the illumination with a true
     * flag. When false, it passes the raw value with false.
     */
    public boolean clockwise = true; //旋转

    /**
     * Zero counts as unknown: no moon data is computed while latitude or longitude is still 0.
     */
    public float latitude = 0; //纬度
    public float longitude = 0; //经度
    public double scrollValue = 0; //百分比
    public View view;
    /**
     * Date on screen. gotoToday sets it to now with zeroed seconds, the day buttons shift it in
     * place, and moonView reads its hour.
     */
    public Calendar currentCal;

    public MoonViewFragment() {
        super();
    }

    /**
     * The city goes into the fragment arguments under "moonItem", the key onCreateView reads back.
     */
    public static MoonViewFragment newInstance(CityInfo2 item) {
        MoonViewFragment fragment = new MoonViewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("moonItem", item);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.moonview_fragment, container, false);
        ButterKnife.bind(this, view);
        // The arguments are used only while no item is set yet. Otherwise the host activity's
        // intent extra "moonItem", if present, replaces the item.
        if (moonItem == null && getArguments() != null) {
            moonItem = (CityInfo2) getArguments().getSerializable("moonItem");
        } else {
            Intent intent = getActivity().getIntent();
            if (intent.hasExtra("moonItem")) {
                moonItem = (CityInfo2) intent.getExtras().getSerializable("moonItem");
            }
        }
        // This must follow ButterKnife.bind, because getMoonInfo writes into the bound views.
        initData();
        return view;
    }


    private void initData() {
        currentCal = Calendar.getInstance();
        gotoToday();
    }

    /**
     * currentCal gets a clone, so later day shifts mutate only currentCal and not the Calendar
     * passed to getMoonInfo here.
     */
    private void gotoToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        currentCal = (Calendar) calendar.clone();
        getMoonInfo(calendar);
    }

    /**
     * Fills every label for cal. When called from the day buttons, cal is currentCal itself.
     */
    private void getMoonInfo(Calendar cal) {
        currentTimeText.setText(DateUtil.dateFormat.format(cal.getTime()));

        int year = cal.get(Calendar.YEAR);

        LunarCalendarHelper cld = new LunarCalendarHelper(getContext());

        // Calendar.MONTH is zero-based, so the +1 gives the helper 1 to 12, e.g. March is 2 → 3.
        String lunarYear = cld.getLunarYear(year, cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE));
        String lunarMonth = cld.getLunarMonth(year, cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE));
        lunarYear = lunarYear +getContext().getResources().getString(R.string.year);
        lunarMonth =lunarMonth + getContext().getResources().getString(R.string.month) ;
        LunarCalendar lunarCalendar = new LunarCalendar(cal);
        lunarText.setText(lunarYear + " " + lunarMonth
                + " " + lunarCalendar.getLunarDay()
                + "  " + DateUtils.getLocalizedWeekday(getContext(),cal.get(Calendar.DAY_OF_WEEK)));


        // On today's date the current-info block is shown and the back-to-today link hidden. Any
        // other day does the reverse.
        if (DateUtil.daysBetween(cal.getTime(), new Date()) == 0) {
            currInfoLayout.setVisibility(View.VISIBLE);
            backToday.setVisibility(View.GONE);
        } else {
            currInfoLayout.setVisibility(View.GONE);
            backToday.setVisibility(View.VISIBLE);
        }


        // Coordinates are parsed only when the item has a non-blank latitude. Otherwise the
        // previous values, initially 0, are kept.
        if (moonItem != null && !StringUtils.isBlank(moonItem.getLatitude())) {
            latitude = Float.valueOf(moonItem.getLatitude());
            longitude = Float.valueOf(moonItem.getLongitude());
        }
        // Below API 26 only the date and lunar lines are updated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (latitude !=0 && longitude != 0){
                MoonInfo moonInfo = MoonInfoFactory.buildMoonInfoDetailed(cal, latitude, longitude);
                // The rounded double becomes a float through its decimal string, so the label
                // shows the same digits as the rounded value.
                float scrollFactor = Float.parseFloat(Double.toString(NumberUtils.round(moonInfo.getIllumination(), 2)));
                if (clockwise) {
                    // Clockwise mode gives the complement, e.g. illumination 30 → setPhase(70,
                    // true).
                    lunarPhaseView.setPhase(100 - scrollFactor, true);
                } else {
                    lunarPhaseView.setPhase(scrollFactor, false);
                }
                scrollValue = scrollFactor;
                percentageOfExposureText.setText(scrollFactor + "%");
                distanceFromEarthText.setText(NumberUtils.round(moonInfo.getDistance(), 3) + "km");

                // A missing next full or new moon leaves the text from the last day shown.
                if (moonInfo.getNextFullMoon() != null) {
                    nextFullMoonText.setText(DateUtil.chineseDateTimeFormat.format(moonInfo.getNextFullMoon().getTime()));
                }
                if (moonInfo.getNextNewMoon() != null) {
                    nextNewMoonText.setText(DateUtil.chineseDateTimeFormat.format(moonInfo.getNextNewMoon().getTime()));
                }
                azimuthElevationeText.setText(NumberUtils.round(moonInfo.getAzimuth(), 2) + "°" + "/" + NumberUtils.round(moonInfo.getElevation(), 2) + "°");
                phaseText.setText(moonInfo.getPhaseName());
                goldenTime.setText("清晨：" + DateUtil.timeFormat.format(moonInfo.getMorningGoldenHourStart().getTime()) + " ~ " + DateUtil.timeFormat.format(moonInfo.getMorningGoldenHourEnd().getTime()) + "    " + "傍晚：" + DateUtil.timeFormat.format(moonInfo.getEveningGoldenHourStart().getTime()) + " ~ " + DateUtil.timeFormat.format(moonInfo.getEveningGoldenHourEnd().getTime()));
                blueTime.setText("清晨：" + DateUtil.timeFormat.format(moonInfo.getMorningBlueHourStart().getTime()) + " ~ " + DateUtil.timeFormat.format(moonInfo.getMorningGoldenHourStart().getTime()) + "    " + "傍晚：" + DateUtil.timeFormat.format(moonInfo.getEveningGoldenHourEnd().getTime()) + " ~ " + DateUtil.timeFormat.format(moonInfo.getEveningBlueHourEnd().getTime()));
                moonView(moonInfo.getMoonrise(), moonInfo.getMoonset());

                // Badge for the day offset of moonrise from cal. Positive values get an explicit
                // plus, e.g. 1 → "+1". Negative values already carry their minus, e.g. "-1". Zero
                // hides the badge.
                int dayNum = DateUtil.daysBetween(cal, moonInfo.getMoonrise());
                if (dayNum != 0) {
                    if (dayNum > 0) {
                        moonriseNumText.setText("+" + dayNum);
                    } else {
                        moonriseNumText.setText(dayNum + "");
                    }
                    moonriseNumText.setVisibility(View.VISIBLE);
                } else {
                    moonriseNumText.setVisibility(View.GONE);
                }

                dayNum = DateUtil.daysBetween(cal, moonInfo.getMoonset());
                if (dayNum != 0) {
                    if (dayNum > 0) {
                        moonsetNumText.setText("+" + dayNum);
                    } else {
                        moonsetNumText.setText(dayNum + "");
                    }
                    moonsetNumText.setVisibility(View.VISIBLE);
                } else {
                    moonsetNumText.setVisibility(View.GONE);
                }
            }

        }

    }

    /**
     * previousDay and nextDay move currentCal by one day while keeping its hour and minute.
     * back_today rebuilds the day from the current time.
     */
    @OnClick({R.id.back_today, R.id.previousDay, R.id.nextDay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_today:
                gotoToday();
                break;
            case R.id.previousDay:
                currentCal.add(Calendar.DATE, -1);
                getMoonInfo(currentCal);
                break;
            case R.id.nextDay:
                currentCal.add(Calendar.DATE, 1);
                getMoonInfo(currentCal);
                break;
        }
    }

    /**
     * If either time is null, this returns before touching anything, so the rise and set labels
     * keep their old text.
     */
    private void moonView(Calendar riseCal, Calendar setCal) {
        if (riseCal == null || setCal == null) {
            return;
        }
        int dtStart = riseCal.get(Calendar.HOUR_OF_DAY);
        int dtEnd = setCal.get(Calendar.HOUR_OF_DAY);
        moonriseText.setText(DateUtil.timeFormat.format(riseCal.getTime()));
        moonsetText.setText(DateUtil.timeFormat.format(setCal.getTime()));
        moonriseTimeText.setText(DateUtil.minuteFormat.format(riseCal.getTime()));
        setTimeText.setText(DateUtil.minuteFormat.format(setCal.getTime()));

        float f;
        moonView.setRadius(120);
        int dt = currentCal.get(Calendar.HOUR_OF_DAY);
        // When the set hour is later than the rise hour, the pass is treated as same-day by hour,
        // and a current hour past the set hour pins the moon at the arc's end. Example: rise
        // 10:00, set 22:00, current 23:00 → f = 1.
        if (dtEnd > dtStart) {
            if (dt > dtEnd) {
                f = 1;
                moonView.setPhase(f);
                moonView.setDimmed(true, true);
            } else {
                // Fraction of the rise-to-set span elapsed, clamped to 0..1. Example: rise 10:00,
                // set 22:00, current 16:00 → 6h/12h = 0.5. At 08:00 the offset is negative, so f =
                // 0.
                long moonrise = riseCal.getTimeInMillis();
                long moonset = setCal.getTimeInMillis();
                long curOffset = currentCal.getTimeInMillis() - moonrise;
                f = curOffset * 1.0f / (moonset - moonrise);
                if (f < 0) {
                    f = 0;
                }
                if (f > 1) {
                    f = 1;
                }
                moonView.setPhase(f);
                moonView.setDimmed(true, true);
            }
        } else {
            // Same fraction for passes whose set hour is not later than the rise hour. Example:
            // rise 20:00, set 08:00 the next day, current 02:00 → 6h/12h = 0.5.
            long moonrise = riseCal.getTimeInMillis();
            long moonset = setCal.getTimeInMillis();
            long curOffset = currentCal.getTimeInMillis() - moonrise;
            f = curOffset * 1.0f / (moonset - moonrise);
            if (f < 0) {
                f = 0;
            }
            if (f > 1) {
                f = 1;
            }
            moonView.setPhase(f);
            moonView.setDimmed(true, true);
        }


    }
}
