/*
 * Turns repeating schedule rules into concrete occurrences inside a date window. For each rule,
 * expandSchedules and expandSchedulesInRange refill the shared excludeDates and extraDates sets
 * from the rule's extension, then dispatch on its numeric repeat type to one expander per pattern;
 * expandAcrossYears splits a multi-year window into per-year calls. Each expander steps a Calendar
 * cursor in the rule's zone up to the earlier of window end and repeat stop, and hands matching
 * days to the subclass through createOccurrence. The two sets are overwritten for every rule, so
 * an expander only sees the rule just filled. The static holidays map is loaded once and shared.
 */
package schedule;

import android.annotation.SuppressLint;
import android.util.Log;

import almanac.LunarCalendar;
import app.schedule3.RepeatRule;
import com.telsatec.compass.scheduledata.entities.Schedule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * 日程模块-重复扩展
 */
@SuppressLint("SimpleDateFormat")
public abstract class AbsScheduleRepeatExpand {
	private static final String TAG = "AbsScheduleRepeatExpand";

	/**
	 * Shared by every instance and keyed by yyyy-MM-dd strings in the rule's zone, as formatted in
	 * expandWorkdays. Value 2 turns a Saturday or Sunday into a workday, and value 1 turns a
	 * weekday into a day off. It stays null until expandWorkdays first calls loadHolidays, and a
	 * null result is requested again on the next call.
	 */
	public static Map<String, Integer> holidays;

	/**
	 * Days to skip for the rule being expanded, encoded as year * 10000 + month * 100 + day, so 5
	 * March 2024 is 20240305. fillExcludeDates rebuilds it and isExcluded reads it, so its
	 * contents belong to whichever rule was filled last.
	 */
	public HashSet<Integer> excludeDates;
	/**
	 * Days in the same yyyymmdd integer form whose occurrences reach createOccurrence with extra
	 * set to true; rebuilt by fillExtraDates for each rule.
	 */
	public HashSet<Integer> extraDates;

	public AbsScheduleRepeatExpand() {
		super();
		excludeDates = new HashSet<>();
		extraDates = new HashSet<>();
	}

	/**
	 * Splits a colon-separated list of three-letter day codes into Calendar day constants in input
	 * order, so "MON:FRI" gives [2, 6]. Null or blank input gives an empty list, which leaves
	 * expandWeekly with nothing to match; unknown codes are logged and dropped, and duplicates are
	 * kept.
	 */
	public static List<Integer> parseWeekDays(String repeatDay) {
		List<Integer> weekDays = new ArrayList<Integer>(7);
		if (repeatDay == null || repeatDay.trim().equals("")) {
			return weekDays;
		}
		List<String> days = Arrays.asList(repeatDay.split(":"));
		for (String day : days) {
			if ("MON".equals(day)) {
				weekDays.add(Calendar.MONDAY);
			} else if ("TUE".equals(day)) {
				weekDays.add(Calendar.TUESDAY);
			} else if ("WED".equals(day)) {
				weekDays.add(Calendar.WEDNESDAY);
			} else if ("THU".equals(day)) {
				weekDays.add(Calendar.THURSDAY);
			} else if ("FRI".equals(day)) {
				weekDays.add(Calendar.FRIDAY);
			} else if ("SAT".equals(day)) {
				weekDays.add(Calendar.SATURDAY);
			} else if ("SUN".equals(day)) {
				weekDays.add(Calendar.SUNDAY);
			} else {
				Log.e(TAG, "Wrong week day: " + day);
			}
		}
		return weekDays;
	}

	/**
	 * Parses day codes that may carry a week-of-month prefix into WeekDaySpec entries: "2TUE" asks
	 * for the second Tuesday and "-1FRI" for the last Friday, as matched in expandMonthly. A code
	 * without a prefix becomes six entries so it matches in any week. Null or blank input gives an
	 * empty list.
	 */
	public static List<WeekDaySpec> parseWeekDayRules(String repeatDay) {
		List<WeekDaySpec> weekDays = new ArrayList<WeekDaySpec>(7);
		if (repeatDay == null || repeatDay.trim().equals("")) {
			return weekDays;
		}
		List<String> days = Arrays.asList(repeatDay.split(":"));
		for (String day : days) {
			WeekDaySpec weekDaySpec = new WeekDaySpec();
			// A leading digit or minus sign marks a prefix; the day code itself is always the last
			// three characters.
			if (day.charAt(0) == '-' || (day.charAt(0) >= '0' && day.charAt(0) <= '9')) {
		    	// Everything before the day code is the index, so "-1FRI" yields -1 and "12MON"
		    	// yields 12; a prefix that is not an integer throws NumberFormatException.
		    	weekDaySpec.weekIndex = Integer.parseInt(day.substring(0, day.length() - 3));
		    	day = day.substring(day.length() - 3);
		    } else {
		    	weekDaySpec.weekIndex = 0;
		    }
			if ("MON".equals(day)) {
				weekDaySpec.dayOfWeek = Calendar.MONDAY;
			} else if ("TUE".equals(day)) {
				weekDaySpec.dayOfWeek = Calendar.TUESDAY;
			} else if ("WED".equals(day)) {
				weekDaySpec.dayOfWeek = Calendar.WEDNESDAY;
			} else if ("THU".equals(day)) {
				weekDaySpec.dayOfWeek = Calendar.THURSDAY;
			} else if ("FRI".equals(day)) {
				weekDaySpec.dayOfWeek = Calendar.FRIDAY;
			} else if ("SAT".equals(day)) {
				weekDaySpec.dayOfWeek = Calendar.SATURDAY;
			} else if ("SUN".equals(day)) {
				weekDaySpec.dayOfWeek = Calendar.SUNDAY;
			} else {
				Log.e(TAG, "Wrong week day: " + day);
			}
			// 未指定第几周时，展开为每一周
			if (weekDaySpec.weekIndex == 0) {
				// Calendar's weekday-in-month values start at 1, so copies with indexes 0 to 5
				// cover every week a day can fall in. Matching elsewhere uses List.contains, which
				// compares through WeekDaySpec.equals.
				for (int i = 0; i < 6; i++) {
					// Each entry needs its own object because weekIndex is changed on the copy
					// right after cloning.
					WeekDaySpec indexedSpec = (WeekDaySpec) weekDaySpec.clone();
					indexedSpec.weekIndex = i;
					weekDays.add(indexedSpec);
				}
			} else {
				weekDays.add(weekDaySpec);
			}
		}
		return weekDays;
	}

