/*
 * Stores one integer, the position, in its own private SharedPreferences file, and getPosition
 * returns 0 until setPosition has written a value.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 星座配置类
 */
public class ConstellationPreferences {

    public SharedPreferences prefs;

    public ConstellationPreferences(Context context) {
        // The store is separate from the weather and widget
        // stores.
        prefs = context.getSharedPreferences("xing_zuo_preferences", Context.MODE_PRIVATE);
    }

    public int getPosition() {
        return prefs.getInt("position", 0);
    }

    public void setPosition(int position) {
        // commit() finishes the disk write before returning.
        prefs.edit().putInt("position", position).commit();
    }

}
