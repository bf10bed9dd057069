/*
 * Keeps small integer icon choices and one calendar flag in a private SharedPreferences file.
 * Getters read one key with a default and fold any unexpected value into a fixed range; setters
 * write one key each and commit it synchronously.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class IconPrefs {
    /**
     * Opened once in the constructor and used by every getter and setter.
     */
    public SharedPreferences preferences;

    public IconPrefs(Context context) {
        // Every icon setting shares this one file.
        this.preferences = context.getSharedPreferences("slq_icon_preference", Context.MODE_PRIVATE);
    }

    public int getDangerIcon() {
        int icon = this.preferences.getInt("danger_icon", 3);
        // Values 1 to 4 come back unchanged and anything else, such as 0, 6 or -1, becomes 5, so
        // the result always lies in 1..5; the default 3 passes through as 3.
        return icon == 1 ? 1 : icon == 2 ? 2 : icon == 3 ? 3 : icon == 4 ? 4 : 5;
    }

    public int getOvulateIcon() {
        int icon = this.preferences.getInt("ovulate_icon", 3);
        // Folds into 1..3: 1 and 2 pass, and every other value, including 4 or 0, becomes 3, which
        // is also the default.
        return icon == 1 ? 1 : icon == 2 ? 2 : 3;
    }

    public int getRealMcIcon() {
        // Here the default for an absent key is 2; any stored value other than 1 or 2 still maps
        // to 3.
        int icon = this.preferences.getInt("real_mc_icon", 2);
        return icon == 1 ? 1 : icon == 2 ? 2 : 3;
    }

    public int getSafeIcon() {
        int icon = this.preferences.getInt("safe_icon", 3);
        return icon == 1 ? 1 : icon == 2 ? 2 : 3;
    }

    public void setDangerIcon(int value) {
        // commit() writes before returning, so a read right after sees the value; it is stored as
        // given, and range folding happens only in the getter.
        this.preferences.edit().putInt("danger_icon", value).commit();
    }

    public void setMcIcon(int value) {
        this.preferences.edit().putInt("mc_icon", value).commit();
    }

    public void setOvulateIcon(int value) {
        this.preferences.edit().putInt("ovulate_icon", value).commit();
    }

    public void setRealMcIcon(int value) {
        this.preferences.edit().putInt("real_mc_icon", value).commit();
    }

    public void setRecordIcon(int value) {
        this.preferences.edit().putInt("record_icon", value).commit();
    }

    public void setSafeIcon(int value) {
        this.preferences.edit().putInt("safe_icon", value).commit();
    }

    public void setShowInCalendar(boolean value) {
        this.preferences.edit().putBoolean("sql_show_in_calendar", value).commit();
    }
}
