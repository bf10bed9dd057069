/*
 * Turns stored repeat rules and schedule times into display text, loads and orders the schedules
 * for a date range, and reads and writes alarm rows through a content provider. Static helpers
 * serve the calendar side: getSchedulesBetween pulls events from a ScheduleDao, adjusts the
 * display times of multi-day events, sorts them and removes overridden entries through
 * filterOverridden, while describeRule chooses between buildRepeatText and buildBaseRuleText.
 * Instance methods work on rows at the schedule_alarm URI, and toContentValues and readAlarms form
 * the two halves of one column mapping that every insert, update and query goes through. After
 * addAlarms inserts rows, it re-arms alarms on a background task through rescheduleAlarm.
 */
package app.schedule3;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.RemoteException;

import com.telsatec.compass.R;
import com.telsatec.compass.scheduledata.entities.Schedule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import almanac.LunarCalendar;
import alarm.AlarmScheduler;
import schedule.AbsScheduleRepeatExpand;
import schedule.ScheduleQuery;

import app.util.DateUtil;
import app.util.StringUtils;

import app.weather.DateUtils;

/**
 * The static members need only a Context. The alarm-row and alarm-scheduling methods are instance
 * methods, so callers must hold an instance to use them.
 */
public class ScheduleUtils {
    /**
     * getSchedulesBetween creates this on its first call and shares it with all later calls.
     * Because it is public and static, other code can also read or replace it.
     */
    public static ScheduleDao database;
    /**
     * A palette of "#rrggbb" strings. "#80ff72" occurs twice, so two different indexes give the
     * same color.
     */
    public static String[] colors = new String[]{"#c3d6e0", "#73a6c0",
            "#f9abae", "#f6ec7e", "#c1dec5", "#8bb9c1", "#e2a0ff", "#edb88b",
            "#c7bcb7", "#90f1ef", "#ffe6d0", "#ffef9f", "#7bf1a8", "#97d2fb",
            "#83bcff", "#feefdd", "#93e5ab", "#ffcab1", "#ffc1cf", "#b8dbd9",
            "#f2b5d4", "#fad4c0", "#e1eff6", "#ffc145", "#80ff72", "#358600",
            "#eec0c6", "#80ff72", "#8cc084", "#bfd1e5", "#8ee3ef", "#e8d7ff",};

    /**
     * Returns a new list, in input order, that keeps each schedule except one of access type 92 or
     * 91 whose uuid equals the extensionUuid of an entry of type 92 or 91 in the same list.
     * Schedules of other access types are always kept. Example: A (92, uuid u1) and B (91,
     * extensionUuid u1) leaves only B, unless yet another entry points at B's uuid. The nested
     * scan is quadratic in list size.
     */
    public static List<Schedule> filterOverridden(Context context, List<Schedule> eventsList) {
        ScheduleDao database = new ScheduleDao(context);
        List<Schedule> targetList = new ArrayList<Schedule>();
        for (Schedule s : eventsList) {
            boolean remove = false;
            if (s.getAccessType() == 92 || s.getAccessType() == 91) {
                //判断是否有修改过
                for (Schedule s1 : eventsList) {
                    if (s1.getAccessType() == 92 || s1.getAccessType() == 91) {
                        // The comparison is called on the inner entry's extensionUuid, so every 92
                        // or 91 entry needs a non-null one. The outer entry is also checked
                        // against itself.
                        if (s1.getExtensionUuid().equals(s.getUuid())) {
                            remove = true;
                            break;
                        }
                    }
                }
            }

            if (!remove) {
                targetList.add(s);
            }
        }
        return targetList;
    }