	/**
	 * Parses colon-separated month numbers; tokens that are not integers print a stack trace and
	 * are skipped, so "1:x:3" gives [1, 3]. expandYearly compares these with Calendar.MONTH, where
	 * January is 0, while expandLunarYearly compares them with LunarCalendar.getMonth. A null
	 * argument throws at split, so both callers check for blank values first.
	 */
	public static List<Integer> parseMonthList(String repeatMonth) {
		List<Integer> months = new ArrayList<Integer>();

		List<String> days = Arrays.asList(repeatMonth.split(":"));
		for (String day : days) {
			try {
				months.add(Integer.parseInt(day));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		return months;
	}

	/**
	 * Parses colon-separated day numbers the same way. Negative entries count from the month end,
	 * so -1 stands for the last day in expandMonthly, expandYearly and expandLunarMonthly. A null
	 * argument throws NullPointerException at split.
	 */
	public static List<Integer> parseMonthDayList(String repeatMonthDay) {
		List<Integer> monthDays = new ArrayList<Integer>();

		List<String> days = Arrays.asList(repeatMonthDay.split(":"));
		for (String day : days) {
			try {
				monthDays.add(Integer.parseInt(day));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		return monthDays;
	}

	/**
	 * Produces the single occurrence of a non-repeating rule when it overlaps the window. Unlike
	 * the repeating expanders it does not consult exception dates, deleted days or the repeat
	 * stop, always passes extra as false, and simply adds nothing when createOccurrence returns
	 * null.
	 */
	public List<Object> expandOnce(RepeatRule rule, Date startTime,
			Date endTime) {
		List<Object> events = new ArrayList<Object>();

		Calendar startTime3 = Calendar.getInstance(TimeZone.getTimeZone(rule
				.getTimezone()));
		startTime3.setTime(startTime);
		Calendar endTime3 = Calendar.getInstance(TimeZone.getTimeZone(rule
				.getTimezone()));
		endTime3.setTime(endTime);
		Calendar ruleStart = Calendar.getInstance(TimeZone.getTimeZone(rule
				.getTimezone()));
		ruleStart.setTime(rule.getStartTime());

		// Moving the start back one second lets an occurrence that ends exactly at the window
		// start still count, since the overlap test below uses a strict greater-than.
		startTime3.add(Calendar.SECOND, -1);
		// The end is pushed to the following midnight, so a window ending at 15:00 on 5 March
		// admits anything starting before 00:00 on 6 March.
		endTime3.set(Calendar.HOUR_OF_DAY, 0);
		endTime3.set(Calendar.MINUTE, 0);
		endTime3.set(Calendar.SECOND, 0);
		endTime3.add(Calendar.DAY_OF_MONTH, 1);

		// Overlap test: start plus duration seconds must be after the widened start, and the start
		// must be strictly before the rounded end. The 1000L factor makes the product a long, so
		// long durations do not overflow int.
		if (ruleStart.getTimeInMillis() + rule.getDuration() * 1000L > startTime3
				.getTimeInMillis() && endTime3.after(ruleStart)) {
			// The rule is cloned so the subclass gets its own copy; the widened calendars are
			// passed on as the window.
			List<Object> occur = createOccurrence((RepeatRule) rule.clone(), startTime3,
					endTime3, false);
			if (null != occur) {
				events.addAll(occur);
			}
		}

		return events;
	}

	/**
	 * Expands every rule over one window and concatenates the results in rule order without
	 * sorting. Each rule must also be a Schedule, because it is cast to read its extension; any
	 * other type throws ClassCastException. The exclude and extra sets are refilled before
	 * dispatch because the expanders read them through isExcluded and isExtra. Declared final,
	 * unlike expandSchedulesInRange, which runs the same steps.
	 */
	public final List<Object> expandSchedules(List<RepeatRule> rules,
			Date startTime, Date endTime) {
		List<Object> events = new ArrayList<Object>();

		for (RepeatRule rule : rules) {
			Schedule schedule = (Schedule) rule;
			fillExcludeDates(schedule);
			fillExtraDates(schedule);
			// Repeat type codes: 5 workdays, 365 yearly, 31 monthly, 1 daily, 7 weekly, 0 once, 29
			// lunar monthly, 354 lunar yearly; any other code adds nothing.
			switch (rule.getRepeatType()) {
				case 5:
					events.addAll(expandWorkdays(rule, startTime, endTime));
					break;
				case 365:
					events.addAll(expandYearly(rule, startTime, endTime));
					break;
				case 31:
					events.addAll(expandMonthly(rule, startTime, endTime));
					break;
				case 1:
					events.addAll(expandDaily(rule, startTime, endTime));
					break;
				case 7:
					events.addAll(expandWeekly(rule, startTime, endTime));
					break;
				case 0:
					events.addAll(expandOnce(rule, startTime, endTime));
					break;
				case 29:
					events.addAll(expandLunarMonthly(rule, startTime, endTime));
					break;
				case 354:
					events.addAll(expandLunarYearly(rule, startTime, endTime));
					break;
			}
		}
		return events;
	}

	/**
	 * Splits a window spanning several calendar years into a partial first year, each whole year
	 * between, and a partial last year, and runs expandSchedules on each piece. For 10 Nov 2023 to
	 * 1 Feb 2025 the pieces are 10 Nov to 31 Dec 2023 23:59:59, all of 2024, and 1 Jan to 1 Feb
	 * 2025. Null or empty rules give an empty list, and a window inside one year is passed through
	 * unchanged.
	 */
	public List<Object> expandAcrossYears(List<RepeatRule> rules,
			Date startTime, Date endTime) {
		List<Object> events = new ArrayList<Object>();

		if (rules == null || rules.size() == 0)
			return events;

		// Years come from the deprecated Date.getYear, which works in the default time zone, while
		// the piece boundaries below use the first rule's zone.
		@SuppressWarnings("deprecation")
		int startYear = startTime.getYear() + 1900;
		@SuppressWarnings("deprecation")
		int endYear = endTime.getYear() + 1900;

		if (startYear == endYear) {
			return expandSchedules(rules, startTime, endTime);
		}

		Calendar startCal, startCal3;
		Calendar endCal, endCal3;
		// All boundaries use the first rule's time zone, even though each rule is later expanded
		// in its own zone.
		startCal = Calendar.getInstance(TimeZone.getTimeZone(rules.get(0)
				.getTimezone()));
		startCal.setTime(startTime);
		startCal3 = (Calendar) startCal.clone();
		// Jumps to 1 January of the next year at midnight, then back one second, giving 31
		// December 23:59:59 of the start year.
		startCal3.add(Calendar.YEAR, 1);
		startCal3.set(Calendar.MONTH, 0);
		startCal3.set(Calendar.DATE, 1);
		startCal3.set(Calendar.HOUR_OF_DAY, 0);
		startCal3.set(Calendar.MINUTE, 0);
		startCal3.set(Calendar.SECOND, 0);
		startCal3.set(Calendar.MILLISECOND, 0);
		startCal3.add(Calendar.SECOND, -1);
		events.addAll(expandSchedules(rules, startCal.getTime(),
				startCal3.getTime()));

		// No iterations when endYear is startYear + 1; each pass covers 1 January 00:00 through 31
		// December 23:59:59 of one year.
		for (int year = startYear + 1; year < endYear; ++year) {
			startCal = Calendar.getInstance(TimeZone.getTimeZone(rules.get(0)
					.getTimezone()));
			startCal.set(Calendar.YEAR, year);
			startCal.set(Calendar.MONTH, 0);
			startCal.set(Calendar.DATE, 1);
			startCal.set(Calendar.HOUR_OF_DAY, 0);
			startCal.set(Calendar.MINUTE, 0);
			startCal.set(Calendar.SECOND, 0);
			startCal3 = (Calendar) startCal.clone();
			startCal3.add(Calendar.YEAR, 1);
			startCal3.add(Calendar.SECOND, -1);

			events.addAll(expandSchedules(rules, startCal.getTime(),
					startCal3.getTime()));
		}

		// The last piece runs from 1 January 00:00 of the end year up to the caller's end time.
		endCal3 = Calendar.getInstance(TimeZone.getTimeZone(rules.get(0)
				.getTimezone()));
		endCal3.setTime(endTime);

		endCal = (Calendar) endCal3.clone();
		endCal.set(Calendar.MONTH, 0);
		endCal.set(Calendar.DATE, 1);
		endCal.set(Calendar.HOUR_OF_DAY, 0);
		endCal.set(Calendar.MINUTE, 0);
		endCal.set(Calendar.SECOND, 0);
		endCal.set(Calendar.MILLISECOND, 0);

		events.addAll(expandSchedules(rules, endCal.getTime(), endCal3.getTime()));

		return events;
	}

	/**
	 * Same per-rule fill and dispatch as expandSchedules over a single window, without year
	 * splitting; not final, so a subclass may replace it.
	 */
	public List<Object> expandSchedulesInRange(List<RepeatRule> rules,
			Date startTime, Date endTime) {
		List<Object> events = new ArrayList<Object>();
		for (RepeatRule rule : rules) {
			Schedule schedule = (Schedule) rule;
			fillExcludeDates(schedule);
			fillExtraDates(schedule);
			switch (rule.getRepeatType()) {
				case 5:
					events.addAll(expandWorkdays(rule, startTime, endTime));
					break;
				case 365:
					events.addAll(expandYearly(rule, startTime, endTime));
					break;
				case 31:
					events.addAll(expandMonthly(rule, startTime, endTime));
					break;
				case 1:
					events.addAll(expandDaily(rule, startTime, endTime));
					break;
				case 7:
					events.addAll(expandWeekly(rule, startTime, endTime));
					break;
				case 0:
					events.addAll(expandOnce(rule, startTime, endTime));
					break;
				case 29:
					events.addAll(expandLunarMonthly(rule, startTime, endTime));
					break;
				case 354:
					events.addAll(expandLunarYearly(rule, startTime, endTime));
					break;
			}
		}
		return events;
	}

	// 将一天中的时间部分全部设置为零
	public Calendar startOfDay(Calendar calendar) {
		// Works on a copy so the caller's cursor keeps its time of day. The result is compared
		// with exception dates through Date.equals, so an exception only matches when it is stored
		// as exactly local midnight in the rule's zone.
		Calendar clone = (Calendar) calendar.clone();

		clone.set(Calendar.HOUR_OF_DAY, 0);
		clone.set(Calendar.MINUTE, 0);
		clone.set(Calendar.SECOND, 0);
		clone.set(Calendar.MILLISECOND, 0);

		return clone;
	}

	/**
	 * Deleted ids are read as day offsets from the rule's start date: a rule starting 30 January
	 * 2024 with offset 3 excludes 2 February 2024, stored as 20240202, since Calendar.add rolls
	 * over the month. Clearing first keeps days of the previous rule from leaking into this one.
	 */
	public final void fillExcludeDates(Schedule rule) {
		excludeDates.clear();

		for (int day : rule.getExtension().getDeletedIds()) {
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(rule
					.getTimezone()));
			cal.setTime(rule.getStartTime());
			cal.add(Calendar.DATE, day);
			int date = cal.get(Calendar.YEAR) * 10000
					+ (cal.get(Calendar.MONTH) + 1) * 100
					+ cal.get(Calendar.DAY_OF_MONTH);
			excludeDates.add(date);
		}
	}

	/**
	 * Done ids become dates the same way as deleted ids and decide the extra flag passed to
	 * createOccurrence.
	 */
	public final void fillExtraDates(Schedule rule) {
		extraDates.clear();

		for (int day : rule.getExtension().getDoneIds()) {
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(rule
					.getTimezone()));
			cal.setTime(rule.getStartTime());
			cal.add(Calendar.DATE, day);
			int date = cal.get(Calendar.YEAR) * 10000
					+ (cal.get(Calendar.MONTH) + 1) * 100
					+ cal.get(Calendar.DAY_OF_MONTH);
			extraDates.add(date);
		}
	}

	/**
	 * Only the date fields in the calendar's own zone are compared, so any time of day on an
	 * excluded date matches.
	 */
	public final boolean isExcluded(Calendar calendar) {
		int date = calendar.get(Calendar.YEAR) * 10000
				+ (calendar.get(Calendar.MONTH) + 1) * 100
				+ calendar.get(Calendar.DAY_OF_MONTH);
		return excludeDates.contains(date);
	}

	/**
	 * Same yyyymmdd key as isExcluded, looked up in extraDates instead.
	 */
	public boolean isExtra(Calendar calendar) {
		int date = calendar.get(Calendar.YEAR) * 10000
				+ (calendar.get(Calendar.MONTH) + 1) * 100
				+ calendar.get(Calendar.DAY_OF_MONTH);
		return extraDates.contains(date);
	}

	/**
	 * Implemented by subclasses to build the output objects for one occurrence. The repeating
	 * expanders pass a cloned rule whose start time is the occurrence start, the widened window
	 * (one second before the caller's start, the midnight after the caller's end) and whether the
	 * day is in extraDates. Returning null makes each repeating expander stop the current rule.
	 */
	public abstract List<Object> createOccurrence(RepeatRule rule,
			Calendar startTime, Calendar endTime, boolean extra);

	/**
	 * Supplies the holidays map read by expandWorkdays; keys must match its yyyy-MM-dd format, and
	 * only values 1 and 2 have an effect there.
	 */
	public abstract Map<String, Integer> loadHolidays();

	/**
	 * Emits occurrences on listed lunar days of the month, keeping every repeatFrequency-th
	 * matching month. A cursor walks day by day, converting each date with LunarCalendar, and
	 * jumps 29 days after a hit. Rules that are finished, have a frequency below 1, or stop before
	 * they start give an empty list.
	 */
	public List<Object> expandLunarMonthly(RepeatRule rule, Date startTime3,
			Date endTime3) {
		List<Object> events = new ArrayList<Object>();

		if (rule.isRepeatFinished() || rule.getRepeatFrequency() < 1)
			return events;

		Calendar startTime = Calendar.getInstance(TimeZone.getTimeZone(rule
				.getTimezone()));
		startTime.setTime(startTime3);
		Calendar endTime = Calendar.getInstance(TimeZone.getTimeZone(rule
				.getTimezone()));
		endTime.setTime(endTime3);
		
		Calendar ruleStart = Calendar.getInstance(TimeZone.getTimeZone(rule
				.getTimezone()));
		ruleStart.setTime(rule.getStartTime());
		Calendar loopStart = (Calendar) startTime.clone();
		Calendar loopEnd = (Calendar) endTime.clone();

		if (rule.getRepeatStopTime() != null) {
			Calendar repeatStop = Calendar.getInstance(TimeZone.getTimeZone(rule
					.getTimezone()));
			repeatStop.setTime(rule.getRepeatStopTime());
			if (repeatStop.before(ruleStart))
				return events;
			// The loop bound loopEnd is the earlier of the window end and the repeat stop, while
			// endTime still limits which occurrences are emitted.
			if (repeatStop.before(loopEnd))
				loopEnd.setTime(repeatStop.getTime());
		}

		// Same widening as expandOnce: one second earlier at the start and the next midnight at
		// the end; loopEnd is rounded the same way so the scan covers its whole last day.
		startTime.add(Calendar.SECOND, -1);
		endTime.add(Calendar.DATE, 1);
		endTime.set(Calendar.HOUR_OF_DAY, 0);
		endTime.set(Calendar.MINUTE, 0);
		endTime.set(Calendar.SECOND, 0);
		loopEnd.add(Calendar.DATE, 1);
		loopEnd.set(Calendar.HOUR_OF_DAY, 0);
		loopEnd.set(Calendar.MINUTE, 0);
		loopEnd.set(Calendar.SECOND, 0);
		
		// Shortcut for open-ended, frequency-1 rules that began before the window: the cursor
		// jumps near the window start instead of walking from the rule start. It is skipped with a
		// repeat count because earlier matches must still be counted, and with a larger frequency
		// because roundIdx would lose its place.
		if (rule.getRepeatCount() == 0 && ruleStart.before(startTime)
				&& rule.getRepeatFrequency() == 1) {
			// Truncating to a multiple of 86400000 gives the UTC midnight of the window start day;
			// adding the rule start's remainder keeps its UTC time of day.
			ruleStart.setTime(new Date(startTime3.getTime() / 86400000
					* 86400000 + rule.getStartTime().getTime() % 86400000));
			// Backs up one day per whole day of duration, so for a 172800-second event the cursor
			// starts two days earlier and an occurrence still running into the window is found;
			// the clamp below keeps it from going before the rule start.
			ruleStart.add(Calendar.DATE, rule.getDuration() / 86400 * -1);
			if (ruleStart.getTime().before(rule.getStartTime()))
				ruleStart.setTime(rule.getStartTime());
		}

		List<Integer> monthDay = parseMonthDayList(rule.getRepeatMonthDay());
		List<Date> exceptionDates = rule.getExceptionDates();

		// roundIdx cycles from 0 to frequency - 1 and advances on every matched lunar month; only
		// round 0 emits, so frequency 3 emits on the 1st, 4th and 7th match.
		int roundIdx = 0;
		int addStep = 1;
		// Counts emitting matches from the rule start, including those before the window or on
		// excluded days, so the count limit applies to the whole series and not to one window.
		int repeatCount = 0;

		while (ruleStart.before(loopEnd)) {
			LunarCalendar lunarCalendar = new LunarCalendar(ruleStart);
			int lyear = lunarCalendar.getYear();
			int lmonth = lunarCalendar.getMonth();
			// 农历日
			int lday = lunarCalendar.getDay();
			// 最后一天
			int lastDay = LunarCalendar.getMonthDays(lyear, lmonth + 1);
			// In a leap month the leap month's own length replaces the regular month's.
			if (lunarCalendar.isLeapMonth()) {
				lastDay = LunarCalendar.getLeapMonthDays(lyear);
			}
			// 对月的最后一天进行处理（因为阴历的大小不确定）
			if ((monthDay.contains(lday)) || monthDay.contains(lday - lastDay - 1)) {
				// lday - lastDay - 1 maps the final lunar day to -1: in a 29-day month day 29
				// gives -1 and day 28 gives -2, so -1 follows each month's true length.
				// Non-emitting rounds still advance roundIdx below.
				if (roundIdx == 0) {
					if (rule.getRepeatCount() > 0) {
						repeatCount++;
						if (repeatCount > rule.getRepeatCount())
							break;
					}
					Calendar ruleStartDay = startOfDay(ruleStart);
					// Overlap test as in expandOnce, plus two filters: the day's local midnight
					// must not be among the rule's exception dates, and its date must not be in
					// excludeDates.
					if (ruleStart.getTimeInMillis() + rule.getDuration() * 1000L > startTime.getTimeInMillis()
							&& ruleStart.before(endTime)
							&& ! exceptionDates.contains(ruleStartDay.getTime())
							&& ! isExcluded(ruleStart)) {
						// Each occurrence gets its own rule clone carrying the cursor's start
						// time.
						RepeatRule newRule = (RepeatRule) rule.clone();
						newRule.setStartTime((Date) ruleStart.getTime().clone());
						List<Object> occur = createOccurrence(newRule, startTime, endTime, isExtra(ruleStart));
						// A null result ends the whole rule, not just this occurrence.
						if (null == occur)
							break;

						events.addAll(occur);
					}
				}
				roundIdx = ++roundIdx;

				if (roundIdx == rule.getRepeatFrequency())
					roundIdx = 0;

				// After a match the scan jumps 29 days, the shortest lunar month, instead of one
				// day, so it never passes the same day or the last day of the next month.
				addStep = 29;
			} else {
				// Without a match the scan moves one day at a time until the next listed lunar
				// day.
				addStep = 1;
			}
			ruleStart.add(Calendar.DATE, addStep);
		}

		return events;
	}

	/**
	 * Emits occurrences on a listed lunar month and day each year, keeping every
	 * repeatFrequency-th matching year. The cursor walks daily until a lunar date matches both
	 * lists, then jumps ahead by a computed lunar-year length so the next test lands near the same
	 * lunar date. Month days are matched only as given, with no count from the month end.
	 */
	public List<Object> expandLunarYearly(RepeatRule rule, Date startTime3,
			Date endTime3) {
		List<Object> events = new ArrayList<Object>();
		if (rule.isRepeatFinished() || rule.getRepeatFrequency() < 1)
			return events;

		Calendar startTime = Calendar.getInstance(TimeZone.getTimeZone(rule
				.getTimezone()));
		startTime.setTime(startTime3);
		Calendar endTime = Calendar.getInstance(TimeZone.getTimeZone(rule
				.getTimezone()));
		endTime.setTime(endTime3);
		Calendar ruleStart = Calendar.getInstance(TimeZone.getTimeZone(rule
				.getTimezone()));
		ruleStart.setTime(rule.getStartTime());

		Calendar loopStart = (Calendar) startTime.clone();
		Calendar loopEnd = (Calendar) endTime.clone();

		if (rule.getRepeatStopTime() != null) {
			Calendar repeatStop = Calendar.getInstance(TimeZone.getTimeZone(rule
					.getTimezone()));
			repeatStop.setTime(rule.getRepeatStopTime());
			if (repeatStop.before(ruleStart))
				return events;
			if (repeatStop.before(loopEnd))
				loopEnd.setTime(repeatStop.getTime());
		}

		startTime.add(Calendar.SECOND, -1);
		endTime.add(Calendar.DATE, 1);
		endTime.set(Calendar.HOUR_OF_DAY, 0);
		endTime.set(Calendar.MINUTE, 0);
		endTime.set(Calendar.SECOND, 0);
		loopEnd.add(Calendar.DATE, 1);
		loopEnd.set(Calendar.HOUR_OF_DAY, 0);
		loopEnd.set(Calendar.MINUTE, 0);
		loopEnd.set(Calendar.SECOND, 0);

		if (rule.getRepeatCount() == 0
				&& ruleStart.before(startTime)
				&& rule.getRepeatFrequency() == 1) {
			ruleStart.setTime(new Date(startTime3.getTime() / 86400000
					* 86400000 + rule.getStartTime().getTime() % 86400000));
			ruleStart.add(Calendar.DATE, rule.getDuration() / 86400 * -1);
			if (ruleStart.getTime().before(rule.getStartTime()))
				ruleStart.setTime(rule.getStartTime());
		}

		// Both a month list and a day list are required; without either the method returns an
		// empty list.
		if (rule.getRepeatMonth() == null || rule.getRepeatMonth().trim().equals("")
				|| rule.getRepeatMonthDay() == null
				|| rule.getRepeatMonthDay().trim().equals(""))
			return events;

		List<Integer> monthDay = parseMonthDayList(rule.getRepeatMonthDay());
		List<Integer> months = parseMonthList(rule.getRepeatMonth());
		List<Date> exceptionDates = rule.getExceptionDates();

		int roundIdx = 0;
		int repeatCount = 0;
		int addStep = 1;
		while (ruleStart.before(loopEnd)) {
			LunarCalendar lunarCalendar = new LunarCalendar(ruleStart);
			int lmonth = lunarCalendar.getMonth();
			// 农历日
			int lday = lunarCalendar.getDay();

			// The year-end rollover, week rules and exclusions work as in expandLunarMonthly; only
			// the step size differs.
			if (months.contains(lmonth) && monthDay.contains(lday)) {
				// 闰月 leapMonth
				int leapMonth = LunarCalendar.getLeapMonth(lunarCalendar.getYear());
				// When this year's leap month number equals lmonth + 1 and the cursor is not in
				// the leap month, the step is only this month's length, so the next test comes one
				// month later rather than a year later.
				if (leapMonth == (lmonth + 1) && !lunarCalendar.isLeapMonth()) {
					addStep = LunarCalendar.getMonthDays(lunarCalendar.getYear(), lunarCalendar.getMonth() + 1);
				} else {
					// Otherwise the step is twelve month lengths starting at the current month.
					// The year term rolls over once the month passes 12: with lmonth 10, i = 2
					// gives year + (11 + 2) / 13 = year + 1 and month (10 + 2) % 12 + 1 = 1.
					int cntDays = 0;
					for (int i = 0; i < 12; i++) {
						// When the cursor is in a leap month, the first of the twelve terms is the
						// leap month's length.
						if (i == 0 && lunarCalendar.isLeapMonth()) {
							cntDays += LunarCalendar.getLeapMonthDays(lunarCalendar.getYear());
						} else {
							cntDays += LunarCalendar.getMonthDays(
									lunarCalendar.getYear()
											+ ((lmonth + 1) + i) / 13,
									(lunarCalendar.getMonth() + i) % 12 + 1);
						}
					}

					// Adds a leap month's length when this year's leap month comes after the
					// current month or next year's comes before it, since such a month falls
					// inside the span being skipped.
					int leapDaysYear = 0;
					if (LunarCalendar.getLeapMonth(lunarCalendar.getYear()) > (lmonth + 1)) {
						leapDaysYear += LunarCalendar.getLeapMonthDays(lunarCalendar.getYear());
					}
					if (LunarCalendar.getLeapMonth(lunarCalendar.getYear() + 1) < (lmonth + 1)) {
						leapDaysYear += LunarCalendar.getLeapMonthDays(lunarCalendar.getYear() + 1);
					}
					addStep = cntDays + leapDaysYear;
				}

				// Count and round handling match expandLunarMonthly, with roundIdx advancing once
				// per matched year.
				if (roundIdx == 0) {
					if (rule.getRepeatCount() > 0) {
						repeatCount++;
						if (repeatCount > rule.getRepeatCount())
							break;
					}

					Calendar ruleStartDay = startOfDay(ruleStart);
					if (ruleStart.getTimeInMillis() + rule.getDuration() * 1000L > startTime.getTimeInMillis()
							&& ruleStart.before(endTime)
							&& ! exceptionDates.contains(ruleStartDay.getTime())
							&& ! isExcluded(ruleStart)) {
						RepeatRule newRule = (RepeatRule) rule.clone();
						newRule.setStartTime((Date) ruleStart.getTime().clone());
						List<Object> occur = createOccurrence(newRule, startTime,
								endTime, isExtra(ruleStart));
						if (null == occur)
							break;

						events.addAll(occur);
					}
				}
				roundIdx = ++roundIdx;
				if (roundIdx == rule.getRepeatFrequency())
					roundIdx = 0;
			} else {
				// When a jump lands on a date that does not match, for example because the target
				// day is missing in that month, the scan continues one day at a time.
				addStep = 1;
			}
			ruleStart.add(Calendar.DATE, addStep);
		}

		return events;
	}

	// 每日重复
	public List<Object> expandDaily(RepeatRule rule, Date startTime3,
			Date endTime3) {
		// Candidates are the rule start and every repeatFrequency days after it, so frequency 3
		// from 1 January tests 1, 4 and 7 January. Each candidate counts toward the repeat count
		// even when it falls outside the window or is excluded.
		List<Object> events = new ArrayList<Object>();
		if (rule.isRepeatFinished() || rule.getRepeatFrequency() < 1)
			return events;

		Calendar startTime = Calendar.getInstance(TimeZone.getTimeZone(rule
				.getTimezone()));
		startTime.setTime(startTime3);
		Calendar endTime = Calendar.getInstance(TimeZone.getTimeZone(rule
				.getTimezone()));
		endTime.setTime(endTime3);
		Calendar ruleStart = Calendar.getInstance(TimeZone.getTimeZone(rule
				.getTimezone()));
		ruleStart.setTime(rule.getStartTime());

		Calendar loopEnd = (Calendar) endTime.clone();
		if (rule.getRepeatStopTime() != null) {
			Calendar repeatStop = Calendar.getInstance(TimeZone.getTimeZone(rule
					.getTimezone()));
			repeatStop.setTime(rule.getRepeatStopTime());
			if (repeatStop.before(ruleStart))
				return events;
			if (repeatStop.before(loopEnd))
				loopEnd.setTime(repeatStop.getTime());
		}

		startTime.add(Calendar.SECOND, -1);
		endTime.add(Calendar.DATE, 1);
		endTime.set(Calendar.HOUR_OF_DAY, 0);
		endTime.set(Calendar.MINUTE, 0);
		endTime.set(Calendar.SECOND, 0);
		loopEnd.add(Calendar.DATE, 1);
		loopEnd.set(Calendar.HOUR_OF_DAY, 0);
		loopEnd.set(Calendar.MINUTE, 0);
		loopEnd.set(Calendar.SECOND, 0);

		// This shortcut tests the unwidened window start, unlike the other expanders. With
		// frequency 1 every day is a candidate, so starting from the window's day loses no
		// occurrence.
		if (rule.getRepeatCount() == 0 && rule.getRepeatFrequency() == 1 && startTime3.after(rule.getStartTime())) {
			// 跳过开始时会被浪费很多次的处理
			ruleStart.setTime(new Date(startTime3.getTime() / 86400000 * 86400000 + rule.getStartTime().getTime() % 86400000));
			// Backs up by whole days of duration so multi-day occurrences already running at the
			// window start are still found.
			ruleStart.add(Calendar.DATE, rule.getDuration() / 86400 * -1);
			if (ruleStart.getTime().before(rule.getStartTime()))
				ruleStart.setTime(rule.getStartTime());
		}

		List<Date> exceptionDates = rule.getExceptionDates();

		int repeatCount = 0;
		// The loop ends at loopEnd, the midnight after the earlier of window end and repeat stop,
		// or sooner when the count is used up or createOccurrence returns null.
		while (ruleStart.before(loopEnd)) {
			if (rule.getRepeatCount() > 0) {
				repeatCount++;
				if (repeatCount > rule.getRepeatCount())
					break;
			}

			Calendar ruleStartDay = startOfDay(ruleStart);
			if (ruleStart.getTimeInMillis() + rule.getDuration() * 1000L > startTime
					.getTimeInMillis()
					&& ruleStart.before(endTime)
					&& ! exceptionDates.contains(ruleStartDay.getTime())
					&& ! isExcluded(ruleStart)) {
				RepeatRule newRule = (RepeatRule) rule.clone();
				newRule.setStartTime((Date) ruleStart.getTime().clone());
				List<Object> occur = createOccurrence(newRule, startTime,
						endTime, isExtra(ruleStart));
				if (null == occur)
					break;

				events.addAll(occur);
			}

			ruleStart.add(Calendar.DATE, rule.getRepeatFrequency());//每多少天跳
		}

		return events;
	}

	/**
	 * Monthly expansion in one of two modes: listed days of the month from repeatMonthDay, or
	 * week-of-month weekdays from repeatDay. The day list wins when both are set, and nothing is
	 * emitted when neither is. Both modes walk the cursor one day at a time and use roundIdx to
	 * keep every repeatFrequency-th month.
	 */
	public List<Object> expandMonthly(RepeatRule rule, Date startTime3,
			Date endTime3) {
		List<Object> events = new ArrayList<Object>();

		if (rule.isRepeatFinished() || rule.getRepeatFrequency() < 1)
			return events;

		Calendar startTime = Calendar.getInstance(TimeZone.getTimeZone(rule
				.getTimezone()));
		startTime.setTime(startTime3);
		Calendar endTime = Calendar.getInstance(TimeZone.getTimeZone(rule
				.getTimezone()));
		endTime.setTime(endTime3);
		Calendar ruleStart = Calendar.getInstance(TimeZone.getTimeZone(rule
				.getTimezone()));
		ruleStart.setTime(rule.getStartTime());

		Calendar loopEnd = (Calendar) endTime.clone();
		if (rule.getRepeatStopTime() != null) {
			Calendar repeatStop = Calendar.getInstance(TimeZone.getTimeZone(rule
					.getTimezone()));
			repeatStop.setTime(rule.getRepeatStopTime());
			if (repeatStop.before(ruleStart))
				return events;
			if (repeatStop.before(loopEnd))
				loopEnd.setTime(repeatStop.getTime());
		}

		startTime.add(Calendar.SECOND, -1);
		endTime.add(Calendar.DATE, 1);
		endTime.set(Calendar.HOUR_OF_DAY, 0);
		endTime.set(Calendar.MINUTE, 0);
		endTime.set(Calendar.SECOND, 0);
		loopEnd.add(Calendar.DATE, 1);
		loopEnd.set(Calendar.HOUR_OF_DAY, 0);
		loopEnd.set(Calendar.MINUTE, 0);
		loopEnd.set(Calendar.SECOND, 0);

		if (rule.getRepeatCount() == 0 && ruleStart.before(startTime)
				&& rule.getRepeatFrequency() == 1) {
			ruleStart.setTime(new Date(startTime3.getTime() / 86400000
					* 86400000 + rule.getStartTime().getTime() % 86400000));
			ruleStart.add(Calendar.DATE, rule.getDuration() / 86400 * -1);
			if (ruleStart.getTime().before(rule.getStartTime()))
				ruleStart.setTime(rule.getStartTime());
		}

		List<Date> exceptionDates = rule.getExceptionDates();

		// roundIdx advances once per month, when the cursor reaches the 1st, so with frequency 2
		// every other month emits.
		int roundIdx = 0;
		int repeatCount = 0;

		if (rule.getRepeatMonthDay() != null && !rule.getRepeatMonthDay().trim().equals("")) {
			List<Integer> monthDay = parseMonthDayList(rule.getRepeatMonthDay());

			while (ruleStart.before(loopEnd)) {
				int day = ruleStart.get(Calendar.DATE);
				// dayFromEnd counts back from the month end so negative month days work. In a
				// 30-day month the 30th gives 30 - 30 - 1 = -1 and the 29th gives -2, so -1 in the
				// rule always means the last day.
				int dayFromEnd = day - ruleStart.getActualMaximum(Calendar.DATE) - 1;
				if ((monthDay.contains(day) || monthDay.contains(dayFromEnd))
						&& roundIdx == 0) {
					// Counting happens before the window test, so matches before the window use up
					// the count as well.
					if (rule.getRepeatCount() > 0) {
						repeatCount++;
						if (repeatCount > rule.getRepeatCount())
							break;
					}

					Calendar ruleStartDay = startOfDay(ruleStart);
					if (ruleStart.getTimeInMillis() + rule.getDuration() * 1000L > startTime.getTimeInMillis()
							&& ruleStart.before(endTime)
							&& ! exceptionDates.contains(ruleStartDay.getTime())
							&& ! isExcluded(ruleStart)) {
						RepeatRule newRule = (RepeatRule) rule.clone();
						newRule.setStartTime((Date) ruleStart.getTime().clone());
						List<Object> occur = createOccurrence(newRule, startTime,
								endTime, isExtra(ruleStart));
								
						if (null == occur)
							break;

						events.addAll(occur);
					}
				}

				if (day == 1) {
					roundIdx = ++roundIdx;
					if (roundIdx == rule.getRepeatFrequency())
						roundIdx = 0;
				}

				ruleStart.add(Calendar.DATE, 1);
			}
		} else if (rule.getRepeatDay() != null
				&& !rule.getRepeatDay().trim().equals("")) {
			// Week-of-month mode: each day is described by its weekday and its week index, 1 for
			// days 1 to 7, 2 for days 8 to 14 and so on.
			List<WeekDaySpec> weekDays = parseWeekDayRules(rule.getRepeatDay());

			while (ruleStart.before(loopEnd)) {
				WeekDaySpec weekDay = new WeekDaySpec();
				weekDay.dayOfWeek = ruleStart.get(Calendar.DAY_OF_WEEK);
				weekDay.weekIndex = ruleStart.get(Calendar.DAY_OF_WEEK_IN_MONTH);
				WeekDaySpec weekDayFromEnd = new WeekDaySpec();
				weekDayFromEnd.dayOfWeek = ruleStart.get(Calendar.DAY_OF_WEEK);
				// The from-end index subtracts the largest week index that this weekday reaches in
				// the month, taken from getActualMaximum on the cursor's date, so the last such
				// weekday gives -1 and the one before it -2.
				weekDayFromEnd.weekIndex = ruleStart.get(Calendar.DAY_OF_WEEK_IN_MONTH)
						- ruleStart.getActualMaximum(Calendar.DAY_OF_WEEK_IN_MONTH) - 1;
				// A day matches when either form equals a parsed spec; prefix-less specs carry
				// indexes 0 to 5 and so match in any week.
				if ((weekDays.contains(weekDay) || weekDays.contains(weekDayFromEnd)) && roundIdx == 0) {
					if (rule.getRepeatCount() > 0) {
						repeatCount++;
						if (repeatCount > rule.getRepeatCount())
							break;
					}

					Calendar ruleStartDay = startOfDay(ruleStart);
					if (ruleStart.getTimeInMillis() + rule.getDuration() * 1000L > startTime.getTimeInMillis()
							&& ruleStart.before(endTime)
							&& ! exceptionDates.contains(ruleStartDay.getTime())
							&& ! isExcluded(ruleStart)) {
						RepeatRule newRule = (RepeatRule) rule.clone();
						newRule.setStartTime((Date) ruleStart.getTime().clone());
						List<Object> occur = createOccurrence(newRule, startTime, endTime,
								isExtra(ruleStart));
								
						if (null == occur)
							break;

						events.addAll(occur);
					}
				}

				if (ruleStart.get(Calendar.DATE) == 1) {
					roundIdx = ++roundIdx;
					if (roundIdx == rule.getRepeatFrequency())
						roundIdx = 0;
				}

				ruleStart.add(Calendar.DATE, 1);
			}
		}

		return events;
	}

	/**
	 * Weekly expansion over the weekday codes in repeatDay. The cursor walks daily and roundIdx
	 * advances after each Sunday, so weeks run Monday to Sunday, and with frequency 2 the start
	 * week emits, the next is skipped, and so on. A null or blank repeatDay yields an empty list.
	 */
	public List<Object> expandWeekly(RepeatRule rule, Date startTime3,
			Date endTime3) {
		List<Object> events = new ArrayList<Object>();

		if (rule.isRepeatFinished() || rule.getRepeatFrequency() < 1)
			return events;

		Calendar startTime = Calendar.getInstance(TimeZone.getTimeZone(rule
				.getTimezone()));
		startTime.setTime(startTime3);
		Calendar endTime = Calendar.getInstance(TimeZone.getTimeZone(rule
				.getTimezone()));
		endTime.setTime(endTime3);
		Calendar ruleStart = Calendar.getInstance(TimeZone.getTimeZone(rule
				.getTimezone()));
		ruleStart.setTime(rule.getStartTime());

		Calendar loopEnd = (Calendar) endTime.clone();
		if (rule.getRepeatStopTime() != null) {
			Calendar repeatStop = Calendar.getInstance(TimeZone.getTimeZone(rule
					.getTimezone()));
			repeatStop.setTime(rule.getRepeatStopTime());
			if (repeatStop.before(ruleStart))
				return events;
			if (repeatStop.before(loopEnd))
				loopEnd.setTime(repeatStop.getTime());
		}

		startTime.add(Calendar.SECOND, -1);
		endTime.add(Calendar.DATE, 1);
		endTime.set(Calendar.HOUR_OF_DAY, 0);
		endTime.set(Calendar.MINUTE, 0);
		endTime.set(Calendar.SECOND, 0);

		loopEnd.add(Calendar.DATE, 1);
		loopEnd.set(Calendar.HOUR_OF_DAY, 0);
		loopEnd.set(Calendar.MINUTE, 0);
		loopEnd.set(Calendar.SECOND, 0);
		
		if (rule.getRepeatCount() == 0 && ruleStart.before(startTime)
				&& rule.getRepeatFrequency() == 1) {
			ruleStart.setTime(new Date(startTime3.getTime() / 86400000
					* 86400000 + rule.getStartTime().getTime() % 86400000));
			ruleStart.add(Calendar.DATE, rule.getDuration() / 86400 * -1);
			if (ruleStart.getTime().before(rule.getStartTime()))
				ruleStart.setTime(rule.getStartTime());
		}

		List<Integer> weekDays = parseWeekDays(rule.getRepeatDay());
		List<Date> exceptionDates = rule.getExceptionDates();

		int roundIdx = 0;
		int repeatCount = 0;

		while (ruleStart.before(loopEnd)) {
			int day = ruleStart.get(Calendar.DAY_OF_WEEK);

			if (weekDays.contains(day) && roundIdx == 0) {
				if (rule.getRepeatCount() > 0) {
					repeatCount++;
					if (repeatCount > rule.getRepeatCount())
						break;
				}

				Calendar ruleStartDay = startOfDay(ruleStart);
				if (ruleStart.getTimeInMillis() + rule.getDuration() * 1000L > startTime.getTimeInMillis()
						&& ruleStart.before(endTime)
						&& ! exceptionDates.contains(ruleStartDay.getTime())
						&& ! isExcluded(ruleStart)) {
					RepeatRule newRule = (RepeatRule) rule.clone();
					newRule.setStartTime((Date) ruleStart.getTime().clone());
					List<Object> occur = createOccurrence(newRule, startTime,
							endTime, isExtra(ruleStart));
					if (null == occur)
						break;

					events.addAll(occur);
				}
			}

			if (day == Calendar.SUNDAY) {
				roundIdx = ++roundIdx;
				if (roundIdx == rule.getRepeatFrequency())
					roundIdx = 0;
			}

			ruleStart.add(Calendar.DATE, 1);
		}

		return events;
	}

	/**
	 * Emits on working days: weekdays unless the holidays map marks them 1, and Saturdays or
	 * Sundays only when marked 2. repeatFrequency only gates the early return; no round counter is
	 * kept, so every qualifying day is a candidate.
	 */
	public List<Object> expandWorkdays(RepeatRule rule, Date startTime3,
			Date endTime3) {
		List<Object> events = new ArrayList<Object>();

		if (rule.isRepeatFinished() || rule.getRepeatFrequency() < 1)
			return events;

		Calendar startTime = Calendar.getInstance(TimeZone.getTimeZone(rule
				.getTimezone()));
		startTime.setTime(startTime3);
		Calendar endTime = Calendar.getInstance(TimeZone.getTimeZone(rule
				.getTimezone()));
		endTime.setTime(endTime3);
		Calendar ruleStart = Calendar.getInstance(TimeZone.getTimeZone(rule
				.getTimezone()));
		ruleStart.setTime(rule.getStartTime());

		Calendar loopEnd = (Calendar) endTime.clone();
		if (rule.getRepeatStopTime() != null) {
			Calendar repeatStop = Calendar.getInstance(TimeZone.getTimeZone(rule
					.getTimezone()));
			repeatStop.setTime(rule.getRepeatStopTime());
			if (repeatStop.before(ruleStart))
				return events;
			if (repeatStop.before(loopEnd))
				loopEnd.setTime(repeatStop.getTime());
		}

		startTime.add(Calendar.SECOND, -1);
		endTime.add(Calendar.DATE, 1);
		endTime.set(Calendar.HOUR_OF_DAY, 0);
		endTime.set(Calendar.MINUTE, 0);
		endTime.set(Calendar.SECOND, 0);

		loopEnd.add(Calendar.DATE, 1);
		loopEnd.set(Calendar.HOUR_OF_DAY, 0);
		loopEnd.set(Calendar.MINUTE, 0);
		loopEnd.set(Calendar.SECOND, 0);
		
		if (rule.getRepeatCount() == 0 && ruleStart.before(startTime)
				&& rule.getRepeatFrequency() == 1) {
			ruleStart.setTime(new Date(startTime3.getTime() / 86400000
					* 86400000 + rule.getStartTime().getTime() % 86400000));
			ruleStart.add(Calendar.DATE, rule.getDuration() / 86400 * -1);
			if (ruleStart.getTime().before(rule.getStartTime()))
				ruleStart.setTime(rule.getStartTime());
		}

		int repeatCount = 0;
		List<Date> exceptionDates = rule.getExceptionDates();

		// Loaded once into the static field and reused by later calls on any instance.
		if (holidays == null)
			holidays = loadHolidays();

		// Formatted in the rule's zone so the key is the cursor's local date, in the same
		// yyyy-MM-dd form as the map's keys.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.setTimeZone(TimeZone.getTimeZone(rule.getTimezone()));

		while (ruleStart.before(loopEnd)) {
			// Deleted days are skipped before counting, so here they do not use up the repeat
			// count; the emit tests below therefore leave out isExcluded.
			if (isExcluded(ruleStart)) {
				ruleStart.add(Calendar.DATE, 1);
				continue;
			}

			int day = ruleStart.get(Calendar.DAY_OF_WEEK);
			String dateString = sdf.format(ruleStart.getTime());
			if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) {
				// 周末调休为工作日（标记为 2）
				if (holidays != null
						&& holidays.containsKey(dateString)
						&& holidays.get(dateString) == 2) {

					if (rule.getRepeatCount() > 0) {
						repeatCount++;
						if (repeatCount > rule.getRepeatCount())
							break;
					}

					Calendar ruleStartDay = startOfDay(ruleStart);
					// Same overlap and exception-date test as the other expanders.
					if (ruleStart.getTimeInMillis() + rule.getDuration() * 1000L > startTime.getTimeInMillis()
							&& ruleStart.before(endTime)
							&& ! exceptionDates.contains(ruleStartDay.getTime())) {
						RepeatRule newRule = (RepeatRule) rule.clone();
						newRule.setStartTime((Date) ruleStart.getTime().clone());
						List<Object> occur = createOccurrence(newRule, startTime,
								endTime, isExtra(ruleStart));
						if (null == occur)
							break;

						events.addAll(occur);
					}
				}
			} else {
				// 工作日，除非标记为假日（1）
				if (holidays == null || !holidays.containsKey(dateString)
						|| holidays.get(dateString) != 1) {

					if (rule.getRepeatCount() > 0) {
						repeatCount++;
						if (repeatCount > rule.getRepeatCount())
							break;
					}

					Calendar ruleStartDay = startOfDay(ruleStart);
					if (ruleStart.getTimeInMillis() + rule.getDuration() * 1000L > startTime.getTimeInMillis()
							&& ruleStart.before(endTime)
							&& ! exceptionDates.contains(ruleStartDay.getTime())) {
						RepeatRule newRule = (RepeatRule) rule.clone();
						newRule.setStartTime((Date) ruleStart.getTime().clone());
						List<Object> occur = createOccurrence(newRule, startTime,
								endTime, isExtra(ruleStart));
						if (null == occur)
							break;

						events.addAll(occur);
					}
				}
			}

			ruleStart.add(Calendar.DATE, 1);
		}

		return events;
	}

	/**
	 * Yearly expansion in one of two modes: a fixed month and day (repeatMonth with
	 * repeatMonthDay), or a month with week-of-month weekdays (repeatMonth with repeatDay). Month
	 * numbers are compared with Calendar.MONTH, which starts at 0 for January. When neither pair
	 * is complete nothing is emitted.
	 */
	public List<Object> expandYearly(RepeatRule rule, Date startTime3,
			Date endTime3) {
		List<Object> events = new ArrayList<Object>();
		if (rule.isRepeatFinished() || rule.getRepeatFrequency() < 1)
			return events;

		Calendar startTime = Calendar.getInstance(TimeZone.getTimeZone(rule
				.getTimezone()));
		startTime.setTime(startTime3);
		Calendar endTime = Calendar.getInstance(TimeZone.getTimeZone(rule
				.getTimezone()));
		endTime.setTime(endTime3);
		Calendar ruleStart = Calendar.getInstance(TimeZone.getTimeZone(rule
				.getTimezone()));
		ruleStart.setTime(rule.getStartTime());

		Calendar loopEnd = (Calendar) endTime.clone();
		if (rule.getRepeatStopTime() != null) {
			Calendar repeatStop = Calendar.getInstance(TimeZone.getTimeZone(rule
					.getTimezone()));
			repeatStop.setTime(rule.getRepeatStopTime());
			if (repeatStop.before(ruleStart))
				return events;
			if (repeatStop.before(loopEnd))
				loopEnd.setTime(repeatStop.getTime());
		}

		startTime.add(Calendar.SECOND, -1);
		endTime.add(Calendar.DATE, 1);
		endTime.set(Calendar.HOUR_OF_DAY, 0);
		endTime.set(Calendar.MINUTE, 0);
		endTime.set(Calendar.SECOND, 0);

		loopEnd.add(Calendar.DATE, 1);
		loopEnd.set(Calendar.HOUR_OF_DAY, 0);
		loopEnd.set(Calendar.MINUTE, 0);
		loopEnd.set(Calendar.SECOND, 0);
		
		if (rule.getRepeatCount() == 0 && ruleStart.before(startTime)
				&& rule.getRepeatFrequency() == 1) {
			ruleStart.setTime(new Date(startTime3.getTime() / 86400000
					* 86400000 + rule.getStartTime().getTime() % 86400000));
			ruleStart.add(Calendar.DATE, rule.getDuration() / 86400 * -1);
			if (ruleStart.getTime().before(rule.getStartTime()))
				ruleStart.setTime(rule.getStartTime());
		}

		// Date mode needs both the month and month-day lists; otherwise week mode is tried.
		if (rule.getRepeatMonth() == null || rule.getRepeatMonth().trim().equals("")
				|| rule.getRepeatMonthDay() == null
				|| rule.getRepeatMonthDay().trim().equals("")) {
			// Without both a month list and a day rule this branch emits nothing.
			if (rule.getRepeatMonth() == null
					|| rule.getRepeatMonth().trim().equals("")
					|| rule.getRepeatDay() == null
					|| rule.getRepeatDay().trim().equals("")) {
				if (rule.getRepeatWeekNumber() != null) {
					rule.getRepeatDay();
				}
			} else {
				List<WeekDaySpec> weekDays = parseWeekDayRules(rule
						.getRepeatDay());
				List<Integer> months = parseMonthList(rule.getRepeatMonth());
				List<Date> exceptionDates = rule.getExceptionDates();

				int roundIdx = 0;
				int repeatCount = 0;

				// Week mode walks every day and builds only the forward week index, without the
				// from-end form used in expandMonthly.
				while (ruleStart.before(loopEnd)) {
					int month = ruleStart.get(Calendar.MONTH);
					if (months.contains(month)) {
						WeekDaySpec weekDay = new WeekDaySpec();
						weekDay.dayOfWeek = ruleStart.get(Calendar.DAY_OF_WEEK);
						weekDay.weekIndex = ruleStart.get(Calendar.DAY_OF_WEEK_IN_MONTH);
						if (weekDays.contains(weekDay) && roundIdx == 0) {
							if (rule.getRepeatCount() > 0) {
								repeatCount++;
								if (repeatCount > rule.getRepeatCount())
									break;
							}

							Calendar ruleStartDay = startOfDay(ruleStart);
							if (ruleStart.getTimeInMillis() + rule.getDuration() * 1000L > startTime.getTimeInMillis()
									&& ruleStart.before(endTime)
									&& ! exceptionDates.contains(ruleStartDay.getTime())
									&& ! isExcluded(ruleStart)) {
								RepeatRule newRule = (RepeatRule) rule.clone();
								newRule.setStartTime((Date) ruleStart.getTime().clone());
								List<Object> occur = createOccurrence(newRule,
										startTime, endTime,
										isExtra(ruleStart));
								if (null == occur)
									break;

								events.addAll(occur);
							}
						}
					}

					// roundIdx advances at 1 January, so frequency 2 emits in alternate calendar
					// years.
					if (ruleStart.get(Calendar.DATE) == 1
							&& ruleStart.get(Calendar.MONTH) == 0) {
						roundIdx = ++roundIdx;
						if (roundIdx == rule.getRepeatFrequency())
							roundIdx = 0;
					}

					ruleStart.add(Calendar.DATE, 1);
				}
			}
		} else {
			List<Integer> monthDay = parseMonthDayList(rule.getRepeatMonthDay());
			List<Integer> months = parseMonthList(rule.getRepeatMonth());
			List<Date> exceptionDates = rule.getExceptionDates();

			int roundIdx = 0;
			int repeatCount = 0;
			int addStep = 1;

			while (ruleStart.before(loopEnd)) {
				int month = ruleStart.get(Calendar.MONTH);
				int day = ruleStart.get(Calendar.DATE);
				// Same from-end rule as expandMonthly: in a 28-day February, day 28 gives 28 - 28
				// - 1 = -1.
				int dayFromEnd = day - ruleStart.getActualMaximum(Calendar.DATE) - 1;
				if (months.contains(month) && (monthDay.contains(day) || monthDay.contains(dayFromEnd))) {
					// 对月的最后一天进行处理（因为有些月不足31天）
					if (roundIdx == 0) {
						if (rule.getRepeatCount() > 0) {
							repeatCount++;
							if (repeatCount > rule.getRepeatCount())
								break;
						}

						Calendar ruleStartDay = startOfDay(ruleStart);
						if (ruleStart.getTimeInMillis() + rule.getDuration() * 1000L > startTime.getTimeInMillis()
								&& ruleStart.before(endTime)
								&& ! exceptionDates.contains(ruleStartDay.getTime())
								&& ! isExcluded(ruleStart)) {
							RepeatRule newRule = (RepeatRule) rule.clone();
							newRule.setStartTime((Date) ruleStart.getTime().clone());
							List<Object> occur = createOccurrence(newRule,
									startTime, endTime, isExtra(ruleStart));
							if (null == occur)
								break;

							events.addAll(occur);
						}
					}

					roundIdx = ++roundIdx;

					if (roundIdx == rule.getRepeatFrequency())
						roundIdx = 0;

					// After a match the cursor jumps a full year and addStep 0 keeps it there, so
					// the same date next year is tested directly; Calendar.add moves 29 February
					// to 28 February in a common year.
					addStep = 0;
					ruleStart.add(Calendar.YEAR, 1);
				} else {
					// 跳一年后不再匹配时（如 2 月 29 日）恢复逐日查找
					addStep = 1;
				}

				ruleStart.add(Calendar.DATE, addStep);
			}
		}

		return events;
	}
}
