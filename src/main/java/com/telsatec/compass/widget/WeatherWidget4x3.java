/*
 * Renders the 4x3 home-screen weather widget from the saved default-city report and reacts to its
 * own refresh and city-switch broadcasts. Each redraw runs updateAllWidgets, then for each widget
 * id buildViews, updateViews and bindClickHandlers. Each build reloads weather from WeatherStorage
 * before binding text, icons, the alert badge and a seven-day forecast row. The refresh broadcast
 * sets refreshing, so the next build shows a loading view and starts a refresh. A located city
 * first goes through CityLocator and CityHandler before requestWeather, other cities go straight
 * to requestWeather, and each finished request redraws every widget. The weather, refreshing and
 * launchPackage fields carry state between the steps of one pass, and CityHandler writes the
 * static cityId.
 */
package com.telsatec.compass.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.telsatec.compass.R;

import com.telsatec.compass.AlertActivity;
import com.telsatec.compass.StartActivity;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

import settings.WidgetPreferences;

import android.provider.AlarmClock;
import app.schedule.WidgetUtils;
import app.util.DateUtil;
import android.text.TextUtils;
import app.util.WeatherTextHelper;

import app.weather.CityLocator;
import app.weather.WeatherInfo;
import app.weather.DailyWeather;
import app.weather.WeatherCodes;
import app.weather.WeatherReport;
import app.weather.WeatherUpdateTask;
import weather.WeatherStorage;

/**
 * Instance fields link the calls of one redraw pass. onReceive sets refreshing, updateViews loads
 * weather, buildViews sets launchPackage, and bindClickHandlers reads the last two.
 */
public class WeatherWidget4x3 extends AppWidgetProvider {

    /**
     * Replaced with a new WidgetPreferences on every setBackground call.
     */
    public WidgetPreferences prefs;
	/**
	 * Created anew by startLocationRefresh each time a located city is refreshed.
	 */
	public CityHandler cityHandler;
	/**
	 * Static, so it is shared by every instance of this provider. CityHandler overwrites it for
	 * both message kinds it handles.
	 */
	public static String cityId;

    /**
     * Null until updateViews loads the default city. bindWeatherViews and bindClickHandlers treat
     * null as no data.
     */
    public WeatherReport weather = null;
    /**
     * Set only by onReceive and cleared by the first build that sees it, so within one
     * updateAllWidgets pass only the first widget id gets the loading view.
     */
    public boolean refreshing = false;
    /**
     * Holds the background preference read last, by buildViews or by setBackground. When
     * buildViews reads -1 it returns no views.
     */
    public int cityIndex = 0;
    /**
     * Clock app package from WidgetUtils. When it is empty, the time click opens the system alarm
     * list instead.
     */
    public String launchPackage = "";
    /**
     * Reset on every onReceive. It is true only for the city-switch action, which skips the redraw
     * there.
     */
    public boolean cityChanged = false;

