/*
 * Builds and refreshes a home-screen widget that shows the clock, the date and the default city's
 * current weather, and reacts to its own refresh and city-switch broadcasts. onReceive sets the
 * needWeatherUpdate flag and calls refreshAllWidgets, which runs buildViews once per placed
 * widget. buildViews loads preferences into fields, then populateViews fills the RemoteViews and
 * bindClickIntents attaches the tap targets. When the flag is set, populateViews shows an updating
 * state and starts loadWeather. loadWeather either locates the device through RefreshHandler or
 * fetches directly, and every fetch outcome ends in another refreshAllWidgets. The instance fields
 * are shared state along this call chain, so buildViews must run before the helpers that read
 * them.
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
import java.util.List;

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
import app.weather.DailyWeather;
import app.weather.WeatherCodes;
import app.weather.WeatherReport;
import app.weather.WeatherUpdateTask;
import weather.WeatherStorage;
import app.weather.DateUtils;
import app.weather.CityLocator;

import app.schedule.WidgetUtils;

public class WeatherClockWidget2x2 extends AppWidgetProvider {

    /**
     * Created only for location cities in loadWeather; it receives the locating result and
     * triggers the fetch.
     */
    public RefreshHandler mHandler;
    /**
     * The default city's report. populateViews reloads it from WeatherStorage on every build, and
     * null means no city is saved, which shows the add button.
     */
    public WeatherReport weather = null;
    /**
     * Set by onReceive for the refresh action and cleared by populateViews before it starts a
     * load, so only the first widget built in a refresh pass shows the updating state.
     */
    public boolean needWeatherUpdate = false;
    /**
     * Set by buildViews and onUpdate; updateWeatherInfo uses it to decode the location icon.
     */
    public Context context;
    public WidgetPreferences settings;
    /**
     * Background mode from settings: 0 black, 1 white, 2 weather icon, 3 custom color; any other
     * value clears the background image.
     */
    public int bgRadio = 0;
    /**
     * buildViews replaces this with the saved font color, and it is parsed with Color.parseColor
     * wherever text or icons are tinted.
     */
    public String textColor = "#ffffff"; //文字默认为白色
    /**
     * Static, so every instance shares it; RefreshHandler writes it from the locating result.
     */
    public static String cityId;
    /**
     * Package of the clock app opened by a tap on the time; blank means fall back to the alarm
     * list action.
     */
    public String clockAppPkg = "";
    /**
     * buildViews sets this to the app's own package, so the date tap launches this app rather than
     * the market intent.
     */
    public String weatherAppPkg = "";

    /**
     * Binds a tap on view res to a broadcast with the given action, sent explicitly to class c.
     * Request code 0 means equal intents share one PendingIntent. The refresh control uses this,
     * and its broadcast comes back to onReceive.
     */
    public static void setBroadcastClick(Context context, Class<?> c, String action, RemoteViews rv, int res) {
        Intent cIntentClick = new Intent();
        cIntentClick.setComponent(new ComponentName(context, c));
        cIntentClick.setAction(action);
        PendingIntent cPendingIntentUpdate = PendingIntent.getBroadcast(context, 0,
                cIntentClick, 0);
        rv.setOnClickPendingIntent(res, cPendingIntentUpdate);
    }

    @SuppressLint("WrongConstant")
    public final void updateBackground(RemoteViews rv, Context context) {

        settings = new WidgetPreferences(context);
        bgRadio = settings.getWidgetBg();
        // Maps the 0–100 percent setting to an alpha byte, e.g. 50 gives 255 * 50 / 100.0 = 127.5,
        // truncated to 127.
        int bAlpha = (int) ((255 * settings.getWidgetBgAlpha() / 100.0f));

        // Mode 2 uses the current weather icon as the background resource. It falls back to a
        // fixed drawable when there is no report, no current conditions or a blank icon.
        if (bgRadio == 2) {

            //加载自定义图标
            if (weather == null || weather.getCurrentConditions() == null || StringUtils.isBlank(weather.getCurrentConditions().getIcon())) {
                rv.setInt(R.id.daily_weather_container, "setBackgroundResource", R.drawable.fox_widget_22);
            } else {
                // The day or night variant of the icon is picked from the report's active window.
                boolean day = WeatherTextHelper.isActiveTodayWindow(weather);
                rv.setInt(R.id.daily_weather_container, "setBackgroundResource", WeatherTextHelper.getWeatherIconRes(context, weather.getCurrentConditions().getIcon(), day));
            }

        } else if (bgRadio == 0 || bgRadio == 1 || bgRadio == 3) {
            // Modes 0, 1 and 3 draw a rounded rectangle of about 190 dp square, rasterise it and
            // round its corners again as a bitmap, since RemoteViews takes bitmaps and resources,
            // not drawable objects.
            GradientDrawable bgd = new GradientDrawable();
            bgd.setShape(GradientDrawable.RECTANGLE);
            bgd.setGradientType(GradientDrawable.RECTANGLE);
            bgd.setCornerRadius(20);
            bgd.setSize((int) (AppUtils.getDensity(context) * 190), (int) (AppUtils.getDensity(context) * 190));

            // Only mode 3 keeps the saved color; modes 0 and 1 override it with opaque black or
            // white, and the alpha setting is applied afterward in all three.
            int color = settings.getWidgetBgColor();
            if (bgRadio == 0) {
                color = 0xff000000;
            } else if (bgRadio == 1) {
                color = 0xffffffff;
            }
            // The color's own alpha is discarded and replaced by bAlpha.
            bgd.setColor(Color.argb(bAlpha, Color.red(color), Color.green(color), Color.blue(color)));
            Bitmap bgb = BitmapUtils.roundCorners(BitmapUtils.drawableToBitmap(bgd), 20);
            rv.setImageViewBitmap(R.id.daily_weather_container, bgb);
        } else {
            rv.setImageViewResource(R.id.daily_weather_container, 0);
        }
    }

    public final void updateDateText(Context context, RemoteViews rv) {
        int hh;
        String minutes;
        // Reads the wall clock once, so the time and the date below come from the same instant.
        long mCurrentTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mCurrentTime);

        hh = calendar.get(Calendar.HOUR_OF_DAY);
        minutes = DateUtils.padTwoDigits(calendar.get(Calendar.MINUTE));

        Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);

        // The time text is set here only below API 17; on newer releases this method leaves
        // R.id.time untouched.
        if (Build.VERSION.SDK_INT < 17) {
            if (DateFormat.is24HourFormat(context)) {
                rv.setTextViewText(R.id.time, DateUtils.padTwoDigits(hh) + ":" + DateUtils.trimTimeString(minutes));
            } else {
                int hours = calendar.get(Calendar.HOUR);
                // Calendar.HOUR runs 0–11, so noon and midnight map to 12, e.g. 12:05 PM gives
                // HOUR 0 and shows 12:05.
                int newhh = hours == 0 ? 12 : hours;
                rv.setTextViewText(R.id.time, DateUtils.padTwoDigits(newhh) + ":" + DateUtils.trimTimeString(minutes));
            }
        }

        //隐藏「上午」「下午」
        rv.setViewVisibility(R.id.tv_am_pm, View.INVISIBLE);
        // The date line joins the shortened weekday name, the month (Calendar months start at 0,
        // hence + 1), the day, and the text from WeekDayRule for the same calendar.
        WeekDayRule week = new WeekDayRule(calendar);
        rv.setTextViewText(R.id.desktop_date, DateUtil.getWeekdayName(calendar).replace("星期", "周") + " " + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日 " + week.getText());
    }

    public final void updateWeatherInfo(RemoteViews rv, Context context) {

        // With no saved city, only the add button shows and the weather block and refresh control
        // are hidden. A report with a blank city name falls through both branches and leaves these
        // views unchanged.
        if (weather == null) {
            rv.setViewVisibility(R.id.btn_weather_add, View.VISIBLE);
            rv.setViewVisibility(R.id.desktop_weather, View.GONE);
            rv.setViewVisibility(R.id.wi_update_status, View.GONE);
        } else {
            if (weather != null && !StringUtils.isBlank(weather.getCityName())) {

                WeatherInfo info = weather.getCurrentConditions();
                List<DailyWeather> WeatherForecasts = weather.getForecastConditions();

                // Fallback icon code, used when there are no current conditions or the icon text
                // is blank.
                int icon = 1;
                //根据配置，判断是否显示更新时间
                if (info != null) {
                    // settings must already be loaded, as buildViews does. The update time is
                    // stored in seconds and multiplied by 1000 for the millisecond formatter.
                    if (settings.getUpdateTimeSwitch()) {
                        rv.setViewVisibility(R.id.time_update, View.VISIBLE);
                        rv.setTextViewText(R.id.time_update, "更新" + DateUtils.formatTime(Long.valueOf(info.getUpdateTime()) * 1000L, "HH:mm"));
                    } else {
                        rv.setViewVisibility(R.id.time_update, View.GONE);
                    }

                    // The humidity title is always hidden, and the air-quality badge stays hidden
                    // unless its switch is on and a value exists.
                    rv.setViewVisibility(R.id.wi_humidity_title, View.GONE);
                    rv.setViewVisibility(R.id.wi_air_condition, View.GONE);
                    if (settings.getAqiSwitch() && !StringUtils.isBlank(info.getValue()) ) {
                        rv.setViewVisibility(R.id.wi_air_condition, View.VISIBLE);
                        // The value must be numeric text or parseInt throws. 0 shows an empty,
                        // transparent badge; any other value gets a level text with one fixed word
                        // stripped and a matching background.
                        int aqi = Integer.parseInt(info.getValue());
                        if (aqi == 0) {
                            rv.setTextViewText(R.id.wi_air_condition, "");
                            rv.setInt(R.id.wi_air_condition, "setBackgroundColor", 0);
                        } else {
                            rv.setTextViewText(R.id.wi_air_condition, WeatherTextHelper.getTemperatureRangeText(context, aqi).replace("污染", ""));
                            rv.setInt(R.id.wi_air_condition, "setBackgroundResource", WeatherTextHelper.getHumidityIconRes(aqi));
                        }
                    }
                    rv.setTextViewText(R.id.wi_temperature_1, info.getTemp());
                    rv.setTextViewText(R.id.wi_weather, info.getWeather());

                    if (!StringUtils.isBlank(info.getIcon())) {
                        // The same rule applies here: a non-numeric icon code throws.
                        icon = Integer.parseInt(info.getIcon());
                    }
                }

                //自定义图标
                rv.setInt(R.id.daily_weather_icon_1, "setBackgroundResource", WeatherCodes.getIconResource(icon));

                boolean isLocationCity = weather.getIsLocation();
                // Location cities show a pin icon tinted to the text color and a resolved name
                // instead of the stored city name. The icon is decoded through the context field
                // set by buildViews.
                if (isLocationCity) {
                    rv.setViewVisibility(R.id.wi_location_icon, View.VISIBLE);
                    rv.setTextViewText(R.id.wi_location_text, CityNameResolver.resolveCityName(context));
                    rv.setImageViewBitmap(R.id.wi_location_icon, BitmapTinter.tint(new SoftReference<>(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.location)).get(), Color.parseColor(textColor)));
                } else {
                    rv.setViewVisibility(R.id.wi_location_icon, View.GONE);
                    rv.setTextViewText(R.id.wi_location_text, weather.getCityName());
                }

                // Scans the forecasts for the first entry dated today and shows its night-to-day
                // range; if none matches, the today text keeps its layout value.
                if (WeatherForecasts != null) {
                    for (int i = 0; i < WeatherForecasts.size(); i++) {
                        DailyWeather wi = WeatherForecasts.get(i);
                        //设置当前时间的最高和最低温度
                        String strDate = wi.getDate();
                        // Entries with a blank date or fewer than three dash-separated parts are
                        // skipped. The parts must parse as integers in year, month, day order.
                        if (StringUtils.isBlank(strDate) || !strDate.contains("-"))
                            continue;
                        String[] dateArray = null;
                        dateArray = strDate.split("-");
                        if (dateArray == null || dateArray.length <= 2)
                            continue;

                        // Only year, month and day are set, so the current time of day is kept.
                        // The month is shifted down by one because Calendar months start at 0,
                        // e.g. part 5 becomes MONTH 4.
                        Calendar dateTime = Calendar.getInstance(); //将每日的预报时间写入日历
                        dateTime.set(Calendar.YEAR, Integer.parseInt(dateArray[0]));
                        dateTime.set(Calendar.MONTH, Integer.parseInt(dateArray[1]) - 1);
                        dateTime.set(Calendar.DATE, Integer.parseInt(dateArray[2]));

                        int days = DateUtil.daysBetween(Calendar.getInstance(), dateTime);

                        if (days == 0) {
                            rv.setTextViewText(R.id.wi_temperature_today, wi.getTempNight() + " ~ " + wi.getTempDay() + "℃");
                            break;
                        }
                    }
                } else {
                    rv.setTextViewText(R.id.wi_temperature_today, "");
                }

                //将天气信息页面显示
                rv.setViewVisibility(R.id.desktop_weather, View.VISIBLE);
                rv.setViewVisibility(R.id.wi_update_status, View.VISIBLE);
                rv.setViewVisibility(R.id.btn_weather_add, View.GONE);
            }
        }
    }

    /**
     * Clock tap: launch the configured clock app if it is installed, otherwise the component found
     * by AlarmClockLocator. With no package configured, it uses the system alarm list action.
     */
    public final void bindClickIntents(RemoteViews rv, Context context) {

        Intent intentClick = new Intent();
        if (!StringUtils.isBlank(clockAppPkg)) {
            PackageManager packageManager = context.getPackageManager();
            intentClick = packageManager.getLaunchIntentForPackage(clockAppPkg);
            if (intentClick != null) {
                intentClick.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // Each setActivityClick call also pushes the whole RemoteViews to every widget of
                // this class, so the views are sent several times per build.
                setActivityClick(context, WeatherClockWidget2x2.class,
                        intentClick, rv, R.id.time);
            } else {
                // 您手机中未发现意图的接收器。
                intentClick = new Intent();
                ComponentName cn = AlarmClockLocator.findAlarmClockComponent(context);
                intentClick.setComponent(cn);
                setActivityClick(context, WeatherClockWidget2x2.class,
                        intentClick, rv, R.id.time);
            }
        } else {
            intentClick = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
            setActivityClick(context, WeatherClockWidget2x2.class, intentClick, rv, R.id.time);
        }

        // Date tap opens the weather app package when it resolves to a launch intent; if it does
        // not, this step gives the date no handler. A blank package leads to the market intent
        // instead.
        if (!StringUtils.isBlank(weatherAppPkg)) {
            // 从首选项打开天气预报应用程序。
            PackageManager packageManager = context.getPackageManager();
            intentClick = packageManager.getLaunchIntentForPackage(weatherAppPkg);
            if (intentClick != null) {
                intentClick.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                setActivityClick(context, WeatherClockWidget2x2.class,
                        intentClick, rv, R.id.desktop_date);
            }
        } else {
            // 引导用户去下载应用程序。
            Intent marketIntent = AppUtils.getMarketIntent(context);
            setActivityClick(context, WeatherClockWidget2x2.class, marketIntent, rv, R.id.desktop_date);
        }

        // One MainActivity intent, carrying the city id when a report exists, is shared by five
        // weather views. With request code 0 and FLAG_UPDATE_CURRENT they resolve to one
        // PendingIntent whose extras hold the latest values.
        intentClick = new Intent(context, MainActivity.class);
        intentClick.setAction("widget.main");
        intentClick.putExtra("from_widget_in", true);
        if (weather != null) {
            intentClick.putExtra("cityid", weather.getCityId());
        }
        intentClick.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setActivityClick(context, WeatherClockWidget2x2.class, intentClick, rv, R.id.desktop_daily_weather);
        setActivityClick(context, WeatherClockWidget2x2.class, intentClick, rv, R.id.btn_weather_add);
        setActivityClick(context, WeatherClockWidget2x2.class, intentClick, rv, R.id.wi_temperature_layout);
        setActivityClick(context, WeatherClockWidget2x2.class, intentClick, rv, R.id.wi_humidity_title);
        setActivityClick(context, WeatherClockWidget2x2.class, intentClick, rv, R.id.wi_location_layout);

        Intent alertIntent = new Intent(context, AlertActivity.class);
        alertIntent.setAction("widget.main");
        if (weather != null) {
            alertIntent.putExtra("cityid", weather.getCityId());
        }
        alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // The refresh control sends the refresh action back to this class, where onReceive turns
        // it into a forced update.
        setBroadcastClick(context, WeatherClockWidget2x2.class, "com.telsatec.compass.widget.WeatherClockWidget2x2.refresh", rv, R.id.wi_update_status);
    }

    /**
     * Applies the single text color to every text view. Color.parseColor throws
     * IllegalArgumentException on a malformed color string, which would fail the whole build.
     */
    public final void updateTextColors(RemoteViews rv) {
        rv.setTextColor(R.id.time, Color.parseColor(textColor));
        rv.setTextColor(R.id.desktop_date, Color.parseColor(textColor));
        rv.setTextColor(R.id.wi_temperature_1, Color.parseColor(textColor));
        rv.setTextColor(R.id.wi_temperature_0, Color.parseColor(textColor));
        rv.setTextColor(R.id.wi_location_text, Color.parseColor(textColor));
        rv.setTextColor(R.id.time_update, Color.parseColor(textColor));
        rv.setTextColor(R.id.wi_weather, Color.parseColor(textColor));
        rv.setTextColor(R.id.wi_humidity, Color.parseColor(textColor));
        rv.setTextColor(R.id.wi_upgrade_info, Color.parseColor(textColor));
        rv.setTextColor(R.id.wi_temperature_today, Color.parseColor(textColor));
        rv.setTextColor(R.id.wi_humidity_title, Color.parseColor(textColor));
    }

    /**
     * Order matters here. Settings, background mode and text color are loaded before populateViews
     * reads them. clockAppPkg is set before bindClickIntents, which also needs the weather loaded
     * by populateViews for the city id.
     */
    public final RemoteViews buildViews(Context context) {
        this.context = context;
        settings = new WidgetPreferences(context);
        // Marks the widget as present on every build, as onEnabled does; onDisabled clears the
        // mark.
        settings.setHasClockWidget4x2(true);
        bgRadio = settings.getWidgetBg();
        textColor = settings.getWidgetFontTextColor();
        weatherAppPkg = context.getPackageName();

        RemoteViews BObject = new RemoteViews(context.getPackageName(), R.layout.clock_widget_4x2_layout);
        clockAppPkg = WidgetUtils.getClockPackageName(context);
        populateViews(BObject, context);
        bindClickIntents(BObject, context);
        // Each build also sends an explicit restart broadcast to the app's ServiceReceiver
        // component.
        Intent i = new Intent("com.telsatec.compass.action.Restart_Service");
        i.setComponent(new ComponentName(context, "com.telsatec.compass.receiver.ServiceReceiver"));
        context.sendBroadcast(i);

        return BObject;
    }

    /**
     * Wraps the intent in an activity PendingIntent with request code 0 and FLAG_UPDATE_CURRENT
     * and attaches it to view res. It then immediately updates all widgets of class c with the
     * views as built so far.
     */
    public final void setActivityClick(Context context, Class<?> c, Intent intentClick, RemoteViews rv, int res) {
        ComponentName thisWidget = new ComponentName(context, c);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        PendingIntent pendingIntentClick = PendingIntent.getActivity(context, 0,
                intentClick, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(res, pendingIntentClick);
        manager.updateAppWidget(thisWidget, rv);
    }

    /**
     * Runs WeatherUpdateTask and redraws every widget on success or failure. Only a successful
     * result replaces the weather field, and the other outcomes show a long toast. The redraw
     * reloads weather from storage in populateViews.
     */
    public final void fetchWeather(Context context) {
        // Captured for the anonymous listener, which still needs it after this method returns.
        Context cx = context;
        new WeatherUpdateTask(context, new WeatherUpdateTask.WeatherUpdateListener() {
            @Override
            public void onUpdateFinished(Boolean isOK, WeatherReport cityWeather) {
                if (isOK) {
                    weather = cityWeather;
                } else {
                    Toast.makeText(cx, cx.getResources().getString(R.string.wi_alert_no_weather_to_view),
                            Toast.LENGTH_LONG).show();
                }
                refreshAllWidgets(cx);
            }

            @Override
            public void onUpdateFailed() {
                refreshAllWidgets(cx);
                Toast.makeText(cx,
                        cx.getResources().getString(R.string.wi_alert_no_weather_to_view),
                        Toast.LENGTH_LONG).show();
            }

        }).execute();

    }

    public final void loadWeather(Context context) {
        // With no saved city there is nothing to fetch, so only a redraw happens. This nested
        // refresh does not loop, because populateViews cleared needWeatherUpdate first.
        if (weather == null) {
            refreshAllWidgets(context);
            return;
        }
        // Location cities are located first; RefreshHandler fetches once a result arrives.
        if (weather.getIsLocation()) {
            mHandler = new RefreshHandler(context);
            new CityLocator(context, mHandler).startLocation(context);
        } else {
            fetchWeather(context);
        }
    }

    /**
     * Swaps the refresh area for the updating layout with a tinted icon and status text, then
     * starts the load. The weather, date and background views are not filled in this path.
     */
    public final void showUpdating(RemoteViews BObject, Context context) {
        RemoteViews rv = new RemoteViews(context.getPackageName(),R.layout.weather_showupdate_layout);
        BObject.removeAllViews(R.id.wi_update_status);
        rv.setImageViewBitmap(R.id.update_status_button, BitmapTinter.tint(new SoftReference<>(BitmapFactory.decodeResource(context.getResources(), R.drawable.update_1)).get(), Color.parseColor(textColor)));
        BObject.addView(R.id.wi_update_status, rv);
        BObject.setTextViewText(R.id.time_update, "正在更新数据...");
        loadWeather(context);
    }

    public final void populateViews(RemoteViews BObject, Context context) {
        // Reloads the default city from storage on every build, replacing any earlier value of
        // weather.
        weather = WeatherStorage.getDefaultCity(context);
        if (needWeatherUpdate) {
            // Cleared before showUpdating because loadWeather can call refreshAllWidgets again on
            // this instance, which would otherwise show the updating state again.
            needWeatherUpdate = false;
            showUpdating(BObject, context);
        } else if (!needWeatherUpdate) {
            // Normal path: fill weather, date, background and colors, then put the idle refresh
            // layout into the refresh area.
            updateWeatherInfo(BObject, context);
            updateDateText(context, BObject);
            updateBackground(BObject, context);
            updateTextColors(BObject);

            RemoteViews rv = new RemoteViews(context.getPackageName(),R.layout.weather_showupdate_layout_home);
            BObject.removeAllViews(R.id.wi_update_status);

            // If decoding or tinting the icon throws, for example on a bad color string, the
            // untinted drawable is set as the background instead.
            try {
                rv.setImageViewBitmap(R.id.update_status_button, BitmapTinter.tint(new SoftReference<>(BitmapFactory.decodeResource(context.getResources(), R.drawable.update_1)).get(), Color.parseColor(textColor)));
            } catch (Exception ex) {
                rv.setInt(R.id.update_status_button, "setBackgroundResource", R.drawable.update_1);
            }
            BObject.addView(R.id.wi_update_status, rv);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        // The settings field is set only by buildViews or updateBackground, so it is loaded here
        // if still null.
        if (settings == null)
            settings = new WidgetPreferences(context);
        // Clears the presence mark once the last widget of this provider is removed.
        settings.setHasClockWidget4x2(false);
    }

    @Override
    public void onEnabled(Context context) {
        // Enables the app's WidgetReceiver component without killing the app, then marks the
        // widget as present.
        int state;
        Calendar cale = Calendar.getInstance();
        PackageManager pkm = context.getPackageManager();
        ComponentName cmp = new ComponentName("com.telsatec.compass", "com.telsatec.compass.receiver.WidgetReceiver");
        state = pkm.COMPONENT_ENABLED_STATE_ENABLED;
        pkm.setComponentEnabledSetting(cmp, state, pkm.DONT_KILL_APP);

        WidgetPreferences settings = new WidgetPreferences(context);
        settings.setHasClockWidget4x2(true);
    }

    /**
     * Set only for the city-switch action, so that onReceive skips its redraw.
     */
    public boolean updateCity = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Dispatches on the action. Refresh forces a weather update on the next build, city switch
        // advances the default city without a redraw here, and any other action redraws normally.
        updateCity = false;
        String action = intent.getAction();
        if (action != null && action.equals("com.telsatec.compass.widget.WeatherClockWidget2x2.refresh")) {
            needWeatherUpdate = true;
        } else if (intent.getAction().equals("com.telsatec.compass.WeatherClockWidget2x2.update.default.city")) {
            needWeatherUpdate = false;
            updateCity = true;
            WeatherStorage.switchToNextCity(context);
        } else {
            needWeatherUpdate = false;
        }

        // Redraws happen before super.onReceive, so standard widget broadcasts redraw here and
        // then reach onUpdate through the superclass.
        if (updateCity == false) {
            refreshAllWidgets(context);
        }

        super.onReceive(context, intent);
    }

    /**
     * Builds one RemoteViews and applies it to all the given ids.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        this.context = context;
        appWidgetManager.updateAppWidget(appWidgetIds, buildViews(context));
    }

    /**
     * Builds fresh views for one widget id. buildViews always returns an object, so only the
     * manager check can fail.
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews updateViews = buildViews(context);
        if (appWidgetManager != null && updateViews != null) {
            appWidgetManager.updateAppWidget(appWidgetId, updateViews);
        }
    }

    /**
     * Redraws every placed widget of this class and returns true only when at least one exists. A
     * null context, manager or id array gives false, and any exception is logged and gives false.
     */
    public boolean refreshAllWidgets(Context context) {
        if (null == context) {
            return false;
        }
        try {
            // Matches this class only while the application package is com.telsatec.compass.
            ComponentName thisWidget = new ComponentName(context, context.getPackageName() + ".widget.WeatherClockWidget2x2");
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (null == appWidgetManager) {
                return false;
            }
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            if (null == appWidgetIds) {
                return false;
            }
            int widgetCount = appWidgetIds.length;
            // Each id triggers a full buildViews, including the restart broadcast and the weather
            // reload.
            for (int i : appWidgetIds) {
                updateWidget(context, appWidgetManager, i);
            }

            if (widgetCount > 0) {

                return true;
            }
            return false;
        } catch (Exception e) {
            Log.e("WeatherClockWidget2x2", "refreshAllWidgets failed", e);
            return false;
        }
    }

    /**
     * Inner handler bound to the looper of the thread that creates it. It holds the context weakly
     * and does nothing once that context is gone.
     */
    public class RefreshHandler extends Handler {

        public WeakReference<Context> cTx;

        public RefreshHandler(Context context) {
            cTx = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            if (cTx.get() != null) {
                // Message 1 saves a new location city to storage, with its name, id, current time
                // and the location flag; message 3 only updates the shared city id. Any message,
                // including other codes, then triggers fetchWeather.
                switch (msg.what) {
                    case 1:
                        String currentCity = msg.getData().getString("city");
                        cityId = msg.getData().getString("cityid");
                        WeatherReport cityWeatherset = new WeatherReport();
                        cityWeatherset.setCityName(currentCity);
                        cityWeatherset.setCityId(cityId);
                        cityWeatherset.setCurrentDateTime(System.currentTimeMillis());
                        cityWeatherset.setIsLocation(Boolean.TRUE);
                        WeatherStorage.addLocationCity(cTx.get(), cityWeatherset);
                        break;
                    case 3:
                        cityId = msg.getData().getString("cityid");
                        break;
                }
                fetchWeather(cTx.get());
            }
        }
    }

}
