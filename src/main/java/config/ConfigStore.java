package config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide key/value settings (widget auto-location and its rate, the weather notice, cached
 * weather JSON) kept in the private "config" preferences file. init or load must run once with any
 * Context before the getters and setters are used.
 */
public class ConfigStore {

    private static SharedPreferences prefs;

    public static void init(Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        }
    }

    public static void load(Context context) {
        init(context);
    }

    public static int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
