/*
 * Counts whole days from a target moment to the next occurrence of a stored birthday, on the solar
 * calendar or as a lunar month and day turned into solar dates through LunarConverter.
 * getDaysUntil dispatches on the record's status and then on its day, and every branch places the
 * birthday at 23:59:59 and divides the millisecond gap by 86400000, so a birthday later on the
 * target's own day counts as 0. The record's retries value is read as a zero-based month and its
 * rank as the day of month. startDate is a working copy that the lunar month-end path moves
 * forward a year at a time, while targetDate stays fixed.
 */
package app.birthday3;

import android.content.Context;

import almanac.LunarCalendar;
import almanac.LunarConverter;
import model.RecordInfo;

import java.util.Calendar;
import java.util.Date;

/**
 * 生日设置计算
 */
public class BirthdayDayCounter {

	public Calendar targetDate;
	public Calendar startDate;
	public RecordInfo birthday;

	public BirthdayDayCounter(Context context, Calendar targetDate, RecordInfo birthday) {
		super();
		this.targetDate = targetDate;
		// Cloned so that the year steps taken in getDaysUntilLunarLastDay move only this copy and
		// not the Calendar the caller passed as targetDate.
		this.startDate = (Calendar) targetDate.clone();
		this.birthday = birthday;
	}

	/**
	 * Status "S" in any case selects the solar count and "L" the lunar one; any other status
	 * returns 0, the same value a birthday on the target day gives.
	 */
	public int getDaysUntil() {

		if (birthday.getStatus().equalsIgnoreCase("S")) {
			// 公历
			return getDaysUntilLeapDay();
		} else if (birthday.getStatus().equalsIgnoreCase("L")) {
			// 农历
			return getDaysUntilLunar();
		} else {
			return 0;
		}
	}

	/**
	 * 农历
	 */
	public final int getDaysUntilLunar() {
		// Day 30 takes its own path because the birthday's month may have fewer than 30 days in a
		// given lunar year, as the daysInMonth checks there show; every other lunar day is counted
		// by getDaysUntilSolar.
		if (birthday.getRank() == 30) {
			// 月末（三十）
			return getDaysUntilLunarLastDay();
		} else {
			return getDaysUntilSolar();
		}
	}

