/*
 * Renders a 4x1 home-screen widget that shows the clock, the date with a day label from
 * WeekDayRule, and current weather for the stored default city. Every broadcast passes through
 * onReceive, which sets isRefresh or switches the city and then calls refreshAllWidgets. That
 * method rebuilds views through buildViews and updateViews for each widget id. When isRefresh is
 * set, updateViews shows a loading view and calls refresh. refresh either locates the city again
 * through WidgetHandler or runs WeatherUpdateTask directly, and both paths end by redrawing all
 * widgets. Instance fields such as city, settings, fontColor and isRefresh carry state between
 * these steps.
 */
package com.telsatec.compass.widget;

import almanac.WeekDayRule;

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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.text.format.DateFormat;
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

import settings.WidgetPreferences;

import app.util.AppUtils;
import app.util.BitmapUtils;
import app.util.DateUtil;
import app.util.StringUtils;
import app.util.BitmapTinter;
import app.util.WeatherTextHelper;
import app.util.CityNameResolver;
import app.util.AlarmClockLocator;

import app.weather.WeatherInfo;
import app.weather.WeatherCodes;
import app.weather.WeatherReport;
import app.weather.WeatherUpdateTask;
import weather.WeatherStorage;
import app.weather.DateUtils;
import app.weather.CityLocator;

import app.schedule.WidgetUtils;

public class WeatherClockWidget4x1 extends AppWidgetProvider {
    /**
     * Action that setBroadcastClick attaches to load_layout; when onReceive sees it, isRefresh is
     * set so the next redraw shows the loading view and starts an update.
     */
    private static final String ACTION_REFRESH = "com.telsatec.compass.widget.WeatherClockWidget4x1.refresh";

    /**
     * When onReceive gets this action, it moves storage to the next city and skips
     * refreshAllWidgets for that broadcast.
     */
    private static final String DEFAULT_CITY = "com.telsatec.compass.widget.WeatherClockWidget4x1.update.default.city";
    /**
     * Static, so every provider instance sees the value last written by WidgetHandler.
     */
    public static String selectedCityId;
    public WidgetPreferences settings;
    public Context context;
    public WidgetHandler handler;
    /**
     * Reloaded from WeatherStorage.getDefaultCity on each updateViews; null selects the unset
     * layout in updateContent and makes refresh only redraw.
     */
    public WeatherReport city = null;
    /**
     * One-shot flag: updateViews reads it, resets it to false and then shows the loading view
     * instead of the content.
     */
    public boolean isRefresh = false;
    /**
     * Read by updateBg: 2 draws a weather image, 0, 1 and 3 draw a rounded tinted rectangle, and
     * any other value clears the image.
     */
    public int bgType = 2;
    public String weatherApp = "";
    public boolean isDefaultCity = false;
    /**
     * Passed to Color.parseColor for every text colour and tinted icon, so it must be a format
     * that parseColor accepts.
     */
    public String fontColor = "#ffffff";
    public String alarmApp = "";



    /**
     * Receives the location result from CityLocator and then loads weather; the weak reference
     * keeps the handler from holding the context strongly.
     */
    public class WidgetHandler extends Handler {
        public WeakReference<Context> reference;

        public WidgetHandler(Context context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the context has been collected are dropped without
            // loading weather.
            if (reference.get() != null) {
                // A message with what 3 carries only a city id. A message with what 1 also carries
                // a located name, which is saved as a location city. Any other value skips both
                // branches but still reaches getCityInfo.
                if (msg.what == 3) {
                    selectedCityId = msg.getData().getString("cityid");

                } else if (msg.what == 1) {
                    Bundle data = msg.getData();
                    String cityName = data.getString("city");
                    selectedCityId = msg.getData().getString("cityid");
                    WeatherReport bean = new WeatherReport();
                    bean.setCityName(cityName);
                    bean.setCityId(selectedCityId);
                    bean.setCurrentDateTime(System.currentTimeMillis());
                    bean.setIsLocation(Boolean.TRUE);
                    WeatherStorage.addLocationCity(reference.get(), bean);
                }
                // Runs for every message handled while the context is alive, so an update follows
                // each location result.
                getCityInfo(reference.get());
            }
        }


    }


