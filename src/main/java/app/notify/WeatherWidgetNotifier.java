/*
 * Builds the persistent weather notification from the default city's stored report, and posts or
 * removes it under one fixed id. buildNotification cancels any shown notification and returns null
 * when the setting is off or no report exists. Otherwise it fills a custom RemoteViews layout with
 * current conditions, a forecast temperature range, humidity and the first alert. When data is
 * short it shows an add-city prompt instead. The static fields are overwritten on each build and
 * keep the last values used.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.telsatec.compass.R;
import com.telsatec.compass.StartActivity;

import java.util.Calendar;
import java.util.List;

import settings.WeatherPreferences;

import androidx.core.app.NotificationCompat;

import app.util.AppUtils;
import app.util.CityNameResolver;
import app.util.DateUtil;
import app.util.StringUtils;
import app.util.WeatherTextHelper;

import app.weather.DailyWeather;
import app.weather.WeatherCodes;
import app.weather.WeatherInfo;
import weather.WeatherStorage;
import app.weather.WeatherReport;

public class WeatherWidgetNotifier {

    public static WeatherPreferences settings;
    public static int cityId;
    public static String cityName = "";

    public static String appLabel = "";

    /**
     * Uses the same id as showNotification, so it removes exactly that notification.
     */
    public static void cancelNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(R.id.notify_weatherInfo_noshow);
        }
    }

    public static Notification buildNotification(Context context) {

        settings = new WeatherPreferences(context);

        boolean showNotify = settings.getShowNotify();
        if (!showNotify) {
            cancelNotification(context);
            return null;
        }

        WeatherReport weatherReport = WeatherStorage.getDefaultCity(context);


        if (weatherReport == null) {
            cancelNotification(context);
            return null;
        }

        RemoteViews notifyView = new RemoteViews(context.getPackageName(), R.layout.notify_weather);

        // More than one forecast entry is required because the fallback below reads index 1.
        if (weatherReport != null && weatherReport.getForecastConditions() != null && weatherReport.getForecastConditions().size() > 1) {
            // 当天预报，找不到时取列表第二项
            DailyWeather fc = null;

            List<DailyWeather> list = weatherReport.getForecastConditions();

            boolean today = false;
            if (list != null) {
                // fc ends as the matching entry when a date equals today, and otherwise as the
                // last entry scanned.
                for (int j = 0; j < list.size(); j++) {

                    fc = list.get(j);
                    String fxDate = fc.getDate();
                    if (StringUtils.isBlank(fxDate)) {
                        continue;
                    }


                    if (fxDate.contains("-")) {
                        // Dates are read as year-month-day with a 1-based month. A non-numeric
                        // part makes parseInt throw NumberFormatException.
                        String[] elementsDate = fxDate.split("-");
                        if (elementsDate.length > 2) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.YEAR, Integer.parseInt(elementsDate[0]));
                            calendar.set(Calendar.MONTH, Integer.parseInt(elementsDate[1]) - 1);
                            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(elementsDate[2]));

                            Calendar now = Calendar.getInstance();

                            // A day difference of zero means the forecast is for today; break
                            // keeps fc on that entry.
                            int days = DateUtil.daysBetween(calendar, now);
                            if (days == 0) {
                                today = true;
                                break;
                            }
                        }
                    }

                }
            }

            if (!today) {
                // Without a match the second entry is used, replacing whatever the loop left in
                // fc.
                fc = weatherReport.getForecastConditions().get(1);
            }
            WeatherInfo weatherInfo = weatherReport.getCurrentConditions();

            // Missing current conditions or a null forecast entry shows the same add-city prompt
            // as a short forecast list.
            if (fc == null || weatherInfo == null) {
                cityName = "";
                notifyView.setTextViewText(R.id.condition, context.getResources().getString(R.string.text_add_city));
                notifyView.setImageViewResource(R.id.icon, WeatherCodes.getIconResource(0));
            } else {
                if (weatherReport.getIsLocation()) {
                    notifyView.setViewVisibility(R.id.iv_location, View.VISIBLE);
                } else {
                    notifyView.setViewVisibility(R.id.iv_location, View.GONE);
                }

                // cityId receives the icon code parsed from the current conditions, and cityName
                // receives the weather text. A non-numeric icon throws NumberFormatException.
                cityId = Integer.valueOf(weatherInfo.getIcon());
                cityName = weatherInfo.getWeather();


                //天气图标
                notifyView.setImageViewResource(R.id.icon, WeatherCodes.getIconResource(cityId));


                //现在温度
                notifyView.setTextViewText(R.id.temp, weatherInfo.getTemp() + context.getResources().getString(R.string.text_degree));
                notifyView.setTextViewText(R.id.condition, cityName);

                //温度范围
                notifyView.setTextViewText(R.id.temp_high_low, fc.getTempNight() + " ~ " + fc.getTempDay() + context.getResources().getString(R.string.temp_unit));

                // For a located report the address comes from CityNameResolver instead of the
                // stored city name.
                if (weatherReport.getIsLocation()) {
                    //用地址来显示
                    String address = CityNameResolver.resolveCityName(context);
                    notifyView.setTextViewText(R.id.city, address);
                } else {
                    //用城市名显示
                    notifyView.setTextViewText(R.id.city, weatherReport.getCityName());
                }


                if (!StringUtils.isBlank(weatherInfo.getValue())) {
                    // The humidity text is parsed as an int. Zero hides the humidity view even
                    // though its text is still set.
                    int humidity = Integer.parseInt(weatherInfo.getValue());
                    notifyView.setTextViewText(R.id.humidity_value, WeatherTextHelper.getTemperatureRangeText(context, humidity) + " " + humidity);
                    notifyView.setInt(R.id.humidity_value, "setBackgroundResource", WeatherTextHelper.getHumidityIconRes(humidity));

                    if (humidity == 0) {
                        notifyView.setViewVisibility(R.id.humidity, View.GONE);
                    } else {
                        notifyView.setViewVisibility(R.id.humidity, View.VISIBLE);
                    }
                } else {
                    notifyView.setViewVisibility(R.id.humidity, View.GONE);
                }


                //告警
                if (weatherReport.getAlerts() != null && weatherReport.getAlerts().size() > 0) {
                    notifyView.setViewVisibility(R.id.warning_btn, View.VISIBLE);
                    // Only the first alert is shown, with a background chosen from its level.
                    WeatherReport.WeatherAlert alert = weatherReport.getAlerts().get(0);
                    String title = alert.getName() + "预警";

                    notifyView.setTextViewText(R.id.warning_btn, title);
                    notifyView.setInt(R.id.warning_btn, "setBackgroundResource", WeatherTextHelper.getAlertIconByName(alert.getLevel()));
                } else {
                    notifyView.setViewVisibility(R.id.warning_btn, View.GONE);
                }

            }
        } else {
            // With fewer than two forecast entries, show the add-city prompt with the icon for
            // code 0.
            cityName = "";
            notifyView.setTextViewText(R.id.condition, context.getResources().getString(R.string.text_add_city));
            notifyView.setImageViewResource(R.id.icon, WeatherCodes.getIconResource(0));
        }

        Intent intent = new Intent(context, StartActivity.class);
        if (weatherReport != null) {
            // The city id tells StartActivity which city was shown. The launcher action and
            // category are set as for a normal app launch.
            intent.putExtra("cityid", weatherReport.getCityId());
        }
        intent.putExtra("from_widget_in", true);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // The request code equals the notification id, and FLAG_UPDATE_CURRENT refreshes the
        // existing PendingIntent's extras with the new city id.
        PendingIntent intentForeground = PendingIntent.getActivity(context, R.id.notify_weatherInfo_noshow, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The view carrying the notification's id gets the same click intent as the notification
        // itself.
        notifyView.setOnClickPendingIntent(R.id.notify_weatherInfo_noshow, intentForeground);

        appLabel = context.getResources().getString(R.string.app_name);

        // The channel metadata value decides below whether the notification can be swiped away.
        String version = AppUtils.getMetaData(context, "BaiduMobAd_CHANNEL");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Low importance keeps the notification silent.
            NotificationChannel channel = new NotificationChannel("weatherID", "天气通知栏", NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(channel);
        }


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "weatherID")
                .setContent(notifyView)
                .setContentIntent(intentForeground)

                .setTicker(appLabel)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setSmallIcon(R.drawable.alert)
                ;

        // The notification is ongoing unless the channel value equals one particular name, in
        // which case the user can dismiss it.
        if (StringUtils.isBlank(version) || !version.equals("huawei")) {
            builder.setOngoing(true);
        }

        Notification notification = builder.build();

        if (StringUtils.isBlank(version) || !version.equals("huawei")) {
            // FLAG_NO_CLEAR is added to the flags set by the builder.
            notification.flags |= Notification.FLAG_NO_CLEAR;

        }


        return notification;
    }

    public static void showNotification(Context context) {
        // A null context returns early. A null notification means it was disabled or had no data,
        // so nothing is posted.
        if (context == null) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = buildNotification(context);
        if (notification != null && notificationManager != null) {
            notificationManager.notify((R.id.notify_weatherInfo_noshow), notification);
        }
    }

}
