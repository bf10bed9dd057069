package app.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;

import java.lang.reflect.Method;

/**
 * Whether this app may put shortcuts and widgets on a vendor launcher: 0 allowed, 1 refused, 2
 * not known (the user is shown how to allow it).
 */
public class ShortcutPermissionChecker {

    /** MIUI keeps the right as app-op 10017 (install shortcut). */
    public static int checkXiaomi(Context context) {
        try {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method check = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            int mode = (Integer) check.invoke(ops, 10017, Binder.getCallingUid(), context.getPackageName());
            if (mode == AppOpsManager.MODE_ALLOWED) {
                return 0;
            }
            return mode == AppOpsManager.MODE_IGNORED || mode == AppOpsManager.MODE_ERRORED ? 1 : 2;
        } catch (Exception e) {
            return 2;
        }
    }

    public static int checkHuawei(Context context) {
        return checkLauncherPermission(context);
    }

    public static int checkOppo(Context context) {
        return checkLauncherPermission(context);
    }

    public static int checkVivo(Context context) {
        return checkLauncherPermission(context);
    }

    /** The launcher's install-shortcut permission when granted; otherwise not known. */
    public static int checkLauncherPermission(Context context) {
        int granted = context.getPackageManager().checkPermission(
                "com.android.launcher.permission.INSTALL_SHORTCUT", context.getPackageName());
        return granted == PackageManager.PERMISSION_GRANTED ? 0 : 2;
    }
}
