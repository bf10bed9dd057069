/*
 * Tracks a first-launch flag and the last data update time in a private preferences file separate
 * from the icon settings.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class UpdatePrefs {
    public SharedPreferences preferences;

    public UpdatePrefs(Context context) {
        this.preferences = context.getSharedPreferences("slq_data_update_preference", Context.MODE_PRIVATE);
    }

    public boolean isFirstIn() {
        // Defaults to true, so a fresh install counts as first in until false is committed.
        return this.preferences.getBoolean("is_first_in", true);
    }

    public void setFirstIn(boolean value) {
        this.preferences.edit().putBoolean("is_first_in", value).commit();
    }

    public void recordUpdateTime() {
        // Stores wall-clock milliseconds since the epoch, so a change to the device clock shifts
        // it.
        this.preferences.edit().putLong("update_time", System.currentTimeMillis()).commit();
    }
}
