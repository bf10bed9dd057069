/*
 * Reports whether the device runs HarmonyOS: only a HUAWEI manufacturer, compared ignoring case,
 * leads to a reflective brand lookup that must equal harmonyBrand.
 */
package app.util;

import android.os.Build;

public class HarmonyCheck {
    public static String harmonyBrand = "harmony";

    public static boolean isHarmonyOs() {
        if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
            return hasHarmonyBuildEx();
        }
        return false;
    }

    // Reads the OS brand through Huawei's hidden BuildEx class via reflection
    public static boolean hasHarmonyBuildEx() {
        try {
            Class cls = Class.forName("com.huawei.system.BuildEx");
            // Any failure, from a missing class or method to a null brand, is caught and counts as
            // false.
            return harmonyBrand.equalsIgnoreCase(cls.getMethod("getOsBrand", new Class[0]).invoke(cls, new Object[0]).toString());
        } catch (Throwable unused) {
            return false;
        }
    }
}
