package app.calendar.week;

import java.util.ArrayList;
import java.util.Calendar;

import app.util.DateUtil;
import java.util.List;

/**
 * A representation of a view details
 * 
 */
public class WeekViewEvent
{

    /**
     * Equality and hashing use only this id.
     */
    public long eventId;

    /**
     * Shared by reference, not copied; pieces from splitByDay can hold the same Calendar objects.
     */
    public Calendar startTime;

    public Calendar endTime;

    public String label;

    public String location;
    
    /**
     * onEventClick sends any type other than "schedule" and "birthday" to the memo screen.
     */
    public String type; // schedule, birthday or menorial

    public int color;

    public boolean allDay;

    /**
     * 附加数据
     */
    public String note;

    public WeekViewEvent()
    {
    }
    
    /**
     * Initializes the event for the week view.
     * 
     * @param id The id of the event.
     * @param name Name of the event.
     * @param startTime The time when the event starts.
     * @param endTime The time when the event ends.
     */
    public WeekViewEvent(long id, String name, Calendar startTime, Calendar endTime)
    {
        this(id, name, null, startTime, endTime);
    }

    /**
     * Initializes the event for week view.
     * 
     * @param id The id of the event.
     * @param name Name of the event.
     * @param location The location of the event.
     * @param startTime The time when the event starts.
     * @param endTime The time when the event ends.
     */
    public WeekViewEvent(long id, String name, String location, Calendar startTime, Calendar endTime)
    {
        this(id, name, location, startTime, endTime, false);
    }

    /**
     * Initializes the event for week view.
     * 
     * @param id The id of the event.
     * @param name Name of the event.
     * @param location The location of the event.
     * @param startTime The time when the event starts.
     * @param endTime The time when the event ends.
     * @param allDay Is this event an all day event?
     */
    public WeekViewEvent(long id, String name, String location, Calendar startTime, Calendar endTime, boolean allDay)
    {
        this.eventId = id;
        this.label = name;
        this.location = location;
        this.startTime = startTime;
        this.endTime = endTime;
        this.allDay = allDay;
    }

    public String getLocation()
    {
        return location;
    }

    public String getLabel()
    {
        return label;
    }

    public int getColor()
    {
        return color;
    }

    public Calendar getEndTime()
    {
        return endTime;
    }

    public Calendar getStartTime()
    {
        return startTime;
    }

    public long getEventId()
    {
        return eventId;
    }

    public void setColor(int color)
    {
        this.color = color;
    }

    public String getNote()
    {
        return note;
    }

    public void setNote(String note)
    {
        this.note = note;
    }

    /**
     * Two events are equal when they have the same eventId, whatever their times. All pieces split
     * from one event are equal to each other.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null)
            return false;
        // Compares exact classes, so a subclass instance is never equal to a plain WeekViewEvent.
        if (WeekViewEvent.class != o.getClass())
            return false;
        WeekViewEvent event = (WeekViewEvent)o;
        return (this.eventId == event.eventId);
    }

    @Override
    public int hashCode()
    {
        // Folds the high 32 bits into the low ones, matching Long.hashCode, so it stays consistent
        // with equals.
        return (int)(eventId ^ (eventId >>> 32));
    }

    public boolean isAllDay()
    {
        return allDay;
    }

    public String getType() {
        return type;
    }
    
    public void setType(String type) {
        this.type = type;
    }
    
    /**
     * Returns a list of events split up by day. If these events are already
     * single day events, it will just return a list containing itself.
     * 
     * @return The list of events split up by day
     */
    public List<WeekViewEvent> splitByDay()
    {
        List<WeekViewEvent> splittedEvents = new ArrayList<WeekViewEvent>();

        // The end is treated as exclusive. An event from 10:00 to the next midnight stays one
        // piece because 23:59:59.999 is still on the start day.
        Calendar endTime2 = (Calendar)getEndTime().clone();
        endTime2.add(Calendar.MILLISECOND, -1);
        if (DateUtil.isSameDay(getStartTime(), endTime2))
        {
            splittedEvents.add(this);
            return splittedEvents;
        }
        else
        {
            // 第一天: 开始时间到当天23:59
            Calendar cal = (Calendar)getStartTime().clone();
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            WeekViewEvent fe = new WeekViewEvent(getEventId(), getLabel(), getLocation(), getStartTime(), cal, isAllDay());
            fe.setColor(getColor());
            fe.setType(getType());
            fe.setNote(getNote());
            splittedEvents.add(fe);
            
            // Walks one day at a time until it reaches the end's day, so endTime must be later
            // than startTime or the loop never ends.
            Calendar cal2 = (Calendar)getStartTime().clone();
            cal2.add(Calendar.DAY_OF_MONTH, 1);
            while (!DateUtil.isSameDay(cal2, endTime2))
            {
                Calendar day1 = (Calendar)cal2.clone();
                day1.set(Calendar.HOUR_OF_DAY, 0);
                day1.set(Calendar.MINUTE, 0);

                Calendar day2 = (Calendar)day1.clone();
                day2.set(Calendar.HOUR_OF_DAY, 23);
                day2.set(Calendar.MINUTE, 59);

                // 中间的每天的第一分钟到当天的最后一分钟
                fe = new WeekViewEvent(getEventId(), getLabel(), null, day1, day2, isAllDay());
                fe.setColor(getColor());
                fe.setType(getType());
                fe.setNote(getNote());
                splittedEvents.add(fe);
                
                cal2.add(Calendar.DAY_OF_MONTH, 1);
            }

            // 最后一天: 0:00到结束时间
            Calendar day1 = getEndTime();
            Calendar day2 = (Calendar)endTime2.clone();
            day2.set(Calendar.HOUR_OF_DAY, 0);
            day2.set(Calendar.MINUTE, 0);
            day2.set(Calendar.SECOND, 0);
            day2.set(Calendar.MILLISECOND, 0);
            fe = new WeekViewEvent(getEventId(), getLabel(), getLocation(), day2, day1, isAllDay());
            fe.setColor(getColor());
            fe.setType(getType());
            fe.setNote(getNote());
            splittedEvents.add(fe);

            return splittedEvents;
        }
    }
}