	/**
	 * 农历的月末
	 */
	public final int getDaysUntilLunarLastDay() {

		// Each year that fails re-enters this method with startDate one year later, so this check
		// ends the recursion, returning 10000 in place of a real count once the year passes 2048.
		if (startDate.get(Calendar.YEAR) > 2048) {
			return 10000;
		}

		// 生日的农历月份
		int month = birthday.getRetries() + 1;

		// 生日的农历日
		int day = birthday.getRank();
		LunarCalendar lc = new LunarCalendar(startDate);
		int days = LunarCalendar.daysInMonth(lc.getYear(), month);
		int lmonth = LunarCalendar.leapMonthOf(lc.getYear());
		int ldays = LunarCalendar.leapMonthDays(lc.getYear());
		Calendar cf = Calendar.getInstance();
		int n;
		// When this lunar year's month has 30 days its 30th is converted directly; if that moment
		// is not after targetDate, the count falls to a 30-day leap repeat of the same month or
		// else to the next year.
		if (days == 30) {
			// 如果开始时间的月有30天,取得该月最后一天
			int[] sd = LunarConverter.toSolar(lc.getYear(), month, day);
			cf.set(sd[0], sd[1] - 1, sd[2], 23, 59, 59);

			if (!cf.after(targetDate)) {
				if (lmonth == month) {
					if (ldays == 30) {
						// 闰月30天
						n = days + (int) ((cf.getTimeInMillis() - startDate
								.getTimeInMillis()) / 86400000L);
						n--;
					} else {
						startDate.set(Calendar.YEAR,
								startDate.get(Calendar.YEAR) + 1);
						return getDaysUntilLunarLastDay();
					}
				} else {
					startDate.set(Calendar.YEAR,
							startDate.get(Calendar.YEAR) + 1);
					return getDaysUntilLunarLastDay();
				}
			} else {
				n = (int) ((cf.getTimeInMillis() - targetDate.getTimeInMillis()) / 86400000L);
			}
		} else {
			// 当月不足30天
			if (lmonth == month && ldays == 30) {
				// 当月是闰月,并且有30天,最后一天的阳历
				int[] sd = LunarConverter.toSolar(lc.getYear(), month, day);
				cf.set(sd[0], sd[1] - 1, sd[2], 23, 59, 59);

				if ((cf.getTimeInMillis() - targetDate.getTimeInMillis()) > 0) {
					n = (int) ((cf.getTimeInMillis() - targetDate
							.getTimeInMillis()) / 86400000L);
				} else {
					startDate.set(Calendar.YEAR,
							startDate.get(Calendar.YEAR) + 1);
					return getDaysUntilLunarLastDay();
				}
			} else {
				// 取得当月的最后一天,最后一天的阳历
				int[] sd = LunarConverter.toSolar(lc.getYear(), month, days);
				cf.set(sd[0], sd[1] - 1, sd[2], 23, 59, 59);

				if (cf.after(targetDate)) {
					n = (int) ((cf.getTimeInMillis() - targetDate
							.getTimeInMillis()) / 86400000L);
				} else {
					// 取得下一年的阳历
					int[] sd2 = LunarConverter.toSolar(lc.getYear() + 1,
							month, LunarCalendar.daysInMonth(lc.getYear() + 1, month));
					cf.set(sd2[0], sd2[1] - 1, sd2[2], 23, 59, 59);

					n = (int) ((cf.getTimeInMillis() - targetDate
							.getTimeInMillis()) / 86400000L);
				}
			}
		}
		return n;
	}

	/**
	 * 农历（非月末）
	 */
	public final int getDaysUntilSolar() {
		// 生日的农历月份和日
		int month = birthday.getRetries() + 1;
		int day = birthday.getRank();

		Calendar cf = Calendar.getInstance();
		// The lunar year of targetDate picks which year's month and day are converted to a solar
		// date.
		LunarCalendar lc = new LunarCalendar(targetDate);
		int[] sd = LunarConverter.toSolar(lc.getYear(), month, day);
		cf.set(sd[0], sd[1] - 1, sd[2], 23, 59, 59);

		int n;

		// 取得公历日期
		if (cf.after(targetDate)) {
			// 生日在目标日期以后
			n = (int) ((cf.getTimeInMillis() - targetDate.getTimeInMillis()) / 86400000L);
		} else {

			int lmonth = LunarCalendar.leapMonthOf(lc.getYear());
			// When this month is also the year's leap month, the leap repeat is estimated as one
			// month length after the passed date, less one. Example: the date passed 5 days ago
			// (gap -5) in a 29-day month gives 29 - 5 - 1 = 23.
			if (lmonth == month) {
				// 闰月
				int ldays = LunarCalendar.daysInMonth(lc.getYear(), month);
				n = ldays + (int) ((cf.getTimeInMillis() - targetDate.getTimeInMillis()) / 86400000L);
				n--;
			} else {
				n = 0;
			}
			// Not the leap month, or the estimate is still behind the target: the count goes to
			// the same month and day in the following lunar year.
			if (lmonth != month || n < 0) {
				// 生日在目标日期以前
				// 下一年的阳历
				int[] sd2 = LunarConverter.toSolar(lc.getYear() + 1, month, day);
				cf.set(sd2[0], sd2[1] - 1, sd2[2], 23, 59, 59);

				n = (int) ((cf.getTimeInMillis() - targetDate.getTimeInMillis()) / 86400000L);
			}
		}

		return n;
	}

