/*
 * Wraps the private SharedPreferences file "weatherPre" with getter and setter pairs for display
 * toggles, layout styles, timestamps, cached city and weather strings, identifiers and push
 * settings. Each getter reads one key and falls back to a hard-coded default when that key was
 * never written. The matching setter writes the same literal key, so those strings are the only
 * link between a pair. Setters either apply(), which updates memory at once and writes to disk in
 * the background, or commit(), which blocks until the write is done. Instances share state only
 * through the named file.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 天气相关的配置类
 */
public class WeatherPreferences {

    /**
     * Set once in the constructor. Because it is public, callers can read or edit keys directly,
     * bypassing the typed accessors and their defaults.
     */
    public SharedPreferences prefs = null;

    public WeatherPreferences(Context context) {
        // MODE_PRIVATE limits the file to this application's own user id.
        prefs = context.getSharedPreferences("weatherPre", Context.MODE_PRIVATE);
    }

    public long getShowNotifyTime() {
        // Returns 0 until setShowNotifyTime stores a long here. The stored type must stay long,
        // since getLong on a value saved with another type throws ClassCastException.
        return prefs.getLong("show_notify_time", 0);
    }

    public boolean getLiveShowTour() {
        // Every live_show_* getter in this class except getLiveShowAlways defaults to true, so an
        // unset flag counts as shown.
        return prefs.getBoolean("live_show_tour", true);
    }

    public void setHoulryStyleShowIcon(boolean showIcon) {
        // Writes the key that getHoulryStyleShowIcon reads, where the default is false. The
        // literal must match that getter character for character.
        prefs.edit().putBoolean("houlry_style_show_icon", showIcon).apply();
    }

    public boolean getLiveShowAlways() {
        // Unlike the other live_show_* flags, this one is off until something stores true under
        // live_show_always.
        return prefs.getBoolean("live_show_always", false);
    }

    public boolean getTempLineGradient() {
        return prefs.getBoolean("temp_line_gradient", true);
    }

    public boolean getLiveShowTraffic() {
        return prefs.getBoolean("live_show_traffic", true);
    }

    public void setInstallTime(String time) {
        // Stored as a String, so getInstallTime returns "" rather than a number when nothing was
        // saved, and callers must allow for that before parsing.
        prefs.edit().putString("install_time", time).apply();
    }

    public int getThemeType() {
        // Int key shared with setThemeType; 0 is returned until a theme type is stored.
        return prefs.getInt("theme_type", 0);
    }

    public boolean getLiveShowUltraviolet() {
        return prefs.getBoolean("live_show_ultraviolet", true);
    }

    public void setLiveShowAirPollution(boolean show) {
        prefs.edit().putBoolean("live_show_air_pollution", show).apply();
    }

    public String getTwoCityWeather() {
        // Returns "" until setTwoCityWeather stores a city id under the same key.
        return prefs.getString("two_city_weather", "");
    }

    public boolean getLiveShowWashCar() {
        return prefs.getBoolean("live_show_wash_car", true);
    }

    public void setLiveShowAqi(boolean show) {
        prefs.edit().putBoolean("live_show_aqi", show).apply();
    }

    public String getTyphoonUrl() {
        // Unlike the empty-string defaults elsewhere, an unset typhoon_url yields the fixed
        // literal below, so this getter does not return "" unless "" itself was stored.
        return prefs.getString("typhoon_url", "RajsVXs2h7i01pxodPJoBgvCGRYcDcOKqvrMAiPdRAKP1IQ-sStop0ENhT3unXaH");
    }

    public boolean getLiveShowWind() {
        return prefs.getBoolean("live_show_wind", true);
    }

    public void setLiveShowColdRisk(boolean show) {
        prefs.edit().putBoolean("live_show_coldRisk", show).apply();
    }

    public long getUpdateLocationTime() {
        // 0 until setUpdateLocationTime writes a long. Keep the value a long, or getLong throws.
        return prefs.getLong("update_location_time", 0);
    }

