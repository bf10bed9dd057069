/*
 * Pixel conversion helpers and a check for whether the ro.miui.ui.version.name system property is
 * present. The check runs once and is kept in a static Boolean, where null means not yet computed.
 * Below API 26 it parses the system build.prop file into a shared Properties object; on later
 * versions it reads the property by reflection through android.os.SystemProperties.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

public class MiuiUtils {

    public static Boolean miuiCache;

    public static Properties buildProps = new Properties();

    /**
     * Uses system display metrics rather than an activity's and truncates toward zero; at density
     * 2.75, 16dp gives 44 pixels.
     */
    public static int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    public static boolean isMiui() {
        if (miuiCache != null) return miuiCache;

        // Below API 26 the property file is read directly; if it cannot be read the properties
        // stay empty and the answer is false.
        if (Build.VERSION.SDK_INT < 26) {
            FileInputStream is = null;
            try {
                is = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                buildProps.load(is);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            miuiCache = buildProps.containsKey("ro.miui.ui.version.name");

        } else {
            String miuiVersionName = "";
            try {
                @SuppressLint("PrivateApi")
                Class systemProperties = Class.forName("android.os.SystemProperties");
                Method method = systemProperties.getDeclaredMethod("get", String.class);
                miuiVersionName = (String) method.invoke(null, "ro.miui.ui.version.name");

            } catch (Exception e) {
                miuiCache = false;
            }
            // An empty or missing value counts as absent. The result is cached, so later calls
            // skip the file read and the reflection.
            miuiCache = !TextUtils.isEmpty(miuiVersionName);
        }

        return miuiCache;
    }

}
