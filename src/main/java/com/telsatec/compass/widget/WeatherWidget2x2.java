/*
 * Renders the 2x2 home-screen weather widget from the default city's stored report and lets the
 * user open the app or trigger a refresh from it. System updates and broadcasts arrive in onUpdate
 * and onReceive, which go through updateAllWidgets and updateWidget into buildViews and then
 * updateViews, which either draws the weather or, when refreshing is set, shows a spinner and
 * starts loadWeather. Loading goes either through CityLocator and WeatherHandler or straight to
 * fetchWeather, and every outcome ends in updateAllWidgets again, so the cycle closes with a
 * redraw. The instance fields carry state only within this chain: refreshing is consumed by the
 * first rebuild, and settings and textColor must be loaded before any drawing step reads them.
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
import app.weather.DailyWeather;
import app.weather.WeatherCodes;
import app.weather.WeatherInfo;
import weather.WeatherStorage;
import app.weather.WeatherReport;
import app.weather.WeatherUpdateTask;

/**
 * 2*2的widget
 */
public class WeatherWidget2x2 extends AppWidgetProvider {
    /**
     * Kept so nested callbacks such as the location bitmap decode in updateWeatherViews can reach
     * resources; onUpdate and buildViews overwrite it on every pass.
     */
    public Context context;
    /**
     * Report shown by the widget; updateViews reloads it from WeatherStorage on each build, and a
     * null value selects the error panel.
     */
    public WeatherReport weather = null;
    /**
     * One-shot flag set by the refresh broadcast; the first updateViews that sees it clears it, so
     * when several widget ids are rebuilt in one pass only the first shows the spinner and starts
     * a load.
     */
    public boolean refreshing = false;
    /**
     * 0 black, 1 white, 2 weather picture, 3 preference colour; any other value clears the
     * background in updateBackground.
     */
    public int backgroundType = 0;
    /**
     * Set only for the default-city broadcast, and then it suppresses the redraw that onReceive
     * otherwise does.
     */
    public boolean defaultCityChanged = false;
    public WidgetPreferences settings;
    /**
     * Parsed with Color.parseColor in several places, so a preference string it cannot parse
     * raises IllegalArgumentException during drawing.
     */
    public String textColor = "#ffffff";

