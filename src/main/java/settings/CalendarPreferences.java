/*
 * Keeps calendar display switches and holiday-data bookkeeping values in the private "calendarPre"
 * preferences file. Every getter reads one key with a fixed default, and every setter writes that
 * key through its own editor, so setting several values makes several separate edits. Most setters
 * use apply, which returns before the disk write. The holiday version, first-day, schedule color
 * and holiday description year setters use commit, which writes before returning.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

public class CalendarPreferences {
    /**
     * Replaced by the constructor before any method can run.
     */
    public SharedPreferences prefs = null;

    public CalendarPreferences(Context context) {
        this.prefs = context.getSharedPreferences("calendarPre", Context.MODE_PRIVATE);
    }

    /**
     * Writes the key read by getHolEtag; the description values use the separate hol_desc_* keys.
     */
    public void setHolEtag(String etag) {
        prefs.edit().putString("hol_etag", etag).apply();
    }

    public void setHolLastModified(String lastModify) {
        prefs.edit().putString("hol_last_modified", lastModify).apply();
    }

    public void setHolidayVersion(int version) {
        prefs.edit().putInt("holiday_version", version).commit();
    }

    public void setHuangliLayoutShow(boolean huangshow) {
        prefs.edit().putBoolean("huangli_layout_show", huangshow).apply();
    }

    public void setMonFirstdayItem(boolean monDay) {
        prefs.edit().putBoolean("mon_firstday_item", monDay).commit();
    }

    public void setScheduleColor(boolean schedulecolor) {
        prefs.edit().putBoolean("schedule_color", schedulecolor).commit();
    }

    public void setShowBirthday(boolean showBirthday) {
        prefs.edit().putBoolean("show_birthday", showBirthday).apply();
    }

    public void setShowHuangli(boolean huangshow) {
        prefs.edit().putBoolean("show_huangli", huangshow).apply();
    }

    public void setShowJieri(boolean showJieri) {
        prefs.edit().putBoolean("show_jieri", showJieri).apply();
    }

    public void setShowMemorial(boolean showMemorial) {
        prefs.edit().putBoolean("show_memorial", showMemorial).apply();
    }

    public void setShowSchedule(boolean showSchedule) {
        prefs.edit().putBoolean("show_schedule", showSchedule).apply();
    }

    public void setShowXingzuo(boolean showHoroscope) {
        prefs.edit().putBoolean("show_xingzuo", showHoroscope).apply();
    }

    /**
     * Like most switches here, reads true until false is written.
     */
    public boolean isWarning() {
        return prefs.getBoolean("warning", true);
    }

    public boolean isCalendarLayoutShow() {
        return prefs.getBoolean("calendar_layout_show", true);
    }

    /**
     * Reads 0 when no style has been stored.
     */
    public int getCalendarShowStyle() {
        return prefs.getInt("calendar_show_style", 0);
    }

    /**
     * Empty string when unset, as for every string key in this class.
     */
    public String getHolDescEtag() {
        return prefs.getString("hol_desc_etag", "");
    }

    public String getHolDescLastModified() {
        return prefs.getString("hol_desc_last_modified", "");
    }

    /**
     * Reads 0 until setHolDescYear stores a year.
     */
    public int getHolDescYear() {
        return prefs.getInt("hol_desc_year", 0);
    }

    public String getHolEtag() {
        return prefs.getString("hol_etag", "");
    }

    public String getHolLastModified() {
        return prefs.getString("hol_last_modified", "");
    }

    /**
     * Reads 0 until setHolidayVersion has run.
     */
    public int getHolidayVersion() {
        return prefs.getInt("holiday_version", 0);
    }

    public boolean isHuangliLayoutShow() {
        return prefs.getBoolean("huangli_layout_show", true);
    }

    public boolean isShowHuangli() {
        return prefs.getBoolean("show_huangli", true);
    }

    public boolean isShowBirthday() {
        return prefs.getBoolean("show_birthday", true);
    }

    public boolean isShowJieri() {
        return prefs.getBoolean("show_jieri", true);
    }

    public boolean isShowMemorial() {
        return prefs.getBoolean("show_memorial", true);
    }

    public boolean isShowSchedule() {
        return prefs.getBoolean("show_schedule", true);
    }

    public boolean isShowXingzuo() {
        return prefs.getBoolean("show_xingzuo", true);
    }

    /**
     * The only boolean key in this class whose default is false.
     */
    public boolean isHasBirthList() {
        return prefs.getBoolean("has_birth_list", false);
    }

    public boolean isMonFirstdayItem() {
        return prefs.getBoolean("mon_firstday_item", true);
    }

    public boolean isScheduleColor() {
        return prefs.getBoolean("schedule_color", true);
    }

    /**
     * Uses apply, so reads see the new value at once while the disk write finishes later.
     */
    public void setWarning(boolean warning) {
        prefs.edit().putBoolean("warning", warning).apply();
    }

    public void setCalendarLayoutShow(boolean show) {
        prefs.edit().putBoolean("calendar_layout_show", show).apply();
    }

    public void setCalendarShowStyle(int calendarShowStyle) {
        prefs.edit().putInt("calendar_show_style", calendarShowStyle).apply();
    }

    public void setHasBirthList(boolean hasBirthList) {
        prefs.edit().putBoolean("has_birth_list", hasBirthList).apply();
    }

    public void setHolDescEtag(String descEtag) {
        prefs.edit().putString("hol_desc_etag", descEtag).apply();
    }

    public void setHolDescLastModified(String descLastModified) {
        prefs.edit().putString("hol_desc_last_modified", descLastModified)
                .apply();
    }

    public void setHolDescYear(int holDescYear) {
        // Uses commit, blocking until the write finishes; its success result is dropped.
        prefs.edit().putInt("hol_desc_year", holDescYear).commit();
    }
}
