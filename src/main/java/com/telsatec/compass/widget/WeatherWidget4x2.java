/*
 * Drives a 4x2 home-screen weather widget: it turns the stored default city's weather into
 * RemoteViews, wires tap targets, and starts refreshes when asked. Broadcasts enter through
 * onReceive, which either switches the default city or redraws every instance through
 * updateAllWidgets, pushViews, buildViews and populateViews. A refresh tap sets buttonClickFlag,
 * so the next render shows a spinner and calls refreshOrLoad. That method either locates the user
 * through CityLocator and UpdateHandler or runs WeatherUpdateTask directly. Both paths end in
 * updateAllWidgets, which redraws with the flag cleared. The weather field carries the current
 * report between populateViews and the click and refresh code.
 */
package com.telsatec.compass.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.telsatec.compass.AlertActivity;
import com.telsatec.compass.MainActivity;
import com.telsatec.compass.R;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

import settings.WidgetPreferences;

import app.util.DateUtil;
import app.util.StringUtils;
import app.util.TimeRangeUtils;
import app.util.WeatherTextHelper;

import app.weather.CityLocator;
import app.weather.WeatherReport;
import app.weather.DailyWeather;
import app.weather.WeatherCodes;
import app.weather.WeatherInfo;
import weather.WeatherStorage;
import app.weather.WeatherUpdateTask;

public class WeatherWidget4x2 extends AppWidgetProvider {
	public WidgetPreferences settings;
	public WeatherReport weather = null;
	/**
	 * Set only by the refresh action in onReceive, and reset inside populateViews, so a single
	 * render shows the loading state instead of data.
	 */
	public boolean buttonClickFlag = false;
	/**
	 * Holds the widget background setting read from preferences; buildViews treats -1 as "do not
	 * build views".
	 */
	public int cursor = 0;
	/**
	 * True only when the broadcast switched city, so onReceive skips its own redraw of every
	 * widget.
	 */
	public boolean hasUpdated = false;
	/**
	 * Written by UpdateHandler from location results; it is static, so it is shared by every
	 * instance of this provider.
	 */
	public static String currentCityID;
	public UpdateHandler mHandler;