    public boolean getShow15DayItem() {
        // Defaults to true. setShow15DayItem commits this key synchronously.
        return prefs.getBoolean("show_15_day_item", true);
    }

    public void setLiveShowComfort(boolean show) {
        prefs.edit().putBoolean("live_show_comfort", show).apply();
    }

    public long getUpdateWidget4x1Time() {
        // Paired with setUpdateWidget4x1Time and kept as a long; returns 0 before the first write.
        return prefs.getLong("update_widget4x1_time", 0);
    }

    public boolean getShow24HourItem() {
        return prefs.getBoolean("show_24_hour_item", true);
    }

    public void setLiveShowDress(boolean show) {
        prefs.edit().putBoolean("live_show_dress", show).apply();
    }

    public String getUuid() {
        // Only reads the stored value and returns "" when none exists; nothing in this class
        // generates a uuid.
        return prefs.getString("uuid", "");
    }

    public boolean getShowAgreement() {
        // Reads true until setShowAgreement(false) has been committed.
        return prefs.getBoolean("show_agreement", true);
    }

    public void setLiveShowFish(boolean show) {
        // Like the other live_show_* setters, this applies asynchronously. A read right after the
        // call still sees the new value, because apply() updates memory first.
        prefs.edit().putBoolean("live_show_fish", show).apply();
    }

    /**
     * "voice_data" and "voide_date" are different keys, read by getVoiceData and getVideoDate.
     * Keep each getter paired with its own setter.
     */
    public String getVoiceData() {
        return prefs.getString("voice_data", "");
    }

    public boolean getShowAirPoint() {
        return prefs.getBoolean("show_air_point", true);
    }

    public void setLiveShowHumidity(boolean show) {
        prefs.edit().putBoolean("live_show_humidity", show).apply();
    }

    /**
     * Reads "voide_date", which setVideoDate writes with commit(). This is not the same entry as
     * getVoiceData.
     */
    public String getVideoDate() {
        return prefs.getString("voide_date", "");
    }

    public boolean getShowAqiItem() {
        return prefs.getBoolean("show_aqi_item", true);
    }

    public void setLiveShowLimit(boolean show) {
        prefs.edit().putBoolean("live_show_limit", show).apply();
    }

    public boolean getVideoGetInterfaceData() {
        // Boolean key voide_getInterfaceData, true when unset.
        return prefs.getBoolean("voide_getInterfaceData", true);
    }

    public boolean getShowCollectItem() {
        // show_collect_item and show_month_view_item are the only show_*_item flags here that
        // default to false.
        return prefs.getBoolean("show_collect_item", false);
    }

    public void setLiveShowMakeup(boolean show) {
        prefs.edit().putBoolean("live_show_makeup", show).apply();
    }

    public String getVideoTitle() {
        return prefs.getString("voide_title", "");
    }

    public boolean getShowComment() {
        return prefs.getBoolean("show_comment", true);
    }

    public void setLiveShowSport(boolean show) {
        prefs.edit().putBoolean("live_show_sport", show).apply();
    }

    public String getVideoUrl() {
        return prefs.getString("voide_url", "");
    }

    public boolean getShowLiveItem() {
        return prefs.getBoolean("show_live_item", true);
    }

    public void setLiveShowSunDown(boolean show) {
        prefs.edit().putBoolean("live_show_sun_down", show).apply();
    }

    public boolean getWeatherItemBgAlpha() {
        return prefs.getBoolean("weather_item_bg_alpha", true);
    }

    public boolean getShowMonItem() {
        return prefs.getBoolean("show_mon_item", true);
    }

    public void setLiveShowSunUp(boolean show) {
        prefs.edit().putBoolean("live_show_sun_up", show).apply();
    }

    public String getWeatherKVersion() {
        // Returns the stored string or, when unset, the fixed version literal below.
        return prefs.getString("weather_k_version", "6.1.14");
    }

