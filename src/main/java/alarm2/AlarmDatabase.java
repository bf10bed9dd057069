/*
 * Stores alarms as rows reached through a ContentResolver at a fixed content URI, where the
 * "created" column holds the alarm time, "modified" the task class name and "content" the extra
 * data. Every read goes through getAlarms, which turns a cursor into Alarm objects and closes it.
 * insertAlarm replaces the row for a class name or adds one. deleteAlarms reads the rows due by
 * the end of a minute and then deletes each one by class name. getInstance hands out one shared
 * instance per process, and its synchronized methods serialize access to it.
 */
package alarm2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmDatabase {
    /**
     * Set once by getInstance; the Context passed on that first call supplies the resolver that
     * every later caller uses.
     */
    public static AlarmDatabase instance;
    public Uri uri = Uri.parse("content://com.telsatec.compass.mixed.alarm.database");
    public ContentResolver resolver;

    public AlarmDatabase(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls build a single
     * instance; the Context argument of later calls is ignored.
     */
    public static AlarmDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AlarmDatabase.class) {
                if (instance == null) {
                    instance = new AlarmDatabase(context);
                }
            }
        }
        return instance;
    }

    /**
     * Rows are read in cursor order with created as a long time, modified as the class name and
     * content as the extra data; a non-null cursor is closed here, and a null or empty cursor
     * yields an empty list.
     */
    public final List<Alarm> getAlarms(Cursor cursor) {
        List<Alarm> list = new ArrayList<>();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                int createIndex = cursor.getColumnIndex("created");
                int modifyIndex = cursor.getColumnIndex("modified");
                int contentIndex = cursor.getColumnIndex("content");
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Alarm alarm = new Alarm(cursor.getLong(createIndex), cursor.getString(modifyIndex), cursor.getString(contentIndex));
                    list.add(alarm);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return list;
    }

    // Last second of the minute that contains the given time
    public final long getMinuteLater(long minute) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // Example: 10:15:30.250 becomes 10:15:00.000 after zeroing seconds and milliseconds, then
        // 10:15:59.000 after adding 59 seconds.
        cal.add(Calendar.SECOND, 59);
        return cal.getTimeInMillis();
    }

    public synchronized void deleteAlarm(String modifyClass) {
        // Rows are matched by class name, so this removes every row stored for that class.
        resolver.delete(uri, "modified = ?", new String[]{modifyClass});
    }

    public synchronized List<Alarm> queryAllAlarms() {
        Cursor cursor = resolver.query(uri, null, null, null, null);
        return getAlarms(cursor);
    }

    // Removes and returns every alarm due up to the end of the given minute
    public synchronized List<Alarm> deleteAlarms(long createTime) {
        List<Alarm> list;
        long maxDiffMillis = getMinuteLater(createTime);
        // Strict less-than against the end of the minute: with the time at 10:15:30, an alarm at
        // 10:15:58 is returned and deleted, while one at 10:16:00 stays; deleteAlarm re-enters the
        // lock this method already holds.
        Cursor cursor = resolver.query(uri, null, "created < ?", new String[]{String.valueOf(maxDiffMillis)}, null);
        list = getAlarms(cursor);
        for (Alarm alarm : list) {
            deleteAlarm(alarm.cls);
        }
        return list;
    }

    /**
     * Keeps the alarm with the smallest time that is still after the current clock, skipping rows
     * already due; it returns null when nothing is pending, and on equal times the first in query
     * order wins.
     */
    public Alarm getLatestAlarm() {
        List<Alarm> alarmList = queryAllAlarms();
        Alarm earlyAlarm = null;
        for (Alarm alarm : alarmList) {
            if (alarm.time > System.currentTimeMillis()) {//没到期的闹钟
                if (earlyAlarm == null || earlyAlarm.time > alarm.time) {
                    earlyAlarm = alarm;
                }
            }
        }
        return earlyAlarm;
    }

    /**
     * Works as an upsert keyed by class name: it checks for an existing row first, then updates
     * that row or inserts a new one, so calling it again for a class replaces that class's alarm.
     */
    public synchronized void insertAlarm(long time, String data, String className) {
        ContentValues values = new ContentValues();
        values.put("modified", className);
        values.put("created", time);
        values.put("content", data);
        Cursor cursor = resolver.query(uri, null, "modified = ?", new String[]{className}, null);
        boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        if (exists) {
            resolver.update(uri, values, "modified = ?", new String[]{className});
        } else {
            resolver.insert(uri, values);
        }
    }

    /**
     * One alarm row; the Gson names fix its JSON keys as time, cls and extra, whatever the
     * constructor parameters are called.
     */
    public static class Alarm {
        @SerializedName("time")
        public long time;
        @SerializedName("cls")
        public String cls;
        @SerializedName("extra")
        public String extra;

        public Alarm(long createTime, String modifyClass, String extra) {
            this.time = createTime;
            this.cls = modifyClass;
            this.extra = extra;
        }
    }

}
