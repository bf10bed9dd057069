/*
 * Stores alarm settings in the private "alarm" preferences file: default_time reads 36000 and
 * alert_ring_path reads an empty string when unset, and setDefaultTime commits before returning.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

public class AlarmPreferences {
    public SharedPreferences prefs;

    public AlarmPreferences(Context context) {
        this.prefs = context.getSharedPreferences("alarm", Context.MODE_PRIVATE);
    }

    public int getDefaultTime() {
        return this.prefs.getInt("default_time", 36000);
    }

    public String getAlertRingPath() {
        return this.prefs.getString("alert_ring_path", "");
    }

    public void setDefaultTime(int value) {
        this.prefs.edit().putInt("default_time", value).commit();
    }
}