    public boolean getShowMonthViewItem() {
        return prefs.getBoolean("show_month_view_item", false);
    }

    public void setLiveShowTour(boolean show) {
        prefs.edit().putBoolean("live_show_tour", show).apply();
    }

    public String getWeatherUrl() {
        // Same pattern as getTyphoonUrl: an unset key returns the built-in literal rather than "".
        return prefs.getString("weather_url", "IqS7WeHo8nCpSuOVMLLW7NKumYLs3TszpyV9hjzgjwUPBmjBSO9n461FJLh2llT81DXJKtl-8_DiqbhuiMhKnA");
    }

    public boolean getVideoShow() {
        return prefs.getBoolean("voide_show", true);
    }

    public void setLiveShowTraffic(boolean show) {
        prefs.edit().putBoolean("live_show_traffic", show).apply();
    }

    public String getWeatherVideoUrlPrefix() {
        // Prefix and suffix come from two separate keys, and this class never joins them.
        return prefs.getString("weather_voide_url_prefix", "yOEbuv2_VYiJbUH_EcibWJlf31Ux916DufvCIyU1b4zAVfTXFLMtjja25YRTRDMJHoawJlu_qVjcIZ3jZqpg8g");
    }

    public boolean getShowVideoItem() {
        return prefs.getBoolean("show_voide_item", true);
    }


    public void setLiveShowUltraviolet(boolean show) {
        prefs.edit().putBoolean("live_show_ultraviolet", show).apply();
    }

    public String getWeatherVideoUrlSuffix() {
        // Defaults to ".mp4" when weather_voide_url_suffix has not been written.
        return prefs.getString("weather_voide_url_suffix", ".mp4");
    }

    public boolean getSysTheme() {
        return prefs.getBoolean("sys_theme", false);
    }

    public void setLiveShowWashCar(boolean show) {
        prefs.edit().putBoolean("live_show_wash_car", show).apply();
    }

    public boolean getAutoUpdateSwitch() {
        // True when unset. setAutoUpdateSwitch writes this key with commit().
        return prefs.getBoolean("auto_update_switch", true);
    }

    public boolean getVisitorMode() {
        // False until setVisitorMode(true) is committed.
        return prefs.getBoolean("visitor_mode", false);
    }

    public void setLiveShowWind(boolean show) {
        prefs.edit().putBoolean("live_show_wind", show).apply();
    }

    public boolean getDayShowAqi() {
        return prefs.getBoolean("day_show_aqi", true);
    }

    public boolean getWeatherVersionRandom() {
        // Defaults to false when weather_version_random is absent.
        return prefs.getBoolean("weather_version_random", false);
    }

    public void setLocalWeatherData(String city) {
        // Whatever string is passed is stored as is, and getLocalWeatherData returns it or "".
        prefs.edit().putString("local_weather_data", city).apply();
    }

    public boolean getDayShowCondition() {
        return prefs.getBoolean("day_show_condition", true);
    }

    public void setAllCityidExceptLocation(String cityId) {
        // Holds a single String. Any encoding of several ids within it is left to the caller,
        // since this method stores the argument unchanged.
        prefs.edit().putString("all_cityid_except_location", cityId).apply();
    }

    public void setLocationWeatherData(String cityId) {
        prefs.edit().putString("location_weather_data", cityId).apply();
    }

    public boolean getDayShowIcon() {
        return prefs.getBoolean("day_show_icon", true);
    }

    public void setAndroidId(String androidId) {
        // The key is the upper-case ANDROID_ID, and it is committed synchronously; getAndroidId
        // returns "" until this runs.
        prefs.edit().putString("ANDROID_ID", androidId).commit();
    }

    public void setMorningNightPush(boolean isPush) {
        // getMorningNightPush defaults to true, so pushes count as enabled until false is stored
        // here.
        prefs.edit().putBoolean("morning_night_push", isPush).apply();
    }

    public boolean getDayShowList() {
        return prefs.getBoolean("day_show_list", false);
    }

