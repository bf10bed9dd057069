/*
 * Draws a 4x3 home-screen widget that shows the clock and date (with lunar date), current weather,
 * an hourly temperature chart and a three-day forecast, all in one RemoteViews. Broadcasts and
 * onUpdate lead to updateAllWidgets, which calls buildViews for each instance; buildViews reads
 * preferences, fills content through populateViews and then wires taps in bindClickActions. A
 * refresh tap sets needsRefresh, so the next build shows a loading view and calls loadData.
 * loadData either locates the city through CityHandler or calls requestFetch directly, and the
 * fetch callback rebuilds every instance. Instance fields such as weatherData, textColor, settings
 * and needsRefresh carry state between these calls, and the static cityId carries the located
 * city.
 */
package com.telsatec.compass.widget;

import almanac.LunarCalendar;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import app.schedule.WidgetUtils;
import app.util.AlarmClockLocator;
import app.util.AppUtils;
import app.util.BitmapTinter;
import app.util.BitmapUtils;
import app.util.CityNameResolver;
import app.util.DateUtil;
import app.util.StringUtils;
import app.util.WeatherTextHelper;
import app.weather.CityLocator;
import app.weather.DailyWeather;
import app.weather.DateUtils;
import app.weather.WeatherCodes;
import app.weather.WeatherInfo;
import app.weather.WeatherReport;
import weather.WeatherStorage;
import app.weather.WeatherUpdateTask;
import app.weather.ui.WeatherAdapter;

import com.telsatec.compass.R;

import com.telsatec.compass.AlertActivity;
import com.telsatec.compass.MainActivity;
import com.telsatec.compass.view.WeatherWidgetHourlyView;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

import settings.WidgetPreferences;

/**
 * 4x3 天气+闹钟widget
 */
public class WeatherClockHoulyDayWidget4x3 extends AppWidgetProvider {
    /**
     * Report for the city being shown. populateViews reloads it from WeatherStorage on every
     * build, and bindClickActions later reads it to add a city id to the tap intents, so
     * buildViews must fill content before it binds clicks.
     */
    public WeatherReport weatherData = null;
    public Context context;
    /**
     * Written by CityHandler from each located-city message it handles; static, so every provider
     * instance in the process shares it.
     */
    public static String cityId;
    /**
     * Set by onReceive for the refresh action and cleared by populateViews on the next build, so
     * the loading view appears for only one build.
     */
    public boolean needsRefresh = false;
    /**
     * Background style from preferences: 2 uses a weather image, 0 and 1 a black or white rounded
     * panel, 3 a rounded panel in the user's colour, and any other value clears the background.
     */
    public int backgroundMode = 2;
    public WidgetPreferences settings;
    /**
     * When blank, a tap on the date opens AppUtils.getMarketIntent. When set, the tap launches
     * this package if it has a launch intent.
     */
    public String secondaryPackage = "";
    /**
     * Filled from WidgetUtils.getClockPackageName in buildViews before bindClickActions reads it
     * to choose what a tap on the time opens.
     */
    public String primaryPackage = "";
    /**
     * Set in onReceive when the default-city action arrives, which suppresses the rebuild for that
     * broadcast.
     */
    public boolean defaultCityChanged = false;
    /**
     * Colour string passed to Color.parseColor for text and icon tints. applyTextColor builds a
     * line colour by prefixing "#3f" to its hex digits, which assumes the six-digit form.
     */
    public String textColor = "#ffffff";

