/*
 * Runs a 4x2 home-screen widget that shows a clock, the Gregorian and lunar date, current weather,
 * the first alert and up to three forecast days. Every rebuild goes through create: it reads
 * widget preferences, calls update to load the default city's stored report and fill the views,
 * binds the click intents, then broadcasts a restart action to a service receiver. A refresh tap
 * comes back through onReceive as a broadcast and sets isClick. The next update then shows a
 * loading icon and fetches data, either directly with WeatherUpdateTask or after locating the
 * device through CityHandler. Both paths end in updateWidget, which rebuilds every placed
 * instance. The fields are instance state that create writes before update and bindWeatherEvent
 * read them.
 */
package com.telsatec.compass.widget;

import almanac.LunarCalendar;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.telsatec.compass.R;

import com.telsatec.compass.AlertActivity;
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

/**
 * 4x2拥有天气时钟以及农历
 */
public class WeatherClockWidget4x2 extends AppWidgetProvider {
    /**
     * Set by onUpdate and create; updateWeather reads it to decode the location icon and to name
     * forecast weekdays.
     */
    public Context mContext;
    // 天气模型
    public WeatherReport mCityWeather = null;
    /**
     * One-shot flag: the refresh action sets it in onReceive, and update clears it the first time
     * it sees it.
     */
    public boolean isClick = false;
    /**
     * Receives location results started by updateData for a located city.
     */
    public CityHandler mCityHandler;
    /**
     * Static, so a city id written by CityHandler is shared by every instance of the class.
     */
    public static String mCityid;
    /**
     * Must be non-null before updateWeather(RemoteViews) runs, because that method reads its
     * switches; create and updatebackground both reload it.
     */
    public WidgetPreferences mSetting;
    /**
     * Value 2 draws a weather image; 0, 1 and 3 draw a rounded rectangle (black, white, chosen
     * colour); any other value clears the background.
     */
    public int BackgroudMode = 2;
    /**
     * Calendar app package; when blank, the date text opens the market intent instead.
     */
    public String mPackage = "";
    /**
     * Reset on every broadcast; true only for the switch-city action, which suppresses the
     * immediate redraw in onReceive.
     */
    public boolean mUpdateDefaultCity = false;
    /**
     * Expected as "#" plus six hex digits, because updateTextColor builds a translucent variant by
     * prefixing an alpha byte.
     */
    public String FontColor = "#ffffff";
    public String mAlarmPackage = "";

