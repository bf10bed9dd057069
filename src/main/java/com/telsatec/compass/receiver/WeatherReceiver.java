/*
 * Turns system and app broadcasts into weather refreshes, notification redraws and widget-driven
 * relocation. onReceive tests the action against several independent branches: time changes and
 * screen, unlock or boot events refresh the default city on a background thread after a random
 * delay, but only when an update is due, then send an app-scoped weather update broadcast that
 * redraws the notification. Auto-location starts a CityLocator whose results reach
 * CityMessageHandler; the handler stores the city and sends an explicit broadcast back here, whose
 * last branch refreshes or switches the current city. Static cityId and canUpdateWeather carry
 * state between those two passes.
 */
package com.telsatec.compass.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.notify.WeatherWidgetNotifier;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import settings.LocationPreferences;
import settings.WeatherPreferences;
import settings.WidgetPreferences;

import config.ConfigStore;

import app.util.NetworkChecker;
import app.util.StringUtils;

import app.weather.CityLocator;
import app.weather.WeatherReport;
import app.weather.WeatherAlarmUtils;
import weather.WeatherStorage;

public class WeatherReceiver extends BroadcastReceiver {

    /**
     * Reloaded from settings before every use, so the persisted time, not this field, decides
     * whether relocation runs.
     */
    public long lastLocationTime = 0;
    /**
     * Written by CityMessageHandler from each located message and then put into the broadcast it
     * sends; static so the nested handler can reach it.
     */
    public static String cityId;
    public WeatherPreferences settings;
    public WidgetPreferences widgetPrefs;
    public CityMessageHandler cityHandler;
    /**
     * Set from isUpdateDue just before a location request and forced to true by the handler when a
     * city is located; the handler copies it into its broadcast so the second pass knows whether
     * to refresh or only switch city.
     */
    public static boolean canUpdateWeather;

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        settings = new WeatherPreferences(context);
        final LocationPreferences locSettings = new LocationPreferences(context);
        widgetPrefs = new WidgetPreferences(context);
        //时区变化/系统时间变化/系统日期变化
        if (action != null && (action.equals("android.intent.action.TIMEZONE_CHANGED") ||
                action.equals("android.intent.action.TIME_SET") || action.equals("android.intent.action.DATE_CHANGED"))) {
            // Without a network nothing is refreshed and the last-update time is left alone, so
            // the next time event can still try.
            if (NetworkChecker.isNetworkAvailable(context)) {
                // This return ends all of onReceive; the time actions matched here match none of
                // the later branches, so nothing else is lost.
                if (!WeatherAlarmUtils.isUpdateDue(context)) return;
                // The time is saved before the delayed refresh starts, so further time broadcasts
                // during the wait are rejected by isUpdateDue instead of queuing more threads.
                WeatherAlarmUtils.saveLastUpdateTime(context, System.currentTimeMillis());
                // Gives 0 to 4, so the sleep below is 0, 30, 60, 90 or 120 minutes; for example a
                // random value of 0.7 gives 3 and a 90-minute wait.
                final int delay = (int) (Math.random() * 5);
                try {
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // 随机延迟后再更新
                                Thread.sleep(delay * 30 * 60 * (long) 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            WeatherReport city = WeatherStorage.getDefaultCity(context);
                            if (city != null) {
                                WeatherReport weatherCity;
                                // A located city goes through the location-based refresh, a saved
                                // city through the detail refresh by its stored data.
                                if (city.getIsLocation()) {
                                    weatherCity = WeatherStorage.refreshLocatedWeather(context, city);
                                } else {
                                    weatherCity = WeatherStorage.refreshCityWeatherDetails(context, city);
                                }
                                //更新第二个四格小部件
                                if (widgetPrefs.getHasTwoCityWidget4x2() && !StringUtils.isBlank(settings.getTwoCityWeather())) {
                                    WeatherReport city2 = WeatherStorage.getCityById(context, settings.getTwoCityWeather());
                                    if (city2 != null) {
                                        WeatherStorage.refreshCityWeatherDetails(context, city2);
                                    }
                                }
                                if (weatherCity != null) {
                                    // setPackage keeps this broadcast inside the app;
                                    // WidgetReceiver answers this action by redrawing every
                                    // widget, and the notification branch below also matches it.
                                    Intent updateIntent = new Intent("com.telsatec.compass.action.weather.update");
                                    updateIntent.putExtra("cityid", weatherCity.getCityId());
                                    updateIntent.setPackage(context.getPackageName());
                                    context.sendBroadcast(updateIntent);
                                }
                            }
                        }
                    });
                    t.start();
                } catch (Exception ie) {
                    ie.printStackTrace();
                }
            }
        }
        //收到Action=com.telsatec.compass.weather.update广播/用户开屏幕/用户解锁/系统开机
        if (action != null && (action.equals("com.telsatec.compass.weather.update") ||
                action.equals("android.intent.action.SCREEN_ON") || action.equals("android.intent.action.USER_PRESENT") || action.equals("android.intent.action.BOOT_COMPLETED"))) {
            if (NetworkChecker.isNetworkAvailable(context)) {
                // 刷新通知栏
                if (settings.getShowNotify()) {
                    WeatherWidgetNotifier.showNotification(context);
                }

                // Returning here also skips the auto-location branch below, which shares the
                // screen, unlock and boot actions, so relocation on those events only happens when
                // a weather update is due.
                if (!WeatherAlarmUtils.isUpdateDue(context)) {
                    return;
                }

                WeatherAlarmUtils.saveLastUpdateTime(context, System.currentTimeMillis());
                // The next periodic alarm is set each time an update is accepted here.
                WeatherAlarmUtils.scheduleAlarm(context);

                // Gives 0 to 19; only the app's own update action waits, delay times 10 seconds,
                // so up to 190 seconds, while screen, unlock and boot events refresh at once.
                final int delay = (int) (Math.random() * 20);
                try {
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // prepare must come before loop and may run only once per thread. loop
                            // handles the messages queued during the refresh and then returns,
                            // since its looper is quit safely just before.
                            Looper.prepare();
                            WeatherReport city = WeatherStorage.getDefaultCity(context);
                            if (city != null) {
                                if (action.equals("com.telsatec.compass.weather.update")) {
                                    try {
                                        // 随机延迟后再更新
                                        Thread.sleep(delay * 10 * 1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }

                                WeatherReport weatherCity;
                                if (city.getIsLocation()) {
                                    weatherCity = WeatherStorage.refreshLocatedWeather(context, city);
                                } else {
                                    weatherCity = WeatherStorage.refreshCityWeatherDetails(context, city);
                                }
                                //更新第二个四格小部件
                                if (widgetPrefs.getHasTwoCityWidget4x2()) {
                                    String twoCityId = settings.getTwoCityWeather();
                                    if (!StringUtils.isBlank(twoCityId) && !StringUtils.isBlank(twoCityId)) {
                                        WeatherReport city2 = WeatherStorage.getCityById(context, twoCityId);
                                        if (city2 != null) {
                                            WeatherStorage.refreshCityWeatherDetails(context, city2);
                                        }
                                    }
                                }
                                // A failed refresh returns null and sends no update broadcast, so
                                // widgets keep their old data.
                                if (weatherCity != null) {
                                    // 刷新天气后，发广播更新小部件
                                    Intent updateIntent = new Intent("com.telsatec.compass.action.weather.update");
                                    updateIntent.putExtra("cityid", weatherCity.getCityId());
                                    updateIntent.setPackage(context.getPackageName());
                                    context.sendBroadcast(updateIntent);
                                }
                            }
                            // quitSafely must come before loop here; otherwise loop would block
                            // this thread forever waiting for more messages.
                            Looper.myLooper().quitSafely();
                            Looper.loop();
                        }
                    });
                    t.start();
                } catch (Exception ie) {
                    ie.printStackTrace();
                }
            }
        }
        // These are the app's own update actions, including the refresh broadcasts sent above and
        // the handler's explicit broadcast, so the notification follows every data change.
        if (action != null && (action.equals("com.telsatec.compass.action.weather.update") || action.equals("com.telsatec.compass.action.all.weather.update") ||
                action.equals("com.telsatec.compass.action.delete.sequence") || action.equals("com.telsatec.compass.auto.location.update.weather"))) {
            if (settings.getShowNotify()) {
                // 更新后刷新通知栏
                WeatherWidgetNotifier.showNotification(context);
            }
        }
        if (action != null) {
            if (action.equals("com.telsatec.compass.show.notify")) {
            }
        }
        //点击了自动定位 锁屏，解锁跟开机都刷新
        if (action != null && (action.equals("com.telsatec.compass.widget.auto.location") || action.equals("android.intent.action.SCREEN_ON") || action.equals("android.intent.action.USER_PRESENT") || action.equals("android.intent.action.BOOT_COMPLETED"))
                && NetworkChecker.isNetworkAvailable(context)) {
            // The relocation interval comes from stored config and defaults to 3600000 ms, one
            // hour.
            ConfigStore.load(context);
            int locationIntervalTime = ConfigStore.getInt("widget_auto_loc_rate", 3600000);
            lastLocationTime = settings.getUpdateLocationTime();
            WidgetPreferences widgetSettings = new WidgetPreferences(context);
            // Relocation is pointless unless at least one of these five widget types is placed, so
            // it stops when every flag is false.
            if (!widgetSettings.getHasClockWidget4x1() && !widgetSettings.getHasClockWidget4x2() && !widgetSettings.getHasWidget4x1() &&
                    !widgetSettings.getHasWidget4x2() && !widgetSettings.getHasWidget4x3()) return;
            // A stored time of 0 means no location was ever taken, so the interval check is
            // skipped.
            if (lastLocationTime != 0) {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                //距上次定位的时间间隔小于定位间隔,不重新定位.
                if (currentTime - lastLocationTime > 0 && currentTime - lastLocationTime < locationIntervalTime)
                    return;
            }
            // The time is stored before locating starts, so a failed or slow location still counts
            // and blocks retries for one interval.
            lastLocationTime = Calendar.getInstance().getTimeInMillis();
            settings.setUpdateLocationTime(lastLocationTime);
            // 到了更新时间才允许定位后更新天气
            if (WeatherAlarmUtils.isUpdateDue(context)) {
                canUpdateWeather = true;
            } else {
                canUpdateWeather = false;
            }
            // The handler is created on the thread running onReceive, the main thread, so location
            // results are handled there.
            cityHandler = new CityMessageHandler(context);
            new CityLocator(context, cityHandler).startLocation(context);
        }
        // Second pass, sent explicitly by CityMessageHandler with the located city id and the
        // canUpdateWeather flag.
        if (action != null && action.equals("com.telsatec.compass.auto.location.update.weather")) {
            // This local shadows the static cityId and holds the value carried in the intent.
            final String cityId = intent.getStringExtra("cityId");
            if (StringUtils.isBlank(cityId)) return;
            boolean canUpdate = intent.getBooleanExtra("canUpdateWeather", false);
            // True means an update was due or a new city was located, so weather is fetched; false
            // only switches the current city to the stored one without fetching.
            if (canUpdate) {
                try {
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            WeatherReport city = WeatherStorage.getFirstLocationCity(context);
                            if (city != null) {
                                WeatherStorage.refreshLocatedWeather(context, city);
                            }
                            //更新第二个四格小部件
                            if (widgetPrefs.getHasTwoCityWidget4x2()) {
                                String twoCityId = settings.getTwoCityWeather();
                                if (!StringUtils.isBlank(twoCityId)) {
                                    WeatherReport city2 = WeatherStorage.getCityById(context, twoCityId);
                                    if (city2 != null) {
                                        WeatherStorage.refreshCityWeatherDetails(context, city2);
                                    }
                                }
                            }
                            // Sent even if no location city was found, using the id from the
                            // intent rather than a refreshed result.
                            Intent updateIntent = new Intent("com.telsatec.compass.action.weather.update");
                            updateIntent.putExtra("cityid", cityId);
                            updateIntent.setPackage(context.getPackageName());
                            context.sendBroadcast(updateIntent);
                        }
                    });
                    t.start();
                } catch (Exception ie) {
                    ie.printStackTrace();
                }
            } else {
                Thread t = (new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // setCurrentCity returns null when it cannot switch, in which case no
                        // update broadcast is sent.
                        WeatherReport city = WeatherStorage.setCurrentCity(context, cityId);
                        if (city != null) {
                            Intent updateIntent = new Intent("com.telsatec.compass.action.weather.update");
                            updateIntent.putExtra("cityid", city.getCityId());
                            updateIntent.setPackage(context.getPackageName());
                            context.sendBroadcast(updateIntent);
                        }
                    }
                }));
                t.start();
            }
        }
    }

    /**
     * Receives location results from CityLocator; it holds the context weakly so a queued message
     * does not keep the receiver's context alive, and ignores messages once that context is gone.
     */
    public static class CityMessageHandler extends Handler {
        public WeakReference<Context> contextRef;
        public final List<String> cityIds = new ArrayList<>();

        public CityMessageHandler(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            if (contextRef.get() != null) {
                // Type 3 carries only a city id; a blank id is not recorded, and the follow-up
                // broadcast then ends at the blank check in onReceive.
                if (msg.what == 3) {
                    cityId = msg.getData().getString("cityid");
                    if (!StringUtils.isBlank(cityId)) {
                        cityIds.add(cityId);
                    }
                } else if (msg.what == 1) {

                    String cityName = msg.getData().getString("city");
                    cityId = msg.getData().getString("cityid");
                    boolean isLocation = msg.getData().getBoolean("isLocation", false);
                    boolean hasLocation = msg.getData().getBoolean("hasLocation", false);

                    WeatherReport cityLocation = new WeatherReport();
                    cityLocation.setCityName(cityName);
                    cityLocation.setCityId(cityId);
                    cityLocation.setCurrentDateTime(System.currentTimeMillis());
                    cityLocation.setIsLocation(isLocation);

                    WeatherStorage.addLocationCity(contextRef.get(), cityLocation);
                    cityIds.add(cityId);
                    canUpdateWeather = true;
                }
                // Any message type reaches here, so a type other than 1 or 3 resends the previous
                // static cityId and flag.
                Intent weatherIntent = new Intent("com.telsatec.compass.auto.location.update.weather");
                weatherIntent.putExtra("canUpdateWeather", canUpdateWeather);
                weatherIntent.putExtra("cityId", cityId);
                // The explicit component delivers this broadcast only to WeatherReceiver, without
                // needing a registered action.
                ComponentName componentName = new ComponentName(contextRef.get(), WeatherReceiver.class);
                weatherIntent.setComponent(componentName);
                contextRef.get().sendBroadcast(weatherIntent);
            }
        }
    }
}
