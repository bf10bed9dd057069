/*
 * Finds an Intent that opens a calendar app. It tries a specific widget package's launch intent
 * first, then a fixed list of known calendar activities, then a generic view of the calendar
 * content URI at the current time, and yields null when nothing resolves.
 */
package app.schedule;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import java.util.Calendar;

public class CalendarIntents {
    /**
     * Package and activity class pairs, probed in order; the first installed pair wins.
     */
    public static final String[][] CALENDAR_ACTIVITIES = {new String[]{"com.android.calendar", "com.android.calendar.LaunchActivity"}, new String[]{"com.google.android.calendar", "com.android.calendar.LaunchActivity"}, new String[]{"com.htc.calendar", "com.htc.calendar.MonthActivity"}, new String[]{"com.lenovo.app.Calendar", "com.lenovo.app.Calendar.MonthActivityNew"}};

    public static Intent getWidgetCalendarIntent(Context context) {
        try {
            // getLaunchIntentForPackage returns null when the package is absent or has no launcher
            // entry; any exception also yields null.
            return context.getPackageManager().getLaunchIntentForPackage("net.qihoo.launcher.widget.calendar");
        } catch (Exception unused) {
            return null;
        }
    }

    public static Intent getCalendarIntent(Context context) {
        Intent intent = getWidgetCalendarIntent(context);
        if (intent == null) {
            int i = Build.VERSION.SDK_INT;
            // On SDK 9 and 10 the content-URI fallback is skipped, so the result may be null
            // there.
            if (i == 9 || i == 10) {
                return findCalendarActivityIntent(context);
            }
            intent = findCalendarActivityIntent(context);
            if (intent == null) {
                return getCalendarProviderIntent(context);
            }
        }
        return intent;
    }

    public static Intent getCalendarProviderIntent(Context context) {
        // The path ends with the current time in milliseconds, asking the calendar to open at now.
        Uri uri = Uri.parse("content://com.android.calendar/time/" + String.valueOf(Calendar.getInstance().getTimeInMillis()));
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        // Returns null when no activity can handle the view intent, so the result always resolves
        // to an activity when not null.
        if (context.getPackageManager().queryIntentActivities(intent, 0).size() == 0) {
            return null;
        }
        return intent;
    }

    public static Intent findCalendarActivityIntent(Context context) {
        int i = 0;
        while (true) {
            String[][] strArr = CALENDAR_ACTIVITIES;
            if (i >= strArr.length) {
                return null;
            }
            try {
                // getActivityInfo throws NameNotFoundException when the pair is not installed; the
                // catch moves on to the next pair.
                context.getPackageManager().getActivityInfo(new ComponentName(strArr[i][0], strArr[i][1]), 0);
                Intent intent = new Intent();
                intent.setClassName(CALENDAR_ACTIVITIES[i][0], CALENDAR_ACTIVITIES[i][1]);
                return intent;
            } catch (PackageManager.NameNotFoundException e) {
                i++;
            }
        }
    }
}