	@Override
	public void onDisabled(Context context) {
		// Records that no 4x2 widget remains and sets the stored background value to -1.
		WidgetPreferences settings = new WidgetPreferences(context);
		settings.setWeatherWidget4x2Bg(-1);
		settings.setHasWidget4x2(false);
	}
	@Override
	public void onEnabled(Context context) {
		// Turns the widget receiver component on when the first widget is placed; DONT_KILL_APP
		// keeps the app process running while the setting changes.
		ComponentName provider = new ComponentName(
				"com.telsatec.compass",
				"com.telsatec.compass.receiver.WidgetReceiver");
		context.getPackageManager().setComponentEnabledSetting(provider,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
		WidgetPreferences settings = new WidgetPreferences(context);
		settings.setHasWidget4x2(true);
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		// Reset for every broadcast, so only the city-switch branch below can suppress the redraw.
		hasUpdated = false;
		if(intent.getAction().equals("com.telsatec.compass.widget.WeatherWidget4x2.refresh")) {
			buttonClickFlag = true;
		} else if(intent.getAction().equals("com.telsatec.compass.WeatherWidget4x2.update.default.city")) {
			buttonClickFlag = false;
			hasUpdated = true;
			WeatherStorage.switchToNextCity(context);
		} else {
			buttonClickFlag = false;
		}
		if(!hasUpdated)
			updateAllWidgets(context);
		// The base class dispatches the standard widget actions, so an update broadcast reaches
		// onUpdate after the redraw above.
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
						 int[] appWidgetIds) {
		// One view tree is built and applied to all the given ids, since every instance shows the
		// same default city.
		RemoteViews rv = buildViews(context);
		appWidgetManager.updateAppWidget(appWidgetIds, rv);
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	/**
	 * Reading the background value before inflating allows an early exit: a value of -1 returns
	 * null, which pushViews then skips.
	 */
	public final RemoteViews buildViews(Context context) {

		WidgetPreferences settings = new WidgetPreferences(context);
		settings.setHasWidget4x2(true);
		cursor = settings.getWidgetBg();
		RemoteViews rv;
		if (cursor == -1) {
			return null;
		} else {
			rv = new RemoteViews(context.getPackageName(), R.layout.weather_widget_4x2);
			populateViews(rv, context);
		}
		setupWidgetClickIntents(rv, context);
		return rv;
	}

	@SuppressWarnings("deprecation")
	public final void setupWidgetClickIntents(RemoteViews views, Context context) {
//点击文字进入选定的城市
		Intent intentMain = new Intent(context, MainActivity.class);
		intentMain.setAction("widget.main");
		intentMain.putExtra("from_widget_in", true);
		if (weather != null) {
			intentMain.putExtra("cityid",
					weather.getCityId());
		}
		intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		bindActivityClick(context,
				WeatherWidget4x2.class,
				intentMain, views, R.id.curr_info_layout);
		bindActivityClick(context,
				WeatherWidget4x2.class,
				intentMain, views, R.id.tv_wind_dir);
		bindActivityClick(context,
				WeatherWidget4x2.class,
				intentMain, views, R.id.tv_hum);
		bindActivityClick(context,
				WeatherWidget4x2.class,
				intentMain, views, R.id.tv_hint_model);
		bindActivityClick(context,
				WeatherWidget4x2.class,
				intentMain, views, R.id.cl_hint_model);

		Intent mainIntent = new Intent(context, MainActivity.class);
		mainIntent.setAction("widget.main");
		mainIntent.putExtra("from_widget_in", true);
		if (weather != null) {
			mainIntent.putExtra("cityid",
					weather.getCityId());
		}
		mainIntent.setFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		bindActivityClick(context,
				WeatherWidget4x2.class,
				mainIntent, views, R.id.fl_noly_city);
//进入预警界面
		Intent intentAlert = new Intent(context, AlertActivity.class);
		intentAlert.setAction("widget.main");
		if (weather != null) {
			intentAlert.putExtra("cityid",
					weather.getCityId());
		}
		intentAlert.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		bindActivityClick(context,
				WeatherWidget4x2.class,
				intentAlert, views, R.id.tv_alert);
//更新按钮
		bindBroadcastClick(context,
				WeatherWidget4x2.class,
				"com.telsatec.compass.widget.WeatherWidget4x2.refresh", views,
				R.id.pb_loading_indicator);
//切换默认城市
		bindBroadcastClick(context,
				WeatherWidget4x2.class,
				"com.telsatec.compass.WeatherWidget4x2.update.default.city", views,
				R.id.city_layout);
	}

	/**
	 * The explicit component sends the broadcast back to this provider, where onReceive tells the
	 * actions apart. The action is part of intent matching, so the refresh and city-switch buttons
	 * get separate PendingIntents even though both use request code 0.
	 */
	public static void bindBroadcastClick(Context context, Class<?> cls,
									String action, RemoteViews views, int viewid) {
		Intent intent = new Intent();
		ComponentName componentName = new ComponentName(context, cls);
		intent.setComponent(componentName);
		intent.setAction(action);
		PendingIntent pendingFive = PendingIntent.getBroadcast(context, 0,
				intent, 0);
		views.setOnClickPendingIntent(viewid, pendingFive);
	}



	/**
	 * Besides binding the tap, each call pushes the views built so far to every instance of cls.
	 * This means one build sends several updates to the widget manager.
	 */
	public final void bindActivityClick(Context context, Class<?> cls, Intent intent,
								   RemoteViews views, int viewid) {
		ComponentName componentName = new ComponentName(context, cls);
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(context);
		PendingIntent pendingFive = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(viewid, pendingFive);
		appWidgetManager.updateAppWidget(componentName, views);
	}


	/**
	 * Receives location results from CityLocator. It keeps the context through a WeakReference, so
	 * a message that arrives after the context is gone is dropped.
	 */
	public class UpdateHandler extends Handler {

		public WeakReference<Context> context;

		public UpdateHandler(Context context) {
			this.context = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			if (context.get() == null)
				return;
			// Code 3 only records the city id, and code 1 also stores a new location city report.
			// Any other code skips the switch, but every message still ends in loadWeather.
			switch (msg.what) {
				case 3:
					currentCityID = msg.getData().getString(
							"cityid");
					break;
				case 1:
					String city = msg.getData().getString("city");
					currentCityID = msg.getData().getString("cityid");
					WeatherReport w = new WeatherReport();
					w.setCityName(city);
					w.setCityId(currentCityID);
					w.setCurrentDateTime(System.currentTimeMillis());
					w.setIsLocation(true);
					WeatherStorage.addLocationCity(context.get(), w);
					break;
			}
			loadWeather(context.get());

		}
	}

	/**
	 * The default city is reloaded from WeatherStorage on every render, which replaces any report
	 * set earlier on this instance.
	 */
	public final void populateViews(RemoteViews views, Context context) {
		weather = WeatherStorage.getDefaultCity(context);
		if (buttonClickFlag) {
			buttonClickFlag = false;
			showLoading(views, context);
		} else {
			if (!buttonClickFlag) {
				applyViewChanges(views, context);
				applyBackground(views, context);
				// In the data state, the indicator slot gets the static refresh icon from the
				// pb_bar layout in place of the spinner layout.
				RemoteViews indicator = new RemoteViews(context.getPackageName(), R.layout.pb_bar);
				views.removeAllViews(R.id.pb_loading_indicator);
				indicator.setImageViewResource(R.id.pb_load, R.drawable.update_small_refresh);
				views.addView(R.id.pb_loading_indicator, indicator);
			}
		}
	}

	/**
	 * The background is the weather icon for the current condition, chosen for day or night by
	 * whether now falls in today's active window. Nothing changes if there is no report, no
	 * current conditions or a blank icon.
	 */
	public final void applyBackground(RemoteViews views, Context context) {
		settings = new WidgetPreferences(context);
		cursor = settings.getWidgetBg();
		if(weather != null) {
			if (weather.getCurrentConditions() != null) {
				if (!StringUtils.isBlank(weather.getCurrentConditions().getIcon())) {
					boolean isDay = WeatherTextHelper.isActiveTodayWindow(weather);
					views.setInt(R.id.ll_weather_4x2, "setBackgroundResource",
							WeatherTextHelper.getWeatherIconRes(context, weather.getCurrentConditions().getIcon(), isDay));
				}
			}
		}
	}

	/**
	 * A null report shows only the empty-city panel. A report whose city name is blank leaves the
	 * text and visibilities as they were.
	 */
	public final void applyViewChanges(RemoteViews rv, Context context) {
		if (weather == null) {
			rv.setViewVisibility(R.id.fl_noly_city, View.VISIBLE);
			rv.setViewVisibility(R.id.rl_5btn, View.GONE);
			rv.setViewVisibility(R.id.pb_loading_indicator, View.GONE);
		} else {
			// Only the first alert in the list is shown, with its name as text and a background
			// picked from that alert.
			if (weather.getAlerts() != null && weather.getAlerts().size() > 0) {
				rv.setViewVisibility(R.id.tv_alert, View.VISIBLE);
				WeatherReport.WeatherAlert alert = weather.getAlerts().get(0);
				rv.setTextViewText(R.id.tv_alert, alert.getName());
				rv.setInt(R.id.tv_alert, "setBackgroundResource", WeatherTextHelper.getAlertIconByItem(alert));
			} else {
				rv.setViewVisibility(R.id.tv_alert, View.GONE);
			}
			if (weather != null && !StringUtils.isBlank(weather.getCityName())) {
				WeatherInfo current = weather.getCurrentConditions();
				List<DailyWeather> forecast = weather.getForecastConditions();
				if(current != null) {
					rv.setTextViewText(R.id.tv_temp_now, current.getTemp());
					rv.setTextViewText(R.id.tv_stats, current.getWeather());
					rv.setTextViewText(R.id.tv_hum, context.getResources().getString(R.string.widget_hum) + current.getHumidity() + "%");
					rv.setTextViewText(R.id.tv_wind_dir, current.getWindDirect() + current.getWindPower() + context.getResources().getString(R.string.windlevel));
					if(! StringUtils.isBlank(current.getTips())) {
						// Tips that contain this marker are not shown as they are. They become a
						// fixed snow or rain message, chosen by whether the tip mentions 雪 or 雨. A
						// marker tip that mentions neither leaves the hint text unchanged.
						if (current.getTips().contains("彩云")) {
							if (current.getTips().contains("雪")) {
								rv.setTextViewText(R.id.tv_hint_model,"未来两个小时不会下雪，放心出门吧");
							} else if (current.getTips().contains("雨")) {
								rv.setTextViewText(R.id.tv_hint_model,"未来两个小时不会下雨，放心出门吧");
							}
						} else {
							rv.setTextViewText(R.id.tv_hint_model, current.getTips());
						}
					}
					// Blank tips, tips containing this phrase, and marker tips are all overridden
					// by the first hourly description when one is non-blank. This means a marker
					// tip for rain with an hourly entry shows the hourly text, not the fixed
					// message.
					if(StringUtils.isBlank(current.getTips()) || current.getTips().contains("未来两小时不会") || current.getTips().contains("彩云")) {
						if(weather.getHourly() != null && weather.getHourly().size()>0) {
							WeatherReport.HourlyWeather temp = weather.getHourly().get(0);
							if(temp!=null && !StringUtils.isBlank(temp.getDescription())) {
								rv.setTextViewText(R.id.tv_hint_model,temp.getDescription());
							}
						}
					}
				}
				String cityName = weather.getCityName();
				rv.setTextViewText(R.id.tv_city_name, cityName);

				if (current != null) {
					if (!StringUtils.isBlank(current.getValue())) {
						// The value must be a decimal integer; a non-numeric string throws here,
						// and updateAllWidgets catches it. Zero clears the text and sets
						// background colour 0.
						int aqi_value = Integer.parseInt(current.getValue());
						if (aqi_value == 0) {
							rv.setTextViewText(R.id.tv_aqi_value, "");
							rv.setInt(R.id.tv_aqi_value, "setBackgroundColor", 0);
						} else {
							rv.setTextViewText(R.id.tv_aqi_value, WeatherTextHelper.getTemperatureRangeText(context, aqi_value));
							rv.setInt(R.id.tv_aqi_value, "setBackgroundResource", WeatherTextHelper.getHumidityIconRes(aqi_value));
						}
					}
				}
				if(weather.getIsLocation()) {
					rv.setViewVisibility(R.id.iv_location, View.VISIBLE);
				} else {
					rv.setViewVisibility(R.id.iv_location, View.GONE);
				}

				// Dates are expected as year-month-day. The month is reduced by one because
				// Calendar months start at 0, so "03" becomes index 2. The day difference from now
				// then selects a slot: 0 is today's range, 1 is tomorrow and 2 is the day after.
				if(forecast != null) {
					for(int i=0; i<forecast.size(); i++) {
						DailyWeather daily = forecast.get(i);
						String date = daily.getDate();
						if(!StringUtils.isBlank(date) && date.contains("-")) {
							String[] dates = date.split("-");
							if(dates.length>2) {
								Calendar c = Calendar.getInstance();
								c.set(Calendar.YEAR, Integer.parseInt(dates[0]));
								c.set(Calendar.MONTH, Integer.parseInt(dates[1]) - 1);
								c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dates[2]));
								Calendar now = Calendar.getInstance();
								int daysPass = DateUtil.daysBetween(now, c);
								if(daysPass == 0) {
									rv.setTextViewText(R.id.tv_aqi_stats,daily.getTempNight()+"/"+daily.getTempDay()+"℃");
								}else if(daysPass == 1) {
									TimeRangeUtils.isInTimeRangeNow(daily.getSunrise(), daily.getSunset());
									// The day image code must parse as an integer, or the render
									// throws.
									int img_id = Integer.valueOf(daily.getImgDay());
									String stats = daily.getConditionDay();
									String winLevel = daily.getWindPowerDay();
									// A blank level, "0级", or any level containing 无 is shown as
									// 微风.
									if(StringUtils.isBlank(winLevel) || winLevel.equals("0级") || winLevel.contains("无"))
										winLevel = "微风";
									String  direction = daily.getWindDirectionDay();
									String winDir = direction+winLevel;
									rv.setInt(R.id.iv_forecast_tonight, "setBackgroundResource", WeatherCodes.getIconResource(img_id));
									rv.setTextViewText(R.id.tv_tonight, context.getResources().getString(R.string.widget_tomorrow));
									rv.setTextViewText(R.id.tv_stats_tonight,stats);
									rv.setTextViewText(R.id.tv_temp_night,daily.getTempNight()+"/"+daily.getTempDay()+"℃");
									rv.setTextViewText(R.id.tv_wind_dir_tonight,winDir);
								}else if(daysPass == 2) {
									TimeRangeUtils.isInTimeRangeNow(daily.getSunrise(), daily.getSunset());
									int img_id = Integer.valueOf(daily.getImgDay());
									String stats = daily.getConditionDay();
									String winLevel = daily.getWindPowerDay();
									if(StringUtils.isBlank(winLevel) || winLevel.equals("0级") || winLevel.contains("无"))
										winLevel = "微风";
									String  direction = daily.getWindDirectionDay();
									String winDir = direction+winLevel;
									rv.setInt(R.id.iv_forecast_aftr, "setBackgroundResource", WeatherCodes.getIconResource(img_id));
									rv.setTextViewText(R.id.tv_aftr,context.getResources().getString(R.string.widget_the_aftr));
									rv.setTextViewText(R.id.tv_stats_aftr,stats);
									rv.setTextViewText(R.id.tv_temp_aftr,daily.getTempNight()+"/"+daily.getTempDay()+"℃");
									rv.setTextViewText(R.id.tv_wind_dir_aftr,winDir);
									// The loop stops once the day-after-tomorrow entry is drawn,
									// so later entries are never read.
									break;
								}
							}
						}
					}
				}
				// Reached only with a non-blank city name; it swaps the empty panel for the main
				// content and the refresh button.
				rv.setViewVisibility(R.id.rl_5btn, View.VISIBLE);
				rv.setViewVisibility(R.id.pb_loading_indicator, View.VISIBLE);
				rv.setViewVisibility(R.id.fl_noly_city, View.GONE);
			}
		}
	}

