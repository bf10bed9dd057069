/*
 * Drives a 4x2 home-screen widget that shows the clock, the date with its lunar date, current
 * weather, alerts and a seven-slot hourly forecast. Broadcasts enter through onReceive, which sets
 * the refreshRequested flag and calls refreshAllWidgets. That calls updateWidget for each
 * instance, and updateWidget calls buildRemoteViews. There updateViews reloads weatherData from
 * WeatherStorage and then either binds every section or, on a refresh, shows the loading panel and
 * starts loadWeather. loadWeather either locates the city through CityLocator and UpdateHandler or
 * goes straight to requestWeatherData, whose WeatherUpdateTask callback redraws all instances.
 * Instance fields hold the state of one build; only currentCityId is static.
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
import android.content.res.Resources;
import android.graphics.Bitmap;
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

import app.schedule.WidgetUtils;
import settings.WidgetPreferences;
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

public class WeatherClockHourWidget4x2 extends AppWidgetProvider {
	/**
	 * Created only in buildRemoteViews and onDisabled, so bindWeatherViews and bindBackground,
	 * which read it, depend on buildRemoteViews having run first on this instance.
	 */
	public WidgetPreferences widgetSettings;
	/**
	 * Set by onReceive for the refresh action. The first updateViews call that sees it clears it,
	 * so with several instances only the first one drawn in that pass shows the loading panel.
	 */
	public boolean refreshRequested = false;
    /**
     * Replaced from preferences in bindBackground: 0 is black, 1 is white, 3 is the stored color,
     * 2 is a weather picture, and any other value clears the background image.
     */
    public int backgroundType = 2;
	public String calendarPackage="";
	public boolean defaultCityUpdated = false;
    /**
     * Passed to Color.parseColor in several places, which throws IllegalArgumentException on an
     * unparseable string; buildRemoteViews overwrites it from preferences before any drawing.
     */
    public String textColor="#ffffff";
	public String alarmPackage = "";
    public Context context;
    /**
     * updateViews overwrites this from storage on every build, and requestWeatherData sets it from
     * a successful update.
     */
    public WeatherReport weatherData=null;
	/**
	 * Static, so it is shared by every provider instance in the process; UpdateHandler writes it
	 * from location messages.
	 */
	public static String currentCityId;
	/**
	 * Created anew by loadWeather for each location request.
	 */
	public UpdateHandler updateHandler;


	@Override
	public void onReceive(final Context context, Intent intent) {
		// Reset on every broadcast because only the default-city action sets it.
		defaultCityUpdated = false;
		if(intent.getAction() != null && intent.getAction().equals("com.telsatec.compass.widget.WeatherClockHourWidget4x2.refresh")) {
			refreshRequested = true;
		} else if("com.telsatec.compass.WeatherClockHourWidget4x2.update.default.city".equals(intent.getAction())) {
			refreshRequested = false;
			defaultCityUpdated = true;
			// Moves the stored default to the next city; this branch skips the redraw below.
			WeatherStorage.switchToNextCity(context);
		} else {
			refreshRequested = false;
		}
		// Every action except the default-city one redraws all instances here. For system update
		// broadcasts, super.onReceive then also dispatches to onUpdate, so those instances are
		// drawn twice.
		if(defaultCityUpdated == false) {
			refreshAllWidgets(context);
		}
		super.onReceive(context, intent);
	}
	
	/**
	 * 初始化界面数据
	 * 
	 * @return RemoteViews
	 */

	public final RemoteViews buildRemoteViews(Context context) {
        // Kept so bindWeatherViews and bindBackground can reach resources through this.context.
        this.context = context;
        widgetSettings = new WidgetPreferences(this.context);
        // Records in preferences that a 4x2 clock widget exists; onDisabled clears the mark.
        widgetSettings.setHasClockWidget4x2(true);
        textColor = widgetSettings.getWidgetFontTextColor();
        // calendarPackage and alarmPackage pick the date and time click targets in
        // bindClickIntents, so both must be set before it runs.
        calendarPackage = AppUtils.getPlaceholder(context);
        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.clockwidget4x2);
        alarmPackage = WidgetUtils.getClockPackageName(context);
        // updateViews runs before bindClickIntents because it reloads weatherData, whose city id
        // the click intents carry.
        updateViews(updateViews, context);
        bindClickIntents(updateViews, context);

        // On every build, sends an explicit broadcast to the named ServiceReceiver component with
        // the restart action.
        Intent intent = new Intent("com.telsatec.compass.action.Restart_Service");
        intent.setComponent(new ComponentName(context, "com.telsatec.compass.receiver.ServiceReceiver"));
        context.sendBroadcast(intent);
		return updateViews;
	}

	/**
	 * 设定各个区域的点击事件：时钟、日期、天气、预警和刷新
	 */
	public final void bindClickIntents(RemoteViews updateViews, Context context) {
		new Intent();
		// 时钟区域：打开闹钟应用
		if (!StringUtils.isBlank(alarmPackage)) {
			// Time area: uses a launch intent for alarmPackage when the package manager returns
			// one. Otherwise it uses an explicit intent to the component AlarmClockLocator finds,
			// and with a blank package name it uses the SHOW_ALARMS action.
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(alarmPackage);
			if (launchIntent != null) {
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				setActivityClick(context, WeatherClockHourWidget4x2.class, launchIntent, updateViews, R.id.time);
			} else {
				Intent alarmIntent = new Intent();
				alarmIntent.setComponent(AlarmClockLocator.findAlarmClockComponent(context));
				setActivityClick(context, WeatherClockHourWidget4x2.class, alarmIntent, updateViews, R.id.time);
			}
		} else {
			setActivityClick(context, WeatherClockHourWidget4x2.class, new Intent("android.intent.action.SHOW_ALARMS"), updateViews,
					R.id.time);
		}
		// 日期区域：打开日历应用
		if (!StringUtils.isBlank(calendarPackage)) {
			// If calendarPackage is set but yields no launch intent, no click is bound for the
			// date area in this build. A blank name binds the intent from AppUtils.getMarketIntent
			// instead.
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(calendarPackage);
			if (launchIntent != null) {
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				setActivityClick(context, WeatherClockHourWidget4x2.class, launchIntent, updateViews, R.id.date);
			}
		} else {
			setActivityClick(context, WeatherClockHourWidget4x2.class, AppUtils.getMarketIntent(context), updateViews, R.id.date);
		}
		// 天气区域：打开主界面
		Intent mainIntent = new Intent(context, MainActivity.class);
		mainIntent.setAction("widget.main");
		mainIntent.putExtra("from_widget_in", true);
		// Without weatherData no cityid extra is added, so MainActivity receives only the
		// from_widget_in flag.
		if (weatherData != null) {
			mainIntent.putExtra("cityid", weatherData.getCityId());
		}
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		setActivityClick(context, WeatherClockHourWidget4x2.class, mainIntent, updateViews, R.id.weather_layout);
		setActivityClick(context, WeatherClockHourWidget4x2.class, mainIntent, updateViews, R.id.update_panel);
		setActivityClick(context, WeatherClockHourWidget4x2.class, mainIntent, updateViews, R.id.forecast_layout);
		setActivityClick(context, WeatherClockHourWidget4x2.class, mainIntent, updateViews, R.id.tvRainTips);
		setActivityClick(context, WeatherClockHourWidget4x2.class, mainIntent, updateViews, R.id.city_layout);
		// 预警按钮：打开预警界面
		Intent alertIntent = new Intent(context, AlertActivity.class);
		alertIntent.setAction("widget.main");
		if (weatherData != null) {
			alertIntent.putExtra("cityid", weatherData.getCityId());
		}
		alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		setActivityClick(context, WeatherClockHourWidget4x2.class, alertIntent, updateViews, R.id.alertBtn);
		// 刷新按钮：发送刷新广播
		setBroadcastClick(context, WeatherClockHourWidget4x2.class, "com.telsatec.compass.widget.WeatherClockHourWidget4x2.refresh",
				updateViews, R.id.loadingView);
	}

	/**
	 * 设定启动Activity的点击事件
	 */
	public final void setActivityClick(Context context,
			Class<?> cls, Intent intent, RemoteViews views, int viewId) {
		// Besides binding the click, this pushes the whole views object to every instance of cls
		// through the ComponentName. Each call from bindClickIntents therefore redraws all
		// instances with the views built so far.
		ComponentName thisWidget = new ComponentName(context, cls);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Request code 0 is shared by all activity clicks; only differences in action, component
        // or data keep their PendingIntents apart.
        views.setOnClickPendingIntent(viewId, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		manager.updateAppWidget(thisWidget, views);
	}

    /**
     * 设定发送广播的点击事件
     */
    public static void setBroadcastClick(Context context,
                                   Class<?> cls, String intent, RemoteViews views, int viewId) {
        Intent refreshIntent = new Intent();
        // The explicit component makes the broadcast reach this provider's onReceive, whatever the
        // action string.
        refreshIntent.setComponent(new ComponentName(context, cls));
        refreshIntent.setAction(intent);
        views.setOnClickPendingIntent(viewId, PendingIntent.getBroadcast(context, 0, refreshIntent, 0));
    }

    /**
     * Receives results from CityLocator. It holds the Context weakly, so a pending message does
     * not keep the Context alive and does nothing once the Context is gone.
     */
    public class UpdateHandler extends Handler {
		public WeakReference<Context> contextRef;

		public UpdateHandler(Context context) {
			contextRef = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			Context context = contextRef.get();
			if (context != null) {
				
				// A message with what 3 carries only a city id. A message with what 1 carries a
				// located city, which is stored as a location city first. Any other value skips
				// both and still requests weather.
				if (msg.what == 3) {
					currentCityId = msg.getData().getString("cityid");
				} else 	if (msg.what == 1) {
					// 自动定位请求反馈回来的城市信息
					String cityName = msg.getData().getString("city");
					currentCityId = msg.getData().getString("cityid");
					WeatherReport data = new WeatherReport();
					data.setCityName(cityName);
					data.setCityId(currentCityId);
					// The stored location entry is stamped with the current time and flagged as a
					// location city; its weather comes later from requestWeatherData.
					data.setCurrentDateTime(System.currentTimeMillis());
					data.setIsLocation(Boolean.TRUE);
					WeatherStorage.addLocationCity(contextRef.get(), data);
				}

				// Every message that finds the context alive ends in a weather request, whose
				// callback redraws the widgets.
				requestWeatherData(contextRef.get());
			}
		}
	}

	// 定位城市先自动定位，否则直接请求天气数据
	public final void loadWeather(Context context) {
		// With no default city in storage there is nothing to locate or fetch, so the instances
		// are just redrawn. Because refreshRequested was already cleared, they get the normal
		// views.
		if (this.weatherData == null) {
			refreshAllWidgets(context);
		} else {
			
			// Location cities first get a fresh position, and UpdateHandler fetches the weather
			// when the locator answers; other cities are fetched directly.
			if (this.weatherData.getIsLocation()) {
				updateHandler = new UpdateHandler(context);				
				// 开始定位
				CityLocator locator = new CityLocator(context, updateHandler);
				locator.startLocation(context);
			} else {
				requestWeatherData(context);
			}
		}

	}
	public final void requestWeatherData(final Context context)
    {
        // On success the report becomes weatherData; on a reported failure a toast is shown. Both
        // paths of onUpdateFinished and onUpdateFailed end in refreshAllWidgets.
        WeatherUpdateTask updateTask = new WeatherUpdateTask(context, new WeatherUpdateTask.WeatherUpdateListener() {
            @Override
            public void onUpdateFinished(Boolean b, WeatherReport weatherReport) {
                if(b){
                    weatherData = weatherReport;
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.txt_update_failed), Toast.LENGTH_LONG).show();
                }
                refreshAllWidgets(context);
            }

            @Override
            public void onUpdateFailed() {
                refreshAllWidgets(context);
                Toast.makeText(context, context.getResources().getString(R.string.txt_update_failed), Toast.LENGTH_LONG).show();
            }
        });

        // The task runs asynchronously, so this method returns before any callback redraws.
        updateTask.execute();
    }

    /**
	 * 局部更改文字颜色
	 */
	public final void applyTextColor(RemoteViews updateViews) {
        // Every text view gets the same parsed color, including the seven hourly time (tt) and
        // temperature (tv) slots that bindWeatherViews fills.
        updateViews.setTextColor(R.id.time, Color.parseColor(textColor));
        updateViews.setTextColor(R.id.date, Color.parseColor(textColor));

        updateViews.setTextColor(R.id.textDayTemperature, Color.parseColor(textColor));
        updateViews.setTextColor(R.id.textNightTemperature, Color.parseColor(textColor));
        updateViews.setTextColor(R.id.widget_city, Color.parseColor(textColor));
        updateViews.setTextColor(R.id.update_time, Color.parseColor(textColor));
        updateViews.setTextColor(R.id.textWeather, Color.parseColor(textColor));
        updateViews.setTextColor(R.id.textHumidity, Color.parseColor(textColor));
        updateViews.setTextColor(R.id.textWindPower, Color.parseColor(textColor));
        updateViews.setTextColor(R.id.widget_humidity, Color.parseColor(textColor));
        updateViews.setTextColor(R.id.tvRainTips, Color.parseColor(textColor));

        updateViews.setTextColor(R.id.tt1, Color.parseColor(textColor));
        updateViews.setTextColor(R.id.tt2, Color.parseColor(textColor));
        updateViews.setTextColor(R.id.tt3, Color.parseColor(textColor));
        updateViews.setTextColor(R.id.tt4, Color.parseColor(textColor));
        updateViews.setTextColor(R.id.tt5, Color.parseColor(textColor));
        updateViews.setTextColor(R.id.tt6, Color.parseColor(textColor));
        updateViews.setTextColor(R.id.tt7, Color.parseColor(textColor));

        updateViews.setTextColor(R.id.tv1, Color.parseColor(textColor));
        updateViews.setTextColor(R.id.tv2, Color.parseColor(textColor));
        updateViews.setTextColor(R.id.tv3, Color.parseColor(textColor));
        updateViews.setTextColor(R.id.tv4, Color.parseColor(textColor));
        updateViews.setTextColor(R.id.tv5, Color.parseColor(textColor));
        updateViews.setTextColor(R.id.tv6, Color.parseColor(textColor));
        updateViews.setTextColor(R.id.tv7, Color.parseColor(textColor));
    }

    /**
	 * 天气数据显示
	 */
	public final void bindWeatherViews(RemoteViews updateViews, Context context) {

		// With no report yet, only the update panel shows, and the normal panel and refresh button
		// are hidden.
		if (weatherData == null) {
			updateViews.setViewVisibility(R.id.update_panel, View.VISIBLE);
			updateViews.setViewVisibility(R.id.normal_panel, View.GONE);
            updateViews.setViewVisibility(R.id.loadingView, View.GONE);
		} else {
			// Only the first alert is shown: its name as text and a background resource that
			// WeatherTextHelper picks for that alert.
			if (weatherData.getAlerts() != null && weatherData.getAlerts().size() > 0) {
				updateViews.setViewVisibility(R.id.alertBtn, View.VISIBLE);
				WeatherReport.WeatherAlert alertItem = weatherData.getAlerts().get(0);
                updateViews.setTextViewText(R.id.alertBtn, alertItem.getName());
				int color = WeatherTextHelper.getAlertIconByItem(alertItem);
                updateViews.setInt(R.id.alertBtn, "setBackgroundResource", color);
			} else {
                updateViews.setViewVisibility(R.id.alertBtn, View.GONE);
			}
			// A report with a blank city name leaves the weather section unbound apart from the
			// alert button.
			if (weatherData != null && StringUtils.isBlank(weatherData.getCityName()) == false) {
				WeatherInfo todayWeatherInfo = weatherData.getCurrentConditions();
				List<WeatherReport.HourlyWeather> hourlyData = weatherData.getHourly();
				List<DailyWeather> forecast = weatherData.getForecastConditions();

				// Icon code 1 is used when current conditions, or their icon, are missing.
				int iconDayId = 1;
				if (todayWeatherInfo != null) {
					if (widgetSettings.getUpdateTimeSwitch()) {
                        updateViews.setViewVisibility(R.id.update_time, View.VISIBLE);
						// getUpdateTime is read as seconds. Long.valueOf throws
						// NumberFormatException on non-numeric text, and multiplying by 1000 gives
						// the milliseconds that are formatted as HH:mm.
						String updateTime = "更新" + DateUtils.formatTime(Long.valueOf(todayWeatherInfo.getUpdateTime()) * 1000L, "HH:mm");
                        updateViews.setTextViewText(R.id.update_time, updateTime);
					} else {
                        updateViews.setViewVisibility(R.id.update_time, View.GONE);
					}
					if (widgetSettings.getRainTipSwitch()) {
                        updateViews.setViewVisibility(R.id.tvRainTips, View.VISIBLE);
						String myTips = todayWeatherInfo.getTips();
						// A tip containing any of the three marker phrases is replaced by a fixed
						// no-snow or no-rain sentence, with snow checked first. If such a tip
						// mentions neither, the view keeps its previous text. Any other tip is
						// shown as it is.
						if (!StringUtils.isBlank(myTips) && (myTips.contains("彩云") || myTips.contains("口罩") || myTips.contains("未来两小时"))) {
							if (todayWeatherInfo.getTips().contains("雪")) {
                                updateViews.setTextViewText(R.id.tvRainTips, "未来两个小时不会下雪，放心出门吧");
							} else if (todayWeatherInfo.getTips().contains("雨")) {
                                updateViews.setTextViewText(R.id.tvRainTips, "未来两个小时不会下雨，放心出门吧");
							}
						} else {
                            updateViews.setTextViewText(R.id.tvRainTips, todayWeatherInfo.getTips());
						}
					} else {
                        updateViews.setViewVisibility(R.id.tvRainTips, View.GONE);
					}
                    // Hidden first, so it shows only when the switch is on and a value exists.
                    updateViews.setViewVisibility(R.id.aqi_content, View.GONE);
					if (widgetSettings.getAqiSwitch() && !StringUtils.isBlank(todayWeatherInfo.getValue())) {
                        updateViews.setViewVisibility(R.id.aqi_content, View.VISIBLE);
						// Integer.parseInt throws on non-numeric text. A value of 0 means no
						// reading and is shown as empty text on a transparent background.
						int aqiValue = Integer.parseInt(todayWeatherInfo.getValue());
						if (aqiValue == 0) {
                            updateViews.setTextViewText(R.id.aqi_content, "");
                            updateViews.setInt(R.id.aqi_content, "setBackgroundColor", Color.TRANSPARENT);
						} else {
							// Any other value gets a level label with the substring 污染 removed and
							// a background resource chosen from the same number.
							String levelValue = WeatherTextHelper.getTemperatureRangeText(context, aqiValue).replace("污染", "");
                            updateViews.setTextViewText(R.id.aqi_content, levelValue);
                            updateViews.setInt(R.id.aqi_content, "setBackgroundResource" ,WeatherTextHelper.getHumidityIconRes(aqiValue));
						}
					}

                    updateViews.setTextViewText(R.id.textDayTemperature, todayWeatherInfo.getTemp());
                    updateViews.setTextViewText(R.id.textWeather, todayWeatherInfo.getWeather());
                    updateViews.setTextViewText(R.id.textHumidity,context.getResources().getString(R.string.txt_humidity) + todayWeatherInfo.getHumidity() + "%");
					// Direction, power and the unit string are joined with no separator.
					String wind = todayWeatherInfo.getWindDirect()+todayWeatherInfo.getWindPower() + context.getResources().getString(R.string.txt_wind_unit);
                    updateViews.setTextViewText(R.id.textWindPower, wind);
					if (!StringUtils.isBlank(todayWeatherInfo.getIcon())) {
						iconDayId = Integer.parseInt(todayWeatherInfo.getIcon());
					} else {
						iconDayId = 1;
					}
				}

                updateViews.setInt(R.id.todayIcon, "setBackgroundResource" ,WeatherCodes.getIconResource(iconDayId));

				// A location city shows the pin tinted to textColor, and its name comes from
				// CityNameResolver rather than from the stored report.
				if (weatherData.getIsLocation()) {
                    updateViews.setViewVisibility(R.id.location, View.VISIBLE);
                    updateViews.setTextViewText(R.id.widget_city, CityNameResolver.resolveCityName(context));
                    Resources resources = this.context.getResources();
                    SoftReference<Bitmap> softBmp =
                            new SoftReference<Bitmap>(BitmapFactory.decodeResource(resources,R.drawable.ic_global_location));
                    Bitmap bmp = softBmp.get();
                    bmp = BitmapTinter.tint(bmp, Color.parseColor(textColor));
                    updateViews.setImageViewBitmap(R.id.location, bmp);
				} else {
                    updateViews.setTextViewText(R.id.widget_city, weatherData.getCityName());
                    updateViews.setViewVisibility(R.id.location, View.GONE);
				}

                // Cleared first, so no range from a previous build survives when no forecast entry
                // matches today.
                updateViews.setTextViewText(R.id.widget_humidity,  "");
				if(forecast != null) {
					for (int i=0;i<forecast.size();i++){
						DailyWeather f = forecast.get(i);
						String fcDate = f.getDate();
						// An entry is skipped unless its date has at least three dash-separated
						// fields. These are parsed as year, 1-based month and day, so a month
						// field of 5 becomes Calendar month 4.
						if (StringUtils.isBlank(fcDate) || !fcDate.contains("-")) {
							continue;
						}
						String[] dateTextInfo = fcDate.split("-");
						// 判断为日期内容
						if (dateTextInfo == null || dateTextInfo.length <= 2) {
							continue;
						}
						Calendar dayTime = Calendar.getInstance();
						dayTime.set(Calendar.YEAR, Integer.parseInt(dateTextInfo[0]));
						dayTime.set(Calendar.MONTH, Integer.parseInt(dateTextInfo[1]) - 1);
						dayTime.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateTextInfo[2]));
						Calendar currentTime = Calendar.getInstance();
						// The first entry that DateUtil.daysBetween puts zero days from now is
						// shown as night ~ day temperature, and the loop stops there.
						int dayInterval = DateUtil.daysBetween(currentTime, dayTime);
							if (dayInterval == 0) {
								//将当日温度添加进UI界面
                                updateViews.setTextViewText(R.id.widget_humidity, f.getTempNight() + " ~ " +
                                        f.getTempDay() + "℃");
								break;
							}
					}
				}
				int hour;
				if(hourlyData != null) {
					// Starts at index 1, so entry 0 is never shown. Entries 1 to 7 fill slots 1 to
					// 7, and the loop breaks after slot 7. A list of 5 entries fills slots 1 to 4
					// and leaves slots 5 to 7 as the layout had them.
					for (int i=1;i<hourlyData.size();i++) {
						WeatherReport.HourlyWeather weatherDat = hourlyData.get(i);
						// getHour and getIconDay must hold integers or parseInt throws. The hour
						// is padded to two digits, so hour 9 shows as 09:00.
						hour = Integer.parseInt(weatherDat.getHour());
						if (i==1) {
                            updateViews.setTextViewText(R.id.tv1, weatherDat.getTemp() + "°");
                            updateViews.setInt(R.id.icon1, "setBackgroundResource", WeatherCodes.getIconResource(Integer.parseInt(weatherDat.getIconDay())));
                            updateViews.setTextViewText(R.id.tt1, DateUtils.padTwoDigits(hour) + ":00");
						} else if (i==2) {
                            updateViews.setTextViewText(R.id.tv2, weatherDat.getTemp() + "°");
                            updateViews.setInt(R.id.icon2, "setBackgroundResource", WeatherCodes.getIconResource(Integer.parseInt(weatherDat.getIconDay())));
                            updateViews.setTextViewText(R.id.tt2, DateUtils.padTwoDigits(hour) + ":00");
						} else if (i==3) {
                            updateViews.setTextViewText(R.id.tv3, weatherDat.getTemp() + "°");
                            updateViews.setInt(R.id.icon3, "setBackgroundResource", WeatherCodes.getIconResource(Integer.parseInt(weatherDat.getIconDay())));
                            updateViews.setTextViewText(R.id.tt3, DateUtils.padTwoDigits(hour) + ":00");
						} else if (i==4) {
                            updateViews.setTextViewText(R.id.tv4, weatherDat.getTemp() + "°");
                            updateViews.setInt(R.id.icon4, "setBackgroundResource", WeatherCodes.getIconResource(Integer.parseInt(weatherDat.getIconDay())));
                            updateViews.setTextViewText(R.id.tt4, DateUtils.padTwoDigits(hour) + ":00");
						} else if (i==5) {
                            updateViews.setTextViewText(R.id.tv5, weatherDat.getTemp() + "°");
                            updateViews.setInt(R.id.icon5, "setBackgroundResource", WeatherCodes.getIconResource(Integer.parseInt(weatherDat.getIconDay())));
                            updateViews.setTextViewText(R.id.tt5, DateUtils.padTwoDigits(hour) + ":00");
						} else if (i==6) {
                            updateViews.setTextViewText(R.id.tv6, weatherDat.getTemp() + "°");
                            updateViews.setInt(R.id.icon6, "setBackgroundResource", WeatherCodes.getIconResource(Integer.parseInt(weatherDat.getIconDay())));
                            updateViews.setTextViewText(R.id.tt6, DateUtils.padTwoDigits(hour) + ":00");
						} else if (i==7) {
                            updateViews.setTextViewText(R.id.tv7, weatherDat.getTemp() + "°");
                            updateViews.setInt(R.id.icon7, "setBackgroundResource", WeatherCodes.getIconResource(Integer.parseInt(weatherDat.getIconDay())));
                            updateViews.setTextViewText(R.id.tt7, DateUtils.padTwoDigits(hour) + ":00");
							break;
						}
					}
				}
                // Reached only for a report with a city name: the normal panel and refresh button
                // become visible and the update panel is hidden.
                updateViews.setViewVisibility(R.id.normal_panel, View.VISIBLE);
                updateViews.setViewVisibility(R.id.loadingView, View.VISIBLE);
                updateViews.setViewVisibility(R.id.update_panel, View.GONE);
			}
		}
	}

	/**
	 * 刷新时间数据
	 */
	public final void bindTimeViews(Context context, RemoteViews updateViews) {
		
		long now = System.currentTimeMillis();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(now);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		String minute = DateUtils.padTwoDigits(calendar.get(Calendar.MINUTE));
		String strTimeFormat = Settings.System.getString(
				context.getContentResolver(), Settings.System.TIME_12_24);
		// 新系统由布局中的时钟控件显示时间
		if (Build.VERSION.SDK_INT < 17) {
			if (DateFormat.is24HourFormat(context)) {
                updateViews.setTextViewText(R.id.time, DateUtils.padTwoDigits(hour) + ":" + DateUtils.trimTimeString(minute));
			} else {
				int amhour = calendar.get(Calendar.HOUR);
				amhour = (amhour == 0) ? 12 : amhour;
                updateViews.setTextViewText(R.id.time, DateUtils.padTwoDigits(amhour) + ":" + DateUtils.trimTimeString(minute));
			}
		}

        // nowTime is hidden but still takes up its space in the layout.
        updateViews.setViewVisibility(R.id.nowTime, View.INVISIBLE);
		LunarCalendar lunarCalendar = new LunarCalendar(calendar);

		// Calendar.MONTH is 0-based, hence the +1, so month 0 shows as 1月. The lunar date from
		// LunarCalendar follows after a space.
		String chineseDate =  (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日" + " " + lunarCalendar.getLunarDate();

        // The weekday name from DateUtil comes before the Gregorian and lunar date.
        updateViews.setTextViewText(R.id.date, DateUtil.getTodayWeekdayName() + " " + chineseDate);
	}

	/**
	 * 设置小插件背景，自动模式下根据天气状态改变
	 */
	@SuppressLint("WrongConstant")
	public final void bindBackground(RemoteViews updateViews, Context context) {
        backgroundType = widgetSettings.getWidgetBg();

		// The alpha preference is a percentage scaled to 0..255 and truncated. For example, 50
		// gives 50*255/100 = 127.5, which the cast turns into 127.
		int alphaValue = (int) (widgetSettings.getWidgetBgAlpha() * 255 / 100.0f);
		// Types 0, 1 and 3 render a rounded rectangle into a bitmap and set it as the image of
		// widgeBg.
		if(backgroundType == 0 || backgroundType == 1 || backgroundType == 3) {
			GradientDrawable gradientDrawable = new GradientDrawable();
			gradientDrawable.setShape(GradientDrawable.RECTANGLE);
			gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			gradientDrawable.setCornerRadius(20.0f);

			// The drawable is sized to the screen width and 190 dp high, converted with the
			// density: at density 2.0 the height is 380 px.
			gradientDrawable.setSize(AppUtils.getScreenWidth(context), (int)(AppUtils.getDensity(context) * 190.0F));
			int bggColor = widgetSettings.getWidgetBgColor();
			if(backgroundType == 0) {
				bggColor = Color.BLACK;
			} else if(backgroundType == 1) {
				bggColor = Color.WHITE;
			}
			// Only the RGB of the chosen color is kept; its own alpha is replaced by alphaValue.
			int Red = Color.red(bggColor), Green = Color.green(bggColor), Blue = Color.blue(bggColor);
			gradientDrawable.setColor(Color.argb(alphaValue,Red,Green,Blue));
			Bitmap roundCornedBitmap = BitmapUtils.drawableToBitmap(gradientDrawable);
            updateViews.setImageViewBitmap(R.id.widgeBg, BitmapUtils.roundCorners(roundCornedBitmap, 20.0F));
		} else if(backgroundType == 2) {
			// Type 2 needs current conditions with an icon; without them widgeBg is left unchanged
			// in this build.
			if(weatherData != null && weatherData.getCurrentConditions() != null && !StringUtils.isBlank(weatherData.getCurrentConditions().getIcon())) {
				// The day or night variant of the weather picture is chosen from the report by
				// WeatherTextHelper.
				boolean dayTime = WeatherTextHelper.isActiveTodayWindow(weatherData);
                int weatherIcon = WeatherTextHelper.getWeatherIconRes(context, weatherData.getCurrentConditions().getIcon(), dayTime);
                updateViews.setInt(R.id.widgeBg, "setBackgroundResource", weatherIcon);
			}
		} else {
			// Any other type sets image resource 0, which leaves the image view empty.
			updateViews.setImageViewResource(R.id.widgeBg, 0);
		}
	}
	/**
	 * 设置UI
	 */
	public final void updateViews(RemoteViews updateViews, Context context) {
        // weatherData is reloaded from storage on every build. What gets drawn is therefore always
        // the stored default city, whatever was assigned to weatherData before.
        weatherData = WeatherStorage.getDefaultCity(context);
		// A pending refresh draws only the loading state and starts the load; otherwise every
		// section is bound.
		if (this.refreshRequested == true) {
			this.refreshRequested = false;
			showLoadingView(updateViews, context);
		}else if (this.refreshRequested == false) {
            bindWeatherViews(updateViews, context);
            bindTimeViews(context, updateViews);
            // bindBackground follows bindWeatherViews and reads the same freshly loaded
            // weatherData.
            bindBackground(updateViews, context);
            applyTextColor(updateViews);
			// The refresh button area is rebuilt on each build. Existing children are removed
			// first so repeated builds do not stack copies, then a layout holding the tinted
			// loading icon is added.
			RemoteViews loadingPanel = new RemoteViews(context.getPackageName(), R.layout.refresh_update_widget4x2); //初始化布局
            updateViews.removeAllViews(R.id.loadingView);
			SoftReference<Bitmap> softBmp =
					new SoftReference<Bitmap>(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_vector_loading));
			Bitmap bmp = softBmp.get();
            bmp = BitmapTinter.tint(bmp, Color.parseColor(textColor));
            loadingPanel.setImageViewBitmap(R.id.loading_update_bar,bmp );
            updateViews.addView(R.id.loadingView, loadingPanel);
		}
	}
	public final void showLoadingView(RemoteViews updateViews, Context context) {
		// Uses the loading layout instead of the refresh layout that updateViews adds in the
		// normal case.
		RemoteViews loadingPanel = new RemoteViews(context.getPackageName(), R.layout.loading_update_widget4x2); //初始化布局
        updateViews.removeAllViews(R.id.loadingView);
		Resources resources = context.getResources();
		SoftReference<Bitmap> softBmp =
				new SoftReference<Bitmap>(BitmapFactory.decodeResource(resources,R.drawable.ic_vector_loading));
		Bitmap bmp = softBmp.get();
		bmp = BitmapTinter.tint(bmp, Color.parseColor(textColor));
		loadingPanel.setImageViewBitmap(R.id.loading_update_bar,bmp );
        updateViews.addView(R.id.loadingView, loadingPanel);
        // This text is shown only while loading; the next normal build replaces it or hides
        // update_time.
        updateViews.setTextViewText(R.id.update_time, "正在更新数据...");

		// Called last, so these views go back to updateWidget and are pushed only after
		// loadWeather returns. When weatherData is null, loadWeather has by then already pushed
		// normal views synchronously.
		this.loadWeather(context);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		this.context = context;
		// One build is applied to every id given.
		RemoteViews updateViews = buildRemoteViews(context);
		appWidgetManager.updateAppWidget(appWidgetIds, updateViews);
	}


	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		// widgetSettings is set only by buildRemoteViews, so it may still be null on this
		// instance.
		if(widgetSettings == null) {
			widgetSettings = new WidgetPreferences(context);
		}
		// Clears the mark that buildRemoteViews and onEnabled set when the last instance is
		// removed.
		widgetSettings.setHasClockWidget4x2(false);
	}

	@Override
	public void onEnabled(Context context) {
		Calendar calendar = Calendar.getInstance();
		String receiver = "com.telsatec.compass.receiver.WidgetReceiver";
        String packageName = "com.telsatec.compass";
        ComponentName componentDemo = new ComponentName(packageName, receiver);
        PackageManager pm = context.getPackageManager();
        // Enables the WidgetReceiver component when the first instance is placed; DONT_KILL_APP
        // keeps the app process running through the change.
        pm.setComponentEnabledSetting(componentDemo, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		WidgetPreferences settings=new WidgetPreferences(context);
		settings.setHasClockWidget4x2(true);
	}

	/**
	 * 重新刷新所有窗口
	 */
	public boolean refreshAllWidgets(Context context){
		if(context == null) {
			return false;
		}

		try{
			// The component name is built from the package name plus this class's path, so it
			// resolves only while both match the package and class name.
			ComponentName thisWidget = new ComponentName(context,context.getPackageName()+".widget.WeatherClockHourWidget4x2");
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			if(manager == null) {
				return false;
			}
			int[] widgetIds = manager.getAppWidgetIds(thisWidget);
			if(widgetIds == null) {
				return false;
			}
			int count = widgetIds.length;
			// Each instance gets its own full build, including its own storage read and restart
			// broadcast.
			for (int widgetId : widgetIds) {
				// 更新小插件UI
				updateWidget(context,manager,widgetId);
			}
			// Returns true only when at least one instance exists. A null context, manager or id
			// array, an empty id array, or any exception thrown while building gives false.
			if(count > 0) {
				return true;
			}
		} catch(Exception e) {
			// Exceptions from every updateWidget call end here as well, so one failing instance
			// stops the rest of the loop.
			Log.e("WeatherClockHourWidget4x2", "refreshAllWidgets failed", e);
			//获取不到提供者什么的
		}
		return false;
	}


	public void updateWidget(Context context, AppWidgetManager appWidgetManager,
							 int Id) {
		// Builds afresh for this id, repeating the preference reads, service restart broadcast and
		// storage reload that each build does.
		RemoteViews updateViews = buildRemoteViews(context);
		if (appWidgetManager != null && updateViews != null) {
			appWidgetManager.updateAppWidget(Id, updateViews);
		}
	}

}
