/*
 * Renders a 4x1 home-screen widget with today's date, the yi and ji text from AlmanacDao, a lunar
 * date line and an icon-font glyph, drawn over a background and text color read from
 * WidgetPreferences. Every render runs updateAllWidgets, then updateWidget, then buildViews, which
 * loads the settings, fills the views and binds the clicks on a new RemoteViews. When onReceive
 * sees the refresh broadcast it sets the loading flag. The next render then shows the refresh
 * button and starts a thread that posts to handler after three seconds, so a full render follows.
 * Instance fields carry the context, settings and colors between these calls.
 */
package com.telsatec.compass.widget;

import android.text.TextUtils;
import almanac.LunarCalendar;
import almanac.LunarCalendarHelper;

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
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import almanac2.AlmanacDao;

import app.util.AppUtils;
import app.schedule.WidgetUtils;
import app.util.BitmapTinter;
import app.util.BitmapUtils;
import app.util.DateUtil;
import app.weather.DateUtils;

import com.telsatec.compass.MainActivity;
import com.telsatec.compass.R;

import java.lang.ref.SoftReference;
import java.util.Calendar;

import settings.WidgetPreferences;

/**
 * 黄历主界面4x1Widget
 */
public class WidgetHuangli4x1 extends AppWidgetProvider {
    
    /**
     * Kept so that handler can rebuild the widgets after the delay; buildViews and onUpdate both
     * set it.
     */
    public Context context;
    /**
     * Assigned in buildViews and read by applyBackground, so applyBackground must not run before
     * buildViews.
     */
    public WidgetPreferences settings;// 设置
    /**
     * One-shot flag: onReceive sets it for the refresh action, and fillViews clears it on the
     * first render that sees it. When several widget ids are updated in one pass, only the first
     * id gets the loading layout and the rest render in full.
     */
    public boolean loading = false;
    /**
     * Overwritten from the settings on every applyBackground call; a value outside 0 to 3 clears
     * the background image.
     */
    public int theme = 2;// 样式风格 0深色 1浅色 2默认背景 3自定义颜色
    /**
     * When this is empty, bindClicks points the date text at the market intent instead of at an
     * app.
     */
    public String launchPackage = "";// 启动软件包名
    /**
     * Passed to Color.parseColor for the text and for the tinted update icon, so the stored
     * setting must be a color string that method accepts, such as #ffffff.
     */
    public String textColor = "#ffffff";// 文字主色调
    
    /**
     * Receives the message that showLoading sends after its delay; msg.what and msg.obj are
     * ignored, and every widget is rebuilt from scratch, with the flag already cleared by then.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateAllWidgets(WidgetHuangli4x1.this.context);
            super.handleMessage(msg);
            // The handler is the provider's, on the main looper, whose loop is already running: a
            // nested Looper.loop there would never return.
            if (Looper.myLooper() != null && Looper.myLooper() != Looper.getMainLooper()) {
                Looper.loop();
            }
        }
    };
    
    /**
     * 初始化数据
     */
    public final RemoteViews buildViews(Context context) {
        // Order matters: context, settings, textColor and launchPackage must all be set before
        // fillViews and bindClicks read them.
        this.context = context;
        settings = new WidgetPreferences(context);
        textColor = settings.getWidgetFontTextColor();
        RemoteViews layout = new RemoteViews(context.getPackageName(), R.layout.widget_huangli_4x1);
        // 启动软件包名
        launchPackage = WidgetUtils.getClockPackageName(context);
        // 刷新界面
        fillViews(layout, context);
        // 添加点击事件
        bindClicks(layout, context);
        return layout;
    }
    
