/*
 * Renders a 4x3 home-screen widget that shows today's date and subtitle, a schedule list supplied
 * by a RemoteViews service, the chosen city's weather and a themed background. onUpdate, onReceive
 * and the delayed handler all end in updateWidget, which calls buildViews; that fills the layout
 * through populateViews and then attaches click targets through bindClickIntents. The steps share
 * state held in instance fields, so their order matters. textColor is loaded before any tinting,
 * and updateCityInfo sets currentCity before applyBackground and bindClickIntents read it. A
 * refresh broadcast shows a loading icon first, and a background thread then rebuilds every
 * instance normally about four seconds later.
 */
package com.telsatec.compass.widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.telsatec.compass.AllEdit;
import com.telsatec.compass.MainActivity;
import com.telsatec.compass.R;
import com.telsatec.compass.WidgetActivity;
import com.telsatec.compass.citypicker.WeatherAddCity;

import almanac.LunarCalendar;

import app.schedule.AgendaBuilder;
import app.schedule.WidgetUtils;

import app.util.AppUtils;
import app.util.BitmapTinter;
import app.util.BitmapUtils;
import app.util.StringUtils;
import app.util.WeatherTextHelper;

import app.weather.DateUtils;
import app.weather.WeatherCodes;
import app.weather.WeatherInfo;
import app.weather.WeatherReport;
import weather.WeatherStorage;

import java.lang.ref.SoftReference;
import java.util.Calendar;
import java.util.List;

import settings.LocationPreferences;
import settings.WeatherPreferences;
import settings.WidgetPreferences;

/**
 * 4x3 布局
 */
public class WeatherScheduleWidget4x3 extends AppWidgetProvider {

    /**
     * Chosen by updateCityInfo. applyBackground reads it for the weather-image theme, and
     * bindClickIntents reads it to choose between the main screen and the add-city screen. It
     * stays null when no city resolves.
     */
    public WeatherReport currentCity;
    public ComponentName componentName;
    /**
     * Stored by buildViews, onReceive and onUpdate. The handler and several tint calls read it
     * through this.context instead of taking a parameter, so one of those entry points must run
     * first.
     */
    public Context context;


    /**
     * Shared by every instance. loadSchedules creates it lazily, but updateScheduleVisibility
     * replaces it with a new loader on every normal build.
     */
    public static AgendaBuilder scheduleLoader;
    public static boolean includeHidden;

    public String currentCityId = "";
    public String defaultCityId = "";
    /**
     * Set by onReceive only for the refresh action. populateViews consumes it and resets it, so
     * exactly one build shows the loading state.
     */
    public boolean refreshRequested = false;
    /**
     * Comma-separated ids read from the "cids" preference on each build and passed to the schedule
     * filter. onEnabled seeds this preference when it is blank.
     */
    public String cityIds;


    /**
     * Copied from themeSettings in applyBackground. 2 selects a weather image, 0 black, 1 white
     * and 3 the user colour; any other value clears the background.
     */
    public int themeMode = 0;
    /**
     * Hex colour used for every text view and tinted icon. buildViews overwrites it on each build,
     * and Color.parseColor throws IllegalArgumentException if the stored string is malformed.
     */
    public String textColor = "#ffffff";
    public WidgetPreferences themeSettings;