    /**
     * Builds a sentence with an optional start date, the rule text, the literal " 重复 " and an end
     * clause. The steps run in this order: choose base text by repeat type, splice in the
     * frequency, append the lunar or solar date, append the weekday list, add the monthly detail,
     * then wrap the result with start and end. Type 0 returns early with does_not_repeat.
     */
    public static String buildRepeatText(Context context, RepeatRule repeatRule, boolean isAllday) {
        String ruleString = new String();
        if (repeatRule.getRepeatType() == 0) {
            return context.getString(R.string.does_not_repeat);
        }
        // Only type 7 sets this flag, and it is cleared when a preset string covers the weekday
        // set. While it is true, the chosen days are listed after the rule text.
        boolean showCustom = false;
        // Types not listed here leave ruleString empty, so the result then holds only the
        // frequency, start and end parts.
        switch (repeatRule.getRepeatType()) {
            case 1:
                ruleString = context.getString(R.string.rule_everyday);
                break;
            case 5:
                ruleString = context.getString(R.string.rule_working_day);
                break;
            case 7:
                showCustom = true;
                List<Integer> weekdays = AbsScheduleRepeatExpand.parseWeekDays(repeatRule.getRepeatDay());
                // The presets apply only at frequency 1. At frequency 2 or more, even a
                // Monday-to-Friday set keeps showCustom and gets the explicit day list.
                if (weekdays.size() == 5 && !weekdays.contains(Calendar.SUNDAY) && !weekdays.contains(Calendar.SATURDAY) && repeatRule.getRepeatFrequency() == 1) {
                    ruleString = context.getString(R.string.rule_every_working_day);
                    showCustom = false;
                } else if (weekdays.size() == 3 && weekdays.contains(Calendar.MONDAY) && weekdays.contains(Calendar.WEDNESDAY) && weekdays.contains(Calendar.FRIDAY) && repeatRule.getRepeatFrequency() == 1) {
                    ruleString = context.getString(R.string.rule_week1353);
                    showCustom = false;
                } else if (weekdays.size() == 2 && weekdays.contains(Calendar.TUESDAY) && weekdays.contains(Calendar.THURSDAY) && repeatRule.getRepeatFrequency() == 1) {
                    ruleString = context.getString(R.string.rule_week246);
                    showCustom = false;
                } else {
                    ruleString = context.getString(R.string.rule_week);
                }
                break;
            case 29:
                ruleString = context.getString(R.string.rule_lunar) + context.getString(R.string.rule_monthday);
                break;
            case 31:
                ruleString = context.getString(R.string.rule_monthday);
                break;
            case 354:
                ruleString = context.getString(R.string.rule_lunar) + context.getString(R.string.rule_yearday);
                break;
            case 365:
                ruleString = context.getString(R.string.rule_yearday);
                break;
        }

        // This start date feeds the lunar calendar for types 354 and 29, the month and day for
        // type 365 and the week-of-month for type 31. It must be non-null for setTime to succeed.
        Calendar c = Calendar.getInstance();
        c.setTime(repeatRule.getStartTime());
        LunarCalendar lunarCalendar = new LunarCalendar(c);

        if (repeatRule.getRepeatFrequency() > 1) {
            // index points just past the first character of the R.string.each text. If that text
            // is not found, indexOf gives -1 and the insertion goes at position 0. Example:
            // frequency 3 on a non-monthly rule inserts "隔3" right after that character.
            int index = ruleString.indexOf(context.getString(R.string.each)) + 1;
            // Types 31 and 29 get the number followed by rule_monthday2 instead of the "隔" prefix.
            if (repeatRule.getRepeatType() != 31 && repeatRule.getRepeatType() != 29) {

                ruleString = ruleString.substring(0, index) + "隔" + repeatRule.getRepeatFrequency() + ruleString.substring(index);
            } else {

                ruleString = ruleString.substring(0, index) + repeatRule.getRepeatFrequency() + context.getString(R.string.rule_monthday2) + ruleString.substring(index);
            }
        }
        if (repeatRule.getRepeatType() == 354) {
            ruleString = ruleString + " " + lunarCalendar.formatLunarMonthDay();
        }
        if (repeatRule.getRepeatType() == 365) {
            // Calendar.MONTH counts from 0, hence the +1: a start in March gives 2 + 1 = 3.
            ruleString = ruleString + " " + (c.get(Calendar.MONTH) + 1) + context.getString(R.string.month) + c.get(Calendar.DATE) + context.getString(R.string.day);
        }
        if (repeatRule.getRepeatType() == 29) {
            ruleString = ruleString + " " + LunarCalendar.formatLunarDay(lunarCalendar.getLunarDayOfMonth());
        }

        if (showCustom) {
            // Splits the raw repeatDay on ":" and expects the three-letter codes that weekdayCode
            // produces. A code outside that set still gets the week prefix but no day character.
            // Every entry except the last is followed by "、", so "MON:FRI" yields week+"一" then
            // "、" then week+"五".
            String[] weekdays = repeatRule.getRepeatDay().split(":");
            String subtitle = " ";

            for (int index = 0; index < weekdays.length; index++) {
                subtitle += context.getString(R.string.week);

                if (weekdays[index].equals("MON")) {
                    subtitle += "一";
                } else if (weekdays[index].equals("TUE")) {
                    subtitle += "二";
                } else if (weekdays[index].equals("WED")) {
                    subtitle += "三";
                } else if (weekdays[index].equals("THU")) {
                    subtitle += "四";
                } else if (weekdays[index].equals("FRI")) {
                    subtitle += "五";
                } else if (weekdays[index].equals("SAT")) {
                    subtitle += "六";
                } else if (weekdays[index].equals("SUN")) {
                    subtitle += "日";
                }

                if (weekdays.length - index > 1) {
                    subtitle += "、";
                }
            }

            ruleString = ruleString + subtitle;
        }

        // For type 31, a stored repeatMonthDay takes precedence. A blank one falls back to the
        // start date's ordinal weekday within its month.
        if (repeatRule.getRepeatType() == 31) {
            //判断是不是第几个星期几发生
            if (repeatRule.getRepeatMonthDay() != null && repeatRule.getRepeatMonthDay().length() > 0) {
                ruleString = ruleString + ", " + context.getString(R.string.rule_every_month) + repeatRule.getRepeatMonthDay() + context.getString(R.string.day_of_month);
            } else {
                // DAY_OF_WEEK_IN_MONTH gives the ordinal: days 1–7 give 1, days 8–14 give 2, so a
                // start on the 15th gives 3.
                int week = c.get(Calendar.DAY_OF_WEEK_IN_MONTH);
                String weekString = DateUtils.getLocalizedWeekday(context, c.get(Calendar.DAY_OF_WEEK));
                // The "周" in the localized weekday is replaced with R.string.week so the wording
                // matches the rest of the rule.
                ruleString = ruleString + ", " + context.getString(R.string.rule_every_month) + LunarCalendar.formatWeekOfMonth(week) + context.getString(R.string.rule_monthday2) + weekString.replace("周", context.getString(R.string.week));
            }
        }

        // The short pattern omits the year and is meant for dates in the current year. The whole
        // pattern includes the year.
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        SimpleDateFormat wholeFormat = new SimpleDateFormat("yyyy年MM月dd日");

        String timeRuleString = "";
        String startTimeString = "";

        Date date = repeatRule.getStartTime();
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(repeatRule.getStartTime());
            Date startTime = calendar.getTime();
            // The short start form is used only when a stop time exists and the start falls in
            // this year. With no stop time, the start always shows its year.
            if (repeatRule.getRepeatStopTime() != null && DateUtil.isSameYear(startTime, (Calendar.getInstance().getTime()))) {
                startTimeString = format.format(startTime);
            } else {
                startTimeString = wholeFormat.format(startTime);
            }
            startTimeString += "起";
        }

