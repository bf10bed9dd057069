/*
 * Drives a 4x2 home-screen widget that shows the clock, date with lunar day, current weather and
 * today's range, and can speak a weather summary aloud. Each redraw goes through buildViews: it
 * loads preferences and text color, then updateViews either shows a loading state and starts a
 * refresh, or draws weather, time, background and colors, and finally bindClickActions attaches
 * the tap targets. Taps send this class a refresh or a voice broadcast, which onReceive turns into
 * the refreshing flag or a call to playVoiceBroadcast. A refresh ends in fetchWeather, either
 * directly or after WidgetMessageHandler gets a location result, and that calls updateAllWidgets
 * to rebuild every instance. The instance fields weather, refreshing, textColor, pref and
 * appContext carry state between these steps, so buildViews must run before the methods that read
 * them.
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
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.telsatec.compass.R;

import com.telsatec.compass.MainActivity;

import app.schedule.WidgetUtils;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import settings.WidgetPreferences;

import almanac.LunarCalendar;

import app.util.AppUtils;
import app.util.BitmapUtils;
import app.util.BitmapTinter;
import app.util.DateUtil;
import app.util.StringUtils;
import app.util.AlarmClockLocator;
import app.util.TtsSpeaker;
import app.util.WeatherTextHelper;
import app.util.CityNameResolver;

import app.weather.CityLocator;
import app.weather.DateUtils;
import app.weather.WeatherInfo;
import app.weather.DailyWeather;
import app.weather.WeatherCodes;
import app.weather.WeatherReport;
import app.weather.WeatherUpdateTask;
import weather.WeatherStorage;

/**
 * 4*2宽度桌面插件,实时更新天气,点击更新天气
 */