    // 绑定广播事件
    public static void bindBroadcastClick(Context context, Class<?> cls, String action, RemoteViews remoteViews, int id) {
        Intent i = new Intent();
        i.setComponent(new ComponentName(context, cls));
        i.setAction(action);
        PendingIntent click = PendingIntent.getBroadcast(context, 0, i,
                0);
        remoteViews.setOnClickPendingIntent(id, click);
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT means intents that compare equal apart from extras
     * share one PendingIntent, whose extras are replaced by the latest call.
     */
    public final void bindActivityClick(Context context, Class<?> cls, Intent i, RemoteViews remoteViews, int id) {
        ComponentName me = new ComponentName(context, cls);
        AppWidgetManager awm = AppWidgetManager.getInstance(context);
        PendingIntent click = PendingIntent.getActivity(context,
                0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(id, click);
        // Each binding pushes the whole RemoteViews to every instance of the component, so
        // bindWeatherEvent pushes the layout once per bound view.
        awm.updateAppWidget(me, remoteViews);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        mContext = context;
        appWidgetManager.updateAppWidget(appWidgetIds, create(context));
    }

    /**
     * Fetches weather asynchronously and redraws on every outcome. The redraw goes through update,
     * which reloads mCityWeather from WeatherStorage, so the widget shows whatever storage holds
     * at that moment.
     */
    public final void updateWeather(final Context context) {
        WeatherUpdateTask task = new WeatherUpdateTask(context, new WeatherUpdateTask.WeatherUpdateListener() {
            @Override
            public void onUpdateFinished(Boolean result, WeatherReport currentWeather) {
                // 显示天气
                if (result)
                    mCityWeather = currentWeather;
                else
                    Toast.makeText(context, context.getResources().getString(R.string.weather_getting_error), Toast.LENGTH_LONG)
                            .show();

                updateWidget(context);
            }

            @Override
            public void onUpdateFailed() {
                updateWidget(context);
                Toast.makeText(context, context.getResources().getString(R.string.weather_getting_error), Toast.LENGTH_LONG)
                        .show();
            }
        });
        task.execute();
    }

    /**
     * 更新天气数据
     *
     * @param remoteViews RemoteViews
     * @param context     context
     */
    public final void updateWeather(RemoteViews remoteViews, Context context) {
        if (mCityWeather == null) {
            // 天气不存在,则显示未获取
            remoteViews.setViewVisibility(R.id.nodata, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.weather_all, View.GONE);
            remoteViews.setViewVisibility(R.id.widget_update, View.GONE);
            return;
        }

        // Only the first alert in the list is shown, with a background chosen from that alert.
        if (mCityWeather.getAlerts() != null && mCityWeather.getAlerts().size() > 0) {
            remoteViews.setViewVisibility(R.id.alert, View.VISIBLE);
            WeatherReport.WeatherAlert lastAlert = mCityWeather.getAlerts().get(0);
            remoteViews.setTextViewText(R.id.alert, lastAlert.getName());
            remoteViews.setInt(R.id.alert, "setBackgroundResource", WeatherTextHelper.getAlertIconByItem(lastAlert));
        } else {
            remoteViews.setViewVisibility(R.id.alert, View.GONE);
        }

        // With a blank city name none of the code below runs, so the panels keep the visibility
        // the layout defines.
        if (mCityWeather != null && !StringUtils.isBlank(mCityWeather.getCityName())) {
            WeatherInfo todayWeather = mCityWeather.getCurrentConditions();
            List<DailyWeather> forecastList = mCityWeather.getForecastConditions();
            // 主天气执行更新
            int cur = 1;
            if (todayWeather != null) {
                if (mSetting.getUpdateTimeSwitch()) {
                    remoteViews.setViewVisibility(R.id.updatetime, View.VISIBLE);
                    // The update time is stored in seconds, so it is multiplied by 1000 for the
                    // millisecond formatter; a non-numeric value throws here.
                    remoteViews.setTextViewText(R.id.updatetime, "更新" + DateUtils.formatTime(Long.valueOf(todayWeather.getUpdateTime()) * 1000, "HH:mm"));
                } else {
                    remoteViews.setViewVisibility(R.id.updatetime, View.GONE);
                }
                if (mSetting.getRainTipSwitch()) {
                    remoteViews.setViewVisibility(R.id.rain_tip, View.VISIBLE);
                    String tip = todayWeather.getTips();
                    // A tip containing any of the three marker phrases is replaced by a fixed
                    // message, with snow checked before rain. If it mentions neither, the text set
                    // here is left at the layout default.
                    if (!StringUtils.isBlank(tip) && (tip.contains("彩云") || tip.contains("口罩") || tip.contains("未来两小时"))) {
                        if (todayWeather.getTips().contains("雪")) {
                            remoteViews.setTextViewText(R.id.rain_tip, "未来两个小时不会下雪，放心出门吧");
                        } else if (todayWeather.getTips().contains("雨")) {
                            remoteViews.setTextViewText(R.id.rain_tip, "未来两个小时不会下雨，放心出门吧");
                        }
                    } else {
                        remoteViews.setTextViewText(R.id.rain_tip, todayWeather.getTips());
                    }
                } else {
                    remoteViews.setViewVisibility(R.id.rain_tip, View.GONE);
                }
                // Hidden first, so the AQI badge shows only when its switch is on and a value
                // exists.
                remoteViews.setViewVisibility(R.id.aqi_img, View.GONE);
                if (mSetting.getAqiSwitch() && !StringUtils.isBlank(todayWeather.getValue())) {
                    remoteViews.setViewVisibility(R.id.aqi_img, View.VISIBLE);
                    // Zero is treated as "no reading": the text is cleared and the background made
                    // transparent. Other values get a label with "污染" removed and a background
                    // chosen from the value.
                    int aqi_value = Integer.parseInt(todayWeather.getValue());
                    if (aqi_value == 0) {
                        remoteViews.setTextViewText(R.id.aqi_img, "");
                        remoteViews.setInt(R.id.aqi_img, "setBackgroundColor", android.graphics.Color.TRANSPARENT);
                    } else {
                        remoteViews.setTextViewText(R.id.aqi_img, WeatherTextHelper.getTemperatureRangeText(context, aqi_value).replace("污染", ""));
                        remoteViews.setInt(R.id.aqi_img, "setBackgroundResource", WeatherTextHelper.getPrecipIconRes(aqi_value));
                    }
                }

                remoteViews.setTextViewText(R.id.curtemp, todayWeather.getTemp());
                remoteViews.setTextViewText(R.id.weather, todayWeather.getWeather());
                remoteViews.setTextViewText(R.id.humidity, context.getResources().getString(R.string.humidity) + todayWeather.getHumidity() + "%");//湿度
                remoteViews.setTextViewText(R.id.windpower, todayWeather.getWindDirect() + todayWeather.getWindPower() + context.getResources().getString(R.string.power));
                if (!StringUtils.isBlank(todayWeather.getIcon())) {
                    // A non-numeric icon string throws here, because parseInt is not guarded.
                    cur = Integer.parseInt(todayWeather.getIcon());
                }
            }
            remoteViews.setInt(R.id.today_img, "setBackgroundResource", WeatherCodes.getIconResource(cur));
            // A located city takes its name from CityNameResolver and shows a pin icon tinted to
            // FontColor. The icon is decoded with mContext, which create sets.
            if (mCityWeather.getIsLocation()) {
                remoteViews.setViewVisibility(R.id.widget_location, View.VISIBLE);
                remoteViews.setTextViewText(R.id.city, CityNameResolver.resolveCityName(context));
                remoteViews.setImageViewBitmap(R.id.widget_location, BitmapTinter.tint(
                        new SoftReference<>(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.logo)).get(),
                        Color.parseColor(FontColor)));
            } else {
                remoteViews.setTextViewText(R.id.city, mCityWeather.getCityName());
                remoteViews.setViewVisibility(R.id.widget_location, View.GONE);
            }

            // 天气预报
            if (forecastList != null) {
                String todayTemp = "";
                for (int i = 0; i < forecastList.size(); i++) {
                    DailyWeather forecast = forecastList.get(i);
                    String date = forecast.getDate();
                    // Dates are split on "-" as year, month and day; the month is reduced by one
                    // because Calendar months start at 0, so month part 5 becomes MONTH 4.
                    if (!StringUtils.isBlank(date) && date.contains("-")) {
                        String[] datearray = date.split("-");
                        if (datearray != null && datearray.length > 2) {
                            // The calendar keeps the current time of day, and daysBetween compares
                            // it with now. Offset 0 fills today's range, 1 fills "tomorrow", and 2
                            // and 3 fill weekday slots. Other offsets are skipped, and a later
                            // entry with the same offset overwrites an earlier one.
                            Calendar calendarForecast = Calendar.getInstance();
                            calendarForecast.set(Calendar.YEAR, Integer.parseInt(datearray[0]));
                            calendarForecast.set(Calendar.MONTH, Integer.parseInt(datearray[1]) - 1);
                            calendarForecast.set(Calendar.DATE, Integer.parseInt(datearray[2]));

                            int dayBetween = DateUtil.daysBetween(Calendar.getInstance(), calendarForecast);
                            // Day icon code for this entry; it is parsed even for the today entry,
                            // which does not use it, so a non-numeric code throws.
                            int img = Integer.valueOf(forecast.getImgDay());
                            String week = DateUtils.getLocalizedWeekday(mContext, calendarForecast.get(Calendar.DAY_OF_WEEK));
                            if (dayBetween == 0) {
                                // Range text is night temperature, then day temperature, e.g. "3 ~
                                // 12℃".
                                todayTemp = forecast.getTempNight() + " ~ " + forecast.getTempDay() + "℃";
                                remoteViews.setTextViewText(R.id.tempforcast, todayTemp);
                            } else if (dayBetween == 1) {
                                remoteViews.setTextViewText(R.id.temp1, forecast.getTempNight() + " ~ " + forecast.getTempDay() + "℃");
                                remoteViews.setInt(R.id.forecast_first_img, "setBackgroundResource", WeatherCodes.getIconResource(img));
                                remoteViews.setTextViewText(R.id.forecast_first, "明天");
                            } else if (dayBetween == 2) {
                                remoteViews.setTextViewText(R.id.temp2, forecast.getTempNight() + " ~ " + forecast.getTempDay() + "℃");
                                remoteViews.setInt(R.id.forecast_second_img, "setBackgroundResource", WeatherCodes.getIconResource(img));
                                remoteViews.setTextViewText(R.id.forecast_second, week);
                            } else if (dayBetween == 3) {
                                remoteViews.setTextViewText(R.id.temp3, forecast.getTempNight() + " ~ " + forecast.getTempDay() + "℃");
                                remoteViews.setInt(R.id.forecast_three_img, "setBackgroundResource", WeatherCodes.getIconResource(img));
                                remoteViews.setTextViewText(R.id.forecast_three, week);
                            }
                        }
                    }
                }
            } else {
                // Without a forecast only today's range is cleared; the three future slots keep
                // their layout text.
                remoteViews.setTextViewText(R.id.tempforcast, "");
            }
            // Reached only with a report and a city name, so the data panel and the refresh button
            // replace the "no data" view.
            remoteViews.setViewVisibility(R.id.weather_all, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_update, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.nodata, View.GONE);
        }
    }

    /**
     * 更新背景
     *
     * @param context     context
     * @param remoteViews RemoteViews
     */
    @SuppressLint("WrongConstant")
    public final void updatebackground(RemoteViews remoteViews, Context context) {
        mSetting = new WidgetPreferences(context);
        BackgroudMode = mSetting.getWidgetBg();
        int bgAlpha = (int) (mSetting.getWidgetBgAlpha() * 255 / 100f);
        if (BackgroudMode == 2) {
            // Without current conditions or an icon code, the default bg drawable is used.
            if (mCityWeather != null && mCityWeather.getCurrentConditions() != null && !StringUtils.isBlank(mCityWeather.getCurrentConditions().getIcon())) {
                boolean today = WeatherTextHelper.isActiveTodayWindow(mCityWeather);
                int resource = WeatherTextHelper.getWeatherIconRes(context, mCityWeather.getCurrentConditions().getIcon(), today);
                remoteViews.setInt(R.id.weather_background, "setBackgroundResource", resource);
            } else {
                remoteViews.setInt(R.id.weather_background, "setBackgroundResource", R.drawable.bg);
            }
        } else if (BackgroudMode == 0 || BackgroudMode == 1 || BackgroudMode == 3) {
            GradientDrawable corner = new GradientDrawable();
            corner.setShape(GradientDrawable.RECTANGLE);
            corner.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            corner.setCornerRadius(20f);
            // Width is the screen width in pixels; height is 180 scaled by density, e.g. 540 px at
            // density 3.
            corner.setSize(AppUtils.getScreenWidth(context), (int) (180 * AppUtils.getDensity(context)));
            // The saved colour is used only in mode 3. Modes 0 and 1 overwrite it, and in every
            // case the alpha comes from the preference, not from the colour.
            int color = mSetting.getWidgetBgColor();
            if (BackgroudMode == 0) {//黑色
                color = 0xFF000000;
            } else if (BackgroudMode == 1) {//白色
                color = 0xFFFFFFFF;
            }
            corner.setColor(Color.argb(bgAlpha, Color.red(color), Color.green(color), Color.blue(color)));
            remoteViews.setImageViewBitmap(R.id.weather_background, BitmapUtils.roundCorners(BitmapUtils.drawableToBitmap(corner), 20));
        } else {
            // Resource 0 clears the image for unknown modes.
            remoteViews.setImageViewResource(R.id.weather_background, 0);
        }
    }

    /**
     * 获取日期
     *
     * @param context     context
     * @param remoteViews RemoteViews
     */
    public final void updateDate(final Context context, RemoteViews remoteViews) {
        long currentTime = System.currentTimeMillis();
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(currentTime);
        int mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
        int mMinute = mCalendar.get(Calendar.MINUTE);
        String minuteStr = DateUtils.padTwoDigits(mMinute);
        final String timeFormat = android.provider.Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        if (Build.VERSION.SDK_INT < 17) {
            if (DateFormat.is24HourFormat(context)) {
                remoteViews.setTextViewText(R.id.time, DateUtils.padTwoDigits(mHour) + ":" + DateUtils.trimTimeString(minuteStr));
            } else {
                // In 12-hour mode, HOUR reports noon and midnight as 0, which is shown as 12.
                int mHour12 = mCalendar.get(Calendar.HOUR);
                if (mHour12 == 0) {
                    mHour12 = 12;
                }
                remoteViews.setTextViewText(R.id.time, DateUtils.padTwoDigits(mHour12) + ":" + DateUtils.trimTimeString(minuteStr));
            }
        }

        remoteViews.setViewVisibility(R.id.amOrpm, View.INVISIBLE);
        LunarCalendar lunarCalendar = new LunarCalendar(mCalendar);
        // Weekday, then month+1 and day with Chinese unit characters, then the lunar date built
        // from the same calendar.
        remoteViews.setTextViewText(R.id.calendar, DateUtil.getTodayWeekdayName() + " " + (mCalendar.get(Calendar.MONTH) + 1)
                + "月" + mCalendar.get(Calendar.DAY_OF_MONTH) + "日 " + lunarCalendar.getLunarDate());
    }

    /**
     * Order matters: mSetting and FontColor must be set before update (which reads them), and the
     * alarm and calendar packages before bindWeatherEvent. update also loads mCityWeather, which
     * bindWeatherEvent reads for the cityid extra.
     */
    public final RemoteViews create(Context mContext) {
        this.mContext = mContext;
        mSetting = new WidgetPreferences(mContext);
        // Marks the widget as present on every build, not only in onEnabled.
        mSetting.setHasClockWidget4x2(true);
        FontColor = mSetting.getWidgetFontTextColor();
        mPackage = AppUtils.getCalendarPackageName(mContext);
        RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.weather_clock4x2);
        // 设置其他包名
        mAlarmPackage = WidgetUtils.getClockPackageName(mContext);
        update(remoteViews, mContext);
        // 绑定多个事件
        bindWeatherEvent(mContext, remoteViews);
        //主动重启启动
        Intent mService = new Intent("com.telsatec.compass.action.Restart_Service");
        ComponentName cn = new ComponentName(mContext, "com.telsatec.compass.receiver.ServiceReceiver");
        mService.setComponent(cn);
        mContext.sendBroadcast(mService);
        return remoteViews;
    }

