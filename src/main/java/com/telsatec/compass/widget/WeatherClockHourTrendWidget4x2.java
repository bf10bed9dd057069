/*
 * Renders a home-screen widget that shows a clock, the date, the default city's current weather,
 * its first alert and an hourly trend image, all in one RemoteViews layout. Every redraw goes
 * through buildViews, usually by way of updateAllWidgets. buildViews reloads preferences and the
 * stored default-city weather, fills the views, binds the click intents and broadcasts a restart
 * action to ServiceReceiver. A refresh tap sets refreshRequested, so the next build shows a
 * loading layout and calls requestWeather. That call either locates the device through CityLocator
 * and RefreshHandler or runs WeatherUpdateTask, and both paths finish by calling updateAllWidgets
 * again. The provider's instance fields carry cityWeather, settings and colours between these
 * calls.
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
import android.text.format.DateFormat;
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

import app.schedule.WidgetUtils;

import settings.WidgetPreferences;

import app.weather.ui.WeatherAdapter;

import app.util.AlarmClockLocator;
import app.util.AppUtils;
import app.util.BitmapTinter;
import app.util.BitmapUtils;
import app.util.CityNameResolver;
import app.util.DateUtil;
import app.util.StringUtils;
import app.util.WeatherTextHelper;

import app.weather.CityLocator;
import app.weather.DailyWeather;
import app.weather.DateUtils;
import app.weather.WeatherCodes;
import app.weather.WeatherInfo;
import app.weather.WeatherReport;
import weather.WeatherStorage;
import app.weather.WeatherUpdateTask;

public class WeatherClockHourTrendWidget4x2 extends AppWidgetProvider {
    //更新数据的Handler对象
    public RefreshHandler handler;
    //当前城市天气数据
    public WeatherReport cityWeather = null;
    //当前城市id
    public static String currentCityId;
    //当前 App Widget 的上下文
    public Context context;

    /**
     * Set by onReceive for the refresh action and reset by updateViews on first use, so only one
     * build shows the loading layout.
     */
    public boolean refreshRequested = false;

    /**
     * Assigned in buildViews; applyBackground and updateWeatherViews read it, so they must run
     * after buildViews has set it.
     */
    public WidgetPreferences settings;
    //设置背景风格
    public int widgetStyle = 2;
    //点击日期时启动的应用包名
    public String weatherPackage = "";
    //是否是更新默认城市的通知
    public boolean defaultCityUpdated = false;
    //时钟的包名
    public String clockPackage = "";
    //文本颜色
    public String textColor = "#ffffff";


    /**
     * The explicit component makes the broadcast reach this provider's onReceive, where the action
     * string is matched against the refresh action.
     */
    public static void bindBroadcastClick(Context context, Class<?> widgetClass, String action, RemoteViews views, int viewId) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, widgetClass));
        intent.setAction(action);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        views.setOnClickPendingIntent(viewId, pendingIntent);
    }

    /**
     * Converts the alpha preference from a percentage to 0–255: 50 gives 50*255/100.0f = 127.5,
     * which is cast to 127.
     */
    @SuppressLint("WrongConstant")
    public final void applyBackground(RemoteViews views, Context context) {
        widgetStyle = settings.getWidgetBg();
        int alpha = settings.getWidgetBgAlpha();
        alpha = (int) (alpha * 255 / 100.0f);
        switch (widgetStyle) {
            // Cases 0 and 1 have no break, so they fall through into case 3's block and differ
            // from it only in the colour override below.
            case 0:
                //深色背景
            case 1:
                //白色背景
            case 3: {
                //自定义背景
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                drawable.setCornerRadius(20);
                // The height is 190 dp converted to pixels; at a density of 3.0 that is 570 px,
                // and the width is the full screen width.
                drawable.setSize(
                        AppUtils.getScreenWidth(context),
                        (int) (190 * AppUtils.getDensity(context))
                );
                int bgColor = settings.getWidgetBgColor();
                // Styles 0 and 1 ignore the custom colour preference; only style 3 keeps it.
                if (widgetStyle == 0) {
                    bgColor = Color.BLACK;
                } else if (widgetStyle == 1) {
                    bgColor = Color.WHITE;
                }
                // The preference alpha replaces the colour's own alpha, so only the RGB channels
                // of bgColor survive.
                drawable.setColor(Color.argb(alpha, Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor)));
                Bitmap bmp = BitmapUtils.drawableToBitmap(drawable);
                // The drawable is turned into a bitmap because setImageViewBitmap takes a bitmap;
                // the corners are rounded again on that bitmap with the same radius of 20.
                bmp = BitmapUtils.roundCorners(bmp, 20);
                views.setImageViewBitmap(R.id.bg_layout, bmp);
                break;
            }
            case 2: {
                //根据当前天气设置背景
                if (cityWeather != null && cityWeather.getCurrentConditions() != null) {
                    WeatherInfo current = cityWeather.getCurrentConditions();
                    if (!StringUtils.isBlank(current.getIcon())) {
                        //是否是白天
                        boolean isDay = WeatherTextHelper.isActiveTodayWindow(cityWeather);
                        int iconRes = WeatherTextHelper.getWeatherIconRes(context, current.getIcon(), isDay);
                        // If there is no current weather or no icon, this case changes nothing and
                        // bg_layout keeps whatever the layout gives it.
                        views.setInt(R.id.bg_layout, "setBackgroundResource", iconRes);
                    }
                }
                break;
            }
            default: {
                // Resource id 0 clears the image.
                views.setImageViewResource(R.id.bg_layout, 0);
            }
        }
    }

    /**
     * 刷新时间
     */
    public final void updateTimeAndDate(Context context, RemoteViews views) {
        long now = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);

        int hour = cal.get(Calendar.HOUR_OF_DAY);
        String minute = DateUtils.padTwoDigits(cal.get(Calendar.MINUTE));

        context.getContentResolver();
        if (Build.VERSION.SDK_INT < 17) {
            if (DateFormat.is24HourFormat(context)) {
                views.setTextViewText(R.id.time, DateUtils.padTwoDigits(hour) + ":" + DateUtils.trimTimeString(minute));

            } else {
                // Calendar.HOUR reports 0 for both midnight and noon, and this maps it to 12; at
                // 00:05 in 12-hour mode HOUR is 0, so the text becomes "12:05".
                int hour12 = cal.get(Calendar.HOUR);
                views.setTextViewText(R.id.time, DateUtils.padTwoDigits(hour12 != 0 ? hour12 : 12) + ":" + DateUtils.trimTimeString(minute));
            }
        }
        //隐藏时钟的AM/PM
        views.setViewVisibility(R.id.am_pm, View.INVISIBLE);
        WeekDayRule weekDay = new WeekDayRule(cal);
        //更新日期
        views.setTextViewText(R.id.date, DateUtil.getTodayWeekdayName() + " " + (cal.get(Calendar.MONTH) + 1) + "月" + cal.get(Calendar.DAY_OF_MONTH) + "日 "
                + weekDay.getDescription());
    }

    /**
     * 更新天气数据
     */
    public final void updateWeatherViews(RemoteViews views, Context context) {
        // With no stored weather, only the failure layout is visible; a tap on it opens
        // MainActivity, as bound in bindClickActions.
        if (cityWeather == null) {
            views.setViewVisibility(R.id.load_failure_layout, View.VISIBLE);
            views.setViewVisibility(R.id.weather_layout, View.GONE);
            views.setViewVisibility(R.id.refresh_layout, View.GONE);
        } else {
            //如果有预警则显示
            if (cityWeather.getAlerts() != null && cityWeather.getAlerts().size() > 0) {
                views.setViewVisibility(R.id.weather_alert_tv, View.VISIBLE);
                //默认取第一个预警图标
                WeatherReport.WeatherAlert alert = cityWeather.getAlerts().get(0);
                views.setTextViewText(R.id.weather_alert_tv, alert.getName());
                views.setInt(R.id.weather_alert_tv, "setBackgroundResource", WeatherTextHelper.getAlertIconByItem(alert));
            } else {
                views.setViewVisibility(R.id.weather_alert_tv, View.GONE);
            }
            // If the city name is blank, every view below keeps its layout default, including the
            // weather, refresh and failure layouts.
            if (cityWeather != null && !StringUtils.isBlank(cityWeather.getCityName())) {
                WeatherInfo current = cityWeather.getCurrentConditions();
                List<DailyWeather> forecast = cityWeather.getForecastConditions();
                // Icon code 1 is used whenever the current conditions or their icon are missing.
                int weatherImg = 1;
                if (current != null) {
                    if (settings.getUpdateTimeSwitch()) {
                        views.setViewVisibility(R.id.sync_time_tv, View.VISIBLE);
                        // The update time is read as epoch seconds and multiplied by 1000 for
                        // milliseconds; a value that is not numeric makes Long.valueOf throw
                        // NumberFormatException.
                        views.setTextViewText(R.id.sync_time_tv, "更新" + DateUtils.formatTime(Long.valueOf(current.getUpdateTime()) * 1000L, "HH:mm"));
                    } else {
                        views.setViewVisibility(R.id.sync_time_tv, View.GONE);
                    }
                    if (settings.getRainTipSwitch()) {
                        views.setViewVisibility(R.id.tips, View.VISIBLE);
                        String tips = current.getTips();
                        // Tips that are blank or contain none of the three phrases are shown
                        // unchanged. Tips that do contain one are replaced by a fixed snow or rain
                        // sentence, and if they mention neither, the text view is left as it was.
                        if (StringUtils.isBlank(tips) || (!tips.contains("彩云") && !tips.contains("口罩") && !tips.contains("未来两小时"))) {
                            views.setTextViewText(R.id.tips, current.getTips());
                        } else {
                            //提示含上述字样时改用固定文案
                            if (current.getTips().contains("雪")) {
                                views.setTextViewText(R.id.tips, "未来两个小时不会下雪，放心出门吧");
                            } else if (current.getTips().contains("雨")) {
                                views.setTextViewText(R.id.tips, "未来两个小时不会下雨，放心出门吧");
                            }
                        }
                    } else {
                        views.setViewVisibility(R.id.tips, View.GONE);
                    }
                    views.setViewVisibility(R.id.air_quality_tv, View.GONE);
                    if (settings.getAqiSwitch() && !StringUtils.isBlank(current.getValue())) {
                        views.setViewVisibility(R.id.air_quality_tv, View.VISIBLE);
                        // The AQI string must be an integer, or parseInt throws; a value of 0
                        // empties the badge text and makes its background transparent.
                        int aqi = Integer.parseInt(current.getValue());
                        if (aqi == 0) {
                            views.setTextViewText(R.id.air_quality_tv, "");
                            views.setInt(R.id.air_quality_tv, "setBackgroundColor", Color.TRANSPARENT);
                        } else {
                            //去掉附带的 “污染”，只显示 “重度”、“中度”...
                            views.setTextViewText(R.id.air_quality_tv, WeatherTextHelper.getTemperatureRangeText(context, aqi).replace("污染", ""));
                            int bgResId = WeatherTextHelper.getBadgeSmallRes(aqi);
                            views.setInt(R.id.air_quality_tv, "setBackgroundResource", bgResId);
                        }
                    }
                    //设置当前温度
                    views.setTextViewText(R.id.current_temp_tv, current.getTemp());
                    //设置天气现象
                    views.setTextViewText(R.id.current_weather_tv, current.getWeather());
                    //湿度
                    views.setTextViewText(R.id.humidity_tv, context.getResources().getString(R.string.humidity) + current.getHumidity() + "%");
                    //风向 风力
                    views.setTextViewText(R.id.wind_tv, current.getWindDirect() + current.getWindPower() + context.getResources().getString(R.string.wind));
                    if (!StringUtils.isBlank(current.getIcon())) {
                        // The icon string is parsed as an integer code for WeatherCodes; a
                        // non-numeric icon throws NumberFormatException here.
                        weatherImg = Integer.parseInt(current.getIcon());
                    }
                }
                //设置天气现象Icon
                views.setInt(R.id.weatherImg_iv, "setBackgroundResource", WeatherCodes.getIconResource(weatherImg));
                // For a located city the name comes from CityNameResolver rather than from the
                // report. The location icon is tinted with textColor and decoded through
                // this.context, which buildViews sets.
                if (cityWeather.getIsLocation()) {
                    //定位城市，添加定位符号
                    views.setViewVisibility(R.id.location_iv, View.VISIBLE);
                    //显示定位城市名
                    views.setTextViewText(R.id.city_tv, CityNameResolver.resolveCityName(context));
                    views.setImageViewBitmap(R.id.location_iv, BitmapTinter.tint(
                            new SoftReference<>(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.cw_icon_location)).get(),
                            Color.parseColor(textColor)
                    ));
                } else {
                    //非定位城市，隐藏定位符号
                    views.setTextViewText(R.id.city_tv, cityWeather.getCityName());
                    views.setViewVisibility(R.id.location_iv, View.GONE);
                }
                //设置最高最低温
                views.setTextViewText(R.id.today_Temper_tv, "");
                if (forecast != null) {
                    for (int i = 0; i < forecast.size(); i++) {
                        DailyWeather daily = forecast.get(i);
                        String date = daily.getDate();
                        if (!StringUtils.isBlank(date) && date.contains("-")) {
                            // The date is expected as year-month-day separated by "-". At least
                            // three parts are needed, and the month is reduced by one for
                            // Calendar.
                            String[] dateArr = date.split("-");
                            if (dateArr != null && dateArr.length > 2) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.YEAR, Integer.parseInt(dateArr[0]));
                                calendar.set(Calendar.MONTH, Integer.parseInt(dateArr[1]) - 1);
                                calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateArr[2]));
                                int daysBetween = DateUtil.daysBetween(Calendar.getInstance(), calendar);
                                //显示今日的最低、最高温度
                                if (daysBetween == 0) {
                                    views.setTextViewText(R.id.today_Temper_tv, daily.getTempNight() + " ~ " + daily.getTempDay() + "℃");
                                    break;
                                }
                            }
                        }
                    }
                }
                // The hourly chart is a custom view, which RemoteViews cannot host, so it is drawn
                // off-screen into a bitmap and that bitmap is set on an ImageView.
                WeatherWidgetHourlyView ww = new WeatherWidgetHourlyView(context);
                ww.setShowData(WeatherAdapter.buildHourlyItems(cityWeather));
                Bitmap bitmap = WidgetUtils.captureViewBitmap(ww);
                views.setBitmap(R.id.img_weather_relation_tem, "setImageBitmap", bitmap);
                views.setViewVisibility(R.id.weather_layout, View.VISIBLE);
                views.setViewVisibility(R.id.refresh_layout, View.VISIBLE);
                views.setViewVisibility(R.id.load_failure_layout, View.GONE);
            }
        }
    }

    /**
     * The order matters here. Settings, textColor and clockPackage must be set before updateViews
     * and bindClickActions read them, and bindClickActions runs after updateViews so cityWeather
     * is loaded for the "cityid" extra.
     */
    public final RemoteViews buildViews(Context context) {
        this.context = context;
        settings = new WidgetPreferences(context);
        weatherPackage = AppUtils.getPlaceholder(context);
        textColor  = settings.getWidgetFontTextColor();
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_weather_clock_hour_trend_4x2);
        clockPackage = WidgetUtils.getClockPackageName(context);
        updateViews(views, context);
        //绑定点击事件
        bindClickActions(views, context);
        // Sent on every build, so each widget redraw also delivers the restart action to
        // ServiceReceiver.
        Intent serviceIntent = new Intent("com.telsatec.compass.action.Restart_Service");
        serviceIntent.setComponent(
                new ComponentName(context, "com.telsatec.compass.receiver.ServiceReceiver"));
        context.sendBroadcast(serviceIntent);
        return views;
    }

    /**
     * Every call also pushes the current views to all instances through the component name, so one
     * bindClickActions pass causes several updateAppWidget calls. FLAG_UPDATE_CURRENT replaces the
     * extras of a matching existing PendingIntent, which keeps "cityid" current.
     */
    public final void bindActivityClick(Context context, Class<?> widgetClass, Intent intent, RemoteViews views, int viewId) {
        ComponentName appWidgetIds = new ComponentName(context, widgetClass);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        views.setOnClickPendingIntent(viewId, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        manager.updateAppWidget(appWidgetIds, views);
    }

    /**
     * The task runs asynchronously. Both callbacks end in updateAllWidgets, and a failure, or a
     * finish reported as unsuccessful, also shows a long toast.
     */
    public final void fetchWeather(final Context context) {
        WeatherUpdateTask task = new WeatherUpdateTask(context, new WeatherUpdateTask.WeatherUpdateListener() {
            @Override
            public void onUpdateFailed() {
                updateAllWidgets(context);
                Toast.makeText(context, context.getResources().getString(R.string.weatherupdatefailed), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onUpdateFinished(Boolean aBoolean, WeatherReport city) {
                if (aBoolean) {
                    // The next redraw starts with updateViews, which reloads cityWeather from
                    // storage.
                    cityWeather = city;
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.weatherupdatefailed), Toast.LENGTH_LONG).show();
                }
                updateAllWidgets(context);
            }
        });
        task.execute();
    }

    /**
     * 设置文本颜色
     */
    public final void applyTextColor(RemoteViews views) {
        views.setTextColor(R.id.time, Color.parseColor(textColor));
        views.setTextColor(R.id.date, Color.parseColor(textColor));
        views.setTextColor(R.id.current_temp_tv, Color.parseColor(textColor));
        views.setTextColor(R.id.current_temp_unit_label_tv, Color.parseColor(textColor));
        views.setTextColor(R.id.city_tv, Color.parseColor(textColor));
        views.setTextColor(R.id.sync_time_tv, Color.parseColor(textColor));
        views.setTextColor(R.id.current_weather_tv, Color.parseColor(textColor));
        views.setTextColor(R.id.humidity_tv, Color.parseColor(textColor));
        views.setTextColor(R.id.wind_tv, Color.parseColor(textColor));
        views.setTextColor(R.id.today_Temper_tv, Color.parseColor(textColor));
        views.setTextColor(R.id.tips, Color.parseColor(textColor));
    }

    //绑定各控件到相对应的点击事件中
    public final void bindClickActions(RemoteViews views, Context context) {
        Intent intent = new Intent();
        if (!StringUtils.isBlank(clockPackage)) {
            // getLaunchIntentForPackage returns null when the package has no launcher activity or
            // is not installed, which is why the null check follows.
            intent = context.getPackageManager().getLaunchIntentForPackage(clockPackage);
            //能获取到启动Intent则直接使用
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                bindActivityClick(context, WeatherClockHourTrendWidget4x2.class, intent, views, R.id.time);
            } else {
                //尝试找到可用的闹钟组件并调起
                intent = new Intent();
                intent.setComponent(AlarmClockLocator.findAlarmClockComponent(context));
                bindActivityClick(context, WeatherClockHourTrendWidget4x2.class, intent, views, R.id.time);
            }
        } else {
            bindActivityClick(context, WeatherClockHourTrendWidget4x2.class, new Intent(AlarmClock.ACTION_SHOW_ALARMS), views, R.id.time);
        }
        if (!StringUtils.isBlank(weatherPackage)) {
            //绑定日期点击启动的应用
            Intent weatherIntent = context.getPackageManager().getLaunchIntentForPackage(weatherPackage);
            // If the weather package cannot be launched, the date gets no click binding in this
            // pass.
            if (weatherIntent != null) {
                weatherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                bindActivityClick(context, WeatherClockHourTrendWidget4x2.class, weatherIntent, views, R.id.date);
            }
        } else {
            bindActivityClick(context, WeatherClockHourTrendWidget4x2.class, AppUtils.getMarketIntent(context), views, R.id.date);
        }
        //绑定 App 控件
        Intent appIntent = new Intent(context, MainActivity.class);
        appIntent.setAction("widget.main");
        appIntent.putExtra("from_widget_in", true);
        // Without weather data the activity is opened with no "cityid" extra.
        if (cityWeather != null) {
            appIntent.putExtra("cityid", cityWeather.getCityId());
        }
        appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        bindActivityClick(context, WeatherClockHourTrendWidget4x2.class, appIntent, views, R.id.loading_layout);
        bindActivityClick(context, WeatherClockHourTrendWidget4x2.class, appIntent, views, R.id.load_failure_layout);
        bindActivityClick(context, WeatherClockHourTrendWidget4x2.class, appIntent, views, R.id.img_weather_relation_tem);
        bindActivityClick(context, WeatherClockHourTrendWidget4x2.class, appIntent, views, R.id.tips);
        bindActivityClick(context, WeatherClockHourTrendWidget4x2.class, appIntent, views, R.id.location_title_layout);
        //打开天气警报
        Intent intent_alert = new Intent(context, AlertActivity.class);
        intent_alert.setAction("widget.main");
        if (cityWeather != null) {
            intent_alert.putExtra("cityid", cityWeather.getCityId());
        }
        intent_alert.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        bindActivityClick(context, WeatherClockHourTrendWidget4x2.class, intent_alert, views, R.id.weather_alert_tv);
        //设置刷新按钮点击事件
        bindBroadcastClick(context, WeatherClockHourTrendWidget4x2.class, "com.telsatec.compass.widget.WeatherClockHourTrendWidget4x2.refresh", views, R.id.refresh_layout);
    }

    /**
     * 展示加载布局
     */
    public final void showLoading(RemoteViews views, Context context) {
        // Swaps the refresh area's child for the loading layout; the weather data views are not
        // filled on this pass.
        RemoteViews contentRemote = new RemoteViews(context.getPackageName(), R.layout.appwidget_layout_loading);
        views.removeAllViews(R.id.refresh_layout);
        //按文本颜色着色加载图标
        contentRemote.setImageViewBitmap(R.id.iv_widget_refreshing,
                BitmapTinter.tint(
                        new SoftReference<>(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_loading)).get(),
                        Color.parseColor(textColor)
                ));
        views.addView(R.id.refresh_layout, contentRemote);
        views.setTextViewText(R.id.sync_time_tv, "正在更新数据...");
        // Starts the request while the loading views are being built. When no city is stored,
        // requestWeather redraws all widgets at once, before this build returns its views.
        requestWeather(context);
    }

    /**
     * Builds a separate RemoteViews per widget id, so the restart broadcast and the click bindings
     * run once for each instance.
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = buildViews(context);
        if (appWidgetManager != null && views != null) {
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * 请求天气数据
     */
    public final void requestWeather(Context context) {
        // With no stored city there is nothing to fetch, so the widgets are just redrawn, which
        // shows the failure layout.
        if (cityWeather == null) {
            updateAllWidgets(context);
            return;
        }
        // A located city refreshes its location first. RefreshHandler then saves the result and
        // calls fetchWeather, while other cities fetch straight away.
        if (cityWeather.getIsLocation()) {
            //刷新定位
            handler = new RefreshHandler(context);
            CityLocator locationApi = new CityLocator(context, handler);
            locationApi.startLocation(context);
        } else {
            fetchWeather(context);
        }
    }

    public final void updateViews(RemoteViews views, Context context) {
        //读取默认城市天气信息
        cityWeather = WeatherStorage.getDefaultCity(context);
        // The flag is cleared before showLoading, so the redraw started by the request's callback
        // shows normal data rather than loading again.
        if (refreshRequested) {
            refreshRequested = false;
            showLoading(views, context);
        } else {
            if (!refreshRequested) {
                //加载数据
                updateWeatherViews(views, context);
                updateTimeAndDate(context, views);
                applyBackground(views, context);
                //字体颜色
                applyTextColor(views);
                // The refresh button is the same ic_loading image, tinted with the text colour,
                // placed in a separate layout from the loading state.
                RemoteViews contentRemote = new RemoteViews(context.getPackageName(), R.layout.appwidget_layout_refresh_imgbtn);
                views.removeAllViews(R.id.refresh_layout);
                //按文本颜色着色刷新图标
                contentRemote.setImageViewBitmap(R.id.iv_widget_refreshing,
                        BitmapTinter.tint(
                                new SoftReference<>(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_loading)).get(),
                                Color.parseColor(textColor)
                        ));
                views.addView(R.id.refresh_layout, contentRemote);
            }
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
        PackageManager pm = context.getPackageManager();
        // Enables WidgetReceiver when the first instance is added; DONT_KILL_APP keeps the app
        // process running, and onDisabled does not turn the component off again.
        pm.setComponentEnabledSetting(
                new ComponentName("com.telsatec.compass", "com.telsatec.compass.receiver.WidgetReceiver"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onDisabled(Context context) {
    }

    /**
     * An inner class, so it holds the provider and writes its static currentCityId and calls its
     * fetchWeather.
     */
    public class RefreshHandler extends Handler {

        public WeakReference<Context> contextWeakReference;

        public RefreshHandler(Context context) {
            contextWeakReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(final Message msg) {
            if (contextWeakReference.get() != null) {
                // What 3 carries only a city id. What 1 also carries a city name and is stored as
                // the location city, and any other code goes straight to the fetch.
                if (msg.what == 3) {
                    currentCityId = msg.getData().getString("cityid");
                } else if (msg.what == 1) {
                    String city = msg.getData().getString("city");
                    currentCityId = msg.getData().getString("cityid");
                    // Only name, id, time and the location flag are set, which is enough for
                    // WeatherStorage to record the located city before weather is fetched for it.
                    WeatherReport facade = new WeatherReport();
                    facade.setCityName(city);
                    facade.setCityId(currentCityId);
                    facade.setCurrentDateTime(System.currentTimeMillis());
                    facade.setIsLocation(Boolean.TRUE);
                    //更新定位数据
                    WeatherStorage.addLocationCity(contextWeakReference.get(), facade);
                }
                fetchWeather(contextWeakReference.get());
            } else {
                // This branch runs only after the context has been collected, so updateAllWidgets
                // gets null and returns false without drawing.
                updateAllWidgets(contextWeakReference.get());
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.context = context;
        // One RemoteViews is built and applied to all given ids at once, unlike updateAllWidgets,
        // which builds one per id.
        RemoteViews views = buildViews(context);
        // 更新 AppWidget
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        defaultCityUpdated = false;
        String action = intent.getAction();
        // The refresh flag only sets up the redraw below, which shows the loading layout and
        // starts the request.
        if (action != null && action.equals("com.telsatec.compass.widget.WeatherClockHourTrendWidget4x2.refresh")) {
            refreshRequested = true;
        }  else if (action != null && action.equals("com.telsatec.compass.WeatherClockHourTrendWidget4x2.update.default.city")) {
            //更换默认城市
            refreshRequested = false;
            defaultCityUpdated = true;
            // Moves the default city forward in storage; the redraw is skipped here because
            // defaultCityUpdated is true.
            WeatherStorage.switchToNextCity(context);
        } else {
            refreshRequested = false;
        }
        if(!defaultCityUpdated){
            // Every other action, including the standard update broadcast, redraws here. For that
            // broadcast super.onReceive then calls onUpdate too, so the views are built a second
            // time.
            updateAllWidgets(context);
        }
        super.onReceive(context, intent);
    }

    /**
     * Returns true only when at least one instance exists and was updated. A null context, a
     * missing manager, null ids or any exception gives false, and exceptions are logged.
     */
    public boolean updateAllWidgets(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ComponentName widget = new ComponentName(context, WeatherClockHourTrendWidget4x2.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager == null) {
                return false;
            }
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(widget);
            if (appWidgetIds == null) {
                return false;
            }
            int count = appWidgetIds.length;
            for (int appWidgetId : appWidgetIds) {
                updateWidget(context, appWidgetManager, appWidgetId);
            }
            return count > 0;
        } catch (Exception e) {
            Log.e("WeatherClockHourTrendWidget4x2", "updateAllWidgets failed", e);
        }
        return false;
    }
}