    /**
     * 初始化控件
     */
    public final void fillViews(RemoteViews layout, Context context) {
        // On the loading pass only the refresh button is swapped in and the full render is
        // scheduled; the calendar, background and colors are left unfilled.
        if (loading) {
            loading = false;
            showLoading(layout, context);
        } else if (!loading) {
            fillCalendar(layout, context);// 日历内容
            applyBackground(layout, context);// 背景色
            applyTextColor(layout);// 设置文字颜色
            // The button container is emptied before a freshly inflated child is added, so
            // repeated renders never stack several update buttons.
            RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_update_button_layout);
            layout.removeAllViews(R.id.widget_update_button);
            // The update icon is tinted with textColor so that it matches the text.
            updateViews.setImageViewBitmap(R.id.widget_update_icon_img,
                    BitmapTinter.tint(new SoftReference<>(BitmapFactory.decodeResource(context.getResources(), R.drawable.wicon_update)).get(), Color.parseColor(textColor)));
            layout.addView(R.id.widget_update_button, updateViews);
        }
    }
    
    /**
     * 初始化日历界面
     */
    public final void fillCalendar(final RemoteViews layout, Context context) {
        // 当前日期
        Calendar calendar = Calendar.getInstance();
        // Yi and ji start as the 暂无 placeholder and keep it when the lookup is empty or a part is
        // missing.
        layout.setTextViewText(R.id.widget_huangli_6x4_calendar_time, DateUtil.chineseDateFormat.format(calendar.getTime()));
        layout.setTextViewText(R.id.widget_huangli_6x4_calendar_yi, "暂无");
        layout.setTextViewText(R.id.widget_huangli_6x4_calendar_ji, "暂无");
        AlmanacDao dao = new AlmanacDao();
        // The lookup key is today's date in standardDateFormat.
        String result = dao.getYiJi(DateUtil.standardDateFormat.format(calendar.getTime()), context);
        if (!TextUtils.isEmpty(result)) {
            // The result holds yi and ji separated by a pipe, and each single space is widened to
            // three. For "A B|C", yi shows "A   B" and ji shows "C". For "A|", split drops the
            // trailing empty part, so the length is 1 and ji keeps its placeholder.
            String[] yiji = result.split("\\|");
            if (yiji != null) {
                if (yiji.length > 0 && !TextUtils.isEmpty(yiji[0])) {
                    layout.setTextViewText(R.id.widget_huangli_6x4_calendar_yi, yiji[0].replace(" ", "   "));
                }
                if (yiji.length > 1 && !TextUtils.isEmpty(yiji[1])) {
                    layout.setTextViewText(R.id.widget_huangli_6x4_calendar_ji, yiji[1].replace(" ", "   "));
                }
            }
        }
        // 年
        int year = calendar.get(Calendar.YEAR);
        // 月
        int month = calendar.get(Calendar.MONTH) + 1;
        // 日
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // 农历日历
        LunarCalendarHelper ln = new LunarCalendarHelper(context);
        // Calendar.MONTH is zero-based, hence the +1 above; every lunar lookup here takes the
        // one-based month.
        String lunarYear = LunarCalendarHelper.getLunarYear(year, month, day);
        // 农历月
        String lunarMonth = ln.getLunarMonth(year, month, day) + context.getResources().getString(R.string.str_month);
        // 农历天
        String lunarDay = ln.getLunarDay(year, month, day) + context.getResources().getString(R.string.set_day);
        // 干支
        String ganZhi = LunarCalendarHelper.getGanZhi(year, month, day);
        // 星期
        String week = DateUtils.getLocalizedWeekday(context, calendar.get(Calendar.DAY_OF_WEEK));
        // Joined as lunar year, ganzhi in parentheses, the year suffix, lunar month, lunar day,
        // two spaces and the weekday.
        layout.setTextViewText(R.id.widget_huangli_6x4_calendar_term, lunarYear + "(" + ganZhi + ")" + context.getResources().getString(R.string.str_year) + lunarMonth + lunarDay + "  " + week);
        LunarCalendar lunarCalendar = new LunarCalendar(calendar);
        // 用图标字体绘制
        Bitmap mBitmap = Bitmap.createBitmap(AppUtils.systemDpToPx(110), AppUtils.systemDpToPx(40), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(mBitmap);
        Paint mPaint = new Paint();
        // RemoteViews has no way to set a typeface, so the glyph from getIconText is drawn with
        // the asset icon font onto a 110x40 dp bitmap and sent as an image.
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/iconfont.otf");
        mPaint.setTypeface(typeFace);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        // A fixed resource color is used here rather than textColor, so the icon ignores the text
        // color setting.
        mPaint.setColor(context.getResources().getColor(R.color.color_ef8f1c));
        mPaint.setTextSize(AppUtils.systemDpToPx(22));
        // The text starts 5 dp from the left, with its baseline 25 dp from the top of the 40 dp
        // bitmap.
        mCanvas.drawText(lunarCalendar.getIconText(), AppUtils.systemDpToPx(5), AppUtils.systemDpToPx(25), mPaint);
        layout.setImageViewBitmap(R.id.widget_huangli_6x4_calendar_icon_img, mBitmap);
    }
    
    /**
     * 加载动画界面
     */
    public final void showLoading(final RemoteViews layout, Context context) {
        // Swaps the update button for the refresh layout, tinted the same way, to act as the
        // loading indicator.
        RemoteViews refreshViews = new RemoteViews(context.getPackageName(), R.layout.widget_refresh_button_layout);
        layout.removeAllViews(R.id.widget_update_button);
        refreshViews.setImageViewBitmap(R.id.widget_update_icon_img,
                BitmapTinter.tint(new SoftReference<>(BitmapFactory.decodeResource(context.getResources(), R.drawable.wicon_update)).get(), Color.parseColor(textColor)));
        layout.addView(R.id.widget_update_button, refreshViews);
        // The worker thread waits 3000 ms and then hands off to handler, so the rebuild runs on
        // the handler's looper and not here; if the wait is interrupted, it only prints the stack
        // trace and sends at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message message = new Message();
                message.what = 0;
                // The layout is passed in obj, but handleMessage never reads it.
                message.obj = layout;
                handler.sendMessage(message);
            }
        }).start();
    }
    
    /**
     * 设置启动页面点击事件
     */
    public final void setActivityClick(Context context, Class<?> cls, Intent intent, RemoteViews view, int id) {
        // Binds the activity PendingIntent to the view, then pushes the whole layout to every
        // instance of cls, so each call also publishes the partly built views. Request code 0 with
        // FLAG_UPDATE_CURRENT means equal intents share one PendingIntent, whose extras are
        // refreshed.
        ComponentName componentName = new ComponentName(context, cls);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        view.setOnClickPendingIntent(id, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        manager.updateAppWidget(componentName, view);
    }
    
    /**
     * 设置广播点击事件
     */
    public static void setBroadcastClick(Context context, Class<?> cls, String action, RemoteViews view, int id) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, cls));
        intent.setAction(action);
        // The explicit component plus the action make the tap reach this provider's onReceive,
        // which matches the same action string; the two strings must stay equal.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        view.setOnClickPendingIntent(id, pendingIntent);
    }
    
    /**
     * 绑定点击事件
     */
    public final void bindClicks(RemoteViews layout, Context context) {
        // 启动包名页面
        Intent launchIntent = new Intent();
        // If the package has no launch intent, the time text gets no click at all; if no package
        // name is set, the time text opens the market intent.
        if (!TextUtils.isEmpty(launchPackage)) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(launchPackage);
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                launchIntent = intent;
                setActivityClick(context, WidgetHuangli4x1.class, launchIntent, layout, R.id.widget_huangli_6x4_calendar_time);
            }
        } else {
            // 应用市场
            Intent intent = AppUtils.getMarketIntent(context);
            setActivityClick(context, WidgetHuangli4x1.class, intent, layout, R.id.widget_huangli_6x4_calendar_time);
        }
    
        // 日历详情
        Intent huangli_detail = new Intent(context, com.telsatec.compass.MainActivity.class);
        // This action and the huangli_detail extra are what MainActivity receives from the four
        // detail targets, which all share one PendingIntent.
        huangli_detail.setAction("widget.main");
        huangli_detail.putExtra("huangli_detail", true);
        huangli_detail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setActivityClick(context, WidgetHuangli4x1.class, huangli_detail, layout, R.id.widget_huangli_6x4_calendar_yi);
        setActivityClick(context, WidgetHuangli4x1.class, huangli_detail, layout, R.id.widget_huangli_6x4_calendar_ji);
        setActivityClick(context, WidgetHuangli4x1.class, huangli_detail, layout, R.id.widget_huangli_6x4_calendar_icon_img);
        setActivityClick(context, WidgetHuangli4x1.class, huangli_detail, layout, R.id.widget_huangli_6x4_calendar_term);
        // 刷新
        setBroadcastClick(context, WidgetHuangli4x1.class, "com.telsatec.compass.widget.WidgetHuangli4x1.refresh", layout, R.id.widget_update_button);
    }
    
    /**
     * 设置文字颜色
     */
    public final void applyTextColor(RemoteViews layout) {
        // 时间
        layout.setTextColor(R.id.widget_huangli_6x4_calendar_time, Color.parseColor(textColor));
        // 宜
        layout.setTextColor(R.id.widget_huangli_6x4_calendar_yi, Color.parseColor(textColor));
        // 忌
        layout.setTextColor(R.id.widget_huangli_6x4_calendar_ji, Color.parseColor(textColor));
        // 日历信息
        layout.setTextColor(R.id.widget_huangli_6x4_calendar_term, Color.parseColor(textColor));
    }
    
    @SuppressLint("WrongConstant")
    public final void applyBackground(RemoteViews layout, Context context) {
        // 获取用户设置
        theme = settings.getWidgetBg();
        // 透明度
        int alpha = (int) (settings.getWidgetBgAlpha() * 255 / 100.0f);
        // Theme 2 uses the stock drawable, themes 0, 1 and 3 draw a rounded solid rectangle, and
        // any other value clears the image.
        if (theme == 2) {
            // 默认背景
            layout.setInt(R.id.widget_background_img, "setBackgroundResource", R.drawable.widget_huangli_bg);
        } else if (theme == 0 || theme == 1 || theme == 3) {
            GradientDrawable drawable = new GradientDrawable();/* 生成渐变色 */
            drawable.setShape(GradientDrawable.RECTANGLE);/* 形状为矩形 */
            drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            drawable.setCornerRadius(20f);
            // Gives the drawable a size of screen width by 100 dp in pixels before it is turned
            // into a bitmap.
            drawable.setSize(AppUtils.getScreenWidth(context), (int) (100 * AppUtils.getDensity(context)));
            int color = settings.getWidgetBgColor();
            // Theme 0 forces black and theme 1 forces white; theme 3 keeps the saved custom color.
            if (theme == 0) {
                color = Color.BLACK;
            } else if (theme == 1) {
                color = Color.WHITE;
            }
            // The saved alpha percentage replaces the color's own alpha: 50 percent gives
            // 50*255/100 = 127.5, which is cut to 127.
            drawable.setColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
            Bitmap bitmap = BitmapUtils.roundCorners(BitmapUtils.drawableToBitmap(drawable), 20.0f);
            layout.setImageViewBitmap(R.id.widget_background_img, bitmap);
        } else {
            layout.setImageViewResource(R.id.widget_background_img, 0);
        }
    }
    
    /**
     * 更新控件widget
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews widgetView = buildViews(context);
        if (appWidgetManager != null && widgetView != null) {
            appWidgetManager.updateAppWidget(appWidgetId, widgetView);
        }
    }
    
    /**
     * 更新所有widget
     */
    public boolean updateAllWidgets(final Context context) {
        // Returns true only when at least one widget id was found and updated. A null context,
        // manager or id array, or any exception (which is logged), gives false.
        if (context == null) {
            return false;
        } else {
            try {
                // The component is built from the runtime package name plus a fixed suffix, so it
                // names this class only while that package name matches this class's package.
                ComponentName cn = new ComponentName(context, context.getPackageName() + ".widget.WidgetHuangli4x1");
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                if (appWidgetManager == null) {
                    return false;
                } else {
                    int[] ids = appWidgetManager.getAppWidgetIds(cn);
                    if (ids == null) {
                        return false;
                    } else {
                        int len = ids.length;
                        for (int appWidgetId : ids) {
                            updateWidget(context, appWidgetManager, appWidgetId);
                        }
                        return len > 0;
                    }
                }
            } catch (Exception e) {
                Log.e("WidgetHuangli4x1", "updateAllWidgets failed", e);
                return false;
            }
        }
    }
    
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.context = context;
        // A single RemoteViews, built once, is applied to all the ids passed in.
        appWidgetManager.updateAppWidget(appWidgetIds, buildViews(context));
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any other broadcast, including the standard widget ones, clears the flag before the
        // immediate full render. super.onReceive then dispatches those standard broadcasts to
        // onUpdate, onEnabled and the rest.
        if (action != null && action.equals("com.telsatec.compass.widget.WidgetHuangli4x1.refresh")) {
            loading = true;
        } else {
            loading = false;
        }
        updateAllWidgets(context);
        super.onReceive(context, intent);
    }
    
    @Override
    public void onEnabled(Context context) {
        PackageManager pm = context.getPackageManager();
        // Runs when the first instance is placed; DONT_KILL_APP keeps the app process alive while
        // the receiver component is switched on.
        pm.setComponentEnabledSetting(new ComponentName("com.telsatec.compass", "com.telsatec.compass.receiver.WidgetReceiver"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
    
    @Override
    public void onDisabled(Context context) {
    
    }
    
}
