/*
 * Keeps home-screen widget settings in the private SharedPreferences file "widgetPre": background
 * choices for each size, a background colour and alpha, font colour options, feature switches, a
 * default time, and flags for which widget sizes are present. Each getter falls back to a fixed
 * default when its key is absent. Setters write the same key strings the matching getters read,
 * committing some values synchronously and applying the rest in the background.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * 桌面配置类
 */
public class WidgetPreferences {

    /**
     * Public and assigned once in the constructor, so direct edits bypass the typed accessors.
     */
    public SharedPreferences prefs = null;

    public WidgetPreferences(Context context) {
        prefs = context.getSharedPreferences("widgetPre", Context.MODE_PRIVATE);
    }

    public void setWeatherWidget4x1Bg(int bg) {
        prefs.edit().putInt("weather_widget_4x1_bg", bg).apply();
    }

    public void setWeatherWidget4x2Bg(int bg) {
        prefs.edit().putInt("weather_widget_4x2_bg", bg).apply();
    }

    public void setWeatherWidget4x3Bg(int bg) {
        prefs.edit().putInt("weather_widget_4x3_bg", bg).apply();
    }

    public void setAqiSwitch(boolean on) {
        prefs.edit().putBoolean("aqi_switch", on).commit();
    }

    public void setWidgetBg(int color) {
        prefs.edit().putInt("widget_bg", color).apply();
    }

    public void setWidgetBgAlpha(int i) {
        prefs.edit().putInt("widget_bg_alpha", i).apply();
    }

    public void setWidgetBgColor(int color) {
        prefs.edit().putInt("widget_bg_color", color).apply();
    }

    public void setWidgetFontCustomColor(boolean customColor) {
        prefs.edit().putBoolean("widget_font_custom_color", customColor).commit();
    }

    public void setWidgetFontTextColor(String color) {
        prefs.edit().putString("widget_font_text_color", color).commit();
    }

    public void setRainTipSwitch(boolean on) {
        prefs.edit().putBoolean("rain_tip_switch", on).commit();
    }

    public void setUpdateTimeSwitch(boolean on) {
        prefs.edit().putBoolean("update_time_switch", on).commit();
    }

    public long getDefaultTime() {
        return prefs.getLong("default_time", 0);
    }

    public int getWeatherWidget4x1Bg() {
        // Size backgrounds default to 1, while widget_bg and widget_bg_alpha default to 0.
        return prefs.getInt("weather_widget_4x1_bg", 1);
    }

    public int getWeatherWidget4x3Bg() {
        return prefs.getInt("weather_widget_4x3_bg", 1);
    }

    public boolean getAqiSwitch() {
        return prefs.getBoolean("aqi_switch", true);
    }

    public int getWidgetBg() {
        return prefs.getInt("widget_bg", 0);
    }

    public int getWidgetBgAlpha() {
        return prefs.getInt("widget_bg_alpha", 0);
    }

    public int getWidgetBgColor() {
        // Color.parseColor("#000000") yields opaque black, 0xFF000000 (-16777216), so an unset
        // colour is not transparent.
        return prefs.getInt("widget_bg_color", Color.parseColor("#000000"));
    }

    public String getWidgetFontTextColor() {
        // Unlike the int background colour, the font colour is kept as a String, "#ffffff" when
        // unset, and callers must parse it themselves.
        return prefs.getString("widget_font_text_color", "#ffffff");
    }

    public boolean getRainTipSwitch() {
        return prefs.getBoolean("rain_tip_switch", true);
    }

    public boolean getUpdateTimeSwitch() {
        return prefs.getBoolean("update_time_switch", true);
    }

    public boolean getHasClockWidget4x1() {
        // Each has_* flag reads false until the matching setHas* method stores true.
        return prefs.getBoolean("has_clock_widget_4x1", false);
    }

    public boolean getHasClockWidget4x2() {
        return prefs.getBoolean("has_clock_widget_4x2", false);
    }

    public boolean getHasTwoCityWidget4x2() {
        return prefs.getBoolean("has_two_city_widget_4x2", false);
    }

    public boolean getHasWidget4x1() {
        return prefs.getBoolean("has_widget_4x1", false);
    }

    public boolean getHasWidget4x2() {
        return prefs.getBoolean("has_widget_4x2", false);
    }

    public boolean getHasWidget4x3() {
        return prefs.getBoolean("has_widget_4x3", false);
    }

    public boolean getWidgetFontCustomColor() {
        return prefs.getBoolean("widget_font_custom_color", false);
    }

    public void setClockWidget4x1Bg(int bg) {
        prefs.edit().putInt("clock_widget_4x1_bg", bg).apply();
    }

    public void setDefaultTime(long defaultTime) {
        // Committed synchronously as a long; getDefaultTime returns 0 before that.
        prefs.edit().putLong("default_time", defaultTime).commit();
    }

    public void setHasClockWidget4x1(boolean has) {
        prefs.edit().putBoolean("has_clock_widget_4x1", has).apply();
    }

    public void setHasClockWidget4x2(boolean has) {
        prefs.edit().putBoolean("has_clock_widget_4x2", has).apply();
    }

    public void setHasTwoCityWidget4x2(boolean has) {
        prefs.edit().putBoolean("has_two_city_widget_4x2", has).apply();
    }

    public void setHasWidget2x2(boolean has) {
        prefs.edit().putBoolean("has_widget_2x2", has).apply();
    }

    public void setHasWidget4x1(boolean has) {
        prefs.edit().putBoolean("has_widget_4x1", has).apply();
    }

    public void setHasWidget4x2(boolean has) {
        prefs.edit().putBoolean("has_widget_4x2", has).apply();
    }

    public void setHasWidget4x3(boolean has) {
        prefs.edit().putBoolean("has_widget_4x3", has).apply();
    }
}
