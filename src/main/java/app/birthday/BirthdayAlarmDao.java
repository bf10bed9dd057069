/*
 * Reads and writes birthday alarm rows through a content provider and maps each row to a
 * RecordItem. Every method gets the ContentResolver from the held Context, queries one fixed
 * provider URI, and builds a selection string from its argument. Readers copy the columns into
 * RecordItem fields using one shared mapping. getInstance keeps the first DAO it creates, so that
 * DAO's Context serves all later callers. findAlarmsBefore and findNextAlarms split time at
 * curTime: rows strictly earlier go to the first, and rows at or after go to the second.
 */
package app.birthday;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import model.RecordItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BirthdayAlarmDao {

    /**
     * Set on first use by getInstance. The constructor is public, so other instances can still
     * exist alongside this one.
     */
    public static BirthdayAlarmDao instance;
    public Context context;

    public BirthdayAlarmDao(Context context) {
        this.context = context;
    }

    /**
     * The context argument is used only on the first call. Later calls return the cached instance
     * with its original Context, whatever they pass.
     */
    public static BirthdayAlarmDao getInstance(Context context) {
        if (instance == null) {
            instance = new BirthdayAlarmDao(context);
        }
        return instance;
    }


    public List<RecordItem> findAlarmsBefore(long curTime) {
        List<RecordItem> ret = new ArrayList<>();

        ContentResolver cr = this.context.getContentResolver();

        // The comparison is strict, so a row whose next_alarm equals curTime is left for
        // findNextAlarms, which uses >=.
        Cursor cursor = cr.query(Uri.parse("content://com.telsatec.compass.birthday.provider.database/name/birthday_alarm"), null, "next_alarm" + " < " + curTime, null, null);
        if (cursor != null) {
            // A null or empty cursor leaves the list empty, so callers always get a list and never
            // null.
            if (cursor.getCount() != 0) {
                int idxRowId = cursor.getColumnIndexOrThrow(BaseColumns._ID);
                int idxBirthdayId = cursor.getColumnIndexOrThrow("birthday_id");
                int idxAlarmId = cursor.getColumnIndexOrThrow("alarm_id");
                int idxBeforeMinutes = cursor.getColumnIndexOrThrow("before_minutes");
                int idxNextAlarm = cursor.getColumnIndexOrThrow("next_alarm");
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    RecordItem recordItem = new RecordItem();
                    // The same column mapping is used throughout: offset holds the row _ID, length
                    // holds birthday_id, sequence holds alarm_id, order holds before_minutes, and
                    // created holds next_alarm as epoch milliseconds. insert and every reader
                    // must keep this mapping in step.
                    recordItem.setOffset(cursor.getLong(idxRowId));
                    recordItem.setLength(cursor.getLong(idxBirthdayId));
                    recordItem.setSequence(cursor.getLong(idxAlarmId));
                    recordItem.setOrder(cursor.getLong(idxBeforeMinutes));
                    // Date wraps the stored milliseconds that insert writes from
                    // getCreated().getTime().
                    recordItem.setCreated(new Date(cursor.getLong(idxNextAlarm)));
                    ret.add(recordItem);
                }
            }
            cursor.close();
        }
        return ret;
    }

    /**
     * The row _ID (offset) is not written, so the provider assigns it. getCreated must be non-null
     * because its time is read directly.
     */
    public void insert(RecordItem item) {
        ContentValues cv = new ContentValues();
        cv.put("birthday_id", item.getLength());
        cv.put("alarm_id", item.getSequence());
        cv.put("before_minutes", item.getOrder());
        cv.put("next_alarm", item.getCreated().getTime());

        ContentResolver cr = this.context.getContentResolver();
        cr.insert(Uri.parse("content://com.telsatec.compass.birthday.provider.database/name/birthday_alarm"), cv);
    }

    /**
     * Returns null when no row has the given _ID. Only the cursor's first row is read.
     */
    public RecordItem findById(long idAlarm) {
        RecordItem ret = null;

        ContentResolver cr = this.context.getContentResolver();

        Cursor cursor = cr.query(Uri.parse("content://com.telsatec.compass.birthday.provider.database/name/birthday_alarm"), null, BaseColumns._ID + " = " + idAlarm, null, null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                int idxRowId = cursor.getColumnIndexOrThrow(BaseColumns._ID);
                int idxBirthdayId = cursor.getColumnIndexOrThrow("birthday_id");
                int idxAlarmId = cursor.getColumnIndexOrThrow("alarm_id");
                int idxBeforeMinutes = cursor.getColumnIndexOrThrow("before_minutes");
                int idxNextAlarm = cursor.getColumnIndexOrThrow("next_alarm");

                RecordItem recordItem = new RecordItem();
                recordItem.setOffset(cursor.getLong(idxRowId));
                recordItem.setLength(cursor.getLong(idxBirthdayId));
                recordItem.setSequence(cursor.getLong(idxAlarmId));
                recordItem.setOrder(cursor.getLong(idxBeforeMinutes));
                recordItem.setCreated(new Date(cursor.getLong(idxNextAlarm)));
                ret = recordItem;
            }
            cursor.close();
        }
        return ret;
    }

    // Returns every alarm that shares the earliest next_alarm time at or after curTime.
    public List<RecordItem> findNextAlarms(long curTime) {
        List<RecordItem> ret = new ArrayList<>();

        ContentResolver cr = this.context.getContentResolver();
        Uri uri = Uri.parse("content://com.telsatec.compass.birthday.provider.database/name/birthday_alarm");

        // LIMIT 1 is carried in the sort-order argument, so only the earliest qualifying row comes
        // back. For rows at 100, 100 and 200 with curTime 50, this picks 100.
        Cursor cursor = cr.query(uri, null, "next_alarm" + " >= " + curTime, null, "next_alarm ASC LIMIT 1");
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                long nextAlarm = cursor.getLong(cursor.getColumnIndexOrThrow("next_alarm"));

                // A second query fetches all rows at that exact time, so both rows at 100 are
                // returned, not just the one the first query found.
                Cursor cursor1 = cr.query(uri, null, "next_alarm" + " = " + nextAlarm, null, null);
                int idxRowId = cursor1.getColumnIndexOrThrow(BaseColumns._ID);
                int idxBirthdayId = cursor1.getColumnIndexOrThrow("birthday_id");
                int idxAlarmId = cursor1.getColumnIndexOrThrow("alarm_id");
                int idxBeforeMinutes = cursor1.getColumnIndexOrThrow("before_minutes");
                int idxNextAlarm = cursor1.getColumnIndexOrThrow("next_alarm");
                for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                    RecordItem recordItem = new RecordItem();
                    recordItem.setOffset(cursor1.getLong(idxRowId));
                    recordItem.setLength(cursor1.getLong(idxBirthdayId));
                    recordItem.setSequence(cursor1.getLong(idxAlarmId));
                    recordItem.setOrder(cursor1.getLong(idxBeforeMinutes));
                    recordItem.setCreated(new Date(cursor1.getLong(idxNextAlarm)));
                    ret.add(recordItem);
                }
                // cursor1 is closed inside the count check because it is only opened there.
                cursor1.close();
            }
            cursor.close();
        }

        return ret;
    }

    public List<RecordItem> findByBirthdayId(long birthdayId) {
        List<RecordItem> ret = new ArrayList<>();

        ContentResolver cr = this.context.getContentResolver();

        Cursor cursor = cr.query(Uri.parse("content://com.telsatec.compass.birthday.provider.database/name/birthday_alarm"), null, "birthday_id" + " = " + birthdayId, null, null);
        if (cursor != null) {
            // There is no count check here. On an empty cursor moveToFirst fails and isAfterLast
            // is true, so the loop is skipped and the list stays empty.
            int idxRowId = cursor.getColumnIndexOrThrow(BaseColumns._ID);
            int idxBirthdayId = cursor.getColumnIndexOrThrow("birthday_id");
            int idxAlarmId = cursor.getColumnIndexOrThrow("alarm_id");
            int idxBeforeMinutes = cursor.getColumnIndexOrThrow("before_minutes");
            int idxNextAlarm = cursor.getColumnIndexOrThrow("next_alarm");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                RecordItem recordItem = new RecordItem();
                recordItem.setOffset(cursor.getLong(idxRowId));
                recordItem.setLength(cursor.getLong(idxBirthdayId));
                recordItem.setSequence(cursor.getLong(idxAlarmId));
                recordItem.setOrder(cursor.getLong(idxBeforeMinutes));
                recordItem.setCreated(new Date(cursor.getLong(idxNextAlarm)));
                ret.add(recordItem);
            }
            cursor.close();

        }

        return ret;
    }

    /**
     * The keys in cv must be column names of the birthday_alarm table. A null cv skips the
     * provider call entirely.
     */
    public void updateById(long idAlarm, ContentValues cv) {
        if (cv == null) {
            return;
        }

        ContentResolver cr = this.context.getContentResolver();
        cr.update(Uri.parse("content://com.telsatec.compass.birthday.provider.database/name/birthday_alarm"), cv, BaseColumns._ID + " = " + idAlarm, null);
    }

    /**
     * Removes every alarm row for the birthday, matching the many rows findByBirthdayId can
     * return.
     */
    public void deleteByBirthdayId(long idBirthday) {
        ContentResolver cr = this.context.getContentResolver();
        cr.delete(Uri.parse("content://com.telsatec.compass.birthday.provider.database/name/birthday_alarm"), "birthday_id" + " = " + idBirthday, null);
    }

}
