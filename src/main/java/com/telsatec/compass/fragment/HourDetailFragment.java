/*
 * Shows the details of one hourly forecast entry taken from a WeatherReport. newInstance packs the
 * report and the hour's position into the arguments; onCreateView inflates the layout once and
 * initUI looks up the views that onActivityCreated then fills. onActivityCreated finds today's
 * sunrise and sunset hours from the daily forecast, picks a day or night icon for the chosen hour,
 * sets each text with its unit or a placeholder, and ends with aqiView for the air quality label,
 * color and number.
 */
package com.telsatec.compass.fragment;

import android.text.TextUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsatec.compass.R;

import com.telsatec.compass.view.RoundTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.weather.DateUtils;
import app.util.DateUtil;

import app.weather.DailyWeather;
import app.weather.WeatherCodes;
import app.weather.WeatherReport;
import app.weather.StringTriple;

import app.ui.BaseFragment;

public class HourDetailFragment extends BaseFragment {

    public View view;
    public TextView foreWindP, temp, condition, foreWindText, dswrfText,
            pm25, cloudrate, humidity, visibility, pressure, precipitationText;
    public ImageView icon;
    public RelativeLayout qualityLayout;
    public RoundTextView qualityText;
    public TextView qualityAqi;

    public WeatherReport weatherSet;
    /**
     * Index into weatherSet.getHourly(); it must be in range, since get throws
     * IndexOutOfBoundsException otherwise.
     */
    public int pos;
    /**
     * Both stay 0 when no daily entry matches today, and then the day range in onActivityCreated
     * is empty, so the night icon is chosen for every hour.
     */
    public int sunsetHour, sunriseHour;

    public static HourDetailFragment newInstance(WeatherReport weatherSet, int pos) {
        HourDetailFragment hourDetailFragment = new HourDetailFragment();
        Bundle bundle = new Bundle();
        // putSerializable keeps the report in the arguments, so onActivityCreated can read it back
        // after the fragment is re-created.
        bundle.putSerializable("weatherSet", weatherSet);
        bundle.putInt("pos", pos);
        hourDetailFragment.setArguments(bundle);
        return hourDetailFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            weatherSet = (WeatherReport) getArguments().getSerializable("weatherSet");
            pos = getArguments().getInt("pos");
        }
        if (weatherSet == null) {
            return;
        }

        List<DailyWeather> dailies = weatherSet.getForecastConditions();
        // A list with one entry or none is skipped, leaving both hours at 0.
        if (dailies != null && dailies.size() > 1) {
            for (DailyWeather daily : dailies) {
                String date = daily.getDate();
                if (!TextUtils.isEmpty(date) && date.contains("-")) {
                    StringTriple stringTriple = new StringTriple();
                    // Dates are expected as year-month-day split on "-"; fewer than three parts
                    // skips the entry.
                    String[] dateStr = date.split("-");
                    if (dateStr.length < 3) {
                        continue;
                    }
                    if (dateStr.length > 2) {
                        stringTriple.setFirst(dateStr[1] + "/" + dateStr[2]);
                    }
                    Calendar calendar = Calendar.getInstance();
                    // parseInt throws NumberFormatException for a non-numeric part, and nothing
                    // here catches it.
                    calendar.set(Calendar.YEAR, Integer.parseInt(dateStr[0]));
                    calendar.set(Calendar.MONTH, Integer.parseInt(dateStr[1]) - 1);
                    calendar.set(Calendar.DATE, Integer.parseInt(dateStr[2]));
                    // The first entry that daysBetween puts at 0 days from now supplies the hours,
                    // and the loop stops there.
                    int counter = DateUtil.daysBetween(calendar, Calendar.getInstance());
                    if (counter == 0) {
                        String sunset = daily.getSunset();
                        Calendar dateSunset = Calendar.getInstance();
                        dateSunset.setTime(DateUtil.parseDateTime(sunset));
                        // HOUR_OF_DAY gives the hour on a 0 to 23 scale, which matches the hour
                        // compared below.
                        sunsetHour = dateSunset.get(Calendar.HOUR_OF_DAY);

                        String sunrise = daily.getSunrise();
                        Calendar dateSunrise = Calendar.getInstance();
                        dateSunrise.setTime(DateUtil.parseDateTime(sunrise));
                        sunriseHour = dateSunrise.get(Calendar.HOUR_OF_DAY);
                        break;
                    }
                }
            }
        }

