/*
 * Renders a 4x2 home-screen weather widget with two panels: the stored default city and a second
 * saved city, each showing current conditions plus today, tomorrow and the day after. Every render
 * goes through buildViews, which reads preferences, loads the default city in updateViews, fills
 * both panels or their add-city prompts, then binds click intents; updateAllWidgets runs it once
 * per placed instance. A refresh click sets refreshPending so the next render shows only a loading
 * icon and starts refreshData. refreshData either locates the device through WidgetHandler or
 * loads weather directly, and redraws all instances when done. State lives in instance fields that
 * early steps of a pass set and later steps of the same pass read.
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

import settings.WeatherPreferences;
import settings.WidgetPreferences;

import app.util.AppUtils;
import app.util.BitmapUtils;
import app.util.BitmapTinter;
import app.util.DateUtil;
import app.util.StringUtils;
import app.util.WeatherTextHelper;
import app.util.CityNameResolver;

import app.weather.WeatherInfo;
import app.weather.DailyWeather;
import app.weather.WeatherCodes;
import app.weather.RefreshWeatherTask;
import app.weather.WeatherReport;
import weather.WeatherStorage;
import app.weather.CityLocator;

/**
 * 4x2 Widget: display default location weather and another saved city weather.
 */
public class WeatherTwoCityWidget4x2 extends AppWidgetProvider {

	/**
	 * Reloaded from WeatherStorage at the start of every updateViews; null makes fillWeatherViews
	 * show the add-city prompts in both panels and return early.
	 */
	public WeatherReport defaultCity = null;
	/**
	 * Set by fillWeatherViews during updateViews and read afterwards by bindClickIntents; a
	 * loading render skips fillWeatherViews, so it keeps its previous value, null on a new
	 * instance.
	 */
	public WeatherReport twoCity = null;
	/**
	 * Set only by the refresh action in onReceive and cleared by updateViews before it shows the
	 * loading icon.
	 */
	public boolean refreshPending = false;

	/**
	 * Created lazily wherever first needed; applyBackground replaces widgetStore with a new
	 * instance on each call.
	 */
	public WidgetPreferences widgetStore;
	public WeatherPreferences weatherStore;

	/**
	 * Background mode read in applyBackground: 2 uses the current weather icon, 0 black, 1 white,
	 * 3 the stored color, and any other value clears the image.
	 */
	public int widgetBg = 2;
	/**
	 * True only for the default-city switch action, which makes onReceive skip its immediate
	 * redraw.
	 */
	public boolean isUpdate = false;
	public WidgetHandler mHandler;

	/**
	 * Written by WidgetHandler from location messages; being static, it is shared by every
	 * instance of this class in the process.
	 */
	public static String cityId;
	/**
	 * Set by buildViews; fillWeatherViews and applyTextColors decode bitmaps through it, so they
	 * rely on buildViews having run first.
	 */
	public Context mContext;
	/**
	 * Expected as #RRGGBB, because applyTextColors builds a translucent variant by prefixing an
	 * alpha byte; overwritten from preferences in every buildViews.
	 */
	public String fontColor = "#ffffff";

	/**
	 * Runs when the last instance is removed: clears the preference flag and the stored
	 * second-city id, creating the stores here because a new receiver object holds none.
	 */
	@Override
	public void onDisabled(Context arg0) {
		if (widgetStore == null) {
			widgetStore = new WidgetPreferences(arg0);
		}
		if (weatherStore == null) {
			weatherStore = new WeatherPreferences(arg0);
		}
		widgetStore.setHasTwoCityWidget4x2(false);
		weatherStore.setTwoCityWeather("");
	}