    public void setAutoUpdateSwitch(boolean on) {
        // commit() blocks the calling thread until the file is written, unlike the apply() used by
        // most setters here.
        prefs.edit().putBoolean("auto_update_switch", on).commit();
    }

    public void setSearchCityVersion(int version) {
        // Int key, read by getSearchCityVersion with default 0.
        prefs.edit().putInt("search_city_version", version).apply();
    }

    public boolean getDayShowPm25() {
        return prefs.getBoolean("day_show_pm25", false);
    }

    public void setAutoUdpateTime(int time) {
        // Int only: the interval stored here must fit in an int, whose maximum is 2,147,483,647.
        prefs.edit().putInt("auto_udpate_time", time).apply();
    }

    public void setShow15DayItem(boolean show) {
        prefs.edit().putBoolean("show_15_day_item", show).commit();
    }

    public boolean getDayShowTemp() {
        return prefs.getBoolean("day_show_temp", true);
    }

    public void setCollectUpdateTime(String time) {
        prefs.edit().putString("collect_update_time", time).apply();
    }

    public void setShow24HourItem(boolean show) {
        prefs.edit().putBoolean("show_24_hour_item", show).commit();
    }

    public boolean getDayShowTempLineView() {
        return prefs.getBoolean("day_show_temp_line_view", false);
    }

    public void setCollectWeatherData(String short_cityId) {
        prefs.edit().putString("collect_weather_data", short_cityId).apply();
    }

    public void setShowAgreement(boolean show) {
        prefs.edit().putBoolean("show_agreement", show).commit();
    }

    public String getAllCityidExceptLocation() {
        return prefs.getString("all_cityid_except_location", "");
    }

    public boolean getDayShowTempView() {
        return prefs.getBoolean("day_show_temp_view", true);
    }

    public void setComment(boolean comment) {
        // Writes the key comment, which is a different key from show_comment, the one
        // setShowComment and getShowComment use.
        prefs.edit().putBoolean("comment", comment).apply();
    }

    public void setShowAqiItem(boolean show) {
        prefs.edit().putBoolean("show_aqi_item", show).commit();
    }

    public String getAndroidId() {
        return prefs.getString("ANDROID_ID", "");
    }

    public boolean getDayShowVisibility() {
        return prefs.getBoolean("day_show_visibility", false);
    }

    public void setCurrentVersion(int version) {
        prefs.edit().putInt("current_version", version).apply();
    }

    public void setShowComment(boolean show) {
        // Uses apply() for show_comment, while most other show_* setters here commit.
        prefs.edit().putBoolean("show_comment", show).apply();
    }

    public int getAutoUdpateTime() {
        // The default is computed in int arithmetic, 3600 * 4 * 1000 = 14,400,000, well below
        // Integer.MAX_VALUE.
        return prefs.getInt("auto_udpate_time", 3600 * 4 * 1000);
    }

    public boolean getDayShowWind() {
        return prefs.getBoolean("day_show_wind", true);
    }

    public void setDayShowAqi(boolean show) {
        prefs.edit().putBoolean("day_show_aqi", show).apply();
    }

    public void setShowCommentTime(String time) {
        prefs.edit().putString("show_comment_time", time).apply();
    }

    public String getCollect() {
        return prefs.getString("collect", "");
    }

    public boolean getIsFirstInWeather() {
        // The stored key is isFirthInWeather, not the method's wording. Any write meant for this
        // getter must use that exact string, and the getter returns true until one happens.
        return prefs.getBoolean("isFirthInWeather", true);
    }

    public void setDayShowCondition(boolean show) {
        prefs.edit().putBoolean("day_show_condition", show).apply();
    }

    public void setShowLiveItem(boolean show) {
        prefs.edit().putBoolean("show_live_item", show).commit();
    }

    public String getCollectUpdateTime() {
        return prefs.getString("collect_update_time", "");
    }