    @SuppressLint("NewApi")
    public void updateWidget(Context context,
                             AppWidgetManager appWidgetManager, int appWidgetId) {

        // updateAppWidget with a ComponentName applies these views to every instance of this
        // provider. Only the list-data notification below is limited to appWidgetId.
        componentName = new ComponentName(context,
                WeatherScheduleWidget4x3.class);


        RemoteViews views = buildViews(context, appWidgetId);
        appWidgetManager.updateAppWidget(componentName, views);

        // 当刷新时通知绑定ListView数据到RemoteViews
        AppWidgetManager mAppWidgetManager = AppWidgetManager
                .getInstance(context);

        // Makes the list service reload its rows, so edited schedules appear even when the layout
        // itself is unchanged.
        mAppWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId,
                R.id.list_widget);

    }

    /**
     * Preferences and the text colour must be loaded before populateViews, because every tint and
     * text colour below parses textColor.
     */
    public final RemoteViews buildViews(Context context, int appWidgetId) {

        this.context = context;
        if (themeSettings == null) {
            themeSettings = new WidgetPreferences(context);
        }
        textColor = themeSettings.getWidgetFontTextColor();
        final RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.appwidget_schedule_4x3);

        populateViews(views, context, appWidgetId);

        bindClickIntents(views, context);

        return views;
    }

    public final void populateViews(RemoteViews views, Context context, int appWidgetId) {

        // Preferences are reopened on every build, so edits to "cids" made elsewhere take effect
        // on the next update.
        SharedPreferences widgetSettings = context.getSharedPreferences(
                "widgetScheduleWeather4x3", 0);
        widgetSettings.getInt("selectedPosition", 0);
        cityIds = widgetSettings.getString("cids", "");

        // In the refresh branch only the loading indicator is replaced. Date, list, weather and
        // colours keep whatever the launcher last displayed until the delayed rebuild arrives.
        if (refreshRequested) {
            refreshRequested = false;
            showLoading(views, context);

        } else if (!refreshRequested) {
            updateScheduleVisibility(views, context);
            Calendar todayCals = Calendar.getInstance();
            LunarCalendar lc = new LunarCalendar(todayCals);
            // Calendar.MONTH is zero-based, hence the +1. For example, March 5 gives MONTH 2 and
            // DATE 5, so the values 3 and 5 are padded and joined with a dash.
            views.setTextViewText(R.id.dateTV, DateUtils.padTwoDigits(todayCals.get(Calendar.MONTH) + 1)
                    + "-" + DateUtils.padTwoDigits(todayCals.get(Calendar.DATE)));
            views.setTextViewText(R.id.weekdayTV,
                    WidgetUtils.getWeekdayName(context, todayCals));
            views.setTextViewText(R.id.bottomTV,
                    WidgetUtils.buildSubtitle(context, todayCals, lc));
            bindListAdapter(views, context, appWidgetId);
            // Must run before applyBackground and before bindClickIntents in buildViews, because
            // both read the currentCity it sets.
            updateCityInfo(views, context);
            applyHeaderImage(views);

            applyBackground(views, context);
            applyTextColors(views);
            RemoteViews view = new RemoteViews(context.getPackageName(),
                    R.layout.widget_loding_top2);
            // Clearing the container before addView keeps repeated builds from stacking one
            // refresh icon per update.
            views.removeAllViews(R.id.scharge_updata2point3x2);
            view.setImageViewBitmap(
                    R.id.loadingImage,
                    BitmapTinter.tint(((SoftReference<Bitmap>) new SoftReference(
                                    BitmapFactory.decodeResource(context.getResources(), R.drawable.shuaxin))).get(),
                            Color.parseColor(textColor)));
            views.addView(R.id.scharge_updata2point3x2, view);
            views.setImageViewBitmap(R.id.leftArrowWeather,
                    BitmapTinter.tint(((SoftReference<Bitmap>) new SoftReference(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.right_in))).get(),
                            Color.parseColor(textColor)));
        }
    }

    /**
     * Reuses the shared loader, creating it only on first use, and applies the same filter
     * arguments as updateScheduleVisibility.
     */
    public static List<AgendaBuilder.AgendaItem> loadSchedules(Context context, String cids) {
        if (scheduleLoader == null) {
            scheduleLoader = new AgendaBuilder();
        }

        return scheduleLoader.filterItems(context, cids, 2,
                includeHidden);
    }

    /**
     * Swaps between the empty prompt and the list. A null result and an empty result both show the
     * prompt.
     */
    public final void updateScheduleVisibility(RemoteViews views, Context context) {
        scheduleLoader = new AgendaBuilder();
        List<AgendaBuilder.AgendaItem> agendaItems = scheduleLoader
                .filterItems(context, cityIds, 2,
                        includeHidden);
        if (agendaItems != null && agendaItems.size() > 0) {
            views.setViewVisibility(R.id.empty_items, View.GONE);
            views.setViewVisibility(R.id.list_layout, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.empty_items, View.VISIBLE);
            views.setViewVisibility(R.id.list_layout, View.GONE);
        }
    }

    @SuppressLint("NewApi")
    public final void bindListAdapter(RemoteViews views, Context context, int appWidgetId) {

        // The widget id travels in the service intent so the list factory can tell instances
        // apart.
        Intent serviceIntent = new Intent(context, MyRemoteViewsService.class);
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        views.setRemoteAdapter(R.id.list_widget, serviceIntent);
        views.setScrollPosition(R.id.list_widget, 0);

        // The empty view is registered against content_list, while the adapter above is bound to
        // list_widget.
        views.setEmptyView(R.id.content_list, R.id.empty_view);

        Intent agendaIntent = new Intent(context, WidgetActivity.class);
        agendaIntent.setAction("widget.schedule_id");
        // Each row supplies its own fill-in intent, which is merged into this template.
        // FLAG_UPDATE_CURRENT with request code 1 replaces the extras of any earlier template
        // instead of creating a second PendingIntent.
        PendingIntent agendaPendingIntent = PendingIntent.getActivity(context,
                1, agendaIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setPendingIntentTemplate(R.id.list_widget, agendaPendingIntent);

    }

    public final void bindClickIntents(RemoteViews views, Context context) {

        Intent defaultIntent = new Intent();
        // Opens the editor with a start time taken at build time, so the default time is when the
        // widget was last rebuilt, not when it is tapped.
        Intent addScheduleIntent = new Intent(context,
                AllEdit.class);
        addScheduleIntent.putExtra("widget4x3_add_schedule", true);
        addScheduleIntent.setAction("widget.add.schedule");
        addScheduleIntent.putExtra("starttime", Calendar.getInstance().getTimeInMillis());
        addScheduleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        WidgetUtils.bindActivityClick(context, WeatherScheduleWidget4x3.class,
                addScheduleIntent, views, R.id.empty_items);
        WidgetUtils.bindActivityClick(context, WeatherScheduleWidget4x3.class,
                addScheduleIntent, views, R.id.appwidget4x3_add_schedule_img);
        WidgetUtils.bindActivityClick(context, WeatherScheduleWidget4x3.class,
                AppUtils.getMarketIntent(context), views,
                R.id.top_sign);

        // Taps go to the main screen when a city resolved and to the city picker otherwise. This
        // depends on updateCityInfo having run in the same build.
        Intent weatherIntent = null;
        if (currentCity != null) {
            weatherIntent = new Intent(context, MainActivity.class);
            weatherIntent.putExtra("widget_faxian", true);
        } else {
            weatherIntent = new Intent(context,
                    WeatherAddCity.class);
        }
        weatherIntent.putExtra("scheduleWidget4x3_weather", true);
        weatherIntent.setAction("widget.weather");
        WidgetUtils.bindActivityClick(context, WeatherScheduleWidget4x3.class,
                weatherIntent, views, R.id.schedule_empty_weather);
        // These broadcasts come back to onReceive. Only the refresh action is treated specially;
        // the day arrows and all other actions fall through to an ordinary rebuild.
        WidgetUtils.bindBroadcastClick(context, WeatherScheduleWidget4x3.class,
                "com.telsatec.compass.WeatherScheduleWidget4x3.UPDATE_WIDGET_UP_DAY",
                views, R.id.leftArrowWeek);
        WidgetUtils.bindBroadcastClick(context, WeatherScheduleWidget4x3.class,
                "com.telsatec.compass.WeatherScheduleWidget4x3.UPDATE_WIDGET_DOWN_DAY",
                views, R.id.rightArrowWeek);
        WidgetUtils.bindBroadcastClick(context, WeatherScheduleWidget4x3.class,
                "com.telsatec.compass.WeatherScheduleWidget4x3.refresh",
                views, R.id.scharge_updata2point3x2);
    }

    public final void showLoading(final RemoteViews views, final Context context) {

        final RemoteViews view = new RemoteViews(context.getPackageName(),
                R.layout.widget_loding_top);
        // Same container swap as the normal branch, but it uses the widget_loding_top layout so
        // the loading state looks different.
        views.removeAllViews(R.id.scharge_updata2point3x2);
        view.setImageViewBitmap(
                R.id.loadingImage,
                BitmapTinter.tint(((SoftReference<Bitmap>) new SoftReference(
                                BitmapFactory.decodeResource(context.getResources(), R.drawable.shuaxin))).get(),
                        Color.parseColor(textColor)));
        views.addView(R.id.scharge_updata2point3x2, view);

        // The worker sleeps 4000 ms and then sends a message with what 1. The handler answers by
        // rebuilding all instances through the normal branch, because refreshRequested was already
        // cleared.
        new Thread(new Runnable() {
            @Override
            public void run() {

                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                try {
                    Thread.sleep(1000 * 4);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message message = new Message();
                message.what = 1;
                message.obj = views;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Chooses the city to show. If a default weather id is stored, that city is looked up.
     * Otherwise the located city is used, unless its id is blank or "0", in which case the first
     * stored city is used. Each lookup falls back to the first stored city when the id is not
     * found.
     */
    public final void updateCityInfo(RemoteViews views, Context context) {
        String currentCityName = context.getResources().getString(
                R.string.weidingwei);

        List<WeatherReport> cityWeatherList = WeatherStorage
                .getAllCities(context);

        if (cityWeatherList != null && cityWeatherList.size() != 0) {
            WeatherPreferences sharedPref = new WeatherPreferences(context);
            currentCityId = sharedPref.getDefaultWeather();

            LocationPreferences locPref = new LocationPreferences(context);
            defaultCityId = locPref.getCityId();

            if (StringUtils.isBlank(currentCityId)) {
                // The heart icon is shown only when the located city's id drives the choice. For
                // example, an empty default weather id with a location id of "101" looks up city
                // "101" and shows the icon.
                if (StringUtils.isBlank(defaultCityId) || defaultCityId.equals("0")) {
                    if (null != cityWeatherList && cityWeatherList.size() > 0) {
                        currentCity = cityWeatherList.get(0);
                    }

                    views.setViewVisibility(R.id.defaultcity_icon, View.GONE);
                } else {
                    currentCity = WeatherStorage.getLocationCityById(
                            context, defaultCityId);
                    if (currentCity == null) {
                        if (cityWeatherList != null && cityWeatherList.size() > 0) {
                            currentCity = cityWeatherList.get(0);
                        }
                    }
                    views.setViewVisibility(R.id.defaultcity_icon, View.VISIBLE);
                    views.setImageViewBitmap(R.id.defaultcity_icon, BitmapTinter.tint(
                            ((SoftReference<Bitmap>) new SoftReference(
                                    BitmapFactory.decodeResource(
                                            this.context.getResources(),
                                            R.drawable.widget_aixin))).get(),
                            Color.parseColor(textColor)));
                }
            } else {
                currentCity = WeatherStorage.getLocationCityById(context,
                        currentCityId);
                if (currentCity == null) {
                    if (cityWeatherList != null && cityWeatherList.size() > 0) {
                        currentCity = cityWeatherList.get(0);
                    }
                }
                views.setViewVisibility(R.id.defaultcity_icon, View.GONE);
            }
            if (currentCity != null) {
                if (!StringUtils.isBlank(currentCity.getCityName())) {
                    // For a located city the name comes from the location preferences, not from
                    // the stored report.
                    if (currentCity.getIsLocation()) {
                        views.setTextViewText(R.id.city_name2point3x2,
                                locPref.getCityCn());
                    } else {
                        views.setTextViewText(R.id.city_name2point3x2,
                                currentCity.getCityName());
                    }
                    WeatherInfo currentCon = currentCity
                            .getCurrentConditions();
                    if (currentCon != null) {
                        views.setViewVisibility(R.id.weather_wendu2point3x2,
                                View.VISIBLE);
                        views.setViewVisibility(R.id.weather_layout2point3x2,
                                View.VISIBLE);
                        // The temperature is shown as the value followed by the unit string
                        // resource. For example, a temp of "23" is shown as 23 plus that unit
                        // text.
                        views.setTextViewText(
                                R.id.weather_wendu2point3x2,
                                currentCon.getTemp()
                                        + context.getResources().getString(
                                        R.string.du));
                        views.setTextViewText(R.id.weather_weizhi2point3x2,
                                currentCon.getWeather());

                        // Integer.parseInt throws NumberFormatException if the icon code is not
                        // numeric. An empty code leaves the icon as it is.
                        if (!StringUtils.isBlank(currentCon.getIcon())) {
                            views.setInt(
                                    R.id.weather_imgIcon2point3x2,
                                    "setBackgroundResource",
                                    WeatherCodes.getIconResource(Integer
                                            .parseInt(currentCon.getIcon())));
                        }
                        views.setViewVisibility(R.id.weather_imgIcon2point3x2,
                                View.VISIBLE);
                    }
                }
            }
        } else {
            // With no stored cities, a prompt text is shown and currentCity is not touched here.
            views.setTextViewText(R.id.weathertext_widget2point3x2,
                    "添加城市");
        }
    }

    public final void applyHeaderImage(RemoteViews views) {
        // Reuses the same refresh drawable as the loading indicator, tinted to the text colour.
        views.setImageViewBitmap(R.id.scharge_b2point3x2,
                BitmapTinter.tint(((SoftReference<Bitmap>) new SoftReference(
                                BitmapFactory.decodeResource(this.context.getResources(), R.drawable.shuaxin))).get(),
                        Color.parseColor(textColor)));
    }

    @SuppressLint("WrongConstant")
    public final void applyBackground(RemoteViews views, Context context) {
        this.themeMode = themeSettings.getWidgetBg();
        int widgetBgAlpha = themeSettings.getWidgetBgAlpha();
        // The preference is a percentage turned into an 8-bit alpha. For example, 50 gives 255*50
        // = 12750, which divided by 100.0f is 127.5 and truncates to 127.
        int alpha = (int) (255 * widgetBgAlpha / 100.0f);
        if (this.themeMode == 2) {
            if (this.currentCity != null && this.currentCity.getCurrentConditions() != null
                    && !StringUtils.isBlank(this.currentCity.getCurrentConditions().getIcon())) {
                boolean activeTodayWindow = WeatherTextHelper.isActiveTodayWindow(this.currentCity);
                views.setInt(R.id.bg, "setBackgroundResource", WeatherTextHelper.getWeatherIconRes(context, this.currentCity.getCurrentConditions().getIcon(), activeTodayWindow));
            } else {
                views.setInt(R.id.bg, "setBackgroundResource", R.drawable.slices_glass);
            }
        } else if (themeMode == 0 || themeMode == 1 || themeMode == 3) {
            GradientDrawable drawable = new GradientDrawable();// 新建一个GradientDrawable
            drawable.setShape(GradientDrawable.RECTANGLE);// 创建的是矩形框
            drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);// 梯度
            drawable.setCornerRadius(20f);
            // The size is 190 dp converted to pixels. At density 2.0 this gives a 380 by 380
            // bitmap before its corners are rounded.
            drawable.setSize((int) (190f * AppUtils.getDensity(context)),
                    (int) (190f * AppUtils.getDensity(context)));
            int widgetBgColor = themeSettings
                    .getWidgetBgColor();
            // Modes 0 and 1 replace the user colour with black or white. Mode 3 keeps the user
            // colour, and all three apply the alpha computed above.
            int mode = this.themeMode;
            if (mode == 0) {
                widgetBgColor = Color.BLACK;
            } else if (mode == 1) {
                widgetBgColor = Color.WHITE;
            }
            drawable.setColor(
                    Color.argb(alpha, Color.red(widgetBgColor), Color.green(widgetBgColor), Color.blue(widgetBgColor)));
            Bitmap bmpBg = BitmapUtils.drawableToBitmap(drawable);
            bmpBg = BitmapUtils.roundCorners(bmpBg, 20f);
            views.setImageViewBitmap(R.id.bg, bmpBg);
        } else {
            // Resource 0 clears the background image.
            views.setImageViewResource(R.id.bg, 0);
        }
    }

    public final void applyTextColors(RemoteViews views) {
        // Each call reparses textColor, so a malformed value fails at the first view.
        views.setTextColor(R.id.weather_wendu2point3x2, Color.parseColor(textColor));
        views.setTextColor(R.id.city_name2point3x2, Color.parseColor(textColor));
        views.setTextColor(R.id.weather_weizhi2point3x2, Color.parseColor(textColor));

        views.setTextColor(R.id.dateTV, Color.parseColor(textColor));
        views.setTextColor(R.id.weekdayTV, Color.parseColor(textColor));
        views.setTextColor(R.id.bottomTV, Color.parseColor(textColor));
        views.setTextColor(R.id.appwidget4x3_add_schedule_text, Color.parseColor(textColor));
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {

    }

    /**
     * Messages with what 1 rebuild all instances using the context field last stored. Any other
     * message only reaches the default handling.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                updateAllWidgets(context);
            }
            super.handleMessage(msg);
            // The handler is the provider's, on the main looper, whose loop is already running: a
            // nested Looper.loop there would never return.
            if (Looper.myLooper() != null && Looper.myLooper() != Looper.getMainLooper()) {
                Looper.loop();
            }
        }
    };

    /**
     * Returns true only when at least one instance exists and was updated. A null context, a
     * missing manager, a null id array or any exception returns false; exceptions are also logged.
     */
    public boolean updateAllWidgets(Context context) {
        if (context == null) {
            return false;
        }
        int[] ids = null;
        try {
            ComponentName componentName = new ComponentName(context,
                    WeatherScheduleWidget4x3.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager == null) {
                return false;
            }
            ids = appWidgetManager.getAppWidgetIds(componentName);
            if (ids == null) {
                return false;
            }
            // Each updateWidget call pushes views to all instances by component and then notifies
            // that instance's list.
            for (int appWidgetId : ids) {
                updateWidget(context, appWidgetManager, appWidgetId);
            }
            return ids.length > 0;
        } catch (Exception e) {
            Log.e("WeatherScheduleWidget4x3", "updateAllWidgets failed", e);
            return false;
        }
    }

    @Override
    public void onDisabled(Context context) {
        // Runs when the last instance is removed and wipes the widget's preferences, so the next
        // onEnabled seeds the defaults again.
        context.getSharedPreferences("widgetScheduleWeather4x3",
                Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Override
    public void onEnabled(Context context) {
        SharedPreferences widgetSettings = context.getSharedPreferences(
                "widgetScheduleWeather4x3", Context.MODE_PRIVATE);
        // Defaults are written only when no city ids are stored, so existing settings survive
        // re-enabling.
        if (StringUtils.isBlank(widgetSettings.getString("cids", ""))) {
            SharedPreferences.Editor ed = widgetSettings.edit();
            ed.putInt("selectedPosition", 0);
            ed.putBoolean("runBackground", true);
            ed.putBoolean("isFrist", true);
            ed.putString("cids", "1,2,22,");

            ed.commit();
        }
        // Turns on the app's widget receiver component without killing the app process.
        ComponentName provider = new ComponentName("com.telsatec.compass",
                "com.telsatec.compass.receiver.WidgetReceiver");
        context.getPackageManager().setComponentEnabledSetting(provider,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The context is stored before the rebuild because the handler and the tint code read the
        // field.
        this.context = context;

        // Any action other than refresh clears the flag, so a later ordinary broadcast shows full
        // content again.
        if (intent.getAction().equals("com.telsatec.compass.WeatherScheduleWidget4x3.refresh")) {
            refreshRequested = true;
        } else {
            refreshRequested = false;
        }
        // Every received broadcast triggers a rebuild here, and super.onReceive then dispatches
        // standard widget actions to onUpdate and the other callbacks.
        updateAllWidgets(context);
        super.onReceive(context, intent);
    }

    @Override
    @SuppressLint("NewApi")
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        this.context = context;

        // Only the first id is passed. The views still reach every instance because updateWidget
        // pushes by component, but only that first id's list is told to reload. The array must not
        // be empty.
        updateWidget(context, appWidgetManager, appWidgetIds[0]);
    }
}
