/*
 * Hosts a WeekView set up as a one-day, three-day or seven-day timeline and fills it month by
 * month with schedules, birthdays and memorials. The view is inflated once and kept in rootView.
 * initUI then registers this fragment as the click, month, long-press and empty-space listener,
 * and initData sizes the grid for viewMode. Each month load goes through onMonthChange, which
 * first notifies the range listener and then builds WeekViewEvent objects typed "schedule",
 * "birthday" or "menorial", adding advance-reminder entries on today's date. Taps are routed by
 * that type to the schedule screen or to a detail activity.
 */
package app.calendar.week;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.telsatec.compass.R;
import com.telsatec.compass.birthday.activity.BirthdayDetailActivity;
import com.telsatec.compass.birthday.activity.MemoDetailActivity;
import com.telsatec.compass.calendar.weekview.WeekView;
import com.telsatec.compass.scheduledata.entities.Schedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import almanac.LunarConverter;
import app.birthday.BirthdayAlarmDao;
import app.birthday.BirthdayDao;
import app.birthday3.BirthdayDayCounter;
import app.birthday3.BirthdayManager;
import app.reminder.ScheduleNavigator;
import app.schedule3.ScheduleUtils;
import app.ui.BaseFragment;
import app.util.DateUtil;
import model.RecordInfo;
import model.RecordItem;
import settings.CalendarPreferences;

/**
 * Day, three-day or week view showing schedules, birthdays and memorials.
 */
public class WeekViewFragment extends BaseFragment implements WeekView.EventClickListener, MonthEventLoader.MonthEventListener, WeekView.EventLongPressListener, WeekView.EmptyViewLongPressListener {
    /**
     * Kept across onCreateView calls so the inflated layout and its wiring are built only once per
     * fragment instance.
     */
    public View rootView;

    // 1: 日视图, 2: 三日视图, 其它: 周视图
    public int viewMode = 1;

    /**
     * Receives the visible date range on scroll, and the year and 1-based month of each month
     * load; every use checks it for null, so it may stay unset.
     */
    public CalendarRangeListener listener;

    /** Android recreates the fragment through this one; the month calendar then puts its own in place. */
    public WeekViewFragment() {
    }

    /**
     * Takes viewMode (1, 2, or anything else for a week) and the range listener before the view
     * exists, since initData reads viewMode when the view is first created.
     */
    @SuppressLint("ValidFragment")
    public WeekViewFragment(int viewMode, CalendarRangeListener listener) {
        this.listener = listener;
        this.viewMode = viewMode;
    }

    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {
        // The type string set in onMonthChange picks the target; schedule events carry the
        // schedule uuid in their note, which is passed along with the id and with the start time
        // as both range ends.
        if ("schedule".equals(event.getType())) {
            ScheduleNavigator.openByIdOrCode(getContext(), event.getEventId(), event.getNote(),
                event.getStartTime().getTimeInMillis(), event.getStartTime().getTimeInMillis());
        } else {
            // Any type other than schedule or birthday, including "menorial", opens the memo
            // detail screen with the record serial under the "id" extra.
            Intent intent = new Intent();
            if ("birthday".equals(event.getType())) {
                intent.setClass(getContext(), BirthdayDetailActivity.class);
            } else {
                intent.setClass(getContext(), MemoDetailActivity.class);
            }
            
            intent.putExtra("id", event.getEventId());
            intent.putExtra("isFromBirthdayList", true);
            getActivity().startActivity(intent);
            // The fade transition is applied right after startActivity, which is the order
            // overridePendingTransition requires.
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    public void onEventLongPress(WeekViewEvent event, RectF eventRect) {
    }

    @Override
    public void onEmptyViewLongPress(Calendar time) {
    }

    /**
     * Null until onCreateView runs initUI; the public navigation methods check for that.
     */
    public WeekView weekView;

    public CalendarPreferences settings;

    /**
     * Created on the first birthday or memorial load and reused afterwards.
     */
    public BirthdayDao lunarProvider;

    // -----------------------------------------------------------------------------

    public void backToday() {
        // Calls made before the view is created are dropped rather than queued.
        if (weekView != null) {
            weekView.goToToday();
        }
    }

    public void goToDate(Calendar date) {
        if (weekView != null) {
            weekView.goToDate(date);
        }
    }

    public final void setupTimeFormatter(boolean mUse24Hour) {
        // Each hour is labelled as the plain number plus ":00", so 9 shows "9:00" and 15 shows
        // "15:00".
        weekView.setDateTimeInterpreter(new HourLabelFormatter() {
            @Override
            public String formatHour(int hour) {
                return hour + ":00";
            }
        });
    }
    
    public void refreshAndGoTo(Calendar calendar) {
        if (this.weekView != null) {
            this.weekView.notifyDatasetChanged();
            this.weekView.goToDate(calendar);
        }
    }
    
    /**
     * Requires weekView, so it must run after initUI. Sizes are converted from dp or sp to pixels
     * for the current display and truncated to int; at a density of 2.0, a 5 dp gap becomes 10 px
     * and a 2 dp gap becomes 4 px.
     */
    public final void initData() {
        if (this.viewMode == 1) {
            this.weekView.setNumberOfVisibleDays(1);
            this.weekView.setColumnGap((int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                5, this.getResources().getDisplayMetrics())));

            this.weekView.setTextSize((int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                15, this.getResources().getDisplayMetrics())));

            this.weekView.setEventTextSize((int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                12, this.getResources().getDisplayMetrics())));
        } else if (this.viewMode == 2) {
            this.weekView.setNumberOfVisibleDays(3);
            this.weekView.setColumnGap((int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                5, this.getResources().getDisplayMetrics())));