        ArrayList<WeatherReport.HourlyWeather> hourlyWeathers = weatherSet.getHourly();

        if (hourlyWeathers == null || hourlyWeathers.size() <= 0)
            return;
        // Only a null entry is guarded here; an empty list has already returned above.
        WeatherReport.HourlyWeather hourlyWeather = hourlyWeathers.get(pos);

        if (hourlyWeather == null)
            return;

        if (!TextUtils.isEmpty(hourlyWeather.getIconDay())) {
            icon.setBackgroundResource(WeatherCodes.getIconResource(Integer.valueOf(hourlyWeather.getIconDay())));
        }
        int hour = Integer.parseInt(hourlyWeather.getHour());
        // Sunrise is exclusive and sunset inclusive: with sunrise hour 6 and sunset hour 18, hours
        // 7 to 18 get the day icon and hours 6 and 19 the night icon.
        if (sunriseHour < hour && hour <= sunsetHour) {
            if (!TextUtils.isEmpty(hourlyWeather.getIconDay())) {
                icon.setBackgroundResource(WeatherCodes.getIconResource(Integer.valueOf(hourlyWeather.getIconDay())));
            }
        } else {
            // The night code goes straight to Integer.valueOf, so it must be a numeric string
            // here.
            icon.setBackgroundResource(WeatherCodes.getIconResource(Integer.valueOf(hourlyWeather.getIconNight())));
        }
        temp.setText(hourlyWeather.getTemp() + "°C");
        condition.setText(hourlyWeather.getCondition());
        if (!TextUtils.isEmpty(hourlyWeather.getWindDir())) {
            foreWindText.setText(hourlyWeather.getWindDir());
        } else {
            foreWindText.setText("  - -");
        }
        if (!TextUtils.isEmpty(hourlyWeather.getWindSpeed())) {
            foreWindP.setText(hourlyWeather.getWindSpeed() + "m/s");
        } else {
            foreWindP.setText("  - -");
        }
        if (!TextUtils.isEmpty(hourlyWeather.getPm25())) {
            pm25.setText(hourlyWeather.getPm25());
        } else {
            pm25.setText("  - -");
        }

        if (!TextUtils.isEmpty(hourlyWeather.getCloudRate())) {
            cloudrate.setText(hourlyWeather.getCloudRate());
        } else {
            cloudrate.setText("  - -");
        }
        if (!TextUtils.isEmpty(hourlyWeather.getVisibility())) {
            visibility.setText(hourlyWeather.getVisibility() + "km");
        } else {
            visibility.setText("  - -");
        }
        if (!TextUtils.isEmpty(hourlyWeather.getPressure())) {
            pressure.setText(hourlyWeather.getPressure() + "hpa");
        } else {
            pressure.setText("  - -");
        }
        if (!TextUtils.isEmpty(hourlyWeather.getHumidity())) {
            humidity.setText(hourlyWeather.getHumidity() + "%");
        } else {
            humidity.setText("  - -");
        }
        if (!TextUtils.isEmpty(hourlyWeather.getPrecipitation())) {
            precipitationText.setText(hourlyWeather.getPrecipitation() + "mm/h");
        } else {
            // Missing precipitation reads as zero rather than the "  - -" placeholder used by the
            // other fields.
            precipitationText.setText("0mm/h");
        }
        if (!TextUtils.isEmpty(hourlyWeather.getDswrf())) {
            dswrfText.setText(hourlyWeather.getDswrf() + "W/m2");
        } else {
            dswrfText.setText("  - -");
        }

