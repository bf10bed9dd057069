/*
 * Static helpers for an Android app. They open app-store pages with fallbacks, style the status
 * bar, query installed packages, running services and device identifiers, install and delete
 * downloaded APKs, hold a counted wake lock and convert units. The store helpers chain together:
 * openStoreByChannel reads the channel meta-data, picks a store package through getStorePackage
 * and checks it with isPackageInstalled. It then lands in openMarket, openHonorMarket or
 * openAppMarket, and openAppMarket may in turn route to openSamsungAppStore. Three static fields
 * are shared state: idStore backs getUniqueId, while wakeLock and wakeLockCount pair every
 * acquireWakeLock with a later releaseWakeLock.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Proxy;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import app.schedule.CalendarIntents;
import com.telsatec.compass.App;
import com.telsatec.compass.R;
import settings.WeatherPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {
    /**
     * Created lazily by the first getUniqueId call and reused after that; holds the saved
     * ANDROID_ID copy.
     */
    public static WeatherPreferences idStore;

    /**
     * The single wake lock shared by acquireWakeLock and releaseWakeLock; it is null before the
     * first acquire and again once the count reaches zero.
     */
    public static android.os.PowerManager.WakeLock wakeLock = null;

    /**
     * Number of acquireWakeLock calls not yet matched by releaseWakeLock; the lock is released
     * only when this falls to zero or below.
     */
    public static int wakeLockCount = 0;

    /**
     * 打开三星应用商店 "samsungapps://ProductDetail/包名"，失败时改用通用应用市场
     */
    public static void openSamsungAppStore(Context mContext) {

        // The vendor store is tried first, pinned with setPackage so that only that store app may
        // handle the samsungapps scheme.
        final Uri storageUri = Uri.parse("samsungapps://ProductDetail/" + mContext.getPackageName());
        final Intent i = new Intent(
                Intent.ACTION_VIEW, storageUri);
        i.setPackage("com.sec.android.app.samsungapps");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(i);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                final Uri marketUri = Uri.parse("market://details?id=" + mContext.getPackageName());
                final Intent marketIntent = new Intent(
                        Intent.ACTION_VIEW, marketUri);
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(marketIntent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }

    }

    /**
     * 设置状态栏颜色及图标深浅
     */
    public static void setStatusBarStyle(Activity activity, int statusColor, boolean showDark) {
        Window window = activity.getWindow();
        // 高于21为5.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clear translucent status bar
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //状态栏图标颜色
            if (showDark) {
                // Dark icons use the light-status-bar flag, together with layout-fullscreen so
                // that content may draw behind the bar.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                // Light icons keep layout-fullscreen and add LAYOUT_STABLE, so that the insets
                // given to content stay constant while system bars hide and show.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            //绘制状态栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // setStatusBarColor only paints when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, which
            // is why the flag is added just before it.
            window.setStatusBarColor(statusColor);
            // 设置内容区域为充满全屏 并且内容顶部与 StatusBar 对齐
            ViewGroup mContentView = activity.findViewById(Window.ID_ANDROID_CONTENT);
            // The first child of the content frame is the activity's own root layout.
            // fitsSystemWindows pads it below the status bar, undoing the overlap caused by
            // LAYOUT_FULLSCREEN. The child is null before setContentView has run, and then nothing
            // is padded.
            View mContentChild = mContentView.getChildAt(0);
            if (mContentChild != null) {
                mContentChild.setFitsSystemWindows(true);
            }
        }
        // 高于19位4.4 但低于21为5.0
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Translucent status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // On API 19–20 the translucent bar cannot take a color, so a colored view of
            // status-bar height is added to the content frame instead.
            ViewGroup mainLayout = activity.findViewById(Window.ID_ANDROID_CONTENT);
            View mContentChild = mainLayout.getChildAt(0);
            if (mContentChild != null) {
                mContentChild.setFitsSystemWindows(true);
            }

            // 设置状态栏占位视图
            View statusBarView = new View(activity);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
            statusBarView.setLayoutParams(params);
            statusBarView.setBackgroundColor(statusColor);
            // The placeholder is appended as the last child of the content frame, and each
            // repeated call adds another one.
            mainLayout.addView(statusBarView);
        }
    }

    /**
     * Same steps as setStatusBarStyle, except that on API 21 and above the caller decides through
     * fit whether the root layout is padded below the status bar. On API 19–20 fit is ignored: the
     * root is always padded and a placeholder is added.
     */
    public static void setStatusBarStyleFit(Activity activity, int statusColor, boolean showDark, boolean fit) {
        Window window = activity.getWindow();
        // 高于21为5.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clear translucent status bar
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //状态栏图标颜色
            if (showDark) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            //绘制状态栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusColor);
            // 设置内容区域是否为状态栏留出空间
            ViewGroup mContentView = activity.findViewById(Window.ID_ANDROID_CONTENT);
            View mContentChild = mContentView.getChildAt(0);
            if (mContentChild != null) {
                mContentChild.setFitsSystemWindows(fit);
            }
        }
        // 高于19位4.4 但低于21为5.0
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Translucent status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            ViewGroup mainLayout = activity.findViewById(Window.ID_ANDROID_CONTENT);
            View mContentChild = mainLayout.getChildAt(0);
            if (mContentChild != null) {
                mContentChild.setFitsSystemWindows(true);
            }

            // 设置状态栏占位视图
            View statusBarView = new View(activity);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
            statusBarView.setLayoutParams(params);
            statusBarView.setBackgroundColor(statusColor);
            mainLayout.addView(statusBarView);
        }
    }

    /**
     * Looks targetPackage up in the list cached in App.installedPackages. The PackageManager is
     * queried only when that cache is null or holds fewer than 5 entries, so a list that short is
     * read again on each call. Matching is exact on packageName. A null context returns false,
     * while a null targetPackage throws once the list is non-empty.
     */
    public static boolean isPackageInstalled(Context context, String targetPackage) {
        if (context == null) {
            return false;
        }
        List<PackageInfo> packageInfos;
        if (App.installedPackages == null || App.installedPackages.size() < 5) {
            packageInfos = context.getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES | PackageManager.GET_UNINSTALLED_PACKAGES);
            App.installedPackages = packageInfos;
        }
        if (App.installedPackages != null) {
            for (int i = 0; i < App.installedPackages.size(); i++) {
                if (targetPackage.equals(App.installedPackages.get(i).packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True for any non-blank name that contains the lowercase substring clock, such as
     * com.android.deskclock. The test is case-sensitive, so com.android.BBKClock gives false.
     */
    public static boolean isClockApp(String packageName) {
        return !StringUtils.isBlank(packageName) && packageName.contains("clock");
    }

    /**
     * Returns true as soon as find() meets one character from U+4E00 to U+9FA5 (CJK unified
     * ideographs): "abc中" gives true and "abc" gives false. The pattern is compiled on every call,
     * and a null txt throws.
     */
    public static boolean containsChinese(String txt) {
        String zhRegex = "[\u4e00-\u9fa5]";
        Pattern p = Pattern.compile(zhRegex);
        Matcher m = p.matcher(txt);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * Compares className with the full class name of each running service, scanning at most the 50
     * entries requested from getRunningServices. A null or empty name returns false before any
     * query.
     */
    public static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        if ("".equals(className) || className == null) {
            return false;
        }

        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(50);

        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().toString().equals(className) == true) {
                isRunning = true;
                break;
            }
        }

        return isRunning;
    }

    /**
     * The context must be an Activity, otherwise the cast throws ClassCastException. Because &&
     * binds tighter than ||, the condition reads (API 17+ and destroyed) or finishing, so a
     * finishing activity counts as not alive on every API level.
     */
    public static boolean isActivityAlive(Context context) {
        Activity activity = (Activity) context;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                activity.isDestroyed() ||
                activity.isFinishing()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Decrements the shared count and releases the lock only when the count reaches zero, then
     * clears both fields. For example, two acquires followed by one release leave the count at 1
     * and the lock held. With no lock it does nothing, not even a decrement. Exceptions from
     * release, such as when the 10-second timeout has already freed the lock, are swallowed.
     */
    public static void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLockCount--;
            if (wakeLockCount <= 0) {
                try {
                    wakeLock.release();
                } catch (Exception ignored) {
                    // ignore
                }
                wakeLock = null;
                wakeLockCount = 0;
            }
        }
    }

    public static void finishActivity(Activity context) {
        context.finish();
    }

    /**
     * Deletes <base>/apk/<appid>.apk; for example, appid 42 targets .../apk/42.apk. The base is
     * the app's external files dir when external storage is mounted, and the internal files dir
     * otherwise. The apk directory is created if it is absent, and every failure is only logged.
     */
    public static void deleteApk(Context context, int appid) {
        try {
            // The literal "mounted" is the value of Environment.MEDIA_MOUNTED.
            String basePath = Environment.getExternalStorageState().equals("mounted") ?
                    context.getExternalFilesDir(null) + "/apk" :
                    context.getFilesDir() + "/apk";

            File file = new File(basePath);
            if (!file.exists() || !file.isDirectory()) {
                file.mkdirs();
            }

            file = new File(file, appid + ".apk");

            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void installApk(Context context, String path) {
        try {
            File apkfile = new File(path);
            if (!apkfile.exists()) {
                return;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // setFlags replaces every flag with the read grant, and NEW_TASK is added after
                // it; swapping the two calls would drop NEW_TASK.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri apkUri = FileProvider.getUriForFile(context,
                        "com.telsatec.compass.fileProvider", apkfile);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(apkfile),
                        "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // Recovery takes the last path segment up to its first dot as an app id and
                // deletes that file through deleteApk; for example, /x/apk/42.apk gives 42. A
                // non-numeric name only logs.
                String[] urls = path.split("/");
                String appidStr = urls[urls.length - 1].split("\\.")[0];
                AppUtils.deleteApk(context, Integer.valueOf(appidStr));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public static boolean openMarket(Context context, String targetPackage, String marketPackage) {
        final Uri marketUri = Uri.parse("market://details?id=" + targetPackage);
        final Intent marketIntent = new Intent(
                Intent.ACTION_VIEW, marketUri);
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (marketPackage != null) {
            marketIntent.setPackage(marketPackage);
        }

        try {
            context.startActivity(marketIntent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.openAppMarket(context);
        }

        return false;
    }

    /**
     * Counts every call, but builds and acquires a new partial wake lock only when none exists or
     * the previous one is no longer held, for example after its 10-second timeout. The count is
     * not reset when a lock is replaced, so releases must still match every earlier acquire before
     * the lock is let go.
     */
    @SuppressLint("InvalidWakeLockTag")
    public static void acquireWakeLock(Context mContext) {
        wakeLockCount++;
        if (wakeLock == null || !wakeLock.isHeld()) {
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK |
                    PowerManager.ON_AFTER_RELEASE, "MixedAlarm");
            if (wakeLock != null) {
                wakeLock.acquire(10000L);
            }
        }
    }

    /**
     * Inserts a view of status-bar height at index 0 of mainLayout, before the existing children,
     * colored with R.color.translucent. Unlike the API 19–20 branch above, it runs on every API
     * level and targets whatever layout the caller passes.
     */
    public static void addStatusBarPlaceholder(Activity activity, ViewGroup mainLayout) {
        // 设置状态栏占位视图
        View statusBarView = new View(activity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        statusBarView.setBackgroundColor(activity.getResources().getColor(R.color.translucent));
        statusBarView.setLayoutParams(params);
        mainLayout.addView(statusBarView, 0);
    }

    /**
     * From API 14 the proxy is read from the http.proxyHost and http.proxyPort JVM properties,
     * with a missing port taken as -1; older versions ask android.net.Proxy. A proxy is reported
     * only when the host is non-empty and the port is not -1, so a host with no port property
     * gives false. A non-numeric port property makes parseInt throw NumberFormatException.
     */
    public static boolean isProxyEnabled(Context context) {
        String host;
        int port;

        if (Build.VERSION.SDK_INT >= 14) {
            host = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            port = Integer.parseInt(portStr != null ? portStr : "-1");
        } else {
            host = Proxy.getHost(context);
            port = Proxy.getPort(context);
        }

        return !TextUtils.isEmpty(host) && port != -1;
    }

    /**
     * Multiplies by the display density and adds 0.5 before truncating, which rounds positive
     * values to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dpToPx(Context context, double dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5);
    }

    /**
     * Same rounding as dpToPx, done in float arithmetic; the result is still an int.
     */
    public static int dpToPxFloat(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Uses the system Resources, so no context is needed, and truncates without the 0.5 offset: 10
     * at density 2.75 gives 27, where dpToPx gives 28.
     */
    public static int systemDpToPx(int d){
        return (int)(d*Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The first known calendar app that is installed, or "" when none is.
     */
    public static String getCalendarPackageName(Context context) {
        // The order of CalendarIntents.CALENDAR_ACTIVITIES sets the priority, and element 0 of
        // each entry is taken as the package name.
        for (String[] activity : CalendarIntents.CALENDAR_ACTIVITIES) {
            if (isPackageInstalled(context, activity[0])) {
                return activity[0];
            }
        }
        return "";
    }

    /**
     * Maps a distribution channel name to the package of that channel's store. Channels without a
     * case, and the two cases listed with no store, yield the empty string. Matching is exact and
     * case-sensitive, and a null channel makes the string switch throw NullPointerException.
     */
    public static String getStorePackage(Context context, String channel) {
        String pm = "";
        switch (channel) {
            case "qihu360":
                pm = "com.qihoo.appstore";
                break;
            case "oppo":
                pm = "com.oppo.market";
                break;
            case "vivo":
                pm = "com.bbk.appstore";
                break;
            case "baidu":
                pm = "com.baidu.appsearch";
                break;
            case "huawei":
                pm = "com.huawei.appmarket";
                break;
            case "meizu":
                pm = "com.meizu.mstore";
                break;
            case "xiaomi":
                pm = "com.xiaomi.market";
                break;
            case "yingyongbao":
                pm = "com.tencent.android.qqdownloader";
                break;
            case "ChinaUnicom":
            case "googlePlay":
                break;
            default:
                break;
        }
        return pm;
    }

    /**
     * Serves the ANDROID_ID value from idStore, and reads the system setting only while the stored
     * copy is blank, saving whatever it read. If the setting is itself blank, the lookup repeats
     * on every call.
     */
    public static String getUniqueId(Context context) {
        if (idStore == null) {
            idStore = new WeatherPreferences(context);
        }

        String androidId = idStore.getAndroidId();
        if (StringUtils.isBlank(androidId)) {
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            idStore.setAndroidId(androidId);
        }
        return androidId;
    }

    // 获取渠道
    public static String getChannel(Context paramContext) {
        // Reads the same meta-data key that openStoreByChannel reads directly.
        return getMetaData(paramContext, "BaiduMobAd_CHANNEL");
    }

    // 读取应用 meta-data
    public static String getMetaData(Context context, String data) {
        // Returns the string stored under the key data in this app's manifest meta-data. It
        // returns null when the context or key is missing, when there is no meta-data, or when the
        // package lookup fails. Bundle.getString also gives null for a non-String value, such as a
        // purely numeric entry.
        if (context == null || TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return null;
            }
            ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null && null != info.metaData) {
                return info.metaData.getString(data);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the intent from CalendarIntents.getCalendarIntent when there is one; otherwise it
     * builds an explicit intent for the component that
     * AlarmClockLocator.findClockSettingsComponent returns. setFlags then replaces any flags the
     * calendar intent carried with FLAG_ACTIVITY_NEW_TASK alone, which lets the intent start from
     * a non-activity context.
     */
    public static Intent getMarketIntent(Context context) {
        final Intent calendarIntent = CalendarIntents.getCalendarIntent(context);
        Intent intent;
        if (calendarIntent != null) {
            intent = calendarIntent;
        } else {
            intent = new Intent();
            ComponentName uiComponentName = AlarmClockLocator.findClockSettingsComponent(context);
            intent.setComponent(uiComponentName);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * The starting value of 1.0 is always overwritten by dm.density, which is only filled in when
     * a WindowManager was obtained.
     */
    public static float getDensity(Context mContext) {
        float res = 1.0f;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        if (wm != null)
            wm.getDefaultDisplay().getMetrics(dm);
        res = dm.density;
        return res;
    }

    /**
     * 获取品牌
     */
    public static String getBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * On API 27 and below, with READ_PHONE_STATE granted, the telephony device id is tried first,
     * and any exception there is swallowed. A blank result or the string 0 falls back to
     * getUniqueId, so from API 28 the result always comes from getUniqueId.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String androidid = "";
        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(
                        Context.TELEPHONY_SERVICE);
                // The id is read only when ContextCompat.checkSelfPermission grants READ_PHONE_STATE.
                if (tm != null  && androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    androidid = tm.getDeviceId();
                }
            }
        } catch (Exception e) {
        }
        if (StringUtils.isBlank(androidid) || androidid.equals("0")) {
            androidid = getUniqueId(context);
        }
        return androidid;
    }

    /**
     * Cuts the string at its first dot, without rounding or parsing: 12.75 gives 12 and .5 gives
     * the empty string. Null, blank or dot-free values come back unchanged.
     */
    public static String getIntegerPart(String value) {
        if (!StringUtils.isBlank(value) && value.contains(".")) {
            value = value.substring(0, value.indexOf("."));
        }
        return value;
    }

    /**
     * Chooses a preinstalled clock package by Build.BRAND, matching only the lowercase, uppercase
     * and capitalised spellings listed; one group also accepts a fourth brand in its capitalised
     * form alone. Any other spelling, any other brand and a blank brand yield the empty string.
     */
    public static String getClockPackage(Context context) {
        String clockPackage = "";
        String mobileBrand = getBrand();
        if(StringUtils.isBlank(mobileBrand)) {
            return clockPackage;
        }

        if(mobileBrand.equals("vivo")
                || mobileBrand.equals("VIVO") || mobileBrand.equals("Vivo")) {
            clockPackage = "com.android.BBKClock";
        } else if(mobileBrand.equals("SMARTISAN")
                || mobileBrand.equals("smartisan") || mobileBrand.equals("Smartisan")) {
            clockPackage = "com.smartisanos.clock";
        } else if(mobileBrand.equals("google")
                || mobileBrand.equals("GOOGLE") || mobileBrand.equals("Google")) {
            clockPackage = "com.google.android.deskclock";
        } else if(mobileBrand.equals("xiaomi")
                || mobileBrand.equals("XIAOMI") || mobileBrand.equals("Xiaomi")) {
            clockPackage = "com.android.deskclock";
        } else if(mobileBrand.equals("Honor")
                || mobileBrand.equals("HUAWEI")
                || mobileBrand.equals("huawei") || mobileBrand.equals("Huawei")) {
            clockPackage = "com.huawei.deskclock";
        } else if(mobileBrand.equals("oppo")
                || mobileBrand.equals("OPPO") || mobileBrand.equals("Oppo")) {
            clockPackage = "com.coloros.alarmclock";
        } else if(mobileBrand.equals("samsung")
                || mobileBrand.equals("SAMSUNG") || mobileBrand.equals("Samsung")) {
            clockPackage = "com.sec.android.app.clockpackage";
        }
        return clockPackage;
    }

    /**
     * Height in pixels of the default display from getMetrics. 1920 is returned only for a null
     * context.
     */
    public static int getScreenHeight(Context mContext) {
        int screenHeight = 1920;
        if (mContext != null) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) mContext.getSystemService(
                    Context.WINDOW_SERVICE);
            if (wm != null)
                wm.getDefaultDisplay().getMetrics(dm);
            screenHeight = dm.heightPixels;
        }
        return screenHeight;
    }

    /**
     * Width counterpart of getScreenHeight, returning 1080 only for a null context.
     */
    public static int getScreenWidth(Context mContext) {
        int width = 1080;
        if (mContext != null) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) mContext.getSystemService(
                    Context.WINDOW_SERVICE);
            if (wm != null)
                wm.getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;
        }
        return width;
    }

    /**
     * Reads the platform dimen status_bar_height. When that dimen is not found or resolves to 0,
     * it falls back to 25 dp scaled by getDensity, so 25 × 3.0 gives 75 px.
     */
    public static int getStatusBarHeight(Context context) {
        // 获得状态栏高度
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
        if (statusBarHeight == 0) {
            statusBarHeight = (int) (25 * getDensity(context));
        }
        return statusBarHeight;
    }

    /**
     * This package's versionCode from the PackageManager, or 0 after a logged lookup failure.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    /**
     * This package's versionName, or the empty string after a logged lookup failure.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static void openAppMarket(Context mContext) {
        String m = Build.MANUFACTURER;
        if (m.equals("samsung")) {
            AppUtils.openSamsungAppStore(mContext);
        } else {
            try {
                final Uri marketUri = Uri.parse("market://details?id=" + mContext.getPackageName());
                final Intent marketIntent = new Intent(
                        Intent.ACTION_VIEW, marketUri);
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(marketIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void openHonorMarket(Context mContext) {
        try {
            final Uri marketUri = Uri.parse("honormarket://details?id=" + mContext.getPackageName());
            final Intent marketIntent = new Intent(
                    Intent.ACTION_VIEW, marketUri);
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            AppUtils.openAppMarket(mContext);
        }
    }

    /**
     * A blank channel leads to openAppMarket, and the exact string honor leads to openHonorMarket.
     * Any other channel is mapped by getStorePackage; that store is opened through openMarket when
     * isPackageInstalled finds it, and openAppMarket is used otherwise.
     */
    public static void openStoreByChannel(Context mContext) {
        String channel = AppUtils.getMetaData(mContext, "BaiduMobAd_CHANNEL");
        if (!StringUtils.isBlank(channel)) {
            if (channel.equals("honor")) {
                AppUtils.openHonorMarket(mContext);

            } else {
                String pm = AppUtils.getStorePackage(mContext, channel);
                if (AppUtils.isPackageInstalled(mContext, pm)) {
                    AppUtils.openMarket(mContext, mContext.getPackageName(), pm);
                } else {
                    AppUtils.openAppMarket(mContext);
                }
            }

        } else {
            AppUtils.openAppMarket(mContext);
        }
    }

    public static String getPlaceholder(Context mContext) {
        return "";
    }

    public static String getBuildTag() {
        return "w681";
    }
}
