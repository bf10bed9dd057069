/*
 * Helpers for home-screen widgets. They build a relative day prefix for agenda rows, attach click
 * PendingIntents to RemoteViews, compose a festival or lunar subtitle, and locate a clock app
 * package. They also render a weekday name and draw a view into a bitmap. getClockPackageName
 * reads and refills the shared App.installedPackages list.
 */
package app.schedule;

import almanac.LunarCalendar;
import almanac.LunarCalendarHelper;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RemoteViews;

import almanac3.HolidayManager;

import com.telsatec.compass.App;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.util.AppUtils;
import app.util.HarmonyCheck;
import app.util.StringUtils;

import app.weather.DateUtils;

public class WidgetUtils {
    public static final String getDayPrefix(String date, AgendaBuilder.AgendaItem agendaItem) {
        // Expects year-month-day separated by dashes with a one-based month; any other shape
        // leaves day at the current moment.
        String[] split = date.split("-");
        Calendar day = Calendar.getInstance();
        if (split.length == 3) {
            day.set(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]), 0, 0, 0);
        }
        Calendar today = Calendar.getInstance();
        // Today's midnight.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        int type = agendaItem.type;
        // Record types 1 and 6 and count-backwards type 7 never get a prefix.
        if (type == 1) {
            return "";
        }
        if (type == 6) {
            return "";
        }
        if (type == 7) {
            return "";
        }
        // Both calendars sit at local midnight, so whole days separate them; tomorrow's midnight
        // minus today's is 86,400,000 ms, giving 1 and the word for tomorrow. Milliseconds are not
        // zeroed, but being under one second they rarely change the quotient.
        long dayDiff = (day.getTime().getTime() / 86400000) - (today.getTime().getTime() / 86400000);
        if (dayDiff == 0) {
            return "今天 ";
        }
        if (dayDiff == 1) {
            return "明天 ";
        }
        if (dayDiff == 2) {
            return "后天 ";
        }
        // Past days and days three or more ahead fall through to month/day; Calendar months are
        // zero-based, hence the +1.
        return DateUtils.padTwoDigits(day.get(Calendar.MONTH) + 1) + "/" + DateUtils.padTwoDigits(day.get(Calendar.DAY_OF_MONTH)) + " ";
    }

    public static void bindActivityClick(Context context, Class<?> cls, Intent intent, RemoteViews remoteViews, int viewId) {
        ComponentName componentName = new ComponentName(context, cls);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Request code 0 with FLAG_UPDATE_CURRENT makes an equal PendingIntent replace the
        // previous one's extras; updateAppWidget then pushes the views to every widget of that
        // provider class.
        remoteViews.setOnClickPendingIntent(viewId, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        appWidgetManager.updateAppWidget(componentName, remoteViews);
    }

    public static void bindBroadcastClick(Context context, Class<?> cls, String action, RemoteViews remoteViews, int viewId) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, cls));
        intent.setAction(action);
        // Unlike bindActivityClick, this only sets the click and does not call updateAppWidget.
        remoteViews.setOnClickPendingIntent(viewId, PendingIntent.getBroadcast(context, 0, intent, 0));
    }

    public static String buildSubtitle(Context context, Calendar calendar, LunarCalendar lunarCalendar) {
        String lunarFestivalOfDate = new HolidayManager(context).getLunarFestivalOfDate(lunarCalendar);
        String festivalOfDate = HolidayManager.getFestivalOfDate(calendar);
        // A solar festival takes precedence over a lunar one, and each part is stored with a
        // leading space.
        String subtitle = festivalOfDate.equals("") ? lunarFestivalOfDate.equals("") ? "" : " " + lunarFestivalOfDate : " " + festivalOfDate;
        new LunarCalendarHelper(context);
        String dateLabel = LunarCalendarHelper.getDateLabel(calendar.getTime());
        if (!dateLabel.equals("")) {
            subtitle = subtitle + " " + dateLabel;
        }
        // Drops the leading space; with no festival and no label it falls back to the lunar date
        // text. For example, an empty solar festival, lunar festival X and empty label give " X",
        // returned as "X".
        return subtitle.length() > 0 ? subtitle.substring(1) : lunarCalendar.getDisplayText();
    }

    public static String getClockPackageName(Context context) {
        // On HarmonyOS a fixed package is returned without scanning.
        if (HarmonyCheck.isHarmonyOs()) {
            return "com.huawei.deskclock";
        }
        List<PackageInfo> cached = App.installedPackages;
        // A missing list, or one with fewer than five entries, is refetched and stored in the
        // shared static field.
        if (cached == null || cached.size() < 5) {
            App.installedPackages = context.getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES | PackageManager.MATCH_UNINSTALLED_PACKAGES);
        }
        ArrayList systemApps = new ArrayList();
        List<PackageInfo> packages = App.installedPackages;
        if (packages != null && !packages.isEmpty()) {
            for (PackageInfo packageInfo : App.installedPackages) {
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                int flags = applicationInfo.flags;
                // Only system apps are candidates.
                if ((flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0 || (flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    systemApps.add(packageInfo);
                }
            }
        }
        String packageName = "";
        if (systemApps.size() > 0) {
            for (int i = 0; i < systemApps.size(); i++) {
                PackageInfo candidate = (PackageInfo) systemApps.get(i);
                if (candidate != null) {
                    packageName = candidate.packageName;
                    if (AppUtils.isClockApp(packageName)) {
                        break;
                    }
                    // Reset so that after the loop packageName is non-empty only on a match.
                    packageName = "";
                }
            }
        }
        if (StringUtils.isBlank(packageName)) {
            // Falls back to AppUtils, and then to the stock package name if that is blank too.
            packageName = AppUtils.getClockPackage(context);
        }
        return StringUtils.isBlank(packageName) ? "com.android.deskclock" : packageName;
    }

    public static String getWeekdayName(Context context, Calendar calendar) {
        return DateUtils.getLocalizedWeekday(context, calendar.get(Calendar.DAY_OF_WEEK));
    }

    public static Bitmap captureViewBitmap(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        // A view not yet laid out reports zero size, so fixed fallbacks of 400 by 105 dp are used.
        if (width <= 0) {
            width = AppUtils.systemDpToPx(400);
        }
        if (height <= 0) {
            height = AppUtils.systemDpToPx(105);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Color 0 is fully transparent, leaving unpainted areas clear.
        canvas.drawColor(0);
        // Lays the view out at the chosen size so draw() paints at the bitmap's bounds.
        view.layout(0, 0, width, height);
        view.draw(canvas);
        return bitmap;
    }
}
