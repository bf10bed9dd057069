/*
 * Drives a 4x2 home-screen weather widget: a rebuild reads the default city from WeatherStorage
 * and fills a RemoteViews layout with current conditions, an alert badge and three forecast slots.
 * It then applies the background and text colour from preferences, wires the click intents and
 * pushes the result to the placed instances. Rebuilds start either from onUpdate or from onReceive
 * through refreshAll, updateWidget and buildRemoteViews. Tapping the refresh area broadcasts a
 * custom action that sets isClickRefresh, so the next build shows a loading state and calls
 * loadWeather. loadWeather either gets a position through CityLocator and LocationHandler or runs
 * WeatherUpdateTask directly, and each of these paths ends in another refreshAll.
 */
package com.telsatec.compass.widget;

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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.telsatec.compass.R;

import com.telsatec.compass.AlertActivity;
import com.telsatec.compass.MainActivity;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

import settings.WidgetPreferences;

import app.util.AppUtils;
import app.util.BitmapUtils;
import app.util.DateUtil;
import app.util.StringUtils;
import app.util.BitmapTinter;
import app.util.WeatherTextHelper;
import app.util.CityNameResolver;

import app.weather.CityLocator;
import app.weather.WeatherReport;
import app.weather.DailyWeather;
import app.weather.DateUtils;
import app.weather.WeatherCodes;
import app.weather.WeatherInfo;
import weather.WeatherStorage;
import app.weather.WeatherUpdateTask;

/**
 * Fields are instance state shared by the build methods; buildRemoteViews sets context,
 * preferences and textColor before the binding steps read them.
 */
public class WeatherDayWidget4x2 extends AppWidgetProvider {
    /**
     * Set by onUpdate and buildRemoteViews; bindWeatherData reads it as this.context to decode the
     * location icon.
     */
    public Context context;
    /**
     * Holds the LocationHandler created by loadWeather for a location city.
     */
    public LocationHandler handler;
    /**
     * Reloaded from WeatherStorage.getDefaultCity at the start of each refreshContent; null means
     * no city is stored and the add-weather prompt is shown.
     */
    public WeatherReport weather = null;

    /**
     * Set in onReceive for the refresh action and cleared by the first refreshContent that sees
     * it, which then shows the loading state instead of the data.
     */
    public boolean isClickRefresh = false;

    /**
     * Background mode, read from preferences in applyBackground: 2 is the weather picture, 0
     * black, 1 white, 3 the preference colour; any other value clears the image.
     */
    public int widgetBg = 2;
    public WidgetPreferences preferences;
    /**
     * Static, so it is shared by all instances of this provider; written by LocationHandler from
     * location results.
     */
    public static String cityId;
    /**
     * Must be #RRGGBB, because applyTextColors prefixes an alpha byte to its six digits.
     * Overwritten from preferences in each buildRemoteViews.
     */
    public String textColor = "#ffffff";