	/**
	 * 公历
	 */
	public final int getDaysUntilLeapDay() {
		// 取得生日日期
		Calendar cf = Calendar.getInstance();
		// Date(int,int,int) takes the year minus 1900 and a zero-based month. Priority holds the
		// full year (0 when hidden), so the leap year 2000 (100) stands in: only month and day
		// are tested here.
		cf.setTime(new Date(100, birthday.getRetries(), birthday.getRank()));
		// Calendar numbers February as 1; only a record for 29 February goes to the leap-day
		// counter.
		if (cf.get(Calendar.MONTH) == 1 && cf.get(Calendar.DAY_OF_MONTH) == 29) {
			// 2月29日
			return getDaysUntilLeapBirthday();
		} else {
			return getDaysUntilNonLeapBirthday();
		}
	}

	/**
	 * 闰日（2月29日）生日距离目标日期的天数
	 */
	public final int getDaysUntilLeapBirthday() {
		Calendar cf = Calendar.getInstance();
		// The year is set below; 2000 keeps 29 February from rolling into March meanwhile.
		cf.setTime(new Date(100, birthday.getRetries(), birthday.getRank()));
		cf.set(Calendar.HOUR_OF_DAY, 23);
		cf.set(Calendar.MINUTE, 59);
		cf.set(Calendar.SECOND, 59);
		
		int n;
		// Example: a target of 2024-03-01 10:00 is in a leap year but past its 29 February, so
		// 2025-02-28 23:59:59 is used and the result is 364.
		if (isLeapYear(targetDate.get(Calendar.YEAR))) {
			// 当年的闰日
			cf.set(Calendar.YEAR, targetDate.get(Calendar.YEAR));
			if (cf.after(targetDate)) {
				n = (int) ((cf.getTimeInMillis() - targetDate.getTimeInMillis()) / 86400000L);
			} else {
				// 当年闰日已过
				// 下一年（非闰年）的2月28日
				cf.add(Calendar.YEAR, 1);
				if (cf.get(Calendar.MONTH) == 1) {
					cf.set(Calendar.DAY_OF_MONTH, 28);
				}
				n = (int) ((cf.getTimeInMillis() - targetDate.getTimeInMillis()) / 86400000L);
			}
		} else {
			// 取得下一个闰年的闰日
			cf.set(Calendar.YEAR, nextLeapYear(targetDate.get(Calendar.YEAR)));
			n = (int) ((cf.getTimeInMillis() - targetDate.getTimeInMillis()) / 86400000L);
		}
		return n;
	}

	/**
	 * 非闰日（2月29日以外日子）生日距离目标日期的天数
	 */
	public final int getDaysUntilNonLeapBirthday() {
		Calendar cf = Calendar.getInstance();
		// The record's year is overwritten just below, so only its month and day decide the
		// result.
		cf.setTime(new Date(birthday.getPriority(), birthday.getRetries(), birthday.getRank()));
		cf.set(Calendar.HOUR_OF_DAY, 23);
		cf.set(Calendar.MINUTE, 59);
		cf.set(Calendar.SECOND, 59);
		int n;
		// 当年日期
		cf.set(Calendar.YEAR, targetDate.get(Calendar.YEAR));

		// Example: birthday 5 January, target 2025-03-01 09:00; 2025-01-05 has passed, so
		// 2026-01-05 23:59:59 is used, giving 310 days.
		if (cf.after(targetDate)) {
			n = (int) ((cf.getTimeInMillis() - targetDate.getTimeInMillis()) / 86400000L);
		} else {
			cf.set(Calendar.YEAR, cf.get(Calendar.YEAR) + 1);
			n = (int) ((cf.getTimeInMillis() - targetDate.getTimeInMillis()) / 86400000L);
		}
		return n;
	}

	/**
	 * Returns year itself when it is already leap; at most seven increments are needed, as from
	 * 2097 past 2100, which is not leap, to 2104.
	 */
	public final int nextLeapYear(int year) {
		int n = year;
		while (!isLeapYear(n)) {
			n++;
		}
		return n;
	}

	public final boolean isLeapYear(int year) {
		// Gregorian rule: 2000 is leap, 1900 and 2100 are not.
		return ((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0);
	}
}
