/*
 * Holds the process-wide application context in a static field, installs multidex before any other
 * startup code runs, and initializes the skin manager. On Android versions above P, a secondary
 * process of the app gives WebView its own data directory suffix, named after that process. A
 * process counts as secondary when its name differs from the package name.
 */
package com.telsatec.compass;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.webkit.WebView;

import java.util.List;

import app.skin.SkinManager;

import androidx.multidex.MultiDex;

public class App extends Application {

    /**
     * Assigned in onCreate, so it reads null until the Application has been created.
     */
    public static Context appContext;
    public static List<PackageInfo> installedPackages;
    public static boolean isInitialized;

    /** 获取全局上下文 */
    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Multidex is installed here, in attachBaseContext, so classes in secondary dex files can
        // load before onCreate runs.
        MultiDex.install(this);
    }

    /**
     * Looks for the running-process entry whose pid equals this process's pid and returns its
     * name. Returns null for a null context or when no entry matches.
     */
    public final String getProcessName(Context cxt) {
        if (cxt == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo proInfo : runningApps) {
            if (proInfo.pid == android.os.Process.myPid()) {
                return proInfo.processName;
            }
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        // 初始化皮肤
        SkinManager.getInstance().init(this);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            String processName = getProcessName(this);//获取进程名称
            String packageName = this.getPackageName();//获取包名
            // The main process has the same name as the package, so it keeps WebView's default
            // data directory.
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

}
