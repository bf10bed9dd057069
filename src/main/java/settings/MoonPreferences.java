/*
 * Stores one moon data string under moon_data in the private "moon" preferences file; it reads as
 * an empty string until set, and writes use commit.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

public class MoonPreferences {
    public SharedPreferences prefs = null;

    public MoonPreferences(Context context) {
        prefs = context.getSharedPreferences("moon", Context.MODE_PRIVATE);
    }

    public String getMoonData() {
        return prefs.getString("moon_data", "");
    }

    public void setMoonData(String data) {
        prefs.edit().putString("moon_data", data).commit();
    }
}
