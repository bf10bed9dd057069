/*
 * Walks a view's context down through ContextWrapper base contexts until it meets an Activity; it
 * gives null for a null view or when the chain ends without one.
 */
package app.weather;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/** Finds the activity that hosts a view. */
public class ActivityUtils {

    public static Activity findActivity(View view) {
        Context context = view == null ? null : view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
