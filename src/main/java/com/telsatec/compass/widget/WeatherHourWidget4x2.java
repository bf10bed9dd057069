/*
 * Drives a 4x2 home-screen widget that shows the default city's current weather, today's
 * temperature range, the first alert and up to seven hourly forecasts, or an empty layout when no
 * report is stored. Every redraw goes through buildRemoteViews, which reads preferences, loads the
 * report from WeatherStorage in updateContent, binds text, icons, background and colours, and then
 * attaches click intents. A tap on the container sends the refresh broadcast back to this
 * provider. onReceive sets refreshing so the next build shows a loading layout and calls
 * refreshData, which either asks CityLocator for a position (answered through WidgetHandler) or
 * calls fetchWeather directly. When the fetch ends, updateAllWidgets rebuilds every placed
 * instance.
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
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.telsatec.compass.AlertActivity;
import com.telsatec.compass.MainActivity;
import com.telsatec.compass.R;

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

import app.weather.WeatherInfo;
import app.weather.DailyWeather;
import app.weather.WeatherCodes;
import app.weather.WeatherReport;
import app.weather.WeatherUpdateTask;
import weather.WeatherStorage;
import app.weather.DateUtils;
import app.weather.CityLocator;

/**
 * 4x2 小时天气组件
 */
public class WeatherHourWidget4x2 extends AppWidgetProvider {

    /**
     * Holds the report read from WeatherStorage in updateContent. A manifest-registered
     * receiver gets a new instance for each broadcast, so this and the flags below only carry
     * state within one onReceive call and the callbacks it starts.
     */
    public WeatherReport weatherData = null;
    /**
     * Static, so unlike the instance fields it outlives one receiver instance within the process;
     * it is only written by WidgetHandler when a location message arrives.
     */
    public static String currentCityId;
    /**
     * Created in refreshData only for location cities, so it stays null when the report is not a
     * located one.
     */
    public WidgetHandler handler;
    /**
     * Set by onReceive for the refresh action and cleared by updateContent before showLoading, so
     * only the first build after a refresh tap takes the loading branch.
     */
    public boolean refreshing = false;
    /**
     * Overwritten from preferences in every setBackground call; the initial 2 only matters before
     * the first build.
     */
    public int backgroundMode = 2;
    /**
     * Lets onReceive skip the redraw after switching city, while still passing the intent on to
     * the superclass.
     */
    public boolean skipUpdate = false;
    /**
     * Hex colour string handed to Color.parseColor in setTextColors and for icon tinting;
     * refreshed from preferences at the start of every buildRemoteViews.
     */
    public String textColor = "#ffffff";
    /**
     * Created lazily in buildRemoteViews; setBackground and bindWeatherViews dereference it, so
     * they must only run after that method has set it.
     */
    public WidgetPreferences settings;

    /**
     * 设置广播点击
     */
    public static void setBroadcastClick(Context context, Class<?> c, String intentAction, RemoteViews view, int id) {
        // The explicit component makes the broadcast reach this provider, and the action must
        // equal the string onReceive compares against to trigger a refresh.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, c));
        intent.setAction(intentAction);
        // Request code 0 and no flags, so intents that match on action and component resolve to
        // the same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        view.setOnClickPendingIntent(id, pendingIntent);
    }

    @Override
    public void onDisabled(Context context) {
    }

