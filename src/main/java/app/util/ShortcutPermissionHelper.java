/*
 * Chooses a shortcut-permission check based on the device manufacturer and returns the resulting
 * integer code.
 */
package app.util;

import android.content.Context;
import android.os.Build;

public class ShortcutPermissionHelper {
    /**
     * Lower-cased once when the class loads, using the default locale, so every later check
     * compares against the same value.
     */
    public static final String manufacturer = Build.MANUFACTURER.toLowerCase();

    /**
     * Checks are done in order on substrings, so the first matching manufacturer wins. Samsung and
     * Meizu get 0 directly, and any other manufacturer gets 2 without running a check.
     */
    public static int getShortcutPermissionType(Context context) {
        LogManager.getInstance().onSuccess("@@@@@ShortcutPermission", "manufacturer = " + manufacturer + ", api level= " + Build.VERSION.SDK_INT);
        if (manufacturer.contains("huawei")) {
            return ShortcutPermissionChecker.checkHuawei(context);
        }
        if (manufacturer.contains("xiaomi")) {
            return ShortcutPermissionChecker.checkXiaomi(context);
        }
        if (manufacturer.contains("oppo")) {
            return ShortcutPermissionChecker.checkOppo(context);
        }
        if (manufacturer.contains("vivo")) {
            return ShortcutPermissionChecker.checkVivo(context);
        }
        if (manufacturer.contains("samsung") || manufacturer.contains("meizu")) {
            return 0;
        }
        return 2;
    }
}
