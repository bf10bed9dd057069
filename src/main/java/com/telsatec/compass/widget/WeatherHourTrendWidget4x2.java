/*
 * Renders a 4x2 home-screen weather widget for the default city, covering current conditions, the
 * first alert, today's temperature range and an hourly trend image, and wires its tap targets.
 * onReceive sets the refreshPending and defaultCityUpdated flags from the broadcast action, then
 * updateAllWidgets runs updateWidget and buildViews for every placed widget. refreshViews reloads
 * the default city from WeatherStorage and either draws it or, when a refresh is pending, shows an
 * animated loading icon and calls startLoad. startLoad goes through CityLocator and RefreshHandler
 * for located cities, or straight to fetchWeather, whose callbacks call updateAllWidgets to redraw
 * from stored data. The instance fields carry this state between calls on one provider instance.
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

import com.telsatec.compass.AlertActivity;
import com.telsatec.compass.MainActivity;
import com.telsatec.compass.R;
import com.telsatec.compass.view.WeatherWidgetHourlyView;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

import app.util.AppUtils;
import app.util.BitmapTinter;
import app.util.BitmapUtils;
import app.util.CityNameResolver;
import app.util.DateUtil;
import app.util.StringUtils;
import app.util.WeatherTextHelper;

import app.schedule.WidgetUtils;

import app.weather.CityLocator;
import app.weather.DailyWeather;
import app.weather.DateUtils;
import app.weather.WeatherCodes;
import app.weather.WeatherInfo;
import app.weather.WeatherReport;
import weather.WeatherStorage;
import app.weather.WeatherUpdateTask;

import app.weather.ui.WeatherAdapter;

import settings.WidgetPreferences;

public class WeatherHourTrendWidget4x2 extends AppWidgetProvider {

    /**
     * Reloaded from WeatherStorage.getDefaultCity on every refreshViews call; null means there is
     * no default city and selects the placeholder layout.
     */
    public WeatherReport weatherData = null;
    /**
     * Static, so it is shared by every instance of this provider; RefreshHandler writes it from
     * location messages.
     */
    public static String cityId;
    /**
     * Created in startLoad only when the default city is a located one.
     */
    public RefreshHandler refreshHandler;
    /**
     * Created lazily in buildViews; bindWeatherViews and applyBackground dereference it, so
     * buildViews must run before them.
     */
    public WidgetPreferences config;
    /**
     * Set by onReceive for the refresh action and cleared by refreshViews on first use, so in one
     * updateAllWidgets pass only the first widget built shows the loading state and starts a load.
     */
    public boolean refreshPending = false;
    /**
     * 0 black, 1 white, 3 configured colour, 2 weather image; any other value clears the
     * background image.
     */
    public int backgroundStyle = 2;//背景风格
    /**
     * When true, onReceive skips its own updateAllWidgets call.
     */
    public boolean defaultCityUpdated = false;//是否为默认城市更新
    /**
     * Passed to Color.parseColor in several places, so it must be a colour string that parseColor
     * accepts or those calls throw IllegalArgumentException; buildViews overwrites the default
     * from preferences.
     */
    public String textColor = "#ffffff";
    /**
     * Set by buildViews and onUpdate; bindWeatherViews reads this field, not its parameter, to
     * decode the location icon.
     */
    public Context context;

    /**
     * A null manager or null views skips the update without any signal to the caller.
     */
    public void updateWidget(final Context context, final AppWidgetManager widgetManager, final int appWidgetId) {
        RemoteViews views = buildViews(context);
        if (widgetManager != null && views != null) {
            widgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Order matters: preferences and textColor are loaded before refreshViews because the icon
     * tint and text colours use them, and refreshViews runs before bindClickIntents so the city id
     * put into the click intents is current. Each build also sends one restart broadcast to
     * ServiceReceiver.
     */
    public final RemoteViews buildViews(Context context) {
        this.context = context;
        if (config == null) config = new WidgetPreferences(context);
        textColor = config.getWidgetFontTextColor();
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget_4x2_layout);
        refreshViews(views, context);
        bindClickIntents(views, context);

        Intent intentRestart = new Intent("com.telsatec.compass.action.Restart_Service");
        intentRestart.setComponent(new ComponentName(context, "com.telsatec.compass.receiver.ServiceReceiver"));
        context.sendBroadcast(intentRestart);

        return views;
    }

    //更新微件
    public boolean updateAllWidgets(final Context context) {
        // A null context returns false before the manager is touched.
        if (context == null) return false;
        try {
            // Built from the package name, so it names this class only while the package name is
            // com.telsatec.compass.
            ComponentName thisWidget = new ComponentName(context, context.getPackageName() + ".widget.WeatherHourTrendWidget4x2");
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            if (manager == null) return false;
            int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);
            if (appWidgetIds == null) return false;
            // Kept so the return value can distinguish "no widgets placed" (false) from a
            // completed pass.
            int N = appWidgetIds.length;
            // Perform the update on all widgets
            for (int appWidgetId : appWidgetIds) {
                updateWidget(context, manager, appWidgetId);
            }
            // True only when at least one widget exists and no update threw. Exceptions are
            // logged.
            if (N > 0) return true;
        } catch (Exception e) {
            Log.e("WeatherHourTrendWidget4x2", "updateAllWidgets failed", e);
        }
        return false;
    }

    public final void bindClickIntents(final RemoteViews views, final Context context) {
        Intent intent = new Intent();
        //启动MainActivity
        intent = new Intent(context, MainActivity.class);
        intent.setAction("widget.main");
        intent.putExtra("from_widget_in", true);
        if (weatherData != null) {
            intent.putExtra("cityid", weatherData.getCityId());
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // All five regions share one MainActivity intent. With request code 0 and
        // FLAG_UPDATE_CURRENT they resolve to a single PendingIntent whose extras, including
        // cityid, are replaced on each call.
        setActivityOnClick(context, WeatherHourTrendWidget4x2.class, intent, views, R.id.weather_ll);
        setActivityOnClick(context, WeatherHourTrendWidget4x2.class, intent, views, R.id.loading_content);
        setActivityOnClick(context, WeatherHourTrendWidget4x2.class, intent, views, R.id.weather_hour_graph_view);
        setActivityOnClick(context, WeatherHourTrendWidget4x2.class, intent, views, R.id.quick_alter_tv);
        setActivityOnClick(context, WeatherHourTrendWidget4x2.class, intent, views, R.id.city_ll);

        //启动AlertActivity
        Intent intentAlert = new Intent(context, AlertActivity.class); //定义一个显式的Intent
        intentAlert.setAction("widget.main");  //给Intent添加对应的Action描述
        if (weatherData != null) {
            intentAlert.putExtra("cityid", weatherData.getCityId());
        }
        intentAlert.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // A different target component makes this a separate PendingIntent from the MainActivity
        // one, even though both use the "widget.main" action.
        setActivityOnClick(context, WeatherHourTrendWidget4x2.class, intentAlert, views, R.id.alert_iv);

        //点击刷新
        setBroadcastOnClick(context, WeatherHourTrendWidget4x2.class, "com.telsatec.compass.widget.WeatherHourTrendWidget4x2.refresh", views, R.id.refresh_layout);


    }

    public final void refreshViews(RemoteViews views, Context context) {
        weatherData = WeatherStorage.getDefaultCity(context);
        // The flag is cleared before showLoading, so the redraw that startLoad or the fetch
        // callbacks trigger through updateAllWidgets takes the normal drawing path instead of
        // starting another load.
        if (refreshPending) {
            refreshPending = false;
            showLoading(views, context);
        } else if (!refreshPending) {
            bindWeatherViews(views, context);
            applyBackground(views, context);
            applyTextColor(views);
            RemoteViews loadingViews = new RemoteViews(context.getPackageName(), R.layout.widget_loading_layout);
            // Children are removed first because addView appends; without this, refresh icons
            // would pile up in refresh_layout on every update.
            views.removeAllViews(R.id.refresh_layout);
            loadingViews.setImageViewBitmap(R.id.loading_imageview, BitmapTinter.tint(new SoftReference<>(BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_refresh)).get(), Color.parseColor(textColor)));
            views.addView(R.id.refresh_layout, loadingViews);
        }
    }

    /**
     * Swaps in the animated loading layout and status text, then starts the load. The views are
     * returned before any data arrives, and the later redraw replaces them.
     */
    public final void showLoading(RemoteViews views, Context context) {
        RemoteViews loadingViews = new RemoteViews(context.getPackageName(), R.layout.widget_loading_anim_layout);
        views.removeAllViews(R.id.refresh_layout);
        loadingViews.setImageViewBitmap(R.id.loading_imageview, BitmapTinter.tint(new SoftReference<>(BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_refresh)).get(), Color.parseColor(textColor)));
        views.addView(R.id.refresh_layout, loadingViews);
        views.setTextViewText(R.id.update_time_tv, "正在更新数据...");
        startLoad(context);
    }

    //开始加载新数据
    public final void startLoad(Context context) {
        // With no default city there is nothing to fetch, so it only redraws; refreshPending is
        // already false, so this draws the placeholder layout.
        if (weatherData == null) {
            //更新天气数据（默认数据）
            updateAllWidgets(context);
        } else {
            if (weatherData.getIsLocation()) {
                // 定位当前城市
                refreshHandler = new RefreshHandler(context);
                // The locator reports back through RefreshHandler, which ends by calling
                // fetchWeather.
                new CityLocator(context, refreshHandler).startLocation(context);
            } else {
                fetchWeather(context);
            }
        }
    }

    public final void fetchWeather(final Context context) {
        // Both callbacks end in updateAllWidgets. A false result or a failure also shows the "no
        // update" toast; only the order of toast and redraw differs.
        new WeatherUpdateTask(context, new WeatherUpdateTask.WeatherUpdateListener() {
            @Override
            public void onUpdateFinished(Boolean result, WeatherReport data) {
                if (!result) {
                    // 提示数据未更新
                    Toast.makeText(context, context.getResources().getString(R.string.data_no_update_tip), Toast.LENGTH_LONG).show();
                } else {
                    // The redraw that follows runs refreshViews, which reloads weatherData from
                    // WeatherStorage, so the widget shows whatever storage holds, not this object
                    // itself.
                    weatherData = data;
                }
                updateAllWidgets(context);
            }

            @Override
            public void onUpdateFailed() {
                updateAllWidgets(context);
                Toast.makeText(context, context.getResources().getString(R.string.data_no_update_tip), Toast.LENGTH_LONG).show();
            }
        }).execute();
    }

    public final void bindWeatherViews(RemoteViews views, Context context) {
        // The placeholder state also hides refresh_layout, so the refresh tap target is not shown
        // until a city exists.
        if (weatherData == null) {
            views.setViewVisibility(R.id.loading_content, View.VISIBLE);
            views.setViewVisibility(R.id.full_content, View.GONE);
            views.setViewVisibility(R.id.refresh_layout, View.GONE);
        } else {
            if (weatherData.getAlerts() != null && weatherData.getAlerts().size() > 0) {
                //首先显示第一个预警信息
                views.setViewVisibility(R.id.alert_iv, View.VISIBLE);
                // Only the first alert is shown; its text is the alert name followed by "预警", and
                // the background comes from WeatherTextHelper.
                WeatherReport.WeatherAlert alertItem = weatherData.getAlerts().get(0);
                views.setTextViewText(R.id.alert_iv, alertItem.getName() + "预警");
                views.setInt(R.id.alert_iv, "setBackgroundResource", WeatherTextHelper.getAlertIconByItem(alertItem));
            } else {
                views.setViewVisibility(R.id.alert_iv, View.GONE);
            }

            // With a blank city name nothing below runs, and full_content keeps whatever
            // visibility it had from earlier updates.
            if (weatherData != null && !StringUtils.isBlank(weatherData.getCityName())) {
                WeatherInfo currentWeather = weatherData.getCurrentConditions();
                List<DailyWeather> forecastWeathers = weatherData.getForecastConditions();
                // Icon code used when there are no current conditions or the icon string is blank.
                int weatherCode = 1;
                if (currentWeather != null) {
                    if (config.getUpdateTimeSwitch()) {
                        views.setViewVisibility(R.id.update_time_tv, View.VISIBLE);
                        // The update time is read as seconds and multiplied by 1000 for
                        // milliseconds; a non-numeric value throws NumberFormatException.
                        views.setTextViewText(R.id.update_time_tv, ("更新" + DateUtils.formatTime(Long.valueOf(currentWeather.getUpdateTime()) * 1000, "HH:mm")));
                    } else {
                        views.setViewVisibility(R.id.update_time_tv, View.GONE);
                    }
                        if (config.getRainTipSwitch()) {
                            views.setViewVisibility(R.id.quick_alter_tv, View.VISIBLE);
                            String weatherTip = currentWeather.getTips();
                            // Tips containing "彩云", "口罩" or "未来两小时" are replaced by a fixed
                            // sentence chosen by whether they contain "雪" or "雨". If they contain
                            // neither, quick_alter_tv keeps the text it already had.
                            if (!StringUtils.isBlank(weatherTip) && (weatherTip.contains("彩云")
                                    || weatherTip.contains("口罩")
                                    || weatherTip.contains("未来两小时"))) {
                                if (currentWeather.getTips().contains("雪")) {
                                    views.setTextViewText(R.id.quick_alter_tv, "未来两个小时不会下雪，放心出门吧");
                                } else if (currentWeather.getTips().contains("雨")) {
                                    views.setTextViewText(R.id.quick_alter_tv, "未来两个小时不会下雨，放心出门吧");
                                }
                            } else {
                                views.setTextViewText(R.id.quick_alter_tv, currentWeather.getTips());
                            }
                        } else {
                            views.setViewVisibility(R.id.quick_alter_tv, View.GONE);
                        }


                    // Hidden first, so it shows only when the AQI switch is on and a value exists.
                    views.setViewVisibility(R.id.wea_description_tv, View.GONE);
                    if (config.getAqiSwitch()) {
                        if (!StringUtils.isBlank(currentWeather.getValue())) {
                            views.setViewVisibility(R.id.wea_description_tv, View.VISIBLE);
                            // A non-numeric value throws NumberFormatException. Through
                            // updateAllWidgets that is logged and the widget keeps its previous
                            // look.
                            int grade = Integer.parseInt(currentWeather.getValue());
                            // Grade 0 clears the text and sets background colour 0, which is fully
                            // transparent.
                            if (grade == 0) {
                                views.setTextViewText(R.id.wea_description_tv, "");
                                views.setInt(R.id.wea_description_tv, "setBackgroundColor", 0);
                            } else {
                                // Any other grade gets its text from WeatherTextHelper with "污染"
                                // removed, plus a small badge chosen by the same grade.
                                views.setTextViewText(R.id.wea_description_tv, WeatherTextHelper.getTemperatureRangeText(context, grade).replace("污染", ""));
                                views.setInt(R.id.wea_description_tv, "setBackgroundResource", WeatherTextHelper.getBadgeSmallRes(grade));
                            }
                        }
                    }
                    views.setTextViewText(R.id.temp_tv, currentWeather.getTemp());
                    views.setTextViewText(R.id.desc_tv, currentWeather.getWeather());
                    views.setTextViewText(R.id.humidity_value_tv, context.getResources().getString(R.string.humidity_str) + currentWeather.getHumidity() + "%");
                    views.setTextViewText(R.id.wind_value_tv, currentWeather.getWindDirect() + currentWeather.getWindPower() + context.getResources().getString(R.string.wind_unit));
                    if (!StringUtils.isBlank(currentWeather.getIcon())) {
                        // The icon string must be an integer; a non-numeric value throws here.
                        weatherCode = Integer.parseInt(currentWeather.getIcon());
                    }
                }
                views.setInt(R.id.weather_icon_iv, "setBackgroundResource", WeatherCodes.getIconResource(weatherCode));
                if (weatherData.getIsLocation()) {
                    views.setViewVisibility(R.id.location, View.VISIBLE);
                    // A located city shows the name from CityNameResolver rather than the stored
                    // city name.
                    views.setTextViewText(R.id.city_tv, CityNameResolver.resolveCityName(context));
                    views.setImageViewBitmap(R.id.location, BitmapTinter.tint(new SoftReference<>(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.icon_location)).get(), Color.parseColor(textColor)));
                } else {
                    views.setTextViewText(R.id.city_tv, weatherData.getCityName());
                    views.setViewVisibility(R.id.location, View.GONE);
                }
                // Cleared first so it stays empty when no forecast day matches today.
                views.setTextViewText(R.id.temp_range_tv, "");
                if (forecastWeathers != null) {
                    for (int i = 0; i < forecastWeathers.size(); i++) {
                        DailyWeather dayWeather = forecastWeathers.get(i);
                        String day = dayWeather.getDate();
                        if (!StringUtils.isBlank(day) && day.contains("-")) {
                            // The date is split on "-" into at least three numeric parts, in year,
                            // month, day order. The month is reduced by one because Calendar
                            // months are zero-based, so a month part of 3 sets MONTH 2. The time
                            // of day is left at the current time.
                            String[] date = day.split("-");
                            if (date != null && date.length > 2) {
                                Calendar mCalendar = Calendar.getInstance();
                                mCalendar.set(Calendar.YEAR, Integer.parseInt(date[0]));
                                mCalendar.set(Calendar.MONTH, Integer.parseInt(date[1]) - 1);
                                mCalendar.set(Calendar.DATE, Integer.parseInt(date[2]));
                                // The first forecast entry that DateUtil.daysBetween reports as 0
                                // days from now supplies the night and day temperatures, and the
                                // loop stops there.
                                int difD = DateUtil.daysBetween(Calendar.getInstance(), mCalendar);
                                if (difD == 0) {
                                    views.setTextViewText(R.id.temp_range_tv, dayWeather.getTempNight() + " ~ " + dayWeather.getTempDay() + "℃");
                                    break;
                                }
                            }
                        }
                    }
                }
                //小时趋势图
                WeatherWidgetHourlyView weatherWidgetHourlyView = new WeatherWidgetHourlyView(context);
                weatherWidgetHourlyView.setShowData(WeatherAdapter.buildHourlyItems(weatherData));
                views.setBitmap(R.id.weather_hour_graph_view,"setImageBitmap",WidgetUtils.captureViewBitmap(weatherWidgetHourlyView));

                // Visibility switches last, so an exception earlier in this method leaves the
                // previous visibility state in place.
                views.setViewVisibility(R.id.full_content, View.VISIBLE);
                views.setViewVisibility(R.id.refresh_layout, View.VISIBLE);
                views.setViewVisibility(R.id.loading_content, View.GONE);
            }
        }
    }

    //更新背景
    @SuppressLint("WrongConstant")
    public final void applyBackground(RemoteViews views, Context context) {
        backgroundStyle = config.getWidgetBg();
        // Converts a 0–100 percentage to a 0–255 alpha. For example, 50 gives (int)(12750 / 100f)
        // = (int)127.5 = 127.
        int alpha = (int) (config.getWidgetBgAlpha() * 255 / 100f);
        if (backgroundStyle == 0 || backgroundStyle == 1 || backgroundStyle == 3) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setGradientType(GradientDrawable.RECTANGLE);
            drawable.setCornerRadius(20);
            // Sized to the full screen width and 190 dp high, scaled by display density.
            drawable.setSize(AppUtils.getScreenWidth(context), (int) (AppUtils.getDensity(context) * 190));
            int color = config.getWidgetBgColor();
            // Styles 0 and 1 override the configured colour; style 3 uses it. All three apply the
            // same alpha.
            if (backgroundStyle == 0) color = Color.BLACK;
            else if (backgroundStyle == 1) color = Color.WHITE;
            drawable.setColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
            views.setImageViewBitmap(R.id.weather_anim_layout, BitmapUtils.roundCorners(BitmapUtils.drawableToBitmap(drawable), 20));
        } else if (backgroundStyle == 2) {
            // Style 2 needs a current icon; without one the layout keeps its previous background.
            if (weatherData != null && weatherData.getCurrentConditions() != null && !StringUtils.isBlank(weatherData.getCurrentConditions().getIcon())) {
                // Selects the day or night variant of the weather image for the current
                // conditions.
                boolean useDayAsset = WeatherTextHelper.isActiveTodayWindow(weatherData);
                int bgSourceId = WeatherTextHelper.getWeatherIconRes(context, weatherData.getCurrentConditions().getIcon(), useDayAsset);
                views.setInt(R.id.weather_anim_layout, "setBackgroundResource", bgSourceId);
            }
        } else {
            // Resource id 0 clears the image for unrecognised styles.
            views.setImageViewResource(R.id.weather_anim_layout, 0);
        }
    }

    //更新文字颜色
    public final void applyTextColor(RemoteViews views) {
        // Each call parses textColor again; a string parseColor rejects makes the first of these
        // calls throw.
        views.setTextColor(R.id.temp_tv, Color.parseColor(textColor));
        views.setTextColor(R.id.temp_unit_tv, Color.parseColor(textColor));
        views.setTextColor(R.id.city_tv, Color.parseColor(textColor));
        views.setTextColor(R.id.update_time_tv, Color.parseColor(textColor));
        views.setTextColor(R.id.desc_tv, Color.parseColor(textColor));
        views.setTextColor(R.id.humidity_value_tv, Color.parseColor(textColor));
        views.setTextColor(R.id.wind_value_tv, Color.parseColor(textColor));
        views.setTextColor(R.id.temp_range_tv, Color.parseColor(textColor));
        views.setTextColor(R.id.quick_alter_tv, Color.parseColor(textColor));
    }

    /**
     * Static helper with request code 0 and an explicit component, so the broadcast reaches the
     * given class's onReceive without relying on intent filters.
     */
    public static void setBroadcastOnClick(Context context, Class<?> cls, String action, RemoteViews views, int viewId) {
        Intent refreshIntent = new Intent();
        refreshIntent.setComponent(new ComponentName(context, cls));
        refreshIntent.setAction(action);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, refreshIntent, 0);
        views.setOnClickPendingIntent(viewId, pendingIntent);
    }

    /**
     * Besides setting the click target, this pushes the whole RemoteViews to every widget of cls.
     * Each call is therefore a full widget update, and bindClickIntents triggers several in one
     * build.
     */
    public final void setActivityOnClick(Context context, Class<?> cls, Intent intent, RemoteViews views, int viewId) {
        ComponentName thisWidget = new ComponentName(context, cls);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(viewId, pendingIntent);
        manager.updateAppWidget(thisWidget, views);
    }

    /**
     * Non-static inner class, so it holds the provider instance whose fetchWeather it calls. The
     * no-argument Handler constructor binds it to the Looper of the thread that creates it.
     */
    public class RefreshHandler extends Handler {
        public WeakReference<Context> contextRef;

        public RefreshHandler(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only the weakly held context gates the work; once that context is collected, the
            // message is dropped without fetching.
            if (contextRef.get() != null) {
                // Message 1 carries a newly located city name and id, which are stored as a
                // location city before fetching. Message 3 carries only an id. Any other what
                // value goes straight to the fetch.
                if (msg.what == 1) {
                    Bundle data = msg.getData();
                    String city = data.getString("city");
                    cityId = data.getString("cityid");
                    WeatherReport weatherData = new WeatherReport();
                    weatherData.setCityName(city);
                    weatherData.setCityId(cityId);
                    weatherData.setCurrentDateTime(System.currentTimeMillis());
                    weatherData.setIsLocation(true);
                    WeatherStorage.addLocationCity(contextRef.get(), weatherData);
                } else if (msg.what == 3) {
                    cityId = msg.getData().getString("cityid");
                }
                fetchWeather(contextRef.get());
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.context = context;
        // Builds one RemoteViews and applies the same views to every id in this update.
        appWidgetManager.updateAppWidget(appWidgetIds, buildViews(context));
    }

    @Override
    public void onEnabled(Context context) {
        // 激活Receiver
        PackageManager pm = context.getPackageManager();
        // Enables WidgetReceiver when the first widget is placed. DONT_KILL_APP keeps the running
        // process alive across the state change.
        pm.setComponentEnabledSetting(new ComponentName("com.telsatec.compass", "com.telsatec.compass.receiver.WidgetReceiver"),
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

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reset on every broadcast, so a value from an earlier broadcast never carries over.
        defaultCityUpdated = false;
        // The refresh action from refresh_layout sets refreshPending, so the updateAllWidgets
        // below shows the loading state and starts a load.
        if (intent.getAction() != null && intent.getAction().equals("com.telsatec.compass.widget.WeatherHourTrendWidget4x2.refresh")) {
            refreshPending = true;
        } else if ("com.telsatec.compass.WeatherHourTrendWidget4x2.update.default.city".equals(intent.getAction())){
            refreshPending = false;
            defaultCityUpdated = true;
            // Switches the stored default city; this method then does not redraw, because
            // defaultCityUpdated is true.
            WeatherStorage.switchToNextCity(context);
        }else {
            refreshPending = false;
        }
        if(!defaultCityUpdated){
            updateAllWidgets(context);
        }
        // Runs after this method's own redraw, so a system update broadcast also reaches onUpdate
        // and the widgets are built twice.
        super.onReceive(context, intent);
    }

}
