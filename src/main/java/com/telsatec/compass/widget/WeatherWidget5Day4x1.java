/*
 * Draws a one-row home-screen widget for the default stored city. It shows the city name, today's
 * day/night temperatures and icon, and the dates, temperatures and icons of the next four days.
 * Each broadcast goes through onReceive, which sets or clears refreshRequested and then calls
 * updateAllWidgets. That rebuilds every instance through buildViews and updateViews, which reload
 * weatherData from WeatherStorage and either draw the forecast or show the spinner and start an
 * update. A location-based city is located through CityLocator and WeatherHandler before
 * requestWeather runs, and the task's callbacks redraw all instances.
 */
package com.telsatec.compass.widget;

import android.text.TextUtils;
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
import com.telsatec.compass.receiver.ServiceReceiver;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

import settings.WidgetPreferences;

import app.util.BitmapTinter;
import app.util.BitmapUtils;
import app.util.CityNameResolver;
import app.util.DateUtil;
import app.util.AppUtils;
import app.util.WeatherTextHelper;

import app.weather.CityLocator;
import app.weather.WeatherReport;
import app.weather.DailyWeather;
import app.weather.DateUtils;
import app.weather.WeatherCodes;
import weather.WeatherStorage;
import app.weather.WeatherUpdateTask;

public class WeatherWidget5Day4x1 extends AppWidgetProvider {
    /**
     * Created in buildViews; updateBackground reads it, so it is only usable after buildViews has
     * run.
     */
    public WidgetPreferences settings;
    /**
     * Replaced from WeatherStorage on every updateViews call; null means no default city is
     * stored, which makes the widget show only its refresh button.
     */
    public WeatherReport weatherData = null;
    /**
     * Set by onReceive for the refresh action and cleared by updateViews before it shows the
     * spinner.
     */
    public boolean refreshRequested = false;//是否点击了更新天气按钮
    /**
     * Read from settings in updateBackground: 2 uses a weather-dependent background resource, 0 is
     * black, 1 is white, 3 uses the colour from settings, and any other value clears the image.
     */
    public int myBackground = 2;//小部件背景，默认为 2 动态的
    /**
     * onReceive sets this to false right before testing it, so its redraw check always passes.
     */
    public boolean hasDisplay = false; //是否显示了天气，默认没有
    /**
     * Static and written by WeatherHandler from the location result, so it is shared by all
     * provider instances.
     */
    public static String cityId;
    public WeatherHandler handler;
    /**
     * Parsed with Color.parseColor everywhere, so it must be a colour string that method accepts,
     * such as "#RRGGBB", or the parse throws IllegalArgumentException.
     */
    public String textColor = "#ffffff"; //小部件字体颜色，默认为白色

    /**
     * Loads settings and textColor first, because updateViews reads both through updateBackground,
     * applyTextColor and showLoading. Click handlers are set after updateViews because the launch
     * intent takes the city id from the weatherData it has just loaded.
     */
    public final RemoteViews buildViews(Context context) {
        settings = new WidgetPreferences(context);
        textColor = settings.getWidgetFontTextColor();//小部件字体颜色
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_5day_4x1);
        updateViews(views, context);
        setClickListeners(views, context);
        // 启动动态小部件更新服务
        Intent intent = new Intent("com.telsatec.compass.action.Restart_Service");
        // The explicit component delivers the restart broadcast to ServiceReceiver on every build.
        intent.setComponent(new ComponentName(context, ServiceReceiver.class));
        context.sendBroadcast(intent);

