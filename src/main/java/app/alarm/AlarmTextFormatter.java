/*
 * Builds the two texts the alarm screen shows for an entry, joined as "time,title". The first part
 * is the event's start time, or day text for all-day events. The second part describes the lead,
 * which comes from the minutes between now and the alert, or from the advance minutes for all-day
 * events. The code first works out that lead in minutes, then a date string, then picks the title:
 * fixed lead values get fixed titles, and any other value is written as days, hours and minutes.
 */
package app.alarm;

import android.content.Context;

import com.telsatec.compass.R;
import com.telsatec.compass.scheduledata.entities.Schedule;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.util.DateUtil;

public class AlarmTextFormatter {

    public static String describeAlarm(Context context, AlarmEntry alarm, Schedule schedule) {

        boolean isAllDay = schedule.isAllDayEvent();//是否全天事件

        Calendar calendarForDate = Calendar.getInstance();

        // HH:mm uses the default time zone and locale, so the time is the schedule start in local
        // time.
        SimpleDateFormat timef = new SimpleDateFormat("HH:mm");

        String time = timef.format(schedule.getStartTime());

        int advanceMinute = alarm.getAdvanceMinutes();

        Calendar alert = Calendar.getInstance();

        alert.setTimeInMillis(alarm.getAlertTime().getTime());
        int leadMinutes = 0;

        // Timed events: the lead is whole minutes from now to the alert, built from the day
        // difference given by DateUtil.daysBetween plus the hour and minute differences, with
        // seconds ignored. Now at 10:50 and an alert at 11:20 the same day give 0 + 60 − 30 = 30.
        if (!isAllDay) {
            int lastAlarmDays = DateUtil.daysBetween(calendarForDate, alert);

            int deltaHH = (alert.get(Calendar.HOUR_OF_DAY) - calendarForDate.get(Calendar.HOUR_OF_DAY)) * 60;

            int deltaMM = alert.get(Calendar.MINUTE) - calendarForDate.get(Calendar.MINUTE);

            leadMinutes = lastAlarmDays * 24 * 60 + deltaHH + deltaMM;
        } else if (advanceMinute != 0) { //全天日程
            if (1440 <= advanceMinute && advanceMinute < 2880) {//一天
                leadMinutes = 24 * 60;
            } else if (2880 * 1.5 <= advanceMinute) {//没有两天的

                leadMinutes = 4320;
            }
        }
        // Default title, kept wherever no case below replaces it.
        String title = "倒数日即将";

        String dayText = "";

        String dateText;
        // The date is today, shifted by 1 or 3 days only for exactly 1440 or 4320; other timed
        // alarms use the alert's date. The month is made 1-based, and there is no zero padding.
        if (leadMinutes == 24 * 60) {
            calendarForDate.add(Calendar.DATE, 1);
            dateText = calendarForDate.get(Calendar.YEAR) + "-" + (calendarForDate.get(Calendar.MONTH) + 1) + "-"
                    + calendarForDate.get(Calendar.DATE);

        } else if (leadMinutes == 4320) {//三天
            calendarForDate.add(Calendar.DATE, 3);
            dateText = calendarForDate.get(Calendar.YEAR) + "-" + (calendarForDate.get(Calendar.MONTH) + 1) + "-"
                    + calendarForDate.get(Calendar.DATE);

        } else {
            if (!isAllDay) {
                calendarForDate = alert;
            }
            dateText = calendarForDate.get(Calendar.YEAR) + "-" + (calendarForDate.get(Calendar.MONTH) + 1) + "-"
                    + calendarForDate.get(Calendar.DATE);

        }



        boolean isCdRi = schedule.isCountBackwards(); //是否是倒数日

        // For all-day events the lead can only be 0, 1440 or 4320. A countdown event today keeps
        // the default title.
        if (isAllDay) {
            if (leadMinutes == 0) {//当天
                if (isCdRi) {
                    dayText = getString(context, R.string.today) + "全天倒数日";
                } else {
                    dayText = getString(context, R.string.today) + "全天日程";
                    title = getString(context, R.string.announced_now);
                }
            } else if (leadMinutes == 1440) {//一天
                dayText = dateText + "(明天)";
                title = getString(context, R.string.more_in_tomorrow);
            } else if (leadMinutes == 4320) {//三天
                dayText = dateText + "(三天后)";
                title = getString(context, R.string.after_3_day);
            } else {
                title = "";
            }

            return dayText + "," + title;
        } else {//非全天日程点
            // A lead over an hour puts the date, then a space, in front of HH:mm; a lead of 90
            // does this.
            if (leadMinutes > 60) {
                time = dateText + " " + time;
            }

            // Exact leads 0, 5, 10, 30, 60, 1440 and 4320 get fixed titles. A countdown event at
            // lead 0 keeps the default title.
            if (0 == leadMinutes) {//当下
                if (!isCdRi)
                    title = getString(context, R.string.announced_now);
            } else if (leadMinutes == 5) {//5分钟之前
                title = getString(context, R.string.advance_5_min);
            } else if (leadMinutes == 10) {//10分钟之前
                title = getString(context, R.string.advance_10_min);
            } else if (leadMinutes == 30) {//半小时
                title = getString(context, R.string.advance_30_min);
            } else if (leadMinutes == 60) {//一小时
                title = getString(context, R.string.advance_1_hour);
            } else if (leadMinutes == 1440) {//一天过后
                title = "1天后";
            } else if (leadMinutes == 4320) {//三天后
                title = getString(context, R.string.after_3_day);
            } else if (leadMinutes < 0) {//其他负数
                leadMinutes = -leadMinutes;
                if (leadMinutes > 1440) {
                    int advanceDay = leadMinutes / (1440);
                    leadMinutes = leadMinutes - (advanceDay * 24 * 60);
                    int advanceHour = leadMinutes / 60;
                    int advanceMinute2 = leadMinutes % 60;
                    if (advanceHour > 0 && advanceMinute2 > 0) {
                        title = advanceDay + getString(context, R.string.day) + advanceHour +
                                getString(context, R.string.hour) + advanceMinute2 +
                                getString(context, R.string.minute_before);// "天X小时X分前"
                    } else if (advanceHour > 0 && advanceMinute2 == 0) {
                        title = advanceDay + getString(context, R.string.day) + advanceHour +
                                getString(context, R.string.hour_before);//天X小时前
                    } else if (advanceHour == 0 && advanceMinute2 > 0) {
                        title = advanceDay + getString(context, R.string.day) + advanceMinute2 +
                                getString(context, R.string.minute_before);//X天X分前
                    } else {
                        title = advanceDay +
                                getString(context, R.string.day_before);
                    }
                } else if (leadMinutes >= 60) {
                    int advanceHour = leadMinutes / 60;
                    int advanceMinute2 = leadMinutes % 60;
                    if (advanceMinute2 > 0) {
                        title = advanceHour + context.getResources().getString(R.string.hour) + advanceMinute2 + context.getResources().getString(R.string.minute_before);
                    } else
                        title = advanceHour + context.getResources().getString(R.string.hour_before);
                } else
                if (leadMinutes == 30) {
                    title = context.getResources().getString(R.string.advance_half_min);
                } else
                title = leadMinutes + context.getResources().getString(R.string.minute_before);
            } else if (leadMinutes > 1440) {
                int advanceDay = leadMinutes / (1440);

                leadMinutes = leadMinutes - (advanceDay * 24 * 60);

                int advanceHour = leadMinutes / 60;

                int advanceMinute2 = leadMinutes % 60;

                if (advanceHour > 0 && advanceMinute2 > 0) {
                    title = advanceDay + getString(context, R.string.day) + advanceHour + getString(context, R.string.hour) + advanceMinute2 + getString(context, R.string.minute_announced);//天X小时X分钟后
                } else if (advanceHour > 0 && advanceMinute2 == 0) {
                    title = advanceDay + getString(context, R.string.day) + advanceHour + getString(context, R.string.hour_after);//天X小时后
                } else if (advanceHour == 0 && advanceMinute2 > 0) {
                    title = advanceDay + getString(context, R.string.day) + advanceMinute2 + getString(context, R.string.minute_announced);//天X分钟后
                } else
                    title = advanceDay + getString(context, R.string.day_announced);//天后
            } else if (leadMinutes > 60) {//大于一小时
                int advanceHour = leadMinutes / 60;

                int advanceMinute2 = leadMinutes % 60;

                if (advanceMinute2 > 0) {
                    title = advanceHour + getString(context, R.string.hour) + advanceMinute2 + getString(context, R.string.minute_announced);//小时分钟后
                } else
                    title = advanceHour + getString(context, R.string.hour_after);
            } else {//一小时之內
                title = leadMinutes + getString(context, R.string.minute_announced);
            }

            return time + "," + title;
        }
    }

    /**
     * Looks up a resource string through the context's resources.
     */
    public static String getString(final Context context, final int stringId) {
        return context.getResources().getString(stringId);
    }
}