    /**
     * 更新数据
     *
     * @param remoteViews RemoteViews
     * @param context     context
     */
    public final void update(RemoteViews remoteViews, Context context) {

        mCityWeather = WeatherStorage.getDefaultCity(context);
        if (isClick) {
            isClick = false;
            // 显示更新界面
            viewUpdate(remoteViews, context);
        } else if (!isClick) {
            updateWeather(remoteViews, context);
            updateDate(context, remoteViews);
            updatebackground(remoteViews, context);
            updateTextColor(remoteViews);
            RemoteViews finish_rgb = new RemoteViews(context.getPackageName(), R.layout.widget_update_month4x2);
            // Cleared before adding so repeated builds do not stack loading icons inside the
            // container.
            remoteViews.removeAllViews(R.id.widget_update);
            finish_rgb.setImageViewBitmap(R.id.cir, BitmapTinter.tint(new SoftReference<>(BitmapFactory.decodeResource(context.getResources(), R.drawable.loading)).get(),
                    Color.parseColor(FontColor)));
            remoteViews.addView(R.id.widget_update, finish_rgb);
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        mUpdateDefaultCity = false;
        final String action = intent.getAction();
        // A refresh tap only sets the flag; the redraw below then reaches viewUpdate through
        // create and update.
        if (action != null && action.equals("com.telsatec.compass.widget.WeatherClockWidget4x2.refresh")) {
            isClick = true;
        } else if (intent.getAction().equals("com.telsatec.compass.widget.WeatherClockWidget4x2.update.default.city")) {
            isClick = false;
            this.mUpdateDefaultCity = true;
            // Switching city skips the immediate redraw; the view changes on a later update.
            WeatherStorage.switchToNextCity(context);
        } else {
            isClick = false;
        }

        if (!mUpdateDefaultCity) {
            updateWidget(context);
        }
        // Standard widget broadcasts reach onUpdate, onEnabled and onDisabled through this call,
        // after any redraw above.
        super.onReceive(context, intent);
    }

    @Override
    public void onEnabled(Context context) {
        ComponentName receiver = new ComponentName("com.telsatec.compass", "com.telsatec.compass.receiver.WidgetReceiver");
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        new WidgetPreferences(context).setHasClockWidget4x2(true);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        if (mSetting == null)
            mSetting = new WidgetPreferences(context);
        mSetting.setHasClockWidget4x2(false);
    }

    /**
     * 绑定点击事件
     */
    public final void bindWeatherEvent(Context context, RemoteViews rv) {
        Intent intentClock = new Intent();
        if (!StringUtils.isBlank(mAlarmPackage)) {
            // Returns null when the package has no launcher activity; that case falls back to the
            // component from AlarmClockLocator.
            intentClock = context.getPackageManager().getLaunchIntentForPackage(mAlarmPackage);
            if (intentClock != null) {
                intentClock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                bindActivityClick(context, WeatherClockWidget4x2.class, intentClock, rv, R.id.time);
            } else {
                intentClock = new Intent();
                intentClock.setComponent(AlarmClockLocator.findAlarmClockComponent(context));
                bindActivityClick(context, WeatherClockWidget4x2.class, intentClock, rv, R.id.time);
            }
        } else {
            bindActivityClick(context, WeatherClockWidget4x2.class, new Intent("android.intent.action.SHOW_ALARMS"), rv, R.id.time);
        }

        if (!StringUtils.isBlank(mPackage)) {
            Intent intent = context.getPackageManager()
                    .getLaunchIntentForPackage(mPackage);
            // A calendar package with no launch intent leaves the date text without a click.
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                bindActivityClick(context, WeatherClockWidget4x2.class, intent, rv, R.id.calendar);
            }
        } else {
            bindActivityClick(context, WeatherClockWidget4x2.class, AppUtils.getMarketIntent(context), rv, R.id.calendar);
        }

        // The same intent is bound to five views; its cityid extra ties the main screen to the
        // shown city when a report is loaded.
        Intent intentMain = new Intent(context, MainActivity.class);
        intentMain.setAction("widget.main");
        intentMain.putExtra("from_widget_in", true);
        if (mCityWeather != null) {
            intentMain.putExtra("cityid", mCityWeather.getCityId());
        }

        intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        bindActivityClick(context, WeatherClockWidget4x2.class, intentMain, rv, R.id.weather_main);
        bindActivityClick(context, WeatherClockWidget4x2.class, intentMain, rv, R.id.nodata);
        bindActivityClick(context, WeatherClockWidget4x2.class, intentMain, rv, R.id.today_layout);
        bindActivityClick(context, WeatherClockWidget4x2.class, intentMain, rv, R.id.rain_tip);
        bindActivityClick(context, WeatherClockWidget4x2.class, intentMain, rv, R.id.day_city);

        //跳转到预警页面
        Intent intentAlert = new Intent(context, AlertActivity.class);
        intentAlert.setAction("widget.main");
        if (mCityWeather != null) {
            intentAlert.putExtra("cityid", mCityWeather.getCityId());
        }
        intentAlert.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        bindActivityClick(context, WeatherClockWidget4x2.class, intentAlert, rv, R.id.alert);

        // The refresh action here must match the string onReceive checks.
        bindBroadcastClick(context, WeatherClockWidget4x2.class, "com.telsatec.compass.widget.WeatherClockWidget4x2.refresh", rv,
                R.id.widget_update);
    }

