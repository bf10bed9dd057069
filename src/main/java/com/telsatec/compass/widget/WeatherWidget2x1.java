/*
 * Builds and pushes the RemoteViews for the 2x1 home-screen weather widget from the default city
 * that WeatherStorage holds. Broadcasts reach onReceive or onUpdate, which lead to
 * updateAllWidgets and buildViews, and then to prepareViews. prepareViews either fills in content,
 * background and text colours, or, after a refresh click, shows a loading layout and starts a
 * refresh. A refresh goes through CityLocator and WidgetMessageHandler for located cities, or
 * straight to requestWeather, whose WeatherUpdateTask callback redraws every instance. The fields
 * weather, refreshRequested, context, settings and textColor carry state between these calls, so
 * buildViews must load settings and textColor before the helpers read them.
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

import com.telsatec.compass.MainActivity;
import com.telsatec.compass.R;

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

import app.weather.CityLocator;
import app.weather.WeatherReport;
import app.weather.DailyWeather;
import app.weather.DateUtils;
import app.weather.WeatherCodes;
import app.weather.WeatherInfo;
import weather.WeatherStorage;
import app.weather.WeatherUpdateTask;

import settings.WidgetPreferences;

/**
 * 2x1天气小部件
 */
public class WeatherWidget2x1 extends AppWidgetProvider {
    //当前城市天气信息
    public WeatherReport weather = null;
    //当前城市id（用于定位）
    public static String currentCityId;
    //是否点击刷新控件
    public boolean refreshRequested = false;
    //背景样式
    public int backgroundStyle = 2;
    //上下文对象
    public Context context;
    //是否改变默认城市
    public boolean defaultCityUpdated = false;
    //消息句柄
    public WidgetMessageHandler messageHandler;
    //默认字体颜色值
    public String textColor = "#ffffff";
    /**
     * Reloaded in buildViews and again in updateBackground; updateContent reads it, so it must be
     * set by buildViews before prepareViews runs.
     */
    public WidgetPreferences settings;

    /**
     * 更新单个小部件数据
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // buildViews runs before the null check, so its side effects (preference reload, service
        // broadcast) happen even when nothing is pushed.
        RemoteViews updateViews = buildViews(context);
        if (appWidgetManager == null || updateViews == null)
            return;
        appWidgetManager.updateAppWidget(appWidgetId, updateViews);
    }

    /**
     * 更新小部件
     */
    public boolean updateAllWidgets(Context context) {
        // A null context returns false before AppWidgetManager is touched.
        if (context == null)
            return false;
        try {
            //初始化appWidgetMgr，widget，appWidgetIds
            ComponentName widget = new ComponentName(context, context.getPackageName() + ".widget.WeatherWidget2x1");
            AppWidgetManager appWidgetMgr = AppWidgetManager.getInstance(context);
            if (appWidgetMgr == null)
                return false;
            // Only instances registered under this exact provider class name inside the app's
            // package are returned; other widget sizes are not redrawn here.
            int[] appWidgetIds = appWidgetMgr.getAppWidgetIds(widget);//注意这里的appWidgetIds显然只是当前的widget所有ids
            if (appWidgetIds == null)
                return false;
            int counter = appWidgetIds.length;
            // 更新小部件数据
            for (int widgetId : appWidgetIds) {
                this.updateWidget(context, appWidgetMgr, widgetId);
            }
            // Returns true only when at least one instance exists; an empty id array skips the
            // loop and yields false.
            return counter > 0 ? true : false;
        } catch (Exception e) {
            // Any exception from building views, including a NumberFormatException from parsing
            // stored weather values, is logged here and reported as false.
            Log.e("WeatherWidget2x1", "updateAllWidgets failed", e);
            return false;
        }
    }

