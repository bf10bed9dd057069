/*
 * Drives a home-screen widget that shows a clock, a date line with the lunar month name, and the
 * default city's current weather, rebuilding the whole RemoteViews tree on each update. onReceive
 * sets pendingLoading from the intent action. updateAllWidgets then calls buildViews for each
 * instance. buildViews reads preferences, fills weather, time, background and text colours, binds
 * taps, and broadcasts a service restart. When pendingLoading is set, populateViews shows a
 * loading view instead, and refreshData starts either a location lookup through CityHandler or a
 * weather fetch, whose callback redraws every instance. The fields carry state between these calls
 * on one provider instance, so the flag set in onReceive is read by the build that follows in the
 * same call.
 */
package com.telsatec.compass.widget;

import android.text.TextUtils;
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
import android.os.Handler;
import android.os.Message;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.telsatec.compass.R;

import com.telsatec.compass.MainActivity;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

import settings.WidgetPreferences;

import app.schedule.WidgetUtils;

import app.util.AlarmClockLocator;
import app.util.AppUtils;
import app.util.BitmapTinter;
import app.util.BitmapUtils;
import app.util.CityNameResolver;
import app.util.DateUtil;
import app.util.WeatherTextHelper;
import almanac.LunarCalendar;

import app.weather.CityLocator;
import app.weather.DailyWeather;
import app.weather.DateUtils;
import app.weather.WeatherCodes;
import app.weather.WeatherInfo;
import app.weather.WeatherReport;
import weather.WeatherStorage;
import app.weather.WeatherUpdateTask;

public class WeatherClockWidget4x1_1 extends AppWidgetProvider {

    /**
     * Static, so one value is shared by every instance of this class. CityHandler writes it from
     * the "cityid" entry of the message data.
     */
    public static String currentCityId;
    /**
     * Created only in refreshData, and only when the default city is a location city.
     */
    public CityHandler handler;
    public Context context;
    /**
     * Default city shown by the widget. populateViews reloads it from WeatherStorage on every
     * build, and a successful fetch replaces it. updateCityWeather, applyBackground and
     * bindClickActions all read it.
     */
    public WeatherReport city = null;
    /**
     * When true, the next populateViews call clears it, draws the loading layout and starts
     * refreshData instead of drawing weather.
     */
    public boolean pendingLoading = false;
    public WidgetPreferences settings;
    /**
     * Colour mode read from preferences in applyBackground. A value of 2 picks a weather-based
     * resource, and 0, 1 or 3 draw a rounded colour bitmap. Any other value clears the background
     * image.
     */
    public int themeMode = 2;
    public String calendarPackage = "";
    /**
     * Set only for the switch-city action, where it suppresses the immediate redraw in onReceive.
     */
    public boolean cityChanged = false;

    /**
     * Colour string parsed by Color.parseColor for tinting and text. applyTextColors also prefixes
     * it with "#3f", which yields a valid colour only when this holds the six-digit "#rrggbb"
     * form.
     */
    public String textColor = "#ffffff";
    public String clockPackage = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reset on each broadcast because the field outlives a single call on this instance.
        cityChanged = false;
        String action = intent.getAction();
        // This action is the one the refresh button broadcasts from bindClickActions. The redraw
        // that follows therefore shows the loading layout and starts a refresh.
        if (action != null && action.equals("com.telsatec.compass.widget.WeatherClockWidget4x1_1.refresh")) {
            pendingLoading = true;
        } else if ("com.telsatec.compass.WeatherClockWidget4x1_1.update.default.city".equals(action)) {
            pendingLoading = false;
            cityChanged = true;
            // For this action the redraw below is skipped, so the widget keeps its current views
            // after the default city changes.
            WeatherStorage.switchToNextCity(context);
        } else {
            pendingLoading = false;
        }
        if (!cityChanged) {
            updateAllWidgets(context);
        }

