/*
 * Holds a schedule's extra data (category, colour, countdown, day offsets marked deleted or done,
 * calendar id and uuid), which is serialized to JSON by Gson and carried between components
 * through a Parcel. Parceling writes the whole object with Java serialization, and CREATOR reads
 * it back the same way. toJson leaves out the calendar id when it is 0.
 */
package com.telsatec.compass.scheduledata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import schedule.GsonFactory;

public class Extension implements Parcelable, Serializable {


    /**
     * 分类
     */
    @SerializedName("category")
    public String category;


    /**
     * 颜色
     */
    @SerializedName("color")
    public String color;

    /**
     * 倒计时
     */
    @SerializedName("countdown")
    public int countdown;

    /**
     * 已删除的日期，按距开始日期的天数记录
     */
    @SerializedName("delete")
    public List<Integer> deletedIds =
            new ArrayList<>();

    /**
     * 已完成的日期，按距开始日期的天数记录
     */
    @SerializedName("done")
    public List<Integer> doneIds =
            new ArrayList<>();

    /**
     * Serialized under the key "sCID"; toJson drops that key when the value is 0.
     */
    @SerializedName("sCID")
    public long calendarId;

    @SerializedName("sUUID")
    public String uuid;

    /**
     * Reads back the Java-serialized object that writeToParcel wrote, so both sides must keep
     * using writeSerializable/readSerializable.
     */
    public static final Parcelable.Creator<Extension> CREATOR =
            new Parcelable.Creator<Extension>() {

                @Override
                public Extension[] newArray(int size) {
                    return new Extension[size];
                }

                @Override
                public Extension createFromParcel(Parcel parcel) {
                    return (Extension) parcel.readSerializable();
                }
            };

    public String getCategory() {
        return category;
    }

    public String getColor() {
        return color;
    }

    public int getCountdown() {
        return countdown;
    }

    /**
     * Returns the live list rather than a copy, so Schedule's add, remove and clear methods change
     * this object directly.
     */
    public List<Integer> getDeletedIds() {
        return deletedIds;
    }

    public List<Integer> getDoneIds() {
        return doneIds;
    }

    public long getCalendarId() {
        return calendarId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public Extension() {
        new ArrayList<>();
    }


    public String getUuid() {
        return uuid;
    }

    public void setCalendarId(long calendarId) {
        this.calendarId = calendarId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String toJson() {
        JsonElement json = GsonFactory.getGson()
                .toJsonTree(this);
        // calendarId is a primitive long, so Gson always emits "sCID". A value of 0 removes the
        // key: calendarId 0 gives JSON without "sCID", while 7 keeps "sCID":7.
        if (json.getAsJsonObject().get("sCID").getAsLong() == 0)
            json.getAsJsonObject().remove("sCID");
        return json.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeSerializable(this);
    }
}
