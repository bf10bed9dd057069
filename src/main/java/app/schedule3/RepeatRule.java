/*
 * Holds one recurrence rule: start instant, duration, timezone, repeat type, end condition,
 * string-encoded month, day and week selectors, and a list of exception holders. Instants are
 * stored as epoch-millisecond longs for Gson serialization, while the accessors convert to and
 * from Date. The stop-time accessors map 0 to and from null; the start and last-update setters
 * only map null to 0. Fields are public, so callers can bypass these conversions.
 */
package app.schedule3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RepeatRule implements Cloneable, Serializable {

    /**
     * Fixed so Java serialization does not derive an id from the class shape; changing it makes
     * previously serialized instances unreadable.
     */
    public static final long serialVersionUID = -672906699040197062L;

    /**
     * Gson reads either startTime or start, and always writes startTime.
     */
    @SerializedName(alternate = {"start"}, value = "startTime")
    public long startTime; //UTC毫秒数

    @SerializedName("duration")
    public int duration;

    /**
     * Gson accepts tz as an alternate name when reading.
     */
    @SerializedName(alternate = {"tz"}, value = "timezone")
    public String timezone;

    /**
     * Not annotated, so Gson uses the field name.
     */
    public long lastUpdateTime; //UTC毫秒数，最后更新的UTC毫秒数


    @SerializedName("repeatType")
    public int repeatType; //重复类型

    @SerializedName("repeatFinished")
    public boolean repeatFinished; //表示重复是否已结束


    @SerializedName("repeatStopTime")
    public long repeatStopTime; //UTC毫秒数，重复截止日期

    @SerializedName("repeatCount")
    public int repeatCount; //重复次数

    @SerializedName("repeatFrequency")
    public int repeatFrequency; //重复频率



    @SerializedName("repeatMonth")
    public String repeatMonth; //每年哪几个月

    @SerializedName("repeatMonthDay")
    public String repeatMonthDay; //每月哪几天

    @SerializedName("repeatDay")
    public String repeatDay; //每周那几天

    @SerializedName("repeatWeekNumber")
    public String repeatWeekNumber; //每年某月某些周

    @SerializedName("repeatYearDay")
    public String repeatYearDay; //每年某些天

    /**
     * May be null, which getExceptionDates treats as an empty list.
     */
    public List<DueDateHolder> exceptions;


    public int getDuration() {
        return duration;
    }

    /**
     * Builds a new list with one date per holder, in list order; changing it does not change
     * exceptions.
     */
    public List<Date> getExceptionDates() {
        List<Date> dates = new ArrayList<Date>();
        if (exceptions != null){
            for(DueDateHolder holder : exceptions){
                dates.add(holder.getDueDate());
            }
        }
        return dates;
    }


    public int getRepeatCount() {
        return repeatCount;
    }

    /**
     * Object.clone is shallow, so the clone shares the same exceptions list; the catch cannot
     * trigger here because the class implements Cloneable.
     */
    @Override
    public Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public String getRepeatDay() {
        return repeatDay;
    }

    public int getRepeatFrequency() {
        return repeatFrequency;
    }

    public String getRepeatMonth() {
        return repeatMonth;
    }

    public String getRepeatMonthDay() {
        return repeatMonthDay;
    }

    public Date getRepeatStopTime() {
        // 0 means no stop time; each call returns a new Date, so callers cannot alter the stored
        // value through it.
        if(repeatStopTime==0)return null;
        return new Date(repeatStopTime);
    }

    public int getRepeatType() {
        return repeatType;
    }

    public String getRepeatWeekNumber() {
        return repeatWeekNumber;
    }

    public String getRepeatYearDay() {
        return repeatYearDay;
    }

    /**
     * No null mapping here: an unset start returns the epoch, Date(0).
     */
    public Date getStartTime() {
        return new Date(startTime);
    }


    public String getTimezone() {
        // The default is stored, not just returned, so later reads and serialization see it.
        if (timezone == null){
            timezone = "Asia/Shanghai";
        }
        return timezone;
    }

    public void setRepeatWeekNumber(String repeatWeekNumber) {
        this.repeatWeekNumber = repeatWeekNumber;
    }

    /**
     * An unset value returns Date(0), not null.
     */
    public Date getLastUpdateTime(){
        return new Date(lastUpdateTime);
    }


    public boolean isRepeatFinished() {
        return repeatFinished;
    }



    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setRepeatDay(String repeatDay) {
        this.repeatDay = repeatDay;
    }

    public void setRepeatFinished(boolean repeatFinished) {
        this.repeatFinished = repeatFinished;
    }

    public void setRepeatFrequency(int repeatFrequency) {
        this.repeatFrequency = repeatFrequency;
    }

    public void setRepeatMonth(String repeatMonth) {
        this.repeatMonth = repeatMonth;
    }

    public void setRepeatMonthDay(String repeatMonthDay) {
        this.repeatMonthDay = repeatMonthDay;
    }

    /**
     * Reverses getRepeatStopTime: null is stored as 0. A Date exactly at the epoch also stores 0
     * and reads back as null.
     */
    public void setRepeatStopTime(Date repeatStopTime) {
        if (repeatStopTime != null){
            this.repeatStopTime = repeatStopTime.getTime();
        }else{
            this.repeatStopTime = 0;
        }
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    public void setRepeatYearDay(String repeatYearDay) {
        this.repeatYearDay = repeatYearDay;
    }

    /**
     * null is stored as 0, so getStartTime afterwards returns the epoch rather than null.
     */
    public void setStartTime(Date startTime) {
        if (startTime != null){
            this.startTime = startTime.getTime();
        }else{
            this.startTime = 0;
        }
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    /**
     * Same null-to-0 rule as setStartTime; getLastUpdateTime then returns Date(0).
     */
    public void setLastUpdateTime(Date lastUpdateTime) {
        if (lastUpdateTime != null){
            this.lastUpdateTime = lastUpdateTime.getTime();
        }else{
            this.lastUpdateTime = 0;
        }
    }
}
