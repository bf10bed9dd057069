/*
 * Reads the birthday alarm switch from the private birthday_preference store; it counts as on
 * until false is saved under birthday_alarm.
 */
package app.birthday2;

import android.content.Context;
import android.content.SharedPreferences;

public class BirthdayPrefs {
    public SharedPreferences prefs;

    public BirthdayPrefs(Context context) {
        prefs = context.getSharedPreferences("birthday_preference", Context.MODE_PRIVATE);
    }

    /**
     * 是否启用了生日的全局闹钟
     */
    public boolean isBirthdayAlarmOn(){
        return prefs.getBoolean("birthday_alarm", true);
    }
}