    /**
     * 刷新全部小部件
     */
    public boolean updateAllWidgets(Context context) {
        // Returns true only if at least one instance exists and no exception was thrown; any
        // exception is logged and leaves the result false.
        if (context == null)
            return false;
        boolean actionPerformed = false;
        try {
            ComponentName thisWidget = new ComponentName(context, WeatherClockHoulyDayWidget4x3.class);
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            if (manager == null)
                return false;
            // Each id gets its own freshly built RemoteViews. Because populateViews clears
            // needsRefresh during the first build, only the first instance built shows the loading
            // view and starts loadData when there are several instances.
            int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);
            if (appWidgetIds == null)
                return false;
            int appWidgetCount = appWidgetIds.length;
            for (int widgetId : appWidgetIds) {
                updateWidget(context, manager, widgetId);

            }
            if (appWidgetCount > 0)
                actionPerformed = true;
        } catch (Exception e) {
            Log.e("WeatherClockHoulyDayWidget4x3", "updateAllWidgets failed", e);
        }
        return actionPerformed;
    }

    /**
     * 刷新单个Widget
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Builds new views on every call, so the side effects of buildViews (the service broadcast
        // and possibly loadData) repeat for each widget id.
        RemoteViews updateViews = buildViews(context);
        if (appWidgetManager != null && updateViews != null) {
            appWidgetManager.updateAppWidget(appWidgetId, updateViews);
        }
    }

    /**
     * 设置点击打开Activity
     */
    public final void setActivityClick(Context context, Class<?> cls, Intent intent, RemoteViews rv, int rvId) {
        // Request code 0 with FLAG_UPDATE_CURRENT means pending intents that compare equal by
        // Intent.filterEquals (extras ignored) share one slot, and later extras replace earlier
        // ones. Each call also pushes the whole rv to every instance of cls.
        ComponentName thisWidget = new ComponentName(context, cls);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        rv.setOnClickPendingIntent(rvId,
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        manager.updateAppWidget(thisWidget, rv);
    }

    /**
     * 点击事件
     */
    public static void setBroadcastClick(Context context, Class<?> cls, String action, RemoteViews rv, int rvId) {
        // The intent names this provider as its explicit component, so the tap is delivered to
        // onReceive here with the given action.
        Intent intentClick = new Intent();
        intentClick.setComponent(new ComponentName(context, cls));
        intentClick.setAction(action);
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intentClick, 0);
        rv.setOnClickPendingIntent(rvId, pending);
    }

    /**
     * 构建Widget View
     */
    public final RemoteViews buildViews(Context context) {
        // Saved so updateWeatherViews can read this.context for the location icon and weekday
        // names.
        this.context = context;
        if (settings == null)
            settings = new WidgetPreferences(context);
        // Read before populateViews because the reload icon, location icon and text colours are
        // all tinted with it.
        textColor = settings.getWidgetFontTextColor();
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_clock_hourly_day_4x3);
        primaryPackage = WidgetUtils.getClockPackageName(context);
        populateViews(rv, context);
        bindClickActions(rv, context);
        // Every build sends this restart action to ServiceReceiver, including builds from refresh
        // and fetch callbacks.
        Intent intent = new Intent("com.telsatec.compass.action.Restart_Service");
        intent.setComponent(new ComponentName(context, "com.telsatec.compass.receiver.ServiceReceiver"));
        context.sendBroadcast(intent);
        return rv;
    }

    /**
     * 添加 Widget 点击事件
     */
    public final void bindClickActions(RemoteViews rv, Context context) {
        Intent nextIntent = new Intent();
        // Time tap has three outcomes. If a clock package is known and launchable, it is launched.
        // If it is known but has no launch intent, the component from AlarmClockLocator is used.
        // If none is known, the standard show-alarms action is used.
        if (!StringUtils.isBlank(primaryPackage)) {
            nextIntent = context.getPackageManager().getLaunchIntentForPackage(primaryPackage);
            if (nextIntent != null) {
                nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                setActivityClick(context, WeatherClockHoulyDayWidget4x3.class, nextIntent, rv, R.id.time);
            } else {
                Intent alarmIntent = new Intent();
                ComponentName cn = AlarmClockLocator.findAlarmClockComponent(context);
                alarmIntent.setComponent(cn);
                setActivityClick(context, WeatherClockHoulyDayWidget4x3.class, alarmIntent, rv, R.id.time);
            }
        } else {
            nextIntent = new Intent(
                   AlarmClock.ACTION_SHOW_ALARMS);
            setActivityClick(context, WeatherClockHoulyDayWidget4x3.class, nextIntent, rv, R.id.time);
        }

        // If secondaryPackage is set but has no launch intent, no date tap is bound in this call.
        if (!StringUtils.isBlank(secondaryPackage)) {
            nextIntent = context.getPackageManager().getLaunchIntentForPackage(secondaryPackage);
            if (nextIntent != null) {
                nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                setActivityClick(context, WeatherClockHoulyDayWidget4x3.class, nextIntent, rv, R.id.date);
            }
        } else {
           nextIntent=AppUtils.getMarketIntent(context);
            setActivityClick(context, WeatherClockHoulyDayWidget4x3.class, nextIntent, rv, R.id.date);
        }

        // A single MainActivity intent serves every weather area below. Since the request code and
        // intent are the same, all six views share one pending intent carrying the current city
        // id.
        nextIntent = new Intent(context, MainActivity.class);
        nextIntent.setAction("widget.main");
        nextIntent.putExtra("from_widget_in", true);
        if (weatherData != null)
            nextIntent.putExtra("cityid", weatherData.getCityId());
        nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setActivityClick(context, WeatherClockHoulyDayWidget4x3.class, nextIntent, rv, R.id.weekBtn);
        setActivityClick(context, WeatherClockHoulyDayWidget4x3.class, nextIntent, rv, R.id.cLoading);
        setActivityClick(context, WeatherClockHoulyDayWidget4x3.class, nextIntent, rv, R.id.weather_notice);
        setActivityClick(context, WeatherClockHoulyDayWidget4x3.class, nextIntent, rv, R.id.rain_cloud);
        setActivityClick(context, WeatherClockHoulyDayWidget4x3.class, nextIntent, rv, R.id.city_layout);
        setActivityClick(context, WeatherClockHoulyDayWidget4x3.class, nextIntent, rv, R.id.layout_weather_chart);

        // Alert tap opens AlertActivity with the same "widget.main" action and, when known, the
        // city id, so it can show that city's alerts.
        Intent alertIntent = new Intent(context, AlertActivity.class);
        alertIntent.setAction("widget.main");
        // 如果设置了城市
        if (weatherData != null)
            alertIntent.putExtra("cityid", weatherData.getCityId());
        alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setActivityClick(context, WeatherClockHoulyDayWidget4x3.class, alertIntent, rv, R.id.alarm_notice);
        // 点击刷新
        setBroadcastClick(context, WeatherClockHoulyDayWidget4x3.class, "com.telsatec.compass.widget.WeatherClockHoulyDayWidget4x3.refresh", rv,
                R.id.loading);
    }

    /**
     * 填充Widget内容，需要刷新时显示加载状态
     */
    public final void populateViews(RemoteViews rv, Context context) {

        // Reloaded on every build, so the content shown comes from WeatherStorage rather than from
        // whatever the field held before.
        weatherData = WeatherStorage.getDefaultCity(context);
        if (needsRefresh) {
            // Cleared before showLoading calls loadData. When weatherData is null, loadData
            // rebuilds synchronously through updateAllWidgets; that nested build then takes the
            // normal branch instead of looping back into loading.
            needsRefresh = false;
            showLoading(rv, context);
        } else if (!needsRefresh) {
            updateWeatherViews(rv, context);
            updateTimeAndDate(context, rv);
            applyBackground(rv, context);

            applyTextColor(rv);
            // 去掉加载
            RemoteViews loadview = new RemoteViews(
                    context.getPackageName(), R.layout.widget_reload);
            // Replaces the spinner layout that showLoading may have placed in the loading
            // container with the idle reload icon tinted to textColor.
            rv.removeAllViews(R.id.loading);
            Bitmap reload = BitmapTinter.tint(new SoftReference<>(BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_refresh)).get(), Color.parseColor(textColor));
            loadview.setImageViewBitmap(R.id.ivReload, reload);
            rv.addView(R.id.loading, loadview);
        }
    }

    /**
     * Inner class, so it writes the outer static cityId and calls the outer requestFetch. The
     * WeakReference lets a message be ignored once the context is gone.
     */
    public class CityHandler extends Handler {
        public WeakReference<Context> contextRef;

        public CityHandler(Context context) {
            contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            if (contextRef.get() != null) {
                // A what of 3 only records the city id. A what of 1 also stores a location city in
                // WeatherStorage, stamped with the current time and the location flag. Any message
                // handled while the context is alive, including other what values, ends in
                // requestFetch.
                if (msg.what == 3) {
                    //获取
                    cityId = msg.getData().getString("cityid");
                } else if (msg.what == 1) {
                    String cityName = msg.getData().getString("city");
                    cityId = msg.getData().getString("cityid");
                    WeatherReport tempWeatherData = new WeatherReport();
                    tempWeatherData.setCityName(cityName);
                    tempWeatherData.setCityId(cityId);
                    tempWeatherData.setCurrentDateTime(System.currentTimeMillis());
                    tempWeatherData.setIsLocation(true);
                    WeatherStorage.addLocationCity(contextRef.get(), tempWeatherData);
                }
                requestFetch(contextRef.get());
            }
        }
    }

    public CityHandler handler;

    /**
     * 加载数据
     */
    public final void loadData(Context context) {
        // With no stored city, it only rebuilds, which shows the placeholder. A location city is
        // located first, and CityHandler fetches when the location result arrives. Any other city
        // is fetched at once.
        if (weatherData == null) {
            updateAllWidgets(context);
        } else {
            if (weatherData.getIsLocation()) {
                handler = new CityHandler(context);
                CityLocator cityLocationTask = new CityLocator(context, handler);
                cityLocationTask.startLocation(context);
            } else {
                requestFetch(context);
            }
        }
    }

    /**
     * 请求服务器
     */
    public final void requestFetch(final Context context) {
        // Both callbacks end in updateAllWidgets, so a failed fetch still replaces the loading
        // view. Only a successful result replaces weatherData, and a false result or failure also
        // shows a long toast.
        WeatherUpdateTask weatherUpdateTask = new WeatherUpdateTask(context, new WeatherUpdateTask.WeatherUpdateListener() {
            @Override
            public void onUpdateFinished(Boolean result, WeatherReport weatherData) {
                if (result) {
                    WeatherClockHoulyDayWidget4x3.this.weatherData = weatherData;
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.update_weather_failure), Toast.LENGTH_LONG).show();
                }
                updateAllWidgets(context);

            }

            @Override
            public void onUpdateFailed() {
                updateAllWidgets(context);
                Toast.makeText(context, context.getResources().getString(R.string.update_weather_failure), Toast.LENGTH_LONG).show();
            }
        });
        weatherUpdateTask.execute();
    }

    /**
     * 更新天气View
     */
    public final void updateWeatherViews(RemoteViews rv, Context context) {
        // Icon index used when there are no current conditions or their icon string is blank.
        int mTypeIndex = 1;
        // With no report, only the placeholder is visible. Content and the refresh area are
        // hidden, and nothing else is updated.
        if (weatherData == null) {
            rv.setViewVisibility(R.id.cLoading, View.VISIBLE);
            rv.setViewVisibility(R.id.contentView, View.GONE);
            rv.setViewVisibility(R.id.loading, View.GONE);
            return;
        }
        // 预警信息
        if (weatherData.getAlerts() != null && weatherData.getAlerts().size() > 0) {
            rv.setViewVisibility(R.id.alarm_notice, View.VISIBLE);
            WeatherReport.WeatherAlert alertInfo = weatherData.getAlerts().get(0);
            rv.setTextViewText(R.id.alarm_notice, alertInfo.getName());
            rv.setInt(R.id.alarm_notice, "setBackgroundResource", WeatherTextHelper.getAlertIconByItem(alertInfo));

        } else {
            rv.setViewVisibility(R.id.alarm_notice, View.GONE);
        }
        // 小时
        //折线图
        WeatherWidgetHourlyView hourlyView = new WeatherWidgetHourlyView(context);
        hourlyView.setShowData(WeatherAdapter.buildHourlyItems(weatherData));
        rv.setBitmap(R.id.layout_weather_chart, "setImageBitmap", WidgetUtils.captureViewBitmap(hourlyView));

        // 默认城市不为空时刷新UI
        if (weatherData != null && !StringUtils.isBlank(weatherData.getCityName())) {

            WeatherInfo wea = weatherData.getCurrentConditions();
            List<DailyWeather> forecastList = weatherData.getForecastConditions();
            if (wea != null) {
                // 更新时间
                if (settings.getUpdateTimeSwitch()) {
                    rv.setViewVisibility(R.id.updatetime, View.VISIBLE);
                    // The update time is in seconds, so it is multiplied by 1000 for milliseconds
                    // before formatting as HH:mm. A non-numeric value makes Long.valueOf throw.
                    rv.setTextViewText(R.id.updatetime, "更新" + DateUtils.formatTime(Long.valueOf(wea.getUpdateTime()) * 1000, "HH:mm"));
                } else {
                    rv.setViewVisibility(R.id.updatetime, View.GONE);
                }
                if (settings.getRainTipSwitch()) {
                    rv.setViewVisibility(R.id.rain_cloud, View.VISIBLE);
                    //  彩云 口罩
                    String tipInfo = wea.getTips();
                    // When the tip contains any of three fixed keywords, it is replaced by a fixed
                    // no-snow or no-rain sentence, chosen by whether it mentions snow or rain. If
                    // it mentions neither, the text is not set in this build.
                    if (!StringUtils.isBlank(tipInfo) && (tipInfo.contains("彩云") || tipInfo.contains("口罩") || tipInfo.contains("未来两小时"))) {
                        if (wea.getTips().contains("雪")) {
                            rv.setTextViewText(R.id.rain_cloud, "未来两个小时不会下雪，放心出门吧");
                        } else if (wea.getTips().contains("雨")) {
                            rv.setTextViewText(R.id.rain_cloud, "未来两个小时不会下雨，放心出门吧");
                        }
                    } else {
                        rv.setTextViewText(R.id.rain_cloud, wea.getTips());
                    }

                } else {
                    rv.setViewVisibility(R.id.rain_cloud, View.GONE);
                }
                // AQI
                rv.setViewVisibility(R.id.aqi, View.GONE);
                if (settings.getAqiSwitch() && !StringUtils.isBlank(wea.getValue())) {
                    rv.setViewVisibility(R.id.aqi, View.VISIBLE);
                    int aqiValue = Integer.parseInt(wea.getValue());
                    // A value of 0 shows an empty label with a transparent background. Any other
                    // value gets WeatherTextHelper text with a fixed substring removed and a
                    // background matched to the value.
                    if (aqiValue == 0) {
                        rv.setTextViewText(R.id.aqi, "");
                        rv.setInt(R.id.aqi, "setBackgroundColor", 0);
                    } else {
                        rv.setTextViewText(R.id.aqi, WeatherTextHelper.getTemperatureRangeText(context, aqiValue).replace("污染", ""));
                        rv.setInt(R.id.aqi, "setBackgroundResource", WeatherTextHelper.getHumidityIconRes(aqiValue));
                    }
                }

                // 温度
                rv.setTextViewText(R.id.currenttemp, wea.getTemp());
                // 天气描述
                rv.setTextViewText(R.id.weather_description, wea.getWeather());

                rv.setTextViewText(R.id.humidity, context.getResources().getString(R.string.hunmidity_label) + wea.getHumidity() + "%");
                // 风向。风力
                rv.setTextViewText(R.id.wind,
                        wea.getWindDirect() + wea.getWindPower() + context.getResources().getString(R.string.wind_level_unit));

                if (!StringUtils.isBlank(wea.getIcon()))
                    mTypeIndex = Integer.parseInt(wea.getIcon());
            }
            // Set even when current conditions are missing; then index 1 supplies the default
            // icon.
            rv.setInt(R.id.currenticon, "setBackgroundResource", Integer.valueOf(WeatherCodes.getIconResource(mTypeIndex)));
            if (weatherData.getIsLocation()) {
                // Location cities show the name from CityNameResolver rather than the stored name,
                // plus a location icon tinted to textColor.
                rv.setViewVisibility(R.id.location_icon, View.VISIBLE);
                rv.setTextViewText(R.id.city, CityNameResolver.resolveCityName(context));
                Bitmap location = BitmapTinter.tint(new SoftReference<>(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.weather_location_icon)).get(), Color.parseColor(textColor));
                rv.setImageViewBitmap(R.id.location_icon, location);
            } else {
                rv.setTextViewText(R.id.city, weatherData.getCityName());
                rv.setViewVisibility(R.id.location_icon, View.GONE);
            }
            // Each forecast date is split on "-" and needs at least three parts. The month part is
            // reduced by one because Calendar months start at 0, so "03" becomes index 2. Only the
            // date fields are set, so calDay1 keeps the current time of day for daysBetween.
            if (forecastList != null) {
                for (int index = 0; index < forecastList.size(); index++) {
                    DailyWeather forecastConditions = forecastList.get(index);
                    String dateTime = forecastConditions.getDate();
                    if (!StringUtils.isBlank(dateTime) && dateTime.contains("-")) {
                        String[] date = dateTime.split("-");
                        if (date != null && date.length > 2) {
                            int year = Integer.parseInt(date[0]);
                            int month = Integer.parseInt(date[1]) - 1;
                            int day = Integer.parseInt(date[2]);
                            Calendar calDay1 = Calendar.getInstance();
                            calDay1.set(Calendar.YEAR, year);
                            calDay1.set(Calendar.MONTH, month);
                            calDay1.set(Calendar.DAY_OF_MONTH, day);
                            int distanceDay = DateUtil.daysBetween(Calendar.getInstance(),
                                    calDay1);
                            // Parsed for every dated entry, even those outside the four slots, so
                            // a non-numeric image code throws here.
                            int iconIndex = Integer.valueOf(forecastConditions.getImgDay());
                            String week = DateUtils.getLocalizedWeekday(this.context, calDay1.get(Calendar.DAY_OF_WEEK));
                            // A distance of 0 to 3 days fills slots 1 to 4 as "night ~ day℃". Slot
                            // 1 gets only the temperature, slot 2 a fixed "tomorrow" label, and
                            // slots 3 and 4 the localized weekday. Other distances are skipped.
                            if (distanceDay == 0) {
                                rv.setTextViewText(R.id.perhour1_temp, forecastConditions.getTempNight() + " ~ "
                                        + forecastConditions.getTempDay() + "℃");
                            } else if (distanceDay == 1) {
                                rv.setTextViewText(R.id.perhour2_temp, forecastConditions.getTempNight() + " ~ "
                                        + forecastConditions.getTempDay() + "℃");
                                rv.setInt(R.id.iv_perhour2, "setBackgroundResource", WeatherCodes.getIconResource(iconIndex));
                                rv.setTextViewText(R.id.perhour2_day, "明天");
                            } else if (distanceDay == 2) {
                                rv.setTextViewText(R.id.perhour3_temp, forecastConditions.getTempNight() + " ~ "
                                        + forecastConditions.getTempDay() + "℃");
                                rv.setInt(R.id.iv_perhour3, "setBackgroundResource", WeatherCodes.getIconResource(iconIndex));
                                rv.setTextViewText(R.id.perhour3_day, week);
                            } else if (distanceDay == 3) {
                                rv.setTextViewText(R.id.perhour4_temp, forecastConditions.getTempNight() + " ~ "
                                        + forecastConditions.getTempDay() + "℃");
                                rv.setInt(R.id.iv_perhour4, "setBackgroundResource", WeatherCodes.getIconResource(iconIndex));
                                rv.setTextViewText(R.id.perhour4_day, week);
                            }
                        }
                    }
                }

            } else {
                // Without a forecast, only slot 1 is cleared; slots 2 to 4 keep their earlier
                // values.
                rv.setTextViewText(R.id.perhour1_temp, "");
            }
            // The refresh area is made visible along with the content, because the null-report
            // path hides it.
            rv.setViewVisibility(R.id.contentView, View.VISIBLE);
            rv.setViewVisibility(R.id.loading, View.VISIBLE);
            rv.setViewVisibility(R.id.cLoading, View.GONE);
        }
    }

    /**
     * 更新闹钟View
     */
    public final void updateTimeAndDate(Context context, RemoteViews rv) {
        long currentTime = System.currentTimeMillis();
        Calendar currentCal = Calendar.getInstance();
        currentCal.setTimeInMillis(currentTime);
        int hour = currentCal.get(Calendar.HOUR_OF_DAY);
        String min = DateUtils.padTwoDigits(currentCal.get(Calendar.MINUTE));
        // The returned value is discarded.
        Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        // The time text is written only below API 17. On later versions this method leaves
        // R.id.time as the layout defines it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (DateFormat.is24HourFormat(context)) {
                rv.setTextViewText(R.id.time,
                        DateUtils.padTwoDigits(hour) + ":" + DateUtils.trimTimeString(min));
            } else {
                // Calendar.HOUR gives 0 to 11, so 0 is shown as 12 for the hour after midnight or
                // noon.
                hour = currentCal.get(Calendar.HOUR);
                if (hour == 0) {
                    hour = 12;
                }
                rv.setTextViewText(R.id.time,
                        DateUtils.padTwoDigits(hour) + ":" + DateUtils.trimTimeString(min));
            }
        }
        // The AM/PM view is always made invisible, even in 12-hour mode.
        rv.setViewVisibility(R.id.am_pm, View.INVISIBLE);
        // 农历
        LunarCalendar lunarCalendar = new LunarCalendar(currentCal);
        // Builds "weekday M月D日 lunar date". One is added to the month because Calendar months
        // start at 0, so index 2 shows as 3月.
        String info = DateUtil.getTodayWeekdayName() + " " + (currentCal.get(Calendar.MONTH) + 1) + "月"
                + currentCal.get(Calendar.DATE) + "日 " + lunarCalendar.getLunarDate();
        rv.setTextViewText(R.id.date, info);
    }

    /**
     * 背景
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("WrongConstant")
    public final void applyBackground(RemoteViews rv, Context context) {
        // A new preferences object is made so background mode, alpha and colour are read fresh on
        // each build.
        settings = new WidgetPreferences(context);
        backgroundMode = settings.getWidgetBg();
        // Converts a 0–100 percentage to a 0–255 alpha, truncating. For example, 50 gives
        // 50*255/100 = 127.5, which becomes 127.
        int alpha = (int) (((float) settings.getWidgetBgAlpha()) * 255 / 100);
        if (backgroundMode == 2) {
            int iconId = 0;
            if (weatherData != null && weatherData.getCurrentConditions() != null && !StringUtils.isBlank(weatherData.getCurrentConditions().getIcon())) {
                // Picks a weather image from the current icon code, with a flag from
                // isActiveTodayWindow. When no icon is available, a fixed fine-weather image is
                // used.
                boolean isSunset = WeatherTextHelper.isActiveTodayWindow(weatherData);
                iconId = WeatherTextHelper.getWeatherIconRes(context, weatherData.getCurrentConditions().getIcon(), isSunset);
                rv.setInt(R.id.bg_imager, "setBackgroundResource", iconId);
            } else {
                iconId = R.drawable.weather_fine_color1;
                rv.setInt(R.id.bg_imager, "setBackgroundResource", iconId);
            }
        } else if (backgroundMode == 0
                || backgroundMode == 1
                || backgroundMode == 3) {
            GradientDrawable myGradientDrawable = new GradientDrawable();
            myGradientDrawable.setShape(GradientDrawable.RECTANGLE);
            myGradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
            myGradientDrawable.setCornerRadius(20);
            // The panel is drawn at screen width by 300 dp with a 20 px corner radius and then
            // rounded again by BitmapUtils. Modes 0 and 1 override the preference colour with
            // opaque black or white, and every mode gets the computed alpha.
            int w = AppUtils.getScreenWidth(context);
            int h = (int) (AppUtils.getDensity(context) * 300);
            myGradientDrawable.setSize(w, h);
            int color = settings.getWidgetBgColor();
            if (backgroundMode == 0)
                color = 0xff000000;
            else if (backgroundMode == 1)
                color = 0xffffffff;
            myGradientDrawable.setColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
            Bitmap backGroundBitmap = BitmapUtils.roundCorners(BitmapUtils.drawableToBitmap(myGradientDrawable), 20);
            rv.setImageViewBitmap(R.id.bg_imager, backGroundBitmap);
        } else {
            // Any mode other than 0 to 3 clears the background image.
            rv.setImageViewResource(R.id.bg_imager, 0);
        }
    }

    /**
     * 设置字体颜色
     */
    public final void applyTextColor(RemoteViews rv) {
        // Each call parses textColor again, so an unparsable preference throws here, after the
        // weather views are already filled.
        rv.setTextColor(R.id.time, Color.parseColor(textColor));
        rv.setTextColor(R.id.date, Color.parseColor(textColor));
        rv.setTextColor(R.id.currenttemp, Color.parseColor(textColor));
        rv.setTextColor(R.id.temp, Color.parseColor(textColor));
        rv.setTextColor(R.id.city, Color.parseColor(textColor));
        rv.setTextColor(R.id.updatetime, Color.parseColor(textColor));
        rv.setTextColor(R.id.weather_description, Color.parseColor(textColor));
        rv.setTextColor(R.id.humidity, Color.parseColor(textColor));
        rv.setTextColor(R.id.wind, Color.parseColor(textColor));
        rv.setTextColor(R.id.perhour2_day, Color.parseColor(textColor));
        rv.setTextColor(R.id.perhour3_day, Color.parseColor(textColor));
        rv.setTextColor(R.id.perhour4_day, Color.parseColor(textColor));
        rv.setTextColor(R.id.perhour1_temp, Color.parseColor(textColor));
        rv.setTextColor(R.id.perhour2_temp, Color.parseColor(textColor));
        rv.setTextColor(R.id.perhour3_temp, Color.parseColor(textColor));
        rv.setTextColor(R.id.perhour4_temp, Color.parseColor(textColor));
        rv.setTextColor(R.id.rain_cloud, Color.parseColor(textColor));

        // For example, "#ffffff" gives "#3fffffff", the same colour at alpha 0x3f, used for the
        // chart background and the divider line.
        String lineColor = "#3f" + textColor.replace("#", "");

        rv.setInt(R.id.hourTemp4x3, "setBackgroundColor", Color.parseColor(lineColor));
        rv.setInt(R.id.line1, "setBackgroundColor", Color.parseColor(lineColor));
    }

    /**
     * Swaps the loading container's child for the spinner layout, tinted to textColor, and sets a
     * progress message. It then calls loadData, which rebuilds either immediately or after a
     * location or fetch callback.
     */
    public final void showLoading(RemoteViews rv, Context context) {
        RemoteViews reLoadview = new RemoteViews(
                context.getPackageName(), R.layout.widget_reload_loading);
        rv.removeAllViews(R.id.loading);
        Bitmap reload = BitmapTinter.tint(new SoftReference<>(BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_refresh)).get(), Color.parseColor(textColor));
        reLoadview.setImageViewBitmap(R.id.ivReload, reload);
        rv.addView(R.id.loading, reLoadview);
        rv.setTextViewText(R.id.updatetime, "正在更新数据...");
        loadData(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reset on every broadcast so a previous city switch does not suppress later rebuilds.
        defaultCityChanged = false;
        if (intent.getAction() != null && intent.getAction().equals(
                "com.telsatec.compass.widget.WeatherClockHoulyDayWidget4x3.refresh")) {
            needsRefresh = true;
        } else if ("com.telsatec.compass.WeatherClockHoulyDayWidget4x3.update.default.city".equals(
                intent.getAction())) {
            needsRefresh = false;
            defaultCityChanged = true;
            // Moves storage to the next city. No rebuild happens in this call, though
            // super.onReceive still dispatches any standard widget action.
            WeatherStorage.switchToNextCity(context);
        } else {
            needsRefresh = false;
        }
        // Every broadcast other than the city switch rebuilds all instances before super.onReceive
        // dispatches standard actions such as onUpdate.
        if (!defaultCityChanged)
            updateAllWidgets(context);
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.context = context;
        // One RemoteViews is built once and applied to all the given ids together.
        appWidgetManager.updateAppWidget(appWidgetIds,
                buildViews(context));

    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
        // Runs when the first instance of this widget is added. It enables the WidgetReceiver
        // component, and DONT_KILL_APP keeps the running process alive during the change.
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName("com.telsatec.compass",
                        "com.telsatec.compass.receiver.WidgetReceiver"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onDisabled(Context context) {
    }
}