            this.weekView.setTextSize((int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                15, this.getResources().getDisplayMetrics())));

            this.weekView.setEventTextSize((int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                12, this.getResources().getDisplayMetrics())));
        } else {
            // Any mode other than 1 or 2 shows seven days, with a narrower 2 dp gap and 10 sp
            // event text.
            this.weekView.setNumberOfVisibleDays(7);
            this.weekView.setColumnGap((int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                2, this.getResources().getDisplayMetrics())));

            this.weekView.setTextSize((int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                15, this.getResources().getDisplayMetrics())));

            this.weekView.setEventTextSize((int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                10, this.getResources().getDisplayMetrics())));
        }
    }

    public final void initUI() {
        // Created before this fragment is registered as the month listener, since onMonthChange
        // reads settings on every load.
        this.settings = new CalendarPreferences(getContext());
        
        // Must follow inflation in onCreateView, since it searches the layout held in rootView.
        this.weekView = (WeekView)rootView.findViewById(R.id.calendar_week_view);
    
        this.weekView.setOnEventClickListener(this);
        this.weekView.setMonthChangeListener(this);
        this.weekView.setEventLongPressListener(this);
        this.weekView.setEmptyViewLongPressListener(this);

        this.weekView.setScrollListener(new WeekView.ScrollListener() {
            @Override
            public void onVisibleDaysChanged(Calendar startDate, Calendar endDate) {
                // The range listener is read on each scroll, so one assigned after initUI still
                // receives the updates.
                CalendarRangeListener rangeListener = WeekViewFragment.this.listener;
                if (rangeListener != null) {
                    rangeListener.onVisibleRangeChanged(startDate, endDate);
                }
            }
        });
        
        // Set up a date time interpreter to interpret how the time will be formatted in
        // the week view.
        setupTimeFormatter(false);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        
        // A retained rootView may still sit in its previous container; Android allows a view only
        // one parent, so it is detached before being returned again.
        if (rootView != null) {
            ViewGroup parentView = (ViewGroup)rootView.getParent();
            if (parentView != null) {
                parentView.removeView(rootView);
            }
        }
        else {
            // First creation: inflate without attaching, bind views, then run initUI before
            // initData, because initData uses the weekView that initUI looks up.
            rootView = inflater.inflate(R.layout.fragment_calendar_view, container, false);
            ButterKnife.bind(this, rootView);
            
            initUI();
            
            initData();
        }
        
        return rootView;
    }

    @Override
    public List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth) {
        // Always returns a list, which is empty when nothing is enabled or found; newMonth is
        // 1-based, as MonthEventLoader produces it.
        List<WeekViewEvent> list = new ArrayList<WeekViewEvent>();
        if (listener != null) {
            listener.onMonthChange(newYear, newMonth);
        }
        
        // The range covers the whole month in local time, from the first day at 00:00:00.000 to
        // the last day at 23:59:59.000; for February 2024 the add steps go from 1 February to 1
        // March and back to 29 February.
        Calendar startOfMonth = Calendar.getInstance();
        startOfMonth.set(Calendar.YEAR, newYear);
        startOfMonth.set(Calendar.MONTH, newMonth - 1);
        startOfMonth.set(Calendar.DAY_OF_MONTH, 1);
        startOfMonth.set(Calendar.HOUR_OF_DAY, 0);
        startOfMonth.set(Calendar.MINUTE, 0);
        startOfMonth.set(Calendar.SECOND, 0);
        startOfMonth.set(Calendar.MILLISECOND, 0);
        // These get calls make the lenient Calendar compute its fields from the sets now, before
        // the copy is taken and shifted.
        startOfMonth.get(Calendar.YEAR);
        startOfMonth.get(Calendar.MONTH);

        Calendar endOfMonth = (Calendar)startOfMonth.clone();
        endOfMonth.add(Calendar.MONTH, 1);
        endOfMonth.add(Calendar.DAY_OF_MONTH, -1);
        endOfMonth.set(Calendar.HOUR_OF_DAY, 23);
        endOfMonth.set(Calendar.MINUTE, 59);
        endOfMonth.set(Calendar.SECOND, 59);
        endOfMonth.set(Calendar.MILLISECOND, 0);
        endOfMonth.get(Calendar.YEAR);
        endOfMonth.get(Calendar.MONTH);

        // 日程
        if (settings.isShowSchedule()) {
            // Fetched only when schedules are enabled; a null or empty result adds nothing.
            List<Schedule> schedules = ScheduleUtils.getSchedulesBetween(getContext(), startOfMonth, endOfMonth);
            if (schedules != null && schedules.size() > 0) {
                for (int i = 0; i < schedules.size(); i++) {
                    Schedule schedule = schedules.get(i);
                    Calendar startTime = Calendar.getInstance();
                    startTime.setTime(schedule.getStartTime());
                    
                    Calendar endTime = Calendar.getInstance();
                    // The end starts at the start instant and is then extended by one of three
                    // rules below.
                    endTime.setTimeInMillis(schedule.getStartTime().getTime());
                    
                    Calendar calendar2 = Calendar.getInstance();
                    calendar2.setTimeInMillis(schedule.getStartTime().getTime());
                    // An all-day schedule keeps its start day and ends at 23:59, keeping the
                    // seconds of the start.
                    if (schedule.isAllDayEvent()) {
                        // 对于全天事件, 把结束时间设置为当天的23:59
                        endTime.set(Calendar.HOUR_OF_DAY, 23);
                        endTime.set(Calendar.MINUTE, 59);
                    } else {
                        // 对于非全天事件, 没有设置持续时间的, 默认一小时
                        if (schedule.getDuration() == 0) {
                            endTime.add(Calendar.HOUR_OF_DAY, 1);
                        } else {
                            // 有持续时间, 超过一天时, 结束时间算作当天的23:59
                            calendar2.add(Calendar.SECOND, schedule.getDuration());
                            // Duration is in seconds. 7200 seconds from 10:00 ends at 12:00. 90000
                            // seconds is 90,000,000 ms, more than the 86,400,000 ms of a day, so
                            // the end is clipped to 23:59 on the start day. Exactly 86400 seconds
                            // is not over the limit and ends at the same time on the next day.
                            long duration2 = calendar2.getTimeInMillis() - startTime.getTimeInMillis();
                            if (duration2 > 1000 * 60 * 60 * 24) {
                                endTime.set(Calendar.HOUR_OF_DAY, 23);
                                endTime.set(Calendar.MINUTE, 59);
                            } else {
                                // 如果在当天, 就按照实际时间
                                endTime.setTime(calendar2.getTime());
                            }
                        }
                    }
                    
                    // All-day schedules get allDay true and no location; the others use the
                    // shorter constructor, which also leaves location null and allDay false.
                    WeekViewEvent scheduleWeekViewEvent = null;
                    if (schedule.isAllDayEvent()) {
                        scheduleWeekViewEvent = new WeekViewEvent(schedule.getId(), schedule.getTitle(), null, startTime, endTime, true);
                    } else {
                        scheduleWeekViewEvent = new WeekViewEvent(schedule.getId(), schedule.getTitle(), startTime, endTime);
                    }
                    
                    // The uuid stored as the note is what onEventClick hands to the schedule
                    // navigator, together with the id.
                    scheduleWeekViewEvent.setNote(schedule.getUuid());
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse, which ends the whole month load.
                    scheduleWeekViewEvent.setColor(Color.parseColor(schedule.getExtension().getColor()));
                    
                    scheduleWeekViewEvent.setType("schedule");
                    
                    list.add(scheduleWeekViewEvent);
                }
            }
        }
        
        boolean showBirthday = settings.isShowBirthday();
        boolean showMemorial = settings.isShowMemorial();
        // Both record kinds come from the same query; weight 0 records are handled as birthdays
        // and weight 1 as memorials, and other weights are skipped.
        if (showBirthday || showMemorial) {
            
            if (lunarProvider == null) {
                lunarProvider = new BirthdayDao(getContext());
            }
            List<RecordInfo> records = lunarProvider.findBetween(startOfMonth, endOfMonth);
            
            if (records != null) {
                for (int i = 0; i < records.size(); i++) {
                    RecordInfo record = records.get(i);
                    // Since && binds tighter than ||, a record passes when it is a birthday with
                    // birthdays shown or a memorial with memorials shown.
                    if (showBirthday && record.getWeight() == 0 || showMemorial && record.getWeight() == 1) {
                        
                        Calendar calendar = Calendar.getInstance();
                        // Solar records take year, month and day from the created date; every
                        // record, lunar ones included, takes its hour and minute from it.
                        calendar.setTime(record.getCreatedDate());
                        int y = calendar.get(Calendar.YEAR);
                        int m = calendar.get(Calendar.MONTH) + 1;
                        int d = calendar.get(Calendar.DAY_OF_MONTH);
                        int hour = calendar.get(Calendar.HOUR_OF_DAY);
                        int min = calendar.get(Calendar.MINUTE);
                        
                        // For lunar records the date comes from priority (year), retries + 1
                        // (month, 1-based) and rank (day). A year of 0 falls back to the created
                        // year. An earlier lunar year is replaced by the one whose solar date falls
                        // in the viewed year.
                        if (record.getStatus().equalsIgnoreCase("L")) {
                            // 农历时需要把农历转为阳历
                            int y2 = record.getPriority();
                            int m2 = record.getRetries() + 1;
                            int d2 = record.getRank();
                            if (y2 == 0) {
                                y2 = y;
                            }
                            // For example, if the lunar date in lunar year newYear converts to a
                            // solar date in newYear + 1, probe[0] is larger and lunar year newYear
                            // - 1 is converted instead; a lunar year at or after newYear is kept.
                            if (y2 < newYear) {
                                int[] probe = LunarConverter.lunarToSolar(newYear, m2, d2);
                                y2 = probe[0] > newYear ? newYear - 1 : newYear;
                            }
                            // The result is read as year, 1-based month and day, matching how m is
                            // used for solar records.
                            int[] solarDay = LunarConverter.lunarToSolar(y2, m2, d2);
                            y = solarDay[0];
                            m = solarDay[1];
                            d = solarDay[2];
                        }
                        
                        // Moves a past date into the viewed year, so a solar record created on 10
                        // May 1990 appears on 10 May of newYear; later years are left alone. In
                        // the default lenient Calendar, 29 February placed in a non-leap year
                        // rolls over to 1 March.
                        if (y < newYear) {
                            y = newYear;
                        }
                        Calendar startTime = Calendar.getInstance();
                        // Only the seconds are zeroed here; the milliseconds keep the value from
                        // getInstance.
                        startTime.set(y, m - 1, d, hour, min, 0);
                        Calendar endTime = Calendar.getInstance();
                        endTime.set(y, m - 1, d, hour, min, 0);
                        
                        final String label;
                        String label2 = record.getLabel();
                        // The birthday or memorial word is appended only when the label lacks it,
                        // so a label that already contains it is not doubled.
                        if (record.getWeight() == 0) {
                            label = label2.contains("生日") ? label2 : record.getLabel() + "生日";
                        }
                        else {
                            label = label2.contains("纪念日") ? label2 : record.getLabel() + "纪念日";
                        }
                        
                        // 除了生日外, 都是全天的
                        boolean isAllDayEvent = true;
                        if (record.getWeight() == 0) {
                            // For birthdays, the record's enabled flag decides whether the event
                            // is all-day. A 23:30 birthday would end past midnight after adding an
                            // hour, so hours above 22 end at 23:59 instead, while 22:30 ends at
                            // 23:30.
                            isAllDayEvent = record.isEnabled();
                            if (hour > 22) {
                                endTime.set(Calendar.HOUR_OF_DAY, 23);
                                endTime.set(Calendar.MINUTE, 59);
                            } else {
                                endTime.add(Calendar.HOUR_OF_DAY, 1);
                            }
                        } else {
                            endTime.set(Calendar.HOUR_OF_DAY, 23);
                            endTime.set(Calendar.MINUTE, 59);
                        }
                        
                        // The record serial becomes the event id, and WeekViewEvent.equals
                        // compares only ids, so this event and a reminder copy of the same record
                        // built below are equal.
                        WeekViewEvent calendarEvent = new WeekViewEvent(record.getSerial(), label, null, startTime, endTime, isAllDayEvent);
                        
                        calendarEvent.setNote(record.getTitle());
                        
                        if (record.getWeight() == 0) {
                            calendarEvent.setType("birthday");
                            calendarEvent.setColor(getContext().getResources().getColor(R.color.birthday_line));
                        }
                        else {
                            calendarEvent.setType("menorial");
                            calendarEvent.setColor(getContext().getResources().getColor(R.color.memorize_line));
                        }
                        
                        list.add(calendarEvent);
                    }
                }
            }
            
            // 今天在本月内时, 把未来7天内需要提前提醒的生日、纪念日显示在今天
            Calendar today = Calendar.getInstance();
            if (DateUtil.daysBetween(today, startOfMonth) <= 0
                    && DateUtil.daysBetween(today, endOfMonth) >= 0) {
                final int todayYear = today.get(Calendar.YEAR);
                final int todayMonth = today.get(Calendar.MONTH) + 1;
                final int todayDay = today.get(Calendar.DAY_OF_MONTH);
                
                BirthdayAlarmDao alarmDao = BirthdayAlarmDao.getInstance(getContext());
                
                // The query window runs from one to seven days after the current moment, and both
                // ends keep the current clock time.
                Calendar startDate = Calendar.getInstance();
                startDate.add(Calendar.DAY_OF_MONTH, 1);
                
                Calendar endDate = Calendar.getInstance();
                endDate.add(Calendar.DAY_OF_MONTH, 7);
                
                List<RecordInfo> records2 = BirthdayManager.getInstance(getContext()).getBirthdaysBetween(startDate, endDate);
                
                if (records2 != null) {
                    for (int i = 0; i < records2.size(); i++) {
                        RecordInfo record = records2.get(i);
                        if (showBirthday && record.getWeight() == 0 || showMemorial && record.getWeight() == 1) {
                            List<RecordItem> reminders = alarmDao.findByBirthdayId(record.getSerial());
                            for (int m = 0; m < reminders.size(); m++) {
                                RecordItem reminder = reminders.get(m);
                                
                                // The reminder order is read as minutes and cut to whole days:
                                // 4320 gives 3, while 1439 gives 0.
                                int advanceDays = (int) (reminder.getOrder() / 60 / 24);
                                // Computed per reminder for today and this record, then compared
                                // with the advance: a 3-day reminder for a birthday 2 days away
                                // passes, since 3 >= 2.
                                int daysBetweenTodayAndNextBirthday = new BirthdayDayCounter(getContext(), today, record).getDaysUntil();
                                
                                Calendar nextBirthday = Calendar.getInstance();
                                nextBirthday.set(Calendar.getInstance().get(Calendar.YEAR), record.getRetries(), record.getRank());
                                
                                // 提前提醒天数 >= 距离生日或纪念日的天数时, 在今天显示
                                if (advanceDays >= daysBetweenTodayAndNextBirthday) {
                                    Calendar startCalendar2 = Calendar.getInstance();
                                    // The early entry spans today from 00:00 to 23:59 and is
                                    // always all-day, whatever the record's own flag.
                                    startCalendar2.set(todayYear, todayMonth - 1, todayDay, 0, 0, 0);
                                    Calendar endCalendar2 = Calendar.getInstance();
                                    endCalendar2.set(todayYear, todayMonth - 1, todayDay, 23, 59, 0);
                    
                                    final String label;
                                    String label2 = record.getLabel();
                                    if (record.getWeight() == 0) {
                                        label = label2.contains("生日") ? label2 : record.getLabel() + "生日";
                                    }
                                    else {
                                        label = label2.contains("纪念日") ? label2 : record.getLabel() + "纪念日";
                                    }
                                    
                                    WeekViewEvent calendarEvent = new WeekViewEvent(record.getSerial(), label, null, startCalendar2, endCalendar2, true);
                                    
                                    calendarEvent.setNote(record.getTitle());
                                    
                                    if (record.getWeight() == 0) {
                                        calendarEvent.setType("birthday");
                                        calendarEvent.setColor(getContext().getResources().getColor(R.color.birthday_line));
                                    }
                                    else {
                                        calendarEvent.setType("menorial");
                                        calendarEvent.setColor(getContext().getResources().getColor(R.color.memorize_line));
                                    }
                                    
                                    list.add(calendarEvent);
                                    
                                    // 一个生日只加载一次, 即使有多项提前提醒
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        
        // Schedules come first, then the month's birthdays and memorials, then any early reminders
        // for today.
        return list;
    }
}
