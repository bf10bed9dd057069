/*
 * Feeds a RecyclerView with the sections of one city's weather page: the current-conditions
 * header, hourly and daily forecasts, a calendar link, air quality, saved-city comparison, living
 * indexes, sun and moon, and a broadcast video. cityList sets which sections appear and in what
 * order; getItemViewType maps each item key to a view type, onCreateViewHolder inflates that
 * type's layout once and reuses it, and onBindViewHolder sends the holder to the matching bind
 * method. Those methods read the shared cityWeather report and the todayForecast entry chosen by
 * loadTodayForecast, and WeatherPreferences toggles decide which variant is drawn. The toggle
 * buttons write a preference and call notifyDataSetChanged, so every section is bound again.
 * bindVideoView either plays a stored URL at once or hands a built URL, with the handler, to
 * NetworkChecker; messages 1 and 2 then play that URL or the previous day's.
 */
package app.weather.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telsatec.compass.CalendarWeatherActivity;
import com.telsatec.compass.CollectDetailActivity;
import com.telsatec.compass.MainActivity;
import com.telsatec.compass.MoonActivity;
import com.telsatec.compass.MoonDetailActivity;
import com.telsatec.compass.VoiceListActivity;
import com.telsatec.compass.WeatherAqiActivity;
import com.telsatec.compass.WeatherAqiIntroduceActivity;
import com.telsatec.compass.WeatherDetailActivity;
import com.telsatec.compass.WeatherListManagerActivity;
import com.telsatec.compass.citypicker.WeatherAddCity;
import com.telsatec.compass.star.StarSkyAnimation;
import com.telsatec.compass.video.player.lib.controller.DefaultCoverController;
import com.telsatec.compass.video.player.lib.view.VideoPlayerTrackView;
import com.telsatec.compass.view.AlwaysMarqueeTextView;
import com.telsatec.compass.view.CircleGearView;
import com.telsatec.compass.view.CloudyView;
import com.telsatec.compass.view.HourlyIndexHorizontalScrollView;
import com.telsatec.compass.view.LineChartView;
import com.telsatec.compass.view.MoonView;
import com.telsatec.compass.view.NoSlidingViewPager;
import com.telsatec.compass.R;
import com.telsatec.compass.view.RecyclableLottieAnimationView;
import com.telsatec.compass.view.SunriseView;
import com.telsatec.compass.view.Today24HourView;
import com.telsatec.compass.view.VerticalBannerView;
import com.telsatec.compass.view.WeatherDayView;
import com.telsatec.compass.view.WeatherHourlyView;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.airbnb.lottie.LottieComposition;
import com.google.gson.Gson;

import app.util.AesCipher;
import app.util.DateUtil;
import app.util.FileUtil;
import app.util.AppUtils;
import app.util.NetworkChecker;
import app.util.PrivacyDialog;
import app.util.StringUtils;
import app.util.WeatherTextHelper;
import app.weather.CityInfo2;
import app.weather.CurrentWeather;
import app.weather.DailyWeather;
import app.weather.WeatherCodes;
import app.weather.WeatherInfo;
import app.weather.WeatherReport;
import weather.WeatherStorage;
import app.skin.SkinManager;
import app.ui.ChartConfigurator;
import app.ui.ConfirmDialog;
import app.ui.DurationScroller2;
import app.ui.GridDividerDecoration;
import app.ui.RotatingImageView;
import app.ui.ViewListPagerAdapter;
import settings.WeatherPreferences;
import lunar.MoonInfoFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Every click handler casts context to Activity to start screens and set transitions, so the
 * adapter has to be built with an Activity context.
 */
