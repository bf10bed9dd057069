/*
 * A calendar row for one schedule or, with category 3 and a non-null items list, a container for a
 * whole day's rows as built by getScheduleSection. Fields are public and also reached through
 * plain accessors. The builder fills begin and end millis, location, allDay, guestCount, endText
 * and repeatRule, each from a Schedule field.
 */
package calendar.model;

import com.telsatec.compass.scheduledata.entities.Schedule;

import java.util.List;

public class ScheduleItem extends CalendarItem {
    public int colorIndex;
    /**
     * Set from the schedule's display time.
     */
    public long beginMillis;
    /**
     * Set from the schedule's start time, not from its end.
     */
    public long endMillis;
    public boolean allDay;
    /**
     * The builder fills this with the schedule's uuid.
     */
    public String location;
    /**
     * Number of alarms found for the schedule's id.
     */
    public int guestCount;
    public Schedule schedule;
    public String startText;
    public String endText;
    /**
     * Set only on the day container that getScheduleSection builds.
     */
    public List<CalendarItem> items;
    public String repeatRule;

    public ScheduleItem() {
    }

    public void setConflicting(boolean isConflicting) {
    }

    public void setUpcoming(boolean upcoming) {
    }

    public void setRepeatRule(String repeatRule) {
        this.repeatRule = repeatRule;
    }

    public void setItems(List<CalendarItem> items) {
        this.items = items;
    }

    public void setBeginMillis(long beginMillis) {
        this.beginMillis = beginMillis;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setEndMillis(long endMillis) {
        this.endMillis = endMillis;
    }

    public int getGuestCount() {
        return this.guestCount;
    }

    public String getStartText() {
        return this.startText;
    }

    public String getEndText() {
        return this.endText;
    }

    public String getRepeatRule() {
        return this.repeatRule;
    }

    public List<CalendarItem> getItems() {
        return this.items;
    }

    public int getColorIndex() {
        return this.colorIndex;
    }

    public Schedule getSchedule() {
        return this.schedule;
    }

    public long getBeginMillis() {
        return this.beginMillis;
    }

    public String getLocation() {
        return location;
    }

    public long getEndMillis() {
        return this.endMillis;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public void setGuestCount(int guestCount) {
        this.guestCount = guestCount;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public void setEndText(String s) {
        this.endText = s;
    }
}
