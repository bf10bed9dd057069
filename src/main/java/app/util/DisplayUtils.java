package app.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Size conversions that AppUtils lacks: sp to px for a context, and dp to px on the system
 * display metrics.
 */
public class DisplayUtils {

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