public class WeatherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced by a new WeatherAdapter2 each time bindDailyView runs in the horizontal layout, so
     * it always refers to the most recently bound daily row.
     */
    public WeatherAdapter2 dailyAdapter;
    /**
     * One pool, created in the constructor, that the hourly, daily and monthly nested
     * RecyclerViews all attach to, so item views recycled by one of them can be handed out again
     * to any of them.
     */
    public RecyclerView.RecycledViewPool recycledViewPool;
    public WeatherReport cityWeather;
    /**
     * Each item's key picks the section shown at that position; getItemCount is its size, so an
     * empty list shows nothing.
     */
    public List<WeatherListManagerActivity.WeatherListItem> cityList = new ArrayList<>();
    public LayoutInflater inflater;
    public final Context context;
    public ItemClickListener itemClickListener;
    /**
     * Set by bindVideoView before any early return, and read later by the handler, so a delayed
     * message plays into whichever video holder was bound last.
     */
    public WeatherViewHolder currentHolder;
    /**
     * Starts at 1 but is overwritten with the clicked adapter position before it is used to index
     * the forecast list.
     */
    public int selectedIndex = 1;
    public WeatherHourlyView hourlyView = null;
    public WeatherDayView dayView = null;
    /**
     * Written only as a side effect of loadCollectCities, so it is meaningful only after that
     * method has run for the current bind.
     */
    public boolean hasCollectCities = false;
    /**
     * Eight digits, year then month then day, with no separators; it forms the date part of the
     * broadcast URL and the date suffix of the video title.
     */
    public SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    /**
     * Parses the "yyyy-MM-dd" dates of forecast entries and the stored video date; it uses the
     * default locale, unlike compactDateFormat.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public ForecastAdapter2 monthAdapter;
    /**
     * Whether the vertical daily list shows its longer form; it survives rebinds, so bindDailyView
     * and the toggle click both read it to restore the arrow icon and item count.
     */
    public boolean expanded = false;
    public WeatherPreferences settings;
    /**
     * These views cache one inflated layout per view type. onCreateViewHolder inflates each only
     * once, so every holder created for a type wraps the same View instance.
     */
    public View headView = null;
    public View monthView = null;
    public View voiceView = null;
    public View moonView = null;
    public View aqiView = null;
    public View hourlyView24 = null;
    public View dailyView = null;
    public View liveView = null;
    public View collectView = null;

    /**
     * Filled from todayForecast in bindHeadView; they stay empty strings until a today entry has
     * been found.
     */
    public String todayMaxTemp = "";
    public String todayMinTemp = "";
    /**
     * Reset to true whenever the dialog opens and flipped by its play/pause button; true means
     * speech is playing.
     */
    public boolean broadcastDialogOpen = true;
    /**
     * Must be set before playBroadcastVideo runs, since that method reads this field and not a
     * parameter; bindVideoView and the handler both write it first.
     */
    public String broadcastUrl = "";
    /**
     * Shared between bindVideoView, the handler and playBroadcastVideo: bindVideoView replaces it
     * with a fresh instance, and message 2 moves it back one day, so the video title and URL date
     * always agree.
     */
    public Calendar calendar = Calendar.getInstance();
    /**
     * Bound to the main looper, so the video player is touched only on the UI thread even when the
     * connection check reports from elsewhere.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (currentHolder != null) {
                        playBroadcastVideo(currentHolder, calendar);
                    }
                    break;
                case 2:
                    // fall back to the previous day's broadcast
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    // The URL is the decrypted prefix, then the shifted date in compactDateFormat,
                    // then the stored suffix. The player reads broadcastUrl, so it must be rebuilt
                    // here before play is called again.
                    broadcastUrl = AesCipher.decrypt(settings.getWeatherVideoUrlPrefix(), FileUtil.loadKey()) + compactDateFormat.format(calendar.getTime()) + settings.getWeatherVideoUrlSuffix();
                    if (currentHolder != null) {
                        playBroadcastVideo(currentHolder, calendar);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    public LinearLayoutManager linearLayoutManager;
    /**
     * The forecast entry whose date is today, or null until loadTodayForecast finds one; the
     * header, hourly and sun-moon sections use it as a fallback.
     */
    public DailyWeather todayForecast = null;
    /**
     * Loaded each time startRainAnimation runs and kept so the composition object stays referenced
     * while the Lottie view plays it.
     */
    public LottieComposition rainComposition;
    public CloudyView cloudyView;
    public StarSkyAnimation starSkyAnimation;
    public RotatingImageView animationHolder;

    /**
     * The constructor calls loadTodayForecast, which dereferences weather straight away, so
     * weather must not be null here.
     */
    public WeatherAdapter(Context context, WeatherReport weather, List<WeatherListManagerActivity.WeatherListItem> cityList) {
        this.context = context;
        this.cityWeather = weather;
        this.cityList = cityList;
        this.settings = new WeatherPreferences(context);
        recycledViewPool = new RecyclerView.RecycledViewPool();
        inflater = LayoutInflater.from(context);
        loadTodayForecast();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Reports true for a null or finishing Activity; on API 17 and up a destroyed one also counts,
     * while older APIs only get the finishing check.
     */
    public static boolean isActivityDead(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= 17) {
            return activity.isDestroyed();
        }

        return false;
    }

    /**
     * Scans every daily entry, with no break, so if several dates fall on today the last one wins.
     * todayForecast is not cleared first, so a new report with no today entry keeps the old value.
     */
    public final void loadTodayForecast() {
        List<DailyWeather> dailyData = cityWeather.getForecastConditions();
        // Lists with fewer than two entries are skipped entirely, which leaves todayForecast as it
        // was.
        if (dailyData != null && dailyData.size() > 1) {
            for (DailyWeather model : dailyData) {
                String timeDate = model.getDate();
                if (!StringUtils.isBlank(timeDate) && timeDate.contains("-")) {
                    Calendar forecastCal = Calendar.getInstance();
                    try {
                        // If parsing fails, forecastCal keeps the current time, so the day
                        // comparison below runs against now rather than the entry's date.
                        forecastCal.setTime(DateUtil.standardDateFormat.parse(timeDate));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // An entry becomes today's forecast when DateUtil.daysBetween reports zero
                    // days between now and its parsed date.
                    if (DateUtil.daysBetween(Calendar.getInstance(), forecastCal) == 0) {//今天
                        todayForecast = model;
                    }
                }
            }
        }
    }

    /**
     * Returns silently without weather or current conditions. Otherwise it resets animations,
     * picks the background layer, then fills the rain chart, temperatures, wind and alert banner
     * in that order.
     */
    public void bindHeadView(final WeatherViewHolder weatherViewHolder) {
        if (null == cityWeather) {
            return;
        }
        WeatherInfo weatherInfo = cityWeather.getCurrentConditions();
        if (null == weatherInfo) {
            return;
        }

        boolean isContainsData = WeatherTextHelper.isActiveTodayWindow(cityWeather);
        // The layer is emptied before refreshAllViews and bindWeatherBackground, so a rebind never
        // stacks a second animation layer over the old one.
        weatherViewHolder.weatherLayer.removeAllViews();

        refreshAllViews(weatherViewHolder);
        bindWeatherBackground(context, isContainsData, weatherViewHolder);
        boolean centerPoint = false;
        List<LineChartView.DataPoint> pointList = new ArrayList<>();
        WeatherInfo.Minutely minutely = weatherInfo.getMinutely();
        if (minutely != null) {
            List<WeatherInfo.PrecipitationPoint> ppList = minutely.getPrecipitation2h();
            int ppSize = ppList.size();
            // At most 120 precipitation points are charted; longer lists are cut off.
            if (ppSize > 120) {
                ppSize = 120;
            }
            pointList.clear();
            for (int i = 0; i < ppSize; i++) {
                WeatherInfo.PrecipitationPoint pp = ppList.get(i);
                // Amounts are scaled by 100 and truncated, e.g. 0.037 becomes 3 and 0.009 becomes
                // 0, so a tiny amount does not count as rain.
                int progress = (int) (pp.amount * 100.0);
                pointList.add(new LineChartView.DataPoint(i, progress));
                if (!centerPoint) {
                    if (progress > 0) {
                        centerPoint = true;
                    }
                }
            }
        }
        // The chart appears only if at least one scaled point is above zero; an all-zero or
        // missing minutely forecast hides it and clears the background.
        if (centerPoint) {
            weatherViewHolder.chartBackground.setBackgroundResource(R.drawable.bg_round_max_min_10);
            weatherViewHolder.chartLayout.setVisibility(View.VISIBLE);
            weatherViewHolder.trendChart.setItems(pointList);
            weatherViewHolder.trendChart.animateIn(weatherViewHolder.trendChart, 2000L);
        } else {
            weatherViewHolder.chartLayout.setVisibility(View.GONE);
            weatherViewHolder.chartBackground.setBackgroundColor(0);
        }
        String desc = weatherInfo.getTips();
        weatherViewHolder.weatherDescText.setText(WeatherTextHelper.getShortTermTip(desc));

        String temp = weatherInfo.getTemp();
        // A negative reading is split so the sign has its own view: "-5" puts "-" in
        // negativeSignText and "5" in the main text. Every dash is removed, not only the first.
        if (!StringUtils.isBlank(temp) && temp.contains("-")) {
            weatherViewHolder.negativeSignText.setText("-");
            temp = temp.replace("-", "");
        } else {
            weatherViewHolder.negativeSignText.setText("");
        }
        weatherViewHolder.currentTempText.setText(temp);
        weatherViewHolder.windText.setText("" + weatherInfo.getWindDirect());
        weatherViewHolder.windDirectionText.setText(weatherInfo.getWindPower() + context.getResources().getString(R.string.wind_level_unit));
        weatherViewHolder.humidityText.setText(weatherInfo.getHumidity() + "%");
        weatherViewHolder.pressureText.setText("" + weatherInfo.getPressure());
        weatherViewHolder.headDescText.setText(minutely != null ? minutely.getDescription() : "");
        weatherViewHolder.feelsLikeText.setText(weatherInfo.getRealFeel() + "°");
        if (!StringUtils.isBlank(weatherInfo.getUvi())) {
            // The UV index string is parsed as a float and truncated, e.g. "3.7" becomes 3, before
            // WeatherTextHelper.getWindDirection makes the text. A non-numeric value throws
            // NumberFormatException.
            weatherViewHolder.rainProbText.setText(WeatherTextHelper.getWindDirection((int) Float.parseFloat(weatherInfo.getUvi())));
        }
        if (todayForecast != null) {
            todayMaxTemp = todayForecast.getTempDay();
            todayMinTemp = todayForecast.getTempNight();
            // todayHighText holds the view with id low_temp_value and todayLowText holds
            // high_temp_value, so the night temperature lands in the low slot and the day
            // temperature in the high slot.
            weatherViewHolder.todayHighText.setText(todayMinTemp + "℃");
            weatherViewHolder.todayLowText.setText(todayMaxTemp + "℃");
        }

        weatherViewHolder.titleText.setText(weatherInfo.getWeather());
        // The broadcast entry stays hidden on every bind, even though bindBroadcastClick below
        // still gives it a click handler.
        weatherViewHolder.broadcastLayout.setVisibility(View.GONE);
        //处理预警
        if (cityWeather.getAlerts() != null && cityWeather.getAlerts().size() > 0) {
            // A new banner adapter is built on each bind from the current alerts and the city id,
            // and auto-scroll starts only when at least one alert exists.
            AlertBannerAdapter marqueeAdapter = new AlertBannerAdapter(context, cityWeather.getCityId(), cityWeather.getAlerts(), true);
            weatherViewHolder.bannerView.setAdapter(marqueeAdapter);
            weatherViewHolder.bannerView.startAutoScroll();
            weatherViewHolder.bannerView.setVisibility(View.VISIBLE);
        } else {
            weatherViewHolder.bannerView.setVisibility(View.GONE);
        }

        // Run last, so the click handler is attached after the header has been filled.
        bindBroadcastClick(weatherViewHolder);
    }

    /**
     * The preference style picks between two layouts: 0 shows a 24-hour curve with sunrise and
     * sunset marks, any other value shows a temperature strip above a horizontal list. The mode
     * buttons at the end switch the style and rebind everything.
     */
    public void bindHourlyView(final WeatherViewHolder weatherViewHolder) {
        if (null == cityWeather) {
            return;
        }
        if (weatherViewHolder.hourlyContainer == null) {
            return;
        }

        // The value is read again further down to color the buttons. Both reads come from the same
        // preference, so they agree unless it changes in between.
        int style = settings.getHoulryStyle();
        if (style == 0) {
            weatherViewHolder.hourlyScroll.setVisibility(View.GONE);
            weatherViewHolder.indexScroll.setVisibility(View.VISIBLE);
            WeatherInfo weatherInfo = cityWeather.getCurrentConditions();
            String sunsetTime = "", sunriseTime = "";
            if (weatherInfo != null) {
                sunriseTime = weatherInfo.getSunrise();
                sunsetTime = weatherInfo.getSunset();
            }
            Calendar sunsetCalendar, sunriseCalendar;
            int sunset, sunrise;
            // Sunrise and sunset hours come from current conditions first, then from today's
            // forecast; with neither, both hours are 0.
            if (StringUtils.isBlank(sunriseTime) || StringUtils.isBlank(sunsetTime)) {
                if (todayForecast == null) {
                    sunrise = 0;
                    sunset = 0;
                } else {
                    sunriseCalendar = Calendar.getInstance();
                    sunsetCalendar = Calendar.getInstance();
                    try {
                        sunriseCalendar.setTime(DateUtil.standardSecondFormat.parse(todayForecast.getSunrise()));
                        sunsetCalendar.setTime(DateUtil.standardSecondFormat.parse(todayForecast.getSunset()));
                    } catch (ParseException e) {
                        // A parse failure leaves the calendars at the current time, so both hours
                        // become the current hour rather than failing the bind.
                        e.printStackTrace();
                    }
                    sunset = sunsetCalendar.get(Calendar.HOUR_OF_DAY);
                    sunrise = sunriseCalendar.get(Calendar.HOUR_OF_DAY);
                }
            } else {
                sunriseCalendar = Calendar.getInstance();
                sunsetCalendar = Calendar.getInstance();
                try {
                    sunriseCalendar.setTime(DateUtil.standardSecondFormat.parse(sunriseTime));
                    sunsetCalendar.setTime(DateUtil.standardSecondFormat.parse(sunsetTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                sunset = sunsetCalendar.get(Calendar.HOUR_OF_DAY);
                sunrise = sunriseCalendar.get(Calendar.HOUR_OF_DAY);
            }
            int todayHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // Items are built from the current hour; a null result skips the curve and its max/min
            // labels entirely.
            List<CurrentWeather> dataList = HourlyWeatherAdapter.buildHourlyItems(cityWeather, todayHour, false);
            if (dataList != null) {
                int s = dataList.size();
                int[] minutes = new int[s];
                int[] seconds = new int[s];
                // 计算最大最小温度
                for (int i = 0; i < s; i++) {
                    // Each item's time text must be a plain integer, or Integer.valueOf throws.
                    // Both arrays get the same values, so the max and min labels both come from
                    // that one field.
                    minutes[i] = Integer.valueOf(dataList.get(i).getTimeText());
                    seconds[i] = Integer.valueOf(dataList.get(i).getTimeText());
                }
                // For values {3, 9, 5} this gives 9 and 3; an empty list gives 0 for both.
                int iMax = findMax(minutes);
                int iMin = findMin(seconds);

                weatherViewHolder.todayMaxTemp.setText(iMax + "°");
                weatherViewHolder.todayMinTemp.setText(iMin + "°");
                // Sunset and sunrise are passed as hours of the day, so the view only knows the
                // whole hour of each.
                weatherViewHolder.today24HourView.setData(dataList, sunset, sunrise);
                weatherViewHolder.today24View.setToday24HourView(weatherViewHolder.today24HourView);
            }
        } else {
            weatherViewHolder.hourlyScroll.setVisibility(View.VISIBLE);
            weatherViewHolder.indexScroll.setVisibility(View.GONE);
            // A new WeatherHourlyView is created on every bind in list mode and replaces whatever
            // the container held before.
            hourlyView = new WeatherHourlyView(context);
            // -1 is the ARGB int for opaque white.
            hourlyView.setTextColor(-1);
            hourlyView.setShowData(buildHourlyItems(cityWeather));
            weatherViewHolder.hourlyContainer.removeAllViews();
            // The strip is built and filled either way but added to the container only when the
            // preference allows it, so with the preference off the container stays empty.
            if (settings.getHourlyShowTempView()) {
                weatherViewHolder.hourlyContainer.addView(hourlyView);
            }
            // A new adapter and layout manager are set on every bind. Seven items are prefetched
            // when the list first appears, and the shared pool lets rows move between nested
            // lists.
            HourlyWeatherAdapter adapter = new HourlyWeatherAdapter(context, cityWeather);
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(RecyclerView.HORIZONTAL);
            manager.setInitialPrefetchItemCount(7);
            weatherViewHolder.hourlyRecycler.setLayoutManager(manager);
            weatherViewHolder.hourlyRecycler.setHasFixedSize(true);
            weatherViewHolder.hourlyRecycler.setAdapter(adapter);
            weatherViewHolder.hourlyRecycler.setRecycledViewPool(recycledViewPool);
        }
        weatherViewHolder.hourlyTitleText.setVisibility(View.GONE);
        // Style 1 highlights hourlyModeButton in the main color and leaves the other white; any
        // other style does the reverse.
        if (settings.getHoulryStyle() == 1) {
            weatherViewHolder.hourlyModeButton.setTextColor(context.getResources().getColor(R.color.main_color));
            weatherViewHolder.hourlyModeAltButton.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            weatherViewHolder.hourlyModeAltButton.setTextColor(context.getResources().getColor(R.color.main_color));
            weatherViewHolder.hourlyModeButton.setTextColor(context.getResources().getColor(R.color.white));
        }

        final WeatherViewHolder w = weatherViewHolder;
        // w is a final alias so the anonymous listener can reach the holder.
        weatherViewHolder.hourlyModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The preference is saved before notifyDataSetChanged, so the rebind it triggers
                // already reads the new style.
                settings.setHoulryStyle(1);
                notifyDataSetChanged();
                w.hourlyModeButton.setTextColor(context.getResources().getColor(R.color.main_color));
                w.hourlyModeAltButton.setTextColor(context.getResources().getColor(R.color.white));
                Intent intent = new Intent("com.telsatec.compass.hourly.style.change");
                intent.putExtra("cityid", cityWeather.getCityId());
                intent.putExtra("isLocation", cityWeather.getIsLocation());
                context.sendBroadcast(intent);
            }
        });

        // Unlike the other button, this broadcast carries no city id or location flag.
        weatherViewHolder.hourlyModeAltButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                settings.setHoulryStyle(0);
                notifyDataSetChanged();
                w.hourlyModeAltButton.setTextColor(context.getResources().getColor(R.color.main_color));
                w.hourlyModeButton.setTextColor(context.getResources().getColor(R.color.white));
                Intent intent = new Intent("com.telsatec.compass.hourly.style.change");
                context.sendBroadcast(intent);
            }
        });
    }

    /**
     * 查找集合中的最大值
     */
    public final int findMax(int[] arr) {
        // The first element seeds the result and later elements replace it only when larger, so
        // negative values work; an empty array returns 0.
        int max = 0;
        for (int i = 0; i < arr.length; i++) {
            if (i == 0) {
                max = arr[i];
            } else {
                if (max < arr[i]) {
                    max = arr[i];
                }
            }
        }
        return max;
    }

    /**
     * 查找集合中的最小值
     */
    public final int findMin(int[] arr) {
        // Mirror of findMax: the first element seeds the result and later elements replace it only
        // when smaller; an empty array returns 0.
        int min = 0;
        for (int i = 0; i < arr.length; i++) {
            if (i == 0) {
                min = arr[i];
            } else {
                if (min > arr[i]) {
                    min = arr[i];
                }
            }
        }
        return min;
    }

    /**
     * Builds the list-mode hourly items: up to the first 24 hourly entries in their given order,
     * plus one synthetic entry placed right after the entry whose hour matches the current hour.
     */
    public static List<WeatherReport.HourlyWeather> buildHourlyItems(WeatherReport weatherReport) {
        List<WeatherReport.HourlyWeather> items = new ArrayList<>();
        items.clear();
        Calendar cz = Calendar.getInstance();
        int hourNow = cz.get(Calendar.HOUR_OF_DAY);
        boolean addNow = true;

        List<WeatherReport.HourlyWeather> hourly = weatherReport.getHourly();
        int hourlySize = hourly.size();
        // With 30 hourly entries only 24 are used, so the result holds 24 entries, or 25 with the
        // synthetic one.
        int maxCount = 24;
        if (hourlySize > maxCount) {
            hourlySize = maxCount;
        }
        for (int i = 0; i < hourlySize; i++) {
            WeatherReport.HourlyWeather hw = hourly.get(i);
            // Every hour field must be an integer string, or parseInt throws and no list is
            // returned.
            int hourVal = Integer.parseInt(hw.getHour());
            items.add(hw);
            // addNow turns false at the first matching hour, even when current conditions are
            // null, so at most one synthetic entry is inserted and no later match is tried.
            if (addNow) {
                // insert a "now" entry right after the current hour
                if (hourVal == hourNow) {
                    WeatherInfo cur = weatherReport.getCurrentConditions();
                    if (cur != null) {
                        WeatherReport.HourlyWeather now = new WeatherReport.HourlyWeather();
                        now.setHour("现在");
                        now.setIconDay(cur.getIcon());
                        now.setIconNight(cur.getIcon());
                        now.setCondition(cur.getWeather());
                        String tp = cur.getTemp();
                        // The current temperature is cut at the decimal point, e.g. "12.6" becomes
                        // "12" and "-3.2" becomes "-3"; there is no rounding.
                        if (tp.contains(".")) tp = tp.substring(0, tp.indexOf("."));
                        now.setTemp(tp);
                        now.setAqi(cur.getValue());
                        now.setWindDir(cur.getWindDirect());
                        now.setWindSpeed(cur.getWindSpeed());
                        items.add(now);
                    }
                    addNow = false;
                }
            }
        }
        return items;
    }

    /**
     * Writes a two-week summary line, then draws the daily forecast either as a horizontal list
     * with an optional trend view or as an expandable vertical list, depending on getShowDWeather.
     * Each item opens a detail screen for its date.
     */
    public void bindDailyView(final WeatherViewHolder weatherViewHolder) {
        if (null == cityWeather) {
            return;
        }
        if (null == weatherViewHolder.dayViewContainer) {
            return;
        } else {
            weatherViewHolder.dayViewContainer.removeAllViews();
        }
        final List<DailyWeather> forecasts = cityWeather.getForecastConditions();
        // A non-blank rain/snow forecast from WeatherTextHelper takes precedence and is shown in
        // the main color; the count summary below is built only when it is blank.
        String rainSnowContent = WeatherTextHelper.buildRainSnowForecast(cityWeather);
        if (!StringUtils.isBlank(rainSnowContent)) {
            weatherViewHolder.weekSummaryText.setText(rainSnowContent);
            weatherViewHolder.weekSummaryText.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            // With no forecasts the summary text is left untouched, so the text from the previous
            // bind stays on screen.
            if (forecasts != null && forecasts.size() > 0) {
                Map<String, Integer> summaryMap = new LinkedHashMap<>();
                int forecastSize = forecasts.size();
                for (int i = 0; i < forecastSize; i++) {
                    DailyWeather forecast = forecasts.get(i);
                    String dayWeatherDay = forecast.getConditionDay();
                    String nightWeatherDay = forecast.getConditionNight();
                    // The rain check comes first, then snow: day "雨夹雪" becomes "雨天" and stays so
                    // unless the night contains "雪", in which case the snow branch turns it into
                    // "雪天".
                    if (dayWeatherDay.contains("雨")) {
                        dayWeatherDay = "雨天";
                    } else if (nightWeatherDay.contains("雨")) {
                        dayWeatherDay = "雨天";
                    }
                    if (dayWeatherDay.contains("雪")) {
                        dayWeatherDay = "雪天";
                    } else if (nightWeatherDay.contains("雪")) {
                        dayWeatherDay = "雪天";
                    }

                    // Keys are counted in first-seen order, which the LinkedHashMap keeps for the
                    // sentence below.
                    if (summaryMap.containsKey(dayWeatherDay)) {
                        int count = summaryMap.get(dayWeatherDay);
                        summaryMap.put(dayWeatherDay, count + 1);
                    } else {
                        summaryMap.put(dayWeatherDay, 1);
                    }
                }
                int summaryMapSize = summaryMap.size();
                int index = 0;
                // Pieces are appended as count, "天", key, with "，" between them. For example {晴:3,
                // 雨天:2} gives "两周内共有3天晴天，2天雨天".
                String summary = "两周内共有";

                //渲染富文本框颜色
                int rainWeatherStart = -1, rainWeatherEnd = 0, snowWeatherStart = -1, snowWeatherEnd = 0;
                // For each key, the rain or snow start index is taken before that piece is
                // appended and the end index right after, so the highlight covers the count too,
                // e.g. "2天雨天".
                for (String key : summaryMap.keySet()) {
                    index++;
                    int day = summaryMap.get(key);
                    if (key.equals("晴") || key.equals("阴")) {
                        key = key + "天";
                    }

                    // Only one rain and one snow range can be recorded; since keys are unique in
                    // the map, each category appears at most once anyway.
                    if (key.equals("雨天")) {
                        rainWeatherStart = summary.length();
                    } else if (key.equals("雪天")) {
                        snowWeatherStart = summary.length();
                    }

                    summary = summary + day + "天" + key;
                    if (key.equals("雨天")) {
                        rainWeatherEnd = summary.length();
                    } else if (key.equals("雪天")) {
                        snowWeatherEnd = summary.length();
                    }
                    if (index != summaryMapSize) {
                        summary = summary + "，";
                    }
                }

                // Spans are applied only to categories that appeared, which the -1 start sentinel
                // tells apart.
                SpannableString builder = new SpannableString(summary);
                if (rainWeatherStart != -1) {
                    TextAppearanceSpan highlightSpan = new TextAppearanceSpan(context, R.style.WeatherSummaryHighlight);
                    builder.setSpan(highlightSpan, rainWeatherStart, rainWeatherEnd, 33);
                }
                if (snowWeatherStart != -1) {
                    TextAppearanceSpan highlightSpan = new TextAppearanceSpan(context, R.style.WeatherSummaryHighlight);
                    builder.setSpan(highlightSpan, snowWeatherStart, snowWeatherEnd, 33);
                }

                weatherViewHolder.weekSummaryText.setText(builder);
                // The summary color comes from the current skin, with weather_text_color as the
                // fallback resource.
                weatherViewHolder.weekSummaryText.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.weather_text_color));
            }
        }

        if (!settings.getShowDWeather()) {
            // The trend view is added only when at least one of its two preferences is on; the
            // container was emptied at the top of this method.
            if (settings.getDayShowTempView() || settings.getDayShowTempLineView()) {
                dayView = new WeatherDayView(context);
                dayView.setShowData(cityWeather);
                weatherViewHolder.dayViewContainer.addView(dayView);
            }

            // A new horizontal manager is set on each bind, and the vertical list and expand
            // toggle are hidden so only one layout shows.
            linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            linearLayoutManager.setInitialPrefetchItemCount(7);
            weatherViewHolder.dailyRecycler.setLayoutManager(linearLayoutManager);
            weatherViewHolder.dailyRecycler.setHasFixedSize(true);
            weatherViewHolder.monthRecycler.setVisibility(View.GONE);
            weatherViewHolder.expandToggleLayout.setVisibility(View.GONE);
            weatherViewHolder.dailyRecycler.setVisibility(View.VISIBLE);
            weatherViewHolder.dailyRecycler.setRecycledViewPool(recycledViewPool);
            dailyAdapter = new WeatherAdapter2(context, cityWeather, 3, 37);
            weatherViewHolder.dailyRecycler.setAdapter(dailyAdapter);
            dailyAdapter.setListener(new WeatherAdapter2.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // position indexes forecasts directly, so the adapter's item order must match
                    // getForecastConditions.
                    selectedIndex = position;
                    final Calendar calendar = Calendar.getInstance();
                    DailyWeather forecast = forecasts.get(selectedIndex);
                    if (forecast != null) {
                        String timeDate = forecast.getDate();
                        // The date is split on "-" and year, month and day are set one by one,
                        // keeping the current time of day. Dates with fewer than three parts leave
                        // the calendar at now. Months are zero-based in Calendar, hence the minus
                        // one.
                        if (!StringUtils.isBlank(timeDate) && timeDate.contains("-")) {
                            String[] tmp = timeDate.split("-");
                            if (tmp.length > 2) {
                                calendar.set(Calendar.YEAR, Integer.parseInt(tmp[0]));
                                calendar.set(Calendar.MONTH, Integer.parseInt(tmp[1]) - 1);
                                calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(tmp[2]));
                            }
                        }
                    }
                    // The detail screen gets the whole report plus the chosen day as epoch
                    // milliseconds under "time".
                    Intent intent = new Intent(context, WeatherDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("weatherSet", cityWeather);
                    bundle.putLong("time", calendar.getTimeInMillis());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.open_slide_in, R.anim.open_slide_out);
                }
            });

        } else {
            // Vertical mode: shows the list and its expand toggle and hides the horizontal list.
            // monthAdapter is created only here, and the toggle click in bindDailyToggle depends
            // on it.
            LinearLayoutManager monthLayoutManager = new LinearLayoutManager(context);
            monthLayoutManager.setOrientation(RecyclerView.VERTICAL);
            monthLayoutManager.setInitialPrefetchItemCount(7);
            weatherViewHolder.monthRecycler.setLayoutManager(monthLayoutManager);
            weatherViewHolder.monthRecycler.setHasFixedSize(true);
            weatherViewHolder.monthRecycler.setVisibility(View.VISIBLE);
            weatherViewHolder.expandToggleLayout.setVisibility(View.VISIBLE);
            weatherViewHolder.dailyRecycler.setVisibility(View.GONE);
            weatherViewHolder.monthRecycler.setRecycledViewPool(recycledViewPool);
            Drawable horizontalDivider = SkinManager.getInstance().getDrawable("divider_decoration", R.drawable.divider_decoration);
            // The divider is added only when none exists. The same View is reused across binds, so
            // adding one each time would stack dividers.
            if (weatherViewHolder.monthRecycler.getItemDecorationCount() == 0) {
                weatherViewHolder.monthRecycler.addItemDecoration(new GridDividerDecoration(context, 0, horizontalDivider));
            }
            monthAdapter = new ForecastAdapter2(context, cityWeather);
            weatherViewHolder.monthRecycler.setAdapter(monthAdapter);
            // The saved expanded state is applied right away, so a rebind keeps the list at the
            // length the user last chose.
            monthAdapter.updateItems(expanded);
            monthAdapter.setListener(new ForecastAdapter2.ForecastClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    selectedIndex = position;
                    Calendar calendar = Calendar.getInstance();
                    // Here the date is parsed with DateUtil.standardDateFormat rather than split;
                    // a parse failure leaves the calendar at the current time.
                    DailyWeather forecast = forecasts.get(selectedIndex);
                    if (forecast != null) {
                        String timeDate = forecast.getDate();
                        if (!StringUtils.isBlank(timeDate)) {
                            try {
                                calendar.setTime(DateUtil.standardDateFormat.parse(timeDate));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    Intent intent = new Intent(context, WeatherDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("weatherSet", cityWeather);
                    bundle.putLong("time", calendar.getTimeInMillis());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.open_slide_in, R.anim.open_slide_out);
                }
            });

            // Only the arrow is restored on rebind; the toggle text is set only by the click in
            // bindDailyToggle.
            if (expanded) {
                weatherViewHolder.expandToggleIcon.setBackgroundResource(R.drawable.arrow_mark_up);
            } else {
                weatherViewHolder.expandToggleIcon.setBackgroundResource(R.drawable.arrow_mark_white_down);
            }
        }

        //设置两个按钮的颜色
        if (settings.getShowDWeather()) {
            // getShowDWeather true highlights trendTabButton; false highlights forecastTabButton.
            weatherViewHolder.trendTabButton.setTextColor(context.getResources().getColor(R.color.main_color));
            weatherViewHolder.forecastTabButton.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            weatherViewHolder.forecastTabButton.setTextColor(context.getResources().getColor(R.color.main_color));
            weatherViewHolder.trendTabButton.setTextColor(context.getResources().getColor(R.color.white));
        }

        weatherViewHolder.trendTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // In visitor mode both tabs show the privacy dialog and change nothing.
                if (settings.getVisitorMode()) {
                    PrivacyDialog.showPrivacyDialog(context);
                    return;
                }
                weatherViewHolder.trendTabButton.setTextColor(context.getResources().getColor(R.color.main_color));
                weatherViewHolder.forecastTabButton.setTextColor(context.getResources().getColor(R.color.white));
                // Saves the list choice before notifyDataSetChanged rebinds every section, then
                // sends a broadcast with no extras.
                settings.setDayShowList(true);
                notifyDataSetChanged();
                Intent intent = new Intent("com.telsatec.compass.action.change.list.trend");
                context.sendBroadcast(intent);
            }
        });

        weatherViewHolder.forecastTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (settings.getVisitorMode()) {
                    PrivacyDialog.showPrivacyDialog(context);
                    return;
                }
                // Saves the opposite choice and sends the hourly-style broadcast carrying the city
                // id and location flag.
                settings.setDayShowList(false);
                weatherViewHolder.forecastTabButton.setTextColor(context.getResources().getColor(R.color.main_color));
                weatherViewHolder.trendTabButton.setTextColor(context.getResources().getColor(R.color.white));
                notifyDataSetChanged();
                Intent intent = new Intent("com.telsatec.compass.hourly.style.change");
                intent.putExtra("cityid", cityWeather.getCityId());
                intent.putExtra("isLocation", cityWeather.getIsLocation());
                context.sendBroadcast(intent);
            }
        });

    }

    /**
     * Attaches the click that opens the voice broadcast dialog; returns without a listener when no
     * weather is loaded.
     */
    public final void bindBroadcastClick(WeatherViewHolder weatherViewHolder) {
        if (null == cityWeather) {
            return;
        }
        cityWeather.getCurrentConditions();
        weatherViewHolder.broadcastLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showBroadcastDialog();
            }
        });
    }

    /**
     * Builds a four-page dialog (now, wind and air quality, today, tomorrow), starts speaking a
     * short intro, and passes the remaining spoken texts to a PageSwitchListener. Current
     * conditions must be non-null, since they are read without a check.
     */
    public final void showBroadcastDialog() {
        final WeatherInfo weatherInfo = cityWeather.getCurrentConditions();
        // Reset on each open so the play/pause button starts in the playing state, matching the
        // pause icon set below.
        broadcastDialogOpen = true;
        final Dialog dialog = new ConfirmDialog(this.context, R.style.dialog_start_privacy);
        View dialogView = LayoutInflater.from(this.context).inflate(R.layout.widget_update_month4x2, null);
        final NoSlidingViewPager viewPager = (NoSlidingViewPager) dialogView.findViewById(R.id.viewpager);
        final ImageView closeImage = (ImageView) dialogView.findViewById(R.id.paly_icon);

        ((Activity) context).getLayoutInflater();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Each page is a fresh inflation, so the dialog shares no views with the list rows.
        View nowPage = layoutInflater.inflate(R.layout.widget_weather_2x1, null);
        View viewAQI = layoutInflater.inflate(R.layout.widget_weather_layout_4x1, null);
        View todayPage = layoutInflater.inflate(R.layout.window_permission_guide, null);
        View tomorrowPage = layoutInflater.inflate(R.layout.yearly_title, null);

        TextView nowCity = (TextView) nowPage.findViewById(R.id.city);
        TextView nowDesc = (TextView) nowPage.findViewById(R.id.condition);
        TextView nowTemp = (TextView) nowPage.findViewById(R.id.temp);
        final RecyclableLottieAnimationView nowIcon = (RecyclableLottieAnimationView) nowPage.findViewById(R.id.condition_icon);

        nowCity.setText(cityWeather.getCityName());
        nowDesc.setText(weatherInfo.getWeather());
        nowTemp.setText(weatherInfo.getTemp() + "°");
        if (nowIcon.isAnimating()) {
            nowIcon.cancelAnimation();
        }
        boolean isAfterSix = WeatherTextHelper.isActiveTodayWindow(cityWeather);
        TextView aqiCity = (TextView) viewAQI.findViewById(R.id.city);
        TextView city_wind_tv = (TextView) viewAQI.findViewById(R.id.wind_direction_text);
        TextView aqi_tv = (TextView) viewAQI.findViewById(R.id.wind_level);
        TextView aqiDescText = (TextView) viewAQI.findViewById(R.id.aqi_level);
        final ImageView aqi_img_tv = (ImageView) viewAQI.findViewById(R.id.wind_icon);
        aqiCity.setText(cityWeather.getCityName());
        city_wind_tv.setText(weatherInfo.getWindDirect());
        aqi_tv.setText(weatherInfo.getWindPower() + "级");
        // A blank AQI counts as 0. A decimal value throws
        // NumberFormatException before the dialog is shown.
        final int aqiValue = StringUtils.isBlank(weatherInfo.getValue()) ? 0 : Integer.valueOf(weatherInfo.getValue());
        //空气质量
        aqiDescText.setText(WeatherTextHelper.getTemperatureRangeText(context, aqiValue));
        // Runs until the dismiss listener clears it.
        aqi_img_tv.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate_forever));

        TextView todayCity = (TextView) todayPage.findViewById(R.id.city);
        TextView todayDesc = (TextView) todayPage.findViewById(R.id.condition);
        TextView todayTemp = (TextView) todayPage.findViewById(R.id.temp_text);
        final RecyclableLottieAnimationView todayIcon = (RecyclableLottieAnimationView) todayPage.findViewById(R.id.condition_icon);

        todayCity.setText(cityWeather.getCityName());
        TextView tomorrowCity = (TextView) tomorrowPage.findViewById(R.id.city);
        TextView tomorrowDesc = (TextView) tomorrowPage.findViewById(R.id.condition);
        TextView tomorrowTemp = (TextView) tomorrowPage.findViewById(R.id.temp_text);
        final RecyclableLottieAnimationView tomorrowIcon = (RecyclableLottieAnimationView) tomorrowPage.findViewById(R.id.condition_icon);

        tomorrowCity.setText(cityWeather.getCityName());
        String todayWeatherText;
        String tomorrowWeatherText;
        // The label lets the loop leave the whole block once tomorrow is found, which skips the
        // fallback assignment after the loop. Java's definite-assignment rules are met because
        // every path through the block sets both texts.
        forecastBlock:
        {
            if (null != cityWeather && null != cityWeather.getForecastConditions() && cityWeather.getForecastConditions().size() > 1) {
                ArrayList<DailyWeather> weatherDailyList = cityWeather.getForecastConditions();
                todayWeatherText = "，今天天气";
                for (int i = 0; i < weatherDailyList.size(); i++) {
                    DailyWeather forecastModel = weatherDailyList.get(i);
                    if (forecastModel != null && !StringUtils.isBlank(forecastModel.getDate())) {
                        Date date;
                        try {
                            date = dateFormat.parse(forecastModel.getDate());
                        } catch (ParseException e) {
                            e.printStackTrace();
                            date = null;
                        }
                        // Entries that are neither today nor tomorrow, or whose date cannot be
                        // parsed, are skipped.
                        if (date != null && DateUtil.isToday(date)) {
                            forecastModel.getImgDay();
                            String descDay = forecastModel.getConditionDay();
                            String descNight = forecastModel.getConditionNight();
                            String tempDay = forecastModel.getTempDay();
                            String tempNight = forecastModel.getTempNight();
                            String descText;
                            // Differing day and night conditions are joined with "转", e.g. "晴" and
                            // "多云" give "晴转多云"; equal ones are shown once.
                            if (!descDay.equals(descNight)) {
                                descText = descDay + "转" + descNight;
                            } else {
                                descText = "" + descDay;
                            }
                            todayDesc.setText(descText);
                            todayTemp.setText(tempNight + "°~" + tempDay + "°");
                            // The spread is day minus night, e.g. day "28" and night "19" give
                            // "昼夜温差9度". Both must be integer strings, or Integer.valueOf throws.
                            todayWeatherText = todayWeatherText + descText + " 温度" + tempNight + "到" + tempDay + "度，昼夜温差"
                                    + (Integer.valueOf(tempDay) - Integer.valueOf(tempNight)) + "度";

                            try {
                                if (todayIcon.isAnimating()) {
                                    todayIcon.cancelAnimation();
                                }
                            } catch (Exception e) {
                            }
                        } else if (date != null && DateUtil.isTomorrow(date)) {
                            forecastModel.getImgDay();
                            String descDay = forecastModel.getConditionDay();
                            String descNight = forecastModel.getConditionNight();
                            String tempDay = forecastModel.getTempDay();
                            String tempNight = forecastModel.getTempNight();
                            String descText;
                            if (!descDay.equals(descNight)) {
                                descText = descDay + "转" + descNight;
                            } else {
                                descText = "" + descDay;
                            }

                            tomorrowDesc.setText(descText);
                            tomorrowTemp.setText(tempNight + "°~" + tempDay + "°");
                            tomorrowWeatherText = "，明天天气" + descText + " 温度" + tempNight + "到" + tempDay
                                    + "度，昼夜温差"
                                    + (Integer.valueOf(tempDay) - Integer.valueOf(tempNight)) + "度";
                            try {
                                if (tomorrowIcon.isAnimating()) {
                                    tomorrowIcon.cancelAnimation();
                                }
                            } catch (Exception e) {
                            }
                            // Only finding tomorrow ends the loop; finding today does not. If
                            // tomorrow comes before today in the list, today's page stays empty.
                            break forecastBlock;
                        }
                    }
                }
                // Reached only when no tomorrow entry was found, so the spoken text is just the
                // bare prefix.
                tomorrowWeatherText = "，明天天气";
            } else {
                tomorrowWeatherText = "，明天天气";
                todayWeatherText = "，今天天气";
            }
        }
        // Page order here is the order the pager, and so the voice listener, steps through.
        final List<View> viewList = new ArrayList<View>();
        viewList.add(nowPage);
        viewList.add(viewAQI);
        viewList.add(todayPage);
        viewList.add(tomorrowPage);
        ViewListPagerAdapter adapter = new ViewListPagerAdapter(viewList);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);

        // Page changes animate over 1200 ms instead of the pager's default speed.
        DurationScroller2 scroller = new DurationScroller2(context);
        scroller.setDuration(1200);
        scroller.injectScroller(viewPager);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        // Dismissing by any means stops speech and every animation started for the dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                if (MainActivity.voicePlayer != null) {
                    MainActivity.voicePlayer.stopSpeaking();
                }
                if (null != aqi_img_tv) {
                    aqi_img_tv.clearAnimation();
                }
                if (null != nowIcon && nowIcon.isAnimating()) {
                    nowIcon.cancelAnimation();
                }
                if (null != todayIcon && todayIcon.isAnimating()) {
                    todayIcon.cancelAnimation();
                }
                if (null != tomorrowIcon && tomorrowIcon.isAnimating()) {
                    tomorrowIcon.cancelAnimation();
                }
            }
        });

        // The dialog is shown before speech starts.
        dialog.show();
        //开始播放语音
        final String shortContent = "您好， 天气为您播报， 今天和明天天气，" +
                cityWeather.getCityName() +
                " 当前温度" +
                weatherInfo.getTemp() +
                "度， 天气" +
                weatherInfo.getWeather();
        // Uses the same aqiValue as the page, so the spoken and shown air quality text match.
        final String aqiContent = "   " + weatherInfo.getWindDirect() +
                "，" +
                weatherInfo.getWindPower() + "级， 空气质量" + WeatherTextHelper.getTemperatureRangeText(this.context, aqiValue);
        if (MainActivity.voicePlayer != null) {
            // The callback is replaced on each open, so only the latest dialog's pager follows the
            // speech.
            MainActivity.voicePlayer.setCallback(new PageSwitchListener(this, viewPager, aqiContent, todayWeatherText, tomorrowWeatherText, closeImage));
            MainActivity.voicePlayer.speak(shortContent, 0);
        }
        closeImage.setBackgroundResource(R.drawable.icon_voice_pause);
        closeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resuming goes back to the first page without animation and speaks from the start
                // of the intro; there is no resume midway.
                broadcastDialogOpen = !broadcastDialogOpen;
                if (broadcastDialogOpen) {
                    viewPager.setCurrentItem(0, false);
                    if (MainActivity.voicePlayer != null) {
                        MainActivity.voicePlayer.speak(shortContent, 0);
                    }
                    closeImage.setBackgroundResource(R.drawable.icon_voice_pause);
                } else {
                    if (MainActivity.voicePlayer != null) {
                        MainActivity.voicePlayer.stopSpeaking();
                    }
                    closeImage.setBackgroundResource(R.drawable.icon_voice_play);
                }

            }
        });
    }

    /**
     * Either plays a URL and date saved in preferences at once, or builds today's URL and waits
     * for the connection check to message the handler. Nothing happens when the video item is
     * turned off.
     */
    public void bindVideoView(final WeatherViewHolder weatherViewHolder) {
        this.currentHolder = weatherViewHolder;
        if (!settings.getShowVideoItem()) {
            return;
        }
        final Calendar videoCalendar = Calendar.getInstance();
        videoCalendar.set(Calendar.HOUR_OF_DAY, 19);
        videoCalendar.set(Calendar.MINUTE, 40);
        videoCalendar.set(Calendar.SECOND, 0);
        videoCalendar.set(Calendar.MILLISECOND, 0);
        // A fresh calendar replaces the shared one, so any day shift from an earlier message 2 is
        // dropped.
        calendar = Calendar.getInstance();

        // The stored path needs all three: the interface flag and non-blank date and URL.
        // Otherwise today's URL is built.
        if (settings.getVideoGetInterfaceData() && !StringUtils.isBlank(settings.getVideoDate()) && !StringUtils.isBlank(settings.getVideoUrl())) {
            broadcastUrl = settings.getVideoUrl();
            try {
                calendar.setTime(dateFormat.parse(settings.getVideoDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            playBroadcastVideo(weatherViewHolder, calendar);
            String voiceTitle = settings.getVideoTitle();
            // Titles longer than 10 characters are shown from index 6 onward, so for a
            // 12-character title the last 6 characters appear between the brackets, followed by
            // the compact date.
            if (!StringUtils.isBlank(voiceTitle) && voiceTitle.length() > 10) {
                weatherViewHolder.videoTitleText.setText("《" + voiceTitle.substring(6) + "》" + compactDateFormat.format(calendar.getTime()));
            }

        } else {
            // build today's url and let the checker report whether it is reachable
            broadcastUrl = AesCipher.decrypt(settings.getWeatherVideoUrlPrefix(), FileUtil.loadKey()) + compactDateFormat.format(calendar.getTime()) + settings.getWeatherVideoUrlSuffix();
            // The result arrives later as a message to handler, which calls playBroadcastVideo with
            // currentHolder.
            NetworkChecker.checkConnectionAsync(broadcastUrl, handler);
        }

    }


    /**
     * Opens the voice list screen with the slide-in transition.
     */
    public final void bindVoiceClick(final WeatherViewHolder weatherViewHolder) {
        weatherViewHolder.voiceLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VoiceListActivity.class);
                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.open_slide_in, R.anim.open_slide_out);
            }
        });
    }

    /**
     * Passes the whole report to the calendar screen under "weatherSet".
     */
    public final void bindCalendarClick(final WeatherViewHolder weatherViewHolder) {
        weatherViewHolder.calendarLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CalendarWeatherActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("weatherSet", cityWeather);
                intent.putExtras(bundle);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.open_slide_in, R.anim.open_slide_out);
            }
        });
    }

    /**
     * The listener goes on moonClickLayout, and the detail screen gets the report under
     * "weatherSet".
     */
    public final void bindMoonClick(final WeatherViewHolder weatherViewHolder) {
        weatherViewHolder.moonClickLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MoonDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("weatherSet", cityWeather);
                intent.putExtras(bundle);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.open_slide_in, R.anim.open_slide_out);
            }
        });
    }

    /**
     * Null-safe wrapper; refreshHeadHolder below passes the holder through without a check.
     */
    public void refreshTopHolder(WeatherViewHolder holder) {
        if (holder != null) {
            bindHeadView(holder);
        }
    }

    public void refreshHeadHolder(WeatherViewHolder holder) {
        bindHeadView(holder);
    }

    public void refreshAqiHolder(WeatherViewHolder holder) {
        bindAqiView(holder);
    }

    /**
     * todayForecast is recomputed before notifyDataSetChanged, so every rebind already sees the
     * new day's entry.
     */
    public void updateCityWeather(WeatherReport cityWeather) {
        this.cityWeather = cityWeather;
        loadTodayForecast();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cityList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Keys map to types: head 0, 24_hour 1, 15_day 2, month_view 3, aqi 4, collect 5, live 6,
        // mon 7, voide 9. Any other key, "hour_day" included, also gets 9 and so the video layout.
        WeatherListManagerActivity.WeatherListItem item = cityList.get(position);
        if (item.key.equals("head")) {
            return 0;
        } else if (item.key.equals("24_hour")) {
            return 1;
        } else if (item.key.equals("15_day")) {
            return 2;
        } else if (item.key.equals("month_view")) {
            return 3;
        } else if (item.key.equals("collect")) {
            return 5;
        } else if (item.key.equals("live")) {
            return 6;
        } else if (item.key.equals("voide")) {
            return 9;
        } else if (item.key.equals("mon")) {
            return 7;
        } else if (item.key.equals("aqi")) {
            return 4;
        } else {
            return 9;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Every holder created here is a WeatherViewHolder, so the cast always succeeds.
        WeatherViewHolder weatherViewHolder = (WeatherViewHolder) holder;
        // The tag is overwritten with the position, which the holder's onClick reports.
        // onCreateViewHolder sets it back to the view type before making a new holder.
        holder.itemView.setTag(position);

        // Rows are hidden rather than removed when there are no current conditions, so positions
        // stay stable.
        if (cityWeather == null || cityWeather.getCurrentConditions() == null) {
            holder.itemView.setVisibility(View.GONE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
        }

        // Keys with no branch, such as "hour_day" and "month_view", keep whatever the cached view
        // showed last.
        WeatherListManagerActivity.WeatherListItem item = cityList.get(position);
        if (item.key.equals("head")) {
            bindHeadView(weatherViewHolder);
        } else if (item.key.equals("hour_day")) {
            // nothing to bind
        } else if (item.key.equals("24_hour")) {
            bindHourlyView(weatherViewHolder);
        } else if (item.key.equals("15_day")) {
            bindDailyView(weatherViewHolder);
        } else if (item.key.equals("month_view")) {
            // nothing to bind
        } else if (item.key.equals("collect")) {
            bindCollectView(weatherViewHolder);
        } else if (item.key.equals("live")) {
            bindLiveView(weatherViewHolder, position);
        } else if (item.key.equals("voide")) {
            bindVideoView(weatherViewHolder);
        } else if (item.key.equals("mon")) {
            bindMoonView(weatherViewHolder);
        } else if (item.key.equals("aqi")) {
            bindAqiView(weatherViewHolder);
        }
    }

    /**
     * Each case inflates its layout only on first use and wraps the cached View in a new holder.
     * Unknown types return null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case 0:
                if (headView == null) {
                    headView = inflater.inflate(R.layout.weather_item_head, viewGroup, false);
                }
                // Must come before the holder constructor, which reads the tag to decide which
                // child views to look up.
                headView.setTag(viewType);
                return new WeatherViewHolder(headView);
            case 1:
                if (hourlyView24 == null) {
                    hourlyView24 = inflater.inflate(R.layout.weather_item_hourly, viewGroup, false);
                }
                hourlyView24.setTag(viewType);
                return new WeatherViewHolder(hourlyView24);
            case 2:
                if (dailyView == null) {
                    dailyView = inflater.inflate(R.layout.weather_item_daily, viewGroup, false);
                }
                dailyView.setTag(viewType);
                WeatherViewHolder weatherViewHolder = new WeatherViewHolder(dailyView);
                // Wires the expand toggle once at creation. Its handler reads monthAdapter, which
                // exists only once bindDailyView has taken the vertical path, and only that path
                // makes the toggle visible.
                bindDailyToggle(weatherViewHolder);
                return weatherViewHolder;
            case 3:
                if (monthView == null) {
                    monthView = inflater.inflate(R.layout.weather_item_month, viewGroup, false);
                }
                monthView.setTag(viewType);
                WeatherViewHolder monthViewHolder = new WeatherViewHolder(monthView);
                bindCalendarClick(monthViewHolder);
                return monthViewHolder;
            case 4:
                if (aqiView == null) {
                    aqiView = inflater.inflate(R.layout.weather_item_aqi, viewGroup, false);
                }
                aqiView.setTag(viewType);
                WeatherViewHolder aqiViewHolder = new WeatherViewHolder(aqiView);
                bindAqiClicks(aqiViewHolder);
                return aqiViewHolder;
            case 5:
                if (collectView == null) {
                    collectView = inflater.inflate(R.layout.weather_item_collect, viewGroup, false);
                }
                collectView.setTag(viewType);
                WeatherViewHolder collectViewHolder = new WeatherViewHolder(collectView);
                bindCollectClicks(collectViewHolder);
                return collectViewHolder;
            case 6:
                if (liveView == null) {
                    liveView = inflater.inflate(R.layout.weather_item_live, viewGroup, false);
                }
                liveView.setTag(viewType);
                return new WeatherViewHolder(liveView);
            case 7:
                if (moonView == null) {
                    moonView = inflater.inflate(R.layout.weather_item_sun_moon, viewGroup, false);
                }
                moonView.setTag(viewType);
                WeatherViewHolder moonViewHolder = new WeatherViewHolder(moonView);
                bindMoonClick(moonViewHolder);
                return moonViewHolder;
            case 9:
                if (voiceView == null) {
                    voiceView = inflater.inflate(R.layout.weather_item_video, viewGroup, false);
                }
                voiceView.setTag(viewType);
                WeatherViewHolder voiceViewHolder = new WeatherViewHolder(voiceView);
                bindVoiceClick(voiceViewHolder);
                return voiceViewHolder;
        }
        return null;
    }

    /**
     * The info icon opens the introduction screen. The empty aqiLayout listener is replaced by
     * bindAqiView with one that opens the detail screen.
     */
    public final void bindAqiClicks(final WeatherViewHolder weatherViewHolder) {
        weatherViewHolder.aqiInfoIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, WeatherAqiIntroduceActivity.class);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.open_slide_in, R.anim.open_slide_out);
            }
        });

        weatherViewHolder.aqiLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });
    }

    /**
     * Fills the air quality gauge and six pollutant readings from current conditions, or hides the
     * section without them.
     */
    public final void bindAqiView(final WeatherViewHolder weatherViewHolder) {
        if (cityWeather == null || cityWeather.getCurrentConditions() == null) {
            weatherViewHolder.aqiLayout.setVisibility(View.GONE);
            return;
        }
        weatherViewHolder.aqiLayout.setVisibility(View.VISIBLE);
        WeatherInfo weatherInfo = cityWeather.getCurrentConditions();

        int aqiValue = 0;
        // The gauge is updated only for a non-blank AQI; a blank one leaves the gauge as last
        // drawn and sends 0 to the detail screen. A decimal value makes Integer.valueOf throw.
        if (!StringUtils.isBlank(weatherInfo.getValue())) {
            aqiValue = Integer.valueOf(weatherInfo.getValue());
            weatherViewHolder.aqiGauge.setProgressColor(context.getResources().getColor(WeatherTextHelper.getAqiColorRes(aqiValue)));
            weatherViewHolder.aqiGauge.setAqiValue(aqiValue);
            weatherViewHolder.aqiGauge.setProgress(aqiValue);
        }

        //SO2
        int so2InfoValue = 0;
        if (!StringUtils.isBlank(weatherInfo.getSo2())) {
            // The unit suffix is stripped and the value rounded, e.g. "35.6μg/m³" becomes 36; any
            // other leftover text makes Float.valueOf throw.
            String o2One = weatherInfo.getSo2().replaceAll("μg/m³", "");
            so2InfoValue = Math.round(Float.valueOf(o2One));
        }
        //NO2
        int no2InfoValue = 0;
        if (!StringUtils.isBlank(weatherInfo.getNo2())) {
            String n2One = weatherInfo.getNo2().replaceAll("μg/m³", "");
            no2InfoValue = Math.round(Float.valueOf(n2One));
        }
        //pm25
        int pm25meanNo2InfoValue = 0;
        if (!StringUtils.isBlank(weatherInfo.getPm25())) {
            String pm25 = weatherInfo.getPm25().replaceAll("μg/m³", "");
            pm25meanNo2InfoValue = Math.round(Float.valueOf(pm25));
        }
        //o3
        int o3InfoValue = 0;
        if (!StringUtils.isBlank(weatherInfo.getO3())) {
            String o3 = weatherInfo.getO3().replaceAll("μg/m³", "");
            o3InfoValue = Math.round(Float.valueOf(o3));
        }
        //CO
        int coInfoValue = 0;
        if (!StringUtils.isBlank(weatherInfo.getCo())) {
            // CO strips "mg/m³" instead of "μg/m³", so its value stays in milligrams.
            String co = weatherInfo.getCo().replaceAll("mg/m³", "");
            coInfoValue = Math.round(Float.valueOf(co));
        }
        //pm10
        int pm10Value = 0;
        if (!StringUtils.isBlank(weatherInfo.getPm10())) {
            String pmTen = weatherInfo.getPm10().replaceAll("μg/m³", "");
            pm10Value = Math.round(Float.valueOf(pmTen));
        }
        // The holder fields are named differently from the layout ids they hold (no2ValueText is
        // pm25_value, pm10ValueText is no2_value, and so on), so going by id each reading lands in
        // its own pollutant's view.
        weatherViewHolder.so2ValueText.setText(so2InfoValue + "");
        weatherViewHolder.coValueText.setText(coInfoValue + "");
        weatherViewHolder.no2ValueText.setText(pm25meanNo2InfoValue + "");
        weatherViewHolder.o3ValueText.setText(pm10Value + "");
        weatherViewHolder.pm10ValueText.setText(no2InfoValue + "");
        weatherViewHolder.pm25ValueText.setText(o3InfoValue + "");

        // The same id rule holds for the frames: no2Frame is pm25_line, coFrame is no2_line and
        // pm25Frame is co_line, so each color bar follows its own reading.
        weatherViewHolder.no2Frame.setBackgroundResource(WeatherTextHelper.getHumidityIconRes(pm25meanNo2InfoValue));
        weatherViewHolder.pm10Frame.setBackgroundResource(WeatherTextHelper.getHumidityIconRes(pm10Value));
        weatherViewHolder.so2Frame.setBackgroundResource(WeatherTextHelper.getHumidityIconRes(so2InfoValue));
        weatherViewHolder.coFrame.setBackgroundResource(WeatherTextHelper.getHumidityIconRes(no2InfoValue));
        weatherViewHolder.pm25Frame.setBackgroundResource(WeatherTextHelper.getHumidityIconRes(coInfoValue));
        weatherViewHolder.o3Frame.setBackgroundResource(WeatherTextHelper.getHumidityIconRes(o3InfoValue));

        // A final copy so the listener can pass the value parsed at bind time.
        final int aqiCopy = aqiValue;
        weatherViewHolder.aqiLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, WeatherAqiActivity.class);
                intent.putExtra("cityId", cityWeather.getCityId());
                intent.putExtra("aqi", aqiCopy);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Collects the living index tiles: an optional restriction tile built from the report's
     * limits, then the named indexes the preferences allow. The section is hidden when none
     * remain, unless the always-show preference is on.
     */
    public final void bindLiveView(final WeatherViewHolder weatherViewHolder, final int i) {
        if (null == cityWeather) {
            return;
        }
        if (null == cityWeather.getCurrentConditions()) {
            return;
        }

        ArrayList<WeatherInfo.IndexItem> liveList = new ArrayList<WeatherInfo.IndexItem>();
        //添加穿搭指数到集合
        ArrayList<WeatherReport.WeatherPrompt> promptList = cityWeather.getLimits();
        // The restriction tile is added only when limits exist and its preference is on.
        if (promptList != null && promptList.size() > 0 && settings.getLiveShowDress()) {//加入推荐穿衣
            WeatherInfo.IndexItem dressIndex = new WeatherInfo.IndexItem();
            dressIndex.setName(context.getResources().getString(R.string.limit_index_name));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            int s = promptList.size();
            // The loop stops at the first entry dated today, and its prompt becomes the status.
            // Any other outcome leaves the "none" status from limit_status_none.
            for (int k = 0; k < s; k++) {
                if (promptList.get(k) != null && !StringUtils.isBlank(promptList.get(k).getDate())) {
                    Date date = null;
                    try {
                        date = sdf.parse(promptList.get(k).getDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (date != null && DateUtil.isToday(date)) {
                        dressIndex.setStatus(promptList.get(k).getPrompt());
                        break;
                    }
                    dressIndex.setStatus(context.getResources().getString(R.string.limit_status_none));
                } else {
                    dressIndex.setStatus(context.getResources().getString(R.string.limit_status_none));
                }
            }
            // The tile's description carries the whole limits list as JSON, not just today's
            // entry.
            dressIndex.setDesc((new Gson()).toJson(promptList));
            liveList.add(dressIndex);
        }
        ArrayList<WeatherInfo.IndexItem> indexList = cityWeather.getCurrentConditions().getIndexes();
        if (indexList != null) {
            int s = indexList.size();
            for (int j = 0; j < s; j++) {
                WeatherInfo.IndexItem indexItem = indexList.get(j);
                String name = indexItem.getName();
                if (!StringUtils.isBlank(name)) {
                    // Each index is matched by the first keyword found in its name, in this order.
                    // "穿衣" is always included, and the others only when their preference is on.
                    if (name.contains("穿衣")) {
                        liveList.add(indexItem);
                    } else if (name.contains("运动") && settings.getLiveShowSport()) {
                        liveList.add(indexItem);
                    } else if (name.contains("交通") && settings.getLiveShowTraffic()) {
                        liveList.add(indexItem);
                    } else if (name.contains("旅游") && settings.getLiveShowTour()) {
                        liveList.add(indexItem);
                    } else if (name.contains("空气") && settings.getLiveShowAirPollution()) {
                        liveList.add(indexItem);
                    } else if (name.contains("化妆") && settings.getLiveShowMakeup()) {
                        liveList.add(indexItem);
                    } else if (name.contains("钓鱼") && settings.getLiveShowFish()) {
                        liveList.add(indexItem);
                    } else if (name.contains("洗车") && settings.getLiveShowWashCar()) {
                        liveList.add(indexItem);
                    } else if (name.contains("感冒") && settings.getLiveShowColdRisk()) {
                        liveList.add(indexItem);
                    } else if (name.contains("紫外线") && settings.getLiveShowUltraviolet()) {
                        liveList.add(indexItem);
                    } else if (name.contains("晨练") && settings.getLiveShowMorningExercise()) {
                        liveList.add(indexItem);
                    }
                }
            }
        }

        LivingIndexAdapter adapter = new LivingIndexAdapter(context, liveList);
        // A three-column grid; the adapter and manager are replaced on every bind.
        weatherViewHolder.liveRecycler.setLayoutManager(new GridLayoutManager(context, 3));
        weatherViewHolder.liveRecycler.setHasFixedSize(true);
        weatherViewHolder.liveRecycler.setAdapter(adapter);
        Drawable horizontalDivider = SkinManager.getInstance().getDrawable("divider_decoration", R.drawable.divider_decoration);

        // Added once only, since the same row View is reused across binds.
        if (weatherViewHolder.liveRecycler.getItemDecorationCount() == 0) {
            weatherViewHolder.liveRecycler.addItemDecoration(new GridDividerDecoration(context, horizontalDivider));
        }
        if (liveList.size() == 0 && !settings.getLiveShowAlways()) {
            weatherViewHolder.liveLayout.setVisibility(View.GONE);
        } else {
            weatherViewHolder.liveLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows day length and sun progress, moon duration and progress, and today's moon phase. Each
     * half appears only when both of its times are available, and the whole card hides when
     * neither is.
     */
    public final void bindMoonView(final WeatherViewHolder holder) {
        if (cityWeather != null && cityWeather.getCurrentConditions() != null) {
            holder.sunMoonLayout.setVisibility(View.GONE);
            final WeatherInfo weatherInfo = cityWeather.getCurrentConditions();
            holder.sunriseLayout.setVisibility(View.GONE);
            String sunRise = weatherInfo.getSunrise();
            String sunSet = weatherInfo.getSunset();
            Calendar sunRiseCalendar = Calendar.getInstance();
            Calendar sunsetCalendar = Calendar.getInstance();

            int sunset = 0, sunrise = 0;
            String moonRise = "", moonSet = "";

            // Without both sun times in current conditions, today's forecast supplies sun and moon
            // times together, but only if it has both sun times.
            if (StringUtils.isBlank(sunRise) || StringUtils.isBlank(sunSet)) {
                // fall back to today's forecast
                if (todayForecast != null && !StringUtils.isBlank(todayForecast.getSunrise()) && !StringUtils.isBlank(todayForecast.getSunset())) {
                    sunRise = todayForecast.getSunrise();
                    sunSet = todayForecast.getSunset();
                    moonRise = todayForecast.getMoonRise();
                    moonSet = todayForecast.getMoonSet();
                    try {
                        sunRiseCalendar.setTime(DateUtil.standardSecondFormat.parse(todayForecast.getSunrise()));
                        sunsetCalendar.setTime(DateUtil.standardSecondFormat.parse(todayForecast.getSunset()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    sunrise = sunRiseCalendar.get(Calendar.HOUR_OF_DAY);
                    sunset = sunsetCalendar.get(Calendar.HOUR_OF_DAY);
                }
            } else {
                try {
                    sunRiseCalendar.setTime(DateUtil.standardSecondFormat.parse(sunRise));
                    sunsetCalendar.setTime(DateUtil.standardSecondFormat.parse(sunSet));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                sunrise = sunRiseCalendar.get(Calendar.HOUR_OF_DAY);
                sunset = sunsetCalendar.get(Calendar.HOUR_OF_DAY);
            }

            String titleHorizonal = "";
            int show = 0;
            // Checks the strings and not the parsed values. If parsing failed, the calendars hold
            // the current time and are shown as is.
            if (!StringUtils.isBlank(sunRise) && !StringUtils.isBlank(sunSet)) {
                holder.sunMoonLayout.setVisibility(View.VISIBLE);
                holder.sunriseLayout.setVisibility(View.VISIBLE);
                holder.sunsetTimeText.setText(DateUtil.timeFormat.format(sunsetCalendar.getTime()));
                holder.sunriseTimeText.setText(DateUtil.timeFormat.format(sunRiseCalendar.getTime()));
                // Seconds and milliseconds are cleared so the length below counts whole minutes.
                sunsetCalendar.set(Calendar.SECOND, 0);
                sunsetCalendar.set(Calendar.MILLISECOND, 0);
                sunRiseCalendar.set(Calendar.SECOND, 0);
                sunRiseCalendar.set(Calendar.MILLISECOND, 0);

                // Days, hours and minutes are peeled off the difference, e.g. 06:12 to 18:45 gives
                // 45,180,000 ms, so t 0, h 12, m 33, shown as "12时33分". Whole days are left out of
                // the text.
                long diff = sunsetCalendar.getTimeInMillis() - sunRiseCalendar.getTimeInMillis();
                long t = diff / (24 * 3600 * 1000);
                long h = diff / (3600 * 1000) - t * 24;
                long m = diff / (60 * 1000) - t * 24 * 60 - h * 60;

                holder.dayLengthText.setText(h + "时" + m + "分"); //昼长
                //日出日落百分比
                int nowHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                // The hour comparisons only pick the ends: before the sunrise hour the progress is
                // 0, after the sunset hour it is 1, and within those hours it is the exact
                // fraction.
                if (nowHour < sunrise) {//百分比为0
                    holder.sunriseView.setProgress(0.0f);
                    holder.sunriseView.setAnimated(true, true);
                } else if (nowHour > sunset) {
                    holder.sunriseView.setProgress(1.0f);
                    holder.sunriseView.setAnimated(true, true);
                } else {//计算已过去时间百分比
                    long sunRiseTime, sunsetTime, currentTime;
                    sunRiseTime = sunRiseCalendar.getTimeInMillis();
                    sunsetTime = sunsetCalendar.getTimeInMillis();
                    currentTime = System.currentTimeMillis();
                    // Elapsed share of daylight, clamped to 0..1. With sunrise at 06:00, sunset at
                    // 18:00 and now 12:00 this is 0.5.
                    float jdhol1 = 1.0f * (currentTime - sunRiseTime) / (sunsetTime - sunRiseTime);
                    if (jdhol1 < 0) jdhol1 = 0;
                    if (jdhol1 > 1) jdhol1 = 1;
                    holder.sunriseView.setProgress(jdhol1);
                    holder.sunriseView.setAnimated(true, true);
                }
                titleHorizonal = "日出日落";
                show = 1;
            }

            holder.moonLayout.setVisibility(View.GONE);
            // Moon times from current conditions replace the forecast ones, but only when both are
            // present.
            String rise = weatherInfo.getMoonrise();
            String set = weatherInfo.getMoonset();
            if (!StringUtils.isBlank(rise) && !StringUtils.isBlank(set)) {
                moonRise = rise;
                moonSet = set;
            }
            // The moon half shows if moon times came from either source, even when the sun half is
            // hidden.
            if (!StringUtils.isBlank(moonRise) && !StringUtils.isBlank(moonSet)) {
                Calendar moonRiseCalendar = Calendar.getInstance();
                Calendar moonSetCalendar = Calendar.getInstance();
                try {
                    moonRiseCalendar.setTime(DateUtil.standardSecondFormat.parse(moonRise));
                    moonSetCalendar.setTime(DateUtil.standardSecondFormat.parse(moonSet));
                    moonRiseCalendar.set(Calendar.SECOND, 0);
                    moonRiseCalendar.set(Calendar.MILLISECOND, 0);
                    moonSetCalendar.set(Calendar.SECOND, 0);
                    moonSetCalendar.set(Calendar.MILLISECOND, 0);

                    // Same day, hour and minute split as the sun length. It is inside the try, so
                    // a parse failure leaves the previous duration text.
                    long diff = moonSetCalendar.getTimeInMillis() - moonRiseCalendar.getTimeInMillis();
                    long t = diff / (24 * 3600 * 1000);
                    long h = diff / (3600 * 1000) - t * 24;
                    long m = diff / (60 * 1000) - t * 24 * 60 - h * 60;

                    holder.moonDayLengthText.setText(h + "时" + m + "分");
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                holder.sunMoonLayout.setVisibility(View.VISIBLE);
                holder.moonLayout.setVisibility(View.VISIBLE);
                // moonRiseText holds the view with id moonset and moonSetText holds id moonrise,
                // so each time is shown under its own label.
                holder.moonRiseText.setText(DateUtil.timeFormat.format(moonSetCalendar.getTime()));
                holder.moonSetText.setText(" " + DateUtil.timeFormat.format(moonRiseCalendar.getTime()));

                //显示明天字样
                int dayOffset = DateUtil.daysBetween(Calendar.getInstance(), moonSetCalendar);
                // A moonset on a later day than today, by DateUtil.daysBetween, adds a "+1"
                // marker.
                if (dayOffset > 0) {
                    holder.dayOffsetText.setText("+1");
                    holder.dayOffsetText.setVisibility(View.VISIBLE);
                } else {
                    holder.dayOffsetText.setText("");
                    holder.dayOffsetText.setVisibility(View.GONE);
                }

                // The title is "日出日落" for sun only, "月亮" for moon only, and "太阳 & 月亮" when both
                // show.
                titleHorizonal = StringUtils.isBlank(titleHorizonal) ? "月亮" : "太阳 & 月亮";
                int moonRiseTime = moonRiseCalendar.get(Calendar.HOUR_OF_DAY);
                int moonSetTime = moonSetCalendar.get(Calendar.HOUR_OF_DAY);
                int nowHourMoon = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                // When the set hour is later than the rise hour, the moon is done for the day
                // after the set hour, so the phase is 1. Otherwise, including a set after
                // midnight, the fraction of rise-to-set time elapsed is used, clamped to 0..1.
                if (moonSetTime > moonRiseTime) {
                    if (nowHourMoon > moonSetTime) {
                        holder.moonView.setPhase(1.0f);
                        holder.moonView.setDimmed(true, true);
                    } else {//计算已过去时间百分比
                        long moonRiseTimeMillis = moonRiseCalendar.getTimeInMillis();
                        long moonSetTimeMillis = moonSetCalendar.getTimeInMillis();
                        float jindo = 1.0f * (System.currentTimeMillis() - moonRiseTimeMillis) / (moonSetTimeMillis - moonRiseTimeMillis);
                        if (jindo < 0) jindo = 0;
                        if (jindo > 1) jindo = 1;
                        holder.moonView.setPhase(jindo);
                        holder.moonView.setDimmed(true, true);
                    }
                } else {//计算已过去时间百分比
                    long moonSetTimeMillis = moonSetCalendar.getTimeInMillis();
                    long moonRiseTimeMillis = moonRiseCalendar.getTimeInMillis();
                    float jindo = 1.0f * (System.currentTimeMillis() - moonRiseTimeMillis) / (moonSetTimeMillis - moonRiseTimeMillis);
                    if (jindo < 0) jindo = 0;
                    if (jindo > 1) jindo = 1;
                    holder.moonView.setPhase(jindo);
                    holder.moonView.setDimmed(true, true);
                }
                show = 1;
            }
            holder.sunTitleText.setText(titleHorizonal);
            if (show == 0) {
                holder.sunMoonLayout.setVisibility(View.GONE);
            } else {
                holder.sunMoonLayout.setVisibility(View.VISIBLE);
            }

            holder.moonInfoLayout.setVisibility(View.GONE);
            // The phase name and icon are set only on API 26 and above and only when a today
            // forecast exists; moonInfoLayout stays hidden regardless.
            if (Build.VERSION.SDK_INT >= 26) {
                if (todayForecast != null) {
                    holder.lunarText.setText(todayForecast.getMoonPhase());
                    holder.moonIconImage.setBackgroundResource(MoonInfoFactory.phaseIconLarge(todayForecast.getMoonPhase()));
                }
            }

            // The moon screen gets the coordinates, the current icon name, and isActiveTodayWindow
            // as the day-time flag.
            holder.moonPhaseLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    CityInfo2 model = new CityInfo2();
                    model.setLatitude(cityWeather.getLatitude());
                    model.setLongitude(cityWeather.getLongitude());
                    boolean isContainsData = WeatherTextHelper.isActiveTodayWindow(cityWeather);
                    Intent intent = new Intent(context, MoonActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("moonItem", model);
                    bundle.putString("iconName", weatherInfo.getIcon());
                    bundle.putBoolean("isDayTime", isContainsData);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.open_slide_in, R.anim.open_slide_out);
                }
            });
            // Leaves early so the closing GONE applies only when there are no current conditions.
            return;
        }
        holder.sunMoonLayout.setVisibility(View.GONE);
    }

    /**
     * Wired once at creation. Both add-city paths start WeatherAddCity for result with request
     * code 1, marking it as a collect add for the current city.
     */
    public final void bindCollectClicks(final WeatherViewHolder weatherViewHolder) {

        weatherViewHolder.addCityLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, WeatherAddCity.class);
                intent.putExtra("collect", true);
                intent.putExtra("addCollectCityId", cityWeather.getCityId());
                ((Activity) context).startActivityForResult(intent, 1);
                ((Activity) context).overridePendingTransition(R.anim.open_slide_in, R.anim.open_slide_out);
            }
        });

        weatherViewHolder.collectClickLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, CollectDetailActivity.class);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.open_slide_in, R.anim.open_slide_out);

            }
        });
    }

    /**
     * Shows saved cities in a three-column grid with a comparison chart, or an empty state when
     * none are saved; the add button stays only while fewer than three cities are saved.
     */
    public void bindCollectView(WeatherViewHolder weatherViewHolder) {
        if (weatherViewHolder == null) {
            return;
        }
        if (weatherViewHolder.collectRecycler != null) {
            // Must run before hasCollectCities is read, since this call is what sets it.
            final List<WeatherReport> collectList = loadCollectCities();
            if (hasCollectCities) {
                weatherViewHolder.collectRecycler.setVisibility(View.VISIBLE);
                weatherViewHolder.collectLayout.setVisibility(View.GONE);
                weatherViewHolder.collectClickLayout.setVisibility(View.VISIBLE);
            } else {
                weatherViewHolder.collectRecycler.setVisibility(View.GONE);
                weatherViewHolder.collectLayout.setVisibility(View.VISIBLE);
                weatherViewHolder.collectClickLayout.setVisibility(View.GONE);
            }
            ForecastAdapter adapter = new ForecastAdapter(context, collectList);

            weatherViewHolder.collectRecycler.setHasFixedSize(true);
            weatherViewHolder.collectRecycler.setLayoutManager(new GridLayoutManager(context, 3));
            weatherViewHolder.collectRecycler.setAdapter(adapter);
            // From three saved cities on, the add button is hidden; with zero to two it shows.
            if (collectList.size() > 2) {
                weatherViewHolder.addCityLayout.setVisibility(View.GONE);
            } else {
                weatherViewHolder.addCityLayout.setVisibility(View.VISIBLE);
            }
            adapter.setListener(new ForecastAdapter.ForecastClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    Intent intent = new Intent(context, CollectDetailActivity.class);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.open_slide_in, R.anim.open_slide_out);
                }

                @Override
                public void onItemAction(View v, int position) {
                    // The item action starts the add screen with replaceCityId set, so the picked
                    // city swaps out the one at this position.
                    WeatherReport selectedItem = collectList.get(position);
                    Intent intent = new Intent(context, WeatherAddCity.class);
                    intent.putExtra("collect", true);
                    intent.putExtra("addCollectCityId", cityWeather.getCityId());
                    intent.putExtra("replaceCityId", selectedItem.getCityId());
                    ((Activity) context).startActivityForResult(intent, 1);
                    ((Activity) context).overridePendingTransition(R.anim.open_slide_in, R.anim.open_slide_out);
                }
            });

            if (!hasCollectCities) {
                weatherViewHolder.collectChartLayout.setVisibility(View.GONE);
            } else {
                weatherViewHolder.collectChartLayout.setVisibility(View.VISIBLE);
                ChartConfigurator chartConfigurator = new ChartConfigurator(context, collectList, weatherViewHolder.collectChart);
                Chart chart = chartConfigurator.configureChart();
                LineData data = chartConfigurator.createLineData();
                // Without line data from the configurator the chart is hidden but its layout
                // stays.
                if (data != null) {
                    weatherViewHolder.collectChart.setVisibility(View.VISIBLE);
                    chart.clear();
                    chart.setData(data);
                } else {
                    weatherViewHolder.collectChart.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Flips expanded, asks monthAdapter for the longer or shorter list, and updates the text and
     * arrow to match.
     */
    public final void bindDailyToggle(final WeatherViewHolder holder) {
        holder.expandToggleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                expanded = !expanded;
                monthAdapter.updateItems(expanded);
                if (expanded) {
                    holder.expandToggleText.setText("15天预报收起");
                    holder.expandToggleIcon.setBackgroundResource(R.drawable.arrow_mark_up);
                } else {
                    holder.expandToggleText.setText("15天预报展开");
                    holder.expandToggleIcon.setBackgroundResource(R.drawable.arrow_mark_down);
                }
            }
        });
    }

    public final void releaseSnowLayer() {

    }

    /**
     * Stops every background effect before a new one is chosen, so bindHeadView never leaves an
     * old animation running under a new condition.
     */
    public void refreshAllViews(WeatherViewHolder holder) {
        stopAnimations();
        stopCloudyView();
        releaseSnowLayer();
        hideVideoView(holder);
        stopStarSky();
        resetCloudyView();
    }

    /**
     * Only clears queued handler messages of the star animation, if one exists.
     */
    public final void stopStarSky() {
        if (starSkyAnimation != null) {
            starSkyAnimation.clearHandlerMessages();
        }
    }

    public final void stopCloudyView() {
        if (cloudyView != null) {
            cloudyView.stop();
        }
    }

    public final void resetCloudyView() {
        if (cloudyView != null) {
            cloudyView.stop();
        }
    }

    /**
     * Hides and cancels the Lottie view with id rain_lottie_view in the head layout, the view that
     * startRainAnimation shows.
     */
    public final void hideVideoView(WeatherViewHolder holder) {
        if (holder.broadcastAnimation != null) {
            holder.broadcastAnimation.setVisibility(View.GONE);
            if (holder.broadcastAnimation.isAnimating()) {
                holder.broadcastAnimation.cancelAnimation();
            }
        }
    }

    /**
     * Stops the rotating image only if one has been set.
     */
    public final void stopAnimations() {
        if (animationHolder != null)
            animationHolder.stop();
    }

    public final void showSnowLayer(Context context, FrameLayout weatherLayer) {
    }

    /**
     * Shows the head's Lottie view and plays the raindrop composition in an endless loop. It is
     * loaded synchronously on the calling thread, so the asset is read while binding.
     */
    public final void startRainAnimation(Context context, FrameLayout weatherLayer, WeatherViewHolder weatherViewHolder) {
        weatherViewHolder.broadcastAnimation.setVisibility(View.VISIBLE);
        if (weatherViewHolder.broadcastAnimation.isAnimating()) {
            weatherViewHolder.broadcastAnimation.cancelAnimation();
        }
        try {
            String fullName = "weather_raindrop_ground.zip";
            if (!StringUtils.isBlank(fullName)) {
                // Any failure is swallowed by the catch below, leaving the view visible but
                // without a new composition.
                rainComposition = LottieComposition.Factory.fromFileSync(context, fullName);
                weatherViewHolder.broadcastAnimation.setComposition(rainComposition);
                // A repeat count of -1 is Lottie's infinite repeat, consistent with loop(true).
                weatherViewHolder.broadcastAnimation.setRepeatCount(-1);
                weatherViewHolder.broadcastAnimation.setProgress(0.0f);
                weatherViewHolder.broadcastAnimation.loop(true);
                weatherViewHolder.broadcastAnimation.playAnimation();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Picks the background effect from the current icon code. Only the rain group starts an
     * animation; the snow groups call showSnowLayer, and clouds, clear, fog, haze and dust add
     * nothing.
     */
    public final void bindWeatherBackground(Context context, boolean isAfterSix, WeatherViewHolder weatherViewHolder) {
        WeatherPreferences preferences = settings;
        if (preferences != null) {
            preferences.getThemeType();
        }
        if (cityWeather == null || cityWeather.getCurrentConditions() == null) {
            refreshAllViews(weatherViewHolder);
            return;
        }
        // The code is wrapped in commas before every contains lookup, so a WeatherCodes group must
        // hold it in that comma-delimited form to match.
        String weatherIcon = "," + cityWeather.getCurrentConditions().getIcon() + ",";
        // The branches are tried in order, so moderateSnowCodes is matched here before the later
        // snow group is ever reached.
        if (WeatherCodes.partlyCloudyCodes.contains(weatherIcon) || WeatherCodes.cloudyCodes.contains(weatherIcon)) { // 云层
            // no layer animation for clouds
        } else if (WeatherCodes.moderateSnowCodes.contains(weatherIcon)) {
            showSnowLayer(context, weatherViewHolder.weatherLayer);
        } else if (WeatherCodes.moderateRainCodes.contains(weatherIcon)     // 中雨
                || WeatherCodes.thunderShowerCodes.contains(weatherIcon)   // 雷阵雨
                || WeatherCodes.lightRainCodes.contains(weatherIcon)
                || WeatherCodes.showerCodes.contains(weatherIcon)
                || WeatherCodes.stormRainCodes.contains(weatherIcon)      // 暴雨
                || WeatherCodes.hailCodes.contains(weatherIcon)
                || WeatherCodes.heavyRainCodes.contains(weatherIcon)) { // 大雨
            // Rain, showers, thunder showers, storms and hail all share the one raindrop
            // animation.
            startRainAnimation(context, weatherViewHolder.weatherLayer, weatherViewHolder);
        } else if (WeatherCodes.clearCodes.contains(weatherIcon)) { // 晴
            // no layer animation for clear weather
        } else if (WeatherCodes.sleetCodes.contains(weatherIcon)              // 雨夹雪
                || WeatherCodes.moderateSnowCodes.contains(weatherIcon)   // 中雪
                || WeatherCodes.snowShowerCodes.contains(weatherIcon)     // 阵雪
                || WeatherCodes.lightSnowCodes.contains(weatherIcon)      // 小雪
                || WeatherCodes.heavySnowCodes.contains(weatherIcon)      // 大雪
                || WeatherCodes.stormSnowCodes.contains(weatherIcon)) { // 暴雪
            showSnowLayer(context, weatherViewHolder.weatherLayer);
        } else if (WeatherCodes.fogCodes.contains(weatherIcon)     // 雾
                || WeatherCodes.hazeCodes.contains(weatherIcon)    // 霾
                || WeatherCodes.dustCodes.contains(weatherIcon)) {
            // no layer animation for fog, haze or dust
        } else {
            WeatherCodes.sandStormCodes.contains(weatherIcon);
        }
    }

    /**
     * Returns a new list of the saved city reports in the map's iteration order; an empty or null
     * map gives an empty list.
     */
    public final List<WeatherReport> loadCollectCities() {
        List<WeatherReport> collectList = new ArrayList<>();
        // Cleared first so a bind after the last saved city is removed shows the empty state.
        hasCollectCities = false;
        Map<String, WeatherReport> map = WeatherStorage.loadSavedCityMap(context);
        if (null != map && map.size() > 0) {
            collectList.addAll(new ArrayList<WeatherReport>(map.values()));
            hasCollectCities = true;
        }
        return collectList;
    }

    /**
     * Receives the adapter position stored in the item view's tag.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Plays broadcastUrl, so that field must be set first. The calendar only supplies the date
     * shown in the title.
     */
    public final void playBroadcastVideo(WeatherViewHolder weatherViewHolder, Calendar calendar) {
        //播放视频
        String calendarDate = compactDateFormat.format(calendar.getTime());
        weatherViewHolder.videoTitleText.setText("《天气播报》" + calendarDate);
        // Height is half the screen width, e.g. 1080 px wide gives 540 px, a 16:8 box.
        int height = AppUtils.getScreenWidth(context) * 8 / 16;
        weatherViewHolder.videoPlayer.getLayoutParams().height = height;
        DefaultCoverController controller = new DefaultCoverController(context);
        weatherViewHolder.videoPlayer.setVideoCoverController(controller, false);

        weatherViewHolder.videoPlayer.setGlobaEnable(true);
        // The URL is read from the field, not a parameter, so callers must set broadcastUrl before
        // calling.
        weatherViewHolder.videoPlayer.setDataSource(broadcastUrl, "", "");
        weatherViewHolder.videoPlayer.setPlayerWorking(true);
        if (weatherViewHolder.videoPlayer.getCoverController() != null) {
            ((DefaultCoverController) weatherViewHolder.videoPlayer.getCoverController()).mVideoCover.setBackgroundResource(R.drawable.video);
            isActivityDead((Activity) context);
        }
    }

    /**
     * Holds the child views of one section layout. Only the fields for the view type in the item
     * view's tag are filled, so the other fields stay null.
     */
    public class WeatherViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        /**
         * Created new with each holder, so lookups through it find nothing cached and fall back to
         * findViewById.
         */
        public SparseArray<View> viewCache;
        public RecyclableLottieAnimationView broadcastAnimation;
        public FrameLayout weatherLayer;
        public RelativeLayout headLayout;
        public RelativeLayout broadcastLayout;
        public ImageView broadcastIcon;
        public TextView currentTempText;
        public TextView todayHighText;
        public TextView todayLowText;
        public TextView titleText;
        public TextView headInfoText;
        public TextView windText;
        public VerticalBannerView bannerView;
        public TextView rainProbText;
        public TextView windDirectionText;
        public TextView humidityText;
        public TextView pressureText;
        public TextView headDescText;
        public TextView feelsLikeText;
        public TextView negativeSignText;
        public RelativeLayout chartLayout;
        public LineChartView trendChart;
        public AlwaysMarqueeTextView weatherDescText;
        public RelativeLayout chartBackground;
        public AlwaysMarqueeTextView hourlyTitleText;
        public RecyclerView hourlyRecycler;
        public FrameLayout hourlyContainer;
        public HorizontalScrollView hourlyScroll;
        public HourlyIndexHorizontalScrollView today24View;
        public Today24HourView today24HourView;
        public TextView todayMaxTemp;
        public TextView todayMinTemp;
        public RelativeLayout indexScroll;
        public TextView hourlyModeButton;
        public TextView hourlyModeAltButton;
        public AlwaysMarqueeTextView weekSummaryText;
        public RecyclerView dailyRecycler;
        public FrameLayout dayViewContainer;
        public RecyclerView monthRecycler;
        public RelativeLayout expandToggleLayout;
        public TextView expandToggleText;
        public ImageView expandToggleIcon;
        public TextView forecastTabButton;
        public TextView trendTabButton;
        public RelativeLayout liveLayout;
        public RecyclerView liveRecycler;
        public RelativeLayout collectClickLayout;
        public RecyclerView collectRecycler;
        public LineChart collectChart;
        public RelativeLayout collectChartLayout;
        public RelativeLayout collectLayout;
        public ImageView addCityLayout;
        public RelativeLayout calendarLayout;
        public TextView videoTitleText;
        public VideoPlayerTrackView videoPlayer;
        public RelativeLayout voiceLayout;
        public RelativeLayout sunMoonLayout;
        public TextView sunTitleText;
        public RelativeLayout moonClickLayout;
        public RelativeLayout sunriseLayout;
        public SunriseView sunriseView;
        public TextView sunriseTimeText;
        public TextView sunsetTimeText;
        public RelativeLayout moonLayout;
        public MoonView moonView;
        public TextView moonSetText;
        public TextView moonRiseText;
        public TextView dayOffsetText;
        public TextView dayLengthText;
        public TextView moonDayLengthText;
        public LinearLayout moonInfoLayout;
        public ImageView moonIconImage;
        public TextView lunarText;
        public RelativeLayout moonPhaseLayout;
        public RelativeLayout aqiLayout;
        public CircleGearView aqiGauge;
        public FrameLayout coFrame;
        public TextView pm10ValueText;
        public FrameLayout pm25Frame;
        public TextView coValueText;
        public FrameLayout o3Frame;
        public TextView pm25ValueText;
        public FrameLayout pm10Frame;
        public TextView o3ValueText;
        public FrameLayout no2Frame;
        public TextView no2ValueText;
        public FrameLayout so2Frame;
        public TextView so2ValueText;
        public ImageView aqiInfoIcon;

        public WeatherViewHolder(View view) {
            super(view);
            if (viewCache == null) {
                viewCache = new SparseArray<>();
            }
            // the view type is stored as the item view's tag
            int intValue = (Integer) view.getTag();
            // The type decides which ids are looked up; the head's first ten views go through
            // viewCache, and the rest are found directly.
            if (intValue == 0) {
                if ((broadcastAnimation = (RecyclableLottieAnimationView) viewCache.get(R.id.rain_lottie_view)) == null) {
                    broadcastAnimation = (RecyclableLottieAnimationView) view.findViewById(R.id.rain_lottie_view);
                    viewCache.put(R.id.rain_lottie_view, broadcastAnimation);
                }
                if ((weatherLayer = (FrameLayout) viewCache.get(R.id.fllayout)) == null) {
                    weatherLayer = (FrameLayout) view.findViewById(R.id.fllayout);
                    viewCache.put(R.id.fllayout, weatherLayer);
                }
                if ((headLayout = (RelativeLayout) viewCache.get(R.id.header_layout)) == null) {
                    headLayout = (RelativeLayout) view.findViewById(R.id.header_layout);
                    viewCache.put(R.id.header_layout, headLayout);
                }
                if ((broadcastLayout = (RelativeLayout) viewCache.get(R.id.voice_layout)) == null) {
                    broadcastLayout = (RelativeLayout) view.findViewById(R.id.voice_layout);
                    viewCache.put(R.id.voice_layout, broadcastLayout);
                }
                if ((broadcastIcon = (ImageView) viewCache.get(R.id.voice_bt)) == null) {
                    broadcastIcon = (ImageView) view.findViewById(R.id.voice_bt);
                    viewCache.put(R.id.voice_bt, broadcastIcon);
                }
                if ((currentTempText = (TextView) viewCache.get(R.id.current_temp)) == null) {
                    currentTempText = (TextView) view.findViewById(R.id.current_temp);
                    viewCache.put(R.id.current_temp, currentTempText);
                }
                // Field names here follow the opposite of their ids: todayHighText holds
                // low_temp_value and todayLowText holds high_temp_value.
                if ((todayHighText = (TextView) viewCache.get(R.id.low_temp_value)) == null) {
                    todayHighText = (TextView) view.findViewById(R.id.low_temp_value);
                    viewCache.put(R.id.low_temp_value, todayHighText);
                }
                if ((todayLowText = (TextView) viewCache.get(R.id.high_temp_value)) == null) {
                    todayLowText = (TextView) view.findViewById(R.id.high_temp_value);
                    viewCache.put(R.id.high_temp_value, todayLowText);
                }
                if ((titleText = (TextView) viewCache.get(R.id.curr_condition)) == null) {
                    titleText = (TextView) view.findViewById(R.id.curr_condition);
                    viewCache.put(R.id.curr_condition, titleText);
                }
                if ((headInfoText = (TextView) viewCache.get(R.id.curr_tigan)) == null) {
                    headInfoText = (TextView) view.findViewById(R.id.curr_tigan);
                    viewCache.put(R.id.curr_tigan, headInfoText);
                }
                if ((windText = (TextView) viewCache.get(R.id.current_wind)) == null) {
                    windText = (TextView) view.findViewById(R.id.current_wind);
                    viewCache.put(R.id.current_wind, windText);
                }
                bannerView = (VerticalBannerView) view.findViewById(R.id.vertical_banner);
                rainProbText = (TextView) view.findViewById(R.id.curr_zwx_text_value);
                windDirectionText = (TextView) view.findViewById(R.id.current_wind_speed);
                humidityText = (TextView) view.findViewById(R.id.current_humidity_value);
                pressureText = (TextView) view.findViewById(R.id.current_visibility_value);
                headDescText = (TextView) view.findViewById(R.id.pressure);
                feelsLikeText = (TextView) view.findViewById(R.id.apparent_temp_text);
                negativeSignText = (TextView) view.findViewById(R.id.temp_minus);
                view.findViewById(R.id.info_layout);
                chartLayout = (RelativeLayout) view.findViewById(R.id.chart_layout);
                trendChart = (LineChartView) view.findViewById(R.id.chart_view);
                weatherDescText = (AlwaysMarqueeTextView) view.findViewById(R.id.min_rain_tips);
                chartBackground = (RelativeLayout) view.findViewById(R.id.rain_tips_layout);
            } else if (intValue == 1) {
                view.findViewById(R.id.houly_item_layout);
                hourlyTitleText = (AlwaysMarqueeTextView) view.findViewById(R.id.title);
                hourlyRecycler = (RecyclerView) view.findViewById(R.id.recyclerview);
                hourlyContainer = (FrameLayout) view.findViewById(R.id.hourly_view);
                hourlyScroll = (HorizontalScrollView) view.findViewById(R.id.hourly_style_list);
                today24View = (HourlyIndexHorizontalScrollView) view.findViewById(R.id.hour_scrollview);
                today24HourView = (Today24HourView) view.findViewById(R.id.today_24hour_view);
                todayMaxTemp = (TextView) view.findViewById(R.id.max_temp_text);
                todayMinTemp = (TextView) view.findViewById(R.id.min_temp_text);
                indexScroll = (RelativeLayout) view.findViewById(R.id.hourly_style_bight);
                hourlyModeButton = (TextView) view.findViewById(R.id.quxian_text);
                hourlyModeAltButton = (TextView) view.findViewById(R.id.zhexian_text);
            } else if (intValue == 2) {
                weekSummaryText = (AlwaysMarqueeTextView) view.findViewById(R.id.title);
                view.findViewById(R.id.future_item_layout);
                view.findViewById(R.id.horizontal_layout);
                dailyRecycler = (RecyclerView) view.findViewById(R.id.recyclerview);
                dayViewContainer = (FrameLayout) view.findViewById(R.id.future_view);
                monthRecycler = (RecyclerView) view.findViewById(R.id.list_layout);
                expandToggleLayout = (RelativeLayout) view.findViewById(R.id.more_day_bt);
                expandToggleText = (TextView) view.findViewById(R.id.more_day_text);
                expandToggleIcon = (ImageView) view.findViewById(R.id.more_arrow_mark);
                forecastTabButton = (TextView) view.findViewById(R.id.style_bight);
                trendTabButton = (TextView) view.findViewById(R.id.style_list);
            } else if (intValue == 6) {
                view.findViewById(R.id.title);
                liveLayout = (RelativeLayout) view.findViewById(R.id.live_item_layout);
                liveRecycler = (RecyclerView) view.findViewById(R.id.recyclerview);
                view.findViewById(R.id.live_ssd_layout);
                view.findViewById(R.id.ssd_icon);
                view.findViewById(R.id.ssd_title);
                view.findViewById(R.id.ssd_des);
                view.findViewById(R.id.ssd_temp);
            } else if (intValue != 8) {
                if (intValue == 5) {
                    view.findViewById(R.id.collect_item_layout);
                    view.findViewById(R.id.collect_title);
                    collectClickLayout = (RelativeLayout) view.findViewById(R.id.collect_detailed_layout);
                    collectRecycler = (RecyclerView) view.findViewById(R.id.recyclerview);
                    collectChart = (LineChart) view.findViewById(R.id.line_chart);
                    collectChartLayout = (RelativeLayout) view.findViewById(R.id.line_chart_layout);
                    collectLayout = (RelativeLayout) view.findViewById(R.id.no_data_layout);
                    addCityLayout = (ImageView) view.findViewById(R.id.add_collect_city);
                    view.findViewById(R.id.no_data_hit);
                    view.findViewById(R.id.chart_line);
                } else if (intValue == 3) {
                    calendarLayout = (RelativeLayout) view.findViewById(R.id.month_item_layout);
                    view.findViewById(R.id.temp_trend);
                    view.findViewById(R.id.temp_high_low);
                    view.findViewById(R.id.rain_trend);
                    view.findViewById(R.id.rain_day);
                } else if (intValue == 9) {
                    view.findViewById(R.id.voide_item_layout);
                    videoTitleText = (TextView) view.findViewById(R.id.voide_title);
                    view.findViewById(R.id.voide_tip);
                    videoPlayer = (VideoPlayerTrackView) view.findViewById(R.id.video_track);
                    voiceLayout = (RelativeLayout) view.findViewById(R.id.more_voice_bt);
                } else if (intValue == 7) {
                    sunMoonLayout = (RelativeLayout) view.findViewById(R.id.sun_moon_item_layout);
                    sunTitleText = (TextView) view.findViewById(R.id.sun_moon_title);
                    moonClickLayout = (RelativeLayout) view.findViewById(R.id.phase_detailed_bt);
                    sunriseLayout = (RelativeLayout) view.findViewById(R.id.sun_layout);
                    sunriseView = (SunriseView) view.findViewById(R.id.sunrise_and_sunset_view);
                    view.findViewById(R.id.sunrise_text);
                    view.findViewById(R.id.sunset_text);
                    sunriseTimeText = (TextView) view.findViewById(R.id.sunrise);
                    sunsetTimeText = (TextView) view.findViewById(R.id.sunset);
                    moonLayout = (RelativeLayout) view.findViewById(R.id.moon_layout);
                    moonView = (MoonView) view.findViewById(R.id.moon_view);
                    view.findViewById(R.id.moonrise_text);
                    view.findViewById(R.id.moonset_text);
                    moonSetText = (TextView) view.findViewById(R.id.moonrise);
                    moonRiseText = (TextView) view.findViewById(R.id.moonset);
                    dayOffsetText = (TextView) view.findViewById(R.id.moonset_num);
                    dayLengthText = (TextView) view.findViewById(R.id.sun_time_interval);
                    moonDayLengthText = (TextView) view.findViewById(R.id.moon_time_interval);
                    moonInfoLayout = (LinearLayout) view.findViewById(R.id.day_moon_layout);
                    moonIconImage = (ImageView) view.findViewById(R.id.moon_icon);
                    lunarText = (TextView) view.findViewById(R.id.moon_name_text);
                    view.findViewById(R.id.moon_date_text1);
                    view.findViewById(R.id.moon_icon1);
                    view.findViewById(R.id.moon_name_text1);
                    view.findViewById(R.id.moon_date_text2);
                    view.findViewById(R.id.moon_icon2);
                    view.findViewById(R.id.moon_name_text2);
                    moonPhaseLayout = (RelativeLayout) view.findViewById(R.id.moon_bt);
                } else if (intValue == 4) {
                    aqiLayout = (RelativeLayout) view.findViewById(R.id.aqi_item_layout);
                    aqiGauge = (CircleGearView) view.findViewById(R.id.aqi_circle);
                    coFrame = (FrameLayout) view.findViewById(R.id.no2_line);
                    pm10ValueText = (TextView) view.findViewById(R.id.no2_value);
                    pm25Frame = (FrameLayout) view.findViewById(R.id.co_line);
                    coValueText = (TextView) view.findViewById(R.id.co_value);
                    o3Frame = (FrameLayout) view.findViewById(R.id.o3_line);
                    pm25ValueText = (TextView) view.findViewById(R.id.o3_value);
                    pm10Frame = (FrameLayout) view.findViewById(R.id.pm10_line);
                    o3ValueText = (TextView) view.findViewById(R.id.pm10_value);
                    no2Frame = (FrameLayout) view.findViewById(R.id.pm25_line);
                    no2ValueText = (TextView) view.findViewById(R.id.pm25_value);
                    so2Frame = (FrameLayout) view.findViewById(R.id.so2_line);
                    so2ValueText = (TextView) view.findViewById(R.id.so2_value);
                    aqiInfoIcon = (ImageView) view.findViewById(R.id.aqi_tip_icon);
                }
            }
            // Both listeners are set on the whole item view whatever the type.
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        /**
         * The tag is the position after a bind but the view type before one, so the listener gets
         * whichever was set last.
         */
        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick((Integer) view.getTag());
            }
        }

        /**
         * Returns false, so a long press is not consumed and can fall through to a regular click.
         */
        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }
}
