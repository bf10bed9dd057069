/*
 * Converts a RepeatRule to and from a flat JSON string with snake_case keys, and copies its
 * recurrence fields onto a Schedule. toJson and fromJson use the same key set, so a string written
 * by one can be read back by the other. Times travel as epoch milliseconds, and a stop time of 0
 * means none. Both conversions catch JSONException, print it and still return, so a failure yields
 * partial output rather than an exception.
 */
package app.schedule3;

import com.telsatec.compass.scheduledata.entities.Schedule;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class RepeatJson {
    public static String toJson(RepeatRule r){
        JSONObject jo = new JSONObject();
        try {
            // getStartTime never returns null, so start_time is always written; an unset start
            // goes out as 0.
            jo.put("start_time", r.getStartTime().getTime());
            jo.put("duration", r.getDuration());
            // getTimezone stores its default on r when the field is null, so serializing can
            // change r.
            jo.put("timezone", r.getTimezone());
            jo.put("repeat_type", r.getRepeatType());
            jo.put("repeat_finished", r.isRepeatFinished());
            // No stop time is written as 0, which fromJson turns back into null, e.g. null -> 0 ->
            // null.
            if (r.getRepeatStopTime() != null){
                jo.put("repeat_stop_time", r.getRepeatStopTime().getTime());
            }else{
                jo.put("repeat_stop_time", 0);
            }

            jo.put("repeat_count", r.getRepeatCount());
            jo.put("repeat_frequency", r.getRepeatFrequency());
            // org.json drops a key whose value is null, so a null selector string is left out of
            // the output rather than written.
            jo.put("repeat_month", r.getRepeatMonth());
            jo.put("repeat_monthday",r.getRepeatMonthDay());
            jo.put("repeat_day",r.getRepeatDay());
            jo.put("repeat_weekno", r.getRepeatWeekNumber());
            jo.put("repeat_yearday", r.repeatYearDay);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put failed, the string holds only the keys added before the failure.
        return jo.toString();
    }

    public static RepeatRule fromJson(String json){
        RepeatRule r = new RepeatRule();
        try {
            // Each required getter throws if its key is missing or mistyped; the catch then
            // returns r with only the fields set so far.
            JSONObject jo = new JSONObject(json);
            r.setStartTime(new Date(jo.getLong("start_time")));
            r.setDuration(jo.getInt("duration"));
            r.setTimezone(jo.getString((("timezone"))));
            r.setRepeatType(jo.getInt("repeat_type"));
            r.setRepeatFinished(jo.getBoolean("repeat_finished"));

            // 0 is the no-stop-time marker written by toJson.
            long stop_time = jo.getLong("repeat_stop_time");
            if (stop_time != 0){
                r.setRepeatStopTime(new Date(jo.getLong("repeat_stop_time")));
            }else{
                r.setRepeatStopTime(null);
            }
            r.setRepeatCount(jo.getInt("repeat_count"));
            r.setRepeatFrequency(jo.getInt("repeat_frequency"));

            // These selector keys are optional, since toJson omits null values; an absent key sets
            // the field back to null.
            String rv = jo.has("repeat_month") ? jo.getString("repeat_month") : null;
             r.setRepeatMonth(rv);

            rv = jo.has("repeat_monthday") ? jo.getString("repeat_monthday") : null;
            r.setRepeatMonthDay(rv);

            rv = jo.has("repeat_day") ? jo.getString("repeat_day") : null;
            r.setRepeatDay(rv);

            rv = jo.has("repeat_weekno") ? jo.getString("repeat_weekno") : null;
            r.setRepeatWeekNumber(rv);

            rv = jo.has("repeat_yearday") ? jo.getString("repeat_yearday") : null;
            r.setRepeatYearDay(rv);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return r;
    }

    /**
     * Copies only the recurrence fields; lastUpdateTime and exceptions are not carried over, and a
     * null timezone arrives as the getter's default.
     */
    public static void copyToSchedule(Schedule s, RepeatRule r){
        s.setRepeatType(r.getRepeatType());
        s.setStartTime(r.getStartTime());
        s.setDuration(r.getDuration());
        s.setTimezone(r.getTimezone());
        s.setRepeatFinished(r.isRepeatFinished());
        s.setRepeatStopTime(r.getRepeatStopTime());
        s.setRepeatCount(r.getRepeatCount());
        s.setRepeatFrequency(r.getRepeatFrequency());
        s.setRepeatMonth(r.getRepeatMonth());
        s.setRepeatMonthDay(r.getRepeatMonthDay());
        s.setRepeatDay(r.getRepeatDay());
        s.setRepeatWeekNumber(r.getRepeatWeekNumber());
        s.setRepeatYearDay(r.getRepeatYearDay());
    }
}
