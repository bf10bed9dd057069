/*
 * Draws a one-row home-screen weather widget from the stored default city's report and starts
 * refreshes when the user taps its reload area. Each broadcast reaches onReceive, which sets the
 * loading or default-city flags and then calls refreshAllWidgets; that calls updateWidget and
 * buildViews for every placed instance. buildViews reads the preferences, then calls updateViews,
 * which either shows a loading icon and starts refreshData or fills in weather, background and
 * text colour; after that bindClickIntents attaches the tap targets. A refresh finishes through
 * loadCity or WidgetHandler, both of which call refreshAllWidgets again. The fields city,
 * widgetPrefs, textColor and loading are shared state between these steps, so buildViews must run
 * before the view-filling methods.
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
import app.weather.DateUtils;
import app.weather.WeatherCodes;
import app.weather.WeatherInfo;
import app.weather.WeatherReport;
import weather.WeatherStorage;
import app.weather.WeatherUpdateTask;

/**
 * 天气插件 4*1
 */

public class WeatherWidget4x1 extends AppWidgetProvider {

    /**
     * Static, so the city id written by WidgetHandler is shared by every instance of this provider
     * in the process, not only the one that started the location request.
     */
    public static String cityId;
    /**
     * Report drawn by the current build; updateViews reloads it from WeatherStorage on every
     * build, and loadCity's callback replaces it after a successful fetch.
     */
    public WeatherReport city = null;
    public WidgetPreferences widgetPrefs;
    public WidgetHandler handler;
    public Context appContext;

    /**
     * Set by onReceive for the refresh action and cleared by updateViews on the first build that
     * reads it, so in a pass over several widget ids only the first id shows the loading state and
     * starts a fetch.
     */
    public boolean loading = false;

    /**背景模式
     * 0 = 黑
     * 1 = 白
     * 2 = 随天气变化的背景
     * 3 = 自定义颜色
     * 其他 = 无背景
     */
    public int backgroundMode = 2;
    /**
     * True only while onReceive handles the default-city action; it stops onReceive from redrawing
     * the widgets for that broadcast.
     */
    public boolean defaultCityUpdated = false;

    /**
     * Parsed with Color.parseColor wherever it is used, so the stored preference must be a colour
     * string that method accepts (for example "#ffffff"), or drawing throws
     * IllegalArgumentException.
     */
    public String textColor="#ffffff";

    /**
     * Turns on the named receiver component without killing the app process and records in the
     * preferences that a 4x1 widget exists.
     */
    @Override
    public void onEnabled(Context context) {
        Calendar.getInstance();
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName("com.telsatec.compass", "com.telsatec.compass.receiver.WidgetReceiver");
        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        WidgetPreferences widgetPreferences = new WidgetPreferences(context);
        widgetPreferences.setHasWidget4x1(true);

    }


    /**
     * Runs when the last instance is removed: the clock widget background preference is reset to
     * -1 and the has-widget flag is cleared.
     */
    @Override
    public void onDisabled(Context context) {
        WidgetPreferences widgetPreferences = new WidgetPreferences(context);
        widgetPreferences.setClockWidget4x1Bg(-1);
        widgetPreferences.setHasWidget4x1(false);
    }

    /**
     * Sorts the incoming action into loading, default-city switch or plain redraw, redraws every
     * instance unless the city was switched, and then lets AppWidgetProvider dispatch the
     * broadcast. For the standard update broadcast this means the views are built here and built
     * again in onUpdate.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        defaultCityUpdated = false;
        String action = intent.getAction();
        // This action string is the same one setBroadcastClick attaches to the reload area, so a
        // tap arrives here and turns on the loading state for the next build.
        if (action != null && action.equals("com.telsatec.compass.widget.WeatherWidget4x1.refresh")) {
            loading = true;
        } else if (intent.getAction().equals("com.telsatec.compass.WeatherWidget4x1.update.default.city")) {
            loading = false;
            defaultCityUpdated = true;
            //加载默认城市
            WeatherStorage.switchToNextCity(context);
        } else {
            loading = false;
        }
        // A default-city switch skips the redraw; the widgets keep their current views until a
        // later broadcast rebuilds them.
        if(!defaultCityUpdated){
            refreshAllWidgets(context);
        }
        super.onReceive(context, intent);
    }

    /**
     * Builds one RemoteViews and pushes the same views to every id in the batch, so all instances
     * show the same city.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] widgetIds) {
        appContext = context;
        RemoteViews views = buildViews(context);
        appWidgetManager.updateAppWidget(widgetIds, views);
        super.onUpdate(context, appWidgetManager, widgetIds);
    }

    /**
     * Order matters: appContext, widgetPrefs and textColor are set here before updateViews and
     * bindClickIntents read them. Each build also sends an explicit broadcast to the service
     * receiver.
     */
    public final RemoteViews buildViews(Context context) {
        appContext = context;
        widgetPrefs = new WidgetPreferences(context);
        widgetPrefs.setHasWidget4x1(true);
        textColor = widgetPrefs.getWidgetFontTextColor();
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_4x1);