    public int getFontSizeBig() {
        // 0 when unset; setFontSizeBig commits an int under the same key.
        return prefs.getInt("font_size_big", 0);
    }

    public void setDayShowIcon(boolean show) {
        prefs.edit().putBoolean("day_show_icon", show).apply();
    }

    public void setShowMonItem(boolean show) {
        prefs.edit().putBoolean("show_mon_item", show).commit();
    }

    public String getCollectWeatherData() {
        return prefs.getString("collect_weather_data", "");
    }

    public boolean getGetAllWeather() {
        // get_all_weather and get_living_data default to false, while get_my_data defaults to
        // true.
        return prefs.getBoolean("get_all_weather", false);
    }

    public void setDayShowList(boolean showList) {
        prefs.edit().putBoolean("day_show_list", showList).apply();
    }

    public void setShowMonthViewItem(boolean isShow) {
        prefs.edit().putBoolean("show_month_view_item", isShow).commit();
    }

    public int getCurrentVersion() {
        return prefs.getInt("current_version", 0);
    }

    public boolean getGetLivingData() {
        return prefs.getBoolean("get_living_data", false);
    }

    public void setDayShowPm25(boolean show) {
        prefs.edit().putBoolean("day_show_pm25", show).apply();
    }

    public void setShowNotify(boolean show) {
        prefs.edit().putBoolean("show_notify", show).apply();
    }

    public String getDefaultWeather() {
        // "" until setDefaultWeather stores a short city id.
        return prefs.getString("default_weather", "");
    }

    public boolean getGetMyData() {
        return prefs.getBoolean("get_my_data", true);
    }

    public void setDayShowTemp(boolean show) {
        prefs.edit().putBoolean("day_show_temp", show).apply();
    }

    public void setShowNotifyTime(long showTime) {
        prefs.edit().putLong("show_notify_time", showTime).apply();
    }

    public boolean getDefaultWeatherLocat() {
        // Defaults to true; setDefaultWeatherLocat writes it back with apply().
        return prefs.getBoolean("default_weather_locat", true);
    }

    public boolean getHourlyShowAqi() {
        return prefs.getBoolean("hourly_show_aqi", true);
    }

    public void setDayShowTempLineView(boolean show) {
        prefs.edit().putBoolean("day_show_temp_line_view", show).apply();
    }

    public void setShowVideoItem(boolean show) {
        prefs.edit().putBoolean("show_voide_item", show).commit();
    }


    public int getHoulryStyle() {
        // Int style number, 0 when unset; setHoulryStyle commits it.
        return prefs.getInt("houlry_style", 0);
    }

    public boolean getHourlyShowCondition() {
        return prefs.getBoolean("hourly_show_condition", true);
    }

    public void setDayShowTempView(boolean show) {
        prefs.edit().putBoolean("day_show_temp_view", show).apply();
    }

    /**
     * Stores the "sys_theme" flag that getSysTheme reads. That getter defaults to false.
     */
    public void setSysTheme(boolean sysTheme) {
        prefs.edit().putBoolean("sys_theme", sysTheme).apply();
    }

    public boolean getHoulryStyleShowCondition() {
        // Defaults to true, while the sibling houlry_style_show_icon defaults to false.
        return prefs.getBoolean("houlry_style_show_condition", true);
    }

    public boolean getHourlyShowHumidity() {
        return prefs.getBoolean("hourly_show_humidity", false);
    }

    public void setDayShowVisibility(boolean show) {
        prefs.edit().putBoolean("day_show_visibility", show).apply();
    }

    public void setTempLineGradient(boolean tempLineGradient) {
        prefs.edit().putBoolean("temp_line_gradient", tempLineGradient).apply();
    }

    public boolean getHoulryStyleShowIcon() {
        return prefs.getBoolean("houlry_style_show_icon", false);
    }

    public boolean getHourlyShowIcon() {
        return prefs.getBoolean("hourly_show_icon", true);
    }