        // The base class dispatches standard widget actions to onUpdate, onEnabled and onDisabled.
        // An update broadcast is therefore drawn twice: once through updateAllWidgets above and
        // once in onUpdate.
        super.onReceive(context, intent);
    }

    @Override
    public void onEnabled(Context context) {
        PackageManager pm = context.getPackageManager();
        // Runs when the first instance is placed. DONT_KILL_APP keeps the running process alive
        // while the receiver component is switched on.
        pm.setComponentEnabledSetting(new ComponentName("com.telsatec.compass", "com.telsatec.compass.receiver.WidgetReceiver"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        WidgetPreferences preferences = new WidgetPreferences(context);
        // onDisabled clears this flag when the last instance is removed. buildViews sets it again
        // on every build.
        preferences.setHasClockWidget4x1(true);
    }

    @Override
    public void onDisabled(Context context) {
        WidgetPreferences preferences = new WidgetPreferences(context);
        preferences.setHasClockWidget4x1(false);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.context = context;
        // One RemoteViews tree is built and applied to all the given ids together.
        appWidgetManager.updateAppWidget(appWidgetIds, buildViews(context));
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Receives location results from CityLocator. A message with what 3 only records the city id.
     * A message with what 1 also stores a new location city built from the "city" and "cityid"
     * entries. Every message, including other what values, ends in a weather fetch. The context is
     * held weakly, and handling stops once it has been collected.
     */
    public class CityHandler extends Handler {

        public WeakReference<Context> contextRef;

        public CityHandler(Context context) {
            super();
            contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            if (contextRef.get() == null) return;
            if (msg.what == 3) {
                currentCityId = msg.getData().getString("cityid");
            } else if (msg.what == 1) {
                String curCity = msg.getData().getString("city");
                currentCityId = msg.getData().getString("cityid");
                WeatherReport city = new WeatherReport();
                city.setCityName(curCity);
                city.setCityId(currentCityId);
                city.setCurrentDateTime(System.currentTimeMillis());
                city.setIsLocation(true);
                WeatherStorage.addLocationCity(contextRef.get(), city);
            }
            fetchWeather(contextRef.get());
        }
    }


    /**
     * Binds a tap on viewId to start an activity. It then pushes the whole current view tree to
     * every instance of clazz, so each call sends the views to the host again. Request code 0 with
     * FLAG_UPDATE_CURRENT means intents that compare equal share one PendingIntent and its extras
     * are refreshed.
     */
    public final void setActivityClick(Context context, Class<?> clazz, Intent intent, RemoteViews remoteViews, int viewId) {
        ComponentName cn = new ComponentName(context, clazz);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(viewId, pi);
        manager.updateAppWidget(cn, remoteViews);
    }


    /**
     * Binds a tap to an explicit broadcast with the given action to clazz. Unlike
     * setActivityClick, it only changes the views and does not push them.
     */
    public static void setBroadcastClick(Context context, Class<?> clazz, String action, RemoteViews remoteViews, int viewId) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, clazz));
        intent.setAction(action);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
        remoteViews.setOnClickPendingIntent(viewId, pi);
    }

    /**
     * Runs WeatherUpdateTask asynchronously. Both callbacks end in a redraw of all instances. A
     * result with success stores the returned city in the field, while an unsuccessful result or a
     * failure also shows a long toast.
     */
    public final void fetchWeather(final Context context) {
        WeatherUpdateTask task = new WeatherUpdateTask(context, new WeatherUpdateTask.WeatherUpdateListener() {
            @Override
            public void onUpdateFinished(Boolean success, WeatherReport city) {
                if (success) {
                    WeatherClockWidget4x1_1.this.city = city;
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.availability_yes), Toast.LENGTH_LONG).show();
                }
                updateAllWidgets(context);
            }

            @Override
            public void onUpdateFailed() {
                updateAllWidgets(context);
                Toast.makeText(context, context.getResources().getString(R.string.availability_yes), Toast.LENGTH_LONG).show();
            }
        });
        task.execute();
    }

    /**
     * Returns true only when at least one instance exists and all were redrawn. Any exception is
     * logged and reported as false.
     */
    public boolean updateAllWidgets(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // The class name is built from the application package name plus a fixed suffix. It
            // therefore resolves to this provider only while that package name is
            // com.telsatec.compass.
            ComponentName componentName = new ComponentName(context, context.getPackageName() + ".widget.WeatherClockWidget4x1_1");
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            if (manager == null) {
                return false;
            }
            int[] appWidgetIds = manager.getAppWidgetIds(componentName);
            if (appWidgetIds == null) {
                return false;
            }
            int count = appWidgetIds.length;
            // Each instance gets its own buildViews call, including its own preference reads and
            // service broadcast. Because populateViews clears pendingLoading, only the first id in
            // this loop shows the loading layout and starts a refresh.
            for (int id : appWidgetIds) {
                updateWidget(context, manager, id);
            }
            // With no placed instances this returns false even though nothing failed.
            return count > 0;
        } catch (Exception ex) {
            Log.e("WeatherClockWidget4x1_1", "updateAllWidgets failed", ex);
            return false;
        }

    }


    public void updateWidget(Context context, AppWidgetManager manager, int widgetId) {
        RemoteViews view = buildViews(context);
        if (manager != null && view != null) {
            manager.updateAppWidget(widgetId, view);
        }
    }

    /**
     * With no default city, this only redraws. For a location city it locates first and lets
     * CityHandler start the fetch. Otherwise it fetches directly.
     */
    public final void refreshData(Context context) {
        if (city == null) {
            updateAllWidgets(context);
            return;
        }
        if (city.getIsLocation()) {
            handler = new CityHandler(context);
            CityLocator mLocationClient = new CityLocator(context, handler);
            mLocationClient.startLocation(context);
        } else {
            fetchWeather(context);
        }
    }

    public final RemoteViews buildViews(Context context) {
        // Stored so updateCityWeather can decode the location icon through this.context.
        this.context = context;
        if (settings == null) {
            settings = new WidgetPreferences(context);
        }
        settings.setHasClockWidget4x1(true);
        // Read before populateViews because the refresh and location icons are tinted with this
        // colour.
        textColor = settings.getWidgetFontTextColor();
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.weather_widget_layout_4x1_1);
        clockPackage = WidgetUtils.getClockPackageName(context);
        calendarPackage = AppUtils.getCalendarPackageName(context);
        populateViews(remoteViews, context);
        bindClickActions(remoteViews, context);
        //开启天气更新服务
        Intent intent = new Intent("com.telsatec.compass.action.Restart_Service");
        ComponentName componentName = new ComponentName(context, "com.telsatec.compass.receiver.ServiceReceiver");
        intent.setComponent(componentName);
        context.sendBroadcast(intent);
        return remoteViews;
    }

    public final void populateViews(RemoteViews remoteViews, Context context) {
        // Replaces any city stored by an earlier fetch callback with the one in storage.
        city = WeatherStorage.getDefaultCity(context);
        if (pendingLoading) {
            pendingLoading = false;
            showLoading(remoteViews, context);
        } else {
            if (!pendingLoading) {
                updateCityWeather(remoteViews, context);
                updateTimeAndDate(context, remoteViews);
                applyBackground(remoteViews, context);
                applyTextColors(remoteViews);

                // In the normal state, the R.id.refresh container gets a static refresh layout
                // with the icon tinted to the text colour. Clearing the container first keeps
                // repeated builds from stacking children.
                RemoteViews loadView = new RemoteViews(context.getPackageName(), R.layout.weather_widget_layout_load_4x1_1);
                remoteViews.removeAllViews(R.id.refresh);
                Bitmap btmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.refreshimg);
                Bitmap icon = new SoftReference<Bitmap>(btmap).get();
                String color = this.textColor;
                int colorValue = Color.parseColor(color);
                Bitmap bitmapNew = BitmapTinter.tint(icon, colorValue);
                loadView.setImageViewBitmap(R.id.refreshImg, bitmapNew);
                remoteViews.addView(R.id.refresh, loadView);
            }
        }
    }

    /**
     * Puts the loading layout into the refresh container, then starts refreshData while views are
     * still being built. This redraw therefore shows loading, and the fetch callback later redraws
     * with data.
     */
    public final void showLoading(RemoteViews remoteViews, Context context) {
        RemoteViews loadView = new RemoteViews(context.getPackageName(), R.layout.weather_widget_layout_loading);
        remoteViews.removeAllViews(R.id.refresh);
        Bitmap btmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.refreshimg);
        Bitmap icon = new SoftReference<Bitmap>(btmap).get();
        String color = this.textColor;
        int colorValue = Color.parseColor(color);
        Bitmap bitmapNew = BitmapTinter.tint(icon, colorValue);
        loadView.setImageViewBitmap(R.id.refreshImg, bitmapNew);
        remoteViews.addView(R.id.refresh, loadView);
        refreshData(context);
    }

    public final void updateCityWeather(RemoteViews remoteViews, Context context) {
        // With no default city, the setup prompt is shown and the weather block and refresh button
        // are hidden.
        if (city == null) {
            remoteViews.setViewVisibility(R.id.goSetting, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.city_weather_layout, View.GONE);
            remoteViews.setViewVisibility(R.id.refresh, View.GONE);
        } else {
            if (city == null || TextUtils.isEmpty(city.getCityName())) return;
            // Fallback code used for the header background when there are no current conditions or
            // the icon text is empty.
            int weatherCode = 1;
            WeatherInfo weatherInfo = city.getCurrentConditions();
            if (weatherInfo != null) {
                remoteViews.setTextViewText(R.id.weather_txt, weatherInfo.getWeather());
                remoteViews.setTextViewText(R.id.temper_txt, weatherInfo.getTemp());
                // Wind direction, wind power and the suffix string are joined with no separators.
                remoteViews.setTextViewText(R.id.ufac_txt, weatherInfo.getWindDirect() + weatherInfo.getWindPower() + context.getResources().getString(R.string.widget_wind_string));
                remoteViews.setTextViewText(R.id.tvHumi, context.getResources().getString(R.string.widget_rain_string) + weatherInfo.getHumidity() + "%");
                if (!TextUtils.isEmpty(weatherInfo.getIcon())) {
                    // A non-numeric icon throws NumberFormatException. When this runs under
                    // updateAllWidgets, that exception is caught there, logged, and reported as
                    // false.
                    weatherCode = Integer.parseInt(weatherInfo.getIcon());
                }
            }
            remoteViews.setInt(R.id.header_image, "setBackgroundResource", WeatherCodes.getBackgroundResource(String.valueOf(weatherCode), WeatherTextHelper.isActiveTodayWindow(city)));
            if (city.getIsLocation()) {
                // Location cities show the name from CityNameResolver plus a pin icon tinted to
                // the text colour. Other cities show their stored name and hide the pin.
                remoteViews.setTextViewText(R.id.locateCity, CityNameResolver.resolveCityName(context));
                remoteViews.setViewVisibility(R.id.location, View.VISIBLE);
                Bitmap btmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.location);
                Bitmap bitmap = new SoftReference<Bitmap>(btmap).get();
                Bitmap iconNew = BitmapTinter.tint(bitmap, Color.parseColor(this.textColor));
                remoteViews.setImageViewBitmap(R.id.location, iconNew);
            } else {
                remoteViews.setTextViewText(R.id.locateCity, city.getCityName());
                remoteViews.setViewVisibility(R.id.location, View.GONE);
            }

            // Searches the forecast for today's entry. Dates are split on "-" into year, month and
            // day, and entries with fewer than three parts are skipped. The month part is reduced
            // by one because Calendar months start at zero, so "3" sets Calendar.MONTH to 2.
            List<DailyWeather> dailyList = city.getForecastConditions();
            if (dailyList != null) {
                for (int i = 0; i < dailyList.size(); i++) {
                    DailyWeather weatherDaily = dailyList.get(i);
                    String forecastDate = weatherDaily.getDate();
                    if (!TextUtils.isEmpty(forecastDate)) {
                        if (forecastDate.contains("-")) {
                            String strings[] = forecastDate.split("-");
                            if (strings == null || strings.length <= 2) {
                                continue;
                            }
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.YEAR, Integer.parseInt(strings[0]));
                            calendar.set(Calendar.MONTH, Integer.parseInt(strings[1]) - 1);
                            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(strings[2]));
                            // The first entry for which DateUtil.daysBetween returns 0 is used and
                            // the loop stops. If no entry matches, day_temper_txt keeps the text
                            // it already had.
                            if (DateUtil.daysBetween(Calendar.getInstance(), calendar) == 0) {
                                // Night temperature first, then day, for example "3 ~ 12℃".
                                String tempString = weatherDaily.getTempNight() + " ~ " + weatherDaily.getTempDay() + "\u2103";
                                remoteViews.setTextViewText(R.id.day_temper_txt, tempString);
                                break;
                            }
                        }
                    }
                }
            }
            // Reached only when the city name is non-empty. An empty name returns earlier and
            // leaves all three visibilities unchanged.
            remoteViews.setViewVisibility(R.id.city_weather_layout, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.refresh, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.goSetting, View.GONE);
        }
    }

    public final void updateTimeAndDate(Context context, RemoteViews widgetView) {
        long dateNow = System.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dateNow);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        String minute = DateUtils.padTwoDigits(c.get(Calendar.MINUTE));
        Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);

        // The time text is written only when SDK_INT is below 17. On newer versions this method
        // leaves R.id.time untouched.
        if (Build.VERSION.SDK_INT < 17) {
            if (DateFormat.is24HourFormat(context)) {
                widgetView.setTextViewText(
                        R.id.time, DateUtils.padTwoDigits(hour) + ":" + DateUtils.trimTimeString(minute));
            } else {
                // Calendar.HOUR runs 0 to 11, so 0 is shown as 12. For example, 12:30 in the
                // afternoon gives HOUR 0 and displays "12:30".
                hour = c.get(Calendar.HOUR);
                if (hour == 0) {
                    hour = 12;
                }
                widgetView.setTextViewText(
                        R.id.time, DateUtils.padTwoDigits(hour) + ":" + DateUtils.trimTimeString(minute));
            }
        }
        // The AM/PM marker is hidden in every case.
        widgetView.setViewVisibility(R.id.time_am, View.INVISIBLE);
        WeekDayRule weekDayRule = new WeekDayRule(c);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DATE);
        String chinaMonth = new LunarCalendar(c).getMonthName();
        // Joins the lunar month name, the Gregorian month and day with 月 and 日 suffixes, and the
        // weekday. The month is MONTH plus 1, so index 2 prints as 3月.
        widgetView.setTextViewText(R.id.date, chinaMonth + " " + month + "月" + day + "日 " + weekDayRule.getWeekDay());
    }

    @SuppressLint("WrongConstant")
    public final void applyBackground(RemoteViews remoteViews, Context context) {
        // Loads a new preferences object and replaces the settings field, rather than reusing the
        // one from buildViews.
        this.themeMode = (settings = new WidgetPreferences(context)).getWidgetBg();
        float alphaF = settings.getWidgetBgAlpha();
        // The stored alpha is a 0 to 100 percentage scaled to 0 to 255 with truncation. For
        // example, 50 gives 255 * 50 / 100 = 127.5, which becomes 127.
        int alpha = (int) (255 * alphaF / 100);
        if (themeMode == 2) {
            // Falls back to the daytime resource whenever the current icon is unavailable.
            if (city == null || city.getCurrentConditions() == null || TextUtils.isEmpty(city.getCurrentConditions().getIcon())) {
                remoteViews.setInt(R.id.widget_bg, "setBackgroundResource", R.drawable.bg_4x1_1_daytime);
            } else {
                boolean isDay = WeatherTextHelper.isActiveTodayWindow(city);
                remoteViews.setInt(R.id.widget_bg, "setBackgroundResource", WeatherCodes.getBackgroundResource(city.getCurrentConditions().getIcon(), isDay));
            }
        } else if (themeMode == 0 || themeMode == 1 || themeMode == 3) {
            GradientDrawable roundDrawable = new GradientDrawable();
            roundDrawable.setShape(GradientDrawable.RECTANGLE);//形状标志
            roundDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);//渐变形式
            int cornerradius = 20;
            int circleSize = 100;
            roundDrawable.setCornerRadius(cornerradius);//XML中corners控制
            // The bitmap is the screen width wide and 100 dp tall in pixels. For example, a
            // density of 3 gives 300 px.
            roundDrawable.setSize(AppUtils.getScreenWidth(context), (int) (AppUtils.getDensity(context) * circleSize));
            // Mode 0 forces black and mode 1 forces white; only mode 3 keeps the saved colour. In
            // all three, the alpha from preferences replaces the colour's own alpha.
            int mColor = settings.getWidgetBgColor();
            if (themeMode == 0) {
                mColor = Color.BLACK;
            } else if (themeMode == 1) {
                mColor = Color.WHITE;
            }
            roundDrawable.setColor(Color.argb(alpha, Color.red(mColor), Color.green(mColor), Color.blue(mColor)));
            Bitmap mBitmap = BitmapUtils.drawableToBitmap(roundDrawable);
            // The drawn bitmap is rounded again with the same 20 px radius before it is set on the
            // view.
            mBitmap = BitmapUtils.roundCorners(mBitmap, cornerradius);
            remoteViews.setImageViewBitmap(R.id.widget_bg, mBitmap);
        } else {
            // Modes other than 0 to 3 clear the background image.
            remoteViews.setImageViewResource(R.id.widget_bg, 0);
        }
    }

    public final void applyTextColors(RemoteViews remoteViews) {
        remoteViews.setTextColor(R.id.time, Color.parseColor(this.textColor));//时钟
        remoteViews.setTextColor(R.id.date, Color.parseColor(this.textColor));//日期
        remoteViews.setTextColor(R.id.weather_txt, Color.parseColor(this.textColor));//天气状况
        remoteViews.setTextColor(R.id.locateCity, Color.parseColor(this.textColor));//定位城市
        remoteViews.setTextColor(R.id.city_txt, Color.parseColor(this.textColor));//城市
        remoteViews.setTextColor(R.id.temper_txt, Color.parseColor(this.textColor));//当前温度
        remoteViews.setTextColor(R.id.day_temper_txt, Color.parseColor(this.textColor));//最低到最高温度
        remoteViews.setTextColor(R.id.ufac_txt, Color.parseColor(this.textColor));//风速风力
        remoteViews.setTextColor(R.id.tvHumi, Color.parseColor(this.textColor));//降雨量
        // With textColor "#ffffff" this parses "#3fffffff", which is the same colour at alpha 0x3f
        // (63 of 255).
        remoteViews.setInt(R.id.loading_bg, "setBackgroundColor", Color.parseColor("#3f" + this.textColor.replace("#", "")));
    }

    /**
     * The clock tap uses the clock package's launch intent. If that package has no launch intent,
     * it uses the component from AlarmClockLocator, and when no clock package is known it uses
     * ACTION_SHOW_ALARMS. The date tap uses the calendar package's launch intent, binds nothing if
     * that package has none, and uses the market intent when no calendar package is known.
     */
    public final void bindClickActions(RemoteViews remoteViews, Context context) {
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(clockPackage)) {
            PackageManager pm = context.getPackageManager();
            intent = pm.getLaunchIntentForPackage(clockPackage);
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                setActivityClick(context, WeatherClockWidget4x1_1.class, intent, remoteViews, R.id.time);
            } else {
                ComponentName cn = null;
                intent = new Intent();
                cn = AlarmClockLocator.findAlarmClockComponent(context);
                intent.setComponent(cn);
                setActivityClick(context, WeatherClockWidget4x1_1.class, intent, remoteViews, R.id.time);
            }
        } else {
            intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
            setActivityClick(context, WeatherClockWidget4x1_1.class, intent, remoteViews, R.id.time);
        }
        if (!TextUtils.isEmpty(calendarPackage)) {
            PackageManager pm = context.getPackageManager();
            intent = pm.getLaunchIntentForPackage(calendarPackage);
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                setActivityClick(context, WeatherClockWidget4x1_1.class, intent, remoteViews, R.id.date);
            }
        } else {
            intent = AppUtils.getMarketIntent(context);
            setActivityClick(context, WeatherClockWidget4x1_1.class, intent, remoteViews, R.id.date);
        }
        // The same intent is bound to four views. Since the request code is also the same, these
        // four taps share one PendingIntent. The "cityid" extra is included only when a city is
        // loaded.
        intent = new Intent(context, MainActivity.class);
        intent.setAction("widget.main");
        intent.putExtra("from_widget_in", true);
        if (city != null) {
            intent.putExtra("cityid", city.getCityId());
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        setActivityClick(context, WeatherClockWidget4x1_1.class, intent, remoteViews, R.id.weather_layout);
        setActivityClick(context, WeatherClockWidget4x1_1.class, intent, remoteViews, R.id.goSetting);
        setActivityClick(context, WeatherClockWidget4x1_1.class, intent, remoteViews, R.id.setting);
        setActivityClick(context, WeatherClockWidget4x1_1.class, intent, remoteViews, R.id.tvcity);
        // The refresh button broadcasts back to this provider, where onReceive turns the action
        // into a loading redraw.
        setBroadcastClick(context, WeatherClockWidget4x1_1.class, "com.telsatec.compass.widget.WeatherClockWidget4x1_1.refresh", remoteViews, R.id.refresh);
    }

}
