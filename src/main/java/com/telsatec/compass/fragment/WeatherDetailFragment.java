/*
 * Shows the detail page for one forecast day taken from a serialized WeatherReport, chosen by the
 * pos argument that newInstance stores. onCreateView inflates and binds the layout once and keeps
 * it; onActivityCreated then reads the arguments, picks the DailyWeather, works out the icon,
 * condition and wind, and fills the almanac panel. initData then fills the weather metrics, the
 * limit text, the living-index grid and the sun and moon arcs. For a location-based report the
 * fragment also asks for location updates to show altitude, and onDestroy removes that listener.
 * Every fill step needs the views from initUI, so it only works after onCreateView has run.
 */
package com.telsatec.compass.fragment;

import almanac2.AlmanacDao;
import almanac3.HolidayManager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.weather.ui.LivingIndexAdapter;
import butterknife.BindView;
import butterknife.ButterKnife;
import almanac.DayPillars;
import almanac.LunarCalendar;
import almanac.LunarCalendarHelper;

import com.telsatec.compass.R;
import com.telsatec.compass.view.MoonView;
import com.telsatec.compass.view.MyGridLayoutManager;
import com.telsatec.compass.view.SunriseView;

import lunar.MoonInfoFactory;

import androidx.core.content.ContextCompat;

import settings.WeatherPreferences;

import app.skin.SkinManager;

import app.ui.BaseFragment;

import app.util.DateUtil;
import app.util.StringUtils;
import app.util.TimeRangeUtils;
import app.util.WeatherTextHelper;

import app.weather.WeatherReport;
import app.weather.DailyWeather;
import app.weather.DateUtils;
import app.weather.StringTriple;
import app.weather.WeatherCodes;
import app.weather.WeatherInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * All fields are public and set in stages: views in initUI or by ButterKnife, report data in
 * onActivityCreated, location state in initServices.
 */
public class WeatherDetailFragment extends BaseFragment {

    /**
     * Root view kept across onCreateView calls, so a second call reuses the same hierarchy and
     * does not inflate it again.
     */
    public View view;
    public ImageView icon;
    public TextView condition;
    public TextView tempHigh;
    public TextView tempLow;
    /**
     * Created in initUI; its getShowHuangli flag decides whether initHuangliView fills the almanac
     * panel or hides it.
     */
    public WeatherPreferences weatherPreferences;

    /**
     * Null until onActivityCreated reads it from the arguments; updateLocation checks for null
     * because location callbacks may arrive first.
     */
    public WeatherReport weatherSet;
    /**
     * Index into weatherSet.getForecastConditions(); if it is out of range, the daily section is
     * left unfilled.
     */
    public int pos;
    /**
     * Set in onActivityCreated before initData runs, because livingIndex reads it to choose
     * between the daily indexes and the current-conditions indexes.
     */
    public boolean isToday = false;

    public TextView aqiText;
    public TextView foreWindText;
    public TextView foreWindP;
    public TextView humidityText;
    public TextView cloudrateText;
    public TextView pm25Text;
    public TextView visibilityText;
    public TextView pressureText;
    public TextView dswrfText;
    public TextView comfortText;
    public TextView ultravioletText;
    public TextView limitText;

    public RelativeLayout altitudeLayout;
    public TextView mAltitude;
    public TextView mAltitudeText;
    /**
     * Set only by initServices, which runs only for location-based reports, so onDestroy checks it
     * for null before removing updates.
     */
    public LocationManager mLocationManager;
    public String mLocationProvider;
    /**
     * Raw altitude in metres from the last fix; altitude_m below is that value truncated toward
     * zero by the int cast.
     */
    public double altitude;
    public int altitude_m;
    public ImageView problemSymbolIcon;

    /**
     * Numeric weather code parsed from the day or night image string and mapped to a drawable by
     * WeatherCodes.getIconResource.
     */
    public int weatherIcon;
    /**
     * Bound by ButterKnife.bind in onCreateView and filled in initData with the day or night wind
     * power.
     */
    @BindView(R.id.wind_text)
    public TextView windText;
    /**
     * Final condition text; for a day whose day and night conditions differ it is joined with "转",
     * for example "晴" and "雨" give "晴转雨".
     */
    public String conditionStr;
    public TextView lunarText;
    public TextView jieriText;
    public TextView weekText;
    public TextView yiText;
    public TextView jiText;
    public RelativeLayout huangliLayout;
    public RecyclerView liveIndexRecyclerView;
    public FrameLayout hourlyView;
    public TextView hourlyTitle;

    public RelativeLayout sunMoonItemLayout;
    public TextView sunMoonTitle;
    public RelativeLayout sunOrMoonlayout;
    public RelativeLayout phaseDetailedBt;
    //日出日落
    public RelativeLayout sunLayout;
    public SunriseView sunriseView;
    public TextView sunriseTex;
    public TextView sunsetText;
    //月出月落
    public RelativeLayout moonLayout;
    public MoonView moonView;
    public TextView moonriseText;
    public TextView moonsetText;
    public TextView moonsetNum;
    //月相描述（上下弦...）
    public ImageView moonIcon;
    public TextView moonNameText;
    public TextView moonDateText1;
    //月相图标
    public ImageView moonIcon1;
    public TextView moonNameText1;
    public TextView moonDateText2;
    public ImageView moonIcon2;
    public TextView moonNameText2;

    @BindView(R.id.wind_direction)
    public TextView windDirection;
    public RecyclerView hourRecyclerView;

    /**
     * Wind direction text followed directly by the wind power text, with a blank or zero day power
     * replaced by "微风".
     */
    public String wind;
    public LivingIndexAdapter dayLiveItemAdapter;

    /**
     * Backing list for the living-index adapter; livingIndex clears and refills this same
     * instance, so the field must not be replaced by a new list.
     */
    public ArrayList<WeatherInfo.IndexItem> todaySuggests = new ArrayList<>();
    /**
     * Parses limit-prompt dates in onActivityCreated with the pattern yyyy-MM-dd and the default
     * locale.
     */
    public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    @BindView(R.id.scrollview)
    public ScrollView scrollview;

