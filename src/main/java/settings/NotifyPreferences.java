/*
 * Keeps the weather notification switch in the private "notify_preference" file; it reads true
 * until set, and setNotifyWeather commits before returning.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

public class NotifyPreferences {
    public SharedPreferences prefs;

    public NotifyPreferences(Context context) {
        this.prefs = context.getSharedPreferences("notify_preference", Context.MODE_PRIVATE);
    }

    public boolean isNotifyWeather() {
        return this.prefs.getBoolean("notify_weather", true);
    }

    public void setNotifyWeather(boolean value) {
        this.prefs.edit().putBoolean("notify_weather", value).commit();
    }
}
