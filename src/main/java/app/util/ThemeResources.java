package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import settings.WeatherPreferences;

public class ThemeResources {
    /**
     * Static and created by the first instance's context. Every later instance reads these same
     * preferences, and their contexts are ignored.
     */
    public static WeatherPreferences settings;
    public ThemeResources(Context context){
        if (settings == null)
            settings = new WeatherPreferences(context);
    }
    /**
     * Theme type 0 selects the first resource. Any other value selects the second, and this rule
     * holds for every getter below.
     */
    public int getIconRes(Context context) {
        return settings.getThemeType() == 0 ? 2131166209 : 2131165986;
    }

    public int getPrimaryColor(Context context) {
        return settings.getThemeType() == 0 ? context.getResources().getColor(2131034188) : context.getResources().getColor(2131034705);
    }

    public int getAccentColor(Context context) {
        context.getResources().getColor(2131034201);
        return settings.getThemeType() == 0 ? context.getResources().getColor(2131034643) : context.getResources().getColor(2131034705);
    }

    public Drawable getBackgroundDrawable(Context context) {
        return settings.getThemeType() == 0 ? context.getResources().getDrawable(2131166008) : context.getResources().getDrawable(2131165986);
    }

    public Drawable getCardDrawable(Context context) {
        return settings.getThemeType() == 0 ? context.getResources().getDrawable(2131165506) : context.getResources().getDrawable(2131165986);
    }

    public Drawable getDividerDrawable(Context context) {
        return settings.getThemeType() == 0 ? context.getResources().getDrawable(2131165507) : context.getResources().getDrawable(2131165986);
    }

    public int getTextColor(Context context) {
        return settings.getThemeType() == 0 ? context.getResources().getColor(2131034311) : context.getResources().getColor(2131034204);
    }

    public Drawable getSwitchDrawable(Context context) {
        return settings.getThemeType() == 0 ? context.getResources().getDrawable(2131166000) : context.getResources().getDrawable(2131165986);
    }

    public int getHintColor(Context context) {
        return settings.getThemeType() == 0 ? context.getResources().getColor(2131034435) : context.getResources().getColor(2131034201);
    }

    public int getLinkColor(Context context) {
        return settings.getThemeType() == 0 ? context.getResources().getColor(2131034439) : context.getResources().getColor(2131034701);
    }

    public Drawable getEmptyDrawable(Context context) {
        // Returns null for every theme type, so callers must handle a null drawable.
        return settings.getThemeType() == 0 ? null : null;
    }

    /**
     * Returns the raw stored value. Only 0 is treated specially by the getters above.
     */
    public int getThemeMode(Context context) { return settings.getThemeType(); }
}
