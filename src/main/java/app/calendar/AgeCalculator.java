/*
 * Static helpers work out birthday ages and build the text shown for them. calculateAgeNow and
 * calculateAgeAfterReminder delegate to calculateAge, which returns the age at the birthday
 * falling on or after a given day, for a solar or a lunar birth date. getSolarMillis and getMillis
 * turn a birthday into epoch millis at 9:00. They do this through toSolarMillis for lunar input
 * and toMillisDefaultYear for solar input. The format methods turn ages, day counts and dates into
 * strings, or into 15 dp spans, from app resources. Months arrive zero-based and are made
 * one-based wherever lunar helpers or display text need it, and a year of 0 stands for no birth
 * year.
 */
package app.calendar;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import java.util.Calendar;
import java.util.List;

import almanac.LunarCalendar;
import almanac.LunarConverter;
import com.telsatec.compass.R;
import app.birthday3.BirthdayDayCounter;
import app.util.DateUtil;
import model.RecordInfo;
import model.RecordItem;

/**
 * 计算生日的周岁等相关数据
 */
public class AgeCalculator {


    /** 按今天计算下一个生日时的周岁 */
    public static int calculateAgeNow(Context activity, int year, int month_zeroBased, int day, boolean isLunar) {
        // A new Calendar is taken on each call because calculateAge moves the calendar it is given
        // to 23:59:59 of that day.
        Calendar now = Calendar.getInstance();
        return calculateAge(activity, now, year, month_zeroBased, day, isLunar);
    }

    /**
     * 将农历日期转换为公历的毫秒时间，时间为9:00。
     */
    public static long getSolarMillis(Context context, int year, int monthZeroBased, int day) {
        return toSolarMillis(context, year, monthZeroBased, day, 9, 0);
    }

    /**
     * Reads year, month and day as a lunar date. A year of 0 is replaced by the fallback year
     * 2001. If the day is also 30, the year steps back one at a time until
     * LunarCalendar.daysInMonth reports 30 days for that lunar month, so lunarToSolar is handed a
     * day that exists.
     */
    public static long toSolarMillis(Context context, int year, int monthZeroBased, int day, int hour24, int minute60) {
        int y = year;
        if (y == 0) {
            y = 2001;
            if (day == 30) {
                // 往前找到该月有30天的年份
                while (true) {
                    if (LunarCalendar.daysInMonth(y, monthZeroBased + 1) == 30)
                        break;
                    y--;
                }
            }
        }

        // The result is read as {year, one-based month, day}, hence solar[1] - 1 for
        // Calendar.MONTH. Seconds and milliseconds are cleared below so that equal inputs always
        // give equal millis.
        int[] solar = LunarConverter.lunarToSolar(y, monthZeroBased + 1, day);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, solar[0]);
        c.set(Calendar.MONTH, solar[1] - 1);
        c.set(Calendar.DAY_OF_MONTH, solar[2]);
        c.set(Calendar.HOUR_OF_DAY, hour24);
        c.set(Calendar.MINUTE, minute60);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static long getMillis(Context context, int year, int monthZeroBased, int day) {
        return toMillisDefaultYear(context, year, monthZeroBased, day, 9, 0);
    }