    /**
     * 构建内容布局对象
     */
    public final RemoteViews buildViews(Context context) {
        // Cached because updateContent decodes the location marker through this.context instead of
        // its parameter.
        this.context = context;
        settings =new WidgetPreferences(context);
        // Refreshed on every build; the value must be a string Color.parseColor accepts, such as
        // the default "#ffffff", since every tint and text colour parses it.
        textColor=settings.getWidgetFontTextColor();
        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_weather_2x1);
        // 设置控件数据
        prepareViews(updateViews, context);
        // 设置点击行为
        bindClickActions(updateViews, context);
        //启动定时服务
        Intent serviceReceiver=new Intent("com.telsatec.compass.action.Restart_Service");
        serviceReceiver.setComponent(new ComponentName(context,"com.telsatec.compass.receiver.ServiceReceiver"));
        // Sent on every build with an explicit component, so the restart action reaches only
        // ServiceReceiver.
        context.sendBroadcast(serviceReceiver);
        return updateViews;
    }

    @Override
    public void onEnabled(Context context) {
        // Turns on WidgetReceiver when the first instance is placed; DONT_KILL_APP keeps the
        // running process alive while the component state changes.
        ComponentName receiver = new ComponentName("com.telsatec.compass", "com.telsatec.compass.receiver.WidgetReceiver");
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        //设置已创建桌面插件
        new WidgetPreferences(context).setHasWidget2x2(true);
    }

    /**
     * 设置启动主页面
     *
     * @param context         上下文对象
     * @param intentClass     意图class
     * @param intent          意图信息
     * @param updateViews     控件视图对象
     * @param mWidgetLayoutId 布局id
     */
    public final void setClickActivity(Context context, Class<?> intentClass, Intent intent, RemoteViews updateViews, int mWidgetLayoutId) {
        ComponentName thisWidget = new ComponentName(context, intentClass);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Request code 0 with FLAG_UPDATE_CURRENT means every click target set through here shares
        // one PendingIntent, whose extras are replaced by the latest intent; bindClickActions
        // passes the same intent for both targets, so they stay consistent.
        updateViews.setOnClickPendingIntent(mWidgetLayoutId, PendingIntent
                .getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        // Pushes the views to all instances of intentClass immediately, so each call is also a
        // full widget update.
        manager.updateAppWidget(thisWidget, updateViews);
    }

    /**
     * 执行点击响应的事件
     */
    public final void bindClickActions(RemoteViews updateViews, Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        //点击桌面插件启动app,则传递进来此字符串
        intent.setAction("widget.main");
        //标识为点击桌面插件进入app
        intent.putExtra("from_widget_in", true);
        // weather is only loaded by prepareViews, which buildViews calls before this method; the
        // city id extra is added only when a default city exists.
        if (weather != null) {
            intent.putExtra("cityid", weather.getCityId());
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // Both the location prompt and the time area open MainActivity with the same intent.
        setClickActivity(context, WeatherWidget2x1.class, intent, updateViews, R.id.widget_locationView);
        setClickActivity(context, WeatherWidget2x1.class, intent, updateViews, R.id.timeView);
        // A tap on the container sends the refresh action back to this provider, where onReceive
        // turns it into refreshRequested = true.
        setClickBroadcast(context, WeatherWidget2x1.class, "com.telsatec.compass.widget.WeatherWidget2x1.refresh", updateViews, R.id.widget_container);
    }

    /**
     * 为控件设置事件
     *
     * @param context         上下文对象
     * @param intentClass     意图类
     * @param action          动作
     * @param updateViews     控件视图对象
     * @param mWidgetLayoutId 布局id
     */
    public static void setClickBroadcast(Context context, Class<?> intentClass, String action, RemoteViews updateViews, int mWidgetLayoutId) {
        Intent refresh = new Intent();
        refresh.setComponent(new ComponentName(context, intentClass));
        refresh.setAction(action);
        // The explicit component lets the broadcast reach this provider without an intent filter
        // match on another receiver.
        updateViews.setOnClickPendingIntent(mWidgetLayoutId, PendingIntent.getBroadcast(context, 0, refresh, 0));
    }

    /**
     * 准备控件内容
     */
    public final void prepareViews(RemoteViews updateViews, Context context) {
        // 获取默认城市天气数据
        weather = WeatherStorage.getDefaultCity(context);
        // refreshRequested is set and consumed within one onReceive call chain (onReceive,
        // updateAllWidgets, buildViews, here), so it does not depend on state surviving between
        // broadcasts.
        if (refreshRequested) {
            // 刷新小部件内容
            this.refreshRequested = false;
            showLoading(updateViews, context);
        } else if (!refreshRequested) {
            updateContent(updateViews, context);
            updateBackground(updateViews, context);
            updateTextColors(updateViews);
            // In the normal path the container still gets the refresh layout, with the refresh
            // icon tinted to textColor as the tap target.
            int mWidgetLayoutId = R.layout.widget_refresh_layout;
            RemoteViews progressView = new RemoteViews(context.getPackageName(), mWidgetLayoutId);
            updateViews.removeAllViews(R.id.widget_container);
            progressView.setImageViewBitmap(R.id.progress_img, BitmapTinter.tint(new SoftReference<Bitmap>(BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_refresh)).get(), Color.parseColor(textColor)));
            updateViews.addView(R.id.widget_container, progressView);
        }
    }

    /**
     * 背景设置
     */
    @SuppressLint("WrongConstant")
    public final void updateBackground(RemoteViews updateViews, Context context) {
        int widgetBgAlpha;
        settings = new WidgetPreferences(context);
        backgroundStyle = settings.getWidgetBg();
        // Maps the stored percentage to 0..255; for example 50 gives 50 * 255 / 100f = 127.5, cast
        // down to 127.
        widgetBgAlpha = (int) (settings.getWidgetBgAlpha() * 255 / 100f);
        // Style 2 uses weather-based background images; styles 0, 1 and 3 draw a rounded solid
        // panel; any other value clears the image.
        if (backgroundStyle == 2) {
            if (weather != null && weather.getCurrentConditions() != null && !StringUtils.isBlank(weather.getCurrentConditions().getIcon())) {
                // The value returned by isActiveTodayWindow is passed as the third argument to
                // choose which variant of the icon background is used.
                boolean isNight = WeatherTextHelper.isActiveTodayWindow(weather);
                //添加背景图片
                int weatherIconBg = WeatherTextHelper.getWeatherIconRes(context, weather.getCurrentConditions().getIcon(), isNight);
                //获取控件layout id
                int widgetContainerBg = R.id.widget_bg;
                //动态设置背景图片 上下文,调用的组件,图片id
                updateViews.setInt(widgetContainerBg, "setBackgroundResource", weatherIconBg);
            } else {
                // Without a current icon, a fixed loading background is shown instead.
                updateViews.setInt(R.id.widget_bg, "setBackgroundResource", R.drawable.widget_default_bg_loading);
            }
        } else if (backgroundStyle == 0 || backgroundStyle == 1 || backgroundStyle == 3) {
            // The panel is half the screen width and 80 density units tall; at density 3.0 that is
            // 240 px high.
            int with = AppUtils.getScreenWidth(context) / 2;
            int height = (int) (AppUtils.getDensity(context) * 80);
            GradientDrawable resultBitmap = new GradientDrawable();
            resultBitmap.setShape(GradientDrawable.RECTANGLE);
            resultBitmap.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            resultBitmap.setCornerRadius(20);//设置圆角
            resultBitmap.setSize(with, height);
            int widgetBgColor = settings.getWidgetBgColor();
            // Styles 0 and 1 override the stored colour with black or white; style 3 keeps the
            // user's stored colour.
            if (backgroundStyle == 0)
                widgetBgColor = Color.BLACK;
            else if (backgroundStyle == 1)
                widgetBgColor = Color.WHITE;
            // Only the RGB channels of the colour are kept; alpha always comes from the
            // transparency setting.
            resultBitmap.setColor(Color.argb(widgetBgAlpha, Color.red(widgetBgColor), Color.green(widgetBgColor), Color.blue(widgetBgColor)));
            // The gradient drawable is rendered to a bitmap and its corners are rounded with
            // radius 20 before being set.
            updateViews.setImageViewBitmap(R.id.widget_bg, BitmapUtils.roundCorners(BitmapUtils.drawableToBitmap(resultBitmap), 20));
        } else {
            // Resource id 0 clears the background image.
            updateViews.setImageViewResource(R.id.widget_bg, 0);
        }
    }

    /**
     * 改变天气内容UI
     */
    public final void updateContent(RemoteViews updateViews, Context context) {
        // With no stored city, only the location prompt stays visible; the time area and the
        // content container are hidden.
        if (weather == null) {
            updateViews.setViewVisibility(R.id.widget_locationView, View.VISIBLE);
            updateViews.setViewVisibility(R.id.timeView, View.GONE);
            updateViews.setViewVisibility(R.id.widget_container, View.GONE);
        } else {
            // Defaults to 1, which is used when there are no current conditions or the icon is
            // blank.
            int iconUrl = 1;
            // A report with a blank city name skips the whole branch and leaves all visibilities
            // as they were.
            if (weather != null && !StringUtils.isBlank(weather.getCityName())) {
                WeatherInfo current = weather.getCurrentConditions();
                if (current != null) {
                    if (settings.getUpdateTimeSwitch()) {
                        updateViews.setViewVisibility(R.id.time_update, View.VISIBLE);
                        // The update time is treated as seconds and multiplied to milliseconds;
                        // for example "3600" becomes 3,600,000 ms, then formatted as HH:mm.
                        updateViews.setTextViewText(R.id.time_update, "更新" + DateUtils.formatTime(Long.valueOf(current.getUpdateTime())*1000, "HH:mm"));
                    }else
                        updateViews.setViewVisibility(R.id.time_update, View.GONE);
                    // Hidden first, so the air view appears only when its switch is on and a value
                    // is present.
                    updateViews.setViewVisibility(R.id.airView, View.GONE);
                    if (settings.getAqiSwitch()&& !StringUtils.isBlank(current.getValue())) {
                        updateViews.setViewVisibility(R.id.airView, View.VISIBLE);
                        // A non-numeric value throws here and aborts the whole build.
                        int value = Integer.parseInt(current.getValue());
                        // A zero reading shows empty text on a transparent background.
                        if(value==0) {
                            updateViews.setTextViewText(R.id.airView, "");
                            updateViews.setInt(R.id.airView, "setBackgroundColor", 0);
                        }else {
                            // The label from getTemperatureRangeText has "污染" removed before
                            // display, and the background is chosen by getHumidityIconRes for the
                            // same value.
                            updateViews.setTextViewText(R.id.airView, WeatherTextHelper.getTemperatureRangeText(context, value).replace("污染", ""));
                            updateViews.setInt(R.id.airView, "setBackgroundResource", WeatherTextHelper.getHumidityIconRes(value));
                        }
                    }
                    //设置气温值
                    updateViews.setTextViewText(R.id.mWeatherTempValue, current.getTemp());
                    //设置天气
                    updateViews.setTextViewText(R.id.mWeatherConValue, current.getWeather());
                    //动态设置当前天气图标
                    if (!StringUtils.isBlank(current.getIcon()))
                        iconUrl = Integer.parseInt(current.getIcon());
                    else
                        iconUrl = 1;//无数据初始化一个晴天
                }

                //给天气图标赋值
                int weatherIconRes = WeatherCodes.getIconResource(iconUrl);
                // The icon is applied as the background of root_weather_view, not as an image
                // source.
                updateViews.setInt(R.id.root_weather_view, "setBackgroundResource", weatherIconRes);
                //给城市名称赋值
                //是否为定位城市
                if (weather.getIsLocation()) {
                    // Located cities show the name from CityNameResolver and a location marker
                    // tinted to textColor; fixed cities show the stored name and hide the marker.
                    updateViews.setTextViewText(R.id.locationText, CityNameResolver.resolveCityName(context));
                    updateViews.setViewVisibility(R.id.location_view, View.VISIBLE);
                    updateViews.setImageViewBitmap(R.id.location_view, BitmapTinter.tint(new SoftReference<Bitmap>(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.widget_locationimg)).get(), Color.parseColor(textColor)));
                } else {
                    updateViews.setTextViewText(R.id.locationText, weather.getCityName());
                    updateViews.setViewVisibility(R.id.location_view, View.GONE);
                }
                // Cleared first, so the range stays empty when no forecast entry matches today.
                updateViews.setTextViewText(R.id.temperatureView, "");
                List<DailyWeather> forecast = weather.getForecastConditions();
                if (forecast != null) {
                    for (int i = 0; i < forecast.size(); i++) {
                        DailyWeather info = forecast.get(i);
                        String date = info.getDate();
                        String[] array = null;
                        // Dates are split on '-' and need at least three parts, read as year,
                        // month and day.
                        if (!StringUtils.isBlank(date) && date.contains("-")) {
                            array = date.split("-");

                            if (array.length > 2) {
                                Calendar cal = Calendar.getInstance();
                                cal.set(Calendar.YEAR, Integer.parseInt(array[0]));
                                // Calendar months are zero-based, so a month part of 1 becomes 0.
                                cal.set(Calendar.MONTH, Integer.parseInt(array[1]) - 1);
                                cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(array[2]));
                                //获求今天预报数据信息
                                if (DateUtil.daysBetween(Calendar.getInstance(), cal) == 0) {
                                    // For example, a night value of 12 and a day value of 20 give
                                    // "12~20℃".
                                    updateViews.setTextViewText(R.id.temperatureView, info.getTempNight() + "~" + info.getTempDay() + "℃");
                                    break;
                                }
                            }
                        }

                    }
                }

                //直接显示信息布局
                updateViews.setViewVisibility(R.id.widget_container, View.VISIBLE);
                updateViews.setViewVisibility(R.id.timeView, View.VISIBLE);
                updateViews.setViewVisibility(R.id.widget_locationView, View.GONE);
            }
        }
    }

    /**
     * 更新字体颜色
     */
    public final void updateTextColors(RemoteViews views) {
        // Each call parses textColor again; mWeatherHumValue is coloured here although
        // updateContent never sets its text.
        views.setTextColor(R.id.mWeatherTempValue, Color.parseColor(textColor));
        views.setTextColor(R.id.mWeatherHumValue, Color.parseColor(textColor));
        views.setTextColor(R.id.locationText, Color.parseColor(textColor));
        views.setTextColor(R.id.time_update, Color.parseColor(textColor));
        views.setTextColor(R.id.mWeatherConValue, Color.parseColor(textColor));
        views.setTextColor(R.id.temperatureView, Color.parseColor(textColor));
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Cleared for each broadcast so a previous city switch does not suppress this redraw.
        defaultCityUpdated = false;
        if (intent.getAction() != null && intent.getAction().equals("com.telsatec.compass.widget.WeatherWidget2x1.refresh")) {
            // Consumed by prepareViews during the updateAllWidgets call below.
            refreshRequested = true;
        } else if ("com.telsatec.compass.widget.WeatherWidget2x1.update.default.city".equals(intent.getAction())) {
            refreshRequested = false;
            defaultCityUpdated = true;
            // Switches the stored default city; no redraw happens in this call because
            // defaultCityUpdated skips updateAllWidgets.
            WeatherStorage.switchToNextCity(context);
        }else {
            refreshRequested = false;
        }

        if (!defaultCityUpdated) {
            // Runs for every broadcast except the city switch, including standard widget
            // broadcasts.
            updateAllWidgets(context);
        }
        // The base class dispatches standard widget actions, so an update broadcast is built once
        // above and again in onUpdate.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.context = context;
        RemoteViews updateViews = buildViews(context);
        // One RemoteViews instance is applied to every id passed in.
        appWidgetManager.updateAppWidget(appWidgetIds, updateViews);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * 显示更新界面
     */
    public final void showLoading(RemoteViews updateViews, Context context) {
        int loadingLayoutId = R.layout.widget_loading_layout;
        RemoteViews progressView = new RemoteViews(context.getPackageName(), loadingLayoutId);
        updateViews.removeAllViews(R.id.widget_container);
        // Replaces the container contents with the loading layout and its tinted refresh icon.
        progressView.setImageViewBitmap(R.id.progress_img, BitmapTinter.tint(new SoftReference<Bitmap>(BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_refresh)).get(), Color.parseColor(textColor)));
        updateViews.addView(R.id.widget_container, progressView);
        // The update-time label shows the in-progress text until the next redraw replaces it.
        updateViews.setTextViewText(R.id.time_update, "正在更新数据...");
        // Relies on prepareViews having loaded weather just before this call.
        startRefresh(context);
    }

    /**
     * 刷新天气信息
     */
    public final void startRefresh(final Context context) {
        // With no stored city there is nothing to fetch, so the widgets are just redrawn.
        if (weather == null) {
            updateAllWidgets(context);
            return;
        }

        // Located cities get a fresh position first; WidgetMessageHandler calls requestWeather
        // once CityLocator reports back.
        if (weather.getIsLocation()) {
            // 启动城市定位
            messageHandler = new WidgetMessageHandler(context);
            CityLocator cityLocator = new CityLocator(context, messageHandler);
            cityLocator.startLocation(context);
        } else {
            requestWeather(context);
        }
    }

    /**
     * 更新天气信息 异步任务
     */
    public final void requestWeather(final Context context) {
        // The task runs asynchronously, and both callbacks end in updateAllWidgets, so the widget
        // leaves the loading state whether the update succeeds or fails.
        new WeatherUpdateTask(context, new WeatherUpdateTask.WeatherUpdateListener() {
            @Override
            public void onUpdateFinished(Boolean result, WeatherReport cityWeather) {
                // A failed result still stores nothing and shows the network error toast before
                // redrawing.
                if (result)
                    setWeather(cityWeather);
                else
                    Toast.makeText(context, context.getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
                updateAllWidgets(context);
            }
            @Override
            public void onUpdateFailed() {
                updateAllWidgets(context);
                Toast.makeText(context, context.getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
            }
        }).execute();
    }

    @Override
    public void onDisabled(Context context) {
    }

    /**
     * 设置当前天气信息
     *
     * @param weather 天气信息
     */
    private WeatherReport setWeather(WeatherReport weather) {
        // Assigns and returns the same report.
        return this.weather = weather;
    }

    /**
     * Handler内部类
     */
    public class WidgetMessageHandler extends Handler {
        /**
         * Held weakly so the handler does not keep the context alive while location runs;
         * handleMessage does nothing once it is cleared.
         */
        public WeakReference<Context> activity;

        public WidgetMessageHandler(Context context) {
            activity = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = activity.get();
            if (context != null) {
                // Message 1 saves a new location city with its name, id, current time and location
                // flag; message 3 only updates the id; any other code skips both and still
                // requests weather.
                if (msg.what == 1) {
                    String cityName = msg.getData().getString("city");
                    // Static, so the id is shared by every provider instance.
                    currentCityId = msg.getData().getString("cityid");
                    WeatherReport weather = new WeatherReport();
                    weather.setCityName(cityName);
                    weather.setCityId(currentCityId);
                    weather.setCurrentDateTime(System.currentTimeMillis());
                    weather.setIsLocation(true);
                    // 保存定位城市信息
                    WeatherStorage.addLocationCity(activity.get(), weather);

                } else if (msg.what == 3) {
                    currentCityId = msg.getData().getString("cityid");
                }
                // 外部请求开始天气数据更新
                requestWeather(activity.get());
            }
        }
    }
}
