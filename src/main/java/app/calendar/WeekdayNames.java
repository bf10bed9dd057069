/*
 * Builds both lists once, when the class loads, by parsing HolidayManager's JSON table and keeping
 * the id of each entry whose status matches.
 */
package app.calendar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import almanac3.HolidayManager;

/**
 * The statutory rest days (status 1) and make-up work days (status 2) of
 * HolidayManager's holiday table, as yyyy-MM-dd.
 */
public class WeekdayNames {

    public static final List<String> restDays = daysWithStatus(1);
    public static final List<String> workDays = daysWithStatus(2);

    private static List<String> daysWithStatus(int status) {
        List<String> days = new ArrayList<>();
        // A malformed entry ends the scan there, so the list keeps only the days read before it,
        // possibly none.
        try {
            JSONArray array = new JSONArray(HolidayManager.defaultData);
            for (int i = 0; i < array.length(); i++) {
                JSONObject day = array.getJSONObject(i);
                if (day.getInt("status") == status) {
                    days.add(day.getString("id"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return days;
    }
}
