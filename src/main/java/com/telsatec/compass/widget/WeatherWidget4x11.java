/*
 * Drives a 4x1 home-screen weather widget from broadcasts. onReceive sets the refresh or
 * city-switch flags and then calls refreshAllWidgets. refreshAllWidgets rebuilds every instance
 * through buildViews, updateViews, fillViews and applyBackground. It then attaches click intents
 * that route taps to activities or back to this receiver as broadcasts. A manual refresh first
 * shows a loading view and starts a fetch, optionally after locating the device through
 * WeatherHandler. When the fetch finishes, loadWeather's listener calls refreshAllWidgets again,
 * which draws the stored data. Instance fields live only as long as this provider object; cityId
 * is static and shared.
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

import com.telsatec.compass.AlertActivity;
import com.telsatec.compass.R;
import com.telsatec.compass.StartActivity;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

import settings.WidgetPreferences;

import app.util.DateUtil;
import app.util.StringUtils;
import app.util.WeatherTextHelper;

import app.weather.CityLocator;
import app.weather.DailyWeather;
import app.weather.WeatherInfo;
import app.weather.WeatherReport;
import weather.WeatherStorage;
import app.weather.WeatherUpdateTask;

// 4x1天气小部件
public class WeatherWidget4x11 extends AppWidgetProvider {
    public WidgetPreferences settings;
    /**
     * Background index read from WidgetPreferences on each build. onDisabled writes -1, which
     * makes buildViews return null.
     */
    public int theme = 0;
    /**
     * Set only by the city-switch broadcast in onReceive. While true, onReceive skips its own
     * refreshAllWidgets call.
     */
    public boolean defaultCityUpdated = false;//是否切换默认城市
    /**
     * Set by the refresh broadcast and consumed once in updateViews, which clears it before
     * showing the loading view.
     */
    public boolean refreshRequested = false;//是否手动更新天气

    /**
     * Static, so it is shared by every provider instance; only the handler writes it.
     */
    public static String cityId;
    public WeatherReport weather = null;
    public WeatherHandler handler;
    /**
     * Receives CityLocator results on the thread that created it. Every message, whatever its
     * code, ends by starting a weather fetch.
     */
    public class WeatherHandler extends Handler {
        public WeakReference<Context> contextRef;
        public WeatherHandler(Context context) {
            contextRef = new WeakReference<Context>(context);
        }
        @Override
        public void handleMessage(Message message) {
            // The context is held weakly, so a cleared reference drops the message without
            // fetching anything.
            if (contextRef.get() == null) {
                return;
            }
            // 1：定位成功，保存定位城市；3：只返回城市id
            if (message.what == 1) {
                // Code 1 carries a city name and id; they are stored as a location-flagged city
                // stamped with the current time before the fetch.
                String city = message.getData().getString("city");
                cityId = message.getData().getString("cityid");
                WeatherReport cityInfo = new WeatherReport();
                cityInfo.setCityName(city);
                cityInfo.setCityId(cityId);
                cityInfo.setCurrentDateTime(System.currentTimeMillis());
                cityInfo.setIsLocation(true);
                WeatherStorage.addLocationCity(contextRef.get(), cityInfo);
            } else if (message.what == 3) {
                cityId = message.getData().getString("cityid");
            }
            // Runs for code 1, code 3 and any other code, so an unknown message still triggers a
            // fetch.
            loadWeather(contextRef.get());
        }
    }

    // 加载天气
    public final void loadWeather(final Context context) {
        // Starts an asynchronous update. Both failure paths show a toast, and every path redraws
        // all widgets so the loading indicator is replaced.
        WeatherUpdateTask weatherUpdateTask = new WeatherUpdateTask(context, new WeatherUpdateTask.WeatherUpdateListener() {
            @Override
            public void onUpdateFailed() {
                refreshAllWidgets(context);
                Toast.makeText(context, context.getResources().getString(R.string.update_weather_failure), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onUpdateFinished(Boolean success,WeatherReport s) {
                if (success) {
                    // This value does not reach the screen directly, because updateViews reloads
                    // the default city from WeatherStorage on the next build.
                    weather = s;
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.update_weather_failure), Toast.LENGTH_LONG).show();
                }
                refreshAllWidgets(context);
            }
        });
        weatherUpdateTask.execute();
    }

    // 刷新所有小部件
    public boolean refreshAllWidgets(Context context) {
        if (context == null) {
            return false;
        }
        boolean status = false;
        try {
            // The class name is rebuilt from the package name, so it must match where this class
            // is declared or no ids are found.
            ComponentName thisWidget = new ComponentName(context, context.getPackageName() + ".widget.WeatherWidget4x11");
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager == null) {
                return false;
            }
            int[] ids;
            ids = appWidgetManager.getAppWidgetIds(thisWidget);
            if (ids == null) {
                return false;
            }
            int n = ids.length;
            // Each id gets its own full buildViews pass, so preferences and storage are read once
            // per instance.
            for (int id : ids) {
                updateWidget(context, appWidgetManager, id);
            }
            // True only when at least one instance exists and no exception occurred. For example,
            // an empty id array returns false without error.
            status = (n > 0);
        } catch (Exception e) {
            Log.e("WeatherWidget4x11", "refreshAllWidgets failed", e);
            status = false;
        }
        return status;
    }

    /**
     * buildViews returns null when the stored background index is -1; in that case nothing is
     * pushed.
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int widgetID) {
        RemoteViews remoteViews = buildViews(context);
        if ((appWidgetManager != null) && (remoteViews != null)) {
            appWidgetManager.updateAppWidget(widgetID, remoteViews);
        }
    }
    /**
     * With no stored default city it only redraws. A location-based city is relocated through
     * WeatherHandler before fetching; any other city is fetched directly.
     */
    public final void refresh(final Context context) {
        if (weather == null)
            refreshAllWidgets(context);
        else {
            if (weather.getIsLocation()) {
                CityLocator cityLocator;
                handler = new WeatherHandler(context);
                cityLocator = new CityLocator(context, handler);
                cityLocator.startLocation(context);
            } else {
                loadWeather(context);
            }
        }
    }
    // 刷新小部件视图
    public final void updateViews(RemoteViews views, Context context) {
        // 得到默认城市
        weather = WeatherStorage.getDefaultCity(context);
        // weather was just reloaded from storage. The flag is tested once; the first rebuild after
        // a refresh click shows loading, and later ones draw data.
        if (refreshRequested) {
            // Must be cleared before showLoading. showLoading calls refresh, which can call
            // refreshAllWidgets synchronously and re-enter this method, and without the reset that
            // would loop.
            refreshRequested = false;
            showLoading(views, context);
        } else if (!refreshRequested) {
            fillViews(views,context);
            applyBackground(views, context);
            // Rebuilds the update-button child so update_layout holds exactly one child after
            // removeAllViews.
            RemoteViews updateView = new RemoteViews(context.getPackageName(), R.layout.launcher_update);
            views.removeAllViews(R.id.update_layout);
            if (theme == 2) {
                updateView.setImageViewResource(R.id.animationUpdate, R.drawable.widget_rotation);
            } else {
                updateView.setImageViewResource(R.id.animationUpdate, R.drawable.widget_rotation);
            }
            views.addView(R.id.update_layout, updateView);
        }
    }

    /**
     * Leaves the layout's default background unless current conditions carry a non-blank icon
     * code.
     */
    public final void applyBackground(RemoteViews views,Context context){
        settings = new WidgetPreferences(context);
        theme = settings.getWeatherWidget4x1Bg();
        if(weather==null||weather.getCurrentConditions()==null||StringUtils.isBlank(weather.getCurrentConditions().getIcon()))
        {
            return;
        }
        // The icon resource depends on both the icon code and this flag from WeatherTextHelper.
        boolean checked= WeatherTextHelper.isActiveTodayWindow(weather);
        int second_Back = WeatherTextHelper.getWeatherIconRes(context, weather.getCurrentConditions().getIcon(), checked);
        views.setInt(R.id.launcher, "setBackgroundResource", second_Back);
    }

    /**
     * Fills the text fields from weather. It switches to the weather layout only when a city name
     * and current conditions are present; otherwise it returns early and leaves visibility as the
     * layout defines it.
     */
    public final void fillViews(RemoteViews views,Context context){
        //无数据
        if(weather==null){
            // No stored city: show the home panel, which bindClickIntents routes to StartActivity.
            views.setViewVisibility(R.id.layout_home, View.VISIBLE);
            views.setViewVisibility(R.id.layout_weather, View.GONE);
            views.setViewVisibility(R.id.update_layout, View.GONE);
            return;
        }
        if(weather!=null&&!StringUtils.isBlank(weather.getCityName())){
            WeatherInfo weatherInfo = weather.getCurrentConditions();
            List<DailyWeather> forecast = weather.getForecastConditions();
            if (weatherInfo == null) {
                return;
            }
            // Only the first alert is shown; its name is the text and its icon comes from
            // WeatherTextHelper.
            if(weather.getAlerts()!=null&&weather.getAlerts().size()>0){
                views.setViewVisibility(R.id.imgRainOrAlert,View.VISIBLE);
                WeatherReport.WeatherAlert tempItem=weather.getAlerts().get(0);
                views.setTextViewText(R.id.imgRainOrAlert, tempItem.getName());
                int alertDrawableId= WeatherTextHelper.getAlertIconByItem(tempItem);
                views.setInt(R.id.imgRainOrAlert,"setBackgroundResource",alertDrawableId);
            }
            else{
                views.setViewVisibility(R.id.imgRainOrAlert,View.GONE);
            }
            views.setTextViewText(R.id.txtCurCity, weather.getCityName());
            views.setTextViewText(R.id.txt_curTemp,weatherInfo.getTemp());
            views.setTextViewText(R.id.txt_curWeather,weatherInfo.getWeather());
            views.setTextViewText(R.id.txt_humidity,context.getResources().getString(R.string.hunmidity_label)+weatherInfo.getHumidity()+"%");
            views.setTextViewText(R.id.txtWind,weatherInfo.getWindDirect()+weatherInfo.getWindPower()+context.getResources().getString(R.string.wind_level));

            // A tip containing the first literal marker is replaced by one of two fixed messages,
            // or left unset if neither keyword matches. Any other tip is shown as is.
            if (!StringUtils.isBlank(weatherInfo.getTips())){
                if(weatherInfo.getTips().contains("彩云")){
                    if(weatherInfo.getTips().contains("雪")){
                        views.setTextViewText(R.id.forecasttxt, "未来两个小时不会下雪，放心出门吧");
                    }
                    else if(weatherInfo.getTips().contains("雨")){
                        views.setTextViewText(R.id.forecasttxt, "未来两个小时不会下雨，放心出门吧");
                    }
                }
                else{
                    views.setTextViewText(R.id.forecasttxt, weatherInfo.getTips());
                }
            }

            // When the tip is blank or matches either marker, the first hourly description, if
            // non-blank, overwrites whatever forecasttxt was set above.
            if(StringUtils.isBlank(weatherInfo.getTips())||weatherInfo.getTips().contains("未来两小时不会")||weatherInfo.getTips().contains("彩云")){
                if(weather.getHourly()!=null&&weather.getHourly().size()>0){
                    WeatherReport.HourlyWeather hourly=weather.getHourly().get(0);
                    if(hourly!=null&&!StringUtils.isBlank(hourly.getDescription())){
                        views.setTextViewText(R.id.forecasttxt, hourly.getDescription());
                    }
                }
            }

            if(!StringUtils.isBlank(weatherInfo.getValue())){
                // A non-numeric value throws NumberFormatException. Under refreshAllWidgets this
                // is caught and logged; under onUpdate it propagates. Zero clears both text and
                // background.
                int aqi=Integer.parseInt(weatherInfo.getValue());
                if(aqi==0){
                    views.setTextViewText(R.id.txtTemperatureRange, "");
                    views.setInt(R.id.txtTemperatureRange, "setBackgroundColor", 0);
                }
                else{
                    views.setTextViewText(R.id.txtTemperatureRange, WeatherTextHelper.getTemperatureRangeText(context, aqi));
                    int aqiIconId= WeatherTextHelper.getHumidityIconRes(aqi);
                    views.setInt(R.id.txtTemperatureRange,"setBackgroundResource",aqiIconId);
                }
            }

            if(weather.getIsLocation()){
                views.setViewVisibility(R.id.icon_location, View.VISIBLE);
            }
            else{
                views.setViewVisibility(R.id.icon_location, View.GONE);
            }

            // Dates are expected as three dash-separated numbers. Entries that are blank, lack a
            // dash or split into fewer than three parts are skipped.
            if(forecast!=null){
                for(int i=0;i<forecast.size();i++) {
                    DailyWeather forecastWeather=forecast.get(i);
                    String date=forecastWeather.getDate();
                    if(StringUtils.isBlank(date)||!date.contains("-")){
                        continue;
                    }
                    String[] arr = date.split("-");
                    if (arr.length > 2) {
                        Calendar c_Start = Calendar.getInstance();
                        c_Start.set(Calendar.YEAR, Integer.parseInt(arr[0]));
                        // Calendar months are zero-based, so a month part of 5 becomes 4.
                        c_Start.set(Calendar.MONTH, Integer.parseInt(arr[1]) - 1);
                        c_Start.set(Calendar.DAY_OF_MONTH, Integer.parseInt(arr[2]));
                        Calendar c_end=Calendar.getInstance();
                        // Only the entry whose day difference from now is 0 is used, shown as
                        // "night/day℃"; the loop stops at the first match.
                        if(DateUtil.daysBetween(c_end,c_Start)==0){
                            views.setTextViewText(R.id.txtTempMaxMin,forecastWeather.getTempNight()+"/"+forecastWeather.getTempDay()+"℃");
                            break;
                        }
                    }
                }
            }
            // Reached only when both city name and current conditions were present.
            views.setViewVisibility(R.id.layout_weather, View.VISIBLE);
            views.setViewVisibility(R.id.update_layout, View.VISIBLE);
            views.setViewVisibility(R.id.layout_home, View.GONE);
        }
    }

    // 显示正在更新的状态，模拟更新的动画状态
    public final void showLoading(RemoteViews views, final Context context) {
        // Swaps the update button for the loading layout in the same container, then starts the
        // refresh.
        RemoteViews update = new RemoteViews(
                context.getPackageName(),
                R.layout.launcher_loading);
        views.removeAllViews(R.id.update_layout);
        update.setImageViewResource(R.id.animationUpdate, R.drawable.widget_rotation);
        views.addView(R.id.update_layout, update);
        Toast.makeText(context, "正在更新天气数据", Toast.LENGTH_LONG).show();
        // Called while the views are still being built. The refreshed data appears only through a
        // later refreshAllWidgets pass.
        refresh(context);
    }

    /**
     * Marks that a 4x1 widget exists on every build. A background index of -1 returns null before
     * any layout is inflated.
     */
    public final RemoteViews buildViews(Context context) {
        WidgetPreferences settings = new WidgetPreferences(context);
        settings.setHasWidget4x1(true);
        theme = settings.getWeatherWidget4x1Bg();
        if (theme == -1)
            return null;
        //关联布局文件
        RemoteViews view = new RemoteViews(context.getPackageName(),
                R.layout.widget_weather_layout_4x1);
        updateViews(view, context);
        // 设置点击事件
        this.bindClickIntents(view, context);
        return view;
    }

    @Override
    public void onDisabled(Context context) {
        // Enables the shared widget receiver. Storing -1 as the background makes later builds
        // return null.
        ComponentName componentName = new ComponentName("com.telsatec.compass", "com.telsatec.compass" +".receiver.WidgetReceiver");
        PackageManager packageManager = context.getPackageManager();
        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        WidgetPreferences settings = new WidgetPreferences(context);
        settings.setWeatherWidget4x1Bg(-1);
        settings.setHasWidget4x1(false);
    }

    @Override
    public void onEnabled(Context context) {
        // Enables the same receiver as onDisabled and records that a 4x1 widget exists.
        ComponentName componentName = new ComponentName("com.telsatec.compass", "com.telsatec.compass" +".receiver.WidgetReceiver");
        PackageManager packageManager = context.getPackageManager();
        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        new WidgetPreferences(context).setHasWidget4x1(true);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        defaultCityUpdated = false;
        // These literal actions must match the ones registered in bindClickIntents. Any other
        // action clears the refresh flag.
        if (intent.getAction().equals(
                "com.telsatec.compass.widget.WeatherWidget4x1" +".refresh")) {
            refreshRequested = true;
        }else if (intent.getAction().equals(
                "com.telsatec.compass.WeatherWidget4x1" +".update.default.city")) {
            refreshRequested = false;
            defaultCityUpdated = true;
            // The city is switched in storage without redrawing here; the next update shows it.
            WeatherStorage.switchToNextCity(context);
        } else {
            refreshRequested = false;
        }
        if(!defaultCityUpdated)
            refreshAllWidgets(context);
        // Lets AppWidgetProvider dispatch standard widget actions, such as onUpdate, after the
        // custom handling above.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // One RemoteViews built for the current default city is pushed to every id in the batch.
        RemoteViews remoteViews = buildViews(context);
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    // 设置点击事件
    public final void bindClickIntents(RemoteViews view, final Context context) {
        // Builds three activity intents and two broadcast intents. The city id extra is added only
        // when a default city is stored.
        Intent main = new Intent(context, StartActivity.class);
        // 设置action
        main.setAction("widget.main");
        main.putExtra("from_widget_in",true);
        if(weather!=null) {
            main.putExtra("cityid", weather.getCityId());
        }
        main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // The same Intent object is reused for four views. All activity clicks use request code 0
        // with FLAG_UPDATE_CURRENT, so equal intents share one PendingIntent and keep the latest
        // extras.
        setActivityClick(context, WeatherWidget4x11.class, main, view, R.id.layout_current);
        setActivityClick(context, WeatherWidget4x11.class, main, view, R.id.forecasttxt);
        setActivityClick(context, WeatherWidget4x11.class, main, view, R.id.txtWind);
        setActivityClick(context, WeatherWidget4x11.class, main, view, R.id.txt_humidity);

        Intent weather = new Intent(context, StartActivity.class);
        weather.setAction("widget.main");
        weather.putExtra("from_widget_in",true);
        if(this.weather!=null) {
            weather.putExtra("cityid", this.weather.getCityId());
        }
        weather.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setActivityClick(context, WeatherWidget4x11.class, weather, view, R.id.layout_home);
        //设置气象预警点击事件
        Intent alert = new Intent(context, AlertActivity.class);
        alert.setAction("widget.main");
        if(this.weather!=null) {
            alert.putExtra("cityid", this.weather.getCityId());
        }
        alert.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // AlertActivity is a different component, so this PendingIntent stays distinct from the
        // StartActivity ones despite the shared request code.
        setActivityClick(context, WeatherWidget4x11.class, alert, view, R.id.imgRainOrAlert);

        // 设置更新数据监听
        setBroadcastClick(context, WeatherWidget4x11.class, "com.telsatec.compass.widget.WeatherWidget4x1"+
                ".refresh", view, R.id.update_layout);

        // 切换默认城市
        setBroadcastClick(context, WeatherWidget4x11.class, "com.telsatec.compass.WeatherWidget4x1"+
                ".update.default.city", view, R.id.layout_city);
    }

    /**
     * Targets this provider explicitly by component. The two actions differ, so they yield
     * separate PendingIntents even with request code 0.
     */
    public static void setBroadcastClick(Context context, Class<?> receive, String action,
                                         RemoteViews rv, int id) {
        Intent updateIntent = new Intent();
        updateIntent.setComponent(new ComponentName(context, receive));
        updateIntent.setAction(action);
        rv.setOnClickPendingIntent(id, PendingIntent.getBroadcast(context,
                0, updateIntent, 0));
    }

    /**
     * Besides binding the click, each call pushes the views built so far to every instance of the
     * receive class.
     */
    public final void setActivityClick(Context context, Class<?> receive, Intent intent,
                                 RemoteViews rv, int id) {
        ComponentName thisWidget = new ComponentName(context, receive);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        rv.setOnClickPendingIntent(id, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        // 修改完成后，关键要调用这个语句来更新对应的组件
        appWidgetManager.updateAppWidget(thisWidget, rv);
    }
}
