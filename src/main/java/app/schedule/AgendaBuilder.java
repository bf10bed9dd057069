/*
 * Builds agenda entries by merging birthday and anniversary records with schedule events for
 * today, tomorrow or a seven-day span into one AgendaItem list. buildEventText produces the title
 * for each record, and loadAgendaItems sorts items within each day group. filterItems then keeps
 * either done or pending items and stores both tallies in the instance counters, which are valid
 * only after a filterItems call.
 */
package app.schedule;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.telsatec.compass.scheduledata.entities.Schedule;

import model.RecordInfo;

import app.birthday3.BirthdayDayCounter;
import app.birthday3.BirthdayManager;
import app.calendar.AgeCalculator;
import app.schedule3.ScheduleDao;
import app.util.DateUtil;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import com.telsatec.compass.R;
public class AgendaBuilder {
    /**
     * Written only by filterItems, which resets both to zero before counting.
     */
    public int pendingCount = 0;
    public int doneCount = 0;

    /**
     * One agenda row. loadAgendaItems sets type 1 or 6 for records (6 when the record weight is 1)
     * and 3 or 7 for schedules (7 when counting backwards); group is the day offset from today.
     */
    public static class AgendaItem {
        public boolean allDay;
        public int colorIndex;
        public Date startDate;
        public Date secondaryDate;
        public long sourceId;
        public long timeOffset;
        public boolean usesSecondaryDate;
        public String title;
        public int type;
        public int group;
        public long reminderId;
        public boolean done;
        public boolean selected;
    }

    /**
     * Mode 0 gives text only on the record's day itself and an empty string otherwise; mode 1
     * gives text whatever daysUntil is; mode 2 gives a dated line on other days. Any other mode
     * returns an empty string.
     */
    public static String buildEventText(RecordInfo recordInfo, Context context, int mode) {
        // A status of "L" in any case marks the stored date as lunar, which changes how
        // AgeCalculator counts the age.
        boolean isLunar = recordInfo.getStatus().equalsIgnoreCase("L");
        int year = recordInfo.getPriority();
        int month = recordInfo.getRetries();
        int day = recordInfo.getRank();
        BirthdayDayCounter birthdayDayCounter = new BirthdayDayCounter(context, Calendar.getInstance(), recordInfo);
        int daysUntil = birthdayDayCounter.getDaysUntil();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String label = recordInfo.getLabel();
        if (mode == 0) {
            if (daysUntil == 0) {
                // A positive age uses R.string.year with label and age, an age of 0 uses
                // R.string.tian, and a negative age uses R.string.northwest.
                int age = AgeCalculator.calculateAgeNow(context, year, month, day, isLunar);
                if (age > 0) {
                    spannableStringBuilder.append(String.format(context.getString(R.string.year), label, Integer.valueOf(age)));
                } else if (age == 0) {
                    spannableStringBuilder.append(String.format(context.getString(R.string.tian), label));
                } else {
                    spannableStringBuilder.append(String.format(context.getString(R.string.northwest), label));
                }
            }
        }
        if (mode == 1) {
            int age = AgeCalculator.calculateAgeNow(context, year, month, day, isLunar);
            if (age > 0) {
                spannableStringBuilder.append(String.format(context.getString(R.string.year), label, Integer.valueOf(age)));
            } else if (age == 0) {
                spannableStringBuilder.append(String.format(context.getString(R.string.tian), label));
            } else {
                spannableStringBuilder.append(String.format(context.getString(R.string.northwest), label));
            }
        }
        if (mode == 2) {
            if (daysUntil == 0) {
                int age = AgeCalculator.calculateAgeNow(context, year, month, day, isLunar);
                // For weight-1 records the text starts with the word for today; an age above 0
                // adds the count before the anniversary suffix, and an age of 0 or less uses the
                // plain suffix.
                if (recordInfo.getWeight() == 1) {
                    spannableStringBuilder.append("今天 ");
                    if (age > 0) {
                        spannableStringBuilder.append(label + age + "周年纪念日");
                    } else {
                        spannableStringBuilder.append(label + "纪念日");
                    }
                } else if (age > 0) {
                    spannableStringBuilder.append(String.format(context.getString(R.string.year), label, Integer.valueOf(age)));
                } else if (age == 0) {
                    spannableStringBuilder.append(String.format(context.getString(R.string.tian), label));
                } else {
                    spannableStringBuilder.append(String.format(context.getString(R.string.northwest), label));
                }
            } else {
                // The stored month is zero-based, so retries 4 and rank 9 print as month 5, day 9,
                // followed by the label and a suffix chosen by weight.
                spannableStringBuilder.append((month + 1) + "月" + day + "日");
                spannableStringBuilder.append(label);
                if (recordInfo.getWeight() == 1) {
                    spannableStringBuilder.append(context.getString(R.string.city_picker_location));
                } else {
                    spannableStringBuilder.append(context.getString(R.string.confirm_leave_msg));
                }
            }
        }
        return spannableStringBuilder.toString();
    }

