/*
 * Gathers up to three calendar entries starting from a given day. collectEntries steps a copy of
 * the date forward one day at a time for at most 100 days. For each day it asks HolidayManager for
 * a described day, a solar festival, a lunar festival and day info, and turns each non-blank text
 * into an Entry2 through createEntry. createEntry derives the entry name from the text and marks
 * the entry as a holiday when that name appears in the holidays string-array resource.
 */
package almanac3;

import com.telsatec.compass.R;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.util.StringUtils;

public class EntryBuilder {
    /**
     * Returns null for blank input; otherwise the name is the second comma-separated field. For
     * example "x,春节" gives "春节" and "春节" alone gives "春节". ",b" gives "b", "a,b,c" gives "b", and
     * "a," gives "" because split drops trailing empty fields.
     */
    public static Entry2 createEntry(Context context, Calendar day, String value) {
        if (!StringUtils.isBlank(value)) {
            Entry2 entry = new Entry2();
            String s;
            if (value.contains(",")) {
                String[] values = value.split(",");
                if (values.length > 1) {
                    s = values[1];
                } else {
                    s = "";
                }
            } else {
                s = value;
            }
            entry.setName(s);
            entry.setDate(day.getTime());

            boolean holiday = false;
            // Only an exact, case- and whitespace-sensitive equals against each resource string
            // sets the holiday flag.
            String[] names = context.getResources().getStringArray(R.array.holidays);
            for (int i = 0; i < names.length; i++) {
                String holidayName = names[i];
                if (holidayName.equals(s)) {
                    holiday = true;
                    break;
                }
            }
            entry.setHoliday(holiday);

            return entry;
        }
        return null;
    }

    public static List<Entry2> collectEntries(Context context, Calendar date) {
        HolidayManager holidayManager;
        Calendar day;
        // 复制指定日期，不修改传入的 Calendar
        day = Calendar.getInstance();
        day.setTime(date.getTime());

        holidayManager = new HolidayManager(context);
        List<Entry2> ls = new ArrayList<Entry2>();
        int count = 0;
        // The count test at the top ends the scan once three entries exist, and each add below
        // also checks count < 3. Together they keep the list to at most three entries, even when
        // one day yields four texts.
        for (int i = 0; i < 100; i++) {
            if (count > 2) {
                break;
            }
            String holiday = holidayManager.describeDay(context, day);
            if (!StringUtils.isBlank(holiday)) {
                // 忽略三伏、数九和清明
                if (holiday.contains("初伏") || holiday.contains("中伏") || holiday.contains("末伏")
                        || holiday.contains("一九") || holiday.contains("二九") || holiday.contains("三九")
                        || holiday.contains("四九") || holiday.contains("五九") || holiday.contains("六九")
                        || holiday.contains("七九") || holiday.contains("八九") || holiday.contains("九九")
                        || holiday.contains("清明")) {
                    // Clearing holiday makes the contains checks below test against "". On such a
                    // day a solar, lunar or info entry is therefore kept unless its name is empty.
                    holiday = "";
                } else {
                    Entry2 entry = createEntry(context, day, holiday);
                    if (entry != null) {
                        if (count < 3) {
                            entry.setVisible(true);
                            ls.add(entry);
                            count++;
                        }
                    }
                }
            }
            String solarFestival = HolidayManager.getSolarFestival(day);
            if (!StringUtils.isBlank(solarFestival)) {
                Entry2 entry = createEntry(context, day, solarFestival);
                // The test is a substring match. A festival whose name appears anywhere inside the
                // described-day text is dropped as a repeat of that day's entry.
                if (entry != null && !holiday.contains(entry.getName())) {
                    if (count < 3) {
                        entry.setVisible(true);
                        ls.add(entry);
                        count++;
                    }
                }
            }
            String lunarFestival = HolidayManager.getFestivalOfDate(day);
            // Skipped when it equals the solar festival or the described day holds it, so the same
            // name is not listed twice for one day.
            if (!StringUtils.isBlank(lunarFestival) && !lunarFestival.equals(solarFestival)) {
                Entry2 entry = createEntry(context, day, lunarFestival);
                if (entry != null && !holiday.contains(entry.getName())) {
                    if (count < 3) {
                        entry.setVisible(true);
                        ls.add(entry);
                        count++;
                    }
                }
            }
            String info = holidayManager.getDayInfo(day);
            if (!StringUtils.isBlank(info)) {
                Entry2 entry = createEntry(context, day, info);
                if (entry != null && !holiday.contains(entry.getName())) {
                    if (count < 3) {
                        // Info entries are added hidden, but they still use up one of the three
                        // slots.
                        entry.setVisible(false);
                        ls.add(entry);
                        count++;
                    }
                }
            }

            // 日期加一天
            day.add(Calendar.DATE, 1);
        }

        return ls;
    }

}
