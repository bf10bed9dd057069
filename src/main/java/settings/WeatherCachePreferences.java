/*
 * Caches one weather data string under ws_data in the private "WsPreferences" file; it reads as an
 * empty string until set, and writes use commit.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

public class WeatherCachePreferences {
    public SharedPreferences prefs;

    public WeatherCachePreferences(Context context) {
        this.prefs = context.getSharedPreferences("WsPreferences", Context.MODE_PRIVATE);
    }

    public String getWsData() {
        return this.prefs.getString("ws_data", "");
    }

    public void setWsData(String data) {
        this.prefs.edit().putString("ws_data", data).commit();
    }
}