    /**
     * Builds an explicit broadcast to component c carrying action, so the click comes back to that
     * provider's onReceive. Request code 0 with no flags is used for both. The two actions bound
     * in bindClickHandlers differ, so Intent.filterEquals keeps their PendingIntents apart.
     */
    public static void setBroadcastClick(Context context, Class<?> c,
                                          String action, RemoteViews updateViews, int id) {
        Intent initiativeUpdate = new Intent();
        ComponentName componentName = new ComponentName(context,
                c);
        initiativeUpdate.setComponent(componentName);
        initiativeUpdate.setAction(action);

        // 主动发送天气刷新广播
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                initiativeUpdate, 0);
        updateViews.setOnClickPendingIntent(id, pendingIntent);
    }

    /**
     * Picks the bg_img background from the current condition's icon code, passing the
     * isActiveTodayWindow result as the night flag of getWeatherIconRes. With no report, no
     * current conditions or an empty icon, no background action is added and bg_img keeps its
     * layout value. cityIndex is overwritten here through getWidgetBg, not the
     * getWeatherWidget4x3Bg call used in buildViews.
     */
    public final void setBackground(RemoteViews updateViews, Context context) {

        prefs = new WidgetPreferences(context);
        cityIndex = prefs.getWidgetBg();

        if (weather != null && weather.getCurrentConditions() != null && !TextUtils.isEmpty(weather.getCurrentConditions().getIcon())) {

            boolean isCurrentTimeNight = WeatherTextHelper.isActiveTodayWindow(weather);

            int defaultBgImg = WeatherTextHelper.getWeatherIconRes(context, weather.getCurrentConditions().getIcon(), isCurrentTimeNight);

            updateViews.setInt(R.id.bg_img, "setBackgroundResource", defaultBgImg);
        }
    }

    /**
     * Besides attaching the click, each call pushes the whole updateViews to every instance of
     * component c through updateAppWidget with a ComponentName. bindClickHandlers calls it many
     * times in a row, so each push carries the views as bound so far, and only the last carries
     * every handler. This happens even when buildViews runs from onUpdate, before onUpdate's own
     * update.
     */
    public final void setActivityClick(Context context, Class<?> c,
                                  Intent intent, RemoteViews updateViews, int id) {
        ComponentName tmpName = new ComponentName(context, c);
        AppWidgetManager tmpWidgetManager = AppWidgetManager.getInstance(context);
        // Request code 0 with FLAG_UPDATE_CURRENT: intents equal by Intent.filterEquals (extras
        // ignored) share one PendingIntent, and the latest extras replace earlier ones. intent and
        // loadingIntent below therefore resolve to the same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        updateViews.setOnClickPendingIntent(id, pendingIntent);
        tmpWidgetManager.updateAppWidget(tmpName, updateViews);
    }

    /**
     * Starts WeatherUpdateTask with execute() and reacts through its listener. Both listener
     * methods end in updateAllWidgets, so the widgets redraw whether or not new data arrived.
     */
    public final void requestWeather(Context context) {

        WeatherUpdateTask task = new WeatherUpdateTask(context, new WeatherUpdateTask.WeatherUpdateListener() {
            @Override
            public void onUpdateFinished(Boolean isUpdateSuccess,
                                         WeatherReport weatherInfo) {

                // A false result keeps the previous report and shows the failure toast before the
                // redraw below.
                if (isUpdateSuccess) {
                    weather = weatherInfo;
                } else {
                    Toast.makeText(
                            context,
                            context.getResources().getString(
                                    R.string.update_weather_failure), Toast.LENGTH_LONG)
                            .show();
                }
                updateAllWidgets(context);
            }

            @Override
            public void onUpdateFailed() {
                updateAllWidgets(context);
                Toast.makeText(
                        context,
                        context.getResources().getString(R.string.update_weather_failure),
                        Toast.LENGTH_LONG).show();
            }
        });

        task.execute();
    }

    /**
     * Binds the report in weather into updateViews. With no report it shows loading_1, hides
     * alert_ll and refresh, and stops. With an empty city name it stops right after the alert
     * badge, leaving those three views untouched. Only a full pass reaches the end, which shows
     * refresh and alert_ll and hides loading_1.
     */
    public final void bindWeatherViews(RemoteViews updateViews, Context context) {

        if (weather == null) {
            updateViews.setViewVisibility(R.id.loading_1, View.VISIBLE);
            updateViews.setViewVisibility(R.id.alert_ll, View.GONE);
            updateViews.setViewVisibility(R.id.refresh, View.GONE);
            return;
        } else if(weather.getAlerts() != null && weather.getAlerts().size() > 0){

            updateViews.setViewVisibility(R.id.has_alert, View.VISIBLE);
            WeatherReport.WeatherAlert alertInfo = weather.getAlerts().get(0);
            updateViews.setTextViewText(R.id.has_alert, alertInfo.getTitle());
            updateViews.setInt(R.id.has_alert, "setBackgroundResource", WeatherTextHelper.getAlertIconByItem(alertInfo));
        }else {
            updateViews.setViewVisibility(R.id.has_alert, View.GONE);
        }

        if (weather == null || TextUtils.isEmpty(weather.getCityName())) {
            return;
        }

        WeatherInfo daily = weather.getCurrentConditions();
        List<DailyWeather> dailyWeathers = weather.getForecastConditions();
        if (daily != null) {

            // Humidity and wind are plain concatenations. Humidity 60 gives the label string
            // followed by 60%, and the wind text is direction, then power, then the unit string.
            updateViews.setTextViewText(R.id.temperature,daily.getTemp());
            updateViews.setTextViewText(R.id.humidity,context.getResources().getString(R.string.hunmidity_label)+ daily.getHumidity()+"%");
            updateViews.setTextViewText(R.id.windSpeed, daily.getWindDirect() + daily.getWindPower()+context.getResources().getString(R.string.wind_level_unit));
            // Integer.valueOf throws NumberFormatException on a non-numeric weather code. Under
            // updateAllWidgets that exception is logged and no widget is updated. Under
            // onUpdate it propagates.
            if (!TextUtils.isEmpty(daily.getIcon())) {
                updateViews.setInt(R.id.icon, "setBackgroundResource",WeatherCodes.getIconResource(Integer.valueOf(daily.getIcon())));
            }

            // Tips containing 彩云 are not shown as given. A fixed message is chosen by whether they
            // also contain 雪 (checked first) or 雨. With neither, this step sets no text.
            if(!TextUtils.isEmpty(daily.getTips())){
                if(daily.getTips().contains("彩云")){
                    if (daily.getTips().contains("雪")) {
                        updateViews.setTextViewText(R.id.tips, "未来两个小时不会下雪，放心出门吧");
                    }else if(daily.getTips().contains("雨")) {
                        updateViews.setTextViewText(R.id.tips, "未来两个小时不会下雨，放心出门吧");
                    }
                }else{
                    updateViews.setTextViewText(R.id.tips, daily.getTips());
                }
            }

            // The first hourly description overrides tips when four things hold: tips are empty or
            // contain 未来两小时不会 or 彩云, the hourly list is non-empty, its first entry is non-null,
            // and its description is non-empty. So a 彩云 fixed message from above survives only
            // when that first hourly entry is null or has no description.
            if((TextUtils.isEmpty(daily.getTips())||daily.getTips().contains("未来两小时不会")||daily.getTips().contains("彩云"))&&weather.getHourly()!=null&&weather.getHourly().size()>0){
                WeatherReport.HourlyWeather hourlyForecast = weather.getHourly().get(0);
                if(hourlyForecast!=null&&!TextUtils.isEmpty(hourlyForecast.getDescription())){
                    updateViews.setTextViewText(R.id.tips, hourlyForecast.getDescription());
                }
            }

        }

        updateViews.setTextViewText(R.id.location, weather.getCityName());

        // getValue must hold an integer string, since Integer.parseInt throws on anything else.
        if (daily != null && !TextUtils.isEmpty(daily.getValue())) {

            int windLevel = Integer.parseInt(daily.getValue());

            // Zero clears the badge, with empty text and background colour 0, which is fully
            // transparent as ARGB. Any other value gets its text from getTemperatureRangeText and
            // a badge from getBadgeSmallRes.
            if (windLevel == 0) {
                updateViews.setTextViewText(R.id.floatTemp, "");
                updateViews.setInt(R.id.floatTemp,"setBackgroundColor",0);
            } else {
                updateViews.setTextViewText(R.id.floatTemp,
                        WeatherTextHelper.getTemperatureRangeText(context, windLevel));
                updateViews.setInt(R.id.floatTemp,"setBackgroundResource",WeatherTextHelper.getBadgeSmallRes(windLevel));
            }
        }

        if(weather.getIsLocation()){
            updateViews.setViewVisibility(R.id.auto_img,View.VISIBLE);
        }else{
            updateViews.setViewVisibility(R.id.auto_img,View.GONE);
        }


        // Each forecast entry is placed by its day distance from now, as computed by
        // DateUtil.daysBetween. Distances 0 to 6 fill fixed slots, and any other value is skipped.
        if (dailyWeathers != null) {

            for (int i = 0; i < dailyWeathers.size(); i++) {

                DailyWeather w = dailyWeathers.get(i);
                String date = w.getDate();

                // Dates must split on '-' into at least three parts: year, one-based month and
                // day. An entry with parts year, 3 and 15 gets month index 2 and day 15. The time
                // of day stays the current one from Calendar.getInstance.
                if(TextUtils.isEmpty(date)||!date.contains("-"))continue;

                String[] d = date.split("-");

                if (d.length <= 2)
                    continue;

                Calendar tmpDate = Calendar.getInstance();
                tmpDate.set(Calendar.YEAR, Integer.parseInt(d[0]));
                tmpDate.set(Calendar.MONTH,
                        Integer.parseInt(d[1]) - 1);
                tmpDate.set(Calendar.DATE,
                        Integer.parseInt(d[2]));

                int dayFromToday = DateUtil.daysBetween(
                        Calendar.getInstance(), tmpDate);


                // Distance 0 fills only the two temperature-range texts, each formatted night ~
                // day, for example 12 ~ 20. Today's icon comes from the current conditions
                // instead.
                if (dayFromToday == 0) {

                    updateViews.setTextViewText(R.id.f_tempFromTo1, w.getTempNight() + " ~ " + w.getTempDay());
                    updateViews.setTextViewText(R.id.tempFromTo, w.getTempNight() + " ~ " + w.getTempDay());

                } else if (dayFromToday == 1) {

                    // Each forecast slot takes its icon from the entry's daytime image code.
                    updateViews.setInt(R.id.dailyIcon2, "setBackgroundResource", WeatherCodes.getIconResource(Integer.valueOf(w.getImgDay())));
                    updateViews.setTextViewText(R.id.f_week2, context.getResources().getString(R.string.label_tomorrow));
                    updateViews.setTextViewText(R.id.f_tempFromTo2, w.getTempNight() + " ~ " + w.getTempDay());

                } else if (dayFromToday == 2) {

                    updateViews.setInt(R.id.dailyIcon3, "setBackgroundResource",WeatherCodes.getIconResource(Integer.valueOf(w.getImgDay())));
                    updateViews.setTextViewText(R.id.f_week3, context.getResources().getString(R.string.widget_the_aftr));
                    updateViews.setTextViewText(R.id.f_tempFromTo3, w.getTempNight() + " ~ " + w.getTempDay());

                } else if (dayFromToday == 3) {

                    updateViews.setInt(R.id.dailyIcon4, "setBackgroundResource",WeatherCodes.getIconResource(Integer.valueOf(w.getImgDay())));
                    // Distances 3 to 6 are labelled day/month, so the 18th with month index 2
                    // shows 18/3. This is the reverse order of the month/day header text.
                    updateViews.setTextViewText(R.id.f_week4, tmpDate.get(Calendar.DAY_OF_MONTH) + "/" + (tmpDate.get(Calendar.MONTH) + 1));
                    updateViews.setTextViewText(R.id.f_tempFromTo4, w.getTempNight() + " ~ " + w.getTempDay());

                } else if (dayFromToday == 4) {

                    updateViews.setInt(R.id.dailyIcon5, "setBackgroundResource", WeatherCodes.getIconResource(Integer.valueOf(w.getImgDay())));
                    updateViews.setTextViewText(R.id.f_week5, tmpDate.get(Calendar.DAY_OF_MONTH) + "/" + (tmpDate.get(Calendar.MONTH) + 1));
                    updateViews.setTextViewText(R.id.f_tempFromTo5, w.getTempNight() + " ~ " + w.getTempDay());

                } else if (dayFromToday == 5) {

                    updateViews.setInt(R.id.dailyIcon6, "setBackgroundResource", WeatherCodes.getIconResource(Integer.valueOf(w.getImgDay())));
                    updateViews.setTextViewText(R.id.f_week6, tmpDate.get(Calendar.DAY_OF_MONTH) + "/" + (tmpDate.get(Calendar.MONTH) + 1));
                    updateViews.setTextViewText(R.id.f_tempFromTo6, w.getTempNight() + " ~ " + w.getTempDay());

                } else if (dayFromToday == 6) {

                    updateViews.setInt(R.id.dailyIcon7, "setBackgroundResource", WeatherCodes.getIconResource(Integer.valueOf(w.getImgDay())));
                    updateViews.setTextViewText(R.id.f_week7, tmpDate.get(Calendar.DAY_OF_MONTH) + "/" + (tmpDate.get(Calendar.MONTH) + 1));
                    updateViews.setTextViewText(R.id.f_tempFromTo7, w.getTempNight() + " ~ " + w.getTempDay());
                    // Reaching distance 6 ends the loop, so entries listed after it are never
                    // read. Before that, two entries with the same distance leave the later one's
                    // values.
                    break;
                }
            }
        }

        // Reached only with a report and a city name, so the loading view is hidden only once real
        // data is bound.
        updateViews.setViewVisibility(R.id.refresh, View.VISIBLE);
        updateViews.setViewVisibility(R.id.alert_ll, View.VISIBLE);
        updateViews.setViewVisibility(R.id.loading_1, View.GONE);
    }

    /**
     * Returns null when the stored 4x3 background index is -1, which onDisabled writes;
     * updateWidget then skips the update. setHasWidget4x3(true) is written before that check, on
     * every build. updateViews must run before bindClickHandlers, because the latter reads weather
     * for the cityid extras and launchPackage, and both are set in this call.
     */
    public final RemoteViews buildViews(Context context) {

        WidgetPreferences widgetPrefs = new WidgetPreferences(context);
        widgetPrefs.setHasWidget4x3(true);
        cityIndex = widgetPrefs.getWeatherWidget4x3Bg();

        if (cityIndex == -1) {

            return null;
        }

        launchPackage = WidgetUtils.getClockPackageName(context);

        RemoteViews updateViews = new RemoteViews(context.getPackageName(),
                R.layout.widget_weather_4x3);

        updateViews(updateViews, context);

        bindClickHandlers(updateViews, context);

        return updateViews;
    }

    /**
     * Swaps the refresh container's child for the widget_reload_loading layout, shows a toast and
     * starts the refresh. On this path updateViews skips bindWeatherViews, setBackground and the
     * date header.
     */
    public final void showLoading(RemoteViews updateViews, Context context) {

        RemoteViews tmpView = new RemoteViews(context.getPackageName(),
                R.layout.widget_reload_loading);
        updateViews.removeAllViews(R.id.refresh);
        tmpView.setImageViewResource(R.id.new_refresh, R.drawable.widget_refresh);
        updateViews.addView(R.id.refresh, tmpView);

        Toast.makeText(context, "正在更新天气数据", Toast.LENGTH_LONG).show();

        startLocationRefresh(context);
    }

    /**
     * Chooses how to refresh from the report just loaded. With none it only redraws. A located
     * city starts CityLocator with a new CityHandler, whose handleMessage ends in requestWeather.
     * Any other city calls requestWeather directly.
     */
    public final void startLocationRefresh(Context context) {

        if (weather == null) {
            // This nested redraw runs inside the pass that called showLoading and rebuilds every
            // widget. Those builds bind normally because refreshing was already cleared.
            updateAllWidgets(context);
        } else if (weather.getIsLocation()) {
            cityHandler = new CityHandler(context);
            CityLocator mLocationClient = new CityLocator(context, cityHandler);
            mLocationClient.startLocation(context);
        } else {
            requestWeather(context);
        }
    }

    /**
     * weather is reloaded from WeatherStorage on every build, so whatever requestWeather stored in
     * the field is replaced by the default city's saved data when updateAllWidgets redraws.
     */
    public final void updateViews(RemoteViews updateViews, Context context) {

        weather = WeatherStorage.getDefaultCity(context);

        // The loading branch consumes the flag, so later builds in the same pass take the normal
        // branch.
        if (refreshing) {

            refreshing = false;
            showLoading(updateViews, context);

        } else if (!refreshing) {

            bindWeatherViews(updateViews, context);

            // 背景显示
            setBackground(updateViews, context);

            // Month is zero-based: in March this shows "3/" plus the day and the weekday from
            // DateUtil.getWeekdayName.
            Calendar calendar = Calendar.getInstance();
            updateViews.setTextViewText(R.id.time,(calendar.get(Calendar.MONTH) + 1)+"/"+calendar.get(Calendar.DAY_OF_MONTH)+" "+ DateUtil.getWeekdayName(calendar));

            // removeAllViews runs before addView so the refresh container ends up holding only the
            // idle reload layout, whether or not it held the loading one.
            RemoteViews tmpView = new RemoteViews(context.getPackageName(),
                    R.layout.widget_reload);
            updateViews.removeAllViews(R.id.refresh);
            tmpView.setImageViewResource(R.id.new_refresh, R.drawable.widget_refresh);
            updateViews.addView(R.id.refresh, tmpView);
        }
    }

    // 更新所有小部件
    public boolean updateAllWidgets(Context context) {

        if (context == null) {
            return false;
        }

        boolean updateSuccess = false;
        try {

            // The component name is rebuilt from the package name, so it names this class only
            // while the application id is com.telsatec.compass.
            ComponentName thisWidget = new ComponentName(context, context.getPackageName() + ".widget.WeatherWidget4x3");
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            if (null == appWidgetManager) {
                return false;
            }

            int[] appWidgetids = appWidgetManager.getAppWidgetIds(thisWidget);
            if (null == appWidgetids) {
                return false;
            }
            int count = appWidgetids.length;

            // Each id gets its own buildViews call, so weather is reloaded per widget. An
            // exception in any build ends the loop, and later ids are not redrawn in that pass.
            for (int widgetId : appWidgetids) {
                updateWidget(context, appWidgetManager, widgetId);
            }

            // True only when at least one widget id exists and no exception was thrown.
            updateSuccess = (count > 0) ? true : false;
        } catch (Exception e) {
            Log.e("WeatherWidget4x3", "updateAllWidgets failed", e);
        }

        return updateSuccess;
    }

    /**
     * Builds fresh views for this id alone. A null from buildViews leaves the widget as it is.
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int widgetId) {

        RemoteViews updateViews = buildViews(context);

        if (appWidgetManager != null && updateViews != null) {
            appWidgetManager.updateAppWidget(widgetId, updateViews);
        }
    }

    public final void bindClickHandlers(RemoteViews updateViews, Context context) {

        // 点击时间，进入到时间App，快捷方式
        if (!TextUtils.isEmpty(launchPackage)) {

            // 进入到指定的App
            Intent launchIntent = context.getPackageManager()
                    .getLaunchIntentForPackage(launchPackage);
            // If the clock package yields no launch intent, the time view gets no handler from
            // here.
            if (launchIntent != null) {
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                setActivityClick(context, WeatherWidget4x3.class, launchIntent, updateViews,
                        R.id.time);
            }
        } else {
            // With no known clock package, the system alarm list is opened instead.
            setActivityClick(context, WeatherWidget4x3.class, new Intent(AlarmClock.ACTION_SHOW_ALARMS), updateViews,
                    R.id.time);
        }

        // 点击天气项目，进入到应用程序
        Intent intent = new Intent(context, StartActivity.class);
        // The action and the from_widget_in extra mark a widget launch of StartActivity. cityid is
        // added only when a report is loaded.
        intent.setAction("widget.main");
        intent.putExtra("from_widget_in",true);

        if (weather!=null){
            intent.putExtra("cityid",weather.getCityId());
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        setActivityClick(context, WeatherWidget4x3.class, intent, updateViews,
                R.id.icon);
        setActivityClick(context, WeatherWidget4x3.class, intent, updateViews,
                R.id.tempFromTo);
        setActivityClick(context, WeatherWidget4x3.class, intent, updateViews,
                R.id.temp_layout);
        setActivityClick(context, WeatherWidget4x3.class, intent, updateViews,
                R.id.temp_quality);
        setActivityClick(context, WeatherWidget4x3.class, intent, updateViews,
                R.id.wind_layout);
        setActivityClick(context, WeatherWidget4x3.class, intent, updateViews,
                R.id.tips);
        setActivityClick(context, WeatherWidget4x3.class, intent, updateViews,
                R.id.date_layout1);
        setActivityClick(context, WeatherWidget4x3.class, intent, updateViews,
                R.id.date_layout2);
        setActivityClick(context, WeatherWidget4x3.class, intent, updateViews,
                R.id.date_layout3);
        setActivityClick(context, WeatherWidget4x3.class, intent, updateViews,
                R.id.date_layout4);
        setActivityClick(context, WeatherWidget4x3.class, intent, updateViews,
                R.id.date_layout5);


        // Built the same way as intent, so tapping loading_1 opens StartActivity with the same
        // extras.
        Intent loadingIntent = new Intent(context, StartActivity.class);
        loadingIntent.setAction("widget.main");
        loadingIntent.putExtra("from_widget_in",true);

        if (weather!=null){
            loadingIntent.putExtra("cityid",weather.getCityId());
        }
        loadingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setActivityClick(context, WeatherWidget4x3.class, loadingIntent, updateViews,
                R.id.loading_1);

        // AlertActivity gets the same action and cityid but no from_widget_in extra. Its different
        // component keeps its PendingIntent separate from StartActivity's.
        Intent alertIntent = new Intent(context, AlertActivity.class);
        alertIntent.setAction("widget.main");

        if (weather!=null){
            alertIntent.putExtra("cityid",weather.getCityId());
        }
        alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        setActivityClick(context, WeatherWidget4x3.class, alertIntent, updateViews,
                R.id.has_alert);

        // 点击刷新按钮，触发天气刷新广播
        setBroadcastClick(context, WeatherWidget4x3.class,
                "com.telsatec.compass.widget.WeatherWidget4x3.refresh", updateViews, R.id.refresh);

        // 天气切换，主动发送天气刷新广播
        setBroadcastClick(context, WeatherWidget4x3.class,
                "com.telsatec.compass.WeatherWidget4x3.update.default.city", updateViews,
                R.id.push_bar);

    }

    /**
     * Builds one RemoteViews and applies it to all given ids together, unlike updateAllWidgets,
     * which builds once per id.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        RemoteViews updateViews = buildViews(context);

        // 更新多个小部件
        appWidgetManager.updateAppWidget(appWidgetIds, updateViews);

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Maps the action to the refreshing flag before redrawing. The refresh action makes the next
     * build show loading. The city-switch action advances the default city through WeatherStorage
     * and skips the redraw. Every other action redraws normally. super.onReceive then dispatches
     * the standard widget broadcasts to onUpdate, onEnabled and onDisabled, so a system update
     * broadcast draws here and again in onUpdate.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        cityChanged = false;

        if (intent.getAction().equals("com.telsatec.compass.widget.WeatherWidget4x3.refresh")) {
            // 刷新小部件数据
            refreshing = true;
        } else if (intent.getAction().equals("com.telsatec.compass.WeatherWidget4x3.update.default.city")) {
            // 更新当前城市天气
            refreshing = false;
            cityChanged = true;
            WeatherStorage.switchToNextCity(context);
        } else {
            refreshing = false;
        }

        //直接启动小部件更新
        if (!cityChanged)
            updateAllWidgets(context);

        super.onReceive(context, intent);
    }

    @Override
    public void onEnabled(Context context) {

        // Turns on the WidgetReceiver component without killing the app, then records that a 4x3
        // widget exists.
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(
                        "com.telsatec.compass",
                        "com.telsatec.compass.receiver.WidgetReceiver"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        new WidgetPreferences(context).setHasWidget4x3(true);
    }

    @Override
    public void onDisabled(Context context) {

        // Writes -1 as the 4x3 background, so buildViews returns null while that value stays, and
        // clears the has-widget flag. WidgetReceiver is left enabled.
        WidgetPreferences widgetPrefs = new WidgetPreferences(context);
        widgetPrefs.setWeatherWidget4x3Bg(-1);
        widgetPrefs.setHasWidget4x3(false);
    }

    /**
     * Inner, non-static class, so it holds its provider instance, and the requestWeather call at
     * the end updates that instance's weather. The no-argument Handler constructor binds it to the
     * looper of the thread that creates it. The context is held weakly, and a message is dropped
     * once the context has been collected.
     */
    public class CityHandler extends Handler {

        public WeakReference<Context> contextRef;

        public CityHandler(Context context) {
            this.contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {

            if (contextRef.get() == null) return;

            // 3: only a city id was delivered; 1: a located city is saved first
            if (msg.what == 3) {

                cityId = msg.getData().getString("cityid");

            } else if (msg.what == 1) {

                String city = msg.getData().getString("city");
                cityId = msg.getData().getString("cityid");

                // A minimal report with city name, id, current time and the location flag.
                // WeatherStorage.addLocationCity stores it before the weather request.
                WeatherReport weather = new WeatherReport();
                weather.setCityName(city);
                weather.setCityId(cityId);
                weather.setCurrentDateTime(System.currentTimeMillis());
                weather.setIsLocation(Boolean.TRUE);

                WeatherStorage.addLocationCity(contextRef.get(), weather);
            }

            // Runs for every message whose context is still alive, including what values other
            // than 1 and 3.
            requestWeather(contextRef.get());
        }
    }
}
