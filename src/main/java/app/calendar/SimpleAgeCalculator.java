/*
 * Computes the age already completed at a date, where AgeCalculator gives the age at the next
 * birthday, and formats the results. calculateAge checks against now. calculateAgeDays asks
 * BirthdayDayCounter for the days until the next birthday and checks on that day, so it returns
 * the age about to be reached. Both go through calculateAgeExact, and the format helpers turn a
 * number or a birth date into resource text.
 */
package app.calendar;

import android.content.Context;

import java.util.Calendar;

import almanac.LunarCalendar;
import com.telsatec.compass.R;
import app.birthday3.BirthdayDayCounter;
import model.RecordInfo;

/**
 * 计算生日到现在的岁数
 */
public class SimpleAgeCalculator {

    public static int calculateAge(Context context, int year, int month_zeroBased, int day, boolean isLunar) {
        Calendar current = Calendar.getInstance();
        return calculateAgeExact(context, current, year, month_zeroBased, day, isLunar);
    }

    /**
     * Returns Integer.MIN_VALUE when year <= 0. Otherwise it moves the given calendar to 23:59:59
     * of its day, in place.
     */
    public static int calculateAgeExact(Context context, Calendar current, int year, int month_zeroBased, int day, boolean isLunar) {
        if (year <= 0) {
            return Integer.MIN_VALUE;   // 未注册出生年
        }

        // 将日期指定到当天的23:59:59
        current.set(Calendar.HOUR_OF_DAY, 23);
        current.set(Calendar.MINUTE, 59);
        current.set(Calendar.SECOND, 59);

        Calendar birthday = Calendar.getInstance();
        if (!isLunar) {
            birthday.set(year, month_zeroBased, day);     // 先设置出生日期
            int birthdayYear = birthday.get(Calendar.YEAR);
            birthday.set(Calendar.YEAR, current.get(Calendar.YEAR));    // 换成给定日期所在的年
            // birthday keeps the current clock time, which is not after 23:59:59, so a birthday on
            // current's day is not after and counts as reached. Example: born 2000-08-10, checked
            // on 2024-08-09 gives 23, and checked on 2024-08-10 gives 24.
            if (birthday.after(current)) {  // 这一年的生日还未到
                return current.get(Calendar.YEAR) - birthdayYear - 1;
            } else {    // 当天是生日，或者已经过了
                return current.get(Calendar.YEAR) - birthdayYear;
            }
        } else {    // 农历生日
            LunarCalendar birthday_lunar = new LunarCalendar(current);
            // The strict > makes today's lunar day count as reached, so the birthday itself gives
            // lunarYear - year.
            if ((month_zeroBased == birthday_lunar.getLunarMonth() && day > birthday_lunar.getLunarDay()) ||
                    (month_zeroBased > birthday_lunar.getLunarMonth())) {   // 还未到的农历生日
                return birthday_lunar.getLunarYear() - year - 1;
            } else {    // 今天和过了的农历生日
                return birthday_lunar.getLunarYear() - year;
            }
        }
    }

    /**
     * Positive counts fill str_number_days_exact. Zero, negative values and the Integer.MIN_VALUE
     * no-year result give str_0_day_label. formatYearsOrUnknown below behaves the same way.
     */
    public static String formatYearsLabel(Context context, int years) {
        if (years > 0) {
            return String.format(context.getString(R.string.str_number_days_exact), years);
        } else {
            return context.getString(R.string.str_0_day_label);
        }
    }

    /**
     * Only a year of exactly 0 drops the year from the text. Lunar parts use LunarCalendar's names
     * with a one-based month.
     */
    public static String formatBirthdayText(Context context, int year, int month_zeroBased, int day, boolean isLunar) {
        if (!isLunar) {
            if (year == 0) {
                return String.format(context.getString(R.string.str_birthday_text_solar_otherYear),
                        "" + (month_zeroBased + 1),
                        "" + day
                );
            } else {
                return String.format(context.getString(R.string.str_birthday_text_solar),
                        "" + year,
                        "" + (month_zeroBased + 1),
                        "" + day
                );
            }
        } else {
            if (year == 0) {
                return String.format(context.getString(R.string.str_birthday_text_lunar_otherYear),
                        LunarCalendar.monthName(month_zeroBased + 1),
                        LunarCalendar.dayName(day)
                );
            } else {
                return String.format(context.getString(R.string.str_birthday_text_lunar),
                        "" + year,
                        LunarCalendar.monthName(month_zeroBased + 1),
                        LunarCalendar.dayName(day)
                );
            }
        }
    }

    /** 按下一个生日的日期计算岁数 */
    public static int calculateAgeDays(Context context, int year, int month_zeroBased, int day, boolean isLunar) {
        // Same RecordInfo packing as AgeCalculator.calculateAgeAfterReminder: priority, retries
        // and rank carry the year, zero-based month and day. Count flags a missing year, and
        // status is "L" or "S".
        RecordInfo info = new RecordInfo();
        info.setPriority(year);
        info.setRetries(month_zeroBased);
        info.setRank(day);
        info.setCount(year <= 0 ? 1 : 0);
        info.setStatus(isLunar ? "L" : "S");

        Calendar now = Calendar.getInstance();
        int daysUntilBirthday = new BirthdayDayCounter(context, now, info).getDaysUntil();

        // A fresh calendar is advanced to the birthday, so calculateAgeExact sees the birthday
        // itself and counts it as reached. Example: born 2000-08-10, today 2024-08-01, 9 days
        // ahead gives 2024-08-10 and an age of 24.
        now = Calendar.getInstance();
        now.add(Calendar.DAY_OF_MONTH, daysUntilBirthday);
        return calculateAgeExact(context, now, year, month_zeroBased, day, isLunar);
    }


    public static String formatYearsOrUnknown(Context context, int years) {
        if (years > 0) {
            return String.format(context.getString(R.string.str_number_days_exact), years);
        } else {
            return context.getString(R.string.str_0_day_label);
        }
    }
}