    @BindView(R.id.living_index)
    public LinearLayout livingIndex;

    @BindView(R.id.moon_phase_icon)
    public ImageView moonPhaseIcon;

    @BindView(R.id.moon_phase_text)
    public TextView moonPhaseText;

    /**
     * Stores the report and index under the keys "weatherSet" and "pos", which onActivityCreated
     * reads back; putSerializable requires the report to be Serializable.
     */
    public static WeatherDetailFragment newInstance(WeatherReport weatherInfo, int pos) {
        WeatherDetailFragment fragment = new WeatherDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("weatherSet", weatherInfo);
        args.putInt("pos", pos);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Picks a location provider, shows the last known altitude at once, then subscribes for
     * further fixes; it does nothing when no enabled provider fits or neither location permission
     * is granted.
     */
    private void initServices() {
        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        // Coarse accuracy with altitude required, no bearing, no cost and low power;
        // getBestProvider only returns a provider that meets these or the closest match.
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);//低精度
        criteria.setAltitudeRequired(true);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        // The true flag limits the choice to enabled providers; a null result means no enabled
        // provider, and then no updates are requested.
        mLocationProvider = mLocationManager.getBestProvider(criteria, true);

        if (mLocationProvider != null) {
            try {
                // Returns only when both fine and coarse permission are missing; having either one
                // is enough to read the last fix and subscribe.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // getLastKnownLocation may return null, and updateLocation then shows the "- -"
                // placeholder until a real fix arrives.
                updateLocation(mLocationManager.getLastKnownLocation(mLocationProvider));

                // Asks for updates at most every 2000 ms with a minimum distance of 0 m, so every
                // new fix reaches onLocationChanged.
                mLocationManager.requestLocationUpdates(mLocationProvider, 2000, 0, mLocationListener);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Removes the listener registered in initServices so the location service no longer calls into
     * this fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
    }

    /**
     * Forwards each new fix to updateLocation; enabling or disabling a provider has no effect.
     */
    public LocationListener mLocationListener = new LocationListener() {
        @Override
        @SuppressLint("MissingPermission")
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Any status other than OUT_OF_SERVICE re-reads the provider's last known location, so
            // the altitude refreshes when the provider comes back.
            if (status != LocationProvider.OUT_OF_SERVICE) {
                updateLocation(mLocationManager.getLastKnownLocation(mLocationProvider));
            }
        }


        @Override
        public void onProviderEnabled(String provider) {

        }


        @Override
        public void onProviderDisabled(String provider) {

        }


        @Override
        public void onLocationChanged(Location location) {
            updateLocation(location);
        }
    };

    /**
     * Shows the altitude row only for location-based reports and writes the altitude as whole
     * metres with an "m" suffix.
     */
    private void updateLocation(Location location) {

        // Also hides the row while weatherSet is still null, for example when a fix arrives before
        // onActivityCreated has run.
        if (weatherSet == null || !weatherSet.getIsLocation()) {
            altitudeLayout.setVisibility(View.GONE);
            return;
        } else {
            altitudeLayout.setVisibility(View.VISIBLE);
        }
        // The placeholder and warning icon appear only when there is no fix and nothing was shown
        // before, so an earlier reading stays on screen when a later null arrives.
        if (location == null && StringUtils.isBlank(mAltitude.getText().toString())) {
            problemSymbolIcon.setVisibility(View.VISIBLE);
            mAltitude.setText("- -");
            return;
        }
        if (location != null) {
            altitude = location.getAltitude();
            // An altitude of exactly 0 counts as no reading and leaves the current text as it is;
            // for example 123.9 is cast to 123 and shown as "123m".
            if (altitude != 0) {
                altitude_m = (int) altitude;
                try {
                    problemSymbolIcon.setVisibility(View.GONE);
                    String str_altitude_m;

                    str_altitude_m = Integer.toString(altitude_m) + "m";

                    mAltitude.setText(str_altitude_m);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Returns the cached view when there is one; it is first removed from its old parent, because
     * Android throws IllegalStateException when a view that already has a parent is added again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }
        // ButterKnife.bind fills the @BindView fields, then initUI looks up the rest; both must
        // finish before onActivityCreated writes to any view.
        view = inflater.inflate(R.layout.fragment_weather_detail, container, false);
        ButterKnife.bind(this, view);
        initUI();

        return view;
    }

    /**
     * Looks up every view that is not bound by annotation and sets up the living-index grid with
     * the todaySuggests list.
     */
    private void initUI() {
        weatherPreferences = new WeatherPreferences(getContext());
        icon = view.findViewById(R.id.icon);
        tempHigh = view.findViewById(R.id.tempHigh);
        tempLow = view.findViewById(R.id.tempLow);
        condition = view.findViewById(R.id.condition);
        aqiText = view.findViewById(R.id.aqi);
        foreWindText = view.findViewById(R.id.windText);
        foreWindP = view.findViewById(R.id.windPText);
        humidityText = view.findViewById(R.id.humidityText);
        cloudrateText = view.findViewById(R.id.cloudrateText);
        pm25Text = view.findViewById(R.id.pm25Text);
        visibilityText = view.findViewById(R.id.visibilityText);
        pressureText = view.findViewById(R.id.pressureText);
        dswrfText = view.findViewById(R.id.dswrfText);
        ultravioletText = view.findViewById(R.id.ultravioletText);
        comfortText = view.findViewById(R.id.comfortText);
        limitText = view.findViewById(R.id.limitText);
        altitudeLayout = view.findViewById(R.id.altitudeLayout);
        mAltitude = view.findViewById(R.id.mAltitude);
        mAltitudeText = view.findViewById(R.id.mAltitudeText);
        problemSymbolIcon = view.findViewById(R.id.problemSymbolIcon);
        huangliLayout = view.findViewById(R.id.Huangli);
        lunarText = view.findViewById(R.id.lunarText);
        weekText = view.findViewById(R.id.weekText);
        jieriText = view.findViewById(R.id.jieriText);
        yiText = view.findViewById(R.id.yiText);
        jiText = view.findViewById(R.id.jiText);
        hourlyTitle = view.findViewById(R.id.title);
        hourRecyclerView = view.findViewById(R.id.hourlyListView);
        hourlyView = view.findViewById(R.id.hourlyLayout);
        // The card background comes from the skin manager under the name "item_bg_corner", with
        // the bundled drawable as the fallback.
        huangliLayout.setBackground(SkinManager.getInstance().getDrawable("item_bg_corner", R.drawable.item_bg_corner));
        //指数列表
        dayLiveItemAdapter = new LivingIndexAdapter(getContext(), todaySuggests);
        // Uses the same view id as hourRecyclerView above, so both fields point at one
        // RecyclerView that shows the living-index items.
        liveIndexRecyclerView = view.findViewById(R.id.hourlyListView);
        // Four columns with scrolling turned off, so the grid shows all its rows inside the outer
        // ScrollView.
        MyGridLayoutManager gridLayoutManager = new MyGridLayoutManager(getActivity(), 4);
        gridLayoutManager.setScrollEnabled(false);
        liveIndexRecyclerView.setLayoutManager(gridLayoutManager);
        liveIndexRecyclerView.setHasFixedSize(true);
        liveIndexRecyclerView.setAdapter(dayLiveItemAdapter);

        sunMoonItemLayout = view.findViewById(R.id.sunAndMoonLayout);//整个UI布局
        sunOrMoonlayout = view.findViewById(R.id.sunAndMoonLayout2);//日月布局
        sunMoonTitle = view.findViewById(R.id.weather_chang);//日升落与月升落文本显示
        phaseDetailedBt = view.findViewById(R.id.phase_detailed_bt);//日月切换按钮
        //日出日落
        sunLayout = view.findViewById(R.id.sun_rise_and_set);//整个UI布局
        sunriseView = view.findViewById(R.id.sunrise_view);//动画布局
        sunriseTex = view.findViewById(R.id.dt_sunrise_textView);//日升文本
        sunsetText = view.findViewById(R.id.dt_sunset_textView);//日落文本
        //月出月落
        moonLayout = view.findViewById(R.id.sun_rise_and_set2);//整个UI布局
        moonView = view.findViewById(R.id.sunrise_view2);//动画布局
        moonriseText = view.findViewById(R.id.dt_sunrise_textView2);//月升文本
        moonsetText = view.findViewById(R.id.dt_sunset_textView2);//月落文本
        moonsetNum = view.findViewById(R.id.moonrise_am_textView2);//隔日月落文本
        //月相
        moonIcon = view.findViewById(R.id.sun_rise_and_set_lun_icon);//图标
        moonNameText = view.findViewById(R.id.sun_rise_and_set_lun_name_tv);//文本（下弦月...）
        moonDateText1 = view.findViewById(R.id.sun_rise_and_set_lun_time_tv);//日期（06.02...）
        moonIcon1 = view.findViewById(R.id.sun_rise_and_set_lun_icon1);
        moonNameText1 = view.findViewById(R.id.sun_rise_and_set_lun_name_tv1);
        moonDateText2 = view.findViewById(R.id.sun_rise_and_set_lun_time_tv1);
        moonIcon2 = view.findViewById(R.id.sun_rise_and_set_lun_icon2);
        moonNameText2 = view.findViewById(R.id.sun_rise_and_set_lun_name_tv2);
    }


    /**
     * Reads the arguments, then fills the view from the forecast day at pos and finally starts or
     * hides the altitude display.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            weatherSet = (WeatherReport) getArguments().getSerializable("weatherSet");

            pos = getArguments().getInt("pos");
        }
        // Without a report nothing is filled, and the location step at the end is skipped too.
        if (weatherSet == null) {
            return;
        }
        if (weatherSet.getForecastConditions() != null && weatherSet.getForecastConditions().size() > pos) {
            DailyWeather dailyWather = weatherSet.getForecastConditions().get(pos);
            if (dailyWather != null) {
                // True when the current time lies between this day's sunrise and sunset strings;
                // only used below when the day turns out to be today.
                Boolean isDaytime = TimeRangeUtils.isInTimeRangeNow(dailyWather.getSunrise(), dailyWather.getSunset());
                // Integer.valueOf throws NumberFormatException when the image code is not numeric,
                // so the day and night image codes must be numeric strings.
                weatherIcon = Integer.valueOf(dailyWather.getImgDay());
                conditionStr = dailyWather.getConditionDay();
                String windPower = dailyWather.getWindPowerDay();
                // A blank power, "0级", or any value containing "无" is shown as "微风" in the day
                // wind text.
                if (StringUtils.isBlank(windPower) || windPower.equals("0级") || windPower.contains("无")) {
                    windPower = "微风";
                }
                wind = dailyWather.getWindDirectionDay() + windPower;

                String dateTxt = dailyWather.getDate();
                // The date must look like yyyy-MM-dd; without a "-" the whole block is skipped,
                // including the limit text and the almanac panel.
                if (!StringUtils.isBlank(dateTxt) && dateTxt.contains("-")) {

                    StringTriple dateinfo = new StringTriple();
                    String[] temparr = dateTxt.split("-");
                    // Builds a "MM/dd" label from the second and third parts only when there are
                    // at least three parts.
                    if (temparr.length > 2) {
                        dateinfo.setFirst(temparr[1] + "/" + temparr[2]);
                    }

                    // Months are zero-based in Calendar, so month part 6 becomes index 5; seconds
                    // and milliseconds are cleared, but the hour and minute stay at the current
                    // time.
                    Calendar selectedDate = Calendar.getInstance();
                    selectedDate.set(Calendar.YEAR, Integer.parseInt(temparr[0]));
                    selectedDate.set(Calendar.MONTH, Integer.parseInt(temparr[1]) - 1);
                    selectedDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(temparr[2]));
                    selectedDate.set(Calendar.MILLISECOND, 0);
                    selectedDate.set(Calendar.SECOND, 0);

                    String dayConditionStr = dailyWather.getConditionDay();
                    String nightConditionStr = dailyWather.getConditionNight();

                    // A result of 0 marks the forecast day as today, which switches to the day or
                    // night view depending on isDaytime.
                    int days = DateUtil.daysBetween(selectedDate, Calendar.getInstance());
                    if (days == 0) {
                        isToday = true;
                        // At night today uses the night icon, night condition and night wind; the
                        // night power is used as given, without the "微风" substitution.
                        if (!isDaytime) {
                            //晚上
                            weatherIcon = Integer.valueOf(dailyWather.getImgNight());
                            conditionStr = nightConditionStr;
                            wind = dailyWather.getWindDirectionNight() + dailyWather.getWindPowerNight();
                        } else {
                            //白天
                            weatherIcon = Integer.valueOf(dailyWather.getImgDay());
                            // During the day today shows the day icon, and the condition text
                            // names the night change when it differs.
                            wind = dailyWather.getWindDirectionDay() + windPower;
                            //今天分白天黑夜，要显示提示文字（如，当前睛转晚上雨这种）
                            if (!dayConditionStr.equals(nightConditionStr)) {
                                conditionStr = dayConditionStr + "转" + nightConditionStr;
                            } else {
                                conditionStr = dayConditionStr;
                            }
                        }
                    } else {
                        //其它天显示白天的天气状况
                        isToday = false;
                        wind = dailyWather.getWindDirectionDay() + windPower;
                        weatherIcon = Integer.valueOf(dailyWather.getImgDay());
                        // Days other than today always show the day icon and day wind, and join
                        // day and night conditions when they differ.
                        if (!dayConditionStr.equals(nightConditionStr)) {
                            conditionStr = dayConditionStr + "转" + nightConditionStr;
                        } else {
                            conditionStr = dayConditionStr;
                        }
                    }

                    // Humidity, pressure and PM2.5 are set here and set again by initData below,
                    // so the values from initData are the ones that remain.
                    if (StringUtils.isBlank(dailyWather.getHumidity())) {
                        humidityText.setText("- -");
                    } else {
                        humidityText.setText(dailyWather.getHumidity() + "%");
                    }
                    if (StringUtils.isBlank(dailyWather.getPressure())) {
                        pressureText.setText("- -");
                    } else {
                        pressureText.setText(dailyWather.getPressure() + "hPa");
                    }

                    pm25Text.setText(dailyWather.getPm25());

                    // The placeholder stays unless a prompt dated the same day as the forecast day
                    // has non-blank text.
                    limitText.setText("- -");
                    ArrayList<WeatherReport.WeatherPrompt> prompts = weatherSet.getLimits();
                    if (prompts != null && prompts.size() > 0) {
                        for (int i = 0; i < prompts.size(); i++) {
                            if (prompts.get(i) != null && !StringUtils.isBlank(prompts.get(i).getDate())) {

                                Date selDay = null;
                                try {
                                    selDay = sdf.parse(prompts.get(i).getDate());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // A prompt whose date fails to parse passes a null Date to
                                // DateUtil.daysBetween.
                                int days1 = DateUtil.daysBetween(selectedDate.getTime(), selDay);
                                if (days1 == 0) {
                                    String txt = prompts.get(i).getPrompt();
                                    if (!StringUtils.isBlank(txt)) {
                                        // The single codes W, H, F and U map to limit_status_none,
                                        // and S, D, DT and DTA map to the dress_status strings;
                                        // any other text longer than one character keeps only its
                                        // first two characters, joined by "|".
                                        if (txt.equals("W")) {
                                            txt = this.getContext().getResources().getString(R.string.limit_status_none);
                                        } else if (txt.equals("H")) {
                                            txt = this.getContext().getResources().getString(R.string.limit_status_none);
                                        } else if (txt.equals("F")) {
                                            txt = this.getContext().getResources().getString(R.string.limit_status_none);
                                        } else if (txt.equals("S")) {
                                            txt = this.getContext().getResources().getString(R.string.dress_status_comfortable);
                                        } else if (txt.equals("D")) {
                                            txt = this.getContext().getResources().getString(R.string.dress_status_hot);
                                        } else if (txt.equals("U")) {
                                            txt = this.getContext().getResources().getString(R.string.limit_status_none);
                                        } else if (txt.equals("DT")) {
                                            txt = this.getContext().getResources().getString(R.string.dress_status_warm);
                                        } else if (txt.equals("DTA")) {
                                            txt = this.getContext().getResources().getString(R.string.dress_status_mild_warm);
                                        } else if (txt.length() > 1) {
                                            // For example "14" becomes "1|4" here and is shown
                                            // below as "1  4"; a one-character code is shown as it
                                            // is.
                                            txt = txt.charAt(0) + "|" + txt.charAt(1);
                                        }
                                        if (txt.contains("|")) {
                                            limitText.setText(txt.charAt(0) + "  " + txt.charAt(2));
                                        } else {
                                            limitText.setText(txt);
                                        }
                                    }
                                    // Only the first prompt matching the day is used, even when
                                    // its text is blank.
                                    break;
                                }
                            }
                        }
                    }

                    // The almanac panel uses the same Calendar, so its date is the forecast day,
                    // not today.
                    initHuangliView(getContext(), selectedDate);

                }
                // Icon, condition and the temperature range are written even when the date was
                // malformed, using the day values set before the date check.
                icon.setBackgroundResource(WeatherCodes.getIconResource(weatherIcon));
                condition.setText(conditionStr);
                // The night temperature comes first, so a night of 18 and a day of 27 show as "18°
                // ~ 27°".
                tempHigh.setText(dailyWather.getTempNight() + "° ~ " + dailyWather.getTempDay() + "°");
                // initData must run after isToday has been set above, because livingIndex reads
                // it.
                initData(dailyWather);
            }
        }

        // The altitude row and warning icon are hidden for non-location reports; otherwise
        // initServices picks a provider and shows the altitude.
        if (!weatherSet.getIsLocation()) {
            altitudeLayout.setVisibility(View.GONE);
            problemSymbolIcon.setVisibility(View.GONE);
        } else {
            initServices();
        }
    }

    /**
     * Fills the metric cards, the wind and limit texts, the living index and the sun and moon
     * section from one DailyWeather; a null day leaves all of them unchanged.
     */
    private void initData(DailyWeather dailyWather) {


        if (dailyWather != null) {

            // Falls back to 100 when the value is blank; a non-numeric value makes
            // Integer.parseInt throw.
            int aqiNum = 100;
            if (!StringUtils.isBlank(dailyWather.getValue())) {
                aqiNum = Integer.parseInt(dailyWather.getValue());
            }
            // The label text from WeatherTextHelper has "污染" removed, and the same number chooses
            // the background drawable.
            aqiText.setText(aqiNum + " " + WeatherTextHelper.getTemperatureRangeText(getContext(), aqiNum).replace("污染", ""));
            aqiText.setBackgroundResource(WeatherTextHelper.getHumidityIconRes(aqiNum));

            // Only the day wind speed is shown, whatever the time of day.
            foreWindP.setText(dailyWather.getWindSpeedDay() + "m/s");


            // Unlike onActivityCreated, this choice ignores isToday, so a future day viewed at
            // night also shows its night wind.
            if (!Boolean.valueOf(TimeRangeUtils.isInTimeRangeNow(dailyWather.getSunrise(), dailyWather.getSunset()))) {
                //晚上 风向取晚上的
                windDirection.setText(dailyWather.getWindDirectionNight());
                windText.setText(dailyWather.getWindPowerNight());

            } else {

                windDirection.setText(dailyWather.getWindDirectionDay());
                windText.setText(dailyWather.getWindPowerDay());
            }

            if (StringUtils.isBlank(dailyWather.getPressure())) {
                pressureText.setText("- -");
            } else {
                pressureText.setText(dailyWather.getPressure() + "hPa");
            }


            if (StringUtils.isBlank(dailyWather.getHumidity())) {
                humidityText.setText("- -");
            } else {
                humidityText.setText(dailyWather.getHumidity() + "%");
            }


            if (StringUtils.isBlank(dailyWather.getVisibility())) {
                visibilityText.setText("- -");
            } else {
                visibilityText.setText(dailyWather.getVisibility() + "km");
            }

            if (StringUtils.isBlank(dailyWather.getPm25())) {
                pm25Text.setText("- -");
            } else {
                pm25Text.setText(dailyWather.getPm25());
            }

            if (StringUtils.isBlank(dailyWather.getCloudRate())) {
                cloudrateText.setText("- -");
            } else {
                cloudrateText.setText(dailyWather.getCloudRate());
            }

            if (StringUtils.isBlank(dailyWather.getDswrf())) {
                dswrfText.setText("- -");
            } else {
                dswrfText.setText(dailyWather.getDswrf() + "W/m2");
            }

            if (dailyWather.getComfort() == null || StringUtils.isBlank(dailyWather.getComfort().getDescription())) {
                comfortText.setText("- -");
            } else {
                comfortText.setText(dailyWather.getComfort().getDescription());
            }

            if (dailyWather.getUvIndex() == null || StringUtils.isBlank(dailyWather.getUvIndex().getDescription())) {
                ultravioletText.setText("- -");
            } else {
                ultravioletText.setText(dailyWather.getUvIndex().getDescription());
            }
            SimpleDateFormat dotTimeFormat = new SimpleDateFormat("yyyy-MM-dd");
            Calendar selectedDate = Calendar.getInstance();
            boolean hasDate = false;
            String dateTxt = dailyWather.getDate();
            // Here the forecast date keeps the current time of day, including seconds; hasDate
            // stays false when the date has fewer than three parts, and then no prompt is matched.
            if (!StringUtils.isBlank(dateTxt) && dateTxt.contains("-")) {
                String[] temparr = dateTxt.split("-");
                if (temparr.length > 2) {
                    hasDate = true;
                    selectedDate.set(Calendar.YEAR, Integer.parseInt(temparr[0]));
                    selectedDate.set(Calendar.MONTH, Integer.parseInt(temparr[1]) - 1);
                    selectedDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(temparr[2]));

                }
            }
            // Reused for each prompt date; a date that fails to parse leaves parsed false, so that
            // prompt is skipped and not compared.
            Calendar cal = Calendar.getInstance();
            String limitTxt = "";
            if (hasDate) {
                if (weatherSet != null && weatherSet.getLimits() != null && weatherSet.getLimits().size() > 0) {
                    ArrayList<WeatherReport.WeatherPrompt> prompts = weatherSet.getLimits();
                    for (int i = 0; i < prompts.size(); i++) {
                        if (prompts.get(i) != null && !StringUtils.isBlank(prompts.get(i).getDate())) {

                            Date selDay = null;
                            try {
                                selDay = dotTimeFormat.parse(prompts.get(i).getDate());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            boolean parsed = false;
                            if (selDay != null) {
                                cal.setTime(selDay);
                                parsed = true;
                            }
                            //selectedDate变量已经初始化
                            if (parsed && DateUtil.daysBetween(selectedDate, cal) == 0) {
                                limitTxt = prompts.get(i).getPrompt();
                                break;
                            }
                        }
                    }
                }
            }

            // Uses the same code table as onActivityCreated, but longer text is joined with two
            // spaces directly, so "14" shows as "1  4" in both places.
            if (!StringUtils.isBlank(limitTxt)) {
                if (limitTxt.equals("W")) {
                    limitTxt = this.getContext().getResources().getString(R.string.limit_status_none);
                } else if (limitTxt.equals("H")) {
                    limitTxt = this.getContext().getResources().getString(R.string.limit_status_none);
                } else if (limitTxt.equals("F")) {
                    limitTxt = this.getContext().getResources().getString(R.string.limit_status_none);
                } else if (limitTxt.equals("S")) {
                    limitTxt = this.getContext().getResources().getString(R.string.dress_status_comfortable);
                } else if (limitTxt.equals("D")) {
                    limitTxt = this.getContext().getResources().getString(R.string.dress_status_hot);
                } else if (limitTxt.equals("U")) {
                    limitTxt = this.getContext().getResources().getString(R.string.limit_status_none);
                } else if (limitTxt.equals("DT")) {
                    limitTxt = this.getContext().getResources().getString(R.string.dress_status_warm);
                } else if (limitTxt.equals("DTA")) {
                    limitTxt = this.getContext().getResources().getString(R.string.dress_status_mild_warm);
                } else if (limitTxt.length() > 1) {
                    limitTxt = limitTxt.charAt(0) + "  " + limitTxt.charAt(1);
                }
                limitText.setText(limitTxt);
            } else {
                limitText.setText("- -");
            }

            // The living index is built before the sun and moon section; both read only the given
            // day and the fragment flags.
            livingIndex(dailyWather);
            sunMoonView(dailyWather);
        }
    }

    /**
     * Returns early and hides the panel when the preference is off; otherwise it fills the lunar
     * date line, the note, the two lists and the holiday text for the given day.
     */
    private void initHuangliView(Context context, Calendar day) {
        if (!weatherPreferences.getShowHuangli()) {
            huangliLayout.setVisibility(View.GONE);
            return;
        }

        // The day is formatted as yyyy-MM-dd with Locale.CHINA for the almanac lookup, so digits
        // and separators do not depend on the device locale.
        String yiji = (new AlmanacDao()).getYiJi((new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)).format(day.getTime()), context);
        DayPillars mDayPillars = new DayPillars();
        mDayPillars.setYi("暂无");
        mDayPillars.setJi("暂无");
        // Both entries default to "暂无" and are replaced only by non-blank parts, so "甲|" sets only
        // the first entry.
        if (!StringUtils.isBlank(yiji)) {
            String[] temp = yiji.split("\\|");
            if (temp != null) {
                if (temp.length > 0
                        && !StringUtils.isBlank(temp[0])) {
                    mDayPillars.setYi(temp[0]);
                }

                if (temp.length > 1
                        && !StringUtils.isBlank(temp[1])) {
                    mDayPillars.setJi(temp[1]);
                }
            }
        }
        // A blank result hides the holiday line below, and a non-blank one shows it.
        String jieri = HolidayManager.describeDay(getContext(), day);
        int year = day.get(Calendar.YEAR);
        int month = day.get(Calendar.MONTH) + 1;
        int date = day.get(Calendar.DATE);
        // Month is converted to 1-based before the lunar and zodiac lookups, which all take year,
        // month and day.
        LunarCalendarHelper helper = new LunarCalendarHelper(getContext());
        String yearGanzhi = LunarCalendarHelper.getGanZhiYear(year, month, date);
        String lunarMonth = helper.getLunarMonth(year, month, date) + this.getActivity().getResources().getString(R.string.lunar_month_suffix);//农历月份如 三月
        String lunarDate = helper.getLunarDay(year, month, date) + this.getActivity().getResources().getString(R.string.lunar_day_suffix);//农历日期如 初十
        String shengxiao = LunarCalendarHelper.getZodiac(year, month, date);
        String week = DateUtils.getLocalizedWeekday(getContext(), day.get(Calendar.DAY_OF_WEEK));
        // The result is the year pillar, the zodiac in brackets followed by "年", the lunar month,
        // the lunar day and the localized weekday, separated by spaces.
        weekText.setText(yearGanzhi + "(" + shengxiao + ")年 " + lunarMonth + " " + lunarDate + " " + week);

        //农历描述
        LunarCalendar cal = new LunarCalendar(day);
        // The note is stored in mDayPillars and read straight back, so the label shows exactly
        // what getDayNote returned.
        mDayPillars.setNote(cal.getDayNote());
        lunarText.setText(mDayPillars.getNote());

        // The part before "|" fills the yi text, and the part after it fills the ji text.
        yiText.setText(mDayPillars.getYi());
        jiText.setText(mDayPillars.getJi());

        if (!StringUtils.isBlank(jieri)) {
            jieriText.setText(jieri);
            jieriText.setVisibility(View.VISIBLE);
        } else {
            jieriText.setVisibility(View.GONE);
        }

        huangliLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    //日月升落
    private void sunMoonView(DailyWeather dailyWather) {
        // Each flag becomes true only when both of its time strings are present; when neither
        // does, the whole sun and moon card is hidden at the end.
        boolean isSun = false, isMoon = false;
        //判断日出日落是否为空
        String sunrise = dailyWather.getSunrise();
        // Both calendars start at the current time, so if parsing fails they keep the current time
        // and the hours below use it.
        String sunset = dailyWather.getSunset();
        Calendar sunCal = Calendar.getInstance();
        Calendar sunSetCal = Calendar.getInstance();
        int sunHour = 0;
        int sunSetHour = 0;
        if (!StringUtils.isBlank(sunrise) && !StringUtils.isBlank(sunset)) {
            try {
                sunCal.setTime(DateUtil.standardSecondFormat.parse(sunrise));   //设置日出时分秒
                sunSetCal.setTime(DateUtil.standardSecondFormat.parse(sunset));  //设置日落时分秒
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Only the hours are kept for the coarse before-rise and after-set checks; the finer
            // progress below uses full millisecond values.
            sunHour = sunCal.get(Calendar.HOUR_OF_DAY);    //获取日出小时
            sunSetHour = sunSetCal.get(Calendar.HOUR_OF_DAY); //获取日落小时
        }
        if (!StringUtils.isBlank(sunrise) && !StringUtils.isBlank(sunset)) {
            isSun = true;
            sunLayout.setVisibility(View.VISIBLE);
            sunsetText.setText(DateUtil.timeFormat.format(sunSetCal.getTime()));
            sunriseTex.setText(DateUtil.timeFormat.format(sunCal.getTime()));
            //获取当前小时时间；
            Calendar now = Calendar.getInstance();
            int nowHour = now.get(Calendar.HOUR_OF_DAY);

            // Before the sunrise hour the arc sits at 0, after the sunset hour at 1, and within
            // those hours it is interpolated and clamped to the range 0 to 1.
            if (nowHour < sunHour) {
                sunriseView.setProgress(0);
                sunriseView.setAnimated(true, true);
            } else if (nowHour > sunSetHour) {
                sunriseView.setProgress(1);
                sunriseView.setAnimated(true, true);
            } else {
                // For example, sunrise 06:00, sunset 18:00 and now 12:00 give 6 h out of 12 h, a
                // progress of 0.5; the values are full timestamps, so the parsed date matters as
                // well as the time.
                long riseToSet = sunSetCal.getTimeInMillis() - sunCal.getTimeInMillis();
                long nowToRise = Calendar.getInstance().getTimeInMillis() - sunCal.getTimeInMillis();
                float percent = nowToRise * 1.0f / riseToSet;
                if (percent < 0) {//日出前
                    percent = 0f;//起点
                }
                if (percent > 1) {//日落后
                    percent = 1f;
                }
                sunriseView.setProgress(percent);
                sunriseView.setAnimated(true, true);
            }
        }
        // The moon block starts hidden and is shown only when both moon times are present.
        moonLayout.setVisibility(View.GONE);
        //判断月出月落是否为空
        String moonRise = dailyWather.getMoonRise();
        // Unlike the sun block, this one parses inside its own presence check, so a blank pair
        // skips the moon entirely.
        String moonSet = dailyWather.getMoonSet();
        if (!StringUtils.isBlank(moonRise) && !StringUtils.isBlank(moonSet)) {
            isMoon = true;
            Calendar moonCal = Calendar.getInstance();
            Calendar moonSetCal = Calendar.getInstance();
            // A failed parse leaves that calendar at the current time, and the text then shows the
            // current time.
            try {
                moonCal.setTime(DateUtil.standardSecondFormat.parse(moonRise));   //设置月出时分秒
                moonSetCal.setTime(DateUtil.standardSecondFormat.parse(moonSet));  //设置月落时分秒
            } catch (ParseException e) {
                e.printStackTrace();
            }

            moonLayout.setVisibility(View.VISIBLE);
            moonsetText.setText(DateUtil.timeFormat.format(moonSetCal.getTime()));
            moonriseText.setText(" " + DateUtil.timeFormat.format(moonCal.getTime()));

            // The phase text and small phase icon come from the day's moon phase string and are
            // set only when moon times exist.
            moonPhaseText.setText(dailyWather.getMoonPhase()); //当天月相（上弦月）
            moonPhaseIcon.setBackgroundResource(MoonInfoFactory.phaseIconSmall(dailyWather.getMoonPhase()));
            Calendar now = Calendar.getInstance();
            // A positive day count from now to the set time shows "+1" beside the set time;
            // otherwise the marker is cleared and hidden.
            int days = DateUtil.daysBetween(now, moonSetCal);       //是否为未来日期;
            if (days > 0) {
                moonsetNum.setText("+1");//前一天的月落为明天
                moonsetNum.setVisibility(View.VISIBLE);
            } else {
                moonsetNum.setText("");
                moonsetNum.setVisibility(View.GONE);
            }
            // When the set hour is later than the rise hour, the moon rises and sets on the same
            // clock day.
            int moonHour = moonCal.get(Calendar.HOUR_OF_DAY);
            int moonSetHour = moonSetCal.get(Calendar.HOUR_OF_DAY);
            int nowHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if (moonSetHour > moonHour) {
                // Past the set hour the moon arc is drawn finished at 1.
                if (nowHour > moonSetHour) {
                    moonView.setPhase(1f);
                    moonView.setDimmed(true, true);
                } else {
                    // Progress is the share of the rise-to-set span that has passed, clamped to
                    // the range 0 to 1, the same as for the sun.
                    long riseToSet = moonSetCal.getTimeInMillis() - moonCal.getTimeInMillis();
                    long nowToRise = Calendar.getInstance().getTimeInMillis() - moonCal.getTimeInMillis();
                    float percent = nowToRise * 1.0f / riseToSet;
                    if (percent < 0) {//月出前
                        percent = 0f;//起点
                    }
                    if (percent > 1) {//月落后
                        percent = 1f;
                    }
                    moonView.setPhase(percent);
                    moonView.setDimmed(true, true);
                }
            } else {
                // When the set hour is at or before the rise hour, the parsed timestamps decide
                // the span: if the set falls on the next day, rise 20:00, set 08:00 and now 02:00
                // give 6 h out of 12 h, or 0.5.
                long riseToSet = moonSetCal.getTimeInMillis() - moonCal.getTimeInMillis();
                long nowToRise = Calendar.getInstance().getTimeInMillis() - moonCal.getTimeInMillis();
                float percent = nowToRise * 1.0f / riseToSet;
                if (percent < 0) {//月出前
                    percent = 0f;//起点
                }
                if (percent > 1) {//月落后
                    percent = 1f;
                }
                moonView.setPhase(percent);
                moonView.setDimmed(true, true);
            }
        }
        // The outer card stays visible if either the sun or the moon block was filled.
        if (!isMoon && !isSun) {
            sunMoonItemLayout.setVisibility(View.GONE);
        } else {
            sunMoonItemLayout.setVisibility(View.VISIBLE);
        }
    }

    //生活指数
    private void livingIndex(DailyWeather dailyWather) {
        // Refills the shared list in place: first from the day's own comfort, cold, UV and
        // car-washing values in that order, skipping any that are null.
        todaySuggests.clear();
        if (dailyWather.getComfort() != null) {
            WeatherInfo.IndexItem item_1 = new WeatherInfo.IndexItem();
            item_1.setStatus(dailyWather.getComfort().getDescription());
            item_1.setName("穿衣指数");
            item_1.setDesc("");
            todaySuggests.add(item_1);
        }

        if (dailyWather.getColdRisk() != null) {
            WeatherInfo.IndexItem item_2 = new WeatherInfo.IndexItem();
            item_2.setStatus(dailyWather.getColdRisk().getDescription());
            item_2.setName("感冒指数");
            item_2.setDesc("");
            todaySuggests.add(item_2);
        }


        if (dailyWather.getUvIndex() != null) {
            WeatherInfo.IndexItem item_3 = new WeatherInfo.IndexItem();
            item_3.setStatus(dailyWather.getUvIndex().getDescription());
            item_3.setName("紫外线指数");
            item_3.setDesc("");
            todaySuggests.add(item_3);
        }
        if (dailyWather.getCarWashing() != null) {
            WeatherInfo.IndexItem item_4 = new WeatherInfo.IndexItem();
            item_4.setStatus(dailyWather.getCarWashing().getDescription());
            item_4.setName("洗车指数");
            item_4.setDesc("");
            todaySuggests.add(item_4);
        }
        // For today, when current conditions exist, the list is cleared and rebuilt from their
        // indexes instead, keeping only names that contain one of the four keywords.
        if (isToday) {
            WeatherInfo weatherInfo = weatherSet.getCurrentConditions();
            if (weatherInfo != null) {
                todaySuggests.clear();
                ArrayList<WeatherInfo.IndexItem> indexItems = weatherInfo.getIndexes();
                // getIndexes is assumed non-null here; an empty list leaves todaySuggests empty,
                // even though daily values were added before.
                for (int i = 0; i < indexItems.size(); i++) {
                    WeatherInfo.IndexItem item = indexItems.get(i);
                    if (!StringUtils.isBlank(item.getName())) {
                        // Items are kept in the order of the source list, not in the order of the
                        // keywords.
                        if (item.getName().contains("穿衣")) {
                            todaySuggests.add(item);
                        } else if (item.getName().contains("感冒")) {
                            todaySuggests.add(item);
                        } else if (item.getName().contains("紫外线")) {
                            todaySuggests.add(item);
                        } else if (item.getName().contains("洗车")) {
                            todaySuggests.add(item);
                        }
                    }
                }
            }
        }

        // One full refresh after all changes; the adapter was built on this same list in initUI.
        dayLiveItemAdapter.notifyDataSetChanged();
    }

    // 返回数组中的最小值，空数组返回 0
    private int getMin(int[] tempArr) {
        // For example {3, -1, 5} gives -1; the first element seeds the running minimum, so
        // negative values are handled.
        int temp = 0;
        for (int i = 0; i < tempArr.length; i++) {
            if (i == 0) {
                temp = tempArr[i];
            } else {
                if (temp > tempArr[i]) {
                    temp = tempArr[i];
                }
            }
        }
        return temp;

    }


    // 返回数组中的最大值，空数组返回 0
    private int getMax(int[] tempArr) {
        // For example {3, -1, 5} gives 5; the first element seeds the running maximum, so
        // all-negative arrays return their largest element and not 0.
        int temp = 0;
        for (int i = 0; i < tempArr.length; i++) {
            if (i == 0) {
                temp = tempArr[i];
            } else {
                if (temp < tempArr[i]) {
                    temp = tempArr[i];
                }
            }
        }
        return temp;

    }

    /**
     * Picks up to 24 hourly entries for the given day from the report, returning an empty list for
     * days before today.
     */
    public List<WeatherReport.HourlyWeather> getHourlyData(WeatherReport weather, Calendar selectedDate) {

        List<WeatherReport.HourlyWeather> newHourly = new ArrayList<WeatherReport.HourlyWeather>();

        Calendar cal = Calendar.getInstance();

        // The sign of this count tells past days from today or later; a negative result stops here
        // with an empty list.
        int days = DateUtil.daysBetween(cal, selectedDate);
        if (days < 0)//过去天气无法查看
        {
            return newHourly;
        }

        newHourly.clear();
        List<WeatherReport.HourlyWeather> hListTmp = weather.getHourly();

        // Stops collecting once 24 entries have been added, even if more match.
        int previewNum = 24;
        int realPrevewNum = 0;
        // Hourly times must use the pattern yyyy-MM-dd HH:mm; an entry that fails to parse has a
        // null date.
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (int i = 0; i < hListTmp.size(); i++) {
            WeatherReport.HourlyWeather h = hListTmp.get(i);
            Date hDate = null;
            try {
                hDate = dataFormat.parse(h.getFullTime());//当前小时数据
            } catch (ParseException e) {
                e.printStackTrace();
            }
            //今天的24小时，1-24，第一个小时的时间如果是早一个时间则去掉
            if (days == 0) {
                // For today only the first entry is checked: it is dropped when it lies before
                // selectedDate's timestamp, and every later entry is added without a date check.
                if (i == 0 && hDate != null) {
                    if (hDate.getTime() < selectedDate.getTimeInMillis()) {
                        continue;//超过时间则无需添加
                    }
                }
                //大于则添加
                newHourly.add(h);
                realPrevewNum++;
            } else {//其它24小时
                // For other days each entry is kept only when it falls on the same day as
                // selectedDate, so entries from earlier days in the list are skipped.
                Calendar hDateCal = Calendar.getInstance();
                hDateCal.setTime(hDate);
                int days1 = DateUtil.daysBetween(selectedDate, hDateCal);
                if (days1 == 0) {//同一天的24小时
                    newHourly.add(h);
                    realPrevewNum++;
                }

            }
            // The count only rises when an entry is added, so skipped entries do not count toward
            // the 24.
            if (realPrevewNum >= previewNum) {
                break;
            }
        }
        return newHourly;
    }
}