    // 点击更新事件
    public final void viewUpdate(RemoteViews remoteViews, Context context) {
        RemoteViews finish_rgb = new RemoteViews(context.getPackageName(), R.layout.widget_update_month);
        remoteViews.removeAllViews(R.id.widget_update);
        // 显示加载背景
        finish_rgb.setImageViewBitmap(R.id.cir, BitmapTinter.tint(
                new SoftReference<>(BitmapFactory.decodeResource(context.getResources(), R.drawable.loading)).get(),
                Color.parseColor(FontColor)));
        remoteViews.addView(R.id.widget_update, finish_rgb);
        remoteViews.setTextViewText(R.id.updatetime, "正在更新数据...");
        //更新数据
        updateData(context);
    }

    /**
     * With no report it only redraws, which cannot loop, because isClick is already false. A
     * located city is located first, and CityHandler then starts the fetch; any other city is
     * fetched at once.
     */
    public final void updateData(Context context) {
        if (mCityWeather == null) {
            updateWidget(context);
            return;
        }

        if (mCityWeather.getIsLocation()) {
            mCityHandler = new CityHandler(context);
            new CityLocator(context, mCityHandler).startLocation(context);
        } else {
            updateWeather(context);
        }
    }

    /**
     * 更新小部件
     */
    public boolean updateWidget(Context context) {
        if (context == null)
            return false;
        try {
            ComponentName weatherWidget = new ComponentName(context, context.getPackageName() + ".widget.WeatherClockWidget4x2");
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            if (manager == null)
                return false;

            final int[] mAweatherWidget = manager.getAppWidgetIds(weatherWidget);
            if (mAweatherWidget == null) {

                return false;
            }
            final int mRealWidgets = mAweatherWidget.length;
            // Each id gets its own create call, so the first instance consumes a pending refresh
            // and the others render normally.
            for (int awd : mAweatherWidget) {
                updateAppWidget(context, manager, awd);
            }
            return mRealWidgets > 0;
        } catch (Exception e) {
            Log.e("WeatherClockWidget4x2", "updateWidget failed", e);
            return false;
        }
    }

