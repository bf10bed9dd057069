/*
 * Builds the list of CalendarItem rows for one day from birthday and memorial records, stored
 * schedules and an optional cycle-status label. getDayItems is the main path: it reads
 * CalendarPreferences, loads and adjusts the day's schedules, and hands them to
 * buildScheduleItems. That method turns the records from getBirthdayRecords and each schedule into
 * LunarEventItem and ScheduleItem rows, using fillTimeText to format each schedule's times.
 * getScheduleSection wraps the whole day list in one container ScheduleItem, while
 * getBirthdayItemsForDay and buildBirthdayItems make a separate birthday-only list. The static
 * festivalConfig is created on first use and then shared by every later call.
 */
package calendar.model;

import android.content.Context;

import com.telsatec.compass.calslq.activity.SlqMonthActivity;
import com.telsatec.compass.scheduledata.entities.Schedule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import app.birthday.BirthdayAlarmDao;
import almanac.LunarCalendar;
import almanac.LunarConverter;
import app.birthday3.BirthdayDayCounter;
import app.birthday3.BirthdayManager;
import model.RecordInfo;
import model.RecordItem;
import schedule.ScheduleComparator;
import app.settings.SettingsStore;
import app.schedule3.ScheduleDao;
import app.schedule3.ScheduleUtils;
import settings.CalendarPreferences;
import app.util.DateUtil;
import app.calendar.AgeCalculator;
import app.calendar.ConstellationHelper;

public class CalendarItemBuilder {
    /**
     * Turns each record into a category-8 LunarEventItem, keeping input order, so callers sort
     * first. A record with weight 1 becomes an anniversary whose title adds the year count from
     * AgeCalculator when it is positive. Any other weight becomes a birthday whose title depends
     * on the days left until it; for example, days 3 gives a countdown title built from the label
     * and 3.
     */
    public static ArrayList<CalendarItem> buildBirthdayItems(final Context context, final List<RecordInfo> records, final Calendar date) {
        final ArrayList<CalendarItem> items = new ArrayList<>();
        // An empty list returns at once; a null list throws here because size() is called on it.
        if (records.size() <= 0) {
            return items;
        }
        for (final RecordInfo ri : records) {
            final BirthdayDayCounter counter = new BirthdayDayCounter(context, date, ri);
            final int days = counter.getDaysUntil();
            final LunarEventItem item = new LunarEventItem();
            item.setTimeMillis(ri.getSerial());
            item.setCategory(8);
            item.setStartMillis(date.getTimeInMillis());
            ((Calendar)date.clone()).add(Calendar.DAY_OF_MONTH, days);
            if (ri.getWeight() == 1) {
                item.setAnniversary(true);
                item.setSubtitle("\u7eaa\u5ff5\u65e5");
                // The record's priority, retries and rank are passed as year, month and day, and
                // status "L" marks a lunar date.
                final int year = AgeCalculator.calculateAge(context, (Calendar)date.clone(), ri.getPriority(), ri.getRetries(), ri.getRank(), ri.getStatus().equals("L"));
                // A zero or negative year count falls back to the bare label.
                if (year > 0) {
                    item.setTitle(ri.getLabel() + year + "\u5468\u5e74\u7eaa\u5ff5\u65e5");
                }
                else {
                    item.setTitle(ri.getLabel());
                }
            }
            else {
                item.setAnniversary(false);
                item.setSubtitle("\u751f\u65e5");
                // The age is shown only on the birthday itself (days == 0) and only when
                // getCount() is 0; any other count gives the label with the plain birthday suffix.
                if (days == 0) {
                    if (ri.getCount() == 0) {
                        final int age = AgeCalculator.calculateAge(context, (Calendar)date.clone(), ri.getPriority(), ri.getRetries(), ri.getRank(), ri.getStatus().equals("L"));
                        // Integer.MIN_VALUE from AgeCalculator means no age, and the title is then
                        // never set and stays null.
                        if (age != Integer.MIN_VALUE) {
                            // Age 0 gets its own suffix instead of a number.
                            if (age == 0) {
                                item.setTitle(ri.getLabel() + "\u51fa\u751f");
                            }
                            else {
                                item.setTitle(ri.getLabel() + age + "\u5c81\u751f\u65e5");
                            }
                        }
                    }
                    else {
                        item.setTitle(ri.getLabel() + "\u751f\u65e5");
                    }
                }
                else {
                    // Every day before the birthday gets a countdown title built from the label
                    // and the day count.
                    item.setTitle("\u8ddd\u79bb" + ri.getLabel() + "\u751f\u65e5\u8fd8\u6709" + days + "\u5929");
                }
            }
            items.add(item);
        }
        return items;
    }