    public void setDayShowWind(boolean show) {
        prefs.edit().putBoolean("day_show_wind", show).apply();
    }


    public void setThemeType(int themeType) {
        prefs.edit().putInt("theme_type", themeType).apply();
    }

    public String getInstallTime() {
        return prefs.getString("install_time", "");
    }

    public boolean getHourlyShowPm25() {
        return prefs.getBoolean("hourly_show_pm25", false);
    }

    public void setDefaultWeather(String shortCityId) {
        prefs.edit().putString("default_weather", shortCityId).apply();
    }

    public void setTwoCityWeather(String cityId) {
        prefs.edit().putString("two_city_weather", cityId).apply();
    }


    public int getItemBgAlpha() {
        // Int key that returns 180 when unset. It is separate from the boolean
        // weather_item_bg_alpha, so each key keeps its own type.
        return prefs.getInt("item_bg_alpha", 180);
    }

    public boolean getHourlyShowPressure() {
        return prefs.getBoolean("hourly_show_pressure", false);
    }

    public void setDefaultWeatherLocat(boolean defaultWeatherLocat) {
        prefs.edit().putBoolean("default_weather_locat", defaultWeatherLocat).apply();
    }

    public void setUpdateLocationTime(long updateTime) {
        prefs.edit().putLong("update_location_time", updateTime).apply();
    }

    public String getLocalWeatherData() {
        return prefs.getString("local_weather_data", "");
    }

    public boolean getHourlyShowTemp() {
        return prefs.getBoolean("hourly_show_temp", false);
    }


    public void setFontSizeBig(int fontSize) {
        prefs.edit().putInt("font_size_big", fontSize).commit();
    }

    public void setUpdateWidget4x1Time(long time) {
        prefs.edit().putLong("update_widget4x1_time", time).apply();
    }

    public String getLocationWeatherData() {
        return prefs.getString("location_weather_data", "");
    }

    public boolean getHourlyShowTempView() {
        return prefs.getBoolean("hourly_show_temp_view", true);
    }

    public void setHourlyShowAqi(boolean show) {
        prefs.edit().putBoolean("hourly_show_aqi", show).apply();
    }

    public void setUuid(String uuid) {
        prefs.edit().putString("uuid", uuid).apply();
    }

    public int getMorningPushTime() {
        // 60 * 60 * 6 = 21,600, six times 3,600, when morning_push_time is unset.
        return prefs.getInt("morning_push_time", 60 * 60 * 6);
    }

    public boolean getHourlyShowWind() {
        return prefs.getBoolean("hourly_show_wind", true);
    }

    public void setHourlyShowCondition(boolean show) {
        prefs.edit().putBoolean("hourly_show_condition", show).apply();
    }

    public void setVersionCode(int versionCode) {
        // Writes versionCode, a key apart from current_version, which setCurrentVersion and
        // getCurrentVersion use.
        prefs.edit().putInt("versionCode", versionCode).commit();
    }


    public int getNightPushTime() {
        // 60 * 60 * 18 = 64,800 when unset, which is 43,200 more than the morning default.
        return prefs.getInt("night_push_time", 60 * 60 * 18);
    }

    public boolean getLiveShowAirPollution() {
        return prefs.getBoolean("live_show_air_pollution", true);
    }

    public void setHourlyShowHumidity(boolean show) {
        prefs.edit().putBoolean("hourly_show_humidity", show).apply();
    }

    public void setVisitorMode(boolean visitorMode) {
        prefs.edit().putBoolean("visitor_mode", visitorMode).commit();
    }

    public boolean getMorningNightPush() {
        // True when unset, matching the toggle that setMorningNightPush writes.
        return prefs.getBoolean("morning_night_push", true);
    }

    public boolean getLiveShowColdRisk() {
        return prefs.getBoolean("live_show_coldRisk", true);
    }


    public void setHourlyShowIcon(boolean show) {
        prefs.edit().putBoolean("hourly_show_icon", show).apply();
    }

