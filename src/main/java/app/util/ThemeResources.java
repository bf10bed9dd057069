/*
 * Maps the stored theme setting to concrete colors and drawables for views. The setting lives in
 * one static WeatherPreferences shared by every instance and created by the first constructor
 * call. Each getter reads getThemeType() again, returning one resource when it is 0 and another
 * for any other value. A ThemeResources must be constructed before any getter runs, or the static
 * field is still null.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import settings.WeatherPreferences;

import com.telsatec.compass.R;
public class ThemeResources {
    /**
     * Public and static, so all instances share it and outside code can replace it; the getters
     * read whatever it holds at call time.
     */
    public static WeatherPreferences settings;
    /**
     * Only the first construction creates the preferences; later constructions keep the existing
     * object, and their context is not used for it.
     */
    public ThemeResources(Context context){
        if (settings == null)
            settings = new WeatherPreferences(context);
    }
    /**
     * Returns a drawable resource id, not a loaded drawable. Type 0 gives the first id, and any
     * other value, such as 1 or 2, gives the second.
     */
    public int getIconRes(Context context) {
        return settings.getThemeType() == 0 ? R.drawable.white_shape_corner : R.drawable.shape_corner_black_color;
    }

    /**
     * The color is resolved through the passed context on every call, so that context's resources
     * decide the actual value.
     */
    public int getPrimaryColor(Context context) {
        return settings.getThemeType() == 0 ? context.getResources().getColor(R.color.aqi_tip_text_color) : context.getResources().getColor(R.color.white_8);
    }

    public int getAccentColor(Context context) {
        context.getResources().getColor(R.color.black);
        return settings.getThemeType() == 0 ? context.getResources().getColor(R.color.text_color) : context.getResources().getColor(R.color.white_8);
    }

    public Drawable getBackgroundDrawable(Context context) {
        return settings.getThemeType() == 0 ? context.getResources().getDrawable(R.drawable.shape_corner_withe) : context.getResources().getDrawable(R.drawable.shape_corner_black_color);
    }

    public Drawable getCardDrawable(Context context) {
        return settings.getThemeType() == 0 ? context.getResources().getDrawable(R.drawable.hot_city_item_bg) : context.getResources().getDrawable(R.drawable.shape_corner_black_color);
    }

    public Drawable getDividerDrawable(Context context) {
        return settings.getThemeType() == 0 ? context.getResources().getDrawable(R.drawable.hot_city_item_selected_bg) : context.getResources().getDrawable(R.drawable.shape_corner_black_color);
    }

    public int getTextColor(Context context) {
        return settings.getThemeType() == 0 ? context.getResources().getColor(R.color.color_line) : context.getResources().getColor(R.color.black_line_color);
    }

    public Drawable getSwitchDrawable(Context context) {
        return settings.getThemeType() == 0 ? context.getResources().getDrawable(R.drawable.shape_corner_selected_bg) : context.getResources().getDrawable(R.drawable.shape_corner_black_color);
    }

    public int getHintColor(Context context) {
        return settings.getThemeType() == 0 ? context.getResources().getColor(R.color.main_bg_color) : context.getResources().getColor(R.color.black);
    }

    public int getLinkColor(Context context) {
        return settings.getThemeType() == 0 ? context.getResources().getColor(R.color.main_text_color) : context.getResources().getColor(R.color.white);
    }

    public Drawable getEmptyDrawable(Context context) {
        return settings.getThemeType() == 0 ? null : null;
    }

    /**
     * Returns the raw setting, so callers can tell apart values other than 0 that the getters
     * above treat alike.
     */
    public int getThemeMode(Context context) { return settings.getThemeType(); }
}
