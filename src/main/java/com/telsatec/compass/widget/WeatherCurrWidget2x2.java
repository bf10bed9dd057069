/*
 * Builds and refreshes a 2x2 home-screen weather widget from stored city weather, user widget
 * settings and click intents. Broadcasts arrive in onReceive, which sets isUpdate for the refresh
 * action or switches the city, then updateAllWidgets rebuilds each instance through updateWidget
 * and updateAppWidget. updateAppWidget loads settings and text colour, then calls loadWeatherData,
 * which either draws the stored default city or shows loading views and starts refreshWeather.
 * refreshWeather goes through location via CityHandler or straight to loadWeather, whose callbacks
 * call updateAllWidgets again, this time with isUpdate false so the stored data is drawn. The
 * methods share state through instance fields (context, settings, weatherData, textColor,
 * isUpdate), so settings and textColor must be set before the drawing methods run.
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
import app.util.BitmapTinter;
import app.util.BitmapUtils;
import app.util.CityNameResolver;
import app.util.DateUtil;
import app.util.StringUtils;
import app.util.WeatherTextHelper;

import app.weather.CityLocator;
import app.weather.WeatherReport;
import app.weather.DailyWeather;
import app.weather.WeatherCodes;
import app.weather.WeatherInfo;
import weather.WeatherStorage;
import app.weather.WeatherUpdateTask;

public class WeatherCurrWidget2x2 extends AppWidgetProvider {
    /**
     * Set by updateAppWidget and onUpdate; setWeatherText decodes the location icon through this
     * field rather than its parameter.
     */
    public Context context;
    /**
     * Replaced in updateAppWidget and again in setBgRadius; setWeatherText reads the AQI switch
     * from it, so it must already be assigned.
     */
    public WidgetPreferences settings;

    /**
     * Static, so a city id written by CityHandler is seen by every instance of this provider in
     * the process.
     */
    public static String cityId;
    public WeatherReport weatherData = null;
    /**
     * Set true only by the refresh broadcast in onReceive; loadWeatherData clears it on first use,
     * so only one redraw shows the loading views.
     */
    public boolean isUpdate = false;
    /**
     * 0 is black, 1 is white, 3 is the stored custom colour, 2 is a weather-icon image, and any
     * other value clears the background.
     */
    public int bgType = 0;
    /**
     * When true, onReceive skips the redraw for that broadcast.
     */
    public boolean blUpdateCity = false;
    /**
     * Hex colour string given to Color.parseColor for text and tinted icons; updateAppWidget
     * replaces it from settings.
     */
    public String textColor = "#ffffff";

    private static final String ACTION_UPDATE_CITY = "com.telsatec.compass.WeatherCurrWidget2x2.update.default.city";

    /**
     * Draws the widget background into ivBg according to the stored background type and alpha,
     * reading weatherData for the image variant.
     */
    @SuppressLint("WrongConstant")
    public final void setBgRadius(RemoteViews rv, Context context) {
        settings = new WidgetPreferences(context);
        bgType = settings.getWidgetBg();
        int alpha;
        // Maps a 0–100 percentage to a 0–255 alpha, e.g. 50 gives 50*255/100f = 127.5, truncated
        // to 127.
        alpha = (int) (settings.getWidgetBgAlpha() * 255 / (float) 100);
        if (bgType == 2) {
            // With no data or no current icon, a fixed fireworks image is used instead of a
            // weather image.
            if (weatherData == null || weatherData.getCurrentConditions() == null || StringUtils.isBlank(weatherData.getCurrentConditions().getIcon())) {
                rv.setInt(R.id.ivBg, "setBackgroundResource", R.drawable.fireworks);
            } else {
                // The day/night flag picks which icon variant WeatherTextHelper returns for the
                // same icon code.
                boolean daytime = WeatherTextHelper.isActiveTodayWindow(weatherData);
                rv.setInt(R.id.ivBg, "setBackgroundResource", WeatherTextHelper.getWeatherIconRes(context, weatherData.getCurrentConditions().getIcon(), daytime));
            }
        } else if (bgType == 0 || bgType == 1 || bgType == 3) {
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            gd.setCornerRadius(20);
            // A 190dp square, scaled by screen density, so the bitmap has a real size when
            // rasterised.
            gd.setSize((int) (190 * AppUtils.getDensity(context)), (int) (190 * AppUtils.getDensity(context)));

            // Type 3 keeps the user colour; types 0 and 1 override it with black or white.
            int config = settings.getWidgetBgColor();
            if (bgType == 0) {
                config = Color.BLACK;
            } else if (bgType == 1) {
                config = Color.WHITE;
            }
            // Only the RGB channels of the chosen colour are kept; the alpha always comes from the
            // percentage setting.
            gd.setColor(Color.argb(alpha, Color.red(config), Color.green(config), Color.blue(config)));
            // RemoteViews cannot carry a GradientDrawable, so it is rendered to a bitmap and its
            // corners clipped to 20px.
            Bitmap bgBitmap = BitmapUtils.drawableToBitmap(gd);
            bgBitmap = BitmapUtils.roundCorners(bgBitmap, 20);
            rv.setImageViewBitmap(R.id.ivBg, bgBitmap);
        } else {
            // Resource id 0 leaves the background image view empty.
            rv.setImageViewResource(R.id.ivBg, 0);
        }
    }

    /**
     * Fills texts from weatherData and switches between the warning, main and loading layouts.
     */
    public final void setWeatherText(RemoteViews rv, Context context) {
        // With no data only the warning layout is visible.
        if (weatherData == null) {
            rv.setViewVisibility(R.id.warning_layout, View.VISIBLE);
            rv.setViewVisibility(R.id.main_layout, View.GONE);
            rv.setViewVisibility(R.id.loading_layout, View.GONE);
            return;
        }
        // 根据天气码设置背景
        int condCodeInt = 1;

        // If the city name is blank nothing is drawn and the layout visibilities stay as they
        // were.
        if (weatherData != null && !StringUtils.isBlank(weatherData.getCityName())) {
            WeatherInfo weatherInfo = weatherData.getCurrentConditions();
            List<DailyWeather> forecast = weatherData.getForecastConditions();
            if (weatherInfo != null) {
                rv.setViewVisibility(R.id.aqi_layout, View.GONE);
                // The AQI badge is shown only when the setting is on and a value exists; a
                // non-numeric value makes parseInt throw to the caller.
                if (settings.getAqiSwitch() && !StringUtils.isBlank(weatherInfo.getValue())) {
                    rv.setViewVisibility(R.id.aqi_layout, View.VISIBLE);
                    int aqi = Integer.parseInt(weatherInfo.getValue());
                    // An AQI of 0 shows an empty badge with a transparent background.
                    if (aqi == 0) {
                        rv.setTextViewText(R.id.tvAqi, "");
                        rv.setInt(R.id.tvAqi, "setBackgroundColor", 0);
                    } else {
                        // Removes the substring 污染 from the label to keep it short.
                        String aqiText = WeatherTextHelper.getTemperatureRangeText(context, aqi).replace("污染", "");
                        rv.setTextViewText(R.id.tvAqi, aqiText);
                        rv.setInt(R.id.tvAqi, "setBackgroundResource", WeatherTextHelper.getHumidityIconRes(aqi));
                    }
                }
                rv.setTextViewText(R.id.tv_temp, weatherInfo.getTemp());
                rv.setTextViewText(R.id.tv_conditon, weatherInfo.getWeather());
                // Defaults to code 1 when the icon is blank; that default also sets tvBg when
                // there are no current conditions.
                condCodeInt = StringUtils.isBlank(weatherInfo.getIcon()) ? 1 : Integer.parseInt(weatherInfo.getIcon());
                rv.setTextViewText(R.id.wind, weatherInfo.getWindDirect() + "");
                rv.setTextViewText(R.id.wind_scale, weatherInfo.getWindPower() + context.getResources().getString(R.string.windlevel));
                rv.setTextViewText(R.id.shidu, weatherInfo.getHumidity() + "%");
                rv.setTextViewText(R.id.tv_airPressure, weatherInfo.getPressure() + "");

                rv.setTextViewText(R.id.tvVisibility, weatherInfo.getVisibility() + "");
            }
            rv.setInt(R.id.tvBg, "setBackgroundResource", WeatherCodes.getIconResource(condCodeInt));
            // Location cities show the name from CityNameResolver and a location pin tinted to the
            // text colour; other cities show the stored name.
            if (weatherData.getIsLocation()) {
                rv.setViewVisibility(R.id.weather_city_location, View.VISIBLE);
                rv.setTextViewText(R.id.tv_city, CityNameResolver.resolveCityName(context));
                Bitmap bitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.weather_city_loc);
                Bitmap apmbitmap = new SoftReference<Bitmap>(bitmap).get();
                Bitmap newBitmap = BitmapTinter.tint(apmbitmap, Color.parseColor(textColor));//改变颜色
                rv.setImageViewBitmap(R.id.weather_city_location, newBitmap);
            } else {
                rv.setViewVisibility(R.id.weather_city_location, View.GONE);
                rv.setTextViewText(R.id.tv_city, weatherData.getCityName());
            }

            // Looks for the first forecast entry dated today, expecting year-month-day text split
            // on dashes; the month is 1-based, hence the minus one.
            if (forecast != null) {
                for (int i = 0; i < forecast.size(); i++) {
                    DailyWeather weather_forecast = forecast.get(i);

                    String forecastDate = weather_forecast.getDate();
                    // Entries without a dash or with fewer than three parts are skipped; if no
                    // entry matches, tvTempToday keeps its previous text.
                    if (StringUtils.isBlank(forecastDate) || !forecastDate.contains("-"))
                        continue;
                    String[] dates = forecastDate.split("-");
                    if (dates == null || dates.length <= 2) continue;

                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.YEAR, Integer.parseInt(dates[0]));
                    cal.set(Calendar.MONTH, Integer.parseInt(dates[1]) - 1);
                    cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dates[2]));
                    if (DateUtil.daysBetween(Calendar.getInstance(), cal) == 0) {
                        // Shown as night temperature, then day temperature, as a low-to-high
                        // range.
                        rv.setTextViewText(R.id.tvTempToday, weather_forecast.getTempNight() + " ~ " + weather_forecast.getTempDay() + "℃");
                        break;
                    }
                }
            } else {
                rv.setTextViewText(R.id.tvTempToday, "");
            }
            rv.setViewVisibility(R.id.main_layout, View.VISIBLE);
            // loading_layout holds the refresh button added by loadWeatherData, so it stays
            // visible next to the main layout.
            rv.setViewVisibility(R.id.loading_layout, View.VISIBLE);
            rv.setViewVisibility(R.id.warning_layout, View.GONE);
        }
    }

    // 广播点击事件
    public static void setBroadcastOnclick(Context context, Class<?> cls, String buttonAction, RemoteViews rv, int viewId) {
        Intent intent = new Intent();
        ComponentName me = new ComponentName(context, cls);
        intent.setComponent(me);
        intent.setAction(buttonAction);
        rv.setOnClickPendingIntent(viewId, PendingIntent.getBroadcast(context, 0, intent, 0));
    }

    //Activiity点击事件
    public final void setActivityOnclick(Context context, Class<?> cls, Intent intent, RemoteViews rv, int viewId) {
        ComponentName me = new ComponentName(context, cls);
        AppWidgetManager wm = AppWidgetManager.getInstance(context);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(viewId, pIntent);
        wm.updateAppWidget(me, rv);
    }

    /**
     * Binds the weather, warning and city areas to open MainActivity and the loading area to the
     * refresh broadcast.
     */
    public final void bindClickActions(RemoteViews rv, Context context) {
        // 主界面入口（键）
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("widget.main");
        intent.putExtra("from_widget_in", true);
        // The city id extra is added only when data exists, so MainActivity can receive the intent
        // without it.
        if (weatherData != null) {
            intent.putExtra("cityid", weatherData.getCityId());
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setActivityOnclick(context, WeatherCurrWidget2x2.class, intent, rv, R.id.weather_layout);

        setActivityOnclick(context, WeatherCurrWidget2x2.class, intent, rv, R.id.warning_layout);
        setActivityOnclick(context, WeatherCurrWidget2x2.class, intent, rv, R.id.city_layout);

        //最新
        Intent alertIntent = new Intent(context, AlertActivity.class);
        alertIntent.setAction("widget.main");
        if (weatherData != null) {
            alertIntent.putExtra("cityid", weatherData.getCityId());
        }
        alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        //需要刷新
        setBroadcastOnclick(context, WeatherCurrWidget2x2.class, "com.telsatec.compass.widget.WeatherCurrWidget2x2.refresh", rv, R.id.loading_layout);

    }

    public CityHandler cityHandler;

    /**
     * Runs WeatherUpdateTask for the current city; both success and failure callbacks redraw all
     * instances, and a failure also shows a toast.
     */
    public final void loadWeather(final Context pContext) {
        new WeatherUpdateTask(pContext, new WeatherUpdateTask.WeatherUpdateListener() {

            @Override
            public void onUpdateFinished(Boolean pIsUpdated, WeatherReport pCityWeather) {
                if (pIsUpdated) {
                    // Only a successful update replaces weatherData; the redraw that follows
                    // reloads weatherData from storage in loadWeatherData.
                    weatherData = pCityWeather;
                } else {
                    Toast.makeText(pContext, pContext.getResources().getString(R.string.update_failed_try_later), Toast.LENGTH_LONG).show();
                }
                updateAllWidgets(pContext);
            }

            @Override
            public void onUpdateFailed() {
                updateAllWidgets(pContext);
                Toast.makeText(pContext, pContext.getResources().getString(R.string.update_failed_try_later), Toast.LENGTH_LONG).show();

            }
        }).execute();
    }

    /**
     * Applies textColor to every text view; an unparsable colour string makes Color.parseColor
     * throw.
     */
    public final void setTextViewColor(RemoteViews rv) {
        rv.setTextColor(R.id.tv_temp, Color.parseColor(textColor));
        rv.setTextColor(R.id.tv_temp_unit, Color.parseColor(textColor));
        rv.setTextColor(R.id.tv_city, Color.parseColor(textColor));
        rv.setTextColor(R.id.tvDate, Color.parseColor(textColor));
        rv.setTextColor(R.id.tv_conditon, Color.parseColor(textColor));
        rv.setTextColor(R.id.wind, Color.parseColor(textColor));
        rv.setTextColor(R.id.wind_scale, Color.parseColor(textColor));
        rv.setTextColor(R.id.shidu, Color.parseColor(textColor));
        rv.setTextColor(R.id.tv_airPressure, Color.parseColor(textColor));
        rv.setTextColor(R.id.tvVisibility, Color.parseColor(textColor));
        rv.setTextColor(R.id.tvUpdate, Color.parseColor(textColor));
        rv.setTextColor(R.id.tvTempToday, Color.parseColor(textColor));
        rv.setTextColor(R.id.tvTempLevel_1, Color.parseColor(textColor));
        rv.setTextColor(R.id.tvTempLevel0, Color.parseColor(textColor));
        rv.setTextColor(R.id.tvTempLevel1, Color.parseColor(textColor));
        rv.setTextColor(R.id.tvTempLevel2, Color.parseColor(textColor));
        rv.setTextColor(R.id.tvTempLevel3, Color.parseColor(textColor));

    }

    /**
     * Receives results from CityLocator, keeping only a weak reference to the context so the
     * handler does not hold it alive.
     */
    public class CityHandler extends Handler {
        public WeakReference<Context> contextWeakReference;

        public CityHandler(Context pContext) {
            contextWeakReference = new WeakReference<>(pContext);
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = contextWeakReference.get();
            // If the context was collected, the message is dropped and no weather load starts.
            if (context == null) return;
            switch (msg.what) {
                // Message 1 stores the located city as a location entry with the current time
                // before loading weather.
                case 1://定位完成
                    String cityName = msg.getData().getString("city");
                    cityId = msg.getData().getString("cityid");
                    WeatherReport localCityWeather = new WeatherReport();
                    localCityWeather.setCityName(cityName);
                    localCityWeather.setCityId(cityId);
                    localCityWeather.setCurrentDateTime(System.currentTimeMillis());
                    localCityWeather.setIsLocation(true);
                    WeatherStorage.addLocationCity(contextWeakReference.get(), localCityWeather);
                    break;
                // Message 3 only records the city id; any other message value still falls through
                // to loadWeather.
                case 3:
                    cityId = msg.getData().getString("cityid");
                    break;
            }
            //更新完之后 开始更新天气信息
            loadWeather(contextWeakReference.get());
        }
    }

    /**
     * With no stored data it only redraws; location cities re-run location first, and other cities
     * load weather directly.
     */
    public final void refreshWeather(final Context pContext) {
        if (weatherData == null) {
            //无数据，直接更新界面
            updateAllWidgets(pContext);
        } else {
            //有定位数据，更新定位
            if (weatherData.getIsLocation()) {
                // 启动定位
                cityHandler = new CityHandler(pContext);
                new CityLocator(pContext, cityHandler).startLocation(pContext);
            } else {
                loadWeather(pContext);
            }
        }
    }

    // 显示加载中的View后刷新天气
    public final void setWidgetLoadViews(final RemoteViews pViews, final Context pContext) {
        //LoadingView
        //ImageView MenuView
        RemoteViews loadingViews = new RemoteViews(pContext.getPackageName(), R.layout.layout_loading);
        pViews.removeAllViews(R.id.loading_layout);
        Bitmap menuSource = BitmapFactory.decodeResource(pContext.getResources(), R.drawable.menu_bg);
        Bitmap menuBmp = BitmapTinter.tint(new SoftReference<Bitmap>(menuSource).get(), Color.parseColor(textColor));//改变图片颜色
        loadingViews.setImageViewBitmap(R.id.menuView, menuBmp);
        pViews.addView(R.id.loading_layout, loadingViews);
        //Widget刷新天气界面
        refreshWeather(pContext);
    }

    // 刷新天气数据并显示
    public final void loadWeatherData(RemoteViews pViews, final Context pContext) {
        //Widget默认数据
        weatherData = WeatherStorage.getDefaultCity(pContext);
        // Widget调用刷新
        if (isUpdate) {
            // Cleared before the refresh starts, so the redraw triggered by the refresh callbacks
            // draws data instead of looping.
            isUpdate = false;
            //设置刷新View
            setWidgetLoadViews(pViews, pContext);
        } else if (!isUpdate) {
            //重新景示首城市数据界面
            setWeatherText(pViews, pContext);
            // Runs after setWeatherText because the background type 2 image depends on
            // weatherData's current icon.
            setBgRadius(pViews, pContext);
            setTextViewColor(pViews);
            //景示刷新View
            RemoteViews menuViews = new RemoteViews(pContext.getPackageName(), R.layout.layout_refresh);
            // In the normal state loading_layout holds the refresh layout, whose menu icon uses
            // the same tint.
            pViews.removeAllViews(R.id.loading_layout);
            Bitmap menuBmp = BitmapTinter.tint(new SoftReference<Bitmap>(BitmapFactory.decodeResource(pContext.getResources(), R.drawable.menu_bg)).get(), Color.parseColor(textColor));//改变图片颜色
            menuViews.setImageViewBitmap(R.id.menuView, menuBmp);
            pViews.addView(R.id.loading_layout, menuViews);
        }
    }

    /**
     * Builds a complete RemoteViews for one widget instance; every call also broadcasts a restart
     * request to ServiceReceiver.
     */
    public final RemoteViews updateAppWidget(Context context) {
        this.context = context;

        // 同步settings参数
        settings = new WidgetPreferences(context);
        // Records that a 2x2 widget exists each time a widget is drawn.
        settings.setHasWidget2x2(true);

        this.bgType = settings.getWidgetBg();
        // Read before loadWeatherData because the tinted icons and text colours depend on it.
        textColor = settings.getWidgetFontTextColor();
        // 加载天气数据
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_2x2_pageview_2);
        // Must run before bindClickActions so the click intents can include the city id.
        loadWeatherData(views, context);

        bindClickActions(views, context);
        Intent intentRestart = new Intent("com.telsatec.compass.action.Restart_Service");
        intentRestart.setComponent(new ComponentName(context, "com.telsatec.compass.receiver.ServiceReceiver"));
        context.sendBroadcast(intentRestart);

        return views;

    }

    /**
     * Returns true only if at least one instance was redrawn. Any exception is logged and
     * yields false.
     */
    public boolean updateAllWidgets(Context context) {
        if (context == null) return false;
        boolean bUpdate = false;
        try {
            ComponentName com = new ComponentName(context, WeatherCurrWidget2x2.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager == null) return false;
            // Gets the ids of every placed instance of this provider; with none, the method
            // returns false.
            int[] appIds = appWidgetManager.getAppWidgetIds(com);
            if (appIds == null) return false;
            int appWidgetCount = appIds.length;
            for (int appWidgetId : appIds) {
                updateWidget(context, appWidgetManager, appWidgetId);
            }
            if (appWidgetCount > 0) bUpdate = true;
        } catch (Exception ex) {
            Log.e("WeatherCurrWidget2x2", "updateAllWidgets failed", ex);
        }
        return bUpdate;
    }

    /**
     * Rebuilds the full RemoteViews for each id, so each instance repeats the settings read and
     * the restart broadcast.
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = updateAppWidget(context);
        if (appWidgetManager != null && views != null) {
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
    }

    /**
     * Enables the WidgetReceiver component without killing the app and records that the widget
     * exists.
     */
    @Override
    public void onEnabled(Context context) {
        ComponentName weatherFour = new ComponentName("com.telsatec.compass", "com.telsatec.compass.receiver.WidgetReceiver");
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(weatherFour, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        new WidgetPreferences(context).setHasWidget2x2(true);
    }

    /**
     * Chooses the mode from the action: switching city advances storage without a redraw here,
     * refresh sets isUpdate, and any other action redraws stored data.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        blUpdateCity = false;
        if (intent.getAction() != null && intent.getAction().equals(ACTION_UPDATE_CITY)) {//切换当前城市
            isUpdate = false;
            blUpdateCity = true;

            //重载城市啊
            WeatherStorage.switchToNextCity(context);
        } else if (intent.getAction() != null && intent.getAction().equals("com.telsatec.compass.widget.WeatherCurrWidget2x2.refresh")) {
            isUpdate = true;
            blUpdateCity = false;
        } else {
            isUpdate = false;
            blUpdateCity = false;
        }
        if (!blUpdateCity) {
            updateAllWidgets(context);
        }
        // The base class then dispatches standard widget actions to onUpdate, onDeleted and the
        // others, so an update broadcast can redraw twice.
        super.onReceive(context, intent);
    }

    /**
     * One RemoteViews built from the current state is applied to all the given ids at once.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.context = context;
        appWidgetManager.updateAppWidget(appWidgetIds, updateAppWidget(context));
    }
}
