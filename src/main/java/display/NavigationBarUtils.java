/*
 * Looks up the platform's navigation_bar_height dimension by name and returns it in pixels, or 0
 * when no such resource exists.
 */
package display;

import android.content.Context;
import android.content.res.Resources;

/** Height of the system navigation bar. */
public class NavigationBarUtils {

    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