        return views;
    }

    /**
     * Binds a tap on viewId to a broadcast with the given action to the given receiver class.
     * Request code 0 with the same component and action yields the same PendingIntent on each
     * call.
     */
    public static void setBroadcastClick(Context context, Class<?> cls, String action, RemoteViews rview, int viewId) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, cls));
        intent.setAction(action);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        rview.setOnClickPendingIntent(viewId, pendingIntent);
    }

    /**
     * Builds one RemoteViews and applies it to every id passed in.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // 批处理要渲染的视图
        RemoteViews views = buildViews(context);
        // 告诉 AppWidgetManager 执行一个对 current AppWidgets 的更新
        appWidgetManager.updateAppWidget(appWidgetIds, views);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }


    /**
     * 更新 widget Bloc背景
     */
    @SuppressLint("WrongConstant")
    public final void updateBackground(RemoteViews views, Context context) {
        // Mode and opacity come from settings on every call, so a change in settings shows at the
        // next redraw.
        myBackground = settings.getWidgetBg();
        // 透明度
        int opacity = settings.getWidgetBgAlpha();
        // Turns a 0–100 percentage into a 0–255 alpha, e.g. 60 gives 60*255/100.0 = 153.0, cast to
        // 153, and 100 gives 255.
        int alpha = (int) (opacity * 255 / 100.0f);
        // The dynamic mode falls back to the plain bloc background when there is no
        // current-conditions icon to choose from.
        if (myBackground == 2) {
            // 动态实况天气的背景
            if (weatherData == null || weatherData.getCurrentConditions() == null || TextUtils.isEmpty(weatherData.getCurrentConditions().getIcon())) {
                views.setInt(R.id.widget5day4x1_background, "setBackgroundResource", R.drawable.widget_bloc_bg);
            } else {
                // Chooses the day or night variant of the background for the current icon.
                boolean isDay = WeatherTextHelper.isActiveTodayWindow(weatherData);
                views.setInt(R.id.widget5day4x1_background, "setBackgroundResource", WeatherCodes.getBackgroundResource(weatherData.getCurrentConditions().getIcon(), isDay));
            }
        }
        // 自定义颜色背景
        if (myBackground == 3 || myBackground == 0 || myBackground == 1) {
            GradientDrawable myGrad = new GradientDrawable();
            myGrad.setShape(GradientDrawable.RECTANGLE);
            myGrad.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            myGrad.setCornerRadius(20.0f);
            // Sized to the screen width by 90 dp in pixels, e.g. a density of 3.0 gives a height
            // of 270 px.
            myGrad.setSize(AppUtils.getScreenWidth(context), (int) (AppUtils.getDensity(context) * 90.0f));

            // Mode 3 keeps the stored colour, while 0 and 1 override it. Only its RGB parts are
            // kept; alpha always comes from the opacity setting.
            int bgColor = settings.getWidgetBgColor();
            if (myBackground == 0) {
                bgColor = Color.BLACK;
            } else if (myBackground == 1) {
                bgColor = Color.WHITE;
            }
            // E.g. white at 60% opacity becomes argb(153, 255, 255, 255).
            myGrad.setColor(Color.argb(alpha, Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor)));
            Bitmap bitmap = BitmapUtils.drawableToBitmap(myGrad);
            views.setImageViewBitmap(R.id.widget5day4x1_background, BitmapUtils.roundCorners(bitmap, 20.0f));
        } else {
            views.setImageViewResource(R.id.widget5day4x1_background, 0);
        }
    }

    /**
     * 更新 Widget 展示的天气
     * @param views
     * @param context
     */
    public final void updateForecast(RemoteViews views, Context context) {
        // With no stored city only the refresh button is visible and the forecast area and loading
        // slot are hidden.
        if (weatherData == null) {
            // 显示刷新按钮
            views.setViewVisibility(R.id.widget_button, View.VISIBLE);
            views.setViewVisibility(R.id.widget_main, View.GONE);
            views.setViewVisibility(R.id.widget_loading, View.GONE);
            return;
        }
        // If the city name is empty, nothing is drawn and the visibilities from the previous
        // layout state are left unchanged.
        if (weatherData != null && !TextUtils.isEmpty(weatherData.getCityName())) {
            // 显示当前城市的名称
            if (weatherData.getIsLocation()) {
                views.setTextViewText(R.id.widget5day4x1_city, CityNameResolver.resolveCityName(context));
            } else {
                views.setTextViewText(R.id.widget5day4x1_city, weatherData.getCityName());
            }
            List<DailyWeather> dailyForecasts = weatherData.getForecastConditions();
            if (dailyForecasts != null) {
                for (int i = 0; i < dailyForecasts.size(); i++) {
                    DailyWeather dailyForecast = dailyForecasts.get(i);
                    String date = dailyForecast.getDate();
                    // Dates are split on '-' into year, month and day parts; entries without a '-'
                    // or with fewer than three parts are skipped.
                    if (TextUtils.isEmpty(date) || !date.contains("-")) {
                        continue;
                    }
                    String[] dates = date.split("-");
                    if (dates.length <= 2) {
                        continue;
                    }
                    // The calendar keeps the current time of day and only its date fields are
                    // replaced, so the day offset is counted from now to the forecast's date.
                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.YEAR, Integer.parseInt(dates[0]));
                    // Calendar months are zero-based, so a month part of "07" is stored as 6.
                    c.set(Calendar.MONTH, Integer.parseInt(dates[1]) - 1);
                    c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dates[2]));
                    int daysDifference = DateUtil.daysBetween(Calendar.getInstance(), c);
                    // The offset picks the slot: 0 fills today's temperature and icon, and 1 to 4
                    // fill the four following columns. Any other offset, such as a past day, is
                    // ignored.
                    switch (daysDifference) {
                        case 0:
                            // 当天
                            views.setTextViewText(R.id.widget5day4x1_today_temp, dailyForecast.getTempDay() + "/" + dailyForecast.getTempNight() + "℃");
                            // An empty icon code falls back to 0 before it is mapped to a
                            // resource.
                            int code = 0;
                            if (!TextUtils.isEmpty(dailyForecast.getImgDay())) {
                                code = Integer.parseInt(dailyForecast.getImgDay());
                            }
                            views.setInt(R.id.widget5day4x1_main, "setBackgroundResource", WeatherCodes.getIconResource(code));
                            break;
                        case 1:
                            // The label is the month index plus one and the day of month, each
                            // passed through DateUtils.padTwoDigits and joined with '/'.
                            views.setTextViewText(R.id.widget5day4x1_first_day, DateUtils.padTwoDigits((c.get(Calendar.MONTH) + 1)) + "/" + DateUtils.padTwoDigits(c.get(Calendar.DAY_OF_MONTH)));
                            views.setTextViewText(R.id.widget5day4x1_first_weather, dailyForecast.getTempDay() + "/" + dailyForecast.getTempNight() + "℃");
                            int code3 = 0;
                            if (!TextUtils.isEmpty(dailyForecast.getImgDay())) {
                                code3 = Integer.parseInt(dailyForecast.getImgDay());
                            }
                            views.setInt(R.id.widget5day4x1_first_icon, "setBackgroundResource", WeatherCodes.getIconResource(code3));
                            break;
                        case 2:
                            views.setTextViewText(R.id.widget5day4x1_second_day, DateUtils.padTwoDigits((c.get(Calendar.MONTH) + 1)) + "/" + DateUtils.padTwoDigits(c.get(Calendar.DAY_OF_MONTH)));
                            views.setTextViewText(R.id.widget5day4x1_second_weather, dailyForecast.getTempDay() + "/" + dailyForecast.getTempNight() + "℃");
                            int code5 = 0;
                            if (!TextUtils.isEmpty(dailyForecast.getImgDay())) {
                                code5 = Integer.parseInt(dailyForecast.getImgDay());
                            }
                            views.setInt(R.id.widget5day4x1_second_icon, "setBackgroundResource", WeatherCodes.getIconResource(code5));
                            break;
                        case 3:
                            views.setTextViewText(R.id.widget5day4x1_third_day, DateUtils.padTwoDigits((c.get(Calendar.MONTH) + 1)) + "/" + DateUtils.padTwoDigits(c.get(Calendar.DAY_OF_MONTH)));
                            views.setTextViewText(R.id.widget5day4x1_third_weather, dailyForecast.getTempDay() + "/" + dailyForecast.getTempNight() + "℃");
                            int code7 = 0;
                            if (!TextUtils.isEmpty(dailyForecast.getImgDay())) {
                                code7 = Integer.parseInt(dailyForecast.getImgDay());
                            }
                            views.setInt(R.id.widget5day4x1_third_icon, "setBackgroundResource", WeatherCodes.getIconResource(code7));
                            break;
                        case 4:
                            views.setTextViewText(R.id.widget5day4x1_fourth_day, DateUtils.padTwoDigits((c.get(Calendar.MONTH) + 1)) + "/" + DateUtils.padTwoDigits(c.get(Calendar.DAY_OF_MONTH)));
                            views.setTextViewText(R.id.widget5day4x1_fourth_weather, dailyForecast.getTempDay() + "/" + dailyForecast.getTempNight() + "℃");
                            int code9 = 0;
                            if (!TextUtils.isEmpty(dailyForecast.getImgDay())) {
                                code9 = Integer.parseInt(dailyForecast.getImgDay());
                            }
                            views.setInt(R.id.widget5day4x1_fourth_icon, "setBackgroundResource", WeatherCodes.getIconResource(code9));
                            break;
                    }
                }
            }
            // The loading slot is shown together with the forecast so that the refresh icon added
            // by updateViews is visible.
            views.setViewVisibility(R.id.widget_main, View.VISIBLE);
            views.setViewVisibility(R.id.widget_loading, View.VISIBLE);
            views.setViewVisibility(R.id.widget_button, View.GONE);
        }
    }

    /**
     * 设置小部件字体颜色
     *
     * @param views
     */
    public final void applyTextColor(RemoteViews views) {
        // Each call parses textColor again, so an invalid value throws on the first line.
        views.setTextColor(R.id.widget5day4x1_city, Color.parseColor(textColor));
        views.setTextColor(R.id.widget5day4x1_today_temp, Color.parseColor(textColor));
        views.setTextColor(R.id.widget5day4x1_first_day, Color.parseColor(textColor));
        views.setTextColor(R.id.widget5day4x1_first_weather, Color.parseColor(textColor));
        views.setTextColor(R.id.widget5day4x1_second_day, Color.parseColor(textColor));
        views.setTextColor(R.id.widget5day4x1_second_weather, Color.parseColor(textColor));
        views.setTextColor(R.id.widget5day4x1_third_day, Color.parseColor(textColor));
        views.setTextColor(R.id.widget5day4x1_third_weather, Color.parseColor(textColor));
        views.setTextColor(R.id.widget5day4x1_fourth_day, Color.parseColor(textColor));
        views.setTextColor(R.id.widget5day4x1_fourth_weather, Color.parseColor(textColor));
    }

    /**
     * 设置点击事件
     *
     * @param views
     * @param context
     */
    public final void setClickListeners(RemoteViews views, Context context) {
        // A tap on the forecast area opens MainActivity with from_widget_in set, and with the city
        // id when a city is stored.
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("widget.main");
        intent.putExtra("from_widget_in", true);
        if (weatherData != null) {
            intent.putExtra("cityid", weatherData.getCityId());
        }
        // NEW_TASK is needed because the activity is started from outside any activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setActivityClick(context, WeatherWidget5Day4x1.class, intent, views, R.id.widget_main);
        // A tap on the loading slot sends the refresh action back to this provider, where
        // onReceive sets refreshRequested.
        setBroadcastClick(context, WeatherWidget5Day4x1.class, "com.telsatec.compass.widget.WeatherWidget5Day4x1.refresh", views, R.id.widget_loading);
    }

    /**
     * 对应被点击的 layout 响应一个启动 Activity 的事件
     *
     * @param cls
     * @param rview
     * @param viewId
     */
    public final void setActivityClick(Context context, Class<?> cls, Intent intent, RemoteViews rview, int viewId) {
        // Besides binding the click, this pushes rview to every instance of cls right away.
        ComponentName provider = new ComponentName(context, cls);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so the
        // city id stays current.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        rview.setOnClickPendingIntent(viewId, pendingIntent);
        appWidgetManager.updateAppWidget(provider, rview);
    }

    /**
     * 如果加载天气，显示旋转的刷新
     *
     * @param views
     * @param context
     */
    public final void showLoading(RemoteViews views, Context context) {
        // On this path only the spinner layout is added; forecast, background and text colour are
        // not set on these views.
        RemoteViews refresh = new RemoteViews(context.getPackageName(), R.layout.widget_refresh);
        // 删除任何其他view和rotation animation
        views.removeAllViews(R.id.widget_loading);
        // The decoded bitmap is read from the soft reference straight away, so the local variable
        // holds it strongly during tinting.
        SoftReference<Bitmap> reference = new SoftReference<>(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_refresh));
        Bitmap refreshBitmap = reference.get();
        // Tinted with the widget text colour so the icon matches the labels.
        refreshBitmap = BitmapTinter.tint(refreshBitmap, Color.parseColor(textColor));
        //设置旋转图标
        refresh.setImageViewBitmap(R.id.widget_action_refresh, refreshBitmap);
        // 添加 loading view to the current rview
        views.addView(R.id.widget_loading, refresh);
        // 触发刷新操作
        startUpdate(context);
    }

    /**
     * Builds the full view set for one instance and applies it to that id.
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = buildViews(context);
        if (appWidgetManager == null || views == null) {
            return;
        }
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    // 触发更新操作
    public final void startUpdate(Context context) {
        // With no stored city there is nothing to fetch, so this only redraws and the widget shows
        // its refresh button.
        if (weatherData == null) {
            updateAllWidgets(context);
            return;
        }
        // A location-based city must be located first; WeatherHandler then calls requestWeather
        // when the result arrives.
        if (weatherData.getIsLocation()) {
            // 异步更新天气信息
            handler = new WeatherHandler(context);
            CityLocator cityLocator = new CityLocator(context, handler);
            cityLocator.startLocation(context);
        } else {
            requestWeather(context);
        }
    }

    public final void updateViews(RemoteViews views, Context context) {
        // Reloaded on every build, so any weatherData set elsewhere is replaced by the stored
        // default city here.
        weatherData = WeatherStorage.getDefaultCity(context);
        // The flag is cleared before showLoading because startUpdate may call updateAllWidgets
        // synchronously. That re-enters this method, and a flag still set would repeat the loading
        // branch without end. As a result, only the first instance redrawn after a refresh click
        // takes this branch.
        if (refreshRequested) {
            // 如果一个刷新请求，重置刷新标志
            refreshRequested = false;
            // 显示动画视图
            showLoading(views, context);
        } else if (!refreshRequested) {
            updateForecast(views, context);
            updateBackground(views, context);
            applyTextColor(views);
            // Uses the stopped-icon layout instead of the spinner layout shown by showLoading.
            RemoteViews refresh = new RemoteViews(context.getPackageName(), R.layout.widget_refresh_stop);
            // 删除任何其他view和rotation animation
            views.removeAllViews(R.id.widget_loading);
            SoftReference<Bitmap> reference = new SoftReference<>(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_refresh));
            Bitmap refreshBitmap = reference.get();
            refreshBitmap = BitmapTinter.tint(refreshBitmap, Color.parseColor(textColor));
            //设置旋转图标
            refresh.setImageViewBitmap(R.id.widget_action_refresh, refreshBitmap);

            // 添加 loading view to the current rview
            views.addView(R.id.widget_loading, refresh);
        }
    }

    /**
     * 更新所有的小部件
     *
     * @param context
     * @return
     */
    public boolean updateAllWidgets(Context context) {
        // Returns true only when at least one instance exists and was redrawn. Any exception
        // during the redraw is logged and reported as false.
        if (context == null) {
            return false;
        }
        try {
            ComponentName thisWidget = new ComponentName(context, WeatherWidget5Day4x1.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager == null) {
                return false;
            }
            // Lists the instances of this provider that are currently placed.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            if (appWidgetIds == null) {
                return false;
            }
            int N = appWidgetIds.length;
            // 执行更新每个 widget
            for (int appWidgetId : appWidgetIds) {
                updateWidget(context, appWidgetManager, appWidgetId);
            }
            // Zero placed instances falls through to return false.
            if (N > 0) {
                return true;
            }
        } catch (Exception e) {
            Log.e("WeatherWidget5Day4x1", "updateAllWidgets failed", e);
            return false;
        }
        return false;
    }

    @Override
    public void onEnabled(Context context) {
        // Enables the WidgetReceiver component without killing the app process and records that a
        // 4x1 widget exists. onDisabled reverses neither.
        PackageManager packageManager = context.getPackageManager();
        packageManager.setComponentEnabledSetting(new ComponentName("com.telsatec.compass", "com.telsatec.compass.receiver.WidgetReceiver"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        WidgetPreferences settings = new WidgetPreferences(context);
        settings.setHasWidget4x1(true);
    }

    @Override
    public void onDisabled(Context context) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Because this is set false just before the test, every broadcast redraws all instances.
        hasDisplay = false;
        String action = intent.getAction();
        // Any action other than refresh clears the flag, so a refresh click affects only the next
        // redraw.
        if (action != null && action.equals("com.telsatec.compass.widget.WeatherWidget5Day4x1.refresh")) {
            refreshRequested = true;
        } else {
            refreshRequested = false;
        }
        if (!hasDisplay) {
            // The redraw runs before super.onReceive dispatches to onUpdate, so an update
            // broadcast draws the instances twice.
            updateAllWidgets(context);
        }
        super.onReceive(context, intent);
    }

    /**
     * Non-static inner handler that writes the static cityId and calls the enclosing provider's
     * requestWeather.
     */
    public class WeatherHandler extends Handler {
        public WeakReference<Context> contextReference;

        public WeatherHandler(Context context) {
            // Holding the context weakly keeps the handler from keeping it alive.
            contextReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the context has been collected the message is dropped; otherwise every message
            // ends in requestWeather.
            if (contextReference.get() != null) {
                // A code of 3 carries only the city id. A code of 1 also carries the city name and
                // is saved as the location city. Any other code requests weather without storing
                // anything.
                if (msg.what == 3) {
                    cityId = msg.getData().getString("cityid");
                } else if (msg.what == 1) {
                    String region = msg.getData().getString("city");
                    cityId = msg.getData().getString("cityid");

                    // This local shadows the outer weatherData field; only storage is updated, and
                    // the next updateViews picks it up.
                    WeatherReport weatherData = new WeatherReport();
                    weatherData.setCityName(region);
                    weatherData.setCityId(cityId);
                    weatherData.setCurrentDateTime(System.currentTimeMillis());
                    weatherData.setIsLocation(true);

                    WeatherStorage.addLocationCity(contextReference.get(), weatherData);
                }
                // 异步获取天气信息
                requestWeather(contextReference.get());
            }
        }
    }

    /**
     * Runs WeatherUpdateTask asynchronously. Both callbacks redraw every instance, and a failure
     * also shows a toast.
     */
    public final void requestWeather(Context context) {
        WeatherUpdateTask task = new WeatherUpdateTask(
                context, new WeatherUpdateTask.WeatherUpdateListener() {
            @Override
            public void onUpdateFinished(Boolean success, WeatherReport weather) {
                if (success) {
                    // The next redraw's updateViews replaces this field again with the city stored
                    // in WeatherStorage.
                    weatherData = weather;
                } else {
                    // The toast comes before the redraw here, while onUpdateFailed redraws first
                    // and then shows the toast.
                    Toast.makeText(context, context.getResources().getString(R.string.widget_weather_no_data), Toast.LENGTH_LONG).show();
                }
                updateAllWidgets(context);
            }

            @Override
            public void onUpdateFailed() {
                updateAllWidgets(context);
                Toast.makeText(context, context.getResources().getString(R.string.widget_weather_no_data), Toast.LENGTH_LONG).show();
            }
        });
        task.execute();
    }
}