	/**
	 * The spinner layout replaces the indicator's child, and the refresh starts at once. The
	 * redraw after the refresh finishes replaces this spinner with data, because buttonClickFlag
	 * is cleared by then.
	 */
	public final void showLoading(RemoteViews rv, Context context) {
		RemoteViews indicator = new RemoteViews(context.getPackageName(), R.layout.pb_loading);
		rv.removeAllViews(R.id.pb_loading_indicator);
		indicator.setImageViewResource(R.id.pb_load, R.drawable.update_small_refresh);
		rv.addView(R.id.pb_loading_indicator, indicator);
		Toast.makeText(context, "正在更新天气数据", Toast.LENGTH_LONG).show();
		refreshOrLoad(context);
	}
	/**
	 * A null view tree, when the background value is -1, leaves that widget as it was.
	 */
	public void pushViews(Context context, AppWidgetManager wm, int id) {
		RemoteViews rv = buildViews(context);
		if (wm != null && rv != null)
			wm.updateAppWidget(id, rv);
	}

	/**
	 * The task runs asynchronously, and both listener paths redraw every widget. The success
	 * report is stored in weather, but that render reloads the default city from WeatherStorage
	 * anyway.
	 */
	public final void loadWeather(Context context) {
		final Context appContext = context;
		WeatherUpdateTask task = new WeatherUpdateTask(context, new WeatherUpdateTask.WeatherUpdateListener() {

			@Override
			public void onUpdateFinished(Boolean updateSuccess,
										 WeatherReport weatherInfo) {
				if (updateSuccess) {
					weather = weatherInfo;
				} else {
					Toast.makeText(appContext, appContext.getResources().getString(R.string.not_get_weather_info), Toast.LENGTH_LONG).show();
				}
				updateAllWidgets(appContext);
			}

			@Override
			public void onUpdateFailed() {
				updateAllWidgets(appContext);
				Toast.makeText(appContext, appContext.getResources().getString(R.string.not_get_weather_info), Toast.LENGTH_LONG).show();
			}
		});
		task.execute();
	}