    @SuppressLint("WrongConstant")
    public final void updateBg(RemoteViews views, Context context) {
        settings = new WidgetPreferences(context);
        bgType = settings.getWidgetBg();
        // The preference is a percentage. For example, 50 gives 50 * 255 / 100f = 127.5, which the
        // cast turns into 127.
        int alpha = (int) (settings.getWidgetBgAlpha() * 255 / 100f);
        if (bgType == 2) {
            if (city != null && city.getCurrentConditions() != null && !StringUtils.isBlank(city.getCurrentConditions().getIcon())) {
                // The day or night result picks which variant of the weather image is used as the
                // background.
                boolean isDay = WeatherTextHelper.isActiveTodayWindow(city);
                views.setInt(R.id.layout, "setBackgroundResource", WeatherTextHelper.getWeatherIconRes(context, city.getCurrentConditions().getIcon(), isDay));
            } else {
                // Fallback image used when there is no city, no current conditions, or a blank
                // icon code.
                views.setInt(R.id.layout, "setBackgroundResource", R.drawable.weather_2_unknow);
            }

        } else {
            if (bgType == 0 || bgType == 1 || bgType == 3) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                drawable.setCornerRadius(20);
                // The width is the full screen width, and the height is 100 density units
                // converted to pixels; at density 2.0 that gives 200 px.
                drawable.setSize(AppUtils.getScreenWidth(context), (int) (100 * AppUtils.getDensity(context)));
                int color = settings.getWidgetBgColor();
                if (bgType == 0) {
                    color = Color.BLACK;
                } else if (bgType == 1) {
                    color = Color.WHITE;
                }
                // Keeps the RGB of the chosen colour and swaps in the preference alpha, so black
                // at 50% becomes ARGB (127, 0, 0, 0).
                drawable.setColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
                // RemoteViews cannot take a Drawable here, so the gradient is rendered to a
                // bitmap, and its corners are rounded again with the same radius of 20.
                views.setImageViewBitmap(R.id.layout, BitmapUtils.roundCorners(BitmapUtils.drawableToBitmap(drawable), 20));
            } else {
                views.setImageViewResource(R.id.layout, 0);
            }
        }
    }


    public final void updateTimeDate(Context context, RemoteViews views) {
        long currentTimeMillis = System.currentTimeMillis();
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(currentTimeMillis);
        int hours = instance.get(Calendar.HOUR_OF_DAY);
        int i = 12;
        String minutes = DateUtils.padTwoDigits(instance.get(Calendar.MINUTE));
        Settings.System.getString(context.getContentResolver(), "time_12_24");
        // R.id.time is only written here below API 17; on newer versions this method leaves that
        // view's text untouched.
        if (Build.VERSION.SDK_INT < 17) {
            if (DateFormat.is24HourFormat(context)) {
                views.setTextViewText(R.id.time, DateUtils.padTwoDigits(hours) + ":" + DateUtils.trimTimeString(minutes));
            } else {
                int h = instance.get(Calendar.HOUR);
                // Calendar.HOUR is 0 at both noon and midnight, so 0 is shown as 12. For example,
                // 00:30 becomes 12:30.
                if (h == 0) {
                    h = i;
                }
                views.setTextViewText(R.id.time, DateUtils.padTwoDigits(h) + ":" + DateUtils.trimTimeString(minutes));
            }
        }
        // The delimiter is hidden but keeps its space, so neighbouring views do not shift.
        views.setViewVisibility(R.id.delimiter, View.INVISIBLE);
        WeekDayRule lunar = new WeekDayRule(instance);
        // Calendar.MONTH is zero-based, so the +1 makes March (value 2) display as 3.
        views.setTextViewText(R.id.date, DateUtil.getTodayWeekdayName() + " " +
                (instance.get(Calendar.MONTH) + 1) + "月" + instance.get(Calendar.DAY_OF_MONTH)
                + "日 " + lunar.getDayLabel());
    }

    /**
     * Chooses one of two states. A null city shows unset_layout. A city with a name fills the
     * weather views and shows set_layout and load_layout. A non-null city with a blank name
     * changes nothing.
     */
    public final void updateContent(RemoteViews views, Context context1) {
        if(city==null){
            views.setViewVisibility(R.id.unset_layout, View.VISIBLE);
            views.setViewVisibility(R.id.set_layout, View.GONE);
            views.setViewVisibility(R.id.load_layout, View.GONE);
        }else
        if (city != null && !StringUtils.isBlank(city.getCityName())) {
            WeatherInfo mCity = city.getCurrentConditions();
            // Icon code used when there are no current conditions or the icon string is blank.
            int tempIcon = 1;
            if (mCity!=null) {
                if(settings.getUpdateTimeSwitch()){
                    views.setViewVisibility(R.id.update_time, View.VISIBLE);
                    // The stored update time is in seconds, so it is multiplied by 1000 before
                    // being formatted as hours and minutes.
                    views.setTextViewText(R.id.update_time, "更新" + DateUtils.formatTime(Long.valueOf(mCity.getUpdateTime()) * 1000, "HH:mm"));
                }else{
                    views.setViewVisibility(R.id.update_time, View.GONE);
                }
                if(settings.getRainTipSwitch()){
                    views.setViewVisibility(R.id.tips, View.VISIBLE);
                    String tips=mCity.getTips();
                    // Tips that contain any of the three keywords are replaced by a fixed snow or
                    // rain message. If such a tip mentions neither snow nor rain, the tips text is
                    // left as it was.
                    if (!StringUtils.isBlank(tips)
                            && (tips.contains("彩云") || tips.contains("口罩")
                            || tips.contains("未来两小时"))) {
                        if (mCity.getTips().contains("雪")) {
                            views.setTextViewText(R.id.tips, "未来两个小时不会下雪，放心出门吧");
                        } else if (mCity.getTips().contains("雨")) {
                            views.setTextViewText(R.id.tips, "未来两个小时不会下雨，放心出门吧");
                        }
                    } else {
                        views.setTextViewText(R.id.tips, mCity.getTips());
                    }
                }else{
                    views.setViewVisibility(R.id.tips, View.GONE);
                }
                views.setViewVisibility(R.id.aqiValue, View.GONE);
                if (settings.getAqiSwitch()&&!StringUtils.isBlank(mCity.getValue())) {
                    views.setViewVisibility(R.id.aqiValue, View.VISIBLE);
                    // The value must be a decimal integer; any other non-blank string makes
                    // parseInt throw NumberFormatException.
                    int aqi=Integer.parseInt(mCity.getValue());
                    // A value of 0 shows an empty label and sets the background colour to 0, which
                    // is fully transparent.
                    if (aqi==0) {
                        views.setTextViewText(R.id.aqiValue, "");
                        views.setInt(R.id.aqiValue, "setBackgroundColor", 0);
                    } else {
                        // Label text comes from the helper with one substring removed, and the
                        // background resource is chosen by the same numeric value.
                        views.setTextViewText(R.id.aqiValue, WeatherTextHelper.getTemperatureRangeText(context1, aqi).replace("污染", ""));
                        views.setInt(R.id.aqiValue, "setBackgroundResource", WeatherTextHelper.getHumidityIconRes(aqi));
                    }
                }
                views.setTextViewText(R.id.tvTemperature, mCity.getTemp());
                views.setTextViewText(R.id.tvWText, mCity.getWeather());
                views.setTextViewText(R.id.humidity, context1.getResources().getString(R.string.widget_humidity) + mCity.getHumidity() + "%");
                views.setTextViewText(R.id.wind, mCity.getWindDirect() + mCity.getWindPower() + context1.getResources().getString(R.string.widget_level));
                if (!StringUtils.isBlank(mCity.getIcon())) {
                    // Non-numeric icon codes make parseInt throw; a blank code keeps the default
                    // of 1.
                    tempIcon = Integer.parseInt(mCity.getIcon());
                }
            }
            views.setInt(R.id.weatherIcon, "setBackgroundResource", WeatherCodes.getIconResource(tempIcon));
            // For a located city, the name comes from CityNameResolver rather than the stored
            // report, and the location icon is tinted to the font colour.
            if (city.getIsLocation()) {
                views.setTextViewText(R.id.cityName, CityNameResolver.resolveCityName(context1));
                views.setViewVisibility(R.id.location_icon, View.VISIBLE);
                Bitmap iconBitmap = BitmapTinter.tint(new SoftReference<>(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.location_icon)).get(), Color.parseColor(fontColor));
                views.setImageViewBitmap(R.id.location_icon, iconBitmap);
            } else {
                views.setTextViewText(R.id.cityName, city.getCityName());
                views.setViewVisibility(R.id.location_icon, View.GONE);
            }
            // Only the first alert in the list is shown; an empty or null list hides the alert
            // view.
            if (city.getAlerts() != null && city.getAlerts().size() > 0) {
                views.setViewVisibility(R.id.alert, View.VISIBLE);
                WeatherReport.WeatherAlert alert = city.getAlerts().get(0);
                views.setTextViewText(R.id.alert, alert.getName());
                views.setInt(R.id.alert, "setBackgroundResource", WeatherTextHelper.getAlertIconByItem(alert));
            } else {
                views.setViewVisibility(R.id.alert, View.GONE);
            }
            views.setViewVisibility(R.id.set_layout, View.VISIBLE);
            views.setViewVisibility(R.id.load_layout, View.VISIBLE);
            views.setViewVisibility(R.id.unset_layout, View.GONE);

        }
    }

    /**
     * The order matters here: settings, fontColor, alarmApp and weatherApp must be loaded before
     * updateViews and setClick, because those methods read them. Every build also sends an
     * explicit Restart_Service broadcast to ServiceReceiver.
     */
    public final RemoteViews buildViews(Context context) {
        this.context = context;
        settings = new WidgetPreferences(context);
        settings.setHasClockWidget4x1(true);
        fontColor = settings.getWidgetFontTextColor();
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_clock_weather_4x1);
        alarmApp = WidgetUtils.getClockPackageName(context);
        weatherApp = AppUtils.getPlaceholder(context);
        updateViews(views, context);
        setClick(views, context);
        Intent obtainIntent = new Intent("com.telsatec.compass.action.Restart_Service");
        obtainIntent.setComponent(new ComponentName(context, "com.telsatec.compass.receiver.ServiceReceiver"));
        context.sendBroadcast(obtainIntent);

        return views;
    }


    /**
     * Runs WeatherUpdateTask asynchronously. Both callbacks redraw every widget, and a failure in
     * either callback also shows a long toast.
     */
    public final void getCityInfo(Context context) {
        new WeatherUpdateTask(context, new WeatherUpdateTask.WeatherUpdateListener() {
            @Override
            public void onUpdateFailed() {
                refreshAllWidgets(context);
                Toast.makeText(context, context.getResources().getString(R.string.toast_update_failed), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onUpdateFinished(Boolean updateSuccess, WeatherReport weatherBean) {
                if (updateSuccess) {
                    // The redraw that follows reloads city from WeatherStorage in updateViews, so
                    // the views show the stored default city rather than this field.
                    city = weatherBean;//更新一个城市
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.toast_update_failed), Toast.LENGTH_LONG).show();
                }
                refreshAllWidgets(context);
            }
        }).execute();
    }


    /**
     * Applies the same parsed colour to the listed text views; views not listed keep their layout
     * colours.
     */
    public final void setColor(RemoteViews views) {
        views.setTextColor(R.id.time, Color.parseColor(fontColor));
        views.setTextColor(R.id.date, Color.parseColor(fontColor));
        views.setTextColor(R.id.tvTemperature, Color.parseColor(fontColor));
        views.setTextColor(R.id.tvTemperature_unit, Color.parseColor(fontColor));
        views.setTextColor(R.id.cityName, Color.parseColor(fontColor));
        views.setTextColor(R.id.update_time, Color.parseColor(fontColor));
        views.setTextColor(R.id.tvWText, Color.parseColor(fontColor));
        views.setTextColor(R.id.humidity, Color.parseColor(fontColor));
        views.setTextColor(R.id.wind, Color.parseColor(fontColor));
        views.setTextColor(R.id.info_text, Color.parseColor(fontColor));
        views.setTextColor(R.id.tips, Color.parseColor(fontColor));
    }

    /**
     * Binds the click targets. The time opens the configured clock app, an alarm-clock component,
     * or the show-alarms action. The date opens the weather app or a market intent. If weatherApp
     * is set but has no launch intent, no date click is set here.
     */
    public final void setClick(RemoteViews views, Context context) {
        Intent intent = new Intent();
        if (!StringUtils.isBlank(alarmApp)) {
            intent = context.getPackageManager().getLaunchIntentForPackage(alarmApp);
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                setActivityClick(context, WeatherClockWidget4x1.class, intent, views, R.id.time);
            } else {
                intent = new Intent();
                intent.setComponent(AlarmClockLocator.findAlarmClockComponent(context));
                setActivityClick(context, WeatherClockWidget4x1.class, intent, views, R.id.time);
            }
        } else {
            setActivityClick(context, WeatherClockWidget4x1.class, new Intent(AlarmClock.ACTION_SHOW_ALARMS), views, R.id.time);
        }
        if (!StringUtils.isBlank(weatherApp)) {
            intent = context.getPackageManager().getLaunchIntentForPackage(weatherApp);
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                setActivityClick(context, WeatherClockWidget4x1.class, intent, views, R.id.date);
            }
        } else {
            setActivityClick(context, WeatherClockWidget4x1.class, AppUtils.getMarketIntent(context), views, R.id.date);
        }

        // A single MainActivity intent is shared by five views. It carries the current city id
        // when there is one, so the activity can tell it was opened from the widget.
        intent = new Intent(context, MainActivity.class);
        intent.setAction("widget.main");
        intent.putExtra("from_widget_in", true);
        if (city != null) {
            intent.putExtra("cityid", city.getCityId());
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setActivityClick(context, WeatherClockWidget4x1.class, intent, views, R.id.weatherIcon);
        setActivityClick(context, WeatherClockWidget4x1.class, intent, views, R.id.unset_layout);
        setActivityClick(context, WeatherClockWidget4x1.class, intent, views, R.id.weather_layout);
        setActivityClick(context, WeatherClockWidget4x1.class, intent, views, R.id.tips);
        setActivityClick(context, WeatherClockWidget4x1.class, intent, views, R.id.city_layout);

        intent = new Intent(context, AlertActivity.class);
        intent.setAction("widget.main");
        if (city != null) {
            intent.putExtra("cityid", city.getCityId());
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setActivityClick(context, WeatherClockWidget4x1.class, intent, views, R.id.alert);
        // Tapping load_layout sends ACTION_REFRESH back to this provider, which drives the loading
        // path in updateViews.
        setBroadcastClick(context, WeatherClockWidget4x1.class, ACTION_REFRESH, views, R.id.load_layout);

    }

    /**
     * The explicit component means only this provider receives the broadcast. Request code 0 and
     * flags 0 make calls with the same action reuse a single PendingIntent.
     */
    public static void setBroadcastClick(Context context, Class<?> cls, String action, RemoteViews remoteViews, int id) {
        Intent obtainIntent = new Intent();
        obtainIntent.setComponent(new ComponentName(context, cls));
        obtainIntent.setAction(action);
        remoteViews.setOnClickPendingIntent(id, PendingIntent.getBroadcast(context, 0, obtainIntent, 0));
    }

    /**
     * Every call uses request code 0 with FLAG_UPDATE_CURRENT, so intents that are equal apart
     * from extras share one PendingIntent, and the latest extras win. Each call also pushes the
     * views to all widgets of the component named by cls.
     */
    public final void setActivityClick(Context context, Class<?> cls, Intent intent, RemoteViews remoteViews, int layoutId) {
        ComponentName comName = new ComponentName(context, cls);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        remoteViews.setOnClickPendingIntent(layoutId, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        manager.updateAppWidget(comName, remoteViews);
    }

    /**
     * Replaces the children of load_layout with the loading layout and its tinted icon, sets the
     * status text, and then calls refresh to start the actual update.
     */
    public final void showReresh(RemoteViews views, Context context) {
        RemoteViews loadRemoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_clock_weather_4x1_load);
        views.removeAllViews(R.id.load_layout);
        Bitmap iconBitmap = BitmapTinter.tint(new SoftReference<>(BitmapFactory.decodeResource(context.getResources(), R.drawable.loading_icon)).get(), Color.parseColor(fontColor));
        loadRemoteViews.setImageViewBitmap(R.id.icon, iconBitmap);
        views.addView(R.id.load_layout, loadRemoteViews);
        views.setTextViewText(R.id.update_time, "正在更新数据...");
        refresh(context);
    }

    /**
     * Builds a fresh RemoteViews for each widget id, so no views object is shared between widgets.
     */
    public void updateWidget(Context context, AppWidgetManager manager, int id) {
        RemoteViews views = buildViews(context);
        if (manager != null && views != null) {
            manager.updateAppWidget(id, views);
        }
    }

    /**
     * Starts an update of the current city; the widgets are redrawn when it finishes.
     */
    public final void refresh(Context context) {
        WeatherReport bean = city;
        // With no city there is nothing to update, so the widgets are redrawn at once, which shows
        // the unset layout.
        if (bean == null) {
            refreshAllWidgets(context);
            return;
        }
        // A located city is located again first; the handler then loads its weather
        if (bean.getIsLocation()) {
            // A new handler is created for each refresh and passed to CityLocator, which reports
            // back through the message codes handled above.
            handler = new WidgetHandler(context);
            new CityLocator(context, handler).startLocation(context);
        } else {
            getCityInfo(context);
        }
    }


    /**
     * Reloads the default city, then either shows the loading state (when isRefresh is set) or
     * does a full render. Content goes first, then time, background and colours, and finally the
     * idle icon in load_layout.
     */
    public final void updateViews(RemoteViews views, Context context) {
        city = WeatherStorage.getDefaultCity(context);
        boolean done = isRefresh;
        if (done) {
            isRefresh = false;
            showReresh(views, context);
        } else {
            if (!done) {
                updateContent(views, context);
                updateTimeDate(context, views);
                updateBg(views, context);
                setColor(views);
                // The idle layout replaces whatever load_layout held before, so the loading
                // spinner from an earlier refresh is cleared.
                RemoteViews headRemoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_clock_weather_4x1_default);
                views.removeAllViews(R.id.load_layout);
                Bitmap iconBitmap = BitmapTinter.tint(new SoftReference<>(BitmapFactory.decodeResource(context.getResources(), R.drawable.loading_icon)).get(), Color.parseColor(fontColor));
                headRemoteViews.setImageViewBitmap(R.id.icon, iconBitmap);
                views.addView(R.id.load_layout, headRemoteViews);
            }
        }
    }

    /**
     * Called when the last widget of this provider is removed; it resets the background preference
     * to -1 and clears the presence flag.
     */
    @Override
    public void onDisabled(Context context) {
        WidgetPreferences settings = new WidgetPreferences(context);
        settings.setClockWidget4x1Bg(-1);
        settings.setHasClockWidget4x1(false);
    }

    /**
     * Enables WidgetReceiver when the first widget is added; DONT_KILL_APP keeps the running
     * process alive during the change.
     */
    @Override
    public void onEnabled(Context context) {
        Calendar.getInstance();
        PackageManager packageManager = context.getPackageManager();
        packageManager.setComponentEnabledSetting(new ComponentName("com.telsatec.compass", "com.telsatec.compass.receiver.WidgetReceiver"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        WidgetPreferences settings = new WidgetPreferences(context);
        settings.setHasClockWidget4x1(true);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        isDefaultCity = false;
        String action = intent.getAction();
        // Checking for null first keeps a broadcast without an action from throwing in this
        // comparison.
        if (action != null && action.equals(ACTION_REFRESH)) {
            isRefresh = true;
        } else {
            if (intent.getAction().equals(DEFAULT_CITY)) {
                isRefresh = false;
                isDefaultCity = true;
                WeatherStorage.switchToNextCity(context);
            } else {
                isRefresh = false;
            }
        }
        // Every broadcast except DEFAULT_CITY redraws all widgets here, while super.onReceive
        // still dispatches framework actions such as updates to onUpdate.
        if (!isDefaultCity) {
            refreshAllWidgets(context);
        }
        super.onReceive(context, intent);
    }

    /**
     * Builds one RemoteViews and applies it to all given ids in a single call.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] widgetIds) {
        this.context = context;
        manager.updateAppWidget(widgetIds, buildViews(context));
        super.onUpdate(context, manager, widgetIds);
    }

    /**
     * Returns true only when at least one widget id exists and every update finished without an
     * exception. A null context, no manager, no ids, or an exception all return false.
     */
    public boolean refreshAllWidgets(Context context) {
        boolean done = false;
        if (context == null) {
            return false;
        }
        try {
            // The name is built from the app's package, so it matches this class only while that
            // package is com.telsatec.compass.
            ComponentName comName = new ComponentName(context, context.getPackageName() + ".widget.WeatherClockWidget4x1");
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            if (manager == null) {
                return false;
            }
            // An empty array is not treated as failure: the loop runs zero times and done stays
            // false.
            int[] widgetIds = manager.getAppWidgetIds(comName);
            if (widgetIds == null) {
                return false;
            }
            int len = widgetIds.length;
            for (int id : widgetIds) {
                updateWidget(context, manager, id);
            }
            if (len > 0) {
                done = true;
            }
        } catch (Exception e) {
            Log.e("WeatherClockWidget4x1", "Failed to refresh widgets", e);
        }
        return done;
    }

}
