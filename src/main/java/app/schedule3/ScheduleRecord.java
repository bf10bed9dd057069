/*
 * Holds one record's label, deadline and start, end and alarm dates, along with several long time
 * values, a snooze delay and a priority, as a Serializable value. The getters and setters only
 * read and write the public fields, so the fields can also be changed directly without them.
 */
package app.schedule3;

import java.io.Serializable;
import java.util.Date;

public class ScheduleRecord implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after class changes that leave
	 * the fields compatible.
	 */
	public static final long serialVersionUID = -7060210544600464481L;
	
	public String label;

    public Date deadline;
    public Date startDate;
    public Date endDate;
    public Date alarmDate;
    /**
     * Unset long and int fields default to 0, and unset Date fields to null.
     */
    public long firstTime;
    public long lastTime;
    public long snoozeDelay;
    public long nextTime;

    public int priority;

    
    public long getSnoozeDelay() {
		return snoozeDelay;
	}
    public int getPriority() {
		return priority;
	}
    public Date getStartDate() {
		return startDate;
	}
    public long getFirstTime() {
		return firstTime;
	}
    public Date getEndDate() {
		return endDate;
	}
    public Date getAlarmDate() {
		return alarmDate;
	}
    public long getLastTime() {
		return lastTime;
	}
    public Date getDeadline() {
		return deadline;
	}
    public String getLabel() {
		return label;
	}
    public long getNextTime() {
		return nextTime;
	}
    public void setSnoozeDelay(long snoozeDelay) {
		this.snoozeDelay = snoozeDelay;
	}
    public void setPriority(int priority) {
		this.priority = priority;
	}
    public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
    public void setFirstTime(long firstTime) {
		this.firstTime = firstTime;
	}
    public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
    public void setAlarmDate(Date alarmDate) {
		this.alarmDate = alarmDate;
	}
    public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}
    public void setDeadline(Date deadline) {
		this.deadline = deadline;
	}
    public void setLabel(String label) {
		this.label = label;
	}
    public void setNextTime(long nextTime) {
		this.nextTime = nextTime;
	}

    
}