	/**
	 * No report only redraws. A location city asks CityLocator for a position, whose handler then
	 * loads weather. Any other city loads weather directly.
	 */
	public final void refreshOrLoad(Context context) {
		if(weather == null) {
			updateAllWidgets(context);
		} else if(weather.getIsLocation()) {
			mHandler = new UpdateHandler(context);
			new CityLocator(context, mHandler).startLocation(context);
		} else {
			loadWeather(context);
		}
	}
	/**
	 * The component name is built from the app package plus ".widget.WeatherWidget4x2". It returns
	 * true only when at least one widget id exists, and any exception from rendering is logged and
	 * turned into false.
	 */
	public boolean updateAllWidgets(Context context) {
		if(context == null)
			return false;
		try {
			String packageName = context.getPackageName();
			String className = "WeatherWidget4x2";
			ComponentName thisWidget = new ComponentName(context, packageName + ".widget." + className);
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			if(appWidgetManager == null)
				return false;
			int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
			if(allWidgetIds == null)
				return false;
			int N = allWidgetIds.length;
			for (int widgetId : allWidgetIds) {
				pushViews(context, appWidgetManager, widgetId);
			}
			return N > 0;
		} catch (Exception e) {
			Log.e("WeatherWidget4x2", "updateAllWidgets failed", e);
			return false;
		}
	}
}