        AppUtils.getPlaceholder(context);

        // Runs before bindClickIntents so that city is already loaded when the click intents pick
        // up its id.
        updateViews(views, context);
        bindClickIntents(views, context);
        //发送广播重启服务
        Intent broadcast = new Intent("com.telsatec.compass.action.Restart_Service");
        broadcast.setComponent(new ComponentName(context, "com.telsatec.compass.receiver.ServiceReceiver"));
        context.sendBroadcast(broadcast);
        return views;
    }

    /**
     * Reads the default city, then either switches to the loading display or draws weather,
     * background, text colours and a tinted reload icon into the reload container.
     */
    public final void updateViews(RemoteViews views, Context context) {
        city = WeatherStorage.getDefaultCity(context);

        // The flag is cleared before showLoading runs, so the refresh that showLoading starts
        // later draws normal views.
        if (loading) {
            loading = false;
            showLoading(views, context);
        } else {
            if (!loading) {
                updateWeatherViews(views, context);

                updateBackground(views, context);

                //更新字体颜色
                applyTextColor(views);

                // Replaces the reload container's children with a fresh item, so repeated builds
                // never stack icons; the reload bitmap is tinted with the user's text colour.
                RemoteViews calItem = new RemoteViews(context.getPackageName(), R.layout.widget_calendar_loading);
                views.removeAllViews(R.id.widget_loading_4x2);
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_loading);
                int textColorInt = Color.parseColor(textColor);
                bitmap = new SoftReference<Bitmap>(bitmap).get();
                Bitmap tinted = BitmapTinter.tint(bitmap, textColorInt);
                calItem.setImageViewBitmap(R.id.widget_icon_loading_4x2, tinted);
                views.addView(R.id.widget_loading_4x2, calItem);


        }
        }
    }

    /**
     * With no stored city only the loading placeholder is shown and the reload views are hidden. A
     * city with a blank name leaves all views untouched.
     */
    public final void updateWeatherViews(RemoteViews views, Context context) {
        if (city==null) {
            views.setViewVisibility(R.id.widget_data_loading_4x2, View.VISIBLE);
            views.setViewVisibility(R.id.widget_reload_4x2, View.GONE);
            views.setViewVisibility(R.id.widget_loading_4x2, View.GONE);
        }else {
            if (!StringUtils.isBlank(city.getCityName())) {

                WeatherInfo info = city.getCurrentConditions();
                // Icon code used when there are no current conditions or the icon is blank; it is
                // parsed as an int further down, so any stored icon must be numeric text.
                String icon = "1";
                //数据更新时间
                if (info != null) {

                    if (widgetPrefs.getUpdateTimeSwitch()) {
                        views.setViewVisibility(R.id.widget_data_updatetime_4x2, View.VISIBLE);
                        // The stored update time is multiplied by 1000, so it is in seconds, and
                        // it is shown as hours and minutes after a fixed prefix.
                        views.setTextViewText(R.id.widget_data_updatetime_4x2, "更新" + DateUtils.formatTime(Long.valueOf(info.getUpdateTime()) * 1000, "HH:mm"));
                    } else {
                        views.setViewVisibility(R.id.widget_data_updatetime_4x2, View.GONE);
                    }

                    if (widgetPrefs.getRainTipSwitch()) {
                        views.setViewVisibility(R.id.widget_tips_4x2, View.VISIBLE);

                        //处理彩云和口罩天气的tips
                        String tips = info.getTips();
                        // Tips that mention these keywords are swapped for fixed text saying no
                        // snow or rain is expected in the next two hours. When a matching tip
                        // mentions neither snow nor rain, no text is set here.
                        if (!StringUtils.isBlank(tips) && (tips.contains("彩云") || tips.contains("口罩") || tips.contains("未来两小时"))) {
                            if (info.getTips().contains("雪")) {
                                views.setTextViewText(R.id.widget_tips_4x2, "未来两个小时不会下雪，放心出门吧");
                            } else if (info.getTips().contains("雨")) {
                                views.setTextViewText(R.id.widget_tips_4x2, "未来两个小时不会下雨，放心出门吧");
                            }
                        } else {
                            views.setTextViewText(R.id.widget_tips_4x2, info.getTips());
                        }


                    } else {
                        views.setViewVisibility(R.id.widget_tips_4x2, View.GONE);
                    }

                    //空气质量
                    views.setViewVisibility(R.id.widget_aqi_4x2, View.GONE);
                    // The air quality badge starts hidden and is shown only when the switch is on
                    // and a value exists; that value must be a decimal integer string for
                    // parseInt.
                    if (widgetPrefs.getAqiSwitch() && !StringUtils.isBlank(info.getValue())) {
                        views.setViewVisibility(R.id.widget_aqi_4x2, View.VISIBLE);

                        int value = Integer.parseInt(info.getValue());

                        // Zero shows as an empty, transparent badge; any other value gets a label,
                        // with the word for pollution removed, and a background chosen by value.
                        if (value == 0) {
                            views.setTextViewText(R.id.widget_aqi_4x2, "");
                            views.setInt(R.id.widget_aqi_4x2, "setBackgroundColor", 0x00000000);
                        } else {
                            views.setTextViewText(R.id.widget_aqi_4x2, WeatherTextHelper.getTemperatureRangeText(context, value).replace("污染", ""));
                            views.setInt(R.id.widget_aqi_4x2, "setBackgroundResource", WeatherTextHelper.getHumidityIconRes(value));
                        }
                    }


                    views.setTextViewText(R.id.widget_cur_temp_4x2, info.getTemp());
                    views.setTextViewText(R.id.widget_weather_4x2, info.getWeather());
                    views.setTextViewText(R.id.widget_shidu_4x2, context.getResources().getString(R.string.widget_shidu) + info.getHumidity() + "%");
                    views.setTextViewText(R.id.widget_wind_4x2, info.getWindDirect() + info.getWindPower() + context.getResources().getString(R.string.widget_level));
                    if (!StringUtils.isBlank(info.getIcon())) {
                        icon = info.getIcon();
                    }
                }
                // The icon code, from the conditions or the default, picks the icon resource set
                // as the background of the icon view.
                int iconres = WeatherCodes.getIconResource(Integer.parseInt(icon));
                views.setInt(R.id.widget_icon_4x2, "setBackgroundResource", iconres);
                // A located city shows the resolver's name and a location icon tinted with the
                // text colour; a city picked by hand shows its stored name without the icon.
                if (city.getIsLocation()) {
                    views.setTextViewText(R.id.widget_location_4x2, CityNameResolver.resolveCityName(context));
                    views.setViewVisibility(R.id.widget_location_ico_4x2, View.VISIBLE);
                    Bitmap bitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.weather_location_ico);
                    int textColorInt = Color.parseColor(textColor);
                    bitmap = new SoftReference<Bitmap>(bitmap).get();
                    Bitmap tinted = BitmapTinter.tint(bitmap, textColorInt);
                    views.setImageViewBitmap(R.id.widget_location_ico_4x2, tinted);

                } else {
                    views.setTextViewText(R.id.widget_location_4x2, city.getCityName());
                    views.setViewVisibility(R.id.widget_location_ico_4x2, View.GONE);
                }

                // Only the first alert in the list is shown, named and with a background chosen
                // for that alert.
                if(city.getAlerts()!=null && city.getAlerts().size()>0){
                    views.setViewVisibility(R.id.widget_alert_4x2, View.VISIBLE);
                    WeatherReport.WeatherAlert alert = city.getAlerts().get(0);
                    views.setTextViewText(R.id.widget_alert_4x2,alert.getName());
                    views.setInt(R.id.widget_alert_4x2, "setBackgroundResource",WeatherTextHelper.getAlertIconByItem(alert));
                }else{
                    views.setViewVisibility(R.id.widget_alert_4x2, View.GONE);
                }



                // Cleared first, so the range stays empty when no forecast entry matches today
                // rather than keeping text from an earlier build.
                views.setTextViewText(R.id.widget_temp_range_4x2, "");
                List<DailyWeather> list = city.getForecastConditions();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        DailyWeather item = list.get(i);
                        String day = item.getDate();
                        if (!StringUtils.isBlank(day) && day.contains("-")) {
                            // Dates must split on '-' into at least three parts, read as year,
                            // month and day. The month has one subtracted because Calendar months
                            // start at zero, so "07" becomes 6.
                            String days[] = day.split("-");
                            if (days.length > 2) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.YEAR, Integer.parseInt(days[0]));
                                calendar.set(Calendar.MONTH, Integer.parseInt(days[1]) - 1);
                                calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(days[2]));
                                // Only the entry for which daysBetween against now returns zero is
                                // used, shown as night ~ day temperature, for example "18 ~ 27℃".
                                // The loop stops at the first match.
                                int between = DateUtil.daysBetween(Calendar.getInstance(), calendar);
                                if (between == 0) {
                                    views.setTextViewText(R.id.widget_temp_range_4x2, item.getTempNight() + " ~ " + item.getTempDay() + "℃");
                                    break;
                                }
                            }
                        }
                    }
                }



                // Once data is drawn, the reload and weather views are shown and the placeholder
                // is hidden; this reverses the null-city branch above.
                views.setViewVisibility(R.id.widget_reload_4x2, View.VISIBLE);
                views.setViewVisibility(R.id.widget_loading_4x2, View.VISIBLE);
                views.setViewVisibility(R.id.widget_data_loading_4x2, View.GONE);
            }

        }

    }

    /**
     * Mode 2 sets a weather picture as the background resource of the root view. Modes 0, 1 and 3
     * draw a rounded bitmap in a solid colour into the same view. Any other mode, and mode 2
     * itself, clears that image so it cannot cover the background.
     */
    @SuppressLint("WrongConstant")
    public final void updateBackground(RemoteViews views, Context context) {
        backgroundMode = widgetPrefs.getWidgetBg();
        // Turns the percentage preference into an 8-bit alpha: 60 gives 60 × 255 / 100 = 153, and
        // 50 gives 127.5, which is cut to 127.
        int a = (int) (widgetPrefs.getWidgetBgAlpha() * 0xFF / 100.0f);
        if (backgroundMode == 2) {
            if (city != null && city.getCurrentConditions() != null && !StringUtils.isBlank(city.getCurrentConditions().getIcon())) {

                boolean isDay = WeatherTextHelper.isActiveTodayWindow(city);

                int resid = WeatherTextHelper.getWeatherIconRes(context, city.getCurrentConditions().getIcon(), isDay);
                views.setInt(R.id.widget_layout_4x1, "setBackgroundResource", resid);
            } else {
                views.setInt(R.id.widget_layout_4x1, "setBackgroundResource", R.drawable.bg_conditions);
            }
        }

        if (backgroundMode == 0
                || backgroundMode == 1
                || backgroundMode == 3) {
            int color;

            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            drawable.setCornerRadius(20);
            // The bitmap is as wide as the screen and 90 dp high in pixels; with a density of 3
            // that is 270 pixels.
            drawable.setSize(AppUtils.getScreenWidth(context), (int) (AppUtils.getDensity(context) * 90));

            int colorBg = widgetPrefs.getWidgetBgColor();
            if (backgroundMode == 0) {
                color = Color.BLACK;
            } else if (backgroundMode == 1) {
                color = Color.WHITE;
            } else {
                color = colorBg;
            }
            // Only the red, green and blue parts of the chosen colour are kept; the alpha comes
            // from the preference, so the alpha of a custom colour is ignored.
            drawable.setColor(Color.argb(a, Color.red(color), Color.green(color), Color.blue(color)));
            Bitmap bd = BitmapUtils.drawableToBitmap(drawable);
            bd = BitmapUtils.roundCorners(bd, 20);
            views.setImageViewBitmap(R.id.widget_layout_4x1, bd);
        } else {
            views.setImageViewResource(R.id.widget_layout_4x1, 0);
        }
    }

    /**
     * Builds a new set of views for each id, so every call also re-sends the service restart
     * broadcast.
     */
    public void updateWidget(final Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = buildViews(context);
        if (appWidgetManager != null && views != null) {
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Fetches the stored city's weather in the background. Both callbacks end by redrawing every
     * widget, and a failed fetch also shows a toast.
     */
    public final void loadCity(final Context context) {

        new WeatherUpdateTask(context, new WeatherUpdateTask.WeatherUpdateListener() {
            @Override
            public void onUpdateFinished(Boolean result, final WeatherReport city) {
                // A successful result is kept on this instance, but the redraw reloads the city
                // from storage in updateViews.
                if (result) {
                    WeatherWidget4x1.this.city = city;
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.refresh_failed), Toast.LENGTH_LONG).show();
                }
                refreshAllWidgets(context);
            }

            @Override
            public void onUpdateFailed() {
                refreshAllWidgets(context);
                Toast.makeText(context, context.getResources().getString(R.string.refresh_failed), Toast.LENGTH_LONG).show();
            }
        }).execute();
    }

    /**
     * 修改控件中所有字体的颜色
     */
    public final void applyTextColor(RemoteViews views) {
        // Every text view and the divider line use the same parsed preference colour, so a changed
        // preference takes effect on the next build.
        views.setTextColor(R.id.widget_cur_temp_4x2,Color.parseColor(textColor));
        views.setTextColor(R.id.widget_cur_temp_unit_4x2,Color.parseColor(textColor));
        views.setTextColor(R.id.widget_location_4x2,Color.parseColor(textColor));
        views.setTextColor(R.id.widget_data_updatetime_4x2,Color.parseColor(textColor));
        views.setTextColor(R.id.widget_weather_4x2,Color.parseColor(textColor));
        views.setTextColor(R.id.widget_shidu_4x2,Color.parseColor(textColor));
        views.setTextColor(R.id.widget_wind_4x2,Color.parseColor(textColor));
        views.setTextColor(R.id.widget_temp_range_4x2,Color.parseColor(textColor));
        views.setTextColor(R.id.widget_tips_4x2,Color.parseColor(textColor));
        views.setInt(R.id.widget_line_4x2, "setBackgroundColor", Color.parseColor(textColor));
    }


    /**
     * Taps on the location, placeholder, weather, icon, tips and air quality areas open the main
     * screen, a tap on the alert opens the alert screen, and a tap on the reload area sends a
     * refresh broadcast back to this provider.
     */
    public final void bindClickIntents(RemoteViews views, Context context) {
        new Intent();
        //跳转到天气主页
        Intent weatherIntent = new Intent(context, MainActivity.class);
        weatherIntent.setAction("widget.main");
        weatherIntent.putExtra("from_widget_in", true);
        // The city id extra is added only when a city is loaded, so the screen opened from a
        // widget with no data gets no id.
        if (city != null) {
            weatherIntent.putExtra("cityid", city.getCityId());
        }
        weatherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Each call also pushes the views built so far to every instance of this provider, so this
        // sequence sends the widget several updates.
        setActivityClick(context, WeatherWidget4x1.class, weatherIntent, views, R.id.widget_location_layout_4x2);//点击定位
        setActivityClick(context, WeatherWidget4x1.class, weatherIntent, views, R.id.widget_data_loading_4x2);//点击重新加载
        setActivityClick(context, WeatherWidget4x1.class, weatherIntent, views, R.id.widget_weather_info_4x2);
        setActivityClick(context, WeatherWidget4x1.class, weatherIntent, views, R.id.widget_icon_layout_4x2);
        setActivityClick(context, WeatherWidget4x1.class, weatherIntent, views, R.id.widget_tips_4x2);
        setActivityClick(context, WeatherWidget4x1.class, weatherIntent, views, R.id.widget_aqi_layout_4x2);

        Intent openAlertIntent = new Intent(context, AlertActivity.class);
        openAlertIntent.setAction("widget.main");
        if (city != null) {
            openAlertIntent.putExtra("cityid", city.getCityId());
        }
        openAlertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setActivityClick(context, WeatherWidget4x1.class, openAlertIntent, views, R.id.widget_alert_4x2);//点击预警

        // This is the only tap that stays inside the widget; it loops back to onReceive with the
        // refresh action.
        setBroadcastClick(context, WeatherWidget4x1.class, "com.telsatec.compass.widget.WeatherWidget4x1.refresh", views, R.id.widget_loading_4x2);

    }

    /**
     * The explicit component sends the broadcast straight to the given class, and request code 0
     * with no flags means the same pending intent is reused for the same action and class.
     */
    public static void setBroadcastClick(Context context, Class<?> cls, String action, RemoteViews remoteViews, int id) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, cls));
        intent.setAction(action);
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, 0);
        remoteViews.setOnClickPendingIntent(id, pending);
    }

    /**
     * The cls argument is used only to name the widgets to update; the pending intent opens
     * whatever activity the given intent names.
     */
    public final void setActivityClick(Context context, Class<?> cls, Intent intent, RemoteViews remoteViews, int id) {
        ComponentName componentName = new ComponentName(context, cls);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Both activity intents use request code 0 but name different activities, so they stay
        // separate. FLAG_UPDATE_CURRENT replaces the extras of an existing match, so the city id
        // always reflects the latest build.
        remoteViews.setOnClickPendingIntent(id, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        appWidgetManager.updateAppWidget(componentName, remoteViews);
    }

    /**
     * Puts a tinted reload icon from a layout different from the normal one into the reload
     * container, sets the update-time text to a fetching message, and then starts the fetch right
     * away.
     */
    public final void showLoading(RemoteViews views, Context context) {
        RemoteViews calItem = new RemoteViews(context.getPackageName(), R.layout.widget_calendar_4x1);
        views.removeAllViews(R.id.widget_loading_4x2);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_loading);
        int textColorInt = Color.parseColor(textColor);
        bitmap = new SoftReference<Bitmap>(bitmap).get();
        Bitmap tinted = BitmapTinter.tint(bitmap, textColorInt);
        calItem.setImageViewBitmap(R.id.widget_icon_loading_4x2, tinted);
        views.addView(R.id.widget_loading_4x2, calItem);
        views.setTextViewText(R.id.widget_data_updatetime_4x2, "正在更新数据...");
        // Called while the views are still being built, so the fetch's own redraw can arrive
        // before or after this build is pushed.
        refreshData(context);

    }

    /**
     * Returns true only when at least one instance is placed and each was updated. A null context,
     * manager or id array returns false, and any exception is logged and returns false.
     */
    public boolean refreshAllWidgets(Context context) {
        if (context == null) {
            return false;
        }

        try {
            boolean isWidget = false;
            ComponentName componentName = new ComponentName(context,
                    context.getPackageName() + ".widget.WeatherWidget4x1");

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager == null) {
                return false;
            }

            // The component name is built from the package name plus a fixed suffix, so it only
            // matches when this class sits in that package's widget subpackage.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            if (appWidgetIds == null) {
                return false;
            }

            int length = appWidgetIds.length;
            for (int appWidgetId : appWidgetIds) {
                updateWidget(context, appWidgetManager, appWidgetId);
            }
            if (length > 0) {
                isWidget = true;
            }

            return isWidget;
        } catch (Exception e) {
            Log.e("WeatherWidget4x1", "refreshAllWidgets failed", e);
            return false;
        }
    }

    public final void refreshData(Context context) {
        if (city != null) {
            // A located city first gets a new position through CityLocator, whose result comes
            // back to WidgetHandler; a city picked by hand is fetched directly.
            if (city.getIsLocation()) {
                handler = new WidgetHandler(context);
                CityLocator cityLocator = new CityLocator(context, handler);
                cityLocator.startLocation(context);
            } else {
                loadCity(context);
            }
        }else{
            // Without a city there is nothing to fetch, so the widgets are only redrawn, which
            // shows the placeholder.
            refreshAllWidgets(context);
        }
    }


    /**
     * Receives results from CityLocator on the thread whose looper it was created on. It holds the
     * context weakly and ignores messages once that context has been collected.
     */
    public class WidgetHandler extends Handler {
        public WeakReference<Context> contextRef;

        public WidgetHandler(Context context){
            contextRef = new WeakReference<>(context);
        }
        @Override
        public void handleMessage(Message msg) {
            if(contextRef.get()==null){
                return;
            }
            // Code 3 only stores the new id. Code 1 also saves a located-city report built from
            // the message, stamped with the current time. Every message, whatever its code, then
            // starts loadCity with the held context.
            if (msg.what == 3) {//更新cityid
                cityId = msg.getData().getString("cityid");
            } else if (msg.what == 1) {
                String location = msg.getData().getString("city");
                cityId = msg.getData().getString("cityid");
                WeatherReport city = new WeatherReport();
                city.setCityName(location);
                city.setCityId(cityId);
                city.setCurrentDateTime(System.currentTimeMillis());
                city.setIsLocation(Boolean.TRUE);
                WeatherStorage.addLocationCity(contextRef.get(), city);
            }
            //加载天气数据
            loadCity(contextRef.get());
        }
    }


}