        // A stop time takes precedence over the repeat count. Example: no stop time and count 5
        // gives "发生5次结束". With neither set, the end clause stays empty.
        if (repeatRule.getRepeatStopTime() != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(repeatRule.getRepeatStopTime());
            Date repeatEndTime = calendar.getTime();
            if (DateUtil.isSameYear(repeatEndTime, (Calendar.getInstance().getTime()))) {
                timeRuleString = "直至" + format.format(repeatEndTime) + "结束";
            } else {
                timeRuleString = "直至" + wholeFormat.format(repeatEndTime) + "结束";
            }
        } else if (repeatRule.getRepeatCount() > 0) {
            timeRuleString = "发生" + repeatRule.getRepeatCount() + "次结束";
        }

        // The parts are joined with fixed spaces, so an empty start or end part still leaves its
        // separator in the text.
        return startTimeString + " " + ruleString + " 重复 " + timeRuleString;
    }


    /**
     * Returns the long form from buildRepeatText when a repeating rule has a frequency above 1, a
     * non-zero count, a stop time or more than one weekday, and otherwise the short form from
     * buildBaseRuleText. Example: type 1 with frequency 1, count 0, no stop time and at most one
     * weekday gives the short text, while the same rule with count 5 gives the long text.
     */
    public static String describeRule(Context context, RepeatRule repeatRule, boolean isAllday) {
        // A type 31 rule with a blank repeatMonthDay is also routed to buildRepeatText, because
        // buildBaseRuleText would pass that blank value to Integer.parseInt and throw.
        if (repeatRule.getRepeatType() != 0 && (repeatRule.getRepeatFrequency() > 1 || repeatRule.getRepeatCount() != 0 || repeatRule.getRepeatStopTime() != null || AbsScheduleRepeatExpand.parseWeekDays(repeatRule.getRepeatDay()).size() > 1) || (repeatRule.getRepeatType() == 31 && StringUtils.isBlank(repeatRule.getRepeatMonthDay()))) {
            return buildRepeatText(context, repeatRule, isAllday);
        }


        return buildBaseRuleText(context, repeatRule, isAllday);
    }

    /**
     * A non-repeating schedule returns its display time directly. A repeating one is expanded over
     * the calendar day that contains its display time through ScheduleQuery.queryOnDay, and the
     * method returns the first occurrence's display time in epoch milliseconds, or 0 when that day
     * yields no occurrence.
     */
    public static long getFirstOccurrenceMillis(Schedule rawSchedule) {
        if (rawSchedule != null && rawSchedule.getRepeatType() == 0) {
            return rawSchedule.getDisplayTime().getTime();
        }
        List<Schedule> rawList = new ArrayList<Schedule>();
        rawList.add(rawSchedule);

        // Midnight of the display day, in the default time zone, is the day passed to queryOnDay.
        Calendar dayCalendar = Calendar.getInstance();
        dayCalendar.setTimeInMillis(rawSchedule.getDisplayTime().getTime());
        dayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        dayCalendar.set(Calendar.MINUTE, 0);
        dayCalendar.set(Calendar.SECOND, 0);
        dayCalendar.set(Calendar.MILLISECOND, 0);

        ScheduleQuery query;
        query = new ScheduleQuery();
        List<Schedule> schedules = query.queryOnDay(rawList, dayCalendar.getTime());

        if (schedules.size() > 0) {
            return schedules.get(0).getDisplayTime().getTime();
        }

        return 0;
    }

    /**
     * Returns the DAO's events between the two calendars, with multi-day events adjusted, sorted
     * by display time and overridden entries removed. The Schedule objects returned by the DAO are
     * modified in place.
     */
    public static List<Schedule> getSchedulesBetween(Context context, Calendar startDate, Calendar endDate) {
        List<Schedule> result = new ArrayList<>();
        if (database == null) {
            database = new ScheduleDao(context);
        }
        List<Schedule> eventsList = database.getEventsBetween(startDate.getTime(), endDate.getTime());
        for (Schedule schedule : eventsList) {
            Date startTime = schedule.getStartTime();
            // Duration is in seconds, so 5400 adds 5,400,000 ms.
            Date endTime = new Date(startTime.getTime() + schedule.getDuration() * 1000L);
            // Only events that cross midnight and are shown on a day other than their start day
            // are changed. On the end day, the display time moves to that day's midnight; on any
            // day between start and end, the event is flagged all-day. Example: a start at 22:00
            // with duration 36000 s ends at 08:00 the next day, and on that day it displays from
            // 00:00.
            if (schedule.getDuration() != 0 && !DateUtil.isSameDay(startTime, endTime) && !DateUtil.isSameDay(startTime, schedule.getDisplayTime())) {
                if (DateUtil.isSameDay(endTime, schedule.getDisplayTime())) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(schedule.getDisplayTime());
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    schedule.setDisplayTime(calendar.getTime());
                } else {
                    schedule.setAllDayEvent(true);
                }
            }
        }

        // Sorts ascending by display time. Ties keep their DAO order, because Collections.sort is
        // stable.
        Collections.sort(eventsList, new Comparator<Schedule>() {
            @Override
            public int compare(Schedule lhs, Schedule rhs) {
                if (lhs.getDisplayTime().getTime() > rhs.getDisplayTime().getTime()) {
                    return 1;
                } else if (lhs.getDisplayTime().getTime() < rhs.getDisplayTime().getTime()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        // Filtering after the sort keeps the sorted order, because filterOverridden preserves
        // input order.
        result = ScheduleUtils.filterOverridden(context, eventsList);
        return result;
    }

    /**
     * Gives the short, single-pattern text for rules that describeRule did not send to
     * buildRepeatText. Type 0 and unknown types fall through to does_not_repeat.
     */
    public static String buildBaseRuleText(Context context, RepeatRule repeatRule, boolean isAllday) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(repeatRule.getStartTime());
        LunarCalendar lc = new LunarCalendar(calendar);
        String ruleString = "";
        switch (repeatRule.getRepeatType()) {
            case 1:
                ruleString = context.getString(R.string.rule_everyday);
                break;
            case 7:
                List<Integer> weekDays = AbsScheduleRepeatExpand.parseWeekDays(repeatRule.getRepeatDay());
                // The array is indexed by Calendar day constants, SUNDAY = 1 through SATURDAY = 7,
                // so slot 0 is padding. Only the first parsed weekday is shown, and an empty list
                // throws on get(0).
                String[] nameArr = {"", "日", "一", "二", "三", "四", "五", "六"};
                ruleString = context.getString(R.string.rule_week) + nameArr[weekDays.get(0)];
                break;
            case 31:
                // repeatMonthDay must be an integer string here. A positive value is printed as
                // the day, and -1 gets its own fixed sentence. Any other value prints its absolute
                // value in the countdown text, so -3 shows 3.
                int countDay = Integer.parseInt(repeatRule.getRepeatMonthDay());
                if (countDay > 0) {
                    ruleString = context.getString(R.string.rule_monthday) + repeatRule.getRepeatMonthDay() + "日";
                } else if (countDay == -1) {
                    ruleString = "每月最后一天重复";
                } else {
                    ruleString = "每月倒数第" + Math.abs(countDay) + "日重复";
                }
                break;
            case 5:
                ruleString = context.getString(R.string.rule_working_day);
                break;
            case 29:
                ruleString = context.getString(R.string.rule_lunar) + context.getString(R.string.rule_monthday);
                ruleString = ruleString + LunarCalendar.formatLunarDay(lc.getLunarDayOfMonth());
                break;
            case 354:
                ruleString = context.getString(R.string.rule_lunar) + context.getString(R.string.rule_yearday);
                ruleString = ruleString + lc.formatLunarDate();
                break;
            case 365:
                ruleString = context.getString(R.string.rule_yearday);
                // repeatMonth gets +1 before padding, so "2" is shown as padTwoDigits(3). Both
                // repeatMonth and repeatMonthDay must be present, and repeatMonth must parse as an
                // integer.
                ruleString = ruleString + DateUtils.padTwoDigits(Integer.parseInt(repeatRule.getRepeatMonth()) + 1) + "月" + DateUtils.trimTimeString(repeatRule.getRepeatMonthDay()) + "日";
                break;
            default:
                ruleString = context.getString(R.string.does_not_repeat);
        }
        return ruleString;
    }

    /**
     * Describes the event's time span, with the end computed as start plus duration seconds. The
     * date pattern depends on whether start and end share a year and whether the start falls in
     * the current year. Detail mode mostly leaves out clock times.
     */
    public static String buildTimeRangeText(boolean forDetail, RepeatRule repeatRule) {
        StringBuilder timeBuilder = new StringBuilder();
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        Calendar defaultCalendar = Calendar.getInstance();
        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();

        startCalendar.setTime(repeatRule.getStartTime());
        long endTimeMillise = repeatRule.getStartTime().getTime() + repeatRule.getDuration() * 1000L;
        endCalendar.setTimeInMillis(endTimeMillise);

        // Dates with the year spelled out are used when the span crosses a year or starts outside
        // the current year. Otherwise the "yyy-MM-dd" pattern is used, which still prints the full
        // year number when formatting.
        if (!DateUtil.isSameYear(startCalendar, endCalendar) || !DateUtil.isSameYear(startCalendar, defaultCalendar)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
            String startDateString = format.format(startCalendar.getTime()) + " " + DateUtils.getWeekdayText(startCalendar.get(Calendar.DAY_OF_WEEK));
            timeBuilder.append(startDateString);
            if (DateUtil.isSameYear(startCalendar, endCalendar)) {
                // In detail mode within one year, these cases apply: the same month but a
                // different day shows the end as a day number only; different months show both
                // clock times, with the end on a new line; and the same day shows only the start
                // date.
                if (forDetail) {
                    if (DateUtil.isSameMonth(startCalendar, endCalendar)) {
                        if (!DateUtil.isSameDay(startCalendar, endCalendar)) {
                            timeBuilder.append(" 开始");
                            // applyPattern changes this formatter in place, so from here on it
                            // prints only the day of the month.
                            format.applyPattern("dd日");
                            timeBuilder.append(" - ").append(format.format(endCalendar.getTime())).append(" ").append(DateUtils.getWeekdayText(endCalendar.get(Calendar.DAY_OF_WEEK))).append(" 结束");
                        } else {
                            timeBuilder.append(" 开始");
                        }
                    } else {
                        timeBuilder.append(" ").append(timeFormat.format(startCalendar.getTime())).append(" 开始").append("\n").append(format.format(endCalendar.getTime())).append(" ").append(DateUtils.getWeekdayText(endCalendar.get(Calendar.DAY_OF_WEEK))).append(" ").append(timeFormat.format(endCalendar.getTime())).append(" 结束");
                    }
                } else if (DateUtil.isSameDay(startCalendar, endCalendar)) {
                    // A zero-length event shows only its start time.
                    if (startCalendar.getTimeInMillis() == endCalendar.getTimeInMillis()) {
                        timeBuilder.append(" ").append(timeFormat.format(startCalendar.getTime())).append("开始");
                    } else {
                        timeBuilder.append(" ").append(timeFormat.format(startCalendar.getTime())).append("开始").append(" - ").append(timeFormat.format(endCalendar.getTime())).append("结束");
                    }
                } else {
                    timeBuilder.append(" ").append(timeFormat.format(startCalendar.getTime())).append(" 开始").append("\n").append(format.format(endCalendar.getTime())).append(" ").append(DateUtils.getWeekdayText(endCalendar.get(Calendar.DAY_OF_WEEK))).append(" ").append(timeFormat.format(endCalendar.getTime())).append(" 结束");
                }
            } else if (forDetail) {
                timeBuilder.append(" 开始").append("\n").append(format.format(endCalendar.getTime())).append(" ").append(DateUtils.getWeekdayText(endCalendar.get(Calendar.DAY_OF_WEEK))).append(" 结束");
            } else {
                timeBuilder.append(" ").append(timeFormat.format(startCalendar.getTime())).append(" 开始").append("\n").append(format.format(endCalendar.getTime())).append(" ").append(DateUtils.getWeekdayText(endCalendar.get(Calendar.DAY_OF_WEEK))).append(" ").append(timeFormat.format(endCalendar.getTime())).append(" 结束");
            }

        } else {
            SimpleDateFormat dayFormat = new SimpleDateFormat("yyy-MM-dd");
            String startDateString = dayFormat.format(startCalendar.getTime()) + " " + DateUtils.getWeekdayText(startCalendar.get(Calendar.DAY_OF_WEEK));
            timeBuilder.append(startDateString);
            // This branch mirrors the one above with the shorter dates. Detail mode adds an end
            // date only when the span crosses midnight, and the other mode joins same-day times
            // with "~".
            if (forDetail) {
                if (!DateUtil.isSameDay(startCalendar, endCalendar)) {
                    timeBuilder.append(" 开始").append(" - ").append(dayFormat.format(endCalendar.getTime())).append(" ").append(DateUtils.getWeekdayText(endCalendar.get(Calendar.DAY_OF_WEEK))).append(" 结束");
                } else {
                    timeBuilder.append(" 开始");
                }
            } else {
                if (DateUtil.isSameDay(startCalendar, endCalendar)) {
                    if (startCalendar.getTimeInMillis() == endCalendar.getTimeInMillis()) {
                        timeBuilder.append(" ").append(timeFormat.format(startCalendar.getTime())).append(" 开始");
                    } else {
                        timeBuilder.append(" ").append(timeFormat.format(startCalendar.getTime())).append("开始").append(" ~ ").append(timeFormat.format(endCalendar.getTime())).append("结束");
                    }
                } else {
                    timeBuilder.append(" ").append(timeFormat.format(startCalendar.getTime())).append(" 开始").append("\n").append(dayFormat.format(endCalendar.getTime())).append(" ").append(DateUtils.getWeekdayText(endCalendar.get(Calendar.DAY_OF_WEEK))).append(" ").append(timeFormat.format(endCalendar.getTime())).append(" 结束");
                }
            }

        }
        return timeBuilder.toString();
    }

    /**
     * Runs rescheduleAlarm off the main thread. The schedule and context travel through execute's
     * arguments and are cast back by position, so the argument order of schedule then context must
     * be kept.
     */
    public void refreshAlarmsAsync(Schedule schedule, final Context mContext) {
        new AsyncTask<Object, Void, Void>() {
            @Override
            public Void doInBackground(Object... params) {
                Schedule schedule = (Schedule) params[0];
                Context context = (Context) params[1];
                rescheduleAlarm(schedule, context);
                return null;
            }
        }.execute(schedule, mContext);
    }

    /**
     * Creates one alarm record per entry in alarms. Each minute value goes to priority
     * (before_minutes), the target's id to lastTime (schedule_id) and its owner id to nextTime
     * (user_id), with the fixed label "n" and snoozeDelay 2. Both dates are set to now. alarmDate
     * and deadline are not set here; if they are null, toContentValues stores 0 for them.
     */
    public void addAlarms(Context context, List<Integer> alarms, Schedule mTarget) {
        ScheduleRecord alarm;
        List<ScheduleRecord> alarmRecords = new ArrayList<>();
        for (int alarmMin : alarms) {
            alarm = new ScheduleRecord();
            alarm.setPriority(alarmMin);
            alarm.setStartDate(Calendar.getInstance().getTime());
            alarm.setEndDate(Calendar.getInstance().getTime());
            alarm.setLastTime(mTarget.getId());
            alarm.setNextTime(mTarget.getOwnerId());
            alarm.setLabel("n");
            alarm.setSnoozeDelay(2L);
            alarmRecords.add(alarm);
        }

        // applyBatch returns before the background reschedule is started, so the new rows are
        // already written when it runs.
        insertAlarms(context, alarmRecords);
        refreshAlarmsAsync(mTarget, context);
    }

    /**
     * Inserts all records in one applyBatch call. A RemoteException or
     * OperationApplicationException is printed and swallowed, so the caller gets no sign that the
     * insert failed. An empty list gives an empty batch.
     */
    public void insertAlarms(Context context, List<ScheduleRecord> records) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse("content://com.telsatec.compass.provider.database/name/schedule_alarm");
        ContentValues values = new ContentValues();
        ArrayList<ContentProviderOperation> opti = new ArrayList<>();
        for (ScheduleRecord record : records) {
            values = toContentValues(record);
            opti.add(ContentProviderOperation.newInsert(uri).withValues(values).build());
        }
        try {
            resolver.applyBatch("com.telsatec.compass.provider.database", opti);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every row into a record using the same column-to-field mapping as toContentValues, and
     * also reads _id into firstTime, which updateAlarm and updateAlarms use as the row key. The
     * cursor is closed here, and a null cursor yields an empty list.
     */
    public final List<ScheduleRecord> readAlarms(Cursor cursor) {
        List<ScheduleRecord> result = new ArrayList<ScheduleRecord>();
        if (cursor != null) {
            int idIndex = cursor.getColumnIndex("_id");
            int createdIndex = cursor.getColumnIndex("created");
            int modifiedIndex = cursor.getColumnIndex("modified");
            int labelIndex = cursor.getColumnIndex("sync_state");
            int ruleIdIndex = cursor.getColumnIndex("schedule_id");
            int priorityIndex = cursor.getColumnIndex("user_id");
            int messageIndex = cursor.getColumnIndex("alarm_id");
            int lastTimeIndex = cursor.getColumnIndex("before_minutes");
            int nextTimeIndex = cursor.getColumnIndex("next_alarm");
            int deadlineTimeIndex = cursor.getColumnIndex("schedule_time");

            // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body is
            // skipped.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ScheduleRecord entity = new ScheduleRecord();
                entity.setFirstTime(cursor.getLong(idIndex));
                entity.setStartDate(new Date(cursor.getLong(createdIndex)));
                entity.setEndDate(new Date(cursor.getLong(modifiedIndex)));
                entity.setLabel(cursor.getString(labelIndex));
                entity.setLastTime(cursor.getLong(ruleIdIndex));
                entity.setNextTime(cursor.getLong(priorityIndex));
                entity.setSnoozeDelay(cursor.getLong(messageIndex));
                entity.setPriority(cursor.getInt(lastTimeIndex));
                entity.setAlarmDate(new Date(cursor.getLong(nextTimeIndex)));
                entity.setDeadline(new Date(cursor.getLong(deadlineTimeIndex)));

                result.add(entity);

                cursor.moveToNext();
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Maps fields to columns as follows: startDate to created, endDate to modified, label to
     * sync_state, lastTime to schedule_id, nextTime to user_id, snoozeDelay to alarm_id and
     * priority to before_minutes. startDate and endDate must be non-null, and _id is not included.
     */
    public final ContentValues toContentValues(ScheduleRecord record) {
        ContentValues values = new ContentValues();
        values.put("created", record.getStartDate().getTime());
        values.put("modified", record.getEndDate().getTime());
        values.put("sync_state", record.getLabel());
        values.put("schedule_id", record.getLastTime());
        values.put("user_id", record.getNextTime());
        values.put("alarm_id", record.getSnoozeDelay());
        values.put("before_minutes", record.getPriority());
        // A null alarm date or deadline is stored as 0. The "> 0" condition in getExpiredAlarms
        // excludes those rows.
        if (record.getAlarmDate() != null) {
            values.put("next_alarm", record.getAlarmDate().getTime());
        } else {
            values.put("next_alarm", 0);
        }
        if (record.getDeadline() != null) {
            values.put("schedule_time", record.getDeadline().getTime());
        } else {
            values.put("schedule_time", 0);
        }
        return values;
    }

    /**
     * Returns the earliest future alarm plus any others whose next_alarm is less than 1000 ms
     * after it. Example: alarms at 10:00:00.000, 10:00:00.400 and 10:00:03 return the first two.
     * The result is empty when no alarm lies in the future.
     */
    public List<ScheduleRecord> getUpcomingAlarms(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse("content://com.telsatec.compass.provider.database/name/schedule_alarm");
        //查询时间最小的那个
        Cursor cursor = resolver.query(uri, null, "next_alarm > " + System.currentTimeMillis(), null, "next_alarm ASC ");
        List<ScheduleRecord> all = readAlarms(cursor);
        List<ScheduleRecord> result = new ArrayList<ScheduleRecord>();
        for (int i = 0; i < all.size(); i++) {
            if (i == 0) {
                result.add(all.get(i));
            } else if (all.get(i).getAlarmDate().getTime() - all.get(0).getAlarmDate().getTime() < 1000) {
                result.add(all.get(i));
            }
        }
        return result;
    }

    public List<ScheduleRecord> getExpiredAlarms(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse("content://com.telsatec.compass.provider.database/name/schedule_alarm");

        // Matches only past alarms, excluding the 0 stored for an unset next_alarm, with the
        // oldest first.
        Cursor cursor = resolver.query(uri, null, "next_alarm > 0 AND next_alarm < " + System.currentTimeMillis(), null, "next_alarm ASC ");
        List<ScheduleRecord> result = readAlarms(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Returns the row with this _id, or null when no row matches.
     */
    public ScheduleRecord getAlarmById(Context context, long id) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse("content://com.telsatec.compass.provider.database/name/schedule_alarm");
        Cursor cursor = resolver.query(uri, null, "_id = " + id, null, null);
        List<ScheduleRecord> alarms = readAlarms(cursor);
        if (alarms.size() > 0) {
            return alarms.get(0);
        }
        return null;
    }

    /**
     * Returns all alarm rows whose schedule_id equals scheduleId, or an empty list when there are
     * none.
     */
    public List<ScheduleRecord> getAlarmsForSchedule(Context context, long scheduleId) {
        List<ScheduleRecord> result = new ArrayList<ScheduleRecord>();
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse("content://com.telsatec.compass.provider.database/name/schedule_alarm");
        Cursor cursor = resolver.query(uri, null, "schedule_id = " + scheduleId, null, null);
        result = readAlarms(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Deletes every alarm row with this schedule_id and ignores the returned row count.
     */
    public void deleteAlarmsForSchedule(Context context, long scheduleId) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse("content://com.telsatec.compass.provider.database/name/schedule_alarm");
        resolver.delete(uri, "schedule_id = " + scheduleId, null);
    }

    /**
     * Re-arms this schedule's alarm through rescheduleOne first, then calls
     * AlarmScheduler.scheduleNext.
     */
    public void rescheduleAlarm(Schedule schedule, Context context) {
        AlarmScheduler scheduler = new AlarmScheduler();
        scheduler.rescheduleOne(context, schedule);
        AlarmScheduler.scheduleNext(context);
    }

    /**
     * Removes created so the stored creation time is not overwritten. The row is matched by
     * firstTime, so the record must carry that row's _id, as readAlarms sets it.
     */
    public void updateAlarm(Context context, ScheduleRecord record) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse("content://com.telsatec.compass.provider.database/name/schedule_alarm");
        ContentValues values = toContentValues(record);
        values.remove("created");
        resolver.update(uri, values, "_id = " + record.firstTime, null);

    }

    /**
     * The batch version of updateAlarm: one update per record, each keyed by its firstTime, all
     * applied together. Failures are printed and swallowed.
     */
    public void updateAlarms(Context context, List<ScheduleRecord> records) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse("content://com.telsatec.compass.provider.database/name/schedule_alarm");
        ContentValues values = new ContentValues();

        ArrayList<ContentProviderOperation> opti = new ArrayList<>();
        for (ScheduleRecord record : records) {
            values = toContentValues(record);
            values.remove("created");
            opti.add(ContentProviderOperation.newUpdate(uri).withValues(values).withSelection("_id = " + record.firstTime, null).build());
        }
        try {
            resolver.applyBatch("com.telsatec.compass.provider.database", opti);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps Calendar.DAY_OF_WEEK values 1 (SUNDAY) through 7 (SATURDAY) to the three-letter codes
     * that buildRepeatText matches when splitting repeatDay. Any other value gives "".
     */
    public static String weekdayCode(int dayOfWeek) {
        String text = "";
        switch (dayOfWeek) {
            case 1:
                text = "SUN";
                return text;
            case 2:
                text = "MON";
                return text;
            case 3:
                text = "TUE";
                return text;
            case 4:
                text = "WED";
                return text;
            case 5:
                text = "THU";
                return text;
            case 6:
                text = "FRI";
                return text;
            case 7:
                text = "SAT";
                return text;
            default:
                return text;
        }
    }
}