	@Override
	public void onEnabled(Context context) {
		// Turns on the separate widget receiver component by a fixed package and class name;
		// DONT_KILL_APP keeps the running process alive while the component state changes.
		PackageManager pm = context.getPackageManager();
		pm.setComponentEnabledSetting(new ComponentName("com.telsatec.compass",
				"com.telsatec.compass.receiver.WidgetReceiver"),
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		if (widgetStore == null) {
			widgetStore = new WidgetPreferences(context);
		}
		widgetStore.setHasTwoCityWidget4x2(true);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		isUpdate = false;
		// The refresh action arms the loading render, the second-city action advances the saved
		// city, and the default-city action advances the default city without redrawing here.
		if (intent.getAction().equals("com.telsatec.compass.widget.WeatherTwoCityWidget4x2.refresh")) {
			refreshPending = true;
		} else if (intent.getAction().equals("com.telsatec.compass.WeatherTwoCityWidget4x2.update.default.city")) {
			refreshPending = false;
			isUpdate = true;
			WeatherStorage.switchToNextCity(context);
		} else if (intent.getAction().equals("com.telsatec.compass.WeatherTwoCityWidget4x2.update.two.city")) {
			refreshPending = false;
			isUpdate = false;
			WeatherStorage.switchToNextSavedCity(context);
		} else {
			refreshPending = false;
		}
		// Every action except the default-city switch, including the standard widget broadcasts,
		// redraws all instances here before super.onReceive dispatches to onUpdate, onEnabled or
		// onDisabled, so an update broadcast builds views twice.
		if (!isUpdate) {
			updateAllWidgets(context);
		}
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
		// One RemoteViews object, built once, is pushed to every id in the batch.
		RemoteViews views = buildViews(context);
		manager.updateAppWidget(appWidgetIds, views);
		super.onUpdate(context, manager, appWidgetIds);
	}

	/**
	 * Chooses the background by widgetBg and ends by applying the font color to all text, so it
	 * must run after buildViews has set fontColor and mContext.
	 */
	@SuppressLint("WrongConstant")
	public final void applyBackground(RemoteViews views, Context context) {
		widgetStore = new WidgetPreferences(context);
		widgetBg = widgetStore.getWidgetBg();
		// Converts a percent to a 0–255 alpha: a stored 50 gives 50 * 255 / 100 = 127.5, truncated
		// to 127.
		int alpha = (int) (widgetStore.getWidgetBgAlpha() * 255 / 100.0F);
		if (widgetBg == 2) {
			// Needs a non-blank current icon; without one the fixed default background drawable is
			// used.
			if (defaultCity != null && defaultCity.getCurrentConditions() != null && !StringUtils.isBlank(defaultCity.getCurrentConditions().getIcon())) {
				int resId = WeatherTextHelper.getWeatherIconRes(context, defaultCity.getCurrentConditions().getIcon(),
						WeatherTextHelper.isActiveTodayWindow(defaultCity)
				);
				views.setInt(R.id.bg_line, "setBackgroundResource", resId);
			} else {
				views.setInt(R.id.bg_line, "setBackgroundResource", R.drawable.background_appwidget_compass);
			}
		} else if (widgetBg == 0 || widgetBg == 1 || widgetBg == 3) {
			GradientDrawable bg = new GradientDrawable();
			bg.setShape(GradientDrawable.RECTANGLE);
			bg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			bg.setCornerRadius(20);
			// The drawable is sized to screen width by 180 dp so drawableToBitmap has real
			// dimensions to render; at a density of 3 that is 540 pixels high.
			bg.setSize(AppUtils.getScreenWidth(context), (int) (180 * AppUtils.getDensity(context)));
			// Mode 3 keeps this stored color; modes 0 and 1 overwrite it.
			int color = widgetStore.getWidgetBgColor();
			if (widgetBg == 0) {
				color = Color.BLACK;
			} else if (widgetBg == 1) {
				color = Color.WHITE;
			}
			// Only the preference alpha is combined with the RGB channels, so any alpha inside the
			// stored color is dropped.
			bg.setColor(Color.argb(alpha,
					Color.red(color),
					Color.green(color),
					Color.blue(color)));
			// Rounded again at bitmap level with the same radius of 20, since the bitmap is what
			// reaches the widget.
			Bitmap bmp = BitmapUtils.roundCorners(BitmapUtils.drawableToBitmap(bg), 20);
			views.setImageViewBitmap(R.id.bg_line, bmp);
		} else {
			// Clears the image only; this branch sets no background resource.
			views.setImageViewResource(R.id.bg_line, 0);
		}
		applyTextColors(views);
	}

	public void setDefaultCity(WeatherReport cityWeather) {
		defaultCity = cityWeather;
	}

	/**
	 * 设置控件中关于天气信息的内容
	 */
	public final void fillWeatherViews(RemoteViews views, Context content) {
		// Needs weatherStore and mContext already set by buildViews; the default panel is filled
		// first, then the second city is looked up relative to it.
		List<DailyWeather> futureList;
		String url = null, dateStr = null;
		int index = 0;
		int days;
		WeatherInfo weatherInfo;
		Calendar toDate;
		// Without a default city both panels switch to their add prompts and the refresh slot is
		// hidden; the second city is not looked up.
		if (defaultCity == null) {
			views.setViewVisibility(R.id.widget_add, View.VISIBLE);
			views.setViewVisibility(R.id.weather_line, View.GONE);

			views.setViewVisibility(R.id.add_city_line, View.VISIBLE);
			views.setViewVisibility(R.id.city_line, View.GONE);

			views.setViewVisibility(R.id.progressBar, View.GONE);
			return;
		}

		// A stored city with a blank name shows the add prompt only for the default panel; the
		// second panel is still filled below.
		if (defaultCity == null || StringUtils.isBlank(defaultCity.getCityName())) {
			views.setViewVisibility(R.id.widget_add, View.VISIBLE);
			views.setViewVisibility(R.id.weather_line, View.GONE);
		} else {
			views.setViewVisibility(R.id.widget_add, View.GONE);
			views.setViewVisibility(R.id.weather_line, View.VISIBLE);

			futureList = defaultCity.getForecastConditions();
			weatherInfo = defaultCity.getCurrentConditions();

			if (weatherInfo != null) {
				views.setTextViewText(R.id.currentTemp, weatherInfo.getTemp());
				views.setTextViewText(R.id.current_Condition, weatherInfo.getWeather());
				if (!StringUtils.isBlank(weatherInfo.getValue())) {
					// A non-numeric value throws NumberFormatException out of this method; zero
					// clears both text and badge so an earlier value does not remain.
					int tempDiff = Integer.parseInt(weatherInfo.getValue());
					if (tempDiff == 0) {
						views.setTextViewText(R.id.temp_percent, "");
						views.setInt(R.id.temp_percent, "setBackgroundColor", 0);
					} else {
						views.setTextViewText(R.id.temp_percent, WeatherTextHelper.getTemperatureRangeText(content, tempDiff));
						int resid = WeatherTextHelper.getHumidityIconRes(tempDiff);
						views.setInt(R.id.temp_percent, "setBackgroundResource", resid);
					}
				}
			}
			// Located cities show a tinted pin and take their name from CityNameResolver instead
			// of the stored name.
			if (defaultCity.getIsLocation()) {
				views.setViewVisibility(R.id.location, View.VISIBLE);
				views.setTextViewText(R.id.city, CityNameResolver.resolveCityName(content));
				Bitmap locationBitmap = new SoftReference<>(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_location_on_white_16px)).get();
				views.setImageViewBitmap(R.id.location, BitmapTinter.tint(locationBitmap, Color.parseColor(fontColor)));
			} else {
				views.setTextViewText(R.id.city, defaultCity.getCityName());
				views.setViewVisibility(R.id.location, View.GONE);
			}
			// Forecast entries are matched by day offset from today, not by position: 0 fills
			// today's range, 1 the tomorrow column and 2 the later column, after which the loop
			// stops; past days, later days and malformed dates are skipped.
			if (futureList != null) {
				for (index = 0; index < futureList.size(); index++) {
					DailyWeather dayWeather = futureList.get(index);
					dateStr = dayWeather.getDate();
					if (StringUtils.isBlank(dateStr) || !dateStr.contains("-")) {
						continue;
					}
					// Needs at least three dash-separated parts read as year, month and day; the
					// month is one-based and shifted to Calendar's zero-based field, so 7 becomes
					// 6, and a non-numeric part throws NumberFormatException.
					String[] data = dateStr.split("-");
					if (data.length <= 2) {
						continue;
					}
					toDate = Calendar.getInstance();
					toDate.set(Calendar.YEAR, Integer.parseInt(data[0]));
					toDate.set(Calendar.MONTH, Integer.parseInt(data[1]) - 1);
					toDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(data[2]));
					// toDate starts as the current time, so only its date fields differ from the
					// first argument.
					days = DateUtil.daysBetween(Calendar.getInstance(), toDate);

					if (days == 0) {
						// The range reads night then day, so night 18 and day 26 give "18 ~ 26℃".
						url = dayWeather.getTempNight() + " ~ " + dayWeather.getTempDay() + "℃";
						views.setTextViewText(R.id.day_temp_c1, url);
					} else if (days == 1) {
						// The day icon code must parse as an integer; WeatherCodes maps it to a
						// drawable.
						views.setInt(R.id.bg_whether_2, "setBackgroundResource", WeatherCodes.getIconResource(Integer.valueOf(dayWeather.getImgDay())));
						views.setTextViewText(R.id.day_time_1, content.getResources().getString(R.string.tomorrow));
						views.setTextViewText(R.id.day_condition_1, dayWeather.getConditionDay());
						url = dayWeather.getTempNight() + " ~ " + dayWeather.getTempDay() + "℃";
						views.setTextViewText(R.id.day_temp_c2, url);
					} else if (days == 2) {
						views.setInt(R.id.bg_whether_3, "setBackgroundResource", WeatherCodes.getIconResource(Integer.valueOf(dayWeather.getImgDay())));
						views.setTextViewText(R.id.day_condition_2, dayWeather.getConditionDay());
						views.setTextViewText(R.id.day_time_2, content.getResources().getString(R.string.future));
						url = dayWeather.getTempNight() + " ~ " + dayWeather.getTempDay() + "℃";
						views.setTextViewText(R.id.day_temp_c3, url);
						// Stops once the day-after entry is filled, so later entries cannot
						// overwrite it.
						break;
					}
				}
			}
		}
		// The second city is fetched relative to whether the default city is a located one; its
		// id, or an empty string when there is none, is saved to WeatherPreferences on every
		// render.
		twoCity = WeatherStorage.getCurrentCity(content, defaultCity != null ? defaultCity.getIsLocation() : false);
		if (twoCity == null || StringUtils.isBlank(twoCity.getCityName())) {
			weatherStore.setTwoCityWeather("");
			views.setViewVisibility(R.id.add_city_line, View.VISIBLE);
			views.setViewVisibility(R.id.city_line, View.GONE);
		} else {
			weatherStore.setTwoCityWeather(twoCity.getCityId());
			views.setViewVisibility(R.id.add_city_line, View.GONE);
			views.setViewVisibility(R.id.city_line, View.VISIBLE);
			futureList = twoCity.getForecastConditions();
			views.setTextViewText(R.id.add_city, twoCity.getCityName());

			weatherInfo = twoCity.getCurrentConditions();
			// Same badge rules as the default panel, written to the views with suffix 1.
			if (weatherInfo != null) {
				views.setTextViewText(R.id.currentTemp1, weatherInfo.getTemp());
				views.setTextViewText(R.id.current_Condition1, weatherInfo.getWeather());
				if (!StringUtils.isBlank(weatherInfo.getValue())) {
					int tempDiff = Integer.parseInt(weatherInfo.getValue());
					if (tempDiff == 0) {
						views.setTextViewText(R.id.temp_percent1, "");
						views.setInt(R.id.temp_percent1, "setBackgroundColor", 0);
					} else {
						views.setTextViewText(R.id.temp_percent1, WeatherTextHelper.getTemperatureRangeText(content, tempDiff));
						int resid = WeatherTextHelper.getHumidityIconRes(tempDiff);
						views.setInt(R.id.temp_percent1, "setBackgroundResource", resid);
					}
				}
			}
			// Same day-offset matching as the default panel, writing to the second panel's columns
			// 4 to 6.
			if (futureList != null) {
				for (index = 0; index < futureList.size(); index++) {
					DailyWeather dayWeather = futureList.get(index);
					dateStr = dayWeather.getDate();
					if (StringUtils.isBlank(dateStr) || !dateStr.contains("-")) {
						continue;
					}
					String[] data = dateStr.split("-");
					if (data.length <= 2) {
						continue;
					}
					toDate = Calendar.getInstance();
					toDate.set(Calendar.YEAR, Integer.parseInt(data[0]));
					toDate.set(Calendar.MONTH, Integer.parseInt(data[1]) - 1);
					toDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(data[2]));
					days = DateUtil.daysBetween(Calendar.getInstance(), toDate);
					if (days == 0) {
						url = dayWeather.getTempNight() + " ~ " + dayWeather.getTempDay() + "℃";
						views.setTextViewText(R.id.day_temp_c4, url);
					} else if (days == 1) {
						views.setInt(R.id.bg_whether_6, "setBackgroundResource", WeatherCodes.getIconResource(Integer.valueOf(dayWeather.getImgDay())));
						views.setTextViewText(R.id.day_time_4, content.getResources().getString(R.string.tomorrow));
						views.setTextViewText(R.id.day_condition_4, dayWeather.getConditionDay());
						url = dayWeather.getTempNight() + " ~ " + dayWeather.getTempDay() + "℃";
						views.setTextViewText(R.id.day_temp_c5, url);
					} else if (days == 2) {
						views.setInt(R.id.bg_whether_7, "setBackgroundResource", WeatherCodes.getIconResource(Integer.valueOf(dayWeather.getImgDay())));
						views.setTextViewText(R.id.day_condition_5, dayWeather.getConditionDay());
						views.setTextViewText(R.id.day_time_5, content.getResources().getString(R.string.future));
						url = dayWeather.getTempNight() + " ~ " + dayWeather.getTempDay() + "℃";
						views.setTextViewText(R.id.day_temp_c6, url);
						break;
					}
				}
			}
		}
		// Shown on this path, whereas the no-default-city path hides it; updateViews replaces the
		// slot's child afterwards.
		views.setViewVisibility(R.id.progressBar, View.VISIBLE);
	}

	/**
	 * 设置intent动作
	 */
	public final void setActivityClick(Context context, Class<?> cls, Intent action, RemoteViews remoteView, int layoutid) {
		// Request code 0 with FLAG_UPDATE_CURRENT means intents differing only in extras match, so
		// the distinct action strings in bindClickIntents keep the three targets apart while the
		// newest extras, such as cityid, replace older ones; each call also pushes the current
		// views to every instance of cls at once.
		ComponentName componentName = new ComponentName(context, cls);
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		remoteView.setOnClickPendingIntent(layoutid, PendingIntent.getActivity(context, 0, action, PendingIntent.FLAG_UPDATE_CURRENT));
		widgetManager.updateAppWidget(componentName, remoteView);
	}

	/**
	 * 设置发送intent动作
	 */
	public static void setBroadcastClick(Context context, Class<?> cls, String action, RemoteViews remoteView, int layoutid) {
		// Explicit component plus package sends the click to this class's onReceive; the two
		// action strings keep the two PendingIntents, both with request code 0, separate.
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(context, cls));
		intent.setAction(action);
		intent.setPackage(context.getPackageName());
		remoteView.setOnClickPendingIntent(layoutid, PendingIntent.getBroadcast(context, 0, intent, 0));
	}

	/**
	 * 加载天气数据
	 */
	public final void loadWeatherData(final Context content) {
		// Both callbacks redraw every instance, and a failure toast appears on failure or when
		// nothing was updated; updateViews reloads the default city from storage, so a report
		// passed to setDefaultCity is replaced on that redraw.
		RefreshWeatherTask task = new RefreshWeatherTask(content, new RefreshWeatherTask.RefreshCallback() {
			@Override
			public void onSuccess(Boolean updated, WeatherReport cityWeather) {
				if (updated) {
					setDefaultCity(cityWeather);
				} else {
					Toast.makeText(content, content.getResources().getString(R.string.toast_open_weather_fail), Toast.LENGTH_LONG).show();
				}
				updateAllWidgets(content);
			}

			@Override
			public void onFailure() {
				updateAllWidgets(content);
				Toast.makeText(content, content.getResources().getString(R.string.toast_open_weather_fail), Toast.LENGTH_LONG).show();
			}
		});
		task.execute();
	}

	public final void bindClickIntents(RemoteViews views, Context context) {
		// The same add-city intent is bound to the default panel's prompt and the second panel's
		// prompt.
		Intent someIntent = new Intent(context, MainActivity.class);
		someIntent.setAction("widget.add.city");
		someIntent.putExtra("widget_add_city", true);
		someIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		setActivityClick(context, WeatherTwoCityWidget4x2.class, someIntent, views,
				R.id.widget_add);
		setActivityClick(context, WeatherTwoCityWidget4x2.class, someIntent, views,
				R.id.add_city_line);

		// Opens the app on the default city; cityid is left out when no default city exists.
		someIntent = new Intent(context, MainActivity.class);
		someIntent.setAction("widget.main");
		someIntent.putExtra("from_widget_in", true);
		if (defaultCity != null) {
			someIntent.putExtra("cityid", defaultCity.getCityId());
		}
		someIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		setActivityClick(context, WeatherTwoCityWidget4x2.class, someIntent, views,
				R.id.clock);
		setActivityClick(context, WeatherTwoCityWidget4x2.class, someIntent, views,
				R.id.addr_weather);
		// Bound only when fillWeatherViews found a second city during this render, which does not
		// happen on a loading render.
		if (twoCity != null) {
			someIntent = new Intent(context, MainActivity.class);
			someIntent.setAction("widget.two.city.main");
			someIntent.putExtra("from_widget_in", true);
			someIntent.putExtra("cityid", twoCity.getCityId());
			someIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			setActivityClick(context, WeatherTwoCityWidget4x2.class, someIntent, views,
					R.id.add_city_tip_1);
			setActivityClick(context, WeatherTwoCityWidget4x2.class, someIntent, views,
					R.id.city_temp);
		}
		// onReceive turns this broadcast into a loading render followed by refreshData.
		setBroadcastClick(
				context,
				WeatherTwoCityWidget4x2.class,
				"com.telsatec.compass.widget.WeatherTwoCityWidget4x2.refresh",
				views, R.id.progressBar);
		// onReceive turns this broadcast into a switch to the next saved city and a redraw.
		setBroadcastClick(
				context,
				WeatherTwoCityWidget4x2.class,
				"com.telsatec.compass.WeatherTwoCityWidget4x2.update.two.city", views,
				R.id.add_city_tip_2);
	}

	/**
	 * 显示"正在更新天气"图标
	 */
	public final void showLoading(RemoteViews views, Context content) {
		// Replaces the refresh slot's content with the loading layout and a font-colored sync
		// icon, then starts refreshData; background, colors and weather fields are not applied in
		// this pass.
		RemoteViews rViews = new RemoteViews(content.getPackageName(),
				R.layout.appwidget_4x2_province_item_loadingbar);
		views.removeAllViews(R.id.progressBar);
		Bitmap bitmap = new SoftReference<>(BitmapFactory.decodeResource(content.getResources(), R.drawable.ic_sync_black_16px)).get();
		rViews.setImageViewBitmap(R.id.img_sync, BitmapTinter.tint(bitmap, Color.parseColor(fontColor)));
		views.addView(R.id.progressBar, rViews);
		// refreshData may call updateAllWidgets before this render is published; refreshPending is
		// already false, so that nested pass renders normally instead of showing loading again.
		refreshData(content);
	}

	public void applyTextColors(RemoteViews views) {
		// Default panel text and its forecast columns 1 to 3 first, then the same views of the
		// second panel with suffix 1 and columns 4 to 6.
		views.setTextColor(R.id.currentTemp, Color.parseColor(fontColor));
		views.setTextColor(R.id.city_name, Color.parseColor(fontColor));
		views.setTextColor(R.id.current_Condition, Color.parseColor(fontColor));
		views.setTextColor(R.id.city, Color.parseColor(fontColor));


		views.setTextColor(R.id.day_temp_c2, Color.parseColor(fontColor));
		views.setTextColor(R.id.day_time_1, Color.parseColor(fontColor));
		views.setTextColor(R.id.day_temp_c3, Color.parseColor(fontColor));
		views.setTextColor(R.id.day_time_2, Color.parseColor(fontColor));
		views.setTextColor(R.id.day_temp_c1, Color.parseColor(fontColor));
		views.setTextColor(R.id.temp_text, Color.parseColor(fontColor));
		views.setTextColor(R.id.day_condition_1, Color.parseColor(fontColor));
		views.setTextColor(R.id.day_condition_2, Color.parseColor(fontColor));



		views.setTextColor(R.id.currentTemp1, Color.parseColor(fontColor));
		views.setTextColor(R.id.city_name1, Color.parseColor(fontColor));
		views.setTextColor(R.id.current_Condition1, Color.parseColor(fontColor));
		views.setTextColor(R.id.add_city, Color.parseColor(fontColor));


		views.setTextColor(R.id.day_temp_c5, Color.parseColor(fontColor));
		views.setTextColor(R.id.day_time_4, Color.parseColor(fontColor));
		views.setTextColor(R.id.day_temp_c6, Color.parseColor(fontColor));
		views.setTextColor(R.id.day_time_5, Color.parseColor(fontColor));
		views.setTextColor(R.id.day_temp_c4, Color.parseColor(fontColor));
		views.setTextColor(R.id.temp_text1, Color.parseColor(fontColor));
		views.setTextColor(R.id.day_condition_4, Color.parseColor(fontColor));
		views.setTextColor(R.id.day_condition_5, Color.parseColor(fontColor));

		// Prefixes alpha 3f to the hex, so "#ffffff" becomes "#3fffffff", about 25 percent
		// opacity; an eight-digit input gives ten digits and makes Color.parseColor throw
		// IllegalArgumentException.
		String transparentFontColor = "#3f" + fontColor.replace("#", "");
		views.setInt(R.id.divide_title_1, "setBackgroundColor", Color.parseColor(transparentFontColor));
		views.setInt(R.id.line1, "setBackgroundColor", Color.parseColor(transparentFontColor));
		views.setInt(R.id.divide_title_2, "setBackgroundColor", Color.parseColor(transparentFontColor));

		// One tinted bitmap is shared by both panels' drop icons.
		Bitmap bitmap = BitmapTinter.tint(new SoftReference<>(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.horizon_home_drop)).get(), Color.parseColor(fontColor));
		views.setImageViewBitmap(R.id.temp_img, bitmap);
		views.setImageViewBitmap(R.id.temp_img1, bitmap);
		views.setImageViewBitmap(R.id.img_location_temp, BitmapTinter.tint(new SoftReference<>(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_home_location)).get(), Color.parseColor(fontColor)));
	}



	public final RemoteViews buildViews(Context context) {
		// Stored first because fillWeatherViews and applyTextColors read mContext.
		mContext = context;
		if (widgetStore == null) {
			widgetStore = new WidgetPreferences(context);
		}
		if (weatherStore == null) {
			weatherStore = new WeatherPreferences(context);
		}
		// Read before updateViews since every tint and text color depends on it.
		fontColor = widgetStore.getWidgetFontTextColor();
		RemoteViews appWidgetView = new RemoteViews(context.getPackageName(), R.layout.appwidget_4x4_visify_iphone_city);
		// Must precede bindClickIntents, which reads defaultCity and twoCity as set during this
		// call.
		updateViews(appWidgetView, context);
		bindClickIntents(appWidgetView, context);
		return appWidgetView;
	}

	public void updateWidget(Context context, AppWidgetManager appWidgetManager,
							 int appWidgetId) {
		RemoteViews views = buildViews(context);
		if (appWidgetManager != null && views != null) {
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}

	public final void refreshData(Context context) {
		// Without a default city there is nothing to fetch, so all instances are just redrawn.
		if (defaultCity == null) {
			updateAllWidgets(context);
			return;
		}

		// Located cities first obtain a fresh position and WidgetHandler loads weather once it
		// arrives; fixed cities load weather at once.
		if (defaultCity.getIsLocation()) {
			mHandler = new WidgetHandler(context);
			CityLocator locator = new CityLocator(
					context, mHandler);
			locator.startLocation(context);
		} else {
			loadWeatherData(context);
		}
	}

	/**
	 * Continues refreshData after CityLocator reports; as an inner class it calls the enclosing
	 * widget's loadWeatherData, and the context is held weakly so a collected context makes it
	 * drop the message.
	 */
	public class WidgetHandler extends Handler {
		public WeakReference<Context> mContext;

		public WidgetHandler(Context context) {
			mContext = new WeakReference<>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mContext.get() != null) {
				// Message 3 only records the city id and message 1 also stores a new located city
				// stamped with the current time; any other code records nothing, and every message
				// with a live context then reloads weather.
				if (msg.what == 3) {
					cityId = msg.getData().getString("cityid");

				} else if (msg.what == 1) {// 新位置刷新
					String cityName = msg.getData().getString("city");
					cityId = msg.getData().getString("cityid");
					WeatherReport city = new WeatherReport();
					city.setCityName(cityName);
					city.setCityId(cityId);
					city.setCurrentDateTime(System.currentTimeMillis());
					city.setIsLocation(true);
					WeatherStorage.addLocationCity(mContext.get(), city);
				}
				loadWeatherData(mContext.get());
			}
		}
	}

	public final void updateViews(RemoteViews views, Context context) {
		// Reloaded on every render, overriding anything set through setDefaultCity.
		defaultCity = WeatherStorage.getDefaultCity(context);
		// The flag is cleared before showLoading so a nested redraw from refreshData renders
		// normally.
		if (refreshPending) {
			this.refreshPending = false;
			showLoading(views, context);
			return;
		}
		if (!refreshPending) {
			applyBackground(views, context);
			fillWeatherViews(views, context);

			// The normal slot content is the plain sync item, tinted with the font color,
			// replacing any loading item left in the slot.
			RemoteViews rViews = new RemoteViews(context.getPackageName(),
					R.layout.appwidget_4x2_province_item);

			views.removeAllViews(R.id.progressBar);
			Bitmap bitmap = new SoftReference<>(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_sync_black_16px)).get();
			rViews.setImageViewBitmap(R.id.img_sync, BitmapTinter.tint(bitmap, Color.parseColor(fontColor)));
			views.addView(R.id.progressBar, rViews);
		}
	}

	/**
	 * more city widget update
	 **/
	public boolean updateAllWidgets(Context context) {
		// Returns true only when at least one instance exists. Any exception while building views,
		// such as a parse failure, is logged and gives false.
		if (context == null) return false;
		try {
			boolean result = false;
			// Resolves to this class only while the package name is "com.telsatec.compass".
			ComponentName componentName = new ComponentName(context,
					context.getPackageName() + ".widget.WeatherTwoCityWidget4x2");
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			if (appWidgetManager == null) return false;
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
			if (appWidgetIds == null) return false;
			int n = appWidgetIds.length;
			// Each instance gets its own buildViews, so a pending refresh is consumed by the first
			// of them and only that one shows loading and starts refreshData.
			for (int i : appWidgetIds) {
				updateWidget(context, appWidgetManager, i);
			}
			if (n > 0) {
				result = true;
			}
			return result;
		} catch (Exception e) {
			Log.e("WeatherTwoCityWidget4x2", "updateAllWidgets failed", e);
			return false;
		}
	}
}