        aqiView(hourlyWeather);
    }

    /**
     * Null input leaves every view as it was.
     */
    private void aqiView(WeatherReport.HourlyWeather hourlyWeather) {
        if (hourlyWeather != null) {
            String aqiText;
            int aqi;
            if (!TextUtils.isEmpty(hourlyWeather.getAqi())) {
                aqi = Integer.parseInt(hourlyWeather.getAqi());
            } else {
                // 1000 stands for no data, so a reported value of exactly 1000 is also shown as no
                // data.
                aqi = 1000;
            }

            String mColor;
            if (aqi != 1000) {
                // Bands, upper bound inclusive: up to 50, 100, 150, 200, 300 and 500, then
                // anything above. Example: 120 falls in the third band, gets the light label and
                // the orange color, and qualityAqi shows "120".
                if (aqi <= 50) {
                    aqiText = getActivity().getResources().getString(R.string.aqi_level_excellent);
                    mColor = "#40c057";
                } else if (50 < aqi && aqi <= 100) {
                    aqiText = getActivity().getResources().getString(R.string.aqi_level_good);
                    mColor = "#fbd029";
                } else if (100 < aqi && aqi <= 150) {
                    aqiText = getActivity().getResources().getString(R.string.aqi_level_light);
                    mColor = "#fe8800";
                } else if (150 < aqi && aqi <= 200) {
                    aqiText = getActivity().getResources().getString(R.string.aqi_level_moderate);
                    mColor = "#f33232";
                } else if (200 < aqi && aqi <= 300) {
                    aqiText = getActivity().getResources().getString(R.string.aqi_level_heavy);
                    mColor = "#970454";
                } else if (300 < aqi && aqi <= 500) {
                    aqiText = getActivity().getResources().getString(R.string.aqi_level_severe);
                    mColor = "#62001e";
                } else {
                    aqiText = getActivity().getResources().getString(R.string.aqi_level_beyond);
                    mColor = "#62001e";
                }
                qualityText.setText(aqiText);
                // aqiText is reused: the label has gone to qualityText, and the number goes to
                // qualityAqi below.
                aqiText = aqi + "";
                qualityText.setColor(Color.parseColor(mColor), 10);
            } else {
                // In the no-data case qualityText keeps whatever label and color it had.
                aqiText = getResources().getString(R.string.index_no_data);
            }
            // An AQI of 0 hides the quality block, although 0 also falls in the first band above.
            if (aqi == 0) {
                qualityLayout.setVisibility(View.GONE);
            } else {
                qualityLayout.setVisibility(View.VISIBLE);
            }
            qualityAqi.setText(aqiText);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same view caching as in onCreateView of other fragments here: a kept view is detached
        // from its old parent and returned without running initUI again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }
        view = inflater.inflate(R.layout.fragment_hour_detail, container, false);
        initUI();
        return view;
    }

    /**
     * Fills the view fields from the cached view; onActivityCreated, which Android calls after
     * onCreateView, depends on them being set.
     */
    private void initUI() {
        icon = view.findViewById(R.id.icon);
        temp = view.findViewById(R.id.text_temp);
        condition = view.findViewById(R.id.text_desc);
        qualityAqi = view.findViewById(R.id.text_quality_aqi);
        foreWindText = view.findViewById(R.id.text_wind);
        foreWindP = view.findViewById(R.id.text_wind_p);
        qualityLayout = view.findViewById(R.id.layout_quality);
        qualityText = view.findViewById(R.id.text_quality);
        pm25 = view.findViewById(R.id.text_pm25);
        cloudrate = view.findViewById(R.id.text_cloudrate);
        visibility = view.findViewById(R.id.text_visibility);
        pressure = view.findViewById(R.id.text_pressure);
        humidity = view.findViewById(R.id.text_humidity);
        precipitationText = view.findViewById(R.id.text_precipitation);
        dswrfText = view.findViewById(R.id.text_dswrf);
    }
}