    public void setVoiceData(String day) {
        prefs.edit().putString("voice_data", day).commit();
    }

    public boolean getOtherCityGetCWeather() {
        return prefs.getBoolean("other_city_get_c_weather", true);
    }


    public boolean getLiveShowComfort() {
        return prefs.getBoolean("live_show_comfort", true);
    }


    public void setHourlyShowPm25(boolean show) {
        prefs.edit().putBoolean("hourly_show_pm25", show).apply();
    }

    public void setVideoDate(String day) {
        prefs.edit().putString("voide_date", day).commit();
    }

    public int getSearchCityVersion() {
        return prefs.getInt("search_city_version", 0);
    }

    public boolean getLiveShowDress() {
        return prefs.getBoolean("live_show_dress", true);
    }

    public void setHourlyShowPressure(boolean show) {
        prefs.edit().putBoolean("hourly_show_pressure", show).apply();
    }

    public void setVideoTitle(String title) {
        // Committed synchronously; getVideoTitle returns "" until this has run.
        prefs.edit().putString("voide_title", title).commit();
    }

    public boolean getShowHuangli() {
        return prefs.getBoolean("show_huangli", true);
    }

    public boolean getLiveShowFish() {
        return prefs.getBoolean("live_show_fish", true);
    }

    public void setHourlyShowTemp(boolean show) {
        prefs.edit().putBoolean("hourly_show_temp", show).apply();
    }

    public void setVideoUrl(String url) {
        // Stored under voide_url with commit(), and read back by getVideoUrl, whose default is "".
        prefs.edit().putString("voide_url", url).commit();
    }

    public boolean getShowCWeather() {
        return prefs.getBoolean("show_c_weather", true);
    }

    public boolean getLiveShowLimit() {
        return prefs.getBoolean("live_show_limit", true);
    }

    public void setHourlyShowTempView(boolean show) {
        prefs.edit().putBoolean("hourly_show_temp_view", show).apply();
    }


    public void setWeatherItemBgAlpha(boolean open) {
        // A boolean under weather_item_bg_alpha, separate from the int item_bg_alpha. Writing an
        // int here would make getWeatherItemBgAlpha throw ClassCastException.
        prefs.edit().putBoolean("weather_item_bg_alpha", open).apply();
    }


    /**
     * Stored as a string by setShowCommentTime; "" before the first write.
     */
    public String getShowCommentTime() {
        return prefs.getString("show_comment_time", "");
    }


    public boolean getLiveShowMakeup() {
        return prefs.getBoolean("live_show_makeup", true);
    }

    public void setHourlyShowWind(boolean show) {
        prefs.edit().putBoolean("hourly_show_wind", show).apply();
    }

    public void setWeatherK(String weatherK) {
        // Stores under weather_k, which is a different key from the weather_k_version that
        // getWeatherKVersion reads.
        prefs.edit().putString("weather_k", weatherK).apply();
    }

    public boolean getShowDWeather() {
        return prefs.getBoolean("show_d_weather", true);
    }


    public boolean getLiveShowMorningExercise() {
        return prefs.getBoolean("live_show_morning_exercise", true);
    }

    public void setHoulryStyle(int style) {
        prefs.edit().putInt("houlry_style", style).commit();
    }

    public void setWeatherListItemOrder(String order) {
        // The order is kept as one opaque String; its format is whatever the caller passes in.
        prefs.edit().putString("weather_list_item_order", order).apply();
    }


    public boolean getShowNotify() {
        // Defaults to true; setShowNotify writes it with apply().
        return prefs.getBoolean("show_notify", true);
    }

    public boolean getLiveShowSport() {
        return prefs.getBoolean("live_show_sport", true);
    }

    public void setHoulryStyleShowCondition(boolean showCondition) {
        // Writes the key getHoulryStyleShowCondition reads, which defaults to true.
        prefs.edit().putBoolean("houlry_style_show_condition", showCondition).apply();
    }
}