    /**
     * Mode 2 covers seven days, today to today + 6, with group equal to the day offset. Mode 1
     * covers only tomorrow, as group 1. Any other mode covers today, as group 0. A blank cids
     * returns an empty list.
     */
    public static List<AgendaItem> loadAgendaItems(final Context context, String cids, final int mode) {
        int group;
        ArrayList items = new ArrayList();
        items.clear();
        if (StringUtils.isBlank(cids)) {
            return items;
        }
        // Mode 2 scans seven days; every other mode scans one.
        int dayCount = mode == 2 ? 7 : 1;
        cids.split(",");
        // Advanced in place one day per non-zero group and keeps the current time of day rather
        // than midnight, so record start dates carry that time.
        final Calendar calendar = Calendar.getInstance();
        // Fixed reference point for the comparator's day-distance ordering.
        final Calendar now = Calendar.getInstance();
        if (mode == 1) {
            group = 1;
        } else {
            group = 0;
        }
        ScheduleDao scheduleDao = new ScheduleDao(context);
        for (int dayIndex = 0; dayIndex < dayCount; dayIndex++) {
            if (mode == 2) {
                group = dayIndex;
            }
            // In mode 2, index 0 stays on today and each later pass adds one day, so group k is
            // today plus k; in mode 1 the single pass moves to tomorrow.
            if (group != 0) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            // Records are matched to the calendar's current date; a null or empty result adds
            // nothing for that day.
            List<RecordInfo> birthdaysByDate = BirthdayManager.getInstance(context).getBirthdaysByDate(calendar);
            if (birthdaysByDate != null && birthdaysByDate.size() > 0) {
                int size = birthdaysByDate.size();
                for (int i4 = 0; i4 < size; i4++) {
                    RecordInfo recordInfo = birthdaysByDate.get(i4);
                    AgendaItem agendaItem = new AgendaItem();
                    agendaItem.startDate = calendar.getTime();
                    if (recordInfo.getWeight() != 1) {
                        agendaItem.type = 1;
                    } else {
                        agendaItem.type = 6;
                    }
                    agendaItem.title = buildEventText(recordInfo, context, mode);
                    // Records have no reminder, marked with -1, and always count as all-day and
                    // not done.
                    agendaItem.reminderId = -1L;
                    agendaItem.allDay = true;
                    agendaItem.sourceId = recordInfo.getSerial();
                    agendaItem.group = group;
                    agendaItem.done = false;
                    agendaItem.selected = false;
                    agendaItem.secondaryDate = null;
                    items.add(agendaItem);
                }
            }
            List<Schedule> eventsForDay = scheduleDao.getEventsForDay(calendar.getTime(), false);
            if (eventsForDay != null && eventsForDay.size() > 0) {
                for (int i5 = 0; i5 < eventsForDay.size(); i5++) {
                    Schedule schedule = eventsForDay.get(i5);
                    AgendaItem agendaItem = new AgendaItem();
                    // Count-backwards schedules get type 7, which getDayPrefix in WidgetUtils
                    // renders without a day prefix; ordinary ones get type 3.
                    if (schedule.isCountBackwards()) {
                        agendaItem.type = 7;
                    } else {
                        agendaItem.type = 3;
                    }
                    agendaItem.startDate = schedule.getStartTime();
                    schedule.getDisplayTime();
                    agendaItem.title = schedule.getTitle();
                    agendaItem.allDay = schedule.isAllDayEvent();
                    agendaItem.sourceId = schedule.getId();
                    agendaItem.colorIndex = schedule.getFromType();
                    agendaItem.group = group;
                    agendaItem.timeOffset = schedule.getId();
                    // Only schedules carry a done flag from storage, so filterItems can place them
                    // in the done list.
                    agendaItem.done = schedule.isCheckCompleted();
                    agendaItem.selected = false;
                    agendaItem.secondaryDate = null;
                    items.add(agendaItem);
                }
            }
        }
        if (items.size() > 0) {
            Collections.sort(items, new Comparator<AgendaItem>() {
                @Override
                public int compare(AgendaItem lhs, AgendaItem rhs) {
                    // Items from different groups compare as equal; they were appended in day
                    // order.
                    if (lhs.group != rhs.group) {
                        return 0;
                    }
                    // Within a group, type 2 sorts after every other type.
                    if (lhs.type == 2 && rhs.type == 2) {
                        return 0;
                    }
                    if (lhs.type == 2) {
                        return 1;
                    }
                    if (rhs.type == 2) {
                        return -1;
                    }
                    // When at most one side uses a secondary date, that side sorts later;
                    // otherwise all-day items come before timed ones, and timed ones follow start
                    // time ascending.
                    if (!lhs.usesSecondaryDate || !rhs.usesSecondaryDate) {
                        if (lhs.usesSecondaryDate && lhs.type != 2) {
                            return 1;
                        }
                        if (rhs.usesSecondaryDate && rhs.type != 2) {
                            return -1;
                        }
                        if (!lhs.allDay || !rhs.allDay) {
                            if (lhs.allDay) {
                                return -1;
                            }
                            if (rhs.allDay) {
                                return 1;
                            }
                            if (lhs.startDate.getTime() > rhs.startDate.getTime()) {
                                return 1;
                            }
                            if (lhs.startDate.getTime() < rhs.startDate.getTime()) {
                                return -1;
                            }
                        }
                        // Two all-day items, or two timed items with equal start times, compare as
                        // 0.
                        return 0;
                    } else if (DateUtil.daysBetween(now.getTime(), lhs.secondaryDate) > DateUtil.daysBetween(now.getTime(), rhs.secondaryDate)) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            });
        }
        return items;
    }

    /**
     * showDone selects done items (true) or pending items (false). The counters reset on each
     * call and count every item, whatever showDone is.
     */
    public List<AgendaItem> filterItems(Context context, String cids, int mode, boolean showDone) {
        ArrayList result = new ArrayList();
        List<AgendaItem> all = loadAgendaItems(context, cids, mode);
        this.pendingCount = 0;
        this.doneCount = 0;
        for (int i = 0; i < all.size(); i++) {
            AgendaItem agendaItem = all.get(i);
            // Null entries are skipped and neither listed nor counted.
            if (agendaItem != null) {
                int type = agendaItem.type;
                // Type 2 and the default branch treat the done flag the same way, placing the item
                // in exactly one of the two lists and one of the two counts.
                if (type == 2) {
                    if (agendaItem.done && showDone) {
                        result.add(agendaItem);
                    } else if (!agendaItem.done && !showDone) {
                        result.add(agendaItem);
                    }
                    if (agendaItem.done) {
                        this.doneCount++;
                    } else {
                        this.pendingCount++;
                    }
                } else if (type == 1) {
                    if (!showDone) {
                        result.add(agendaItem);
                    }
                    this.pendingCount++;
                } else {
                    if (agendaItem.done && showDone) {
                        result.add(agendaItem);
                    } else if (!agendaItem.done && !showDone) {
                        result.add(agendaItem);
                    }
                    if (!agendaItem.done) {
                        this.pendingCount++;
                    } else {
                        this.doneCount++;
                    }
                }
            }
        }
        return result;
    }
}
