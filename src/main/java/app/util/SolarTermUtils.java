/*
 * Builds a list of 24 solar-term reminders from LunarCalendarHelper dates, with optional time
 * notes taken from the jieqi.json asset. Positions 2 to 23 come from a base year and positions 0
 * and 1 from the year after it. Each entry is flagged done or not by comparing its date with the
 * current day.
 */
package app.util;

import android.content.Context;

import com.telsatec.compass.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import almanac.LunarCalendarHelper;
import app.weather.ReminderEvent;
import app.weather.TimeInfo;

/**
 * 节气工具类
 */
public class SolarTermUtils {

    /**
     * 获取二十四节气列表
     * @param context 上下文
     * @param currentCal 当前日期
     * @return 二十四节气列表
     */
    public static List<ReminderEvent> getSolarTermList(Context context, Calendar currentCal) {
        List<ReminderEvent> tempsolarTermlist = new ArrayList<>();
        String[] stList = context.getResources().getStringArray(R.array.solar_term);
        // Cloned so that the year rollback below leaves the caller's calendar unchanged.
        Calendar calendar = (Calendar) currentCal.clone();
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        // Before day 21 of month 1 the base year moves back one. E.g. month 1 day 10 of year Y
        // gives base Y-1, so positions 2 to 23 come from Y-1 and positions 0 and 1 from Y; month 1
        // day 25 keeps Y.
        if (month < 2 && day < 21) {//1月21日之前,年份回退
            calendar.add(Calendar.YEAR, -1);
        }

        new LunarCalendarHelper(context);
        Calendar[] cal = LunarCalendarHelper.getSolarTermDates(calendar.get(Calendar.YEAR));//从calendar.get(Calendar.YEAR) 年开始

        List<TimeInfo> times = loadJieqiForYear(context,calendar.get(Calendar.YEAR)+"");

        boolean isToday = false;
        // Done flag: a zero difference always flags the term. Otherwise, once any term has been
        // flagged, later ones are not, and before that the first non-negative difference is
        // flagged. The flag state carries into the second loop.
        for (int i = 2; i < 24; i++) {//本年第3至第24个节气
            ReminderEvent s = new ReminderEvent();
            s.setName(stList[i]);
            int dv = DateUtil.daysBetween(currentCal, cal[i]);
            if (dv == 0) {
                isToday = true;
                s.setDone(true);
            } else {
                if (isToday) {
                    s.setDone(false);
                } else {
                    if (dv < 0) {
                        s.setDone(false);
                    } else {
                        isToday = true;
                        s.setDone(true);
                    }
                }
            }

            // Notes are looked up at the same position as the term name, and a missing year or a
            // short list just leaves the note unset.
            if(times!=null&&times.size()>i){
                TimeInfo timeInfo = times.get(i);
                s.setNote(timeInfo.time);
            }
            s.setAlarmTime(cal[i]);
            tempsolarTermlist.add(s);

        }

        Calendar[] nextYearCal = LunarCalendarHelper.getSolarTermDates(calendar.get(Calendar.YEAR) + 1);//从calendar.get(Calendar.YEAR) + 1 年开始

        List<TimeInfo> timesNextYear = loadJieqiForYear(context,(calendar.get(Calendar.YEAR) + 1)+"");

        // Uses the same flag rules as the first loop, continuing from its state.
        for (int i = 0; i < 2; i++) {//前两个节气从下一年获取
            ReminderEvent s = new ReminderEvent();
            s.setName(stList[i]);
            int dv = DateUtil.daysBetween(currentCal, nextYearCal[i]);
            if (dv == 0) {
                isToday = true;
                s.setDone(true);
            } else {
                if (isToday) {
                    s.setDone(false);
                } else {
                    if (dv < 0) {
                        s.setDone(false);
                    } else {
                        isToday = true;
                        s.setDone(true);
                    }
                }
            }
            if(timesNextYear!=null&&timesNextYear.size()>i){
                TimeInfo timeInfo = timesNextYear.get(i);
                s.setNote(timeInfo.time);
            }

            s.setAlarmTime(nextYearCal[i]);
            tempsolarTermlist.add(s);
        }


        return tempsolarTermlist;


    }




    /**
     * Reads and parses the whole asset on every call and returns the array stored under the year
     * key as TimeInfo objects. A missing key gives an empty list. Empty or invalid content makes
     * the JSONObject constructor throw, which is logged and also yields an empty list.
     */
    public static List<TimeInfo> loadJieqiForYear(Context context,String year){
        List<TimeInfo> timeInfoList = new ArrayList<>();
        AssetReader reader =new AssetReader();
        String content = reader.readAssetFile(context, "jieqi.json");
        JSONObject jsonResult = null;
        try {
            jsonResult = new JSONObject(content);
            if(jsonResult.has(year)){
                String array = jsonResult.getString(year);
                Gson gson = new Gson();
                timeInfoList = gson.fromJson(array, new TypeToken<List<TimeInfo>>() {}.getType());

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return timeInfoList;
    }

}