    /**
     * Created lazily in getDayItems from the first context seen and kept for all later calls.
     */
    public static SettingsStore festivalConfig;

    /**
     * Returns category-8 birthday items for date. When date is today, it also adds birthdays
     * falling within the next seven days once one of their alarms has a lead time that reaches
     * them. The items are sorted by the days left until each birthday.
     */
    public static ArrayList<CalendarItem> getBirthdayItemsForDay(final Context context, final Calendar date) {
        BirthdayManager bm = BirthdayManager.getInstance(context);
        List<RecordInfo> records = bm.getBirthdaysByDate(date);
        // A diff of 0 means date falls on today; that is the only case in which upcoming birthdays
        // are pulled in.
        int diff = DateUtil.daysBetween(date, Calendar.getInstance());
        if (diff == 0) {
            BirthdayAlarmDao ba = BirthdayAlarmDao.getInstance(context);
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DAY_OF_MONTH, 1);
            Calendar target = Calendar.getInstance();
            target.add(Calendar.DAY_OF_MONTH, 7);
            // The window runs from tomorrow to seven days ahead, and both ends come from the
            // current clock, not from date.
            List<RecordInfo> rs = bm.getBirthdaysBetween(tomorrow, target);
            if (rs != null) {
                for (int i = 0; i < rs.size(); i++) {
                    final RecordInfo r = rs.get(i);
                    final List<RecordItem> brs = ba.findByBirthdayId(r.getSerial());
                    for (int j = 0; j < brs.size(); j++) {
                        final RecordItem record = brs.get(j);
                        // getOrder() is divided by 60 and then by 24, so it is read as minutes and
                        // turned into whole days; for example, 2880 gives 2.
                        final int day = (int)(record.getOrder() / 60L / 24L);
                        final BirthdayDayCounter counter = new BirthdayDayCounter(context, date, r);
                        final int days = counter.getDaysUntil();
                        final Calendar c = Calendar.getInstance();
                        final Calendar birth = Calendar.getInstance();
                        birth.set(c.get(Calendar.YEAR), r.getRetries(), r.getRank());
                        // A record is added at the first alarm whose lead in days is at least the
                        // days until the birthday, and break stops later alarms from adding it
                        // again. For example, a lead of 2880 (day 2) with the birthday in 2 days
                        // adds it.
                        if (day >= days) {
                            // This adds into the list returned by getBirthdaysByDate, which must
                            // therefore accept add().
                            records.add(r);
                            break;
                        }
                    }
                }
            }
        }
        // Sorts ascending by days until each birthday; Collections.sort is stable, so equal counts
        // keep their order.
        Collections.sort(records, new Comparator<RecordInfo>() {
            @Override
            public int compare(final RecordInfo l, final RecordInfo r) {
                final BirthdayDayCounter counter1 = new BirthdayDayCounter(context, date, l);
                final BirthdayDayCounter counter2 = new BirthdayDayCounter(context, date, r);
                final int lDays = counter1.getDaysUntil();
                final int rDays = counter2.getDaysUntil();
                if (lDays == rDays) {
                    return 0;
                }
                return lDays - rDays;
            }
        });
        return buildBirthdayItems(context, records, date);
    }

    /**
     * Collects the same records as getBirthdayItemsForDay, adds month-end catch-up records, and
     * returns the sorted records instead of items; buildScheduleItems uses it.
     */
    public static List<RecordInfo> getBirthdayRecords(final Context context, final Calendar date) {
        final BirthdayManager bm = BirthdayManager.getInstance(context);
        List<RecordInfo> records = bm.getBirthdaysByDate(date);
        // A null or empty store result is replaced by a new ArrayList, so the add() calls below
        // always have a mutable list.
        if ((records == null) || (records.size() == 0)) {
            records = new ArrayList<RecordInfo>();
        }
        final int diff = DateUtil.daysBetween(date, Calendar.getInstance());
        if (diff == 0) {
            final BirthdayAlarmDao ba = BirthdayAlarmDao.getInstance(context);
            final Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DAY_OF_MONTH, 1);
            final Calendar target = Calendar.getInstance();
            target.add(Calendar.DAY_OF_MONTH, 7);
            final List<RecordInfo> rs = bm.getBirthdaysBetween(tomorrow, target);
            if (rs != null) {
                for (int i = 0; i < rs.size(); i++) {
                    final RecordInfo r = rs.get(i);
                    final List<RecordItem> brs = ba.findByBirthdayId(r.getSerial());
                    for (int j = 0; j < brs.size(); j++) {
                        final RecordItem record = brs.get(j);
                        final int day = (int)(record.getOrder() / 60L / 24L);
                        final BirthdayDayCounter counter = new BirthdayDayCounter(context, date, r);
                        final int days = counter.getDaysUntil();
                        final Calendar c = Calendar.getInstance();
                        final Calendar birth = Calendar.getInstance();
                        birth.set(c.get(Calendar.YEAR), r.getRetries(), r.getRank());
                        if (day >= days) {
                            records.add(r);
                            break;
                        }
                    }
                }
            }
        }
        // On the last day of a lunar month shorter than 30 days, also include lunar birthdays dated the 30th
        final LunarCalendar lunarCalendar = new LunarCalendar(date);
        final int lunarYear = lunarCalendar.getYear();
        // The month from LunarCalendar is shifted by 1 before both lookups below use it.
        final int lunarMonth = lunarCalendar.getMonth() + 1;
        final int lunarDay = lunarCalendar.getDay();
        final int lunarMonthInfo = LunarCalendar.getMonthDays(lunarCalendar.getYear(), lunarMonth);
        // Worked case: in a 29-day lunar month, day 29 equals lunarMonthInfo 29, so day-30 records
        // are fetched. A 30-day month never passes, because lunarDay 30 is excluded.
        if ((lunarDay!= 30) && (lunarMonthInfo == lunarDay)) {
            final List<RecordInfo> lunarRecords = bm.getBirthdaysOnLunar(lunarYear, lunarMonth, lunarDay + 1);
            if (lunarRecords != null) {
                for (int i = 0; i < lunarRecords.size(); i++) {
                    RecordInfo r = lunarRecords.get(i);
                    // Only lunar-status records from this query are kept.
                    if (r.getStatus().equalsIgnoreCase("L")) {
                        records.add(r);
                    }
                }
            }
        }
        // On the 28th of a 28-day month, also include solar birthdays dated the 29th
        final int solarYear = date.get(Calendar.YEAR);
        final int solarMonth = date.get(Calendar.MONTH) + 1;
        final int solarDay = date.get(Calendar.DATE);
        final int solarMonthInfo = DateUtil.getDaysInMonth(solarYear, solarMonth);
        DateUtil.daysBetween(Calendar.getInstance(), date);
        // For example, a 28-day February passes on the 28th and pulls in day-29 records whose
        // status is solar; any other month or day is skipped.
        if ((solarDay == 28) && (solarMonthInfo == 28)) {
            final List<RecordInfo> solarRecords = bm.getBirthdaysOnSolar(solarYear, solarMonth, solarDay + 1);
            if (solarRecords != null) {
                for (int i = 0; i < solarRecords.size(); i++) {
                    final RecordInfo r = solarRecords.get(i);
                    if (r.getStatus().equalsIgnoreCase("S")) {
                        records.add(r);
                    }
                }
            }
        }
        // Sorting runs after all additions, so the catch-up records are also ordered by days
        // until.
        Collections.sort(records, new Comparator<RecordInfo>() {
            @Override
            public int compare(final RecordInfo l, final RecordInfo r) {
                final BirthdayDayCounter counter1 = new BirthdayDayCounter(context, date, l);
                final BirthdayDayCounter counter2 = new BirthdayDayCounter(context, date, r);
                final int lDays = counter1.getDaysUntil();
                final int rDays = counter2.getDaysUntil();
                if (lDays == rDays) {
                    return 0;
                }
                return lDays - rDays;
            }
        });
        return records;
    }

    /**
     * Wraps the whole list from getDayItems in one category-3 ScheduleItem. It returns a
     * single-element list, or an empty list when the day has nothing or getDayItems gives null.
     */
    public static ArrayList<CalendarItem> getScheduleSection(final Context context, final Calendar date) {
        final ArrayList<CalendarItem> items = new ArrayList<CalendarItem>();
        // Copies date into a fresh Calendar, so getDayItems gets its own instance.
        final Calendar startDay = Calendar.getInstance();
        startDay.setTime(date.getTime());
        final List<CalendarItem> schedules = getDayItems(context, startDay);
        if (schedules == null) {
            return items;
        }
        if (schedules.size() != 0) {
            final ScheduleItem item = new ScheduleItem();
            item.setCategory(3);
            item.setItems(schedules);
            items.add(item);
            return items;
        }
        return items;
    }

    /**
     * Items for one day. Schedules are loaded only when enabled and reach the result only through
     * buildScheduleItems, which runs only when birthdays, memorials or schedules are shown. The cycle item,
     * when enabled, is appended last.
     */
    public static List<CalendarItem> getDayItems(final Context context, final Calendar date) {
        final ArrayList<CalendarItem> dayItems;
        final ArrayList<CalendarItem> items = dayItems = new ArrayList<CalendarItem>();
        // Starts empty, so buildScheduleItems still gets a list when schedules are turned off.
        List<Schedule> schedules = new ArrayList<Schedule>();
        final CalendarPreferences calendarPrefs = new CalendarPreferences(context);
        if (calendarPrefs.isShowSchedule()) {
            final ScheduleDao sqlDao = new ScheduleDao(context);
            schedules = sqlDao.getEventsOnDay(date.getTime(), 0L);
            schedules = ScheduleUtils.filterOverridden(context, schedules);
            for (final Schedule e : schedules) {
                final Date startTime = e.getStartTime();
                // Duration is in seconds and is multiplied by 1000 for milliseconds; 3600 ends one
                // hour after the start.
                final Date endTime = new Date(startTime.getTime() + e.getDuration() * 1000L);
                // Only events that have a duration, cross midnight and did not start on date are
                // changed. If date is their last day, the display time moves to midnight of the
                // display day; on a middle day the event becomes all-day.
                if (e.getDuration() != 0 && !DateUtil.isSameDay(startTime, endTime) && !DateUtil.isSameDay(startTime, date.getTime())) {
                    if (DateUtil.isSameDay(endTime, date.getTime())) {
                        final Calendar startDate = Calendar.getInstance();
                        startDate.setTime(e.getDisplayTime());
                        // Truncates to midnight.
                        startDate.set(Calendar.HOUR_OF_DAY, 0);
                        startDate.set(Calendar.MINUTE, 0);
                        startDate.set(Calendar.SECOND, 0);
                        startDate.set(Calendar.MILLISECOND, 0);
                        e.setDisplayTime(startDate.getTime());
                    }
                    else {
                        e.setAllDayEvent(true);
                    }
                }
            }
            // The comparator is told whether date is today.
            Collections.sort(schedules, new ScheduleComparator(DateUtil.isSameDay(Calendar.getInstance(), date)));
        }
        final boolean showBirthdays = calendarPrefs.isShowBirthday();
        final boolean showMemorials = calendarPrefs.isShowMemorial();
        // With only schedules enabled, buildScheduleItems still runs and skips the records because
        // both flags are false.
        if (showBirthdays || showMemorials || calendarPrefs.isShowSchedule()) {
            items.addAll(buildScheduleItems(context, schedules, date, showBirthdays, showMemorials));
        }
        if (festivalConfig == null) {
            festivalConfig = new SettingsStore(context);
        }
        if (festivalConfig.isSlqSetting()) {
            // A new cycle calculator is built on each call and asked for date's label, and
            // category 16 marks this row.
            final String festival = SlqMonthActivity.createCycleCalculator(context).getStatusLabel(date);
            final FestivalItem item = new FestivalItem();
            item.setTitle(festival);
            item.setBeginMillis(date.getTimeInMillis());
            item.setEndMillis(date.getTimeInMillis());
            item.setCategory(16);
            items.add(item);
        }
        return dayItems;
    }

    /**
     * Emits birthday and memorial rows first, then one row per schedule in list order. For each
     * schedule it sets upcoming and conflicting flags by comparing display times with its
     * neighbours and with now. It then copies the fields, formats the times through fillTimeText
     * and counts the alarms.
     */
    public static ArrayList<CalendarItem> buildScheduleItems(final Context context, final List<Schedule> schedules, final Calendar forDate, final boolean showBirthdays, final boolean showMemorials) {
        final ScheduleUtils su = new ScheduleUtils();
        final ArrayList<CalendarItem> items = new ArrayList<CalendarItem>();
        // Display time of the last row flagged upcoming, carried across iterations so later rows
        // at the same second are flagged as well.
        long upcomingMillis = 0L;
        final Date now = new Date();

        if (showBirthdays || showMemorials) {
            final List<RecordInfo> records = getBirthdayRecords(context, forDate);
            if ((records != null) && (records.size() > 0)) {
                for (final RecordInfo ri : records) {
                    final BirthdayDayCounter counter = new BirthdayDayCounter(context, forDate, ri);
                    final int days = counter.getDaysUntil();
                    final LunarEventItem item = new LunarEventItem();
                    item.setTimeMillis(ri.getSerial());
                    // Every record row gets category 3 and the fixed subtitle 10:00.
                    item.setCategory(3);
                    item.setSubtitle("10:00");
                    item.setLunar(ri.getStatus().equalsIgnoreCase("L"));
                    // Weight-1 rows appear only when memorials are on, and weight-0 rows only when
                    // birthdays are on; any other case hits continue and is never added.
                    if (ri.getWeight() == 1 && showMemorials) {
                        item.setAnniversary(true);
                        final int year = AgeCalculator.calculateAge(context, (Calendar)forDate.clone(), ri.getPriority(), ri.getRetries(), ri.getRank(), ri.getStatus().equals("L"));
                        if (year > 0) {
                            item.setTitle(ri.getLabel() + "[" + year + "\u5468\u5e74]");
                        }
                        else {
                            item.setTitle(ri.getLabel());
                        }
                    }
                    else if (ri.getWeight() == 0 && showBirthdays) {
                        item.setAnniversary(false);
                        item.setStartMillis(forDate.getTimeInMillis());
                        ((Calendar)forDate.clone()).add(Calendar.DAY_OF_MONTH, days);
                        int year = ri.getPriority();
                        int month = ri.getRetries();
                        int day = ri.getRank();
                        // Only when forDate is earlier than the current instant does the title
                        // show an age or a countdown; otherwise it is the label with a fixed
                        // suffix.
                        if (forDate.before(Calendar.getInstance())) {
                            if (days == 0) {
                                if (ri.getCount() == 0) {
                                    final int age = AgeCalculator.calculateAge(context, (Calendar)forDate.clone(), year, month, day, ri.getStatus().equals("L"));
                                    if (age != Integer.MIN_VALUE) {
                                        if (age == 0) {
                                            item.setTitle(ri.getLabel() + "\u51fa\u751f");
                                        }
                                        else {
                                            // A lunar birth date with a known year is converted to
                                            // solar, with a 1-based month, before the sign lookup;
                                            // other dates just shift the zero-based month by one.
                                            // For example, retries 0 and rank 15 on a solar date
                                            // give month 1, day 15.
                                            if (year > 0 && ri.getStatus().equalsIgnoreCase("L")) {
                                                final int[] s = LunarConverter.convertToSolar(year, month + 1, day);
                                                year = s[0];
                                                month = s[1];
                                                day = s[2];
                                            } else {
                                                month = month + 1;
                                            }
                                            final int constellationNameRes = ConstellationHelper.getConstellationNameRes(context, ConstellationHelper.getConstellationIndex(context, year, month, day));
                                            final int zodiacNameRes = ConstellationHelper.getZodiacNameRes(month, day);
                                            // The title joins the label, the age, and a
                                            // constellation name and a zodiac name read from
                                            // resources.
                                            item.setTitle(ri.getLabel() + "[" + age + "\u5468\u5c81]" + "(" + context.getResources().getString(constellationNameRes) + ")" + context.getResources().getString(zodiacNameRes) + "\u5ea7");
                                        }
                                    }
                                }
                                else {
                                    item.setTitle(ri.getLabel() + "\u751f\u65e5");
                                }
                            }
                            else {
                                item.setTitle("\u8ddd\u79bb" + ri.getLabel() + "\u751f\u65e5\u8fd8\u6709" + days + "\u5929");
                            }
                        }
                        else {
                            item.setTitle(ri.getLabel() + "\u751f\u65e5");
                        }
                    }
                    else {
                        continue;
                    }
                    items.add(item);
                }
            }
        }
        // With no schedule list, only the record rows are returned.
        if (schedules == null)
            return items;
        Schedule prev = null;
        Schedule next = null;
        for (int size = schedules.size(), i = 0; i < size; ++i) {
            final ScheduleItem item2 = new ScheduleItem();
            Schedule e = schedules.get(i);
            if (e.isCountBackwards()) {
                item2.setCategory(15);
            } else {
                item2.setCategory(3);
            }
            final Date displayTime = new Date(e.getDisplayTime().getTime());
            if (i > 0) {
                prev = schedules.get(i - 1);
            }
            else {
                prev = null;
            }
            // A row is upcoming when it falls on today's date, is still ahead, and is not all-day,
            // and it is either first, follows a past or all-day row, or shares a second with the
            // last upcoming row. For example, with now at 10:00, rows at 09:00, 11:00 and 11:00
            // flag both 11:00 rows.
            if (DateUtil.daysBetween(now, displayTime) == 0 && displayTime.after(now) && (prev == null || new Date(prev.getDisplayTime().getTime()).before(now) || displayTime.getTime() / 1000L == upcomingMillis / 1000L || prev.isAllDayEvent()) && !e.isAllDayEvent()) {
                item2.setUpcoming(true);
                upcomingMillis = displayTime.getTime();
            }
            final Date startTime = e.getStartTime();
            final Calendar today = Calendar.getInstance();
            // Status stays 0 for all-day events; status 3 from computeStatus skips the conflict
            // check.
            int status = 0;
            if (!e.isAllDayEvent()) {
                status = e.computeStatus(startTime, today.getTime());
            }
            if (status != 3 && !e.isAllDayEvent()) {
                // Both loops scan to the list ends looking for another timed, incomplete entry at
                // the same second, and any match marks this row as conflicting, so the cost grows
                // quadratically with list size.
                for (int j = i + 1; j < schedules.size(); ++j) {
                    next = schedules.get(j);
                    if (next != null) {
                        if (displayTime.getTime() / 1000L != next.getDisplayTime().getTime() / 1000L || next.isAllDayEvent() || next.isCheckCompleted()) {
                            continue;
                        }
                        item2.setConflicting(true);
                    }
                }
                for (int j = i - 1; j >= 0; --j) {
                    next = schedules.get(j);
                    if (next != null) {
                        if (displayTime.getTime() / 1000L != next.getDisplayTime().getTime() / 1000L || next.isAllDayEvent() || next.isCheckCompleted()) {
                            continue;
                        }
                        item2.setConflicting(true);
                    }
                }
            }
            String title = e.getTitle();
            if (title == null) {
                title = "";
            }
            item2.setTitle(title);
            // The id goes into timeMillis, which the alarm lookup below reads back; begin takes
            // the display time and end takes the start time.
            item2.setTimeMillis(e.getId());
            item2.setBeginMillis(e.getDisplayTime().getTime());
            item2.setEndMillis(e.getStartTime().getTime());
            item2.setLocation(e.getUuid());
            item2.setAllDay(e.isCheckCompleted());
            item2.acceptFlag(e.isAllDayEvent());
            item2.setOrder(e.getDuration());
            item2.setRepeatRule(e.getExtensionCategory());
            fillTimeText(item2, e, forDate);
            final List<?> alarms = su.getAlarmsForSchedule(context, item2.getTimeMillis());
            // guestCount holds the number of alarms found for the schedule id.
            item2.setGuestCount(alarms.size());
            items.add(item2);
        }
        return items;
    }

    /**
     * Sets the subtitle and end text for one schedule as seen on startDate. The end is the start
     * plus the duration in seconds, and a missing start falls back to the current time.
     */
    public static void fillTimeText(final ScheduleItem item, final Schedule schedule, final Calendar startDate) {
        final SimpleDateFormat fmtTime = new SimpleDateFormat("HH:mm");
        Date start = schedule.getStartTime();
        if (start == null) {
            start = Calendar.getInstance().getTime();
        }
        final Date end = new Date(start.getTime() + schedule.getDuration() * 1000L);
        // The pattern is chosen per case below; an end in the same year as startDate uses MM-dd,
        // and otherwise the year is included.
        final SimpleDateFormat sdf = new SimpleDateFormat();
        // All-day events get a fixed subtitle, and get an end date only when they end on a later
        // day than startDate.
        if (schedule.isAllDayEvent()) {
            if (schedule.getDuration() == 0 || DateUtil.isSameDay(startDate.getTime(), end)) {
                item.setSubtitle("10:00");
                item.setEndText("");
            }
            else {
                if (!DateUtil.isSameYear(startDate.getTime(), end)) {
                    sdf.applyPattern("yyyy-MM-dd");
                }
                else {
                    sdf.applyPattern("MM-dd");
                }
                item.setSubtitle("10:00");
                item.setEndText(sdf.format(end) + " \u7ed3\u675f");
            }
        }
        else if (schedule.getDuration() != 0) {
            // A timed event that ends on the same day shows start and end as HH:mm; for example,
            // 09:30 with 5400 seconds ends at 11:00.
            if (DateUtil.isSameDay(start, end)) {
                item.setSubtitle(fmtTime.format(start));
                item.setEndText(fmtTime.format(new Date(start.getTime() + schedule.getDuration() * 1000)) + " \u7ed3\u675f");
            }
            else {
                if (!DateUtil.isSameYear(startDate.getTime(), end)) {
                    sdf.applyPattern("yyyy-MM-dd");
                }
                else {
                    sdf.applyPattern("MM-dd");
                }
                // A multi-day timed event shows its display time and end date on the first day,
                // 00:00 and the end time on the last day, and a fixed subtitle with the end date
                // on a middle day.
                if (DateUtil.isSameDay(start, startDate.getTime())) {
                    item.setSubtitle(fmtTime.format(schedule.getDisplayTime()));
                    item.setEndText(sdf.format(end) + " \u7ed3\u675f");
                }
                else if (DateUtil.isSameDay(end, startDate.getTime())) {
                    item.setSubtitle("00:00");
                    item.setEndText(fmtTime.format(end) + " \u7ed3\u675f");
                }
                else {
                    item.setSubtitle("10:00");
                    item.setEndText(sdf.format(end) + " \u7ed3\u675f");
                }
            }
        }
        else {
            // With zero duration, only the start time is shown.
            item.setSubtitle(fmtTime.format(start));
            item.setEndText("");
        }
    }
}