    /**
     * Called when the first instance of this provider is placed; it switches on the app's
     * WidgetReceiver without killing the running process.
     */
    @Override
    public void onEnabled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName("com.telsatec.compass", "com.telsatec.compass.receiver.WidgetReceiver");
        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    /**
     * Dispatches on the action. A refresh tap marks the next build as loading, the city-switch
     * action advances WeatherStorage to the next city without redrawing here, and any other action
     * redraws all instances with stored data.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        skipUpdate = false;
        if (intent.getAction() != null && intent.getAction().equals("com.telsatec.compass.widget.WeatherHourWidget4x2.refresh")) {
            refreshing = true;
        } else if ("com.telsatec.compass.WeatherHourWidget4x2.update.default.city".equals(intent.getAction())) {
            refreshing = false;
            skipUpdate = true;
            // updateAllWidgets is not called on this path; the new default city only appears on
            // the next redraw triggered elsewhere.
            WeatherStorage.switchToNextCity(context);
        } else {
            refreshing = false;
        }
        if (!skipUpdate) {
            updateAllWidgets(context);
        }
        // AppWidgetProvider's own onReceive still routes the standard widget actions to onUpdate,
        // onEnabled, onDeleted and onDisabled, so a system update broadcast gets a second build
        // through onUpdate.
        super.onReceive(context, intent);
    }

    /**
     * 设置背景
     */
    @SuppressLint("WrongConstant")
    public final void setBackground(RemoteViews widget, Context mContext) {
        backgroundMode = settings.getWidgetBg();
        // Converts a percentage to a 0-255 alpha; for example 50 gives 12750 / 100f = 127.5, which
        // truncates to 127.
        int alpha = (int) ((settings.getWidgetBgAlpha() * 255) / 100f);
        // Modes 0, 1 and 3 paint a rounded rectangle in black, white or the custom preference
        // colour with that alpha; mode 2 uses the current weather icon; any other mode clears the
        // image.
        if (backgroundMode == 0 || backgroundMode == 1 || backgroundMode == 3) {
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.RECTANGLE);
            bg.setGradientType(GradientDrawable.RECTANGLE);
            bg.setCornerRadius(20);
            // Sized to the full screen width and 190 dp high so the bitmap has real dimensions
            // before it is rasterised.
            bg.setSize(AppUtils.getScreenWidth(mContext), (int) (190 * AppUtils.getDensity(mContext)));
            int color = settings.getWidgetBgColor();
            if (backgroundMode == 0) {
                color = Color.BLACK;
            } else if (backgroundMode == 1) {
                color = Color.WHITE;
            }
            bg.setColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
            Bitmap mBitmap = BitmapUtils.drawableToBitmap(bg);
            mBitmap = BitmapUtils.roundCorners(mBitmap, 20);//设置圆角大小
            widget.setImageViewBitmap(R.id.widget_bg, mBitmap);
        } else if (backgroundMode == 2) {
            // When the current icon is missing, nothing is set here and the view keeps whatever
            // background the layout defines.
            if (weatherData != null && weatherData.getCurrentConditions() != null && !StringUtils.isBlank(weatherData.getCurrentConditions().getIcon())) {
                boolean isToday = WeatherTextHelper.isActiveTodayWindow(weatherData);
                int iconRes = WeatherTextHelper.getWeatherIconRes(mContext, weatherData.getCurrentConditions().getIcon(), isToday);
                widget.setInt(R.id.widget_bg, "setBackgroundResource", iconRes);
            }
        } else {
            widget.setImageViewResource(R.id.widget_bg, 0);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // One RemoteViews built from the stored report is applied to all ids at once.
        appWidgetManager.updateAppWidget(appWidgetIds,buildRemoteViews(context));
    }

