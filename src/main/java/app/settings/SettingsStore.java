/*
 * Reads and writes two boolean flags in the private shared preferences file named "sql". Each flag
 * defaults to false when it has never been set.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStore {

    public SharedPreferences preferences;

    public SettingsStore(Context context) {
        preferences = context.getSharedPreferences("sql", Context.MODE_PRIVATE);
    }

    public boolean isMonthShowIconOrText() {
        return preferences.getBoolean("month_show_icon_or_text", false);
    }

    public boolean isSlqSetting() {
        return preferences.getBoolean("slq_setting", false);
    }

    public void setMonthShowIconOrText(boolean monthShowIconOrText) {
        // commit writes synchronously and blocks until the value is stored; the returned success
        // flag is ignored.
        preferences.edit().putBoolean("month_show_icon_or_text", monthShowIconOrText).commit();
    }

    public void setSlqSetting(boolean slqSetting) {
        preferences.edit().putBoolean("slq_setting", slqSetting).commit();
    }

}
