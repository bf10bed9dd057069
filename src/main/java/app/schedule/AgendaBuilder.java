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
/**
 * Set by the last filterItems call. They count all loaded items, not only the returned ones.
 */
public class AgendaBuilder {
    public int pendingCount = 0;
    public int doneCount = 0;

    /**
     * Types set in this class: 1 for a birthday, 6 for a weight-1 birthday, 3 for a schedule and 7
     * for a count-backwards schedule. group is the day offset used when loading.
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
     * Mode 0 gives text only on the day itself (daysUntil 0) and "" otherwise. Mode 1 always gives
     * the age text. Mode 2 gives the age text on the day and a dated line before it.
     */
    public static String buildEventText(RecordInfo recordInfo, Context context, int i) {
        // Status "L" is passed on to the age calculation as a flag.
        boolean equalsIgnoreCase = recordInfo.getStatus().equalsIgnoreCase("L");
        int year = recordInfo.getPriority();
        int month = recordInfo.getRetries();
        int day = recordInfo.getRank();
        BirthdayDayCounter birthdayDayCounter = new BirthdayDayCounter(context, Calendar.getInstance(), recordInfo);
        int daysUntil = birthdayDayCounter.getDaysUntil();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String label = recordInfo.getLabel();
        if (i == 0) {
            if (daysUntil == 0) {
                // An age above 0, equal to 0 or below 0 each picks a different string resource;
                // only the first also takes the age.
                int calculateAgeNow = AgeCalculator.calculateAgeNow(context, year, month, day, equalsIgnoreCase);
                if (calculateAgeNow > 0) {
                    spannableStringBuilder.append((CharSequence) String.format(context.getString(R.string.year), label, Integer.valueOf(calculateAgeNow)));
                } else if (calculateAgeNow == 0) {
                    spannableStringBuilder.append((CharSequence) String.format(context.getString(R.string.tian), label));
                } else {
                    spannableStringBuilder.append((CharSequence) String.format(context.getString(R.string.northwest), label));
                }
            }
        }
        if (i == 1) {
            int calculateAgeNow2 = AgeCalculator.calculateAgeNow(context, year, month, day, equalsIgnoreCase);
            if (calculateAgeNow2 > 0) {
                spannableStringBuilder.append((CharSequence) String.format(context.getString(R.string.year), label, Integer.valueOf(calculateAgeNow2)));
            } else if (calculateAgeNow2 == 0) {
                spannableStringBuilder.append((CharSequence) String.format(context.getString(R.string.tian), label));
            } else {
                spannableStringBuilder.append((CharSequence) String.format(context.getString(R.string.northwest), label));
            }
        }
        if (i == 2) {
            if (daysUntil == 0) {
                int calculateAgeNow3 = AgeCalculator.calculateAgeNow(context, year, month, day, equalsIgnoreCase);
                // Weight-1 records get the anniversary phrasing, e.g. label "X" with age 3 gives
                // "今天 X3周年纪念日".
                if (recordInfo.getWeight() == 1) {
                    spannableStringBuilder.append((CharSequence) "今天 ");
                    if (calculateAgeNow3 > 0) {
                        spannableStringBuilder.append((CharSequence) (label + calculateAgeNow3 + "周年纪念日"));
                    } else {
                        spannableStringBuilder.append((CharSequence) (label + "纪念日"));
                    }
                } else if (calculateAgeNow3 > 0) {
                    spannableStringBuilder.append((CharSequence) String.format(context.getString(R.string.year), label, Integer.valueOf(calculateAgeNow3)));
                } else if (calculateAgeNow3 == 0) {
                    spannableStringBuilder.append((CharSequence) String.format(context.getString(R.string.tian), label));
                } else {
                    spannableStringBuilder.append((CharSequence) String.format(context.getString(R.string.northwest), label));
                }
            } else {
                // Adds 1 to the stored month, e.g. month 4 and day 9 give "5月9日".
                spannableStringBuilder.append((CharSequence) ((month + 1) + "月" + day + "日"));
                spannableStringBuilder.append((CharSequence) label);
                if (recordInfo.getWeight() == 1) {
                    spannableStringBuilder.append((CharSequence) context.getString(R.string.city_picker_location));
                } else {
                    spannableStringBuilder.append((CharSequence) context.getString(R.string.confirm_leave_msg));
                }
            }
        }
        return spannableStringBuilder.toString();
    }

