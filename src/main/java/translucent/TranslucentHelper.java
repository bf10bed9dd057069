/*
 * Turns an Activity translucent by calling Activity's non-public convertToTranslucent through
 * reflection. The public entry point chooses by API level. From Lollipop on, it passes the
 * activity's own options, fetched with getActivityOptions. Before that, it uses the one-argument
 * form.
 */
package translucent;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;

import java.lang.reflect.Method;

public class TranslucentHelper {

    public static void convertToTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            convertWithActivityOptions(activity);
        } else {
            convertWithoutOptions(activity);
        }
    }

    // Calls the hidden Activity.convertToTranslucent through reflection; failures are ignored.
    public static void convertWithActivityOptions(Activity activity) {
        try {
            Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptions.setAccessible(true);
            // This result is passed unchanged to the two-argument convertToTranslucent below.
            Object options = getActivityOptions.invoke(activity);

            Class<?>[] nestedClasses = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for (Class<?> clazz : nestedClasses) {
                // The listener type is found by simple name among Activity's nested classes; if
                // several match, the last one is used.
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }

            Method convertMethod = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz, ActivityOptions.class);
            convertMethod.setAccessible(true);
            convertMethod.invoke(activity, null, options);
        } catch (Throwable t) {
        }
    }

    public static void convertWithoutOptions(Activity activity) {
        try {
            Class<?>[] nestedClasses = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for (Class<?> clazz : nestedClasses) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }

            Method convertMethod = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz);
            convertMethod.setAccessible(true);
            // Wrapping null in an array passes one null argument; a bare null would be taken as an
            // empty argument list.
            convertMethod.invoke(activity, new Object[]{null});
        } catch (Throwable t) {
        }
    }
}