public class WeatherCurrClockWidget4x2 extends AppWidgetProvider {
    /**
     * Replaced with a fresh WidgetPreferences in both buildViews and updateBackground, so each
     * redraw reads the stored settings again.
     */
    public WidgetPreferences pref;//桌面插件属性记录
    /**
     * Reloaded from WeatherStorage at the start of every updateViews, assigned by fetchWeather on
     * success, and read by bindClickActions for the cityid extra; buildViews calls updateViews
     * first, so that extra comes from the freshly loaded report.
     */
    public WeatherReport weather = null;
    /**
     * Set only by the refresh action in onReceive and consumed by updateViews, which resets it to
     * false before showing the loading state, so a single tap produces a single loading pass.
     */
    public boolean refreshing = false;
    /**
     * Written by WidgetMessageHandler from the located or exact city id; static, so it is shared
     * by every instance of this class in the process.
     */
    public static String cityId;   //定位结束返回的城市ID
    public WidgetMessageHandler handler;
    /**
     * Background mode read from preferences: 2 uses a weather image, 0 black, 1 white, 3 the
     * stored color, and any other value clears the background.
     */
    public int skin = 2;
    /**
     * textColor defaults to white but is overwritten from preferences in buildViews; every tint
     * and setTextColor passes it to Color.parseColor, which throws IllegalArgumentException if the
     * string cannot be parsed.
     */
    public String clockApp = "", textColor = "#ffffff", timeApp = "";
    /**
     * Set by onUpdate and buildViews; updateBackground and updateWeatherViews decode icons through
     * it, so they depend on buildViews having run first.
     */
    public Context appContext;//广播使用的context
    public TtsSpeaker voiceBroadcast;
    /**
     * Set for the voice action so onReceive skips the redraw of all widgets that would otherwise
     * follow.
     */
    public boolean voicePlaying = false;//判断语音播放是否正在播放

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // One RemoteViews is built and pushed to all ids given in this update.
        appContext = context;
        appWidgetManager.updateAppWidget(appWidgetIds, buildViews(context));
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Builds a fresh RemoteViews for one instance; used by updateAllWidgets for each id it finds.
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int id) {
        RemoteViews views = buildViews(context);
        if (appWidgetManager != null && views != null) {
            appWidgetManager.updateAppWidget(id, views);
        }
    }

    /**
     * Reset first so only the voice action in this delivery suppresses the redraw.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        voicePlaying = false;
        String action = intent.getAction();
        // The refresh action only raises the flag here; the updateAllWidgets call below performs
        // the build that shows the loading state and starts the fetch.
        if (action != null && action.equals("com.telsatec.compass.widget.WeatherCurrClockWidget4x2.refresh")) {
            refreshing = true;
        } else if (action != null && action.equals("com.telsatec.compass.widget.WeatherCurrClockWidget4x2.voide")) {
            refreshing = false;
            voicePlaying = true;
            playVoiceBroadcast(context);
        } else {
            // Any other action, including the system update broadcast, clears the flag and redraws
            // normally.
            refreshing = false;
        }
        if (!voicePlaying) {
            updateAllWidgets(context);
        }
        // AppWidgetProvider.onReceive then dispatches the standard widget actions, such as update,
        // to onUpdate, which builds the views once more.
        super.onReceive(context, intent);
    }

    /**
     * Order matters: preferences and textColor must be loaded before updateViews, because every
     * tint reads textColor, and updateViews reloads weather before bindClickActions reads it.
     */
    public final RemoteViews buildViews(Context context) {
        this.appContext = context;
        pref = new WidgetPreferences(context);
        textColor = pref.getWidgetFontTextColor();
        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.widget44);
        // timeApp chooses what the time view launches, and clockApp chooses what the date view
        // launches.
        timeApp = WidgetUtils.getClockPackageName(context);
        clockApp = AppUtils.getPlaceholder(context);
        updateViews(view, context);
        bindClickActions(view, context);
        // 开启服务
        Intent i = new Intent("com.telsatec.compass.action.Restart_Service");
        // An explicit component makes the restart broadcast reach that one receiver class in this
        // package.
        i.setComponent(new ComponentName(context, "com.telsatec.compass.receiver.ServiceReceiver"));
        context.sendBroadcast(i);
        return view;
    }

    /**
     * Time view: the launch intent of timeApp; when that package has no launch intent, the
     * component found by AlarmClockLocator; when timeApp is blank, the SHOW_ALARMS action. Date
     * view: clockApp's launch intent or, when clockApp is blank, the market intent; if clockApp
     * names a package with no launch intent, no click is set on the date.
     */
    public final void bindClickActions(RemoteViews view, Context context) {
        Intent intent = new Intent();
        if (!StringUtils.isBlank(timeApp)) {
            Intent timeIntent = context.getPackageManager().getLaunchIntentForPackage(timeApp);
            if (timeIntent != null) {
                // NEW_TASK is needed because the activity is started from outside any activity;
                // RESET_TASK_IF_NEEDED brings an existing task to its root state.
                timeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                setActivityClick(context, WeatherCurrClockWidget4x2.class, timeIntent, view, R.id.time);
            } else {
                //启动手机自带的
                Intent otherIntent = new Intent();
                otherIntent.setComponent(AlarmClockLocator.findAlarmClockComponent(context));
                setActivityClick(context, WeatherCurrClockWidget4x2.class, otherIntent, view, R.id.time);
            }
        } else {
            setActivityClick(context, WeatherCurrClockWidget4x2.class, new Intent("android.intent.action.SHOW_ALARMS"), view, R.id.time);
        }
        if (!StringUtils.isBlank(clockApp)) {
            Intent clock = context.getPackageManager().getLaunchIntentForPackage(clockApp);
            if (clock != null) {
                clock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                setActivityClick(context, WeatherCurrClockWidget4x2.class, clock, view, R.id.date);
            }
        } else {
            Intent intentPk = AppUtils.getMarketIntent(context);
            setActivityClick(context, WeatherCurrClockWidget4x2.class, intentPk, view, R.id.date);
        }
        // One intent serves five views; because setActivityClick uses request code 0 with
        // FLAG_UPDATE_CURRENT, an intent equal to an earlier one reuses that PendingIntent and has
        // its extras replaced by this build's values.
        Intent intentToMain = new Intent(context, MainActivity.class);
        intentToMain.setAction("widget.main");
        intentToMain.putExtra("from_widget_in", true);
        // from_widget_in is always sent; cityid is added only when a report is loaded.
        if (weather != null) {
            intentToMain.putExtra("cityid", weather.getCityId());
        }
        intentToMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setActivityClick(context, WeatherCurrClockWidget4x2.class, intentToMain, view, R.id.weather_icon);
        setActivityClick(context, WeatherCurrClockWidget4x2.class, intentToMain, view, R.id.progressBar);
        setActivityClick(context, WeatherCurrClockWidget4x2.class, intentToMain, view, R.id.temperatureLayout);
        setActivityClick(context, WeatherCurrClockWidget4x2.class, intentToMain, view, R.id.tip);
        setActivityClick(context, WeatherCurrClockWidget4x2.class, intentToMain, view, R.id.cityLayout);
        // Both the update-time text and the refresh button send the same refresh action to this
        // class, which onReceive handles.
        setBroadcastClick(context, WeatherCurrClockWidget4x2.class, "com.telsatec.compass.widget.WeatherCurrClockWidget4x2.refresh", view, R.id.updateTime);
        setBroadcastClick(context, WeatherCurrClockWidget4x2.class, "com.telsatec.compass.widget.WeatherCurrClockWidget4x2.refresh", view, R.id.refreshBtn);
        // The broadcast icon sends the voice action, which plays speech without redrawing.
        setBroadcastClick(context, WeatherCurrClockWidget4x2.class, "com.telsatec.compass.widget.WeatherCurrClockWidget4x2.voide", view, R.id.iv_broadcast);
    }

    /**
     * 播放语音播报
     */
    public final void playVoiceBroadcast(final Context context) {
        // A fresh provider object holds no report yet, so it falls back to the stored default
        // city; with no city or no current conditions nothing is spoken.
        if (weather == null) {
            weather = WeatherStorage.getDefaultCity(context);
        }
        if (weather != null && weather.getCurrentConditions() != null) {
            WeatherInfo current = weather.getCurrentConditions();
            int pm = 0;
            // A blank value leaves pm at 0; the number is passed to getTemperatureRangeText to
            // produce the phrase spoken after the air-quality label.
            if (!StringUtils.isBlank(current.getValue())) {
                pm = Integer.valueOf(current.getValue());
            }
            String textVoice = "您好， 小云天气为您播报， 今天和明天天气，" + weather.getCityName() + " " +
                    "当前温度" + current.getTemp() + "度， " +
                    "天气" + current.getWeather();//天气当前状况
            //        风向及空气质量
            String aqi = "   " + current.getWindDirect() + "，"
                    + current.getWindPower()
                    + "级， " + "空气质量" + WeatherTextHelper.getTemperatureRangeText(context, pm);//风向及风力  空气指数
            String todayWeather = "，今天天气";
            String tomorrowWeather = "，明天天气";
            // Forecast lines are added only when there are at least two entries; the loop looks
            // for the entries dated today and tomorrow.
            if (weather != null && weather.getForecastConditions() != null && weather.getForecastConditions().size() > 1) {//每日天气预测
                ArrayList<DailyWeather> forecastList = weather.getForecastConditions();
                for (int i = 0; i < forecastList.size(); i++) {
                    DailyWeather dailyWeather = forecastList.get(i);
                    if (dailyWeather != null && !StringUtils.isBlank(dailyWeather.getDate())) {
                        // If parsing fails, date keeps the current time, so that entry is checked
                        // as if it were dated now.
                        Date date = new Date();
                        try {
                            date = DateUtil.standardDateFormat.parse(dailyWeather.getDate());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (date != null) {
                            if (DateUtil.isToday(date)) {
                                String cd = dailyWeather.getConditionDay();
                                String cn = dailyWeather.getConditionNight();
                                String td = dailyWeather.getTempDay();
                                String tn = dailyWeather.getTempNight();
                                // Equal day and night conditions are spoken once; otherwise both
                                // are joined with 转, so "晴" by day and "多云" by night give "晴转多云".
                                todayWeather += cd.equals(cn) ? "" + cd : cd + "转" + cn;//跟白天和夜晚的天气相关
                                // The range goes from night to day temperature and the spread is
                                // day minus night: tempDay "25" and tempNight "18" give
                                // "温度18到25度，昼夜温差7度".
                                todayWeather += " 温度" + tn + "到" + td
                                        + "度，昼夜温差" + (Integer.valueOf(td) - Integer.valueOf(tn)) + "度";//对温差的解释  多少到多少度
                            } else if (DateUtil.isTomorrow(date)) {
                                String cd = dailyWeather.getConditionDay();
                                String cn = dailyWeather.getConditionNight();
                                String td = dailyWeather.getTempDay();
                                String tn = dailyWeather.getTempNight();
                                tomorrowWeather += cd.equals(cn) ? "" + cd : cd + "转" + cn;//跟白天和夜晚的天气相关
                                tomorrowWeather += " 温度" + tn + "到" + td
                                        + "度，昼夜温差" + (Integer.valueOf(td) - Integer.valueOf(tn)) + "度";//对温差的解释  多少到多少度
                                // The scan stops at tomorrow's entry, so a today entry listed
                                // after it is never reached and today's part stays as the bare
                                // label.
                                break;
                            }
                        }
                    }
                }
            }
            // Final order: greeting with city, current temperature and weather, then wind and air
            // quality, then today's and tomorrow's forecast.
            textVoice += "  " + aqi + "  " + todayWeather + tomorrowWeather;//合并语音播报
            // A new speaker is created only when none is held, so a request made while an earlier
            // speaker still exists starts no new speech.
            if (voiceBroadcast == null) {
                voiceBroadcast = new TtsSpeaker(context, textVoice, new TtsSpeaker.SpeechCallback() {
                    @Override
                    public void onDone() {
                        // Every callback stops, shuts down and clears the speaker, so the next
                        // voice tap builds a new one.
                        if (voiceBroadcast != null) {
                            voiceBroadcast.stop();
                            voiceBroadcast.shutdown();
                            voiceBroadcast = null;
                        }
                    }

                    @Override
                    public void onError() {
                        if (voiceBroadcast != null) {
                            voiceBroadcast.stop();
                            voiceBroadcast.shutdown();
                            voiceBroadcast = null;
                        }
                        // 广播的context不是Activity，通过主线程Handler显示提示
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "语音播报失败", Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    @Override
                    public void onInit(Boolean initOK) {
                        if (voiceBroadcast != null) {
                            voiceBroadcast.stop();
                            voiceBroadcast.shutdown();
                            voiceBroadcast = null;
                        }
                        // Only a failed initialization shows the unsupported-device toast, posted
                        // to the main looper as in onError.
                        if (!initOK) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, "您手机不支持语音播报", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * The weather field is reloaded from storage on every build, so results are shown from
     * WeatherStorage rather than from an earlier assignment.
     */
    public final void updateViews(RemoteViews view, Context context) {
        weather = WeatherStorage.getDefaultCity(context);

        if (refreshing) {//是否正在刷新
            // Clearing the flag before showLoading matters: showLoading may redraw synchronously
            // through refreshData, and that nested build then takes the normal branch instead of
            // looping back into loading.
            refreshing = false;
            showLoading(view, context);
        } else {
            if (!refreshing) {
                updateWeatherViews(view, context);
                updateTime(context, view);
                updateBackground(view, context);
                updateTextColors(view);
                RemoteViews clMark = new RemoteViews(context.getPackageName(), R.layout.widget_clock_layout);
                // The container is emptied before the icon layout is added, so repeated builds do
                // not stack icons in it.
                view.removeAllViews(R.id.refreshBtn);
                // The refresh icon is decoded and tinted with the text color so it matches the
                // labels.
                clMark.setImageViewBitmap(R.id.img, BitmapTinter.tint(new SoftReference<>(BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_refresh)).get(), Color.parseColor(textColor)));
                view.addView(R.id.refreshBtn, clMark);
            }
        }
    }

    /**
     * 统一设置文字颜色
     */
    public final void updateTextColors(RemoteViews view) {
        // Each text view on the widget gets the same parsed color; a text view missing from this
        // list keeps its layout color.
        view.setTextColor(R.id.time, Color.parseColor(textColor));
        view.setTextColor(R.id.date, Color.parseColor(textColor));
        view.setTextColor(R.id.wd_wendu, Color.parseColor(textColor));
        view.setTextColor(R.id.wd_shidu, Color.parseColor(textColor));
        view.setTextColor(R.id.wd_place, Color.parseColor(textColor));
        view.setTextColor(R.id.updateTime, Color.parseColor(textColor));
        view.setTextColor(R.id.weather, Color.parseColor(textColor));
        view.setTextColor(R.id.tip, Color.parseColor(textColor));
        view.setTextColor(R.id.airText, Color.parseColor(textColor));
        view.setTextColor(R.id.max_and_min, Color.parseColor(textColor));
        view.setTextColor(R.id.dataText, Color.parseColor(textColor));
        view.setTextColor(R.id.time_ampm, Color.parseColor(textColor));
    }

    @SuppressLint("WrongConstant")
    public final void updateBackground(RemoteViews view, Context context) {
        pref = new WidgetPreferences(context);
        skin = pref.getWidgetBg();
        // The stored alpha is a percentage scaled to 0..255 and truncated: 60 gives 153, and 33
        // gives 84.15, stored as 84.
        int alpha = (int) ((float) pref.getWidgetBgAlpha() * 255 / 100);
        if (skin == 2) {
            // Skin 2 picks a background matching the current weather icon, with
            // isActiveTodayWindow choosing the variant; without an icon it uses background1.
            if (weather != null && weather.getCurrentConditions() != null && !StringUtils.isBlank(weather.getCurrentConditions().getIcon())) {
                boolean active = WeatherTextHelper.isActiveTodayWindow(weather);
                view.setInt(R.id.layBg, "setBackgroundResource", WeatherTextHelper.getWeatherIconRes(context, weather.getCurrentConditions().getIcon(), active));
            } else {
                view.setInt(R.id.layBg, "setBackgroundResource", R.drawable.background1);
            }
        } else if (skin == 0 || skin == 1 || skin == 3) {
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE); // 设置矩形
            gd.setGradientType(GradientDrawable.RECTANGLE);
            gd.setCornerRadius(20);
            // Width is the screen width in pixels and height is 140dp converted to pixels, so a
            // density of 3 gives 420.
            gd.setSize(AppUtils.getScreenWidth(context), (int) (140 * AppUtils.getDensity(context)));
            int color = pref.getWidgetBgColor();

            // Skins 0 and 1 override the stored color with opaque black or white; skin 3 keeps the
            // stored color. In every case only its RGB is used and the alpha comes from the
            // preference.
            if (skin == 0) {
                color = 0xff000000;
            } else if (skin == 1) {
                color = 0xffffffff;
            }
            gd.setColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
            Bitmap bitmap = BitmapUtils.drawableToBitmap(gd);
            // The bitmap is rounded at radius 20, matching the drawable's corner radius.
            bitmap = BitmapUtils.roundCorners(bitmap, 20);
            view.setImageViewBitmap(R.id.layBg, bitmap);
        } else {
            view.setImageViewResource(R.id.layBg, 0);
        }
//设置语音播报图片 就是带颜色
        view.setImageViewBitmap(R.id.iv_broadcast, BitmapTinter.tint(new SoftReference<>(BitmapFactory.decodeResource(appContext.getResources(), R.drawable.iv_broadcast)).get(), Color.parseColor(textColor)));
    }

    /**
     * 更新天气的数据
     *
     * @param view
     * @param context
     */
    public final void updateWeatherViews(RemoteViews view, Context context) {
        // With no stored city only the progress bar shows and the other views keep their layout
        // defaults; a report with a blank city name leaves the views unchanged by this method.
        if (weather == null) {//默认城市
            view.setViewVisibility(R.id.progressBar, View.VISIBLE);
            view.setViewVisibility(R.id.refreshBtn, View.GONE);
            view.setViewVisibility(R.id.layWeather, View.GONE);
        } else if (weather != null && !StringUtils.isBlank(weather.getCityName())) {
            // Icon 1 is used when there are no current conditions or the icon code is blank.
            int icon = 1;//默认图标
            WeatherInfo info = weather.getCurrentConditions();
            if (info != null) {
                if (pref.getUpdateTimeSwitch()) { // 显示更新时间
                    view.setViewVisibility(R.id.updateTime, View.VISIBLE);
                    // updateTime holds seconds, scaled to milliseconds before formatting; 3600
                    // becomes 3,600,000.
                    view.setTextViewText(R.id.updateTime, "更新" + DateUtils.formatTime(Long.valueOf(info.getUpdateTime()) * 1000, "HH:mm"));
                } else {
                    view.setViewVisibility(R.id.updateTime, View.GONE);
                }
                if (pref.getRainTipSwitch()) {//雨雪提醒
                    view.setViewVisibility(R.id.tip, View.VISIBLE);
                    String tips = info.getTips();
                    // A blank tip, or a tip without any of the three keywords, is shown as is; a
                    // keyword tip is replaced with a fixed no-snow or no-rain line, checking snow
                    // first, and a keyword tip mentioning neither leaves the text unset.
                    if (StringUtils.isBlank(tips) || (!tips.contains("彩云") && !tips.contains("口罩") && !tips.contains("未来两小时"))) {
                        view.setTextViewText(R.id.tip, info.getTips());
                    } else if (info.getTips().contains("雪")) {
                        view.setTextViewText(R.id.tip, "未来两个小时不会下雪，放心出门吧");
                    } else if (info.getTips().contains("雨")) {
                        view.setTextViewText(R.id.tip, "未来两个小时不会下雨，放心出门吧");
                    }
                } else {
                    view.setViewVisibility(R.id.tip, View.GONE);
                }
                view.setTextViewText(R.id.wd_wendu, info.getTemp());
                int iconNum = 1;
                view.setTextViewText(R.id.weather, info.getWeather());
                if (!StringUtils.isBlank(info.getIcon())) {
                    // parseInt throws NumberFormatException on a non-numeric icon code; blank
                    // codes keep 1.
                    iconNum = Integer.parseInt(info.getIcon());
                }
                icon = iconNum;
            }
            view.setInt(R.id.weather_icon, "setBackgroundResource", WeatherCodes.getIconResource(icon));
            // For a located city the displayed name comes from CityNameResolver instead of the
            // report, and a tinted location marker is shown.
            if (weather.getIsLocation()) {//定位
                view.setTextViewText(R.id.wd_place, CityNameResolver.resolveCityName(context));

                view.setViewVisibility(R.id.locImg, View.VISIBLE);
                view.setImageViewBitmap(R.id.locImg, BitmapTinter.tint(new SoftReference<>(BitmapFactory.decodeResource(appContext.getResources(), R.drawable.widget_locate_small)).get(), Color.parseColor(textColor)));
            } else {
                view.setTextViewText(R.id.wd_place, weather.getCityName());
                view.setViewVisibility(R.id.locImg, View.GONE);
            }
            // Cleared first, so it stays empty when no forecast entry is for today.
            view.setTextViewText(R.id.max_and_min, "");
            List<DailyWeather> dailyWeathers = weather.getForecastConditions();
            if (dailyWeathers != null) {
                for (int i = 0; i < dailyWeathers.size(); i++) {
                    // Inside this loop, weather names the forecast entry and hides the field of
                    // the same name.
                    DailyWeather weather = dailyWeathers.get(i);
                    String date = weather.getDate();
                    // Entries whose date is blank or has no '-' are skipped before any parsing.
                    if (StringUtils.isBlank(date) || !date.contains("-")) {
                        continue;
                    }
                    Calendar cal = Calendar.getInstance();
                    try {
                        // On a parse failure cal keeps the current time, so the entry is compared
                        // as if dated today.
                        cal.setTime(DateUtil.dateFormat.parse(date));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    int gap = DateUtil.daysBetween(Calendar.getInstance(), cal);

                    // The first entry for today sets the range as night/day: 18 and 25 give
                    // "18/25℃".
                    if (gap == 0) {
                        String max_and_min = weather.getTempNight() + "/" + weather.getTempDay() + "℃";
                        view.setTextViewText(R.id.max_and_min, max_and_min);
                        break;
                    }
                }
            }
            // The weather layout and refresh button are shown, and the progress bar hidden, only
            // after the data has been written.
            view.setViewVisibility(R.id.layWeather, View.VISIBLE);
            view.setViewVisibility(R.id.refreshBtn, View.VISIBLE);
            view.setViewVisibility(R.id.progressBar, View.GONE);
        }
    }

    /**
     * 更新时间
     *
     * @param content
     * @param view
     */
    public final void updateTime(Context content, RemoteViews view) {
        // Wall-clock time in the default time zone feeds both the time text and the date line.
        long nowTime = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();//获取日期
        cal.setTimeInMillis(nowTime);
        // 获取当前时间
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        String minuteURI = DateUtils.padTwoDigits(minute);
        Settings.System.getString(content.getContentResolver(), Settings.System.TIME_12_24);
        // Only below API 17 does this method write R.id.time; on newer versions it sets no text
        // there.
        if (Build.VERSION.SDK_INT < 17) {
            if (DateFormat.is24HourFormat(content)) {
                view.setTextViewText(R.id.time, DateUtils.padTwoDigits(hour) + ":" + DateUtils.trimTimeString(minuteURI));
            } else {
                int hour12 = cal.get(Calendar.HOUR);
                // Calendar.HOUR is 0 at noon and midnight, so 12:30 PM gives hour12 0, which is
                // shown as "12".
                view.setTextViewText(R.id.time, DateUtils.padTwoDigits(hour12 != 0 ? hour12 : 12) + ":" + DateUtils.trimTimeString(minuteURI));
            }
        }
//        获取上午下午
        if (DateFormat.is24HourFormat(content)) {
//            is24HourFormat=true 24小时制
            view.setViewVisibility(R.id.time_ampm, View.GONE);
        } else {
            // The AM/PM label appears only in 12-hour mode and reads 上午 or 下午 from Calendar.AM_PM.
            view.setViewVisibility(R.id.time_ampm, View.VISIBLE);
            int amPmValue = cal.get(Calendar.AM_PM);
            if (amPmValue == Calendar.AM) {
                view.setTextViewText(R.id.time_ampm, "上午");
            } else if (amPmValue == Calendar.PM) {
                view.setTextViewText(R.id.time_ampm, "下午");
            }
        }
        // The date line is weekday, month, day and lunar date; Calendar.MONTH is zero-based, so
        // March 8 gives "3月8日".
        LunarCalendar lunarCal = new LunarCalendar(cal);
        String monthAz = (cal.get(Calendar.MONTH) + 1) + "月";
        String dayAz = cal.get(Calendar.DAY_OF_MONTH) + "日";
        String lunar = lunarCal.getLunarDate();
        String msgAz = DateUtil.getTodayWeekdayName() + " " + monthAz + dayAz + " " + lunar;
        view.setTextViewText(R.id.date, msgAz);
    }

    /**
     * 点击事件
     *
     * @param context 启动
     * @param clazz
     * @param intent
     * @param views
     * @param viewId
     */
    public final void setActivityClick(Context context, Class<?> clazz,
                                  Intent intent, RemoteViews views, int viewId) {
        // clazz only names the component whose instances receive the views pushed at the end of
        // this method.
        ComponentName componentName = new ComponentName(context, clazz);// 获取组件
        AppWidgetManager appWidgetManager = AppWidgetManager
                .getInstance(context);// 获取widget管理者
        // Request code 0 with FLAG_UPDATE_CURRENT: intents that compare equal share one
        // PendingIntent and take the newest extras, while intents differing in component or action
        // get separate ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(viewId, pendingIntent);
        // Every call pushes the views as built so far to all instances of the class, so each click
        // binding also causes a widget update.
        appWidgetManager.updateAppWidget(componentName, views);
    }

    /**
     * 设置广播的点击事件
     *
     * @param context
     * @param clazz
     * @param action
     * @param views
     * @param viewId
     */
    public static void setBroadcastClick(Context context, Class<?> clazz, String action, RemoteViews views, int viewId) {
        Intent intent = new Intent();
        // The explicit component delivers the broadcast to this provider's onReceive; the action
        // distinguishes refresh from voice, which also keeps their PendingIntents separate despite
        // the shared request code 0.
        intent.setComponent(new ComponentName(context, clazz));
        intent.setAction(action);

        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        views.setOnClickPendingIntent(viewId, pIntent);
    }

    /**
     * 天气的更新 针对加载的
     *
     * @param context
     */
    public final void fetchWeather(final Context context) {

        // The listener keeps this provider object alive until the task finishes; both outcomes end
        // in updateAllWidgets, whose rebuild reloads the weather field from WeatherStorage.
        WeatherUpdateTask updater = new WeatherUpdateTask(context, new WeatherUpdateTask.WeatherUpdateListener() {

            @Override
            public void onUpdateFinished(Boolean success, WeatherReport result) {
                if (success) {
                    // A successful result replaces the field; a failed result leaves it unchanged
                    // and shows the network error toast.
                    weather = result;
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.msg_networks_error), Toast.LENGTH_LONG).show();
                }
                //                    更新插件
                updateAllWidgets(context);
            }

            @Override
            public void onUpdateFailed() {
                updateAllWidgets(context);
                Toast.makeText(context, context.getResources().getString(R.string.msg_networks_error), Toast.LENGTH_LONG).show();
            }
        });
        updater.execute();
    }

    public final void refreshData(Context context) {
        // Three paths: with no stored city the widgets are just redrawn; a located city runs
        // location first, and the handler then fetches; a fixed city fetches directly.
        if (weather == null) {
//            没有地址进来的这个
            updateAllWidgets(context);
        } else if (weather.getIsLocation()) {
//            定位
            handler = new WidgetMessageHandler(context);
            new CityLocator(context, handler).startLocation(context);
        } else {
            fetchWeather(context);
        }
    }

    @Override
    public void onEnabled(Context context) {
        Calendar t = Calendar.getInstance();

        PackageManager pm = context.getPackageManager();
        // Enables the WidgetReceiver component when the first instance is added; DONT_KILL_APP
        // keeps the running process alive during the change.
        pm.setComponentEnabledSetting(
                new ComponentName("com.telsatec.compass", "com.telsatec.compass.receiver.WidgetReceiver"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        WidgetPreferences p = new WidgetPreferences(context);
        // Records in preferences that a 4x2 clock widget exists.
        p.setHasClockWidget4x2(true);
    }

    @Override
    public void onDisabled(Context context) {

    }

    /**
     * 更新所有插件
     */
    public boolean updateAllWidgets(Context c) {
        // Returns true only when at least one instance exists and the loop finishes. Any exception
        // is logged and reported as false.
        if (c == null) {
            return false;
        }
        try {
            //获取AppWidgetManager
            ComponentName sWeather2shijian = new ComponentName(c, WeatherCurrClockWidget4x2.class);
            AppWidgetManager awmWeather2shijian = AppWidgetManager.getInstance(c);
            if (awmWeather2shijian == null) {
                return false;
            }
            // Each instance of this provider is rebuilt separately through updateWidget with its
            // own fresh views.
            int[] appIds = awmWeather2shijian.getAppWidgetIds(sWeather2shijian);
            if (appIds != null) {
                int counts = appIds.length;
                //更新每个插件的数据
                for (int id : appIds) {
                    updateWidget(c, awmWeather2shijian, id);
                }
                if (counts > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e("WeatherCurrClockWidget4x2", "updateAllWidgets failed", e);
        }
        return false;
    }

    /**
     * Being an inner class, it writes the provider's cityId and calls its fetchWeather; the
     * context is held weakly, and a message arriving after it is collected does nothing.
     */
    public class WidgetMessageHandler extends Handler {
        public WeakReference<Context> contextRef;

        public WidgetMessageHandler(Context ctx) {
            this.contextRef = new WeakReference<>(ctx);
        }

        @Override
        public void handleMessage(Message msg) {
            final Context context = contextRef.get();
            // What 1 is a located city, stored as a new location report; what 3 only records the
            // exact city id. Any message with a live context, including other what values, goes on
            // to fetchWeather.
            if (context != null) {
                //定位成功
                if (msg.what == 1) {
                    String address = msg.getData().getString("city");
                    cityId = msg.getData().getString("cityid");

                    WeatherReport weather = null;
                    // The new report holds only name, id, current time and the location flag; the
                    // fetch that follows supplies the weather.
                    weather = new WeatherReport();
                    weather.setCityName(address);
                    weather.setCityId(cityId);
                    weather.setCurrentDateTime(System.currentTimeMillis());
                    weather.setIsLocation(true);

                    // Storing the report makes the next updateViews find a located default city in
                    // WeatherStorage.
                    WeatherStorage.addLocationCity(contextRef.get(), weather);

                } else if (msg.what == 3) { // 获取到精确的城市id
                    cityId = msg.getData().getString("cityid");
                }
                /**
                 * 请求服务器天气数据
                 */
                fetchWeather(contextRef.get());
            }
        }
    }

    /**
     * 显示加载布局
     */
    public final void showLoading(RemoteViews view, Context context) {
        // The loading layout replaces the refresh button's child, so the spinner appears where the
        // button was.
        RemoteViews clMark = new RemoteViews(context.getPackageName(), R.layout.widget_loading_layout);

        view.removeAllViews(R.id.refreshBtn);
        clMark.setImageViewBitmap(R.id.img, BitmapTinter.tint(new SoftReference<>(BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_refresh)).get(), Color.parseColor(textColor)));
        view.addView(R.id.refreshBtn, clMark);
        // The update-time line shows a progress message until the next normal redraw replaces it.
        view.setTextViewText(R.id.updateTime, "正在更新数据...");
        // Starts the actual refresh after the loading views are prepared; when no city is stored
        // this redraws at once through updateAllWidgets.
        refreshData(context);
    }

}