    /**
     * Binds a view to an explicit broadcast aimed at cls, so the action reaches that receiver's
     * onReceive. Request code 0 means calls with the same component and action share one
     * PendingIntent.
     */
    public static void setBroadcastClick(Context context,Class<?> cls,String action,RemoteViews mRemoteViews,final int id){
        Intent broadIntent = new Intent();
        broadIntent.setComponent(new ComponentName(context, cls));
        broadIntent.setAction(action);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, broadIntent, 0);
        mRemoteViews.setOnClickPendingIntent(id, pi);
    }

    /**
     * Picks the background by mode. Alpha comes from a 0–100 percentage: 50 gives 255*50/100 =
     * 127.5, truncated to 127. Mode 2 needs weather with a non-blank icon and otherwise falls back
     * to a fixed drawable. Modes 0, 1 and 3 draw a rounded rectangle, screen width by 180 dp, and
     * push it as a bitmap.
     */
    @SuppressLint("WrongConstant")
    public final void applyBackground(RemoteViews views, Context context) {
        widgetBg = preferences.getWidgetBg();
        int widgetBgAlpha = (int) (255 * preferences.getWidgetBgAlpha() / 100.0f);
        if (widgetBg == 2) {
            if (weather == null || weather.getCurrentConditions() == null || StringUtils.isBlank(weather.getCurrentConditions().getIcon())) {
                views.setInt(R.id.widget_bg_img, "setBackgroundResource", R.drawable.weather_fine_color1);
                return;
            }
            views.setInt(R.id.widget_bg_img, "setBackgroundResource", WeatherTextHelper.getWeatherIconRes(context, weather.getCurrentConditions().getIcon(), WeatherTextHelper.isActiveTodayWindow(weather)));
            return;
        } else if (widgetBg == 0 || widgetBg == 1 || widgetBg == 3) {
            GradientDrawable bgDrawable = new GradientDrawable();
            bgDrawable.setShape(GradientDrawable.RECTANGLE);
            bgDrawable.setGradientType(GradientDrawable.RECTANGLE);
            bgDrawable.setCornerRadius(20f);
            bgDrawable.setSize(AppUtils.getScreenWidth(context), (int) (180 * AppUtils.getDensity(context)));
            int widgetBgColor = preferences.getWidgetBgColor();
            if (widgetBg == 0) {
                // -16777216 is 0xFF000000, so red, green and blue are all 0; only those channels
                // are used, combined with the preference alpha.
                widgetBgColor = -16777216;
            } else if (widgetBg == 1) {
                // -1 is 0xFFFFFFFF, giving 255 for each colour channel.
                widgetBgColor = -1;
            }
            bgDrawable.setColor(Color.argb(widgetBgAlpha, Color.red(widgetBgColor), Color.green(widgetBgColor), Color.blue(widgetBgColor)));
            views.setImageViewBitmap(R.id.widget_bg_img, BitmapUtils.roundCorners(BitmapUtils.drawableToBitmap(bgDrawable), 20.0f));
            return;
        } else {
            // Resource id 0 leaves the image view without content for unknown modes.
            views.setImageViewResource(R.id.widget_bg_img, 0);
            return;
        }
    }



    /**
     * Applies the single text colour to every text view, forecast slots and tip line included.
     */
    public final void applyTextColors(RemoteViews views) {
        views.setTextColor(R.id.curr_temp, Color.parseColor(textColor));
        views.setTextColor(R.id.curr_temp_du, Color.parseColor(textColor));
        views.setTextColor(R.id.city, Color.parseColor(textColor));
        views.setTextColor(R.id.update_time, Color.parseColor(textColor));
        views.setTextColor(R.id.curr_condition, Color.parseColor(textColor));
        views.setTextColor(R.id.humidity_text, Color.parseColor(textColor));
        views.setTextColor(R.id.wind_text, Color.parseColor(textColor));
        views.setTextColor(R.id.high_low_temp, Color.parseColor(textColor));
        views.setTextColor(R.id.hit_layout, Color.parseColor(textColor));
        views.setTextColor(R.id.time1, Color.parseColor(textColor));
        views.setTextColor(R.id.high_low_temp1, Color.parseColor(textColor));
        views.setTextColor(R.id.time2, Color.parseColor(textColor));
        views.setTextColor(R.id.high_low_temp2, Color.parseColor(textColor));
        views.setTextColor(R.id.time3, Color.parseColor(textColor));
        views.setTextColor(R.id.high_low_temp3, Color.parseColor(textColor));
        // Builds a translucent variant for the divider lines: "#ffffff" becomes "#3fffffff", alpha
        // 0x3f (63 of 255).
        String fontcolor = "#3f" + textColor.replace("#", "");
        views.setInt(R.id.line, "setBackgroundColor", Color.parseColor(fontcolor));
        views.setInt(R.id.line1, "setBackgroundColor", Color.parseColor(fontcolor));
    }

    /**
     * Wires taps: five areas open MainActivity with from_widget_in and the current city id, the
     * alert badge opens AlertActivity, and the refresh area sends the refresh broadcast that
     * onReceive handles. The activity bindings go through setActivityClick, which pushes the views
     * to placed instances on each call.
     */
    public final void bindClickIntents(RemoteViews views, Context context) {
        new Intent();

        Intent mainActivityIntent = new Intent(context, MainActivity.class);
        mainActivityIntent.setAction("widget.main");
        mainActivityIntent.putExtra("from_widget_in", true);
        if (weather != null) {
            mainActivityIntent.putExtra("cityid", weather.getCityId());
        }
        mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setActivityClick(context, WeatherDayWidget4x2.class, mainActivityIntent, views, R.id.weather_layout);
        setActivityClick(context, WeatherDayWidget4x2.class, mainActivityIntent, views, R.id.add_weather);
        setActivityClick(context, WeatherDayWidget4x2.class, mainActivityIntent, views, R.id.future_view);
        setActivityClick(context, WeatherDayWidget4x2.class, mainActivityIntent, views, R.id.hit_layout);
        setActivityClick(context, WeatherDayWidget4x2.class, mainActivityIntent, views, R.id.city_layout);

        // A separate intent whose component differs from the MainActivity one, so it gets its own
        // PendingIntent despite the shared request code 0.
        mainActivityIntent = new Intent(context, AlertActivity.class);
        mainActivityIntent.setAction("widget.main");
        if (weather != null) {
            mainActivityIntent.putExtra("cityid", weather.getCityId());
        }
        mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setActivityClick(context, WeatherDayWidget4x2.class, mainActivityIntent, views, R.id.alarm_text);
        setBroadcastClick(context,WeatherDayWidget4x2.class,"com.telsatec.compass.widget.WeatherDayWidget4x2.refresh",views,R.id.refresh_layout);
    }

    /**
     * Loading state: swaps the refresh button for the loading layout, tints its icon in the text
     * colour, shows an updating message, then starts loadWeather. The other views of the freshly
     * inflated layout keep their layout defaults in this build.
     */
    public final void showUpdatingState(RemoteViews views, Context context) {
        RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_reload_loading);
        views.removeAllViews(R.id.refresh_layout);
        mRemoteViews.setImageViewBitmap(R.id.new_refresh, BitmapTinter.tint(new SoftReference<>(BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_refresh)).get(), Color.parseColor(textColor)));
        views.addView(R.id.refresh_layout, mRemoteViews);
        views.setTextViewText(R.id.update_time, "正在更新数据...");
        loadWeather(context);
    }

    /**
     * Chooses how to refresh: with no stored city it just rebuilds, which shows the add-weather
     * prompt. A location city first needs a position from CityLocator, reported to
     * LocationHandler, and a fixed city goes straight to WeatherUpdateTask.
     */
    public final void loadWeather(Context context) {
        if (weather == null) {
            refreshAll(context);
        } else if (weather.getIsLocation()) {
            handler = new LocationHandler(context);
            new CityLocator(context, handler).startLocation(context);
        } else {
            requestWeatherUpdate(context);
        }
    }

    /**
     * Runs the asynchronous update and rebuilds the placed instances on success and on both
     * failure callbacks, so the loading state is replaced; failures also show a toast.
     */
    public final void requestWeatherUpdate(final Context context){
        new WeatherUpdateTask(context, new WeatherUpdateTask.WeatherUpdateListener() {
            @Override
            public void onUpdateFinished(Boolean isSuccess, WeatherReport weatherdata) {
                if(isSuccess){
                    // refreshAll reloads weather from WeatherStorage in refreshContent, so the
                    // value set here is replaced on the next build.
                    weather = weatherdata;
                }
                else{
                    Toast.makeText(context, context.getResources().getString(R.string.update_weather_failure), Toast.LENGTH_LONG).show();
                }
                refreshAll(context);
            }

            @Override
            public void onUpdateFailed() {
                refreshAll(context);
                Toast.makeText(context, context.getResources().getString(R.string.update_weather_failure), Toast.LENGTH_LONG).show();

            }
        }).execute();
    }


    /**
     * Fills the data views from weather. Null weather shows only the add-weather prompt and hides
     * the data and refresh areas. A blank city name skips everything after the alert badge,
     * including the visibility changes at the end.
     */
    public final void bindWeatherData(RemoteViews views, Context context) {
        WeatherReport.WeatherAlert alert;
        String date;
        if (weather == null) {
            views.setViewVisibility(R.id.add_weather, View.VISIBLE);
            views.setViewVisibility(R.id.weather_info_layout, View.GONE);
            views.setViewVisibility(R.id.refresh_layout, View.GONE);
            return;
        }
        // Only the first alert is shown: its name plus a warning suffix is the text, and the alert
        // item picks the background.
        if (weather.getAlerts() == null || weather.getAlerts().size() <= 0) {
            views.setViewVisibility(R.id.alarm_text, View.GONE);
        } else {
            views.setViewVisibility(R.id.alarm_text, View.VISIBLE);
            alert = weather.getAlerts().get(0);
            views.setTextViewText(R.id.alarm_text, alert.getName() + "预警");
            views.setInt(R.id.alarm_text, "setBackgroundResource", WeatherTextHelper.getAlertIconByItem(alert));
        }
        if (weather != null && !StringUtils.isBlank(weather.getCityName())) {
            WeatherInfo w = weather.getCurrentConditions();
            List<DailyWeather> dayList = weather.getForecastConditions();
            // Icon code used when conditions are missing or their icon is blank.
            int imgSunWeat = 1;
            if (w != null) {
                if (preferences.getUpdateTimeSwitch()) {
                    views.setViewVisibility(R.id.update_time, View.VISIBLE);
                    // The stored update time is in seconds; multiplying by 1000 gives milliseconds
                    // for formatting as hours and minutes.
                    views.setTextViewText(R.id.update_time, "更新" + DateUtils.formatTime(Long.valueOf(w.getUpdateTime()) * 1000L, "HH:mm"));
                } else {
                    views.setViewVisibility(R.id.update_time, View.GONE);
                }

                if (preferences.getRainTipSwitch()) {
                    views.setViewVisibility(R.id.hit_layout, View.VISIBLE);
                    // Tips that are blank or contain none of the three marker phrases are shown
                    // unchanged. Tips with a marker become a fixed no-snow message if they mention
                    // snow, else a fixed no-rain message if they mention rain; otherwise the text
                    // view keeps its layout text.
                    if (StringUtils.isBlank(w.getTips()) || !(w.getTips().contains("彩云") || w.getTips().contains("口罩") || w.getTips().contains("未来两小时"))) {
                        views.setTextViewText(R.id.hit_layout, w.getTips());
                    } else if (w.getTips().contains("雪")) {
                        views.setTextViewText(R.id.hit_layout, "未来两个小时不会下雪，放心出门吧");
                    } else if (w.getTips().contains("雨")) {
                        views.setTextViewText(R.id.hit_layout, "未来两个小时不会下雨，放心出门吧");
                    }
                } else {
                    views.setViewVisibility(R.id.hit_layout, View.GONE);
                }

                // Hidden first, so the badge stays hidden when the switch is off or the value is
                // blank.
                views.setViewVisibility(R.id.quality_text, View.GONE);
                if (preferences.getAqiSwitch() && !StringUtils.isBlank(w.getValue())) {
                    views.setViewVisibility(R.id.quality_text, View.VISIBLE);
                    // A non-numeric value throws NumberFormatException out of the build; under
                    // refreshAll it is logged and the loop over instances stops.
                    int aqi = Integer.parseInt(w.getValue());
                    // A value of 0 shows an empty, transparent badge; any other value gets its
                    // text from getTemperatureRangeText, with the "污染" substring removed, and its
                    // background from getHumidityIconRes.
                    if (aqi == 0) {
                        views.setTextViewText(R.id.quality_text, "");
                        views.setInt(R.id.quality_text, "setBackgroundColor", Color.TRANSPARENT);
                    } else {
                        views.setTextViewText(R.id.quality_text, WeatherTextHelper.getTemperatureRangeText(context, aqi).replace("污染", ""));
                        views.setInt(R.id.quality_text, "setBackgroundResource", WeatherTextHelper.getHumidityIconRes(aqi));
                    }
                }
                views.setTextViewText(R.id.curr_temp, w.getTemp());
                views.setTextViewText(R.id.curr_condition, w.getWeather());
                views.setTextViewText(R.id.humidity_text, context.getResources().getString(R.string.hunmidity_label) + w.getHumidity() + "%");
                views.setTextViewText(R.id.wind_text, w.getWindDirect() + w.getWindPower() + context.getResources().getString(R.string.wind_level_unit));
                if (!StringUtils.isBlank(w.getIcon())) {
                    imgSunWeat = Integer.parseInt(w.getIcon());
                }
            }
            views.setInt(R.id.weather_icon, "setBackgroundResource", WeatherCodes.getIconResource(imgSunWeat));

            // For a location city the name comes from CityNameResolver instead of the stored name,
            // and a location marker tinted in the text colour is shown.
            if (weather.getIsLocation()) {
                views.setViewVisibility(R.id.location_img, View.VISIBLE);
                views.setTextViewText(R.id.city, CityNameResolver.resolveCityName(context));
                views.setImageViewBitmap(R.id.location_img, BitmapTinter.tint(new SoftReference<>(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.weather_location_icon)).get(), Color.parseColor(textColor)));
            } else {
                views.setTextViewText(R.id.city, weather.getCityName());
                views.setViewVisibility(R.id.location_img, View.GONE);
            }
            // Forecast entries go to slots by their distance in days from now, not by list
            // position: 0 fills today's range, 1 to 3 fill the small slots, and other distances
            // are ignored. If two entries map to the same slot, the later one wins.
            if (dayList != null) {
                for (int i = 0; i < dayList.size(); i++) {
                    DailyWeather dailyWeather = dayList.get(i);
                    date = dailyWeather.getDate();
                    // Dates are expected as year-month-day; entries without a dash or with fewer
                    // than three parts are skipped.
                    if (!StringUtils.isBlank(date) && date.contains("-")) {
                        String[] dateInfo = date.split("-");
                        if (dateInfo != null && dateInfo.length > 2) {
                            Calendar c = Calendar.getInstance();
                            c.set(Calendar.YEAR, Integer.parseInt(dateInfo[0]));
                            // Calendar months are zero-based, so month 3 in the string becomes
                            // index 2.
                            c.set(Calendar.MONTH, Integer.parseInt(dateInfo[1]) - 1);
                            c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateInfo[2]));
                            // Both calendars keep the time of day from getInstance. An entry for
                            // the day after today gives 1 and fills slot 1 with the tomorrow
                            // label; slots 2 and 3 take the localized weekday.
                            int diffday = DateUtil.daysBetween(Calendar.getInstance(), c);
                            // imgDay must be numeric; otherwise the same exception path as the AQI
                            // value applies.
                            int img = Integer.valueOf(dailyWeather.getImgDay()).intValue();
                            String weekName = DateUtils.getLocalizedWeekday(context, c.get(Calendar.DAY_OF_WEEK));
                            if (diffday == 0) {
                                // Ranges put the night temperature first, then the day one: 12 and
                                // 20 give "12 ~ 20℃".
                                views.setTextViewText(R.id.high_low_temp, dailyWeather.getTempNight() + " ~ " + dailyWeather.getTempDay() + "℃");
                            } else if (diffday == 1) {
                                views.setTextViewText(R.id.high_low_temp1, dailyWeather.getTempNight() + " ~ " + dailyWeather.getTempDay() + "℃");
                                views.setInt(R.id.icon1, "setBackgroundResource", WeatherCodes.getIconResource(img));
                                views.setTextViewText(R.id.time1, "明天");
                            } else if (diffday == 2) {
                                views.setTextViewText(R.id.high_low_temp2, dailyWeather.getTempNight() + " ~ " + dailyWeather.getTempDay() + "℃");
                                views.setInt(R.id.icon2, "setBackgroundResource", WeatherCodes.getIconResource(img));
                                views.setTextViewText(R.id.time2, weekName);
                            } else if (diffday == 3) {
                                views.setTextViewText(R.id.high_low_temp3, dailyWeather.getTempNight() + " ~ " + dailyWeather.getTempDay() + "℃");
                                views.setInt(R.id.icon3, "setBackgroundResource", WeatherCodes.getIconResource(img));
                                views.setTextViewText(R.id.time3, weekName);
                            }
                        }
                    }
                }
            } else {
                // Without forecasts only today's range is cleared; the three slots keep their
                // layout defaults.
                views.setTextViewText(R.id.high_low_temp, "");
            }
            // The data area and refresh button become visible only after binding with a city name.
            views.setViewVisibility(R.id.weather_info_layout, View.VISIBLE);
            views.setViewVisibility(R.id.refresh_layout, View.VISIBLE);
            views.setViewVisibility(R.id.add_weather, View.GONE);
        }
    }

    // 接收定位结果，保存定位城市后重新请求天气
    public class LocationHandler extends Handler {
        /**
         * Weak, so a pending location result does not keep the context alive; once the context is
         * cleared the message is dropped and no update runs.
         */
        public WeakReference<Context> mContext;

        public LocationHandler(Context context) {
            this.mContext = new WeakReference<>(context);
        }

        /**
         * what 3 only records the returned city id. what 1 also stores a new location city with
         * the name, id and current time through WeatherStorage.addLocationCity, and any other what
         * skips both. After any of them a weather update follows, which rebuilds the placed
         * instances.
         */
        @Override
        public void handleMessage(Message msg) {
            String city;
            if (this.mContext.get() != null) {
                if (msg.what == 3) {
                    Bundle bundle = msg.getData();
                    cityId = bundle.getString("cityid");
                } else {
                    if (msg.what == 1) {
                        Bundle bundle = msg.getData();
                        city = bundle.getString("city");
                        cityId = bundle.getString("cityid");
                        WeatherReport weatherData = new WeatherReport();
                        weatherData.setCityName(city);
                        weatherData.setCityId(cityId);
                        weatherData.setCurrentDateTime(System.currentTimeMillis());
                        weatherData.setIsLocation(Boolean.TRUE);
                        WeatherStorage.addLocationCity( this.mContext.get(), weatherData);
                    }
                }
                requestWeatherUpdate(this.mContext.get());
            }
        }
    }


    /**
     * Returns true only when at least one placed widget was updated. Any exception is logged
     * and reported as false.
     */
    public boolean refreshAll(Context context) {
        if (context == null) {
            return false;
        }
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager == null) {
                return false;
            }
            // Ids are those the system holds for this provider class. Each id gets its own
            // buildRemoteViews, so the storage read and the service broadcast repeat per instance.
            int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context,WeatherDayWidget4x2.class));
            if (ids == null) {
                return false;
            }
            int Num = ids.length;
            for (int i = 0; i < Num; i++) {
                updateWidget(context, appWidgetManager, ids[i]);
            }
            // An empty id array does nothing and returns false.
            return Num > 0;
        } catch (Exception e) {
            Log.e("WeatherDayWidget4x2", "Widget refresh failed", e);
        }
        return false;
    }

    /**
     * Set only for the switch-city action; it suppresses the refreshAll in that onReceive.
     */
    public boolean clickUpdate = false;

    /**
     * The refresh action arms the loading state. The switch-city action advances the stored
     * default city without a rebuild here. Any other action, system update broadcasts included,
     * rebuilds with data, and super.onReceive then still dispatches standard widget actions such
     * as updates to onUpdate.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        clickUpdate = false;
        String action = intent.getAction();
        if (action != null && action.equals("com.telsatec.compass.widget.WeatherDayWidget4x2.refresh")) {
            isClickRefresh = true;
        } else if (action != null && action.equals("com.telsatec.compass.widget.WeatherDayWidget4x2.update.default.city")) {
            isClickRefresh = false;
            clickUpdate = true;
            WeatherStorage.switchToNextCity(context);

        } else {
            isClickRefresh = false;
        }
        if (!clickUpdate) {
            refreshAll(context);
        }
        super.onReceive(context, intent);
    }


    /**
     * Builds one RemoteViews and applies it to all ids the system passes, unlike refreshAll, which
     * builds once per id; exceptions from the build are not caught here.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.context = context;
        appWidgetManager.updateAppWidget(appWidgetIds,
                buildRemoteViews(context));
    }

    /**
     * 手动更新指定的widget
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager,
                             int appWidgetId) {
        RemoteViews views = buildRemoteViews(context);
        if (appWidgetManager != null && views != null) {
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Runs when the first instance is placed: enables the app's WidgetReceiver component by name,
     * with DONT_KILL_APP so the running process is not stopped.
     */
    @Override
    public void onEnabled(Context context) {
        PackageManager pm = context.getPackageManager();
        ComponentName widget = new ComponentName(
                "com.telsatec.compass",
                "com.telsatec.compass.receiver.WidgetReceiver");
        pm.setComponentEnabledSetting(widget,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
    }

    /**
     * Entry point for a full rebuild. Preferences are created once per provider instance and then
     * reused. textColor is read before refreshContent because binding, tinting and colours all use
     * it. Click intents are wired after the content, and the build ends by sending an explicit
     * restart-service broadcast to ServiceReceiver.
     */
    public final RemoteViews buildRemoteViews(Context context) {
        this.context = context;
        if (this.preferences == null) {
            this.preferences = new WidgetPreferences(context);
        }
        textColor = this.preferences.getWidgetFontTextColor();
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.widget_day_4x2);
        refreshContent(views, context);
        bindClickIntents(views, context);
        Intent intent = new Intent(
                "com.telsatec.compass.action.Restart_Service");
        intent.setComponent(new ComponentName(context, "com.telsatec.compass.receiver.ServiceReceiver"));
        context.sendBroadcast(intent);
        return views;
    }

    public final void refreshContent(RemoteViews views, Context context) {
        // Reloaded from storage on every build; null when no default city exists.
        weather = WeatherStorage.getDefaultCity(context);
        // The flag is consumed on first use, so when refreshAll loops over several instances only
        // the first one built shows the loading state and starts loadWeather.
        if (isClickRefresh) {
            isClickRefresh = false;
            showUpdatingState(views, context);
        } else if (!isClickRefresh) {
            bindWeatherData(views, context);
            // Background comes after binding, since mode 2 reads weather's icon; text colours come
            // last so they override the layout colours.
            applyBackground(views, context);
            applyTextColors(views);
            RemoteViews mRemoteViews = new RemoteViews(
                    context.getPackageName(), R.layout.widget_reload);
            // Cleared before adding, so the container holds only the newly tinted refresh button.
            views.removeAllViews(R.id.refresh_layout);
            mRemoteViews.setImageViewBitmap(R.id.new_refresh, BitmapTinter.tint(new SoftReference<>(BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_refresh)).get(), Color.parseColor(textColor)));
            views.addView(R.id.refresh_layout, mRemoteViews);
        }
    }

    /**
     * cls only names the provider whose instances get updated. All calls use request code 0 with
     * FLAG_UPDATE_CURRENT, so the five MainActivity bindings share one PendingIntent whose extras
     * take the latest city id. Each call also pushes the views to the placed instances of cls at
     * once.
     */
    public final void setActivityClick(Context context, Class<?> cls, Intent intent,
                                        RemoteViews views, int btnId) {

        ComponentName me = new ComponentName(context, cls);
        AppWidgetManager awm = AppWidgetManager.getInstance(context);
        views.setOnClickPendingIntent(btnId, PendingIntent.getActivity(context,
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        awm.updateAppWidget(me, views);
    }

}