    /** 将年、月、日、时、分，转成对应的日历时间 */
    public static long toMillisDefaultYear(Context context, int year, int monthZeroBased, int day, int hour24, int minute60) {
        // Because 2000 is a leap year, a 29 February birthday with no year keeps its day instead
        // of being rolled into March by the lenient Calendar.
        if (year == 0) {
            year = 2000;   // 未设置年份时使用默认值
        }
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, monthZeroBased);
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, hour24);
        c.set(Calendar.MINUTE, minute60);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * 按提醒记录计算下一个生日时的周岁
     */
    public static int calculateAgeAfterReminder(Context context, int birthday_year, int birthday_monthZeroBased, int birthday_day, boolean birthday_isLunar) {
        // Packs the birthday into the RecordInfo fields that are passed to BirthdayDayCounter.
        // Priority carries the year, retries the zero-based month and rank the day. Count is 1
        // when there is no year (year <= 0), and status is "L" for lunar or "S" for solar.
        RecordInfo info = new RecordInfo();
        info.setPriority(birthday_year);
        info.setRetries(birthday_monthZeroBased);
        info.setRank(birthday_day);
        info.setCount(birthday_year <= 0 ? 1 : 0);
        info.setStatus(birthday_isLunar ? "L" : "S");

        Calendar now = Calendar.getInstance();
        int daysUntilBirthday = new BirthdayDayCounter(context, now, info).getDaysUntil();

        Calendar.getInstance().add(Calendar.DAY_OF_MONTH, daysUntilBirthday);
        // The age is taken from now, because calculateAge already answers for the next birthday on
        // or after that day.
        return calculateAge(context, now, birthday_year, birthday_monthZeroBased, birthday_day, birthday_isLunar);
    }

    /**
     * @param datetime 需要计算生日岁的日期
     * @param birthday_year 出生的年
     * @param birthday_monthZeroBased 出生的月，从0开始计算。所以1月是0
     * @param birthday_day 出生的日
     * @param birthday_isLunar true表示农历的生日
     * @return 返回当天或之后最近一个生日时的周岁数。
     */
    public static int calculateAge(Context activity, Calendar datetime, int birthday_year, int birthday_monthZeroBased, int birthday_day, boolean birthday_isLunar) {
        // Callers must test for Integer.MIN_VALUE before doing arithmetic with the result or
        // showing it.
        if (birthday_year <= 0) {
            return Integer.MIN_VALUE;   // 未注册出生年
        }

        // 将日期指定到当天的23:59:59
        datetime.set(Calendar.HOUR_OF_DAY, 23);
        datetime.set(Calendar.MINUTE, 59);
        datetime.set(Calendar.SECOND, 59);

        // datetime has been changed in place, so the caller's Calendar now ends at 23:59:59 of its
        // day. birthday starts from the current clock time, and only its date fields are replaced
        // below.
        Calendar birthday = Calendar.getInstance();
        if (!birthday_isLunar) {
            // The lenient Calendar rolls an out-of-range day over: month 1, day 30 of a non-leap
            // year becomes 2 March, and the next line reads back the normalized year. Example: a
            // birth on 1990, month 5, day 15, checked on 2024-03-01, becomes 2024-06-15, which is
            // after, so the result is 34. Checked on 2024-07-01, that birthday has passed, so the
            // result is 35.
            birthday.set(birthday_year, birthday_monthZeroBased, birthday_day);     // 先设置出生日期
            int birthday_year_current_before = birthday.get(Calendar.YEAR); // 保存出生的年
            birthday.set(Calendar.YEAR, datetime.get(Calendar.YEAR));    // 换成给定日期所在的年
            // isSameDay is needed because birthday carries the current clock time, which is not
            // after 23:59:59. Without it, a birthday on datetime's own day would count as passed
            // and add a year.
            if (DateUtil.isSameDay(datetime, birthday) || birthday.after(datetime)) {  // 当天是生日，或者这一年的生日还未到
                return datetime.get(Calendar.YEAR) - birthday_year_current_before;
            } else {    // 这一年的生日已经过了，算到下一个生日
                return datetime.get(Calendar.YEAR) - birthday_year_current_before + 1;
            }
        } else {    // 农历生日
            LunarCalendar now_lunar = new LunarCalendar(datetime);
            // The month is compared first, and the day only within the same month; a birthday day
            // equal to today's lunar day counts as not yet passed. Example: born in lunar year
            // 1980, with today in lunar year 2024, in the birthday month, on day 8. A birthday day
            // of 10 gives 44; a birthday day of 5 gives 45.
            if ((birthday_monthZeroBased == now_lunar.getLunarMonth() && birthday_day >= now_lunar.getLunarDay()) ||
                    (birthday_monthZeroBased > now_lunar.getLunarMonth())) {   // 当天是农历生日，或者还未到
                return now_lunar.getLunarYear() - birthday_year;
            } else {    // 已经过了，算到下一个生日
                return now_lunar.getLunarYear() - birthday_year + 1;
            }
        }
    }

    /**
     * 判断当前提醒记录是否是每日或间隔若干天重复的情况
     */
    public static boolean isDailyReminder(RecordInfo info) {
        // Returns true at the first item whose order is one of the listed values or 0. A null or
        // empty item list gives false.
        List<RecordItem> items = info.getItems();
        if (items != null) {
            for (RecordItem recordItem : items) {
                long order = recordItem.getOrder();
                if (order == 1440L ||
                        order == 4320L ||
                        order == 2880L ||
                        order == 0) {  // 每日 或者 间隔多少天
                    return true;
                }
            }
        }
        return false;
    }

    /** 格式化为“周岁”为单位的数值显示 */
    public static SpannableStringBuilder formatAgeSpan(Context context, int age) {
        // Ages 0 and 1 get their own strings; any other value is the number followed by
        // str_number_week. Sizes are dp scaled to pixels by density: 15 at density 2.0 gives a 30
        // px span over the whole text.
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        float density = context.getResources().getDisplayMetrics().density;
        if (age == 0) {
            spannableString.append(context.getString(R.string.str_0_week));
            spannableString.setSpan(new AbsoluteSizeSpan((int)(15 * density)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (age == 1) {
            spannableString.append(context.getString(R.string.str_1_week));
            spannableString.setSpan(new AbsoluteSizeSpan((int)(15 * density)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.append("" + age);
            spannableString.append(context.getString(R.string.str_number_week));
            spannableString.setSpan(new AbsoluteSizeSpan((int)(15 * density)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /** 显示距离下一个生日的周岁 */
    public static SpannableStringBuilder formatAgeWithWeeks(Context context, int daysUntilBirthday, int age) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        float density = context.getResources().getDisplayMetrics().density;
        // Callers pass the age first and the days left second, against the names: "距{age} 周岁"
        // then the days (formatAgeSpan, 天); an age of 0 (no year) gives "距生日" then the days.
        // The outer span also covers the nested formatAgeSpan text, at the same 15 dp.
        if (daysUntilBirthday > 0) {
            spannableString.append("距" + daysUntilBirthday + " ");
            spannableString.append("周岁");
            spannableString.append(formatAgeSpan(context, age));
            spannableString.setSpan(new AbsoluteSizeSpan((int)(15 * density)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.append("距生日");
            spannableString.append(formatAgeSpan(context, age));
            spannableString.setSpan(new AbsoluteSizeSpan((int)(15 * density)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }


    /** 返回若干天之后那一天的月、日文本 */
    public static String formatDateOffset(Context context, int daysUntilBirthday) {
        // Adding days lets Calendar roll over month and year ends: 30 December plus 5 gives month
        // 1, day 4. The month is made one-based for the template.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, daysUntilBirthday);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return String.format(context.getString(R.string.str_offset_data), month, day);
    }

    /** 大于0时显示数值，否则显示固定文本 */
    public static String formatYearsText(Context context, int years) {
        // Zero, negative values and the Integer.MIN_VALUE no-year result all give the fixed text.
        if (years > 0) {
            return String.format(context.getString(R.string.str_number_months), years);
        } else {
            return context.getString(R.string.str_offset_days_simple);
        }
    }

    /** 大于0时显示数值，等于0时为生日当天，否则显示固定文本 */
    public static String formatMonthsText(Context context, int days) {
        // The value is shown as passed, with no conversion. 0 gives the on-birthday text and
        // negative values give the fixed text.
        int months = days;
        if (months > 0) {
            return String.format(context.getString(R.string.str_number_months), months);
        } else {
            if (days == 0) {
                return context.getString(R.string.str_on_birthday);
            } else {
                return context.getString(R.string.str_offset_days_simple);
            }
        }
    }

    /** 格式化出生日期文本，未设置年份时不显示年 */
    public static String formatBirthdayText(Context context, int year, int month_zeroBased, int day, boolean isLunar) {
        // Only a year of exactly 0 picks the templates without a year. Lunar month and day go
        // through LunarCalendar's names, with the month made one-based. Solar parts are plain
        // numbers, so 1990, month 0, day 5 fills the solar template with "1990", "1", "5".
        if (isLunar) {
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
        } else {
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
        }
    }

    /** 显示距离生日的天数，生日当天显示固定文本 */
    public static SpannableStringBuilder formatDaysSpan(Context context, int daysUntilBirthday) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        float density = context.getResources().getDisplayMetrics().density;
        // Callers pass the age on the birthday itself ("今天N周岁"); no year gives the fixed text.
        // The birthday-day text is one size larger, 16 dp against 15.
        if (daysUntilBirthday > 0) {
            spannableString.append(String.format(context.getString(R.string.str_offset_days), daysUntilBirthday));
            spannableString.setSpan(new AbsoluteSizeSpan((int)(15 * density)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.append(context.getString(R.string.str_birthday_to));
            spannableString.setSpan(new AbsoluteSizeSpan((int)(16 * density)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /** daysUntilBirthday 为相对于当前日期的天数 */
    public static String getWeekdayName(Context context, int daysUntilBirthday) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, daysUntilBirthday);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) and indexes the array directly.
        // array_week_name therefore needs at least 8 entries, and entry 0 is never read here.
        int dayOfWeek_in7days = calendar.get(Calendar.DAY_OF_WEEK);
        String[] weeks = context.getResources().getStringArray(R.array.array_week_name);
        return weeks[dayOfWeek_in7days];
    }
}