    /**
     * Builds fresh views for this single id through create.
     */
    public void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = create(context);
        if (appWidgetManager == null || views == null)
            return;
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * 更新字体颜色
     */
    public final void updateTextColor(RemoteViews remoteViews) {
        remoteViews.setTextColor(R.id.time, Color.parseColor(FontColor));
        remoteViews.setTextColor(R.id.calendar, Color.parseColor(FontColor));
        remoteViews.setTextColor(R.id.curtemp, Color.parseColor(FontColor));
        remoteViews.setTextColor(R.id.weatherMax, Color.parseColor(FontColor));
        remoteViews.setTextColor(R.id.city, Color.parseColor(FontColor));
        remoteViews.setTextColor(R.id.updatetime, Color.parseColor(FontColor));
        remoteViews.setTextColor(R.id.weather, Color.parseColor(FontColor));
        remoteViews.setTextColor(R.id.humidity, Color.parseColor(FontColor));
        remoteViews.setTextColor(R.id.windpower, Color.parseColor(FontColor));
        remoteViews.setTextColor(R.id.rain_tip, Color.parseColor(FontColor));
        remoteViews.setTextColor(R.id.tempforcast, Color.parseColor(FontColor));
        remoteViews.setTextColor(R.id.temp1, Color.parseColor(FontColor));
        remoteViews.setTextColor(R.id.temp2, Color.parseColor(FontColor));
        remoteViews.setTextColor(R.id.temp3, Color.parseColor(FontColor));
        remoteViews.setTextColor(R.id.forecast_first, Color.parseColor(FontColor));
        remoteViews.setTextColor(R.id.forecast_second, Color.parseColor(FontColor));
        remoteViews.setTextColor(R.id.forecast_three, Color.parseColor(FontColor));
        // Prefixing "3f" as the alpha byte turns "#ffffff" into "#3fffffff", the same colour at
        // about a quarter opacity.
        String month = "#3f" + FontColor.replace("#", "");
        remoteViews.setInt(R.id.yun, "setBackgroundColor", Color.parseColor(month));
        remoteViews.setInt(R.id.line1, "setBackgroundColor", Color.parseColor(month));
    }

    /**
     * Inner class, so it calls the enclosing provider's updateWeather; the context is held weakly,
     * and messages after it is cleared are ignored.
     */
    public class CityHandler extends Handler {
        public WeakReference<Context> mWeakReference;

        public CityHandler(Context context) {
            mWeakReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mWeakReference.get() != null) {
                // Message 3 only records the located city id; message 1 also stores a new
                // location-flagged report for the city.
                if (msg.what == 3) {
                    mCityid = msg.getData().getString("cityid");
                } else if (msg.what == 1) {
                    String cityName = msg.getData().getString("city");
                    mCityid = msg.getData().getString("cityid");

                    WeatherReport city = new WeatherReport();
                    city.setCityName(cityName);
                    city.setCityId(mCityid);
                    city.setCurrentDateTime(System.currentTimeMillis());
                    city.setIsLocation(true);
                    //添加到天气存储
                    WeatherStorage.addLocationCity(mWeakReference.get(), city);
                }
                // Any message with a live context, whatever its code, starts a weather fetch that
                // ends in updateWidget.
                updateWeather(mWeakReference.get());
            }
        }
    }
}