    /**
     * Mode 2 covers seven days, today to today + 6, with group equal to the day offset. Mode 1
     * covers only tomorrow, as group 1. Any other mode covers today, as group 0. A blank str
     * returns an empty list.
     */
    public static List<AgendaItem> loadAgendaItems(final Context context, String str, final int i) {
        int group;
        ArrayList arrayList = new ArrayList();
        arrayList.clear();
        if (StringUtils.isBlank(str)) {
            return arrayList;
        }
        int i2 = i == 2 ? 7 : 1;
        str.split(",");
        final Calendar calendar = Calendar.getInstance();
        final Calendar calendar2 = Calendar.getInstance();
        if (i == 1) {
            group = 1;
        } else {
            group = 0;
        }
        ScheduleDao scheduleDao = new ScheduleDao(context);
        for (int i3 = 0; i3 < i2; i3++) {
            if (i == 2) {
                group = i3;
            }
            // The calendar advances one day per non-zero group, so in mode 2 iteration 3 lands on
            // today + 3.
            if (group != 0) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            List<RecordInfo> birthdaysByDate = BirthdayManager.getInstance(context).getBirthdaysByDate(calendar);
            if (birthdaysByDate != null && birthdaysByDate.size() > 0) {
                int size = birthdaysByDate.size();
                for (int i4 = 0; i4 < size; i4++) {
                    RecordInfo recordInfo = birthdaysByDate.get(i4);
                    AgendaItem agendaItem = new AgendaItem();
                    // Birthday items take the loop calendar's time, i.e. the current time of day
                    // on that date. They are marked all-day with reminder -1.
                    agendaItem.startDate = calendar.getTime();
                    if (recordInfo.getWeight() != 1) {
                        agendaItem.type = 1;
                    } else {
                        agendaItem.type = 6;
                    }
                    agendaItem.title = buildEventText(recordInfo, context, i);
                    agendaItem.reminderId = -1L;
                    agendaItem.allDay = true;
                    agendaItem.sourceId = recordInfo.getSerial();
                    agendaItem.group = group;
                    agendaItem.done = false;
                    agendaItem.selected = false;
                    agendaItem.secondaryDate = null;
                    arrayList.add(agendaItem);
                }
            }
            List<Schedule> eventsForDay = scheduleDao.getEventsForDay(calendar.getTime(), false);
            if (eventsForDay != null && eventsForDay.size() > 0) {
                for (int i5 = 0; i5 < eventsForDay.size(); i5++) {
                    Schedule schedule = eventsForDay.get(i5);
                    AgendaItem agendaItem2 = new AgendaItem();
                    if (schedule.isCountBackwards()) {
                        agendaItem2.type = 7;
                    } else {
                        agendaItem2.type = 3;
                    }
                    agendaItem2.startDate = schedule.getStartTime();
                    schedule.getDisplayTime();
                    agendaItem2.title = schedule.getTitle();
                    agendaItem2.allDay = schedule.isAllDayEvent();
                    agendaItem2.sourceId = schedule.getId();
                    // colorIndex holds the schedule's from-type.
                    agendaItem2.colorIndex = schedule.getFromType();
                    agendaItem2.group = group;
                    agendaItem2.timeOffset = schedule.getId();
                    agendaItem2.done = schedule.isCheckCompleted();
                    agendaItem2.selected = false;
                    agendaItem2.secondaryDate = null;
                    arrayList.add(agendaItem2);
                }
            }
        }
        if (arrayList.size() > 0) {
            // Within one group, type 2 sorts last and items using secondaryDate come after plain
            // ones. All-day items come before timed ones, and timed items sort by start time
            // ascending. Two secondary-date items sort by days from now, and ties return -1.
            Collections.sort(arrayList, new Comparator<AgendaItem>() {
                @Override // java.util.Comparator
                public int compare(AgendaItem agendaItem3, AgendaItem agendaItem4) {
                    // Items from different groups compare equal; the list was built group by
                    // group.
                    if (agendaItem3.group != agendaItem4.group) {
                        return 0;
                    }
                    if (agendaItem3.type == 2 && agendaItem4.type == 2) {
                        return 0;
                    }
                    if (agendaItem3.type == 2) {
                        return 1;
                    }
                    if (agendaItem4.type == 2) {
                        return -1;
                    }
                    if (!agendaItem3.usesSecondaryDate || !agendaItem4.usesSecondaryDate) {
                        if (agendaItem3.usesSecondaryDate && agendaItem3.type != 2) {
                            return 1;
                        }
                        if (agendaItem4.usesSecondaryDate && agendaItem4.type != 2) {
                            return -1;
                        }
                        if (!agendaItem3.allDay || !agendaItem4.allDay) {
                            if (agendaItem3.allDay) {
                                return -1;
                            }
                            if (agendaItem4.allDay) {
                                return 1;
                            }
                            if (agendaItem3.startDate.getTime() > agendaItem4.startDate.getTime()) {
                                return 1;
                            }
                            if (agendaItem3.startDate.getTime() < agendaItem4.startDate.getTime()) {
                                return -1;
                            }
                        }
                        return 0;
                    } else if (DateUtil.daysBetween(calendar2.getTime(), agendaItem3.secondaryDate) > DateUtil.daysBetween(calendar2.getTime(), agendaItem4.secondaryDate)) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            });
        }
        return arrayList;
    }

    /**
     * z selects done items (true) or pending items (false). The counters reset on each call and
     * count every item, whatever z is.
     */
    public List<AgendaItem> filterItems(Context context, String str, int i, boolean z) {
        ArrayList arrayList = new ArrayList();
        List<AgendaItem> loadAgendaItems = loadAgendaItems(context, str, i);
        this.pendingCount = 0;
        this.doneCount = 0;
        for (int i2 = 0; i2 < loadAgendaItems.size(); i2++) {
            AgendaItem agendaItem = loadAgendaItems.get(i2);
            if (agendaItem != null) {
                int i3 = agendaItem.type;
                if (i3 == 2) {
                    if (agendaItem.done && z) {
                        arrayList.add(agendaItem);
                    } else if (!agendaItem.done && !z) {
                        arrayList.add(agendaItem);
                    }
                    if (agendaItem.done) {
                        this.doneCount++;
                    } else {
                        this.pendingCount++;
                    }
                } else if (i3 == 1) {
                    if (!z) {
                        arrayList.add(agendaItem);
                    }
                    this.pendingCount++;
                } else {
                    if (agendaItem.done && z) {
                        arrayList.add(agendaItem);
                    } else if (!agendaItem.done && !z) {
                        arrayList.add(agendaItem);
                    }
                    if (!agendaItem.done) {
                        this.pendingCount++;
                    } else {
                        this.doneCount++;
                    }
                }
            }
        }
        return arrayList;
    }
}
