/*
 * A schedule entry that adds event metadata to the repeat fields inherited from RepeatRule, and
 * keeps category, colour, countdown, calendar id and per-day done/deleted marks in a nested
 * Extension. Per-day marks are stored as day offsets from the start time, computed with
 * DateUtil.daysBetween, so moving the start time changes which dates existing marks refer to.
 * Status is derived from repeat type, completion, start time and countdown. Setting the start
 * time, marking the entry complete, or making it repeating can reset the countdown to 0. The
 * object is parceled as a whole through Java serialization.
 */
package com.telsatec.compass.scheduledata.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.telsatec.compass.scheduledata.Extension;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.schedule3.DueDateHolder;
import app.schedule3.RepeatRule;

import app.util.DateUtil;
import app.util.StringUtils;

import schedule.GsonFactory;

public class Schedule extends RepeatRule
        implements Parcelable {


    @Override
    public void setRepeatWeekNumber(String repeatWeekNumber) {
        this.repeatWeekNumber = repeatWeekNumber;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }


    @Override
    public void setRepeatYearDay(String repeatYearDay) {
        this.repeatYearDay = repeatYearDay;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    /**
     * The status is checked before super.setStartTime, so it is computed from the old start time.
     * An entry that was normal (status 0) has its countdown cleared, while an overdue single entry
     * (status 2 or 3) keeps its countdown.
     */
    @Override
    public void setStartTime(Date startTime) {
        if (getStatus() == 0) {
            setExtensionCountdown(0);
        }
        super.setStartTime(startTime);
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    /**
     * The calendar id lives only in the Extension, so it is written to the extension JSON as
     * "sCID" and not as a field of this class.
     */
    public void setCalendarId(long calendarId) {
        this.getExtension().setCalendarId(calendarId);
    }

    public void setStatusBusy(boolean statusBusy) {
        this.statusBusy = statusBusy;
    }

    public void setCalendarType(String calendarType) {
        this.calendarType = calendarType;
    }

    /**
     * 是否忙碌
     */
    @SerializedName("statusBusy")
    public boolean statusBusy;

    public boolean isStatusBusy() {
        return statusBusy;
    }

    /**
     * 是否完成且不循环，循环类型为0且已完成
     */
    @SerializedName("checkCompleted")
    public boolean checkCompleted;

    /**
     * 计划创建时间
     */
    @SerializedName("created")
    public long created;

    /**
     * 全日事件
     */
    @SerializedName("allDayEvent")
    public boolean allDayEvent;

    /**
     * 计划描述。任务内容介绍，备注。
     */
    @SerializedName("description")
    public String description;


    /**
     * 所有者ID
     */
    @SerializedName(value = "ownerId", alternate = "owner")
    public long ownerId;


    /**
     * 计划标题。
     */
    @SerializedName(value = "title", alternate = "text")
    public String title;

    /**
     * 地点
     */
    @SerializedName("location")
    public String location;

    /**
     * 分享类型
     *
     */
    @SerializedName("accessType")
    public int accessType;

    @SerializedName("fromType")
    public int fromType = 0;

    /**
     * 最后修改时间
     */
    @SerializedName("modified")
    public long modified;

    @SerializedName("calendarType")
    public String calendarType = "S";

    /**
     * 是否关注
     */
    public boolean flagged;

    /**
     * 同步状态
     */
    @SerializedName("syncState")
    public String syncState;

    /**
     * 计划链接地址
     */
    @SerializedName("url")
    public String url;

    @SerializedName("uuid")
    public String uuid;


    @SerializedName("eventId")
    public long eventId;

    @SerializedName("id")
    public long id;

    /**
     * 扩展字段
     */
    @SerializedName("extension")
    public Extension extension = new Extension();

    /**
     * Stored in JSON under "isCountBackwards", not under the field name.
     */
    @SerializedName("isCountBackwards")
    public boolean countBackwards = false;

    /**
     * 展开后的发生时间在当天显示的时刻；未展开时即开始时间
     */
    public Date displayTime;

    /**
     * 数据库中保存的开始时间（移到今天显示的副本保留原值）
     */
    public Date originalStartTime;

    public Date getDisplayTime() {
        // Falls back to the start time while no display time has been set.
        return displayTime != null ? displayTime : getStartTime();
    }

    public void setDisplayTime(Date displayTime) {
        this.displayTime = displayTime;
    }

    public void setOriginalStartTime(Date originalStartTime) {
        this.originalStartTime = originalStartTime;
    }

    /**
     * 状态
     * 0: 正常；2、3: 已过期且未完成的单次任务（倒计时为0时为2，否则为3）
     * @return 状态
     */
    public int getStatus() {
        // Uses the current moment as the reference time, so the result can change between calls
        // without any field changing.
        return computeStatus(getStartTime(), new Date());
    }

    /**
     * 0: 正常；2、3: 已过期且未完成的单次任务（倒计时为0时为2，否则为3）
     * @param startTime 任务开始时间
     * @param currentTime 当前时间，便于传参时间，默认可以传入当前时间
     * @return 状态
     */
    public int computeStatus(Date startTime, Date currentTime) {
        // Only a single entry (repeatType 0) that is not checkCompleted and whose daysBetween is
        // negative counts as non-normal. Example: daysBetween -1 with countdown 0 gives 2, with
        // countdown 5 gives 3. Any repeatType other than 0 gives 0 whatever the dates.
        if (getRepeatType() == 0 && !isCheckCompleted()
                && DateUtil.daysBetween(startTime, currentTime) < 0) {
            if (getExtensionCountdown() == 0) {
                return 2;
            } else {
                return 3;
            }
        } else {
            return 0;
        }
    }

    public long getCreated() {
        return created;
    }

    public String getDescription() {
        return description;
    }

    public long getEventId() {
        return eventId;
    }

    public Extension getExtension() {
        return extension;
    }

    public String getExtensionJson() {
        // Goes through Extension.toJson, so a calendar id of 0 does not appear in the result.
        return getExtension().toJson();
    }

    public int getFromType() {
        return fromType;
    }

    public int getAccessType() {
        return accessType;
    }


    public long getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public long getModified() {
        return modified;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public long getCalendarId() {
        // Reads through the Extension, matching setCalendarId.
        return this.getExtension().getCalendarId();
    }

    @Override
    public int getDuration() {
        return duration;
    }

    public String getExtensionUuid() {
        return getExtension().getUuid();
    }

    @Override
    public List<Date> getExceptionDates() {
        // Builds a new list on each call. If exceptions is null the result is empty, and adding to
        // or removing from the result does not change exceptions.
        List<Date> deleteList = new ArrayList<>();
        if (exceptions != null) {
            for (DueDateHolder datetime : exceptions) {
                deleteList.add(datetime.getDueDate());
            }
        }
        return deleteList;
    }

    public String getSyncState() {
        return syncState;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getRepeatCount() {
        return repeatCount;
    }

    public String getUrl() {
        return url;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public int getRepeatFrequency() {
        return repeatFrequency;
    }

    public boolean isAllDayEvent() {
        return allDayEvent;
    }

    @Override
    public String getRepeatMonth() {
        return repeatMonth;
    }

    public boolean isCheckCompleted() {
        return checkCompleted;
    }

    @Override
    public String getRepeatMonthDay() {
        return repeatMonthDay;
    }

    public boolean isCountBackwards() {
        return countBackwards;
    }

    public boolean hasDeletedDates() {
        // True when at least one day offset is marked deleted. The offsets are counted from the
        // start time, not as absolute dates.
        return getExtension().getDeletedIds().size() > 0;
    }

    @Override
    public int getRepeatType() {
        return repeatType;
    }

    @Override
    public String getRepeatDay() {
        return repeatDay;
    }

    public boolean hasDoneDates() {
        return getExtension().getDoneIds().size() > 0;
    }

    @Override
    public String getRepeatWeekNumber() {
        return repeatWeekNumber;
    }

    public boolean isDoneOn(Date date) {
        // Turns the date into a day offset from the start time and looks that offset up. If
        // daysBetween yields 3, the result is true only when doneIds contains 3.
        int daysBetween = DateUtil.daysBetween(
                getStartTime(), date);
        return getExtension().getDoneIds().contains(daysBetween);
    }

    public String getCalendarType() {
        return calendarType;
    }

    @Override
    public String getRepeatYearDay() {
        return repeatYearDay;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public String getExtensionCategory() {
        return getExtension().getCategory();
    }

    @Override
    public String getTimezone() {
        if (timezone == null) {
            // A missing timezone is filled in and stored on first read, so later reads return the
            // same value without checking again.
            timezone = "Asia/Shanghai";
        }
        return timezone;
    }

    public void setAllDayEvent(boolean allDayEvent) {
        this.allDayEvent = allDayEvent;
    }

    @Override
    public boolean isRepeatFinished() {
        return repeatFinished;
    }

    public int getExtensionCountdown() {
        return getExtension().getCountdown();
    }

    public void setExtensionCategory(String category) {
        getExtension().setCategory(category);
    }

    /**
     * 设置持续时间，负值按0处理
     *
     * @param duration 持续时间
     */
    @Override
    public void setDuration(int duration) {
        // Clamps negative input, so -5 is stored as 0 and 30 as 30.
        this.duration = duration < 0 ? 0 : duration;
    }

    public void setCheckCompleted(boolean checkCompleted) {
        // Clearing the flag leaves the countdown as it is. Only setting it to true clears the
        // countdown.
        this.checkCompleted = checkCompleted;
        // 完成则倒计时清0
        if (checkCompleted) {
            setExtensionCountdown(0);
        }
    }

    @Override
    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setCountBackwards(boolean countBackwards) {
        this.countBackwards = countBackwards;
    }

    @Override
    public void setRepeatDay(String repeatDay) {
        this.repeatDay = repeatDay;
    }

    public void setExtensionCountdown(int countdown) {
        // Writes into the shared Extension instance, which also changes what getExtensionJson and
        // computeStatus see.
        getExtension().setCountdown(countdown);

    }

    @Override
    public void setRepeatFinished(boolean repeatFinished) {
        this.repeatFinished = repeatFinished;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    @Override
    public void setRepeatFrequency(int repeatFrequency) {
        this.repeatFrequency = repeatFrequency;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public void setRepeatMonth(String repeatMonth) {
        this.repeatMonth = repeatMonth;
    }

    public void setExtension(Extension extension) {
        // The extension-delegating methods dereference this object without a null check, so it
        // needs to be non-null.
        this.extension = extension;
    }

    @Override
    public void setRepeatMonthDay(String repeatMonthDay) {
        this.repeatMonthDay = repeatMonthDay;
    }

    public void setExtensionFromJson(String extension) {
        // Blank input keeps the current Extension unchanged.
        if (StringUtils.isBlank(extension)) {
            return;
        }
        // Replaces the whole Extension object, including calendar id, uuid and the done/deleted
        // lists, with what Gson reads from the JSON.
        this.extension = GsonFactory.getGson().fromJson(extension, Extension.class);
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public void setRepeatType(int repeatType) {
        // Only a non-zero repeat type clears the countdown. Setting 0 keeps whatever countdown is
        // present.
        this.repeatType = repeatType;
        // 非单次任务则倒计时清0
        if (repeatType != 0) {
            setExtensionCountdown(0);
        }
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setSyncState(String syncState) {
        this.syncState = syncState;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAccessType(int accessType) {
        this.accessType = accessType;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Fixed version id for the Java serialization used by writeToParcel and CREATOR.
     */
    public static final long serialVersionUID = -850472324784623525L;

    public static final Parcelable.Creator<Schedule> CREATOR =
            new Parcelable.Creator<Schedule>() {

                @Override
                public Schedule[] newArray(int size) {
                    return new Schedule[size];
                }

                @Override
                public Schedule createFromParcel(Parcel parcel) {
                    // Expects the Java-serialized Schedule written by writeToParcel.
                    return (Schedule) parcel.readSerializable();
                }
            };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public void addDoneDate(Date selectedDate) {
        // Marks are relative to the current start time, so the same date gives a different offset
        // after setStartTime.
        int daysBetween = DateUtil.daysBetween(getStartTime(), selectedDate);

        List<Integer> doneIds = getExtension().getDoneIds();
        // The contains check keeps each offset at most once, so marking the same date twice leaves
        // one entry.
        if (!doneIds.contains(daysBetween)) {
            doneIds.add(daysBetween);
        }
    }

    public void addDeletedDate(Date selectedDate) {
        // Same offset scheme as addDoneDate, and duplicates are ignored in the same way.
        int daysBetween = DateUtil.daysBetween(getStartTime(), selectedDate);

        List<Integer> deletedIds = getExtension().getDeletedIds();
        if (!deletedIds.contains(daysBetween)) {
            deletedIds.add(daysBetween);
        }
    }

    public void removeDoneDate(Date selectedDate) {
        int daysBetween = DateUtil.daysBetween(getStartTime(), selectedDate);

        List<Integer> doneIds = getExtension().getDoneIds();
        if (doneIds.contains(daysBetween)) {
            // Integer.valueOf selects List.remove(Object), which removes by value rather than by
            // index. With [0, 2, 5] and offset 2, the result is [0, 5]; remove(int) would instead
            // drop the element at index 2.
            doneIds.remove(Integer.valueOf(daysBetween));
        }
    }

    public void clearDeletedDates() {
        // Empties the live list in the Extension.
        List<Integer> deletedIds = getExtension().getDeletedIds();
        deletedIds.clear();
    }

    public void setExtensionUuid(String uuid) {
        this.getExtension().setUuid(uuid);
    }

    public void clearDoneDates() {
        // Empties the live list in the Extension, so hasDoneDates returns false afterwards.
        List<Integer> doneIds = getExtension().getDoneIds();
        doneIds.clear();
    }
}
