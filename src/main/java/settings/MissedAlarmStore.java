/*
 * Persists a list of schedule ids as one comma-separated string under schedule_id in the
 * "missed_alarm" preferences, opened with MODE_MULTI_PROCESS. joinScheduleIds and parseScheduleIds
 * convert between the list and the string, and all writes use commit.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;

public class MissedAlarmStore {
    public SharedPreferences prefs;

    public MissedAlarmStore(Context context) {
        this.prefs = context.getSharedPreferences("missed_alarm",
                Context.MODE_MULTI_PROCESS);
    }

    /**
     * Blank input gives an empty list. Otherwise each part must parse as a long, so "4,8" gives
     * [4, 8], while "4,,8" or a spaced part throws NumberFormatException.
     */
    public static List<Long> parseScheduleIds(String input) {
        List<Long> ids = new ArrayList<>();

        if (StringUtils.isBlank(input)) {
            return ids;
        }

        String[] scheduleIds = input.split(",");
        for (String id : scheduleIds) {
            ids.add(Long.parseLong(id));
        }

        return ids;
    }

    /**
     * Null or empty lists give ""; a comma goes before every id but the first, so [3, 7] gives
     * "3,7".
     */
    public static String joinScheduleIds(List<Long> ids) {
        if (ids == null || ids.size() == 0) {
            return "";
        }

        StringBuilder joinString = new StringBuilder();
        boolean started = false;
        for (Long id : ids) {
            if (started) {
                joinString.append(",");
            } else {
                started = true;
            }
            joinString.append(id);
        }

        return joinString.toString();
    }

    public void clearAll() {
        prefs.edit().clear().commit();
    }

    public List<Long> getScheduleIds() {
        return parseScheduleIds(prefs.getString("schedule_id", ""));
    }

    public void setScheduleIds(List<Long> scheduleId) {
        prefs.edit().putString("schedule_id", joinScheduleIds(scheduleId))
                .commit();
    }
}