    public final void bindWeatherViews(RemoteViews views, Context context) {
        // With no stored report only the empty layout stays visible; its click is still bound in
        // bindClickIntents so tapping it opens the main activity.
        if (null == weatherData) {
            views.setViewVisibility(R.id.layout_empty, View.VISIBLE);
            views.setViewVisibility(R.id.layout_widget_1, View.GONE);
            views.setViewVisibility(R.id.layout_container, View.GONE);
            return;
        }
        // Only the first alert in the list is shown, as its name followed by the word for
        // "warning", on an alert-specific background.
        if (null != weatherData.getAlerts() && weatherData.getAlerts().size() > 0) {
            views.setViewVisibility(R.id.tv_alert_wrap, View.VISIBLE);
            WeatherReport.WeatherAlert alert = weatherData.getAlerts().get(0);
            views.setTextViewText(R.id.tv_alert_wrap, alert.getName() + "预警");
            int iconRes = WeatherTextHelper.getAlertIconByItem(alert);
            views.setInt(R.id.tv_alert_wrap, "setBackgroundResource", iconRes);
        } else {
            views.setViewVisibility(R.id.tv_alert_wrap, View.GONE);
        }

        // If the city name is blank, none of the fields below are bound and the visibility of the
        // three layouts is left as the layout defines it.
        if (null != weatherData && !StringUtils.isBlank(weatherData.getCityName())) {
            // Default icon code used when the current conditions carry no icon.
            int icoCode = 1;
            WeatherInfo weatherNow = weatherData.getCurrentConditions();
            List<WeatherReport.HourlyWeather> hourlyWeatherList = weatherData.getHourly();
            List<DailyWeather> dayWeatherList = weatherData.getForecastConditions();
            if (null != weatherNow) {
                if (settings.getUpdateTimeSwitch()) {
                    views.setViewVisibility(R.id.tv_update_time, View.VISIBLE);
                    // getUpdateTime is treated as epoch seconds and multiplied by 1000 for
                    // milliseconds; Long.valueOf throws if it is not numeric.
                    views.setTextViewText(R.id.tv_update_time, "更新" + DateUtils.formatTime(Long.valueOf(weatherNow.getUpdateTime()) * 1000, "HH:mm"));
                } else {
                    views.setViewVisibility(R.id.tv_update_time, View.GONE);
                }
                if (settings.getRainTipSwitch()) {
                    views.setViewVisibility(R.id.tv_content_tip, View.VISIBLE);
                    // Tips without any of the three keywords are shown as they are. Tips with a
                    // keyword are replaced by the no-snow or no-rain message when they mention
                    // snow or rain; if they mention neither, the text view is left unchanged.
                    String tipsStr = weatherNow.getTips();
                    if (StringUtils.isBlank(tipsStr)
                            || (!tipsStr.contains("彩云") && !tipsStr.contains("口罩") && !tipsStr.contains("未来两小时"))) {
                        views.setTextViewText(R.id.tv_content_tip, weatherNow.getTips());
                    } else {
                        if (weatherNow.getTips().contains("雪")) {
                            views.setTextViewText(R.id.tv_content_tip, "未来两个小时不会下雪，放心出门吧");
                        } else if (weatherNow.getTips().contains("雨")) {
                            views.setTextViewText(R.id.tv_content_tip, "未来两个小时不会下雨，放心出门吧");
                        }
                    }
                } else {
                    views.setViewVisibility(R.id.tv_content_tip, View.GONE);
                }
                // Hidden first so it stays hidden when the switch is off or no value is present.
                views.setViewVisibility(R.id.tv_aqi, View.GONE);
                if (settings.getAqiSwitch() && !StringUtils.isBlank(weatherNow.getValue())) {
                    views.setViewVisibility(R.id.tv_aqi, View.VISIBLE);
                    // parseInt throws NumberFormatException for a non-integer value, which aborts
                    // the whole build.
                    int val = Integer.parseInt(weatherNow.getValue());
                    // A value of 0 shows an empty, transparent badge instead of a level.
                    if (val == 0) {
                        views.setTextViewText(R.id.tv_aqi, "");
                        views.setInt(R.id.tv_aqi, "setBackgroundColor", 0);
                    } else {
                        // The level text has the word for "pollution" stripped before display, and
                        // the background comes from the matching icon resource.
                        String panLevel = WeatherTextHelper.getTemperatureRangeText(context, val);
                        panLevel = panLevel.replace("污染", "");
                        views.setTextViewText(R.id.tv_aqi, panLevel);
                        int iconSrc = WeatherTextHelper.getHumidityIconRes(val);
                        views.setInt(R.id.tv_aqi, "setBackgroundResource", iconSrc);
                    }
                }
                views.setTextViewText(R.id.tv_current_tempters, weatherNow.getTemp());
                views.setTextViewText(R.id.tv_current_wea, weatherNow.getWeather());
                views.setTextViewText(R.id.tv_current_humidity, context.getResources().getString(R.string.humidity) + weatherNow.getHumidity() + "%");
                views.setTextViewText(R.id.tv_widget_wind, weatherNow.getWindDirect() + weatherNow.getWindPower() + context.getResources().getString(R.string.wea_warning_tag_wind));
                if (!StringUtils.isBlank(weatherNow.getIcon())) {
                    icoCode = Integer.parseInt(weatherNow.getIcon());
                }
            }
            views.setInt(R.id.imv_weather_icon, "setBackgroundResource", WeatherCodes.getIconResource(icoCode));
            // For a located city the name comes from CityNameResolver and the location icon is
            // tinted with textColor; otherwise the stored name is shown and the icon hidden.
            if (weatherData.getIsLocation()) {
                views.setViewVisibility(R.id.imv_location, View.VISIBLE);
                views.setTextViewText(R.id.tv_city_setting, CityNameResolver.resolveCityName(context));
                Bitmap mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.im_widget_location);
                SoftReference<Bitmap> locationIcoBitmap = new SoftReference(mBitmap);
                views.setImageViewBitmap(R.id.imv_location, BitmapTinter.tint(locationIcoBitmap.get(), Color.parseColor(textColor)));
            } else {
                views.setTextViewText(R.id.tv_city_setting, weatherData.getCityName());
                views.setViewVisibility(R.id.imv_location, View.GONE);
            }
            // Cleared first so the range stays empty when no daily entry matches today.
            views.setTextViewText(R.id.tv_highlow_tempters, "");
            if (dayWeatherList != null) {
                for (int i = 0; i < dayWeatherList.size(); i++) {
                    DailyWeather dailyWeather = dayWeatherList.get(i);
                    String dateWea = dailyWeather.getDate();

                    if (StringUtils.isBlank(dateWea)) continue;
                    // Dates must split on '-' into at least three parts (year, month, day);
                    // anything else is skipped without error.
                    if (!dateWea.contains("-")) continue;
                    String[] weaDate = dateWea.split("-");
                    if (null == weaDate || weaDate.length <= 2) continue;
                    Calendar target = Calendar.getInstance();
                    target.set(Calendar.YEAR, Integer.parseInt(weaDate[0]));
                    // Calendar months are zero-based, so month 1 from the data becomes 0
                    // (January).
                    target.set(Calendar.MONTH, Integer.parseInt(weaDate[1]) - 1);
                    target.set(Calendar.DATE, Integer.parseInt(weaDate[2]));
                    Calendar now = Calendar.getInstance();
                    // The first entry whose day difference from now is 0 supplies the range shown
                    // as "night ~ day℃"; the loop stops there.
                    int diffDay = DateUtil.daysBetween(now, target);
                    if (diffDay == 0) {
                        String tempRange = dailyWeather.getTempNight() + " ~ " + dailyWeather.getTempDay() + "℃";
                        views.setTextViewText(R.id.tv_highlow_tempters, tempRange);
                        break;
                    }
                }
            }
            //小时天气
            if (null != hourlyWeatherList) {
                // Starts at index 1, so entry 0 never reaches a slot; indices 1 to 7 fill slots 1
                // to 7, and shorter lists leave the later slots as they were.
                for (int i = 1; i < hourlyWeatherList.size(); i++) {
                    WeatherReport.HourlyWeather weatherHour = hourlyWeatherList.get(i);
                    // Holds the hour of the entry, not an icon; it is padded and shown as "HH:00".
                    int ico = Integer.parseInt(weatherHour.getHour());
                    if (i == 1) {
                        views.setTextViewText(R.id.tv_temp_hour_1, weatherHour.getTemp() + "°");
                        views.setInt(R.id.imv_weather_icon_1, "setBackgroundResource", WeatherCodes.getIconResource(Integer.parseInt(weatherHour.getIconDay())));
                        views.setTextViewText(R.id.tv_hour_1, DateUtils.padTwoDigits(ico) + ":00");
                    } else if (i == 2) {
                        views.setTextViewText(R.id.tv_temp_hour_2, weatherHour.getTemp() + "°");
                        views.setInt(R.id.imv_weather_icon_2, "setBackgroundResource", WeatherCodes.getIconResource(Integer.parseInt(weatherHour.getIconDay())));
                        views.setTextViewText(R.id.tv_hour_2, DateUtils.padTwoDigits(ico) + ":00");
                    } else if (i == 3) {
                        views.setTextViewText(R.id.tv_temp_hour_3, weatherHour.getTemp() + "°");
                        views.setInt(R.id.imv_weather_icon_3, "setBackgroundResource", WeatherCodes.getIconResource(Integer.parseInt(weatherHour.getIconDay())));
                        views.setTextViewText(R.id.tv_hour_3, DateUtils.padTwoDigits(ico) + ":00");
                    } else if (i == 4) {
                        views.setTextViewText(R.id.tv_temp_hour_4, weatherHour.getTemp() + "°");
                        views.setInt(R.id.imv_weather_icon_4, "setBackgroundResource", WeatherCodes.getIconResource(Integer.parseInt(weatherHour.getIconDay())));
                        views.setTextViewText(R.id.tv_hour_4, DateUtils.padTwoDigits(ico) + ":00");
                    } else if (i == 5) {
                        views.setTextViewText(R.id.tv_temp_hour_5, weatherHour.getTemp() + "°");
                        views.setInt(R.id.imv_weather_icon_5, "setBackgroundResource", WeatherCodes.getIconResource(Integer.parseInt(weatherHour.getIconDay())));
                        views.setTextViewText(R.id.tv_hour_5, DateUtils.padTwoDigits(ico) + ":00");
                    } else if (i == 6) {
                        views.setTextViewText(R.id.tv_temp_hour_6, weatherHour.getTemp() + "°");
                        views.setInt(R.id.imv_weather_icon_6, "setBackgroundResource", WeatherCodes.getIconResource(Integer.parseInt(weatherHour.getIconDay())));
                        views.setTextViewText(R.id.tv_hour_6, DateUtils.padTwoDigits(ico) + ":00");
                    } else if (i == 7) {
                        views.setTextViewText(R.id.tv_temp_hour_7, weatherHour.getTemp() + "°");
                        views.setInt(R.id.imv_weather_icon_7, "setBackgroundResource", WeatherCodes.getIconResource(Integer.parseInt(weatherHour.getIconDay())));
                        views.setTextViewText(R.id.tv_hour_7, DateUtils.padTwoDigits(ico) + ":00");
                        // Seven slots exist, so later entries are ignored.
                        break;
                    }
                }
            }

            // Data layouts become visible only once all fields above are bound.
            views.setViewVisibility(R.id.layout_widget_1, View.VISIBLE);
            views.setViewVisibility(R.id.layout_container, View.VISIBLE);
            views.setViewVisibility(R.id.layout_empty, View.GONE);
        }
    }

    public final RemoteViews buildRemoteViews(Context context) {
        if (settings == null) {
            settings = new WidgetPreferences(context);
        }
        // Read before updateContent because binding and icon tinting use textColor.
        textColor = settings.getWidgetFontTextColor();
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_widget_hour_4x2);
        // Runs before bindClickIntents because the click intents take the city id from the
        // weatherData loaded here.
        updateContent(views, context);
        setTextColors(views);
        bindClickIntents(views, context);
        //启动服务
        Intent serviceIntent = new Intent("com.telsatec.compass.action.Restart_Service");
        serviceIntent.setComponent(new ComponentName(context, "com.telsatec.compass.receiver.ServiceReceiver"));
        context.sendBroadcast(serviceIntent);
        return views;
    }

    public final void setActivityClick(Context context, Class<?> c, Intent activity, RemoteViews view, int id) {
        ComponentName provider = new ComponentName(context, c);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // FLAG_UPDATE_CURRENT with request code 0 means repeated calls with an equal intent reuse
        // one PendingIntent and replace its extras, so the latest city id wins.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, activity, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(id, pendingIntent);
        // Pushes the partly built views to every instance of this provider on each call, before
        // updateWidget applies the finished views.
        appWidgetManager.updateAppWidget(provider, view);
    }

    public final void setTextColors(RemoteViews views) {
        // Color.parseColor throws IllegalArgumentException if the stored colour string is not a
        // valid colour.
        views.setTextColor(R.id.tv_city_setting, Color.parseColor(textColor));
        views.setTextColor(R.id.tv_current_tempters, Color.parseColor(textColor));
        views.setTextColor(R.id.tv_temper, Color.parseColor(textColor));
        views.setTextColor(R.id.tv_highlow_tempters, Color.parseColor(textColor));
        views.setTextColor(R.id.tv_current_wea, Color.parseColor(textColor));
        views.setTextColor(R.id.tv_current_humidity, Color.parseColor(textColor));
        views.setTextColor(R.id.tv_widget_wind, Color.parseColor(textColor));
        views.setTextColor(R.id.tv_content_tip, Color.parseColor(textColor));
        views.setTextColor(R.id.tv_update_time, Color.parseColor(textColor));
        views.setTextColor(R.id.tv_hour_7, Color.parseColor(textColor));
        views.setTextColor(R.id.tv_hour_6, Color.parseColor(textColor));
        views.setTextColor(R.id.tv_hour_5, Color.parseColor(textColor));
        views.setTextColor(R.id.tv_hour_4, Color.parseColor(textColor));
        views.setTextColor(R.id.tv_hour_3, Color.parseColor(textColor));
        views.setTextColor(R.id.tv_hour_2, Color.parseColor(textColor));
        views.setTextColor(R.id.tv_hour_1, Color.parseColor(textColor));
        views.setTextColor(R.id.tv_temp_hour_7, Color.parseColor(textColor));
        views.setTextColor(R.id.tv_temp_hour_6, Color.parseColor(textColor));
        views.setTextColor(R.id.tv_temp_hour_5, Color.parseColor(textColor));
        views.setTextColor(R.id.tv_temp_hour_4, Color.parseColor(textColor));
        views.setTextColor(R.id.tv_temp_hour_3, Color.parseColor(textColor));
        views.setTextColor(R.id.tv_temp_hour_2, Color.parseColor(textColor));
        views.setTextColor(R.id.tv_temp_hour_1, Color.parseColor(textColor));
    }

    /**
     * 绑定点击意图
     */
    public final void bindClickIntents(RemoteViews views, Context context) {
        Intent intent = new Intent();
        Intent activity = new Intent(context, MainActivity.class);
        activity.setAction("widget.main");
        // Tells MainActivity the launch came from a widget; the city id is added only when a
        // report was loaded.
        activity.putExtra("from_widget_in", true);
        if (weatherData != null) {
            activity.putExtra("cityid", weatherData.getCityId());
        }
        activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // The same MainActivity intent is bound to five views, so each of them opens the same
        // screen.
        setActivityClick(context, WeatherHourWidget4x2.class, activity, views, R.id.tv_real_weather_txt);
        setActivityClick(context, WeatherHourWidget4x2.class, activity, views, R.id.layout_empty);
        setActivityClick(context, WeatherHourWidget4x2.class, activity, views, R.id.layout_weather_now);
        setActivityClick(context, WeatherHourWidget4x2.class, activity, views, R.id.tv_content_tip);
        setActivityClick(context, WeatherHourWidget4x2.class, activity, views, R.id.layout_city);
        // A separate intent for the alert badge; its different component keeps it from sharing the
        // main PendingIntent.
        Intent actAlert = new Intent(context, AlertActivity.class);
        actAlert.setAction("widget.main");
        if (weatherData != null) {
            actAlert.putExtra("cityid", weatherData.getCityId());
        }
        actAlert.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setActivityClick(context, WeatherHourWidget4x2.class, actAlert, views, R.id.tv_alert_wrap);
        // Tapping the container sends the refresh broadcast handled in onReceive.
        WeatherHourWidget4x2.setBroadcastClick(context, WeatherHourWidget4x2.class, "com.telsatec.compass.widget.WeatherHourWidget4x2.refresh", views, R.id.layout_container);
    }

    public final void updateContent(RemoteViews widget, Context context) {
        // Reloaded on every build, which overwrites any report stored in weatherData.
        weatherData = WeatherStorage.getDefaultCity(context);
        if (refreshing) {
            // Cleared before showLoading because refreshData may call updateAllWidgets again; with
            // the flag down, those nested builds take the normal branch instead of looping into
            // loading.
            refreshing = false;
            showLoading(widget, context);
        } else if (!refreshing) {
            bindWeatherViews(widget, context);
            setBackground(widget, context);
            // The container's children are replaced on each build so the refresh button and the
            // loading view never stack.
            RemoteViews container = new RemoteViews(context.getPackageName(), R.layout.layout_com_click);
            widget.removeAllViews(R.id.layout_container);
            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.brn_btn_refresh);
            SoftReference<Bitmap> mWithBitmap = new SoftReference(bm);
            bm = mWithBitmap.get();
            bm = BitmapTinter.tint(bm, Color.parseColor(textColor));
            container.setImageViewBitmap(R.id.btn_refresh, bm);
            widget.addView(R.id.layout_container, container);
        }
    }

    public final void showLoading(RemoteViews widget, Context context) {
        // Mirrors the normal branch but inserts the loading layout, with the refresh icon tinted
        // in textColor.
        RemoteViews container = new RemoteViews(context.getPackageName(), R.layout.layout_com_loading);
        widget.removeAllViews(R.id.layout_container);
        SoftReference<Bitmap> loadingBm = new SoftReference(BitmapFactory.decodeResource(context.getResources(), R.drawable.brn_btn_refresh));
        container.setImageViewBitmap(R.id.btn_refresh, BitmapTinter.tint(loadingBm.get(), Color.parseColor(textColor)));
        widget.addView(R.id.layout_container, container);
        // Replaces the update time text during loading; its visibility is not changed here.
        widget.setTextViewText(R.id.tv_update_time, "正在更新数据...");
        // Starts the fetch while these loading views are still being built; the finished views are
        // applied by updateWidget afterwards.
        refreshData(context);
    }

    //刷新所有小部件
    public boolean updateAllWidgets(Context context) {
        if (context == null) return false;
        try {
            // Builds the provider name from the package name, so it only matches this class while
            // the package name equals the class's base package.
            ComponentName thisWidget = new ComponentName(context, context.getPackageName() + ".widget.WeatherHourWidget4x2");
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            if (manager == null) return false;
            int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);
            if (appWidgetIds == null) return false;
            final int SIZE = appWidgetIds.length;
            // Each id gets its own buildRemoteViews, which reloads stored data and sends the
            // service broadcast again.
            for (int appWidgetId : appWidgetIds) {
                updateWidget(context, manager, appWidgetId);
            }
            // True only when at least one instance is placed; any exception is logged and yields
            // false.
            return (SIZE > 0);
        } catch (Exception e) {
            Log.e("WeatherHourWidget4x2", "updateAllWidgets failed", e);
        }
        return false;
    }

    public final void refreshData(Context context) {
        // With no stored report there is nothing to fetch for, so the widgets are only redrawn.
        if (weatherData == null) {
            updateAllWidgets(context);
            return;
        } else {
            // A located city first needs a fresh position; the handler calls fetchWeather once
            // CityLocator reports back.
            if (weatherData.getIsLocation()) {
                handler = new WidgetHandler(context);
                CityLocator locService = new CityLocator(context, handler);
                locService.startLocation(context);
            } else {
                fetchWeather(context);
            }
        }
    }

    public void updateWidget(Context context, AppWidgetManager widgetManager, int appWidgetId) {
        RemoteViews widget = buildRemoteViews(context);
        // updateAppWidget is skipped when either value is null.
        if (widgetManager != null && widget != null) {
            widgetManager.updateAppWidget(appWidgetId, widget);
        }
    }

    /**
     * 请求天气信息
     *
     * @param context 上下文信息
     */
    public final void fetchWeather(Context context) {
        // Runs asynchronously; the listener captures this receiver instance and the context.
        new WeatherUpdateTask(context, new WeatherUpdateTask.WeatherUpdateListener() {
            @Override
            public void onUpdateFinished(Boolean success, WeatherReport weather) {
                // On success the report is kept in weatherData, and on failure a no-network toast
                // is shown; both paths redraw all widgets.
                if (success) {
                    weatherData = weather;
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.widget_no_network), Toast.LENGTH_LONG).show();
                }
                updateAllWidgets(context);
            }

            @Override
            public void onUpdateFailed() {
                updateAllWidgets(context);
                Toast.makeText(context, context.getResources().getString(R.string.widget_no_network), Toast.LENGTH_LONG).show();
            }
        }).execute();
    }

    /**
     * 处理器
     */
    public class WidgetHandler extends Handler {
        /**
         * Weak reference so a pending message does not keep the context alive; once it is cleared,
         * messages are dropped.
         */
        public WeakReference<Context> contextRef;

        public WidgetHandler(Context context) {
            super();
            contextRef = new WeakReference(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // Any message, including unknown what codes, leads to fetchWeather as long as the
            // context is still reachable.
            if (null != contextRef.get()) {
                switch (msg.what) {
                    // Code 1 carries a resolved city: a located-city report with the name, id and
                    // current time is stored before fetching.
                    case 1:
                        String location = msg.getData().getString("city");
                        currentCityId = msg.getData().getString("cityid");
                        WeatherReport location_city = new WeatherReport();
                        location_city.setCityName(location);
                        location_city.setCityId(currentCityId);
                        location_city.setCurrentDateTime(System.currentTimeMillis());
                        location_city.setIsLocation(true);
                        WeatherStorage.addLocationCity(contextRef.get(), location_city);
                        break;
                    // Code 3 only records the city id; nothing is written to WeatherStorage.
                    case 3:
                        currentCityId = msg.getData().getString("cityid");
                        break;
                }
                fetchWeather(contextRef.get());
            }
        }
    }
}