    /**
     * Static, so the city id reported by the locator is shared by every instance of this provider
     * in the process.
     */
    public static String cityId;
    public WeatherHandler handler;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds){
        this.context = context;
        RemoteViews views = buildViews(context);
        //更新widget到桌面
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    /**
     * Must run before any drawing step, because it loads settings and textColor, which
     * updateWeatherViews and applyTextColor read. Click intents are bound after updateViews so
     * that the extras can carry the city id of the freshly loaded report.
     */
    public final RemoteViews buildViews(Context context) {
        this.context = context;
        settings = new WidgetPreferences(context);
        // Marks in preferences that a 2x2 widget exists; onEnabled sets the same flag.
        settings.setHasWidget2x2(true);
        backgroundType = settings.getWidgetBg();
        textColor = settings.getWidgetFontTextColor();

        AppUtils.getPlaceholder(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_2x2);

        updateViews(views, context);
        bindClickIntents(views, context);

        //重启信息刷新服务
        Intent service = new Intent("com.telsatec.compass.action.Restart_Service");
        service.setComponent(new ComponentName(context, "com.telsatec.compass.receiver.ServiceReceiver"));
        context.sendBroadcast(service);

        return views;
    }

    /**
     * The same launch intent is bound to the content, the root and the error panel, so a tap
     * anywhere opens MainActivity, with the city id added only when a report is loaded.
     */
    public final void bindClickIntents(RemoteViews views, Context context) {
        Intent launchApp = new Intent(context, MainActivity.class);
        launchApp.setAction("widget.main");
        launchApp.putExtra("from_widget_in", true);
        if(weather!=null){
            launchApp.putExtra("cityid", weather.getCityId());
        }
        launchApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Each of these calls also pushes the partly built views to every instance of this
        // provider.
        setActivityClick(context,WeatherWidget2x2.class, launchApp, views, R.id.ll_root);
        setActivityClick(context,WeatherWidget2x2.class, launchApp, views, R.id.ll_load_weather_error);
        setActivityClick(context,WeatherWidget2x2.class, launchApp, views, R.id.ll_content);

        Intent alert = new Intent(context, AlertActivity.class);
        alert.setAction("widget.main");
        if(weather!=null){
            alert.putExtra("cityid", weather.getCityId());
        }
        alert.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // The refresh button sends ACTION_UPDATE_ACTION_2x2 back to this provider, and onReceive
        // turns that into refreshing = true.
        setBroadcastClick(context,WeatherWidget2x2.class, ACTION_UPDATE_ACTION_2x2, views, R.id.iv_refresh);
    }

    /**
     * Uses request code 0 with FLAG_UPDATE_CURRENT, so every call resolves to the same
     * PendingIntent and the extras of the latest intent replace the earlier ones. It then pushes
     * the views to all instances of cls, not only to one id.
     */
    public final void setActivityClick(Context packageContext,Class<?> cls, Intent intent, RemoteViews views, int id) {
        ComponentName thisWidget = new ComponentName(packageContext, cls);
        AppWidgetManager manager = AppWidgetManager.getInstance(packageContext);

        views.setOnClickPendingIntent(id, PendingIntent.getActivity(packageContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        manager.updateAppWidget(thisWidget, views);
    }

    /**
     * Static and independent of instance state; the explicit component keeps the broadcast inside
     * this provider class.
     */
    public static void setBroadcastClick(Context packageContext,Class<?> cls, String action, RemoteViews views, int id) {
        Intent clickIntent = new Intent();
        clickIntent.setComponent(new ComponentName(packageContext, cls));
        clickIntent.setAction(action);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(packageContext,
                0, clickIntent, 0);
        views.setOnClickPendingIntent(id, pendingIntent);
    }

    /**
     * Applies one colour to the six text views; icons get the same colour separately through
     * BitmapTinter.
     */
    public final void applyTextColor(RemoteViews views) {
        views.setTextColor(R.id.tv_temp,  Color.parseColor(textColor));
        views.setTextColor(R.id.tv_temp_two,  Color.parseColor(textColor));
        views.setTextColor(R.id.tv_city,  Color.parseColor(textColor));
        views.setTextColor(R.id.tv_sync,  Color.parseColor(textColor));
        views.setTextColor(R.id.tv_weather_des,  Color.parseColor(textColor));
        views.setTextColor(R.id.tv_day_change,  Color.parseColor(textColor));
    }

    public final void updateViews(RemoteViews views, Context context) {

        // The weather is reloaded from the repository on every build. A report stored in weather
        // is replaced here on the next rebuild, so the widget shows whatever the repository holds.
        weather = WeatherStorage.getDefaultCity(context);

        // Refreshing and normal drawing are mutually exclusive here: a refresh pass shows only the
        // spinner and leaves the drawing to the redraw that loading triggers afterwards.
        if (refreshing) {

            // Cleared before showLoading so that the redraw loadWeather later triggers on this
            // instance draws the weather instead of looping back into another load.
            refreshing = false;
            showLoading(views, context);

        } else if (!refreshing) {

                updateWeatherViews(views, context);
                updateBackground(views, context);
                applyTextColor(views);
                // The refresh slot is rebuilt from a child layout on each pass, and removeAllViews
                // drops the previous child first so that icons do not stack up.
                RemoteViews viewBack = new RemoteViews(context.getPackageName(), R.layout.widget_2x2_refresh);
                views.removeAllViews(R.id.iv_refresh);

                Bitmap bitmap = new SoftReference<>(BitmapFactory.decodeResource(context.getResources(), R.drawable.revolution)).get();
                int color = Color.parseColor(textColor);
                Bitmap newBitmap = BitmapTinter.tint(bitmap,color);
                viewBack.setImageViewBitmap(R.id.iv_revolution, newBitmap);
                views.addView(R.id.iv_refresh, viewBack);

        }
    }


    /**
     * Swaps the refresh slot for the spinning layout with a tinted icon, then starts the load; the
     * views returned to the caller still show the spinner until the load's redraw replaces them.
     */
    public final void showLoading(RemoteViews views, Context context) {
        RemoteViews viewBack = new RemoteViews(context.getPackageName(), R.layout.widget_2x2_refreshing);
        views.removeAllViews(R.id.iv_refresh);

        Bitmap bitmap = new SoftReference<>(BitmapFactory.decodeResource(context.getResources(), R.drawable.revolution)).get();
        int color = Color.parseColor(textColor);
        Bitmap newBitmap = BitmapTinter.tint(bitmap, color);
        viewBack.setImageViewBitmap(R.id.iv_revolution, newBitmap);

        views.addView(R.id.iv_refresh, viewBack);
        loadWeather(context);
    }

    /**
     * The null checks guard the push only; buildViews always returns a new RemoteViews.
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        RemoteViews views = buildViews(context);
        if (appWidgetManager != null && views != null) {
            appWidgetManager.updateAppWidget(widgetId, views);
        }
    }

    @SuppressLint("WrongConstant")
    public final void updateBackground(RemoteViews views, Context context) {
        settings = new WidgetPreferences(context);
        backgroundType = settings.getWidgetBg();
        // Converts a percentage to an 8-bit alpha with truncation: for example, a setting of 50
        // gives 255 * 50 / 100 = 127.5, which becomes 127.
        int backgroundAlpha = ((int) (((float) 255 * settings.getWidgetBgAlpha()) / 100));
        if(backgroundType == 2){
            // The picture background depends on the current icon and on WeatherTextHelper's
            // day-window check; without a current icon it falls back to the blue gradient
            // drawable.
            if(weather!=null&& weather.getCurrentConditions()!=null && !StringUtils.isBlank(weather.getCurrentConditions().getIcon())){
                boolean flag = WeatherTextHelper.isActiveTodayWindow(weather);

                views.setInt(R.id.iv_background, "setBackgroundResource", WeatherTextHelper.getWeatherIconRes(context, weather.getCurrentConditions().getIcon(), flag));
            }else{
                views.setInt(R.id.iv_background, "setBackgroundResource", R.drawable.drawable_gradient_blue_shape);
            }
        }
        else if (backgroundType == 0 || backgroundType == 1 || backgroundType == 3) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            gradientDrawable.setCornerRadius(20);
            // A 190 dp square scaled by screen density, so the bitmap matches the widget's
            // physical size across devices.
            gradientDrawable.setSize((int) (190 * AppUtils.getDensity(context)), (int) (190 * AppUtils.getDensity(context)));

            // Starts from the preference colour, which only type 3 keeps; types 0 and 1 override
            // it with black or white.
            int acolor = settings.getWidgetBgColor();
            if (backgroundType == 0) {
                acolor = Color.BLACK;
            } else {
                if (backgroundType == 1){
                    acolor = Color.WHITE;
                }
            }

            // Only the alpha comes from backgroundAlpha; any alpha in the chosen colour is
            // discarded.
            gradientDrawable.setColor(Color.argb(backgroundAlpha,
                    Color.red(acolor),
                    Color.green(acolor),
                    Color.blue(acolor)));
            Bitmap b = BitmapUtils.drawableToBitmap(gradientDrawable);
            b = BitmapUtils.roundCorners(b, 20);
            views.setImageViewBitmap(R.id.iv_background, b);
        } else {
            // Resource 0 removes any background image for unknown types.
            views.setImageViewResource(R.id.iv_background, 0);
        }
    }

    /**
     * A null report shows the error panel and hides both content and refresh. A report with a
     * blank city name returns without changing any view, so the previous visibilities stay as they
     * were.
     */
    public final void updateWeatherViews(RemoteViews views, Context context) {
        if(weather == null){
            views.setViewVisibility(R.id.ll_load_weather_error, View.VISIBLE);
            views.setViewVisibility(R.id.ll_root, View.GONE);
            views.setViewVisibility(R.id.iv_refresh, View.GONE);

            return;
        }
        int id_weatherIcon;

        if (weather != null && !StringUtils.isBlank(weather.getCityName())) {
            WeatherInfo currentWeather = weather.getCurrentConditions();

            List<DailyWeather> dailyWeatherList = weather.getForecastConditions();
            // default icon code when no current icon is available
            int icon = 1;
            if (currentWeather != null) {
                //set aqi
                views.setViewVisibility(R.id.tv_tip, View.GONE);
                if (settings.getAqiSwitch()) {
                    if(!StringUtils.isBlank(currentWeather.getValue())){
                        views.setViewVisibility(R.id.tv_tip, View.VISIBLE);
                        // Integer.parseInt throws NumberFormatException on a non-numeric value, so
                        // the value must be a plain integer string.
                        int value = Integer.parseInt(currentWeather.getValue());
                        // A value of 0 blanks the tip and makes its background transparent instead
                        // of hiding it.
                        if(value == 0){
                            views.setTextViewText(R.id.tv_tip, "");
                            views.setInt(R.id.tv_tip, "setBackgroundColor", 0x00);
                        }else{
                            String text = WeatherTextHelper.getTemperatureRangeText(context, value);
                            // Strips the word 污染 from the helper's text so that the label fits the
                            // small tip.
                            text = text.replace("污染","");
                            views.setTextViewText(R.id.tv_tip, text);
                            views.setInt(R.id.tv_tip, "setBackgroundResource",
                                    WeatherTextHelper.getHumidityIconRes(value));
                        }
                    }
                }
                views.setTextViewText(R.id.tv_temp, currentWeather.getTemp());
                views.setTextViewText(R.id.tv_weather_des, currentWeather.getWeather());

                if(!StringUtils.isBlank(currentWeather.getIcon())){
                    icon = Integer.parseInt(currentWeather.getIcon());
                }
            }
            id_weatherIcon = WeatherCodes.getIconResource(icon);
            views.setInt(R.id.iv_weather_icon, "setBackgroundResource", id_weatherIcon);
            if(weather.getIsLocation()){
                views.setViewVisibility(R.id.iv_location_image, View.VISIBLE);
                // Location cities show a name resolved at draw time instead of the stored city
                // name, plus a pin icon tinted to the text colour.
                views.setTextViewText(R.id.tv_city, CityNameResolver.resolveCityName(context));


                Bitmap bitmap = new SoftReference<>(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.location_image)).get();

                int color = Color.parseColor(textColor);
                Bitmap newBitmap = BitmapTinter.tint(bitmap, color);
                views.setImageViewBitmap(R.id.iv_location_image, newBitmap);
            }else{
                views.setViewVisibility(R.id.iv_location_image, View.GONE);
                views.setTextViewText(R.id.tv_city, weather.getCityName());
            }

            // Scans for the first forecast entry dated today and shows its night-to-day range; if
            // no entry matches, tv_day_change keeps whatever it had. Only a null list clears it
            // explicitly.
            if (dailyWeatherList != null) {
                for (int i=0; i <dailyWeatherList.size(); i++){
                    DailyWeather dailyForecastBean = dailyWeatherList.get(i);
                    String dateStr = dailyForecastBean.getDate();
                    if(StringUtils.isBlank(dateStr)){
                        continue;
                    }
                    if(!dateStr.contains("-")){
                        continue;
                    }
                    String split[] = dateStr.split("-");
                    // Entries need at least three hyphen-separated fields, read in year, month,
                    // day order.
                    if(split == null || split.length <= 2){
                        continue;
                    }
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.YEAR, Integer.parseInt(split[0]));
                    // Calendar months are zero-based, so a month field of 5 is stored as 4.
                    cal.set(Calendar.MONTH, Integer.parseInt(split[1])-1);
                    cal.set(Calendar.DATE, Integer.parseInt(split[2]));
                    Calendar currentCal = Calendar.getInstance();
                    int currentGap = DateUtil.daysBetween(currentCal, cal);
                    if(currentGap==0){
                        views.setTextViewText(R.id.tv_day_change,
                                dailyForecastBean.getTempNight() + " ~ " +
                                        dailyForecastBean.getTempDay() + "℃");
                        // Stops at the first match, so duplicate entries for today after it are
                        // ignored.
                        break;
                    }

                }
            } else {
                views.setTextViewText(R.id.tv_day_change,
                        "");
            }

            views.setViewVisibility(R.id.ll_root, View.VISIBLE);
            views.setViewVisibility(R.id.iv_refresh, View.VISIBLE);
            views.setViewVisibility(R.id.ll_load_weather_error, View.GONE);
        }
    }

    public final void loadWeather(final Context context) {
        // Without a report there is nothing to locate or fetch, so it only redraws, which shows
        // the error panel.
        if(weather==null){
            this.updateAllWidgets(context);
            return;
        }
        // Location-based cities first go through CityLocator, whose result reaches WeatherHandler,
        // which in turn calls fetchWeather; fixed cities fetch directly.
        if(weather.getIsLocation()){
            handler = new WeatherHandler(context);
            // start auto locate the city
            CityLocator locator = new CityLocator(context, handler);
            locator.startLocation(context);
        }else{
            fetchWeather(context);
        }
    }


    /**
     * Receives the locator's result. Code 3 updates only the shared cityId, while code 1 also
     * stores a new location city report; every message fetches weather as long as the context is
     * still reachable.
     */
    public class WeatherHandler extends Handler {

        /**
         * Held weakly, and if it has been cleared the message is dropped without fetching.
         */
        public WeakReference<Context> contextRef;

        public WeatherHandler(Context context) {
            this.contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message message) {
            if (contextRef.get() != null) {
                if (message.what == 3) {
                    cityId = message.getData().getString("cityid");
                }else if(message.what==1){
                    String city = message.getData().getString("city");
                    cityId = message.getData().getString("cityid");

                    WeatherReport report =new WeatherReport();
                    report.setCityName(city);
                    report.setCityId(cityId);
                    report.setCurrentDateTime(System.currentTimeMillis());
                    report.setIsLocation(true);
                    WeatherStorage.addLocationCity(contextRef.get(), report);
                }
                // Runs for any message code, including codes other than 1 and 3.
                fetchWeather(contextRef.get());
            }
        }
    }

    public final void fetchWeather(final Context context) {
        WeatherUpdateTask task = new WeatherUpdateTask(context ,new WeatherUpdateTask.WeatherUpdateListener() {

            @Override
            public void onUpdateFinished(Boolean isSuccess, WeatherReport w) {
                if (isSuccess) {
                    // This assignment is overwritten by the reload in updateViews during the
                    // redraw that follows, so the widget shows what the task saved to storage.
                    weather = w;
                } else {
                    // A finished task that reports false gets the same toast as onUpdateFailed,
                    // and both outcomes still redraw so the spinner is replaced.
                    Toast.makeText(context, context.getResources().getString(R.string.save_resource_failed), Toast.LENGTH_LONG).show();
                }
                updateAllWidgets(context);
            }

            @Override
            public void onUpdateFailed() {
                updateAllWidgets(context);
                Toast.makeText(context, context.getResources().getString(R.string.save_resource_failed), Toast.LENGTH_LONG).show();
            }
        });
        task.execute();
    }


    /**
     * Returns true only when at least one instance was redrawn. Any exception is logged and not rethrown. If one
     * is thrown mid-loop, cnt stays 0 and the result is false.
     */
    public boolean updateAllWidgets(Context context) {
        if (context == null) {
            return false;
        }

        int cnt = 0;
        try {
            // Built from the running app's package name plus a fixed suffix, so it must match the
            // name under which this provider is registered, or no ids are found.
            final ComponentName cn = new ComponentName(
                    context,
                    context.getPackageName() + ".widget.WeatherWidget2x2");
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager == null) {
                return false;
            }

            final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cn);
            if (appWidgetIds == null) {
                return false;
            }
            for (final int appWidgetId : appWidgetIds) {
                updateWidget(context, appWidgetManager, appWidgetId);
            }
            cnt = appWidgetIds.length;
        } catch (Exception e) {
            Log.e("WeatherWidget2x2", "Failed to update widgets", e);
        }

        return cnt > 0;
    }

    public final static String ACTION_UPDATE_ACTION_2x2 = "com.telsatec.compass.widget.WeatherWidget2x2.refresh";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reset on every broadcast, so only the default-city action skips the redraw below.
        defaultCityChanged = false;
        String action = intent.getAction();
        if (action != null && action.equals(ACTION_UPDATE_ACTION_2x2)) {
            refreshing = true;
        } else if(intent.getAction().equals("com.telsatec.compass.WeatherWidget2x2.update.default.city")){
            refreshing = false;
            defaultCityChanged = true;
            WeatherStorage.switchToNextCity(context);
        }
        else {
            refreshing = false;
        }

        if(!defaultCityChanged){
            this.updateAllWidgets(context);
        }
        // Called after the redraw so that the standard widget broadcasts still reach onUpdate,
        // onEnabled and the other callbacks.
        super.onReceive(context, intent);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }


    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when there are no widgets of this type still on the home screen

    }


    @Override
    public void onEnabled(Context context) {
        Calendar cal= Calendar.getInstance();
        // Enables the separate widget receiver component when the first widget of this type is
        // added; DONT_KILL_APP keeps the running process alive while the state changes.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(
                        "com.telsatec.compass",
                        "com.telsatec.compass.receiver.WidgetReceiver"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,PackageManager.DONT_KILL_APP);
        //标识状态
        WidgetPreferences pref = new WidgetPreferences(context);
        pref.setHasWidget2x2(true);

    }
}
